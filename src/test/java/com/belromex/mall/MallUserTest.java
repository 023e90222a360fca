package com.belromex.mall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import android.view.View;
import android.view.ViewGroup;

import com.belromex.activity.HomeActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.trade.TradeTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/**
 * What the tests of the mall's after-sales, assets and services share: the mall's screens hosted by
 * SecondActivity and the seeded user's mall state (TradeTest's), the mine page they are opened
 * from, the rows and popups they tap.
 */
public abstract class MallUserTest extends TradeTest {

    /** Opens the screen the row of the mall's mine page (MyFragment, HomeActivity type 20) opens. */
    protected <T extends android.app.Activity> T fromMine(String rowText, Class<T> screen) {
        HomeActivity home = open(HomeActivity.class, new Intent(context(), HomeActivity.class).putExtra("type", 20));
        pumpUntil(() -> firstWithText(home.getWindow().getDecorView(), rowText) != null, "the mine page's " + rowText);
        startedBy(home); // the home's own permission request, not what the row opens
        tapText(home.getWindow().getDecorView(), rowText);
        return follow(home, screen);
    }

    /**
     * Buys the goods (SKU id, number, …) as a user does: in the mall cart, the order confirmed
     * (ST(3)) and paid from the pay popup it opens; the payment service reports it paid. Answers
     * the paid order.
     */
    protected JsonObject bought(long... skuAndNumber) {
        giveAddress();
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < skuAndNumber.length; i += 2) {
            lines.append(lines.length() == 0 ? "" : ",").append(putInCart(skuAndNumber[i], (int) skuAndNumber[i + 1]));
        }
        Bundle extras = new Bundle();
        extras.putString("itemSKuId", lines.toString());
        SecondActivity confirm = second(3, extras);
        pumpUntil(() -> texts(confirm.getWindow().getDecorView()).contains("示例路 2 号"), "the order to confirm");
        click(confirm, "tv_operate");
        pumpUntil(() -> orders().size() == 1, "the order");
        pumpUntil(() -> popupShows() && popup().findViewById(id("btn_payment")).isShown(), "the pay popup");
        pump(600); // a user's next tap, not within the half second the screens drop as a double tap
        tap(popup().findViewById(id("btn_payment")));
        pumpUntil(() -> !state().payments.isEmpty(), "the payment request");
        paid(orders().get(0));
        return orders().get(0);
    }

    protected static JsonArray list(String name) {
        return State.list(user(), name);
    }

    /**
     * The row of the list (a ListView or RecyclerView) that shows the text, the list scrolled
     * down to it as a user scrolls.
     */
    protected static View row(ViewGroup list, String text) {
        int rows = list instanceof AdapterView ? ((AdapterView<?>) list).getCount()
                : list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null
                ? ((RecyclerView) list).getAdapter().getItemCount() : 0;
        for (int position = 0; ; position++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            if (position >= rows) {
                throw new AssertionError("no row shows " + text + " in " + texts(list));
            }
            if (list instanceof ListView) {
                ((ListView) list).setSelection(position);
            } else if (list instanceof RecyclerView) {
                ((RecyclerView) list).scrollToPosition(position);
            }
            pump(50);
        }
    }

    /** Clicks the view of the given id name inside the row and lets the click's work run. */
    protected static void click(View row, String idName) {
        View v = row.findViewById(id(idName));
        if (v == null) {
            throw new AssertionError("no " + idName + " in " + texts(row));
        }
        tap(v);
    }

    /**
     * Clicks the shown text (or the clickable view holding it) in the activity's window, its
     * dialogs, dialog fragments and the latest popup window.
     */
    protected static void tap(FragmentActivity activity, String text) {
        View found = find(activity, text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        tap(found);
    }

    /** Whether the text is shown in the activity's window, its dialogs or its latest popup. */
    protected static boolean shows(FragmentActivity activity, String text) {
        return find(activity, text) != null;
    }

    private static View find(FragmentActivity activity, String text) {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = org.robolectric.Shadows.shadowOf((android.app.Application) context()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                roots.add(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View found = firstWithText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
