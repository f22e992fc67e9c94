/*
 * Presenter between a StatusListener view and RoadPlanQuery. submit shows the view's loading state
 * and starts the road plan query. Results return to onResultMessage, which adds hint and button
 * text to failed result maps before passing every message to the view's onReply. The view is held
 * through a WeakReference, so the presenter does not keep it alive. release drops both the view
 * and the model.
 */
package app.hint;

import android.os.Message;

import app.apply.RoadPlanQuery;
import app.callback.FiveArgListener;
import app.callback.ResultMessageListener;
import app.callback.StatusListener;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ResultPresenter implements ResultMessageListener {
    private FiveArgListener model;
    /**
     * Each view call checks get() first, so once the view has been collected, loading calls and
     * results are silently dropped.
     */
    private WeakReference<StatusListener> viewRef;

    public ResultPresenter(StatusListener view) {
        viewRef = new WeakReference<>(view);
        model = new RoadPlanQuery(this);
    }

    /**
     * Edits the result map in place by writing "hintStr" and "btnStr". F3, F10, F23 and F24 also
     * get the retry button text. A code not listed gets an empty hint and a null btnStr. A null or
     * empty retMsg leaves the map untouched.
     */
    private void fillHint(Map<String, String> result) {
        String retMsg = result.get("retMsg");
        ApplicationController controller = ApplicationController.getInstance();
        String hintStr = "";
        boolean isHasButton = false;
        if (!StringUtils.isEmpty(retMsg)) {
            if (retMsg.equals("F1")) {
                hintStr = controller.getString(R.string.F1_msg_hint);
            } else if (retMsg.equals("F2")) {
                hintStr = controller.getString(R.string.F2_msg_hint);
            } else if (retMsg.equals("F3")) {
                hintStr = controller.getString(R.string.F3_msg_hint);
                isHasButton = true;
            } else if (retMsg.equals("F4")) {
                hintStr = controller.getString(R.string.F4_msg_hint);
            } else if (retMsg.equals("F5")) {
                hintStr = controller.getString(R.string.F5_msg_hint);
            } else if (retMsg.equals("F6")) {
                hintStr = controller.getString(R.string.F6_msg_hint);
            } else if (retMsg.equals("F7")) {
                hintStr = controller.getString(R.string.F7_msg_hint);
            } else if (retMsg.equals("F8")) {
                hintStr = controller.getString(R.string.F8_msg_hint);
            } else if (retMsg.equals("F10")) {
                hintStr = controller.getString(R.string.F10_msg_hint);
                isHasButton = true;
            } else if (retMsg.equals("F11")) {
                hintStr = controller.getString(R.string.F11_msg_hint);
            } else if (retMsg.equals("F17")) {
                hintStr = controller.getString(R.string.F17_msg_hint);
            } else if (retMsg.equals("F18")) {
                hintStr = controller.getString(R.string.F18_msg_hint);
            } else if (retMsg.equals("F19")) {
                hintStr = controller.getString(R.string.F19_msg_hint);
            } else if (retMsg.equals("F20")) {
                hintStr = controller.getString(R.string.F20_msg_hint);
            } else if (retMsg.equals("F23")) {
                hintStr = controller.getString(R.string.F23_msg_hint);
                isHasButton = true;
            } else if (retMsg.equals("F24")) {
                hintStr = controller.getString(R.string.F24_msg_hint);
                isHasButton = true;
            }
            String btnStr = null;
            if (isHasButton) {
                btnStr = controller.getString(R.string.hint_btn_to_reflect_again);
            } else {
                btnStr = null;
            }

            result.put("btnStr", btnStr);
            result.put("hintStr", hintStr);

        }
    }

    @Override
    public void onResultMessage(Message result) {
        if (viewRef.get() != null) {
            // Only what == 0 carries a result map in obj. Other what values reach the view
            // unchanged.
            if (result.what == 0) {
                Map<String, String> properties = (Map<String, String>) result.obj;
                // Hints are added only when retCode is not "0". For example, retCode "1" with
                // retMsg "F10" gets the F10 hint and the retry button text. The message reaches
                // onReply in every branch.
                if (properties != null && !properties.get("retCode").equals("0")) {
                    fillHint(properties);
                    viewRef.get().onReply(result);
                } else {
                    viewRef.get().onReply(result);
                }
            } else {
                viewRef.get().onReply(result);
            }

        }
    }

    public void submit(String address, String roadInfo, String unused, int requestCode, String requestTag) {
        if (viewRef.get() != null) {
            viewRef.get().showLoading(true);
        }
        // The query starts even if the view is already gone, and its result is then dropped in
        // onResultMessage.
        model.queryRoadPlan(address, roadInfo, unused, requestCode, requestTag);


    }

    /**
     * The null check makes a second release harmless. submit and onResultMessage must not be
     * called afterwards, because both use fields this method sets to null.
     */
    public void release() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
            model = null;
        }
    }

}
