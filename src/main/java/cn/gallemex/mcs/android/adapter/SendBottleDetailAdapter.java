/*
 * A read-only list of PubBean rows that writes five code fields into each row's TextViews and has
 * no click handling. setItems swaps in a new list and redraws every row.
 */
package cn.gallemex.mcs.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.PubBean;

import java.util.List;

public class SendBottleDetailAdapter extends BaseRecyclerAdapter<PubBean, SendBottleDetailAdapter.BottleDetailViewHolder> {

    public SendBottleDetailAdapter(Context context, List<PubBean> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public BottleDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.r_number_order_item, parent, false);
        return new BottleDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BottleDetailViewHolder holder, int position) {
        PubBean item = getItem(position);
        // The item is null only when no list is set; the row is then left unchanged.
        if (item == null) {
            return;
        }
        holder.codeA.setText(item.getmCodeA());
        holder.codeB.setText(item.getmCodeB());
        holder.codeC.setText(item.getmCodeC());
        holder.codeD.setText(item.getmCodeD());
        holder.codeE.setText(item.getmCodeE());

    }

    class BottleDetailViewHolder extends RecyclerView.ViewHolder {
        TextView codeA, codeB, codeC, codeD, codeE;

        public BottleDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            // codeC, codeD and codeE are shown in the number, bottle-code and ring-code views of
            // r_number_order_item.
            codeA = itemView.findViewById(R.id.number_type_a);
            codeB = itemView.findViewById(R.id.number_type_b);
            codeC = itemView.findViewById(R.id.number);
            codeD = itemView.findViewById(R.id.number_bottle_code);
            codeE = itemView.findViewById(R.id.number_ring_code);
        }
    }

    public void setItems(List<PubBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
