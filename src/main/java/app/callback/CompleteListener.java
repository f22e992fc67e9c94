/*
 * Declares a single no-argument callback method with no parameters or result.
 */
package app.callback;

public interface CompleteListener {
    void onComplete();
}
