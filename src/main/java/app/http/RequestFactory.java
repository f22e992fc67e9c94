/*
 * Builds OkHttp requests in four body shapes: a GET with a query string, a POST of the empty
 * object "{}", a POST of a caller's JSON string, and a POST of a JSON object made from FormParams.
 * Bodies use a JSON media type with UTF-8. Constant.currentUser is read each time a request is
 * built, so a change to it affects only requests built afterwards. A missing user or null token
 * becomes an empty header value.
 */
package app.http;

import android.net.Uri;

import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Every builder sets the tag so cancelRequests can find the call. All but buildRawJsonPostRequest
 * add a "token" header from Constant.currentUser.
 */
public class RequestFactory {

    public static Request buildEmptyJsonRequest(String url, String tag) {
        MediaType JSON =  MediaType.get("application/json;charset=utf-8");
        String json = "{}";
        RequestBody requestBody = RequestBody.create(json, JSON);
        String token = Constant.currentUser!=null ? Constant.currentUser.getToken() : "";
        if (token == null) token = "";
        Request request = new Request.Builder().url(url).tag(tag).addHeader("token", token).post(requestBody).build();
        LogUtils.i(request.toString());
        return request;
    }

    public static Request buildGetRequest(String url, FormParams params, String tag) {
        // Values are URL-encoded, keys are appended as they are. For example, url "u" with
        // {a=1, b=x&y} gives "u?a=1&b=x%26y", and no params gives "u".
        StringBuilder sb = new StringBuilder(url);
        // "?" is always appended so the trim of the last character below works whether or not
        // params were added.
        sb.append("?");
        if (params != null) {
            // The iteration order of params.values decides the order of the query parameters.
            for (Map.Entry<String, String> entry : params.values.entrySet()) {
                sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
            }
        }
        String token = Constant.currentUser != null ? Constant.currentUser.getToken() : "";
        if (token == null) token = "";
        // drops the trailing "&" or "?"
        Request request = new Request.Builder().url(sb.substring(0, sb.length() - 1))
                .tag(tag).addHeader("token", token).get().build();
        LogUtils.i(request.toString());
        return request;
    }

    public static Request buildRawJsonPostRequest(String url, String json, String tag) {
        MediaType JSON =  MediaType.get("application/json;charset=utf-8");
        // toString() on a String returns the same string, so a null json throws
        // NullPointerException here.
        RequestBody requestBody = RequestBody.create(json.toString(), JSON);
        return new Request.Builder().url(url)
                .tag(tag).post(requestBody).build();
    }

    public static Request buildJsonPostRequest(String url, FormParams params, String tag) {
        // Every value is put as a string, so numbers are sent quoted; for example, {n=5} becomes
        // {"n":"5"}. Null params give the body "{}".
        JSONObject root = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.values.entrySet()) {
                try {
                    // A null value makes put remove the key, so the getString after it throws and
                    // the entry is left out. A null key throws at put.
                    root.put(entry.getKey(), entry.getValue());
                    LogUtils.i("json参数值：" + root.getString(entry.getKey()));
                } catch (JSONException e) {
                    // entries that cannot be added are skipped
                }
            }
        }
        LogUtils.i(root.toString());
        MediaType JSON =  MediaType.get("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.create(root.toString(), JSON);
        String token = Constant.currentUser!=null ? Constant.currentUser.getToken() : "";
        if (token == null) token = "";
        Request requestBuilder = new Request.Builder().url(url)
                .tag(tag).addHeader("token", token).post(requestBody).build();
        LogUtils.i(requestBuilder.toString());
        return requestBuilder;
    }

    /**
     * Same body as buildRawJsonPostRequest, plus the token header.
     */
    public static Request buildTokenJsonPostRequest(String url, String json, String tag) {
        MediaType JSON =  MediaType.get("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.create(json.toString(), JSON);
        String token = Constant.currentUser!=null ? Constant.currentUser.getToken() : "";
        if (token == null) token = "";
        Request request = new Request.Builder().url(url)
                .tag(tag).addHeader("token", token).post(requestBody).build();
        LogUtils.i(request.toString());
        return request;
    }
}
