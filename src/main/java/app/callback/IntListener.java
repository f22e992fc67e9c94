/*
 * Declares a callback that receives a single int value argument.
 */
package app.callback;

public interface IntListener {
    void onInt(int value);
}
