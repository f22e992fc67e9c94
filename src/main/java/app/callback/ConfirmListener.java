/*
 * Declares a callback pair: one takes a password string, one takes nothing.
 */
package app.callback;

public interface ConfirmListener {
    void confirm(String password);
    void cancel();
}
