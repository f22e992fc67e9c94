/*
 * Receiver that passes every intent it gets to the IntentListener given at construction and
 * ignores the context.
 */
package cn.gallemex.mcs.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.callback.IntentListener;

public class MyBroadcastReceiver extends BroadcastReceiver {
    private IntentListener callback;
    /**
     * The callback is used unchecked on each receive, so it must not be null.
     */
    public MyBroadcastReceiver(IntentListener callback) {
        this.callback = callback;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onIntent(intent);
    }
}
