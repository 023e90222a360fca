/*
 * Store detail screen with a two-tab pager and a TabLayout bound to it. Both tabs hold a
 * StoreHomePageFragment made with its no-argument constructor. initWidget registers the back image
 * and the search bar as click targets, and widgetClick handles them by id: back closes the screen
 * and search only shows a toast.
 */
package com.belromex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quamevik.ymLifeStyle.R;
import com.belromex.adapter.ShoppingStorePagerAdapter;
import com.belromex.fragment.StoreHomePageFragment;

import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;

public class StoreDetailActivity extends SwipeBackActivity {

    @BindView(id= R.id.ll_search)
    private LinearLayout ll_search;
    @BindView(id= com.belromex.R.id.titlebar_img_back)
    private ImageView    titlebar_img_back;
    @BindView(id = com.belromex.R.id.viewpager)
    private ViewPager    viewpager;
    @BindView(id = com.belromex.R.id.tabLayout)
    private TabLayout    tabLayout;

    @Override
    public void initData() {
        super.initData();
        ShoppingStorePagerAdapter pagerAdapter = new ShoppingStorePagerAdapter(getSupportFragmentManager());
        // The titles given here become the tab labels once the TabLayout is set up with the pager.
        pagerAdapter.addFragment(new StoreHomePageFragment(), "首页");
        pagerAdapter.addFragment(new StoreHomePageFragment(), "商品");
        viewpager.setAdapter(pagerAdapter);

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, com.belromex.R.color.red));
        // Called after setAdapter so the tabs are built from the adapter's pages and titles.
        tabLayout.setupWithViewPager(viewpager);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        titlebar_img_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);

    }

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(com.belromex.R.layout.activity_store_detail);

    }

    @Override
    public void widgetClick(View v) {
        // Base handling runs first. Then the ids registered in initWidget are matched, and any
        // other id falls through.
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.ll_search:
            ToastUtils.showMessage(this,"搜索牛奶");
            break;
        case com.belromex.R.id.titlebar_img_back:
            finish();
            break;
        }
    }
}
