/*
 * Holds one OkHttpClient, built once in a static initializer and shared by every method here.
 * Async calls go through BizResponseCallback. downloadImage saves into the app's pictures
 * directory and reports on the main thread, and downloadToFile is a blocking download to a given
 * file. Each request carries its tag, which cancelRequests matches with equals against queued and
 * running calls.
 */
package app.http;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManager {

    private static OkHttpClient client;
    static {
        // getExternalCacheDir() must return non-null when this class first loads, since the cache
        // is built from it.
        File cacheDir = ApplicationController.getInstance().getExternalCacheDir();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 60-second time settings
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        // callTimeout limits the whole call, from DNS and connect through reading the response
        // body, to 60 s in total, even though each phase alone also allows 60 s.
        builder.callTimeout(60,TimeUnit.SECONDS);
        // 10 MB disk cache
        builder.cache(new Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024));
        // Interceptors run in the order added, so LoggingInterceptor sees the request after
        // ServerAddress.INTERCEPTOR. As application interceptors, each runs once per call, not
        // once per retry or redirect.
        builder.retryOnConnectionFailure(true)
                .addInterceptor(ServerAddress.INTERCEPTOR)
                .addInterceptor(new LoggingInterceptor())
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Delegates each hostname check to the platform default verifier.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .sslSocketFactory(SslUtils.createSslSocketFactory(), SslUtils.createDefaultTrustManager());
        client = builder.build();
    }

    // cancels the client's calls whose request tag equals the given tag
    public static void cancelRequests(Object tag) {
        if (tag == null) return;
        // Queued calls are cancelled before running ones. Each cancelled call reaches
        // BizResponseCallback.onFailure with an IOException, where a "Canceled" message is
        // reported as a cancelled request.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }


    /**
     * Returns the call so it can be cancelled directly; RequestDispatcher ignores it and relies on
     * tags.
     */
    public static Call enqueue(Request request, CallbackHolder callbackHolder) {
        Call call = client.newCall(request);
        call.enqueue(new BizResponseCallback(callbackHolder));
        return call;
    }

    /**
     * Differs from enqueue only in the log line; the HTTP method comes from the request itself.
     */
    public static Call enqueuePost(Request request, CallbackHolder callbackHolder) {
        LogUtils.e("TAG", "POST请求");
        Call call = client.newCall(request);
        call.enqueue(new BizResponseCallback(callbackHolder));
        return call;
    }
    public static Call downloadImage(Request request, String fileName, FileCallback callback) {
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("TAG", "下载图片失败=" + e.getMessage());
                // Both outcomes are posted to the main looper, so FileCallback always runs on the
                // UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e.getMessage());
                    }
                });
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                LogUtils.e("TAG", "下载图片成功=" + response);
                try {
                    // Non-2xx or body-less responses throw inside the try and reach the same
                    // failure path; for example, a 404 reports "HTTP 404".
                    if (!response.isSuccessful() || response.body() == null) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    InputStream is = response.body().byteStream();
                    String savePath = ApplicationController.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                            + File.separator + "/sgcc/";
                    File file2 = new File(savePath);
                    // The mkdirs result is not checked; if it fails, the FileOutputStream below
                    // throws and the catch reports it.
                    if (!file2.exists())
                        file2.mkdirs();
                    // An existing file with the same fileName is overwritten, because
                    // FileOutputStream truncates it.
                    final File file = new File(savePath, fileName);
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buf = new byte[2048];
                    int len = 0;
                    // Copies in 2 KB chunks until read returns -1 at the end of the stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e.getMessage());
                        }
                    });
                }
            }
        });
        return call;
    }

    /**
     * Runs synchronously on the calling thread, so it must be called off the main thread, where
     * Android rejects network I/O. Throws IOException for a non-2xx or body-less response.
     */
    public static File downloadToFile(Request request, File targetFile) throws IOException {
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("HTTP " + response.code());
        }
        File parent = targetFile.getParentFile();
        // A bare file name has no parent and skips this; the mkdirs result is not checked.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        java.io.InputStream is = response.body().byteStream();
        java.io.FileOutputStream fos = new java.io.FileOutputStream(targetFile);
        // The finally block closes the file, the body stream and the response whether the copy
        // succeeds or throws. A partly written file is left behind on failure.
        try {
            byte[] buf = new byte[2048];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return targetFile;
        } finally {
            fos.close();
            is.close();
            response.close();
        }
    }
}
