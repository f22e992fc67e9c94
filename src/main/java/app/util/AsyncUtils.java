/*
 * Runs work on one shared background thread and delivers results on the main thread. Because the
 * executor has a single thread, tasks run one at a time in submission order. executeAsync calls
 * the Callable on that thread and posts its value to the main Looper. If the Callable throws, the
 * exception is printed and the callback receives null.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.webank.normal.tools.WLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncUtils {

    private static final String TAG = "o0.g";

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable){
        // Submits without a result callback. An exception thrown by the runnable is kept in the
        // Future returned by submit, and that Future is discarded here.
        executor.submit(runnable);
    }

    public static <T>  void executeAsync(final Callable<T> callable, final ResultCallback<T> callback) {
        if (executor.isShutdown()) {
            WLogger.w(TAG, "already shutDown!");
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                T t = null;
                try {
                    t = callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The value is copied into a final local so that the anonymous Runnable below can
                // capture it.
                final T finalT = t;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // Exceptions from the callback are printed and swallowed, so they do
                            // not propagate out of the main-thread message loop.
                            try {
                                callback.onResult(finalT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    public interface ResultCallback<T> {
        void onResult(final T t);
    }
}
