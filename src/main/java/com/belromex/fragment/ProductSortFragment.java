/*
 * Shows a paged product grid for one category, with sort tabs for default, sales and price order,
 * and a right-hand drawer for choosing a subcategory and a price range. initData resolves
 * itemPosition and the title from the intent, and initWidget builds the adapters and issues the
 * first request. Every request then passes through loadProductsByCategory or doConfirmClick into
 * loadSortDetail, whose callback fills mData and keeps pageNumber in line with the pages the
 * server reports. Sort tabs and the drawer reset paging and reload page 1, while scrolling to the
 * end appends the next page. The category lists and mSelectGrideAdapter are package-private
 * because CategoryResultListener fills and refreshes them.
 */
package com.belromex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.ProductSortGridAdapter;
import com.belromex.bean.SearchResultInfo;
import com.belromex.manager.ShopManager;
import com.belromex.view.TitleBar;
import com.belromex.widget.BrandSortPopupWindow;
import com.belromex.widget.CustomDrawerLayout;
import com.belromex.widget.MyGridView;

import java.util.ArrayList;
import java.util.Collection;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ProductSortFragment extends SupportFragment implements TextWatcher {

    @BindView(id = R.id.recycler_view_test_rv, click = false)
    private XRecyclerView recyclerViewl;
    @BindView(id = R.id.changeview_icon, click = false)
    private ImageView changeview_icon;
    /**
     * changeview and the three sort tabs bound with click = true are among the ids that
     * widgetClick switches on.
     */
    @BindView(id = R.id.changeview, click = true)
    private RelativeLayout changeview;
    @BindView(id = R.id.tv_0, click = false)
    private TextView tv_0;
    @BindView(id = R.id.tv_refresh, click = true)
    private TextView tv_refresh;
    @BindView(id = R.id.tv_1, click = false)
    private TextView tv_1;
    @BindView(id = R.id.tv_2, click = false)
    private TextView tv_2;
    @BindView(id = R.id.rl_sort_1, click = true)
    private RelativeLayout rl_sort_1;
    @BindView(id = R.id.rl_sort_0, click = true)
    private RelativeLayout rl_sort_0;
    @BindView(id = R.id.rl_sort_2, click = true)
    private RelativeLayout rl_sort_2;
    @BindView(id = R.id.iv_arrow_0, click = false)
    private ImageView iv_arrow_0;
    @BindView(id = R.id.iv_arrow_1, click = false)
    private ImageView iv_arrow_1;
    @BindView(id = R.id.iv_arrow_2, click = false)
    private ImageView iv_arrow_2;
    @BindView(id = R.id.iv_prompt, click = false)
    private ImageView iv_prompt;
    @BindView(id = R.id.brand_title, click = false)
    private TitleBar brand_title;
    @BindView(id = R.id.message2, click = false)
    private TextView message2;
    @BindView(id = R.id.gridView_select, click = false)
    private MyGridView gridView_select;
    /**
     * Drives the subcategory grid in the drawer. It is created in initWidget over mGrideItemAll
     * and is refreshed by CategoryResultListener and by the expand arrow.
     */
    KJAdapter<String> mSelectGrideAdapter;
    private KJAdapter<String> mSelListAdapter;
    @BindView(id = R.id.tv_sel_gride, click = false)
    private TextView tv_sel_gride;
    @BindView(id = R.id.tv_sort_cancel, click = false)
    private TextView btn_cancel;
    @BindView(id = R.id.tv_sort_check, click = false)
    private TextView btn_check;
    @BindView(id = R.id.dl_root, click = false)
    private CustomDrawerLayout dl_root;
    @BindView(id = R.id.tv_prompt, click = false)
    private TextView tv_prompt;
    @BindView(id = R.id.empty_title, click = false)
    private TitleBar empty_title;
    @BindView(id = R.id.edit_hightprice, click = false)
    private EditText edit_hightprice;
    @BindView(id = R.id.edit_lowprice, click = false)
    private EditText edit_lowprice;
    @BindView(id = R.id.layout_empty, click = false)
    private LinearLayout layout_empty;
    @BindView(id = R.id.title_sort_select, click = false)
    private TitleBar sort_title;
    @BindView(id = R.id.progressbar2, click = false)
    private ProgressBar progressbar2;
    private SecondActivity activity;
    private ProductSortGridAdapter productSortGridAdapter;
    /**
     * 1 means two columns and 2 means one column. widgetClick flips it, and setGridSpan applies it
     * to the layout manager.
     */
    private int togle = 1;
    /**
     * Index in the drawer grid of the last tapped entry. doConfirmClick uses it to index
     * mselGrideId, so 0 selects the "全部" entry, whose id is the parent category.
     */
    private int selPosition = 0;
    /**
     * True while the short category list is shown; the expand arrow flips it.
     */
    private boolean toggle1 = true;
    private boolean toggle2 = true;
    private String sel_list_position = "0";
    /**
     * Confirmed price bounds sent with every later load; "" means no bound. comPare fills them,
     * and "9999999" is what it stores as the high bound when only a low price is typed.
     */
    private String mLowPrice = "";
    private String mHightPrice = "";
    /**
     * Last page requested. It starts at 1, onLoadMore raises it before asking, and loadSortDetail
     * lowers it again (never below 1) when a load-more returns nothing or fails.
     */
    private int pageNumber = 1;
    /**
     * Holds either an entry position "1" to "7" from the intent or a category id.
     * loadProductsByCategory and mapCategoryId turn positions into ids, and after a confirm it
     * holds the selected id.
     */
    private String itemPosition = "";
    private String[] listItem = new String[]{"全部", "0-99元", "99-199元", "199-299元", "299-599元", "599-1999元", "1999元以上"};
    /**
     * sort is "default", "soldNum" or "price", and sortType is "asc" or "desc". Both are read
     * again by onLoadMore so later pages keep the same order.
     */
    private String sort = "default";
    private String sortType = "desc";
    private boolean visibal = true;
    /**
     * The four lists are shared with CategoryResultListener. mGrideItemAll is reassigned to
     * whichever of mGrideItem or mGrideItem9 the grid should show, so it aliases one of them
     * rather than holding its own copy.
     */
    ArrayList<String> mGrideItemAll = new ArrayList<>();
    ArrayList<String> mGrideItem = new ArrayList<>();
    ArrayList<String> mGrideItem9 = new ArrayList<>();
    ArrayList<String> mselGrideId = new ArrayList<>();
    /**
     * Package-private so CategoryResultListener can hide the arrow when there are too few
     * categories to collapse.
     */
    ImageView sort_category_arrow1;
    /**
     * Lets the grid adapter highlight the first entry only once, on the first row it binds.
     */
    private boolean isfirst = true;
    /**
     * True unless the drawer is being closed by its cancel or confirm button. onDrawerClosed
     * treats a true value as a request to apply the filter, then sets it back to true.
     */
    private boolean isOutSideClick = true;
    private BrandSortPopupWindow brandSortPopupWindow;
    private ProgressBar progressBar;
    private TextView message;
    private View footerView;
    private View gray_view;
    /**
     * Total page count from the last response. onLoadMore stops asking once pageNumber equals it,
     * and its starting value 0 never matches pageNumber 1.
     */
    private int urlCategroyPage = 0;
    private boolean isFirst = true;
    /**
     * Mirrors togle as 0 or 1 so that items arriving in later pages get the same toggle value as
     * those already shown.
     */
    private int loadType = 0;
    private String imageUrl;
    private String idsStr;
    private String sortPosition = "";
    private String mainPosition = "";
    boolean isCategoryDone = false;
    private LinearLayout ll_inprice2;
    private ImageView sort_category_arrow2;
    private GridLayoutManager mGridLayoutManager;
    /**
     * True while the current request is a load-more. It suppresses the loading dialog and keeps
     * mData in the callback. It stays true after a load-more until a sort tab sets it false.
     */
    private boolean isloading = false;

    /**
     * Inflates the page and a separate footer that starts hidden. The footer's progress bar and
     * message are kept in fields for reSetfootview and onLoadMore. Both category arrows get the
     * fragment as click listener, and widgetClick handles sort_category_arrow1.
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        activity = (SecondActivity) getActivity();
        View view = View.inflate(getActivity(), R.layout.fragment_sort_product,
                null);
        footerView = View.inflate(getActivity(), R.layout.loading_page_layout,
                null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.progressbar);
        message = (TextView) footerView.findViewById(R.id.message);
        footerView.setVisibility(View.GONE);

        sort_category_arrow1 = (ImageView) view.findViewById(R.id.sort_category_arrow1);
        sort_category_arrow2 = (ImageView) view.findViewById(R.id.sort_category_arrow2);
        ll_inprice2 = (LinearLayout) view.findViewById(R.id.ll_inprice2);
        sort_category_arrow2.setOnClickListener(this);
        sort_category_arrow1.setOnClickListener(this);
        return view;
    }

    /**
     * Locks the drawer closed so a swipe cannot open it; the title bar's right action still opens
     * it with openDrawer. The "position" extra wins over "categoryId", and with neither
     * itemPosition stays "". A "MainTitle" extra overrides the title that setTitleByPosition would
     * pick.
     */
    @Override
    protected void initData() {
        super.initData();
        dl_root.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        sortPosition = activity.getIntent().getStringExtra("position");
        mainPosition = activity.getIntent().getStringExtra("categoryId");
        if (sortPosition != null) {
            itemPosition = sortPosition;
        } else {
            if (mainPosition != null) {
                itemPosition = mainPosition;
            }
        }
        String title = activity.getIntent().getStringExtra("MainTitle");
        if (title != null) {
            brand_title.setBarTitleText(title);
        } else {
            setTitleByPosition(itemPosition);
        }
        brand_title.setBarTitleColor(activity.getResources().getColor(R.color.text_333));
        brand_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView v) {
                mData.clear();
                fragmentBack(activity);
            }

            @Override
            public void onRightImageClick(ImageView v) {
                // Refills the price fields from the confirmed bounds before opening, and blanks
                // the high field when it holds the value comPare stores for an open upper bound.
                edit_hightprice.setText(mHightPrice);
                edit_lowprice.setText(mLowPrice);
                if (mHightPrice.equals("9999999")) {
                    edit_hightprice.setText("");
                } else {
                    edit_hightprice.setText(mHightPrice);
                }
                dl_root.openDrawer(Gravity.RIGHT);
            }
        });
        brand_title.setBarRightText("筛选");
        brand_title.setBarRightTextColor(activity.getResources().getColor(R.color.text_999));
        sort_title.setBarTitleText("筛选");
        sort_title.setBarLeftVisibility(View.INVISIBLE);
        sort_title.setBarTitleColor(activity.getResources().getColor(R.color.text_333));
        // Copies the seven price labels into mListItem.
        int i = 0;
        while (i < listItem.length) {
            mListItem.add(listItem[i]);
            i++;
        }
    }

    /**
     * Only "1" to "7" set a title. Any other value, including a category id or "", leaves the
     * title bar unchanged.
     */
    protected void setTitleByPosition(String itemPosition) {
        if (itemPosition.equals("1")) {
            brand_title.setBarTitleText("潮流女装");
        } else if (itemPosition.equals("2")) {
            brand_title.setBarTitleText("品质男装");
        } else if (itemPosition.equals("3")) {
            brand_title.setBarTitleText("流行女鞋");
        } else if (itemPosition.equals("4")) {
            brand_title.setBarTitleText("时尚男鞋");
        } else if (itemPosition.equals("5")) {
            brand_title.setBarTitleText("潮童服饰");
        } else if (itemPosition.equals("6")) {
            brand_title.setBarTitleText("内衣诱惑");
        } else if (itemPosition.equals("7")) {
            brand_title.setBarTitleText("户外运动");
        }
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // The error layout is hidden only when the network is up; otherwise it keeps its state
        // from the layout.
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            layout_empty.setVisibility(View.GONE);
        }
        tv_prompt.setText("加载失败, 请点击重新加载");
        iv_prompt.setImageResource(R.mipmap.empty_order_icon);
        empty_title.setVisibility(View.VISIBLE);
        empty_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView v) {
                mData.clear();
                fragmentBack(activity);
            }
        });
        tv_refresh.setVisibility(View.VISIBLE);
        tv_refresh.setOnClickListener(this);
        sort_category_arrow2.setVisibility(View.GONE);
        root.findViewById(R.id.tv_sort_category_arrow2_word).setVisibility(View.GONE);
        brandSortPopupWindow = new BrandSortPopupWindow(activity,
                popupwindowListener);
        btn_check.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // The tags record each tab arrow's state for changeSort. Price starts at 0, meaning
        // inactive, so the first tap on it sorts ascending.
        iv_arrow_0.setTag(2);
        iv_arrow_1.setTag(0);
        iv_arrow_2.setTag(0);
        mSelectGrideAdapter = new KJAdapter<String>(gridView_select,
                mGrideItemAll, R.layout.item_sort_select_grideview) {
            @Override
            public void refresh(Collection<String> datas) {
                super.refresh(datas);
            }

            @Override
            public void convert(AdapterHolder helper, String item,
                                boolean isScrolling, int position) {
                TextView tv_item = helper.getView(R.id.tv_item);
                tv_item.setText(item);
                LinearLayout select_root = helper.getView(R.id.select_root);
                // The flag is cleared after the first bind whatever its position, so only a first
                // bound row at position 0 gets the red highlight.
                if (isfirst) {
                    if (helper.getPosition() == 0) {
                        tv_item.setTextColor(activity.getResources().getColor(
                                R.color.white));
                        select_root.setBackground(activity.getResources()
                                .getDrawable(R.drawable.shap_corners_red));
                    }
                    isfirst = false;
                }
            }
        };
        gridView_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Recolours the visible cells: white text and red background for the tapped one,
                // grey text and plain background for the rest. Nothing is loaded until the drawer
                // is confirmed or closed.
                for (int i = 0; i < parent.getCount(); i++) {
                    View vi = view;
                    TextView tv = (TextView) parent.getChildAt(i)
                            .findViewById(R.id.tv_item);
                    TextView tv_v = (TextView) vi.findViewById(R.id.tv_item);
                    if (i == position) {
                        tv_v.setTextColor(activity.getResources().getColor(
                                R.color.white));
                    } else {
                        tv.setTextColor(activity.getResources().getColor(
                                R.color.text_999));
                    }
                }
                for (int i = 0; i < parent.getCount(); i++) {
                    View v = parent.getChildAt(i);
                    if (position == i) {
                        view.setBackground(activity.getResources().getDrawable(
                                R.drawable.shap_corners_red));
                    } else {
                        v.setBackground(activity.getResources().getDrawable(
                                R.drawable.shap_corners));
                    }
                }
                tv_sel_gride.setVisibility(View.VISIBLE);
                tv_sel_gride.setText(mGrideItemAll.get(position));
                // Stores the tapped index for doConfirmClick. It is an index into the list shown,
                // which lines up with mselGrideId because the short list is a prefix of the full
                // one.
                selPosition = position;
            }
        });

        // First request: the entry position, no sort field, the current sortType ("desc" at
        // start), no price bounds, page 1.
        loadProductsByCategory(itemPosition, "", sortType, "", "", "1");

        setupDrawerListener();
        /**
         * gridView瀑布流布局开始
         */
        productSortGridAdapter = new ProductSortGridAdapter(activity, mData, togle);
        mGridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerViewl.setLayoutManager(mGridLayoutManager);
        recyclerViewl.getRecycledViewPool().clear();
        productSortGridAdapter.notifyDataSetChanged();
        recyclerViewl.setAdapter(productSortGridAdapter);
        recyclerViewl.removeAllViews();
        // Pull-to-refresh is disabled, so the only list gesture is load-more at the bottom, which
        // fires onLoadMore.
        recyclerViewl.setPullRefreshEnabled(false);
        recyclerViewl.addFootView(footerView);
        getResources().getDimensionPixelSize(R.dimen.dimen_10);

        recyclerViewl.setLoadingListener(new XRecyclerView.LoadingListener() {
            public void onRefresh() {
            }

            public void onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(activity)) {
                    isloading = true;
                    // Example: with 3 pages reported and pageNumber 3, no request is sent and the
                    // footer shows "没有更多了". With pageNumber 2, it becomes 3 and page 3 is
                    // requested.
                    if (urlCategroyPage == pageNumber) {
                        progressBar.setVisibility(View.GONE);
                        message.setText("没有更多了");
                    } else {
                        reSetfootview();
                        pageNumber++;
                        int pageNum = pageNumber;
                        // The "default" state sends "" as the sort field, like the first load,
                        // while the other states send their own name.
                        if (sort.equals("default")) {
                            loadProductsByCategory(itemPosition, "", sortType, mLowPrice, mHightPrice, pageNum + "");
                        } else if (sort.equals("default")) {
                            loadProductsByCategory(itemPosition, "default", sortType, mLowPrice, mHightPrice, pageNum + "");
                        } else if (sort.equals("soldNum")) {
                            loadProductsByCategory(itemPosition, "soldNum", sortType, mLowPrice, mHightPrice, pageNum + "");
                        } else if (sort.equals("price") && sortType.equals("asc")) {
                            loadProductsByCategory(itemPosition, "price", sortType, mLowPrice, mHightPrice, pageNum + "");
                        } else if (sort.equals("price") && sortType.equals("desc")) {
                            loadProductsByCategory(itemPosition, "price", sortType, mLowPrice, mHightPrice, pageNum + "");
                        }
                    }
                } else {
                    // Completing the load-more here lets the list accept another load-more once
                    // the network returns.
                    ToastUtils.showMessage(activity, "网络好像有点问题\n    请检查后重试");
                    recyclerViewl.loadMoreComplete();
                }
            }
        });

        productSortGridAdapter.setOnItemClickLitener(new ProductSortGridAdapter.OnItemClickLitener() {
                             @Override
                             public void onItemClick(View view, int position) {
                                 if (FastClickUtils.isFastDoubleClick()) {
                                     return;
                                 } else {
                                     // The adapter position is one ahead of the mData index, so
                                     // position 1 opens mData.get(0). The product id and type 10
                                     // are handed to a new SecondActivity.
                                     String string = mData.get(position - 1).getId() + "";
                                     Bundle bundle = new Bundle();
                                     bundle.putInt("type", 10);
                                     bundle.putString("productId", string);
                                     activity.showActivity(activity, SecondActivity.class, bundle);
                                 }
                             }
                         }
        );

        gridView_select.setAdapter(mSelectGrideAdapter);
    }

    /**
     * Shows the footer in its loading state. onLoadMore calls it before a further page, and
     * loadSortDetail calls it on an empty result.
     */
    protected void reSetfootview() {
        progressBar.setVisibility(View.VISIBLE);
        message.setText("加载中");
    }

    /**
     * Maps entry positions "1" to "7" to fixed category ids. Any other value falls back to the
     * field this.itemPosition, which every caller in the fragment also passes as the argument.
     */
    protected void loadProductsByCategory(String itemPosition, String sort, String sortType, String mLowPrice,
                                          String mHightPrice, String page) {
        if (itemPosition.equals("1")) {
            loadSortDetail("37", sort, sortType, mLowPrice, mHightPrice, page);
        } else if (itemPosition.equals("2")) {
            loadSortDetail("36", sort, sortType, mLowPrice, mHightPrice, page);
        } else if (itemPosition.equals("3")) {
            loadSortDetail("42", sort, sortType, mLowPrice, mHightPrice, page);
        } else if (itemPosition.equals("4")) {
            loadSortDetail("41", sort, sortType, mLowPrice, mHightPrice, page);
        } else if (itemPosition.equals("5")) {
            loadSortDetail("48", sort, sortType, mLowPrice, mHightPrice, page);
        } else if (itemPosition.equals("6")) {
            loadSortDetail("38", sort, sortType, mLowPrice, mHightPrice, page);
        } else if (itemPosition.equals("7")) {
            loadSortDetail("17", sort, sortType, mLowPrice, mHightPrice, page);
        } else {
            loadSortDetail(this.itemPosition, sort, sortType, mLowPrice, mHightPrice, page);
        }
    }

    /**
     * Rewrites the field itemPosition from an entry position to its category id, using the same
     * table as loadProductsByCategory. Any other value is left as it is, so a second call changes
     * nothing.
     */
    protected void mapCategoryId(String string) {
        if (string.equals("1")) {
            itemPosition = "37";
        } else if (string.equals("2")) {
            itemPosition = "36";
        } else if (string.equals("3")) {
            itemPosition = "42";
        } else if (string.equals("4")) {
            itemPosition = "41";
        } else if (string.equals("5")) {
            itemPosition = "48";
        } else if (string.equals("6")) {
            itemPosition = "38";
        } else if (string.equals("7")) {
            itemPosition = "17";
        }
    }

    /**
     * Tab, arrow, drawer-button and retry clicks. The tabs that start a new order clear mData,
     * reset pageNumber to 1 and clear isloading before loading, so the callback replaces the list
     * instead of appending.
     */
    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.changeview:// 切换显示样式
                // Switches the layout between one and two columns. loadType keeps pages that
                // arrive later in line with the items already shown.
                if (togle == 1) {
                    recyclerViewl.getRecycledViewPool().clear();
                    productSortGridAdapter.notifyDataSetChanged();
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).setToggle(2);
                    }
                    loadType = 1;
                    togle = 2;
                } else {
                    recyclerViewl.getRecycledViewPool().clear();
                    productSortGridAdapter.notifyDataSetChanged();
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).setToggle(1);
                    }
                    loadType = 0;
                    togle = 1;
                }
                setGridSpan(togle);
                break;
            // First tap rotates the arrow to 180° and shows the full list; the next tap rotates it
            // on to 360° and shows the short list of nine.
            case R.id.sort_category_arrow1:
                if (toggle1) {
                    RotateAnimation animation = new RotateAnimation(0, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                            0.5f);
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    sort_category_arrow1.startAnimation(animation);
                    mGrideItemAll = mGrideItem;
                    mSelectGrideAdapter.refresh(mGrideItemAll);
                    toggle1 = false;
                } else {
                    RotateAnimation animation = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                            0.5f);
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    sort_category_arrow1.startAnimation(animation);
                    mGrideItemAll = mGrideItem9;
                    mSelectGrideAdapter.refresh(mGrideItemAll);
                    toggle1 = true;
                }
                break;
            case R.id.rl_sort_0:
                isloading = false;
                footerView.setVisibility(View.GONE);
                iv_arrow_2.setTag(0);
                mData.clear();
                pageNumber = 1;
                recyclerViewl.getRecycledViewPool().clear();
                productSortGridAdapter.notifyDataSetChanged();
                // The literal "default" is sent here. sort is set afterwards, which is fine
                // because this call does not read it, but onLoadMore does.
                loadProductsByCategory(itemPosition, "default", sortType, mLowPrice, mHightPrice, pageNumber + "");
                sort = "default";
                changeSort(0);
                break;
            case R.id.rl_sort_1:
                isloading = false;
                footerView.setVisibility(View.GONE);
                // Resetting the price tag to 0 means the next price tap starts again with
                // ascending order.
                iv_arrow_2.setTag(0);
                mData.clear();
                pageNumber = 1;
                recyclerViewl.getRecycledViewPool().clear();
                productSortGridAdapter.notifyDataSetChanged();
                loadProductsByCategory(itemPosition, "soldNum", sortType, mLowPrice, mHightPrice, pageNumber + "");
                sort = "soldNum";
                changeSort(1);
                break;
            case R.id.rl_sort_2:
                // changeSort does all the price-tab work, including the request.
                changeSort(2);
                break;
            case R.id.tv_sort_cancel:
                // Clearing the flag stops onDrawerClosed from applying the filter when the close
                // finishes.
                isOutSideClick = false;
                dl_root.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_sort_check:
                if (NetWorkUtils.isNetworkAvailable(activity)) {
                    doConfirmClick();
                } else {
                    ToastUtils.showMessage(activity, "网络好像有点问题\n    请检查后重试");
                }
                // closeDrawer animates, so onDrawerClosed runs after isOutSideClick is cleared
                // below and does not apply the filter a second time.
                dl_root.closeDrawer(Gravity.RIGHT);
                isOutSideClick = false;
                break;
            case R.id.tv_refresh:
                // Retries the first request with no sort field and no price bounds, and marks the
                // category lists as not loaded.
                loadProductsByCategory(itemPosition, "", sortType, "", "", "1");
                isCategoryDone = false;
                break;
            default:
                break;
        }
    }

    /**
     * Any close of the drawer not started by its cancel or confirm button applies the filter as if
     * confirm had been pressed.
     */
    protected void setupDrawerListener() {
        // 监听侧滑控件的动作
        dl_root.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
                // 当状态改变时调用
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // 当在两种状态之间变化时调用
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // 当侧滑控件完全展开时调用。
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (isOutSideClick) {
                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        doConfirmClick();
                    } else {
                        ToastUtils.showMessage(activity, "网络好像有点问题\n     请检查后重试");
                    }
                }
                // Set back to true so the next close that is not from a button applies the filter
                // again.
                isOutSideClick = true;
            }
        });
    }

    /**
     * Both popup buttons only dismiss the popup.
     */
    private View.OnClickListener popupwindowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_cancel) {
                brandSortPopupWindow.dismiss();
            } else if (id == R.id.btn_ok) {
                brandSortPopupWindow.dismiss();
            }
        }
    };

    /**
     * Products shown in the grid, shared with productSortGridAdapter. Fresh loads replace its
     * contents and load-more appends to them.
     */
    private ArrayList<SearchResultInfo.ItemList> mData = new ArrayList<SearchResultInfo.ItemList>();

    /**
     * 1 gives two columns with the sort_hz icon; any other value gives one column with sort_vt.
     */
    protected void setGridSpan(int spc) {
        if (spc == 1) {
            recyclerViewl.getRecycledViewPool().clear();
            productSortGridAdapter.notifyDataSetChanged();
            mGridLayoutManager.setSpanCount(2);
            changeview_icon
                    .setImageResource(R.mipmap.sort_hz);
        } else {
            recyclerViewl.getRecycledViewPool().clear();
            productSortGridAdapter.notifyDataSetChanged();
            mGridLayoutManager.setSpanCount(1);
            changeview_icon
                    .setImageResource(R.mipmap.sort_vt);
        }
    }

    /**
     * Sends one page request unless the network is down, in which case it only shows a toast. The
     * loading dialog is shown and dismissed only when isloading is false, so a load-more runs
     * without it.
     */
    protected void loadSortDetail(String itemPosition2, String sort2, String sortType2, String mLowPrice2, String mHightPrice2, final String page2) {
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            if (!isloading) {
                activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            }
            ShopManager
                    .getInstance()
                    .getSortDetail(null, itemPosition2, sort2, sortType2, mLowPrice2, mHightPrice2, page2, new HttpPostListener<SearchResultInfo>() {

                        @Override
                        public void onResult(int stateCode, HttpResult<SearchResultInfo> result) {
                            if (!isloading) {
                                activity.dismissCustomDialog();
                            }
                            if (stateCode == 200) {
                                // A fresh load replaces the list; a load-more keeps it and appends
                                // below.
                                if (!isloading) {
                                    mData.clear();
                                }
                                SearchResultInfo data = result.getData();
                                if (data.getItemSearchResult() != null) {
                                    urlCategroyPage = data.getItemSearchResult().getItemPage().getPages();
                                }
                                // Items are appended only while the reported page count is at
                                // least pageNumber. Example: 2 pages and pageNumber 3 append
                                // nothing, and the branch below takes pageNumber back to 2.
                                if (data.getItemSearchResult() != null
                                        && data.getItemSearchResult().getItemPage().getPages() >= pageNumber) {
                                    mData.addAll(result.getData().getItemSearchResult().getItemPage().getList());
                                    // The toggle is reapplied to every item, old and new, so the
                                    // whole list matches the current layout.
                                    if (loadType == 0) {
                                        for (int i = 0; i < mData.size(); i++) {
                                            mData.get(i).setToggle(1);
                                        }
                                    } else {
                                        for (int i = 0; i < mData.size(); i++) {
                                            mData.get(i).setToggle(2);
                                        }
                                    }
                                    recyclerViewl.getRecycledViewPool().clear();
                                    productSortGridAdapter.notifyDataSetChanged();
                                    recyclerViewl.loadMoreComplete();
                                } else if (isloading) {
                                    if (pageNumber > 1) {
                                        pageNumber--;
                                    }
                                    recyclerViewl.loadMoreComplete();
                                }
                                // An empty list after any successful response puts the footer in
                                // its loading state and shows a toast.
                                if (mData.size() == 0) {
                                    reSetfootview();
                                    ToastUtils.showMessage(activity, "没有找到相关商品");
                                }
                            } else if (isloading) {
                                if (pageNumber > 1) {
                                    pageNumber--;
                                }
                                recyclerViewl.loadMoreComplete();
                            }
                            // Runs after every response, including failures, and hides the error
                            // layout.
                            layout_empty.setVisibility(View.GONE);
                        }
                    });
        } else {
            ToastUtils.showMessage(activity, "网络好像有点问题\n    请检查后重试");
        }
    }

    /**
     * Highlights the chosen tab and resets the other two through revertSort. For tabs 0 and 1 it
     * only flips the arrow image and tag, because widgetClick has already sent their request. For
     * the price tab it also resets paging and sends the request.
     */
    private void changeSort(int i) {
        switch (i) {
            case 0:
                tv_0.setTextColor(activity.getResources().getColor(
                        R.color.sortColor));
                // Tag 0 or 1 shows the down arrow and becomes 2; tag 2 shows the up arrow and
                // becomes 1. So taps alternate down, up, down.
                int x = (Integer) iv_arrow_0.getTag();
                switch (x) {
                    case 0:
                    case 1:
                        iv_arrow_0
                                .setImageResource(R.mipmap.icon_brand_down);
                        iv_arrow_0.setTag(2);
                        break;
                    case 2:
                        iv_arrow_0
                                .setImageResource(R.mipmap.icon_brand_up);
                        iv_arrow_0.setTag(1);
                        break;
                }
                revertSort(1);
                revertSort(2);
                break;
            case 1:
                tv_1.setTextColor(activity.getResources().getColor(
                        R.color.sortColor));
                int j = (Integer) iv_arrow_1.getTag();
                switch (j) {
                    case 0:
                    case 1:
                        iv_arrow_1
                                .setImageResource(R.mipmap.icon_brand_down);
                        iv_arrow_1.setTag(2);
                        break;
                    case 2:
                        iv_arrow_1
                                .setImageResource(R.mipmap.icon_brand_up);
                        iv_arrow_1.setTag(1);
                        break;
                }
                revertSort(0);
                revertSort(2);
                break;
            case 2:
                tv_2.setTextColor(activity.getResources().getColor(
                        R.color.sortColor));
                int y = (Integer) iv_arrow_2.getTag();
                switch (y) {
                    // Tags 0 and 1 both load ascending and move to 2, and tag 2 loads descending
                    // and moves to 1. Starting from the reset tag 0, taps go asc, desc, asc.
                    case 0:
                        isloading = false;
                        footerView.setVisibility(View.GONE);
                        mData.clear();
                        pageNumber = 1;
                        recyclerViewl.getRecycledViewPool().clear();
                        productSortGridAdapter.notifyDataSetChanged();
                        sortType = "asc";
                        loadProductsByCategory(itemPosition, "price", sortType, mLowPrice, mHightPrice, "1");
                        sort = "price";
                        iv_arrow_2
                                .setImageResource(R.mipmap.icon_brand_shengxu);
                        iv_arrow_2.setTag(2);
                        break;
                    case 1:
                        isloading = false;
                        footerView.setVisibility(View.GONE);
                        mData.clear();
                        pageNumber = 1;
                        sort = "price";
                        recyclerViewl.getRecycledViewPool().clear();
                        productSortGridAdapter.notifyDataSetChanged();
                        sortType = "asc";
                        loadProductsByCategory(itemPosition, "price", sortType, mLowPrice, mHightPrice, "1");
                        iv_arrow_2
                                .setImageResource(R.mipmap.icon_brand_shengxu);
                        iv_arrow_2.setTag(2);
                        break;
                    case 2:
                        isloading = false;
                        footerView.setVisibility(View.GONE);
                        mData.clear();
                        pageNumber = 1;
                        sort = "price";
                        recyclerViewl.getRecycledViewPool().clear();
                        productSortGridAdapter.notifyDataSetChanged();
                        sortType = "desc";
                        loadProductsByCategory(itemPosition, "price", sortType, mLowPrice, mHightPrice, "1");
                        iv_arrow_2
                                .setImageResource(R.mipmap.icon_brand_daoxu);
                        iv_arrow_2.setTag(1);
                        break;
                }
                revertSort(0);
                revertSort(1);
                break;
        }
    }

    // Reads the price inputs into mLowPrice / mHightPrice, swapping them if given in reverse order
    private void comPare() {
        // Both inputs are read as raw text.
        String low = edit_lowprice.getText().toString();
        String hight = edit_hightprice.getText().toString();
        if (!low.equals("") && !hight.equals("")) {
            // Both fields are parsed as double, so they must hold numbers. Zero counts as unset:
            // low 0 and high 200 give "0" and "200", low 300 and high 0 give "0" and "300", and
            // both 0 give "" and "". Low 300 and high 100 give "100" and "300".
            double lowValue = Double.parseDouble(low);
            double hightValue = Double.parseDouble(hight);
            if (lowValue != 0 && hightValue != 0) {
                if (lowValue > hightValue) {
                    mLowPrice = hight;
                    mHightPrice = low;
                } else {
                    mLowPrice = low;
                    mHightPrice = hight;
                }
            } else {
                mLowPrice = "";
                mHightPrice = "";
            }
            // These two checks run after the reset above and override it when exactly one side is
            // zero.
            if (lowValue == 0 && hightValue != 0) {
                mLowPrice = "0";
                mHightPrice = hight;
            }
            if (lowValue != 0 && hightValue == 0) {
                mLowPrice = "0";
                mHightPrice = low;
            }
        } else if (low.equals("") && !hight.equals("")) {
            mLowPrice = "0";
            mHightPrice = hight;
        } else if (!low.equals("") && hight.equals("")) {
            mLowPrice = low;
            mHightPrice = "9999999";
        } else {
            mLowPrice = "";
            mHightPrice = "";
        }
    }

    /**
     * Applies the drawer's choice. It maps the current entry position to its id so it can be
     * compared with the selected id, then reloads page 1 only if the category or either price
     * field differs from what is stored.
     */
    private void doConfirmClick() {
        hideKeyboard();
        String selId = "";
        mapCategoryId(itemPosition);
        if (mselGrideId.size() > 0) {
            // With no categories loaded there is nothing to index, so the current category is kept.
            selId = mselGrideId.get(selPosition);
        } else {
            selId = itemPosition;
        }
        // The raw field text is compared with the stored bounds before comPare normalises them.
        if (!itemPosition.equals(selId)
                || !mLowPrice.equals(edit_lowprice.getText().toString())
                || !mHightPrice.equals(edit_hightprice.getText().toString())) {
            footerView.setVisibility(View.GONE);
            // Clearing here matters because the callback clears mData only when isloading is
            // false, and isloading stays true after any load-more.
            mData.clear();
            comPare();
            pageNumber = 1;
            recyclerViewl.getRecycledViewPool().clear();
            productSortGridAdapter.notifyDataSetChanged();
            // Later loads and load-mores use the selected id from now on.
            itemPosition = selId;
            if (mLowPrice.equals("") && mHightPrice.equals("")) {
                // Calls loadSortDetail directly, since selId is already a category id and needs no
                // position mapping.
                loadSortDetail(selId, sort, sortType, "", "", "1");
            } else {
                loadSortDetail(selId, sort, sortType, "" + mLowPrice, "" + mHightPrice, "1");
            }
        }
    }

    /**
     * Does nothing when no view in the activity has focus.
     */
    private void hideKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Makes the image a square whose side is (screen width − 35dp) / 2. Example: at 1080 px, if
     * 35dp gives 105 px, the side is 975 / 2 = 487 by integer division. The image must be inside a
     * LinearLayout, or the cast of its layout params fails.
     */
    private void initWHImage(ImageView imageView) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        int widths = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 35)) / 2;
        linearParams.width = widths;
        linearParams.height = widths;
        imageView.setLayoutParams(linearParams);
    }

    /**
     * Resets a tab's text colour and icon but not its tag, so tabs 0 and 1 keep their arrow state
     * for their next tap.
     */
    private void revertSort(int i) {
        switch (i) {
            case 0:
                tv_0.setTextColor(activity.getResources().getColor(
                        R.color.text_333));
                iv_arrow_0.setImageResource(R.mipmap.icon_brand_org);
                break;
            case 1:
                tv_1.setTextColor(activity.getResources().getColor(
                        R.color.text_333));
                iv_arrow_1.setImageResource(R.mipmap.icon_brand_org);
                break;
            case 2:
                tv_2.setTextColor(activity.getResources().getColor(
                        R.color.text_333));
                iv_arrow_2.setImageResource(R.mipmap.icon_brand_default);
                break;
        }
    }

    /**
     * The TextWatcher callbacks have empty bodies, so text changes do nothing here.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Receives the seven price labels in initData.
     */
    private ArrayList<String> mListItem = new ArrayList<String>();
}
