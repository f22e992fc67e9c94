package app.http;

import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import t1.b0_2;
import t1.c0_2;
import t1.y_2;

/**
 * Every builder sets the tag so cancelRequests can find the call. All but buildRawJsonPostRequest
 * add a "token" header from Constant.user.
 */
public class RequestFactory {

    public static b0_2 buildEmptyJsonRequest(String url, String tag) {
        y_2 JSON =  y_2.g.b("application/json;charset=utf-8");
        // A fixed "{}" body is sent, and the caller supplies no content.
        String json = "{}";
        c0_2 requestBody = c0_2.Companion.b(json, JSON);
        String token = Constant.user!=null ? Constant.user.getToken() : "";
        // getToken may return null, so it becomes "" before going into the header.
        if (token == null) token = "";
        b0_2 request = new b0_2.a_2().l(url).k(tag).a("token", token).h(requestBody).b();
        LogUtils.i(request.toString());
        return request;
    }

    public static b0_2 buildGetRequest(String url, FormParams params, String tag) {
        // Keys and values are appended without URL encoding. For example, url "u" with {a=1, b=2}
        // gives "u?a=1&b=2", and no params gives "u".
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.values.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
        }
        String token = Constant.user != null ? Constant.user.getToken() : "";
        // drops the trailing "&" or "?"
        b0_2 request = new b0_2.a_2().l(sb.substring(0, sb.length() - 1))
                .k(tag).a("token", token).d().b();
        LogUtils.i(request.toString());
        return request;
    }

    public static b0_2 buildRawJsonPostRequest(String url, String json, String tag) {
        y_2 JSON =  y_2.g.b("application/json;charset=utf-8");
        // A null json throws NullPointerException here. This request carries no token header.
        c0_2 requestBody = c0_2.Companion.b(json.toString(), JSON);
        return new b0_2.a_2().l(url)
                .k(tag).h(requestBody).b();
    }

    public static b0_2 buildJsonPostRequest(String url, FormParams params, String tag) {
        JSONObject root = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.values.entrySet()) {
                try {
                    // Values are put as strings, so a number arrives quoted, as in {"n":"5"}.
                    root.put(entry.getKey(), entry.getValue());
                    LogUtils.i("json参数值：" + root.getString(entry.getKey()));
                } catch (JSONException e) {
                    // entries that cannot be added are skipped
                }
            }
        }
        LogUtils.i(root.toString());
        y_2 JSON =  y_2.g.b("application/json;charset=utf-8");
        c0_2 requestBody = c0_2.Companion.b(root.toString(), JSON);
        String token = Constant.user!=null ? Constant.user.getToken() : "";
        if (token == null) token = "";
        b0_2 requestBuilder = new b0_2.a_2().l(url)
                .k(tag).a("token", token).h(requestBody).b();
        LogUtils.i(requestBuilder.toString());
        return requestBuilder;
    }

    public static b0_2 buildTokenJsonPostRequest(String url, String json, String tag) {
        y_2 JSON =  y_2.g.b("application/json;charset=utf-8");
        c0_2 requestBody = c0_2.Companion.b(json.toString(), JSON);
        String token = Constant.user!=null ? Constant.user.getToken() : "";
        if (token == null) token = "";
        b0_2 request = new b0_2.a_2().l(url)
                .k(tag).a("token", token).h(requestBody).b();
        LogUtils.i(request.toString());
        return request;
    }
}
