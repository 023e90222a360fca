/*
 * Shows a five-tab order list: a ViewPager of order-status fragments linked to a sliding tab
 * strip, opening on the tab index passed in the host activity's intent extras. One payment popup
 * is shared by the all, unpaid and awaiting-receipt fragments, and its result callback reloads the
 * all and unpaid lists. The title bar back icon and the back key leave the screen by the same
 * route, chosen by the intent's "shoppingGo" extra. initWidget relies on the adapter and fragments
 * that initData builds.
 */
package com.belromex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.HomeActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.PagerAdapter;
import com.belromex.manager.ActivityCollector;
import com.belromex.tools.DataUtil;
import com.belromex.view.TitleBar;
import com.belromex.widget.PayPopupWindow;

import java.util.ArrayList;

import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class MyOrderMainFragment extends SupportFragment implements ViewPager.OnPageChangeListener {
    /**
     * Starting tab index from the "index" extra, used both as the pager's first position and as
     * the tab highlighted at start.
     */
    private int needHide = 0;
    private PagerAdapter adapter;
    /**
     * Order must match the order fragments are added to mListViews, because the adapter pairs them
     * by position and onPageSelected switches on that same position.
     */
    private String[] titles = {"全部", "待付款", "待发货", "待收货", "待评价"};
    @BindView(id = R.id.pager)
    private ViewPager pager;
    private MyOrder0Fragment allFragment;
    private MyOrderNoPayFragment noPayFragment;
    private MyOrderReadyDeliveryFragment deliveryFragment;
    private MyOrderReadyTakeDeliveryFragment takeFragment;
    private MyOrderEvaluateFragment evaluateFragment;

    private ArrayList<SupportFragment> mListViews;
    private SecondActivity activity;
    private PayPopupWindow payPopupWindow;//支付
    @BindView(id = R.id.my_title)
    private TitleBar my_title;
    @BindView(id = com.belromex.R.id.tl_2)
    private SlidingTabLayout tl_2 ;
    /**
     * Restyles every tab title, so the previous highlight is cleared too: with p = 2 the third
     * title becomes 18 and pink-red while the other four become 15 and dark grey.
     */
    private void setTextSize(int p) {
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tv = tl_2.getTitleView(i);
            if (p == i) {
                tv.setTextSize(18);
                tv.setTextColor(Color.parseColor("#FB2552"));
            } else {
                tv.setTextSize(15);
                tv.setTextColor(Color.parseColor("#2E2E2E"));
            }
        }
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (SecondActivity) getActivity();
        // The launching intent must carry extras or getExtras() returns null here; extras without
        // "index" give 0, the first tab.
        needHide = activity.getIntent().getExtras().getInt("index");
        return View.inflate(activity, com.belromex.R.layout.fragment_my_order2, null);
    }

    @Override
    protected void initData() {
        super.initData();
        my_title.setBarTitleText("我的订单");
        my_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView onLeftIcon) {
                // Value 2 goes back to HomeActivity with type 16 and clears activities above it;
                // the "go_main" marker is written onto this activity's own intent, not the new
                // one.
                if (activity.getIntent().getIntExtra("shoppingGo", 0) == 2) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    Bundle b = new Bundle();
                    b.putString("go_main", "go_main");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.getIntent().putExtras(b);
                    intent.putExtra("shoppingGo", 0);
                    intent.putExtra("type", 16);
                    startActivity(intent);
                } else if (activity.getIntent().getIntExtra("shoppingGo", 0) == 1) {
                    Intent intent = new Intent();
                    DataUtil.setCommodityId(0L);
                    intent.putExtra("oderBack", 1);
                    intent.putExtra("shoppingGo", 0);
                    ActivityCollector.toExistProductActivity();
                } else if (activity.getIntent().getIntExtra("shoppingGo", 0) == 3) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    Bundle b = new Bundle();
                    b.putString("go_main", "go_main");
                    activity.getIntent().putExtras(b);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", 20);
                    intent.putExtra("shoppingGo", 0);
                    startActivity(intent);
                } else {
                    // Any other value, including a missing extra, which reads as 0.
                    fragmentBack(activity);
                }
            }
        });

        // After the popup reports a result, both lists that can show unpaid orders are reloaded.
        payPopupWindow = new PayPopupWindow(activity, new PayPopupWindow.PopupClick() {
            @Override
            public void clickResult() {
                noPayFragment.setRefresh();
                allFragment.setRefresh();
            }
        });
        mListViews = new ArrayList<>();
        allFragment = new MyOrder0Fragment();
        noPayFragment = new MyOrderNoPayFragment();
        deliveryFragment = new MyOrderReadyDeliveryFragment();
        takeFragment = new MyOrderReadyTakeDeliveryFragment();
        evaluateFragment = new MyOrderEvaluateFragment();

        // Only these three fragments get the popup; the delivery and evaluate fragments get none.
        allFragment.setPayPopupWindow(payPopupWindow);
        noPayFragment.setPayPopupWindow(payPopupWindow);
        takeFragment.setPayPopupWindow(payPopupWindow);

        mListViews.add(allFragment);
        mListViews.add(noPayFragment);
        mListViews.add(deliveryFragment);
        mListViews.add(takeFragment);
        mListViews.add(evaluateFragment);

        // Each title is paired with the fragment at the same index.
        adapter = new PagerAdapter(getFragmentManager(), titles, mListViews);

    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        pager.setAdapter(adapter);
        // The page listener is not registered until below, so this initial selection fires no
        // onPageSelected and no refresh; the highlight is applied by hand after the tabs are
        // linked.
        pager.setCurrentItem(needHide);

        tl_2.setViewPager(pager,titles);
        // Must follow setViewPager, since that call creates the title views setTextSize reads.
        setTextSize(needHide);
        pager.addOnPageChangeListener(this);
        // A tab tap also changes the pager page, so onPageSelected runs as well and does the
        // refresh; this listener only restyles.
        tl_2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setTextSize(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    public boolean isExitActivity = false;

    /**
     * Not an override: the host activity has to forward key events here, and only the back key is
     * handled.
     */
    public void onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // While the payment popup is open, back asks to confirm leaving payment instead of
            // exiting; the fast-click guard drops quick repeat presses.
            if (payPopupWindow != null && payPopupWindow.isShowing()) {
                if (!FastClickUtils.isFastDoubleClick()) {
                    payPopupWindow.dialog("退出支付", "确定要退出支付吗");
                }
            } else {
                // Same routing as the title bar back icon, so a change to one branch should be
                // made in both places.
                if (activity.getIntent().getIntExtra("shoppingGo", 0) == 2) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.putExtra("shoppingGo", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle b = new Bundle();
                    b.putString("go_main", "go_main");
                    activity.getIntent().putExtras(b);
                    intent.putExtra("type", 16);
                    activity.startActivity(intent);
                } else if (activity.getIntent().getIntExtra("shoppingGo", 0) == 1) {
                    Intent intent = new Intent();
                    DataUtil.setCommodityId(0L);
                    intent.putExtra("oderBack", 1);
                    intent.putExtra("shoppingGo", 0);
                    ActivityCollector.toExistProductActivity();
                } else if (activity.getIntent().getIntExtra("shoppingGo", 0) == 3) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    Bundle b = new Bundle();
                    b.putString("go_main", "go_main");
                    activity.getIntent().putExtras(b);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", 20);
                    intent.putExtra("shoppingGo", 0);
                    startActivity(intent);
                } else {
                    fragmentBack(activity);
                }
            }
        }
    }

    /**
     * Required by OnPageChangeListener; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each page change restyles the tabs and reloads the newly shown list, so a list is
        // fetched again every time its tab is shown.
        setTextSize(position);
        switch (position) {
            case 0:
                allFragment.setRefresh();
                break;
            case 1:
                noPayFragment.setRefresh();
                break;
            case 2:
                deliveryFragment.setRefresh();
                break;
            case 3:
                takeFragment.setRefresh();
                break;
            case 4:
                evaluateFragment.setRefresh();
                break;
        }
    }

    /**
     * Required by the interface; scroll state is not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
