/*
 * Declares a callback that receives one int index argument.
 */
package app.callback;

public interface IndexListener {
    void onIndexSelected(int index);
}
