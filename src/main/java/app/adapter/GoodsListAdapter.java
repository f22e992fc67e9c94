package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.bean.ShoppingMallBeen;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Read-only goods list. It reuses the cart row layout with the checkbox hidden.
 */
public class GoodsListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShoppingMallBeen> items;

    public GoodsListAdapter(ArrayList<ShoppingMallBeen> _items, Context context) {
        this.context = context;
        this.items = _items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates and binds a fresh row.
        View view = LayoutInflater.from(context).inflate(2131362048, null);
        CheckBox checkBox = (CheckBox) view.findViewById(2131230980);
        // Hidden because these rows have no edit mode.
        checkBox.setVisibility(View.GONE);
        TextView priceText = (TextView) view.findViewById(2131231787);
        TextView quantityText = (TextView) view.findViewById(2131231785);
        ImageView goodsImage = (ImageView) view.findViewById(2131231796);
        ShoppingMallBeen anItem = items.get(position);
        TextView messageText = (TextView) view.findViewById(2131231799);
        messageText.setText(anItem.getShoppingMessage());
        quantityText.setText(String.valueOf(anItem.getBusNumCount()));
        priceText.setText(anItem.getPayMoney());

        Glide.with(context).load(anItem.getImageUrl()).into(goodsImage);

        // Every row gets the same fixed background colour.
        view.setBackgroundColor(context.getResources().getColor(2131034210));

        return view;
    }
}
