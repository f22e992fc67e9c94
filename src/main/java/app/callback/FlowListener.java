package app.callback;

/**
 * Hooks for start, stop, an error with its message, and finish.
 */
public interface FlowListener {
    void onStart2();
    void onStop2();
    void onError(String errorMessage);
    void onFinish();
}
