/*
 * Presents gas-stop notices as an expandable list. Each Notice is a group whose title is shown in
 * a header, and each entry of its item list is a child row with the area, start and end dates, and
 * service scope. Group and child ids are plain positions, consistent with hasStableIds returning
 * false. The header's colour state is kept in a tag on its background view, so getGroupView
 * repaints the background and swaps the arrow only when the expanded state differs from what that
 * view last showed. refresh notifies the list to rebind after the caller has changed the notices
 * list.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.Notice;
import cn.gallemex.mcs.android.bean.NoticeItemBeen;

import java.util.List;

/**
 * 停气通知时间适配器
 */
public class NoticeExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * The constructor stores the caller's list reference, not a copy, so changes made to that list
     * show up after refresh.
     */
    private List<Notice> notices;

    public NoticeExpandableAdapter(Context context, List<Notice> list) {
        this.context = context;
        notices = list;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the NoticeItemBeen at childPosition in the group's item list; both indices
        // must be in range.
        return notices.get(groupPosition).getItemList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds one notice item into a child row, reusing the holder in the recycled view's tag; only
     * the four child fields of the holder are set.
     */
    @SuppressLint({"RtlHardcoded", "InflateParams"})
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        NoticeItemBeen item = notices.get(groupPosition).getItemList()
                .get(childPosition);

        NoticeViewHolder noticeHolder;
        if (convertView == null) {
            noticeHolder = new NoticeViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_notice, null);
            noticeHolder.areaText = convertView.findViewById(R.id.idNoticeAffectedArea);
            noticeHolder.startDateText = convertView
                    .findViewById(R.id.idNoticeStartDate);
            noticeHolder.endDateText = convertView
                    .findViewById(R.id.idNoticeEndDate);
            noticeHolder.serviceText = convertView
                    .findViewById(R.id.idNoticeService);
            convertView.setTag(noticeHolder);
        } else {
            noticeHolder = (NoticeViewHolder) convertView.getTag();
        }

        noticeHolder.areaText.setText(item.getmStopGasQY());
        noticeHolder.startDateText.setText(item.getmStarDate());
        noticeHolder.endDateText.setText(item.getmEndDate());
        noticeHolder.serviceText.setText(item.getmStopGasFW());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count is the size of the group's item list, so each Notice's item list must be
        // non-null.
        return notices.get(groupPosition).getItemList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return notices.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Group count is the number of notices; isEmpty still reports false when it is zero.
        return notices.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Returns the header for a group, inflating it and seeding its colour tag only when no
     * recycled view is given.
     */
    @SuppressLint({"RtlHardcoded", "InflateParams"})
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        NoticeViewHolder noticeHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_notice_title, null);
            noticeHolder = new NoticeViewHolder();
            noticeHolder.titleText = convertView.findViewById(android.support.v4.R.id.title);
            noticeHolder.headerBackground = convertView.findViewById(R.id.header_bg);
            noticeHolder.arrowIcon = convertView.findViewById(R.id.arrow);
            // The tag starts as the grey colour id, so the first expanded bind sees grey and
            // switches to blue; a newly inflated header that stays collapsed keeps the layout's
            // own background and arrow.
            noticeHolder.headerBackground.setTag(R.color.white_6A6A6A);
            convertView.setTag(noticeHolder);
        } else {
            noticeHolder = (NoticeViewHolder) convertView.getTag();
        }

        // 标签记录当前标题背景色，仅在展开状态改变时切换背景和箭头
        if (isExpanded) {
            // Expanded: only a header tagged grey is repainted blue with the up arrow and
            // retagged, so later binds of an already blue header change nothing.
            int colorID = R.color.white_6A6A6A;
            // The tag is unboxed and compared as an int resource id; a null tag skips the repaint.
            if (noticeHolder.headerBackground.getTag() != null && (Integer) noticeHolder.headerBackground.getTag() == colorID) {
                colorID = R.color.blue_448ef5;
                noticeHolder.headerBackground.setBackgroundColor(context.getResources()
                        .getColor(R.color.blue_448ef5));
                noticeHolder.arrowIcon.setImageResource(R.drawable.arrow_up_new);
                noticeHolder.headerBackground.setTag(colorID);
            }
        } else {
            // Collapsed: only a header tagged blue goes back to grey with the down arrow and is
            // retagged.
            int colorID = R.color.blue_448ef5;
            if (noticeHolder.headerBackground.getTag() != null && (Integer) noticeHolder.headerBackground.getTag() == colorID) {
                colorID = R.color.white_6A6A6A;
                noticeHolder.headerBackground.setBackgroundColor(context.getResources()
                        .getColor(R.color.white_6A6A6A));
                noticeHolder.arrowIcon.setImageResource(R.drawable.arrow_down_new);
                noticeHolder.headerBackground.setTag(colorID);
            }
        }
        // The group title is trimmed of surrounding whitespace before display.
        String string = notices.get(groupPosition).getmTitle().trim();
        noticeHolder.titleText.setText(string);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Reports non-empty even when there are no notices.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Nothing extra happens on collapse or expand here; the header repaint is driven by
     * getGroupView's isExpanded flag.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    /**
     * 停气通知时间表格的适配器里的ViewHolder
     */
    private static class NoticeViewHolder {
        /**
         * One holder type serves both kinds of row: headers use the first three fields and
         * children the last four.
         */
        TextView titleText;
        View headerBackground;
        ImageView arrowIcon;
        TextView areaText;
        TextView startDateText;
        TextView endDateText;
        TextView serviceText;
    }
}
