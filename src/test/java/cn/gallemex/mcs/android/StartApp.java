/*
 * Runs the whole start-up once under Robolectric against a live replacement back end. The back end
 * is built, seeded and started first, and its address goes into the static ServerAddress.base
 * before any screen is built, so the app's requests reach it from the first screen on. Control
 * then passes screen to screen through Screens.next. Each optional step (agreement dialog, guide)
 * is handled only when it actually appears, so the same run also works on a later start. The back
 * end is stopped at the end.
 */
package cn.gallemex.mcs.android;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.http.ServerAddress;
import backend.Backend;
import cn.gallemex.mcs.android.utils.AESECB;

/**
 * Starts the program under Robolectric (README: the start command). It starts the replacement
 * back end from stubs/server and points the app at it, launches the launcher,
 * follows the start to the main screen as a new user would (agree, guide), prints each screen's
 * visible texts and saves screenshots under target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The back end gets the app's own AESECB.ECBKEY, and its store is filled with demo data
        // before start, so the first screens already find something to load.
        Backend backend = new Backend(AESECB.ECBKEY);
        backend.store.seedDemo();
        // start() returns the address the server listens on; setting it here, before the splash is
        // built, is what makes the app talk to this back end.
        ServerAddress.base = backend.start();
        System.out.println("== back end (stubs/server) at " + ServerAddress.base);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash);
        Screens.idle(3000);
        // After the 3000 wait the agreement may be absent (a later start skips it), so it is only
        // captured and agreed to when the latest dialog is still showing.
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            System.out.println("== agreement dialog: " + Screens.texts(agreement));
            Screens.screenshot(agreement.getWindow().getDecorView(), new File("target/screens/agreement.png"));
            agreement.findViewById(R.id.btnAgree).performClick();
        }
        // On a first run this is the guide, otherwise directly the main screen; only the guide
        // needs its start button clicked to go on.
        Activity screen = Screens.next(splash);
        if (screen instanceof GuideActivity) {
            show("guide", screen);
            screen.findViewById(R.id.btn_guide_start).performClick();
            screen = Screens.next(screen);
        }
        show("main", screen);
        backend.stop();
    }

    /**
     * Waits 500 so the screen has settled, then prints its visible texts and writes name.png; for
     * example, show("guide", …) writes target/screens/guide.png.
     */
    private static void show(String name, Activity activity) throws Exception {
        Screens.idle(500);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): "
                + Screens.texts(activity));
        File file = new File("target/screens/" + name + ".png");
        Screens.screenshot(activity.getWindow().getDecorView(), file);
        System.out.println("   screenshot: " + file.getPath());
    }
}
