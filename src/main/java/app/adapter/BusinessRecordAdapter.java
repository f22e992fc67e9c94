/*
 * Binds business records to rows of item_business_list, filling six text fields from each record.
 * Each row's text views are looked up once when the row is inflated and kept in a holder stored in
 * the view's tag, so recycled rows are rebound without new lookups.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.BusinessRecodeBeen;

import java.util.List;

public class BusinessRecordAdapter extends BaseListAdapter<BusinessRecodeBeen> {
    public BusinessRecordAdapter(List<BusinessRecodeBeen> businessRecodeBeen, Context context) {
        this.context = context;
        items = businessRecodeBeen;
    }

    @Override
    View createView(int position, View convertView, ViewGroup parent) {
        BusinessViewHolder holder;
        // rowView is the view returned: the recycled one if given, otherwise a freshly inflated
        // one.
        View rowView = convertView;
        if (convertView == null) {
            holder = new BusinessViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.item_business_list, null);
            holder.timeView = (TextView) rowView.findViewById(R.id.txt_achieve_time);
            holder.shfsView = (TextView) rowView.findViewById(R.id.txt_achieve_fee_type);
            holder.typeView = (TextView) rowView.findViewById(R.id.txt_achieve_type);
            holder.gcTypeView = (TextView) rowView.findViewById(R.id.txt_achieve_gctype);
            holder.jinChengView = (TextView) rowView.findViewById(R.id.txt_achieve_jincheng);
            holder.addressView = (TextView) rowView.findViewById(R.id.tv_achieve_adr);
            rowView.setTag(holder);
        } else {
            holder = (BusinessViewHolder) convertView.getTag();
        }
        // The record is read after the holder is ready. Every field is set on each bind, so a
        // recycled row shows nothing from its previous record.
        BusinessRecodeBeen record = items.get(position);
        holder.timeView.setText(record.getmBusiTime());
        holder.shfsView.setText(record.getmBusiSHFS());
        holder.typeView.setText(record.getmBusiType());
        holder.gcTypeView.setText(record.getmBusiGCType());
        holder.jinChengView.setText(record.getmBusiJinCheng());
        holder.addressView.setText(record.getmBusiAddress());

        return rowView;
    }

    /**
     * Static nested class, so holders keep no reference to the adapter.
     */
    private static class BusinessViewHolder {
       TextView timeView;
       TextView shfsView;
       TextView typeView;
       TextView gcTypeView;
       TextView jinChengView;
       TextView addressView;
    }
}
