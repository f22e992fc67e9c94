/*
 * Declares a callback that receives an Android Intent as its argument.
 */
package app.callback;

import android.content.Intent;

public interface IntentListener {
    void onIntent(Intent intent);
}
