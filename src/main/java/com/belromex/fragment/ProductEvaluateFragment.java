/*
 * Shows a product's reviews in a paged XRecyclerView, with a rating header and an empty-state
 * layout. The setters for count, matchScore, isImage and itemId must run before initData, which
 * reads them once for the header and the requests. refresh loads page 1 of real reviews, and
 * onLoadMore keeps paging real reviews while isSysEvaluate is false. When the real reviews report
 * their last page, the footer shows a button; clicking it, handled in widgetClick, starts paging
 * system default reviews, which later load-more calls continue. Requests go through ShopManager,
 * and their HttpPostListener callbacks update the shared paging fields.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quamevik.ymLifeStyle.R;
import com.belromex.adapter.ProductEvaluateAdapter;
import com.belromex.data.ProductEvaluatItem;
import com.belromex.data.ProductEvaluateInfo;
import com.belromex.manager.ShopManager;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 商品评价
 *
 */
public class ProductEvaluateFragment extends SupportFragment {

    private KJActivity activity;
    /**
     * Footer added below the list, holding the progress bar, the status message and the add-other
     * button; these are looked up in inflaterView rather than bound by BindView.
     */
    private View footerView;

    private ArrayList<ProductEvaluatItem> mData = new ArrayList<>();
    private ProductEvaluateAdapter mAdapter;
    /**
     * Product id sent with every review request; it stays empty unless setItemId is called before
     * loading starts.
     */
    private String itemId = "";

    private int count;//评论总数
    private float matchScore;//商品符合度
    private int isImage;//是否显示晒图的评论

    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;
    @BindView(id = R.id.rc_evaluate)
    private XRecyclerView rc_evaluate;
    @BindView(id = com.belromex.R.id.tv_match_score)
    private TextView tv_match_score;
    @BindView(id = com.belromex.R.id.ratingBar)
    private RatingBar ratingBar;
    @BindView(id = com.belromex.R.id.lly_desc)
    private LinearLayout lly_desc;
    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;
    @BindView(id = com.belromex.inlife.R.id.tv_prompt)
    private TextView tv_prompt;

    private ProgressBar progressBar;
    private TextView message;

    private RelativeLayout rly_add_other;
    private TextView tv_add_other;

    /**
     * Paging state is kept apart for the two sources: pageNum and isLastPage for real reviews,
     * sysPageNum and isSysLastPage for system reviews. isSysEvaluate picks the source onLoadMore
     * uses, and refresh resets all five.
     */
    private boolean isLastPage = false;//是否最后一页
    private boolean isSysLastPage = false;
    private boolean isSysEvaluate = false;
    private int pageNum = 1;
    private int sysPageNum = 1;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        activity = (KJActivity) getActivity();

        // The footer is inflated without a parent, so initData gives it full-width, wrap-height
        // layout params before adding it.
        footerView = LayoutInflater.from(activity).inflate(
                com.belromex.R.layout.loading_page_layout, null);
        progressBar = (ProgressBar) footerView.findViewById(com.belromex.R.id.progressbar);
        message = (TextView) footerView.findViewById(com.belromex.R.id.message);
        rly_add_other = (RelativeLayout) footerView.findViewById(com.belromex.R.id.rly_add_other);
        tv_add_other = (TextView) footerView.findViewById(com.belromex.R.id.tv_add_other);

        return View.inflate(getActivity(), com.belromex.R.layout.fragment_product_evaluate, null);
    }

    @Override
    protected void initData() {
        super.initData();
        iv_prompt.setImageResource(com.belromex.R.mipmap.product_see_evaluate_empty);
        tv_prompt.setText("商品还没有评价");

        // count only decides the empty layout, shown when count is zero or negative; later loads
        // in this class do not change its visibility.
        if (count <= 0) {
            layout_empty.setVisibility(View.VISIBLE);
        }else{
            layout_empty.setVisibility(View.GONE);
        }
        ratingBar.setRating(matchScore);
        tv_match_score.setText("" + matchScore);

        // widgetClick handles the footer button's clicks by checking for this view's id.
        tv_add_other.setOnClickListener(this);

        // Replaces the initial list. refresh later swaps in the response list, and load-more
        // appends to whichever list is current.
        mData = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_evaluate.setLayoutManager(linearLayoutManager);
        // Pulling down is disabled; the first load comes from the refresh call at the end of
        // initData.
        rc_evaluate.setPullRefreshEnabled(false);

        // The adapter starts empty; every callback passes the full current list to
        // mAdapter.refresh.
        mAdapter = new ProductEvaluateAdapter(new ArrayList<ProductEvaluatItem>(), activity);
        mAdapter.notifyDataSetChanged();
        rc_evaluate.setAdapter(mAdapter);

        // isImage 0 shows the description block and any other value hides it; the same value goes
        // as a string into each real-review request.
        if (isImage == 0){
            lly_desc.setVisibility(View.VISIBLE);
        }else{
            lly_desc.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(layoutParams);
        rc_evaluate.addFootView(footerView);
        rc_evaluate.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {

                if (!isSysEvaluate) {//获取真实评论
                    // Stops once the real reviews reached their last page. Otherwise it requests
                    // pageNum, which refresh has already moved to 2 after the first page.
                    if (isLastPage) {
                        return;
                    }

                    ShopManager.getInstance().getEvaluateReal("" + pageNum,
                            itemId, "" + isImage, new HttpPostListener<ProductEvaluateInfo>() {
                                @Override
                                public void onResult(int serCode, HttpResult<ProductEvaluateInfo> httpResult) {
                                    activity.dismissCustomDialog();
                                    if (serCode == 200) {
                                        if (httpResult.getData().comments != null) {
                                            // Appends only while the last page has not been seen,
                                            // then advances pageNum, for example from 2 to 3.
                                            // loadMoreComplete is called here only when this page
                                            // is not the last.
                                            if (!(httpResult.getData().comments.list == null || isLastPage)) {
                                                mData.addAll(httpResult.getData().comments.list);
                                                mAdapter.refresh(mData);
                                                pageNum++;
                                                if (!httpResult.getData().comments.isLastPage) {
                                                    rc_evaluate.loadMoreComplete();
                                                }
                                            }
                                            // On the last real page the footer shows 没有更多了 ("no
                                            // more") and the add-other button appears.
                                            // isSysEvaluate flips so that the next load-more call
                                            // fetches system reviews.
                                            if (httpResult.getData().comments.isLastPage) {
                                                isLastPage = true;
                                                if (progressBar != null) {
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                                message.setText("没有更多了");
                                                rly_add_other.setVisibility(View.VISIBLE);
                                                isSysEvaluate = true;
                                            }
                                        }

                                    } else {
                                        // A non-200 code ends the load-more state without touching
                                        // pageNum, so the next attempt asks for the same page.
                                        rc_evaluate.loadMoreComplete();
                                    }
                                }
                            });
                } else {//系统默认评论
                    // System paging stops the same way once its last page is seen.
                    if (isSysLastPage) {
                        return;
                    }

                    ShopManager.getInstance().getEvaluateSystem("" + sysPageNum, itemId,
                            new HttpPostListener<ProductEvaluateInfo>() {

                                @Override
                                public void onResult(int serCode,
                                                     HttpResult<ProductEvaluateInfo> httpResult) {
                                    activity.dismissCustomDialog();
                                    if (serCode == 200) {
                                        if (httpResult.getData().comments != null) {

                                            // Here loadMoreComplete follows every appended page,
                                            // including the last, and sysPageNum advances, for
                                            // example from 2 to 3.
                                            if (!(httpResult.getData().comments.list == null || isSysLastPage)) {
                                                mData.addAll(httpResult.getData().comments.list);
                                                mAdapter.refresh(mData);
                                                sysPageNum++;
                                                rc_evaluate.loadMoreComplete();
                                            }
                                            // The last system page only updates the footer, since
                                            // there is no further source to switch to.
                                            if (httpResult.getData().comments.isLastPage) {
                                                isSysLastPage = true;
                                                if (progressBar != null) {
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                                message.setText("没有更多了");
                                            }
                                        }

                                    } else {
                                        rc_evaluate.loadMoreComplete();
                                    }
                                }
                            });

                }

            }

        });

        // First load of real reviews; it runs after the adapter, footer and listener are set up
        // because its callback uses all three.
        refresh();
    }


    @Override
    protected void widgetClick(View v) {

        // Setting the flag here covers the case where refresh itself hit the last real page:
        // refresh shows the button without setting isSysEvaluate. The request uses sysPageNum,
        // which is 1 after a refresh.
        if (v.getId() == com.belromex.R.id.tv_add_other) {

            isSysEvaluate = true;
            ShopManager.getInstance().getEvaluateSystem("" + sysPageNum, itemId,
                    new HttpPostListener<ProductEvaluateInfo>() {
                        @Override
                        public void onResult(int serCode, HttpResult<ProductEvaluateInfo> httpResult) {
                            activity.dismissCustomDialog();
                            if (serCode == 200) {
                                // Any 200 response hides the button, even when the returned list
                                // is empty.
                                rly_add_other.setVisibility(View.GONE);

                                if (httpResult.getData().comments != null) {

                                    // This path sets the last-page flag before appending. A
                                    // non-empty list is still appended and sysPageNum advances,
                                    // for example from 1 to 2.
                                    if (httpResult.getData().comments.isLastPage) {
                                        isSysLastPage = true;
                                        if (progressBar != null) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                        message.setText("没有更多了");
                                    }

                                    if (httpResult.getData().comments.list != null &&
                                            httpResult.getData().comments.list.size() > 0) {
                                        mData.addAll(httpResult.getData().comments.list);
                                        mAdapter.refresh(mData);
                                        sysPageNum++;
                                        rc_evaluate.loadMoreComplete();
                                    }
                                }
                            } else {
                                rc_evaluate.loadMoreComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Restores the footer's loading look, undoing the 没有更多了 state left by an earlier last page.
     */
    private void reSetfootview(){
        progressBar.setVisibility(View.VISIBLE);
        message.setText("加载中");
    }

    /**
     * Resets both sources to page 1 and to real-review mode, shows a loading dialog, and requests
     * the first real page. The callback dismisses the dialog and ends the refresh state whatever
     * the response code.
     */
    private void refresh() {
        reSetfootview();
        pageNum = 1;
        sysPageNum = 1;
        isLastPage = false;
        isSysLastPage = false;
        isSysEvaluate = false;
        activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
        ShopManager.getInstance().getEvaluateReal("" + pageNum, itemId, "" + isImage, new HttpPostListener<ProductEvaluateInfo>() {
            @Override
            public void onResult(int serCode, HttpResult<ProductEvaluateInfo> httpResult) {
                activity.dismissCustomDialog();
                rc_evaluate.refreshComplete();
                if (serCode == 200) {
                    if (httpResult.getData().comments != null) {
                        if (httpResult.getData().comments.list != null) {
                            // Takes the response list itself as mData, so later load-more calls
                            // append to it and pass it back to the adapter. After this page,
                            // pageNum goes from 1 to 2.
                            mData = httpResult.getData().comments.list;
                            mAdapter.refresh(httpResult.getData().comments.list);
                            pageNum++;
                            if (httpResult.getData().comments.isLastPage) {
                                isLastPage = true;
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                message.setText("没有更多了");
                                // If the very first page is already the last, the add-other button
                                // shows at once, while isSysEvaluate stays false until the button
                                // is clicked.
                                rly_add_other.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * This and the other setters below are read only by initData, so they take effect only when
     * called before the view is set up.
     */
    public void setCount(int count){
        this.count = count;
    }

    public void setMatchScore(float matchScore){
        this.matchScore = matchScore;
    }

    public void setIsImage(int isImage){
        this.isImage = isImage;
    }

    public void setItemId(String itemId){
        this.itemId = itemId;
    }
}
