// Stand-in for XRefreshView's header callback (com.andview.refreshview.callback.IHeaderCallBack),
// with the methods the app's headers (view/CircleHeaderView.java) implement.
package com.andview.refreshview.callback;

/** A pull-to-refresh header that XRefreshView tells about the pull and the refresh. */
public interface IHeaderCallBack {

    /** Pulled less than the header height: releasing now does not refresh. */
    void onStateNormal();

    /** Pulled past the header height: releasing now refreshes. */
    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean hideHeader);

    /** headerMovePercent = offsetY / header height; deltaY is the change since the last call. */
    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    /** The time (ms) the last refresh finished. */
    void setRefreshTime(long refreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
