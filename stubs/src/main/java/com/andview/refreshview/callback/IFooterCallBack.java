// Stand-in for XRefreshView's footer callback (com.andview.refreshview.callback.IFooterCallBack),
// with the methods the app's footers (view/CircleFooterView.java, view/CustomFootView.java) implement.
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

/** A load-more footer that XRefreshView tells about the pull-up and the load. */
public interface IFooterCallBack {

    /** The list reached its end while automatic load-more is off. */
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    /** Pulled up less than the footer height. */
    void onStateReady();

    void onStateRefreshing();

    /** Pulled up past the footer height: releasing now loads more. */
    void onReleaseToLoadMore();

    void onStateFinish(boolean hideFooter);

    /** Everything is loaded (setLoadComplete(true)). */
    void onStateComplete();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
