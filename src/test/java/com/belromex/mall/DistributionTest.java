/*
 * Drives the promoter screens of the mall under Robolectric against a backend whose JSON state the
 * tests both read and change. The screens covered are the withdrawal and its account change by
 * texted codes, the withdrawal records and their month filter, commissions and sales, shop plans,
 * the goods selection, and the application to become a promoter. promoter() hands every test the
 * first record of mallPromoters. Tests that alter that array, by adding chosen goods or by
 * removing the seeded promoter, put it back in finally blocks. Button taps that follow one another
 * go through submit, which first advances the clock 850 ms so that each tap registers.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.activity.CashbackSubsidiaryActivity;
import com.belromex.activity.CommonExtendActivity;
import com.belromex.activity.DistributionApplyActivity;
import com.belromex.activity.InvalidExtendActivity;
import com.belromex.activity.MainExtendActivity;
import com.belromex.activity.PromoteDetailActivity;
import com.belromex.activity.ReflectDetailActivity;
import com.belromex.activity.DistributionRegulationActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.compontlib.utils.ConstantUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Applying to become a promoter through the regulation screen, the promoter's distribution
 * centre ST(30), a withdrawal ST(31) within its limits and the centre's other entries: withdrawals by
 * month, settled commissions and sales, shops' plans, goods to promote, the withdraw account.
 */
public class DistributionTest extends MallUserTest {

    /**
     * The tests read this object after requests have run and expect it to carry their changes, and
     * the selection test writes into it. It is therefore used as the backend's own record, not a
     * snapshot.
     */
    private static JsonObject promoter() {
        return backend.state().array("mallPromoters").get(0).getAsJsonObject();
    }

    /** Taps submit as a user does, not within the 800 ms in which the button drops a second tap. */
    private static void submit(android.app.Activity withdraw) {
        submit(withdraw, "tv_submit");
    }

    /** Taps the button of the id as submit does. */
    private static void submit(android.app.Activity screen, String idName) {
        // 850 ms clears the 800 ms window with a margin, even when the previous tap came just
        // before the call.
        pump(850);
        click(screen, idName);
    }

    @Test
    public void centreShowsTheAccountAndAWithdrawalWithinTheBalance() {
        signIn();
        // The centre is up once 120.50, the seeded withdrawable amount, is on screen. Only then is
        // its 提现 entry tapped.
        SecondActivity centre = second(30, null);
        pumpUntil(() -> texts(centre.getWindow().getDecorView()).contains("120.50"), "the centre's amounts");
        tap(centre, "提现");
        SecondActivity withdraw = follow(centre, SecondActivity.class);
        EditText cash = view(withdraw, "et_cash");
        // The withdrawal field opens prefilled with the whole withdrawable balance.
        assertEquals("120.50", cash.getText().toString());

        // 200 is above the 120.50 balance and 2.5 is below the 3 yuan minimum named by the toast.
        // The unchanged canApplyCashAmount shows that neither attempt reached the backend.
        cash.setText("200");
        submit(withdraw);
        assertEquals(withdraw.getString(com.belromex.R.string.available_for_withdrawal), toast());
        cash.setText("2.5");
        submit(withdraw);
        assertEquals(withdraw.getString(com.belromex.R.string.transaction_is_3yuan), toast());
        assertEquals(120.5, promoter().get("canApplyCashAmount").getAsDouble(), 0.001);

        // The field keeps two decimals, so typing 20.505 leaves 20.50 and not 20.51.
        cash.setText("20.505");
        assertEquals("20.50", cash.getText().toString());
        submit(withdraw);
        // haveApplyCashAmount starts at 30.0, so passing 30 marks the withdrawal. It ends at 30.0
        // + 20.5 = 50.5, and the balance at 120.5 − 20.5 = 100.0.
        pumpUntil(() -> promoter().get("haveApplyCashAmount").getAsDouble() > 30, "the withdrawal");
        assertEquals(100.0, promoter().get("canApplyCashAmount").getAsDouble(), 0.001);
        assertEquals(50.5, promoter().get("haveApplyCashAmount").getAsDouble(), 0.001);
        pumpUntil(() -> texts(withdraw.getWindow().getDecorView()).contains("提现申请已提交"), "the success page");

        tap(centre, "提现记录"); // the withdrawal among the earlier ones, each under its month
        ReflectDetailActivity records = follow(centre, ReflectDetailActivity.class);
        pumpUntil(() -> texts(records.getWindow().getDecorView()).contains("+20.5 元"), "the records");
        RecyclerView months = view(records, "recyclerView");
        // The row holding the new +20.5 entry must be headed by the current month and show 审核中.
        // The seeded +10.0 entry sits under September.
        String thisMonth = texts(row(months, "+20.5 元"));
        assertTrue(thisMonth, thisMonth.contains(java.time.LocalDate.now().getMonthValue() + "月提现明细") && thisMonth.contains("审核中"));
        assertTrue(texts(row(months, "+10.0 元")).contains("9月提现明细"));
        // tv_screen is the records' filter entry, which the next test uses.
        assertTrue(this.<View>view(records, "tv_screen").isShown());
    }

    /** A finger turning the wheel on by the items, slowly enough not to fling it. */
    private static void turn(View wheel, int items) {
        // One wheel item is taken as 40 dp in pixels; at density 2 that is 80 px per step.
        float item = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 0, 0));
        // Moves come 100 ms apart, and the offset stops growing after the items-th move. The last
        // five moves therefore keep the finger still, the speed at release is about zero, and the
        // wheel stops on its item.
        for (int i = 1; i <= items + 5; i++) { // held still at the end
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 50, -Math.min(i, items) * item, 0));
        }
        // The last move is at t + 100 × (items + 5) = t + 100 × items + 500, so the finger lifts
        // 100 ms after it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * items + 600, MotionEvent.ACTION_UP, 50, -items * item, 0));
        // The wheel is given time to settle before draw renders the dialog.
        pump(300);
        draw();
    }

    @Test
    public void aMonthPickedOnTheWheelsListsItsWithdrawals() {
        // entry signs in and loads the centre first, so the records list comes up as a signed-in
        // promoter sees it.
        ReflectDetailActivity records = entry("提现记录", ReflectDetailActivity.class);
        pumpUntil(() -> shows(records, "+20.0 元"), "the records");
        tap(records, "筛选");
        // The step counts are written as the distance from 2018 to 2026 and from month 1 to 9.
        // After 确定 the test expects September's +10.0 row and no +20.0 entry.
        turn(ShadowDialog.getLatestDialog().findViewById(id("wv_year")), 2026 - 2018);
        turn(ShadowDialog.getLatestDialog().findViewById(id("wv_month")), 9 - 1);
        tap(records, "确定");
        pumpUntil(() -> !shows(records, "+20.0 元"), "September's withdrawals");
        assertTrue(texts(row(view(records, "recyclerView"), "+10.0 元")).contains("9月提现明细"));
    }

    /** The centre's entry and the list it opens, the list loaded. */
    private <T extends android.app.Activity> T entry(String word, Class<T> screen) {
        // Each call signs in and opens a new centre, so one test can call it twice to reach two
        // lists.
        signIn();
        SecondActivity centre = second(30, null);
        pumpUntil(() -> shows(centre, word), "the centre");
        tap(centre, word);
        return follow(centre, screen);
    }

    @Test
    public void aSettledCommissionOpensItsGoodsAndSalesAreListedByState() {
        CashbackSubsidiaryActivity cashBack = entry("返佣明细", CashbackSubsidiaryActivity.class);
        pumpUntil(() -> shows(cashBack, "洗洁精"), "the settled commissions");
        View settled = row((RecyclerView) view(cashBack, "recyclerView"), "洗洁精");
        // A settled row shows the commission earned on the goods, here ¥0.79.
        assertTrue(texts(settled).contains("¥0.79"));
        click(settled, "ll_item");
        // The tap only starts the goods page. The started intent is read without launching it and
        // must carry product 103 with type 10.
        android.content.Intent goods = shadowOf(cashBack).getNextStartedActivity();
        assertEquals("103", goods.getStringExtra("productId"));
        assertEquals(10, goods.getIntExtra("type", 0));

        PromoteDetailActivity sales = entry("推广明细", PromoteDetailActivity.class);
        pumpUntil(() -> shows(sales, "原味薯片"), "the paid sales");
        // Each state tab reloads the sales list. The lapsed ones show 成交金额：- - in place of an
        // amount.
        tap(sales, "已完成");
        pumpUntil(() -> shows(sales, "矿泉水"), "the received sales");
        tap(sales, "已失效");
        pumpUntil(() -> shows(sales, "成交金额：- -"), "the lapsed sales");
    }

    @Test
    public void pullingUpAfterTheCommissionsFailedToLoadLetsThemLoadLater() {
        signIn();
        // The app's server address comes from this system property. The old value is kept so that
        // finally can restore it even if the failed load is never seen.
        String server = System.getProperty(ConstantUtil.SERVER_PROPERTY);
        // Nothing listens on port 1 of localhost, so the first page fails and the toast reads
        // 请求失败.
        System.setProperty(ConstantUtil.SERVER_PROPERTY, "http://127.0.0.1:1/"); // no network reply
        CashbackSubsidiaryActivity cashBack;
        try {
            cashBack = open(CashbackSubsidiaryActivity.class);
            pumpUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()), "the failed first page");
            // The pull-up is made while requests still fail. After the real server is restored, a
            // pull-down must load the commissions, so a failed first page must not stop the list
            // from refreshing.
            pullUp(view(cashBack, "refreshView"));
        } finally {
            System.setProperty(ConstantUtil.SERVER_PROPERTY, server);
        }
        MessagesTest.pullDown(view(cashBack, "refreshView"));
        pumpUntil(() -> shows(cashBack, "洗洁精"), "the settled commissions");
    }

    /** A finger pulling the list up past its end, as to load more. */
    private static void pullUp(View list) {
        // The finger goes from y 900 to y 100 in 50 px steps. Each move is stamped 1000 − y ms
        // after the press, so time rises as the finger climbs, and the release comes at 1000 ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
        for (int y = 850; y >= 100; y -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
        // The list is given 200 ms to react to the release.
        pump(200);
    }

    @Test
    public void aPlanAppliedToIsListedAsApplied() {
        MainExtendActivity plans = entry("店铺推广", MainExtendActivity.class);
        // The way to the lapsed plans is shown on the plans screen before any tab is chosen.
        pumpUntil(() -> shows(plans, "查看已失效的推广"), "the way to the lapsed plans");
        tap(plans, "查看已失效的推广");
        InvalidExtendActivity lapsed = follow(plans, InvalidExtendActivity.class);
        pumpUntil(() -> shows(lapsed, "春节推广"), "the lapsed plan applied to");
        tap(view(lapsed, "fl_back"));
        // The back button finishes the lapsed plans page, returning to the plans screen.
        assertTrue(lapsed.isFinishing());

        tap(plans, "全部推广");
        pumpUntil(() -> shows(plans, "零食饮料推广"), "the shops' plans");
        // Applying is started from the row's own tv_apply and confirmed in the dialog with 确定. The
        // backend answers with 提交成功.
        click(row((RecyclerView) view(plans, "main_recyclerView"), "日用好物推广"), "tv_apply");
        tap(plans, "确定");
        pumpUntil(() -> "提交成功".equals(toast()), "the application");
        tap(plans, "参与的推广");
        pumpUntil(() -> shows(plans, "日用好物推广"), "the plan among those applied to");
        // A plan just applied to appears under 参与的推广 with the state 审核中.
        assertTrue(texts(row((RecyclerView) view(plans, "join_recyclerView"), "日用好物推广")).contains("审核中"));
    }

    @Test
    public void aGoodsChosenIsAmongMySelection() {
        CommonExtendActivity goods = entry("普通推广", CommonExtendActivity.class);
        tap(goods, "全部商品");
        pumpUntil(() -> shows(goods, "洗洁精"), "all goods");
        // ll_price2 is the price sort of the all-goods list. The sort has taken effect once row 0
        // shows 矿泉水.
        click(goods, "ll_price2"); // cheapest first
        RecyclerView all = view(goods, "my_all_goods_recyclerView2");
        pumpUntil(() -> texts(row(all, 0)).contains("矿泉水"), "the goods by price");
        click(row(all, "洗洁精"), "tv_choose");
        tap(goods, "确定");
        // Goods once chosen drop out of the all-goods list and show under 我的选品.
        pumpUntil(() -> !texts(all).contains("洗洁精"), "the goods chosen");
        tap(goods, "我的选品");
        pumpUntil(() -> shows(goods, "洗洁精"), "the goods among mine");
    }

    @Test
    public void mySelectionShownAgainKeepsThePriceOrderChosen() {
        // kept is a deep copy, so the finally can put the seeded selection back even though chosen
        // is changed in place. Adding goods 101, 102 and 103 gives my selection three goods to
        // sort.
        JsonArray chosen = promoter().getAsJsonArray("chosenItems"), kept = chosen.deepCopy();
        chosen.add(101);
        chosen.add(102);
        chosen.add(103);
        try {
            CommonExtendActivity goods = entry("普通推广", CommonExtendActivity.class);
            RecyclerView mine = view(goods, "my_select_goods_recyclerView1");
            pumpUntil(() -> texts(mine).contains("洗洁精"), "my selection");
            click(goods, "ll_price1"); // cheapest first
            pumpUntil(() -> texts(row(mine, 0)).contains("矿泉水"), "my selection by price");
            tap(goods, "全部商品");
            pumpUntil(() -> shows(goods, "花生牛轧糖"), "all goods");
            tap(goods, "我的选品");
            // A fixed wait is used rather than pumpUntil, because the order to be checked is
            // already on screen. Any reload after the tab switch must happen within this second
            // for the check to see it.
            pump(1000);
            // The price order chosen before leaving the tab must still put 矿泉水 first.
            assertTrue(texts(mine), texts(row(mine, 0)).contains("矿泉水"));
        } finally {
            promoter().add("chosenItems", kept);
        }
    }

    /** Signs in, opens the withdrawal's account change and has a code texted to the account. */
    private SecondActivity accountChangeWithTheOldCodeTexted() {
        signIn();
        SecondActivity centre = second(30, null);
        pumpUntil(() -> shows(centre, "提现"), "the centre");
        tap(centre, "提现");
        SecondActivity withdraw = follow(centre, SecondActivity.class);
        // The current account is read before the change, so the code texted to it can be looked up
        // under that number.
        String old = promoter().get("cashAccount").getAsString();
        pumpUntil(() -> shows(withdraw, "更改"), "the account");
        tap(withdraw, "更改");
        // The code button goes through submit, so its tap is not dropped for following the tap on
        // 更改 too soon.
        submit(withdraw, "tv_getCode");
        pumpUntil(() -> backend.state().smsCode(old) != null, "the code texted to the account");
        return withdraw;
    }

    @Test
    public void theAccountChangesOnlyWithTheCodesTexted() {
        SecondActivity withdraw = accountChangeWithTheOldCodeTexted();
        String code = backend.state().smsCode(promoter().get("cashAccount").getAsString());
        // The wrong code always differs from the texted one: 111111 when the texted code is
        // 000000, otherwise 000000.
        this.<EditText>view(withdraw, "et_input_old_code").setText("000000".equals(code) ? "111111" : "000000");
        submit(withdraw, "tv_next");
        pumpUntil(() -> "手机验证码错误".equals(toast()), "the wrong code refused");
        this.<EditText>view(withdraw, "et_input_old_code").setText(code);
        submit(withdraw, "tv_next");
        // Only the right code moves the page to the step that asks for the new account.
        pumpUntil(() -> this.<View>view(withdraw, "et_phone").isShown(), "the new account's step");
        this.<EditText>view(withdraw, "et_phone").setText("13900000002");
        submit(withdraw, "tv_getNewCode");
        pumpUntil(() -> backend.state().smsCode("13900000002") != null, "the code texted to the new account");
        this.<EditText>view(withdraw, "et_input_new_code").setText(backend.state().smsCode("13900000002"));
        pump(850);
        // The page holds two tv_submit buttons, so the click is scoped to ll_content_two, with the
        // 850 ms wait written out before it.
        click(view(withdraw, "ll_content_two"), "tv_submit"); // the new account's, not the withdrawal's
        pumpUntil(() -> shows(withdraw, "139****0002"), "the new account, masked");
        // The backend stores the full new number, while the page shows it masked as 139****0002.
        assertEquals("13900000002", promoter().get("cashAccount").getAsString());
    }

    @Test
    public void leavingTheAccountChangeBeforeTheCodeIsCheckedShowsTheWithdrawalAgain() {
        SecondActivity withdraw = accountChangeWithTheOldCodeTexted();
        this.<EditText>view(withdraw, "et_input_old_code").setText(backend.state().smsCode(promoter().get("cashAccount").getAsString()));
        pump(850);
        // While this block holds the backend state's lock, the code check cannot answer. The
        // loading dialog is dismissed and back is pressed before any reply arrives.
        synchronized (backend.state()) { // a slow network: the answer comes after the user went back
            this.<View>view(withdraw, "tv_next").performClick();
            ShadowDialog.getLatestDialog().onBackPressed(); // the loading dialog
            withdraw.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            withdraw.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        // updateChecked appears on the promoter once the backend has checked the code, which is
        // after the user went back.
        pumpUntil(() -> promoter().has("updateChecked"), "the code checked");
        pump(500);
        // The late answer must not move the page on. It still shows the withdrawal with 更改 and is
        // not finishing.
        assertTrue(shows(withdraw, "更改"));
        assertTrue(!withdraw.isFinishing());
    }

    @Test
    public void aUserNotYetPromoterAppliesWithTheTextedCode() {
        signIn();
        JsonArray promoters = backend.state().array("mallPromoters");
        // The seeded promoter is taken out, so the signed-in user is not yet a promoter. The same
        // live array then counts the promoters the backend makes.
        JsonObject seeded = promoters.remove(0).getAsJsonObject();
        try {
            DistributionRegulationActivity rules = open(DistributionRegulationActivity.class);
            // The rules page is loaded once its web view has received content through
            // loadDataWithBaseURL.
            pumpUntil(() -> shadowOf((android.webkit.WebView) view(rules, "wv_contents"))
                    .getLastLoadDataWithBaseURL() != null, "the rules");
            pump(850);
            click(rules, "ll_bottom");
            DistributionApplyActivity apply = follow(rules, DistributionApplyActivity.class);
            // The apply form is prefilled with the signed-in user's mobile number.
            assertEquals(MOBILE, this.<EditText>view(apply, "et_phone").getText().toString());

            click(apply, "tv_getCode");
            pumpUntil(() -> backend.state().smsCode(MOBILE) != null, "the code texted");
            this.<EditText>view(apply, "et_code").setText("000000".equals(backend.state().smsCode(MOBILE)) ? "111111" : "000000");
            submit(apply);
            pumpUntil(() -> "手机验证码错误".equals(toast()), "the wrong code refused");
            // A refused code creates no promoter.
            assertEquals(0, promoters.size());

            this.<EditText>view(apply, "et_code").setText(backend.state().smsCode(MOBILE));
            submit(apply);
            pumpUntil(() -> promoters.size() == 1, "the promoter made");
            // The promoter made by the right code has dsUserStatus 1.
            assertEquals(1, promoter().get("dsUserStatus").getAsInt());
            android.content.Intent centre = shadowOf(apply).getNextStartedActivity();
            // A successful application starts the centre, type 30, and finishes the apply page.
            assertEquals(30, centre.getIntExtra("type", 0));
            assertTrue(apply.isFinishing());
        } finally {
            // If a promoter was made it is removed. Otherwise remove(seeded) finds nothing, since
            // seeded is no longer in the array.
            promoters.remove(promoters.size() == 1 ? promoters.get(0) : seeded);
            promoters.add(seeded); // as the other tests of the class find him
        }
    }
}
