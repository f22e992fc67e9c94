/*
 * Builds invoice rows with a type icon and title, a payment date, an RMB amount and an issue
 * control whose visibility and text follow the item's numberA value. The issue view's tag holds
 * the row's current position. One shared click listener forwards taps to
 * listener.onRowAction(position) and ignores taps while no listener is set. Views are cached per
 * row in a holder kept in the row view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class InvoiceAdapter extends BaseListAdapter<InvoiceBeen> {
    /**
     * Position is read from the tapped view's tag, which is rewritten on each bind so recycled
     * rows report their current index; with a null listener the tap does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (listener != null) {
                listener.onRowAction(position);
            }
        }
    };
    private StringBuilder textBuffer;
    private DecimalFormat moneyFormat;
    private ProgressListener listener;

    public InvoiceAdapter(Context context, List<InvoiceBeen> items) {
        setContext(context);
        setItems(items);
        this.context = context;
        // The buffer is shared by formatDate and the type "1" title, and each clears it before
        // use.
        textBuffer = new StringBuilder();
        moneyFormat = new DecimalFormat("#0.00");
    }

    /**
     * 日期yyyyMMdd 转yyyy-MM-dd
     */
    private String formatDate(String date) {
        // Splits an eight-character yyyyMMdd string into dashed form, e.g. "12345678" becomes
        // "1234-56-78"; null or any other length gives an empty string.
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
        // The tag records the type code last shown, so the image resource is set again only when a
        // recycled row changes to a different type.
        if (!typeID.equals(view.getTag())) {
            view.setImageResource(imgID);
            view.setTag(typeID);
        }
    }

    /**
     * Returns the row for position; only a new row is inflated and has the click listener
     * attached, while recycled rows reuse the holder and listener already in place.
     */
    @Override
    View createView(int position, View convertView, ViewGroup parent) {
        InvoiceViewHolder viewHolder;
        InvoiceBeen item = items.get(position);

        if (convertView == null) {
            viewHolder = new InvoiceViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_invoice, null);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.ivInvoiceDrawable);
            viewHolder.typeText = (TextView) convertView
                    .findViewById(R.id.tvInvoiceType);
            viewHolder.dateText = (TextView) convertView
                    .findViewById(R.id.idInvoiceDate);
            viewHolder.moneyText = (TextView) convertView
                    .findViewById(R.id.idInvoiceMoney);
            viewHolder.issueButton = (TextView) convertView
                    .findViewById(R.id.idInvoiceState);
            viewHolder.reissueStatus = (TextView) convertView
                    .findViewById(R.id.idInvoiceReissueState);
            viewHolder.reissueHint = (TextView) convertView
                    .findViewById(R.id.hint);
            viewHolder.reissueDivider = (TextView) convertView
                    .findViewById(R.id.divider);

            viewHolder.issueButton.setOnClickListener(clickListener);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InvoiceViewHolder) convertView.getTag();
        }

        String getInvoiceType = item.getInvoiceType();
        if (!StringUtils.isEmpty(getInvoiceType)) {
            int invoiceTypeDrawable = R.drawable.invoice_tongyong;
            String invoiceName = "";
            // Type "1" builds its title from the first six characters of the bill creation date,
            // e.g. "12345678" gives "1234", the year string, "56", the month string, then the gas
            // bill string, and keeps the default drawable.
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
                // Types "2" to "5" map to their own title and drawable; other non-empty codes get
                // an empty title with the default drawable.
                invoiceName = context.getString(R.string.rec_invoice_type_gas);
                invoiceTypeDrawable = R.drawable.invoice_mairiqi;
            } else if (getInvoiceType.equals("3")) {
                invoiceName = context.getString(R.string.installation);
                invoiceTypeDrawable = R.drawable.invoice_anzhuangfei;
            } else if (getInvoiceType.equals("4")) {
                invoiceName = context.getString(R.string.gas_equipments);
                invoiceTypeDrawable = R.drawable.invoice_shebeifei;
            } else if (getInvoiceType.equals("5")) {
                invoiceName = context.getString(R.string.volunteers);
                invoiceTypeDrawable = R.drawable.invoice_baoxianfei;
            }
            // 避免快速移动视图时，对Bitmap重复加载
            setIconIfChanged(viewHolder.icon, invoiceTypeDrawable, getInvoiceType);
            viewHolder.typeText.setText(invoiceName);
        }

        // A numberA of 2 or 3 hides the issue button and shows the reissue status instead; every
        // other value does the reverse.
        viewHolder.issueButton.setVisibility(2 == item.getNumberA()
                || 3 == item.getNumberA() ? View.GONE : View.VISIBLE);
        viewHolder.reissueStatus.setVisibility(2 == item.getNumberA()
                || 3 == item.getNumberA() ? View.VISIBLE : View.GONE);

        // A numberA of -3 relabels the button for issuing again and shows the hint and divider;
        // otherwise these are hidden, which also clears them from a recycled row.
        if (-3 == item.getNumberA()) {
            viewHolder.issueButton.setText("重新开票");
            viewHolder.reissueHint.setVisibility(View.VISIBLE);
            viewHolder.reissueDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.issueButton.setText("开票");
            viewHolder.reissueHint.setVisibility(View.GONE);
            viewHolder.reissueDivider.setVisibility(View.GONE);
        }


        // Set on every bind so a recycled issue view reports the position it now shows.
        viewHolder.issueButton.setTag(position);
        viewHolder.dateText.setText(formatDate(item.getInvoicePayDate()));
        // Amount is prefixed with the RMB string, e.g. 45 gives that prefix followed by "45.00".
        viewHolder.moneyText.setText(context.getString(R.string.p1800_bill_RMB)
                + moneyFormat.format(item.getInvoiceMoney()));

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
    class InvoiceViewHolder {
        /**
         * Child views found once per inflated row.
         */
        ImageView icon;
        TextView typeText;
        TextView dateText;
        TextView moneyText;
        TextView issueButton;
        TextView reissueStatus;
        TextView reissueHint;
        TextView reissueDivider;
    }
}
