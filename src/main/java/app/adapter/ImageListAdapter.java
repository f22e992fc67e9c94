package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.gallemex.mcs.android.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * List of images loaded from URLs with Glide.
 */
public class ImageListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> urls;

    public ImageListAdapter(ArrayList<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    /**
     * Swaps in the caller's list by reference and redraws the rows.
     */
    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls.size();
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
        ImageView imageView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_list, null);
            imageView = (ImageView) convertView.findViewById(R.id.item_image);
            // The row's tag holds the ImageView. The URL shown is kept under a keyed tag on the
            // ImageView itself.
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        // skip reloading when the view already shows this url
        if (urls.get(position) != null && !urls.get(position).equals(imageView.getTag(R.id.item_image))) {
            Glide.with(context).load(urls.get(position)).crossFade().into(imageView);
            // Recorded once the load starts. A null URL skips the block, so the view keeps its
            // previous image.
            imageView.setTag(R.id.item_image, urls.get(position));
        }

        return convertView;
    }
}
