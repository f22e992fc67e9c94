/*
 * Grid adapter for one group of media slots. A slot with a file shows its image and a delete icon,
 * and a placeholder slot shows only its default text. Cells are squares of screen width over the
 * column count, three by default. A delete click reports both the group position given to
 * setOnDeleteListener and the cell position stored in the icon's tag, so one listener can serve
 * adapters for several groups.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.BitmapBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class MediaGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<BitmapBeen> bitmaps;
    private int columnCount = -1;
    private boolean showDeleteButton = true;
    private OnMediaDeleteListener listener;
    /**
     * Fixed per adapter by setOnDeleteListener and passed unchanged with every delete.
     */
    private int groupPosition;

    public MediaGridAdapter(Context context, ArrayList<BitmapBeen> bitmaps) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.bitmaps = bitmaps;
    }

    public void setOnDeleteListener(OnMediaDeleteListener listener, int groupPosition) {
        this.listener = listener;
        this.groupPosition = groupPosition;
    }

    public interface OnMediaDeleteListener {
        void onDelete(int groupPosition, int childPosition);
    }

    public void setBitmaps(ArrayList<BitmapBeen> bitmaps) {
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bitmaps == null ? 0 : bitmaps.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        MediaViewHolder holder;
        BitmapBeen bitmap = bitmaps.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_content_image_selected2, viewGroup, false);
            holder = new MediaViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image_selected_content);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_selected_media_add);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete_photo);
            holder.deleteView.setOnClickListener(deleteClickListener);
            ViewGroup.LayoutParams imageParams = holder.imageView.getLayoutParams();
            ViewGroup.LayoutParams textParams = holder.textView.getLayoutParams();
            // -1 means unset; it becomes 3 on the first inflation and stays 3 for later cells.
            if (columnCount == -1) columnCount = 3;//default is 3 column
            // Image and text are both sized to one square cell; for example, a 1080-pixel screen
            // gives 360 by 360 at three columns.
            imageParams.width = Constant.screenWidth / columnCount;
            imageParams.height = Constant.screenWidth / columnCount;
            textParams.width = Constant.screenWidth / columnCount;
            textParams.height = Constant.screenWidth / columnCount;
            holder.imageView.setLayoutParams(imageParams);
            holder.textView.setLayoutParams(textParams);
            convertView.setTag(holder);
        } else {
            holder = (MediaViewHolder) convertView.getTag();
        }

        // A slot shows as media when it is not a default, or when it has a server path that
        // StringUtils.isEmpty does not treat as empty. Only a default slot with an empty server
        // path shows the text.
        if (!bitmap.isDefault() || !StringUtils.isEmpty(bitmap.getServaseBitmapPath())) {

            // Every visibility is set in both branches, because a recycled cell may have shown the
            // other kind of slot.
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
            Glide.with(context)
                    .load(new File(bitmaps.get(position).getUploadBitmapPath()))
                    .into(holder.imageView);

            // Set only for media cells; placeholder cells hide the icon, so it cannot be clicked
            // there.
            holder.deleteView.setTag(position);
        }else {
            holder.textView.setText(bitmap.getDefaultStr());
            holder.textView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
        }
        return convertView;
    }


    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without a listener, clicks do nothing; otherwise the group comes from the adapter
            // and the child from the tag.
            if (listener != null) {
                int thisPosition = (int) view.getTag();
                listener.onDelete(groupPosition, thisPosition);
            }
        }
    };

    public class MediaViewHolder {
        private TextView textView;
        public ImageView imageView;
        public ImageView deleteView;
    }
}
