/*
 * Dialog with a single text field and up to two buttons built in code, reporting through
 * ConfirmListener. onCreate inflates the layout, adds a left button only when cancelText is
 * non-empty and a right button only when confirmText is non-empty. onClick tells the two apart by
 * the ids assigned in onCreate. Any button press calls the listener, when one is set, and then
 * dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.callback.ConfirmListener;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.utils.StringUtils;

public class InputDialog extends Dialog implements View.OnClickListener {

    private String cancelText, confirmText;
    private Context context;
    private EditText input;
    private ConfirmListener callback;


    public InputDialog(Context context, String cancelText ,String confirmText, ConfirmListener callback) {
        super(context, R.style.dialog);
        this.context = context;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.callback = callback;
    }


    /**
     * dp转像素
     *
     * @param dpValue
     * @return pxValue
     */
    private static int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel: 44dp at density 1.5 is 66, plus 0.5 truncates back to 66
        // px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Requires an Activity context; the cast fails otherwise.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        return metric.widthPixels;
    }

    @Override
    public void onClick(View view) {
        // Cancel calls cancel(), and confirm passes the typed text with surrounding whitespace
        // removed; in both cases the dialog is dismissed after the switch.
        switch (view.getId()) {
            case R.id.ll_btn_left:
                if (callback!=null){
                    callback.cancel();
                }
                break;
            case R.id.ll_btn_right:
                if (callback!=null){
                    callback.confirm(input.getText().toString().trim());
                }
                break;
        }
        InputDialog.this.dismiss();

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        setContentView(view);
        input = (EditText) view.findViewById(R.id.et_input);
        LinearLayout box = (LinearLayout) view.findViewById(R.id.ll_box);
        box.setOrientation(LinearLayout.HORIZONTAL);


        if (!StringUtils.isEmpty(cancelText)) {
            Button cancelButton = new Button(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelButton.setStateListAnimator(null);
            }
            // The ids set here are what onClick switches on.
            cancelButton.setId(R.id.ll_btn_left);
            cancelButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 44), 1));
            // Alone, the cancel button takes the single-button background; paired, it takes the
            // left half and a different blue.
            if (StringUtils.isEmpty(confirmText)){
                cancelButton.setBackgroundResource(R.drawable.dialog_single_button);
                cancelButton.setTextColor(context.getResources().getColor(R.color.font_blue));
            }else {
                cancelButton.setBackgroundResource(R.drawable.dialog_left_button);
                cancelButton.setTextColor(context.getResources().getColor(R.color.blue));
            }

            cancelButton.setTextSize(18);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(InputDialog.this);
            box.addView(cancelButton);

        }
        if (!StringUtils.isEmpty(confirmText)) {
            Button confirmButton = new Button(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                confirmButton.setStateListAnimator(null);
            }
            confirmButton.setId(R.id.ll_btn_right);
            confirmButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 44), 1));
            // Alone, the confirm button uses the single-button background; otherwise it takes the
            // right half of the pair.
            if (StringUtils.isEmpty(cancelText)){
                confirmButton.setBackgroundResource(R.drawable.dialog_single_button);
            }else {
                confirmButton.setBackgroundResource(R.drawable.dialog_right_button);
            }
            confirmButton.setText(confirmText);
            confirmButton.setTextSize(18);
            confirmButton.setTextColor(context.getResources().getColor(R.color.font_blue));
            confirmButton.setOnClickListener(InputDialog.this);
            box.addView(confirmButton);

        }



        // Minimum width is the screen width minus 50dp. With both texts empty no button is added
        // and outside touches are ignored, so only Back closes the dialog, without calling the
        // listener.
        int dim = dpToPx(context, 50);
        view.setMinimumWidth(getScreenWidth(context) - dim);
        setCanceledOnTouchOutside(false);
    }
}
