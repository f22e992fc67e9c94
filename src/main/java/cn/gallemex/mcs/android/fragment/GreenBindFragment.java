/*
 * Shows a bind code taken from the loan bean's ID record and styles three instruction lines around
 * it. As soon as the view is built, it submits the loan through LoanRequestSender, with replies
 * routed to the Handler given in init. The host must call init before the view is created, because
 * onViewCreated reads loanBean and requestBind passes the handler on. Replies are fed back through
 * the public handleMessage. A success with arg1 1 switches to the unbound layout and texts the
 * code to the loan's mobile number. A failure switches to the bound layout and shows a toast.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.GreenLoanBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.ToastUtils;

import app.account.LoanRequestSender;

/**
 * 绿色贷款模块 —— 绑定手机号
 */
public class GreenBindFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key passed to every LoanRequestSender created here and to controller.releaseObject, so all
     * requests from this fragment share one key.
     */
    private final String tag = "GreenBindFragment";
    private final int type = 1;

    private GreenLoanBeen loanBean;

    /**
     * Supplied by init rather than created here, so replies from the request senders reach whoever
     * owns this handler.
     */
    private Handler handler;
    private LoadingDialog loadingDialog;
    private ApplicationController controller;

    private LinearLayout unboundLayout, boundLayout;
    private TextView codeText;

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.controller = ApplicationController.getInstance();
    }

    /**
     * 加载框
     */
    private void showLoading(boolean isShow) {
        // Showing creates a new dialog each time and keeps only the latest reference. Hiding
        // dismisses it only if it is still showing and then clears the field, so hiding twice does
        // nothing the second time.
        if (isShow) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases what the controller holds under this tag and dismisses the loading dialog
        // before the fragment goes away.
        controller.releaseObject(tag);
        showLoading(false);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_green_loans_bind, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unboundLayout = (LinearLayout) view.findViewById(R.id.lay_unbound);
        boundLayout = (LinearLayout) view.findViewById(R.id.lay_bound);
        view.findViewById(R.id.btn_copy_code).setOnClickListener(this);
        view.findViewById(R.id.btn_binding).setOnClickListener(this);

        TextView codeText_1 = (TextView) view.findViewById(R.id.code_text_1);
        TextView codeText_2 = (TextView) view.findViewById(R.id.code_text_2);
        TextView codeText_3 = (TextView) view.findViewById(R.id.code_text_3);
        codeText = (TextView) view.findViewById(R.id.code_text);

        // 绑定验证码
        codeText.setText(loanBean.getmIDBeen().getCodeKey());
        // Each instruction string gets red colour and a 25 dp size on a fixed character range:
        // 0–2, 2–8 and 8–16. The resource strings must be at least 2, 8 and 16 characters long, or
        // setSpan throws IndexOutOfBoundsException.
        String string_1 = getString(R.string.login_code_1);
        String string_2 = getString(R.string.login_code_2);
        String string_3 = getString(R.string.login_code_3);
        SpannableStringBuilder ssb_1 = new SpannableStringBuilder(string_1);
        SpannableStringBuilder ssb_2 = new SpannableStringBuilder(string_2);
        SpannableStringBuilder ssb_3 = new SpannableStringBuilder(string_3);
        ForegroundColorSpan span_1 = new ForegroundColorSpan(Color.RED);
        ssb_1.setSpan(span_1, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb_1.setSpan(new AbsoluteSizeSpan(AppUtil.Dp2Px(controller, 25)), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        codeText_1.setText(ssb_1);
        ForegroundColorSpan span_2 = new ForegroundColorSpan(Color.RED);
        ssb_2.setSpan(span_2, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb_2.setSpan(new AbsoluteSizeSpan(AppUtil.Dp2Px(controller, 25)), 2, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        codeText_2.setText(ssb_2);
        ForegroundColorSpan span_3 = new ForegroundColorSpan(Color.RED);
        ssb_3.setSpan(span_3, 8, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb_3.setSpan(new AbsoluteSizeSpan(AppUtil.Dp2Px(controller, 25)), 8, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        codeText_3.setText(ssb_3);

        // The bind request goes out automatically once the views are ready; btn_binding only
        // repeats it.
        requestBind();
    }

    /**
     * 发送用户验证码
     */
    private void sendBindCode() {
        // The code is inserted at character index 11 of the login_bind_code template, so the
        // template needs at least 11 characters. For example, a 20-character template with code
        // "ABCD" becomes characters 0–10, then "ABCD", then the remaining 9.
        StringBuilder sBuilder = new StringBuilder(getString(R.string.login_bind_code));
        sBuilder.insert(11,loanBean.getmIDBeen().getCodeKey());
        // The SMS goes to the mobile number stored in the bean, which
        // GreenCustInfoFragment.bindViews fills in. Its reply arrives on the same handler.
        new LoanRequestSender(handler, controller, tag).sendSmsMessage(loanBean.getmMobile(), sBuilder.toString());
    }

    /**
     * 发出绑定请求
     */
    private void requestBind() {
        // Releases anything held under the tag before a new submission. The loading dialog stays
        // up until handleMessage hides it.
        controller.releaseObject(tag);
        showLoading(true);
        new LoanRequestSender(handler, controller, tag).submitLoansInfo(loanBean, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copy_code:
                // 将验证码复制到剪贴板
                ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever codeText currently shows, which onViewCreated set to the code
                // key; "Simple test" is only the clip label.
                ClipData clipData = ClipData.newPlainText("Simple test", codeText.getText().toString());
                manager.setPrimaryClip(clipData);
                ToastUtils.showLongText(controller, "复制成功");
                break;
            case R.id.btn_binding:
                requestBind();
                break;
        }
    }

    /**
     * The loading dialog is hidden for every message. what 0 acts only when arg1 is 1; what 1
     * swaps the layouts and shows msg.obj, which must be a String or the cast throws. Any other
     * what value only hides the loading dialog.
     */
    public void handleMessage(Message msg) {
        showLoading(false);
        switch (msg.what) {
            // 请求成功
            case 0:
                if (msg.arg1 == 1) {
                    unboundLayout.setVisibility(View.VISIBLE);
                    boundLayout.setVisibility(View.GONE);

                    sendBindCode();
                }
                break;
            // 请求失败
            case 1:
                unboundLayout.setVisibility(View.GONE);
                boundLayout.setVisibility(View.VISIBLE);

                if (msg.obj != null)
                    ToastUtils.showLongText(controller, (String) msg.obj);
                else
                    ToastUtils.showLongText(controller, getString(R.string.networkerror));
                break;
        }

    }

    /**
     * 初始化页面
     */
    public void init(GreenLoanBeen loanBean, Handler handler) {
        // Stores the references only; it must run before onViewCreated, which dereferences
        // loanBean.
        this.handler = handler;
        this.loanBean = loanBean;
    }

}
