/*
 * Hosts a two-page collection screen: a tab strip over a pager holding a commodity fragment and a
 * brand fragment, and a title bar whose right text switches edit mode on and off. The pager is
 * built only by refresh(). That runs when the network is available at start or when the refresh
 * text is tapped; until then the empty layout with its no-network prompt stays on screen. Edit
 * state lives in isEdit and is copied into DataUtil so the child lists can read it, while numbers
 * holds the current page index. This fragment and its pages talk through EventBus
 * MyCollectionEvent posts: it posts select-all and operate requests tagged with the page, and
 * reacts to setting, bottom-bar and all-checked events.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.PagerAdapter;
import com.belromex.event.MyCollectionEvent;
import com.belromex.tools.DataUtil;
import com.belromex.view.TitleBar;
import com.belromex.widget.NoScrollViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.widget.PagerSlidingTabStrip;

public class MyCollectionFragment extends SupportFragment implements ViewPager.OnPageChangeListener {
    private PagerAdapter adapter;
    private SecondActivity activity;
    @BindView(id = R.id.my_collection_title)
    private TitleBar my_collection_title;

    @BindView(id = R.id.my_collection_pager_tab)
    private PagerSlidingTabStrip my_collection_pager_tab;

    @BindView(id = R.id.my_collection_pager)
    private NoScrollViewPager my_collection_pager;
    /**
     * Page fragments in tab order: index 0 is the commodity list and index 1 the brand list,
     * matching titles and the page numbers carried by events.
     */
    private ArrayList<SupportFragment> mListViews;
    /**
     * Kept as fields so onPageSelected and onRightTextClick can call refreshStatus on both pages
     * directly; they are assigned only in refresh().
     */
    MyCollectionCommodityFragment commodityFragment;
    MyCollectionBrandFragment brandFragment;
    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;

    @BindView(id = R.id.tv_prompt)
    private TextView tv_prompt;

    @BindView(id = R.id.tv_refresh, click = true)
    private TextView tv_refresh;

    /**
     * Index of the selected page, 0 or 1; reset to 0 whenever the pager is rebuilt, and compared
     * with the page in incoming events so only the visible page's events change the title bar.
     */
    private int numbers = 0;
    @BindView(id = R.id.empty_title)
    private TitleBar empty_title;

    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;

    @BindView(id = R.id.tv_operate, click = true)
    private TextView tv_operate;
    /**
     * Toggled only by onRightTextClick and not reset by refresh, so a rebuilt pager picks up the
     * current mode through DataUtil.setIsEdit.
     */
    private boolean isEdit = false;


    @BindView(id = R.id.ll_setting, click = true)
    private LinearLayout ll_setting;
    /**
     * Unchecked on every page change and edit toggle, and set from the all_click_true and
     * all_click_false events posted by the pages.
     */
    @BindView(id = R.id.cb_all, click = true)
    private CheckBox cb_all;
    /**
     * Tab titles, in the same order as mListViews.
     */
    private String[] titles = {"商品", "店铺"};

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Captured before the view exists because initData and initWidget use it for back
        // navigation, network checks and resources; the cast throws if the host is not a
        // SecondActivity.
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(), R.layout.fragment_my_collection,null);
    }

    @Override
    protected void initData() {
        super.initData();
        my_collection_title.setBarTitleText("我的收藏");
        my_collection_title.setBarRightText("编辑");
        // Left tap goes back; a right image tap runs the same edit toggle as the setting event.
        my_collection_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView ivLeft) {
                fragmentBack(activity);
            }

            @Override
            public void onRightImageClick(ImageView ivRight) {
                onRightTextClick();
            }
        });
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // With a network this hides the empty layout and builds the pager; the prompt setup below
        // runs either way, so the empty layout is ready for a later retry.
        if(NetWorkUtils.isNetworkAvailable(activity)){
            layout_empty.setVisibility(View.GONE);
            refresh();
        }
        tv_prompt.setText(activity.getResources().getString(R.string.no_network_loading));
        iv_prompt.setImageResource(R.mipmap.empty_loading_fail);
        tv_refresh.setVisibility(View.VISIBLE);
        empty_title.setVisibility(View.VISIBLE);
        empty_title.setBarTitleText("我的收藏");
        empty_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView ivLeft) {
                fragmentBack(activity);
            }
        });
        // Retry does nothing while offline, so the empty layout stays visible; once online it
        // hides that layout and builds a fresh adapter and page fragments.
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetWorkUtils.isNetworkAvailable(activity)){
                    layout_empty.setVisibility(View.GONE);
                    refresh();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, matching the unregister below, so onEvent
        // receives posts from the child pages.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread so it may touch views; setting toggles edit mode the same way
     * the title bar does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyCollectionEvent MyCollectionEvent) {
        if (MyCollectionEvent.getEventType().equals("setting")) {
            onRightTextClick();
        } else if (MyCollectionEvent.getEventType().equals("changeBottom_0") && MyCollectionEvent.getPages() == numbers) {
            if (MyCollectionEvent.ischecked()) {
                my_collection_title.setBarRightVisibility(View.INVISIBLE);
                my_collection_title.setBarRightText(!isEdit ? "编辑" : "完成");
                if (isEdit) {
                    ll_setting.setVisibility(View.VISIBLE);
                } else {
                    ll_setting.setVisibility(View.GONE);
                }
            } else {
                my_collection_title.setBarRightText("");
                my_collection_title.setBarRightVisibility(View.VISIBLE);
                ll_setting.setVisibility(View.GONE);
            }
        } else if (MyCollectionEvent.getEventType().equals("changeBottom_1") && MyCollectionEvent.getPages() == numbers) {
            if (MyCollectionEvent.ischecked()) {
                my_collection_title.setBarRightVisibility(View.INVISIBLE);
                my_collection_title.setBarRightText(!isEdit ? "编辑" : "完成");
                ll_setting.setVisibility(View.GONE);
            } else {
                my_collection_title.setBarRightText("");
                my_collection_title.setBarRightVisibility(View.VISIBLE);
                ll_setting.setVisibility(View.GONE);
            }
        } else if (MyCollectionEvent.getEventType().equals("all_click_true")) {
            cb_all.setChecked(true);
        } else if (MyCollectionEvent.getEventType().equals("all_click_false")) {
            cb_all.setChecked(false);
        }

    }


    /**
     * Builds new page fragments and a new adapter on the child fragment manager, styles the tab
     * strip, and resets to page 0 with the bottom bar hidden; the strip is hidden only when there
     * is a single page.
     */
    private void refresh() {
        mListViews = new ArrayList<SupportFragment>();
        commodityFragment = new MyCollectionCommodityFragment();
        brandFragment = new MyCollectionBrandFragment();
        mListViews.add(commodityFragment);
        mListViews.add(brandFragment);
        adapter = new PagerAdapter(getChildFragmentManager(), titles, mListViews);
        my_collection_pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the gap between pages; at a density of 2.0 this gives 8 px
        // after the int cast.
        int tabMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        my_collection_pager.setPageMargin(tabMargin);
        my_collection_pager.setNoScroll(true);
        my_collection_pager_tab.setShouldExpand(true);
        my_collection_pager_tab.setIndicatorPaddingLeft(180);
        my_collection_pager_tab.setIndicatorPaddingRight(180);
        my_collection_pager_tab.setIndicatorColor(ContextCompat.getColor(activity, R.color.red));
        my_collection_pager_tab.setSelectedTextColor(ContextCompat.getColor(activity, R.color.text_3a));
        my_collection_pager_tab.setViewPager(my_collection_pager);
        my_collection_pager_tab.setIndicatorHeight(6);
        // Makes this fragment the strip's page listener, so onPageSelected runs when the page
        // changes.
        my_collection_pager_tab.addOnPageChangeListener(this);
        // A new pager starts on its first page, and events are matched against this index.
        numbers = 0;
        if(mListViews.size()==1){
            my_collection_pager_tab.setVisibility(View.GONE);
        }else{
            my_collection_pager_tab.setVisibility(View.VISIBLE);
        }
        ll_setting.setVisibility(View.GONE);
        tv_operate.setOnClickListener(this);
        // Publishes the current edit flag so the newly created pages draw in the matching mode.
        DataUtil.setIsEdit(isEdit);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Records the page, clears select-all and reports the index to DataUtil. A page change while
     * editing goes through onRightTextClick, which turns isEdit off and refreshes both pages;
     * outside edit mode both pages are only refreshed.
     */
    @Override
    public void onPageSelected(int position) {
        numbers = position;
        cb_all.setChecked(false);
        DataUtil.setCurrentItem(position);
        if(isEdit){
            onRightTextClick();
        }else{
            commodityFragment.refreshStatus();
            brandFragment.refreshStatus();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Toggles edit mode. The right text swaps labels, and the bottom bar is visible only when
     * entering edit on page 0; on page 1 and on leaving edit it stays invisible but keeps its
     * space. Select-all is cleared and the new flag is stored in DataUtil before both pages
     * refresh, so their lists read the new value. Two calls return to the starting state.
     */
    public void onRightTextClick() {
        isEdit = !isEdit;
        my_collection_title.setBarRightText(isEdit ? "完成" : "编辑");
        if (isEdit) {
            if (numbers == 1) {
                ll_setting.setVisibility(View.INVISIBLE);
            } else {
                ll_setting.setVisibility(View.VISIBLE);
            }
        } else {
            ll_setting.setVisibility(View.INVISIBLE);
        }
        cb_all.setChecked(false);
        DataUtil.setIsEdit(isEdit);
        commodityFragment.refreshStatus();
        brandFragment.refreshStatus();

    }

    /**
     * Turns taps into events that carry the current page. A CompoundButton toggles before its
     * click fires, so cb_all posts cb_all when it is now checked and cb_all_no when it is not;
     * tv_operate posts operate with page 0 for the first page and 1 otherwise.
     */
    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.cb_all:
                if (cb_all.isChecked()) {
                    EventBus.getDefault().post(new MyCollectionEvent("cb_all", numbers));
                } else {
                    EventBus.getDefault().post(new MyCollectionEvent("cb_all_no", numbers));
                }
                break;
            case R.id.tv_operate:
                if (numbers == 0) {
                    EventBus.getDefault().post(new MyCollectionEvent("operate", 0));
                } else {
                    EventBus.getDefault().post(new MyCollectionEvent("operate", 1));
                }
                break;

            default:
                break;
        }
    }
}
