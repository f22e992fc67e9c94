/*
 * Must be given an activity and a listener through init, and a pin through setPin, before start is
 * called. start checks the pin first, then the camera, and calls onComplete only when both pass.
 * release clears all three, so later start calls do nothing.
 */
package ui;

import android.app.Activity;
import android.hardware.Camera;
import android.text.TextUtils;

import app.callback.CompleteListener;

import cn.gallemex.mcs.android.utils.ToastUtils;

/**
 * 活体检测前的检查：需已取得要朗读的数字，且设备有前置摄像头（自拍录制视频）。
 * 通过后调用 CompleteListener.onComplete()，由界面录制并上传视频，活体结果由服务器判定；
 * 不通过时提示原因，不回调。
 */
public class LivenessChecker {

    private Activity activity;
    private CompleteListener listener;
    private String pin;

    public LivenessChecker() {
    }

    public void init(Activity activity, CompleteListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * @param pin 需要用户朗读的数字
     */
    public void setPin(String pin) {
        this.pin = pin;
    }

    public void start() {
        // Silently does nothing before init or after release, and no message is shown.
        if (activity == null || listener == null) {
            return;
        }
        if (TextUtils.isEmpty(pin)) {
            ToastUtils.showShortText(activity, "请先获取验证数字");
            return;
        }
        if (!hasFrontCamera()) {
            ToastUtils.showShortText(activity, "未检测到前置摄像头，无法进行活体检测");
            return;
        }
        listener.onComplete();
    }

    public void release() {
        activity = null;
        listener = null;
        pin = null;
    }

    private boolean hasFrontCamera() {
        // One CameraInfo is reused for every index; with no cameras the loop does not run and the
        // result is false.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
