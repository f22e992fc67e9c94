/*
 * Runs a background thread with its own Looper, on which DecodeHandler decodes frames. The
 * constructor builds the reader hints once. run() prepares the looper, creates the handler and
 * releases a latch, so getHandler() blocks any caller until the handler exists. The thread lives
 * until DecodeHandler quits the looper on QUIT.
 */
package cn.gallemex.mcs.android.Zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import cn.gallemex.mcs.android.activity.CaptureActivity;
import cn.gallemex.mcs.android.Zxing.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：带 Looper 的后台线程，DecodeHandler 在其中解码预览帧。
 */
final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super("DecodeThread");
        this.activity = activity;

        hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        Set<BarcodeFormat> formats;
        // A null or empty list falls back to the default set; EnumSet.copyOf throws on an empty
        // plain collection, hence the check.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // 未指定时识别二维码、Data Matrix 及常见一维码
            formats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                    BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.RSS_14, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                    BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
        } else {
            formats = EnumSet.copyOf(decodeFormats);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        final ViewfinderView viewfinderView = activity.getViewfinderView();
        if (viewfinderView != null) {
            // The callback runs on this decode thread while a frame is read, which is why
            // ViewfinderView locks its point list.
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
                @Override
                public void foundPossibleResultPoint(ResultPoint point) {
                    viewfinderView.addPossibleResultPoint(point);
                }
            });
        }
    }

    /**
     * Waits until the thread has made its handler.
     */
    Handler getHandler() {
        try {
            // Blocks until run() has counted down; an interrupt returns early, possibly with a
            // null handler, and keeps the interrupt flag set.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // Counted down only after the handler is assigned, so waiters always see it; Looper.loop()
        // then blocks until QUIT.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
