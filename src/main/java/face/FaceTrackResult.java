/*
 * Bundles tracked faces with the frame bytes and its width and height.
 */
package face;

import com.tencent.youtu.liveness.YTFaceTracker;

public class FaceTrackResult
{
    public YTFaceTracker.TrackedFace[] faces;
    public byte[] frame;
    public int width;
    public int height;
}
