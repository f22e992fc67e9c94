/*
 * Builds the whole dialog in its constructor, so a caller only constructs it and calls show. The
 * dialog is one white vertical panel holding a bold title, a divider, the caller's content view
 * and an optional button. atBottom switches between a centred panel with 8dp corners at 85% of
 * screen width and a square-cornered full-width sheet pinned to the bottom.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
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
 * 选择对话框：标题加调用方给出的内容视图（通常是一个列表）。
 * The content view handles its own clicks; the caller dismisses the dialog after a choice.
 * buttonText, when not null, adds a bottom button that closes the dialog; atBottom shows the
 * dialog as a full-width sheet at the bottom of the screen instead of centred.
 */
public class CustomerSelectDialog extends Dialog {

    public CustomerSelectDialog(Context context, String title, View content, String buttonText, boolean atBottom) {
        super(context);
        // Must precede setContentView at the end of the constructor, or Android rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Square corners for the bottom sheet, which spans the full width and meets the screen
        // edges.
        background.setCornerRadius(dp(context, atBottom ? 0 : 8));
        root.setBackground(background);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        int padding = dp(context, 14);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // A null content gives a dialog with just the title, divider and optional button.
        if (content != null) {
            // A view can have only one parent, so addView would throw while content is still
            // attached elsewhere; detaching it here also removes it from that earlier layout.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            root.addView(content, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Only null skips the button; an empty string still adds a blank row that can be tapped.
        if (buttonText != null) {
            TextView button = new TextView(context);
            button.setText(buttonText);
            button.setTextColor(0xFF2AA5D6);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes this dialog itself; the button has no other effect.
                    dismiss();
                }
            });
            root.addView(button, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setContentView(root);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // In the centred case the gravity is left at the window default and only the width
            // changes, e.g. a 720 px wide screen gives 612 px.
            if (atBottom) {
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = screenWidth * 85 / 100;
            }
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Static because it runs inside the constructor with only the passed context; it truncates, so
     * at density 2.75 dp(14) is 38.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
