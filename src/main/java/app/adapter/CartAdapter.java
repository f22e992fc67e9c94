package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.IntListener;

import cn.gallemex.mcs.android.bean.ShoppingMallBeen;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shopping cart rows with a checkbox toggle between a normal layout and an edit layout, plus
 * minus, plus and delete buttons. After every button click, the listener receives the row's
 * position.
 */
public class CartAdapter extends BaseAdapter {
    private IntListener listener;
    private Context context;
    private ArrayList<ShoppingMallBeen> items;
    private String selectedLabel, unselectedLabel;

    public CartAdapter(Context context, IntListener listener, ArrayList<ShoppingMallBeen> items) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        selectedLabel = context.getResources().getString(2131624220);
        unselectedLabel = this.context.getResources().getString(2131625243);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CartHolder holder;
        final CartHolder finalHolder;
        final ShoppingMallBeen anItem = items.get(position);
        if (convertView == null) {
            holder = new CartHolder();
            convertView = LayoutInflater.from(context).inflate(2131362048, null);
            holder.checkBox = (CheckBox) convertView.findViewById(2131230980);
            holder.imageView = (ImageView) convertView.findViewById(2131231796);
            holder.plusButton = (Button) convertView.findViewById(2131230766);
            holder.minusButton = (Button) convertView.findViewById(2131231334);
            holder.deleteButton = (Button) convertView.findViewById(2131231033);
            holder.quantityText = (TextView) convertView.findViewById(2131231785);
            holder.quantityTextSecondary = (TextView) convertView.findViewById(2131230936);
            holder.messageText = (TextView) convertView.findViewById(2131231799);
            holder.priceText = (TextView) convertView.findViewById(2131231787);
            holder.normalLayout = (RelativeLayout) convertView.findViewById(2131231793);
            holder.editLayout = (RelativeLayout) convertView.findViewById(2131231794);
            convertView.setTag(holder);
            finalHolder = holder;
            // Attached once per inflated row. Checked shows the edit layout and the selected
            // label; unchecked restores the normal layout.
            finalHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        finalHolder.checkBox.setText(selectedLabel);
                        finalHolder.normalLayout.setVisibility(View.GONE);
                        finalHolder.editLayout.setVisibility(View.VISIBLE);
                    } else {
                        finalHolder.checkBox.setText(unselectedLabel);
                        finalHolder.normalLayout.setVisibility(View.VISIBLE);
                        finalHolder.editLayout.setVisibility(View.GONE);
                    }
                }
            });
            // One listener serves all three buttons and dispatches on the clicked view's id.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // recycled rows are rebound to other items, so read the current position
                    int current = finalHolder.position;
                    switch (v.getId()) {
                        case 2131231334:
                            // Minus works only above 1, so it never takes a quantity below 1. For
                            // example, 3 becomes 2, and 1 stays 1.
                            if (items.get(current).getBusNumCount() > 1) {
                                int count = items.get(current).getBusNumCount() - 1;
                                items.get(current).setBusNumCount(count);
                                // Both quantity texts are updated in place, without rebinding the
                                // whole list.
                                finalHolder.quantityText.setText(String.valueOf(count));
                                finalHolder.quantityTextSecondary.setText(String.valueOf(count));
                            }
                            break;
                        case 2131230766:
                            int count = items.get(current).getBusNumCount() + 1;
                            items.get(current).setBusNumCount(count);
                            finalHolder.quantityText.setText(String.valueOf(count));
                            finalHolder.quantityTextSecondary.setText(String.valueOf(count));
                            break;
                        case 2131231033:
                            // Removing the item shifts every later item down one index.
                            // notifyDataSetChanged rebinds the rows, so each holder's position is
                            // refreshed.
                            items.get(current).setBusNumCount(0);
                            items.remove(current);
                            notifyDataSetChanged();
                            break;
                    }
                    // For delete, this is the removed item's former index.
                    listener.onInt(current);
                }
            };
            holder.plusButton.setOnClickListener(onClickListener);
            holder.minusButton.setOnClickListener(onClickListener);
            holder.deleteButton.setOnClickListener(onClickListener);
        } else {
            finalHolder = (CartHolder) convertView.getTag();
        }
        // Stored on every bind, so the click listener acts on the item the row shows now.
        finalHolder.position = position;
        Glide.with(context).load(anItem.getImageUrl()).into(finalHolder.imageView);
        finalHolder.quantityText.setText(String.valueOf(anItem.getBusNumCount()));
        finalHolder.quantityTextSecondary.setText(String.valueOf(anItem.getBusNumCount()));
        finalHolder.messageText.setText(anItem.getShoppingMessage());
        finalHolder.priceText.setText(anItem.getPayMoney());

        return convertView;
    }

    static class CartHolder {
        int position;
        ImageView imageView;
        TextView quantityText, quantityTextSecondary, messageText, priceText;
        CheckBox checkBox;
        Button plusButton, minusButton, deleteButton;
        RelativeLayout normalLayout, editLayout;
    }
}
