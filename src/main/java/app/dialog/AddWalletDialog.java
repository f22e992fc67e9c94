/*
 * Builds a small centred confirmation dialog entirely in code: a bold title, the payment amount
 * with a question, then a row of two equal buttons under a hairline divider. The constructor only
 * stores the activity, amount and listener. Nothing is built until showDialog, which creates a new
 * Dialog on every call and keeps it in the dialog field. Both buttons go through dismiss, which
 * acts only on that stored dialog. The add button closes it before calling the listener, so the
 * listener runs with the dialog already gone.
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
import android.widget.TextView;

/**
 * 无可用钱包时的提示：显示支付金额，询问是否添加数字人民币钱包。
 * “添加钱包” closes the dialog and calls AddWalletListener; “取消” only closes it.
 */
public class AddWalletDialog {

    private Activity activity;
    private String amount;
    private AddWalletListener listener;
    /**
     * Set by each showDialog call; it stays null until a call gets past the activity check.
     */
    private Dialog dialog;

    public AddWalletDialog(Activity activity, String amount, AddWalletListener listener) {
        this.activity = activity;
        this.amount = amount;
        this.listener = listener;
    }

    public void showDialog() {
        // A missing or finishing activity makes the call a silent no-op, so no window is added to
        // an activity that is going away; dialog then keeps any earlier value.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        // Must come before setContentView further down, because Android rejects window features
        // requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        TextView titleView = text("添加钱包", 17, 0xFF333333);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(16), dp(18), dp(16), dp(8));
        root.addView(titleView, matchWrap());

        // A null amount shows as an empty figure rather than the word null; the amount string is
        // shown as given, with no formatting.
        TextView messageView = text("支付金额：¥" + (amount == null ? "" : amount)
                + "\n您还没有可用于支付的数字人民币钱包，是否添加钱包？", 15, 0xFF666666);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(dp(20), dp(4), dp(20), dp(18));
        root.addView(messageView, matchWrap());

        View divider = new View(activity);
        divider.setBackgroundColor(0xFFE5E5E5);
        // Height 1 here is a raw pixel, not dp, so the divider stays one pixel thick at every
        // density.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = text("取消", 16, 0xFF999999);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, dp(14), 0, dp(14));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Width 0 with weight 1 on both buttons splits the row in half, with the 1-pixel line
        // between them.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        View line = new View(activity);
        line.setBackgroundColor(0xFFE5E5E5);
        buttons.addView(line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView add = text("添加钱包", 16, 0xFF2AA5D6);
        add.setGravity(Gravity.CENTER);
        add.setPadding(0, dp(14), 0, dp(14));
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before notifying, so the listener can open other UI without this dialog
                // still on screen.
                dismiss();
                if (listener != null) {
                    listener.onAddWallet();
                }
            }
        });
        buttons.addView(add, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, matchWrap());

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded white corners of root show instead
            // of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window is 85% of the screen width, multiplied before dividing in integer math:
            // 1080 px gives 918, 1079 px gives 917.
            lp.width = activity.getResources().getDisplayMetrics().widthPixels * 85 / 100;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.show();
    }

    private void dismiss() {
        // Guards both a call before showDialog and a dialog already closed by an outside touch.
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

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Converts dp to pixels with the display density and truncates: at density 3, dp(8) is 24 and
     * dp(14) is 42.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    public interface AddWalletListener {
        void onAddWallet();
    }
}
