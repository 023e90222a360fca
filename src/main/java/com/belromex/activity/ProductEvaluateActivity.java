/*
 * Shows product reviews in two swipeable tabs, each a ProductEvaluateFragment, with the second
 * configured through setIsImage(1) to match the tab titled 有图. A PagerSlidingTabStrip, styled
 * here, is bound to the ViewPager. The window fills the screen, and the title bar's back image
 * closes the activity.
 */
package com.belromex.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quamevik.ymLifeStyle.R;
import com.belromex.adapter.NGFragmentPagerAdapter;
import com.belromex.fragment.ProductEvaluateFragment;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.PagerSlidingTabStrip;

/**
 * 商品评价
 */
public class ProductEvaluateActivity extends SwipeBackActivity {

    @BindView(id = com.belromex.R.id.view_pager)
    private ViewPager view_pager;
    @BindView(id = R.id.pager_tab)
    private PagerSlidingTabStrip pager_tab;
    private Activity activity;
    private ArrayList<Fragment> mListViews = new ArrayList<>();
    private NGFragmentPagerAdapter adapter;
    private ArrayList<String> titles = new ArrayList<>();

    @Override
    public void initData() {
        super.initData();
        // Fills the whole screen, and outside touches do not finish the activity.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setFinishOnTouchOutside(false);
        // The adapter pairs titles and fragments by index, so both lists must be filled in the
        // same order.
        titles.add("全部");
        titles.add("有图");
        mListViews.add(new ProductEvaluateFragment());
        ProductEvaluateFragment imageEvaluateFragment = new ProductEvaluateFragment();
        imageEvaluateFragment.setIsImage(1);
        mListViews.add(imageEvaluateFragment);
        adapter = new NGFragmentPagerAdapter(getSupportFragmentManager(), titles, mListViews);
        view_pager.setAdapter(adapter);
        pager_tab.setShouldExpand(true);
        pager_tab.setIndicatorPaddingLeft(0);
        pager_tab.setIndicatorPaddingRight(0);
        pager_tab.setIndicatorHeight(8);
        pager_tab.setDividerColor(Color.TRANSPARENT);
        pager_tab.setIndicatorColor(Color.WHITE);
        pager_tab.setSelectedTextColor(Color.BLACK);
        pager_tab.setIndicatorColor(Color.RED);
        // The strip is bound after the pager has its adapter, so it can read the tab titles from
        // it.
        pager_tab.setViewPager(view_pager);
        view_pager.setCurrentItem(0);

    }

    @Override
    public void setRootView() {
        setContentView(com.belromex.R.layout.activity_product_evaluate);
        activity = this;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Only the title bar's back image is handled here; other clicks do nothing.
            case com.belromex.R.id.titlebar_img_back:
                finish();
                break;
        }
    }
}
