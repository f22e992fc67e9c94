/*
 * Declares a callback that receives an Android Message to process.
 */
package app.callback;

import android.os.Message;

public interface MessageListener {
    void onMessage(Message msg);
}
