/*
 * Makes a long press on a view, or on a row of a list, open a small popup of text actions. init
 * stores the items, the listener and the screen point, sets the default text size and padding, and
 * hooks the long-press listener. Each long press then runs showPopup, which builds a new row of
 * items, with the optional indicator under it, in a new PopupWindow. A tap on an item reports the
 * pressed view, its row position and the item's index to the listener, then closes the popup. init
 * must come before dp2px, sp2px, getDefaultIndicatorView and the style setters.
 */
package com.belromex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of actions (copy, delete …) that pops up over a long-pressed row of a list, where the
 * finger pressed. The chosen action is told with the row pressed and the action's index.
 */
public class PopupList {
    /**
     * Null until init; dp2px, sp2px and getDefaultIndicatorView read its resources and would throw
     * before then.
     */
    private Context mContext;
    private List<String> mPopupItemList = new ArrayList<>();
    private OnPopupListClickListener mListener;
    private float mRawX;
    private float mRawY;
    private int mTextSize;
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;
    private View mIndicatorView;
    private PopupWindow mPopupWindow;

    /**
     * Shows the popup when a row of anchorView (a list) is long-pressed, at the point (rawX, rawY)
     * of the screen.
     */
    public void init(Context context, View anchorView, List<String> popupItemList,
                     OnPopupListClickListener listener, float rawX, float rawY) {
        mContext = context;
        // The list is kept, not copied, and read at each show, so later changes to it appear in
        // the next popup.
        mPopupItemList = popupItemList;
        mListener = listener;
        mRawX = rawX;
        mRawY = rawY;
        // These defaults overwrite any earlier setTextSize or setTextPadding call. On a density of
        // 2 they come to 28 px text, 24 px side padding and 12 px top and bottom padding.
        mTextSize = sp2px(14);
        mPaddingLeft = mPaddingRight = dp2px(12);
        mPaddingTop = mPaddingBottom = dp2px(6);
        // A list reports the long-pressed row and its position; any other view reports itself with
        // position 0. Returning true consumes the long press.
        if (anchorView instanceof AbsListView) {
            ((AbsListView) anchorView).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showPopup(view, position);
                    return true;
                }
            });
        } else {
            anchorView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopup(v, 0);
                    return true;
                }
            });
        }
    }

    private void showPopup(final View contextView, final int contextPosition) {
        LinearLayout column = new LinearLayout(mContext);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.DKGRAY);
        background.setCornerRadius(dp2px(4));
        row.setBackground(background);
        for (int i = 0; i < mPopupItemList.size(); i++) {
            final int index = i;
            TextView item = new TextView(mContext);
            item.setText(mPopupItemList.get(i));
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            item.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPopupListClick(contextView, contextPosition, index);
                    }
                    mPopupWindow.dismiss();
                }
            });
            row.addView(item);
        }
        column.addView(row);
        // Every popup reuses the same indicator view, and the previous popup's column still holds
        // it. A view that has a parent cannot be added again, so it is detached first.
        if (mIndicatorView != null) {
            if (mIndicatorView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mIndicatorView.getParent()).removeView(mIndicatorView);
            }
            column.addView(mIndicatorView);
        }
        mPopupWindow = new PopupWindow(column, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // The column is measured before showing so its size can place it. With rawX 500, rawY 800
        // and a 300 x 80 px column, the window goes to (350, 720): centred over the point, with
        // its bottom edge on it.
        column.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopupWindow.showAtLocation(contextView, Gravity.NO_GRAVITY,
                (int) mRawX - column.getMeasuredWidth() / 2, (int) mRawY - column.getMeasuredHeight());
    }

    /**
     * Size in pixels, not sp; it applies from the next popup shown.
     */
    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    /** The small mark under the row that points at the pressed place. */
    public void setIndicatorView(View indicatorView) {
        mIndicatorView = indicatorView;
    }

    /** A plain mark of the given size and colour. */
    public View getDefaultIndicatorView(int widthPx, int heightPx, int color) {
        // Uses LinearLayout params because the indicator sits in the popup's vertical column; pass
        // the result to setIndicatorView.
        View indicator = new View(mContext);
        indicator.setLayoutParams(new LinearLayout.LayoutParams(widthPx, heightPx));
        indicator.setBackgroundColor(color);
        return indicator;
    }

    public int dp2px(float value) {
        // The cast truncates, so 4.5 px becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    public int sp2px(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * contextPosition is the list row, or 0 for a plain view; position is the index of the tapped
     * item in the item list.
     */
    public interface OnPopupListClickListener {
        void onPopupListClick(View contextView, int contextPosition, int position);
    }
}
