/*
 * Reaches ForgetActivity as the user does, from LoginActivity through Login3Activity's
 * forgot-password link, then resets a password with an SMS code. The tests check what the user
 * sees (steps, toasts, dialog) and the backend's user record for MOBILE. A refused number or code
 * must leave both the code store and the password unchanged.
 */
package com.belromex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.belromex.activity.ForgetActivity;
import com.belromex.activity.Login3Activity;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.SetPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Objects;

/**
 * A forgotten password reset with an SMS code (ForgetActivity, then SetPasswordActivity
 * "forget"), an unregistered number and a wrong code refused, and the image captcha the server
 * asks for when the code is sent.
 */
public class ForgetPasswordTest extends AccountTest {

    private ForgetActivity openForget() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, "tv_changelogin");
        Login3Activity login3 = follow(login, Login3Activity.class);
        tap(login3, "tv_forgetpassword");
        return follow(login3, ForgetActivity.class);
    }

    @Test
    public void passwordIsResetWithTheSmsCode() {
        ForgetActivity forget = openForget();
        type(forget, "username", MOBILE);
        tap(forget, "ll_code");
        // The code field's step appears only after the server accepts the send.
        pumpUntil(() -> view(forget, "ll_step2").isShown(), "the code step");
        type(forget, "et_code", smsCode(MOBILE));
        tap(forget, "ll_login");

        SetPasswordActivity password = follow(forget, SetPasswordActivity.class);
        assertTrue(texts(password.getWindow().getDecorView()).contains("设置新密码"));
        type(password, "edit_password", "newpass1");
        tap(password, "ll_setpassword");
        LoginActivity again = follow(password, LoginActivity.class);
        assertEquals("重置密码成功,请重新登录", toast());
        // LoginActivity is started with the "forget" extra, marking that it follows a reset.
        assertEquals("forget", again.getIntent().getStringExtra("forget"));
        assertEquals("newpass1", user(MOBILE).get("password").getAsString());
    }

    @Test
    public void serverAskingACaptchaForTheCodeGetsItFromTheImage() {
        // Turned on before the screen opens, so the server asks for the captcha when the code is
        // requested.
        serverAsksCaptcha(true);
        // The captcha text is recorded first; a change in it shows the app fetched a new image.
        String before = captchaText();
        String code = state().smsCode(MOBILE);
        ForgetActivity forget = openForget();
        type(forget, "username", MOBILE);
        tap(forget, "ll_code");
        pumpUntil(() -> !Objects.equals(before, captchaText()), "the captcha image");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No SMS code is sent while the captcha is unanswered.
        assertEquals("no code before the captcha", code, state().smsCode(MOBILE));
        ((EditText) dialog.findViewById(id("edt_captcha"))).setText(captchaText());
        // Answering with the image's text lets the server send the code and close the dialog.
        tap(dialog.findViewById(id("ok")));
        pumpUntil(() -> view(forget, "ll_step2").isShown(), "the code step");
        assertEquals("验证码发送成功", toast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unregisteredNumberAndWrongCodeAreRefused() {
        // Kept to show the wrong code leaves the password untouched.
        String password = user(MOBILE).get("password").getAsString();
        ForgetActivity forget = openForget();
        type(forget, "username", "13900000031");
        tap(forget, "ll_code");
        pumpUntil(() -> "手机号未注册".equals(toast()), "the refusal");
        // No code is stored for an unregistered number.
        assertNull(state().smsCode("13900000031"));

        type(forget, "username", MOBILE);
        tap(forget, "ll_code");
        pumpUntil(() -> view(forget, "ll_step2").isShown(), "the code step");
        type(forget, "et_code", smsCode(MOBILE).equals("000000") ? "111111" : "000000");
        tap(forget, "ll_login");
        pumpUntil(() -> "短信验证码不正确".equals(toast()), "the refusal");
        assertFalse(forget.isFinishing());
        assertEquals(password, user(MOBILE).get("password").getAsString());
    }
}
