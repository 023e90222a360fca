/*
 * The constructor inflates the layout and fills the year and month wheels with
 * NumericWheelAdapters. It sets both to today and builds the day wheel through updateDays. A
 * change on the year or month wheel rebuilds the day adapter, so dayAdapter is replaced while the
 * other two stay fixed. Confirm reads the three shown texts from the adapters and passes them to
 * PopupClick before closing; cancel only closes. dismiss plays an exit animation and closes the
 * window only when that ends, so the popup stays on screen while it plays.
 */
package com.belromex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.widget.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Date;

import org.kymjs.kjframe.utils.SystemTool;

/***
 * 选择日期对话框: year, month and day wheels, from 1 January FIRST_YEAR up to the current year; the
 * day wheel follows the length of the chosen month. The callback receives the year as four digits
 * and month and day as two ("1990", "03", "07").
 */
public class DatePickerPopupWindow extends PopupWindow implements OnWheelChangedListener, View.OnClickListener {

    /**
     * Wheel index i stands for year FIRST_YEAR + i, so index 90 is 1990.
     */
    private static final int FIRST_YEAR = 1900;

    private final Activity mContext;
    private final LinearLayout popup_date;
    private final WheelView wv_year;
    private final WheelView wv_month;
    private final WheelView wv_day;
    private final NumericWheelAdapter yearAdapter;
    private final NumericWheelAdapter monthAdapter;
    /**
     * Not final, because updateDays replaces it on each year or month change.
     */
    private NumericWheelAdapter dayAdapter;
    private final PopupClick popupClick;

    public DatePickerPopupWindow(Activity context, PopupClick popupClick) {
        super();
        this.mContext = context;
        this.popupClick = popupClick;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.popupwindow_choose_date, null);
        popup_date = (LinearLayout) menuView.findViewById(R.id.popup_window_date);
        wv_year = (WheelView) menuView.findViewById(R.id.wv_year);
        wv_month = (WheelView) menuView.findViewById(R.id.wv_month);
        wv_day = (WheelView) menuView.findViewById(R.id.wv_day);
        TextView tv_cancel = (TextView) menuView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) menuView.findViewById(R.id.tv_confirm);

        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A background drawable lets outside touches and the back key dismiss the popup.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        // The entry animation starts at construction, so the popup is expected to be shown right
        // after.
        popup_date.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_selector_in));

        Calendar today = Calendar.getInstance();
        yearAdapter = new NumericWheelAdapter(context, FIRST_YEAR, today.get(Calendar.YEAR));
        // Month index 0 to 11 matches Calendar.MONTH, which is zero-based; the adapter shows 1 to
        // 12 as two digits.
        monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        wv_year.setViewAdapter(yearAdapter);
        wv_month.setViewAdapter(monthAdapter);
        wv_year.setVisibleItems(7);
        wv_month.setVisibleItems(7);
        wv_day.setVisibleItems(7);
        // Opens on today's date.
        wv_year.setCurrentItem(today.get(Calendar.YEAR) - FIRST_YEAR);
        wv_month.setCurrentItem(today.get(Calendar.MONTH));
        // The day wheel needs the month's length before the day can be set, hence this call
        // between the month and the day.
        updateDays();
        wv_day.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);

        // Listeners are added after the initial positions are set, so setting today does not run
        // onChanged. The day wheel gets no listener, as a day change never affects the other
        // wheels.
        wv_year.addChangingListener(this);
        wv_month.addChangingListener(this);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * Gives the day wheel the days of the chosen month, keeping the chosen day where the month has
     * it (31 becomes 30 in April, for example).
     */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        // clear() drops the current time and day, so set() gives the 1st of the chosen month, and
        // the maximum is that month's length. February 2000 gives 29, and February 1900 gives 28.
        month.clear();
        month.set(FIRST_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The index is the day minus one: day 31 (index 30) in April, which has 30 days, clamps to
        // index 29.
        int day = Math.min(wv_day.getCurrentItem(), days - 1);
        dayAdapter = new NumericWheelAdapter(mContext, 1, days, "%02d");
        wv_day.setViewAdapter(dayAdapter);
        wv_day.setCurrentItem(day);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        updateDays();
    }

    /**
     * The window is only really closed when the exit animation has played.
     */
    @Override
    public void dismiss() {
        Animation a = AnimationUtils.loadAnimation(mContext, R.anim.popup_selector_out);
        popup_date.startAnimation(a);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls PopupWindow's own dismiss, since this class's dismiss would only start the
                // animation again.
                DatePickerPopupWindow.super.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (SystemTool.aboutOnclick(new Date().getTime())) {
                return;
            }
            dismiss();
        } else if (id == R.id.tv_confirm) {
            // The callback runs before dismiss. Its texts come from the adapters, so their formats
            // match what the wheels show.
            popupClick.clickResult(yearAdapter.getItemText(wv_year.getCurrentItem()).toString(),
                    monthAdapter.getItemText(wv_month.getCurrentItem()).toString(),
                    dayAdapter.getItemText(wv_day.getCurrentItem()).toString());
            dismiss();
        }
    }

    public interface PopupClick {
        void clickResult(String year, String month, String day);
    }
}
