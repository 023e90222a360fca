/*
 * Presents a bottom panel with two linked wheels: the first lists the entries of
 * regionInfo.saleRegions, and the second lists the regions of whichever entry the first wheel
 * shows. The constructor inflates and configures the window, registers itself as the wheel and
 * click listener, and fills both wheels through setUpData, which hands the second wheel to
 * updateCities. Every change on the first wheel rebuilds the second wheel and resets it to row 0.
 * Confirm reports both wheel positions to the OtherAddressCallBack; confirm and cancel both close
 * the window through the animated dismiss.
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
import com.belromex.data.ProductRegion;
import com.belromex.data.ProductRegionInfo;
import com.belromex.widget.adapters.LazyFragment.ArrayWheelProductAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.SystemTool;

public class ProductOtherAddressPopupWindow extends PopupWindow implements OnWheelChangedListener, View.OnClickListener {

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

    private ProductRegionInfo regionInfo;
    private OtherAddressCallBack popupClick;
    /**
     * updateCities writes the first wheel's position into cityIndex; the positions sent on confirm
     * come straight from the wheels, not from these fields.
     */
    private int provinceIndex, cityIndex, districtIndex;

    public ProductOtherAddressPopupWindow(Activity context, OtherAddressCallBack cb, ProductRegionInfo regionInfo) {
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

        this.setOutsideTouchable(true);
        // A non-null background is what lets a PopupWindow handle outside touches, so with outside
        // touch enabled a tap beyond the panel closes the window.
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
        // The first wheel wraps saleRegions itself, so its positions are indexes into that list.
        mViewProvince.setViewAdapter(new ArrayWheelProductAdapter<>(mContext, regionInfo.saleRegions));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        provinceIndex = 0;
        updateCities();
    }

    private void updateCities() {
        ArrayList<ProductRegion> citiesList = null;
        cityIndex = mViewProvince.getCurrentItem();
        // The bound check covers an empty saleRegions: 0 is not below size 0, so citiesList stays
        // null, provinceName keeps its old value and the second wheel gets an empty list. With
        // three entries and the first wheel on 1, the second wheel shows
        // saleRegions.get(1).regions.
        if (cityIndex < regionInfo.saleRegions.size()) {
            citiesList = regionInfo.saleRegions.get(cityIndex).regions;
            provinceName = regionInfo.saleRegions.get(cityIndex).name;
        }
        // An entry whose regions list is null also lands here, so the adapter never receives null.
        if (citiesList == null) {
            citiesList = new ArrayList<ProductRegion>();
        }
        mViewCity.setViewAdapter(new ArrayWheelProductAdapter<ProductRegion>(mContext, citiesList));
        // Reset to row 0 so the second wheel's position stays inside the new, possibly shorter
        // list.
        mViewCity.setCurrentItem(0);
    }

    public interface OtherAddressCallBack {
        void clickResult(int cityIndex, int districtIndex);
    }

    @Override
    public void dismiss() {
        // Only the panel's exit animation starts here; super.dismiss runs in onAnimationEnd, so
        // the window stays on screen for the animation's length, and an outside-touch dismissal
        // goes through this same path.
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
                ProductOtherAddressPopupWindow.super.dismiss();
            }
        });
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.quamevik.ymLifeStyle.R.id.tv_cancel) {
            // If SystemTool.aboutOnclick returns true for the current time, the cancel tap is
            // dropped and the window stays open; confirm has no such check.
            if (SystemTool.aboutOnclick(new Date().getTime())) {
                return;
            }
            dismiss();
        } else if (id == R.id.tv_confirm) {
            // The first argument is the first wheel's position and the second is the second
            // wheel's; the callback runs before the exit animation starts.
            popupClick.clickResult(mViewProvince.getCurrentItem(), mViewCity.getCurrentItem());
            dismiss();
        }
    }

    public void startAnim() {
        // Replays the entry animation the constructor started, for callers showing this instance
        // again.
        Animation a = AnimationUtils.loadAnimation(mContext, R.anim.popup_selector_in);
        popup_address.startAnimation(a);
    }
}
