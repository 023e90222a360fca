package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belromex.activity.SecondActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Job I7: the promoter's distribution centre ST(30) and a withdrawal ST(31) within its limits. */
public class DistributionTest extends MallUserTest {

    private static JsonObject promoter() {
        return backend.state().array("mallPromoters").get(0).getAsJsonObject();
    }

    /** Taps submit as a user does, not within the 800 ms in which the button drops a second tap. */
    private static void submit(SecondActivity withdraw) {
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
}
