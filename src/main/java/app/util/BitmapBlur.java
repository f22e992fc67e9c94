/*
 * Returns a blurred copy reduced to 40% per side, made with the RenderScript blur intrinsic at
 * radius 15. For example, a 1000x500 input gives a 400x200 result. The input bitmap is read but
 * not written.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {

    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.4F), Math.round(bitmap.getHeight() * 0.4F), false);
        Bitmap eventuallyBlurredBitmap = Bitmap.createBitmap(scaledBitmap);

        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation in = Allocation.createFromBitmap(renderScript, scaledBitmap);
        Allocation out = Allocation.createFromBitmap(renderScript, eventuallyBlurredBitmap);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so 15.f lies within range.
        blurScript.setRadius(15.f);
        blurScript.setInput(in);
        blurScript.forEach(out);
        // copyTo writes the blurred pixels from the output allocation back into the bitmap that is
        // returned.
        out.copyTo(eventuallyBlurredBitmap);

        return eventuallyBlurredBitmap;
    }
}
