/*
 * Scales src to target's width while keeping src's aspect ratio, then adjusts on height. fitInside
 * shrinks the result until it lies within target. fitCrop grows the result until it covers target.
 * All results are truncated to ints.
 */
package sizing;

import com.webank.normal.tools.WLogger;

public class MathUtils2 {

    public static final Size fitInside(Size src, Size target) {
        int scaledWidth = target.width;
        // For src 1920x1080 and target 1080x1080, the factor is about 1.778 and the height is 607,
        // which fits, giving 1080x607.
        float scaleFactor =  src.width / (float) scaledWidth;
        int scaledHeight = (int) (src.height /scaleFactor);

        if (scaledHeight <= target.height) {
            return new Size(scaledWidth, scaledHeight);
        } else {
            // This branch handles results that are too tall. For src 1080x1920 and target
            // 1080x1080, the height is 1920, the width becomes 1080/(1920/1080)=607, and the
            // result is 607x1080.
            scaledWidth = (int) (scaledWidth / (scaledHeight / (float) target.height));
            scaledHeight = target.height;
            return new Size(scaledWidth, scaledHeight);
        }
    }

    public static final Size fitCrop(Size src, Size target) {
        int scaledWidth = target.width;
        float scaleFactor =  src.width /(float) scaledWidth;
        int scaledHeight = (int) ( src.height / scaleFactor);
        WLogger.d("MathUtils","radio:"+scaleFactor);
        WLogger.d("MathUtils","height:"+scaledHeight);
        if (scaledHeight >= target.height) {
            WLogger.d("MathUtils","height >= target.height");
            return new Size(scaledWidth, scaledHeight);
        }else {
            WLogger.d("MathUtils","height < target.height"+scaledHeight);
            // For src 1920x1080 and target 1080x1080, the ratio is 607/1080≈0.562 and the width is
            // about 1921, so truncation of 607 makes the result slightly wider than the source
            // proportion.
            float ratio = scaledHeight / (float) target.height;
            WLogger.d("MathUtils","height < target.height ratio:"+ratio);
            int showWidth =(int) (scaledWidth / ratio);
            WLogger.d("MathUtils","height < target.height (int) (width / ratio):"+showWidth);
            return new Size(showWidth, target.height);
        }
    }
}
