/*
 * Declares a callback that receives a single String text argument.
 */
package app.callback;

public interface TextListener {
    void onText(String text);
}
