/*
 * Follows the category tab from the home screen to a sub-category's goods list, then opens that
 * list's filter popup and picks a group from its tree. Separately it opens a brand whose list is
 * empty. Screens are reached through fromPage with an AndroidJavaScript method. Results are read
 * from screen text, the position extra and the visibility of ll_nogood.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belromex.activity.HomeActivity;
import com.belromex.activity.ProductSortActivity;
import com.belromex.tools.AndroidJavaScript;

import org.junit.Test;

/** The mall's category tab, a sub-category's goods, and a brand's goods page. */
public class CategoryBrowseTest extends MallTest {

    @Test
    public void categoryTabOpensTheGoodsOfASubCategory() {
        HomeActivity home = fromPage(AndroidJavaScript::clickFromAppToIndex, HomeActivity.class);
        click(home, "lyBottomCategory");
        pumpUntil(() -> screen(home).contains("饮料"), "the category tree");
        assertTrue(screen(home), screen(home).contains("食品") && screen(home).contains("零食"));

        View drinks = find(home.getWindow().getDecorView(), "tv_new_sort", "饮料");
        // The view holding the name is tapped as the row; the list it opens carries the
        // sub-category's position as the string extra 3.
        tap(((View) drinks.getParent()));
        ProductSortActivity list = follow(home, ProductSortActivity.class);
        assertEquals("3", list.getIntent().getStringExtra("position"));
        pumpUntil(() -> screen(list).contains("矿泉水"), "the goods of the sub-category");
        assertFalse(screen(list).contains("原味薯片"));
        assertEquals(View.GONE, view(list, "ll_nogood").getVisibility());

        click(list, "changeview");
        click(list, "ll_sort");
        // The filter opens in a PopupWindow, which the application shadow reports as the latest
        // one, so its content view is searched instead of the activity window.
        View filter = org.robolectric.Shadows.shadowOf((android.app.Application) context()).getLatestPopupWindow().getContentView();
        pumpUntil(() -> texts(filter).contains("零食"), "the filter's categories");
        assertTrue(texts(filter), texts(filter).contains("食品") && texts(filter).contains("饮料") && !texts(filter).contains("清洁"));
        android.widget.ExpandableListView tree = filter.findViewById(id("recycler"));
        View snacks = firstWithText(tree, "零食");
        // performItemClick needs the tree's direct child row, so the loop climbs from the text
        // view up to it.
        while (snacks.getParent() != tree) {
            snacks = (View) snacks.getParent();
        }
        tree.performItemClick(snacks, tree.getPositionForView(snacks), 0); // a group row is the list's to click
        pumpUntil(() -> tree.getChildCount() > 0 && texts(tree).contains("零食"), "the tree reloaded");
        tap(filter.findViewById(id("titlebar_img_back")));
        // Backing out of the filter leaves the chosen group's name in tv_sel_gride.
        assertEquals("零食", ((android.widget.TextView) view(list, "tv_sel_gride")).getText().toString());
    }

    @Test
    public void aBrandWithoutGoodsOnSaleShowsTheEmptyPage() {
        ProductSortActivity list = fromPage(page -> page.goToBrand("21", "示例食品"), ProductSortActivity.class);
        pumpUntil(() -> view(list, "ll_nogood").isShown(), "the empty page");
        assertFalse(screen(list).contains("¥"));
    }
}
