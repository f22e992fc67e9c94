/*
 * Lists PubBean history rows, writing five code fields into each row, and forwards taps on each
 * row's button to a ProgressListener. Each holder attaches the one shared click listener when it
 * is built. The listener is looked up only when a tap happens, so setListener can be called before
 * or after rows appear.
 */
package cn.gallemex.mcs.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.PubBean;
import cn.gallemex.mcs.android.utils.LogUtils;

import java.util.List;

import app.callback.ProgressListener;

public class SenBottleHistoryAdapter extends BaseRecyclerAdapter<PubBean, SenBottleHistoryAdapter.HistoryViewHolder> {
    /**
     * Optional; taps are ignored while it is null.
     */
    ProgressListener listener;

    public SenBottleHistoryAdapter(Context context, List<PubBean> datas) {
        super(context, datas);
    }


    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.send_bottle_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        // codeA to codeE each map one-to-one onto the TextView of the same name.
        PubBean bean = getItem(position);
        holder.codeA.setText(bean.getmCodeA());
        holder.codeB.setText(bean.getmCodeB());
        holder.codeC.setText(bean.getmCodeC());
        holder.codeD.setText(bean.getmCodeD());
        holder.codeE.setText(bean.getmCodeE());
        LogUtils.i(position + "");
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onRowAction with 0 for a tap on any row's button; no row position is attached to the
     * button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onRowAction(0);
            }
        }
    };

    /**
     * Replaces the backing list and rebinds every visible row.
     */
    public void setItems(List<PubBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class HistoryViewHolder extends MyViewHolder {
        TextView codeA, codeB, codeC, codeD, codeE;
        Button button;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            codeA = itemView.findViewById(R.id.codeA);
            codeB = itemView.findViewById(R.id.codeB);
            codeC = itemView.findViewById(R.id.codeC);
            codeD = itemView.findViewById(R.id.codeD);
            codeE = itemView.findViewById(R.id.codeE);
            button = itemView.findViewById(R.id.button);
            // Every holder shares the single listener instance declared above.
            button.setOnClickListener(clickListener);
        }
    }
}
