package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.RoadBeen;

import java.util.List;

/**
 * List of road names, one TextView per row.
 */
public class RoadAdapter extends BaseListAdapter<RoadBeen> {
    public RoadAdapter(Context context, List<RoadBeen> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    View createView(int position, View convertView, ViewGroup parent) {
        TextView roadView;
        RoadBeen anItem = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_road, null);
            View divider = convertView.findViewById(R.id.item_line);
            // Set only when a row is inflated. Recycled rows keep the divider visible.
            divider.setVisibility(View.VISIBLE);
            roadView = (TextView) convertView.findViewById(R.id.item_text);
            // The tag holds the TextView itself, so no holder class is needed.
            convertView.setTag(roadView);
        } else {
            roadView = (TextView) convertView.getTag();
        }
        roadView.setText(anItem.getRoad());

        return convertView;
    }

    /**
     * Swaps in the caller's list by reference and redraws the rows.
     */
    public void updateData(List<RoadBeen> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }
}
