/*
 * Drives the search screen and the goods list it leads to, against the backend's hot terms, its
 * goods and the signed-in user's searchTerms. Typing fills the real-time suggestion list, and
 * picking a suggestion opens the goods list with that keyword and records the term with a count. A
 * reopened search screen shows the term in its history until the clear button empties both the
 * backend list and the history section. A keyword that matches nothing in full falls back to its
 * start, or ends in a toast when nothing matches at all.
 */
package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belromex.inlife.activity.InLifeGoodsListActivity;
import com.belromex.inlife.activity.SearchGoodsActivity;
import com.belromex.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** Search terms, suggestions while typing, the goods found, and clearing the history. */
public class SearchTest extends AppTest {

    @Test
    public void typingSuggestsSearchingListsAndRemembersTheTerm() {
        signIn();
        atShop();
        SearchGoodsActivity search = open(SearchGoodsActivity.class);
        pumpUntil(() -> texts(view(search, "hotIrregularLayout")).equals("薯片 | 矿泉水 | 洗洁精"), "the hot terms");
        // A fresh user has no terms, so the history section starts hidden.
        assertEquals(View.GONE, view(search, "rlHistory").getVisibility());

        this.<EditText>view(search, "etSearch").setText("矿");
        ListView suggestions = view(search, "lvRealTimeResult");
        pumpUntil(() -> texts(suggestions).equals("矿泉水"), "the suggestion");
        pick(suggestions, "矿泉水");
        InLifeGoodsListActivity list = follow(search, InLifeGoodsListActivity.class);
        View goods = view(list, "rvStoreGoods");
        pumpUntil(() -> texts(goods).contains("矿泉水"), "the goods found");
        assertFalse(texts(goods).contains("薯片"));
        JsonObject user = backend.state().users.get(USER);
        // The search is counted once under its term in the user's searchTerms.
        assertEquals(1, State.find(State.list(user, "searchTerms"), "term", "矿泉水").get("count").getAsInt());

        SearchGoodsActivity again = open(SearchGoodsActivity.class);
        pumpUntil(() -> texts(view(again, "historyIrregularLayout")).equals("矿泉水"), "the user's term");
        click(again, "ivClearHistory");
        pumpUntil(() -> State.list(user, "searchTerms").size() == 0, "the history cleared");
        assertEquals(View.GONE, view(again, "rlHistory").getVisibility());
    }

    @Test
    public void aKeywordMatchingNothingWholeIsSearchedByItsStart() {
        atShop();
        InLifeGoodsListActivity list = open(InLifeGoodsListActivity.class,
                new Intent(context(), InLifeGoodsListActivity.class).putExtra("keyword", "矿泉水饮料"));
        pumpUntil(() -> texts(view(list, "rvStoreGoods")).contains("矿泉水"), "the goods found");
        assertEquals("已按部分关键词 矿泉水 为您搜索", texts(view(list, "ll_keyword_no_search")));
    }

    @Test
    public void aKeywordMatchingNothingShowsNoGoods() {
        atShop();
        open(InLifeGoodsListActivity.class, new Intent(context(), InLifeGoodsListActivity.class).putExtra("keyword", "咖啡"));
        pumpUntil(() -> ShadowToast.showedToast("没有搜索到商品哦"), "the empty result");
    }
}
