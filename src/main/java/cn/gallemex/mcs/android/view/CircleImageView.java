/*
 * Clips the ImageView's normal drawing to a circle centred in the view, with a diameter equal to
 * the shorter side. The path is rebuilt on every draw so size changes take effect.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的图片（头像等）：按控件宽高中较小的一边裁成圆。
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200x100 view, for example, gives a circle of radius 50 centred at (100, 50).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Saving and restoring the canvas keeps the clip from affecting anything drawn after the
        // image.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
