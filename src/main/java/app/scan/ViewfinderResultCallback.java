/*
 * ZXing result-point callback that forwards each possible point found while decoding to the
 * viewfinder view given at construction.
 */
package app.scan;

import cn.gallemex.mcs.android.Zxing.view.ViewfinderView;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultCallback implements ResultPointCallback {
    private final ViewfinderView viewfinderView;

    public ViewfinderResultCallback(ViewfinderView view) {
        viewfinderView = view;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }

}
