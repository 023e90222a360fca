package com.belromex.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.EditText;

import com.belromex.data.CaptchaInfo;
import com.belromex.manager.UserInfoCallback;
import com.belromex.manager.UserManager;
import com.belromex.testing.AppTest;
import com.belromex.tools.DataSaveUtil;
import com.belromex.tools.DataUtil;
import com.google.gson.JsonObject;
import com.quamevik.ymLifeStyle.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.AccountRoutes;
import backend.State;

/**
 * What the account tests share: the captcha setting fetched as the main screen does at start
 * (InLifeMainActivity.httpCaptcha), taps, typing, the last toast, the stand-in's SMS codes and
 * image captcha texts, and WeChat's answer to a login request.
 */
public abstract class AccountTest extends AppTest {

    @Before
    public void captchaSetting() {
        DataSaveUtil.getInstance().setData(null);
        UserManager.getInstance().getCaptchaType(new UserInfoCallback<CaptchaInfo>(CaptchaInfo.class) {
            @Override
            public void onJSuccess(CaptchaInfo result, JSONObject json) {
                if (result != null) {
                    DataUtil.setCaptchaType(result);
                }
            }
        });
        pumpUntil(() -> DataSaveUtil.getInstance().getData() != null, "the captcha setting");
    }

    @After
    public void noServerCaptcha() {
        serverAsksCaptcha(false);
    }

    protected static State state() {
        return backend.state();
    }

    /** The server's captcha setting (the app keeps the one it read at start). */
    protected static void serverAsksCaptcha(boolean ask) {
        state().seed.getAsJsonObject("captcha").addProperty("captchaType", ask ? "1" : "0");
    }

    /** Types into a field the user sees (scrolled into sight as he scrolls to it). */
    protected static void type(Activity activity, String idName, String text) {
        EditText field = view(activity, idName);
        field.requestRectangleOnScreen(new Rect(0, 0, field.getWidth(), field.getHeight()), true);
        assertTrue(idName + " can't be seen on screen", field.isShown() && field.getWidth() > 0
                && field.getHeight() > 0 && field.getGlobalVisibleRect(new Rect()));
        field.setText(text);
    }

    /** The SMS code the stand-in last sent to the mobile. */
    protected static String smsCode(String mobile) {
        String code = state().smsCode(mobile);
        if (code == null) {
            throw new AssertionError("no SMS code was sent to " + mobile);
        }
        return code;
    }

    /** The text the image captcha shows, as the user reads it. */
    protected static String captchaText() {
        return AccountRoutes.captchaText(state());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static JsonObject user(String mobile) {
        return state().userByName(mobile);
    }

    private static long lastTap;

    /**
     * Clicks as a user taps: never within the app's 500 ms double-tap guard (real time) of the
     * last tap, which click() ends 200 ms after.
     */
    protected static void tap(Activity activity, String idName) {
        pump(Math.max(0, lastTap + 320 - System.currentTimeMillis()));
        click(activity, idName);
        lastTap = System.currentTimeMillis();
    }

    /**
     * The WeChat app (not on this machine: test code plays it) hands the user's consent back:
     * the answer to the login request, carrying the authorization code, opens WXEntryActivity.
     */
    protected void weChatAuthorizes(String code) {
        // what LoginActivity.wxLogin marks before it asks WeChat (a share elsewhere marks 2)
        WXEntryActivity.callBackIndex = 0;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "deal";
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(context(), args);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXEntryActivity entry = open(WXEntryActivity.class, answer);
        assertTrue("WXEntryActivity takes the answer", entry.isFinishing());
    }

    /** The user comes back to the screen (it pauses and resumes). */
    protected static void backTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        pump(100);
    }

    /** Runs the looper until the activity has finished. */
    protected static void pumpUntilFinished(Activity activity) {
        pumpUntil(activity::isFinishing, activity.getClass().getSimpleName() + " to finish");
    }
}
