/*
 * Robolectric tests opening the supermarket and beauty channels through the app links chaoshi and
 * meizhuang that a web page calls. Each channel must show its CMS blocks and goods. With the
 * beauty page removed from the seed, the beauty channel must show its no-goods view.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belromex.activity.BeautyActivity;
import com.belromex.activity.SecondActivity;

import org.junit.Test;

/** The supermarket channel (SecondActivity type 29) and the beauty channel. */
public class MallChannelTest extends MallTest {

    @Test
    public void supermarketLinkShowsItsBlocksAndGoods() {
        SecondActivity market = fromPage(page -> page.clickFromApptoPage("chaoshi", null, null), SecondActivity.class);
        // The supermarket link opens SecondActivity with fragment type 29.
        assertEquals(29, market.getFragmentTyep());
        pumpUntil(() -> screen(market).contains("超市热卖"), "the supermarket page");
        assertTrue(screen(market), screen(market).contains("超市精选") && screen(market).contains("矿泉水"));
    }

    @Test
    public void beautyLinkShowsItsSectionsAndAMissingPageShowsNoGoods() {
        BeautyActivity beauty = fromPage(page -> page.clickFromApptoPage("meizhuang", null, null), BeautyActivity.class);
        pumpUntil(() -> screen(beauty).contains("洗洁精"), "the beauty page");
        assertTrue(screen(beauty), screen(beauty).contains("美妆限时抢"));

        // The beauty page's entry is removed from the seeded CMS pages, so the next beauty screen
        // gets no page to show.
        backend.state().seed.getAsJsonObject("cmsPages").remove("/mobile/index/1.5.1/beauty");
        BeautyActivity empty = open(BeautyActivity.class);
        pumpUntil(() -> view(empty, "ll_nogood").isShown(), "the no-goods page");
    }
}
