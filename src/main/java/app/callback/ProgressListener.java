package app.callback;

public interface ProgressListener {
    /**
     * Reports an action on a list row, given the row position.
     */
    void onRowAction(int position);
}
