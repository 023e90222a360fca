/*
 * Shows a seller shop's goods as a paged two-column grid with four sort tabs. Instance stores the
 * shop id. initWidget builds the grid, the footer and the scroll listener, then selects the
 * comprehensive tab. Selecting a tab runs setConditionSelect, which calls initData to reset paging
 * and clear the grid, then loadData to request page 1. Scrolling the outer NestedScrollView to its
 * exact bottom calls loadData for the next page. canLoadMore is false while a request is in flight
 * and after a short page, which stops duplicate and useless requests.
 */
package com.belromex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.StoreGoodsAdapter;
import com.belromex.data.StoreGoodsResponse;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DensityUtil;
import com.belromex.tools.GsonUtil;
import com.belromex.view.GridItemDecoration;
import com.belromex.view.TextSortView;

import java.util.ArrayList;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class StoreGoodsFragment extends SupportFragment {

    @BindView(id = R.id.rvStoreGoods)
    private XRecyclerView rvStoreGoods;
    @BindView(id = R.id.stubNoData)
    private ViewStub stubNoData;
    @BindView(id = R.id.nestScrollView)
    private NestedScrollView nestScrollView;

    @BindView(id = R.id.tvComprehensive)
    TextSortView comprehensiveSortView;
    @BindView(id = com.belromex.R.id.tvNewGood)
    TextSortView newGoodSortView;
    @BindView(id = R.id.tvSalesVolume)
    TextSortView salesVolumeSortView;
    @BindView(id = R.id.tvPriceSort)
    TextSortView priceSortView;


    /**
     * 1-based number of the last page requested; initData sets it to 0 so the next loadData asks
     * for page 1.
     */
    private int pageIndex;
    /**
     * Not sent with the request; the end-of-list test uses the page size that the response
     * reports.
     */
    private int pageSize;

    private String mSellerShopId;

    /**
     * Factory that sets the shop id sent with every goods request.
     */
    public static StoreGoodsFragment Instance(String sellerShopId) {
        StoreGoodsFragment f = new StoreGoodsFragment();

        f.mSellerShopId = sellerShopId;
        return f;
    }

    private StoreGoodsAdapter goodsAdapter;
    /**
     * One of "default", "fresh", "soldNum" or "price"; sortType stays null except for price, where
     * it is "desc" or "asc".
     */
    private String sort = "default";
    private String sortType = null;

    private boolean canLoadMore;//可以加载更多的标识
    private View footerView;

    private ArrayList<TextSortView> sortViews;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getContext(), com.belromex.R.layout.fragment_store_goods, null);
    }

    /**
     * Resets for a new query: paging back to the start, the gate opened, the adapter cleared with
     * the same (null, true) call used for a first page, and the footer back to its loading state.
     */
    @Override
    protected void initData() {
        pageIndex = 0;
        pageSize = 20;

        canLoadMore = true;

        if (goodsAdapter != null) {
            goodsAdapter.updateData(null, true);
        }
        if (footerView != null) {
            footerView.findViewById(com.belromex.R.id.progressbar).setVisibility(View.VISIBLE);//正在玩命加载中...
            ((TextView) footerView.findViewById(com.belromex.R.id.message)).setText(com.belromex.R.string.load);
        }

    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        footerView = View.inflate(getActivity(), com.belromex.R.layout.loading_page_layout, null);//加载loading页
        rvStoreGoods.addFootView(footerView);

        nestScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //在指定的位置加载下一页
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    Log.d("xlc", "底部");
                    loadData();
                }

            }
        });

        //选项要选中后改变图标颜色，所以全部放在一个集合中
        sortViews = new ArrayList<>();
        // Order matters: widgetClick reaches the price tab as sortViews.get(3).
        sortViews.add(comprehensiveSortView);
        sortViews.add(newGoodSortView);
        sortViews.add(salesVolumeSortView);
        sortViews.add(priceSortView);

        for (TextSortView tsv : sortViews) {
            // The fragment is the click listener; these clicks are handled in widgetClick.
            tsv.setOnClickListener(this);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        rvStoreGoods.setHasFixedSize(true);//确保个布局大小一致，以优化Item
        // The RecyclerView does not scroll on its own, so the outer NestedScrollView does the
        // scrolling and its listener drives paging.
        rvStoreGoods.setNestedScrollingEnabled(false);//禁止滑动
        rvStoreGoods.setLayoutManager(layoutManager);

        //Adapter
        goodsAdapter = new StoreGoodsAdapter(getContext(), new StoreGoodsAdapter.StoreGoodClickListener() {
            @Override
            public void onClickGoods(StoreGoodsResponse.ItemGood item) {
                // Opens the product page in SecondActivity, passing type 10 and the product id.
                Intent intent = new Intent(getActivity(), SecondActivity.class);
                intent.putExtra("type", 10);
                intent.putExtra("productId", item.getId());
                startActivity(intent);
            }
        });
        rvStoreGoods.addItemDecoration(new GridItemDecoration(DensityUtil.getInstance().getRateWidth(14), DensityUtil.getInstance().getRateHeight(20)));
        rvStoreGoods.setAdapter(goodsAdapter);
        //设置padding
        DensityUtil.getInstance().setViewPadding(rvStoreGoods, DensityUtil.getInstance().getRateWidth(15), 0, DensityUtil.getInstance().getRateWidth(15), 0);

        // The first tab selection also triggers the first load.
        setConditionSelect(comprehensiveSortView);

    }

    private void loadData() {
        //有些情况下会重复调用，在这里控制可加载的状态，防止重复加载
        if (!canLoadMore) {
            Log.d("xlc", "wait-----不能加载更多");
        } else {
            // The gate closes before the request and reopens in the callback, so repeated bottom
            // events during a request are ignored.
            canLoadMore = false;
            // Incremented before the request so the callback knows which page arrived; it is
            // rolled back on failure.
            pageIndex++;
            ShopManager.getInstance().getStoreData2(mSellerShopId, "", "", sort, sortType, String.valueOf(pageIndex), new HttpPostListener() {
                @Override
                public void onResult(int code, HttpResult result) {
                    if (code == 200) {
                        StoreGoodsResponse response = GsonUtil.parseJsonWithGson(result.getJsonData().toString(), StoreGoodsResponse.class);
                        // The flag is true only for page 1, matching initData's reset call; later
                        // pages pass false.
                        goodsAdapter.updateData(response.getItemPageInfo().getList(), pageIndex == 1 ? true : false);
                        canLoadMore = true;
                        // A page shorter than the reported page size ends paging, e.g. 12 items
                        // when the response reports 20 closes the gate and switches the footer to
                        // no_data. A full last page leads to one more request that returns fewer
                        // items.
                        if (response.getItemPageInfo().getList().size() < response.getItemPageInfo().getPageSize()) {
                            canLoadMore = false;
                            footerView.findViewById(com.belromex.R.id.progressbar).setVisibility(View.GONE);
                            ((TextView) footerView.findViewById(com.belromex.R.id.message)).setText(com.belromex.R.string.no_data);
                        }
                    } else {
                        // The rollback means the next bottom scroll retries the same page.
                        pageIndex--;
                        canLoadMore = true;
                        rvStoreGoods.loadMoreComplete();
                        ToastUtils.showMessage(result.getMsg());
                    }
                    // After success or failure alike, the empty-state stub is shown only when the
                    // grid has no items.
                    if (goodsAdapter.getItemCount() == 0 && stubNoData != null) {
                        stubNoData.setVisibility(View.VISIBLE);
                    } else if (stubNoData != null) {
                        stubNoData.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    /**
     * The three fixed sorts clear sortType and reset the price icon; the price tab toggles its
     * direction on each tap.
     */
    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvComprehensive://综合排序
                sort = "default";
                sortType = null;
                setConditionSelect(v);
                sortViews.get(3).setSortImg(com.belromex.R.mipmap.icon_brand_default);
                break;

            case com.belromex.R.id.tvNewGood://新品
                sort = "fresh";
                sortType = null;
                setConditionSelect(v);
                sortViews.get(3).setSortImg(com.belromex.R.mipmap.icon_brand_default);
                break;

            case R.id.tvSalesVolume://销量
                sort = "soldNum";
                sortType = null;
                setConditionSelect(v);
                sortViews.get(3).setSortImg(com.belromex.R.mipmap.icon_brand_default);
                break;

            case R.id.tvPriceSort://价格
                sort = "price";

                // The first price tap, or a tap after ascending, gives descending; the next tap
                // gives ascending, e.g. null → desc → asc → desc.
                if (sortType != null && sortType.equals("desc")) {
                    sortType = "asc";
                    sortViews.get(3).setSortImg(com.belromex.R.mipmap.icon_brand_shengxu);

                } else {
                    sortType = "desc";
                    sortViews.get(3).setSortImg(com.belromex.R.mipmap.icon_brand_daoxu);

                }
                // Runs after sort and sortType are updated, because the reload reads them.
                setConditionSelect(v);
                break;

            default:
                break;

        }
    }

    /**
     * 设置条件选择状态
     *
     * @param selectView
     */
    private void setConditionSelect(View selectView) {
        // Exactly one tab, the one whose id matches the tapped view, ends up selected.
        for (TextSortView tsv : sortViews) {
            if (selectView.getId() == tsv.getId()) {
                tsv.setSelected(true);
            } else {
                tsv.setSelected(false);
            }
        }
        // initData must come first so pageIndex is 0 and loadData asks for page 1. Because
        // initData sets canLoadMore to true, a tab tap starts a request even if an earlier one has
        // not returned.
        initData();
        loadData();
    }

}
