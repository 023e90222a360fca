package com.belromex.fragment;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.app.UrlConstants;
import com.belromex.data.ProductAddressInfo;
import com.belromex.data.ProductDetail;
import com.belromex.tools.YTXStorage;
import com.belromex.widget.CustomSizeViewGroup;
import com.belromex.widget.PiningDanDialog;
import com.belromex.widget.UPMarqueeView;
import java.util.ArrayList;
import java.util.List;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.StringUtils;

public class ProductDetailFragment extends SupportFragment {

    /* 自身布局 */
    @BindView(id = R.id.fra_root)
    private FrameLayout fra_root;//数据存在展示界面
    @BindView(id = com.quamevik.ymLifeStyle.R.id.layout_empty)
    private LinearLayout layout_empty;//数据为空展示界面

    @BindView(id = com.quamevik.ymLifeStyle.R.id.viewPager)
    private ViewPager viewPager;
    @BindView(id = R.id.viewPagerDots)
    private LinearLayout viewPagerDots;

    /* 商品基本信息部分 */

    @BindView(id = R.id.tv_activity)
    private TextView tv_activity;
    @BindView(id = R.id.tv_product_name)
    private TextView tv_product_name;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_price)
    private TextView tv_price;
    @BindView(id = R.id.tv_price_org)
    private TextView tv_price_org;
    @BindView(id = R.id.ll_org)
    private LinearLayout ll_org;
    @BindView(id = R.id.tv_sales_volume)
    private TextView tv_sales_volume;
    @BindView(click = true, id = R.id.lly_discount_open)
    private LinearLayout lly_discount_open;
    @BindView(id = R.id.tv_product_discount)
    private TextView tv_product_discount;
    @BindView(id = R.id.gv_coupon)
    private CustomSizeViewGroup gv_coupon;
    @BindView(click = true, id = R.id.lly_coupon_batch)
    private LinearLayout lly_coupon_batch;//优惠券

    @BindView(click = true, id = R.id.lly_shop)
    private LinearLayout lly_shop;
    @BindView(id = com.belromex.inlife.R.id.tv_prompt)
    private TextView tv_prompt;//数据异常文案
    @BindView(click = true, id = com.quamevik.ymLifeStyle.R.id.tv_refresh)
    private TextView tv_refresh;
    /**
     * First Evaluate
     */
    @BindView(id = R.id.lly_evaluate_first)
    private LinearLayout lly_evaluate_first;
    /**
     * pinGroup
     */
    @BindView(id = R.id.tv_group_count_bottom)
    private TextView tv_group_count_bottom;
    @BindView(id = R.id.pin_group_people_count)
    private TextView pin_group_people_count;
    @BindView(id = R.id.tv_group_price)
    private TextView tv_group_price;
    @BindView(id = R.id.tv_single_buy_price)
    private TextView tv_single_buy_price;

    @BindView(click = true, id = R.id.ll_supermarket)
    private LinearLayout ll_supermarket;
    @BindView(id = R.id.tv_freight)
    private TextView tv_freight;
    @BindView(id = R.id.tv_weight)
    private TextView tv_weight;
    @BindView(id = R.id.tv_free_post)
    private TextView tv_free_post;
    @BindView(id = R.id.tv_supermarket_sale_num)
    private TextView tv_supermarket_sale_num;
    @BindView(click = true, id = R.id.lly_postage)
    private LinearLayout lly_postage;
    @BindView(id = R.id.tv_postage)
    private TextView tv_postage;
    @BindView(id = R.id.iv_postage_arrow)
    private ImageView iv_postage_arrow;

    @BindView(id = R.id.tv_pin_end)
    private TextView tv_pin_end;
    @BindView(id = R.id.ll_up_roll)
    private LinearLayout ll_up_roll;
    @BindView(id = R.id.line4)
    private View line4;
    @BindView(id = R.id.line6)
    private View line6;
    @BindView(id = R.id.custom_up_view)
    private UPMarqueeView custom_up_view;

    @BindView(id = R.id.tv_pin_people_count)
    private TextView tv_pin_people_count;
    @BindView(id = R.id.tv_look_more)
    private TextView tv_look_more;
    @BindView(id = R.id.iv_right)
    private ImageView iv_right;
    /**
     * 操作当前的activity
     */
    private SecondActivity activity;

    PiningDanDialog piningDanDialog;

    private ProductDetail productDetail;

    @BindView(click = true, id = R.id.ll_pin_people)
    private LinearLayout ll_pin_people;

    @BindView(id = R.id.ll_pin_price_org)
    private LinearLayout ll_pin_price_org;
    @BindView(id = R.id.tv_pin_price)
    private TextView tv_pin_price;
    @BindView(id = R.id.tv_pin_price_org)
    private TextView tv_pin_price_org;
    /**
     * 保证发货等内容
     */
    @BindView(id = R.id.lySevenDispute)
    private LinearLayout lySevenDispute;
    @BindView(id = R.id.tv_product_desc)
    private TextView tv_product_desc;

    private List<ImageView> listviews = new ArrayList<>();
    private ArrayList<String> urls = new ArrayList<>();
    private int currentItem = 0;
    private String collectiveItemId = "";

    /**
     * Fills every section of the product page from productDetail. It returns early, leaving the
     * views as they were, when productDetail or its item is null. When itemOff is set it shows the
     * empty layout instead. Past these checks the code expects itemImageList to be non-null, and
     * on the pin-group path also collectiveItem and collectivePage.
     */
    private void initHttpData() {
        if (productDetail == null) {
            ToastUtils.showMessage(activity, "商品参数错误");
            return;
        }
        // Checked before getItem(), so a product taken off sale shows the back-to-home prompt even
        // when its item is null.
        if (productDetail.itemOff) {
            layout_empty.setVisibility(View.VISIBLE);
            tv_prompt.setText("很抱歉,您查看的商品不存在");
            tv_refresh.setText("返回首页");
            fra_root.setVisibility(View.GONE);
            return;
        } else {
            if (productDetail.getItem() == null) {
                ToastUtils.showMessage(activity, "商品参数错误");
                return;
            }
        }
        Log.e("productDetail",productDetail.toString());

        fra_root.setVisibility(View.VISIBLE);
        layout_empty.setVisibility(View.GONE);

        setSaleType(productDetail);
        // sellerType 1 hides the shop and first-evaluation rows. Types 2 and 3 show them and may
        // enter the pin-group flow. Any other value skips this block.
        if (productDetail.sellerType == 1) {
            lly_shop.setVisibility(View.GONE);
            lly_evaluate_first.setVisibility(View.GONE);

        } else if (productDetail.sellerType == 2 || productDetail.sellerType == 3) {
            initShop(productDetail);
            lly_evaluate_first.setVisibility(View.VISIBLE);
            initFirstEvaluate(productDetail);
            // A non-empty collectiveItemId selects the pin-group layout. An empty one selects the
            // normal mall layout.
            if (!StringUtils.isEmpty(collectiveItemId)) { //是否是拼团
                setPinGroupUi();

                // Status 60 ends the group at once. Otherwise the group stays open only when
                // collectiveItemStatus is neither 2004 nor 2005, collectiveItem.stock is positive,
                // and either collectivePage has entries or both collectiveItem stock and item
                // stockNum cover one full group. For example, collectiveNum 3 with no open groups,
                // collectiveItem stock 5 and item stockNum 2 counts as ended.
                if (productDetail.collectiveActivityStatus == 60) {//活动已经结束

                    setPinGroupEndUi();
                } else {
                    //参团商品状态正常，参团商品未下架，并且还有剩余库存，列表中有参团人数，才满足参团商品，这些条件不满足任意一个就是拼团已结束
                    if (productDetail.collectiveItemStatus != 2004 && productDetail.collectiveItemStatus != 2005
                            && productDetail.collectiveItem.stock > 0
                            && (productDetail.collectivePage.size() != 0 || (productDetail.collectiveItem.getStock() >= productDetail.collectiveItem.getCollectiveNum() && productDetail.getItem().getStockNum() >= productDetail.collectiveItem.getCollectiveNum()))
                            ) {

                        setPinGroupNoEndUi();
                    } else {

                        setPinGroupEndUi();
                    }
                }
                setViews();
                if (productDetail != null) {
                    // A collectiveTotal of zero or below hides the marquee row, its view and both
                    // divider lines.
                    if (productDetail.collectiveTotal <= 0) {
                        ll_up_roll.setVisibility(View.GONE);
                        line4.setVisibility(View.GONE);
                        line6.setVisibility(View.GONE);
                        custom_up_view.setVisibility(View.GONE);
                    } else {
                        tv_pin_people_count.setText(productDetail.collectiveTotal + "人在拼团");
                    }
                    // More than two entries in collectivePage make the people row clickable with
                    // its "look more" text and arrow. Two or fewer disable the row and hide both.
                    if (productDetail.collectivePage.size() <= 2) {
                        ll_pin_people.setClickable(false);
                        tv_look_more.setVisibility(View.GONE);
                        iv_right.setVisibility(View.GONE);
                    } else {
                        ll_pin_people.setClickable(true);
                        tv_look_more.setVisibility(View.VISIBLE);
                        iv_right.setVisibility(View.VISIBLE);
                    }
                    if (!StringUtils.isEmpty(productDetail.collectiveItem.getCollectiveNum() + "")) {
                        pin_group_people_count.setText(productDetail.collectiveItem.getCollectiveNum() + "人团");
                    }
                    tv_group_price.setText("￥" + StringUtils.formatPrice(productDetail.collectiveItem.getActivityPrice()));
                    if (!StringUtils.isEmpty(productDetail.collectiveItem.getCollectiveNum() + "")) {
                        tv_group_count_bottom.setText(productDetail.collectiveItem.getCollectiveNum() + "人团");
                    }
                    if (productDetail.getItem() != null) {
                        // Single-buy price: with no flag it shows saleMinPrice, with "member"
                        // minMemberPrice, and with "discount" minDiscountPrice. Any other flag
                        // leaves the text unchanged.
                        if (productDetail.lessPriceFlag == null) {
                            tv_single_buy_price.setText("￥" + productDetail.saleMinPrice);
                        } else {
                            if ("member".equals(productDetail.lessPriceFlag)) {
                                tv_single_buy_price.setText("￥" + productDetail.minMemberPrice);
                            } else if (productDetail.lessPriceFlag.equals("discount")) {
                                tv_single_buy_price.setText("￥" + productDetail.minDiscountPrice);
                            }
                        }
                    }
                }

            } else {
                setNoPinGroupUi();
                //正常展示
                if (productDetail.sellerType == 2 || productDetail.sellerType == 3) {
                    setMallType(productDetail);
                }
            }
        }

        //默认显示几个tag
        gv_coupon.setShowRaw(1);

        if (productDetail.couponBatchList != null && productDetail.couponBatchList.size() != 0) {
            lly_coupon_batch.setVisibility(View.VISIBLE);
            for (int i = 0; i < productDetail.couponBatchList.size(); i++) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_coupon_gv, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_coupon);
                // An empty or "0" threshold reads as no minimum, so denomination 10 gives
                // "10元无门槛". Threshold 100 with denomination 10 gives "满100减10元".
                if (TextUtils.isEmpty(productDetail.couponBatchList.get(i).conditionFullAmount) || productDetail.couponBatchList.get(i).conditionFullAmount.equals("0")) {

                    tv.setText(productDetail.couponBatchList.get(i).denomination + "元无门槛");
                } else {
                    tv.setText("满" + productDetail.couponBatchList.get(i).conditionFullAmount + "减" + productDetail.couponBatchList.get(i).denomination + "元");

                }
                gv_coupon.addView(view);
            }
        } else {
            lly_coupon_batch.setVisibility(View.GONE);
        }

        //如果该商店有促销,展示出来
        if (productDetail.fullCutActivity) {
            lly_discount_open.setVisibility(View.VISIBLE);
            tv_product_discount.setText(productDetail.message);
        } else {
            lly_discount_open.setVisibility(View.GONE);

        }

        // A null shippingVo skips the whole postage block. The sellerType 3 section further down
        // still reads shippingVo.amount, so that seller type needs a non-null shippingVo.
        if (productDetail.shippingVo != null) {
            //是否包邮
            if (productDetail.shippingVo.shippingFlag == 1) {
                // A saved address under PRODUCT_SELECT_ADDRESS takes precedence over shippingVo's
                // city. It is parsed as ProductAddressInfo JSON. If parsing or the follow-up calls
                // throw, the exception is only printed and the postage views keep their earlier
                // state.
                String select_address = YTXStorage.getStringValue("PRODUCT_SELECT_ADDRESS", "");
                if (TextUtils.isEmpty(select_address)) {
                    String showStr = null;
                    // buy == -1 picks the limited-sale path for sellerType 3 and the short
                    // origin-to-city text for other types. Other values add the vendor and the
                    // formatted price. The same test is passed on to setBottomText.
                    if (productDetail.shippingVo.buy == -1) {
                        if (productDetail.sellerType == 3) {
                            //显示到哪里
                            tv_pin_end.setVisibility(View.VISIBLE);
                            showStr = productDetail.shippingVo.city;
                            superMarketLimitSale();

                        } else {
                            //我的城市至我的地址
                            showStr = (productDetail.shippingVo.itemProvince + productDetail.shippingVo.itemCity + "<font color='#999999' > 至 </font>" + productDetail.shippingVo.city);
                        }
                    } else {
                        if (productDetail.sellerType == 3) {
                            showStr = productDetail.shippingVo.city;
                            superMarketNoLimitSale();
                        } else {
                            showStr = (productDetail.shippingVo.itemProvince + productDetail.shippingVo.itemCity + "<font color='#999999' > 至 </font>" + productDetail.shippingVo.city + "<font color='#999999'>" + StringUtils.setStr(productDetail.shippingVo.vendor) + " </font>" + StringUtils.setStrs(StringUtils.formatPrice(productDetail.shippingVo.price)));
                        }

                    }

                    // An empty or null result hides the postage text instead of showing a blank
                    // line.
                    if (showStr != null && showStr.length() > 0) {
                        tv_postage.setVisibility(View.VISIBLE);
                        // showStr may hold font tags that grey out the separator and vendor, so it
                        // is rendered through Html.fromHtml rather than set as plain text.
                        tv_postage.setText(Html.fromHtml(showStr));
                    } else {
                        tv_postage.setVisibility(View.GONE);
                    }

                    lly_postage.setClickable(true);
                    iv_postage_arrow.setVisibility(View.VISIBLE);

                    if (productDetail.sellerType == 3) {
                        setBottomText(productDetail.shippingVo.buy == -1, productDetail.shippingVo.city);
                    }
                    setFreeWeight(productDetail.shippingVo.cityCode, productDetail.shippingVo.city);
                } else {
                    try {
                        ProductAddressInfo productAddressInfo = new Gson().fromJson(select_address, ProductAddressInfo.class);
                        setFreeWeight(productAddressInfo.cityCode, productAddressInfo.city);
                        getMultiHouseInfo(productAddressInfo.cityCode, productDetail.getItem().id.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                tv_postage.setText("包邮");
                lly_postage.setClickable(false);
                iv_postage_arrow.setVisibility(View.GONE);
            }
        }
        // Without timeLimitDeals the tag is made INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        if(productDetail.timeLimitDeals==null){
            tv_activity.setVisibility(View.INVISIBLE);
        }else {
            tv_activity.setVisibility(View.VISIBLE);
            tv_activity.setText("特卖");
        }
        String sale_count = String.format("已售%1$s件", StringUtils.formatSoldNum(productDetail.getItem().soldNum));

        tv_sales_volume.setText(sale_count);


        tv_product_name.setText(productDetail.getItem().name);
        if (productDetail.getItem().sevenDispute == 1) {
            lySevenDispute.setVisibility(View.VISIBLE);
        } else {
            lySevenDispute.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(productDetail.getItem().brief)) {
            tv_product_desc.setVisibility(View.GONE);
        } else {
            tv_product_desc.setText(productDetail.getItem().brief);
        }
        // sellerType 1 pricing: a salePrice of zero or below, or one equal to marketPrice, shows
        // marketPrice alone. Otherwise salePrice is shown next to a struck-through marketPrice.
        // For example, sale 80 and market 100 show 80 with 100 crossed out.
        if (productDetail.sellerType == 1) {

            ll_pin_price_org.setVisibility(View.GONE);
            // setFlags replaces every paint flag, so anti-aliasing has to be passed again
            // alongside strike-through.
            tv_price_org.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            if (productDetail.getItem().salePrice <= 0 || productDetail.getItem().salePrice == productDetail.getItem().marketPrice) {
                tv_price_org.setVisibility(View.GONE);
                ll_org.setVisibility(View.GONE);
                tv_price.setText(StringUtils.formatSmallPrice(productDetail.getItem().marketPrice));
            } else {
                ll_org.setVisibility(View.VISIBLE);
                tv_price_org.setVisibility(View.VISIBLE);
                tv_price.setText(StringUtils.formatSmallPrice(productDetail.getItem().salePrice));
                tv_price_org.setText(StringUtils.formatSmallPrice(productDetail.getItem().marketPrice));
            }
            tv_price_org.setText(StringUtils.formatSmallPrice(productDetail.getItem().marketPrice));
            tv_sales_volume.setVisibility(View.GONE);
        } else {
            if (!StringUtils.isEmpty(collectiveItemId)) {
                ll_org.setVisibility(View.GONE);
                tv_price_org.setVisibility(View.GONE);
                ll_pin_price_org.setVisibility(View.VISIBLE);
                tv_pin_price.setText(StringUtils.formatSmallPrice(productDetail.collectiveItem.getActivityPrice()));

                tv_pin_price_org.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tv_pin_price_org.setText(StringUtils.formatSmallPrice(productDetail.getItem().lowPrice));
            } else {
                setMallPrice();
            }
            if (productDetail.sellerType == 2) {
                if (!StringUtils.isEmpty(collectiveItemId)) {
                    // The sold-out test below is the negation of the open-group test above,
                    // rewritten term by term. Change both together, or the ended banner and the
                    // pin-group layout will disagree.
                    if (productDetail.collectiveActivityStatus == 60) {//活动已经结束
                        tv_pin_end.setVisibility(View.VISIBLE);
                        tv_pin_end.setText("拼团活动已结束, 你还可单独购买~");
                        tv_pin_end.setBackgroundColor(activity.getResources().getColor(R.color.cc3c3c3));
                        // setHeight takes raw pixels, so 66 is not scaled by screen density.
                        tv_pin_end.setHeight(66);
                        superMarketNoLimitSale();
                    } else {
                        //参团商品状态正常，参团商品未下架，并且还有剩余库存，列表中有参团人数，才满足参团商品，这些条件不满足任意一个就是拼团已结束
                        if (productDetail.collectiveItemStatus == 2004 || productDetail.collectiveItemStatus == 2005
                                || productDetail.collectiveItem.stock <= 0
                                || (productDetail.collectivePage.size() == 0 && (productDetail.collectiveItem.getStock() < productDetail.collectiveItem.getCollectiveNum() || productDetail.getItem().getStockNum() < productDetail.collectiveItem.getCollectiveNum()))
                                ) {
                            tv_pin_end.setVisibility(View.VISIBLE);
                            tv_pin_end.setBackgroundColor(activity.getResources().getColor(R.color.cc3c3c3));
                            tv_pin_end.setHeight(66);
                            tv_pin_end.setText("拼团商品已售完，您还可单独购买~");
                            superMarketLimitSale();
                            superMarketNoLimitSale();
                        }
                    }
                }
            }

            if (productDetail.sellerType == 3) {
                tv_sales_volume.setVisibility(View.GONE);
                ll_supermarket.setVisibility(View.VISIBLE);
                // A weight of 0 hides the weight label. Other values are shown in kg.
                if (productDetail.item.weight == 0) {
                    tv_weight.setVisibility(View.GONE);
                } else {
                    tv_weight.setVisibility(View.VISIBLE);
                    tv_weight.setText("重量" + StringUtils.formatNum(productDetail.item.weight + "") + "kg");
                }

                // An amount of zero or below means free shipping. Otherwise the threshold is
                // shown, plus the free weight when addWeightAmount is positive. For example,
                // amount 99 with freeWeight 5 gives "满99包邮(5kg内)".
                if (productDetail.shippingVo.amount <= 0) {
                    tv_free_post.setText("免运费");
                } else {
                    if (productDetail.shippingVo.addWeightAmount <= 0) {
                        tv_free_post.setText("满" + StringUtils.formatNum(productDetail.shippingVo.amount + "") + "包邮");
                    } else {
                        tv_free_post.setText("满" + StringUtils.formatNum(productDetail.shippingVo.amount + "") + "包邮" + "(" + StringUtils.formatNum(productDetail.shippingVo.freeWeight + "") + "kg内)");
                    }
                }
                tv_supermarket_sale_num.setText(String.format("已售%1$s件", StringUtils.formatSoldNum(productDetail.getItem().soldNum)));
                tv_freight.setText("送至:");
            } else {
                ll_supermarket.setVisibility(View.GONE);
                tv_freight.setText("运费:");
            }
        }

        //设置轮播图的url
        for (int i = 0; i < productDetail.itemImageList.size(); i++) {
            // Each image key is prefixed with the read base URL from UrlConstants.
            urls.add(UrlConstants.getImageUrlRead() + productDetail.itemImageList.get(i).imageKey);
        }
        //处理轮播图部分
        listviews.clear();
        for (String url : urls) {
            listviews.add(loadImg(url));
        }
        //create viewpager dots
        viewPagerDots.removeAllViews();
        for (int i = 0; i < listviews.size(); i++) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_viewpager_dot, null);
            ImageView iv_viewpager_dot = (ImageView) ll.findViewById(R.id.iv_dot);
            // The dot is detached from its inflated parent first, because adding a view that still
            // has a parent throws IllegalStateException.
            ll.removeAllViews();

            viewPagerDots.addView(iv_viewpager_dot);
            // Only the first dot gets the selected drawable at the start. The others keep the
            // layout's default until a page is selected.
            if (i == 0) {
                iv_viewpager_dot.setBackgroundResource(R.drawable.shape_dots_h);
            }
        }

        // With one image or none the dots are hidden but still keep their space.
        if (listviews.size() <= 1) {
            viewPagerDots.setVisibility(View.INVISIBLE);
        } else {
            viewPagerDots.setVisibility(View.VISIBLE);
        }

        //设置适配器
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // 当新的页面被选中时调用
            @Override
            public void onPageSelected(int arg0) {
                // 设置底部小点选中状态
                currentItem = arg0;
                // The i-th child of viewPagerDots is taken as the dot for page i. This holds
                // because the dots are added in the same order as listviews.
                for (int i = 0; i < listviews.size(); i++) {
                    ImageView iv_dot = (ImageView) viewPagerDots.getChildAt(i);
                    if (arg0 == i) {
                        iv_dot.setBackgroundResource(R.drawable.shape_dots_h);
                    } else {
                        iv_dot.setBackgroundResource(R.drawable.shape_dots_n);
                    }
                }
            }
        });

    }

}
