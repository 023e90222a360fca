package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.SpecialActivity;
import com.belromex.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Test;

import backend.State;

/** A topic page, its goods by tag, and the red packets it hands out. */
public class SpecialTest extends AppTest {

    @Test
    public void theTopicsRedPacketIsReceivedOnce() {
        signIn();
        // atShop runs before open so the address cache already names seller 501 when the screen
        // starts.
        atShop();
        SpecialActivity topic = open(SpecialActivity.class,
                new Intent(context(), SpecialActivity.class).putExtra("topic_id", "1"));
        View page = topic.getWindow().getDecorView();
        // The goods load after the screen opens, so the page text is read only once a product name
        // shows.
        pumpUntil(() -> texts(page).contains("原味薯片"), "the topic's goods");
        // The card reads denomination, condition, remarks: batch SHOP5 shows "5 | 满20可用". The next
        // test's batch, with denomination 8.0 and useCondition 40.0, likewise shows "8 | 满40可用".
        assertTrue(texts(page).startsWith("5 | 满20可用 | 全场通用 | "));
        assertTrue("the first tag's goods", texts(page).endsWith("零食 | 饮料 | 日用 | 原味薯片 | 薄切原味 | 6.50～11.90 | 加购 | 返回 | 分享 | 购物车"));
        assertEquals(View.VISIBLE, view(topic, "rl_draw_redbag").getVisibility());
        click(topic, "rl_draw_redbag");
        JsonObject user = backend.state().users.get(USER);
        // user is fetched once, but State.list reads its redBags anew at every poll.
        pumpUntil(() -> State.find(State.list(user, "redBags"), "batchCode", "SHOP5") != null, "the red packet");
        pumpUntil(() -> view(topic, "rl_drawed_redbag").getVisibility() == View.VISIBLE, "the received card");
        // The draw button must be hidden once the received card shows.
        assertEquals(View.GONE, view(topic, "rl_draw_redbag").getVisibility());
    }

    @Test
    public void aSecondRedPacketIsClaimedFromItsRowInTheList() {
        JsonObject second = new JsonObject();
        second.addProperty("batchCode", "SHOP8");
        second.addProperty("names", "满40减8");
        second.addProperty("remarks", "全场通用");
        second.addProperty("denomination", 8.0);
        second.addProperty("useCondition", 40.0);
        second.addProperty("validDays", 7);
        // The batch is added before signIn and open so the topic loads two packets; the finally
        // block removes it again.
        backend.state().array("redBagBatches").add(second);
        try {
            signIn();
            atShop();
            SpecialActivity topic = open(SpecialActivity.class,
                    new Intent(context(), SpecialActivity.class).putExtra("topic_id", "1"));
            RecyclerView list = view(topic, "rv_redbag");
            pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, "the red packets");
            // With two packets the single-packet card stays hidden and the list carries them.
            assertEquals(View.GONE, view(topic, "rl_one_redbag").getVisibility());
            View row = row(list, 1);
            assertTrue(texts(row), texts(row).startsWith("8 | 满40可用 | 全场通用 | "));
            View draw = row.findViewById(id("rl_draw_redbag"));
            assertEquals("领取", texts(draw));
            // A claim makes the screen set a new adapter, so the old one is kept to detect that
            // reload.
            RecyclerView.Adapter<?> before = list.getAdapter();
            draw();
            tap(draw);
            JsonObject user = backend.state().users.get(USER);
            pumpUntil(() -> State.find(State.list(user, "redBags"), "batchCode", "SHOP8") != null, "the red packet");
            // Row 1 is read again only after the new adapter is set, so the checks see the
            // reloaded rows.
            pumpUntil(() -> list.getAdapter() != before, "the reloaded topic");
            View claimed = row(list, 1);
            assertEquals("已领取", texts(claimed.findViewById(id("rl_drawed_redbag"))));
            assertEquals(View.GONE, claimed.findViewById(id("rl_draw_redbag")).getVisibility());
            draw();
        } finally {
            backend.state().array("redBagBatches").remove(second);
        }
    }
}
