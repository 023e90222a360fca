package com.belromex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.quamevik.ymLifeStyle.wxapi.WXEntryActivity;
import com.belromex.R;
import com.belromex.activity.HomeActivity;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.bean.DistributionToDetailBean;
import com.belromex.data.ProductDetail;
import com.belromex.data.ProductFeesInfo;
import com.belromex.data.ResultDate;
import com.belromex.data.Sku;
import com.belromex.manager.ShopManager;
import com.belromex.manager.UserManager;
import com.belromex.tools.DataCollectUtils;
import com.belromex.tools.DataUtil;
import com.belromex.tools.MyCount;
import com.belromex.tools.UserData;
import com.belromex.widget.ChooseCouponsListPopupWindow;
import com.belromex.widget.ShoppingSelectSizePopupWindow;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Product detail screen: shows prices, postage, regional sale limits and group-buy state, and
 * resumes an action once login or another screen returns.
 */
public class ProductDetailFragment extends SupportFragment {
    @BindView(id = R.id.tv_remind)
    private TextView tv_remind;
    @BindView(id = R.id.tv_limit)
    private TextView tv_limit;//区域是否限售

    @BindView(id = R.id.tv_price_org)
    private TextView tv_price_org;//原价
    @BindView(id = R.id.tv_price_type)
    private TextView tv_price_type;//价格类型
    @BindView(id = R.id.tv_postage)
    private TextView tv_postage;//邮费
    @BindView(click = true, id = R.id.ll_pin_people)
    private LinearLayout ll_pin_people;//拼团人数
    @BindView(id = R.id.tv_free_post)
    private TextView tv_free_post;//是否包邮
    @BindView(id = R.id.tv_car_num)
    private TextView tv_car_num;//购物车数量
    @BindView(id = R.id.tv_pin_car_num)
    private TextView tv_pin_car_num;//拼团购物车数量
    @BindView(id = R.id.ll_org)
    private LinearLayout ll_org;//原价布局
    @BindView(id = R.id.ll_pin_price_org)
    private LinearLayout ll_pin_price_org;//拼团原价布局
    @BindView(id = R.id.iv_timer)//闹钟
    private ImageView iv_timer;

    @BindView(id = R.id.tv_pin_end)
    private TextView tv_pin_end;//商品标头购买控制

    @BindView(id = R.id.lly_evaluate_root)
    private LinearLayout lly_evaluate_root;//商品评论布局
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_price)
    private TextView tv_price;
    private String collectiveItemId = ""; //拼团活动id 不为空进入拼团
    private String productId = ""; //商品Id
    /**
     * Where the screen was opened from; when it is 2, a successful result for request 3 goes back
     * instead of opening the cart screen.
     */
    private int form = 0;
    private String scheduleId = ""; //场次Id

    private Sku sku;
    private int productNum;

    private SecondActivity activity;
    MyCount countDownTimer;
    CountDownTimer countDownTimer2;
    private ChooseCouponsListPopupWindow couponsListPopupWindow;
    DistributionToDetailBean distributionBean;
    private ResultDate favorite;
    private MyCount myCount;
    private ProductDetail productDetail;
    private ResultDate remind;
    private ShoppingSelectSizePopupWindow shoppingEditPopupWindow;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so an action interrupted by login only resumes
        // once the user has logged in.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    if (form == 2) {
                        fragmentBack(activity);
                    } else {
                        Intent intent2 = new Intent(activity, SecondActivity.class);
                        intent2.putExtra("type", 0x10);
                        intent2.putExtra("goShopping", 1);
                        DataUtil.setCommodityId(productDetail.getItem().id);
                        startActivity(intent2);
                    }
                    break;
                case 4:
                    //判断网络是否可用
                    if (!NetWorkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.showMessage(activity, "当前网络异常,请稍等");
                        return;
                    }
                    // If the user is still not logged in, login is opened again with the same
                    // request code 4, so its result comes back here and the add-to-cart is
                    // retried.
                    if (DataUtil.getLoginStatus() != 1) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("form", 4);
                        startActivityForResult(intent, 4);
                    } else {
                        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                        ShopManager.getInstance().addCart(sku.id, productNum, new HttpPostListener<ResultDate>() {
                            @Override
                            public void onResult(int code, HttpResult<ResultDate> result) {
                                activity.dismissCustomDialog();
                                if (code == 200) {
                                    if (result != null) {
                                        if (result.getData().success) {
                                            DataCollectUtils.action_type = "2";
                                            DataCollectUtils.dataCollect("item_add_cart");
                                            // Both badges, normal and group-buy, always show the
                                            // same count; a count of zero or less hides both.
                                            if ((result.getData() != null) && (result.getData().number > 0)) {
                                                tv_car_num.setVisibility(View.VISIBLE);
                                                tv_pin_car_num.setVisibility(View.VISIBLE);
                                                tv_car_num.setText(result.getData().number + "");
                                                tv_pin_car_num.setText(result.getData().number + "");
                                            } else {
                                                tv_car_num.setVisibility(View.GONE);
                                                tv_pin_car_num.setVisibility(View.GONE);
                                            }
                                            ToastUtils.showMessage(activity, "加入购物车成功");
                                        } else {
                                            ToastUtils.showMessage(activity, "加入购物车失败");
                                        }
                                    }
                                } else if (code == 403) {
                                    // 403 不提示
                                } else {
                                    ToastUtils.showMessage(activity, "加入购物车失败");
                                }
                            }
                        });
                    }
                    break;
                case 5:
                    buy();
                    break;
                case 6:
                    UserManager.getInstance().isProductFavorite(productId, new HttpPostListener<ResultDate>() {

                        @Override
                        public void onResult(int code, HttpResult<ResultDate> result) {
                            if ((code == 200) && (result != null)) {
                                favorite = result.getData();
                                setCollection();
                            }
                        }
                    });
                    break;
                case 10:
                    UserManager.getInstance().getIsRemind(productDetail.sellerType, productId, scheduleId, new HttpPostListener<ResultDate>() {
                        @Override
                        public void onResult(int code, HttpResult<ResultDate> result) {
                            if ((code == 200) && (result != null)) {
                                remind = result.getData();
                                // When a reminder is already set the alarm icon is hidden, so the
                                // text alone shows the state.
                                if (remind.result) {
                                    tv_remind.setText("已设置提醒");
                                    iv_timer.setVisibility(View.GONE);
                                } else {
                                    tv_remind.setText("提醒我");
                                    iv_timer.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    break;
                case 11:
                    if (couponsListPopupWindow != null) {
                        // Retries the coupon the user tapped before login, using the position the
                        // popup recorded.
                        couponsListPopupWindow.loginReult(couponsListPopupWindow.currentPosition);
                    }
                    break;
                case 13:
                    bookBuy(sku, productNum);
                    break;
            }
        }
    }

    /**
     * Asks for fees and stock for the chosen delivery area, then updates the limit label, postage
     * and bottom bar. Marketplace items (sellerType 3) use stock and buy state per area; other
     * items only show a postage line.
     */
    public void setFreeWeight(String areaCode, final String areaName) {

        ShopManager.getInstance().getFindFees(productDetail.getItem().id + "", areaCode, new HttpPostListener<ProductFeesInfo>() {
            @Override
            public void onResult(int code, HttpResult<ProductFeesInfo> result) {
                if (200 == code) {
                    if (result != null) {
                        ProductFeesInfo data = result.getData();
                        boolean buy = data.buy;
                        // INVISIBLE rather than GONE keeps the label's space, so the layout does
                        // not shift when the area changes. Buyable with stock hides it; not
                        // buyable shows "restricted"; buyable with no stock shows "out of stock"
                        // only for sellerType 3.
                        if (buy && data.stock > 0) {
                            tv_limit.setVisibility(View.INVISIBLE);
                        } else {
                            if (!buy) {
                                tv_limit.setVisibility(View.VISIBLE);
                                tv_limit.setText("所选区域限售");
                            } else {
                                if (productDetail.sellerType == 3) {
                                    tv_limit.setVisibility(View.VISIBLE);
                                    tv_limit.setText("所选区域无货");
                                } else {
                                    tv_limit.setVisibility(View.INVISIBLE);
                                }
                            }

                        }
                        String postage;
                        //商超
                        if (productDetail.sellerType == 3) {
                            int stock = result.getData().stock;
                            // The area stock is written into the item before setBottomText runs,
                            // because setBottomText reads stockNum to decide the out-of-stock
                            // message.
                            productDetail.item.stockNum = stock;
                            if (shoppingEditPopupWindow != null) {
                                shoppingEditPopupWindow.setMultiHouseStock(stock);
                            }
                            postage = areaName;
                            // An amount of zero or less means free shipping. Otherwise the text
                            // names the threshold, plus the free weight limit in kg when
                            // addWeightAmount is positive.
                            if (result.getData().amount <= 0) {
                                tv_free_post.setText("免运费");
                            } else {
                                if (result.getData().addWeightAmount <= 0) {
                                    tv_free_post.setText("满" + StringUtils.formatNum(result.getData().amount + "") + "包邮");
                                } else {
                                    tv_free_post.setText("满" + StringUtils.formatNum(result.getData().amount + "") + "包邮(" + StringUtils.formatNum(result.getData().freeWeight + "") + "kg内)");
                                }
                            }
                            //商超  收货地址不可购买时
                            if (!result.getData().isBuy()) {
                                tv_pin_end.setVisibility(View.VISIBLE);
                                superMarketLimitSale();
                            } else {
                                tv_pin_end.setVisibility(View.GONE);
                                superMarketNoLimitSale();
                            }
                            // Runs after the visibility above, so its checks (sold out, limited,
                            // no stock, group-buy ended) have the final say over the bottom bar.
                            setBottomText(!result.getData().isBuy(), areaName);
                        } else {
                            // This string is HTML: the font tags grey out the connecting text, and
                            // any markup in the area or fee names is rendered too.
                            postage = productDetail.shippingVo.itemProvince + productDetail.shippingVo.itemCity + "<font color='#999999' > 至 </font>" + areaName + "<font color='#999999'>"
                                    + StringUtils.setStr(result.getData().name) + " </font>"
                                    + StringUtils.setStrs(StringUtils.formatPrice(result.getData().price));
                        }
                        tv_postage.setText(Html.fromHtml(postage));
                    }
                } else {
                    ToastUtils.showMessage(activity, result.getMsg());
                }
            }
        });

    }

    public void setMallPrice() {
        ll_org.setVisibility(View.VISIBLE);
        tv_price_org.setVisibility(View.VISIBLE);
        ll_pin_price_org.setVisibility(View.GONE);
        // setFlags replaces every paint flag, so anti-aliasing must be added back together with
        // the strike-through.
        tv_price_org.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // No special price: only the sale price is shown and the struck-through original price row
        // is hidden.
        if (productDetail.lessPriceFlag == null) {
            tv_price_org.setVisibility(View.GONE);
            ll_org.setVisibility(View.GONE);

            double minsalePrice = productDetail.saleMinPrice;
            double maxsalePrice = productDetail.saleMaxPrice;
            // Equal min and max give one price; otherwise a min to max range is shown.
            if (minsalePrice == maxsalePrice) {
                tv_price.setText(StringUtils.formatSmallPrice(minsalePrice));
            } else {
                tv_price.setText(StringUtils.formatSmallPrice(minsalePrice, maxsalePrice));
            }

        } else {
            // Member price: the VIP price is the main price and the sale price is shown struck
            // through as the original.
            if ("member".equals(productDetail.lessPriceFlag)) {
                ll_org.setVisibility(View.VISIBLE);
                tv_price_org.setVisibility(View.VISIBLE);
                tv_price_type.setVisibility(View.VISIBLE);
                tv_price_type.setText("店铺vip");
                double minmemberPrice = productDetail.minMemberPrice;
                double maxmemberPrice = productDetail.maxMemberPrice;
                if (minmemberPrice == maxmemberPrice) {
                    tv_price.setText(StringUtils.formatSmallPrice(minmemberPrice));
                } else {
                    tv_price.setText(StringUtils.formatSmallPrice(minmemberPrice, maxmemberPrice));
                }

                double minsalePrice = productDetail.saleMinPrice;
                double maxsalePrice = productDetail.saleMaxPrice;
                if (minsalePrice == maxsalePrice) {
                    tv_price_org.setText(StringUtils.formatSmallPrice(minsalePrice));
                } else {
                    tv_price_org.setText(StringUtils.formatSmallPrice(minsalePrice, maxsalePrice));
                }
            } else {
                if (productDetail.lessPriceFlag.equals("discount")) {
                    tv_price_type.setVisibility(View.VISIBLE);
                    ll_org.setVisibility(View.VISIBLE);
                    // The label shows the activity subtitle and is hidden when the subtitle is
                    // empty.
                    if (StringUtils.isEmpty(productDetail.item.activitySubtitle)) {
                        tv_price_type.setVisibility(View.GONE);
                    } else {
                        tv_price_type.setText(productDetail.item.activitySubtitle);
                    }

                    double minDiscountPrice = productDetail.minDiscountPrice;
                    double maxDiscountPrice = productDetail.maxDiscountPrice;
                    if (minDiscountPrice == maxDiscountPrice) {
                        tv_price.setText(StringUtils.formatSmallPrice(minDiscountPrice));
                    } else {
                        tv_price.setText(StringUtils.formatSmallPrice(minDiscountPrice, maxDiscountPrice));
                    }
                    double minsalePrice = productDetail.saleMinPrice;
                    double maxsalePrice = productDetail.saleMaxPrice;
                    if (minsalePrice == maxsalePrice) {
                        tv_price_org.setText(StringUtils.formatSmallPrice(minsalePrice));
                    } else {
                        tv_price_org.setText(StringUtils.formatSmallPrice(minsalePrice, maxsalePrice));
                    }
                }
            }

        }
    }

    /**
     * Sets the bottom bar message. flag true means the item cannot be sold in cityName. Heights
     * are in pixels: 88 for limit and stock messages, 66 for group-buy messages.
     */
    public void setBottomText(boolean flag, String cityName) {
        //已售罄
        if ("2".equals(String.valueOf(productDetail.item.status))) {
            tv_pin_end.setVisibility(View.GONE);
            return;
        }
        if (flag) {
            tv_pin_end.setVisibility(View.VISIBLE);
            tv_pin_end.setText("此商品在" + "\"" + cityName + "\"限售");
            tv_pin_end.setHeight(88);
            tv_pin_end.setBackgroundColor(activity.getResources().getColor(R.color.c83000000));
            superMarketLimitSale();
        } else {
            //商超
            if (productDetail.sellerType == 3) {
                if (productDetail.item.stockNum <= 0) {
                    tv_pin_end.setVisibility(View.VISIBLE);
                    tv_pin_end.setText("此商品在" + "\"" + cityName + "\"暂时无货");
                    tv_pin_end.setHeight(88);
                    tv_pin_end.setBackgroundColor(activity.getResources().getColor(R.color.c83000000));
                    superMarketLimitSale();
                } else if (!StringUtils.isEmpty(collectiveItemId)) {
                    if (productDetail.collectiveActivityStatus == 60) {
                        tv_pin_end.setVisibility(View.VISIBLE);
                        tv_pin_end.setText("拼团活动已结束, 你还可单独购买~");
                        tv_pin_end.setBackgroundColor(activity.getResources().getColor(R.color.cc3c3c3));
                        tv_pin_end.setHeight(66);
                        superMarketNoLimitSale();
                    } else if ((productDetail.collectiveItemStatus == 2004 || productDetail.collectiveItemStatus == 2005)
                            || productDetail.collectiveItem.stock <= 0 || productDetail.collectivePage.size() == 0
                            && (productDetail.collectiveItem.getStock() < productDetail.collectiveItem.getCollectiveNum() || productDetail.getItem().getStockNum() < productDetail.collectiveItem.getCollectiveNum())) {
                        tv_pin_end.setVisibility(View.VISIBLE);
                        tv_pin_end.setBackgroundColor(activity.getResources().getColor(R.color.cc3c3c3));
                        tv_pin_end.setHeight(66);
                        tv_pin_end.setText("拼团商品已售完，您还可单独购买~");
                        superMarketNoLimitSale();
                    }
                }
            } else {
                if (!StringUtils.isEmpty(collectiveItemId)) {
                    if (productDetail.collectiveActivityStatus == 60) {
                        tv_pin_end.setVisibility(View.VISIBLE);
                        tv_pin_end.setText("拼团活动已结束, 你还可单独购买~");
                        tv_pin_end.setBackgroundColor(activity.getResources().getColor(R.color.cc3c3c3));
                        tv_pin_end.setHeight(66);
                        superMarketNoLimitSale();
                    } else if ((productDetail.collectiveItemStatus == 2004 || productDetail.collectiveItemStatus == 2005)
                            || productDetail.collectiveItem.stock <= 0 || productDetail.collectivePage.size() == 0
                            && (productDetail.collectiveItem.getStock() < productDetail.collectiveItem.getCollectiveNum() || productDetail.getItem().getStockNum() < productDetail.collectiveItem.getCollectiveNum())) {
                        tv_pin_end.setVisibility(View.VISIBLE);
                        tv_pin_end.setBackgroundColor(activity.getResources().getColor(R.color.cc3c3c3));
                        tv_pin_end.setHeight(66);
                        tv_pin_end.setText("拼团商品已售完，您还可单独购买~");
                        superMarketNoLimitSale();
                    }
                }
            }
        }
    }

    public void share() {
        if (productDetail == null) {
            ToastUtils.showMessage(activity, "当前网络异常,请稍等");
            return;
        }
        // Marks the WeChat callback as coming from a product share.
        WXEntryActivity.callBackIndex = 2;
        /*---------拼团分销返利控制--------*/
        int type = 0;
        long campaignId = 0;
        if (distributionBean != null) {
            // dsType 1 sends planId -1 and dsType 2 sends the bean's plan id; any other dsType
            // sends type 0 and plan 0.
            if (distributionBean.getDsType() == 1) {
                type = 1;
                campaignId = -1;
            } else if (distributionBean.getDsType() == 2) {
                type = 2;
                campaignId = distributionBean.getPlanId();
            }
            // Example: item 123, account 45, dsType 2, plan 7 gives
            // "123?dsUserAccountId=45&dsType=2&planId=7".
            productDetail.distributionUrl = productDetail.getItem().id + "?dsUserAccountId="
                    + UserData.getAccountInfo().id + "&dsType=" + type + "&planId=" + campaignId;
        } else {
            if (!StringUtils.isEmpty(collectiveItemId)) {

            }
        }

        Log.e("ID****", UserData.getAccountInfo().id + "");
        DataCollectUtils.dataCollect("invitation_app");
    }

    @Override
    public void onDestroy() {
        // The timers are cancelled before the fragment is torn down; otherwise a CountDownTimer
        // keeps ticking and its callbacks would update views that no longer exist.
        if (myCount != null)
            myCount.cancel();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (countDownTimer2 != null)
            countDownTimer2.cancel();
        super.onDestroy();
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the open reviews panel and leaves the screen open.
            if (lly_evaluate_root.getVisibility() == View.VISIBLE) {
                lly_evaluate_root.setVisibility(View.GONE);
            } else {
                // When opened with oderBack 1, leaving returns to HomeActivity and clears the
                // activities above it instead of going back to the previous screen.
                if (activity.getIntent().getIntExtra("oderBack", 0) == 1) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.putExtra("oderBack", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                activity.finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The group-buy people row's tag is reset on every resume, and the cart count is reloaded
        // so changes made on other screens show here.
        ll_pin_people.setTag("0");
        getShopCarProductCount();
    }

}
