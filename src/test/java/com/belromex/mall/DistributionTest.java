package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belromex.activity.DistributionApplyActivity;
import com.belromex.activity.DistributionRegulationActivity;
import com.belromex.activity.SecondActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job I7: applying to become a promoter through the regulation screen, the promoter's distribution
 * centre ST(30) and a withdrawal ST(31) within its limits.
 */
public class DistributionTest extends MallUserTest {

    private static JsonObject promoter() {
        return backend.state().array("mallPromoters").get(0).getAsJsonObject();
    }

    /** Taps submit as a user does, not within the 800 ms in which the button drops a second tap. */
    private static void submit(android.app.Activity withdraw) {
        pump(850);
        click(withdraw, "tv_submit");
    }

    @Test
    public void centreShowsTheAccountAndAWithdrawalWithinTheBalance() {
        signIn();
        SecondActivity centre = second(30, null);
        pumpUntil(() -> texts(centre.getWindow().getDecorView()).contains("120.50"), "the centre's amounts");
        tap(centre, "提现");
        SecondActivity withdraw = follow(centre, SecondActivity.class);
        EditText cash = view(withdraw, "et_cash");
        assertEquals("120.50", cash.getText().toString());

        cash.setText("200");
        submit(withdraw);
        assertEquals(withdraw.getString(com.belromex.R.string.available_for_withdrawal), toast());
        cash.setText("2.5");
        submit(withdraw);
        assertEquals(withdraw.getString(com.belromex.R.string.transaction_is_3yuan), toast());
        assertEquals(120.5, promoter().get("canApplyCashAmount").getAsDouble(), 0.001);

        cash.setText("20.505");
        assertEquals("20.50", cash.getText().toString());
        submit(withdraw);
        pumpUntil(() -> promoter().get("haveApplyCashAmount").getAsDouble() > 30, "the withdrawal");
        assertEquals(100.0, promoter().get("canApplyCashAmount").getAsDouble(), 0.001);
        assertEquals(50.5, promoter().get("haveApplyCashAmount").getAsDouble(), 0.001);
        pumpUntil(() -> texts(withdraw.getWindow().getDecorView()).contains("提现申请已提交"), "the success page");
    }

    @Test
    public void aUserNotYetPromoterAppliesWithTheTextedCode() {
        signIn();
        JsonArray promoters = backend.state().array("mallPromoters");
        JsonObject seeded = promoters.remove(0).getAsJsonObject();
        try {
            DistributionRegulationActivity rules = open(DistributionRegulationActivity.class);
            pumpUntil(() -> shadowOf((android.webkit.WebView) view(rules, "wv_contents"))
                    .getLastLoadDataWithBaseURL() != null, "the rules");
            pump(850);
            click(rules, "ll_bottom");
            DistributionApplyActivity apply = follow(rules, DistributionApplyActivity.class);
            assertEquals(MOBILE, this.<EditText>view(apply, "et_phone").getText().toString());

            click(apply, "tv_getCode");
            pumpUntil(() -> backend.state().smsCode(MOBILE) != null, "the code texted");
            this.<EditText>view(apply, "et_code").setText("000000".equals(backend.state().smsCode(MOBILE)) ? "111111" : "000000");
            submit(apply);
            pumpUntil(() -> "手机验证码错误".equals(toast()), "the wrong code refused");
            assertEquals(0, promoters.size());

            this.<EditText>view(apply, "et_code").setText(backend.state().smsCode(MOBILE));
            submit(apply);
            pumpUntil(() -> promoters.size() == 1, "the promoter made");
            assertEquals(1, promoter().get("dsUserStatus").getAsInt());
            android.content.Intent centre = shadowOf(apply).getNextStartedActivity();
            assertEquals(30, centre.getIntExtra("type", 0));
            assertTrue(apply.isFinishing());
        } finally {
            promoters.remove(promoters.size() == 1 ? promoters.get(0) : seeded);
            promoters.add(seeded); // as the other tests of the class find him
        }
    }
}
