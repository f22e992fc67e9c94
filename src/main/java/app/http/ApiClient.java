/*
 * Thin facade over RequestDispatcher. Each method picks one dispatcher entry point and one body
 * shape: a query string, a map sent as a JSON object, a raw JSON string, or the empty object "{}".
 * It passes a tag for later cancellation, and results come back through BizResponseCallback to the
 * caller's ResultCallback.
 */
package app.http;

import cn.gallemex.mcs.android.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Used only by get; the other methods take a tag parameter that shadows this field.
     */
    String tag = "tag";

    public void get(String url, ResultCallback callback) {
        RequestDispatcher.getRequest(url, null, tag, callback, null);
    }

    public void getWithParams(Map<String, String> params, String url, ResultCallback callback,String tag) {
        RequestDispatcher.getRequest(url, new FormParams(params), tag, callback, null);
    }

    public void postJsonParams(Map<String, String> params, String url, ResultCallback callback,String tag) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Puts are done in map iteration order; a JSONException stops the loop, but the partly
            // filled object is still sent.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                LogUtils.i(entry.getValue() + " = " + entry.getKey());
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestDispatcher.postRawRequest(url, jsonObject.toString().trim(), tag, callback, null);
    }

    /**
     * Sends a POST whose body is "{}" with the token header; it takes no body input.
     */
    public void postRawBody(String url,ResultCallback callback,String tag){
        RequestDispatcher.getJsonRequest(url,tag,callback,null);
    }

    /**
     * The map is sent as a JSON object body with the token header, not form-encoded.
     */
    public void postFormParams(Map<String, String> params,String url,ResultCallback callback,String tag) {
        RequestDispatcher.postParamsRequest(url, new FormParams(params), tag, callback, null);
    }

    /**
     * Sends the string unchanged as the JSON body, with the token header.
     */
    public void postJsonBody(String jsonParams, String url,ResultCallback callback,String tag){
        RequestDispatcher.postJsonRequest(url,jsonParams,tag,callback,null);
    }
}
