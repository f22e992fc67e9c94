/*
 * Shows orderable PubBean rows, each with a count and plus and minus buttons, and changes each
 * bean's count in place when those buttons are tapped. Binding stores the row index as a tag on
 * both buttons. The shared click listener reads that index back, checks it against the current
 * item count and keeps the count between 0 and the bean's numberB limit. It then redraws the row
 * and passes the index to the ProgressListener.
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

import app.dialog.DialogFactory;

import app.callback.ProgressListener;

public class SendBottleAdapter extends BaseRecyclerAdapter<PubBean, SendBottleAdapter.BottleViewHolder> {
    /**
     * Notified after every plus or minus tap whose index is in range; setListener must be called
     * before the first tap.
     */
    ProgressListener listener;

    public SendBottleAdapter(Context context, List<PubBean> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public BottleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BottleViewHolder(LayoutInflater.from(context).inflate(R.layout.f_resolve_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BottleViewHolder holder, int position) {
        PubBean item = getItem(position);
        if (item != null) {
            holder.codeA.setText(item.getmCodeA());
            holder.codeB.setText(item.getmCodeB());
            holder.number.setText(String.valueOf(item.getmNumber()));
            // The tags are rewritten on each bind, so a recycled holder's buttons point at the row
            // it currently shows.
            holder.minusView.setTag(R.id.position, position);
            holder.plusView.setTag(R.id.position, position);
        }
    }

    class BottleViewHolder extends RecyclerView.ViewHolder {
        TextView minusView;
        TextView plusView;
        TextView codeA, codeB, number;

        public BottleViewHolder(@NonNull View itemView) {
            super(itemView);
            codeA = itemView.findViewById(R.id.number_type_a);
            codeB = itemView.findViewById(R.id.number_type_b);
            number = itemView.findViewById(R.id.number);
            minusView = itemView.findViewById(R.id.minus);
            plusView = itemView.findViewById(R.id.plus);
            minusView.setOnClickListener(clickListener);
            plusView.setOnClickListener(clickListener);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(R.id.position);
            // Rejects a stale tag, such as a row index left over after setItems has shortened the
            // list.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            PubBean bean = getItem(position);
            switch (view.getId()) {
                case R.id.plus:
                    // Example: with numberB 3 and number 2, a tap raises number to 3. A further
                    // tap leaves it at 3 and shows the maximum-quantity alert instead.
                    if (bean.getmNumberB() > bean.getmNumber()) {
                        bean.setmNumber(bean.getmNumber() + 1);
                    } else {
                        DialogFactory.createAlertDialog(context, 0, "", "你订购的数量已达最大数", "确认", null, null);
                    }
                    break;
                case R.id.minus:
                    // The count stops at 0 and never goes below it.
                    if (bean.getmNumber() > 0) {
                        bean.setmNumber(bean.getmNumber() - 1);
                    }
                    break;
            }
            // This runs even when the count did not change, so the listener hears about every tap
            // whose index is in range.
            notifyItemChanged(position);
            listener.onRowAction(position);
        }
    };

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setItems(List<PubBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
