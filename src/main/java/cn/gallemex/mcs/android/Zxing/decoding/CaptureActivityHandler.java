/*
 * Runs on the main thread as the hub of the scan loop. It owns a DecodeThread and asks
 * CameraManager to deliver preview frames to that thread's handler. Decode outcomes come back
 * here: a failure requests the next frame, while a success hands the result to the activity and
 * pauses. The state field gates every restart: PREVIEW while frames are being decoded, SUCCESS at
 * start or after a hit, and DONE after quitSynchronously(). As a result, frames are requested one
 * at a time.
 */
package cn.gallemex.mcs.android.Zxing.decoding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import camera3.CameraManager;

import cn.gallemex.mcs.android.activity.CaptureActivity;
import cn.gallemex.mcs.android.utils.ToastUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.Serializable;
import java.util.Vector;

/**
 * 扫码界面的消息处理：驱动预览取帧、对焦和解码线程，把识别结果交给 CaptureActivity.handleDecode；
 * 同时接收扫码后联网查询的结果（what 0 成功，obj 为查询到的信息；1 / -1 失败，obj 为提示文字），
 * 成功时以 RESULT_OK 和 extra "result" 返回上一界面，失败时提示并继续扫码。
 */
public final class CaptureActivityHandler extends Handler {

    // 扫码流程的消息（避开查询结果使用的 0、1、-1）
    public static final int AUTO_FOCUS = 0x5C01;
    public static final int RESTART_PREVIEW = 0x5C02;
    public static final int DECODE_SUCCEEDED = 0x5C03;
    public static final int DECODE_FAILED = 0x5C04;
    public static final int DECODE = 0x5C05;
    public static final int QUIT = 0x5C06;

    // 查询结果的消息
    private static final int QUERY_SUCCEEDED = 0;
    private static final int QUERY_FAILED = 1;
    private static final int QUERY_ERROR = -1;

    static final String BARCODE_BITMAP = "barcode_bitmap";

    /**
     * PREVIEW means frames are being decoded; SUCCESS means a barcode was handled and scanning
     * waits; DONE means shut down with no restart.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode() call below pass its state check
        // and begin the first cycle.
        state = State.SUCCESS;

        // 开始预览并解码
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // 对焦完成后，仍在预览时继续对焦
                if (state == State.PREVIEW) {
                    // Re-arms autofocus with this handler as target, so focusing repeats for as
                    // long as scanning stays in PREVIEW.
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                // Leaving PREVIEW stops the DECODE_FAILED and AUTO_FOCUS loops until a restart.
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // 本帧未识别，取下一帧
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                }
                break;
            case QUERY_SUCCEEDED:
                Intent intent = new Intent();
                // A result that is not Serializable is replaced by null, since this extra is
                // passed as a Serializable.
                intent.putExtra("result", message.obj instanceof Serializable ? (Serializable) message.obj : null);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            case QUERY_FAILED:
            case QUERY_ERROR:
                if (message.obj instanceof String) {
                    ToastUtils.showShortText(activity, (String) message.obj);
                } else {
                    ToastUtils.showShortText(activity, "扫描失败！");
                }
                // Restarts only after a successful decode; in DONE the camera is stopped and
                // nothing resumes.
                if (state == State.SUCCESS) {
                    restartPreviewAndDecode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 停止预览和解码线程，界面暂停时调用
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), QUIT);
        quit.sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread's looper to quit, so pausing cannot hang
            // on a slow decode.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // 丢弃尚未处理的解码结果
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
