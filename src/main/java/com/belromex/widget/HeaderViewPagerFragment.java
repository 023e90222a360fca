package com.belromex.widget;

import android.view.View;

import org.kymjs.kjframe.ui.SupportFragment;

/**
 * A page of the pager below a ScrollableLayout's header. The layout scrolls the header away
 * first and then hands the scroll to the current page's scrollable view.
 */
public abstract class HeaderViewPagerFragment extends SupportFragment implements ScrollableLayout.ScrollableContainer {

    /**
     * The view of this page that scrolls (a ScrollView, ListView, WebView …).
     */
    public abstract View getScrollableView();
}
