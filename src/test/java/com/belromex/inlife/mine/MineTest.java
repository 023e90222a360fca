package com.belromex.inlife.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belromex.activity.SecondActivity;
import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.inlife.activity.InLifeRedBagActivity;

import org.junit.Test;

/**
 * Job E1: the personal centre (tab 3): the user's name, order counts, red packets and gift-card
 * money as the stand-in counts them, the promotion row for a promoter, the service call, settings.
 */
public class MineTest extends MineTestSupport {

    @Test
    public void mineTabShowsTheUsersCountsAndLeadsOn() {
        signIn();
        chooseStore();
        order(1);
        order(2);
        order(2);
        bindCard("8800000000000002");
        InLifeMainActivity main = open(InLifeMainActivity.class);
        click(main, "lyBottomMine");
        pumpUntil(() -> text(main, "tvMineName").equals("测试用户"), "the personal info");

        assertEquals("1", text(main, "tvWaitPaymentNum"));
        assertEquals("2", text(main, "tvWaitDispatchNum"));
        assertEquals(View.INVISIBLE, view(main, "tvDispatchingNum").getVisibility());
        assertEquals("50.00", text(main, "tv_gift"));
        assertEquals("0", text(main, "tvRedPacketNum"));
        assertEquals("a promoter sees the promotion row", View.VISIBLE, view(main, "rlPromotion").getVisibility());

        startedBy(main);
        click(main, "rlKefu");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-00000001", dial.getDataString());
        click(main, "rlRedPacket");
        assertEquals(InLifeRedBagActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, "rlLeftBack");
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(19, settings.getIntExtra("type", 0));
    }

    @Test
    public void manyOrdersShowAsNinetyNinePlusAndOthersSeeNoPromotionRow() {
        signIn();
        chooseStore();
        for (int i = 0; i < 120; i++) {
            order(1);
        }
        backend.state().seed.getAsJsonArray("promoters").remove(0);
        try {
            InLifeMainActivity main = open(InLifeMainActivity.class);
            click(main, "lyBottomMine");
            pumpUntil(() -> text(main, "tvMineName").equals("测试用户"), "the personal info");
            assertEquals("99+", text(main, "tvWaitPaymentNum"));
            assertEquals(View.INVISIBLE, view(main, "tvWaitDispatchNum").getVisibility());
            assertEquals(View.GONE, view(main, "rlPromotion").getVisibility());
        } finally {
            backend.state().seed.getAsJsonArray("promoters").add(1001);
        }
    }
}
