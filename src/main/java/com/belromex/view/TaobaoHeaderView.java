package com.belromex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.belromex.R;

/**
 * Refresh header of the mall and supermarket home pages: a line of text telling the state of the
 * pull (pull to refresh, release to refresh, refreshing). A page that follows the pull (to fade
 * its search bar) passes a HeaderMoveListener, which hears every move.
 */
public class TaobaoHeaderView extends AppCompatTextView implements StudyRefreshView.RefreshHeader {

    private static final int HEIGHT_DP = 50;

    private HeaderMoveListener headerMoveListener;

    public TaobaoHeaderView(Context context) {
        this(context, (AttributeSet) null);
    }

    public TaobaoHeaderView(Context context, HeaderMoveListener headerMoveListener) {
        this(context, (AttributeSet) null);
        this.headerMoveListener = headerMoveListener;
    }

    public TaobaoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(ContextCompat.getColor(context, R.color.refresh_text));
        setText(R.string.refresh_pull);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void onHeaderMove(int headerHeight, int offsetY, StudyRefreshView.Status status) {
        if (status == StudyRefreshView.Status.REFRESHING) {
            setText(R.string.refresh_refreshing);
        } else if (status == StudyRefreshView.Status.RELEASE_TO_REFRESH) {
            setText(R.string.refresh_release);
        } else {
            setText(R.string.refresh_pull);
        }
        if (headerMoveListener != null) {
            headerMoveListener.onHeaderMove(headerHeight, offsetY, status);
        }
    }

    public interface HeaderMoveListener {
        void onHeaderMove(int headerHeight, int offsetY, StudyRefreshView.Status status);
    }
}
