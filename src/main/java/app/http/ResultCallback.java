/*
 * Called by BizResponseCallback on OkHttp's callback thread, not the main thread.
 */
package app.http;

import cn.gallemex.mcs.android.myokhttp3.OkHttpException;

/**
 * 请求监听接口，根据实际请求情况实现该接口的两个方法即可
 */
public interface ResultCallback {
    void onSuccess(Object responseObj);
    void onFailure(OkHttpException exception);
}
