package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.gallemex.mcs.android.fragment.HomeTFragment;
import cn.gallemex.mcs.android.utils.SPUtils;

/** The start job: splash, agreement, guide, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
        assertTrue(message, message.contains("《"));

        agreement.findViewById(R.id.btnAgree).performClick();
        assertEquals(false, SPUtils.get(splash, "isFirstRead", true));
        GuideActivity guide = Screens.next(splash);
        assertNotNull("guide opens on the first run", guide);
        assertTrue(splash.isFinishing());

        guide.findViewById(R.id.btn_guide_start).performClick();
        MainActivity main = Screens.next(guide);
        assertNotNull("main screen", main);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof HomeTFragment);

        // A later start skips the agreement and the guide.
        ShadowDialog.reset();
        SplashActivity again = splashUntilAgreement();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeOrBackClosesTheApp() {
        SplashActivity splash = splashUntilAgreement();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDisagree).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(true, SPUtils.get(splash, "isFirstRead", true));

        SplashActivity second = splashUntilAgreement();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(second.isFinishing());
    }
}
