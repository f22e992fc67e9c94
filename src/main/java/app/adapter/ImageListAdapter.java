package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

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
            convertView = LayoutInflater.from(context).inflate(2131361992, null);
            imageView = (ImageView) convertView.findViewById(2131231298);
            // The row's tag holds the ImageView. The URL shown is kept under a keyed tag on the
            // ImageView itself.
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        // skip reloading when the view already shows this url
        if (urls.get(position) != null && !urls.get(position).equals(imageView.getTag(2131231298))) {
            Glide.with(context).load(urls.get(position)).crossFade().into(imageView);
            // Recorded once the load starts. A null URL skips the block, so the view keeps its
            // previous image.
            imageView.setTag(2131231298, urls.get(position));
        }

        return convertView;
    }
}
