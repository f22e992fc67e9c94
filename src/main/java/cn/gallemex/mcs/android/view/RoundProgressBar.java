/*
 * Draws a full grey ring and, over it, a clockwise arc from the top whose sweep is progress
 * divided by max, capped at one full turn. setProgress stores both values and triggers a redraw.
 * The ring fits the smaller side of the view and is centred.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上画出已用量占额度的比例。额度为 0 时，有用量就画满一圈。
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float max;
    private float progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param max      额度
     * @param progress 已用量
     */
    public void setProgress(float max, float progress) {
        this.max = max;
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is 8 dp, and the oval is inset by half the stroke so the ring's outer edge
        // meets the square's edge instead of being clipped.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + stroke / 2, (getHeight() - size) / 2 + stroke / 2,
                (getWidth() + size) / 2 - stroke / 2, (getHeight() + size) / 2 - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.rgb(0xe5, 0xe5, 0xe5));
        canvas.drawArc(oval, 0, 360, false, paint);

        float ratio;
        if (max > 0) {
            // With max 200 and progress 50 the ratio is 0.25, a 90° arc. Progress above max is
            // capped at a full circle, and negative progress draws no arc.
            ratio = Math.min(progress / max, 1f);
        } else {
            ratio = progress > 0 ? 1f : 0f;
        }
        if (ratio > 0) {
            paint.setColor(Color.rgb(0x00, 0x98, 0x45));
            // Starts at -90 because drawArc measures 0° from the three o'clock position, so the
            // arc begins at twelve o'clock.
            canvas.drawArc(oval, -90, 360 * ratio, false, paint);
        }
    }
}
