package com.belromex.fragment;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.data.ProductDetail;
import com.belromex.data.ResultDate;
import com.belromex.tools.MyCount;
import com.belromex.tools.TimeUtils;
import com.belromex.widget.PiningDanDialog;
import com.belromex.widget.UPMarqueeView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Product detail page. It switches purchase, sale-countdown and group-buy sections from the status
 * fields of ProductDetail.
 */
public class ProductDetailFragment extends SupportFragment {
    private SecondActivity activity;

    @BindView(id = R.id.ll_up_roll)
    private LinearLayout ll_up_roll;
    @BindView(id = R.id.custom_up_view)
    private UPMarqueeView custom_up_view;
    @BindView(id = R.id.ll_org)
    private LinearLayout ll_org;
    @BindView(id = R.id.pin_group_people_count)
    private TextView pin_group_people_count;
    @BindView(id = R.id.ll_xu_zhi)
    private LinearLayout ll_xu_zhi;
    @BindView(id = R.id.ll_pin_top_price)
    private LinearLayout ll_pin_top_price;
    @BindView(id = R.id.ll_normal_top_price)
    private LinearLayout ll_normal_top_price;
    @BindView(id = R.id.tv_item_type)
    private TextView tv_item_type;// 商品下架提示
    @BindView(id = R.id.line5)
    private View line5;// 分割线
    @BindView(id = R.id.tv_pin_end)
    private TextView tv_pin_end;
    @BindView(id = R.id.lly_cart_buyer)
    private LinearLayout lly_cart_buyer;
    @BindView(id = R.id.tv_remind)
    private TextView tv_remind;// 提醒
    @BindView(id = R.id.iv_timer)
    private ImageView iv_timer;// 提醒
    @BindView(id = R.id.view_bottom)
    private View view_bottom;// 底部操作区域
    @BindView(id = R.id.lly_buy_option)
    private LinearLayout lly_buy_option;// 购买选择
    @BindView(id = R.id.tv_sale_time)
    private TextView tv_sale_time;// 商品剩余时间
    @BindView(id = R.id.line4)
    private View line4;// 分割线
    @BindView(id = R.id.tv_pin_price_org)
    private TextView tv_pin_price_org;
    @BindView(id = R.id.line6)
    private View line6;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.layout_empty)
    private LinearLayout layout_empty;
    @BindView(click = true, id = com.quamevik.ymLifeStyle.R.id.tv_refresh)
    private TextView tv_refresh;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.iv_prompt)
    private ImageView iv_prompt;
    @BindView(id = com.belromex.inlife.R.id.tv_prompt)
    private TextView tv_prompt;
    @BindView(id = R.id.lly_pre_sale)
    private LinearLayout lly_pre_sale;
    @BindView(id = R.id.tv_pre_sale_time)
    private TextView tv_pre_sale_time;

    @BindView(click = true, id = R.id.fl_pin_group_bottom)
    private FrameLayout fl_pin_group_bottom;
    @BindView(click = true, id = R.id.ll_pin_group_bottom)
    private LinearLayout ll_pin_group_bottom;
    @BindView(click = true, id = R.id.ll_pin_people)
    private LinearLayout ll_pin_people;
    @BindView(click = true, id = R.id.lly_size_select)
    private LinearLayout lly_size_select;// 商品支持选择尺寸
    @BindView(click = true, id = R.id.tv_buy)
    private TextView tv_buy;// 立即购买
    @BindView(click = true, id = R.id.tv_add_cart)
    private TextView tv_add_cart;// 加入购物车
    @BindView(click = true, id = R.id.lly_discount_open)
    private LinearLayout lly_discount_open;
    @BindView(click = true, id = R.id.lly_postage)
    private LinearLayout lly_postage;

    /**
     * An empty value means no group item. It is tested with StringUtils.isEmpty.
     */
    private String collectiveItemId = "";
    private ResultDate remind;

    /**
     * Countdown for the sellerType 1 sale. It is created at most once.
     */
    private MyCount myCount;
    /**
     * Countdown for the threeActivity sale end. It is created at most once.
     */
    CountDownTimer countDownTimer2;
    /**
     * Only 2 is assigned here. onTick and onFinish read it to choose their label and action.
     */
    private int saleIndex = 0;// 1等于开始 2等于结束

    PiningDanDialog piningDanDialog;

    /**
     * Lays out the detail page for sellerType 2 and 3 items, including the threeActivity pre-sale
     * and countdown. It does nothing when the item or its inner item is null.
     */
    private void setMallType(ProductDetail item) {
        if (item == null || item.getItem() == null) {
            return;
        }
        long now = item.now;
        // Only the first decimal digit of status is compared, so 21 counts as "2". A negative
        // status starts with "-", matches no branch and leaves the view untouched.
        if (String.valueOf(item.getItem().status).substring(0, 1).equals("2")) {
            tv_item_type.setVisibility(View.VISIBLE);
            tv_item_type.setText("商品已下架");
            tv_add_cart.setClickable(false);
            tv_buy.setClickable(false);
            lly_size_select.setVisibility(View.GONE);
            lly_buy_option.setVisibility(View.GONE);
            lly_postage.setVisibility(View.GONE);
            view_bottom.setVisibility(View.GONE);
            // A positive autoShelvesTime replaces the off-shelf text and shows again the purchase
            // rows hidden just above. view_bottom stays hidden in both cases.
            if (item.getItem().autoShelvesTime > 0) {
                tv_item_type.setText("即将开售");
                tv_sale_time.setVisibility(View.VISIBLE);
                lly_discount_open.setVisibility(View.VISIBLE);
                lly_postage.setVisibility(View.VISIBLE);
                lly_buy_option.setVisibility(View.VISIBLE);
                lly_size_select.setVisibility(View.VISIBLE);
                tv_sale_time.setText(TimeUtils.transferLongToDate("MM月dd日 HH:mm", item.getItem().autoShelvesTime));
            }
        } else if (String.valueOf(item.getItem().status).substring(0, 1).equals("0") || String.valueOf(item.getItem().status).substring(0, 1).equals("3")) {
            // A deleted or missing product replaces the page with the empty layout. The refresh
            // button is hidden because reloading cannot bring it back.
            layout_empty.setVisibility(View.VISIBLE);
            tv_refresh.setVisibility(View.GONE);
            iv_prompt.setImageResource(R.mipmap.product_deleted);
            tv_prompt.setText("很抱歉, 您查看的商品不存在");
            return;
        } else if (String.valueOf(item.getItem().status).substring(0, 1).equals("1")) {
            // Only sellerType 2 and 3 are handled here. Other types keep the current layout.
            if (item.sellerType == 3 || item.sellerType == 2) {
                lly_cart_buyer.setVisibility(View.VISIBLE);
                ll_normal_top_price.setVisibility(View.VISIBLE);
                if (item.getItem().activityStatus == 13) {
                    // Stock is handled only under activityStatus 13. With stock left, nothing
                    // changes here. sellerType 3 and 2 each get their own sold-out layout.
                    if (item.getItem().getStockNum() <= 0) {
                        if (item.sellerType == 3) {
                            setMallStockNumOver();
                        }
                        if (item.sellerType == 2) {
                            setStockNumOver();
                        }
                    }
                } else {
                    // activityStatus 12 leaves the layout as it is in this path.
                    if (item.getItem().activityStatus == 12) {
                    } else if (item.getItem().activityStatus == 14) {
                        tv_item_type.setVisibility(View.GONE);
                        Log.e("333", "3333");
                        tv_sale_time.setVisibility(View.GONE);
                        lly_pre_sale.setVisibility(View.GONE);
                        ViewGroup.LayoutParams lp = view_bottom
                                .getLayoutParams();
                        // The bottom area is fixed at 40dp, converted to pixels for the current
                        // screen density.
                        lp.height = DensityUtils.dip2px(activity, 40);
                        view_bottom.setLayoutParams(lp);
                    } else if (item.getItem().activityStatus == 15) {
                        tv_sale_time.setVisibility(View.GONE);
                        tv_item_type.setVisibility(View.GONE);
                        ViewGroup.LayoutParams lp = view_bottom
                                .getLayoutParams();
                        lp.height = DensityUtils.dip2px(activity, 40);
                        view_bottom.setLayoutParams(lp);
                    } else if (item.getItem().activityStatus == 11
                            || item.getItem().activityStatus == 10) {
                        if (item.getItem().getStockNum() <= 0) {
                            if (item.sellerType == 3) {
                                setMallStockNumOver();
                            }
                            if (item.sellerType == 2) {
                                setStockNumOver();
                            }
                        } else {
                            ViewGroup.LayoutParams lp = view_bottom
                                    .getLayoutParams();
                            lp.height = DensityUtils.dip2px(activity, 40);
                            view_bottom.setLayoutParams(lp);
                        }
                    } else {
                        tv_item_type.setVisibility(View.GONE);
                        ViewGroup.LayoutParams lp = view_bottom
                                .getLayoutParams();
                        lp.height = DensityUtils.dip2px(activity, 40);
                        view_bottom.setLayoutParams(lp);
                    }
                }
                // This runs after the activityStatus branches, so its visibility and height
                // settings override theirs. Status 5 shows the start time and status 6 counts down
                // to saleEnd.
                if (item.threeActivity != null) {
                    if (item.threeActivity.threeActivityStatus == 5) {

                        Date date = new Date(item.threeActivity.saleStart);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(item.threeActivity.saleStart));
                        // Calendar.MONTH counts from 0, so a March saleStart gives 2, and adding 1
                        // shows 3月.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        lly_pre_sale.setVisibility(View.VISIBLE);
                        tv_pre_sale_time.setText(month + "月" + day + "日 " + sdf.format(date) + "开始抢购");
                        tv_sale_time.setVisibility(View.GONE);
                        ViewGroup.LayoutParams lp = view_bottom
                                .getLayoutParams();
                        lp.height = DensityUtils.dip2px(activity, 40);
                        view_bottom.setLayoutParams(lp);
                        tv_item_type.setVisibility(View.GONE);
                    }
                    if (item.threeActivity.threeActivityStatus == 6) {
                        if (item.getItem().getStockNum() <= 0) {
                            if (item.sellerType == 3) {
                                setMallStockNumOver();
                            }
                            if (item.sellerType == 2) {
                                setStockNumOver();
                            }
                        } else {
                            tv_sale_time.setVisibility(View.VISIBLE);
                            Log.e("444", "4444");
                            // The remaining time uses item.now, not the device clock. For example,
                            // saleEnd 1,000,000 and now 400,000 give 600,000 ms, which is 10
                            // minutes. If the value is zero or negative, CountDownTimer goes
                            // straight to onFinish.
                            long endTime = item.threeActivity.saleEnd - now;
                            // A value of 2 picks the "距活动结束" label in onTick and lets onFinish
                            // collapse the countdown row.
                            saleIndex = 2;
                            // This timer is built at most once per fragment. A later call with a
                            // new saleEnd keeps the running countdown.
                            if (countDownTimer2 == null) {
                                countDownTimer2 = new CountDownTimer(endTime, 1000) {
                                    @Override
                                    public void onFinish() {
                                        // The timer can fire after the screen is gone, so views
                                        // are touched only while the activity lives and the bound
                                        // view exists.
                                        if (activity.isDestroyed()) {
                                            return;
                                        }
                                        if (tv_sale_time == null) {
                                            return;
                                        }
                                        Log.e("111", "111111");
                                        if (saleIndex == 2) {
                                            Log.e("222", "22222");
                                            tv_sale_time.setText("0天00时00分00秒");
                                            tv_item_type.setVisibility(View.GONE);
                                            tv_sale_time.setVisibility(View.GONE);
                                            lly_pre_sale.setVisibility(View.GONE);
                                            ViewGroup.LayoutParams lp = view_bottom
                                                    .getLayoutParams();
                                            lp.height = DensityUtils.dip2px(activity, 40);
                                            view_bottom.setLayoutParams(lp);
                                        }
                                    }

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        Log.e("millisUntilFinished",
                                                "" + millisUntilFinished);
                                        String text1 = "距活动开始";
                                        String text2 = "距活动结束 ";
                                        // Days come from 86,400,000 ms, hours wrap at 24, and
                                        // minutes and seconds are the remainders. For example,
                                        // 90,061,000 ms gives 1天, then 1时, 1分 and 1秒 passed
                                        // through formatTime. All the divisors fit in an int.
                                        tv_sale_time.setText((saleIndex == 1 ? text1 : text2)
                                                + (int) (millisUntilFinished / (1000 * 60 * 60 * 24))
                                                + "天" + formatTime((int) ((millisUntilFinished / (1000 * 60 * 60)) % 24))
                                                + "时" + formatTime((int) ((millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60)))
                                                + "分" + formatTime((int) ((millisUntilFinished % (1000 * 60)) / (1000)))
                                                + "秒");
                                    }
                                }.start();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lays out the detail page from status, sellerType and activityStatus, and starts the sale
     * countdown for sellerType 1. It does nothing when the item or its inner item is null. It
     * calls itself again when the countdown ends.
     */
    private void setSaleType(ProductDetail item) {
        if (item == null || item.getItem() == null) {
            return;
        }
        long now = item.now;
        // Only the first decimal digit of status is compared, so 21 counts as "2". A negative
        // status starts with "-", matches no branch and leaves the view untouched.
        if (String.valueOf(item.getItem().status).substring(0, 1).equals("2")) {
            tv_item_type.setVisibility(View.VISIBLE);
            tv_item_type.setText("商品已下架");
            tv_add_cart.setClickable(false);
            tv_buy.setClickable(false);
            lly_size_select.setVisibility(View.GONE);
            lly_buy_option.setVisibility(View.GONE);
            lly_postage.setVisibility(View.GONE);
            view_bottom.setVisibility(View.GONE);
            // This applies only when a group item id was set, since the default is empty. The cart
            // row is shown and the group-buy parts are hidden.
            if (!StringUtils.isEmpty(collectiveItemId)) {
                lly_cart_buyer.setVisibility(View.VISIBLE);
                ll_pin_group_bottom.setVisibility(View.GONE);
                ll_up_roll.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                custom_up_view.setVisibility(View.GONE);
            }
            // A positive autoShelvesTime replaces the off-shelf text and shows again the purchase
            // rows hidden just above. view_bottom stays hidden in both cases.
            if (item.getItem().autoShelvesTime > 0) {
                tv_item_type.setText("即将开售");
                tv_sale_time.setVisibility(View.VISIBLE);
                lly_discount_open.setVisibility(View.VISIBLE);
                lly_postage.setVisibility(View.VISIBLE);
                lly_buy_option.setVisibility(View.VISIBLE);
                lly_size_select.setVisibility(View.VISIBLE);
                tv_sale_time.setText(TimeUtils.transferLongToDate("MM月dd日 HH:mm", item.getItem().autoShelvesTime));
            }
        } else if (String.valueOf(item.getItem().status).substring(0, 1).equals("0") || String.valueOf(item.getItem().status).substring(0, 1).equals("3")) {
            // A deleted or missing product replaces the page with the empty layout. The refresh
            // button is hidden because reloading cannot bring it back.
            layout_empty.setVisibility(View.VISIBLE);
            tv_refresh.setVisibility(View.GONE);
            iv_prompt.setImageResource(R.mipmap.product_deleted);
            tv_prompt.setText("很抱歉, 您查看的商品不存在");
            return;
        } else if (String.valueOf(item.getItem().status).substring(0, 1).equals("1")) {
            // sellerType 1 follows the sale-countdown path. Types 2 and 3 only check stock. Any
            // other type changes nothing.
            if (item.sellerType == 1) {
                lly_cart_buyer.setVisibility(View.VISIBLE);
                ll_normal_top_price.setVisibility(View.VISIBLE);
                if (item.getItem().activityStatus == 13) {
                    if (item.getItem().getStockNum() <= 0) {
                        setStockNumOver();
                        // The sold-out layout is final, so the countdown setup below is skipped.
                        return;
                    } else {
                        tv_sale_time.setVisibility(View.VISIBLE);
                        // The remaining time uses item.now, not the device clock. For example,
                        // saleEnd 5,000,000 and now 1,400,000 give 3,600,000 ms, which is one
                        // hour.
                        long endTime = item.getItem().saleEnd - now;
                        Log.e("yyy", "" + endTime);
                        // A value of 2 picks the "距特卖结束" label and lets the end callback switch
                        // the item to the ended state.
                        saleIndex = 2;
                        // This timer is built at most once per fragment. A later call with a new
                        // saleEnd keeps the running countdown.
                        if (myCount == null) {
                            myCount = new MyCount(endTime, 1000, new MyCount.TimeCallBack() {
                                @Override
                                public void onTimEndCallBack() {
                                    // The timer can fire after the screen is gone, so views are
                                    // touched only while the activity lives and the bound view
                                    // exists.
                                    if (activity.isDestroyed()) {
                                        return;
                                    }
                                    if (tv_sale_time == null) {
                                        return;
                                    }
                                    if (saleIndex == 2) {
                                        // This changes the shared item so that the recursive call
                                        // renders the activityStatus 14 "特卖已结束" state. myCount is
                                        // non-null by then, so no second timer is built.
                                        item.getItem().activityStatus = 14;
                                        setSaleType(item);
                                    }
                                }

                                @Override
                                public void onTimeIngCallBack(long time) {
                                    String text1 = "距特卖开始";
                                    String text2 = "距特卖结束 ";
                                    tv_sale_time.setText((saleIndex == 1 ? text1 : text2)
                                            + (int) (time / (1000 * 60 * 60 * 24)) + "天" + formatTime((int) ((time / (1000 * 60 * 60)) % 24)) + "时"
                                            + formatTime((int) ((time % (1000 * 60 * 60)) / (1000 * 60))) + "分" + formatTime((int) ((time % (1000 * 60)) / (1000))) + "秒");
                                }
                            });
                            myCount.start();
                        }
                    }
                } else {
                    if (item.getItem().activityStatus == 12) {
                        Date date = new Date(item.getItem().saleBegin);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(item.getItem().saleBegin));
                        // Calendar.MONTH counts from 0, so adding 1 gives the displayed month.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        lly_pre_sale.setVisibility(View.VISIBLE);
                        tv_pre_sale_time.setText(month + "月" + day + "日 " + sdf.format(date) + "开始");
                        tv_sale_time.setVisibility(View.GONE);
                        ViewGroup.LayoutParams lp = view_bottom
                                .getLayoutParams();
                        lp.height = DensityUtils.dip2px(activity, 40);
                        view_bottom.setLayoutParams(lp);
                        tv_item_type.setVisibility(View.VISIBLE);
                        tv_item_type.setText("即将开售");
                    } else {
                        // activityStatus 14 and 15 render the same ended state.
                        if (item.getItem().activityStatus == 14) {
                            tv_sale_time.setVisibility(View.GONE);
                            lly_buy_option.setVisibility(View.GONE);
                            lly_size_select.setVisibility(View.GONE);
                            tv_item_type.setVisibility(View.VISIBLE);
                            tv_item_type.setText("特卖已结束");
                            ViewGroup.LayoutParams lp = view_bottom
                                    .getLayoutParams();
                            lp.height = DensityUtils.dip2px(activity, 40);
                            view_bottom.setLayoutParams(lp);
                        } else if (item.getItem().activityStatus == 15) {
                            tv_sale_time.setVisibility(View.GONE);
                            lly_buy_option.setVisibility(View.GONE);
                            lly_size_select.setVisibility(View.GONE);
                            tv_item_type.setVisibility(View.VISIBLE);
                            tv_item_type.setText("特卖已结束");
                            ViewGroup.LayoutParams lp = view_bottom
                                    .getLayoutParams();
                            lp.height = DensityUtils.dip2px(activity, 40);
                            view_bottom.setLayoutParams(lp);
                        } else if (item.getItem().activityStatus == 11) {
                            if (item.getItem().getStockNum() <= 0) {
                                setStockNumOver();
                                return;
                            } else {
                                ViewGroup.LayoutParams lp = view_bottom
                                        .getLayoutParams();
                                lp.height = DensityUtils.dip2px(activity, 40);
                                view_bottom.setLayoutParams(lp);
                            }
                        } else {
                            // Any activityStatus not handled above is shown as not yet on sale.
                            tv_item_type.setText("商品未开售");
                            tv_item_type.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams lp = view_bottom
                                    .getLayoutParams();
                            lp.height = DensityUtils.dip2px(activity, 40);
                            view_bottom.setLayoutParams(lp);
                        }
                    }
                }
            } else if (item.sellerType == 2 || item.sellerType == 3) {
                // With no stock, only sellerType 3 with shipping data changes the layout. buy ==
                // -1 picks the limited-sale layout, and the same flag goes to setBottomText.
                if (item.getItem().getStockNum() <= 0) {
                    if (item.sellerType == 3) {
                        if (item.shippingVo != null) {
                            if (item.shippingVo.buy == -1) {
                                superMarketLimitSale();
                            } else {
                                superMarketNoLimitSale();
                            }
                            setBottomText(item.shippingVo.buy == -1,
                                    item.shippingVo.city);
                        }
                    }
                } else {
                    tv_item_type.setVisibility(View.GONE);
                    ViewGroup.LayoutParams lp = view_bottom
                            .getLayoutParams();
                    lp.height = DensityUtils.dip2px(activity, 40);
                    view_bottom.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Normal-price layout. It hides every group-buy section, plus line5, which setPinGroupUi never
     * shows again.
     */
    private void setNoPinGroupUi() {
        ll_org.setVisibility(View.VISIBLE);
        lly_cart_buyer.setVisibility(View.VISIBLE);
        ll_normal_top_price.setVisibility(View.VISIBLE);
        line6.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        ll_pin_top_price.setVisibility(View.GONE);
        tv_pin_price_org.setVisibility(View.GONE);
        pin_group_people_count.setVisibility(View.GONE);
        ll_up_roll.setVisibility(View.GONE);
        ll_xu_zhi.setVisibility(View.GONE);
        ll_pin_group_bottom.setVisibility(View.GONE);
    }

    /**
     * Group-buy layout, the reverse of setNoPinGroupUi except for line5.
     */
    private void setPinGroupUi() {
        ll_org.setVisibility(View.GONE);
        lly_cart_buyer.setVisibility(View.GONE);
        ll_normal_top_price.setVisibility(View.GONE);
        line6.setVisibility(View.VISIBLE);
        ll_pin_top_price.setVisibility(View.VISIBLE);
        tv_pin_price_org.setVisibility(View.VISIBLE);
        pin_group_people_count.setVisibility(View.VISIBLE);
        ll_up_roll.setVisibility(View.VISIBLE);
        ll_xu_zhi.setVisibility(View.VISIBLE);
        ll_pin_group_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * Ended group buy. The join area, the participant list and the scrolling view give way to the
     * end notice.
     */
    private void setPinGroupEndUi() {
        tv_pin_end.setVisibility(View.VISIBLE);
        fl_pin_group_bottom.setVisibility(View.GONE);
        ll_pin_people.setVisibility(View.GONE);
        custom_up_view.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        line6.setVisibility(View.GONE);
    }

    /**
     * Restores the join area and dividers. custom_up_view is left as it was.
     */
    private void setPinGroupNoEndUi() {
        fl_pin_group_bottom.setVisibility(View.VISIBLE);
        tv_pin_end.setVisibility(View.GONE);
        ll_pin_people.setVisibility(View.VISIBLE);
        line4.setVisibility(View.VISIBLE);
        line6.setVisibility(View.VISIBLE);
    }

    /**
     * A null remind leaves the remind text and icon unchanged.
     */
    private void setRemind() {
        if (remind != null) {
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
