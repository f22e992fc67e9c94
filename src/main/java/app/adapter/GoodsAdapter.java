package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.ShoppingMallBeen;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Goods list showing the title, the current price, the struck-through old price, the city and an
 * image.
 */
public class GoodsAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<ShoppingMallBeen> items;

    public GoodsAdapter(Context context, ArrayList<ShoppingMallBeen> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list by reference and redraws the rows.
     */
    public void setItems(ArrayList<ShoppingMallBeen> items) {
        this.items = items;
        notifyDataSetChanged();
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
        GoodsHolder holder;
        ShoppingMallBeen item = items.get(position);
        if (convertView == null) {
            holder = new GoodsHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.shopping_introduction);
            holder.priceText = (TextView) convertView.findViewById(R.id.shop_paymoney);
            holder.oldPriceText = (TextView) convertView.findViewById(R.id.shop_agomoney);
            // setPaintFlags replaces all the flags, so anti-aliasing is set again alongside
            // strike-through. This is done once per inflated row.
            holder.oldPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.extraText = (TextView) convertView.findViewById(R.id.yunfei);
            holder.cityText = (TextView) convertView.findViewById(R.id.shop_city);
            holder.imageView = (ImageView) convertView.findViewById(R.id.shopping_Itemimage);
            convertView.setTag(holder);
        } else {
            holder = (GoodsHolder) convertView.getTag();
        }
        holder.titleText.setText(item.getShoppingMessage());
        holder.priceText.setText(item.getPayMoney());
        // The old price is shown as a string resource prefix followed by the item's ago money.
        holder.oldPriceText.setText(context.getResources().getString(R.string.goods_old_price_prefix) + item.getAgoMoney());
        holder.cityText.setText(item.getAddressCity());
        // The placeholder shows until the image arrives, so a recycled row does not keep showing
        // its previous item's picture.
        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.btn_hui_bg).into(holder.imageView);
        return convertView;
    }

    static class GoodsHolder {
        TextView titleText, priceText, oldPriceText, extraText, cityText;
        ImageView imageView;
    }
}
