/*
 * Base for list adapters that keep a context and a list of items. getCount and getItem treat a
 * null list as empty, and getView hands every row to the subclass's createView.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    Context context;
    List<T> items;

    void setContext(Context context) {
        this.context = context;
    }

    void setItems(List<T> items) {
        this.items = items;
    }

    abstract View createView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for no row views until items are
        // set.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null || items.size() == 0
                ? null : items.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        return createView(position, convertView, parent);
    }
}
