package app.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a 倒计时 in a given number of milliseconds, notifying client
 * of timer events through callbacks methods.
 * 总时间和间隔时间可数
 */
public abstract class TickTimer {
    /**
     *
     * @param millisInFuture
     *            The number of milliseconds in the future from the call
     *            to {@link #start()} until the countdown is done and {@link #onFinish()}
     *            is called.
     * @param countDownInterval
     *            The interval along the way to receive
     *            {@link #onTick(long)} callbacks.
     */
    public TickTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }
    //总时间
    private final long millisInFuture;
    //间隔
    private final long countDownInterval;


    private boolean cancelled = false;

    private long stopTimeInFuture;

    /**
     * 终止timer
     */
    public synchronized final void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }

    /**
     * 启动timer
     * @return The CountDown instance to enable chaining
     */
    public synchronized final TickTimer start() {
        cancelled = false;
        // A zero or negative duration calls onFinish at once, with no onTick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime ignores wall-clock changes, so resetting the clock does not move the
        // end.
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    /**
     * 每间隔运行
     * @param millisUntilFinished 还剩下多少毫秒
     */
    abstract public void onTick(long millisUntilFinished);


	/**
     * 结束
     */
    abstract public void onFinish();

    private static final int MSG = 1;

    /**
     * Callbacks run on the Looper of the thread that constructs the timer, and that thread must
     * have one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (TickTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // With under one interval left, wait out the rest without a tick, so each
                    // onTick reports at least one interval.
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    // Skips missed ticks when onTick overruns, e.g. interval 1000 and a tick that
                    // took 2300 ms: -1300 becomes 700. A non-positive interval can loop forever
                    // here.
                    while (delay < 0) {
                        delay += countDownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

}
