/*
 * Supplies a CustomTopTapScrollView as the refreshable view and uses the same readiness tests as
 * the plain scroll view. It is ready at the top when scrollY is 0, and at the bottom once scrollY
 * reaches the first child's height minus the view's own height.
 */
package org.kymjs.kjframe.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.kymjs.kjframe.widget.CustomTopTapScrollView;

/**
 * A CustomTopTapScrollView (a scroll view that reports its scrolling) that refreshes when
 * pulled past the top or the bottom of its content.
 */
public class PullToRefreshTopTapScrollView extends PullToRefreshBase<CustomTopTapScrollView> {

    public PullToRefreshTopTapScrollView(Context context) {
        super(context);
    }

    public PullToRefreshTopTapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CustomTopTapScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new CustomTopTapScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        CustomTopTapScrollView scrollView = getRefreshableView();
        View content = scrollView.getChildAt(0);
        // With no child, or with a child shorter than the view, the bound is met at once, so a
        // pull up is always allowed.
        return content == null || scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
    }
}
