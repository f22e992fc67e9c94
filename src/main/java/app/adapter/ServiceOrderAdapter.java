package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.ServiceOrder;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.List;

/**
 * Service orders, each row showing the date, gas class, order content and reply. The context and
 * items go through the base class setters.
 */
public class ServiceOrderAdapter extends BaseListAdapter<ServiceOrder> {
    public ServiceOrderAdapter(Context context, List<ServiceOrder> items) {
        setContext(context);
        setItems(items);
    }

    @Override
    View createView(int position, View convertView, ViewGroup parent) {
        OrderHolder holder;
        if (convertView == null) {
            holder = new OrderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_order, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.repairs_time);
            // The background alpha of 100 out of 255 is about 39% opaque. It is applied once per
            // inflated row.
            holder.dateText.getBackground().setAlpha(100);
            holder.typeText = (TextView) convertView.findViewById(R.id.repairs_type);
            holder.contentText = (TextView) convertView.findViewById(R.id.apply_repairs_content);
            holder.replyText = (TextView) convertView.findViewById(R.id.reply_msg);
            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }
        holder.dateText.setText(items.get(position).getCreateDateStr());
        holder.typeText.setText(items.get(position).getGasClass());
        holder.contentText.setText(items.get(position).getOrderContent());
        // An order with an empty reply shows a fixed string resource instead.
        holder.replyText.setText(StringUtils.isEmpty(items.get(position).getReplyContent()) ?
                context.getString(R.string.service_order_no_reply) : items.get(position).getReplyContent());
        return convertView;
    }

    static class OrderHolder {
        TextView dateText, typeText, contentText, replyText;
    }
}
