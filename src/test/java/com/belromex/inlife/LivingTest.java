package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.belromex.inlife.activity.LivingActivity;
import com.belromex.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job B9: the shop's live shows, each handed over to the WeChat mini-program. */
public class LivingTest extends AppTest {

    @Test
    public void theLiveShowsAreListedAndNeedWeChat() {
        atShop();
        LivingActivity living = open(LivingActivity.class);
        View list = view(living, "rv_list");
        pumpUntil(() -> texts(list).contains("店长直播"), "the live shows");
        clickOn(withText(list, "店长直播").get(0));
        assertTrue("no WeChat here", ShadowToast.showedToast("您尚未安装微信，或微信版本过低"));
    }
}
