package app.callback;

import android.os.Message;

/**
 * One boolean toggle hook and two Message hooks.
 */
public interface StatusListener {
    void onToggle(boolean status);
    void onStatus(Message message);
    void onResult(Message message);
}
