package app.http;

import cn.gallemex.mcs.android.utils.HttpRequestLog;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import g2.f_2;
import t1.b0_2;
import t1.c0_2;
import t1.d0_2;
import t1.t_2;
import t1.x_2;
import t1.y_2;
import t1.z_2;

/**
 * Logs each request before it is sent and each response with its status and elapsed time. Plain
 * bodies are read for logging and rebuilt before sending.
 */
public class LoggingInterceptor implements x_2 {
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    @Override
    public d0_2 intercept(x_2.a_2 chain) throws IOException {
        b0_2 request = chain.request();
        String method = request.h();
        String url = request.l().toString();
        Object tag = request.j();
        long startTime = System.currentTimeMillis();

        String bodyText = bodyToString(request);
        HttpRequestLog.request(method, url, tag, bodyText);
        // This must follow bodyToString. The text just logged is what gets sent, and an empty text
        // keeps the original body.
        b0_2 requestForCall = withBody(request, bodyText);

        d0_2 response;
        try {
            response = chain.a(requestForCall);
        } catch (IOException e) {
            HttpRequestLog.failure(method, url, e.getMessage());
            // Rethrown unchanged so the call's onFailure still receives the original exception.
            throw e;
        }

        String responseBody = "";
        if (response.b() != null) {
            // reads at most 1 MB of the body without consuming it
            responseBody = response.v(1024 * 1024).n();
        }
        // The elapsed time spans the whole downstream chain plus the body peek above.
        long costMs = System.currentTimeMillis() - startTime;
        HttpRequestLog.response(method, url, response.g(), costMs, responseBody);
        return response;
    }

    private String bodyToString(b0_2 request) throws IOException {
        c0_2 body = request.a();
        if (body == null) {
            return "";
        }
        // Form and multipart bodies are summarised, never read, so only other bodies go through
        // readBody and need rebuilding.
        if (body instanceof t_2) {
            return formatFormBody((t_2) body);
        }
        if (body instanceof z_2) {
            return formatMultipartBody((z_2) body);
        }
        return readBody(body);
    }

    // replaces a plain body, which was consumed for logging, with one built from its text
    private b0_2 withBody(b0_2 request, String bodyText) {
        c0_2 body = request.a();
        if (body == null) {
            return request;
        }
        if (body instanceof t_2 || body instanceof z_2) {
            return request;
        }
        if (StringUtils.isEmpty(bodyText)) {
            return request;
        }
        y_2 contentType = body.contentType();
        c0_2 newBody = c0_2.Companion.b(bodyText, contentType);
        return request.i()
                .g(request.h(), newBody)
                .b();
    }

    private String readBody(c0_2 body) throws IOException {
        f_2 buffer = new f_2();
        body.writeTo(buffer);
        Charset charset = UTF8_CHARSET;
        y_2 mediaType = body.contentType();
        if (mediaType != null) {
            // The charset comes from the content type, else UTF-8. For example,
            // "application/json;charset=utf-8" gives UTF-8.
            Charset typedCharset = mediaType.c(charset);
            if (typedCharset != null) {
                charset = typedCharset;
            }
        }
        return buffer.readString(charset);
    }

    private String formatFormBody(t_2 body) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < body.c(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // Two fields produce, for example, {a=1, b=2}.
            sb.append(body.a(i)).append("=").append(body.b(i));
        }
        sb.append("}");
        return sb.toString();
    }

    private String formatMultipartBody(z_2 body) {
        List<String> items = new ArrayList<>();
        for (z_2.c_2 part : body.b()) {
            // A part without headers gives "", which extractPartName turns into "part".
            String disposition = part.b() != null ? part.b().a("Content-Disposition") : "";
            // Only names and a [file] or [field] marker are logged, never part contents.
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
        int start = contentDisposition.indexOf("name=\"");
        if (start >= 0) {
            // Skips the 6 characters of name=". For example, form-data; name="avatar" gives
            // avatar.
            start += 6;
            int end = contentDisposition.indexOf('"', start);
            // An empty name="" fails this test and falls back to "part".
            if (end > start) {
                return contentDisposition.substring(start, end);
            }
        }
        return "part";
    }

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
