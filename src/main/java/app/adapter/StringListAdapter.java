/*
 * Lists strings as single text rows of item_string_list, reusing rows through a holder stored in
 * each row's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;

import java.util.List;

public class StringListAdapter extends BaseAdapter {
    Context context;
    List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        // There is no null check here, so items must be non-null whenever the list view asks for
        // the count.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StringViewHolder holder;
        View rowView = convertView;
        if (convertView == null) {
            holder = new StringViewHolder();
            // Inflated with the parent but not attached, so the row gets layout params from the
            // list.
            rowView = LayoutInflater.from(context).inflate(R.layout.item_string_list, parent, false);
            holder.textView = (TextView) rowView.findViewById(R.id.row_close_reason);
            rowView.setTag(holder);
        } else {
            holder = (StringViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        return rowView;
    }

    class StringViewHolder {
        TextView textView;
    }
}
