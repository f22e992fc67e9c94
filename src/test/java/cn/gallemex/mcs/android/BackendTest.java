package cn.gallemex.mcs.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import app.http.ServerAddress;
import backend.Backend;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.AESECB;
import manager.AppContext;

/** Base of the job tests: the replacement back end runs in-process and the app's setting points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        for (Field f : Constant.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.set(null, f.getType() == int.class ? (Object) 0
                        : f.getType() == java.util.ArrayList.class ? new java.util.ArrayList<>() : null);
            }
        }
        // the double-tap guard's last tap time: the clock starts again in each test
        Field lastTap = cn.gallemex.mcs.android.utils.AppUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(null, 0L);
        // ButterKnife's click guard is re-enabled by a posted runnable, which a test that ends
        // right after a click leaves unrun
        Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        Constant.screenWidth = 320;
        Constant.screenHeight = 470;
        backend = new Backend(AESECB.ECBKEY);
        ServerAddress.base = backend.start();
    }

    @After
    public void stopBackend() {
        AppContext.getInstance().exitApp(null);
        backend.stop();
        ServerAddress.base = null;
    }

    /**
     * Runs the main looper until the condition holds (replies come back on other threads), then a
     * little longer, so that a reply the back end has just sent reaches the app before the test
     * reads the screen.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; last toast: " + lastToast());
            }
            runLooperFor(20);
        }
        runLooperFor(100);
    }

    protected static void runLooperFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap: a moment after the last one, so the app's double-tap guard lets it through. */
    protected static void tap(android.view.View view) {
        Screens.idle(600);
        view.performClick();
    }

    /**
     * Logs in through the login screen as a user the back end holds with these gas accounts
     * (codes of accounts in backend.store.accounts) and returns the main screen it opens.
     */
    protected MainActivity logInWith(String mobile, String... accountCodes) {
        backend.Store.User u = new backend.Store.User();
        u.mobile = mobile;
        u.pwd = cn.gallemex.mcs.android.utils.MD5.getMD5("abc12345").toLowerCase();
        u.nickname = mobile;
        java.util.Collections.addAll(u.accountCodes, accountCodes);
        backend.store.users.put(mobile, u);
        LoginRegisterActivity login = org.robolectric.Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        android.widget.ImageView captcha = login.findViewById(R.id.captcha_img);
        waitFor("image code", () -> captcha.getDrawable() != null);
        ((android.widget.TextView) login.findViewById(R.id.input_phone)).setText(mobile);
        ((android.widget.TextView) login.findViewById(R.id.input_pwd)).setText("abc12345");
        ((android.widget.TextView) login.findViewById(R.id.captcha_code))
                .setText(backend.store.imageCodes.get(backend.store.lastImageId));
        tap(login.findViewById(R.id.login_btn));
        waitFor("logged in", login::isFinishing);
        return Screens.next(login);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
