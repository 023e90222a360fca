/*
 * Checks the full-reduction group header that the cart shows above its goods, and the reduction
 * page the header opens, using lines put straight into the cart. The prices follow from the texts:
 * SKU 1011 costs 6.50 and SKU 1012 costs 11.90, against a reduction of 5 at 30 and 12 at 60.
 */
package com.belromex.inlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.ReduceDetailActivity;

import org.junit.Test;

/**
 * The full reduction the cart groups its goods under — what is still missing or reached,
 * and the reduction's own page of goods the group opens.
 */
public class ReduceTest extends ShopTest {

    /**
     * Joins the group's title and action texts with " | " so that one string checks both.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(id("tv_reduce_title"))).getText() + " | "
                + ((TextView) row.findViewById(id("tv_reduce"))).getText();
    }

    @Test
    public void theGroupTellsWhatIsMissingAndOpensTheReductionsGoods() {
        putInCart("1011", 2);
        RecyclerView list = openCart(1);
        View row = rows(list).get(0);
        // Two of 1011 at 6.50 make 13.00, so 30 − 13.00 = 17.00 is still missing.
        assertEquals("满30减5，还差17.00元 | 去凑单", title(row));

        startedBy(main);
        click(row, "ll_reduce");
        ReduceDetailActivity detail = follow(main, ReduceDetailActivity.class);
        assertEquals("7", detail.getIntent().getStringExtra("reduceId"));
        RecyclerView goods = view(detail, "lvGoods");
        pumpUntil(() -> count(goods) == 1, "the reduction's goods");
        assertEquals("零食满30减5，满60减12", ((TextView) view(detail, "tv_reduce_mark")).getText().toString());
        assertTrue(((TextView) view(detail, "tv_end_time")).getText().toString().startsWith("活动截止时间："));
        assertTrue(texts(goods), texts(goods).contains("原味薯片"));
        assertEquals("the sale price, not the market price", 1, withText(goods, "6.50").size());
    }

    @Test
    public void theGroupFollowsTheCheckedLinesOfItsGoods() {
        putInCart("1011", 2);
        putInCart("1012", 2);
        RecyclerView list = openCart(2);
        // Adding two of 1012 gives 13.00 + 23.80 = 36.80, which reaches 30 and leaves 60 − 36.80 =
        // 23.20 for the 12 off.
        assertEquals("已满30可减5，再买23.20可减12 | 查看活动", title(rows(list).get(0)));

        // Unchecking the second row's line drops the 1012 goods from the sum, so the header goes
        // back to 17.00 missing.
        click(rows(list).get(1), "fl_cbx");
        pumpUntil(() -> title(rows(list).get(0)).startsWith("满30减5，还差17.00元"), "the title after unchecking: " + title(rows(list).get(0)));
    }
}
