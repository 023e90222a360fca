package com.belromex.inlife.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belromex.inlife.activity.InLifeMyinfromationActivity;
import com.belromex.inlife.activity.WXBindActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/**
 * Job E5: editing the profile: sex and home region chosen in their pop-ups and saved, the WeChat
 * number bound (a blank one refused).
 */
public class ProfileTest extends MineTestSupport {

    @Test
    public void sexAndHomeChosenInThePopupsAreSaved() {
        signIn();
        InLifeMyinfromationActivity profile = open(InLifeMyinfromationActivity.class);
        pumpUntil(() -> text(profile, "tv_nickname").equals("测试用户"), "the profile");
        click(profile, "ll_sex");
        PopupWindow sex = latestPopup();
        sex.getContentView().findViewById(id("iv_nv")).performClick();
        sex.getContentView().findViewById(id("tv_confirm")).performClick();
        pumpUntil(() -> text(profile, "tv_sex").equals("女"), "the sex saved");
        assertEquals("0", State.str(user(), "sex"));

        click(profile, "ll_home");
        pumpUntil(() -> latestPopup() != sex, "the regions");
        latestPopup().getContentView().findViewById(id("tv_confirm")).performClick();
        pumpUntil(() -> text(profile, "tv_home").equals("北京市 北京市 东城区"), "the home saved");
        assertEquals("110101", State.str(user(), "homeAddress"));
        assertEquals("0", State.str(user(), "sex"));
    }

    @Test
    public void aWechatNumberIsBoundAndABlankOneRefused() {
        signIn();
        InLifeMyinfromationActivity profile = open(InLifeMyinfromationActivity.class);
        click(profile, "ll_wx");
        WXBindActivity wx = follow(profile, WXBindActivity.class);
        click(wx, "tv_submit");
        assertEquals("微信号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) view(wx, "et_wx")).setText("wx_test01");
        click(wx, "tv_submit");
        pumpUntil(wx::isFinishing, "the number saved");
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(wx).getResultCode());
        assertEquals("wx_test01", State.str(user(), "wechatNumber"));
    }
}
