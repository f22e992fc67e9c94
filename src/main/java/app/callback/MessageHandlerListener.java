package app.callback;

import android.os.Message;

/**
 * Gas account validation: the request, its result and failure hooks, and teardown.
 */
public interface MessageHandlerListener {
    void onValidationResult(Message msg);
    void onValidationFailed(Message message);
    void validateAccount(String userCode, String accountType, int requestCode, String requestTag);
    void onDestroy();
}
