package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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
            convertView = LayoutInflater.from(context).inflate(2131362044, null);
            holder.titleText = (TextView) convertView.findViewById(2131231799);
            holder.priceText = (TextView) convertView.findViewById(2131231787);
            holder.oldPriceText = (TextView) convertView.findViewById(2131231779);
            // setPaintFlags replaces all the flags, so anti-aliasing is set again alongside
            // strike-through. This is done once per inflated row.
            holder.oldPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.extraText = (TextView) convertView.findViewById(2131232148);
            holder.cityText = (TextView) convertView.findViewById(2131231781);
            holder.imageView = (ImageView) convertView.findViewById(2131231796);
            convertView.setTag(holder);
        } else {
            holder = (GoodsHolder) convertView.getTag();
        }
        holder.titleText.setText(item.getShoppingMessage());
        holder.priceText.setText(item.getPayMoney());
        // The old price is shown as a string resource prefix followed by the item's ago money.
        holder.oldPriceText.setText(context.getResources().getString(2131624663) + item.getAgoMoney());
        holder.cityText.setText(item.getAddressCity());
        // The placeholder shows until the image arrives, so a recycled row does not keep showing
        // its previous item's picture.
        Glide.with(context).load(item.getImageUrl()).placeholder(2131165321).into(holder.imageView);
        return convertView;
    }

    static class GoodsHolder {
        TextView titleText, priceText, oldPriceText, extraText, cityText;
        ImageView imageView;
    }
}
