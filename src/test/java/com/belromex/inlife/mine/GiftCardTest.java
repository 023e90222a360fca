package com.belromex.inlife.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.GiftCardBillActivity;
import com.belromex.inlife.activity.GiftCardBindActivity;
import com.belromex.inlife.activity.GiftCardNewActivity;
import com.belromex.inlife.activity.GiftCardValidateActivity;
import com.belromex.inlife.activity.GiftPaSuccessActivity;
import com.belromex.inlife.activity.GiftPayActivity;
import com.belromex.inlife.activity.InLifeMainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.PersonalRoutes;
import backend.State;

/**
 * Gift cards: checking and binding a card, its balance, paying at a till with the pay code
 * (which the screen polls until paid, and stops polling when left), the card's bill.
 */
public class GiftCardTest extends MineTestSupport {

    @Test
    public void aCardIsCheckedThenBoundAndItsBalanceShown() {
        signIn();
        GiftCardNewActivity cards = open(GiftCardNewActivity.class);
        click(cards, "tv_bind");
        GiftCardBindActivity bind = follow(cards, GiftCardBindActivity.class);
        ((EditText) view(bind, "username")).setText("8800000000000001");
        ((EditText) view(bind, "password")).setText("123456");
        click(bind, "tv_submit");
        GiftCardValidateActivity validate = follow(bind, GiftCardValidateActivity.class);
        assertEquals("￥100.00", text(validate, "tv_balance"));
        assertEquals("有效期至：2099.12.31", text(validate, "tv_time"));
        assertEquals("checking binds nothing", 0, State.list(user(), "giftCards").size());
        click(validate, "tv_submit");
        // The check screen finishes once the bind has answered, so the user's record is read only
        // after that.
        pumpUntil(validate::isFinishing, "the bind");
        assertEquals("8800000000000001", State.str(State.list(user(), "giftCards").get(0).getAsJsonObject(), "cardNo"));

        GiftCardNewActivity again = open(GiftCardNewActivity.class);
        // A fresh card screen reads the balance of the card just bound.
        pumpUntil(() -> text(again, "tv_balance").equals("￥100.00"), "the balance");
    }

    @Test
    public void aWrongPasswordOrAnExpiredCardIsRefusedAndShown() {
        signIn();
        GiftCardBindActivity bind = open(GiftCardBindActivity.class);
        ((EditText) view(bind, "username")).setText("8800000000000001");
        ((EditText) view(bind, "password")).setText("000000");
        click(bind, "tv_submit");
        pumpUntil(() -> "卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
        ((EditText) view(bind, "username")).setText("8800000000000009");
        ((EditText) view(bind, "password")).setText("999999");
        click(bind, "tv_submit");
        // The second card draws a different toast from the wrong password, so both refusals are
        // checked.
        pumpUntil(() -> "该礼品卡已过期".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
        // Neither refusal opened another screen or stored a card.
        assertTrue(startedBy(bind).isEmpty());
        assertEquals(0, State.list(user(), "giftCards").size());
    }

    @Test
    public void payingAtTheTillWithThePayCodeEndsOnTheSuccessScreenAndInTheBill() {
        signIn();
        bindCard("8800000000000001");
        GiftCardNewActivity cards = open(GiftCardNewActivity.class);
        pumpUntil(() -> text(cards, "tv_balance").equals("￥100.00"), "the balance");
        click(cards, "ll_gift_pay");
        GiftPayActivity pay = follow(cards, GiftPayActivity.class);
        // The pay code arrives by request, so the field is read once it is filled.
        pumpUntil(() -> !text(pay, "tv_cardno").isEmpty(), "the pay code");
        String code = text(pay, "tv_cardno");
        pumpUntil(() -> PersonalRoutes.payCodes(backend.state()).get(code).get("checks").getAsInt() >= 2, "the polling");

        // The till charges 12.5 to the code. The screen learns of it only through a later poll,
        // which opens the success screen and finishes the pay screen.
        assertEquals(null, PersonalRoutes.payAtTill(backend.state(), code, 12.5));
        GiftPaSuccessActivity done = follow(pay, GiftPaSuccessActivity.class);
        assertEquals("支付成功!", text(done, "tv_status"));
        assertEquals("￥12.5", text(done, "tv_money"));
        assertTrue(pay.isFinishing());

        GiftCardBillActivity bill = open(GiftCardBillActivity.class,
                new Intent(context(), GiftCardBillActivity.class).putExtra("cardNo", "8800000000000001"));
        RecyclerView rows = view(bill, "rv_list");
        pumpUntil(() -> rows.getAdapter() != null, "the bill");
        assertEquals(1, rows.getAdapter().getItemCount());
        // The bill row shows the charge signed and with two decimals, unlike "￥12.5" on the
        // success screen; 100.00 - 12.50 leaves the 87.50 checked next.
        assertEquals("-￥12.50", text(row(rows, 0), "tv_amount"));
        assertEquals("87.50", State.str(State.list(user(), "giftCards").get(0).getAsJsonObject(), "balance"));
    }

    @Test
    public void leavingThePayScreenStopsThePolling() {
        signIn();
        bindCard("8800000000000001");
        // Built through a controller rather than open so the test can drive the screen's pause,
        // stop and destroy.
        ActivityController<GiftPayActivity> controller = Robolectric.buildActivity(GiftPayActivity.class,
                new Intent(context(), GiftPayActivity.class).putExtra("cardNo", "8800000000000001")).setup();
        GiftPayActivity pay = controller.get();
        pumpUntil(() -> !text(pay, "tv_cardno").isEmpty(), "the pay code");
        JsonObject code = PersonalRoutes.payCodes(backend.state()).get(text(pay, "tv_cardno"));
        pumpUntil(() -> code.get("checks").getAsInt() >= 3, "the polling");

        controller.pause().stop().destroy();
        // The first 300 ms let a check already under way land before the count is taken; the next
        // 1000 ms must add none.
        pump(300);
        int checks = code.get("checks").getAsInt();
        pump(1000);
        assertEquals("no check after the screen is gone", checks, code.get("checks").getAsInt());
    }

    @Test
    public void thePayCodeOfTheMineTabIsTheFirstCardsCode() {
        signIn();
        chooseStore();
        // Card 8800000000000002 is the one whose balance the pay screen then shows as ￥50.00.
        bindCard("8800000000000002");
        InLifeMainActivity main = open(InLifeMainActivity.class);
        View mine = mineTab(main);
        startedBy(main);
        click(mine, "tv_payment_code");
        GiftPayActivity pay = follow(main, GiftPayActivity.class);
        pumpUntil(() -> !text(pay, "tv_cardno").isEmpty(), "the pay code");
        assertEquals("8800000000000002",
                State.str(PersonalRoutes.payCodes(backend.state()).get(text(pay, "tv_cardno")), "cardNo"));
        assertEquals("￥50.00", text(pay, "tv_balance"));
    }
}
