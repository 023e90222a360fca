package org.kymjs.kjframe.tools;

/**
 * Debounce for taps. Each check answers true when the previous tap it saw came less than its
 * interval ago; every call, dropped or not, starts the interval again.
 */
public class FastClickUtils {
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private static final long LONG_CLICK_INTERVAL = 1000;
    private static final long SUM_CLICK_INTERVAL = 300;

    private static long lastDoubleClick;
    private static long lastLongClick;
    private static long lastSumClick;

    /** For ordinary buttons: taps closer than 500 ms count as one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastDoubleClick < DOUBLE_CLICK_INTERVAL;
        lastDoubleClick = now;
        return fast;
    }

    /** For actions that start a request or open a dialog: taps closer than 1 s count as one. */
    public static synchronized boolean isFastLongClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastLongClick < LONG_CLICK_INTERVAL;
        lastLongClick = now;
        return fast;
    }

    /** For the plus and minus steppers: taps closer than 300 ms count as one. */
    public static synchronized boolean isFastSumClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastSumClick < SUM_CLICK_INTERVAL;
        lastSumClick = now;
        return fast;
    }
}
