/*
 * Exercises the invoice screens against the test backend: order() and header() put an order and an
 * invoice header straight into the backend state, and the tests open the invoice centre or a
 * detail screen, tap through applying, adding, renaming or deleting, then check both the screen
 * and the stored objects. The centre's tabs are fragments whose views reuse the same ids, so
 * lookups go through tab(), which needs the centre field set first, either by centreTab() or by
 * the test itself.
 */
package com.belromex.inlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.InvoiceAddActivity;
import com.belromex.inlife.activity.InvoiceAddForShopActivity;
import com.belromex.inlife.activity.InvoiceCenterActivity;
import com.belromex.inlife.activity.InvoiceDetailsActivity;
import com.belromex.inlife.activity.InvoiceEditActivity;
import com.belromex.inlife.activity.InvoiceForShopActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import backend.State;

/**
 * The invoice centre the "mine" tab opens — the orders that can have an invoice, applying
 * for one with a header, adding a header, a company header without its tax code, an empty list,
 * and an unpaid order.
 */
public class InvoiceTest extends ShopTest {

    /** An order of the user, paid when asked (status 2), as confirming and paying leave it. */
    private static JsonObject order(boolean paid) {
        JsonObject o = new JsonObject();
        // The number ends in the count of orders already stored, read before this one is put, so
        // each call in a test gets a new key: the first ends in 0, the next in 1.
        String orderNo = "2026010100000" + backend.state().orders.size();
        o.addProperty("orderNo", orderNo);
        o.addProperty("accountId", 1001);
        o.addProperty("sellerShopName", "示例便利店");
        // The 11.0 pay amount is what the list later shows as ￥11.00.
        o.addProperty("payAmount", 11.0);
        o.addProperty("status", paid ? 2 : 1);
        o.addProperty("createdAt", System.currentTimeMillis());
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("name", "矿泉水");
        item.addProperty("iconImageKey", "img/102.png");
        items.add(item);
        o.add("items", items);
        backend.state().orders.put(orderNo, o);
        return o;
    }

    private static JsonObject header(String title) {
        // Adds a header of type "0" with a fresh id from the backend to user()'s invoiceHeaders
        // list and returns that object, so a test can later read its id.
        JsonObject h = new JsonObject();
        h.addProperty("id", backend.state().newId());
        h.addProperty("invoiceTitle", title);
        h.addProperty("headerType", "0");
        h.addProperty("invoiceType", "0");
        h.addProperty("createdAt", System.currentTimeMillis());
        State.list(user(), "invoiceHeaders").add(h);
        return h;
    }

    /**
     * Set by centreTab or directly by a test; tab() reads it to find the fragment shown.
     */
    private InvoiceCenterActivity centre;

    /** Opens the invoice centre on a tab and waits for its rows; answers the tab's list. */
    private RecyclerView centreTab(String tab, int rows) {
        centre = open(InvoiceCenterActivity.class);
        click(centre, tab);
        // Lets the tab switch run before tab() looks for a visible fragment; tab() throws when
        // none is visible.
        pump(300);
        RecyclerView list = tab().findViewById(id("rv_list"));
        pumpUntil(() -> count(list) == rows, rows + " invoice rows");
        return list;
    }

    /** The view of the tab shown (the tabs hold views of the same ids). */
    private View tab() {
        // A lookup on the activity could return a view of a hidden tab with the same id, so the
        // search starts from the visible fragment's view.
        for (androidx.fragment.app.Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    @Test
    public void applyingWithAHeaderPutsTheInvoiceInProgress() {
        JsonObject paid = order(true);
        header("个人");
        RecyclerView list = centreTab("ll_tab2", 1);
        // The paid order shows as not invoiced, with its pay amount formatted as ￥11.00.
        assertTrue(texts(list), texts(list).contains("未开票") && texts(list).contains("￥11.00"));
        startedBy(centre);
        tap(rows(list).get(0));
        InvoiceDetailsActivity details = follow(centre, InvoiceDetailsActivity.class);
        pumpUntil(() -> "未开发票".equals(((TextView) view(details, "tv_status")).getText().toString()), "the details");

        click(details, "tv_ok");
        InvoiceForShopActivity choose = follow(details, InvoiceForShopActivity.class);
        RecyclerView people = view(choose, "rv_people");
        pumpUntil(() -> count(people) == 1, "the user's header");
        click(choose, "tv_ok");
        // Confirming before a header is chosen is refused with a toast and the screen stays open.
        assertEquals("请选择抬头", toast());
        tap(rows(people).get(0));
        click(choose, "tv_ok");
        pumpUntil(choose::isFinishing, "the application");
        // Applying finishes the chooser and attaches an invoice to the stored order.
        assertTrue(paid.has("invoice"));

        InvoiceDetailsActivity again = open(InvoiceDetailsActivity.class,
                new Intent(context(), InvoiceDetailsActivity.class).putExtra("orderNo", State.str(paid, "orderNo")));
        // Reopening the same order's details shows the invoice in progress, with the chosen
        // header's title.
        pumpUntil(() -> "开票中...".equals(((TextView) view(again, "tv_status")).getText().toString()), "the invoice in progress");
        assertTrue(texts(again).contains("个人"));
    }

    @Test
    public void withoutAHeaderTheUserAddsOneAndApplies() {
        JsonObject paid = order(true);
        InvoiceDetailsActivity details = open(InvoiceDetailsActivity.class,
                new Intent(context(), InvoiceDetailsActivity.class).putExtra("orderNo", State.str(paid, "orderNo")));
        pumpUntil(() -> view(details, "tv_ok").isShown(), "the apply button");
        click(details, "tv_ok");
        InvoiceAddForShopActivity add = follow(details, InvoiceAddForShopActivity.class);
        // The second radio button makes a company header, which needs a tax code: without one the
        // save is refused and no header is stored.
        click(add, "bottom_rb_2");
        ((EditText) view(add, "tv_head")).setText("示例科技有限公司");
        click(add, "tv_ok");
        assertEquals("单位税号不能为空", toast());
        assertEquals(0, State.list(user(), "invoiceHeaders").size());

        ((EditText) view(add, "tv_code")).setText("91110000ABCDEFGH12");
        click(add, "tv_ok");
        pumpUntil(add::isFinishing, "the header and the application");
        JsonObject h = State.list(user(), "invoiceHeaders").get(0).getAsJsonObject();
        assertEquals("1", State.str(h, "headerType"));
        // One save both stores the header, with headerType "1", and applies it to the order by its
        // id.
        assertEquals(State.str(h, "id"), State.str(paid, "invoiceHeaderId"));
    }

    @Test
    public void headersAreAddedFromTheHeaderTab() {
        centre = open(InvoiceCenterActivity.class);
        click(centre, "ll_tab4");
        startedBy(centre);
        click(tab(), "ll_addhead");
        InvoiceAddActivity add = follow(centre, InvoiceAddActivity.class);
        click(add, "tv_ok");
        // Saving with no title is refused with a toast.
        assertEquals("发票抬头不能为空", toast());
        click(add, "bottom_rb_1");
        ((EditText) view(add, "tv_head")).setText("张三");
        click(add, "tv_ok");
        pumpUntil(add::isFinishing, "the saved header");
        assertEquals("张三", State.str(State.list(user(), "invoiceHeaders").get(0).getAsJsonObject(), "invoiceTitle"));
    }

    @Test
    public void pullingUpTheListOfAllInvoicesShowsTheLastPage() {
        // Fifteen paid orders fill a first page of 10 rows; scrolling loads the other 5, and a
        // further scroll adds none, so the count stays 15.
        for (int i = 0; i < 15; i++) {
            order(true);
        }
        RecyclerView list = centreTab("ll_tab1", 10);
        pumpUntil(() -> {
            list.scrollBy(0, list.getHeight());
            return count(list) == 15;
        }, "the last 5 invoices");
        list.scrollBy(0, list.getHeight());
        pump(500);
        assertEquals(15, count(list));
    }

    @Test
    public void unpaidOrdersCannotBeInvoicedYet() {
        JsonObject unpaid = order(false);
        centreTab("ll_tab2", 0);
        // The unpaid order is not listed on this tab, so the empty view shows.
        pumpUntil(() -> tab().findViewById(id("ll_empty")).isShown(), "the empty list");

        InvoiceDetailsActivity details = open(InvoiceDetailsActivity.class,
                new Intent(context(), InvoiceDetailsActivity.class).putExtra("orderNo", State.str(unpaid, "orderNo")));
        pumpUntil(() -> "待开票".equals(((TextView) view(details, "tv_status")).getText().toString()), "the details");
        assertEquals("待支付", ((TextView) view(details, "tv_order_status")).getText().toString());
        // Its details show it as awaiting payment and hide the bottom bar, so no application can
        // start from there.
        assertFalse(view(details, "rl_bottom").isShown());
    }

    @Test
    public void aHeaderIsRenamedAndDeletedFromTheHeaderTab() {
        JsonObject h = header("张三");
        centre = open(InvoiceCenterActivity.class);
        click(centre, "ll_tab4");
        RecyclerView people = tab().findViewById(id("rv_people"));
        pumpUntil(() -> count(people) == 1, "the header");
        startedBy(centre);
        tap(rows(people).get(0));
        InvoiceEditActivity edit = follow(centre, InvoiceEditActivity.class);
        ((EditText) view(edit, "tv_head")).setText("张三丰");
        click(edit, "tv_ok");
        pumpUntil(edit::isFinishing, "the renamed header");
        assertEquals("张三丰", State.str(State.list(user(), "invoiceHeaders").get(0).getAsJsonObject(), "invoiceTitle"));

        // The edit screen is opened directly with the header's type, id and new title; deleting
        // from it empties the user's header list.
        InvoiceEditActivity again = open(InvoiceEditActivity.class, new Intent(context(), InvoiceEditActivity.class)
                .putExtra("type", 0).putExtra("id", h.get("id").getAsLong()).putExtra("invoiceTitle", "张三丰"));
        click(again, "tv_del");
        pumpUntil(again::isFinishing, "the deleted header");
        assertEquals(0, State.list(user(), "invoiceHeaders").size());
    }
}
