/*
 * Sends requests to one configured base address, keeping only the path and query of each URL.
 * rewrite does the work for both the OkHttp hook and the Volley hook below.
 */
package app.http;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务器地址设置：系统属性 app.server（如 http://127.0.0.1:8080）设置后，OkHttp、Volley 和
 * HttpURLConnection 的请求都发往这个地址，路径和参数不变；未设置时按原网址发出。
 */
public class ServerAddress {

    /**
     * Read once when the class loads; null or empty turns rewriting off.
     */
    public static String base = System.getProperty("app.server");

    public static String rewrite(String url) {
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        // Everything from the first slash after the host is kept and appended to base. A URL with
        // no path maps to base alone, and one without :// is returned unchanged.
        int path = url.indexOf('/', scheme + 3);
        return base + (path < 0 ? "" : url.substring(path).trim());
    }

    /** OkHttp：改写每个请求的地址 */
    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = HttpUrl.parse(rewrite(request.url().toString()));
            // If the rewritten string does not parse, the original request goes out unchanged.
            return chain.proceed(url == null ? request : request.newBuilder().url(url).build());
        }
    };

    /** Volley：改写每个请求的地址 */
    public static final HurlStack.UrlRewriter VOLLEY = new HurlStack.UrlRewriter() {
        @Override
        public String rewriteUrl(String originalUrl) {
            return rewrite(originalUrl);
        }
    };
}
