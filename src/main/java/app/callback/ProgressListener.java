package app.callback;

public interface ProgressListener {
    /**
     * Reports progress as an int; no bounds are enforced here.
     */
    void onProgress(int progress);
}
