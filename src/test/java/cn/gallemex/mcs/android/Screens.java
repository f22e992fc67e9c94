/*
 * Test-side user simulation for Robolectric. It advances the main looper, opens whatever screen an
 * activity launched, reads the visible texts of a view tree, clicks a view by its text, renders a
 * view to a PNG, and builds a camera preview frame that carries a QR code. The tree-walking
 * methods all visit views depth-first in child order and skip any subtree that is not VISIBLE. As
 * a result, texts, click and find agree on what counts as shown.
 */
package cn.gallemex.mcs.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test helper: drives the app as a user would and reads what the screens show. */
public final class Screens {
    private Screens() {
    }

    /** Lets the main looper run for the given time (animations, posted work). */
    public static void idle(long millis) {
        // idleFor runs every task posted to the main looper that falls due within the given time,
        // delayed messages included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // started activity is handed out once; a second call yields the one after it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // The cast is unchecked: if the caller's T differs from the started class, the
            // ClassCastException surfaces at the call site, not here.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, post-create, resume and visible
            // with the original intent, so its extras reach onCreate; the 500 ms idle then lets
            // its first posted work run.
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            idle(500);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible TextViews (buttons included) under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // Both INVISIBLE and GONE prune the whole subtree, so texts inside a hidden container
        // never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Buttons and EditTexts are TextViews too, so labels and typed input both show up;
            // blank or whitespace-only texts are dropped, and the rest are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Clicks the visible view that shows exactly this text (or its nearest clickable parent). */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + texts(root));
        }
        // Climbs to the nearest clickable ancestor, since a label inside a row often has no
        // listener of its own; if none is clickable, the climb stops at the topmost View and that
        // view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Gives the click's posted work 300 ms of looper time before the caller inspects the
        // result.
        idle(300);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The view's text is trimmed but the wanted text is not, so a target with leading or
        // trailing blanks never matches; the first match in depth-first order wins.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the view into a PNG file. */
    public static void screenshot(View view, File file) throws Exception {
        // An unmeasured view reports 0 by 0, and Bitmap.createBitmap rejects a zero size, so each
        // side is raised to at least one pixel.
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }


    /** An NV21 preview frame with the QR code of the text in its middle. */
    public static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code's side is two fifths of the shorter frame side, e.g. 640 by 480 gives 480 * 2 /
        // 5 = 192.
        int side = Math.min(width, height) * 2 / 5;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width * height luma bytes followed by half as many interleaved chroma bytes,
        // e.g. 640 * 480 * 3 / 2 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // The luma plane gets a light grey background and the chroma bytes get 128, the neutral
        // value, so the frame has no colour.
        Arrays.fill(frame, (byte) 0xC8);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // Centres the matrix; with 640 by 480 and a 192-pixel matrix, left = 224 and top = 144.
        int left = (width - qr.getWidth()) / 2;
        int top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    // Only luma bytes are written; each dark module becomes luma 16, the bottom of
                    // the video-range scale, which gives strong contrast against the background.
                    frame[(top + y) * width + left + x] = 16;
                }
            }
        }
        return frame;
    }
}
