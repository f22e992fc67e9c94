/*
 * Grid adapter for picked photos. Each cell loads an image file from the bean's upload path with
 * Glide into a square sized by screen width over the column count, and can show a delete icon. The
 * icon's tag holds the cell's position, and a shared click listener passes it to the
 * OnPhotoDeleteListener. Delete visibility and cell size are fixed when a cell is inflated, so
 * setShowDeleteButton belongs before the grid first draws.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.BitmapBeen;
import cn.gallemex.mcs.android.common.Constant;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class ImagePickerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<BitmapBeen> bitmaps;
    /**
     * -1 means not set; getView replaces it with 6 on the first inflation.
     */
    private int columnCount = -1;
    private boolean showDeleteButton = true;
    private OnPhotoDeleteListener listener;

    public ImagePickerAdapter(Context context, ArrayList<BitmapBeen> bitmaps) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.bitmaps = bitmaps;
    }

    public ImagePickerAdapter(Context context, ArrayList<BitmapBeen> bitmaps, int columnCount) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.columnCount = columnCount;
        this.bitmaps = bitmaps;
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        this.showDeleteButton = showDeleteButton;
    }

    public void setOnDeleteListener(OnPhotoDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoDeleteListener {
        void onDelete(int position);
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
        // Returns the position itself rather than the bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        PhotoViewHolder holder;
        if (convertView == null) {
            // Inflated against the grid parent without attaching, so the layout gets params that
            // can be resized below.
            convertView = inflater.inflate(R.layout.item_content_image_selected, viewGroup, false);
            holder = new PhotoViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image_selected_content);
            if (showDeleteButton) {
                holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete_photo);
                holder.deleteView.setOnClickListener(deleteClickListener);
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            if (columnCount == -1) columnCount = 6;//default is 6 columns
            // Integer division: with a 1080-pixel screen and the default 6 columns, each cell is
            // 180 by 180.
            params.width = Constant.screenWidth/ columnCount;
            params.height = Constant.screenWidth/ columnCount;
            holder.imageView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        Glide.with(context)
                .load(new File(bitmaps.get(position).getUploadBitmapPath()))
                .into(holder.imageView);

        // The tag is set only when delete is shown, since deleteView is not looked up otherwise.
        if (showDeleteButton)
            holder.deleteView.setTag(position);
        return convertView;
    }


    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without a listener, clicks are ignored. The tag was written on the latest bind, so
            // it names the cell's current position.
            if (listener != null) {
                int thisPosition = (int) view.getTag();
                listener.onDelete(thisPosition);
            }
        }
    };

    public class PhotoViewHolder {
        public ImageView imageView;
        public ImageView deleteView;
    }
}
