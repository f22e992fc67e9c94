/*
 * Shared base for the list adapters: it keeps a context and a list of row models and derives row
 * count and row lookup from that list, treating a null list as empty.
 */
package cn.gallemex.mcs.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<M> items;

    public BaseRecyclerAdapter(Context context, List<M> datas) {
        this.context = context;
        this.items = datas;
    }

    /**
     * Returns null only when no list is set; an out-of-range position still reaches List.get and
     * throws.
     */
    protected M getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (items != null) {
            itemCount += items.size();
        }
        return itemCount;
    }

}
