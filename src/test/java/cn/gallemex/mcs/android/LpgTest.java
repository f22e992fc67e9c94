package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import camera3.CameraManager;
import cn.gallemex.mcs.android.activity.CaptureActivity;
import cn.gallemex.mcs.android.activity.EmployeeFaildActivity;
import cn.gallemex.mcs.android.activity.EmployeeSuccessActivity;

/** LPG jobs: installation request, cylinder orders and their history, the QR scanner (staff check, scan to bind). */
public class LpgTest extends BackendTest {
    /** A staff badge's QR: the employee code follows the first 97 characters. */
    private static final String BADGE = "https://portal.example/mcs/staff/employeeVerifitate.html?src=badge&company=gallemex&employeeCode=";

    private ActivityController<CaptureActivity> scanner;

    @After
    public void closeScanner() {
        if (scanner != null) {
            scanner.pause().stop().destroy();
            scanner = null;
        }
    }

    /** Opens the scanner the given screen started, with the camera allowed and its surface ready. */
    private CaptureActivity openScanner(Activity from) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The phone is on silent: no beep (closing the beep's file descriptor needs java.io opened to Robolectric).
        ((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CaptureActivity capture = scanner.get();
        ViewGroup group = capture.findViewById(R.id.rl_capture);
        SurfaceView surface = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof SurfaceView) {
                surface = (SurfaceView) group.getChildAt(i);
            }
        }
        capture.surfaceCreated(surface.getHolder());
        return capture;
    }

    /** Shows the QR code of this text to the camera (preview frames) until the scanner has read it. */
    private void showQr(CaptureActivity capture, String text, java.util.function.BooleanSupplier done) throws Exception {
        java.lang.reflect.Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = qrFrame(text, size.width, size.height);
        waitFor("QR read: " + text, () -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return done.getAsBoolean();
        });
    }

    /** An NV21 preview frame with the QR code of the text in its middle. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 2 / 5;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xC8);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - qr.getWidth()) / 2;
        int top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    frame[(top + y) * width + left + x] = 16;
                }
            }
        }
        return frame;
    }

    private static MainActivity mainOnTab(String tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(500);
        Screens.click(main.findViewById(R.id.tabWidget), tab);
        return main;
    }

    @Test
    public void staffBadgeOfKnownAndUnknownEmployee() throws Exception {
        backend.lpg.addEmployee("E20931", "城东液化气供应站", "赵立", "送气工", "GX-20931");
        MainActivity main = mainOnTab("服务");
        Screens.click(main.findViewById(R.id.fl_content), "扫一扫");
        CaptureActivity capture = openScanner(main);
        showQr(capture, BADGE + "E20931", () -> shadowOf(capture).peekNextStartedActivity() != null);
        Activity result = Screens.next(capture);
        assertTrue(String.valueOf(result), result instanceof EmployeeSuccessActivity);
        List<String> texts = Screens.texts(result);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("城东液化气供应站", "赵立", "送气工", "GX-20931")));

        closeScanner();
        Screens.click(main.findViewById(R.id.fl_content), "意见反馈");
        Screens.click(main.findViewById(R.id.fl_content), "扫一扫");
        CaptureActivity again = openScanner(main);
        showQr(again, BADGE + "E99999", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertTrue(Screens.next(again) instanceof EmployeeFaildActivity);
    }
}
