/*
 * Keeps the screen on and bright by acquiring a wake lock and schedules an automatic release after
 * timeoutMillis on the main looper; releaseWakeLock can release it earlier. The lock is stored in
 * a static field, so every instance shares it, and a later acquire replaces the reference to an
 * earlier lock.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import java.lang.ref.WeakReference;

public class WakeLockHolder {

    /**
     * Field initialisers run before the constructor body, so this value, in milliseconds, replaces
     * the 60-second default.
     */
    public WakeLockHolder(int timeoutMiles) {
        this.timeoutMillis = timeoutMiles;
    }

    /**
     * wakeLock默认锁定时长 60秒
     */

    private int timeoutMillis = 60*1000;

    public Handler handler = new Handler(Looper.getMainLooper());
    private static WakeLock wakeLock;
    private PowerManager powerManager;

    public void releaseWakeLock() {
        // The isHeld check avoids releasing a lock that is not held, which throws for a
        // reference-counted wake lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        if (powerManager != null) {
            powerManager = null;
        }
    }

    public void acquireWakeLock(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        // ON_AFTER_RELEASE resets the user-activity timer when the lock is released, so the screen
        // stays on a little longer afterwards.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "cameraFace");
        wakeLock.acquire();
        // The ReleaseTask captures the static wakeLock current at construction, so the timer
        // releases this particular lock even if a later acquire replaces the field.
        handler.postDelayed(new ReleaseTask(), timeoutMillis);
    }

    private static class ReleaseTask implements Runnable {

        /**
         * A weak reference keeps the pending task from holding the lock object alive. If it has
         * been cleared or already released, run does nothing.
         */
        WeakReference<WakeLock> wakeLockRef = new WeakReference<>(wakeLock);

        @Override
        public void run() {
            if (wakeLockRef.get() != null && wakeLockRef.get().isHeld()) {
                wakeLockRef.get().release();
            }
        }
    }
}
