package app.callback;

import android.os.Message;

/**
 * Two Message hooks, a raw response hook, and teardown.
 */
public interface MessageHandlerListener {
    void onFirstMessage(Message msg);
    void onSecondMessage(Message message);
    void onData(String url, String statusCode, int wcStatus, String data);
    void onDestroy();
}
