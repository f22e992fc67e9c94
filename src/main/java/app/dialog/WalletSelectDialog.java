/*
 * Builds and shows, all in code, a bottom sheet listing the bound wallets for a payment. The sheet
 * holds a title, a large amount, a scrolling list with one row per wallet that ends in an add row,
 * and a cancel row fixed beneath it. The constructor only stores its arguments, including the
 * wallets list by reference, so the rows reflect the list as it is when showDialog runs. Every row
 * closes the dialog through dismiss before calling its optional listener, and the picked wallet is
 * the same object taken from the list.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import cn.gallemex.mcs.android.bean.DcepBindWalletBean;

/**
 * 数字人民币钱包选择弹窗：显示支付金额和已绑定的钱包，最后一行是“添加钱包”。
 * Tapping a wallet closes the dialog and reports it through WalletPickListener; tapping the add
 * row closes it and calls WalletAddRequestListener. Cancel only closes it.
 */
public class WalletSelectDialog {

    private Activity activity;
    private String amount;
    private List<DcepBindWalletBean> wallets;
    private WalletPickListener pickListener;
    private WalletAddRequestListener addListener;
    /**
     * Created anew on each showDialog call; dismiss only ever closes the latest one.
     */
    private Dialog dialog;

    public WalletSelectDialog(Activity activity, String amount, List<DcepBindWalletBean> wallets,
                              WalletPickListener pickListener, WalletAddRequestListener addListener) {
        this.activity = activity;
        this.amount = amount;
        this.wallets = wallets;
        this.pickListener = pickListener;
        this.addListener = addListener;
    }

    public void showDialog() {
        // A missing or finishing activity makes the call a silent no-op, so no window is added to
        // an activity that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left;
        // only the top two corners are rounded, because the sheet sits against the bottom screen
        // edge.
        background.setCornerRadii(new float[]{dp(12), dp(12), dp(12), dp(12), 0, 0, 0, 0});
        root.setBackground(background);

        TextView titleView = text("选择支付钱包", 17, 0xFF333333);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(16), dp(16), dp(16), dp(4));
        root.addView(titleView, matchWrap());

        // A null amount shows only the currency sign; the string is not formatted.
        TextView amountView = text("¥" + (amount == null ? "" : amount), 24, 0xFF333333);
        amountView.setTypeface(Typeface.DEFAULT_BOLD);
        amountView.setGravity(Gravity.CENTER);
        amountView.setPadding(dp(16), dp(4), dp(16), dp(12));
        root.addView(amountView, matchWrap());
        root.addView(divider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // A null list still shows the add row and cancel, so the add action can always be reached.
        if (wallets != null) {
            for (final DcepBindWalletBean wallet : wallets) {
                // Null entries are skipped rather than shown as blank rows.
                if (wallet == null) {
                    continue;
                }
                String name = wallet.getBankName();
                if (name == null || name.length() == 0) {
                    // Falls back to the bank code when the bank name is null or empty.
                    name = wallet.getBankCode();
                }
                String shortId = wallet.getWalletShrtId();
                // The short id, when present, is appended in full-width parentheses: name A with
                // short id 1234 gives A（1234）, and with no short id just A.
                TextView row = text(name + (shortId == null || shortId.length() == 0 ? "" : "（" + shortId + "）"),
                        16, 0xFF333333);
                row.setPadding(dp(20), dp(14), dp(20), dp(14));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes first, then reports the wallet captured for this row; the loop
                        // variable is final so the inner class can keep it.
                        dismiss();
                        if (pickListener != null) {
                            pickListener.onPick(wallet);
                        }
                    }
                });
                list.addView(row, matchWrap());
                // A divider follows every wallet row, so the last wallet is also separated from
                // the add row.
                list.addView(divider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        TextView addRow = text("+ 添加钱包", 16, 0xFF2AA5D6);
        addRow.setPadding(dp(20), dp(14), dp(20), dp(14));
        addRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (addListener != null) {
                    addListener.onAddWallet();
                }
            }
        });
        list.addView(addRow, matchWrap());
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(list);
        // Zero height with weight 1 lets the scroll view take the room left by the title, amount
        // and cancel row. When the wallets do not fit, it is shrunk and scrolls while cancel stays
        // on screen.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        root.addView(divider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView cancel = text("取消", 16, 0xFF999999);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(dp(16), dp(14), dp(16), dp(14));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, matchWrap());

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Pinned to the bottom at full width with wrapped height, so the sheet grows with the
            // list up to the screen height.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.show();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private TextView text(String value, int sizeSp, int color) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    private View divider() {
        View view = new View(activity);
        view.setBackgroundColor(0xFFE5E5E5);
        return view;
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    public interface WalletPickListener {
        void onPick(DcepBindWalletBean wallet);
    }

    public interface WalletAddRequestListener {
        void onAddWallet();
    }
}
