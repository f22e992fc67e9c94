package app.adapter;

import android.content.Context;
import cn.gallemex.mcs.android.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.bean.Notice;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list where each notice is a group showing its title. A group has at most one child: a
 * WebView that loads the notice's message as a URL. Every WebView created is kept so release() can
 * destroy it.
 */
public class NoticeAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Notice> notices;
    private List<WebView> webViews;

    public NoticeAdapter(Context _context, List<Notice> _notices) {
        this.context = _context;
        this.notices = _notices;
        webViews = new ArrayList<WebView>();
    }

    /**
     * Clears the list passed to the constructor, which the caller shares, and then drops it. After
     * this, getGroupCount reports 0. Nulling both lists makes a second call do nothing.
     */
    public void release() {
        if (notices != null) {
            notices.clear();
            notices = null;
        }
        if (webViews != null && webViews.size() > 0) {
            for (WebView webview : webViews) {
                if (webview != null) {
                    // The WebView is detached from its parent first, so it is out of the view
                    // hierarchy when destroy() runs.
                    ViewGroup parent = (ViewGroup) webview.getParent();
                    if (parent != null) {
                        parent.removeView(webview);
                    }
                    webview.clearCache(true);
                    webview.clearHistory();
                    webview.clearMatches();
                    webview.removeAllViews();
                    webview.destroy();
                }
            }
            webViews.clear();
            webViews = null;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return notices.get(groupPosition).getmMessage();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // getChildrenCount never exceeds 1, so childPosition, and thus this id, is always 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        NoticeHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_child, null);
            holder = new NoticeHolder();
            holder.webView = (WebView) convertView.findViewById(R.id.webview_item);
            // The list grows once per inflated row, not once per bind.
            webViews.add(holder.webView);
            convertView.setTag(holder);
        } else {
            holder = (NoticeHolder) convertView.getTag();
            holder.webView.clearCache(true);
            holder.webView.clearHistory();
            holder.webView.clearMatches();
            holder.webView.removeAllViews();
        }
        holder.webView.loadUrl(notices.get(groupPosition).getmMessage());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A notice with an empty message has no child row, so it never expands into an empty
        // WebView.
        return StringUtils.isEmpty(notices.get(groupPosition).getmMessage()) ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return notices.get(groupPosition).getmTitle();
    }

    @Override
    public int getGroupCount() {
        // notices is null after release().
        return notices == null ? 0 : notices.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NoticeHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_group, null);
            holder = new NoticeHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.divider = convertView.findViewById(R.id.view);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.image);
            // The tag starts at the collapsed colour, so the first expanded bind finds a matching
            // tag and switches.
            holder.divider.setTag(R.color.notice_divider_gray);
            convertView.setTag(holder);
        } else {
            holder = (NoticeHolder) convertView.getTag();
        }
        // the divider's tag holds the colour resource currently applied to it
        if (isExpanded) {
            // Colour and arrow change only when the tag shows the other state. A bind that keeps
            // the state leaves the row untouched.
            if (holder.divider.getTag() != null && (int) holder.divider.getTag() == R.color.notice_divider_gray) {
                holder.divider.setBackgroundColor(context.getResources().getColor(R.color.highlight_green));
                holder.arrowView.setImageResource(R.drawable.ic_details_more);
                holder.divider.setTag(R.color.highlight_green);
            }
        } else {
            if (holder.divider.getTag() != null && (int) holder.divider.getTag() == R.color.highlight_green) {
                holder.divider.setBackgroundColor(context.getResources().getColor(R.color.notice_divider_gray));
                holder.arrowView.setImageResource(R.drawable.ic_shrink_right);
                holder.divider.setTag(R.color.notice_divider_gray);
            }
        }

        String title = notices.get(groupPosition).getmTitle().trim();
        holder.titleView.setText(title);

        return convertView;
    }

    private static class NoticeHolder {
        WebView webView;
        TextView titleView;
        View divider;
        ImageView arrowView;
    }
}
