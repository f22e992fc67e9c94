/*
 * Shows network entries as rows of title and address from item_company_network. A holder kept in
 * each row's tag lets recycled rows be rebound without repeated view lookups, and updateItems
 * swaps the list and refreshes.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.CompanyNetworkDetailBean;

import java.util.List;

public class CompanyNetworkAdapter extends BaseListAdapter<CompanyNetworkDetailBean> {
    public CompanyNetworkAdapter(Context context, List<CompanyNetworkDetailBean> companyNetworkDetailBeen) {
        this.context = context;
        items = companyNetworkDetailBeen;
    }

    @Override
    View createView(int position, View convertView, ViewGroup parent) {
        NetworkViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_company_network, null);
            holder = new NetworkViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_num_network_title);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_num_network_adr);
            convertView.setTag(holder);
        } else {
            holder = (NetworkViewHolder) convertView.getTag();
        }
        // Both fields come from the item at this position; the list view asks only for positions
        // below getCount, which is the list size.
        holder.titleView.setText(items.get(position).getmTitle());
        holder.addressView.setText(items.get(position).getmAddress());
        return convertView;
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter.
     */
    class NetworkViewHolder {
        TextView titleView;
        TextView addressView;
    }

    public void updateItems(List<CompanyNetworkDetailBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
