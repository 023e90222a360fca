/*
 * Shows one brand's product grid, read from the launching intent's "brandId" and "brandName"
 * extras, with a header logo, four sort tabs, a category drawer and a favourite toggle. Each
 * product load goes through ShopManager.getBrandItemListInfo with the shared map of brandId, sort
 * and pageNum; pageNum then holds the next page to ask for, and brandInfoList holds the last
 * response. Scrolling to the bottom appends the next page. Scrolling past the tab strip moves
 * pager_tab out of the scroll content into fra_root so it stays pinned. initData must run before
 * any sort tap, because refreshHttp's callback uses topTapScrollView, which initData assigns.
 */
package com.belromex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.belromex.R;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.BrandProductAdapter;
import com.belromex.app.UrlConstants;
import com.belromex.data.BrandCategory;
import com.belromex.data.BrandProductInfo;
import com.belromex.data.BrandProductInfoList;
import com.belromex.data.ResultDate;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DataUtil;
import com.belromex.view.TitleBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshTopTapScrollView;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.universalimageloader.core.assist.FailReason;
import org.kymjs.kjframe.universalimageloader.core.assist.ImageSize;
import org.kymjs.kjframe.universalimageloader.core.listener.ImageLoadingListener;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.CustomTopTapScrollView;
import org.kymjs.kjframe.widget.KJAdapter;

public class BrandFragment extends SupportFragment {

    @BindView(id = R.id.fra_root)
    private FrameLayout fra_root;
    @BindView(id = R.id.fly_add_tap)
    private FrameLayout fly_add_tap;
    @BindView(id = R.id.brand_title)
    private TitleBar brand_title;
    @BindView(id = R.id.brand_title_classify)
    private TitleBar brand_title_classify;
    @BindView(id = R.id.iv_head)
    private ImageView iv_head;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.rl_sort_0, click = true)
    private RelativeLayout rl_sort_0;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.rl_sort_1, click = true)
    private RelativeLayout rl_sort_1;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.rl_sort_2, click = true)
    private RelativeLayout rl_sort_2;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.rl_sort_3, click = true)
    private RelativeLayout rl_sort_3;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_0)
    private TextView tv_0;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_1)
    private TextView tv_1;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_2)
    private TextView tv_2;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_3)
    private TextView tv_3;
    @BindView(id = R.id.iv_arrow_0)
    private ImageView iv_arrow_0;
    @BindView(id = R.id.iv_arrow_1)
    private ImageView iv_arrow_1;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.iv_arrow_2)
    private ImageView iv_arrow_2;
    @BindView(id = R.id.iv_arrow_3)
    private ImageView iv_arrow_3;
    @BindView(id = R.id.gridView)
    private GridView gridView;
    @BindView(id = R.id.dl_root)
    private DrawerLayout dl_root;
    @BindView(id = R.id.brand_classify_list)
    private ListView brand_classify_list;
    @BindView(id = R.id.loading_foot)
    private LinearLayout loading_foot;
    @BindView(id = R.id.progressbar)
    private ProgressBar progressbar;
    @BindView(id = R.id.message)
    private TextView message;
    @BindView(id = R.id.brand_collection, click = true)
    private TextView brand_collection;
    @BindView(id = R.id.sc_main)
    private PullToRefreshTopTapScrollView sc_main;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.pager_tab)
    private LinearLayout pager_tab;
    @BindView(id = R.id.lly_tap)
    private LinearLayout lly_tap;

    /**
     * Next page to request; it starts at 1, and after page n loads it becomes n + 1, so an empty
     * or failed page leaves it unchanged and the same page is asked for again.
     */
    private int pageNum = 1;
    /**
     * Sort key sent with every request; initWidget, onResume and widgetClick set it from the
     * constants below.
     */
    private String sort = "";
    /**
     * Products shown in the grid; a first-page load replaces the list, while later pages are
     * appended to it in place.
     */
    private ArrayList<BrandProductInfo> mData = new ArrayList<BrandProductInfo>();
    /**
     * Drawer categories: a local "全部" entry first, then the server's itemCategoryList.
     */
    private ArrayList<BrandCategory> mClassifyData = new ArrayList<BrandCategory>();
    private SecondActivity activity;
    /**
     * Request parameters shared by every product request; each request clears it and refills
     * brandId, sort and pageNum before sending.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    private String brandId = "";
    private String brandName = "";
    /**
     * Latest product response. It is null until the first load succeeds, and the scroll, pull-up
     * and category handlers read its pageInfo and brand.
     */
    private BrandProductInfoList brandInfoList;
    private KJAdapter<BrandProductInfo> mAdapter;
    private ResultDate favorite;//是否收藏 true已收藏 false 未收藏
    private KJAdapter<BrandCategory> mClassifyAdapter;
    /**
     * Top of lly_tap inside the scroll content, updated on each layout pass. Once scrollY reaches
     * it, the tab strip is pinned.
     */
    private int searchLayoutTop;
    /**
     * Holds the same string as updatedAtDesc, so sort tabs 0 and 1 send the same key.
     */
    private static final String comprehensiveNumDesc = "updatedAtDesc";
    private static final String soldNumDesc = "soldNumDesc";
    private static final String marketPriceAsc = "marketPriceAsc";
    private static final String marketPriceDesc = "marketPriceDesc";
    private static final String updatedAtDesc = "updatedAtDesc";

    /**
     * True while pager_tab sits in fra_root. refreshHttp then scrolls back to searchLayoutTop, so
     * the pinned strip still lines up with the reloaded list.
     */
    private boolean isTapTop = false;//tap是否置顶
    private boolean isMeasured = false;
    /**
     * Guards the scroll-triggered page load so that only one runs at a time; initFooview clears
     * it.
     */
    private boolean isLoading = false;//是否正在加载
    /**
     * Generation counter for scroll-triggered loads. Each sort change increments it, and a
     * response whose captured value no longer matches is dropped, so a page fetched under the old
     * sort is never appended to the new list.
     */
    private int queryGen = 0;
    private long firstmillisecond = 0;//第一次通知的时间 防止多次加载

    /**
     * 排序按钮变换
     *
     * @param position
     */
    private void changeSort(int position) {
        // The arrow's tag is read before revertSort zeroes every tag. Only case 3 uses this old
        // value, to pick the next price direction.
        int num = 0;
        switch (position) {
            case 0:
                num = (Integer) iv_arrow_0.getTag();
                revertSort();
                tv_0.setTextColor(activity.getResources().getColor(R.color.sortColor));
                break;
            case 1:
                num = (Integer) iv_arrow_1.getTag();
                revertSort();
                tv_1.setTextColor(activity.getResources().getColor(R.color.sortColor));
                break;
            case 2:
                num = (Integer) iv_arrow_2.getTag();
                revertSort();
                tv_2.setTextColor(activity.getResources().getColor(R.color.sortColor));
                break;
            case 3:
                num = (Integer) iv_arrow_3.getTag();
                revertSort();
                tv_3.setTextColor(activity.getResources().getColor(R.color.sortColor));
                // The price tab cycles from its previous tag: 0 gives icon_brand_shengxu with tag
                // 1, 1 gives icon_brand_daoxu with tag 2, and 2 goes back to tag 1. Tapping
                // another tab first resets the tag to 0, so the next price tap starts at tag 1
                // again. widgetClick reads the new tag to choose marketPriceAsc (1) or
                // marketPriceDesc (2).
                switch (num) {
                    case 0:
                        iv_arrow_3.setVisibility(View.VISIBLE);
                        iv_arrow_3.setImageResource(R.mipmap.icon_brand_shengxu);
                        iv_arrow_3.setTag(1);
                        break;
                    case 1:
                        iv_arrow_3.setVisibility(View.VISIBLE);
                        iv_arrow_3.setImageResource(R.mipmap.icon_brand_daoxu);
                        iv_arrow_3.setTag(2);
                        break;
                    case 2:
                        iv_arrow_3.setVisibility(View.VISIBLE);
                        iv_arrow_3.setImageResource(R.mipmap.icon_brand_shengxu);
                        iv_arrow_3.setTag(1);
                        break;
                }
                break;
        }
    }

    /**
     * 重置重新开始加载被折叠起来的foot
     */
    private void initFooview() {
        // Incrementing the generation makes any scroll load still in flight discard its result
        // when it returns.
        queryGen++;
        // Clearing the flag lets the bottom-of-list trigger fire again, even after a previous
        // last-page hit left it set.
        isLoading = false;
        progressbar.setVisibility(View.VISIBLE);
        message.setText(activity.getResources().getText(R.string.foot_loading));
    }

    /**
     * 初始化http返回请求的数据
     */
    private void initHttpDate() {
        // The logo is loaded asynchronously at screen-width size; the header is only resized once
        // the bitmap arrives.
        if (brandInfoList.brand != null) {
            ToolImage.getImageLoader().loadImage(UrlConstants.getImageUrlRead()+brandInfoList.brand.logo, new ImageSize(DensityUtils.getScreenW(activity), DensityUtils.getScreenW(activity)), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Keeps the logo's aspect ratio at full screen width. For example, a 400x200
                    // bitmap gives aa = 0.5, so on a 1080 px wide screen the header becomes
                    // 1080x540.
                    double aa = ((double) bitmap.getHeight()) / ((double) bitmap.getWidth());
                    int iw = DensityUtils.getScreenW(activity);
                    int ih = (int) (iw * aa);
                    iv_head.setImageBitmap(bitmap);
                    FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) iv_head.getLayoutParams();
                    l.height = ih;
                    l.width = iw;
                    iv_head.setLayoutParams(l);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // First-page data replaces the grid contents rather than being appended; callers use this
        // for page 1 only.
        mData = brandInfoList.pageInfo.list;
        if (brandInfoList != null) {
            BrandCategory category = new BrandCategory();
            // Synthetic "全部" entry always placed first; the drawer's click handler sends its id
            // like any other category.
            category.name = "全部";
            // The list is cleared before rebuilding, so repeated first-page loads do not duplicate
            // categories.
            mClassifyData.clear();
            mClassifyData.add(category);
            // When the first page is already the last one, the footer switches to the all-loaded
            // text and the spinner is hidden.
            if (brandInfoList.pageInfo.isLastPage) {
                message.setText(activity.getResources().getText(R.string.loading_all));
                progressbar.setVisibility(View.GONE);
            }
        }
        mClassifyData.addAll(brandInfoList.itemCategoryList);
        mClassifyAdapter.refresh(mClassifyData);
        mAdapter.refresh(mData);
    }

    /**
     * 根据排序请求
     */
    private void refreshHttp(String sort) {
        // Reloads from page 1 with the given sort. It replaces only the product list; the header,
        // categories and favourite state are left as they are.
        map.clear();
        pageNum = 1;
        map.put("pageNum", "" + pageNum);
        map.put("brandId", brandId);
        map.put("sort", sort);
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        ShopManager.getInstance().getBrandItemListInfo(map, new HttpPostListener<BrandProductInfoList>() {
            @Override
            public void onResult(int code, HttpResult<BrandProductInfoList> result) {
                activity.dismissCustomDialog();
                if (code == 200) {
                    // Page 1 has arrived, so the next scroll load asks for page 2.
                    pageNum++;
                    brandInfoList = result.getData();
                    mData = brandInfoList.pageInfo.list;
                    mAdapter.refresh(mData);
                    if (isTapTop) {
                        // Posted so the scroll runs after the grid has laid out the new data;
                        // otherwise the scroll range may still reflect the old list.
                        topTapScrollView.post(new Runnable() {
                            public void run() {
                                topTapScrollView.smoothScrollTo(0,searchLayoutTop);
                            }
                        });
                    }
                    // The footer is only switched to all-loaded here. The spinner state that
                    // initFooview reset before this call stays as is for non-final pages.
                    if (brandInfoList.pageInfo.isLastPage) {
                        message.setText(activity.getResources().getText(R.string.loading_all));
                        progressbar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 重置排序函数
     */
    private void revertSort() {
        // Returns every tab to the unselected colour and tag 0, and the price arrow to its default
        // icon. changeSort calls this before highlighting one tab.
        tv_0.setTextColor(activity.getResources().getColor(R.color.text_333));
        iv_arrow_0.setTag(0);
        tv_1.setTextColor(activity.getResources().getColor(R.color.text_333));
        iv_arrow_1.setTag(0);
        tv_2.setTextColor(activity.getResources().getColor(R.color.text_333));
        iv_arrow_2.setTag(0);
        tv_3.setTextColor(activity.getResources().getColor(R.color.text_333));
        iv_arrow_3.setTag(0);
        iv_arrow_3.setImageResource(R.mipmap.icon_brand_default);
    }

    /**
     * 设置收藏
     */
    private void setCollection() {
        // Needs favorite to be non-null; every caller sets it from a successful isBrandFavorite
        // response or checks it first.
        if (favorite.result) {
            brand_collection.setText("已收藏");
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.product_detail_collection_h);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size or the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            brand_collection.setCompoundDrawables(null, drawable, null, null);
        } else {
            brand_collection.setText("收藏");
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.product_detail_collection);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            brand_collection.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 判断鉴别多次加载是否是连续两次时长小于1s
     *
     * @param currentTime
     * @return
     */
    public boolean aboutOnclick(long currentTime) {
        // Returns true when this call comes less than 1000 ms after the previous one, and always
        // records the new time. For example, calls at 5000, 5600 and 7000 ms return false (first
        // call), true (600 ms gap) and false (1400 ms gap). The scroll handler loads only on a
        // false result.
        if (firstmillisecond == 0) {
            firstmillisecond = currentTime;
            return false;
        } else {
            long secondtime = currentTime;
            if (secondtime - firstmillisecond < 1000) {
                firstmillisecond = secondtime;
                return true;
            } else {
                firstmillisecond = secondtime;
                return false;
            }
        }
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Caches the host activity. A host that is not a SecondActivity makes this cast throw.
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(), R.layout.fragment_brand, null);
    }

    /**
     * Inner scroll view of sc_main, assigned in initData. refreshHttp and the scroll listener
     * depend on it.
     */
    private CustomTopTapScrollView topTapScrollView;

    @Override
    protected void initData() {
        super.initData();
        // DISABLED mode turns off pull gestures on sc_main. Paging is driven mainly by the scroll
        // listener registered below.
        sc_main.setMode(PullToRefreshBase.Mode.DISABLED);
        brandId = activity.getIntent().getStringExtra("brandId");
        brandName = activity.getIntent().getStringExtra("brandName");
        brand_title.setBarTitleText(brandName);
        // The listener is never removed, so searchLayoutTop follows lly_tap through every later
        // layout, for example after the header image is resized.
        lly_tap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                searchLayoutTop = lly_tap.getTop();
            }

        });
        topTapScrollView = sc_main.getRefreshableView();
        sc_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<CustomTopTapScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<CustomTopTapScrollView> refreshView) {
                // Pull-down reloads page 1 through initHttpDate, which also rebuilds the header
                // and the category list.
                pageNum = 1;
                map.clear();
                map.put("brandId", brandId);
                map.put("sort", sort);
                map.put("pageNum", "" + pageNum);
                activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                ShopManager.getInstance().getBrandItemListInfo(map, new HttpPostListener<BrandProductInfoList>() {
                    @Override
                    public void onResult(int code, HttpResult<BrandProductInfoList> result) {
                        activity.dismissCustomDialog();
                        sc_main.onRefreshComplete();
                        if (code == 200) {
                            brandInfoList = result.getData();
                            initHttpDate();
                            pageNum++;
                        }
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<CustomTopTapScrollView> refreshView) {
                // Dereferences brandInfoList, so this branch assumes the first load has succeeded.
                if (brandInfoList.pageInfo.isLastPage) {
                    ToastUtils.showMessage(activity, "已无更多数据");
                    // Completion is posted so that it runs after this refresh callback returns,
                    // rather than inside it.
                    sc_main.post(new Runnable() {
                        @Override
                        public void run() {
                            sc_main.onRefreshComplete();
                        }
                    });
                } else {
                    map.clear();
                    map.put("brandId", brandId);
                    map.put("sort", sort);
                    map.put("pageNum", "" + pageNum);
                    activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                    ShopManager.getInstance().getBrandItemListInfo(map, new HttpPostListener<BrandProductInfoList>() {
                        @Override
                        public void onResult(int code, HttpResult<BrandProductInfoList> result) {
                            activity.dismissCustomDialog();
                            sc_main.onRefreshComplete();
                            if (code == 200) {
                                brandInfoList = result.getData();
                                // An empty page shows the no-more toast and returns before pageNum
                                // is incremented.
                                if (result.getData().pageInfo.list.size() == 0) {
                                    ToastUtils.showMessage(activity, "已无更多数据");
                                    return;
                                }
                                mData.addAll(result.getData().pageInfo.list);
                                mAdapter.refresh(mData);
                                pageNum++;
                            } else {
                                ToastUtils.showMessage(activity, "网络异常");
                            }
                        }
                    });
                }
            }
        });
        topTapScrollView.setOnScrollListener(new CustomTopTapScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Bottom test: the content height is at most the viewport height plus the scroll
                // offset. For example, 3000 <= 1800 + 1200 means the last pixel is visible.
                if (topTapScrollView.getChildAt(0).getMeasuredHeight() <= (topTapScrollView.getHeight() + topTapScrollView.getScrollY())) {
                    // Skips paging until the first response has arrived.
                    if (brandInfoList == null) {
                        return;
                    }
                    // aboutOnclick must run before isLoading so its timestamp is updated on every
                    // bottom hit. Together they allow one load at a time, and only when the
                    // previous bottom hit was at least one second earlier.
                    if (!aboutOnclick(new Date().getTime()) && !isLoading) {
                        isLoading = true;
                        // On the last page, isLoading stays true, so later bottom hits do nothing
                        // until initFooview clears it on the next sort change.
                        if (brandInfoList.pageInfo.isLastPage) {
                            message.setText(activity.getResources().getText(R.string.loading_all));
                            progressbar.setVisibility(View.GONE);
                        } else {
                            map.clear();
                            map.put("brandId", brandId);
                            map.put("sort", sort);
                            map.put("pageNum", "" + pageNum);
                            // Captures the generation so that a response arriving after a sort
                            // change can be recognised and ignored.
                            final int gen = queryGen;
                            ShopManager.getInstance().getBrandItemListInfo(map, new HttpPostListener<BrandProductInfoList>() {
                                @Override
                                public void onResult(int code, HttpResult<BrandProductInfoList> result) {
                                    if (gen != queryGen) {
                                        return;
                                    }
                                    // The flag is cleared on both success and failure, so a failed
                                    // page can be retried by scrolling to the bottom again.
                                    isLoading = false;
                                    if (code == 200) {
                                        brandInfoList = result.getData();
                                        // Only a non-empty page is appended and advances pageNum;
                                        // the last-page check below still runs for an empty page.
                                        if (result.getData().pageInfo.list.size() != 0) {
                                            mData.addAll(result.getData().pageInfo.list);
                                            mAdapter.refresh(mData);
                                            pageNum++;
                                        }
                                        if (brandInfoList.pageInfo.isLastPage) {
                                            message.setText(activity.getResources().getText(R.string.loading_all));
                                            progressbar.setVisibility(View.GONE);
                                        }
                                    } else {
                                        progressbar.setVisibility(View.GONE);
                                        message.setText(activity.getResources().getText(R.string.loading_fail));
                                    }
                                }
                            });
                        }
                    }
                }


                //手动检测ScrollView的滑动高度是否能完全显示搜索框

                if (scrollY >= searchLayoutTop) {//图片
                    // The parent checks make each move happen only once per crossing; adding a
                    // view that still has a parent would throw. When pinned, the strip sits in
                    // fra_root outside the scroll view, so it stays visible.
                    if (pager_tab.getParent() != fra_root) {
                        fly_add_tap.removeView(pager_tab);
                        fra_root.addView(pager_tab);
                        isTapTop = true;
                    }
                } else {//文字
                    if (pager_tab.getParent() != fly_add_tap) {
                        fra_root.removeView(pager_tab);
                        // Clears the placeholder before putting the strip back into the scroll
                        // content.
                        fly_add_tap.removeAllViews();
                        fly_add_tap.addView(pager_tab);
                        sc_main.setRefreshing();
                        sc_main.onRefreshComplete();
                        isTapTop = false;
                    }
                }

            }
        });
        // The right action opens the category drawer. initWidget locks the drawer closed, so this
        // button is the only way to open it.
        brand_title.setBarRightText("分类");
        brand_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView mView) {
                fragmentBack(activity);
            }

            @Override
            public void onRightImageClick(ImageView mView) {
                dl_root.openDrawer(Gravity.RIGHT);
            }
        });
        brand_title_classify.setBarTitleText("分类");
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Locked closed so the drawer cannot be swiped open, only opened from code.
        dl_root.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // mutate() gives this button its own drawable state, so the alpha of 125 (about half of
        // 255) does not carry over to other views sharing the same background.
        brand_collection.getBackground().mutate().setAlpha(125);
        // Tags are set first because changeSort unboxes the selected arrow's tag, and a missing
        // tag would fail there. revertSort then zeroes them all, and changeSort(0) highlights the
        // first tab.
        iv_arrow_0.setTag(2);
        iv_arrow_1.setTag(0);
        iv_arrow_2.setTag(0);
        iv_arrow_3.setTag(0);
        revertSort();
        changeSort(0);
        // The adapter holds mData. Whenever mData is replaced or grown, refresh is called with it.
        mAdapter = new BrandProductAdapter(gridView, mData, R.layout.item_brand_product, 0);
        gridView.setAdapter(mAdapter);
        mClassifyAdapter = new KJAdapter<BrandCategory>(gridView, mClassifyData, R.layout.item_brand_classify) {
            @Override
            public void refresh(Collection<BrandCategory> mDatas) {
                super.refresh(mDatas);
            }

            @Override
            public void convert(AdapterHolder helper, BrandCategory item, boolean isScrolling, int position) {
                TextView mTextView = helper.getView(R.id.classify_name);
                LinearLayout mLayout = helper.getView(R.id.lly_classify);
                ImageView mImage = helper.getView(R.id.iv_arrow_right);
                mTextView.setText(item.name);
                // Highlights the row whose id equals the static mClassifyClickId, so the last
                // chosen category stays marked while this class exists.
                if (mClassifyClickId == mClassifyData.get(position).id) {
                    mTextView.setTextColor(activity.getResources().getColor(R.color.red));
                    mLayout.setBackgroundColor(activity.getResources().getColor(R.color.layout_click_press));
                    mImage.setImageResource(R.mipmap.arrow_right_red);
                } else {
                    mTextView.setTextColor(activity.getResources().getColor(R.color.text_333));
                    mLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                    mImage.setImageResource(R.mipmap.arrow_right_black);
                }
            }
        };
        brand_classify_list.setAdapter(mClassifyAdapter);
        brand_classify_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dl_root.closeDrawer(Gravity.RIGHT);//跳转时收回DrawerLayout
                // Records the choice before redrawing, so convert highlights the tapped row.
                mClassifyClickId = mClassifyData.get(position).id;
                mClassifyAdapter.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                // Uses brandInfoList.brand, so a tap before a successful load with a brand would
                // fail here.
                bundle.putString("brandId", brandInfoList.brand.id + "");
                bundle.putString("categoryId", mClassifyData.get(position).id + "");
                bundle.putString("categoryName", mClassifyData.get(position).name);
                bundle.putSerializable("brandCategoryList", brandInfoList);
                // Type 22 tells the new SecondActivity to show the brand-category product list;
                // the whole brandInfoList is passed as the serializable "brandCategoryList".
                bundle.putInt("type", 22);//品牌分类商品列表
                activity.showActivity(activity, SecondActivity.class, bundle);
            }
        });
        // Initial load uses the default sort, matching the tab highlighted by changeSort(0) above.
        sort = comprehensiveNumDesc;
        map.clear();
        map.put("brandId", brandId);
        map.put("pageNum", "" + pageNum);
        map.put("sort", sort);
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        ShopManager.getInstance().getBrandItemListInfo(map, new HttpPostListener<BrandProductInfoList>() {
            @Override
            public void onResult(int code, HttpResult<BrandProductInfoList> result) {
                activity.dismissCustomDialog();
                if (code == 200) {
                    brandInfoList = result.getData();
                    initHttpDate();
                    pageNum++;
                } else {
                    // If the first load fails, the footer and the favourite button are hidden,
                    // since neither has data behind it.
                    loading_foot.setVisibility(View.GONE);
                    brand_collection.setVisibility(View.GONE);
                }
            }
        });
        //加载是否收藏接口
        if (DataUtil.getLoginStatus() == 1) {
            // A second loading dialog is shown; each request dismisses its own dialog when its
            // response returns.
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            ShopManager.getInstance().isBrandFavorite(brandId, new HttpPostListener<ResultDate>() {
                @Override
                public void onResult(int code, HttpResult<ResultDate> result) {
                    activity.dismissCustomDialog();
                    if (code == 200) {
                        favorite = result.getData();
                        setCollection();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps the activity in a final local for the callback below.
        final SecondActivity secondActivity = activity;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // After a successful login started from the favourite button, the favourite state
                // is fetched again so the button shows the correct label.
                case LoginActivity.BRAND_COLLECTION:
                    secondActivity.showCustomDialog(secondActivity.getResources().getString(R.string.loading));
                    ShopManager.getInstance().isBrandFavorite(brandId, new HttpPostListener<ResultDate>() {
                        @Override
                        public void onResult(int code, HttpResult<ResultDate> result) {
                            secondActivity.dismissCustomDialog();
                            if (code == 200) {
                                favorite = result.getData();
                                setCollection();
                            } else {
                                ToastUtils.showMessage(activity, result.getMsg());
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Selected category id, with -1 meaning none. Because it is public and static, every instance
     * shares it and outside code can write it; onResume treats -2 as a request to reset and
     * reload.
     */
    public static long mClassifyClickId = -1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared selection so the next instance starts without a highlighted category.
        mClassifyClickId = -1;
    }

    @Override
    public void onResume() {
        // Repeats the initWidget startup sequence: default sort, page 1, fresh product and
        // favourite loads. The value stays -2, so every later resume reloads again until something
        // changes it.
        if (mClassifyClickId == -2) {
            iv_arrow_0.setTag(2);
            iv_arrow_1.setTag(0);
            iv_arrow_2.setTag(0);
            iv_arrow_3.setTag(0);
            revertSort();
            changeSort(0);
            sort = comprehensiveNumDesc;
            pageNum = 1;
            map.clear();
            map.put("brandId", brandId);
            map.put("pageNum", "" + pageNum);
            map.put("sort", sort);
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            ShopManager.getInstance().getBrandItemListInfo(map, new HttpPostListener<BrandProductInfoList>() {
                @Override
                public void onResult(int code, HttpResult<BrandProductInfoList> result) {
                    activity.dismissCustomDialog();
                    if (code == 200) {
                        brandInfoList = result.getData();
                        initHttpDate();
                        pageNum++;
                    } else {
                        loading_foot.setVisibility(View.GONE);
                        brand_collection.setVisibility(View.GONE);
                    }
                }
            });
            //加载是否收藏接口
            if (DataUtil.getLoginStatus() == 1) {
                activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                ShopManager.getInstance().isBrandFavorite(brandId, new HttpPostListener<ResultDate>() {
                    @Override
                    public void onResult(int code, HttpResult<ResultDate> result) {
                        activity.dismissCustomDialog();
                        if (code == 200) {
                            favorite = result.getData();
                            setCollection();
                        }
                    }
                });
            }
        }
        super.onResume();
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case com.quamevik.ymLifeStyle.R.id.rl_sort_0:
                // Each sort tap first resets the footer and the generation so that stale scroll
                // loads are dropped, then updates the tab highlight, the sort key and page 1.
                initFooview();
                changeSort(0);
                sort = comprehensiveNumDesc;
                refreshHttp(sort);
                break;
            case com.quamevik.ymLifeStyle.R.id.rl_sort_1:
                initFooview();
                changeSort(1);
                sort = updatedAtDesc;
                refreshHttp(sort);
                break;
            case com.quamevik.ymLifeStyle.R.id.rl_sort_2:
                initFooview();
                changeSort(2);
                sort = soldNumDesc;
                refreshHttp(sort);
                break;
            case com.quamevik.ymLifeStyle.R.id.rl_sort_3:
                initFooview();
                changeSort(3);
                // changeSort has already advanced the price tag, so tag 1 means ascending and tag
                // 2 means descending.
                if ((Integer) iv_arrow_3.getTag() == 1) {
                    sort = marketPriceAsc;
                } else {
                    sort = marketPriceDesc;
                }
                refreshHttp(sort);
                break;
            case R.id.brand_collection:
                if (DataUtil.getLoginStatus() == 1) {//判断是否已登录
                    // With no known state yet, this tap only fetches the state and updates the
                    // label; a further tap is needed to toggle.
                    if (favorite == null) {
                        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                        ShopManager.getInstance().isBrandFavorite(brandId, new HttpPostListener<ResultDate>() {
                            @Override
                            public void onResult(int code, HttpResult<ResultDate> result) {
                                activity.dismissCustomDialog();
                                if (code == 200) {
                                    favorite = result.getData();
                                    setCollection();
                                } else {
                                    ToastUtils.showMessage(activity, result.getMsg());
                                }
                            }
                        });
                    } else if (favorite.result) {//已收藏取消收藏
                        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                        ShopManager.getInstance().cancelBrandFavorite("" + brandId, new HttpPostListener<ResultDate>() {
                            @Override
                            public void onResult(int code, HttpResult<ResultDate> result) {
                                activity.dismissCustomDialog();
                                if (code == 200) {
                                    // The local flag is flipped only when the server reports
                                    // success, so the label changes only after a confirmed change.
                                    if (result.getData().result) {
                                        ToastUtils.showMessage(activity, "取消收藏成功");
                                        favorite.result = false;
                                        setCollection();
                                    } else {
                                        ToastUtils.showMessage(activity, "取消收藏失败");
                                    }
                                } else {
                                    ToastUtils.showMessage(activity, "取消收藏失败");
                                }
                            }
                        });
                    } else {//未收藏收藏商品
                        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                        ShopManager.getInstance().addBrandFavorite("" + brandId, new HttpPostListener<ResultDate>() {
                            @Override
                            public void onResult(int code, HttpResult<ResultDate> result) {
                                activity.dismissCustomDialog();
                                if (code == 200) {
                                    if (result.getData().result) {
                                        ToastUtils.showMessage(activity, "收藏成功");
                                        favorite.result = true;
                                        setCollection();
                                    } else {
                                        ToastUtils.showMessage(activity, "收藏失败");
                                    }
                                } else {
                                    ToastUtils.showMessage(activity, "收藏失败");
                                }
                            }
                        });
                    }
                } else {//未登录进入登录界面
                    // Not logged in: opens login for a result. onActivityResult then uses the
                    // BRAND_COLLECTION request code to fetch the favourite state again.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("form", LoginActivity.BRAND_COLLECTION);
                    startActivityForResult(intent, LoginActivity.BRAND_COLLECTION);
                }
                break;
        }
    }
}
