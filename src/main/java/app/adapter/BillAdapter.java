/*
 * Shows account bills as rows with id, name, group and address, marking one selected row and
 * offering a delete button that opens the unbind screen. The row index is written into the
 * button's tag on every bind. The shared click listener reads it back to find the bill in the
 * global Constant.accountBills list, stores that index in Constant.accountIndex and starts
 * UnBindInfoActivity. setHideDeleteButton affects only rows inflated after it is called, because
 * the button's visibility and listener are set only when a row is created.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.UnBindInfoActivity;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.common.Constant;

import java.util.List;

import navigation.ActivityNavigator;

public class BillAdapter extends BaseListAdapter<AccountBill> {
    /**
     * Index of the row whose indicator is shown. It starts at 0, so the first row is marked until
     * setSelectedPosition changes it, and the change appears only when rows are next bound.
     */
    private int selectedPosition = 0;
    private boolean hideDeleteButton = false;
    private ItemClickListener listener;
    public BillAdapter(List<AccountBill> bills, Context context) {
        this.context = context;
        items = bills;
    }
    @Override
    View createView(int position, View convertView, ViewGroup parent) {
        AccountBill accountBill = items.get(position);
        BillViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill_list, null);
            holder = new BillViewHolder();
            holder.customerIdView = (TextView) convertView.findViewById(R.id.txt_achieve_id);
            holder.customerNameView = (TextView) convertView.findViewById(R.id.txt_achieve_name);
            holder.customerGroupView = (TextView) convertView.findViewById(R.id.txt_achieve_group);
            holder.customerAddressView = (TextView) convertView.findViewById(R.id.txt_achieve_adr);
            holder.selectedIndicator = (ImageView) convertView.findViewById(R.id.iv_has_unread);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_textView);
            // Decided once per inflated row: a hidden button gets no listener, and a recycled row
            // keeps the state it was inflated with.
            if (hideDeleteButton) {
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setOnClickListener(itemClickListener);
            }
            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
        }
        holder.customerIdView.setText(accountBill.getCustomerId());
        holder.customerNameView.setText(accountBill.getCustomerName());
        holder.customerGroupView.setText(accountBill.getCustomerGroup());
        holder.customerAddressView.setText(accountBill.getCustomerAddress());
        // The tag is rewritten on every bind so a recycled row's button reports its current
        // position; for example, a view reused from row 2 for row 7 now reports 7.
        holder.deleteButton.setTag(position);
        // Suffix match: the bill gets the first-group background only if the main-machine string
        // ends with its gas class.
        if (context.getString(R.string.gas_class_main_machine)
                .endsWith(accountBill.getGasClass()))
            holder.customerGroupView.setBackgroundResource(
                    R.drawable.firstgroup
            );
        else
            holder.customerGroupView.setBackgroundResource(
                    R.drawable.nogroup
            );

        if (selectedPosition == position)
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        else
            holder.selectedIndicator.setVisibility(View.INVISIBLE);
        return convertView;
    }

    private static class BillViewHolder {
        TextView customerIdView;
        TextView customerNameView;
        TextView customerGroupView;
        TextView customerAddressView;
        ImageView selectedIndicator;
        ImageView deleteButton;
    }

    public void setBills(List<AccountBill> bills) {
        items = bills;
        notifyDataSetChanged();
    }

    private
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Row position stored by createView. The click is ignored when the global bill list is
            // missing or has no entry at this position.
            int prosize = (int) v.getTag();
            if (Constant.accountBills == null || prosize >= Constant.accountBills.size())
                return;
            if (listener != null)
                listener.onItemClick();
            // Maps the adapter's row back to its index in the global list by equality through
            // indexOf, giving -1 if the bill is not there.
            Constant.accountIndex = Constant.accountBills.indexOf(items.get(prosize));
            ActivityNavigator.start(context,
                    UnBindInfoActivity.class);
        }
    };

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setHideDeleteButton(boolean visibility) {
        hideDeleteButton = visibility;
    }

    public interface ItemClickListener {
        void onItemClick();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
