/*
 * Forwards only the final text to the listener and ignores the before and during change events.
 */
package app.callback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that passes the text to the StringListener after every change. One instance may
 * watch several fields; the listener then gets the text of the field that changed.
 */
public class TextWatcherAdapter implements TextWatcher {

    /**
     * May be null; changes are then ignored.
     */
    private StringListener listener;

    public TextWatcherAdapter(StringListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            // A null Editable is passed on as null rather than as an empty string.
            listener.onValue(s == null ? null : s.toString());
        }
    }
}
