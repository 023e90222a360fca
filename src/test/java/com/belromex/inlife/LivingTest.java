package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.inlife.activity.LivingActivity;
import com.belromex.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The shop's live shows, opened from the home feed's card, each handed over to the WeChat mini-program. */
public class LivingTest extends AppTest {

    @Test
    public void theLiveShowsAreListedAndNeedWeChat() {
        locatedBefore();
        InLifeMainActivity main = open(InLifeMainActivity.class);
        RecyclerView feed = view(main, "rvInLifeIndex");
        pumpUntil(() -> texts(feed).contains("食品"), "the home feed");
        clickOn(inFeed(feed, "iv_right"));
        LivingActivity living = follow(main, LivingActivity.class);
        View list = view(living, "rv_list");
        pumpUntil(() -> texts(list).contains("店长直播"), "the live shows");
        clickOn(withText(list, "店长直播").get(0));
        assertTrue("no WeChat here", ShadowToast.showedToast("您尚未安装微信，或微信版本过低"));
    }
}
