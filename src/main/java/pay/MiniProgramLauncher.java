/*
 * Asks the user, in a two-button dialog, whether to open a WeChat mini program, and launches it
 * through the WeChat OpenSDK once they confirm. showMiniProgramDialog builds the dialog through
 * the static showOpenMiniProgramDialog. It passes a callback whose confirm branch calls
 * launchMiniProgram. The cancel branch is empty, so cancelling only closes the dialog. The
 * activity is held weakly, and both instance methods do nothing once it has been cleared.
 */
package pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.AppUtil;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import app.dialog.DialogFactory;

public class MiniProgramLauncher {
    /**
     * Weak so that the launcher does not keep the activity alive; each use checks get() for null
     * before going on.
     */
    private WeakReference<Activity> activityRef;

    public MiniProgramLauncher(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Creates an IWXAPI bound to the activity on each call and sends a mini program launch request
     * built from the fixed id and type. It is reached only from the confirm branch of the dialog
     * callback.
     */
    private void launchMiniProgram() {
        if (null != activityRef.get()) {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(activityRef.get(), "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID "; // 填小程序原始id
            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版

            iwxapi.sendReq(req);
        }
    }

    /**
     * Inflates dialog_message, sets margins on its title and message, then adds a negative and a
     * positive button to layout_button and shows the dialog. Returns null without showing anything
     * when context is null; otherwise returns the dialog, already showing. The callback may be
     * null, and then each button only dismisses.
     */
    public static Dialog showOpenMiniProgramDialog(Context context, String title, String message, String negativeText, final String positiveText, final DialogFactory.DialogCallback callback) {

        if (null == context) {
            return null;
        }
        final Dialog dialog = new Dialog(context,
                R.style.Dialog);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_message, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.message_title); //标题
        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        tvTitle.setText(title);
        LinearLayout.LayoutParams vpLayoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        // Every margin comes from one 10 dp step in pixels. With nOffSet = 20, the title gets 20,
        // 30, 20, 20 (left, top, right, bottom) and the message gets 20, 10, 20, 20.
        int nOffSet = AppUtil.Dp2Px(context, 10);
        vpLayoutParams.setMargins(nOffSet, nOffSet + nOffSet / 2,
                nOffSet, nOffSet);
        tvTitle.setLayoutParams(vpLayoutParams);

        tvMessage.setText(message);
        tvMessage.setTextColor(context.getResources().getColor(
                R.color.default_text_color));
        vpLayoutParams = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
        vpLayoutParams.setMargins(nOffSet, nOffSet / 2,
                nOffSet, nOffSet);
        tvMessage.setLayoutParams(vpLayoutParams);

        Button btnCancel = new Button(context);
        // setStateListAnimator exists only from API 21, hence the version check; passing null
        // drops the button's default press animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnCancel.setStateListAnimator(null);
        }
        // Both buttons get weight 1 and a 44 dp height in the horizontal row, so they split its
        // width evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtil.Dp2Px(context, 44), 1.0f);
        btnCancel.setLayoutParams(layoutParams);
        btnCancel.setTextColor(context.getResources().getColor(
                R.color.default_text_color));
        btnCancel.setTextSize(18);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_button);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnCancel.setBackgroundResource(R.drawable.selector_bt_dialog_left);
        btnCancel.setText(negativeText);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancel runs before dismiss; with a null callback the button just closes the
                // dialog.
                if (null != callback)
                    callback.cancel();
                dialog.dismiss();
            }
        });
        linearLayout.addView(btnCancel);

        Button btnOK = new Button(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnOK.setStateListAnimator(null);
        }
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtil.Dp2Px(context, 44), 1.0f);
        btnOK.setLayoutParams(layoutParams);
        btnOK.setText(positiveText);
        btnOK.setTextSize(18);
        btnOK.setTextColor(context.getResources().getColor(
                R.color.bg_blue));
        btnOK.setBackgroundResource(R.drawable.selector_bt_dialog_right);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // confirm receives the positive button's text, not anything the user typed.
                if (null != callback)
                    callback.confirm(positiveText);
                dialog.dismiss();
            }
        });
        linearLayout.addView(btnOK);
        // The content view is at least the screen width less 50 dp in pixels. For example, 1080 -
        // 150 = 930 when 50 dp maps to 150 px.
        nOffSet = AppUtil.Dp2Px(context, 50);
        view.setMinimumWidth(Constant.screenWidth - nOffSet);

        // Tapping outside no longer closes the dialog, but the back key still can, and closing it
        // that way runs neither callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the confirmation dialog with fixed texts; only confirm has an effect, and it launches
     * the mini program.
     */
    public void showMiniProgramDialog() {
        if (null != activityRef.get()) {
            showOpenMiniProgramDialog(activityRef.get(), "即将打开小程序",
                    "购买商品即将打开微信小程序“云购小站”",
                    "取消", "允许", new DialogFactory.DialogCallback() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void confirm(String phoneNo) {
                            launchMiniProgram();
                        }
                    });
        }
    }
}
