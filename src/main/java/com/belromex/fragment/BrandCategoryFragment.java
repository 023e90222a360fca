/*
 * Shows one brand's products as a paged grid, filtered by a category picked in a right-side drawer
 * and ordered by one of four sort tabs. The brand id, category id, title and category list come
 * from the hosting activity's intent. The first page request is sent from initWidget. A tab click
 * or a drawer pick resets the page number and, on success, replaces the grid contents, while
 * scrolling to the bottom appends the next page. Every request goes through
 * ShopManager.getBrandItemListInfo with the shared query map, and replies update brandInfoList,
 * mData and pageNum, with queryGen discarding replies to superseded paging requests.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.BrandProductAdapter;
import com.belromex.data.BrandCategory;
import com.belromex.data.BrandProductInfo;
import com.belromex.data.BrandProductInfoList;
import com.belromex.manager.ShopManager;
import com.belromex.view.TitleBar;
import com.belromex.widget.BrandSortPopupWindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshTopTapScrollView;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.CustomTopTapScrollView;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * Fragment that binds its views through BindView annotations and handles sort-tab clicks in
 * widgetClick, because those four layouts are bound with click = true.
 */
public class BrandCategoryFragment extends SupportFragment {

    @BindView(id = R.id.brand_title)
    private TitleBar brand_title;
    @BindView(id = R.id.brand_title_classify)
    private TitleBar brand_title_classify;
    private SecondActivity activity;
    @BindView(id = R.id.gridView)
    private GridView gridView;
 
    @BindView(id = R.id.progressbar)
    private ProgressBar progressbar;
    @BindView(id = R.id.message)
    private TextView message;
    @BindView(id = R.id.loading_foot)
    private LinearLayout loading_foot;
    @BindView(id = R.id.sc_main)
    private PullToRefreshTopTapScrollView sc_main;
    /**
     * Inner scroll view of sc_main, taken in initData; its scroll position drives paging and it is
     * scrolled back to the top after each fresh first page.
     */
    private CustomTopTapScrollView mySv;
    private BrandSortPopupWindow brandSortPopupWindow;

    @BindView(id = R.id.dl_root)
    private DrawerLayout dl_root;

    @BindView(id = R.id.brand_classify_list)
    private ListView brand_classify_list;
    /**
     * Category data passed in the intent; only its itemCategoryList is read, to fill the drawer.
     */
    private BrandProductInfoList brandCategoryList;//分类页面列表

    /**
     * Latest successful response, null until the first one arrives; the paging listener does
     * nothing while it is null and reads its isLastPage flag.
     */
    private BrandProductInfoList brandInfoList;
    private KJAdapter<BrandProductInfo> mAdapter;
    private KJAdapter<BrandCategory> mClassifyAdapter;
    private static final String updatedAtDesc = "updatedAtDesc"; //最新
    /**
     * Holds the same string as updatedAtDesc.
     */
    private static final String comprehensiveNumDesc = "updatedAtDesc";//综合
    private static final String soldNumDesc = "soldNumDesc";//销量
    private static final String marketPriceAsc = "marketPriceAsc";//价格升序
    private static final String marketPriceDesc="marketPriceDesc";
    @BindView(click = true, id = com.quamevik.ymLifeStyle.R.id.rl_sort_0)
    private RelativeLayout rl_sort_0;
    @BindView(click = true, id = com.quamevik.ymLifeStyle.R.id.rl_sort_1)
    private RelativeLayout rl_sort_1;
    @BindView(click = true, id = com.quamevik.ymLifeStyle.R.id.rl_sort_2)
    private RelativeLayout rl_sort_2;
    @BindView(click = true, id = com.quamevik.ymLifeStyle.R.id.rl_sort_3)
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
    /**
     * Rows shown in the grid; initHttpDate swaps in the list of a fresh first page, and paging
     * appends later pages to that list.
     */
    private ArrayList<BrandProductInfo> mData = new ArrayList<BrandProductInfo>();
    /**
     * Drawer rows: a synthetic "全部" entry first, then the categories from the intent.
     */
    private ArrayList<BrandCategory> mClassifyData = new ArrayList<BrandCategory>();
    private String sort = "";//排序类型
    /**
     * One map is cleared and refilled before every request, so each request carries only the keys
     * put in just before it.
     */
    private HashMap<String, String> map = new HashMap<>();//查询所需的参数
    private String brandId = "";//品牌ID
    private String categoryId = "";//分类ID
    /**
     * Page number the next paging request will ask for; initHttpDate raises it after a first page,
     * so page 1 followed by a bottom scroll asks for page 2.
     */
    private int pageNum = 1;//正在请求的页码
    /**
     * Set while a paging request is in flight so bottom scrolls cannot send a second one; once the
     * last page is reached it stays true until initFooview clears it.
     */
    private boolean isLoading = false;
    /**
     * Generation of the current query; paging callbacks compare the value they captured with it
     * and drop their reply if a tab or category change came in between.
     */
    private int queryGen = 0;
/**
 * Compared with each drawer row's id to pick the highlighted row; -1 until a category id is parsed
 * or a row is clicked.
 */
private long mClassifyClickId=-1;//分类品牌条目ID 选中item与之比较
    /**
     * Closes the sort popup when its cancel or ok button is pressed; any other id is ignored.
     */
    private View.OnClickListener popupwindowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_cancel || id == R.id.btn_ok) {
                brandSortPopupWindow.dismiss();
            }
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The host must be a SecondActivity; the cast fails for any other activity, and the
        // reference is used later for the intent, resources and loading dialog.
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(), R.layout.fragment_brand_category,
                null);
    }

    @Override
    protected void initData() {
        super.initData();
        sc_main.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The title bar text is read from the categoryName extra.
        String brandName = activity.getIntent().getStringExtra("categoryName");
        brandId = activity.getIntent().getStringExtra("brandId");
        categoryId = activity.getIntent().getStringExtra("categoryId");
        try {
            // A missing or non-numeric categoryId makes parseLong throw; the exception is
            // swallowed and mClassifyClickId keeps -1.
            mClassifyClickId= Long.parseLong(categoryId);
        } catch (Exception e) {

        }
        brandCategoryList = (BrandProductInfoList) activity.getIntent().getSerializableExtra("brandCategoryList");

        // Without a category list only the drawer stays empty; the product grid still loads.
        if (brandCategoryList.itemCategoryList != null) {

            // A name-only entry is put first so the drawer always offers "全部" ahead of the real
            // categories; its id is whatever BrandCategory gives by default.
            BrandCategory brandCategoryAll = new BrandCategory();
            brandCategoryAll.name = "全部";
            mClassifyData.clear();
            mClassifyData.add(brandCategoryAll);
            mClassifyData.addAll(brandCategoryList.itemCategoryList);
        }
        mClassifyAdapter = new KJAdapter<BrandCategory>(gridView, mClassifyData, R.layout.item_brand_classify) {
            @Override
            public void refresh(Collection<BrandCategory> data) {
                super.refresh(data);
            }

            @Override
            public void convert(AdapterHolder adapterHolder, BrandCategory entity, boolean isScrolling, int pos) {
                TextView tv = (TextView) adapterHolder.getView(R.id.classify_name);
                LinearLayout linearLayout=(LinearLayout)adapterHolder.getView(R.id.lly_classify);
                ImageView arrowRight=(ImageView)adapterHolder.getView(R.id.iv_arrow_right);
                tv.setText(entity.name);
                // Marks the row whose id equals the selected id with red text, a pressed
                // background and a red arrow; every other row is reset to the default look,
                // because recycled row views keep colors from earlier rows.
                if (mClassifyClickId==mClassifyData.get(pos).id)
                {
                    tv.setTextColor(activity.getResources().getColor(R.color.red));
                    linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.layout_click_press));
                    arrowRight.setImageResource(R.mipmap.arrow_right_red);
                    //改变红箭头
                }else {
                    tv.setTextColor(activity.getResources().getColor(R.color.text_333));
                    linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                    arrowRight.setImageResource(R.mipmap.arrow_right_black);
                }
            }
        };
        brand_classify_list.setAdapter(mClassifyAdapter);
        brand_title.setBarTitleText(brandName);
        brand_title.setBarRightText("分类");
        brand_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onRightImageClick(ImageView paramView) {
                // The drawer is locked closed in initWidget, so a swipe cannot open it; this
                // right-button call opens it from code.
                dl_root.openDrawer(Gravity.RIGHT);
            }

            @Override
            public void onLeftImageClick(ImageView paramView) {
                fragmentBack(activity);
            }
        });
        brand_title_classify.setBarTitleText("分类");
        mySv = sc_main.getRefreshableView();
        mySv.setOnScrollListener(new CustomTopTapScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // True when the bottom of the content is at or above the bottom of the visible
                // area, that is, the view has been scrolled to the end.
                if (mySv.getChildAt(0).getMeasuredHeight() <= (mySv.getHeight() + mySv.getScrollY())) {
                    // aboutOnclick returns true when the previous scroll event came less than a
                    // second ago, so a burst of scroll events sends at most one request.
                    if (!aboutOnclick(new Date().getTime()))//距上次触发大于1s
                    {
                        if (brandInfoList != null) {
                            if (isLoading) {
                                return;
                            }
                            isLoading = true;
                            // On the last page no request is sent; the footer shows the all-loaded
                            // text, and isLoading is left true so later bottom scrolls return
                            // early.
                            if (brandInfoList.pageInfo.isLastPage) {
                                message.setText(activity.getResources().getText(R.string.loading_all));
                                progressbar.setVisibility(View.GONE);
                            } else {
                                map.clear();
                                map.put("brandId", brandId);
                                map.put("sort", sort);
                                map.put("categoryId", categoryId);
                                map.put("pageNum", pageNum + "");
                                // Captures the current generation so a reply arriving after
                                // initFooview has raised queryGen is ignored and cannot append
                                // rows from the old query.
                                final int gen = queryGen;
                                ShopManager.getInstance().getBrandItemListInfo(map, new HttpPostListener<BrandProductInfoList>() {
                                    @Override
                                    public void onResult(int code, HttpResult<BrandProductInfoList> response) {
                                        if (gen != queryGen) {
                                            return;
                                        }
                                        isLoading = false;
                                        if (code == 200) {
                                            // brandInfoList is replaced before the checks below,
                                            // so isLastPage comes from the newest page.
                                            brandInfoList=response.getData();
                                            // pageNum only advances when rows arrive, so an empty
                                            // page is asked for again on the next bottom scroll.
                                            if (response.getData().pageInfo.list.size() != 0) {
                                                mData.addAll(response.getData().pageInfo.list);
                                                mAdapter.refresh(mData);
                                                pageNum++;
                                            }
                                            if (brandInfoList.pageInfo.isLastPage) {
                                                message.setText(activity.getResources().getText(R.string.loading_all));
                                                progressbar.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // On failure isLoading has already been cleared, so
                                            // the next bottom scroll retries the same pageNum.
                                            progressbar.setVisibility(View.GONE);
                                            message.setText(activity.getResources().getText(R.string.loading_fail));
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Time of the previous aboutOnclick call in milliseconds; 0 means no call yet.
     */
    private long firstmillisecond = 0;

    /**
     * Throttle keyed on the gap since the previous call, not since the last allowed one. Every
     * call stores its own time. The first call returns false. Later calls return true when less
     * than 1000 ms have passed. Calls at t, t+500, t+1400 and t+2500 return false, true, true and
     * false, because each gap is measured from the call just before it.
     */
    public boolean aboutOnclick(long millisecond) {
        if (firstmillisecond == 0) {
            firstmillisecond = millisecond;
            return false;
        } else {
            if (millisecond - firstmillisecond < 1000) {
                firstmillisecond = millisecond;
                return true;
            } else {
                firstmillisecond = millisecond;
                return false;
            }
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Pull-to-refresh gestures are turned off; paging is driven only by the scroll listener
        // set in initData.
        sc_main.setMode(PullToRefreshBase.Mode.DISABLED);
        // Stops edge swipes from opening the category drawer; the title bar's right button opens
        // it from code instead.
        dl_root.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // 实例化BrandSortPopupWindow
        brandSortPopupWindow = new BrandSortPopupWindow(getActivity(),
                popupwindowListener);
        // revertSort, called next, sets every tag back to 0, so the price arrow starts at 0 and
        // the next price click shows ascending.
        iv_arrow_0.setTag(2);
        iv_arrow_1.setTag(0);
        iv_arrow_2.setTag(0);
        iv_arrow_3.setTag(0);
        revertSort();
        // Highlights the first tab to match the updatedAtDesc sort the first request below uses.
        changeSort(0);


        mAdapter = new BrandProductAdapter(gridView, mData, R.layout.item_brand_product, 1);
        gridView.setAdapter(mAdapter);
        brand_classify_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row becomes the highlighted one, and notifyDataSetChanged redraws
                // the drawer so the old highlight is cleared.
                mClassifyClickId=mClassifyData.get(position).id;
                mClassifyAdapter.notifyDataSetChanged();

                // Bumps queryGen and resets the footer before the new query, so paging replies
                // still in flight for the old category are dropped.
                initFooview();
                brand_title.setBarTitleText(mClassifyData.get(position).name);
                // The numeric id becomes the categoryId sent with this and every later request;
                // the current sort is kept.
                categoryId = (mClassifyData.get(position).id) + "";
                dl_root.closeDrawer(Gravity.RIGHT);
                map.clear();
                map.put("brandId", brandId);
                map.put("categoryId", categoryId);
                // A new category always starts at page 1; initHttpDate raises pageNum to 2 after
                // the reply.
                pageNum = 1;
                map.put("pageNum", "" + pageNum);//查询的页数
                map.put("sort", sort);
                activity.showCustomDialog(activity.getResources().getString(
                        R.string.loading));
                ShopManager
                        .getInstance()
                        .getBrandItemListInfo(
                                map,
                                new HttpPostListener<BrandProductInfoList>() {

                                    @Override
                                    public void onResult(int code,
                                                         HttpResult<BrandProductInfoList> response) {
                                        // On a non-200 reply only the dialog is closed; the grid
                                        // keeps the previous category's rows.
                                        activity.dismissCustomDialog();
                                        if (code == 200) {
                                            brandInfoList = response.getData();
                                            initHttpDate();
                                        }
                                    }
                                });
            }
        });

        // First load: uses the brand and category from the intent, the newest-first sort and
        // pageNum 1.
        map.clear();
        map.put("brandId", brandId);
        map.put("categoryId", categoryId);
        sort = updatedAtDesc;
        map.put("sort", sort);
        map.put("pageNum", "" + pageNum);//查询的页数
        activity.showCustomDialog(activity.getResources().getString(
                R.string.loading));
        ShopManager.getInstance().getBrandItemListInfo(map, new HttpPostListener<BrandProductInfoList>() {

            @Override
            public void onResult(int code,
                                 HttpResult<BrandProductInfoList> response) {
                activity.dismissCustomDialog();
                if (code == 200) {
                    brandInfoList = response.getData();
                    initHttpDate();
                } else {
                    // If the first page fails, the footer is hidden.
                    loading_foot.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Starts a new query generation: stale paging callbacks are dropped, isLoading is cleared, and
     * the footer shows its spinner and loading text again.
     */
    private void initFooview() {
        queryGen++;
        isLoading = false;
        progressbar.setVisibility(View.VISIBLE);
        message.setText(activity.getResources().getText(R.string.foot_loading));
    }


    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Installs a fresh first page. pageNum is raised first, so a page 1 reply leaves pageNum at 2
     * for the next bottom scroll. mData is replaced by the reply's list, not merged, so rows of
     * the old query disappear. The scroll to the top is posted so it runs after the grid has laid
     * out the new rows.
     */
    private void initHttpDate() {
        pageNum++;
        if (brandInfoList != null) {
            mData = brandInfoList.pageInfo.list;
            mAdapter.refresh(mData);
            if (brandInfoList.pageInfo.isLastPage) {
                message.setText(activity.getResources().getText(R.string.loading_all));
                progressbar.setVisibility(View.GONE);
            }
            mySv.post(new Runnable() {
                @Override
                public void run() {
                    mySv.smoothScrollTo(0, 0);
                }
            });
        }
    }

    @Override
    protected void widgetClick(View v) {
        // Each tab resets the footer and generation, highlights itself, asks for page 1 with its
        // sort, and on a 200 reply replaces the grid through initHttpDate; a failed reply leaves
        // the grid as it was.
        switch (v.getId()) {
            case com.quamevik.ymLifeStyle.R.id.rl_sort_0:
                initFooview();
                changeSort(0);

                map.clear();
                map.put("brandId", brandId);
                pageNum = 1;
                map.put("categoryId", categoryId);
                sort = updatedAtDesc;
                map.put("pageNum", "" + pageNum);//查询的页数
                map.put("sort", sort);
                activity.showCustomDialog(activity.getResources().getString(
                        R.string.loading));
                ShopManager
                        .getInstance()
                        .getBrandItemListInfo(
                                map,
                                new HttpPostListener<BrandProductInfoList>() {

                                    @Override
                                    public void onResult(int code,
                                                         HttpResult<BrandProductInfoList> response) {
                                        activity.dismissCustomDialog();
                                        if (code == 200) {
                                            brandInfoList = response.getData();
                                            initHttpDate();
                                        }
                                    }
                                });
                break;
            // This tab sends updatedAtDesc, the same sort value as the first tab.
            case com.quamevik.ymLifeStyle.R.id.rl_sort_1:

                initFooview();
                changeSort(1);

                map.clear();
                map.put("brandId", brandId);
                pageNum = 1;
                map.put("categoryId", categoryId);
                map.put("pageNum", "" + pageNum);//查询的页数
                sort = updatedAtDesc;
                map.put("sort", updatedAtDesc);
                activity.showCustomDialog(activity.getResources().getString(
                        R.string.loading));
                ShopManager
                        .getInstance()
                        .getBrandItemListInfo(
                                map,
                                new HttpPostListener<BrandProductInfoList>() {

                                    @Override
                                    public void onResult(int code,
                                                         HttpResult<BrandProductInfoList> response) {
                                        activity.dismissCustomDialog();
                                        if (code == 200) {
                                            brandInfoList = response.getData();
                                            initHttpDate();

                                        }
                                    }
                                });
                break;
            case com.quamevik.ymLifeStyle.R.id.rl_sort_2:
                initFooview();
                changeSort(2);
                map.clear();
                map.put("brandId", brandId);
                pageNum = 1;
                map.put("categoryId", categoryId);
                map.put("pageNum", "" + pageNum);
                sort = soldNumDesc;
                map.put("sort", soldNumDesc);
                activity.showCustomDialog(activity.getResources().getString(
                        R.string.loading));
                ShopManager
                        .getInstance()
                        .getBrandItemListInfo(
                                map,
                                new HttpPostListener<BrandProductInfoList>() {

                                    @Override
                                    public void onResult(int code,
                                                         HttpResult<BrandProductInfoList> response) {
                                        activity.dismissCustomDialog();
                                        if (code == 200) {
                                            brandInfoList = response.getData();
                                            initHttpDate();
                                        }
                                    }
                                });

                break;
            case com.quamevik.ymLifeStyle.R.id.rl_sort_3:
                initFooview();
                changeSort(3);
                map.clear();
                pageNum = 1;
                map.put("brandId", brandId);
                map.put("categoryId", categoryId);
                map.put("pageNum", ""+pageNum);
                // changeSort(3) has already toggled the tag. A tag of 1 means ascending, and 2
                // means descending. Repeated clicks alternate 1, 2, 1, so the price order flips
                // each time.
                if ((Integer)iv_arrow_3.getTag()==1) {
                    sort = marketPriceAsc;
                    map.put("sort", marketPriceAsc);
                }else {
                    sort =marketPriceDesc;
                    map.put("sort", marketPriceDesc);
                }
                activity.showCustomDialog(activity.getResources().getString(
                        R.string.loading));
                ShopManager
                        .getInstance()
                        .getBrandItemListInfo(
                                map,
                                new HttpPostListener<BrandProductInfoList>() {

                                    @Override
                                    public void onResult(int code,
                                                         HttpResult<BrandProductInfoList> response) {
                                        activity.dismissCustomDialog();
                                        if (code == 200) {
                                            brandInfoList = response.getData();
                                            initHttpDate();
                                        }
                                    }
                                });
                break;
            default:
                break;
        }
    }

    /**
     * Resets every tab to the default text color and tag 0 and puts back the neutral price icon.
     * Leaving the price tab therefore forgets its direction, and the next price click starts
     * ascending again.
     */
    private void revertSort() {
        int defColor = activity.getResources().getColor(R.color.text_333);
        tv_0.setTextColor(defColor);
        iv_arrow_0.setTag(0);

        tv_1.setTextColor(defColor);
        iv_arrow_1.setTag(0);

        tv_2.setTextColor(defColor);
        iv_arrow_2.setTag(0);

        tv_3.setTextColor(defColor);
        iv_arrow_3.setTag(0);
        iv_arrow_3.setImageResource(R.mipmap.icon_brand_default);
    }

    /**
     * Highlights tab i after calling revertSort. Each case reads its arrow tag before revertSort,
     * because revertSort sets it to 0; only the price case uses that value.
     */
    private void changeSort(int i) {
        switch (i) {
            case 0://最新
                int sort_0_tag = (int) iv_arrow_0.getTag();
                revertSort();
                int sort_0_Selected = activity.getResources().getColor(R.color.sortColor);
                tv_0.setTextColor(sort_0_Selected);
                break;
            case 1:
                int sort_1_tag = (int) iv_arrow_1.getTag();
                revertSort();
                int sort_1_Selected = activity.getResources().getColor(R.color.sortColor);
                tv_1.setTextColor(sort_1_Selected);
                break;
            case 2://销量
                int sort_2_tag = (int) iv_arrow_2.getTag();
                revertSort();
                int sort_2_Selected = activity.getResources().getColor(R.color.sortColor);
                tv_2.setTextColor(sort_2_Selected);

                break;
            case 3://价格
                int sort_3_tag = (int) iv_arrow_3.getTag();
                revertSort();
                int sort_3_Selected = activity.getResources().getColor(R.color.sortColor);
                tv_3.setTextColor(sort_3_Selected);

                // Price direction cycles on the tag read before the reset: 0 or 2 gives the
                // ascending icon and tag 1, and 1 gives the descending icon and tag 2.
                switch (sort_3_tag) {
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
}
