/*
 * Draws a vertical list of FJStatusBean steps. Each row shows the step name, an accepted or
 * not-accepted icon with matching text colour, and connector lines whose visibility depends on the
 * step's item type. onBindViewHolder chooses the colour and icon first, then setVisibilities
 * applies one of five fixed visibility patterns. The accept-time text is hidden as soon as the
 * holder is built.
 */
package cn.gallemex.mcs.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.FJStatusBean;

import java.util.List;

public class FJStatusAdapter extends BaseRecyclerAdapter<FJStatusBean, FJStatusAdapter.StatusViewHolder> {
    public FJStatusAdapter(Context context, List<FJStatusBean> list) {
        super(context, list);
    }

    /**
     * The arguments are, in order, the top indicator, the icon, the middle indicator and the
     * bottom indicator; the ints are View constants, where 0 means VISIBLE and 4 means INVISIBLE.
     */
    private void setVisibilities(StatusViewHolder holder, int top, int mid, int midR, int bottom) {
        holder.indicatorTop.setVisibility(top);
        holder.icon.setVisibility(mid);
        holder.indicatorMiddle.setVisibility(midR);
        holder.indicatorBottom.setVisibility(bottom);
    }

    @Override
    public void onBindViewHolder(@NonNull StatusViewHolder holder, int i) {
        FJStatusBean bean = getItem(i);
        holder.name.setText(bean.getmJDName());
        if (bean.ismJDAccept()) {
            holder.name.setTextColor(context.getResources().getColor(R.color.colorGreen));
            holder.icon.setImageResource(R.drawable.ic_carret);
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.black2));
            holder.icon.setImageResource(R.drawable.ic_carret_not_a);
        }
        // Example: type 2 shows the top line, the icon and the middle line and removes the bottom
        // line. Type 5 keeps the space of the top and middle lines but hides them, removes the
        // icon and shows only the bottom line. Any other type changes nothing, so a recycled
        // holder keeps the previous row's pattern.
        switch (bean.getmJDItemType()) {
            case 1:
                setVisibilities(holder, View.GONE, View.VISIBLE, 0, View.GONE);
                break;
            case 2:
                setVisibilities(holder, 0, View.VISIBLE, 0, View.GONE);
                break;
            case 3:
                setVisibilities(holder, 0, View.GONE, 0, 0);
                break;
            case 4:
                setVisibilities(holder, 0, 0, View.GONE, View.GONE);
                break;
            case 5:
                setVisibilities(holder, 4, View.GONE, 4, 0);
                break;
        }
    }

    @NonNull
    @Override
    public StatusViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false keeps the item layout's own layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.f_status_recycler_item, viewGroup, false);
        return new StatusViewHolder(view);
    }

    /**
     * Swaps in a new list and redraws every row.
     */
    public void setItems(List<FJStatusBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class StatusViewHolder extends MyViewHolder {
        View indicatorTop;
        View indicatorMiddle;
        View indicatorBottom;
        ImageView icon;
        TextView name;

        public StatusViewHolder(@NonNull View itemView) {
            super(itemView);
            indicatorTop = itemView.findViewById(R.id.indicator_top);
            indicatorMiddle = itemView.findViewById(R.id.indicator_middle);
            indicatorBottom = itemView.findViewById(R.id.indicator_bottom);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            View textTime = itemView.findViewById(R.id.accept_time);
            textTime.setVisibility(View.GONE);
        }
    }
}
