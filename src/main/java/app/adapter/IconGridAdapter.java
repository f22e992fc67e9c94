/*
 * Feeds a grid of cells, each showing an icon loaded through Glide from a resource id and the
 * label at the same index; setData swaps both arrays and redraws. The cell count follows the
 * labels array, so iconIds must hold at least as many entries as labels.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;

import com.bumptech.glide.Glide;

/**
 * 图标网格适配器
 */

public class IconGridAdapter extends BaseAdapter {

    public Context context;
    public int[] iconIds;
    public String[] labels;
    public int columns;
    public int itemWidth;

    public IconGridAdapter(int[] iconIds, Context context,
                 String[] labels, int columns) {
        this.iconIds = iconIds;
        this.context = context;
        this.labels = labels;
        this.columns = columns;
        // The cast truncates, e.g. a screen width of 1080 gives 1080 / 3.5 = 308.57 and an item
        // width of 308.
        itemWidth = (int) (Constant.screenWidth / 3.5);
    }

    public void setData(int[] iconIds,
                        String[] labels) {
        this.iconIds = iconIds;
        this.labels = labels;
        this.notifyDataSetChanged();
    }

    /**
     * A null labels array gives zero cells rather than an exception.
     */
    public int getCount() {
        if (labels != null) {
            return labels.length;
        } else {
            return 0;
        }
    }

    /**
     * Returns the position itself, not the icon or label.
     */
    public Object getItem(int index) {
        return index;
    }

    public long getItemId(int index) {
        return index;
    }

    /**
     * Inflates a fresh cell on every call with no parent, then binds the label and icon for that
     * index.
     */
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int index, View convertView, ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(
                R.layout.itemlayoutimage, null);
        ImageView view = (ImageView) inflate
                .findViewById(R.id.image);
        TextView textView = (TextView) inflate.findViewById(R.id.textview);
        textView.setText(labels[index]);
        Glide.with(context).load(iconIds[index]).into(view);
        return inflate;
    }
}
