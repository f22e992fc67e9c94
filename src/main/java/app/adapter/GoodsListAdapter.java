package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_cart_goods, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_write);
        // Hidden because these rows have no edit mode.
        checkBox.setVisibility(View.GONE);
        TextView priceText = (TextView) view.findViewById(R.id.shop_paymoney);
        TextView quantityText = (TextView) view.findViewById(R.id.shop_num);
        ImageView goodsImage = (ImageView) view.findViewById(R.id.shopping_Itemimage);
        ShoppingMallBeen anItem = items.get(position);
        TextView messageText = (TextView) view.findViewById(R.id.shopping_introduction);
        messageText.setText(anItem.getShoppingMessage());
        quantityText.setText(String.valueOf(anItem.getBusNumCount()));
        priceText.setText(anItem.getPayMoney());

        Glide.with(context).load(anItem.getImageUrl()).into(goodsImage);

        // Every row gets the same fixed background colour.
        view.setBackgroundColor(context.getResources().getColor(R.color.goods_item_bg));

        return view;
    }
}
