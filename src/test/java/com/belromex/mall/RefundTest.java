/*
 * Walks the refund path of a bought order. Most scenarios buy 3 chips through the mall checkout,
 * mark the order shipped on the backend and open the application from the order detail. They then
 * check the shown amount, the dispute the backend stores and the refund detail's history. Later
 * steps reopen the refund from the refund list and run its 操作 menu. A finished screen's result is
 * handed back to the detail by hand, since Robolectric delivers none. Seller answers are set on
 * the backend directly through MallServiceRoutes.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.activity.PlatformInActivity;
import com.belromex.activity.RefundAddMessageActivity;
import com.belromex.activity.RefundApplicationActivity;
import com.belromex.activity.RefundLogisticsActivity;
import com.belromex.activity.ReturnDetailActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.widget.UpLoadPhotoView;
import com.google.gson.JsonObject;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

import backend.MallServiceRoutes;

/**
 * A refund applied for from the order detail of an order bought through the mall
 * checkout, then found in the refund list ST(24) and withdrawn, changed, given a message; the
 * seller's answer (a stand-in hook) then leads to the return's shipment or the platform's help.
 */
public class RefundTest extends MallUserTest {

    /** Chips bought (3 at ¥6.50, ¥5.00 delivery) and shipped; answers the order item's id. */
    private String shippedChips() {
        // Three of SKU 1011 at ¥6.50 make ¥19.50 of goods.
        JsonObject order = bought(1011, 3);
        // Status 3 on the backend's order marks it shipped without any seller step.
        order.addProperty("status", 3);
        return order.getAsJsonArray("items").get(0).getAsJsonObject().get("orderItemId").getAsString();
    }

    /** The refund application as the order detail (ST(26)) opens it from the item's button. */
    private RefundApplicationActivity apply(String canRefund) {
        Bundle extras = new Bundle();
        extras.putString("orderId", orders().get(0).get("orderId").getAsString());
        // Type 26 is the order detail; the user's first order is the one just bought.
        SecondActivity detail = second(26, extras);
        pumpUntil(() -> shows(detail, "退货/退款"), "the item's refund button");
        tap(detail, "退货/退款");
        RefundApplicationActivity page = follow(detail, RefundApplicationActivity.class);
        // The page names how many items can still be refunded, e.g. 最多可退3件 when no dispute holds
        // any.
        pumpUntil(() -> texts(page.getWindow().getDecorView()).contains(canRefund), "the refundable number");
        return page;
    }

    private static String shown(RefundApplicationActivity page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    /** All 3 chips applied for (仅退款 or 退货退款 by the option's id) as 不想要了; answers the dispute. */
    private JsonObject applied(String typeOption) {
        signIn();
        // Removing the list drops disputes left by earlier tests, so the new one is at index 0.
        user().remove("mallDisputes");
        shippedChips();
        RefundApplicationActivity page = apply("最多可退3件");
        click(page, typeOption);
        click(page, "lly_refund_reason_click");
        pumpUntil(() -> shows(page, "不想要了"), "the reasons");
        tap(page, "不想要了");
        // 3 × ¥6.50 = ¥19.50; the reason 不想要了 adds no delivery.
        pumpUntil(() -> shown(page, "tv_refund_total_price").equals("¥19.50"), "the refund amount");
        click(page, "tv_submit");
        pumpUntil(() -> list("mallDisputes").size() == 1, "the refund");
        return list("mallDisputes").get(0).getAsJsonObject();
    }

    /** The open refund's detail as the user opens it from the refund list ST(24). */
    private ReturnDetailActivity fromList() {
        SecondActivity refunds = second(24, null);
        // The pull-to-refresh widget wraps the ListView whose rows row() searches.
        ListView listView = ((PullToRefreshListView) view(refunds, "list_c")).getRefreshableView();
        pumpUntil(() -> texts(listView).contains("原味薯片"), "the refund list");
        // The open refund's row shows the 退款中 status.
        assertTrue(texts(listView).contains("退款中"));
        click(row(listView, "原味薯片"), "ll_root");
        return follow(refunds, ReturnDetailActivity.class);
    }

    /** The screen the detail's 操作 menu item opens, once it has checked the refund is unchanged. */
    private <T extends FragmentActivity> T operate(ReturnDetailActivity detail, String item, Class<T> screen) {
        pumpUntil(() -> shows(detail, "操作"), "the operations");
        tap(detail, "操作");
        tap(detail, item);
        T page = follow(detail, screen);
        // The pause lets the screen's check of the refund complete; the assertion fails if that
        // check showed the request-failed message.
        pump(500);
        assertFalse("the refund counts as changed", shows(page, page.getString(com.belromex.R.string.massage_request_failed)));
        return page;
    }

    /** The screen's submit done, the detail gets its result as the app returns to it. */
    private static void submitted(ReturnDetailActivity detail, Activity page) {
        click(page, "tv_submit");
        pumpUntil(page::isFinishing, "the screen done");
        // The screen's own intent is reused as the request, and its result code and data are
        // passed back as the app would on return.
        shadowOf(detail).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    private static String history(ReturnDetailActivity detail) {
        return texts(view(detail, "return_xrecycler"));
    }

    @Test
    public void applyForPartOfAnItemThenWithdrawFromTheList() {
        signIn();
        user().remove("mallDisputes");
        shippedChips();
        RefundApplicationActivity page = apply("最多可退3件");
        click(page, "lly_only_application");
        // Minus lowers the number from 3 to 2, so the amount is 2 × ¥6.50 = ¥13.00, with no
        // delivery.
        click(page, "tv_minus");
        click(page, "lly_refund_reason_click");
        pumpUntil(() -> shows(page, "不想要了"), "the reasons");
        tap(page, "不想要了");
        pumpUntil(() -> shown(page, "tv_refund_total_price").equals("¥13.00"), "the refund amount");
        click(page, "tv_submit");
        // A new application goes straight to its detail after submit.
        ReturnDetailActivity detail = follow(page, ReturnDetailActivity.class);
        pumpUntil(() -> texts(detail.getWindow().getDecorView()).contains("退款申请已提交"), "the refund detail");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("13.00元"));

        JsonObject dispute = list("mallDisputes").get(0).getAsJsonObject();
        // The backend stored the chosen 2 items and their 13.0 total.
        assertEquals(2, dispute.get("number").getAsInt());
        assertEquals(13.0, dispute.get("totalAmount").getAsDouble(), 0.001);

        // The dispute object read from the backend's list is checked again after the withdrawal
        // from this reopened detail.
        ReturnDetailActivity again = fromList();
        pumpUntil(() -> shows(again, "操作"), "the operations");
        tap(again, "操作");
        tap(again, "撤销申请");
        tap(again, "确定");
        // The test waits for the stored status 2, then for the detail to show the refund closed.
        pumpUntil(() -> dispute.get("status").getAsInt() == 2, "the withdrawal");
        pumpUntil(() -> texts(again.getWindow().getDecorView()).contains("退款关闭"), "the closed refund");
    }

    @Test
    public void aPhotoBesideOneAlreadyOnTheServerOpensTheGalleryAtItself() throws Exception {
        signIn();
        shippedChips();
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RefundApplicationActivity page = apply("最多可退3件");
        ((UpLoadPhotoView) view(page, "upload_photo_view")).addHttpImages(Collections.singletonList("refund/box.png"));
        ViewGroup photos = view(page, "upload_RecyclerView");
        pumpUntil(() -> photos.getChildCount() == 2, "the photo on the server and the add tile");
        // Index 1 is the add tile; tapping it offers the album among its choices.
        tap(photos.getChildAt(1).findViewById(id("iv_image")));
        tap(page, page.getString(com.belromex.R.string.mobile_album));
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        // A real PNG on disk, written by PicturesTest's helper, is the album pick.
        String photo = PicturesTest.picture(context().getCacheDir(), "chips.png", Color.RED);
        // The pick result is handed back by hand, shaped as the picker's imageUrlList.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imageUrlList", new ArrayList<>(Collections.singletonList(photo))));
        // The new photo takes index 1, ahead of the add tile; its hidden progress bar marks the
        // upload done.
        pumpUntil(() -> photos.getChildCount() == 3 && !photos.getChildAt(1).findViewById(id("progressbar")).isShown(),
                "the photo uploaded");
        // Draining what the page started so far leaves only the gallery launch for the next call.
        startedBy(page);
        tap(photos.getChildAt(1).findViewById(id("iv_image")));
        Intent gallery = startedBy(page).get(0);
        ArrayList<String> urls = gallery.getStringArrayListExtra("urls");
        assertEquals(2, urls.size());
        // The gallery gets both urls, and currentItem must point at the local file rather than at
        // the server photo listed with it.
        assertEquals("file://" + photo, urls.get(gallery.getIntExtra("currentItem", -1)));
    }

    @Test
    public void whatIsLeftLimitsTheNextRefundAndTheSellersFaultRefundsDelivery() {
        signIn();
        user().remove("mallDisputes");
        // An open dispute (status 1) already holds 2 of the 3 chips, so only 1 is left to refund.
        JsonObject open = new JsonObject();
        open.addProperty("disputeNo", "D1");
        open.addProperty("orderItemId", shippedChips());
        open.addProperty("number", 2);
        open.addProperty("status", 1);
        list("mallDisputes").add(open);
        RefundApplicationActivity page = apply("最多可退1件");
        // Adding past that one item is refused with a toast, and so is a submit with no reason
        // chosen.
        click(page, "tv_add");
        assertEquals("最多1件可退", toast());
        click(page, "tv_submit");
        assertEquals("请选择退款原因", toast());

        // The goods return with the reason 质量问题 refunds delivery too: 1 × ¥6.50 + ¥5.00 = ¥11.50.
        click(page, "lly_goods_application");
        click(page, "lly_refund_reason_click");
        pumpUntil(() -> shows(page, "质量问题"), "the reasons");
        tap(page, "质量问题");
        pumpUntil(() -> shown(page, "tv_refund_total_price").equals("¥11.50"), "the refund with delivery");
        assertEquals("(包含运费5.00元)", shown(page, "tv_freight"));
        click(page, "tv_submit");
        pumpUntil(() -> list("mallDisputes").size() == 2, "the second refund");
        assertEquals(11.5, list("mallDisputes").get(1).getAsJsonObject().get("totalAmount").getAsDouble(), 0.001);
        // The second dispute is stored with the goods-return choice as type 2.
        assertEquals(2, list("mallDisputes").get(1).getAsJsonObject().get("type").getAsInt());
    }

    @Test
    public void noRefundsShowTheEmptyPrompt() {
        signIn();
        user().remove("mallDisputes");
        // With no disputes, the mine page's refund row opens a list showing its empty prompt.
        SecondActivity refunds = fromMine("退款/售后", SecondActivity.class);
        pumpUntil(() -> view(refunds, "empty_layout_ll").isShown(), "the empty prompt");
        assertTrue(texts(view(refunds, "empty_layout_ll")).contains("您还没有退货退款申请"));
    }

    @Test
    public void aRefundTheServerRefusesIsReportedAndClosesTheApplication() {
        signIn();
        user().remove("mallDisputes");
        String item = shippedChips();
        RefundApplicationActivity page = apply("最多可退3件");
        click(page, "lly_only_application");
        click(page, "lly_refund_reason_click");
        pumpUntil(() -> shows(page, "不想要了"), "the reasons");
        tap(page, "不想要了");
        pumpUntil(() -> shown(page, "tv_refund_total_price").equals("¥19.50"), "the refund amount");
        // A dispute for 1 chip is added after the form counted 3 refundable, so submitting all 3
        // exceeds what the backend has left and is refused.
        JsonObject elsewhere = new JsonObject();
        elsewhere.addProperty("disputeNo", "D2");
        elsewhere.addProperty("orderItemId", item);
        elsewhere.addProperty("number", 1);
        elsewhere.addProperty("status", 1);
        list("mallDisputes").add(elsewhere);

        click(page, "tv_submit");
        String failed = page.getString(com.belromex.R.string.massage_request_failed);
        pumpUntil(() -> shows(page, failed), failed);
        // Confirming the failure dialog finishes the application, and only the added dispute
        // exists.
        tap(page, "确定");
        assertTrue(page.isFinishing());
        assertEquals(1, list("mallDisputes").size());
    }

    @Test
    public void aMessageOnTheRefundShowsInItsHistory() {
        applied("lly_only_application");
        ReturnDetailActivity detail = fromList();
        RefundAddMessageActivity message = operate(detail, "添加留言", RefundAddMessageActivity.class);
        ((EditText) view(message, "edt_explain")).setText("请尽快处理");
        submitted(detail, message);
        pumpUntil(() -> history(detail).contains("请尽快处理"), "the message in the history");
    }

    @Test
    public void theApplicationIsChangedFromItsDetail() {
        JsonObject dispute = applied("lly_only_application");
        ReturnDetailActivity detail = fromList();
        RefundApplicationActivity change = operate(detail, "修改申请", RefundApplicationActivity.class);
        // The change form opens filled from the dispute, its reason included.
        pumpUntil(() -> shown(change, "tv_refund_reason").equals("不想要了"), "the application to change");
        click(change, "tv_minus");
        // One fewer item: 2 × ¥6.50 = ¥13.00.
        pumpUntil(() -> shown(change, "tv_refund_total_price").equals("¥13.00"), "the changed amount");
        submitted(detail, change);
        assertEquals("修改成功", toast());
        // The stored dispute now counts 2 items.
        assertEquals(2, dispute.get("number").getAsInt());
        pumpUntil(() -> history(detail).contains("13.00元"), "the changed refund");
    }

    @Test
    public void theSellerAgreesToTheReturnAndTheGoodsAreSentBack() {
        JsonObject dispute = applied("lly_goods_application");
        // The backend hook answers as the seller: the return is agreed, with no reason given.
        MallServiceRoutes.sellerAnswers(state(), dispute.get("disputeNo").getAsString(), true, null);
        ReturnDetailActivity detail = fromList();
        pumpUntil(() -> shows(detail, "卖家已同意退货"), "the seller's agreement");
        // The history shows the time left to send the goods back.
        assertTrue(history(detail), history(detail).contains("请在6天23小时"));
        click(detail, "return_foot");
        RefundLogisticsActivity logistics = follow(detail, RefundLogisticsActivity.class);
        click(logistics, "rl_company");
        ListView carriers = popup().findViewById(id("list_l"));
        View carrier = row(carriers, "顺丰速运");
        // The carrier popup's list is clicked through performItemClick at the row's position, as a
        // tap on the row would.
        carriers.performItemClick(carrier, carriers.getPositionForView(carrier), 0);
        ((EditText) view(logistics, "edt_company")).setText("SF1234567890");
        submitted(detail, logistics);
        pumpUntil(() -> shows(detail, "买家已退货"), "the return sent");
        // The history records both the carrier and the tracking number.
        assertTrue(history(detail), history(detail).contains("物流公司: 顺丰速运") && history(detail).contains("SF1234567890"));
    }

    @Test
    public void theSellerRefusesAndThePlatformIsAskedToStepIn() {
        JsonObject dispute = applied("lly_only_application");
        // The seller refuses with the reason 商品已签收, which the history then shows.
        MallServiceRoutes.sellerAnswers(state(), dispute.get("disputeNo").getAsString(), false, "商品已签收");
        ReturnDetailActivity detail = fromList();
        pumpUntil(() -> history(detail).contains("商品已签收"), "the seller's refusal");
        PlatformInActivity involve = operate(detail, "申请平台介入", PlatformInActivity.class);
        ((EditText) view(involve, "edt_explain")).setText("并未收到商品");
        submitted(detail, involve);
        pumpUntil(() -> shows(detail, "平台已介入"), "the platform stepping in");
        // The backend marks the dispute's stage as involved.
        assertEquals("involved", dispute.get("stage").getAsString());
    }
}
