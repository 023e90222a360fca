/*
 * Logs in through LoginActivity by SMS code and through Login3Activity by password, checking the
 * screens, the toasts, the saved login and the backend's users. sendCode is the shared start for
 * the SMS tests, and takeNewUserRedPacket closes a login that created an account. Wrong codes pick
 * a value that cannot match, and captcha tests compare the captcha text before and after to see
 * that a new image was fetched.
 */
package com.belromex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.activity.Login3Activity;
import com.belromex.activity.LoginActivity;
import com.belromex.tools.DataUtil;
import com.belromex.tools.UserData;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Objects;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login by SMS code (a new number is registered on the way) and by password on
 * Login3Activity, and the refusals the user sees: a wrong code, a wrong password, and the image
 * captcha the server may ask for.
 */
public class LoginTest extends AccountTest {

    /** Types the mobile, has the code sent, and answers the step that shows the code field. */
    private LoginActivity sendCode(String mobile) {
        // Each call opens a fresh LoginActivity, so every test starts from the first step.
        LoginActivity login = open(LoginActivity.class);
        type(login, "username", mobile);
        tap(login, "ll_code");
        pumpUntil(() -> view(login, "ll_step2").isShown(), "the code step");
        // The code step names the number the code went to, with the +86 prefix.
        assertEquals("已发送六位数号码至+86 " + mobile, ((TextView) view(login, "tv_phone")).getText().toString());
        return login;
    }

    /** The new account's red packet shown after login; taking it closes the login. */
    static void takeNewUserRedPacket(Activity page) {
        // The red packet shows only for a new account, once login finishes; waiting for its
        // caption covers the asynchronous reply.
        pumpUntil(() -> "注册成功，已放入账户：新人红包".equals(((TextView) view(page, "tv_redbag_caption")).getText().toString()), "the red packet");
        assertTrue(view(page, "ll_redbag").isShown());
        assertEquals("10.00", ((TextView) view(page, "tv_redbag_amount")).getText().toString());
        tap(page, "tv_redbag_conform");
        pumpUntilFinished(page);
    }

    @Test
    public void smsCodeLoginOfANewNumberRegistersIt() {
        LoginActivity login = sendCode("13900000002");
        assertEquals("验证码发送成功", toast());
        type(login, "et_code", smsCode("13900000002"));
        tap(login, "ll_login");
        takeNewUserRedPacket(login);

        // A finished login hands RESULT_OK back to whichever screen opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        JsonObject user = user("13900000002");
        assertNotNull("the new number has an account", user);
        // The saved account info carries the id of the account the server created.
        assertEquals(user.get("id").getAsInt(), UserData.getAccountInfo().id);
        assertEquals(1, DataUtil.getLoginStatus());
        // A used code is removed, so it cannot log in again.
        assertNull("the code is used up", state().smsCode("13900000002"));
    }

    @Test
    public void smsCodeLoginOfARegisteredNumber() {
        LoginActivity login = sendCode(MOBILE);
        type(login, "et_code", smsCode(MOBILE));
        tap(login, "ll_login");
        pumpUntilFinished(login);
        assertEquals(1001, UserData.getAccountInfo().id);
        assertEquals(MOBILE, DataUtil.getMobile());
        // The backend still holds only its one user, so no account was added for a registered
        // number.
        assertEquals("no account was added", 1, state().users.size());
    }

    @Test
    public void sendAgainDuringTheCountdownSendsNoSecondCode() {
        LoginActivity login = sendCode(MOBILE);
        String code = smsCode(MOBILE);
        tap(login, "tv_againget");
        // Half a second is enough for a second send to reach the backend if the app made one.
        pump(500);
        assertEquals("no second SMS during the countdown", code, state().smsCode(MOBILE));
        String shown = ((TextView) view(login, "tv_againget")).getText().toString();
        // During the countdown the label shows the seconds left in brackets.
        assertTrue(shown, shown.matches("重新获取\\(\\d+s\\)"));
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = sendCode("13900000003");
        String code = smsCode("13900000003");
        type(login, "et_code", code.equals("000000") ? "111111" : "000000");
        tap(login, "ll_login");
        pumpUntil(() -> "手机验证码错误".equals(toast()), "the refusal");
        assertFalse(login.isFinishing());
        assertNull("no account for a wrong code", user("13900000003"));
        // A wrong code does not use up the real one, which can still be entered.
        assertEquals("the code still holds", code, state().smsCode("13900000003"));
    }

    @Test
    public void serverAskingACaptchaAtLoginShowsTheImageCaptcha() {
        LoginActivity login = sendCode("13900000004");
        // Turned on after the code was sent, so the captcha is asked at login, not at sending.
        serverAsksCaptcha(true);
        type(login, "et_code", smsCode("13900000004"));
        String before = captchaText();
        tap(login, "ll_login");
        pumpUntil(() -> !Objects.equals(before, captchaText()), "the captcha image");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows before its picture loads; waiting for the drawable shows the image
        // arrived.
        pumpUntil(() -> ((ImageView) dialog.findViewById(id("iv_captcha"))).getDrawable() != null, "the captcha picture");
        // Registration waits until the captcha is answered.
        assertNull("not registered before the captcha", user("13900000004"));

        ((EditText) dialog.findViewById(id("edt_captcha"))).setText(captchaText());
        tap(dialog.findViewById(id("ok")));
        takeNewUserRedPacket(login);
        assertNotNull(user("13900000004"));
    }

    @Test
    public void passwordLoginOnLogin3() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, "tv_changelogin");
        Login3Activity login3 = follow(login, Login3Activity.class);
        // Switching to password login finishes LoginActivity, so back does not return to it.
        assertTrue(login.isFinishing());
        type(login3, "username", MOBILE);
        type(login3, "password", "wrong1");
        tap(login3, "ll_code");
        pumpUntil(() -> "用户名或密码不正确".equals(toast()), "the refusal");
        assertEquals(1, state().userByName(MOBILE).get("errorCount").getAsInt());

        type(login3, "password", PASSWORD);
        tap(login3, "ll_code");
        pumpUntilFinished(login3);
        assertEquals(Activity.RESULT_OK, shadowOf(login3).getResultCode());
        assertEquals(1001, UserData.getAccountInfo().id);
        assertEquals(0, state().userByName(MOBILE).get("errorCount").getAsInt());
    }
}
