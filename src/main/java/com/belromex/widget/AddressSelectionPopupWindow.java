/*
 * Shows a popup with three chained wheels built from regionInfo: the provinces are
 * regionInfo.region, a province's regionVOList holds its cities, and a city's regionVOList holds
 * its areas. Turning the province wheel rebuilds the city wheel, which in turn rebuilds the area
 * wheel; turning the city wheel rebuilds only the areas, and each rebuilt wheel starts at its
 * first entry. Confirm passes the three current positions to PopupClick and then closes the popup.
 * Both buttons close through the overridden dismiss, which lets the exit animation play before the
 * window really goes.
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
import com.belromex.data.RegionInfo;
import com.belromex.data.RegionVO;
import com.belromex.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.kymjs.kjframe.utils.SystemTool;

/***
 * 选择省市区对话框: three wheels over regionInfo.region, the cities of the chosen province and the
 * areas of the chosen city. The callback receives the three wheel positions, not names.
 */
public class AddressSelectionPopupWindow extends PopupWindow implements OnWheelChangedListener, View.OnClickListener {

    /**
     * This activity is the context for the animations and for every wheel adapter.
     */
    private final Activity mContext;
    private final LinearLayout popup_address;
    private final WheelView mViewProvince;
    private final WheelView mViewCity;
    private final WheelView mViewArea;
    /**
     * Only read here: the popup walks region, then regionVOList, then regionVOList again by the
     * wheels' current positions.
     */
    private final RegionInfo regionInfo;
    /**
     * Called on confirm without a null check, so it has to be set before the confirm button can be
     * tapped.
     */
    private final PopupClick popupClick;

    public AddressSelectionPopupWindow(Activity context, PopupClick popupClick, RegionInfo regionInfo) {
        super();
        this.mContext = context;
        this.popupClick = popupClick;
        this.regionInfo = regionInfo;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.popupwindow_choose_address, null);
        popup_address = (LinearLayout) menuView.findViewById(R.id.popup_window_address);
        mViewProvince = (WheelView) menuView.findViewById(R.id.wv_province);
        mViewCity = (WheelView) menuView.findViewById(R.id.wv_city);
        mViewArea = (WheelView) menuView.findViewById(R.id.wv_area);
        TextView tv_cancel = (TextView) menuView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) menuView.findViewById(R.id.tv_confirm);

        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A background drawable lets outside touches and the back key dismiss the popup.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        // The enter animation runs on the inner layout, not on the window, and is started while
        // the popup is being built.
        popup_address.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_selector_in));

        // Only the province and city wheels are listened to, because a change of area affects no
        // other wheel.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // The province adapter is set once; later changes only rebuild the city and area adapters.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<RegionVO>(mContext, regionInfo.region));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewArea.setVisibleItems(7);
        // Fills the city and area wheels for the first province shown, so all three wheels have
        // content from the start.
        updateCities();
    }

    /**
     * Loads the cities of the chosen province and goes back to the first of them.
     */
    private void updateCities() {
        ArrayList<RegionVO> cities = null;
        int provinceIndex = mViewProvince.getCurrentItem();
        // The bounds check covers an empty region list, where the current position would point
        // past its end.
        if (provinceIndex < regionInfo.region.size()) {
            cities = regionInfo.region.get(provinceIndex).regionVOList;
        }
        // A missing city list becomes an empty one, so the wheel shows no rows instead of
        // receiving null.
        if (cities == null) {
            cities = new ArrayList<RegionVO>();
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<RegionVO>(mContext, cities));
        // The old city position may not exist in the new province, so the wheel goes back to the
        // first city.
        mViewCity.setCurrentItem(0);
        // Areas depend on the chosen city, so they are rebuilt only after the city wheel has been
        // reset.
        updateAreas();
    }

    /**
     * Loads the areas of the chosen city and goes back to the first of them.
     */
    private void updateAreas() {
        ArrayList<RegionVO> areas = null;
        // Reads both wheels again instead of taking arguments, so the same code serves a province
        // change and a city change. For example, province 2 and city 1 give
        // region.get(2).regionVOList.get(1).regionVOList.
        int provinceIndex = mViewProvince.getCurrentItem();
        int cityIndex = mViewCity.getCurrentItem();
        if (provinceIndex < regionInfo.region.size()) {
            ArrayList<RegionVO> cities = regionInfo.region.get(provinceIndex).regionVOList;
            if (cities != null && cityIndex < cities.size()) {
                areas = cities.get(cityIndex).regionVOList;
            }
        }
        if (areas == null) {
            areas = new ArrayList<RegionVO>();
        }
        mViewArea.setViewAdapter(new ArrayWheelAdapter<RegionVO>(mContext, areas));
        mViewArea.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // oldValue and newValue are not used, because the update methods read the wheels' current
        // positions themselves.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        }
    }

    /**
     * The window is only really closed when the exit animation has played.
     */
    @Override
    public void dismiss() {
        // Each call to dismiss, including the ones from cancel and confirm, plays the exit
        // animation first, and the window closes only when it ends.
        Animation a = AnimationUtils.loadAnimation(mContext, R.anim.popup_selector_out);
        popup_address.startAnimation(a);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls PopupWindow's own dismiss; calling this override here would start the exit
                // animation all over again.
                AddressSelectionPopupWindow.super.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // Cancel taps are passed to SystemTool.aboutOnclick with the current time, and a tap
            // is ignored when it returns true.
            if (SystemTool.aboutOnclick(new Date().getTime())) {
                return;
            }
            dismiss();
        } else if (id == R.id.tv_confirm) {
            // Only positions are passed, so the caller has to look up the matching RegionVO
            // entries in the same regionInfo.
            popupClick.clickResult(mViewProvince.getCurrentItem(), mViewCity.getCurrentItem(),
                    mViewArea.getCurrentItem());
            dismiss();
        }
    }

    public interface PopupClick {
        void clickResult(int province, int city, int area);
    }
}
