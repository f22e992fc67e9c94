package app.callback;

public interface FiveArgListener {
    /**
     * Delivers request details: url, content types, exception text, code, body.
     */
    void onDetails(String url, String contentTypes, String exceptionMessage, int networkResponseCode, String networkResponse);
}
