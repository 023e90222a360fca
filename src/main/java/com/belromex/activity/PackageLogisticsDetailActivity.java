/*
 * Shows the delivery tracking for one order, identified by the serialNumber extra read in
 * setRootView. initData shows a loading dialog and requests the parcel list through UserManager.
 * On a 200 response the data is stored and initHttpData builds one PackageLogisticsDetailFragment
 * per parcel, pages them in a ViewPager and links the tab strip to it; any other status only shows
 * a toast.
 */
package com.belromex.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.quamevik.ymLifeStyle.R;
import com.belromex.adapter.YftPagerAdapter;
import com.belromex.data.ParcelLogisticsInfo;
import com.belromex.fragment.PackageLogisticsDetailFragment;
import com.belromex.manager.UserManager;
import com.belromex.view.TitleBar;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.widget.PagerSlidingTabStrip;

/**
 * 物流详情
 */
public class PackageLogisticsDetailActivity extends SwipeBackActivity {
    @BindView(id = R.id.title)
    private TitleBar title;

    @BindView(id = R.id.pager)
    private ViewPager pager;

    @BindView(id = R.id.pager_tab)
    private PagerSlidingTabStrip pager_tab;
    private YftPagerAdapter adapter;
    private ArrayList<SupportFragment> mListViews = new ArrayList<SupportFragment>();
    private ArrayList<String> titles = new ArrayList<String>();

    private ParcelLogisticsInfo parcelLogisticsInfo;
    private KJActivity activity;
    /**
     * Replaced in setRootView by the intent extra, which is null when the caller did not supply
     * one.
     */
    private String serialNumber = "";

    @Override
    public void setRootView() {
        setContentView(com.belromex.R.layout.activity_package_logistics_detail);
        activity = this;
        serialNumber = getIntent().getStringExtra("serialNumber");

    }

    /**
     * Does nothing when the response had no data or no parcel list. Titles and fragments are
     * appended in parcel order, so tab i is labelled 包裹(i+1) and shows parcels.get(i); with three
     * parcels the tabs read 包裹1, 包裹2, 包裹3.
     */
    private void initHttpData() {
        if (parcelLogisticsInfo != null && parcelLogisticsInfo.parcels != null) {
            for (int i = 0; i < parcelLogisticsInfo.parcels.size(); i++) {
                titles.add("包裹"+(i+1));
                PackageLogisticsDetailFragment packageLogisticsDetailFragment = new PackageLogisticsDetailFragment();
                // For a single-parcel result the tab strip is hidden and the fragment is told so;
                // the flag is checked inside the loop, so every fragment built from this response
                // gets it.
                if (parcelLogisticsInfo.isSingleParcel) {
                    pager_tab.setVisibility(View.GONE);
                    packageLogisticsDetailFragment.setIsSingleParcel(parcelLogisticsInfo.isSingleParcel);
                }
                packageLogisticsDetailFragment.setParcelInfo(parcelLogisticsInfo.parcels.get(i));
                mListViews.add(packageLogisticsDetailFragment);
            }

            // An empty parcel list leaves the pager without an adapter and the tabs unbound.
            if (titles.size() > 0) {
                adapter = new YftPagerAdapter(this.getSupportFragmentManager(), titles, mListViews);
                pager.setAdapter(adapter);
                // bind the tabs to the ViewPager
                pager_tab.setViewPager(pager);
                //	设置Tab是自动填充满屏幕的
                pager_tab.setShouldExpand(true);

                pager_tab.setIndicatorHeight(4);
                pager_tab.setViewPager(pager);

                // Opens on the last parcel: with three parcels this selects index 2.
                pager.setCurrentItem(titles.size() - 1);
            }


        }

    }

    @Override
    public void initData() {
        super.initData();
        title.setBarTitleText("查看物流");
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView left) {
                finish();
            }
        });
        activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
        UserManager.getInstance().getPackageLogistics(serialNumber, new HttpPostListener<ParcelLogisticsInfo>() {
            @Override
            public void onResult(int errorNo, HttpResult<ParcelLogisticsInfo> hr) {
                activity.dismissCustomDialog();
                if (errorNo == 200) {
                    parcelLogisticsInfo = hr.getData();
                    initHttpData();
                } else {
                    ToastUtils.showMessage(activity, "网络异常");
                }
            }
        });
    }


}
