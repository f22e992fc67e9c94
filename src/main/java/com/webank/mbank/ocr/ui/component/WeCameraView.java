/*
 * A frame layout that hosts one SurfaceView and positions it so the camera preview fills or fits
 * the view according to a scale type. setColorRotate stores the rotation and callback and posts
 * requestLayout, after which onLayout calls layoutSurfaceView. That method reads the preview size
 * from WbCloudOcrSDK, swaps it for 90/270, and scales it against the view size. It then places
 * every child at the resulting rectangle and reports the view's and preview's bounds in parent
 * coordinates through PreviewRectCallback. Until a rotation is set, colorRotation stays -1 and
 * plain FrameLayout layout applies.
 */
package com.webank.mbank.ocr.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.normal.tools.WLogger;
import sizing.MathUtils2;
import sizing.Size;

public class WeCameraView extends FrameLayout {

    private SurfaceView surfaceView;
    /**
     * View bounds in parent coordinates, rebuilt on each layout.
     */
    private Rect borderRect;
    private PreviewRectCallback previewRectCallback;
    /**
     * Stays -1 until setColorRotate runs, and onLayout treats -1 as not ready.
     */
    private int colorRotation;
    private ScaleType scaleType;
    /**
     * Preview bounds in parent coordinates: the children's rectangle offset by borderRect's
     * top-left corner.
     */
    private Rect previewRect;

    public WeCameraView(Context context) {
        super(context);
        initView(context);
    }

    public WeCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void layoutSurfaceView() {
        WLogger.d("CameraSurfaceView", " layoutSurfaceView");
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int left = getLeft();
        int top = getTop();
        borderRect = new Rect(left, top, left + width, top + height);
        WLogger.d("CameraSurfaceView", " layoutSurfaceView borderRect :" + borderRect.toString());

        Size screenSize = new Size(width, height);
        Size previewSize = new Size(WbCloudOcrSDK.getInstance().getPreviwWidth(), WbCloudOcrSDK.getInstance().getPreviewHeight());
        // At 90 or 270 the sides swap so the preview matches the view's orientation, turning
        // 1920x1080 into 1080x1920.
        if (colorRotation == 90 || colorRotation == 270) {
            previewSize = new Size(WbCloudOcrSDK.getInstance().getPreviewHeight(), WbCloudOcrSDK.getInstance().getPreviwWidth());
            WLogger.d("CameraSurfaceView", " ps :" + previewSize.toString() + " rotate:" + colorRotation);
        }

        Size tempSize;

        // Scale types whose name starts with FIT go through fitInside; all others go through
        // fitCrop.
        if (scaleType.name().startsWith("FIT")) {
            tempSize = MathUtils2.fitInside(previewSize, screenSize);
        } else {
            tempSize = MathUtils2.fitCrop(previewSize, screenSize);
        }
        WLogger.d("CameraSurfaceView", " 预览数据流缩放后prs :" + tempSize.toString());

        // Half the scaled size's overflow on each axis, negative when the scaled size is smaller,
        // which pulls the rectangle inward. Example: 1080x2400 scaled on a 1080x1920 view gives
        // remainWidth 0 and remainHeight 240.
        int remainWidth = (tempSize.width - screenSize.width) / 2;
        int remainHeight = (tempSize.height - screenSize.height) / 2;
        int leftTemp = 0;
        int topTemp = 0;
        int rightTemp = 0;
        int bottomTemp = 0;
        switch (scaleType) {
            // START pins the top edge and puts the whole vertical overflow below, so with
            // remainHeight 240 the bottom is 1920+480. Horizontal placement is centered in every
            // case.
            case FIT_START:
            case CROP_START: {
                leftTemp = -remainWidth;
                topTemp = 0;
                rightTemp = width + remainWidth;
                bottomTemp = height + 2 * remainHeight;
                break;
            }
            // CENTER splits the overflow evenly, giving (0,-240,1080,2160) in the example.
            case FIT_CENTER:
            case CROP_CENTER: {
                leftTemp = -remainWidth;
                topTemp = -remainHeight;
                rightTemp = width + remainWidth;
                bottomTemp = height + remainHeight;
                break;
            }
            // END pins the bottom edge, so top is -480 and bottom 1920 in the example.
            case FIT_END:
            case CROP_END: {
                leftTemp = -remainWidth;
                topTemp = -2 * remainHeight;
                rightTemp = width + remainWidth;
                bottomTemp = height;
                break;
            }
        }

        // Local coordinates, used to lay out the children inside this view.
        Rect mPreviewRect = new Rect(leftTemp, topTemp, rightTemp, bottomTemp);
        WLogger.d("CameraSurfaceView", " mPreviewRect:" + mPreviewRect.toString());
        previewRect = new Rect(leftTemp + borderRect.left, topTemp + borderRect.top, borderRect.left + rightTemp, borderRect.top + bottomTemp);
        if (previewRectCallback != null) {
            WLogger.d("CameraSurfaceView", " getPreviewRectCallback !=null----------" + borderRect.toString());
            WLogger.d("CameraSurfaceView", " getPreviewRectCallback !=null----------" + previewRect.toString());
            // The border is reported before the preview rectangle.
            previewRectCallback.onBorderRectChanged(borderRect);
            previewRectCallback.onPreviewRectChanged(previewRect);
        }

        layoutChildren(mPreviewRect);
    }


    private void initView(Context context) {
        WLogger.d("CameraSurfaceView", "initView START" + Thread.currentThread().getName());
        surfaceView = new SurfaceView(context);
        // Default scale type, so onLayout's null check passes until setScaleType(null) is called.
        scaleType = ScaleType.CROP_CENTER;
        addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Sentinel that keeps onLayout on the FrameLayout path until a rotation is supplied.
        colorRotation = -1;
        WLogger.d("CameraSurfaceView", "initView END" + Thread.currentThread().getName());
    }


    /**
     * Every child, not only the SurfaceView, gets the same rectangle.
     */
    private void layoutChildren(Rect rect) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }


    public void setColorRotate(int colorRotateForAI, PreviewRectCallback previewRectCallback) {
        this.colorRotation = colorRotateForAI;
        WLogger.d("CameraSurfaceView", " this.colorRotateForAI  :" + colorRotateForAI);
        this.previewRectCallback = previewRectCallback;
        // post queues the relayout on the view's UI thread, after both fields above are set, so
        // onLayout reads the new values.
        post(new Runnable() {
            @Override
            public void run() {
                WLogger.d("CameraSurfaceView", " updateColorRotateForAI");
                requestLayout();
            }
        });
    }


    public SurfaceView getmSurfaceView() {
        return surfaceView;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        WLogger.d("CameraSurfaceView", " ScreenRect onLayout()" + changed);
        WLogger.d("CameraSurfaceView", "ScreenRect onLayout() left:" + left + "  top=" + top + "  right=" + right + "  bottom=" + bottom);

        // Without a rotation or scale type, children get ordinary FrameLayout placement and no
        // callbacks fire.
        if (colorRotation == -1 || null == scaleType) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }


        WLogger.d("CameraSurfaceView", " ScreenRect before" + Thread.currentThread().getName());
        layoutSurfaceView();
    }

    /**
     * Only invalidate is called, so a changed type takes effect at the next layout pass rather
     * than at once.
     */
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }

    /**
     * Receives rectangles in parent coordinates on each custom layout pass: first the view's own
     * bounds, then the scaled preview bounds.
     */
    public interface PreviewRectCallback {

        void onBorderRectChanged(Rect rect);

        void onPreviewRectChanged(Rect rect);
    }
}
