/*
 * Builds message dialogs whose button row is assembled at run time. createConfirmDialog inflates a
 * prompt layout and hides the icon, title or subtitle when they are not given. It then adds a
 * cancel button and a confirm button, each only for a non-empty label, and each reports to an
 * optional callback before dismissing. getScreenWidth, using its cached value, sets the dialog's
 * minimum width, and dpToPx sizes the buttons.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.StringUtils;

public class DialogUtils {
    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 50 dp at density 2.75 is 137.5, and adding 0.5 gives 138
        // after truncation.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        // A zero cache means no stored width, so the display is measured. This path requires
        // context to be an Activity, and the result is not saved back.
        if (Constant.screenWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        } else {
            screenWidth = Constant.screenWidth;
        }
        return screenWidth;
    }

    /**
     * 创建提示框
     */
    public static Dialog createConfirmDialog(final Context context, int drawableId, String title, String subTitle, String message,
                                             String cancel, final String confirm, final DialogFactory.DialogCallback callback) {
        // Final so the button click handlers can dismiss it.
        final Dialog dialog = new Dialog(context, R.style.MyTheme_Dialog_Delete);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base_prompt, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvSubTitle = view.findViewById(R.id.tv_sub_title);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        // A drawable id of 0 means no icon, so the image view is removed from the layout.
        if (drawableId != 0) {
            ivIcon.setBackgroundResource(drawableId);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        // A null or empty title or subtitle hides its view instead of showing a blank line.
        if (title == null || title.equalsIgnoreCase("")) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        if (subTitle == null || subTitle.equalsIgnoreCase("")) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setText(subTitle);
        }
        tvMessage.setText(message);
        LinearLayout llButton = view.findViewById(R.id.ll_button);
        if (!StringUtils.isEmpty(cancel)) {
            Button btnCancel = new Button(context);
            // Drops the default pressed-state elevation animation, which exists only from
            // Lollipop.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //noinspection AndroidLintNewApi
                btnCancel.setStateListAnimator(null);
            }
            // Weight 1.0 on both buttons splits a horizontal row equally; height is a fixed 50 dp.
            btnCancel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(context, 50), 1.0f));
            btnCancel.setTextColor(context.getResources().getColor(R.color.black_tab_true));
            btnCancel.setTextSize(18);
            // With both labels, the row is forced horizontal and cancel takes the bottom-left
            // rounded background. When cancel is alone, it keeps its default background and the
            // layout's own orientation.
            if (!StringUtils.isEmpty(confirm)) {
                llButton.setOrientation(LinearLayout.HORIZONTAL);
                btnCancel.setBackgroundResource(R.drawable.selector_white_corner_bottom_left);
            }
            btnCancel.setText(cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is optional; the dialog closes either way.
                    if (callback != null) {
                        callback.cancel();
                    }
                    dialog.dismiss();
                }
            });
            llButton.addView(btnCancel);
        }
        if (!StringUtils.isEmpty(confirm)) {
            Button btnConfirm = new Button(context);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //noinspection AndroidLintNewApi
                btnConfirm.setStateListAnimator(null);
            }
            btnConfirm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(context, 50), 1.0f));
            btnConfirm.setText(confirm);
            btnConfirm.setTextSize(18);
            btnConfirm.setTextColor(context.getResources().getColor(R.color.black_tab_true));
            // Child count tells whether cancel was already added: if so, confirm takes the
            // bottom-right corner, otherwise the fully rounded bottom.
            btnConfirm.setBackgroundResource(llButton.getChildCount() > 0 ? R.drawable.selector_white_corner_bottom_right : R.drawable.selector_white_corner_bottom);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // The confirm label itself is passed to the callback.
                        callback.confirm(confirm);
                    }
                    dialog.dismiss();

                }
            });
            llButton.addView(btnConfirm);
        }
        // At least 80 percent of the screen width, so a 1080 px screen gives 864.
        view.setMinimumWidth((int) (getScreenWidth(context) * 0.8));
        // Only the buttons close it; touches outside are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        // Shown before returning, so callers need not call show.
        dialog.show();
        return dialog;
    }
}
