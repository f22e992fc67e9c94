/*
 * Bundles a ResultCallback and a response class so they pass as one argument to
 * BizResponseCallback.
 */
package app.http;

public class CallbackHolder {
    // 请求回调
    public ResultCallback resultCallback;
    // 通用响应的类型
    public Class<?> responseClass;

    public CallbackHolder(ResultCallback resultCallback,Class<?> responseClass){
        this.resultCallback = resultCallback;
        this.responseClass = responseClass;
    }
}
