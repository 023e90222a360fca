package com.belromex.widget.inLifeIndictor;

/**
 * Moves a {@link MagicIndicator} to a tab when the page is switched by code (no pager scroll to
 * follow).
 */
public class FragmentContainerHelper {

    private final MagicIndicator magicIndicator;

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    public void handlePageSelected(int selectedIndex) {
        magicIndicator.onPageScrolled(selectedIndex, 0f, 0);
        magicIndicator.onPageSelected(selectedIndex);
    }
}
