/*
 * Subclasses implement getItem and getItemsCount and build their items with three helpers.
 * createView makes a view from a resource id, getTextView locates the TextView inside it, and
 * configureTextView applies the shared style. The text color is read only when configureTextView
 * runs, so setTextColor affects only items configured afterwards.
 */
package wheel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters: the subclass supplies the item count and the item views; this class
 * creates the item views and styles plain TextView items.
 * With itemResourceId -1 (the default) each item is a TextView made in code; otherwise the
 * item layout is inflated and itemTextResourceId names its TextView (0 means the item is the
 * TextView itself).
 */
public abstract class WheelTextAdapter {

    /** Item is a TextView made in code */
    private static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    private static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    /**
     * In sp, and applied by configureTextView.
     */
    private static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    private LayoutInflater inflater;

    protected int itemResourceId;
    protected int itemTextResourceId;

    private int textColor = DEFAULT_TEXT_COLOR;

    protected WheelTextAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = TEXT_VIEW_ITEM_RESOURCE;
        // By default items are TextViews made in code, and 0 means the item view is the TextView
        // itself.
        this.itemTextResourceId = 0;
    }

    /**
     * The view of item index; convertView is an earlier view of this adapter that may be reused.
     */
    public abstract View getItem(int index, View convertView, ViewGroup parent);

    public abstract int getItemsCount();

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        view.setLines(1);
        // 6 dp converted to pixels for this screen: at density 2.0, each side gets 12 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
    }

    protected TextView getTextView(View view, int textResource) {
        if (view == null) {
            return null;
        }
        // With 0 the view must itself be a TextView. A view that is not a TextView, or an id that
        // finds nothing or a view that is not a TextView, gives null.
        if (textResource == 0 && view instanceof TextView) {
            return (TextView) view;
        } else if (textResource != 0) {
            View text = view.findViewById(textResource);
            if (text instanceof TextView) {
                return (TextView) text;
            }
        }
        return null;
    }

    protected View createView(int resource, ViewGroup parent) {
        switch (resource) {
            case 0:
                // Resource 0 gives null rather than a view.
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(context);
            default:
                // The parent supplies layout parameters, but the inflated view is not added to it.
                return inflater.inflate(resource, parent, false);
        }
    }
}
