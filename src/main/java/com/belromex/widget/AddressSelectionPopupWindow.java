package com.belromex.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belromex.R;
import com.belromex.data.RegionInfo;
import com.belromex.data.RegionVO;
import com.belromex.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks province, city and district from the region tree on three wheels at the bottom of the
 * screen. Confirm reports the three wheel positions (indexes into region, its regionVOList and
 * that one's regionVOList).
 */
public class AddressSelectionPopupWindow extends PopupWindow implements OnWheelChangedListener {

    public interface PopupClick {
        void clickResult(int indexProvince, int indexCity, int indexArea);
    }

    private final Activity activity;
    private final RegionInfo regionInfo;
    private final WheelView wvProvince;
    private final WheelView wvCity;
    private final WheelView wvArea;

    public AddressSelectionPopupWindow(Activity activity, final PopupClick popupClick, RegionInfo regionInfo) {
        super(LayoutInflater.from(activity).inflate(R.layout.shared_popup_address_selection, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.regionInfo = regionInfo;
        View content = getContentView();
        wvProvince = content.findViewById(R.id.wv_province);
        wvCity = content.findViewById(R.id.wv_city);
        wvArea = content.findViewById(R.id.wv_area);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        wvProvince.addChangingListener(this);
        wvCity.addChangingListener(this);
        content.findViewById(R.id.tv_address_cancel).setOnClickListener(v -> dismiss());
        content.findViewById(R.id.tv_address_confirm).setOnClickListener(v -> {
            if (popupClick != null) {
                popupClick.clickResult(wvProvince.getCurrentItem(), wvCity.getCurrentItem(), wvArea.getCurrentItem());
            }
            dismiss();
        });
        wvProvince.setViewAdapter(new ArrayWheelAdapter<>(activity, provinces()));
        wvProvince.setCurrentItem(0);
        updateCities();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wvProvince) {
            updateCities();
        } else if (wheel == wvCity) {
            updateAreas();
        }
    }

    private List<RegionVO> provinces() {
        return regionInfo == null || regionInfo.region == null ? new ArrayList<>() : regionInfo.region;
    }

    private void updateCities() {
        wvCity.setViewAdapter(new ArrayWheelAdapter<>(activity, children(provinces(), wvProvince.getCurrentItem())));
        wvCity.setCurrentItem(0);
        updateAreas();
    }

    private void updateAreas() {
        List<RegionVO> cities = children(provinces(), wvProvince.getCurrentItem());
        wvArea.setViewAdapter(new ArrayWheelAdapter<>(activity, children(cities, wvCity.getCurrentItem())));
        wvArea.setCurrentItem(0);
    }

    private static List<RegionVO> children(List<RegionVO> regions, int index) {
        if (index < 0 || index >= regions.size() || regions.get(index).regionVOList == null) {
            return new ArrayList<>();
        }
        return regions.get(index).regionVOList;
    }
}
