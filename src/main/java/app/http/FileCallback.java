/*
 * Receives the outcome of OkHttpManager.downloadImage, always on the main thread.
 */
package app.http;

import java.io.File;

public interface FileCallback {
    void onSuccess(File file);
    void onFailure(String msg);
}
