/*
 * Checks the start-up under Robolectric by driving real activities and dialogs: splash, agreement,
 * guide, then the main screen with its tabs and the back key. The splash tests share
 * splashUntilAgreement, and they read the agreement through ShadowDialog.getLatestDialog, which
 * keeps returning the last dialog shown until it is reset. The flag "isFirstRead" in SPUtils
 * carries the agreement from one splash to the next within a test. MainActivity's tab content is
 * judged by the visible helper, which picks the shown fragment among all those in the fragment
 * manager.
 */
package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.gallemex.mcs.android.fragment.HomeTFragment;
import cn.gallemex.mcs.android.fragment.ServiceFragment;
import cn.gallemex.mcs.android.utils.SPUtils;

/** The start job: splash, agreement, guide, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds and sets up a new splash and waits 3000, after which the tests expect the agreement
     * dialog to be up (first run) or the next screen to have been started (after agreeing).
     */
    private SplashActivity splashUntilAgreement() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.idle(3000);
        return splash;
    }

    @Test
    public void freshInstallAgreeGoesThroughGuideToHome() {
        SplashActivity splash = splashUntilAgreement();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull("agreement dialog", agreement);
        String message = ((TextView) agreement.findViewById(R.id.tvMsg)).getText().toString();
        // The agreement text must name its documents in 《》 title marks; only the opening mark is
        // checked, and the whole message is the failure text.
        assertTrue(message, message.contains("《"));

        agreement.findViewById(R.id.btnAgree).performClick();
        // Agreeing stores isFirstRead = false; the default true passed to get would come back if
        // nothing had been stored.
        assertEquals(false, SPUtils.get(splash, "isFirstRead", true));
        // On the first run the splash opens the guide and finishes itself.
        GuideActivity guide = Screens.next(splash);
        assertNotNull("guide opens on the first run", guide);
        assertTrue(splash.isFinishing());

        guide.findViewById(R.id.btn_guide_start).performClick();
        MainActivity main = Screens.next(guide);
        assertNotNull("main screen", main);
        // Home is the fragment placed in fl_content once the guide is done.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof HomeTFragment);

        // A later start skips the agreement and the guide.
        ShadowDialog.reset();
        SplashActivity again = splashUntilAgreement();
        // Since isFirstRead is now false, the second splash shows no dialog and starts
        // MainActivity directly, skipping the guide.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenTabsLoginPromptAndBackTwice() {
        // Built directly, without the splash and with nobody logged in, which is what makes the Me
        // tab prompt for a login below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(500);
        View content = main.findViewById(R.id.fl_content);

        // Tabs are chosen by their visible label; the fragment list is the failure message, in
        // case another tab turns out to be shown.
        Screens.click(main.findViewById(R.id.tabWidget), "服务");
        assertTrue(main.getSupportFragmentManager().getFragments().toString(), visible(main) instanceof ServiceFragment);
        assertTrue(Screens.texts(content).toString(), Screens.texts(content).contains("燃气缴费"));

        Screens.click(main.findViewById(R.id.tabWidget), "商城");
        // The 商城 tab does not switch content but opens a dialog that must offer 允许; 取消 closes it
        // before the next tab.
        Dialog mini = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(mini).toString(), Screens.texts(mini).contains("允许"));
        Screens.click(mini.getWindow().getDecorView(), "取消");

        // Not logged in: the Me tab asks to log in; Cancel returns to Home, login opens the login screen.
        Screens.click(main.findViewById(R.id.tabWidget), "我的");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(prompt).toString(), Screens.texts(prompt).contains("您还尚未登录！"));
        Screens.click(prompt.getWindow().getDecorView(), main.getString(R.string.cancel));
        // Cancelling the login prompt falls back to the Home tab, not to the last tab shown.
        assertTrue(visible(main) instanceof HomeTFragment);
        Screens.click(main.findViewById(R.id.tabWidget), "我的");
        // A second tap on 我的 brings the prompt back; this time its login button starts
        // LoginRegisterActivity.
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.user_login));
        assertEquals(LoginRegisterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The two presses follow each other at once, so the second falls well inside the 2 s
        // window; the first alone must leave the activity running.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("one press only warns", !main.isFinishing());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("a second press within 2 s leaves", main.isFinishing());
    }

    /**
     * Several tab fragments can sit in the manager at once, so this returns the first one that is
     * visible in the manager's order, or null when none is.
     */
    private static Fragment visible(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void disagreeOrBackClosesTheApp() {
        SplashActivity splash = splashUntilAgreement();
        // Disagreeing finishes the splash, starts no other screen and stores nothing, so
        // isFirstRead still reads as its default true.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDisagree).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(true, SPUtils.get(splash, "isFirstRead", true));

        // Because nothing was stored, a new splash shows the agreement again, and the new dialog
        // becomes the latest one without a reset.
        SplashActivity second = splashUntilAgreement();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Back on the agreement dialog itself also finishes the splash.
        agreement.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(second.isFinishing());
    }
}
