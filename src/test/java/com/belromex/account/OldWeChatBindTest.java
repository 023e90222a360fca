/*
 * Drives the older WeChat bind screens after a unionId has been stored in DataUtil. checkMobile
 * stores the unionId, types a mobile into WxCheckMobileActivity and taps to check it, and the next
 * screen depends on whether that number already has an account. Each test then checks the
 * backend's user record (its wechat, password and nickName fields) and DataUtil's login status, so
 * every step is confirmed in stored state and not only on screen.
 */
package com.belromex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.belromex.activity.BindHasMobileActivity;
import com.belromex.activity.BindWithRegisterActivity;
import com.belromex.activity.ResuccessActivity;
import com.belromex.activity.WxCheckMobileActivity;
import com.belromex.tools.DataUtil;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * The old WeChat bind flow (opened by nothing now), after WeChat gave its unionId: a
 * registered mobile is bound with its password (a wrong one refused), a new mobile registers
 * with an SMS code and is shown its new-user red packet.
 */
public class OldWeChatBindTest extends AccountTest {

    /**
     * The unionId is stored before the screen opens so it is in place for the bind that follows;
     * the tests later find it as the user's wechat value. The returned activity is the one
     * follow() takes the next screen from.
     */
    private WxCheckMobileActivity checkMobile(String mobile, String unionId) {
        DataUtil.setWxUnionId(unionId);
        WxCheckMobileActivity check = open(WxCheckMobileActivity.class);
        type(check, "edit_wxcheck_mobile", mobile);
        tap(check, "tv_bind_getcode");
        return check;
    }

    @Test
    public void registeredMobileIsBoundWithItsPassword() {
        BindHasMobileActivity bind = follow(checkMobile(MOBILE, "wxu-7"), BindHasMobileActivity.class);
        assertTrue(texts(bind.getWindow().getDecorView()).contains("手机号:138****0001"));
        type(bind, "edit_bind_hasmobile", "wrong1");
        tap(bind, "tv_bind_hasmobile");
        // A wrong password must leave the account unbound: the refusal toast appears and no wechat
        // field is written.
        pumpUntil(() -> "账户或者密码出错".equals(toast()), "the refusal");
        assertFalse(user(MOBILE).has("wechat"));

        type(bind, "edit_bind_hasmobile", PASSWORD);
        tap(bind, "tv_bind_hasmobile");
        // Only the right password reaches the success screen, and the unionId given to checkMobile
        // becomes the user's wechat value.
        ResuccessActivity done = follow(bind, ResuccessActivity.class);
        assertEquals("wxu-7", user(MOBILE).get("wechat").getAsString());
        tap(done, "tv_bind_ok");
        // Confirming the success screen leaves DataUtil's login status at 1.
        assertEquals(1, DataUtil.getLoginStatus());
    }

    @Test
    public void newMobileRegistersWithItsCodeAndSeesItsRedPacket() {
        BindWithRegisterActivity bind = follow(checkMobile("13900000071", "wxu-8"), BindWithRegisterActivity.class);
        tap(bind, "layout_resendcode");
        // The state's smsCode lookup stays null until the backend has issued a code, so the code
        // is typed only after this wait.
        pumpUntil(() -> state().smsCode("13900000071") != null, "the code");
        type(bind, "edit_nickname", "微信新人");
        // Before the code and password are typed, the register button keeps its dark 0xFF333333
        // text colour.
        assertEquals("without code and password 注册 is dark on grey", 0xFF333333,
                ((TextView) view(bind, "tv_bind_register")).getCurrentTextColor());
        type(bind, "edit_bind_avalidate", smsCode("13900000071"));
        type(bind, "edit_bind_password", "wxpass12");
        tap(bind, "tv_bind_register");
        // The red packet overlay appears inside the same activity, and its caption fills in later.
        // The caption is therefore waited for separately before the amount is read.
        pumpUntil(() -> view(bind, "ll_redbag").getVisibility() == View.VISIBLE, "the red packet");
        pumpUntil(() -> ((TextView) view(bind, "tv_redbag_caption")).getText().toString().endsWith("新人红包"),
                "the red packet page");
        assertEquals("10.00", ((TextView) view(bind, "tv_redbag_amount")).getText().toString());
        // A single registration stores the unionId, the typed password and the nickname on the new
        // user.
        JsonObject user = user("13900000071");
        assertEquals("wxu-8", user.get("wechat").getAsString());
        assertEquals("wxpass12", user.get("password").getAsString());
        assertEquals("微信新人", user.get("nickName").getAsString());

        tap(bind, "tv_redbag_conform");
        ResuccessActivity done = follow(bind, ResuccessActivity.class);
        assertTrue(texts(done.getWindow().getDecorView()).contains("注册成功"));
    }
}
