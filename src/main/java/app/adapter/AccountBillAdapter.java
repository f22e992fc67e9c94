/*
 * Builds each row of a bill list from an AccountBillDetail. The item's paid-status string picks
 * the colours, status text and date fields, and the row is then filled in one of two ways: an IC
 * card recharge layout or a regular bill layout. createView first restyles the recycled row by
 * status. A second pass then writes the content, and for the voluntary insurance bill type it can
 * overwrite fields the first pass set, such as the due label and status text. One StringBuilder
 * and one DecimalFormat owned by the adapter are reused for every row. updateData swaps the list
 * and asks the list view to redraw.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.utils.DateTool;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 缴费信息适配器
 */
public class AccountBillAdapter extends BaseListAdapter<AccountBillDetail> {
    /**
     * Scratch buffer shared by the title and amount building; each use clears it first so text
     * from an earlier row or step never carries over.
     */
    private StringBuilder textBuffer;
    /**
     * "#0.00" always prints two decimals and at least one integer digit, so 0.5 becomes "0.50" and
     * 112.456 becomes "112.46".
     */
    private DecimalFormat moneyFormat;
    /**
     * Cached from the constructor's context so createView can look up colours and strings for
     * every row.
     */
    private Resources resources;

    /**
     * Hands the context and list to the base adapter's setters, then prepares the formatter and
     * buffer that createView relies on; the context's resources are read here, so it must not be
     * null.
     */
    public AccountBillAdapter(Context context, List<AccountBillDetail> items) {
        setContext(context);
        setItems(items);
        resources = context.getResources();
        moneyFormat = new DecimalFormat("#0.00");
        textBuffer = new StringBuilder();
    }

    /**
     * Returns the row for position, inflating and caching its child views only when no recycled
     * view is given. Recycled rows keep whatever styling the last item left, so each status branch
     * below resets the same set of colours, texts and selection states.
     */
    @Override
    View createView(int position, View convertView, ViewGroup parent) {
        AccountBillViewHolder viewHolder;
        AccountBillDetail item = items.get(position);

        // New row: inflate against parent without attaching it, look up each child once, and keep
        // them in a holder stored as the view's tag.
        if (convertView == null) {
            viewHolder = new AccountBillViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_accountbill, parent, false);
            viewHolder.rootView = convertView.findViewById(R.id.parentLayout);
            viewHolder.titleText = (TextView) convertView
                    .findViewById(R.id.idBillTitle);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkBox);
            viewHolder.detailText = (TextView) convertView
                    .findViewById(R.id.idBillMoneyStatus);
            viewHolder.amountText = (TextView) convertView
                    .findViewById(R.id.idBillMoney);
            viewHolder.statusText = (TextView) convertView
                    .findViewById(R.id.idBillPaidStatus);
            viewHolder.dueLabel = (TextView) convertView
                    .findViewById(R.id.idPaidDay);
            viewHolder.dueValue = (TextView) convertView
                    .findViewById(R.id.idPaidDayValue);

            convertView.setTag(viewHolder);
        } else {
            // Recycled row: the holder saved in the tag gives the child views without repeating
            // the lookups.
            viewHolder = (AccountBillViewHolder) convertView.getTag();
        }

        // Concatenating with "" turns a null status into the text "null", so the equals checks
        // below never throw on it and simply match no branch.
        String paidStatus = "" + item.getPaiedStatus();

        // Unpaid with a late fee: orange styling, and the due field shows the fee instead of a
        // date, e.g. an idle money of 12.5 shows the RMB string followed by "12.50".
        if (paidStatus.equals("未付款") && item.getIdleMoney() > 0) {
            int color = resources.getColor(R.color.orange_ee8040);
            viewHolder.rootView.setBackgroundResource(R.color.orange_ee8040);
            viewHolder.titleText.setTextColor(color);
            viewHolder.checkBox.setTextColor(resources
                    .getColor(R.color.white_808080));
            viewHolder.checkBox.setSelected(false);
            viewHolder.detailText.setTextColor(resources
                    .getColor(R.color.orange_ee9933));
            viewHolder.amountText.setTextColor(color);
            viewHolder.statusText.setText("去支付");
            viewHolder.statusText
                    .setBackgroundResource(R.drawable.bg_rank_three);
            viewHolder.dueLabel.setTextColor(resources
                    .getColor(R.color.orange_ff5630));
            viewHolder.dueValue.setTextColor(resources
                    .getColor(R.color.orange_ff5630));
            viewHolder.dueLabel.setText("含违约金");
            viewHolder.dueValue.setText(resources
                    .getString(R.string.p1800_bill_RMB)
                    + moneyFormat.format(item.getIdleMoney()));
        } else if (paidStatus.equals("未付款")) {
            // Unpaid without a fee: blue styling, the check box is marked selected, and the due
            // field shows the last pay day formatted with DateTool.date_format2.
            viewHolder.rootView.setBackgroundResource(R.color.blue_448ef5);
            viewHolder.titleText.setTextColor(resources
                    .getColor(R.color.blue_448ef5));
            viewHolder.checkBox.setSelected(true);
            viewHolder.checkBox.setTextColor(resources
                    .getColor(R.color.blue_448ef5));
            viewHolder.detailText.setTextColor(resources
                    .getColor(R.color.blue_448ef5));
            viewHolder.amountText.setTextColor(resources
                    .getColor(R.color.blue_448ef5));
            viewHolder.statusText.setText("去支付");
            viewHolder.statusText
                    .setBackgroundResource(R.drawable.unpaid_status_background);
            viewHolder.dueLabel.setTextColor(resources
                    .getColor(R.color.white_808080));
            viewHolder.dueValue.setTextColor(resources
                    .getColor(R.color.white_808080));
            viewHolder.dueLabel.setText("最后付款日期");
            String lastPayTime = DateTool.getDateFormat(item.getLastPayDay(),
                    DateTool.date_format2);
            viewHolder.dueValue.setText(lastPayTime);
        } else if (paidStatus.equals("已付款")) {
            // Paid: green background, and the due label reads as a payment date taken from the
            // same last pay day field.
            viewHolder.rootView.setBackgroundResource(R.color.green_00ff00);
            viewHolder.titleText.setTextColor(resources
                    .getColor(R.color.white_808080));
            viewHolder.checkBox.setTextColor(resources
                    .getColor(R.color.white_808080));
            viewHolder.checkBox.setSelected(false);
            viewHolder.detailText.setTextColor(resources
                    .getColor(R.color.white_808080));
            viewHolder.amountText.setTextColor(resources
                    .getColor(R.color.white_808080));
            viewHolder.statusText.setText("已支付");
            viewHolder.statusText
                    .setBackgroundResource(R.drawable.paid_status_background);
            viewHolder.dueLabel.setTextColor(resources
                    .getColor(R.color.green_32cd32));
            viewHolder.dueValue.setTextColor(resources
                    .getColor(R.color.green_32cd32));
            viewHolder.dueLabel.setText("付款日期");
            String payTime = DateTool.getDateFormat(item.getLastPayDay(),
                    DateTool.date_format2);
            viewHolder.dueValue.setText(payTime);
        } else if (paidStatus.equals("在途")) {
            // In-transit status reuses the paid texts and background drawable but paints
            // everything grey.
            viewHolder.rootView.setBackgroundResource(R.color.white_808080);
            viewHolder.titleText.setTextColor(resources
                    .getColor(R.color.white_808080));
            viewHolder.checkBox.setTextColor(resources
                    .getColor(R.color.white_808080));
            viewHolder.checkBox.setSelected(false);
            viewHolder.detailText.setTextColor(resources
                    .getColor(R.color.white_808080));
            viewHolder.amountText.setTextColor(resources
                    .getColor(R.color.white_808080));
            viewHolder.statusText.setText("已支付");
            viewHolder.statusText
                    .setBackgroundResource(R.drawable.paid_status_background);
            viewHolder.dueLabel.setTextColor(resources
                    .getColor(R.color.white_808080));
            viewHolder.dueValue.setTextColor(resources
                    .getColor(R.color.white_808080));
            viewHolder.dueLabel.setText("付款日期");
            String payTime = DateTool.getDateFormat(item.getLastPayDay(),
                    DateTool.date_format2);
            viewHolder.dueValue.setText(payTime);
        } else if ("ICA".equals(paidStatus)) {// IC卡充值
            // IC card recharge: only colours and the date label are set here; the status text is
            // left alone because the second pass hides it.
            int color = resources.getColor(R.color.white_808080);
            viewHolder.rootView.setBackgroundResource(R.color.green_00ff00);
            viewHolder.titleText.setTextColor(color);
            viewHolder.checkBox.setSelected(false);
            viewHolder.checkBox.setTextColor(color);
            viewHolder.detailText.setTextColor(color);
            viewHolder.amountText.setTextColor(color);
            viewHolder.dueLabel.setTextColor(color);
            viewHolder.dueLabel.setText("充值日期：");
            viewHolder.dueValue.setTextColor(color);
        }

        String formatDate;
        // Second pass writes the content; a recharge row gets a smaller title naming the outlet
        // address, shows the raw date string and shows the money amount without any fee.
        if ("ICA".equals(paidStatus)) {
            viewHolder.titleText.setTextSize(16);
            viewHolder.titleText.setText("充值网点：" + item.getAddress());
            viewHolder.checkBox.setText("IC");
            viewHolder.amountText.setText(moneyFormat.format(item.getMoney()));
            viewHolder.dueValue.setText(item.getDataStr());
            // INVISIBLE rather than GONE keeps the status view's space, so the row layout does not
            // shift.
            viewHolder.statusText.setVisibility(View.INVISIBLE);
        } else {
            // Restores the regular title size and a visible status, because a recycled row may
            // last have shown a recharge.
            viewHolder.titleText.setTextSize(22);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            String billType = item.getBillType();
            // Voluntary insurance bills replace the due label and date. Their status text and
            // background then depend only on whether the status is unpaid, overriding what the
            // status branch set.
            if (billType.equals(resources
                    .getString(R.string.p1800_bill_type_vol))) {
                viewHolder.dueLabel.setText("最后付款日期 ");
                formatDate = DateTool.getDateFormat(item.getLastPayDay(),
                        DateTool.date_format2);
                viewHolder.dueValue.setText(formatDate);
                viewHolder.statusText.setText(paidStatus.equals("未付款") ? "去投保"
                        : "已投保");
                viewHolder
                        .statusText
                        .setBackgroundResource(paidStatus.equals("未付款") ? R.drawable.unpaid_status_background
                                : R.drawable.paid_status_background);
            }

            int month = item.getMonth();
            textBuffer.delete(0, textBuffer.length());
            textBuffer.append(item.getYear());
            textBuffer.append(context.getString(R.string.year));
            // Integer division pads single-digit months: month 7 gives 7 / 10 == 0 and becomes
            // "07", while month 11 gives 1 and stays "11".
            if (month / 10 == 0)
                textBuffer.append("0");
            textBuffer.append(month);
            textBuffer.append(context.getString(R.string.month));
            // Voluntary insurance bills get a fixed title; all others get the year and padded
            // month just built.
            viewHolder.titleText
                    .setText(billType.equals(resources
                            .getString(R.string.p1800_bill_type_vol)) ? "保险费(自愿投保)"
                            : textBuffer.toString());
            textBuffer.delete(0, textBuffer.length());
            // The shown amount is money plus late fee, e.g. 100 and 12.5 give "112.50".
            textBuffer.append(moneyFormat.format(item.getMoney()
                    + item.getIdleMoney()));
            viewHolder.amountText.setText(textBuffer.toString().trim());
            viewHolder.checkBox.setText(billType);
            // GONE removes the type check box from the layout for voluntary insurance bills, whose
            // fixed title already names the type.
            viewHolder.checkBox.setVisibility(billType.equals(resources
                    .getString(R.string.p1800_bill_type_vol)) ? View.GONE
                    : View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 更新数据
     */
    public void updateData(List<AccountBillDetail> items) {
        // Replaces the list through the base setter, then notifies so the list view rebinds its
        // visible rows.
        this.setItems(items);
        notifyDataSetChanged();
    }

    /**
     * ViewHolder
     */
    static class AccountBillViewHolder {
        /**
         * Child views found once at inflate time; rootView is the parent layout whose background
         * colour carries the status.
         */
        View rootView;
        TextView titleText;
        CheckBox checkBox;
        TextView detailText;
        TextView amountText;
        TextView statusText;
        TextView dueLabel;
        TextView dueValue;
    }
}
