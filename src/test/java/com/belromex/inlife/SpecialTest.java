package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.belromex.inlife.activity.SpecialActivity;
import com.belromex.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Test;

import backend.State;

/** Job B8: a topic page, its goods by tag, and the red packet it hands out. */
public class SpecialTest extends AppTest {

    @Test
    public void theTopicsRedPacketIsReceivedOnce() {
        signIn();
        atShop();
        SpecialActivity topic = open(SpecialActivity.class,
                new Intent(context(), SpecialActivity.class).putExtra("topic_id", "1"));
        View page = topic.getWindow().getDecorView();
        pumpUntil(() -> texts(page).contains("原味薯片"), "the topic's goods");
        assertTrue(texts(page).startsWith("5 | 满20可用 | 全场通用 | "));
        assertTrue("the first tag's goods", texts(page).endsWith("零食 | 饮料 | 日用 | 原味薯片 | 薄切原味 | 6.50～11.90"));
        assertEquals(View.VISIBLE, view(topic, "rl_draw_redbag").getVisibility());
        click(topic, "rl_draw_redbag");
        JsonObject user = backend.state().users.get(USER);
        pumpUntil(() -> State.find(State.list(user, "redBags"), "batchCode", "SHOP5") != null, "the red packet");
        pumpUntil(() -> view(topic, "rl_drawed_redbag").getVisibility() == View.VISIBLE, "the received card");
        assertEquals(View.GONE, view(topic, "rl_draw_redbag").getVisibility());
    }
}
