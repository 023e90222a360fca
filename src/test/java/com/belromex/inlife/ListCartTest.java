/*
 * Drives the goods list opened with a search keyword and its add-to-cart button against the test
 * backend, checking the cart lines the backend holds rather than the screen. The search helper
 * opens the list and waits until the keyword's goods appear, and each test then clicks the add
 * button of the first matching row. One test starts signed out and follows the login screen the
 * list starts for a result; the other lowers a SKU's stock to one and puts it back afterwards.
 */
package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belromex.activity.LoginActivity;
import com.belromex.inlife.activity.InLifeGoodsListActivity;
import com.belromex.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Adding a goods to the cart from a list (one of its default spec), signed in or not. */
public class ListCartTest extends AppTest {

    @Test
    public void aSignedOutUserLogsInFirstThenTheGoodsIsAdded() {
        atShop();
        InLifeGoodsListActivity list = search("矿泉水");
        clickOn(inRow(withText(view(list, "rvStoreGoods"), "矿泉水").get(0), "flAddCart"));
        // Tapped while signed out, the add button starts the login screen for a result, and
        // nothing is added until that result comes back as RESULT_OK after signIn.
        pumpUntil(() -> shadowOf(list).peekNextStartedActivityForResult() != null, "the login screen");
        ShadowActivity.IntentForResult login = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(0, inCart(backend.state(), "1021"));
        signIn();
        shadowOf(list).receiveResult(login.intent, Activity.RESULT_OK, null);
        pumpUntil(() -> inCart(backend.state(), "1021") == 1, "the goods in the cart");
    }

    @Test
    public void theStockBoundsWhatAListAdds() {
        signIn();
        atShop();
        backend.state().sku("1031").addProperty("stock", 1);
        try {
            InLifeGoodsListActivity list = search("洗洁精");
            View add = inRow(withText(view(list, "rvStoreGoods"), "洗洁精").get(0), "flAddCart");
            clickOn(add);
            pumpUntil(() -> inCart(backend.state(), "1031") == 1, "the goods in the cart");
            // Waits so the first add has settled before the second tap; with a stock of 1, the
            // second tap must be refused and the cart stays at 1.
            pump(600);
            clickOn(add);
            pumpUntil(() -> ShadowToast.showedToast("库存不足"), "the refusal");
            assertEquals(1, inCart(backend.state(), "1031"));
        } finally {
            // Restores the seeded stock of 30 even when an assertion fails, so later tests see the
            // usual stock.
            backend.state().sku("1031").addProperty("stock", 30);
        }
    }

    private InLifeGoodsListActivity search(String keyword) {
        InLifeGoodsListActivity list = open(InLifeGoodsListActivity.class,
                new Intent(context(), InLifeGoodsListActivity.class).putExtra("keyword", keyword));
        pumpUntil(() -> texts(view(list, "rvStoreGoods")).contains(keyword), "the goods found");
        return list;
    }
}
