/*
 * Declares a callback that receives an Android Message to handle.
 */
package app.callback;

import android.os.Message;

public interface DataCallback {
    void handleMessage(Message msg);
}
