package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.belromex.activity.SecondActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.robolectric.shadows.ShadowDialog;

/** Job I3: the assets — favourite goods ST(18). */
public class CollectionTest extends MallTest {

    private static void favourite(String itemId, String at) {
        JsonObject f = new JsonObject();
        f.addProperty("itemId", itemId);
        f.addProperty("updatedAt", at);
        list("favoriteItems").add(f);
    }

    @Test
    public void favouritesListAndDeleteTheChosenOne() {
        signIn();
        favourite("101", "2020-01-02 10:00:00");
        favourite("103", "2020-01-03 10:00:00");
        SecondActivity page = second(18, null);
        ListView list = ((PullToRefreshListView) view(page, "list")).getRefreshableView();
        pumpUntil(() -> texts(list).contains("原味薯片"), "the favourites");
        assertTrue(texts(list).contains("洗洁精 | ¥ 15.80"));

        view(page, "my_collection_title").findViewById(id("rlRight")).performClick();
        pump(200);
        click(row(list, "原味薯片"), "my_collection_ll");
        click(page, "tv_operate");
        ShadowDialog.getLatestDialog().findViewById(id("tv_dialog_ok")).performClick();
        pumpUntil(() -> "删除成功".equals(toast()), "the deletion");
        assertEquals(1, list("favoriteItems").size());
        assertEquals("103", list("favoriteItems").get(0).getAsJsonObject().get("itemId").getAsString());
        pump(200);
        assertFalse(texts(list).contains("原味薯片"));
        assertTrue(texts(list).contains("洗洁精"));
    }
}
