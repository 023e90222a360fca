/*
 * Runs the account-security screens in the app against the backend: the user signs in, taps
 * through screens, and each started activity is followed to the next. checkOwnMobile is the shared
 * first step that proves ownership of the mobile by SMS code, and each test then checks the toast
 * shown and user 1001's record on the server. restoreUser puts that record back after each test,
 * since tests here change its password or mobile.
 */
package com.belromex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belromex.activity.AccountSecurityActivity;
import com.belromex.activity.CheckMobileActivity;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.RegisterActivity;
import com.belromex.activity.UpDatePasswordActivity;
import com.belromex.tools.DataUtil;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

/**
 * Account security (opened from the settings): the login password changed after the
 * code sent to the user's own mobile, the mobile changed to a new number, and the refusals of a
 * wrong code and of a number already in use.
 */
public class AccountSecurityTest extends AccountTest {

    /** The seeded user as the other tests sign him in. */
    @After
    public void restoreUser() {
        // The username is put back along with the mobile, because a mobile change moves both.
        JsonObject user = state().users.get(1001L);
        user.addProperty("mobile", MOBILE);
        user.addProperty("username", MOBILE);
        user.addProperty("password", PASSWORD);
    }

    /** Opens account security, picks an entry and passes the code sent to the user's mobile. */
    private CheckMobileActivity checkOwnMobile(String entry) {
        signIn();
        AccountSecurityActivity security = open(AccountSecurityActivity.class);
        // The screen shows the signed-in mobile with its middle digits hidden.
        assertTrue(texts(security.getWindow().getDecorView()).contains("138****0001"));
        tap(security, entry);
        CheckMobileActivity check = follow(security, CheckMobileActivity.class);
        tap(check, "ll_sendcode");
        // The code is sent asynchronously, so the looper runs until the backend holds one for
        // MOBILE.
        pumpUntil(() -> state().smsCode(MOBILE) != null, "the code");
        return check;
    }

    @Test
    public void passwordIsChangedAfterTheCodeOfTheOwnMobile() {
        CheckMobileActivity check = checkOwnMobile("ll_update_login");
        type(check, "edt_activation", smsCode(MOBILE));
        tap(check, "ll_check_activation");
        UpDatePasswordActivity update = follow(check, UpDatePasswordActivity.class);
        type(update, "password", "changed9");
        tap(update, "tv_conform");
        follow(update, LoginActivity.class);
        assertEquals("设置成功,请重新登录", toast());
        assertEquals("changed9", user(MOBILE).get("password").getAsString());
        // A changed password signs the user out, leaving login status 0.
        assertEquals("signed out", 0, DataUtil.getLoginStatus());
    }

    @Test
    public void mobileIsChangedToANewNumber() {
        CheckMobileActivity check = checkOwnMobile("ll_update_mobile");
        type(check, "edt_activation", smsCode(MOBILE));
        tap(check, "ll_check_activation");
        RegisterActivity change = follow(check, RegisterActivity.class);
        // A fresh number, so the server accepts it for the change.
        type(change, "edit_registernobind_phone", "13900000041");
        tap(change, "ll_sendcode");
        // Waiting on the toast, not the backend, shows the app got the send result before the code
        // is typed.
        pumpUntil(() -> "验证码发送成功".equals(toast()), "the code");
        // The new number's code goes into the field with id password, as the change screen lays it
        // out.
        type(change, "password", smsCode("13900000041"));
        tap(change, "ll_getcode");
        pumpUntil(() -> "手机号修改成功".equals(toast()), "the change");
        assertEquals("13900000041", state().users.get(1001L).get("mobile").getAsString());
        assertEquals("13900000041", DataUtil.getMobile());
    }

    @Test
    public void wrongCodeAndANumberInUseAreRefused() {
        CheckMobileActivity check = checkOwnMobile("ll_update_mobile");
        String code = smsCode(MOBILE);
        // A wrong code is chosen that cannot match: 111111 if the real one is 000000, otherwise
        // 000000.
        type(check, "edt_activation", code.equals("000000") ? "111111" : "000000");
        tap(check, "ll_check_activation");
        pumpUntil(() -> "短信验证码不正确，请重新输入".equals(toast()), "the refusal");
        // A refused code keeps the check screen open for another try.
        assertFalse(check.isFinishing());

        type(check, "edt_activation", code);
        tap(check, "ll_check_activation");
        RegisterActivity change = follow(check, RegisterActivity.class);
        // The number is registered on the server before it is typed, so it is already in use when
        // the code is asked for.
        state().register("13900000042");
        type(change, "edit_registernobind_phone", "13900000042");
        tap(change, "ll_sendcode");
        pumpUntil(() -> "此手机号已被绑定".equals(toast()), "the refusal");
        // The refused change leaves user 1001's mobile as it was.
        assertEquals(MOBILE, state().users.get(1001L).get("mobile").getAsString());
    }
}
