package app.callback;

/**
 * Hooks for the video recorder: recording failed to start, preview started, recording stopped
 * with the video path, and recording started.
 */
public interface FlowListener {
    void onRecordingFailed();
    void onPreviewStarted();
    void onRecordingStopped(String videoPath);
    void onRecordingStarted();
}
