/*
 * Builds and immediately shows alert-style dialogs from one layout: an optional icon, head and
 * message text, and a button box filled in code. The box gets a first button plus one button per
 * option string. The first button reports DialogCallback.cancel, each option button reports
 * confirm with its own text, and every button then dismisses the dialog. The box's orientation and
 * the button backgrounds are chosen from the option count, so the buttons form a single button, a
 * side-by-side pair or a vertical stack. A static Handler also runs a one-second countdown over
 * static fields and closes countdownDialog at zero.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.utils.StringUtils;

public class DialogFactory {

    /**
     * The four countdown fields are static state read by countdownHandler; they must be set before
     * a message reaches it.
     */
    private static TextView countdownText;
    private static String countdownSuffix;
    private static int remainingSeconds;
    private static Dialog countdownDialog;
    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * and all its messages run there.
     */
    static Handler countdownHandler = new Handler() {

        public void handleMessage(Message msg) {
            // 消息标识为0
            if (msg.what == 0) {
                // 倒计时结束
                if (remainingSeconds <= 0) {
                    // At zero it closes the dialog and drops any queued tick.
                    countdownDialog.dismiss();
                    countdownHandler.removeMessages(0);
                } else {
                    // Otherwise it counts down and re-posts itself one second later. Starting at 3
                    // the text reads 2, 1, 0, and the tick after that dismisses, about four
                    // seconds in all.
                    remainingSeconds--;
                    countdownText.setText(remainingSeconds + countdownSuffix);
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } else {
                // Any other message code starts the countdown by posting the first tick one second
                // later.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
            super.handleMessage(msg);
        }

        ;

    };

    /**
     * dp转像素
     *
     * @param dpValue
     * @return pxValue
     */
    private static int dpToPx(Context context, float dpValue) {
        // Multiplies by density and adds 0.5 before truncating, which rounds to the nearest pixel:
        // 44dp at density 2.625 is 115.5, plus 0.5 gives 116 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Casts the context to Activity, so a context that is not an Activity throws
        // ClassCastException here.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        return metric.widthPixels;
    }

    /**
     * 创建自定义对话框
     *
     * @param icon        图标，0代表不显示
     * @param message     提示信息
     * @param cancelText  第二行提示信息
     * @param confirmText 首个按钮文字，点击时回调cancel
     * @return 对话框，context为空时返回null
     */
    public static Dialog createAlertDialog(Context context, int icon, String message, final String cancelText, String confirmText, final String[] options, final DialogCallback callback) {
        // In this factory only this method checks for a null context; it returns null in that
        // case.
        if (context == null) {
            return null;
        }
        final Dialog dialog;
        dialog = new Dialog(context, R.style.dialog);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_base_layout, null);
        TextView footView = (TextView) contentView.findViewById(R.id.tv_alert);
        TextView headView = (TextView) contentView.findViewById(R.id.tv_head);
        ImageView imageView = (ImageView) contentView
                .findViewById(R.id.iv_alert);
        // An icon of 0 hides the image; otherwise the icon is set as the image's background.
        if (icon != 0) {

            imageView.setBackgroundResource(icon);
        } else {
            imageView.setVisibility(View.GONE);
        }



        // A null or empty message hides tv_alert; in the same way, cancelText either fills tv_head
        // or hides it.
        if (message == null || message.equalsIgnoreCase("")) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setText(message);
        }

        if (cancelText == null || cancelText.equalsIgnoreCase("")) {
            headView.setVisibility(View.GONE);
        } else {
            headView.setText(cancelText);
        }


        // The first button is always added, even when confirmText is null or empty.
        Button confirmButton = new Button(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            confirmButton.setStateListAnimator(null);
        }
        confirmButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 44), 1));
        // Text containing 取消 gets the reminder colour; any other text, including empty text, gets
        // blue.
        if (!StringUtils.isEmpty(confirmText) && confirmText.contains("取消")) {
            confirmButton.setTextColor(context.getResources().getColor(R.color.font_reminder));
        } else {
            confirmButton.setTextColor(context.getResources().getColor(R.color.font_blue));
        }
        confirmButton.setTextSize(18);
        LinearLayout buttonBox = (LinearLayout) contentView.findViewById(R.id.ll_box);
        // With no options the button sits alone in a vertical box. One option gives a horizontal
        // left/right pair. Two or more give a vertical stack with this button on top.
        if (options == null || options.length == 0) {
            buttonBox.setOrientation(LinearLayout.VERTICAL);
            confirmButton.setBackgroundResource(R.drawable.dialog_single_button);

        } else {
            if (options.length == 1) {
                buttonBox.setOrientation(LinearLayout.HORIZONTAL);
                confirmButton.setBackgroundResource(R.drawable.dialog_left_button);
            } else {
                buttonBox.setOrientation(LinearLayout.VERTICAL);
                confirmButton.setBackgroundResource(R.drawable.dialog_up_button);
            }
        }


        confirmButton.setText(confirmText);
        // This first button reports cancel(), not confirm(), then dismisses.
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancel();
                }
                dialog.dismiss();
            }
        });
        buttonBox.addView(confirmButton);

        if (options != null && options.length > 0) {

            for (int i = 0; i < options.length; i++) {


                // Copies the loop index into a final local so each click handler reports its own
                // option; with options {"A","B"} the second button calls confirm("B").
                final int width = i;
                Button optionButton = new Button(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    optionButton.setStateListAnimator(null);
                }
                optionButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 44), 1));
                optionButton.setText(options[i]);
                optionButton.setTextSize(18);
                optionButton.setTextColor(context.getResources().getColor(R.color.font_blue));
                // In a stack, every option except the last gets the top style, and the last gets
                // the single style that closes the stack.
                if (1 == options.length) {
                    optionButton.setBackgroundResource(R.drawable.dialog_right_button);
                } else {


                    if (i < options.length - 1) {
                        optionButton.setBackgroundResource(R.drawable.dialog_up_button);
                    } else {
                        optionButton.setBackgroundResource(R.drawable.dialog_single_button);
                    }
                }
                optionButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.confirm(options[width]);
                        }
                        dialog.dismiss();
                    }
                });

                buttonBox.addView(optionButton);

            }
        }


        // Minimum width is the screen width less 50dp, so the dialog spans nearly the whole
        // screen.
        int dim = dpToPx(context, 50);
        contentView.setMinimumWidth(getScreenWidth(context) - dim);
        // Outside touches don't close it. Back still cancels, because setCancelable keeps its
        // default, and no callback runs in that case.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a caller-built view at 80 percent of the screen width, for example 864 px on a 1080 px
     * wide screen. Neither outside touch nor Back closes it, so the caller must dismiss the
     * returned dialog.
     */
    public static Dialog showCustomDialog(Context context, View view) {

        if (context == null) {
            return null;
        }

        final Dialog dialog;
        dialog = new Dialog(context, R.style.dialog);
        double width = getScreenWidth(context) * 0.8;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setContentView(view);
        // The width is written into the window attributes before show(), so the window is added
        // with it.
        dialog.getWindow().getAttributes().width = (int) width;
        dialog.show();

        return dialog;
    }


    /**
     * Same dialog as createAlertDialog, except that the icon is drawn as image content at size by
     * size pixels and the first button is always blue. The context must not be null, as it is used
     * without a check.
     */
    public static Dialog createSizedIconDialog(Context context, int icon, int size, String message, final String cancelText, String confirmText, final String[] options, final DialogCallback callback) {
        final Dialog dialog;
        dialog = new Dialog(context, R.style.dialog);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_base_layout, null);
        TextView footView = (TextView) contentView.findViewById(R.id.tv_alert);
        TextView headView = (TextView) contentView.findViewById(R.id.tv_head);
        ImageView imageView = (ImageView) contentView
                .findViewById(R.id.iv_alert);


        if (icon != 0) {
            // Resizing through LinearLayout.LayoutParams requires the image to sit inside a
            // LinearLayout in the layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(icon);
        } else {
            imageView.setVisibility(View.GONE);
        }

        if (message == null || message.equalsIgnoreCase("")) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setText(message);
        }

        if (cancelText == null || cancelText.equalsIgnoreCase("")) {
            headView.setVisibility(View.GONE);
        } else {
            headView.setText(cancelText);
        }


        Button confirmButton = new Button(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            confirmButton.setStateListAnimator(null);
        }
        confirmButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 44), 1));
        confirmButton.setTextColor(context.getResources().getColor(R.color.font_blue));
        confirmButton.setTextSize(18);
        LinearLayout buttonBox = (LinearLayout) contentView.findViewById(R.id.ll_box);
        // Uses the same orientation and background rules as createAlertDialog for none, one or
        // several options.
        if (options == null || options.length == 0) {
            buttonBox.setOrientation(LinearLayout.VERTICAL);
            confirmButton.setBackgroundResource(R.drawable.dialog_single_button);

        } else {
            if (options.length == 1) {
                buttonBox.setOrientation(LinearLayout.HORIZONTAL);
                confirmButton.setBackgroundResource(R.drawable.dialog_left_button);
            } else {
                buttonBox.setOrientation(LinearLayout.VERTICAL);
                confirmButton.setBackgroundResource(R.drawable.dialog_up_button);
            }
        }


        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancel();
                }
                dialog.dismiss();
            }
        });
        buttonBox.addView(confirmButton);

        if (options != null && options.length > 0) {

            for (int i = 0; i < options.length; i++) {


                // A final copy of the index, so each click reports its own option.
                final int width = i;
                Button optionButton = new Button(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    optionButton.setStateListAnimator(null);
                }
                optionButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 44), 1));
                optionButton.setText(options[i]);
                optionButton.setTextSize(18);
                optionButton.setTextColor(context.getResources().getColor(R.color.font_blue));
                if (1 == options.length) {
                    optionButton.setBackgroundResource(R.drawable.dialog_right_button);
                } else {


                    if (i < options.length - 1) {
                        optionButton.setBackgroundResource(R.drawable.dialog_up_button);
                    } else {
                        optionButton.setBackgroundResource(R.drawable.dialog_single_button);
                    }
                }
                optionButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.confirm(options[width]);
                        }
                        dialog.dismiss();
                    }
                });

                buttonBox.addView(optionButton);

            }
        }


        int dim = dpToPx(context, 50);
        contentView.setMinimumWidth(getScreenWidth(context) - dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
        dialog.show();
        return dialog;
    }




    /**
     * confirm receives the text of the option button that was pressed; cancel is raised by the
     * first button.
     */
    public interface DialogCallback {
        void confirm(String choice);

        void cancel();
    }

}
