package com.belromex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.belromex.R;
import com.belromex.activity.HomeActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.PdDetailImgAdapter;
import com.belromex.bean.DistributionToDetailBean;
import com.belromex.data.ComboItemListInfo;
import com.belromex.data.ProductAddressInfo;
import com.belromex.data.ProductDetail;
import com.belromex.data.ResultDate;
import com.belromex.manager.ShopManager;
import com.belromex.manager.UserManager;
import com.belromex.testData.YingPanicAdapterItem;
import com.belromex.tools.DataCollectUtils;
import com.belromex.tools.DataUtil;
import com.belromex.tools.MyCount;
import com.belromex.view.TitleBar;
import com.belromex.widget.PiningDanDialog;
import com.belromex.widget.ScrollableLayout;
import java.util.ArrayList;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 商品详情
 */
public class ProductDetailFragment extends SupportFragment {
    @BindView(id = R.id.fra_root)
    private FrameLayout fra_root;
    @BindView(click = true, id = R.id.iv_share)
    private ImageView iv_share;
    @BindView(click = true, id = R.id.iv_collection)
    private ImageView iv_collection;
    @BindView(id = R.id.rly_banner)
    private RelativeLayout rly_banner;
    @BindView(id = R.id.lly_tap)
    private LinearLayout lly_tap;
    @BindView(id = R.id.lly_top_title)
    private LinearLayout lly_top_title;
    @BindView(id = R.id.sc_main)
    private ScrollableLayout sc_main;
    @BindView(click = true, id = R.id.ll_tc)
    private LinearLayout ll_tc;
    @BindView(id = R.id.rcy_tc)
    private RecyclerView rcy_tc;
    @BindView(click = true, id = R.id.iv_commission_share)
    private ImageView iv_commission_share;
    private SecondActivity activity;
    //顶部标题个个高度
    private int llyTopTitelHeight;
    //顶部切换bar距离顶部高度
    private int searchLayoutTop;
    //组合商品标识
    private String collectiveItemId = "";
    private ArrayList<ComboItemListInfo> listTc = new ArrayList<>();
    //套餐组合图片列表
    private PdDetailImgAdapter pdDetailImgAdapter;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.empty_title)
    private TitleBar empty_title;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.iv_prompt)
    private ImageView iv_prompt;
    private String productId = "";
    @BindView(id = com.quamevik.ymLifeStyle.R.id.layout_empty)
    private LinearLayout layout_empty;
    @BindView(id = com.belromex.inlife.R.id.tv_prompt)
    private TextView tv_prompt;
    @BindView(id = R.id.tv_commission)
    private TextView tv_commission;
    @BindView(click = true, id = com.quamevik.ymLifeStyle.R.id.tv_refresh)
    private TextView tv_refresh;
    //商品详情数据
    private ProductDetail productDetail;
    private int form = 0;
    private ResultDate favorite;
    private String scheduleId = "";
    @BindView(id = R.id.tv_remind)
    private TextView tv_remind;
    @BindView(id = R.id.iv_timer)
    private ImageView iv_timer;
    private ResultDate remind;
    private YingPanicAdapterItem ysgItem = new YingPanicAdapterItem();
    PiningDanDialog piningDanDialog;
    //接收传递过来的分销参数
    DistributionToDetailBean distributionBean;
    //处拼团倒计时计时
    MyCount countDownTimer;
    public Long now2;
    public int size1;

    /**
     * Reads the launch extras, sets up distribution or normal mode, then starts the detail,
     * reminder and favorite requests. The scroll listener is registered after the detail request
     * is sent, so bottom setup waits for productDetail.
     */
    @Override
    protected void initData() {
        // form defaults to 0 when the extra is absent.
        form = activity.getIntent().getIntExtra("form", 0);
        productId = activity.getIntent().getStringExtra("productId");
        //接收传递过来的分销参数
        distributionBean = (DistributionToDetailBean) activity.getIntent().getSerializableExtra("distribution");
        // Null and empty extras both become "", so the detail request never receives a null
        // collectiveItemId.
        if (StringUtils.isEmpty(activity.getIntent().getStringExtra("collectiveItemId"))) {
            collectiveItemId = "";
        } else {
            collectiveItemId = activity.getIntent().getStringExtra("collectiveItemId");
        }
        //商品详情浏览量
        DataCollectUtils.dataCollect("/item/" + productId);
        // This only picks the initial visibility. The detail request below is still sent without a
        // network.
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            layout_empty.setVisibility(View.GONE);
            fra_root.setVisibility(View.VISIBLE);
        } else {
            layout_empty.setVisibility(View.VISIBLE);
            fra_root.setVisibility(View.GONE);
        }
        // Only form 4 carries a ysgItem extra. Other forms keep the default empty instance.
        if (form == 4) {
            ysgItem = (YingPanicAdapterItem) activity.getIntent().getSerializableExtra("ysgItem");
        }
        // Distribution mode swaps the share and collection icons for the commission label and
        // commission share button.
        if (distributionBean != null) {
            Log.e("distribution**", distributionBean.toString());
            iv_share.setVisibility(View.GONE);
            iv_collection.setVisibility(View.GONE);
            tv_commission.setVisibility(View.VISIBLE);
            iv_commission_share.setVisibility(View.VISIBLE);
            // Equal low and high rebates show a single amount. Otherwise the label shows the low
            // to high range.
            if (distributionBean.getHighExpectRebate() == distributionBean.getLowExpectRebate()) {
                tv_commission.setText("预估佣金" + StringUtils.formatSmallPrice(distributionBean.getLowExpectRebate()));
            } else {
                Log.e("price**", distributionBean.getLowExpectRebate() + "----" + distributionBean.getHighExpectRebate());
                tv_commission.setText("预估佣金" + StringUtils.formatSmallPrice(distributionBean.getLowExpectRebate(), distributionBean.getHighExpectRebate()));
            }
        } else {
            iv_share.setVisibility(View.VISIBLE);
            iv_collection.setVisibility(View.VISIBLE);
            tv_commission.setVisibility(View.GONE);
            iv_commission_share.setVisibility(View.GONE);
        }
        pdDetailImgAdapter = new PdDetailImgAdapter(activity, R.layout.item_pddetail_img, listTc, productId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rcy_tc.setLayoutManager(linearLayoutManager);
        rcy_tc.setAdapter(pdDetailImgAdapter);
        tv_prompt.setText("加载失败, 请点击重新加载");
        iv_prompt.setImageResource(R.mipmap.empty_loading_fail);
        empty_title.setVisibility(View.VISIBLE);
        tv_refresh.setVisibility(View.VISIBLE);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An off-shelf item cannot be reloaded, so the refresh button goes home instead.
                // CLEAR_TOP drops the activities above HomeActivity, and the go_main extra is
                // passed along.
                if (productDetail != null && productDetail.itemOff) {
                    Intent intentMain = new Intent(activity, HomeActivity.class);
                    Bundle bundleMain = new Bundle();
                    bundleMain.putString("go_main", "go_main");
                    intentMain.putExtras(bundleMain);
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intentMain);
                } else {
                    // The loading dialog is shown again for each retry.
                    activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                    ShopManager.getInstance().getProducDetail(productId, collectiveItemId,getCacheCityCode(), new HttpPostListener<ProductDetail>() {
                        @Override
                        public void onResult(int statusCode, HttpResult<ProductDetail> httpResult) {
                            if (statusCode == 200) {
                                if (httpResult != null) {
                                    productDetail = httpResult.getData();
                                    // A null data payload ends handling here, before any of
                                    // productDetail's fields are read.
                                    if (productDetail == null) return;
                                    size1 = productDetail.collectivePage.size();
                                    if (productDetail.comboInfo != null) {
                                        // listTc is appended to and never cleared, so each
                                        // successful response adds its combo items to whatever is
                                        // already there.
                                        listTc.addAll(productDetail.comboInfo.listInfos);
                                        pdDetailImgAdapter.setmComboId(productDetail.comboInfo.id + "");
                                        pdDetailImgAdapter.notifyDataSetChanged();
                                    } else {
                                        ll_tc.setVisibility(View.GONE);
                                    }
                                    // Keeps only addresses with buy == 1 and replaces the list on
                                    // productDetail before initHttpData reads it.
                                    if (productDetail != null && productDetail.shippingVo != null&& productDetail.shippingVo.addressList != null) {
                                        ArrayList<ProductAddressInfo> productAddressInfos = new ArrayList<>();
                                        for (int i = 0; i < productDetail.shippingVo.addressList.size(); i++) {
                                            ProductAddressInfo address = productDetail.shippingVo.addressList.get(i);
                                            if (address.buy == 1) {
                                                productAddressInfos.add(address);
                                            }
                                        }
                                        productDetail.shippingVo.addressList = productAddressInfos;
                                    }

                                    if(productDetail.sellerType == 1){
                                        scheduleId = productDetail.scheduleId;
                                    }

                                    // The retry path differs from the first load here:
                                    // threeActivity's scheduleId is used only for sellerType 2 or
                                    // 3.
                                    if ((productDetail.sellerType == 2)&&productDetail.threeActivity!=null) {
                                        if (productDetail.threeActivity != null) {
                                            if(productDetail.threeActivity.threeActivityStatus == 5){
                                                scheduleId = productDetail.threeActivity.scheduleId + "";
                                            }
                                        }
                                    }
                                    if (productDetail.sellerType == 3 && productDetail!=null&&productDetail.threeActivity!=null) {
                                        if (productDetail.threeActivity != null) {
                                            if(productDetail.threeActivity.threeActivityStatus == 5){
                                                scheduleId = productDetail.threeActivity.scheduleId + "";
                                            }
                                        }
                                    }
                                    initHttpData();
                                    // On retry the loading dialog is dismissed only after the page
                                    // is rebuilt. On the first load it is dismissed as soon as the
                                    // callback runs.
                                    activity.dismissCustomDialog();
                                }
                            } else {
                                layout_empty.setVisibility(View.VISIBLE);
                                // A failed retry also shows the server message as a toast.
                                ToastUtils.showMessage(activity, httpResult.getMsg());
                                activity.dismissCustomDialog();
                            }
                        }
                    });
                }
            }
        });
        empty_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView backImg) {
                fragmentBack(activity);
            }
        });
        //商品详情
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        ShopManager.getInstance().getProducDetail(productId, collectiveItemId,getCacheCityCode(), new HttpPostListener<ProductDetail>() {
            @Override
            public void onResult(int statusCode, HttpResult<ProductDetail> httpResult) {
                // The loading dialog is dismissed before the status check, so it closes on success
                // and failure alike.
                activity.dismissCustomDialog();
                Log.e("DATA**", "productId" + productId + "collectiveItemId" + collectiveItemId);
                if (statusCode == 200) {
                    if (httpResult != null) {
                        productDetail = httpResult.getData();
                        size1 = productDetail.collectivePage.size();
                        now2 = productDetail.now;
                        // Starts a timer that is given the server time productDetail.now and a
                        // 1000 ms interval. now2 is seeded with the same value so the group-buy
                        // dialog can be fed a moving server clock.
                        countDownTimer = new MyCount( productDetail.now,1000, new MyCount.TimeCallBack() {
                            @Override
                            public void onTimeIngCallBack(long millisUntilFinished) {
                                // Each tick advances now2 by one second. For example, now =
                                // 1,700,000,000,000 becomes 1,700,000,003,000 after three ticks.
                                // The dialog and its adapter are refreshed only if both already
                                // exist.
                                now2 += 1000;
                                if(piningDanDialog!=null){
                                    if(piningDanDialog.getAdapter11()!=null){
                                        piningDanDialog.setCurrentTime(now2);
                                        piningDanDialog.getAdapter11().notifyDataSetChanged();
                                    }
                                }
                            }
                            @Override
                            public void onTimEndCallBack() {
                            }
                        });
                        countDownTimer.start();
                        if (productDetail.comboInfo != null) {
                            listTc.addAll(productDetail.comboInfo.listInfos);
                            pdDetailImgAdapter.setmComboId(productDetail.comboInfo.id + "");
                            pdDetailImgAdapter.notifyDataSetChanged();
                        } else {
                            ll_tc.setVisibility(View.GONE);
                        }
                        if (productDetail != null && productDetail.shippingVo != null&& productDetail.shippingVo.addressList != null) {
                            ArrayList<ProductAddressInfo> productAddressInfos = new ArrayList<>();
                            for (int i = 0; i < productDetail.shippingVo.addressList.size(); i++) {
                                ProductAddressInfo address = productDetail.shippingVo.addressList.get(i);
                                if (address.buy == 1) {
                                    productAddressInfos.add(address);
                                }
                            }
                            productDetail.shippingVo.addressList = productAddressInfos;
                        }
                        if(productDetail.sellerType == 1){
                            scheduleId = productDetail.scheduleId;
                        }
                        // This condition holds whenever threeActivity is non-null, whatever the
                        // sellerType. When the status is 5, the threeActivity scheduleId
                        // overwrites the one set for sellerType 1.
                        if ((productDetail.sellerType == 2||productDetail.threeActivity!=null)&&productDetail!=null&&productDetail.threeActivity!=null) {
                            if(productDetail.threeActivity.threeActivityStatus == 5){
                                scheduleId = productDetail.threeActivity.scheduleId + "";
                            }
                        }
                        // Same effective test as the block above, so it writes the same scheduleId
                        // again when status is 5.
                        if ((productDetail.sellerType == 3 || productDetail.threeActivity!=null)&&productDetail!=null&&productDetail.threeActivity!=null) {
                            if(productDetail.threeActivity.threeActivityStatus == 5){
                                scheduleId = productDetail.threeActivity.scheduleId + "";
                            }
                        }
                        //没有场次Id说明没有活动，不再请求提醒状态
                        if(scheduleId!=null&&scheduleId.length()>0&&DataUtil.getLoginStatus() == 1){
                            //获取通知提醒/提醒我
                            UserManager.getInstance().getIsRemind(productDetail.sellerType,productId,scheduleId, new HttpPostListener<ResultDate>() {
                                @Override
                                public void onResult(int statusCode, HttpResult<ResultDate> httpResult) {
                                    if (statusCode == 200) {
                                        if (httpResult != null) {
                                            remind = httpResult.getData();
                                            // When a reminder is already set, the text changes and
                                            // the timer icon is hidden.
                                            if (remind.result) {
                                                tv_remind.setText("已设置提醒");
                                                iv_timer.setVisibility(View.GONE);
                                            } else {
                                                tv_remind.setText("提醒我");
                                                iv_timer.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        initHttpData();
                    }
                } else {
                    // A failed first load shows the empty layout with the reload prompt set up
                    // above.
                    layout_empty.setVisibility(View.VISIBLE);
                }
            }
        });
        // The favorite state is queried only for logged-in users, so setCollection runs only then.
        if (DataUtil.getLoginStatus() == 1) {
            //是否收藏
            UserManager.getInstance().isProductFavorite(productId, new HttpPostListener<ResultDate>() {
                @Override
                public void onResult(int statusCode, HttpResult<ResultDate> httpResult) {
                    if (statusCode == 200) {
                        if (httpResult != null) {
                            favorite = httpResult.getData();
                            setCollection();
                        }
                    }
                }
            });
        }

        sc_main.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                setTitleTransparency(currentY);
                // Builds the bottom fragment once, guarded by isInitBottom, and only after detail
                // data has arrived. It fires when the visible bottom, height plus scrollY, reaches
                // the tab bar. For example, 1600 + 400 = 2000 meets a searchLayoutTop of 1900.
                if (searchLayoutTop <= (sc_main.getHeight() + sc_main.getScrollY()) && !isInitBottom
                        && productDetail != null) {
                    initBottomFragment();
                }
            }
        });
    }

    /**
     * Makes the banner square and tracks where the tab bar sits relative to the title bar, for
     * scroll handling.
     */
    @Override
    protected void initWidget(View rootView) {
        super.initWidget(rootView);
        initTitle();
        //处理广告头手机的适配
        ViewGroup.LayoutParams linearParams =  rly_banner.getLayoutParams();
        // Sets the banner height to the screen width, so a 1080 px wide screen gets a 1080 px tall
        // square banner.
        linearParams.height= DensityUtils.getScreenW(activity);// 控件的高强制设成宽(正方形)
        rly_banner.setLayoutParams(linearParams);
        ViewTreeObserver vto = lly_tap.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The title height is captured once it is non-zero. A zero reading from an early
                // layout pass is retried on the next pass.
                if (llyTopTitelHeight == 0) {
                    llyTopTitelHeight = lly_top_title.getHeight();
                }
                //控件顶部距离界面顶部的位置-标题栏高度，当滑得和标题栏一样高时才开始处理bar的高度
                searchLayoutTop = lly_tap.getTop() - llyTopTitelHeight;
                sc_main.setTopHeight(searchLayoutTop);
            }
        });

    }
    //底部bar相关变量
    private boolean isInitBottom = false;
}
