// Stand-in for Banner 1.4's constants (com.youth.banner.BannerConfig): the indicator positions the
// app names. Some callers pass 6 literally for a centred indicator, so CENTER is 6.
package com.youth.banner;

public final class BannerConfig {

    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private BannerConfig() {
    }
}
