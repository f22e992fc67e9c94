/*
 * Turns each connectivity broadcast into one boolean for the listener by reading the current
 * active network, not anything carried in the intent.
 */
package cn.gallemex.mcs.android.sms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION; tells the listener whether a network
 * is connected each time connectivity changes (and once right after registering, since the
 * broadcast is sticky).
 */
public class NetReceiver extends BroadcastReceiver {

    private NetStateListener listener;

    public NetReceiver(NetStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, or a null intent, are ignored, so the listener is never called for them.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean connected = false;
        // Without a ConnectivityManager the result stays false, so the listener hears
        // disconnected.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network, or one that exists but is not yet connected, both count as
            // disconnected.
            connected = info != null && info.isConnected();
        }
        if (listener != null) {
            listener.onNetStateChanged(connected);
        }
    }

    public interface NetStateListener {
        void onNetStateChanged(boolean connected);
    }
}
