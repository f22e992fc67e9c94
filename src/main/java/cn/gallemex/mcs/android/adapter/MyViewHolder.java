/*
 * A common abstract holder type that lets several holder subclasses share one adapter type
 * parameter.
 */
package cn.gallemex.mcs.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class MyViewHolder extends RecyclerView.ViewHolder {
    public MyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
