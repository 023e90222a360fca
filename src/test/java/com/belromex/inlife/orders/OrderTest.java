package com.belromex.inlife.orders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.InLifeOrderActivity;
import com.belromex.inlife.activity.InlifeRefundDetailActivity;
import com.belromex.inlife.manager.DisputeManager;
import com.belromex.inlife.manager.InLifeShopManager;
import com.belromex.inlife.model.CancleOrderInfo;
import com.belromex.inlife.model.ReturnReasonsInfo;
import com.belromex.inlife.model.SubmitSuccessInfo;
import com.belromex.inlife.model.InlifePayMentInfo;
import com.belromex.inlife.model.OrderPurchaseInfo;
import com.belromex.testing.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;
import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import backend.OrderRoutes;
import backend.State;

/**
 * What the order and after-sales tests share: the seeded user signed in with a delivery address
 * near the shop, orders placed through the app's cart and checkout managers, and the order
 * screens opened with the extras their openers pass.
 */
abstract class OrderTest extends AppTest {

    /** Chips 70g (6.50, stock 40) and 150g (11.90, stock 25) of shop 11. */
    static final String SMALL = "1011", BIG = "1012";

    @Before
    public void signInWithAddress() throws ReflectiveOperationException {
        // a tap in the test before is no double tap for this one
        java.lang.reflect.Field last = FastClickUtils.class.getDeclaredField("lastLongClick");
        last.setAccessible(true);
        last.setLong(null, 0);
        signIn();
        JsonArray addresses = State.list(user(), "addresses");
        if (addresses.size() == 0) {
            JsonObject a = new JsonObject();
            a.addProperty("id", "A1");
            a.addProperty("accountId", "1001");
            a.addProperty("consignee", "张三");
            a.addProperty("mobile", "13800000002");
            a.addProperty("province", "北京市");
            a.addProperty("city", "北京市");
            a.addProperty("area", "东城区");
            a.addProperty("poiName", "示例小区");
            a.addProperty("doorNumber", "1-101");
            a.addProperty("latitude", 39.91);
            a.addProperty("longitude", 116.42);
            addresses.add(a);
        }
    }

    static JsonObject user() {
        return backend.state().userByName(MOBILE);
    }

    static JsonObject order(String orderNo) {
        return backend.state().orders.get(orderNo);
    }

    /** Puts the SKUs in the cart ("sku", count, …), checks them out and confirms the order; its number. */
    static String place(Object... skuCounts) {
        for (int i = 0; i < skuCounts.length; i += 2) {
            AtomicReference<Object> added = new AtomicReference<>();
            InLifeShopManager.Companion.getINSTANCE().shopCart((String) skuCounts[i], (Integer) skuCounts[i + 1],
                    answer(added));
            pumpUntil(() -> added.get() != null, "the cart line");
        }
        JsonObject purchase = new JsonObject();
        purchase.addProperty("addressId", "A1");
        purchase.addProperty("shopId", 11);
        JsonArray lines = new JsonArray();
        for (JsonElement line : State.list(user(), "cart")) {
            lines.add(line.getAsJsonObject().get("id").getAsString());
        }
        purchase.add("cartLineIds", lines);
        AtomicReference<OrderPurchaseInfo> priced = new AtomicReference<>();
        InLifeShopManager.Companion.getINSTANCE().purchaseOrder(purchase.toString(), answer(priced));
        pumpUntil(() -> priced.get() != null, "the purchase");
        OrderPurchaseInfo info = priced.get();
        info.setAddressId("A1");
        AtomicReference<InlifePayMentInfo> confirmed = new AtomicReference<>();
        InLifeShopManager.Companion.getINSTANCE().confirmOrder(info.getPostOrder(), answer(confirmed));
        pumpUntil(() -> confirmed.get() != null, "the order");
        return confirmed.get().getPayment().getOrderNo();
    }

    /** Places the order and records it paid, as the payment service would. */
    static String placePaid(Object... skuCounts) {
        String orderNo = place(skuCounts);
        backend.state().markPaid(order(orderNo).get("paymentSn").getAsString());
        return orderNo;
    }

    /** Files a claim on the order as the after-sales form submits it; its code. */
    static String fileClaim(String orderNo, int type, String items, double amount, long reasonId) {
        CancleOrderInfo info = new CancleOrderInfo();
        info.setOrderNo(orderNo);
        info.setDisputeJournalType(type);
        info.setDisputeItemArgs(items);
        info.setAmount(amount);
        ReturnReasonsInfo.ReasonListEntity reason = new ReturnReasonsInfo.ReasonListEntity();
        reason.setId(reasonId);
        info.setCustomerReasonListEntity(reason);
        info.setRemarks("少了一包");
        AtomicReference<SubmitSuccessInfo> filed = new AtomicReference<>();
        DisputeManager.Companion.getManager().submitCancelOrderAfterSales(info, answer(filed));
        pumpUntil(() -> filed.get() != null, "the claim");
        return String.valueOf(filed.get().getDisputeJournalCode());
    }

    /** The after-sales detail as the after-sales list opens it. */
    InlifeRefundDetailActivity openClaim(String code) {
        InlifeRefundDetailActivity a = open(InlifeRefundDetailActivity.class,
                new Intent(context(), InlifeRefundDetailActivity.class).putExtra("code", code));
        pumpUntil(() -> view(a, "lyAll").isShown(), "the claim");
        return a;
    }

    static JsonObject claim(String code) {
        return OrderRoutes.claims(backend.state()).get(code);
    }

    private static <T> HttpPostAdapterListener<T> answer(AtomicReference<? super T> into) {
        return new HttpPostAdapterListener<T>() {
            @Override
            public void onResult(int code, HttpResult<T> result) {
                into.set(result.getJsonResult().data);
            }

            @Override
            public void onOtherResult(HttpResult<T> result) {
                throw new AssertionError(result.getJsonResult().message);
            }
        };
    }

    /** The order screens as InLifeMineFragment (type 1 with the tab) and the pay-success page (type 4) open them. */
    InLifeOrderActivity openOrders(int tab) {
        Bundle extras = new Bundle();
        extras.putInt("index", tab);
        extras.putInt("type", InLifeOrderActivity.Companion.getMY_ORDER_FRAGMENT());
        return open(InLifeOrderActivity.class, new Intent(context(), InLifeOrderActivity.class).putExtras(extras));
    }

    InLifeOrderActivity openOrder(String orderNo) {
        Bundle extras = new Bundle();
        extras.putString("order_no", orderNo);
        extras.putInt("type", InLifeOrderActivity.Companion.getINLIFE_OREDERDETAIL());
        InLifeOrderActivity a = open(InLifeOrderActivity.class, new Intent(context(), InLifeOrderActivity.class).putExtras(extras));
        pumpUntil(() -> ((TextView) view(a, "tv_status")).getText().length() > 0, "the order detail");
        return a;
    }

    /**
     * Picks album pictures on a screen whose "recyclerView" lists them, as the user does through
     * its add tile; the proof uploads start. The picture list.
     */
    static RecyclerView pickPictures(FragmentActivity screen, int count) throws Exception {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView tiles = view(screen, "recyclerView");
        tap(row(tiles, 0).findViewById(id("iv_image")));
        DialogFragment choice = (DialogFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        tapText(choice.getDialog().getWindow().getDecorView(), "从手机相册选择");
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File picture = new File(context().getCacheDir(), "proof" + i + ".png");
            ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", picture);
            pictures.add(picture.getPath());
        }
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imageUrlList", pictures));
        return tiles;
    }

    /** The text a user sees on the screen (its window and any dialog or popup on top). */
    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The window shown last (a dialog or popup on top of the screen), as WindowManagerGlobal holds it. */
    @SuppressWarnings("unchecked")
    static View topWindow() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            java.util.List<View> list = (java.util.List<View>) views.get(instance);
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).isShown()) {
                    return list.get(i);
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The fragment shown last in the order activity's content. */
    static Fragment shown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(id("second_content"));
    }

    /** Clicks the view showing the text, or the row holding it that takes clicks. */
    static void tap(View root, String text) {
        tapText(root, text);
    }
}
