/*
 * Checks the order detail's delivery parts against the backend: a dispatched rider shown with a
 * distance and a map, and the map page while the backend rider position moves. It also covers
 * courier traces on the order and on the logistics screen, including an order with none.
 */
package com.belromex.inlife.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belromex.inlife.activity.InLifeLogisticsActivity;
import com.belromex.inlife.activity.InLifeOrderActivity;
import com.belromex.inlife.fragment.InlifeMapFragment;

import org.junit.Test;

import backend.OrderRoutes;

/** Following a rider on the map, and a courier's traces. */
public class DeliveryTest extends OrderTest {

    @Test
    public void theRiderIsShownOnTheWayAndTheMapKeepsFollowingHim() {
        String orderNo = placePaid(SMALL, 1);
        OrderRoutes.dispatch(backend.state(), orderNo, "王师傅");
        InLifeOrderActivity a = openOrder(orderNo);
        String rider = OrderDetailTest.text(a, "tv_rider");
        // The distance in the middle depends on the rider's position, so only the start and end of
        // the text are fixed.
        assertTrue(rider, rider.startsWith("骑手 王师傅正在配送 距您") && rider.endsWith("千米"));
        assertTrue(view(a, "map").isShown());

        String start = order(orderNo).getAsJsonObject("distribution").get("deliverymanLat").getAsString();
        click(a, "map");
        pumpUntil(() -> shown(a) instanceof InlifeMapFragment, "the map");
        // The latitude read before opening the map must change in the backend record while the map
        // fragment is shown.
        pumpUntil(() -> !start.equals(order(orderNo).getAsJsonObject("distribution").get("deliverymanLat").getAsString()),
                "the rider's next position");
    }

    @Test
    public void aCouriersTracesOpenFromTheOrder() {
        String orderNo = placePaid(BIG, 1);
        OrderRoutes.ship(backend.state(), orderNo, "SF", "SF1234567890");
        OrderRoutes.trace(order(orderNo), "快件已到达北京转运中心");
        InLifeOrderActivity a = openOrder(orderNo);
        // The order detail shows the trace added above as its logistics line.
        assertEquals("快件已到达北京转运中心", OrderDetailTest.text(a, "tv_name2"));
        click(a, "rl_wl");
        InLifeLogisticsActivity traces = follow(a, InLifeLogisticsActivity.class);
        pumpUntil(() -> "运输中".equals(OrderDetailTest.text(traces, "tv_status")), "the traces");
        assertEquals("顺丰速运", OrderDetailTest.text(traces, "tv_com"));
        assertEquals("SF1234567890", OrderDetailTest.text(traces, "tv_num"));
        String all = screen(traces);
        // The added trace is listed above the shipped entry, newest first.
        assertTrue(all, all.indexOf("快件已到达北京转运中心") < all.indexOf("商家已发货"));
    }

    @Test
    public void anOrderWithoutTracesSaysSo() {
        String orderNo = placePaid(BIG, 1);
        // Opened with only the orderNo extra, for an order that was never shipped, so the screen
        // has no traces and answers with a toast.
        open(InLifeLogisticsActivity.class,
                new android.content.Intent(context(), InLifeLogisticsActivity.class).putExtra("orderNo", orderNo));
        pumpUntil(() -> "暂无物流信息".equals(toast()), "the answer");
    }
}
