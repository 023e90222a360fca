/*
 * Signs in at the shop, opens the categories tab of the main screen and checks the first
 * category's sub-categories, then follows one into its goods list. There it adds a drink to the
 * cart and switches the list to the other top category from a pop-up.
 */
package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.GridView;

import com.belromex.inlife.activity.GoodsSortListActivity;
import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The categories tab, a sub-category's goods and the other sub-categories beside it. */
public class CategoryTest extends AppTest {

    @Test
    public void aSubCategoryListsItsGoodsAndAddsThemToTheCart() {
        signIn();
        atShop();
        InLifeMainActivity main = open(InLifeMainActivity.class);
        click(main, "lyBottomCategory");
        GridView tab = view(main, "gvSecondCategory");
        pumpUntil(() -> texts(tab).equals("零食 | 饮料"), "the sub-categories of the first category");
        assertEquals("食品 | 日用", texts(view(main, "lvTopCategory")));
        pick(tab, "饮料");
        // Declared outside the synchronized block so the screen stays usable after the lock is
        // released.
        GoodsSortListActivity list;
        synchronized (backend.state()) { // the goods arrive once the screen shows, as over a phone's network
            list = follow(main, GoodsSortListActivity.class);
        }
        View goods = view(list, "rv_list");
        pumpUntil(() -> texts(goods).contains("矿泉水"), "the goods of the sub-category");
        // The chips belong to the other sub-category, so their absence shows the list is filtered.
        assertFalse("only the drinks", texts(goods).contains("薯片"));

        clickOn(inRow(withText(goods, "矿泉水").get(0), "flAddCart"));
        pumpUntil(() -> ShadowToast.showedToast("添加购物车成功"), "the drink added");
        // The toast alone does not show which goods were added; the backend's count for sku 1021
        // confirms the right one.
        assertEquals(1, inCart(backend.state(), "1021"));

        tap(view(list, "ll_all"));
        // The pop-up lists the top categories; choosing 日用 reloads the same list with that
        // category's goods.
        tapText(shadowOf((Application) context()).getLatestPopupWindow().getContentView(), "日用");
        pumpUntil(() -> texts(goods).contains("洗洁精"), "the goods of the other top category");
    }
}
