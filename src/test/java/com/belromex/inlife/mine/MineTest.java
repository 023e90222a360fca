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
 * The personal centre (tab 3): the user's name, order counts, red packets and gift-card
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
        // One unpaid and two paid orders give badges "1" and "2"; with no order in state 3 the
        // dispatching badge stays invisible, and the bound card 0002 shows as 50.00.
        bindCard("8800000000000002");
        InLifeMainActivity main = open(InLifeMainActivity.class);
        View mine = mineTab(main);

        assertEquals("1", text(mine, "tvWaitPaymentNum"));
        assertEquals("2", text(mine, "tvWaitDispatchNum"));
        assertEquals(View.INVISIBLE, mine.findViewById(id("tvDispatchingNum")).getVisibility());
        assertEquals("50.00", text(mine, "tv_gift"));
        assertEquals("0", text(mine, "tvRedPacketNum"));
        assertEquals("a promoter sees the promotion row", View.VISIBLE, mine.findViewById(id("rlPromotion")).getVisibility());

        startedBy(main);
        click(mine, "rlKefu");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-00000001", dial.getDataString());
        click(mine, "rlRedPacket");
        assertEquals(InLifeRedBagActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(mine, "rlLeftBack");
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), settings.getComponent().getClassName());
        // Settings open as SecondActivity with the int extra type set to 19.
        assertEquals(19, settings.getIntExtra("type", 0));
    }

    @Test
    public void manyOrdersShowAsNinetyNinePlusAndOthersSeeNoPromotionRow() {
        signIn();
        chooseStore();
        // 120 unpaid orders show as "99+", while having no paid order hides that badge.
        for (int i = 0; i < 120; i++) {
            order(1);
        }
        // Removing the first promoter takes user 1001 out, as the hidden promotion row then shows;
        // the finally block adds 1001 back.
        backend.state().seed.getAsJsonArray("promoters").remove(0);
        try {
            View mine = mineTab(open(InLifeMainActivity.class));
            assertEquals("99+", text(mine, "tvWaitPaymentNum"));
            assertEquals(View.INVISIBLE, mine.findViewById(id("tvWaitDispatchNum")).getVisibility());
            assertEquals(View.GONE, mine.findViewById(id("rlPromotion")).getVisibility());
        } finally {
            backend.state().seed.getAsJsonArray("promoters").add(1001);
        }
    }
}
