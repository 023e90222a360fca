/*
 * Searches the mall as a user does and checks the backend after each step: the home screen's
 * search shows hot terms, a typed character brings suggestions, the keyboard's search key opens
 * the results, and the term is saved for the user. MallTest empties the user's term list before
 * each test, so any saved term comes from that test.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belromex.activity.HomeActivity;
import com.belromex.activity.SearchActivity;
import com.belromex.activity.SearchResultActivity;
import com.belromex.tools.AndroidJavaScript;

import org.junit.Test;

/** The mall search with its hot and own terms, suggestions and results. */
public class MallSearchTest extends MallTest {

    @Test
    public void searchSuggestsFindsAndKeepsTheUsersTerm() {
        signIn();
        HomeActivity home = fromPage(AndroidJavaScript::clickFromAppToIndex, HomeActivity.class);
        tap(find(home.getWindow().getDecorView(), "lySearch", null));
        SearchActivity search = follow(home, SearchActivity.class);
        pumpUntil(() -> screen(search).contains("洗洁精"), "the hot terms");
        // With the user's terms emptied beforehand, their block stays gone while the hot terms
        // show.
        assertEquals(View.GONE, view(search, "ll_search1").getVisibility());

        EditText box = view(search, "etSearch");
        box.setText("薯");
        pumpUntil(() -> screen(search).contains("原味薯片"), "the suggestions");
        // The keyboard's search key, not a button, starts the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity result = follow(search, SearchResultActivity.class);
        pumpUntil(() -> screen(result).contains("原味薯片"), "the results");
        // The screen text is the failure message; a good without the term must be absent and the
        // term bar hidden.
        assertTrue(screen(result), !screen(result).contains("矿泉水") && !view(result, "ll_term").isShown());
        // The typed term is now the first of the user's saved terms.
        assertEquals("薯", userList("mallSearchTerms").get(0).getAsJsonObject().get("term").getAsString());
    }

    @Test
    public void clearingTheHistoryEmptiesTheUsersTerms() {
        signIn();
        // Seeding a term before the screen opens gives it history to show.
        userList("mallSearchTerms").add(com.google.gson.JsonParser.parseString("{\"term\":\"矿泉水\"}"));
        SearchActivity search = open(SearchActivity.class);
        pumpUntil(() -> view(search, "ll_search1").isShown(), "the user's terms");
        click(search, "iv_clear");
        pumpUntil(() -> !view(search, "ll_search1").isShown(), "the history to go");
        assertEquals(0, userList("mallSearchTerms").size());
    }

    @Test
    public void aKeywordWithoutGoodsIsSearchedByItsFrontPart() {
        android.os.Bundle b = new android.os.Bundle();
        b.putString("keyword", "矿泉冰");
        SearchResultActivity result = open(SearchResultActivity.class,
                new android.content.Intent(context(), SearchResultActivity.class).putExtras(b));
        pumpUntil(() -> screen(result).contains("矿泉水"), "the results");
        // The notice names the part searched, the keyword's first two characters.
        assertTrue(screen(result), screen(result).contains("没找到相关商品,已按照部分关键词 矿泉 为您搜索"));
    }
}
