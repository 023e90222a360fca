/*
 * Tests the return-shipping flows on a return the backend has already agreed. It covers sending
 * the goods back by courier and following the traces, and proof picture uploads with retry. It
 * also covers booking and cancelling a courier pickup, the courier list without a network, and the
 * required tracking number. Each flow starts from the claim detail and moves through its child
 * screens with follow. It checks both the claim status in OrderRoutes and the reloaded detail.
 */
package com.belromex.inlife.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.InLifeConfirmOrderAddressActivity;
import com.belromex.inlife.activity.InLifeFillRefundActivity;
import com.belromex.inlife.activity.InLifePickupActivity;
import com.belromex.inlife.activity.InLifeLogisticsCompanyActivity;
import com.belromex.inlife.activity.InLifeRefundLogisticsActivity;
import com.belromex.inlife.activity.InlifeRefundDetailActivity;

import com.belromex.inlife.model.AddressListInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.kymjs.kjframe.bus.DNBus;

import backend.OrderRoutes;
import backend.State;

/** Sending the goods of an agreed return back by courier and following them. */
public class ReturnShipmentTest extends OrderTest {

    /** A return of the 150g chips the shop agreed to: it waits for the goods. */
    private String agreedReturn() {
        // One 150g bag, paid and dispatched, then set to status 4, so the claim is filed on a
        // received order.
        String orderNo = placePaid(BIG, 1);
        OrderRoutes.dispatch(backend.state(), orderNo, "王师傅");
        order(orderNo).addProperty("status", 4);
        // Type 2 with reason 21 claims the single bag for 11.9; the review then agrees, leaving
        // the claim at the CLAIM_AWAIT_RETURN status the last test checks.
        String code = fileClaim(orderNo, 2, BIG + "_1", 11.9, 21);
        OrderRoutes.review(backend.state(), code, true);
        return code;
    }

    @Test
    public void goodsSentBackByCourierAreFollowedFromTheClaim() {
        String code = agreedReturn();
        InlifeRefundDetailActivity a = openClaim(code);
        // Before any shipment, the agreed claim shows the ll_direct choice for sending back
        // directly.
        assertTrue(view(a, "ll_direct").isShown());
        click(a, "rl_fill");
        InLifeFillRefundActivity fill = follow(a, InLifeFillRefundActivity.class);
        click(fill, "rl_address");
        InLifeLogisticsCompanyActivity companies = follow(fill, InLifeLogisticsCompanyActivity.class);
        RecyclerView list = view(companies, "rv_list");
        // The courier list holds two entries, and choosing one fills the company on the form.
        pumpUntil(() -> list.getChildCount() == 2, "the couriers");
        tap(list, "圆通速递");
        assertEquals("圆通速递", OrderDetailTest.text(fill, "tv_address"));
        ((EditText) view(fill, "et_num")).setText("YT0001");
        ((EditText) view(fill, "et_phone")).setText("13800000001");
        // The first submit gets no reply, so the form must close its loading dialog for the same
        // submit to be repeated.
        withoutANetworkReply(() -> {
            click(fill, "tv_submit");
            pumpUntil(() -> !fill.isShowDialog(), "the loading dialog to close without a network");
        });
        click(fill, "tv_submit");
        // The second submit succeeds and finishes the form, moving the claim to CLAIM_RETURNING.
        pumpUntil(fill::isFinishing, "the shipment sent");
        assertEquals(OrderRoutes.CLAIM_RETURNING, claim(code).get("status").getAsInt());

        // The detail underneath reloads and shows a logistics row with its latest line.
        pumpUntil(() -> view(a, "rl_wl").isShown(), "the claim reloaded");
        assertEquals("买家已寄出，快递已揽收", OrderDetailTest.text(a, "tv_name2"));
        click(a, "rl_wl");
        InLifeRefundLogisticsActivity traces = follow(a, InLifeRefundLogisticsActivity.class);
        // The traces screen must show both the entered number and the chosen company.
        pumpUntil(() -> screen(traces).contains("YT0001"), "the traces");
        assertTrue(screen(traces), screen(traces).contains("圆通速递"));
    }

    @Test
    public void aProofPictureTheServerRefusesCanBeRetriedAndTheNextOnesStillUpload() throws Exception {
        String code = agreedReturn();
        InlifeRefundDetailActivity a = openClaim(code);
        click(a, "rl_fill");
        InLifeFillRefundActivity fill = follow(a, InLifeFillRefundActivity.class);
        // Set before picking, the refusal hits the first picture's upload while the second must
        // still finish.
        OrderRoutes.refuseNextProof(backend.state());
        RecyclerView tiles = pickPictures(fill, 2);
        pumpUntil(() -> !row(tiles, 1).findViewById(id("progressbar")).isShown(), "the second picture uploaded");
        assertTrue("the refused picture offers a retry", row(tiles, 0).findViewById(id("tv_retry")).isShown());
        assertFalse(row(tiles, 1).findViewById(id("tv_retry")).isShown());

        // Retrying the refused tile uploads it again, and both its progress bar and its retry
        // button must end up hidden.
        tap(row(tiles, 0).findViewById(id("tv_retry")));
        pumpUntil(() -> !row(tiles, 0).findViewById(id("progressbar")).isShown()
                && !row(tiles, 0).findViewById(id("tv_retry")).isShown(), "the retried picture uploaded");
    }

    @Test
    public void aCourierIsBookedToPickTheGoodsUpAndTheBookingCancelled() {
        String code = agreedReturn();
        InlifeRefundDetailActivity a = openClaim(code);
        click(a, "ll_logistics");
        InLifePickupActivity pickup = follow(a, InLifePickupActivity.class);
        // Choosing the pickup address starts the address screen; the test only checks that it was
        // started and does not run it.
        click(pickup, "rl_address");
        assertEquals(InLifeConfirmOrderAddressActivity.class.getName(),
                startedBy(pickup).get(0).getComponent().getClassName());
        // the address screen hands the chosen address back on the bus
        DNBus.getDefault().post("inlife_choose_address",
                new Gson().fromJson(State.list(user(), "addresses").get(0), AddressListInfo.AddressListModel.class));
        // Once the posted address is taken, the pickup screen shows the 6元 fee.
        pumpUntil(() -> "6元".equals(OrderDetailTest.text(pickup, "tv_fee")), "the pickup fee");

        click(pickup, "rl_time");
        // The time picker is its own window on top, so its options are tapped there.
        View times = topWindow();
        tapText(times, "明天");
        tapText(times, "8:00-13:00");
        tapText(times, "确定");
        // pump(200) lets the picker's choice reach the form before its time text is read.
        pump(200);
        assertEquals("8:00 ~ 13:00", OrderDetailTest.text(pickup, "tv_time"));
        click(pickup, "tv_submit");
        pumpUntil(pickup::isFinishing, "the booking");
        // The booking moves the claim to CLAIM_PICKUP and finishes the pickup screen.
        assertEquals(OrderRoutes.CLAIM_PICKUP, claim(code).get("status").getAsInt());

        pumpUntil(() -> view(a, "ll_direct_suc").isShown(), "the booking on the claim");
        // The detail joins the chosen day and slot with a dash, unlike the form's tilde format.
        assertEquals("明天 8:00-13:00", OrderDetailTest.text(a, "tv_mytime"));
        click(a, "ll_cancel");
        // Cancelling from the detail returns the claim to CLAIM_AWAIT_RETURN and shows the
        // direct-send choice again.
        pumpUntil(() -> view(a, "ll_direct").isShown(), "the booking cancelled");
        assertEquals(OrderRoutes.CLAIM_AWAIT_RETURN, claim(code).get("status").getAsInt());
    }

    @Test
    public void theCourierListWithoutANetworkLetsTheUserGoOn() {
        // With no reply, the courier list must report the failure by toast and close its loading
        // dialog.
        withoutANetworkReply(() -> {
            InLifeLogisticsCompanyActivity companies = open(InLifeLogisticsCompanyActivity.class);
            pumpUntil(() -> "请求异常".equals(toast()), "the failed courier list");
            assertFalse("the loading dialog is closed", companies.isShowDialog());
        });
    }

    @Test
    public void aShipmentNeedsTheCouriersNumber() {
        String code = agreedReturn();
        InlifeRefundDetailActivity a = openClaim(code);
        click(a, "rl_fill");
        InLifeFillRefundActivity fill = follow(a, InLifeFillRefundActivity.class);
        // Submitting without a tracking number is refused on the form by toast, and the backend
        // claim stays waiting for the goods.
        click(fill, "tv_submit");
        assertEquals("请填写快递订单号", toast());
        assertEquals(OrderRoutes.CLAIM_AWAIT_RETURN, claim(code).get("status").getAsInt());
    }
}
