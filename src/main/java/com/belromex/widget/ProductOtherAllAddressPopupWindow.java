/*
 * Offers a bottom panel with two dependent wheels over regionInfo.region: mViewProvince lists its
 * entries, and mViewCity lists the regionVOList of the entry currently selected on mViewProvince.
 * Construction inflates the layout, sets up the window, and attaches this object as listener to
 * both wheels and both buttons; setUpData then fills mViewProvince and calls updateCities for
 * mViewCity. Turning mViewProvince repeats updateCities. Confirm passes both positions to
 * OtherAddressCallBack and then closes through the animated dismiss, and cancel closes the same
 * way.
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
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.SystemTool;

/***
 * 选择省市对话框
 *
 */
public class ProductOtherAllAddressPopupWindow extends PopupWindow implements OnWheelChangedListener, View.OnClickListener {

    private View mMenuView;
    private LinearLayout popup_address;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private TextView tv_cancel, tv_confirm;
    private Activity mContext;

    protected Map<String, String[]> provinceCities = new HashMap<String, String[]>();
    protected Map<String, String[]> cityDistricts = new HashMap<String, String[]>();
    protected Map<String, String> regionCodes = new HashMap<String, String>();

    protected String selectedCity = "";
    protected String selectedDistrict = "";
    protected String provinceName;

    private RegionInfo regionInfo;
    private OtherAddressCallBack popupClick;
    /**
     * cityIndex receives mViewProvince's position in updateCities; the values reported on confirm
     * are read from the wheels directly.
     */
    private int provinceIndex, cityIndex, districtIndex;

    public ProductOtherAllAddressPopupWindow(Activity context, OtherAddressCallBack cb, RegionInfo regionInfo) {
        super();
        this.mContext = context;
        this.regionInfo = regionInfo;
        this.popupClick = cb;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_product_other_chooose, null);

        popup_address = (LinearLayout) mMenuView.findViewById(R.id.popup_window_address);
        mViewProvince = (WheelView) mMenuView.findViewById(R.id.wv_province);
        mViewCity = (WheelView) mMenuView.findViewById(R.id.wv_city);
        tv_cancel = (TextView) mMenuView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_cancel);
        tv_confirm = (TextView) mMenuView.findViewById(R.id.tv_confirm);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.update();

        // Outside touch is switched off, applied with update, then switched back on. Together with
        // the non-null background below, a tap outside the panel closes the window through the
        // overridden dismiss.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);

        popup_address.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_selector_in));

        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);

        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        setUpData();
    }

    private void setUpData() {
        // Positions on mViewProvince are indexes into regionInfo.region, which the caller of
        // clickResult relies on.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(mContext, regionInfo.region));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        provinceIndex = 0;
        updateCities();
    }

    private void updateCities() {
        ArrayList<RegionVO> citiesList = null;
        cityIndex = mViewProvince.getCurrentItem();
        // Guards an empty region list: position 0 is not below size 0, so mViewCity gets an empty
        // list and provinceName is left unchanged, null if never set. With two entries and
        // mViewProvince on 0, mViewCity shows region.get(0).regionVOList.
        if (cityIndex < regionInfo.region.size()) {
            citiesList = regionInfo.region.get(cityIndex).regionVOList;
            provinceName = regionInfo.region.get(cityIndex).name;
        }
        // Also covers an entry whose regionVOList is null.
        if (citiesList == null) {
            citiesList = new ArrayList<RegionVO>();
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<RegionVO>(mContext, citiesList));
        // Reset so that a position left over from a longer previous list cannot point past the new
        // one.
        mViewCity.setCurrentItem(0);
    }

    public interface OtherAddressCallBack {
        void clickResult(int cityIndex, int districtIndex);
    }

    @Override
    public void dismiss() {
        Animation a = AnimationUtils.loadAnimation(mContext, R.anim.popup_selector_out);
        // super.dismiss is deferred to onAnimationEnd, so the popup closes only after
        // popup_selector_out finishes on the panel.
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
                ProductOtherAllAddressPopupWindow.super.dismiss();
            }
        });
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Turning mViewCity also reaches this method, but only mViewProvince changes require the
        // city list to be rebuilt.
        if (wheel == mViewProvince) {
            updateCities();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.quamevik.ymLifeStyle.R.id.tv_cancel) {
            // A true result from SystemTool.aboutOnclick for the current time swallows the cancel
            // tap, leaving the window open.
            if (SystemTool.aboutOnclick(new Date().getTime())) {
                return;
            }
            dismiss();
        } else if (id == R.id.tv_confirm) {
            // Sends mViewProvince's position as the first argument and mViewCity's as the second,
            // before the exit animation begins.
            popupClick.clickResult(mViewProvince.getCurrentItem(), mViewCity.getCurrentItem());
            dismiss();
        }
    }

    public void startAnim() {
        // Starts the same entry animation used in the constructor; showing the window itself is
        // left to the caller.
        Animation a = AnimationUtils.loadAnimation(mContext, R.anim.popup_selector_in);
        popup_address.startAnimation(a);
    }
}
