/*
 * Declares a callback that receives an Android Message as its result.
 */
package app.callback;

import android.os.Message;

public interface ResultMessageListener {
    void onResultMessage(Message msg);
}
