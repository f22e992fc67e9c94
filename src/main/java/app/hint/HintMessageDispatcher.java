/*
 * Sits between AccountQuery and a Handler. validateAccount stores the account type as mode and
 * forwards the request to the query. Results come back through onValidationResult, where
 * filterMessage adds a localized hint and a pass flag before the message is sent on the handler.
 * Failures from onValidationFailed are passed on unchanged. The shared state is mode, which is
 * written by validateAccount and read by filterMessage.
 */
package app.hint;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.apply.AccountQuery;
import app.callback.MessageHandlerListener;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

/**
 * 提示阶段业务调度
 */
public class HintMessageDispatcher implements MessageHandlerListener {
    /**
     * Built with this dispatcher as listener and the same handler, so query results call back into
     * onValidationResult and onValidationFailed.
     */
    private AccountQuery presenter;
    private Handler handler;
    private String mode;
    private ApplicationController controller;

    public HintMessageDispatcher(Handler handler) {
        this.handler = handler;
        presenter = new AccountQuery(this, this.handler);
        controller = ApplicationController.getInstance();
    }

    /**
     * Treats message.obj as a result code String. A null or empty code returns the message with no
     * keys added. Otherwise the bundle gets "hintStr" and "isCheckedOK". For example, "F1" gives
     * the F1 hint with false, and "F3" gives the F3 hint with true.
     */
    private Message filterMessage(Message message) {
        String retMsg = (String) message.obj;

        if (!StringUtils.isEmpty(retMsg)) {
            LogUtils.i("kds", retMsg);
            // Message.getData() creates an empty Bundle if none is set, so the keys can always be
            // added and then stored back with setData.
            Bundle data = message.getData();
            boolean isCheckedOK = false;
            String hintStr = "";
            // "success" passes with an empty hint, which lets the receiver tell it apart from the
            // passing codes that still show text.
            if (retMsg.equals("success")) {
                hintStr = "";
                isCheckedOK = true;
            } else if (retMsg.equals("F1")) {
                hintStr = controller.getString(R.string.F1_msg_hint);
            } else if (retMsg.equals("F2")) {
                hintStr = controller.getString(R.string.F2_msg_hint);
            } else if (retMsg.equals("F3")) {
                hintStr = controller.getString(R.string.F3_msg_hint);
                isCheckedOK = true;
            } else if (retMsg.equals("F4")) {
                // mode is only set by validateAccount, so validateAccount must run before F4, F5 or F20 arrive, or
                // mode is null here. In mode "4" these two codes pass with no hint.
                if (mode.equals("4")) {
                    hintStr = "";
                    isCheckedOK = true;
                } else {
                    hintStr = controller.getString(R.string.F4_msg_hint);
                }
            } else if (retMsg.equals("F5")) {
                if (mode.equals("4")) {
                    hintStr = "";
                    isCheckedOK = true;
                } else {
                    hintStr = controller.getString(R.string.F5_msg_hint);
                }
            } else if (retMsg.equals("F6")) {
                hintStr = controller.getString(R.string.F6_msg_hint);
            } else if (retMsg.equals("F7")) {
                hintStr = controller.getString(R.string.F7_msg_hint);
            } else if (retMsg.equals("F8")) {
                hintStr = controller.getString(R.string.F8_msg_hint);
            } else if (retMsg.equals("F10")) {
                hintStr = controller.getString(R.string.F10_msg_hint);
                isCheckedOK = true;
            } else if (retMsg.equals("F11")) {
                hintStr = controller.getString(R.string.F11_msg_hint);
            } else if (retMsg.equals("F17")) {
                hintStr = controller.getString(R.string.F17_msg_hint);
            } else if (retMsg.equals("F18")) {
                hintStr = controller.getString(R.string.F18_msg_hint);
            } else if (retMsg.equals("F19")) {
                hintStr = controller.getString(R.string.F19_msg_hint);
            } else if (retMsg.equals("F20")) {
                // F20 always carries its hint, but it passes only in mode "4" or "7". For example,
                // mode "7" gives true with the F20 text, while mode "1" gives false with the same
                // text.
                if (mode.equals("4") || mode.equals("7")) {
                    isCheckedOK = true;
                } else {
                    isCheckedOK = false;
                }
                hintStr = controller.getString(R.string.F20_msg_hint);
            } else if (retMsg.equals("F23")) {
                hintStr = controller.getString(R.string.F23_msg_hint);
                isCheckedOK = true;
            } else if (retMsg.equals("F24")) {
                hintStr = controller.getString(R.string.F24_msg_hint);
                isCheckedOK = true;
            } else if (retMsg.equals("F71")) {
                hintStr = controller.getString(R.string.F71_msg_hint);
            } else if (retMsg.equals("F72")) {
                hintStr = controller.getString(R.string.F72_msg_hint);
            } else if (retMsg.equals("F73")) {
                hintStr = controller.getString(R.string.F73_msg_hint);
            } else if (retMsg.equals("F74")) {
                hintStr = controller.getString(R.string.F74_msg_hint);
            } else if (retMsg.equals("F75")) {
                // F75 shows the F23 hint text and passes, the same outcome as F23.
                hintStr = controller.getString(R.string.F23_msg_hint);
                isCheckedOK = true;
            } else if (retMsg.equals("F77")) {
                // F77 passes silently, with an empty hint like "success".
                hintStr = "";
                isCheckedOK = true;
            } else {
                // unknown codes pass without a hint
                isCheckedOK = true;
            }
            // These two keys are what the handler's receiver reads to decide whether to show a
            // hint and whether the check passed.
            data.putString("hintStr", hintStr);
            data.putBoolean("isCheckedOK", isCheckedOK);
            LogUtils.i("kds", hintStr);
            message.setData(data);

        }
        return message;
    }

    @Override
    public void onValidationResult(Message msg) {
        LogUtils.i("msg.what == " + msg.what);
        // The filtered message is delivered on the handler given to the constructor, so the
        // receiver runs on that handler's looper thread.
        handler.sendMessage(filterMessage(msg));
    }

    @Override
    public void validateAccount(String userCode, String accountType, int requestCode, String requestTag) {
        // The account type is kept as the mode that filterMessage compares against "4" and
        // "7".
        mode = accountType;
        presenter.validateAccount(userCode, accountType, requestCode, requestTag);

    }

    @Override
    public void onValidationFailed(Message msg) {
        // Failure messages skip filterMessage, so they carry no "hintStr" or "isCheckedOK" keys.
        handler.sendMessage(msg);
    }

    /**
     * This mode argument is not stored, so only validateAccount changes what filterMessage checks.
     */
    public void request(String account, String date, int dd, int fh, String mode) {
        // Forwards directly to queryAccountInfo. Its results come back through the same listener
        // methods as validation results.
        presenter.queryAccountInfo(account, date, dd, fh, mode);
    }

    @Override
    public void onDestroy() {
        // After this, validateAccount and request no longer work because presenter is null.
        presenter = null;
    }
}
