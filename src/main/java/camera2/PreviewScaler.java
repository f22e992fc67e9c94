/*
 * Scales a source size to the target width keeping its aspect, then settles on a size that covers
 * the target (fitSize) or lies inside it (cropSize).
 */
package camera2;

import sizing.Size;

public class PreviewScaler {

    /**
     * 返回预览填充尺寸
     */
    public static final Size fitSize(
            final Size size, final Size targetSize) {

        // Example, 1920x1080 into 1080x1920: height = 1080/(1920/1080f), truncated to 607. That is
        // below 1920, so width = 1080/(607/1920f) = 3416, giving 3416x1920.
        final int height = (int) (size.height /
                ((float) size.width / targetSize.width));
        if (height >= targetSize.height) {
            // height is the same or higher
            return new Size(targetSize.width, height);
        } else {
            // width is the same or larger
            final int width = (int) ((float) targetSize.width /
                    ((float) height / (float) targetSize.height));
            return new Size(width, targetSize.height);
        }
    }

    /**
     * 返回预览填充尺寸
     */
    public static final Size cropSize(
            final Size size, final Size targetSize) {

        // The same 1920x1080 into 1080x1920 gives height 607 <= 1920, so the result is 1080x607.
        final int height = (int) (size.height /
                ((float) size.width / targetSize.width));
        if (height <= targetSize.height) {
            // height is the same or lower
            return new Size(targetSize.width, height);
        } else {
            // width is smaller
            final int width = (int) ((float) targetSize.width /
                    ((float) height / (float) targetSize.height));
            return new Size(width, targetSize.height);
        }
    }
}
