/*
 * Asks the server for face-detection parameters for an order number and reports the outcome
 * through a RealNameFetcher.Callback on the main thread. request() stores the order number and
 * hands a main-looper Handler to FaceDetectRequests. The reply's what field selects the path: what
 * 0 is success, and anything else is failure.
 */
package certification;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.account.FaceDetectRequests;

/**
 * 身份认证的第二步：用订单号向服务器取刷脸认证的参数。
 * 结果在主线程回调 Callback：成功为 (true, null, 服务器返回的 orderNo)，失败为 (false, 错误文字, 传入的 orderNo)。
 */
public class AuthRequester {
    private Activity activity;
    private String requestTag;
    private RealNameFetcher.Callback callback;
    private String orderNo;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                callback.onResult(true, null, msg.getData().getString("orderNo"));
            } else {
                // Failure reports the field orderNo, which holds the value from the latest
                // request() call, so overlapping requests all report the newer number.
                callback.onResult(false, (String) msg.obj, orderNo);
            }
        }
    };

    public AuthRequester(Activity activity, String requestTag, RealNameFetcher.Callback callback) {
        this.activity = activity;
        this.requestTag = requestTag;
        this.callback = callback;
    }

    public void request(String orderNo) {
        this.orderNo = orderNo;
        new FaceDetectRequests(activity, handler).queryFaceParams(orderNo, requestTag, 0);
    }
}
