/*
 * An OkHttp application interceptor that logs each request through HttpRequestLog, then the
 * response or failure with the elapsed time. Form and multipart bodies are summarised from their
 * fields. Other bodies are written out in full to text, and the request is rebuilt with a new body
 * made from that text before it proceeds. The response body is peeked rather than read, so it
 * reaches the caller's callback unconsumed. It is added after ServerAddress.INTERCEPTOR, so it
 * sees the request as that interceptor passes it on.
 */
package app.http;

import cn.gallemex.mcs.android.utils.HttpRequestLog;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class LoggingInterceptor implements Interceptor {
    /**
     * Charset used when the body's content type declares none.
     */
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        String url = request.url().toString();
        Object tag = request.tag();
        // Timing starts before the body is read and logged, so costMs covers that work and the
        // peek below as well as the network round trip.
        long startTime = System.currentTimeMillis();

        String bodyText = bodyToString(request);
        HttpRequestLog.request(method, url, tag, bodyText);
        // proceed gets requestForCall, so the network sees a body rebuilt from the logged text
        // rather than the one already written out once for logging.
        Request requestForCall = withBody(request, bodyText);

        Response response;
        try {
            response = chain.proceed(requestForCall);
        } catch (IOException e) {
            HttpRequestLog.failure(method, url, e.getMessage());
            throw e;
        }

        String responseBody = "";
        if (response.body() != null) {
            // reads at most 1 MB of the body without consuming it
            responseBody = response.peekBody(1024 * 1024).string();
        }
        long costMs = System.currentTimeMillis() - startTime;
        HttpRequestLog.response(method, url, response.code(), costMs, responseBody);
        return response;
    }

    /**
     * FormBody and MultipartBody are checked before the generic path, which would log them in
     * their encoded wire form.
     */
    private String bodyToString(Request request) throws IOException {
        RequestBody body = request.body();
        if (body == null) {
            return "";
        }
        if (body instanceof FormBody) {
            return formatFormBody((FormBody) body);
        }
        if (body instanceof MultipartBody) {
            return formatMultipartBody((MultipartBody) body);
        }
        return readBody(body);
    }

    // replaces a plain body, which was consumed for logging, with one built from its text
    private Request withBody(Request request, String bodyText) {
        RequestBody body = request.body();
        if (body == null) {
            return request;
        }
        // bodyToString did not write these bodies out, so the original body is kept.
        if (body instanceof FormBody || body instanceof MultipartBody) {
            return request;
        }
        // Empty text is not rebuilt, so an empty plain body goes through as the original object.
        if (StringUtils.isEmpty(bodyText)) {
            return request;
        }
        MediaType contentType = body.contentType();
        // The new body keeps the original content type and is encoded with its charset, or UTF-8
        // when none is declared.
        RequestBody newBody = RequestBody.create(bodyText, contentType);
        return request.newBuilder()
                .method(request.method(), newBody)
                .build();
    }

    /**
     * Writes the whole body into an in-memory buffer and decodes it, so a large plain body is held
     * in memory once for logging.
     */
    private String readBody(RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // UTF-8 applies unless the content type declares another charset.
        Charset charset = UTF8_CHARSET;
        MediaType mediaType = body.contentType();
        if (mediaType != null) {
            Charset typedCharset = mediaType.charset(charset);
            if (typedCharset != null) {
                charset = typedCharset;
            }
        }
        return buffer.readString(charset);
    }

    /**
     * name(i) and value(i) return decoded text. For example, fields a=1 and b=2 log as "{a=1,
     * b=2}".
     */
    private String formatFormBody(FormBody body) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < body.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(body.name(i)).append("=").append(body.value(i));
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Only each part's name and whether it has a filename are logged, never its content. For
     * example, a text field "id" and a file part "img" give "multipart{id=[field], img=[file]}".
     */
    private String formatMultipartBody(MultipartBody body) {
        List<String> items = new ArrayList<>();
        for (MultipartBody.Part part : body.parts()) {
            // A part without headers gives an empty disposition and a missing header gives null;
            // both make extractPartName return "part".
            String disposition = part.headers() != null ? part.headers().get("Content-Disposition") : "";
            if (disposition != null && disposition.contains("filename=")) {
                items.add(extractPartName(disposition) + "=[file]");
            } else {
                items.add(extractPartName(disposition) + "=[field]");
            }
        }
        return "multipart{" + joinList(items) + "}";
    }

    private String extractPartName(String contentDisposition) {
        if (StringUtils.isEmpty(contentDisposition)) {
            return "part";
        }
        // Takes the text between name=" and the next quote. For form-data; name="img" the start
        // index moves past the 6 characters of name=" and "img" is returned.
        int start = contentDisposition.indexOf("name=\"");
        if (start >= 0) {
            start += 6;
            int end = contentDisposition.indexOf('"', start);
            // end > start rejects an empty name such as name="", which falls back to "part".
            if (end > start) {
                return contentDisposition.substring(start, end);
            }
        }
        return "part";
    }

    /**
     * A null or empty list gives "", so a multipart body with no parts logs as "multipart{}".
     */
    private String joinList(List<String> values) {
        if (values == null || values.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(values.get(i));
        }
        return sb.toString();
    }
}
