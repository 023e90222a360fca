/*
 * Shows one brand sale session as a two-column grid of items, with a banner and a countdown in a
 * header row and a loading/no-more footer. initWidget reads the intent extras, picks the request
 * id and calls getBrandList, which resets paging, loads the first page, sets the title, countdown
 * and banner, and builds the adapter. Scrolling to the end calls getMoreNextData, which appends
 * later pages to the same list, so both loaders share currentIndex, islast and list. MyCount
 * rewrites the four header time fields every second; the previous timer is cancelled on each
 * first-page load and in onDestroy.
 */
package com.belromex.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quamevik.ymLifeStyle.R;
import com.belromex.adapter.BrandSaleAdapter;
import com.belromex.bean.BrandSpecialItemListInfo;
import com.belromex.bean.BrandSpecialSaleInfo;
import com.belromex.manager.ShopManager;
import com.belromex.tools.ALiYunUtils;
import com.belromex.view.TitleBar;

import java.util.ArrayList;
import java.util.Date;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.universalimageloader.core.assist.FailReason;
import org.kymjs.kjframe.universalimageloader.core.assist.ImageSize;
import org.kymjs.kjframe.universalimageloader.core.listener.ImageLoadingListener;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.SystemTool;

public class BrandSaleActivity extends SwipeBackActivity {

    /**
     * The click handler reads list at position - 2, so the rows placed before the first item (such
     * as the header added in initWidget) must stay in step with that offset.
     */
    @BindView(id = com.belromex.R.id.brand_sale_xrecyclerview)
    private XRecyclerView xRecyclerView;

    private BrandSaleAdapter adapter;

    private ImageView iv_head;

    private TextView tv_head_left;

    private ProgressBar foot_progress;

    private TextView foot_text;


    private String groupId;

    /**
     * Picked in the order groupId, groupIdNext, then mainGroupId; if none of the three extras is
     * set it stays null and null is passed to the request.
     */
    private String id;// 最终用来请求网络的id

    private String mainGroupId;

    /**
     * getBrandList sets this to 0 before its request and each successful page adds one.
     */
    private long currentIndex = 0;//分页页数

    private long curretPageSize = 10;//分页页大小

    /**
     * Set only by getBrandList, when the first page reports it is the last one or holds fewer than
     * 4 items; getMoreNextData does nothing while it is true.
     */
    private boolean islast = false;

    /**
     * Both loaders append to this list and the adapter is built on the same instance, so
     * notifyDataSetChanged is enough to show appended items.
     */
    private ArrayList<BrandSpecialItemListInfo> list;

    /**
     * Besides being a candidate request id, a non-null value picks which of the two empty-state
     * messages is shown when a session has no items or the request fails.
     */
    private String groupIdNext;//提早下架的组id

    @BindView(id = R.id.layout_empty, click = false)
    private LinearLayout layout_empty;

    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;

    @BindView(id = com.belromex.inlife.R.id.tv_prompt)
    private TextView tv_prompt;

    @BindView(id = R.id.tv_refresh, click = true)
    private TextView tv_refresh;

    private TitleBar tv_title_brand;

    private TextView tv_time_day;

    private TextView tv_time_hour;

    private TextView tv_time_min;

    private TextView tv_time_sec;
    /**
     * Only one timer is kept; it is cancelled before a new one is made so two timers never write
     * to the same time fields.
     */
    private MyCount myCount;

    @Override
    public void setRootView() {
        setContentView(com.belromex.R.layout.activity_brand_sale);
    }

    @Override
    public void initData() {
        super.initData();
        initTitle();

        // The empty layout stays hidden until the network check or a request result decides to
        // show it.
        layout_empty.setVisibility(View.GONE);
        iv_prompt.setImageResource(com.belromex.R.mipmap.empty_order_icon);

    }

    @Override
    public void initWidget() {
        super.initWidget();

        // Inflated with a null parent, so the root's own layout attributes are ignored; the footer
        // gets explicit params below for this reason while the header keeps the defaults the list
        // gives it.
        View headView = LayoutInflater.from(this).inflate(com.belromex.R.layout.activity_brand_sale_head, null);
        iv_head = (ImageView) headView.findViewById(com.belromex.R.id.iv_brand_sale_head);
        tv_head_left = (TextView) headView.findViewById(com.belromex.R.id.tv_head_left);

        View footView = LayoutInflater.from(this).inflate(com.belromex.R.layout.loading_page_layout, null);
        foot_progress = (ProgressBar) footView.findViewById(com.belromex.R.id.progressbar);
        foot_text = (TextView) footView.findViewById(com.belromex.R.id.message);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tv_time_day = (TextView) headView.findViewById(com.belromex.R.id.tv_time_day);
        tv_time_hour = (TextView) headView.findViewById(com.belromex.R.id.tv_time_hour);
        tv_time_min = (TextView) headView.findViewById(com.belromex.R.id.tv_time_min);
        tv_time_sec = (TextView) headView.findViewById(com.belromex.R.id.tv_time_sec);

        list = new ArrayList<>();
        // Pull-to-refresh is off, so the empty onRefresh below is never relied on; only load-more
        // drives further requests.
        xRecyclerView.setPullRefreshEnabled(false);//禁止下拉刷新
        xRecyclerView.addHeaderView(headView);
        xRecyclerView.addFootView(footView);

        xRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // id is assigned further down, but this only runs after the user scrolls, by which
                // time the first request has used the same id.
                getMoreNextData(id);
            }
        });


        groupIdNext = getIntent().getStringExtra("groupIdNext");
        groupId = getIntent().getStringExtra("groupId");
        mainGroupId = getIntent().getStringExtra("itemId");

        // Without a network no request is made; the refresh button and the failure prompt are
        // shown instead, and widgetClick retries with the same id choice.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            tv_refresh.setVisibility(View.GONE);
            if (groupId != null) {
                id = groupId;
            } else if (groupIdNext != null) {
                id = groupIdNext;
            } else if (mainGroupId != null) {
                id = mainGroupId;
            }
            //请求网络数据
            getBrandList(id);
        } else {
            tv_refresh.setVisibility(View.VISIBLE);
            tv_prompt.setText(getResources().getString(com.belromex.R.string.network_loading_fail));
            layout_empty.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        // Repeats the id precedence used in initWidget, so a retry asks for the same session as
        // the first attempt.
        if (v.getId() == R.id.tv_refresh) {//刷新请求网络
            if (NetWorkUtils.isNetworkAvailable(BrandSaleActivity.this)) {
                tv_refresh.setVisibility(View.GONE);
                //请求网络，刷新主页数据
                if (groupId != null) {
                    id = groupId;
                } else if (groupIdNext != null) {
                    id = groupIdNext;
                } else if (mainGroupId != null) {
                    id = mainGroupId;
                }
                getBrandList(id);
            } else {
                tv_refresh.setVisibility(View.VISIBLE);
                tv_prompt.setText(getResources().getString(com.belromex.R.string.network_loading_fail));
                layout_empty.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * The parameter hides the groupId field; the field is still read below through
     * BrandSaleActivity.this to pick the adapter mode.
     */
    private void getBrandList(String groupId) {
        currentIndex = 0;
        islast = false;
        showCustomDialog(getResources().getString(com.belromex.R.string.loading));
        ShopManager.getInstance().getYphSpecialList(groupId, currentIndex + "", curretPageSize + "", new HttpPostListener<BrandSpecialSaleInfo>() {
            @Override
            public void onResult(int resultCode, HttpResult<BrandSpecialSaleInfo> result) {
                dismissCustomDialog();
                // On a 200 with null data only the empty layout is hidden; nothing else on screen
                // changes and no adapter is set.
                if (resultCode == 200) {
                    layout_empty.setVisibility(View.GONE);
                    BrandSpecialSaleInfo specialSaleInfo = result.getData();
                    if (specialSaleInfo != null) {
                        // Replacing a null item list with an empty one lets the size checks and
                        // addAll below run without a null test.
                        if (specialSaleInfo.brandSpecialItemListInfos == null) {
                            specialSaleInfo.brandSpecialItemListInfos = new ArrayList<>();
                        }
                        if (specialSaleInfo.brandSpecialItemListInfos.size() == 0) {
                            layout_empty.setVisibility(View.VISIBLE);
                            tv_prompt.setVisibility(View.VISIBLE);
                            tv_refresh.setVisibility(View.GONE);
                            if (groupIdNext != null) {
                                tv_prompt.setText("本专场已下线");
                            } else {
                                tv_prompt.setText("本专场已抢完");
                            }
                        }
                        // Example: a first page of 3 items with isLastPage false still counts as
                        // the last page because 3 < 4, so the footer reads the no-more text and
                        // load-more stops.
                        if (specialSaleInfo.brandPageInfo.isLastPage || specialSaleInfo.brandSpecialItemListInfos.size() < 4) {
                            islast = true;
                            foot_progress.setVisibility(View.GONE);
                            foot_text.setText("没有更多了");
                        }
                        tv_title_brand.setBarTitleText(specialSaleInfo.promotionSpecialListInfo.name);// 大标题
                        long currStartTime = specialSaleInfo.currStartTime;
                        long currEndTime = specialSaleInfo.currEndTime;
                        long nowTime = specialSaleInfo.nowTime;
                        // Both times come from the response, so the device clock is not used.
                        // Example: currStartTime 1,000,000 and nowTime 940,000 give time1 =
                        // 60,000, a one-minute count until the start; otherwise the count runs to
                        // currEndTime.
                        long time1 = currStartTime - nowTime;
                        long time2;
                        if (myCount != null) {
                            myCount.cancel();
                        }
                        if (time1 > 0) {
                            myCount = new MyCount(time1, 1000);
                            tv_head_left.setText("距离开始还有");
                        } else {
                            time2 = currEndTime - nowTime;
                            Log.e("yyy", time2 + "");
                            tv_head_left.setText("距离结束还剩");
                            myCount = new MyCount(time2, 1000);
                        }
                        myCount.start();


                        if (specialSaleInfo.promotionSpecialListInfo.bannerApp != null) {
                            // The banner URL is built for a square of the screen width; the real
                            // aspect ratio is applied only after the bitmap arrives.
                            int screeW = DensityUtils.getScreenW(BrandSaleActivity.this);
                            String imageUrl = ALiYunUtils.saleImageUrl(specialSaleInfo.promotionSpecialListInfo.bannerApp, screeW, screeW);
                            ToolImage.getImageLoader().loadImage(imageUrl, new ImageSize(DensityUtils.getScreenW(BrandSaleActivity.this), DensityUtils.getScreenW(BrandSaleActivity.this)), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    int screenW = DensityUtils.getScreenW(BrandSaleActivity.this);
                                    // Scales height to the screen width keeping the bitmap's
                                    // ratio: a 750x375 bitmap on a 1080-wide screen gives 1080 *
                                    // 0.5 = 540.
                                    int imageH = (int) (screenW * ((double) bitmap.getHeight() / bitmap.getWidth()));
                                    iv_head.setImageBitmap(bitmap);
                                    // The cast requires iv_head to sit inside a LinearLayout in
                                    // the header layout.
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_head.getLayoutParams();
                                    layoutParams.height = imageH;
                                    layoutParams.width = screenW;
                                    iv_head.setLayoutParams(layoutParams);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                }
                            });
                        }
                        list.addAll(specialSaleInfo.brandSpecialItemListInfos);
                        // Mode 2 is used when the activity was opened without a groupId extra,
                        // mode 1 when it was.
                        if (BrandSaleActivity.this.groupId == null) {
                            adapter = new BrandSaleAdapter(BrandSaleActivity.this, list, 2);
                        } else {
                            adapter = new BrandSaleAdapter(BrandSaleActivity.this, list, 1);
                        }
                        // A new adapter is created and set on every first-page load, and
                        // currentIndex becomes 1 so load-more asks for the second page.
                        xRecyclerView.setAdapter(adapter);
                        currentIndex++;
                        adapter.setOnItemClickLitener(new BrandSaleAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The detail screen opens only when SystemTool.aboutOnclick
                                // returns false for the current time; it receives type 10 and the
                                // item's id as productId.
                                if (!SystemTool.aboutOnclick(new Date().getTime())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 10);
                                    bundle.putString("productId", list.get(position - 2).id + "");
                                    showActivity(BrandSaleActivity.this, SecondActivity.class, bundle);
                                }
                            }
                        });
                    }
                } else {
                    // Any non-200 code shows the empty layout with the same messages used for an
                    // empty session.
                    layout_empty.setVisibility(View.VISIBLE);
                    tv_prompt.setVisibility(View.VISIBLE);
                    if (BrandSaleActivity.this.groupIdNext != null) {
                        tv_prompt.setText("本专场已下线");
                    } else {
                        tv_prompt.setText("本专场已抢完");
                    }
                }
            }
        });

    }

    /**
     * Receives the id chosen at start-up; while islast is true the call returns without a request.
     */
    private void getMoreNextData(String groupId) {
        // The page index moves on only once a page has arrived, as in getBrandList, which leaves
        // it at 1 after the first page, so the first load-more sends "1".
        if (islast) {//最后一页
        } else {
            ShopManager.getInstance().getYphSpecialList(groupId, currentIndex + "", curretPageSize + "", new HttpPostListener<BrandSpecialSaleInfo>() {
                @Override
                public void onResult(int resultCode, HttpResult<BrandSpecialSaleInfo> result) {
                    if (resultCode == 200) {
                        BrandSpecialSaleInfo brandSpecialSaleInfo = result.getData();
                        ArrayList<BrandSpecialItemListInfo> brandSpecialItemListInfos = brandSpecialSaleInfo == null ? null : brandSpecialSaleInfo.brandSpecialItemListInfos;
                        // A missing item list leaves the list as it is and only ends the load-more.
                        if (brandSpecialItemListInfos != null) {
                            currentIndex++;
                            // On the last page any remaining items are appended and the footer
                            // switches to the no-more text; otherwise the items are appended and
                            // the list is told the load has finished.
                            if (brandSpecialSaleInfo.brandPageInfo.isLastPage) {
                                if (brandSpecialItemListInfos.size() > 0) {
                                    list.addAll(brandSpecialSaleInfo.brandSpecialItemListInfos);
                                    adapter.notifyDataSetChanged();
                                }
                                foot_progress.setVisibility(View.GONE);
                                foot_text.setText("没有更多了");
                            } else {
                                list.addAll(brandSpecialSaleInfo.brandSpecialItemListInfos);
                                adapter.notifyDataSetChanged();
                                xRecyclerView.loadMoreComplete();
                            }
                        } else {
                            xRecyclerView.loadMoreComplete();
                        }
                    } else {
                        // currentIndex is left unchanged on failure, so the next scroll to the end
                        // asks for the same page again.
                        xRecyclerView.loadMoreComplete();
                    }
                }
            });
        }
    }

    /**
     * Sets up the title bar that getBrandList later fills with the session name; the left image
     * closes the activity.
     */
    private void initTitle() {
        tv_title_brand = (TitleBar) findViewById(com.belromex.R.id.titlt_brand_sale);
        tv_title_brand.setBarTitleColor(getResources().getColor(com.belromex.R.color.text_333));
        tv_title_brand.setBarClickListener(new TitleBar.TitleBarClickListener() {

            @Override
            public void onLeftImageClick(ImageView iv_left) {
                BrandSaleActivity.this.finish();
            }
        });
    }


    /**
     * An inner class, so it writes straight to the activity's four time fields and reads the
     * myCount field.
     */
    public class MyCount extends CountDownTimer {
        /**
         * @param millisInFuture    总共时间，毫秒单位换算成秒
         * @param countDownInterval 间隔时间，回掉时间
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        //计时结束的时候调用
        public void onFinish() {

            if (myCount != null) {
                myCount.cancel();
            }
            // When the count ends every field shows "00" instead of the last tick's values.
            tv_time_day.setText("00");
            tv_time_hour.setText("00");
            tv_time_min.setText("00");
            tv_time_sec.setText("00");
        }

        @Override
        //计时倒计时时调用
        public void onTick(long millisUntilFinished) {
            long time = millisUntilFinished;
            String tvDay = "";
            String tvHour = "";
            String tvMin = "";
            String tvSec = "";
            // Each unit is the total in that unit minus the larger units already taken. Example:
            // 90,061,000 ms gives day 1, hour 25 - 24 = 1, min 1501 - 1440 - 60 = 1, sec 90061 -
            // 86400 - 3600 - 60 = 1.
            long day = time / (24 * 60 * 60 * 1000);
            long hour = (time / (60 * 60 * 1000) - day * 24);
            long min = ((time / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long sec = (time / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

            // Values under 10 get a leading zero so each field shows two digits; a day count of
            // 100 or more shows three.
            if (day < 10) {
                tvDay = "0" + day;
            } else {
                tvDay = day + "";
            }

            if (hour < 10) {
                tvHour = "0" + hour;
            } else {
                tvHour = hour + "";
            }

            if (min < 10) {
                tvMin = "0" + min;
            } else {
                tvMin = min + "";
            }

            if (sec < 10) {
                tvSec = "0" + sec;
            } else {
                tvSec = sec + "";
            }
            tv_time_day.setText(tvDay);
            tv_time_hour.setText(tvHour);
            tv_time_min.setText(tvMin);
            tv_time_sec.setText(tvSec);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so they no longer write to the views of a destroyed activity.
        if (myCount != null) {
            myCount.cancel();
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


}
