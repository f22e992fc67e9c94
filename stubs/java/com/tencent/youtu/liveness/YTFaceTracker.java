// Stand-in for the YouTu face tracker (com.tencent.youtu.liveness), which no registry serves.
// Only the type the app names: face.FaceTrackResult holds an array of TrackedFace.
package com.tencent.youtu.liveness;

public class YTFaceTracker {

    /** One face found in a frame. */
    public static class TrackedFace {
    }
}
