package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belromex.activity.HomeActivity;
import com.belromex.activity.ProductSortActivity;
import com.belromex.tools.AndroidJavaScript;

import org.junit.Test;

/** Job G3: the mall's category tab, a sub-category's goods, and a brand's goods page. */
public class CategoryBrowseTest extends MallTest {

    @Test
    public void categoryTabOpensTheGoodsOfASubCategory() {
        HomeActivity home = fromPage(AndroidJavaScript::clickFromAppToIndex, HomeActivity.class);
        click(home, "lyBottomCategory");
        pumpUntil(() -> screen(home).contains("饮料"), "the category tree");
        assertTrue(screen(home), screen(home).contains("食品") && screen(home).contains("零食"));

        View drinks = find(home.getWindow().getDecorView(), "tv_new_sort", "饮料");
        tap(((View) drinks.getParent()));
        ProductSortActivity list = follow(home, ProductSortActivity.class);
        assertEquals("3", list.getIntent().getStringExtra("position"));
        pumpUntil(() -> screen(list).contains("矿泉水"), "the goods of the sub-category");
        assertFalse(screen(list).contains("原味薯片"));
        assertEquals(View.GONE, view(list, "ll_nogood").getVisibility());
    }

    @Test
    public void aBrandWithoutGoodsOnSaleShowsTheEmptyPage() {
        ProductSortActivity list = fromPage(page -> page.goToBrand("21", "示例食品"), ProductSortActivity.class);
        pumpUntil(() -> view(list, "ll_nogood").isShown(), "the empty page");
        assertFalse(screen(list).contains("¥"));
    }
}
