/*
 * Drives the settings screen, opened by settings() as SecondActivity with type 19 and index 1. The
 * tests assert what the screen shows, what changes in the user's backend JSON, and DataUtil's
 * login status. Confirmation dialogs are answered by clicking their text in ShadowDialog's latest
 * dialog. The release test adds to the shared releases array and removes the entry again in
 * finally. pageTitle fetches the loaded page itself and passes its title to the WebChromeClient,
 * since the test WebView does not load pages.
 */
package com.belromex.inlife.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.belromex.activity.LoginActivity;
import com.belromex.activity.NotificationSettingActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.activity.XieyiActivity;
import com.belromex.activity.YSXieyiActivity;
import com.belromex.inlife.activity.AboutMeActivity;
import com.belromex.inlife.activity.UpdateDialogActivity;
import com.belromex.tools.DataUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.Scanner;

/**
 * Settings (SecondActivity type 19): notice switches saved on the server, deactivating the
 * account (and its refusal while orders are open), logging out, a newer release shown under About,
 * the user agreement and the privacy policy opened on their pages.
 */
public class SettingsTest extends MineTestSupport {

    @Test
    public void aNoticeSwitchTurnedOffIsSavedWithItsPushTag() {
        signIn();
        SecondActivity settings = settings();
        click(settings, "ll_message_notification");
        NotificationSettingActivity notices = follow(settings, NotificationSettingActivity.class);
        CompoundButton delivery = view(notices, "sb_logistics_set");
        // The switch turns on only after the saved settings load; flipping it earlier would race
        // the load.
        pumpUntil(delivery::isChecked, "the settings");
        // Unchecking the switch fires its listener, which saves the change to the server.
        delivery.setChecked(false);
        pumpUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), "the change saved");
        // Only the delivery notice is turned off: the system notice stays on, and the DELIVERY
        // push tag is dropped from the user's tags.
        assertFalse(user().getAsJsonObject("noticeConfig").get("isDeliveryNotice").getAsBoolean());
        assertTrue(user().getAsJsonObject("noticeConfig").get("isSystemNotice").getAsBoolean());
        assertFalse(user().get("tags").toString().contains("DELIVERY"));
    }

    @Test
    public void deactivatingTheAccountSignsOutToTheLogin() {
        signIn();
        chooseStore();
        SecondActivity settings = settings();
        click(settings, "ll_destroy");
        // The confirmation dialog's button is found by its text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销账号");
        LoginActivity login = follow(settings, LoginActivity.class);
        assertEquals("inlife_login_out", login.getIntent().getStringExtra("login_out"));
        // Deactivation sets the account status to 0 and signs out, so the login status is 0 as
        // well.
        assertEquals(0, user().get("status").getAsInt());
        assertEquals(0, DataUtil.getLoginStatus());
    }

    @Test
    public void deactivationRefusedWhileAnOrderIsOpenKeepsTheUserSignedIn() {
        signIn();
        chooseStore();
        // order(3) leaves an order the server counts as unfinished, which is why deactivation is
        // refused.
        order(3);
        SecondActivity settings = settings();
        startedBy(settings);
        click(settings, "ll_destroy");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销账号");
        pumpUntil(() -> "您还有未完成的订单，暂不能注销".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
        assertEquals(1, user().get("status").getAsInt());
        assertEquals(1, DataUtil.getLoginStatus());
        // No activity is started and settings is not finishing, so the user remains on the
        // settings screen.
        assertTrue(startedBy(settings).isEmpty());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void loggingOutLeavesTheAccountAndOpensTheLogin() {
        signIn();
        chooseStore();
        SecondActivity settings = settings();
        click(settings, "btn_exit");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录");
        follow(settings, LoginActivity.class);
        assertEquals(0, DataUtil.getLoginStatus());
        // Logging out clears the login status but leaves the account status at 1, unlike
        // deactivation.
        assertEquals(1, user().get("status").getAsInt());
    }

    @Test
    public void aboutShowsANewerReleaseAndOpensItsUpdatePrompt() {
        signIn();
        JsonObject release = new JsonObject();
        release.addProperty("platform", "0");
        release.addProperty("product", "0");
        // The test relies on code 29 being treated as newer than the installed app.
        release.addProperty("code", 29);
        release.addProperty("editionNo", "2.9.0");
        release.addProperty("remark", "新版本");
        release.addProperty("type", 0);
        backend.state().array("releases").add(release);
        try {
            SecondActivity settings = settings();
            click(settings, "ll_setting_about");
            AboutMeActivity about = follow(settings, AboutMeActivity.class);
            pumpUntil(() -> text(about, "tv_version_name").equals("有新版本待更新"), "the update check");
            click(about, "rl_code");
            // Tapping rl_code starts the update prompt, which carries the release's editionNo.
            Intent prompt = shadowOf(about).getNextStartedActivity();
            assertEquals(UpdateDialogActivity.class.getName(), prompt.getComponent().getClassName());
            assertEquals("2.9.0", prompt.getStringExtra("editionNo"));
        } finally {
            backend.state().array("releases").remove(release);
        }
    }

    @Test
    public void theAgreementsOpenOnTheirPages() throws Exception {
        signIn();
        SecondActivity settings = settings();
        click(settings, "ll_setting_yhxy");
        assertEquals("用户协议", pageTitle(follow(settings, XieyiActivity.class), "service"));
        click(settings, "ll_setting_yhys");
        assertEquals("隐私政策", pageTitle(follow(settings, YSXieyiActivity.class), "privacy"));
    }

    /** The bar title of the agreement screen once the page the stand-in serves has told its title. */
    private static String pageTitle(XieyiActivity agreement, String page) throws Exception {
        WebView web = view(agreement, "wv_help");
        ShadowWebView shadow = shadowOf(web);
        // The agreement page's URL is the backend base URL, then ylf/user/agreement/, then the
        // page name.
        assertEquals(backend.baseUrl() + "ylf/user/agreement/" + page, shadow.getLastLoadedUrl());
        // The \A delimiter makes Scanner return the whole response body as one token.
        String html = new Scanner(new URL(shadow.getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        // (?s) lets the dot match line breaks, so the text between the title tags is kept. It is
        // handed to onReceivedTitle as a loading WebView would hand it.
        shadow.getWebChromeClient().onReceivedTitle(web, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        return text(agreement, "tvTitle");
    }

    /** Settings as the personal centre's settings icon opens them. */
    private SecondActivity settings() {
        return open(SecondActivity.class, new Intent(context(), SecondActivity.class).putExtra("type", 19).putExtra("index", 1));
    }
}
