/*
 * Lists account bills, showing a company name resolved by AppUtil from the bill's company code,
 * plus customer id, name, address and group. The row background, the group background and a type
 * label are chosen by matching the bill's gas class against two string resources, checked in
 * order. Each holder keeps the backgrounds the layout was inflated with, so a recycled row can be
 * put back to them when a bill matches neither class. updateList swaps the list and refreshes.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.utils.AppUtil;

import java.util.List;

public class CompanyAdapter extends BaseListAdapter<AccountBill> {

    public CompanyAdapter(List<AccountBill> bills, Context context) {
        // The list goes through setItems and the context is assigned directly; both are plain
        // assignments, so their order does not matter.
        setItems(bills);
        this.context = context;
    }
    @Override
    View createView(int position, View convertView, ViewGroup parent) {
        AccountBill bill = items.get(position);
        CompanyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_company_list, null);
            holder = new CompanyViewHolder();
            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.company_list_row);
            holder.companyView = (TextView) convertView.findViewById(R.id.other_tv_achieve_cp_company);
            holder.remarkView = (TextView) convertView.findViewById(R.id.other_tv_achieve_remark);
            holder.gasClassView = (TextView)convertView.findViewById(R.id.other_tv_achieve_type);
            holder.customerIdView = (TextView)convertView.findViewById(R.id.other_tv_achieve_id);
            holder.groupView = (TextView)convertView.findViewById(R.id.other_tv_achieve_cp_group);
            holder.customerNameView = (TextView)convertView.findViewById(R.id.txt_achieve_name);
            holder.addressView = (TextView)convertView.findViewById(R.id.txt_achieve_adr);
            // Saved before any setBackgroundResource call, so these are the layout's own
            // drawables; the fallback branch restores them onto recycled rows.
            holder.rowBackground = holder.rowLayout.getBackground();
            holder.groupBackground = holder.groupView.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (CompanyViewHolder) convertView.getTag();
        }
        holder.companyView.setText(AppUtil.getCompanyName(context, bill.getCompanyCode()));
        holder.customerIdView.setText(bill.getCustomerId());
        holder.customerNameView.setText(bill.getCustomerName());
        holder.addressView.setText(bill.getCustomerAddress());
        holder.groupView.setText(bill.getCustomerGroup());
        // The remark is cleared on every bind, so a recycled row never shows stale remark text.
        holder.remarkView.setText("");
        // Both checks are suffix matches on the gas class. A bill matching neither gets the
        // inflated backgrounds and empty type text.
        if (context.getString(R.string.gas_class_group).endsWith(bill.getGasClass())) {
            holder.rowLayout.setBackgroundResource(R.drawable.group);
            holder.groupView.setBackgroundResource(R.drawable.nogroup);
            holder.gasClassView.setText(context.getString(R.string.gas_class_single_counting));
        } else if (context.getString(R.string.gas_class_main_machine).endsWith(bill.getGasClass())) {
            holder.rowLayout.setBackgroundResource(R.drawable.singlecounting);
            holder.groupView.setBackgroundResource(R.drawable.firstgroup);
            holder.gasClassView.setText(context.getString(R.string.gas_class_main));
        } else {
            // Reapplies the saved drawables rather than a resource, so a row that earlier showed
            // the group or main style returns to its inflated look.
            holder.rowLayout.setBackgroundDrawable(holder.rowBackground);
            holder.groupView.setBackgroundDrawable(holder.groupBackground);
            holder.gasClassView.setText("");
        }
        return convertView;
    }

    static class CompanyViewHolder{
        LinearLayout rowLayout;
        TextView companyView;
        TextView remarkView;
        TextView gasClassView;
        TextView customerIdView;
        TextView groupView;
        TextView customerNameView;
        TextView addressView;
        Drawable rowBackground;
        Drawable groupBackground;
    }

    /**
     * Replaces the list reference and asks the view to rebind its visible rows.
     */
    public void updateList(List<AccountBill> bills) {
        setItems(bills);
        notifyDataSetChanged();
    }
}
