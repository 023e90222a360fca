/*
 * Covers login through WeChat on a machine without the WeChat app. The tap on login_wx only yields
 * the not-installed toast; the test then calls weChatAuthorizes with a code the backend state
 * issues for a profile built by weChatUser. Back on LoginActivity, an unbound unionId leads to
 * NewWxBindActivity, where a new number gets an account bound to that unionId. A unionId already
 * set as a user's wechat field makes the login screen finish with RESULT_OK and login status 1.
 */
package com.belromex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belromex.activity.LoginActivity;
import com.belromex.activity.NewWxBindActivity;
import com.belromex.activity.SetPasswordActivity;
import com.belromex.tools.DataUtil;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * WeChat login. WeChat is not on this machine (the tap says so); test code hands back the
 * user's consent as WeChat would. A WeChat user without a bound mobile binds one (a new number
 * then sets its password); one already bound is signed in at once.
 */
public class WeChatLoginTest extends AccountTest {

    /**
     * The profile WeChat would return after consent. The openid is built from the unionId, so for
     * example "wxu-1" gives "o-wxu-1".
     */
    private static JsonObject weChatUser(String unionId) {
        JsonObject wx = new JsonObject();
        wx.addProperty("openid", "o-" + unionId);
        wx.addProperty("unionid", unionId);
        wx.addProperty("nickname", "微信用户");
        wx.addProperty("headimgurl", "");
        wx.addProperty("sex", 1);
        return wx;
    }

    @Test
    public void unboundWeChatUserBindsANewMobileAndSetsAPassword() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, "login_wx");
        assertEquals("您尚未安装微信，或微信版本过低", toast());

        // The consent is handed back only after the failed tap, which is how the flow runs without
        // a WeChat app.
        weChatAuthorizes(state().issueWxCode(weChatUser("wxu-1")));
        backTo(login);
        NewWxBindActivity bind = follow(login, NewWxBindActivity.class);
        assertEquals("wxu-1", DataUtil.getWxUnionId());
        type(bind, "edit_phone_no", "13900000011");
        tap(bind, "ll_sendcode");
        pumpUntil(() -> state().smsCode("13900000011") != null, "the code");
        type(bind, "edit_code", smsCode("13900000011"));
        tap(bind, "ll_new_register");

        SetPasswordActivity password = follow(bind, SetPasswordActivity.class);
        assertTrue(texts(password.getWindow().getDecorView()).contains("绑定成功"));
        JsonObject user = user("13900000011");
        assertNotNull("the new mobile has an account", user);
        // The account exists and is already bound before any password is set.
        assertEquals("wxu-1", user.get("wechat").getAsString());
        type(password, "edit_nickname", "小明同学");
        type(password, "edit_password", "abc12345");
        tap(password, "ll_setpassword");
        pumpUntil(() -> "abc12345".equals(user.get("password").getAsString()), "the password");
        assertEquals("小明同学", user.get("nickName").getAsString());
    }

    @Test
    public void boundWeChatUserIsSignedInAtOnce() {
        // Binding the seeded user to "wxu-2" beforehand is what lets the same WeChat user sign in
        // without a bind screen.
        state().userByName(MOBILE).addProperty("wechat", "wxu-2");
        LoginActivity login = open(LoginActivity.class);
        weChatAuthorizes(state().issueWxCode(weChatUser("wxu-2")));
        backTo(login);
        pumpUntilFinished(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, DataUtil.getLoginStatus());
    }
}
