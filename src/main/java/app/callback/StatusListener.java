package app.callback;

import android.os.Message;

/**
 * A view that shows or hides loading, and takes replies and failures as Messages.
 */
public interface StatusListener {
    void showLoading(boolean show);
    void onReply(Message message);
    void onFailure(Message message);
}
