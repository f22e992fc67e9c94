/*
 * Starts a certification by requesting OCR signing parameters from the server and relays the reply
 * to a Callback on the main thread. fetch() hands a main-looper Handler to FaceDetectRequests. A
 * reply with what 0 carries the new order number in its data bundle, and any other reply carries
 * an error text in obj.
 */
package certification;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.account.FaceDetectRequests;

/**
 * 身份认证的第一步：向服务器取身份证识别（OCR）的签名参数，得到本次认证的订单号。
 * 结果在主线程回调 Callback：成功为 (true, null, orderNo)，失败为 (false, 错误文字, null)。
 */
public class RealNameFetcher {

    public interface Callback {
        void onResult(boolean certified, String msg, String orderNo);
    }

    private Activity activity;
    private String requestTag;
    private Callback callback;

    /**
     * Built on the main looper, so callback runs on the UI thread whichever thread
     * FaceDetectRequests replies from.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                callback.onResult(true, null, msg.getData().getString("orderNo"));
            } else {
                callback.onResult(false, (String) msg.obj, null);
            }
        }
    };

    public RealNameFetcher(Activity activity, String requestTag, Callback callback) {
        this.activity = activity;
        this.requestTag = requestTag;
        this.callback = callback;
    }

    public void fetch() {
        // queryOcrSignParams 的第一个参数只用作请求的 tag
        new FaceDetectRequests(activity, handler).queryOcrSignParams(requestTag, 0);
    }
}
