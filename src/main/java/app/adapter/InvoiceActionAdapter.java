/*
 * Builds invoice rows showing an icon and title derived from the invoice type code, the header
 * text, the amount and an opening date converted from yyyyMMdd. Each row has an action button
 * whose tag holds the row's current position. One shared click listener turns a tap into
 * listener.onRowAction(position), calling the listener directly, so setClickListener must be
 * called before any button is tapped.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.InvoiceBeen;
import cn.gallemex.mcs.android.utils.StringUtils;

import app.callback.ProgressListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 发票信息适配器
 */
public class InvoiceActionAdapter extends BaseListAdapter<InvoiceBeen> {
    /**
     * Shared by every row; the position comes from the tapped button's tag, which createView
     * rewrites on each bind.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            listener.onRowAction(position);
        }
    };
    private StringBuilder textBuffer;
    private DecimalFormat moneyFormat;
    private ProgressListener listener;

    public InvoiceActionAdapter(Context context, List<InvoiceBeen> items) {
        this.context = context;
        this.items = items;
        // The buffer is shared by formatDate and the type "1" title, and each clears it before
        // use.
        textBuffer = new StringBuilder();
        moneyFormat = new DecimalFormat("#0.00");
    }

    /**
     * 日期yyyyMMdd 转yyyy-MM-dd
     */
    private String formatDate(String date) {
        // Only exactly eight characters are split, e.g. "12345678" becomes "1234-56-78"; null or
        // any other length gives an empty string.
        if (date != null && date.length() == 8) {
            textBuffer.delete(0, textBuffer.length());
            textBuffer.append(date.substring(0, 4)).append("-")
                    .append(date.substring(4, 6)).append("-")
                    .append(date.substring(6, 8));
            return textBuffer.toString();
        } else {
            return "";
        }
    }

    /**
     * 改变Image
     */
    private void setIconIfChanged(ImageView view, int imgID, String typeID) {
        // The view's tag remembers the last type code applied, so a recycled row showing the same
        // type keeps its bitmap, and only a different type loads a new image.
        if (!typeID.equals(view.getTag())) {
            view.setImageResource(imgID);
            view.setTag(typeID);
        }
    }

    /**
     * Fills the row for position, inflating the layout and caching its child views in a holder tag
     * only when no recycled view is given.
     */
    @Override
    View createView(int position, View convertView, ViewGroup parent) {
        InvoiceActionViewHolder viewHolder;
        InvoiceBeen item = items.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_invoice_opening, null);
            viewHolder = new InvoiceActionViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.ivInvoiceDrawable);
            viewHolder.titleText = (TextView) convertView
                    .findViewById(R.id.textView);
            viewHolder.taitouText = (TextView) convertView
                    .findViewById(R.id.invoice_head_content);
            viewHolder.moneyText = (TextView) convertView
                    .findViewById(R.id.tv_open_invoice_money);
            viewHolder.openDateText = (TextView) convertView
                    .findViewById(R.id.tv_open_invoice_date);
            viewHolder.actionButton = (Button) convertView
                    .findViewById(R.id.button);

            viewHolder.actionButton.setOnClickListener(clickListener);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InvoiceActionViewHolder) convertView.getTag();
        }
        // Set on every bind, not only at inflate, so a recycled button reports its new position.
        viewHolder.actionButton.setTag(position);

        String getInvoiceType = item.getInvoiceType();
        if (!StringUtils.isEmpty(getInvoiceType)) {
            int invoiceNameColor = R.drawable.invoice_tongyong;
            String invoiceName = "";
            // Type "1" is a gas bill titled from the first six characters of the bill creation
            // date, e.g. "12345678" gives "1234", the year string, "56", the month string, then
            // the gas bill string. It keeps the default drawable, and with an empty date only the
            // gas bill string is shown.
            if (getInvoiceType.equals("1")) {
                textBuffer.delete(0, textBuffer.length());
                if (!StringUtils.isEmpty(item.getInvoiceCreatBillDate())) {
                    textBuffer.append(item.getInvoiceCreatBillDate()
                            .substring(0, 4));
                    textBuffer.append(context.getString(R.string.year));
                    textBuffer.append(item.getInvoiceCreatBillDate().substring(
                            4, 6));
                    textBuffer.append(context.getString(R.string.month));
                }
                textBuffer.append(context.getString(R.string.gas_bill));
                invoiceName = textBuffer.toString();
            } else if (getInvoiceType.equals("2")) {
                // Types "2" to "5" each map to their own title string and drawable; any other
                // non-empty code gets an empty title and the default drawable.
                invoiceName = context.getString(R.string.rec_invoice_type_gas);
                invoiceNameColor = R.drawable.invoice_mairiqi;
            } else if (getInvoiceType.equals("3")) {
                invoiceName = context.getString(R.string.installation);
                invoiceNameColor = R.drawable.invoice_anzhuangfei;
            } else if (getInvoiceType.equals("4")) {
                invoiceName = context.getString(R.string.gas_equipments);
                invoiceNameColor = R.drawable.invoice_shebeifei;
            } else if (getInvoiceType.equals("5")) {
                invoiceName = context.getString(R.string.volunteers);
                invoiceNameColor = R.drawable.invoice_baoxianfei;
            }
            // 避免快速移动视图时，对Bitmap重复加载
            setIconIfChanged(viewHolder.icon, invoiceNameColor, getInvoiceType);
            viewHolder.titleText.setText(invoiceName);
        }

        viewHolder.taitouText.setText(item.getTaitou());
        viewHolder.moneyText.setText(moneyFormat.format(item.getInvoiceMoney()));
        // The open date goes through formatDate, so a date that is not eight characters shows as
        // blank.
        viewHolder.openDateText.setText(formatDate(item.getOpenDate()));

        return convertView;
    }

    /**
     * Replaces the list through the base setter and notifies so the visible rows rebind.
     */
    public void updateData(List<InvoiceBeen> items) {
        this.setItems(items);
        notifyDataSetChanged();
    }

    public void setClickListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * ViewHolder
     */
    class InvoiceActionViewHolder {
        /**
         * Views cached per row in the row view's tag.
         */
        ImageView icon;
        TextView titleText;
        TextView taitouText;
        TextView moneyText;
        TextView openDateText;
        Button actionButton;
    }
}
