package com.belromex.inlife.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.inlife.fragment.InLifeMineFragment;
import com.belromex.inlife.model.CacheAddress;
import com.belromex.testing.AppTest;
import com.belromex.tools.InLifeAddressCacheUtil;
import com.google.gson.JsonObject;

import org.junit.Before;

import backend.State;

/**
 * What the personal centre's tests share: the serving store chosen on the home screen, the seeded
 * user's records in the stand-in, and rows of lists.
 */
abstract class MineTestSupport extends AppTest {

    /** Each test starts from the seeded user with no orders, cards, red packets or inviter. */
    @Before
    public void clearTheUsersRecords() {
        backend.state().orders.clear();
        for (String k : new String[]{"giftCards", "redBags", "inviter", "noticeConfig", "status", "sex", "homeAddress", "wechatNumber"}) {
            user().remove(k);
        }
        user().addProperty("status", 1);
    }

    /** The seeded user as the stand-in holds it. */
    protected static JsonObject user() {
        return backend.state().users.get(1001L);
    }

    /** The store the home screen serves from, as the address bar records it. */
    protected static void chooseStore() {
        InLifeAddressCacheUtil.Companion.getInstance().saveCacheAddress(
                new CacheAddress("示例路 1 号", "示例路 1 号", "010", 116.4, 39.9, true, "501"));
    }

    /** An order of the seeded user in the stand-in, in the given state (1 unpaid, 2 paid, 3 sent). */
    protected static JsonObject order(int status) {
        State state = backend.state();
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", "T" + state.newId());
        o.addProperty("accountId", 1001L);
        o.addProperty("status", status);
        o.addProperty("redbagId", 0);
        state.orders.put(o.get("orderNo").getAsString(), o);
        return o;
    }

    /** Binds the gift card of the seed to the seeded user as the bind screen does. */
    protected static void bindCard(String cardNo) {
        JsonObject card = State.find(backend.state().array("giftCards"), "cardNo", cardNo).deepCopy();
        card.remove("cardPassword");
        State.list(user(), "giftCards").add(card);
    }

    /** Clicks the text the user sees under the root (or the row holding it) and lets it work. */
    protected static void clickText(View root, String text) {
        tapText(root, text);
    }

    /** The personal centre tab of the main screen, opened by the signed-in user: its view. */
    protected static View mineTab(InLifeMainActivity main) {
        click(main, "lyBottomMine");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InLifeMineFragment) {
                View root = f.getView();
                pumpUntil(() -> text(root, "tvMineName").equals("测试用户"), "the personal info");
                return root;
            }
        }
        throw new AssertionError("no personal centre tab");
    }

    /** Clicks the view with the id under the root and lets the click's work run. */
    protected static void click(View root, String idName) {
        tap(root.findViewById(id(idName)));
    }

    /** The pop-up window shown last. */
    protected static PopupWindow latestPopup() {
        return shadowOf((Application) context()).getLatestPopupWindow();
    }

    protected static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    protected static String text(View root, String idName) {
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }

    /** The texts of all the windows on screen (dialogs and popups too). */
    protected static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
