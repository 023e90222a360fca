/*
 * Exercises registration started from LoginActivity. openRegister taps the register link, types
 * the mobile into NewRegaster2Activity and asks for the SMS code, and each test continues from
 * whatever that request leaves on screen. A successful registration creates the backend user
 * before SetPasswordActivity opens. There, setPassword fills in the nickname and password and
 * waits until the stored record shows them. The captcha test makes the backend demand an image
 * captcha, and captchaDialog and answer use captchaText() both to spot a freshly loaded image and
 * to supply the answer.
 */
package com.belromex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.belromex.activity.LoginActivity;
import com.belromex.activity.NewRegaster2Activity;
import com.belromex.activity.SetPasswordActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Objects;

/**
 * Registration from the login screen (NewRegaster2Activity, then SetPasswordActivity),
 * a number already registered, the agreement not accepted, and the image captcha the server
 * asks for when the code is sent and again at registration.
 */
public class RegisterTest extends AccountTest {

    /**
     * Kept as a field so the first test can wait for the login screen to close once registration
     * ends.
     */
    private LoginActivity login;

    private NewRegaster2Activity openRegister(String mobile) {
        login = open(LoginActivity.class);
        tap(login, "tv_right");
        NewRegaster2Activity register = follow(login, NewRegaster2Activity.class);
        type(register, "username", mobile);
        tap(register, "ll_code");
        return register;
    }

    /** The image captcha dialog, once its new image has loaded. */
    private static Dialog captchaDialog(String before) {
        // A fresh image is told from the earlier one by captchaText differing from the value read
        // before the request. Callers must therefore read 'before' ahead of the tap that brings up
        // the dialog.
        pumpUntil(() -> !Objects.equals(before, captchaText()), "the captcha image");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Answers the dialog with the text the image shows. */
    private static void answer(Dialog dialog) {
        ((EditText) dialog.findViewById(id("edt_captcha"))).setText(captchaText());
        tap(dialog.findViewById(id("ok")));
    }

    private static void setPassword(SetPasswordActivity password, JsonObject user) {
        assertTrue(texts(password.getWindow().getDecorView()).contains("注册成功"));
        type(password, "edit_nickname", "小红同学");
        type(password, "edit_password", "pass5678");
        tap(password, "ll_setpassword");
        // The wait is on the stored record, not the screen. The nickname is checked only once the
        // password has arrived.
        pumpUntil(() -> "pass5678".equals(user.get("password").getAsString()), "the password");
        assertEquals("小红同学", user.get("nickName").getAsString());
    }

    @Test
    public void newNumberRegistersAndSetsItsPassword() {
        NewRegaster2Activity register = openRegister("13900000021");
        pumpUntil(() -> view(register, "ll_step2").isShown(), "the code step");
        type(register, "et_code", smsCode("13900000021"));
        // Tapping iv_ok before ll_login is what separates this run from the second test, which
        // skips it and is refused with the agreement toast.
        tap(register, "iv_ok");
        tap(register, "ll_login");

        SetPasswordActivity password = follow(register, SetPasswordActivity.class);
        JsonObject user = user("13900000021");
        assertNotNull(user);
        setPassword(password, user);
        // Reuses LoginTest's helper to take the new-user red packet from the password screen. Only
        // after that do both the login and register screens finish.
        LoginTest.takeNewUserRedPacket(password);
        pumpUntil(login::isFinishing, "the login screen to close");
        assertTrue(register.isFinishing());
    }

    @Test
    public void registeredNumberAndUnacceptedAgreementAreRefused() {
        NewRegaster2Activity register = openRegister(MOBILE);
        // An already registered number is refused before any code is sent, so the state holds no
        // code for it.
        pumpUntil(() -> "手机号已注册".equals(toast()), "the refusal");
        assertNull("no code sent", state().smsCode(MOBILE));

        type(register, "username", "13900000022");
        tap(register, "ll_code");
        pumpUntil(() -> state().smsCode("13900000022") != null, "the code");
        type(register, "et_code", smsCode("13900000022"));
        tap(register, "ll_login");
        // Without the iv_ok tap, the agreement toast appears at once and no user is created.
        assertEquals("请同意协议", toast());
        assertNull(user("13900000022"));
    }

    @Test
    public void serverAskingCaptchasForTheCodeAndTheRegistration() {
        // From here on the backend demands a captcha. The text read next belongs to the image
        // shown before any dialog.
        serverAsksCaptcha(true);
        String before = captchaText();
        NewRegaster2Activity register = openRegister("13900000023");
        assertNull(state().smsCode("13900000023"));
        answer(captchaDialog(before));
        pumpUntil(() -> state().smsCode("13900000023") != null, "the code");
        type(register, "et_code", smsCode("13900000023"));
        tap(register, "iv_ok");
        // Read again before the registration tap so the second dialog can be recognised by its new
        // image.
        before = captchaText();
        tap(register, "ll_login");
        Dialog again = captchaDialog(before);
        assertEquals(View.VISIBLE, again.findViewById(id("tv_tip")).getVisibility());
        answer(again);

        follow(register, SetPasswordActivity.class);
        assertNotNull(user("13900000023"));
        // Unlike the first test, no red packet step is taken here and the register screen stays
        // open.
        assertFalse(register.isFinishing());
    }
}
