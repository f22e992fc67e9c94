/*
 * Each onDraw paints a dim mask around CameraManager's framing rectangle, a thin border and corner
 * brackets. It also draws a laser bar that advances a few pixels per draw and wraps to the top,
 * plus the candidate points found by the decoder, then schedules the next draw 20 ms later. Points
 * arrive from the decode thread through addPossibleResultPoint and are handed to drawing under the
 * view's lock. Each draw shows the newest batch fully and the previous batch faded, then starts a
 * fresh list.
 */
package cn.gallemex.mcs.android.Zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import camera3.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码取景框：盖在预览上，框外半透明遮罩，框上画四角和上下移动的扫描线，
 * 并把解码时找到的可能的定位点画成小圆点。
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int CORNER_COLOR = 0xFF1E90FF;
    private static final int LASER_COLOR = 0xFF1E90FF;
    private static final int POINT_COLOR = 0xC0FFBD21;
    private static final int MAX_RESULT_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Starts at -1, above any frame top, so the first draw places the laser at the top of the
     * frame.
     */
    private int laserTop = -1;
    /**
     * Guarded by this view's lock: the decode thread writes it and onDraw swaps it out.
     */
    private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>(5);
    private List<ResultPoint> lastPossibleResultPoints;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        // With no framing rectangle nothing is drawn and no further redraw is scheduled, so the
        // animation resumes only through drawViewfinder or another invalidate.
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // 框外遮罩
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 边框
        paint.setColor(FRAME_COLOR);
        // At least one pixel thick; density 3 gives 3 px lines.
        float line = Math.max(1f, density);
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + line, paint);
        canvas.drawRect(frame.left, frame.bottom - line, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + line, frame.bottom, paint);
        canvas.drawRect(frame.right - line, frame.top, frame.right, frame.bottom, paint);

        // 四角
        paint.setColor(CORNER_COLOR);
        // Sizes in dp: at density 3 the corners are 60 px long and 12 px thick.
        int cornerLength = (int) (20 * density);
        int cornerWidth = (int) (4 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // 扫描线，从上到下循环移动
        if (laserTop < frame.top || laserTop >= frame.bottom - cornerWidth) {
            laserTop = frame.top + cornerWidth;
        } else {
            laserTop += (int) Math.max(1, 3 * density);
        }
        paint.setColor(LASER_COLOR);
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + line * 2, paint);

        // 可能的定位点：坐标在取景框对应的预览区域内
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        List<ResultPoint> currentPossible;
        List<ResultPoint> currentLast;
        synchronized (this) {
            currentPossible = possibleResultPoints;
            currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                // A new list is given to the decoder to fill, and the taken list becomes the faded
                // previous batch; an empty batch clears the previous one, so stale points vanish
                // after one extra draw.
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
            }
        }
        if (previewFrame != null && previewFrame.width() > 0 && previewFrame.height() > 0) {
            // Points are in preview-frame coordinates; e.g. a 600 px frame over a 400 px preview
            // area gives scale 1.5, so x = 100 lands 150 px right of frame.left.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();
            paint.setColor(POINT_COLOR);
            for (ResultPoint point : currentPossible) {
                canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 3 * density, paint);
            }
            if (currentLast != null) {
                // Alpha set after setColor dims only the old points; the next draw's setColor
                // restores the full ARGB value.
                paint.setAlpha(0x50);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 1.5f * density, paint);
                }
            }
        }

        // 只重绘取景框区域
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 重新开始扫码时重画取景框
     */
    public void drawViewfinder() {
        invalidate();
    }

    /**
     * 清除上次的识别画面（本视图不保留识别画面），重画取景框
     */
    public void clearResultBitmap() {
        drawViewfinder();
    }

    /**
     * Called from the decode thread for each point the reader found.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (this) {
            possibleResultPoints.add(point);
            // Caps the batch at 20 by dropping the oldest point, so a long gap between draws
            // cannot grow the list without bound.
            if (possibleResultPoints.size() > MAX_RESULT_POINTS) {
                possibleResultPoints.remove(0);
            }
        }
    }
}
