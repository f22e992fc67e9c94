/*
 * Drives the account screens under Robolectric against BackendTest's backend. The codes a user
 * would see, such as the image code and the SMS code, are read straight from backend.store. Each
 * test types into fields by id, taps, then waits for a toast, a finishing screen or a started
 * activity, and finally checks both the screen and what the store holds. Users are either seeded
 * directly by user(), with the password stored as a lowercase MD5 hex string, or made by logging
 * in through the login screen via logIn().
 */
package cn.gallemex.mcs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;
import cn.gallemex.mcs.android.utils.MD5;

/** The account jobs: register, log in, auto-login, reset password, personal account, close account. */
public class AccountTest extends BackendTest {
    /**
     * The key under which the seeded user and its SMS codes sit in backend.store.
     */
    private static final String PHONE = "13800138000";

    /**
     * setup() takes the activity through create, start and resume. Waiting for the captcha
     * drawable ensures the backend has issued the image whose code imageCode() then reads.
     */
    private LoginRegisterActivity openLogin() {
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        waitFor("image code", () -> shown(login, R.id.captcha_img));
        return login;
    }

    /**
     * True only once the ImageView exists and has a drawable, which is how the tests tell that an
     * image code has arrived.
     */
    private static boolean shown(android.app.Activity a, int imageId) {
        android.widget.ImageView image = a.findViewById(imageId);
        return image != null && image.getDrawable() != null;
    }

    /**
     * Returns the code of the most recently issued image, so it only fits the image now on screen.
     * After a new image is fetched, the code must be read again.
     */
    private String imageCode() {
        return backend.store.imageCodes.get(backend.store.lastImageId);
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Puts a user straight into the store, replacing any user with the same phone. The password is
     * kept as the lowercase MD5 hex string, the same form the registration and reset tests compare
     * against.
     */
    private Store.User user(String pwd) {
        Store.User u = new Store.User();
        u.mobile = PHONE;
        u.pwd = MD5.getMD5(pwd).toLowerCase();
        u.nickname = "138****8000";
        backend.store.users.put(PHONE, u);
        return u;
    }

    @Test
    public void registerThenBackOnLoginTab() {
        LoginRegisterActivity screen = openLogin();
        tap(screen.findViewById(R.id.register_radioButton));
        // The register tab has its own captcha view. The wait makes imageCode() return the code
        // for that image rather than the login tab's.
        waitFor("register image code", () -> shown(screen, R.id.iv_captcha));
        type(screen, R.id.et_register_phone, PHONE);
        type(screen, R.id.et_captcha, imageCode());
        tap(screen.findViewById(R.id.btn_register_code));
        // The send button's text turning into a countdown ending in 秒 marks the SMS request as
        // accepted, after which smsCodes holds the code to type.
        waitFor("SMS code sent", () -> ((TextView) screen.findViewById(R.id.btn_register_code)).getText().toString().endsWith("秒"));
        type(screen, R.id.et_register_code, backend.store.smsCodes.get(PHONE));
        ((android.widget.CheckBox) screen.findViewById(R.id.cb_agreement)).setChecked(true);
        Screens.idle(600);
        tap(screen.findViewById(R.id.btn_register_check));
        waitFor("password step", () -> screen.findViewById(R.id.password_step_layout).isShown());

        // A five-character password is refused. The toast is asserted right after the tap with no
        // waitFor, so the length check must run on the screen before any request.
        type(screen, R.id.et_register_pwd, "abc12");
        type(screen, R.id.et_confirm_pwd, "abc12");
        Screens.idle(600);
        tap(screen.findViewById(R.id.btn_register_submit));
        assertEquals(screen.getString(R.string.toast_password_length_min), lastToast());

        type(screen, R.id.et_register_pwd, "abc12345");
        type(screen, R.id.et_confirm_pwd, "abc12345");
        Screens.idle(600);
        tap(screen.findViewById(R.id.btn_register_submit));
        // After success the screen switches back to the login tab instead of finishing, and the
        // store holds the hash of the second password.
        waitFor("registered", () -> "注册成功".equals(lastToast()));
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.login_radioButton)).isChecked());
        assertEquals(MD5.getMD5("abc12345").toLowerCase(), backend.store.users.get(PHONE).pwd);
    }

    @Test
    public void loginWithPasswordAndWithSms() {
        user("abc12345");
        LoginRegisterActivity screen = openLogin();
        type(screen, R.id.input_phone, PHONE);
        type(screen, R.id.input_pwd, "wrong123");
        type(screen, R.id.captcha_code, imageCode());
        android.widget.ImageView captcha = screen.findViewById(R.id.captcha_img);
        // The drawable object is kept so that its replacement can be detected by identity.
        Object firstImage = captcha.getDrawable();
        tap(screen.findViewById(R.id.login_btn));
        waitFor("wrong password", () -> "密码错误".equals(lastToast()));
        // A wrong password makes the screen fetch a new image, so the code for the next attempt is
        // read again only after that image appears.
        waitFor("new image code", () -> captcha.getDrawable() != firstImage);

        type(screen, R.id.input_pwd, "abc12345");
        type(screen, R.id.captcha_code, imageCode());
        Screens.idle(600);
        tap(screen.findViewById(R.id.login_btn));
        waitFor("logged in", () -> "登录成功".equals(lastToast()));
        // A successful login finishes the login screen, gives the stored user a token and starts
        // MainActivity, whose Me tab then shows the fragment for a logged-in user.
        assertTrue(screen.isFinishing());
        assertNotNull(backend.store.users.get(PHONE).token);
        MainActivity main = Screens.next(screen);
        Screens.click(main.findViewById(R.id.tabWidget), "我的");
        waitFor("Me tab for the logged-in user", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof cn.gallemex.mcs.android.fragment.PersonTFragment && f.isVisible()));

        LoginRegisterActivity sms = openLogin();
        ((android.widget.CompoundButton) sms.findViewById(R.id.check_login_style)).setChecked(true);
        type(sms, R.id.input_phone, PHONE);
        type(sms, R.id.captcha_code, imageCode());
        Screens.idle(600);
        tap(sms.findViewById(R.id.get_code));
        waitFor("SMS code sent", () -> ((TextView) sms.findViewById(R.id.get_code)).getText().toString().endsWith("秒"));
        type(sms, R.id.input_code, backend.store.smsCodes.get(PHONE));
        Screens.idle(600);
        tap(sms.findViewById(R.id.login_btn));
        // The screen finishing is awaited first; the success toast is then expected to be the last
        // toast shown.
        waitFor("logged in by SMS", () -> sms.isFinishing());
        assertEquals("登录成功", lastToast());
    }

    @Test
    public void leavingTheLoginScreenBeforeTheReply() {
        user("abc12345");
        // The controller is kept so the activity can be taken through pause, stop and destroy
        // while the login request is still outstanding.
        org.robolectric.android.controller.ActivityController<LoginRegisterActivity> screen =
                Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        LoginRegisterActivity login = screen.get();
        waitFor("image code", () -> shown(login, R.id.captcha_img));
        type(login, R.id.input_phone, PHONE);
        type(login, R.id.input_pwd, "abc12345");
        type(login, R.id.captcha_code, imageCode());
        tap(login.findViewById(R.id.login_btn));
        screen.pause().stop().destroy();
        // The token appearing shows the backend answered. runLooperFor then lets any callback
        // queued for the destroyed screen run, and none of them may start another activity.
        waitFor("login answered", () -> backend.store.users.get(PHONE).token != null);
        runLooperFor(500);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** Logs in through the login screen (password abc12345) and returns the user as the server holds it. */
    private Store.User logIn() {
        logInWith(PHONE);
        // This is the object held in the store's map. Changing it, as the auto-login test does
        // with the token, changes what the backend holds.
        return backend.store.users.get(PHONE);
    }

    @Test
    public void autoLoginWithCachedUserAndExpiredToken() {
        Store.User u = logIn();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Both first-run flags are set false, and loadLoginInfo reloads the cached user written by
        // the login. Each SplashActivity below therefore starts from a cached login.
        cn.gallemex.mcs.android.utils.SPUtils.put(app, "isFirst", false);
        cn.gallemex.mcs.android.utils.SPUtils.put(app, "isFirstRead", false);
        ((cn.gallemex.mcs.android.app.ApplicationController) app).loadLoginInfo();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("auto-login", () -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Auto-login is expected to reach the account list call on the backend before opening
        // MainActivity.
        assertTrue(backend.calls.contains("/v1/user/queryAccountListByUserCode"));

        // With the server-side token gone, the splash screen must send the user to login and clear
        // the application's user.
        u.token = null;
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("expired token", () -> again.isFinishing());
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, ((cn.gallemex.mcs.android.app.ApplicationController) app).user);
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        user("abc12345");
        UpdatePwdActivity screen = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        waitFor("image code", () -> shown(screen, R.id.image_code));
        type(screen, R.id.reg_mobile, PHONE);
        type(screen, R.id.etimgAuthCode, imageCode());
        tap(screen.findViewById(R.id.btn_getcode));
        // Unlike registration, the wait here is on the store holding an SMS code rather than on a
        // countdown label.
        waitFor("SMS code", () -> backend.store.smsCodes.containsKey(PHONE));
        Screens.idle(600);
        type(screen, R.id.reg_checkCode, backend.store.smsCodes.get(PHONE));
        type(screen, R.id.set_pwd, "new12345");
        type(screen, R.id.con_pwd, "new12345");
        tap(screen.findViewById(R.id.update_pwd));
        // Finishing the reset screen starts the login screen, and only the new password's hash
        // remains stored.
        waitFor("password reset", () -> screen.isFinishing());
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MD5.getMD5("new12345").toLowerCase(), backend.store.users.get(PHONE).pwd);

        LoginRegisterActivity login = openLogin();
        type(login, R.id.input_phone, PHONE);
        type(login, R.id.input_pwd, "abc12345");
        type(login, R.id.captcha_code, imageCode());
        tap(login.findViewById(R.id.login_btn));
        // The old password now gets the wrong-password toast.
        waitFor("old password refused", () -> "密码错误".equals(lastToast()));
    }

    @Test
    public void personalAccountAvatarAndLogout() throws Exception {
        Store.User u = logIn();
        cn.gallemex.mcs.android.activity.PersonalAccountActivity me =
                Robolectric.buildActivity(cn.gallemex.mcs.android.activity.PersonalAccountActivity.class).setup().get();
        assertEquals(PHONE, ((TextView) me.findViewById(R.id.tv_usr_mobile)).getText().toString());

        // The gallery and the cropper are other apps: their results come back as they would.
        tap(me.findViewById(R.id.iv_headimg));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo_button));
        android.content.Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/1");
        shadowOf(me).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().setData(picked));
        android.content.Intent crop = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 300 by 300 bitmap filled with one colour stands in as the crop result; its width is
        // later used to recognise it in the avatar view.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF1A5FB4);
        shadowOf(me).receiveResult(crop, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("data", picture));
        waitFor("avatar uploaded", () -> "头像更新成功".equals(lastToast()));
        // The upload must land in the store under the user's face path.
        assertTrue(backend.store.files.containsKey(u.facePath()));
        android.widget.ImageView head = me.findViewById(R.id.iv_headimg);
        waitFor("new avatar shown", () -> head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 300);

        // Logging out through the confirm dialog must clear the token on the server and the user
        // cached in preferences, and finish the screen.
        tap(me.findViewById(R.id.rl_exit));
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Screens.click(confirm.getWindow().getDecorView(), "确定");
        waitFor("logged out", () -> me.isFinishing());
        assertEquals(null, u.token);
        assertEquals(null, cn.gallemex.mcs.android.utils.SPUtils.readObject(me, "user"));
    }

    @Test
    public void closeAccountLogsOutForGood() {
        logIn();
        cn.gallemex.mcs.android.activity.CloseAccountActivity close =
                Robolectric.buildActivity(cn.gallemex.mcs.android.activity.CloseAccountActivity.class).setup().get();
        tap(close.findViewById(R.id.rl_cancel));
        Screens.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor("account closed", () -> close.isFinishing());
        // Only one user exists in this test, so closing the account leaves the store empty, and a
        // later login reports the user as unknown.
        assertTrue(backend.store.users.isEmpty());

        LoginRegisterActivity login = openLogin();
        type(login, R.id.input_phone, PHONE);
        type(login, R.id.input_pwd, "abc12345");
        type(login, R.id.captcha_code, imageCode());
        tap(login.findViewById(R.id.login_btn));
        waitFor("unknown user", () -> "用户不存在".equals(lastToast()));
    }

    @Test
    public void maintenanceOpensNoticeAndNetworkFailureShowsMessage() throws Exception {
        // A maintenance message in the store makes the login screen start NoticeActivity, carrying
        // that message in its bundle.
        backend.store.maintenance = "系统维护中，请稍后再试";
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        waitFor("notice", () -> shadowOf(login).peekNextStartedActivity() != null);
        android.content.Intent notice = shadowOf(login).getNextStartedActivity();
        assertEquals(cn.gallemex.mcs.android.activity.NoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(notice.getBundleExtra("bundle").toString(), notice.getBundleExtra("bundle").toString().contains("系统维护中"));

        // The toasts are reset after stopping the backend, so waitFor matches only the failure
        // toast of the new screen and not one left from before.
        backend.stop();
        org.robolectric.shadows.ShadowToast.reset();
        LoginRegisterActivity offline = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        waitFor("failure message", () -> lastToast() != null);
        assertEquals("请求服务器失败", lastToast());
    }

    @Test
    public void requestDataIsEncryptedWithTheDerivedKey() throws Exception {
        // Client and backend must agree on key and mode: text sealed with the app's key has to
        // come back unchanged from the backend's decrypt.
        assertEquals(33, cn.gallemex.mcs.android.utils.AESECB.ECBKEY.length());
        String sealed = cn.gallemex.mcs.android.utils.AESECB.encrypt2Str(cn.gallemex.mcs.android.utils.AESECB.ECBKEY, "mobile=13800138000&type=1");
        assertTrue(sealed.length() > 0);
        assertEquals("mobile=13800138000&type=1", backend.decrypt(sealed));
    }
}
