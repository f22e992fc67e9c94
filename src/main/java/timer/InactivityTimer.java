/*
 * Schedules finishing the given activity after a quiet period and restarts the countdown each time
 * onActivity is called. The constructor starts the first countdown, and after shutdown no new one
 * is posted.
 */
package timer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面无操作计时：5 分钟内没有 onActivity() 调用时关闭界面，避免摄像头一直开着耗电。
 * The timer runs on the main thread; shutdown() stops it for good.
 */
public final class InactivityTimer {

    /**
     * 5 x 60 x 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean shutdown;

    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * 有操作（如扫码成功）时重新开始计时
     */
    public void onActivity() {
        // Removing first keeps at most one task pending, so repeated calls only push the deadline
        // back.
        handler.removeCallbacks(finishTask);
        if (!shutdown) {
            handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }
    }

    public void shutdown() {
        shutdown = true;
        handler.removeCallbacks(finishTask);
    }
}
