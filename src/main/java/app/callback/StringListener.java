/*
 * Declares a callback that receives a single String value argument.
 */
package app.callback;

public interface StringListener {
    void onValue(String text);
}
