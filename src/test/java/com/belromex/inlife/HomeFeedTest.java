package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.inlife.activity.NoticeDetailActivity;
import com.belromex.testing.AppTest;

import org.junit.Test;

import java.util.List;

/** The home feed of the shop that delivers to the user (tab 0 of the main screen). */
public class HomeFeedTest extends AppTest {

    @Test
    public void homeShowsTheShopsFeedAndAddsAGuessedGoodsToTheCart() {
        signIn();
        locatedBefore();
        InLifeMainActivity main = open(InLifeMainActivity.class);
        RecyclerView home = view(main, "rvInLifeIndex");
        pumpUntil(() -> texts(home).contains("春节营业时间调整"), "the feed");
        assertTrue(texts(home), texts(home).startsWith("食品 | 日用 | 春节营业时间调整 | 抢购中 | "));
        settle(); // the guessed goods' reply binds the feed again, with new notice titles

        startedBy(main);
        tapText(home, "春节营业时间调整");
        Intent notice = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("1", notice.getStringExtra("id"));

        inFeed(home, "lvGoods");
        assertTrue(texts(home), texts(home).contains("今日推荐 | 原味薯片 | 薄切原味 | 6.50 | 加购 | 矿泉水 | 2.00 | 加购 | 洗洁精 | 15.80 | 加购"));
        pumpUntil(() -> {
            home.scrollBy(0, home.getHeight() / 3);
            return texts(home).endsWith("矿泉水 | 2.00 | 加购 | 原味薯片 | 薄切原味 | 6.50 | 加购 | 洗洁精 | 15.80 | 加购");
        }, "the guessed goods at the end of the feed");
        clickOn(inRow(guessed(home), "ivGoodAddCart"));
        pumpUntil(() -> inCart(backend.state(), "1011") == 1, "the goods in the cart");
        pumpUntil(() -> texts(inRow(guessed(home), "tv_dotnum")).equals("1"), "the count on the goods");
    }

    /** The name of the guessed 原味薯片, the last goods of the feed, as shown. */
    private static View guessed(View home) {
        List<View> shown = withText(home, "原味薯片");
        return shown.get(shown.size() - 1);
    }
}
