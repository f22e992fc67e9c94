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
    private static final String PHONE = "13800138000";

    private LoginRegisterActivity openLogin() {
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        waitFor("image code", () -> shown(login, R.id.captcha_img));
        return login;
    }

    private static boolean shown(android.app.Activity a, int imageId) {
        android.widget.ImageView image = a.findViewById(imageId);
        return image != null && image.getDrawable() != null;
    }

    private String imageCode() {
        return backend.store.imageCodes.get(backend.store.lastImageId);
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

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
        screen.findViewById(R.id.register_radioButton).performClick();
        waitFor("register image code", () -> shown(screen, R.id.iv_captcha));
        type(screen, R.id.et_register_phone, PHONE);
        type(screen, R.id.et_captcha, imageCode());
        screen.findViewById(R.id.btn_register_code).performClick();
        waitFor("SMS code sent", () -> ((TextView) screen.findViewById(R.id.btn_register_code)).getText().toString().endsWith("秒"));
        type(screen, R.id.et_register_code, backend.store.smsCodes.get(PHONE));
        ((android.widget.CheckBox) screen.findViewById(R.id.cb_agreement)).setChecked(true);
        Screens.idle(600);
        screen.findViewById(R.id.btn_register_check).performClick();
        waitFor("password step", () -> screen.findViewById(R.id.password_step_layout).isShown());

        type(screen, R.id.et_register_pwd, "abc12");
        type(screen, R.id.et_confirm_pwd, "abc12");
        Screens.idle(600);
        screen.findViewById(R.id.btn_register_submit).performClick();
        assertEquals(screen.getString(R.string.toast_password_length_min), lastToast());

        type(screen, R.id.et_register_pwd, "abc12345");
        type(screen, R.id.et_confirm_pwd, "abc12345");
        Screens.idle(600);
        screen.findViewById(R.id.btn_register_submit).performClick();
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
        String firstImage = backend.store.lastImageId;
        screen.findViewById(R.id.login_btn).performClick();
        waitFor("wrong password", () -> "密码错误".equals(lastToast()));
        waitFor("new image code", () -> !firstImage.equals(backend.store.lastImageId));
        Screens.idle(600);

        type(screen, R.id.input_pwd, "abc12345");
        type(screen, R.id.captcha_code, imageCode());
        Screens.idle(600);
        screen.findViewById(R.id.login_btn).performClick();
        waitFor("logged in", () -> "登录成功".equals(lastToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertNotNull(backend.store.users.get(PHONE).token);

        LoginRegisterActivity sms = openLogin();
        ((android.widget.CompoundButton) sms.findViewById(R.id.check_login_style)).setChecked(true);
        type(sms, R.id.input_phone, PHONE);
        type(sms, R.id.captcha_code, imageCode());
        Screens.idle(600);
        sms.findViewById(R.id.get_code).performClick();
        waitFor("SMS code sent", () -> ((TextView) sms.findViewById(R.id.get_code)).getText().toString().endsWith("秒"));
        type(sms, R.id.input_code, backend.store.smsCodes.get(PHONE));
        Screens.idle(600);
        sms.findViewById(R.id.login_btn).performClick();
        waitFor("logged in by SMS", () -> sms.isFinishing());
        assertEquals("登录成功", lastToast());
    }
}
