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

import cn.gallemex.mcs.android.R;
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
        selectedLabel = context.getResources().getString(R.string.cart_edit_done);
        unselectedLabel = this.context.getResources().getString(R.string.cart_edit);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_goods, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_write);
            holder.imageView = (ImageView) convertView.findViewById(R.id.shopping_Itemimage);
            holder.plusButton = (Button) convertView.findViewById(R.id.add_btn);
            holder.minusButton = (Button) convertView.findViewById(R.id.jain_btn);
            holder.deleteButton = (Button) convertView.findViewById(R.id.delete_btn);
            holder.quantityText = (TextView) convertView.findViewById(R.id.shop_num);
            holder.quantityTextSecondary = (TextView) convertView.findViewById(R.id.buy_num_text);
            holder.messageText = (TextView) convertView.findViewById(R.id.shopping_introduction);
            holder.priceText = (TextView) convertView.findViewById(R.id.shop_paymoney);
            holder.normalLayout = (RelativeLayout) convertView.findViewById(R.id.shopbus_item_layoutmsg0);
            holder.editLayout = (RelativeLayout) convertView.findViewById(R.id.shopbus_item_layoutmsg1);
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
                        case R.id.jain_btn:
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
                        case R.id.add_btn:
                            int count = items.get(current).getBusNumCount() + 1;
                            items.get(current).setBusNumCount(count);
                            finalHolder.quantityText.setText(String.valueOf(count));
                            finalHolder.quantityTextSecondary.setText(String.valueOf(count));
                            break;
                        case R.id.delete_btn:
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
