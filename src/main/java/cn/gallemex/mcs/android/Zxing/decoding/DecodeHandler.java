/*
 * Lives on the DecodeThread looper and serves two messages from CaptureActivityHandler. DECODE
 * carries a preview frame, with its width in arg1 and its height in arg2. QUIT stops that looper
 * and so ends the thread. Every DECODE produces one reply, either DECODE_SUCCEEDED or
 * DECODE_FAILED, which keeps the frame-by-frame loop going.
 */
package cn.gallemex.mcs.android.Zxing.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import camera3.CameraManager;
import camera3.PlanarYuvLuminanceSource;

import cn.gallemex.mcs.android.activity.CaptureActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * 在解码线程中解码一帧预览数据，结果发回 CaptureActivityHandler。
 */
final class DecodeHandler extends Handler {

    private static final String TAG = "DecodeHandler";

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        this.activity = activity;
        multiFormatReader = new MultiFormatReader();
        // The hints (formats, charset, point callback) stay fixed for the life of this reader.
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the framing-rectangle part of one preview frame.
     *
     * @param data   YUV 预览帧
     * @param width  帧宽
     * @param height 帧高
     */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYuvLuminanceSource source = null;
        CameraManager cameraManager = CameraManager.get();
        // A null frame or a missing CameraManager skips decoding and falls through to a
        // DECODE_FAILED reply, so the loop still asks for another frame.
        if (data != null && cameraManager != null) {
            source = cameraManager.buildLuminanceSource(data, width, height);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // 本帧未识别出条码
            } finally {
                // Reset after every attempt, hit or miss, so state from decodeWithState does not
                // carry into the next frame.
                multiFormatReader.reset();
            }
        }

        Handler target = activity.getHandler();
        // With no target handler the outcome is dropped and no reply is sent.
        if (target == null) {
            return;
        }
        if (rawResult != null) {
            Log.d(TAG, "Found barcode: " + rawResult.getBarcodeFormat());
            Message message = Message.obtain(target, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            // source is non-null here, because a result exists only when a frame was decoded; its
            // bitmap goes to the activity together with the result.
            bundle.putParcelable(CaptureActivityHandler.BARCODE_BITMAP, source.toBitmap());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(target, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
