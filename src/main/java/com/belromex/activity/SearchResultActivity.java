/*
 * Shows product search results in a paged list with a sort bar, a one/two-column switch and a
 * right-hand filter drawer for category, brand and price. Every product query goes through
 * fetchSearchResult, which sends keyword, brand, itemPosition, sort, direction, price bounds and
 * page to ShopManager and fills mData for the adapter. Until categories load, each successful
 * search also calls loadCategoryData to fill the drawer grids. Sort clicks, filter confirm, reset
 * and load-more edit shared fields such as sort, sortType, mLowPrice, pageNumber and isloading
 * before requesting, and later pages reuse them. initWidget sets the arrow tags, adapters and
 * footer that request callbacks and sort clicks rely on.
 */
package com.belromex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.belromex.adapter.SearchResultAdapter;
import com.belromex.bean.BrandListInfo;
import com.belromex.bean.ItemCategoryInfo;
import com.belromex.bean.ItemCategoryListInfo;
import com.belromex.bean.SearchResultInfo;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DataCollectUtils;
import com.belromex.view.DropDownView;
import com.belromex.view.TitleBar;
import com.belromex.widget.BrandSortPopupWindow;
import com.belromex.widget.CustomDrawerLayout;
import com.belromex.widget.MyGridView;
import com.belromex.widget.ChooseSearchSortPopupWindow;

import java.util.ArrayList;
import java.util.Collection;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 搜索结果页
 */
public class SearchResultActivity extends SwipeBackActivity implements TextWatcher {

    @BindView(id = R.id.title_sort_select, click = false)
    private TitleBar sort_title;
    @BindView(id = R.id.sort_category_arrow1, click = true)
    private ImageView sort_category_arrow1;
    @BindView(id = R.id.sort_category_arrow2, click = true)
    private ImageView sort_category_arrow2;
    /**
     * Product list. Its footer is footerView, and its load-more callback drives paging through
     * pageNumber and isloading.
     */
    @BindView(id = R.id.recycler_view_test_rv, click = false)
    private XRecyclerView recyclerViewl;
    @BindView(id = R.id.ll_term)
    private LinearLayout ll_term;
    @BindView(id = R.id.tv_term)
    private TextView tv_term;
    @BindView(id = R.id.message2)
    private TextView message2;
    @BindView(id = R.id.brand_title, click = false)
    private TitleBar brand_title;
    @BindView(id = R.id.tv_sort_cancel)
    private TextView btn_cancel;
    @BindView(id = R.id.tv_sort_check)
    private TextView btn_check;
    @BindView(id = R.id.sort_root, click = true)
    private RelativeLayout sort_root;
    /**
     * iv_arrow_0, iv_arrow_1 and iv_arrow_2 each carry an Integer tag set in initWidget. A tag of
     * 0 means the sort has not been chosen yet, and 2 and 1 alternate on each press in changeSort.
     * changeSort casts the tag to int, so it must not run before those tags are set.
     */
    @BindView(id = R.id.iv_arrow_0)
    private ImageView iv_arrow_0;
    @BindView(id = R.id.iv_arrow_1)
    private ImageView iv_arrow_1;
    @BindView(id = R.id.gridView_select)
    private MyGridView gridView_select;
    @BindView(id = R.id.gridView_select_brand)
    private MyGridView gridView_select_brand;
    @BindView(id = R.id.ll_sort_brand)
    private LinearLayout ll_sort_brand;
    @BindView(id = R.id.changeview_icon)
    private ImageView changeview_icon;
    @BindView(id = R.id.edit_lowprice)
    private EditText edit_lowprice;
    @BindView(id = R.id.edit_hightprice)
    private EditText edit_hightprice;
    @BindView(id = R.id.changeview, click = true)
    private RelativeLayout changeview;
    @BindView(id = R.id.ll_sort, click = true)
    private LinearLayout ll_sort;
    @BindView(id = R.id.progressbar2)
    private ProgressBar progressbar2;
    @BindView(id = R.id.tv_sel_gride)
    private TextView tv_sel_gride;
    @BindView(id = R.id.drop_down_view)
    private DropDownView mDropDownView;
    @BindView(id = R.id.tv_brand)
    private TextView tv_brand;

    /**
     * Right-hand filter drawer. It is locked closed in initData, so it opens only through the
     * changeview click. Closing it may submit the filter, as handled in initDrawerListener.
     */
    @BindView(id = R.id.dl_root)
    private CustomDrawerLayout dl_root;


    @BindView(id = R.id.tv_prompt)
    private TextView tv_prompt;//加载失败提示文字
    @BindView(id = R.id.iv_prompt1)
    private ImageView iv_prompt1;
    @BindView(id = R.id.ll_nogood)
    private LinearLayout ll_nogood;
    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty; //加载失败、网络层布局

    /*排序栏*/
    @BindView(id = R.id.tv_0)
    private TextView tv_0;
    @BindView(id = R.id.tv_1)
    private TextView tv_1;
    @BindView(id = R.id.tv_2)
    private TextView tv_2;
    @BindView(id = R.id.rl_sort_0, click = true)
    private RelativeLayout rl_sort_0;
    @BindView(id = R.id.rl_sort_1, click = true)
    private RelativeLayout rl_sort_1;
    @BindView(id = R.id.rl_sort_2, click = true)
    private RelativeLayout rl_sort_2;
    @BindView(id = R.id.iv_arrow_2)
    private ImageView iv_arrow_2;//价格排序图标
    private GridLayoutManager mGridLayoutManager;
    private String sortPosition = "";//保存上个页面跳转position
    private String mainPosition = "";//保存上个页面跳转主分类Id
    private String mainTitle = "";
    /**
     * Initial category id from the intent. The filter reset button restores it, together with
     * firstBId and firstCName.
     */
    private String firstCId = "0";//保存一级分类id
    private String firstBId = "";//保存一级品牌id
    private String firstCName = "";
    /**
     * Replaced by the parent category id from the first category response.
     * ChooseSearchSortPopupWindow receives it as its root.
     */
    private String rootCId = "0";//保存一级分类id
    /**
     * 2 means one column, with items given toggle 2. 1 means two columns, with items given toggle
     * 1. It is kept in step with loadType.
     */
    private int togle = 2;//全局，保存修改列表的状态.只作用于商品列表
    private TextView message;//加载文字提示
    @BindView(id = R.id.tv_refresh, click = true)
    private TextView tv_refresh;//重新加载
    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;//空示图
    @BindView(id = R.id.empty_title)
    private TitleBar empty_title;//加载失败界面title
    /**
     * Index into mCategoryShow of the highlighted category cell.
     */
    private int selPosition = 0;//全局，默认条目
    /**
     * Stored as the grid index in string form, so the brand adapter compares it with position +
     * "". "0" is the leading 全部 entry.
     */
    private String selBrandPosition = "0";//全局，默认品牌条目
    /**
     * Copy of selBrandPosition taken at the last successful search or category load.
     * doConfirmClick compares the two to detect a changed brand choice.
     */
    private String selBrandnet = "";
    private KJAdapter<ItemCategoryListInfo> mSelectGrideAdapter;//分类适配器
    private KJAdapter<BrandListInfo> mSelectBrandGrideAdapter;//品牌适配器
    /**
     * True while the brand grid shows the short list (mBrand9). False while it shows every brand
     * (mBrand).
     */
    private boolean toggle2 = true;//控制品牌展开收起
    /**
     * Price bounds actually sent with requests; only comPare assigns them. Empty strings are sent
     * when no price range has been set.
     */
    private String mLowPrice = "";//筛选价格,默认，
    private String mHightPrice = "";
    private SearchResultAdapter productSortGridAdapter;
    /**
     * Page last requested, starting at 1. It is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int pageNumber = 1;
    /**
     * fetchSearchResultForCategory sends this field as the category id of every search. It is
     * changed by the intent extras, the category popup callback, the first category response and
     * reset.
     */
    private String itemPosition = "0";//保存分类请求所需参数
    /**
     * Sort key that onLoadMore repeats for the next page. It is one of "default", "soldNum",
     * "price" or "fresh".
     */
    private String sort = "default";//保存当前，所选排序类型
    /**
     * Direction sent with every request. Only the price branch of changeSort changes it, so the
     * other sorts reuse whatever the last price choice left, starting from "desc".
     */
    private String sortType = "desc";
    //底部加载视图
    private View footerView;
    private ProgressBar progressBar;
    private ChooseSearchSortPopupWindow chooseSortPopupWindow;//分类选择弹出框
    /**
     * The confirm button and the back key clear this flag before the drawer finishes closing, so
     * that close does not submit again. onDrawerClosed sets it back to true afterwards.
     */
    private boolean isOutSideClick = true;//侧边栏关闭时是否需要提交筛选
    /**
     * Total page count from the last response that carried an item page. It stays 0 until then.
     */
    private int urlCategroyPage = 0;
    private int loadType = 0;//列表样式，0单列 1双列
    private BrandSortPopupWindow brandSortPopupWindow;//品牌弹出框
    /**
     * While false, each successful search clears the filter lists and requests categories and
     * brands again. loadCategoryData sets it true on success, and tv_refresh sets it back to
     * false.
     */
    private boolean isCategoryDone = false;//判断分类请求是否已经回调
    /**
     * True while a load-more page is in flight. fetchSearchResult then shows no dialog and appends
     * to mData instead of clearing it. The sort actions and tv_refresh set it false before a
     * page-1 request.
     */
    private boolean isloading = false;//是否加载中，
    /**
     * Brand id sent with searches. It starts from the brandId extra, is set by tapping a brand
     * cell and is restored to firstBId on reset. The 全部 cell sets it to an empty string.
     */
    private String selBranditem = "";
    //筛选分类和品牌
    private ArrayList<ItemCategoryListInfo> itemCategoryListInfos = new ArrayList<>();
    private ArrayList<BrandListInfo> brandListInfos = new ArrayList<>();
    /**
     * Only the first category response that carries a parent category may overwrite itemPosition,
     * rootCId and firstCName.
     */
    private boolean isFirstGet = true;
    /**
     * Category id used by the last successful search, compared in doConfirmClick.
     */
    private String CIdBefore = "";
    /**
     * The first response that has a search result decides whether the partial-keyword banner is
     * shown or hidden. Later responses leave the banner alone.
     */
    private boolean isFirstIn = true;
    private ArrayList<SearchResultInfo.ItemList> mData = new ArrayList<>();
    /**
     * mCategory and mBrand hold a 全部 entry followed by every item from the last category response.
     * When there are more than eight items, mCategory9 and mBrand9 hold 全部 plus the first eight.
     * mCategoryShow and mBrandShow are reassigned to reference one list of each pair, so grid
     * clicks index into whichever list is current.
     */
    private ArrayList<ItemCategoryListInfo> mCategoryShow = new ArrayList<>();
    private ArrayList<ItemCategoryListInfo> mCategory = new ArrayList<>();
    private ArrayList<ItemCategoryListInfo> mCategory9 = new ArrayList<>();
    private ArrayList<BrandListInfo> mBrandShow = new ArrayList<>();
    private ArrayList<BrandListInfo> mBrand = new ArrayList<>();
    private ArrayList<BrandListInfo> mBrand9 = new ArrayList<>();

    /**
     * 转换排序按钮状态
     *
     * @param position 0综合 1销量 2价格
     */
    private void changeSort(int position) {
        // Highlights the chosen sort label and resets the other two through revertSort. Only the
        // price branch sends a request itself. For composite and sales, the caller clears the list
        // and fetches before calling here.
        switch (position) {
            case 0://转成综合
                tv_0.setTextColor(getResources().getColor(R.color.sortColor));   //改变内容字体颜色
                // Tag 2 becomes 1, and 0 or 1 becomes 2. No arrow image is set for composite here.
                int index0Tag = (int) iv_arrow_0.getTag();
                switch (index0Tag) {
                    case 0:
                        iv_arrow_0.setTag(2);
                        break;
                    case 1:
                        iv_arrow_0.setTag(2);
                        break;
                    case 2:
                        iv_arrow_0.setTag(1);
                        break;
                }
                revertSort(1);//复原销量
                revertSort(2);//复原价格
                break;
            case 1:
                //转成销量
                tv_1.setTextColor(getResources().getColor(R.color.sortColor));   //改变内容字体颜色
                // Tags 0 and 1 show the down icon and become 2, and tag 2 shows the up icon and
                // becomes 1, so repeated presses alternate the icon. The request is made by the
                // caller with "soldNum" and the current sortType.
                int index1Tag = (int) iv_arrow_1.getTag();
                switch (index1Tag) {
                    case 0:
                        iv_arrow_1.setImageResource(R.mipmap.icon_brand_down);   //改变图标
                        iv_arrow_1.setTag(2);   //改变标签为2
                        break;
                    case 1:
                        iv_arrow_1.setImageResource(R.mipmap.icon_brand_down);   //改变图标
                        iv_arrow_1.setTag(2);   //改变标签为2
                        break;
                    case 2:
                        iv_arrow_1.setImageResource(R.mipmap.icon_brand_up);   //改变图标
                        iv_arrow_1.setTag(1);   //改变标签为1
                        break;
                }
                revertSort(0);//复原综合
                revertSort(2);//复原价格
                break;
            case 2://转成价格
                tv_2.setTextColor(getResources().getColor(R.color.sortColor));   //改变内容字体颜色
                // The tag picks the direction. Tag 0 (first press) or 1 sends ascending and sets
                // tag 2, and tag 2 sends descending and sets tag 1. Pressing price three times
                // from the start gives asc, desc, asc. The other sort actions reset this tag to 0,
                // so returning to price starts ascending again.
                int index2Tag = (int) iv_arrow_2.getTag();
                switch (index2Tag) {
                    case 0:
                        iv_arrow_2.setImageResource(R.mipmap.icon_brand_shengxu);   //改变图标
                        iv_arrow_2.setTag(2);   //改变标签为2
                        //修改列表
                        isloading = false;
                        footerView.setVisibility(View.GONE);
                        mData.clear();
                        pageNumber = 1;
                        recyclerViewl.getRecycledViewPool().clear();
                        productSortGridAdapter.notifyDataSetChanged();
                        // sortType must be assigned before the request, because the call passes it
                        // as the direction.
                        sortType = "asc";//增序
                        fetchSearchResultForCategory(itemPosition, "price", sortType, mLowPrice, mHightPrice, "1");
                        // Recorded so onLoadMore asks for later pages in the same price order.
                        sort = "price";
                        break;
                    case 1:
                        iv_arrow_2.setImageResource(R.mipmap.icon_brand_shengxu);   //改变图标
                        iv_arrow_2.setTag(2);   //改变标签为2
                        //修改列表
                        isloading = false;
                        footerView.setVisibility(View.GONE);
                        mData.clear();
                        pageNumber = 1;
                        recyclerViewl.getRecycledViewPool().clear();
                        productSortGridAdapter.notifyDataSetChanged();
                        sortType = "asc";//增序
                        fetchSearchResultForCategory(itemPosition, "price", sortType, mLowPrice, mHightPrice, "1");
                        sort = "price";
                        break;
                    case 2:
                        iv_arrow_2.setImageResource(R.mipmap.icon_brand_daoxu);   //改变图标
                        iv_arrow_2.setTag(1);   //改变标签为1
                        //修改列表
                        isloading = false;
                        footerView.setVisibility(View.GONE);
                        mData.clear();
                        pageNumber = 1;
                        recyclerViewl.getRecycledViewPool().clear();
                        productSortGridAdapter.notifyDataSetChanged();
                        sortType = "desc";//减序
                        fetchSearchResultForCategory(itemPosition, "price", sortType, mLowPrice, mHightPrice, "1");
                        sort = "price";
                        break;
                }
                revertSort(0);//复原综合
                revertSort(1);
                break;
        }
    }

    /**
     * 复原排序
     */
    private void revertSort(int position) {
        // Restores a label's unselected colour and default arrow image. Tags are left as they are,
        // so the next press on that label continues from its previous state.
        switch (position) {
            case 0://综合复原
                tv_0.setTextColor(getResources().getColor(R.color.text_75));   //改变内容字体颜色
                iv_arrow_0.setImageResource(R.mipmap.action_down_icon);   //改变图标
                break;
            case 1://销量复原
                tv_1.setTextColor(getResources().getColor(R.color.text_75));   //改变内容字体颜色
                iv_arrow_1.setImageResource(R.mipmap.icon_brand_org);   //改变图标
                break;
            case 2://价格复原
                tv_2.setTextColor(getResources().getColor(R.color.text_75));   //改变内容字体颜色
                iv_arrow_2.setImageResource(R.mipmap.icon_brand_default);   //改变图标
                break;
        }
    }


    /**
     * 请求筛选用的分类和品牌
     */
    protected void loadCategoryData(final String lastCategoryId, String CId) {
        //首页时隐藏底部加载视图
        if (pageNumber == 1) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
        // Without a network, no request is sent and the failure layer is shown instead.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            this.showCustomDialog(getResources().getString(R.string.loading));
            // The first argument is sent as given. fetchSearchResult and the reset button both
            // pass the current keyword here.
            ShopManager.getInstance().getSearchCategory(lastCategoryId,
                    new HttpPostListener<ItemCategoryInfo>() {

                        @Override
                        public void onResult(int resultCode, HttpResult<ItemCategoryInfo> result) {
                            // The dialog is dismissed for every result code, success or not.
                            dismissCustomDialog();
                            if (resultCode == 200) {
                                // All derived lists are emptied before rebuilding, so repeated
                                // responses do not pile up entries.
                                mBrandShow.clear();
                                mBrand.clear();
                                mBrand9.clear();
                                mCategory.clear();
                                mCategory9.clear();
                                // Only the first response with a parent category sets the category
                                // used by searches and its display name. isFirstGet then blocks
                                // later overwrites.
                                if (result.getData().itemCategoryListInfo != null && isFirstGet) {
                                    Log.e("aaab", "++++++++");
                                    ItemCategoryListInfo itemCategoryListInfo = result.getData().itemCategoryListInfo;//获取itemCategoryListInfo
                                    itemPosition = itemCategoryListInfo.id;//设置接口参数
                                    rootCId = itemCategoryListInfo.id;
                                    firstCName = itemCategoryListInfo.name;
                                    isFirstGet = false;
                                    tv_sel_gride.setText(itemCategoryListInfo.name);//筛选处显示类名
                                }
                                // Snapshot taken before selBrandPosition is reset to "0" below.
                                selBrandnet = "" + selBrandPosition;
                                //添加“全部”选项
                                ItemCategoryListInfo itemCategory = new ItemCategoryListInfo();
                                itemCategory.name = "全部";
                                itemCategory.id = itemPosition;
                                mCategory9.add(itemCategory);
                                mCategory.add(itemCategory);
                                BrandListInfo brandListInfo = new BrandListInfo();
                                brandListInfo.cName = "全部";
                                brandListInfo.id = "";
                                mBrand9.add(brandListInfo);
                                mBrand.add(brandListInfo);

                                //获取二级分类表
                                ArrayList<ItemCategoryListInfo> itemCategoryListInfos = result.getData().itemCategoryListInfos;
                                SearchResultActivity.this.itemCategoryListInfos = itemCategoryListInfos;
                                for (int i = 0; i < itemCategoryListInfos.size(); i++) {
                                    mCategory.add(itemCategoryListInfos.get(i));
                                }

                                //获取品牌表
                                ArrayList<BrandListInfo> brandListInfos = result.getData().brandListInfos;
                                SearchResultActivity.this.brandListInfos = brandListInfos;
                                for (int i = 0; i < brandListInfos.size(); i++) {
                                    mBrand.add(brandListInfos.get(i));
                                }

                                // With more than eight subcategories, the short list gets 全部 plus
                                // entries 0 to 7, nine cells in all, and is shown. With eight or
                                // fewer, the full list is shown.
                                if (itemCategoryListInfos.size() > 8) {
                                    for (int i = 0; i <= 7; i++) {
                                        mCategory9.add(itemCategoryListInfos.get(i));
                                    }
                                    mCategoryShow = mCategory9;
                                } else {
                                    //二级分类不超过8
                                    mCategoryShow = mCategory;
                                }
                                // Example: 12 brands give mBrand 13 entries and mBrand9 nine, and
                                // the expand arrow and its label appear. With eight or fewer
                                // brands both are hidden, since the full list is already shown.
                                if (brandListInfos.size() > 8) {
                                    for (int i = 0; i <= 7; i++) {
                                        mBrand9.add(brandListInfos.get(i));
                                    }
                                    mBrandShow = mBrand9;
                                    sort_category_arrow2.setVisibility(View.VISIBLE);
                                    findViewById(R.id.tv_sort_category_arrow2_word).setVisibility(View.VISIBLE);
                                } else {
                                    sort_category_arrow2.setVisibility(View.INVISIBLE);//品牌收起按钮不可见
                                    findViewById(R.id.tv_sort_category_arrow2_word).setVisibility(View.INVISIBLE);
                                    mBrandShow = mBrand;
                                }
                                //品牌、分类表刷新，默认选项，默认全部
                                selBrandPosition = "0";
                                tv_brand.setText("全部");
                                mSelectBrandGrideAdapter.refresh(mBrandShow);
                                mSelectGrideAdapter.refresh(mCategoryShow);
                                isReget = false;
                                // From here on, fetchSearchResult no longer requests the filter
                                // lists.
                                isCategoryDone = true;//分类已更新
                            }
                            // These calls run for every result code, and the last one leaves the
                            // category grid showing mCategoryShow.
                            mSelectGrideAdapter.refresh(mCategory);
                            mSelectGrideAdapter.refresh(mCategory9);
                            mSelectGrideAdapter.refresh(mCategoryShow);
                        }

                    });
        } else {
            layout_empty.setVisibility(View.VISIBLE);
            ToastUtils.showMessage(null, "网络好像有点问题\n    请检查后重试");
        }
    }

    private boolean isReget = false;
    /**
     * Category id of the last submitted filter. doConfirmClick compares it with itemPosition and
     * then updates it, and tv_refresh retries with it.
     */
    String lastCategoryId = "";
    private String firstMainTitle = "";//保存第一次的标题
    /**
     * Keyword sent with each search. It is replaced by the keyword the server returns whenever the
     * response reports a partial-match term.
     */
    private String mKeyword = "";

    /**
     * 搜索结果
     */
    protected void fetchSearchResult(final String categoryId,
                                     String sort,
                                     String sortType,
                                     String lowPrice,//筛选匹配商品最低价格
                                     String highPrice,//筛选匹配商品最高价格
                                     String pageNumber) {
        // When offline, the failure layer is shown and mData is left untouched.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // Load-more requests show progress in the footer instead of the blocking dialog, and
            // the callback skips the dismiss to match.
            if (!isloading) {
                this.showCustomDialog(getResources().getString(R.string.loading));
            }
            ShopManager.getInstance().getSearchResult(mKeyword,//keyword搜索关键字
                    selBranditem,
                    categoryId, //categoryId商品分类id
                    sort,//sort排序
                    sortType,
                    lowPrice,//筛选匹配商品最低价格
                    highPrice,//筛选匹配商品最高价格
                    pageNumber,//分页页码
                    new HttpPostListener<SearchResultInfo>() {

                        @Override
                        public void onResult(int resultCode, HttpResult<SearchResultInfo> result) {
                            if (!isloading) {
                                dismissCustomDialog();
                            }
                            if (resultCode == 200) {
                                // CIdBefore and selBrandnet record what this successful request
                                // used, for the change check in doConfirmClick.
                                CIdBefore = categoryId;
                                selBrandnet = "" + selBrandPosition;
                                // A first-page request replaces the rows, and a load-more appends
                                // to them.
                                if (!isloading) {
                                    mData.clear();
                                }
                                SearchResultInfo searchResultInfo = result.getData();
                                if (searchResultInfo.getItemSearchResult() != null) {
                                    // A non-null term means the server matched only part of the
                                    // keyword. The banner shows that term in red, and the returned
                                    // keyword becomes mKeyword for later requests.
                                    if (searchResultInfo.getItemSearchResult().getTerm() != null) {
                                        mKeyword = searchResultInfo.getKeyword();//keyword搜索关键字
                                        if (isFirstIn) {
                                            String msg = searchResultInfo.getItemSearchResult().getTerm();
                                            ll_term.setVisibility(View.VISIBLE);
                                            String str = "没找到相关商品,已按照部分关键词 <font color='#FF0000'>" + msg + "</font> 为您搜索";
                                            tv_term.setText(Html.fromHtml(str));
                                            isFirstIn = false;
                                        }
                                    } else {
                                        if (isFirstIn) {
                                            ll_term.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                // Until categories are loaded, each success clears the filter
                                // lists and asks for them again with the current keyword.
                                // mBrandShow and mCategoryShow reference one of the derived lists,
                                // so clearing them empties that list too.
                                if (!isCategoryDone) {
                                    if (itemCategoryListInfos != null) {
                                        itemCategoryListInfos.clear();
                                    }
                                    if (brandListInfos != null) {
                                        brandListInfos.clear();
                                    }
                                    mBrandShow.clear();
                                    mCategoryShow.clear();
                                    loadCategoryData(mKeyword, categoryId);//重新请求分类和品牌
                                }

                                if (searchResultInfo.getItemSearchResult() != null) {
                                    if (searchResultInfo.getItemSearchResult().getItemPage() != null) {
                                        // The total page count comes from the item page. When the
                                        // item page is absent, the previous count is kept.
                                        urlCategroyPage = searchResultInfo.getItemSearchResult().getItemPage().getPages();
                                    }
                                }
                                // Rows are added only while the requested page is within the
                                // total. Example: with 3 pages, requests for pages 1 to 3 add
                                // rows, and a request for page 4 adds none.
                                if (urlCategroyPage >= SearchResultActivity.this.pageNumber) {
                                    if (searchResultInfo.getItemSearchResult() != null) {
                                        if (searchResultInfo.getItemSearchResult().getItemPage() != null) {
                                            if (searchResultInfo.getItemSearchResult().getItemPage().getList() != null) {
                                                mData.addAll(result.getData().getItemSearchResult().getItemPage().getList());
                                            }
                                        }
                                    }
                                    // Every row, old and new, gets the toggle for the current
                                    // layout: loadType 0 gives 2 for one column, and loadType 1
                                    // gives 1 for two columns.
                                    if (loadType == 0) {
                                        for (int i = 0; i < mData.size(); i++) {
                                            SearchResultInfo.ItemList itemList = mData.get(i);
                                            itemList.setToggle(2);
                                        }
                                    } else {
                                        for (int i = 0; i < mData.size(); i++) {
                                            SearchResultInfo.ItemList itemList = mData.get(i);
                                            itemList.setToggle(1);
                                        }
                                    }
                                    // Clearing the recycled pool means no pooled row views are
                                    // reused when the list rebinds after the change.
                                    recyclerViewl.getRecycledViewPool().clear();//刷新cleardata清空
                                    productSortGridAdapter.notifyDataSetChanged();
                                    recyclerViewl.loadMoreComplete();
                                }
                                // A successful but empty result shows the no-goods layer and
                                // returns the footer to its loading state.
                                if (SearchResultActivity.this.mData.size() == 0) {
                                    reSetfootview();
                                    iv_prompt1.setImageResource(R.mipmap.newpdnone);
                                    ll_nogood.setVisibility(View.VISIBLE);
                                } else {
                                    ll_nogood.setVisibility(View.GONE);
                                }
                            } else if (isloading) {
                                if (SearchResultActivity.this.pageNumber > 1) {
                                    SearchResultActivity.this.pageNumber--;
                                }
                                recyclerViewl.loadMoreComplete();
                            }
                            // The failure layer is hidden after any response, whatever its code.
                            layout_empty.setVisibility(View.GONE);
                        }

                    });
        } else {
            layout_empty.setVisibility(View.VISIBLE);
            ToastUtils.showMessage(null, "网络好像有点问题\n    请检查后重试");
        }
    }

    /**
     * toggle 1 sets two columns and shows the sort_hz icon, and any other value sets one column
     * with the sort_vt icon. The same GridLayoutManager is kept, and only its span count changes.
     */
    protected void switchLayoutMode(int toggle) {
        if (toggle == 1) {
            recyclerViewl.getRecycledViewPool().clear();//刷新cleardata清空
            productSortGridAdapter.notifyDataSetChanged();
            mGridLayoutManager.setSpanCount(2);

            brand_title.setBarRightImage(R.mipmap.sort_hz, "切换");
        } else {
            recyclerViewl.getRecycledViewPool().clear();//刷新cleardata清空
            productSortGridAdapter.notifyDataSetChanged();
            mGridLayoutManager.setSpanCount(1);
            //修改标题栏图标
            brand_title.setBarRightImage(R.mipmap.sort_vt, "切换");
        }
    }

    //侧滑监听事件,不区分哪里点出来的都走这里
    protected void initDrawerListener() {
        // setDrawerListener replaces any listener set earlier, so this is the one that handles
        // every drawer close.
        dl_root.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // 界面滑动
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // 抽屉被打开
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // 抽屉被关闭
                if (isOutSideClick) {
                    if (NetWorkUtils.isNetworkAvailable(SearchResultActivity.this)) {
                        doConfirmClick();
                    } else {
                        layout_empty.setVisibility(View.VISIBLE);
                        ToastUtils.showMessage(null, "网络好像有点问题\n     请检查后重试");
                    }
                }
                isOutSideClick = true;
                // Cursors are hidden again, and the touch listeners in initWidget show them on the
                // next press.
                edit_lowprice.setCursorVisible(false);
                edit_hightprice.setCursorVisible(false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // 抽屉状态被改变
            }

        });
    }


    protected void fetchSearchResultForCategory(String categoryId, String sort, String sortType, String lowPrice, String highPrice, String pageNumber) {
        // Forwards the remaining arguments to fetchSearchResult, with the current itemPosition as
        // the category id.
        fetchSearchResult(this.itemPosition,
                sort,
                sortType,
                lowPrice,
                highPrice, pageNumber);

    }


    protected void setTitleForCategory(String categoryId) {
        // Maps the ids "1" to "7" to fixed title texts, and any other id leaves the title as it
        // was. It is only called from initData, when the intent has no MainTitle.
        switch (categoryId) {
            case "1":
                brand_title.setBarTitleText("潮流女装");
                break;
            case "2":
                brand_title.setBarTitleText("品质男装");
                break;
            case "3":
                brand_title.setBarTitleText("流行女鞋");
                break;
            case "4":
                brand_title.setBarTitleText("时尚男鞋");
                break;
            case "5":
                brand_title.setBarTitleText("潮童服饰");
                break;
            case "6":
                brand_title.setBarTitleText("内衣诱惑");
                break;
            case "7":
                brand_title.setBarTitleText("户外运动");
                break;
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name. If it is not found, the identifier is 0 and the
        // method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void initData() {
        super.initData();
        //接收下传来的表示，跳转不同列表
        dl_root.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // A position extra takes precedence over categoryId. When neither is present, itemPosition
        // and firstCId stay "0" and lastCategoryId stays empty.
        sortPosition = getIntent().getStringExtra("position");//保存分类跳转，子分类
        mainPosition = getIntent().getStringExtra("categoryId");//保存分类主分类
        String actSearchBrandId = getIntent().getStringExtra("brandId");//保存品牌id
        // A brand extra preselects the brand filter and becomes the brand that the reset button
        // restores.
        if (actSearchBrandId != null) {
            selBranditem = actSearchBrandId;
            firstBId = actSearchBrandId;
        }

        if (sortPosition != null) {
            itemPosition = sortPosition;//跳转的position赋给itemPosition，更新分类id
            firstCId = sortPosition;//保存一级分类id
            lastCategoryId = sortPosition;//默认选中position
        } else if (mainPosition != null) {
            itemPosition = mainPosition;//主跳转的position赋给itemPosition，更新分类id
            firstCId = mainPosition;//保存一级分类id
            lastCategoryId = mainPosition;//默认选中position
        }
        // When MainTitle is present, it labels the category row in the drawer and is kept for
        // reset. Otherwise the bar title comes from setTitleForCategory.
        mainTitle = getIntent().getStringExtra("MainTitle");
        if (mainTitle != null) {
            firstCName = mainTitle;
            tv_sel_gride.setText(mainTitle);
            firstMainTitle = mainTitle;
        } else {
            setTitleForCategory(itemPosition);
        }
        //打点
        if (actSearchBrandId != null && itemPosition.equals("0")) {
            DataCollectUtils.dataCollect("brand_item");//品牌打点
            ll_sort_brand.setVisibility(View.GONE);
        } else {
            DataCollectUtils.dataCollect("item_list");//商品列表打点
            ll_sort_brand.setVisibility(View.VISIBLE);
        }

        // A null or empty keyword shows 全部 as the search hint, and mKeyword is still sent as it
        // is.
        mKeyword = getIntent().getStringExtra("keyword");
        if (mKeyword != null && mKeyword.length() > 0) {
            brand_title.setBarSearchHint(mKeyword);
        } else {
            brand_title.setBarSearchHint("全部");
        }

        brand_title.setBarTitleColor(getResources().getColor(R.color.text_333));//搜索框颜色
        brand_title.setBarClickListener(new TitleBar.TitleBarClickListener() {//标题栏点击事件
            @Override
            public void onSearchClick() {
                // Closes any SearchActivity on the stack first, then opens a new one with the
                // current keyword in its bundle.
                KJActivityStack.create().closeActivity(SearchActivity.class);
                Bundle data = new Bundle();
                data.putString("keyword", mKeyword);
                showActivity(aty, SearchActivity.class, data);
            }

            @Override
            public void onLeftImageClick(ImageView imageView) {
                finish();
            }

            @Override
            public void onRightImageClick(ImageView imageView) {
                //判断修改列表状态，每次点击执行相反动作
                if (togle == 2) {//默认竖排
                    recyclerViewl.getRecycledViewPool().clear();//刷新cleardata清空
                    productSortGridAdapter.notifyDataSetChanged();
                    for (int i = 0; i < mData.size(); i++) {
                        SearchResultInfo.ItemList itemList = mData.get(i);
                        itemList.setToggle(1);
                    }
                    loadType = 1;
                    togle = 1;
                } else {
                    recyclerViewl.getRecycledViewPool().clear();//刷新cleardata清空
                    productSortGridAdapter.notifyDataSetChanged();
                    for (int i = 0; i < mData.size(); i++) {
                        SearchResultInfo.ItemList itemList = mData.get(i);
                        itemList.setToggle(2);
                    }
                    loadType = 0;
                    togle = 2;
                }
                switchLayoutMode(togle);//切换列表布局
            }
        });
        brand_title.setBarRightImage(R.mipmap.sort_vt, "切换");
        sort_title.setBarTitleText("筛选");
        sort_title.setBarLeftVisibility(View.INVISIBLE);//隐藏左键返回
        sort_title.setBarTitleColor(getResources().getColor(R.color.text_333));
        sort_title.setBackgroundColor(getResources().getColor(R.color.white));
    }

    //弹出窗口，点击事件
    private View.OnClickListener popupwindowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons only dismiss brandSortPopupWindow, and no filter state changes here.
            switch (v.getId()) {
                case R.id.btn_cancel:
                    brandSortPopupWindow.dismiss();
                    break;
                case R.id.btn_ok:
                    brandSortPopupWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // 关闭键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With nothing focused there is no window token to pass, so nothing is hidden.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void initWidget() {
        LayoutInflater inflaters = LayoutInflater.from(this);
        inflaters.inflate(R.layout.fragment_sort_product, null);
        // The footer, its progress bar and its message must exist before any request, because
        // loadCategoryData, the sort actions and load-more all use them.
        footerView = LayoutInflater.from(this).inflate(R.layout.loading_page_layout, null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.progressbar);
        message = (TextView) footerView.findViewById(R.id.message);
        footerView.setVisibility(View.GONE);

        sort_root = (RelativeLayout) findViewById(R.id.sort_root);
        // A tap on the drawer's root only hides the keyboard; see the sort_root case in
        // widgetClick.
        sort_root.setOnClickListener(this);
        sort_category_arrow1.setOnClickListener(this);
        //加载失败界面
        if (NetWorkUtils.isNetworkAvailable(SearchResultActivity.this)) {
            layout_empty.setVisibility(View.GONE);
        }
        tv_prompt.setText("加载失败, 请点击重新加载");
        iv_prompt.setImageResource(R.mipmap.empty_loading_fail);
        empty_title.setVisibility(View.VISIBLE);
        empty_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView imageView) {
                mData.clear();
                finish();
            }
        });
        tv_refresh.setVisibility(View.VISIBLE);
        tv_refresh.setOnClickListener(this);

        //弹出窗口
        brandSortPopupWindow = new BrandSortPopupWindow(this, popupwindowListener);
        //重置确定按钮
        btn_check.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        edit_lowprice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    edit_lowprice.setCursorVisible(true);
                }
                return false;
            }
        });

        edit_hightprice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    edit_hightprice.setCursorVisible(true);
                }
                return false;
            }
        });

        // Starting tags: composite counts as chosen (2), and sales and price as unchosen (0).
        // changeSort casts these to int, so they must be set before any sort click.
        iv_arrow_0.setTag(2);   //改变标签为2.已排序
        iv_arrow_1.setTag(0);   //改变标签为0.
        iv_arrow_2.setTag(0);   //改变标签为0.


        //分类适配器
        mSelectGrideAdapter = new KJAdapter<ItemCategoryListInfo>(gridView_select, mCategoryShow, R.layout.item_sort_select_grideview) {
            @Override
            public void refresh(Collection<ItemCategoryListInfo> newDatas) {
                super.refresh(newDatas);
            }

            @Override
            public void convert(AdapterHolder holder, ItemCategoryListInfo entity, boolean isScrolling, int position) {
                TextView item_name = holder.getView(R.id.tv_item);
                item_name.setText(entity.name);
                LinearLayout select_root = holder.getView(R.id.select_root);
                if (position == 0) {
                    item_name.setTextColor(getResources().getColor(R.color.white));
                    select_root.setBackground(getResources().getDrawable(R.drawable.shap_corners_red));
                }
                // The highlight comes from comparing the row index with selPosition, so the cell
                // at that index is drawn red and every other cell grey.
                if (selPosition == position) {
                    item_name.setTextColor(getResources().getColor(R.color.white));
                    select_root.setBackground(getResources().getDrawable(R.drawable.shap_corners_red));
                } else {
                    item_name.setTextColor(getResources().getColor(R.color.text_999));
                    select_root.setBackground(getResources().getDrawable(R.drawable.shap_corners));
                }
            }
        };
        //品牌适配器
        mSelectBrandGrideAdapter = new KJAdapter<BrandListInfo>(gridView_select_brand, mBrandShow, R.layout.item_sort_select_grideview) {
            @Override
            public void refresh(Collection<BrandListInfo> newDatas) {
                super.refresh(newDatas);
            }

            @Override
            public void convert(AdapterHolder holder, BrandListInfo entity, boolean isScrolling, int position) {
                //条目
                TextView item_name = holder.getView(R.id.tv_item);
                item_name.setText(entity.cName);
                //类型根容器
                LinearLayout select_root = holder.getView(R.id.select_root);
                if (position == 0) {
                    item_name.setTextColor(getResources().getColor(R.color.white));
                    select_root.setBackground(getResources().getDrawable(R.drawable.shap_corners_red));
                }
                // selBrandPosition is a string, so the index is converted before comparing.
                // Example: position 2 matches "2".
                if (selBrandPosition.equals(position + "")) {
                    item_name.setTextColor(getResources().getColor(R.color.white));
                    select_root.setBackground(getResources().getDrawable(R.drawable.shap_corners_red));
                } else {
                    item_name.setTextColor(getResources().getColor(R.color.text_999));
                    select_root.setBackground(getResources().getDrawable(R.drawable.shap_corners));
                }
            }
        };

        //品牌条目的监听器
        gridView_select_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a brand stores its id for the next request and its index for the
                // highlight. Nothing is sent until the filter is confirmed or the drawer closes.
                selBranditem = mBrandShow.get(position).id;
                selBrandPosition = position + "";
                mSelectBrandGrideAdapter.notifyDataSetChanged();
                tv_brand.setVisibility(View.VISIBLE);
                tv_brand.setText(mBrandShow.get(position).cName);
            }
        });

        //分类条目的监听器
        gridView_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A category tap updates the highlight and the shown name.
                selPosition = position;
                mSelectGrideAdapter.notifyDataSetChanged();
                tv_sel_gride.setVisibility(View.VISIBLE);
                tv_sel_gride.setText(mCategoryShow.get(position).name);

            }
        });
        //首次请求搜索结果
        fetchSearchResultForCategory(itemPosition, "", sortType, "", "", "1");


        this.initDrawerListener();//侧边栏监听
        // Adapter and rows share mData. The layout starts with one column (span 1), matching togle
        // 2.
        productSortGridAdapter = new SearchResultAdapter(this, mData, togle);
        mGridLayoutManager = new GridLayoutManager(this, 2);
        mGridLayoutManager.setSpanCount(1);
        recyclerViewl.setLayoutManager(mGridLayoutManager);
        recyclerViewl.getRecycledViewPool().clear();//刷新cleardata清空
        productSortGridAdapter.notifyDataSetChanged();
        recyclerViewl.setAdapter(productSortGridAdapter);
        recyclerViewl.removeAllViews();
        // Pull-to-refresh is off, so only load-more paging is used, with footerView as the footer.
        recyclerViewl.setPullRefreshEnabled(false);//关闭下拉刷新
        recyclerViewl.addFootView(footerView);
        recyclerViewl.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(SearchResultActivity.this)) {
                    isloading = true;
                    // When the last page is already loaded, the footer shows its end text and no
                    // request is sent. Example: with 3 pages and pageNumber 3, scrolling again
                    // only shows the end text.
                    if (urlCategroyPage == pageNumber) {
                        progressBar.setVisibility(View.GONE);
                        message.setText("没有更多了");
                    } else {
                        // Otherwise the page number is advanced first and the current sort key is
                        // requested again. The default ordering is sent as an empty sort key, as
                        // in the first request.
                        SearchResultActivity.this.reSetfootview();
                        SearchResultActivity.this.pageNumber = SearchResultActivity.this.pageNumber + 1;
                        String num = "" + SearchResultActivity.this.pageNumber;
                        //首先判断传递列表那个参数，然后传递并调用接口
                        if (SearchResultActivity.this.sort.equals("default")) {
                            SearchResultActivity.this.fetchSearchResultForCategory(itemPosition, "", sortType, mLowPrice, mHightPrice, num);
                        } else if (SearchResultActivity.this.sort.equals("default")) {
                            SearchResultActivity.this.fetchSearchResultForCategory(itemPosition, "default", sortType, mLowPrice, mHightPrice, num);
                        } else if (SearchResultActivity.this.sort.equals("soldNum")) {
                            SearchResultActivity.this.fetchSearchResultForCategory(itemPosition, "soldNum", sortType, mLowPrice, mHightPrice, num);
                        } else if (SearchResultActivity.this.sort.equals("price") && SearchResultActivity.this.sortType.equals("asc")) {
                            SearchResultActivity.this.fetchSearchResultForCategory(itemPosition, "price", sortType, mLowPrice, mHightPrice, num);
                        } else if (SearchResultActivity.this.sort.equals("price") && SearchResultActivity.this.sortType.equals("desc")) {
                            SearchResultActivity.this.fetchSearchResultForCategory(itemPosition, "price", sortType, mLowPrice, mHightPrice, num);
                        } else if (SearchResultActivity.this.sort.equals("fresh")) {
                            SearchResultActivity.this.fetchSearchResultForCategory(itemPosition, "fresh", sortType, mLowPrice, mHightPrice, num);
                        }
                    }
                } else {
                    // pageNumber is not advanced here, and loadMoreComplete lets the list ask
                    // again on a later scroll.
                    layout_empty.setVisibility(View.VISIBLE);
                    iv_prompt.setImageResource(R.mipmap.empty_loading_fail);
                    ToastUtils.showMessage(null, "网络好像有点问题\n    请检查后重试");
                    recyclerViewl.loadMoreComplete();
                }
            }
        });
        productSortGridAdapter.setOnItemClickLitener(new SearchResultAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // FastClickUtils drops a second tap that comes too soon, so one product is not
                // opened twice.
                if (!FastClickUtils.isFastDoubleClick()) {
                    // Subtracting one maps the reported position to the mData index, so a reported
                    // position of 1 opens the first product.
                    String productId = mData.get(position - 1).getId() + "";
                    Bundle data = new Bundle();
                    data.putInt("type", 10);
                    data.putString("productId", productId);
                    showActivity(SearchResultActivity.this, SecondActivity.class, data);
                }
            }
        });
        gridView_select.setAdapter(mSelectGrideAdapter);
        gridView_select_brand.setAdapter(mSelectBrandGrideAdapter);
        mDropDownView.setRotateView(iv_arrow_0);
        mDropDownView.setOnDropItemSelectListener(new DropDownView.OnDropItemSelectListener() {
            @Override
            public void onItemSelect(String objText, int index) {
                tv_0.setText(objText);
                // Picking 综合 runs zongHeAction, and any other entry runs freshAction. The sort
                // label takes the picked text either way.
                if ("综合".equals(objText)) {
                    zongHeAction();
                } else {
                    freshAction();
                }
            }
        });
    }

    private void zongHeAction() {
        // Resets paging and the price tag and clears the list, then requests page 1 in "default"
        // order. changeSort(0) afterwards only updates the sort bar's look.
        isloading = false;
        footerView.setVisibility(View.GONE);
        iv_arrow_2.setTag(0);   //重置价格排序标签
        mData.clear();
        pageNumber = 1;
        recyclerViewl.getRecycledViewPool().clear();//刷新cleardata清空
        productSortGridAdapter.notifyDataSetChanged();

        fetchSearchResultForCategory(itemPosition, "default", sortType, mLowPrice, mHightPrice, "1");
        sort = "default";
        changeSort(0);
    }

    private void freshAction() {
        // Same reset as zongHeAction but with the "fresh" key, which onLoadMore then repeats for
        // later pages.
        isloading = false;
        footerView.setVisibility(View.GONE);
        iv_arrow_2.setTag(0);   //重置价格排序标签
        mData.clear();
        pageNumber = 1;
        recyclerViewl.getRecycledViewPool().clear();//刷新cleardata清空
        productSortGridAdapter.notifyDataSetChanged();

        fetchSearchResultForCategory(itemPosition, "fresh", sortType, mLowPrice, mHightPrice, "1");
        sort = "fresh";
        changeSort(0);
    }

    /**
     * 重置底部刷新状态
     */
    protected void reSetfootview() {
        // Returns the footer from its end text to the loading look. It is called before each new
        // page and when a search comes back empty.
        progressBar.setVisibility(View.VISIBLE);
        message.setText("加载中");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes, in order: the category popup, then the drawer (with isOutSideClick cleared
        // so the close does not submit), and only then the activity. Returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回按钮事件
            if (chooseSortPopupWindow != null && chooseSortPopupWindow.isShowing()) {//如果弹出窗口还显示的化，需要关闭popu
                chooseSortPopupWindow.dismiss();
            } else if (dl_root.isDrawerOpen(sort_root)) {//关闭抽屉
                isOutSideClick = false;
                dl_root.closeDrawer(Gravity.RIGHT);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void widgetClick(View v) {
        // Handles taps on the sort bar, the drawer's buttons and arrows, and the retry button.
        // Each case edits the shared filter or sort fields before any request.
        switch (v.getId()) {
            case R.id.rl_sort_0:
                mDropDownView.toggerMenu();
                break;
            // Sales sort: the list is cleared and page 1 requested with "soldNum", then
            // changeSort(1) flips the icon.
            case R.id.rl_sort_1:
                mDropDownView.closeMenu();
                //修改列表
                isloading = false;
                footerView.setVisibility(View.GONE);
                iv_arrow_2.setTag(0);   //重置价格排序标签
                mData.clear();
                pageNumber = 1;
                recyclerViewl.getRecycledViewPool().clear();//刷新cleardata清空
                productSortGridAdapter.notifyDataSetChanged();

                fetchSearchResultForCategory(itemPosition, "soldNum", sortType, mLowPrice, mHightPrice, "1");
                sort = "soldNum";
                changeSort(1);
                break;
            case R.id.rl_sort_2:
                mDropDownView.closeMenu();
                // changeSort handles the reset and the request for price itself.
                changeSort(2);
                break;
            case R.id.ll_sort:
                Log.e("ook", itemPosition + "=====" + rootCId + " ======" + selBranditem);
                // The popup is built once and reused. After the reset button sets isReSetSort, it
                // is rebuilt so it starts from the reset itemPosition and rootCId.
                if (chooseSortPopupWindow == null || isReSetSort) {//防止重复创建
                    //分类选择
                    chooseSortPopupWindow = new ChooseSearchSortPopupWindow(this, itemPosition, rootCId, mKeyword, new ChooseSearchSortPopupWindow.PopupClick() {
                        @Override
                        public void clickResult(String itemCategory, String mainTitle) {
                            // A choice sets the category id for the next request and its title. It
                            // also collapses the brand grid back to mBrand9 if the grid was
                            // expanded.
                            itemPosition = itemCategory;
                            SearchResultActivity.this.mainTitle = mainTitle;
                            tv_sel_gride.setText(mainTitle);
                            if (!toggle2) {
                                RotateAnimation mRotateAnimation0 = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                mRotateAnimation0.setDuration(100);
                                mRotateAnimation0.setFillAfter(true);
                                sort_category_arrow2.startAnimation(mRotateAnimation0);
                                mBrandShow = mBrand9;
                                mSelectBrandGrideAdapter.refresh(mBrandShow);
                                toggle2 = true;
                            }
                        }
                    });
                }
                isReSetSort = false;
                // Resize mode lets the popup shrink to make room when the keyboard shows.
                chooseSortPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//弹出框布局，腾出键盘高度
                chooseSortPopupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
                chooseSortPopupWindow.startAnim();//开始动画
                break;
            case R.id.sort_category_arrow2:
                // Expanding rotates the arrow from 0 to 180 degrees and shows every brand.
                // Collapsing rotates from 180 to 360 and shows the nine-entry list. setFillAfter
                // keeps the arrow at its end angle.
                if (toggle2 == true) {
                    RotateAnimation mRotateAnimation0 = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation0.setDuration(100);
                    mRotateAnimation0.setFillAfter(true);
                    sort_category_arrow2.startAnimation(mRotateAnimation0);
                    mBrandShow = mBrand;
                    mSelectBrandGrideAdapter.refresh(mBrandShow);
                    toggle2 = false;
                } else {
                    RotateAnimation mRotateAnimation0 = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation0.setDuration(100);
                    mRotateAnimation0.setFillAfter(true);
                    sort_category_arrow2.startAnimation(mRotateAnimation0);
                    mBrandShow = mBrand9;
                    mSelectBrandGrideAdapter.refresh(mBrandShow);
                    toggle2 = true;
                }
                break;
            case R.id.sort_root:
                hideKeyboard();
                break;

            //分类页面重新加载
            case R.id.tv_refresh:
                // Retries page 1 for lastCategoryId with the current sort and prices. Clearing
                // isCategoryDone makes the next success reload the filter lists.
                isloading = false;
                pageNumber = 1;
                fetchSearchResult(lastCategoryId, sort, sortType, mLowPrice + "", mHightPrice + "", "1");
                isCategoryDone = false;
                break;
            //打开筛选侧边栏
            case R.id.changeview:
                //关闭排序菜单
                mDropDownView.closeMenu();
                //复原状态
                edit_hightprice.setText(mHightPrice);
                edit_lowprice.setText(mLowPrice);
                if (mHightPrice.equals("9999999")) {
                    edit_hightprice.setText("");
                } else {
                    edit_hightprice.setText(mHightPrice);
                }
                dl_root.openDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_sort_cancel:
                //重置刷新，显示原始数据
                mainTitle = firstMainTitle;
                edit_hightprice.setText("");
                edit_lowprice.setText("");
                sort_category_arrow2.setVisibility(View.INVISIBLE);//品牌收起按钮不可见
                findViewById(R.id.tv_sort_category_arrow2_word).setVisibility(View.INVISIBLE);
                rootCId = firstCId;//恢复初始分类
                lastCategoryId = firstCId;
                itemPosition = firstCId;
                selBranditem = firstBId;
                tv_sel_gride.setText(firstCName);
                loadCategoryData(mKeyword, firstCId);//重新按照最开始的分类刷新
                //品牌状态也要复原
                if (toggle2 == false) {//恢复到收起状态
                    RotateAnimation mRotateAnimation0 = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation0.setDuration(100);
                    mRotateAnimation0.setFillAfter(true);
                    sort_category_arrow2.startAnimation(mRotateAnimation0);
                    mBrandShow = mBrand9;
                    mSelectBrandGrideAdapter.refresh(mBrandShow);
                    toggle2 = true;
                }
                // Marks the category popup to be rebuilt the next time it opens.
                isReSetSort = true;
                break;


            case R.id.tv_sort_check:
                //提交数据刷新页面，展示列表
                if (NetWorkUtils.isNetworkAvailable(SearchResultActivity.this)) {
                    // Submits the filter, closes the drawer, then clears isOutSideClick, so the
                    // onDrawerClosed that follows the closing animation does not submit a second
                    // time.
                    doConfirmClick();
                } else {
                    layout_empty.setVisibility(View.VISIBLE);
                    ToastUtils.showMessage(null, "网络好像有点问题\n    请检查后重试");
                }
                //关闭侧边栏
                dl_root.closeDrawer(Gravity.RIGHT);
                isOutSideClick = false;
                break;
        }
    }

    private boolean isReSetSort = false;

    /**
     * 确认键点击事件
     */
    private void doConfirmClick() {
        hideKeyboard();//隐藏键盘
        // A new request is sent only if something differs: the category compared with the last
        // search or submission, the brand index compared with the last success, or either price
        // field compared with its stored bound. Example: with no price filter and nothing changed,
        // confirming sends nothing.
        if (!CIdBefore.equals(itemPosition) || !lastCategoryId.equals(itemPosition) || !selBrandnet.equals(selBrandPosition)
                || !mLowPrice.equals(edit_lowprice.getText().toString()) || !mHightPrice.equals(edit_hightprice.getText().toString())) {
            footerView.setVisibility(View.GONE);
                mData.clear();
                // comPare must run before the request, so the typed prices become mLowPrice and
                // mHightPrice.
                comPare();
                pageNumber = 1;
                recyclerViewl.getRecycledViewPool().clear();//刷新cleardata清空
                productSortGridAdapter.notifyDataSetChanged();
            Log.e("gt", itemPosition + "++++++++++");
            // lastCategoryId becomes the submitted category, so a later confirm with no change is
            // skipped and tv_refresh retries this one.
            lastCategoryId = itemPosition;
            Log.e("gt", itemPosition + "___________");
            if (mLowPrice.equals("") && mHightPrice.equals("")) {
                fetchSearchResult(lastCategoryId, sort, sortType, "", "", "1");
            } else {
                fetchSearchResult(lastCategoryId, sort, sortType, "" + mLowPrice, "" + mHightPrice, "1");
            }
        }
    }

    /**
     * 整理筛选价格区间
     */
    private void comPare() {
        String mEditLowprice = edit_lowprice.getText().toString();
        String mHeditHightPrice = edit_hightprice.getText().toString();
        // Both fields filled. The text must parse as a number, which the comments below rely on.
        if (!mEditLowprice.equals("") && !mHeditHightPrice.equals("")) {
            // Double.parseDouble throws NumberFormatException on text that is not a number, so
            // both fields must hold such text when this runs.
            double lowprice = Double.parseDouble(mEditLowprice);
            double hightprice = Double.parseDouble(mHeditHightPrice);
            // Non-zero bounds are put in order. Example: low 200 and high 50 give mLowPrice "50"
            // and mHightPrice "200". If either value is zero, both are first set empty, and the
            // checks below may overwrite that.
            if (lowprice != 0 && hightprice != 0) {
                //最低价格大于最高价格，颠倒下
                if (lowprice > hightprice) {
                    mLowPrice = mHeditHightPrice;
                    mHightPrice = mEditLowprice;
                } else {
                    mLowPrice = mEditLowprice;
                    mHightPrice = mHeditHightPrice;
                }
            } else {
                mLowPrice = "";
                mHightPrice = "";
            }
            //最低价格为0
            if (lowprice == 0 && hightprice != 0) {
                mLowPrice = "0";
                mHightPrice = mHeditHightPrice;
            }
            //最高价格为0
            if (lowprice != 0 && hightprice == 0) {
                mLowPrice = "0";
                mHightPrice = mEditLowprice;
            }
        } else if (mEditLowprice.equals("") && !mHeditHightPrice.equals("")) {
            mLowPrice = "0";
            mHightPrice = mHeditHightPrice;
        } else if (!mEditLowprice.equals("") && mHeditHightPrice.equals("")) {
            // Only the low field is filled, so the fixed upper bound 9999999 is sent. changeview
            // shows that bound as an empty field again.
            mLowPrice = mEditLowprice;
            mHightPrice = "9999999";//无限制传字符串
        } else {
            // Both fields empty: both bounds become empty strings, so no price range is sent.
            mLowPrice = "";
            mHightPrice = "";
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_search_result);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
