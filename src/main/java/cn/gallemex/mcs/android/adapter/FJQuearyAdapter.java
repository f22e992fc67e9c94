/*
 * Shows one card per FJStateBean in a RecyclerView and reports taps on each card's button to an
 * IntListener as the row index. The mode value chooses between two versions of the same card: mode
 * 0 fills the apply-time and gas-address rows, and any other value relabels those rows and fills
 * them with the project address and name. The view holder reads mode once when it is built, and
 * onBindViewHolder reads it again, so both must see the same value. Button taps go through one
 * shared click listener, which reads back the row index stored as a view tag during binding.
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
import cn.gallemex.mcs.android.bean.FJStateBean;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.List;

import app.callback.IntListener;

public class FJQuearyAdapter extends BaseRecyclerAdapter<FJStateBean, MyViewHolder> {

    private IntListener listener;
    /**
     * These view-type codes are compared in onCreateViewHolder, but getItemViewType only ever
     * returns contentViewType.
     */
    private final int hintViewType = 1;
    private final int contentViewType = 0;
    /**
     * 0 selects the gas-address card and any other value selects the project card. Set it before
     * any holders are created, because each holder looks up only the fields for the mode in effect
     * when it was built.
     */
    public int mode = 0;

    public FJQuearyAdapter(Context context, List<FJStateBean> datas) {
        super(context, datas);
    }

    public FJQuearyAdapter(Context context, List<FJStateBean> datas, int mode) {
        super(context, datas);
        this.mode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        return contentViewType;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == hintViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.f_resolve_item_head, null);
            return new QueryHintViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.f_query_recycler_item, null);
            return new QueryDetailViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The bean is null only when no list is set; in that case the recycled holder keeps
        // whatever it showed before.
        FJStateBean bean = getItem(position);
        if (bean == null) {
            return;
        }
        if (holder instanceof QueryDetailViewHolder) {
            QueryDetailViewHolder queryDetailViewHolder = (QueryDetailViewHolder) holder;
            LogUtils.i("podition=" + position);
            // clickListener reads this index back and passes it to the listener.
            queryDetailViewHolder.button.setTag(R.id.position, position);
            queryDetailViewHolder.applyNo.setText(bean.getmApplyNo());
            queryDetailViewHolder.status.setText(StringUtils.getStatues(bean.getmBussinessStatus()));
            queryDetailViewHolder.businessType.setText(bean.getmBussinessTyep());
            // Each branch writes only the fields that its holder looked up; in this holder the
            // other mode's fields are null.
            if (mode == 0) {
                queryDetailViewHolder.applyTime.setText(bean.getmApplyTime());
                queryDetailViewHolder.gasAddress.setText(bean.getmGasAddress());
            } else {
                queryDetailViewHolder.projectAddress.setText(bean.getmProjectAddress());
                queryDetailViewHolder.projectName.setText(bean.getmProjectName());
            }

        } else if (holder instanceof QueryHintViewHolder) {
            ((QueryHintViewHolder) holder).hint.setText(bean.getmHeadHint());
        }


    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }

    /**
     * Every detail holder's button shares this listener, and it does nothing until setListener has
     * been called. The tag is written in onBindViewHolder, so a tap reports the position at which
     * the row was last bound.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                int position = (int) view.getTag(R.id.position);
                listener.onInt(position);
            }

        }
    };

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setItems(List<FJStateBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class QueryDetailViewHolder extends MyViewHolder {
        TextView applyTime;
        TextView applyNo;
        TextView status;
        TextView businessType;
        TextView gasAddress;
        TextView projectAddress;
        TextView projectName;
        Button button;

        public QueryDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            applyNo = itemView.findViewById(R.id.apply_no);
            status = itemView.findViewById(R.id.status);
            businessType = itemView.findViewById(R.id.business_type);
            button = itemView.findViewById(R.id.query_item_button);
            // The adapter's clickListener field is already initialised at this point, because
            // holders are created only after the adapter has been constructed.
            button.setOnClickListener(clickListener);
            View view = itemView.findViewById(R.id.query_item_button2);
            // The second action button is hidden on every card.
            view.setVisibility(View.GONE);
            if (mode == 0) {
                TextView textView = itemView.findViewById(R.id.text);
                textView.setText(context.getString(R.string.gas_use_address));
                applyTime = itemView.findViewById(R.id.apply_time);
                gasAddress = itemView.findViewById(R.id.gas_address);
            } else {
                // project mode: relabel the rows and reuse their value fields
                TextView timeLabel = itemView.findViewById(R.id.applydate);
                // The applydate label now names the project address and the text label the project
                // name, which matches the values bound into apply_time and gas_address below.
                TextView addressLabel = itemView.findViewById(R.id.text);
                TextView textAddTitle = itemView.findViewById(R.id.text_add_title);
                textAddTitle.setText(context.getString(R.string.fj_project_info_title));
                timeLabel.setText(context.getString(R.string.fj_project_address_label));
                addressLabel.setText(context.getString(R.string.project_name));
                this.projectAddress = itemView.findViewById(R.id.apply_time);
                this.projectName = itemView.findViewById(R.id.gas_address);
            }

        }
    }

    /**
     * Holder for the head-hint layout; it is built only when onCreateViewHolder receives
     * hintViewType.
     */
    class QueryHintViewHolder extends MyViewHolder {
        TextView hint;

        public QueryHintViewHolder(@NonNull View itemView) {
            super(itemView);
            hint = itemView.findViewById(R.id.hint);
        }
    }
}
