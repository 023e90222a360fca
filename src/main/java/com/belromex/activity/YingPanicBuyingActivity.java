/*
 * Shows a flash-sale screen with a horizontal tab strip and a ViewPager, each holding one entry
 * per sale schedule returned by ShopManager. initWidget reads the sale type from the intent and
 * links the tab strip and the pager so that selecting either one moves the other. It then starts a
 * load when the network is up. onRefesh fetches the product list, and dataDispose turns the
 * selling and upcoming schedules into tab entries, each with one YingPanicBuyingItemFragment, and
 * makes the server's selected schedule the current page. The bus events ytx_ysg and ytx_empty
 * reload the data or show the empty view.
 */
package com.belromex.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quamevik.ymLifeStyle.R;
import com.belromex.adapter.PanicNavigationAdapter;
import com.belromex.adapter.YSGPagerAdapter;
import com.belromex.data.YsgProductList;
import com.belromex.data.YsgScheduleInfo;
import com.belromex.fragment.YingPanicBuyingItemFragment;
import com.belromex.manager.ShopManager;
import com.belromex.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.bus.Subscribe;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.NetWorkUtils;

/**
 * 影币疯抢
 */
public class YingPanicBuyingActivity extends SwipeBackActivity {
    /**
     * Set to this in setRootView, and initWidget, the loader and all listeners use it, so
     * setRootView must run before initWidget.
     */
    private KJActivity activity;
    @BindView(id = R.id.titleBar)
    private TitleBar titleBar;
    @BindView(id = R.id.viewPager)
    private ViewPager viewPager;
    @BindView(click = true, id = com.belromex.R.id.titlebar_img_back)
    private ImageView titlebar_img_back; //标题栏的返回图标
    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;//空数据提示
    @BindView(id = com.belromex.R.id.rv_panic_navigation)
    private RecyclerView rv_panic_navigation;//头部导航
    private PanicNavigationAdapter navigationAdapter;
    /**
     * Parallel to mNavigations: index i in both lists refers to the same schedule, and dataDispose
     * rebuilds the two together.
     */
    private ArrayList<SupportFragment> mListViews = new ArrayList<>();//放fragment
    private ArrayList<YsgScheduleInfo> mNavigations = new ArrayList<>();//导航用的文字
    /**
     * Index of the selected tab and page, kept in step by the tab click listener, the page-change
     * listener and dataDispose.
     */
    private int cerentPosition = 0;
    private YsgProductList ysgProductList;

    private static final int SCROLL_LEFT = 0;
    private static final int SCROLL_RIGHT = 1;
    /**
     * Direction of the latest tab-strip scroll: SCROLL_LEFT for dx < 0, SCROLL_RIGHT for dx > 0,
     * and -1 when dx is 0.
     */
    private int scroll_index = -1;
    /**
     * While true, the next idle state of the tab strip plays one spring animation, and then the
     * flag is cleared.
     */
    private boolean isScrollAnim = false;

    /**
     * 活动类型，来自 threeActivityTag
     */
    private int activeState;

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initWidget() {
        super.initWidget();

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent. The same value chooses the title image below and
        // is passed to the product request and to each page fragment.
        activeState = intent.getIntExtra("threeActivityTag", 0);
        if (activeState == 1) {
            titleBar.setBarTitleBack(com.belromex.R.mipmap.ttm_title_icon);
        } else {
            titleBar.setBarTitleBack(com.belromex.R.mipmap.ysg_title_icon);
        }
        titleBar.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImageView) {
                finish();
            }
        });

        //清空集合和数据
        mListViews.clear();
        // The adapter below is built over mNavigations, so later changes to that list reach the
        // tab strip once notifyDataSetChanged is called.
        mNavigations.clear();
        ysgProductList = null;

        layout_empty.setVisibility(View.GONE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        navigationAdapter = new PanicNavigationAdapter(mNavigations, activity);
        navigationAdapter.setOnItemClickLitener(new PanicNavigationAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                cerentPosition = position;

                navigationAdapter.setCurrentPosition(cerentPosition);
                navigationAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(cerentPosition);

                // Scrolls to one tab past the clicked one in the direction of travel, so the next
                // tab stays visible. Clicking 4 after 2 targets 5, and clicking 1 after 3 targets
                // 0. Targets outside 0..size-1 are skipped.
                int goPostion = 0;
                if (cerentPosition < befrorePosition) {
                    goPostion = cerentPosition - 1;
                } else {
                    goPostion = cerentPosition + 1;
                }

                if (goPostion >= 0 && goPostion < mNavigations.size()) {
                    rv_panic_navigation.scrollToPosition(goPostion);
                }

                // Only tab clicks update this value, so page swipes change cerentPosition but
                // leave befrorePosition as it was.
                befrorePosition = position;

            }
        });
        rv_panic_navigation.setLayoutManager(mLayoutManager);
        rv_panic_navigation.setAdapter(navigationAdapter);
        rv_panic_navigation.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A scroll_index of 0 or 1 matches SCROLL_LEFT or SCROLL_RIGHT and picks the left
                // or right spring animation.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrollAnim) {
                    if (scroll_index == 0) {
                        Animation left = AnimationUtils.loadAnimation(activity, com.belromex.R.anim.horizontal_spring_left);
                        rv_panic_navigation.startAnimation(left);
                        isScrollAnim = false;
                    }else if(scroll_index == 1){
                        Animation right = AnimationUtils.loadAnimation(activity, com.belromex.R.anim.horizontal_spring_right);
                        rv_panic_navigation.startAnimation(right);
                        isScrollAnim = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx < 0) {
                    scroll_index = SCROLL_LEFT;
                } else if (dx > 0) {
                    scroll_index = SCROLL_RIGHT;
                } else {
                    scroll_index = -1;
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                //当选择的时候
                cerentPosition = position;
                // Both swipes and setCurrentItem calls land here, so the tab highlight and the
                // strip position follow the pager.
                navigationAdapter.setCurrentPosition(cerentPosition);
                rv_panic_navigation.scrollToPosition(cerentPosition);
                navigationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // With no network nothing is requested, and the tabs and pager stay empty.
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            onRefesh();//请求网络
        }
    }

    private void onRefesh() {
        // Both callbacks below dismiss the loading dialog.
        activity.showCustomDialog(getString(com.belromex.R.string.loading));
        // The map of extra request parameters is empty, so activeState alone selects which sale is
        // loaded.
        ShopManager.getInstance().getYsgProductList(activeState, new HashMap<String, String>(), new HttpPostAdapterListener<YsgProductList>() {
            @Override
            public void onFailResult(int statue, HttpResult<YsgProductList> ysgProductListHttpResult) {
                super.onFailResult(statue, ysgProductListHttpResult);
                activity.dismissCustomDialog();
                layout_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(int statue, HttpResult<YsgProductList> ysgProductListHttpResult) {
                activity.dismissCustomDialog();

                // The data object from the response is handed to dataDispose, which reads its
                // schedule lists directly.
                YsgProductList productList = ysgProductListHttpResult.getJsonResult().data;
                dataDispose(productList);
            }
        });
    }

    /**
     * Tab index of the previous click, which the tab click handler uses to judge the scroll
     * direction.
     */
    private int befrorePosition = 0;

    //数据逻辑处理
    private void dataDispose(YsgProductList ysgProductList) {
        // Keeps the latest response. mNavigations is refilled on every call with selling schedules
        // first and upcoming ones after, and the tabs follow that order.
        this.ysgProductList = ysgProductList;

        if (mNavigations != null) {
            mNavigations.clear();
        }

        //将下面列表中的数据放入新的列表中
        if (ysgProductList.sellingSchedule.size() > 0) {//正在选购
            // index tells the tab adapter each entry's state: 1 for selling and 3 for upcoming.
            // The selected entry is adjusted further below.
            for (YsgScheduleInfo ysgScheduleInfo : ysgProductList.sellingSchedule) {
                ysgScheduleInfo.index = 1;
                mNavigations.add(ysgScheduleInfo);
            }
        }

        if (ysgProductList.inTheNoticeSchedule.size() > 0) {//即将开始
            for (YsgScheduleInfo ysgScheduleInfo : ysgProductList.inTheNoticeSchedule) {
                ysgScheduleInfo.index = 3;
                mNavigations.add(ysgScheduleInfo);
            }
        }

        //顶部集合有数据才加入到fragment列表中去
        if (mNavigations != null && mNavigations.size() > 0) {
            layout_empty.setVisibility(View.GONE);
        } else {
            layout_empty.setVisibility(View.VISIBLE);
            return;//顶部集合没数据
        }

        //这里也是判断顶部的集合，而不是中间的集合。
        if (ysgProductList.selectSchedule != null && mNavigations.size() > 0) {
            // Pages are rebuilt one per tab in the same order, so tab i and page i share a
            // schedule id. With no selectSchedule the empty view shows and the pager keeps its old
            // adapter.
            mListViews.clear();
            for (int i = 0; i < mNavigations.size(); i++) {
                YsgScheduleInfo ysgScheduleInfo = mNavigations.get(i);
                YingPanicBuyingItemFragment panicBuyingitemFragment = new YingPanicBuyingItemFragment();
                //传值
                panicBuyingitemFragment.setScheduleId(ysgScheduleInfo.id, activeState);
                mListViews.add(panicBuyingitemFragment);

                //这是一个默认选择，
                if (ysgScheduleInfo.id.equals(ysgProductList.selectSchedule.id)) {
                    // If no schedule matches selectSchedule, cerentPosition keeps its earlier
                    // value.
                    cerentPosition = i;

                    //切换选中项的状态
                    if (ysgScheduleInfo.index == 1) {
                        // A selected selling entry becomes 2, and a selected upcoming entry stays
                        // 3.
                        ysgScheduleInfo.index = 2;
                    } else {
                        ysgScheduleInfo.index = 3;
                    }

                    //设置选中项
                    navigationAdapter.setCurrentPosition(i);
                    navigationAdapter.notifyDataSetChanged();

                }

            }
        } else {
            layout_empty.setVisibility(View.VISIBLE);
            return;
        }

        //为viewpager设置数据
        YSGPagerAdapter adapter = new YSGPagerAdapter(activity.getSupportFragmentManager(), mListViews);
        // The response can arrive after the activity is destroyed, and in that case the fragments
        // are not attached through its manager.
        if (!activity.isDestroyed()) {//界面已销毁时不设置
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(cerentPosition);
        }

        //再次刷新顶部导航
        navigationAdapter.notifyDataSetChanged();

    }


    /**
     * 刷新
     */
    @Subscribe("ytx_ysg")
    private void getData() {
        // Runs when ytx_ysg is posted on the bus and reloads the schedules from the server.
        onRefesh();
    }

    /**
     * 设置错误界面
     */
    @Subscribe("ytx_empty")
    private void setEmpty() {
        // Runs when ytx_empty is posted and shows the empty view without changing the current
        // pages.
        layout_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRootView() {
        setContentView(com.belromex.R.layout.activity_ying_panic_buying);
        activity = this;
    }

}
