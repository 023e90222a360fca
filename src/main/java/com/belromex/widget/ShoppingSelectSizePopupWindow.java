/*
 * Shows a bottom popup where the shopper picks one value per product specification dimension, sets
 * a quantity, and then confirms, buys at once or adds to the cart. The constructor inflates and
 * wires the views, then initData fills in name, image and price and builds the adapter. The
 * adapter's selection callback writes skukeyList, which holds one key slot per dimension. From
 * those slots setSkuChoose marks which values still lead to an in-stock SKU, and initSizeColor
 * resolves the exact SKU, the prices, the stock text and the title, storing the match in the sku
 * field. The action buttons read sku and productNum, check limits and stock, report through
 * SpecCallback and the caller's interface, and dismiss with an exit animation.
 */
package com.belromex.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.activity.ImagesActivity;
import com.belromex.adapter.ProductSelectSizeAdapter;
import com.belromex.app.UrlConstants;
import com.belromex.data.ProductDetail;
import com.belromex.data.ProductDetailItem;
import com.belromex.data.Sku;
import com.belromex.data.SkuMetaPropertyInfo;
import com.belromex.data.SkuPropertyInfo;
import com.belromex.tools.ALiYunUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 选择尺寸的底部弹窗口
 */
public class ShoppingSelectSizePopupWindow extends PopupWindow implements View.OnClickListener {
    private static final int ADD = 1;
    private static final int MIN = 2;
    private View contentView;
    Activity activity;
    private LinearLayout popup_root;
    private LinearLayout pup_window;
    private ListView lv_size_select;
    private ProductSelectSizeAdapter adapter;
    /**
     * 尺寸颜色
     **/
    TextView tv_size_color;
    /**
     * 关闭
     **/
    private ImageView iv_close;
    /**
     * 减少
     **/
    private TextView tv_minus;
    /**
     * 数量
     **/
    private TextView tv_product_num;
    /**
     * 增加
     **/
    private TextView tv_add;
    /**
     * 库存多少件
     **/
    private TextView tv_product_stock;
    /**
     * 图片
     **/
    private ImageView image;
    /**
     * 名称
     **/
    private TextView name;
    /**
     * 价格
     **/
    private TextView price;
    /**
     * 原价
     **/
    private TextView price_org;
    TextView btn_ok;

    private ProductDetail productDetail;
    /**
     * Pin-group mode: limits, stock and price come from productDetail.collectiveItem instead of
     * the item and the SKU. It is set through setIsPinGroup.
     */
    boolean isPinGroup;
    TextView tv_add_cart1;
    private TextView tv_fast_buy1;
    private LinearLayout ll_single_buy;
    private LinearLayout spareLayout1;
    private LinearLayout spareLayout2;
    private LinearLayout spareLayout3;

    /**
     * Quantity shown in tv_product_num. It starts at 1, or at saleMinNum for saleType 3 products.
     * The plus and minus handlers change it, initSizeColor clamps it to the SKU's stock, and
     * setCarSkuCode presets it.
     */
    int productNum = 1;
    /**
     * One slot per specification dimension, in skuMetaPropertyList order. Each slot is empty or
     * holds "metaId:propertyId;" for the chosen value. Joining the slots gives the key looked up
     * in the SKU map, e.g. ["5:51;", "6:62;"] gives "5:51;6:62;".
     */
    private ArrayList<String> skukeyList = new ArrayList<String>();
    /**
     * Drives repeated steps while plus or minus is held. It is replaced on each press and
     * cancelled on release and in dismiss.
     */
    private Timer timer;
    /**
     * 0 when neither quantity button is held, else ADD_INDEX or MIN_INDEX. While one button is
     * held, the other button's touch listener ignores its events.
     */
    private int longClickIndex = 0;
    private final int ADD_INDEX = 1;
    private final int MIN_INDEX = 2;
    /**
     * Repeat period in milliseconds for a held quantity button: one step every 200 ms.
     */
    private static final long time = 200;
    /**
     * URL opened in ImagesActivity when the image is tapped. It starts as the product icon and is
     * replaced whenever an image-type property value is selected.
     */
    private String skuImageUrl = "";
    /**
     * SKU resolved from the current selection, or null while a selection is incomplete. Every buy
     * path shows tv_size_color's hint instead of proceeding when it is null.
     */
    Sku sku;
    /**
     * Map read by setSkuChoose for availability. It starts as productDetail.skuMap, but
     * setMultiHouseSkuMap can replace it, while initSizeColor keeps reading productDetail.skuMap.
     */
    private HashMap<String, Sku> skuPropertyMaps;
    /**
     * Stock shown for saleType 3 products in place of the item's own stock; set through
     * setMultiHouseStock.
     */
    public int multiHouseStock;
    private ArrayList<SkuMetaPropertyInfo> skuMetaPropertyList;
    String leaderId;

    String title = "";
    /**
     * Receives the timer's messages on the looper of the thread that created the window. As a
     * result, addProductNum and minProductNum update views there rather than on the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_INDEX:
                    addProductNum();
                    break;
                case MIN_INDEX:
                    minProductNum();
                    break;
            }
        }
    };


    /**
     * Preset selection in "name:description;" form. When it is non-empty, initData preselects from
     * it instead of only computing availability.
     */
    private String carSkuCode = "";

    public ShoppingSelectSizePopupWindow(final Activity activity, final ShoppingSelectSizePopupWindow.PopupClick click,
                                         final SingleBuyClick singleBuyClick, final ProductDetail productDetail) {
        this.activity = activity;
        this.productDetail = productDetail;
        if (productDetail != null && productDetail.item != null) {
            skuImageUrl = (UrlConstants.getImageUrlRead() + productDetail.item.iconImageKey);
        }

        skuMetaPropertyList = productDetail.skuMetaPropertyList;
        if (skuMetaPropertyList == null) {
            skuMetaPropertyList = new ArrayList<>();
        }
        skuPropertyMaps = productDetail.skuMap;
        if (skuPropertyMaps == null) {
            skuPropertyMaps = new HashMap<>();
        }
        // Filling every slot with an empty string lets set(index, ...) in the selection callback
        // and in setCarDefault address any dimension.
        for (int i = 0; i < skuMetaPropertyList.size(); i++) {
            skukeyList.add("");
        }
        // With no dimensions or no SKU map there is nothing to select. The product's own SKU is
        // taken at once, so the buttons work without any choice.
        if (skuMetaPropertyList.size() == 0 || skuPropertyMaps.size() == 0) {
            sku = productDetail.sku;
        }

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popupwindow_shopping_select_size, null);

        popup_root = (LinearLayout) contentView.findViewById(R.id.popup_root);
        /** 弹窗口 **/
        pup_window = (LinearLayout) contentView.findViewById(R.id.pup_window);
        pup_window = (LinearLayout) contentView.findViewById(R.id.pup_window);
        pup_window = (LinearLayout) contentView.findViewById(R.id.pup_window);
        /** 尺寸颜色选择listview **/
        lv_size_select = (ListView) contentView.findViewById(R.id.lv_size_select);
        /** 尺寸颜色 **/
        tv_size_color = (TextView) contentView.findViewById(R.id.tv_size_color);
        /** 关闭 **/
        iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        /** 减少 **/
        tv_minus = (TextView) contentView.findViewById(R.id.tv_minus);
        /** 数量 **/
        tv_product_num = (TextView) contentView.findViewById(R.id.tv_product_num);
        /** 增加**/
        tv_add = (TextView) contentView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_add);
        /** 库存多少件 **/
        tv_product_stock = (TextView) contentView.findViewById(R.id.tv_product_stock);
        /** 图片 **/
        image = (ImageView) contentView.findViewById(R.id.image);
        image.setOnClickListener(this);
        /** 名称 **/
        name = (TextView) contentView.findViewById(R.id.name);
        /** 价格 **/
        price = (TextView) contentView.findViewById(R.id.price);
        /** 原价 **/
        price_org = (TextView) contentView.findViewById(R.id.price_org);
        /** button 确定 **/
        btn_ok = (TextView) contentView.findViewById(R.id.btn_ok);
        tv_add_cart1 = (TextView) contentView.findViewById(R.id.tv_add_cart1);
        tv_fast_buy1 = (TextView) contentView.findViewById(R.id.tv_fast_buy1);
        ll_single_buy = (LinearLayout) this.contentView.findViewById(R.id.ll_single_buy);
        // 设置弹出窗口的View
        this.setContentView(contentView);
        // 设置弹出窗口的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗口的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.update();
        setOutsideTouchable(true);
        // 设置弹出窗口的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        // 加载布局动画
        Animation selectorAnimation = AnimationUtils.loadAnimation(activity, R.anim.popup_selector_in);
        popup_root.startAnimation(selectorAnimation);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_in);
        pup_window.startAnimation(animation);

        // 自己写的点击背景的响应事件
        popup_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Tapping pup_window dismisses the popup, unless SystemTool.aboutOnclick returns true for
        // the current time, in which case the tap is dropped.
        pup_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemTool.aboutOnclick(System.currentTimeMillis())) {
                    return;
                }
                dismiss();
            }
        });
        iv_close.setOnClickListener(this);
        tv_minus.setOnClickListener(this);
        tv_add.setOnClickListener(this);

        // These click registrations are replaced by the anonymous listeners set further down,
        // because a view keeps only its last OnClickListener.
        tv_fast_buy1.setOnClickListener(this);
        tv_add_cart1.setOnClickListener(this);

        // For saleType 3 the starting quantity is saleMinNum when positive, else 1; e.g.
        // saleMinNum 10 starts at 10. minProductNum keeps the same floor.
        if (productDetail.item.saleType == 3) {
            if (productDetail.item.saleMinNum <= 0) {
                productNum = 1;
                tv_product_num.setText("" + productNum);
            } else {
                productNum = productDetail.item.saleMinNum;
                tv_product_num.setText("" + productNum);
            }
        }

        // Fast buy checks the quantity against the per-person limit or the SKU's stock, reports
        // the title, then calls fastBuy 400 ms later and starts dismissal. Without a
        // SingleBuyClick nothing happens. Without a resolved sku, the hint text from tv_size_color
        // is shown instead.
        tv_fast_buy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemTool.aboutOnclick(System.currentTimeMillis())) {
                    return;
                }
                if (singleBuyClick != null) {
                    if (sku != null) {
                        // maxNum holds the per-person limit saleMaxNum. The
                        // limit applies only when it is positive and no larger than this SKU's
                        // stock; otherwise the stock is the cap. For example, with limit 5 and
                        // stock 20, a quantity of 6 gets the limit toast. With limit 0 or 30, only
                        // a quantity above 20 is refused.
                        final int maxNum = productDetail.item.saleMaxNum;
                        // 过滤限购
                        if (maxNum > 0 && maxNum <= sku.stockNum) {
                            if (productNum > maxNum) {
                                if (productDetail.sellerType != 2
                                        && productDetail.sellerType != 3
                                        || maxNum != 0) {
                                    ToastUtils.showMessage(activity, "超过限购数,每人限购" + maxNum + "件");
                                    return;
                                } else {
                                    if (productNum > sku.stockNum) {
                                        ToastUtils.showMessage(activity, "超过库存数范围");
                                        return;
                                    }
                                }
                            }
                        } else {
                            if (productNum > sku.stockNum) {
                                ToastUtils.showMessage(activity, "超过库存数范围");
                                return;
                            }
                        }
                        // An empty title is replaced by the plain selected prefix, so SpecCallback
                        // receives a non-empty title with isSelect true on this path.
                        if (specCallback != null) {
                            if (TextUtils.isEmpty(title)) {
                                title = "已选 ";
                            }
                            specCallback.result(title, productNum, true);
                        }
                        // The delayed action reads the sku and productNum fields when it runs, 400
                        // ms later, after dismiss below has begun the exit animation.
                        tv_add_cart1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                singleBuyClick.fastBuy(sku, productNum);
                            }
                        }, 400);
                        dismiss();
                    } else {
                        ToastUtils.showMessage(activity, tv_size_color.getText().toString());
                    }
                }
            }
        });

        // Add to cart runs the same limit and stock checks as fast buy, then hands the SKU and
        // quantity to addShopCar after the same 400 ms delay.
        tv_add_cart1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemTool.aboutOnclick(System.currentTimeMillis())) {
                    return;
                }
                if (singleBuyClick != null) {
                    if (sku != null) {
                        final int maxNum = productDetail.item.saleMaxNum;
                        if (maxNum > 0 && maxNum <= sku.stockNum) {
                            if (productNum > maxNum) {
                                if (productDetail.sellerType != 2
                                        && productDetail.sellerType != 3
                                        || maxNum != 0) {
                                    ToastUtils.showMessage(activity, "超过限购数,每人限购" + maxNum + "件");
                                    return;
                                } else {
                                    if (productNum > sku.stockNum) {
                                        ToastUtils.showMessage(activity, "超过库存数范围");
                                        return;
                                    }
                                }
                            }
                        } else {
                            if (productNum > sku.stockNum) {
                                ToastUtils.showMessage(activity, "超过库存数范围");
                                return;
                            }
                        }
                        if (specCallback != null) {
                            if (TextUtils.isEmpty(title)) {
                                title = "已选 ";
                            }
                            specCallback.result(title, productNum, true);
                        }
                        tv_add_cart1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                singleBuyClick.addShopCar(sku, productNum);
                            }
                        }, 400);
                        dismiss();
                    } else {
                        ToastUtils.showMessage(activity, tv_size_color.getText().toString());
                    }
                }
            }
        });
        // Confirm reports through PopupClick instead of SingleBuyClick. In pin-group mode the
        // limit and stock come from collectiveItem. Otherwise the limit is item.saleMaxNum, and
        // the outer stock test uses item.stockNum rather than the SKU's stock.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemTool.aboutOnclick(System.currentTimeMillis())) {
                    return;
                }
                if (click != null) {
                    if (sku != null) {
                        if (isPinGroup) {
                            // The group limit applies only when it does not exceed the group
                            // stock. For example, limit 3 with stock 10 refuses a quantity of 4,
                            // while limit 12 with stock 10 leaves only the stock test, which
                            // refuses 11.
                            int groupLimit = productDetail.collectiveItem.limitPurchase;
                            if (groupLimit <= productDetail.collectiveItem.stock) {
                                int limitPurchase = productDetail.collectiveItem.limitPurchase;
                                if (productNum > limitPurchase) {
                                    if (productDetail.sellerType != 2
                                            && productDetail.sellerType != 3
                                            || limitPurchase != 0) {
                                        ToastUtils.showMessage(activity, "超过限购数,每人限购" + limitPurchase + "件");
                                        return;
                                    } else {
                                        if (productNum > productDetail.collectiveItem.stock) {
                                            ToastUtils.showMessage(activity, "超过库存数范围");
                                            return;
                                        }
                                    }
                                }
                            } else {
                                if (productNum > productDetail.collectiveItem.stock) {
                                    ToastUtils.showMessage(activity, "超过库存数范围");
                                    return;
                                }
                            }
                            if (specCallback != null) {
                                if (TextUtils.isEmpty(title)) {
                                    title = "已选 ";
                                }
                                specCallback.result(title, productNum, true);
                            }
                            btn_ok.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    click.clikResult(sku, productNum);
                                }
                            }, 400);
                            dismiss();
                        } else {
                            // Outside pin-group mode the limit is weighed against the item's
                            // overall stock. For example, limit 5 with item stock 40 refuses a
                            // quantity of 6, and limit 0 with item stock 40 refuses only 41 or
                            // more.
                            ProductDetailItem item = productDetail.item;
                            /**限购商品判断**/
                            int maxNum = item.saleMaxNum;
                            // 过滤限购
                            if (maxNum > 0 && maxNum <= item.stockNum) {
                                if (productNum > maxNum) {

                                    if (productDetail.sellerType != 2
                                            && productDetail.sellerType != 3
                                            || maxNum != 0) {
                                        ToastUtils.showMessage(activity, "超过限购数,每人限购" + maxNum + "件");
                                        return;
                                    } else {
                                        if (productNum > sku.stockNum) {
                                            ToastUtils.showMessage(activity, "超过库存数范围");
                                            return;
                                        }
                                    }
                                }
                            } else {
                                if (productNum > item.stockNum) {
                                    ToastUtils.showMessage(activity, "超过库存数范围");
                                    return;
                                }
                            }
                            if (specCallback != null) {
                                if (TextUtils.isEmpty(title)) {
                                    title = "已选 ";
                                }
                                specCallback.result(title, productNum, true);
                            }
                            btn_ok.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    click.clikResult(sku, productNum);
                                }
                            }, 400);
                            dismiss();
                        }
                    } else {
                        //当商品规格没选完的时候，提示去选择
                        ToastUtils.showMessage(activity, tv_size_color.getText().toString());
                    }
                }
            }
        });


        // 加号的触屏事件
        tv_add.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Events are ignored while minus is held, so only one repeating timer runs and the
                // timer field is not overwritten mid-press.
                if (longClickIndex == MIN_INDEX) {
                } else {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            longClickIndex = ADD_INDEX;
                            TimerTask task = new TimerTask() {
                                public void run() {
                                    Message message = new Message();
                                    message.what = ADD_INDEX;
                                    handler.sendMessage(message);
                                }
                            };
                            // Timer(true) runs its thread as a daemon; the timer is cancelled on
                            // release and in dismiss.
                            timer = new Timer(true);
                            timer.schedule(task, 0, time);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            longClickIndex = 0;
                            if (timer != null) {
                                timer.cancel();
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Returning true consumes the whole gesture, so the click listener registered on
                // tv_add is not reached by touches, and stepping comes only from the timer.
                return true;
            }
        });

        // 减号的触屏事件
        tv_minus.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (longClickIndex == ADD_INDEX) {
                } else {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            longClickIndex = MIN_INDEX;
                            TimerTask task = new TimerTask() {
                                public void run() {
                                    Message message = new Message();
                                    message.what = MIN_INDEX;
                                    handler.sendMessage(message);
                                }
                            };
                            timer = new Timer(true);
                            timer.schedule(task, 0, time);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            longClickIndex = 0;
                            if (timer != null) {
                                timer.cancel();
                            }
                            break;
                        default:
                            break;
                    }
                }
                return true;
            }
        });
        // initData runs here while isPinGroup is still false and carSkuCode is still empty. The
        // first fill therefore uses normal prices and plain availability, and setIsPinGroup and
        // setCarSkuCode refresh it later.
        initData();
    }

    /**
     * 添加产品的数量
     */
    private void addProductNum() {

        // Without a resolved SKU the quantity cannot grow. The toast names the first dimension
        // whose slot is still empty, and nothing is shown if all slots are filled but no SKU
        // matched.
        if (sku == null) {
            for (int i = 0; i < skukeyList.size(); i++) {
                if (TextUtils.isEmpty(skukeyList.get(i))) {
                    ToastUtils.showMessage(activity, "请选择" + skuMetaPropertyList.get(i).name);
                    return;
                }
            }
            return;
        }

        if (isPinGroup) {
            // When the group limit fits within the group stock, the displayed quantity is compared
            // with it, and on reaching it the quantity snaps to the limit with a toast. For
            // example, limit 5 with stock 20: a shown 5 stays 5 with the toast, while a shown 4
            // becomes 5.
            if (productDetail.collectiveItem.getLimitPurchase() <= productDetail.collectiveItem.getStock()) {
                int limitPurchase = productDetail.collectiveItem.getLimitPurchase();
                int num = Integer.parseInt(tv_product_num.getText() + "");
                if (num >= limitPurchase) {
                    if (productDetail.sellerType != 2
                            && productDetail.sellerType != 3
                            || limitPurchase != 0) {
                        productNum = productDetail.collectiveItem.getLimitPurchase();
                        tv_product_num.setText("" + productNum);
                        ToastUtils.showMessage(activity, "超过限购数,每人限购" + limitPurchase + "件");
                        return;
                    } else {
                        if (productNum >= productDetail.collectiveItem.getStock()) {
                            ToastUtils.showMessage(activity, "超过库存数范围");
                            return;
                        }
                    }
                }
            } else {
                // Otherwise only the group stock caps growth: at productNum 7 with stock 7, the
                // text shows 7 and the stock toast appears.
                int stock = productDetail.collectiveItem.getStock();
                if (productNum >= stock) {
                    tv_product_num.setText(stock + "");
                    ToastUtils.showMessage(activity, "超过库存数范围");
                    return;
                }
            }
            // A step that passes every check adds exactly one and reports the new count to
            // SpecCallback with isSelect true.
            productNum += 1;
            tv_product_num.setText("" + productNum);
            if (specCallback != null) {
                if (TextUtils.isEmpty(title)) {
                    title = "已选 ";
                }
                specCallback.result(title, productNum, true);
            }
        } else {

            Log.e("isPinGroup2",isPinGroup+"");

            Log.e("stockNum**", sku.stockNum+"-------"+productDetail.item.saleMaxNum+"-------"+productDetail.item.stockNum);
            // Normal mode uses item.saleMaxNum as the cap when it is positive and within the SKU's
            // stock, else the SKU's stock. For example, limit 3 with stock 10: a shown 3 stays 3
            // with the limit toast. Limit 0 with stock 10 at productNum 10 gives the stock toast.
            int maxNum = productDetail.item.saleMaxNum;
            if (maxNum > 0 && maxNum <= sku.stockNum) {
                int tempProductNum = Integer.parseInt(tv_product_num.getText() + "");
                if (tempProductNum >= maxNum) {
                    if (productDetail.sellerType != 2
                            && productDetail.sellerType != 3
                            || maxNum != 0) {
                        productNum = productDetail.item.saleMaxNum;
                        tv_product_num.setText("" + productNum);
                        ToastUtils.showMessage(activity, "超过限购数,每人限购" + maxNum + "件");
                        return;
                    } else {
                        if (productNum >= sku.stockNum) {
                            ToastUtils.showMessage(activity, "超过库存数范围");
                            return;
                        }
                    }
                }
            } else {
                if (productNum >= sku.stockNum) {
                    tv_product_num.setText(sku.stockNum + "");
                    ToastUtils.showMessage(activity, "超过库存数范围");
                    return;
                }
            }
            productNum += 1;
            tv_product_num.setText("" + productNum);
            if (specCallback != null) {
                if (TextUtils.isEmpty(title)) {
                    title = "已选 ";
                }
                specCallback.result(title, productNum, true);
            }
        }
    }

    /**
     * Fills the popup from productDetail and builds a fresh adapter. It runs from the constructor
     * and again from setMultiHouseStock and setMultiHouseSku. Each run reuses the same
     * skuMetaPropertyList, so click and isChoose flags already set on it carry over.
     */
    private void initData() {

        if (productDetail == null) {
            return;
        }

        if (productDetail.item != null) {
            name.setText(productDetail.item.name + "");
        }

        // The icon is requested through ALiYunUtils.saleImageUrl at 120 by 120 dp converted to
        // pixels, with the placeholder shown while loading and on error.
        Picasso.with(activity)
                .load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + productDetail.item.iconImageKey, DensityUtils.dip2px(activity, 120), DensityUtils.dip2px(activity, 120)))
                .placeholder(R.mipmap.pic_zhanwei).error(R.mipmap.pic_zhanwei).into(image);

        // For saleType 1 the price is salePrice, falling back to marketPrice when salePrice is
        // zero or below. Other types show the group activity price in pin-group mode, or a min-max
        // range chosen by lessPriceFlag that collapses to one value when both ends match. Any
        // other flag leaves the price text unchanged.
        if (productDetail.item.saleType == 1) {
            double itemSalePrice = productDetail.item.salePrice;
            if (itemSalePrice <= 0) {
                price.setText(StringUtils.formatSmallPrice(productDetail.item.marketPrice));
            } else {
                price.setText(StringUtils.formatSmallPrice(productDetail.item.salePrice));
            }
        } else {

            Log.e("isPinGroup1",isPinGroup+"");

            if (isPinGroup) {
                price.setText(StringUtils.formatSmallPrice(productDetail.collectiveItem.getActivityPrice()));
            } else {
                if (productDetail.lessPriceFlag == null) {
                    if (productDetail.saleMinPrice == productDetail.saleMaxPrice) {
                        price.setText(StringUtils.formatSmallPrice(productDetail.saleMinPrice));
                    } else {
                        price.setText(StringUtils.formatSmallPrice(productDetail.saleMinPrice, productDetail.saleMaxPrice));
                    }
                } else if (productDetail.lessPriceFlag.equals("member")) {
                    if (productDetail.minMemberPrice == productDetail.maxMemberPrice) {
                        price.setText(StringUtils.formatSmallPrice(productDetail.minMemberPrice));
                    } else {
                        price.setText(StringUtils.formatSmallPrice(productDetail.minMemberPrice, productDetail.maxMemberPrice));
                    }
                } else if (productDetail.lessPriceFlag.equals("discount")) {
                    if (productDetail.minDiscountPrice == productDetail.maxDiscountPrice) {
                        price.setText(StringUtils.formatSmallPrice(productDetail.minDiscountPrice));
                    } else {
                        price.setText(StringUtils.formatSmallPrice(productDetail.minDiscountPrice, productDetail.maxDiscountPrice));
                    }
                }
            }


        }

        // The prompt lists every dimension name; e.g. dimensions Color and Size give the prompt
        // followed by " Color Size". With no dimensions, the default-spec label is shown instead.
        String skuStr = "";
        for (int i = 0; i < skuMetaPropertyList.size(); i++) {
            skuStr += " " + skuMetaPropertyList.get(i).name;
        }
        if (skuMetaPropertyList.size() == 0) {
            tv_size_color.setText("已选 \"默认规格\"");
        } else {
            tv_size_color.setText("请选择 " + skuStr);
        }
        // Selection callback for a tap on value skuPropertyIndex of dimension skuMetaIndex.
        // Tapping the selected value clears the whole dimension and its slot. Tapping another
        // value clears its siblings, marks it, and stores "metaId:id;", e.g. meta 5 with value 51
        // gives "5:51;". Availability, the SKU and the title are then recomputed and the list
        // redrawn.
        adapter = new ProductSelectSizeAdapter(lv_size_select,
                productDetail.skuMetaPropertyList,
                R.layout.item_product_select_size,
                new ProductSelectSizeAdapter.SelectSizeCallBack() {
                    @Override
                    public void result(int skuMetaIndex, int skuPropertyIndex) {
                        SkuPropertyInfo skuPropertyInfo = skuMetaPropertyList.get(skuMetaIndex).skuPropertyList.get(skuPropertyIndex);
                        if (skuPropertyInfo.click) {
                            for (int c = 0; c < skuMetaPropertyList.get(skuMetaIndex).skuPropertyList.size(); c++) {
                                skuMetaPropertyList.get(skuMetaIndex).skuPropertyList.get(c).click = false;
                            }
                            skuPropertyInfo.click = false;

                            skukeyList.set(skuMetaIndex, "");
                            skuMetaPropertyList.get(skuMetaIndex).isClick = false;

                        } else {
                            // Image-type values also swap the preview, loaded as RGB_565 and
                            // center-cropped at 120 dp, and change the URL that the enlarged view
                            // opens.
                            if (skuPropertyInfo.isImage) {
                                Picasso.with(activity)
                                        .load(UrlConstants.getImageUrlRead() + skuPropertyInfo.value)
                                        .resize(DensityUtils.dip2px(activity, 120), DensityUtils.dip2px(activity, 120))
                                        .centerCrop()
                                        .config(Bitmap.Config.RGB_565)
                                        .placeholder(R.mipmap.pic_zhanwei)
                                        .error(R.mipmap.pic_zhanwei).into(image);
                                skuImageUrl = (UrlConstants.getImageUrlRead() + skuPropertyInfo.value);
                            }
                            for (int c = 0; c < skuMetaPropertyList.get(skuMetaIndex).skuPropertyList.size(); c++) {
                                skuMetaPropertyList.get(skuMetaIndex).skuPropertyList.get(c).click = false;
                            }
                            skuPropertyInfo.click = true;

                            skuMetaPropertyList.get(skuMetaIndex).isClick = true;

                            skukeyList.set(skuMetaIndex, skuPropertyInfo.skuMetaPropertyId + ":" + skuPropertyInfo.id + ";");
                        }
                        setSkuChoose();
                        initSizeColor();
                        adapter.notifyDataSetChanged();
                    }
                });
        lv_size_select.setAdapter(adapter);
        // A preset cart selection is applied inside a try block. Any exception it raises is
        // ignored, and in that case the availability pass in the else branch does not run.
        if (!TextUtils.isEmpty(carSkuCode)) {
            try {
                setCarDefault(carSkuCode);
            } catch (Exception e) {
            }
        } else {
            setSkuChoose();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化尺寸颜色
     */
    private void initSizeColor() {
        // The title is rebuilt from scratch on each call. selectedKey joins the slots in dimension
        // order, e.g. ["5:51;", ""] gives "5:51;". Every SKU whose key holds all the selected
        // pieces goes into list, and the sorted prices of those SKUs give the low and high ends of
        // the displayed range.
        title = "";
        String selectedKey = "";
        for (int i = 0; i < skukeyList.size(); i++) {
            selectedKey += skukeyList.get(i);
        }
        HashMap<String, Sku> map = productDetail.skuMap != null ? productDetail.skuMap : new HashMap<String, Sku>();
        Iterator<Map.Entry<String, Sku>> iterator = map.entrySet().iterator();
        ArrayList<Sku> list = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, Sku> entry = iterator.next();
            String key = entry.getKey();
            Sku val = entry.getValue();
            boolean contains = isContains(key, selectedKey);
            if (contains) {
                list.add(val);
            }
        }

        ArrayList<Double> marketPrice = new ArrayList<>();
        ArrayList<Double> memberPrice = new ArrayList<>();
        ArrayList<Double> salePrice = new ArrayList<>();
        for (int jj = 0; jj < list.size(); jj++) {
            marketPrice.add(list.get(jj).marketPrice);
            memberPrice.add(list.get(jj).memberPrice);
            salePrice.add(list.get(jj).salePrice);
        }
        // After sorting, index 0 holds the lowest price and the last index the highest. Equal ends
        // mean every match shares one price, so a single value is shown instead of a range.
        Collections.sort(marketPrice);
        Collections.sort(memberPrice);
        Collections.sort(salePrice);

        price_org.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        price_org.setVisibility(View.GONE);
        // Seller types 2 and 3 are priced from the matching SKUs, using market, member or sale
        // prices chosen by lessPriceFlag, and fall back to the product minimum when nothing
        // matches. Other seller types are priced from productDetail.sku, held in a local variable
        // that shadows the sku field.
        if (productDetail.sellerType == 2
                || productDetail.sellerType == 3) {
            if (isPinGroup) {
                price.setText(StringUtils.formatSmallPrice(productDetail.collectiveItem.getActivityPrice()));
            } else {
                if (list.size() != 0) {

                    if (productDetail.lessPriceFlag == null) {
                        if (marketPrice.size() > 0) {
                            if (marketPrice.get(0) - marketPrice.get(marketPrice.size() - 1) == 0) {
                                price.setText(StringUtils.formatSmallPrice(marketPrice.get(0)));
                            } else {
                                price.setText(StringUtils.formatSmallPrice(marketPrice.get(0), marketPrice.get(marketPrice.size() - 1)));
                            }
                        }
                    } else if (productDetail.lessPriceFlag.equals("member")) {
                        if (memberPrice.size() > 0) {
                            if (memberPrice.get(0) - memberPrice.get(memberPrice.size() - 1) == 0) {
                                price.setText(StringUtils.formatSmallPrice(memberPrice.get(0)));
                            } else {
                                price.setText(StringUtils.formatSmallPrice(memberPrice.get(0), memberPrice.get(memberPrice.size() - 1)));
                            }
                        }
                    } else if (productDetail.lessPriceFlag.equals("discount")) {
                        if (salePrice.size() > 0) {
                            if (salePrice.get(0) - salePrice.get(salePrice.size() - 1) == 0) {
                                price.setText(StringUtils.formatSmallPrice(salePrice.get(0)));
                            } else {
                                price.setText(StringUtils.formatSmallPrice(salePrice.get(0), salePrice.get(salePrice.size() - 1)));
                            }
                        }
                    }
                } else {

                    if (productDetail.lessPriceFlag == null) {
                        price.setText(StringUtils.formatSmallPrice(productDetail.saleMinPrice));
                    } else if (productDetail.lessPriceFlag.equals("discount")) {
                        price.setText(StringUtils.formatSmallPrice(productDetail.minDiscountPrice));
                    }
                }
            }

        } else {
            Sku sku = productDetail.sku;
            if (sku == null) {
                price_org.setVisibility(View.GONE);
                // Without a product SKU, the market price is shown when salePrice is not positive
                // or equals the market price; otherwise the sale price is shown.
                if (productDetail.getItem().salePrice <= 0 || productDetail.getItem().salePrice == productDetail.getItem().marketPrice) {
                    price.setText(StringUtils.formatSmallPrice(productDetail.getItem().marketPrice));
                } else {
                    price.setText(StringUtils.formatSmallPrice(productDetail.getItem().salePrice));
                }

            } else {
                if (sku.salePrice > 0) {
                    price.setText(StringUtils.formatSmallPrice(sku.salePrice));
                } else {
                    price.setText(StringUtils.formatSmallPrice(sku.marketPrice));
                }
            }
        }

        // Only an exact key match resolves a SKU, so the slots must join in the same order as the
        // map's keys. Without a match, the stock line shows overall stock and title lists the
        // dimensions still unselected. The sku field is cleared when the product has dimensions.
        if (map.get(selectedKey) == null) {
            tv_product_stock.setText("(库存" + (productDetail.item.saleType == 3 ? multiHouseStock : productDetail.item.getStockNum()) + "件)");
            for (int kk = 0; kk < skuMetaPropertyList.size(); kk++) {
                if (!skuMetaPropertyList.get(kk).isClick) {
                    title += " " + skuMetaPropertyList.get(kk).name;
                }
            }
            if (skuMetaPropertyList.size() != 0) {
                this.sku = null;
                tv_size_color.setText("请选择 " + title);
                if (specCallback != null) {
                    specCallback.result("请选择 " + title, productNum, false);
                }
            }
        } else {
            // With a resolved SKU and a member or discount flag, the struck-through original price
            // shows the market price, or market price range, of the matching SKUs.
            if (productDetail.sellerType == 2
                    || productDetail.sellerType == 3) {
                if (productDetail.lessPriceFlag != null) {
                    if (productDetail.lessPriceFlag.equals("member")) {
                        price_org.setVisibility(View.VISIBLE);
                        if ((marketPrice.get(0) - marketPrice.get(marketPrice.size() - 1)) == 0) {
                            price_org.setText(StringUtils.formatSmallPrice(marketPrice.get(0)));
                        } else {
                            price_org.setText(StringUtils.formatSmallPrice(marketPrice.get(0), marketPrice.get(marketPrice.size() - 1)));
                        }
                    } else if (productDetail.lessPriceFlag.equals("discount")) {
                        price_org.setVisibility(View.VISIBLE);
                        if ((marketPrice.get(0) - marketPrice.get(marketPrice.size() - 1)) == 0) {
                            price_org.setText(StringUtils.formatSmallPrice(marketPrice.get(0)));
                        } else {
                            price_org.setText(StringUtils.formatSmallPrice(marketPrice.get(0), marketPrice.get(marketPrice.size() - 1)));
                        }
                    }
                }

            }
            // title collects each selected description as ,"desc" in dimension order and then gets
            // the selected prefix; e.g. selecting Red and L gives the prefix followed by
            // ,"Red","L".
            this.sku = map.get(selectedKey);
            for (int cc = 0; cc < skuMetaPropertyList.size(); cc++) {
                for (int dd = 0; dd < skuMetaPropertyList.get(cc).skuPropertyList.size(); dd++) {
                    SkuPropertyInfo skuPropertyInfo = skuMetaPropertyList.get(cc).skuPropertyList.get(dd);
                    if (skuPropertyInfo.click) {
                        title += ",\"" + skuPropertyInfo.description + "\"";
                    }
                }
            }
            if (TextUtils.isEmpty(title)) {
                title = "已选 ";
            } else {
                title = "已选 " + title;
            }
            tv_size_color.setText(title);
            if (specCallback != null) {
                specCallback.result(title, productNum, true);
            }

            // A quantity above the SKU's stock is cut down to it; e.g. 8 with stock 6 becomes 6.
            if (productNum > sku.stockNum) {
                productNum = sku.stockNum;
                tv_product_num.setText(productNum + "");
            }

            // For seller types 1, 2 and 3, the SKU's stockNum is overwritten with the smaller of
            // its own stock and the item's stock; e.g. 50 and 30 give 30. Later checks in
            // addProductNum and the buttons see this capped value, while the clamp above used the
            // uncapped one.
            if (productDetail.sellerType == 1) {
                sku.stockNum = Math.min(sku.stockNum, productDetail.item.stockNum);
                tv_product_stock.setText("(库存" + sku.stockNum + "件)");
            } else if (productDetail.sellerType == 2) {
                sku.stockNum = Math.min(sku.stockNum, productDetail.item.stockNum);
                tv_product_stock.setText("(库存" + sku.stockNum + "件)");
            } else if (productDetail.sellerType == 3) {
                sku.stockNum = Math.min(sku.stockNum, productDetail.item.stockNum);
                tv_product_stock.setText("(库存" + sku.stockNum + "件)");
            }

        }
    }

    /**
     * 判断skuKey 里面是不是都包含  pickedKey（用;分割）
     */
    private boolean isContains(String skuKey, String pickedKey) {
        // Every ";"-separated piece of pickedKey must equal a whole ";"-separated piece of skuKey, in
        // any order. For example, skuKey "5:51;6:62;" and pickedKey "6:62;" split to ["6:62"], which is
        // found, so the result is true; "5:5;" is not found in it. split drops trailing empty pieces,
        // so a pickedKey ending in ";" adds no extra test.
        String[] split = pickedKey.split(";");
        List<String> skuPieces = Arrays.asList(skuKey.split(";"));
        // b turns true once a piece is found. A pickedKey with no non-empty pieces, such as ";",
        // splits to an empty array and yields false.
        boolean b = false;
        for (int i = 0; i < split.length; i++) {
            if (!(skuPieces.contains(split[i]))) {
                return false;
            } else {
                b = true;
            }
        }
        return b;
    }

    /**
     * 减少产品数量
     */
    private void minProductNum() {
        // The floor is saleMinNum for saleType 3 products with a positive minimum, else 1; e.g. a
        // minimum of 10 stops at 10 with the toast. Unlike addProductNum, no SKU needs to be
        // selected.
        if (productDetail.item.saleType == 3) {
            if (productDetail.item.saleMinNum <= 0) {
                if (productNum <= 1) {
                    ToastUtils.showMessage(activity, "不能再少了");
                    return;
                }
            } else {
                if (productNum <= productDetail.item.saleMinNum) {
                    ToastUtils.showMessage(activity, "不能再少了");
                    return;
                }
            }

        } else {
            if (productNum <= 1) {
                ToastUtils.showMessage(activity, "不能再少了");
                return;
            }
        }
        // 产品数量减一
        productNum -= 1;
        tv_product_num.setText("" + productNum);
        if (specCallback != null) {
            if (TextUtils.isEmpty(title)) {
                title = "已选 ";
            }
            specCallback.result(title, productNum, true);
        }
    }

    /**
     * 关闭窗口
     */
    @Override
    public void dismiss() {
        // Stops any running quantity timer, plays the exit animations, and hides the window only
        // when the background animation ends. The real PopupWindow.dismiss is posted to a new
        // Handler, so it runs after the animation callback returns.
        if (timer != null) {
            timer.cancel();
        }
        Animation selectorAnimation = AnimationUtils.loadAnimation(activity, R.anim.popup_selector_out);
        popup_root.startAnimation(selectorAnimation);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_out);
        pup_window.startAnimation(animation);
        // 动画结束后关闭窗口
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ShoppingSelectSizePopupWindow.super.dismiss();
                    }
                });
            }
        });
    }

    public TextView getTex() {
        return btn_ok;
    }

    public LinearLayout getLinear() {
        return ll_single_buy;
    }

    public TextView getPrice() {
        return price;
    }

    /**
     * 获取团长ID
     */
    public String getLeaderId() {
        return leaderId;
    }

    /**
     * 设置团长ID并返回
     */
    public String setLeaderId(String leaderId) {
        // Stores the id and returns the same value it was given.
        this.leaderId = leaderId;
        return leaderId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens ImagesActivity with a one-element list holding skuImageUrl under the extra
            // "urls".
            case R.id.image:
                Intent intent = new Intent(activity, ImagesActivity.class);
                ArrayList<String> strings = new ArrayList<>();
                strings.add(skuImageUrl);
                intent.putExtra("urls", strings);
                activity.startActivity(intent);
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_minus:
                minProductNum();
                break;
            case com.quamevik.ymLifeStyle.R.id.tv_add:
                addProductNum();
                break;
        }
    }

    /**
     * Receives the SKU and quantity confirmed through btn_ok, 400 ms after the tap.
     */
    public interface PopupClick {
        // 执行点击功能
        void clikResult(Sku sku, int productNum);
    }

    /**
     * Receives the fast-buy and add-to-cart actions from tv_fast_buy1 and tv_add_cart1, each with
     * the resolved SKU and the quantity.
     */
    public interface SingleBuyClick {
        // 执行点击功能
        void fastBuy(Sku sku, int productNum);

        void addShopCar(Sku sku, int productNum);
    }

    /**
     * Shows the popup at the bottom of the window holding v, offset from the bottom edge by h
     * pixels.
     */
    public void show(View v, int h) {
        this.showAtLocation(v, Gravity.BOTTOM, 0, h);
    }

    /**
     * Replays the entrance animations that the constructor runs once, for a later showing of the
     * same instance.
     */
    public void startAnim() {
        Animation selectorAnimation = AnimationUtils.loadAnimation(activity, R.anim.popup_selector_in);
        popup_root.startAnimation(selectorAnimation);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_in);
        pup_window.startAnimation(animation);
    }

    public void setIsPinGroup(boolean isPinGroup) {
        this.isPinGroup = isPinGroup;
        // Switching modes toggles the stock line and re-runs initSizeColor, so prices, title and
        // SKU reflect the mode. The stock text uses multiHouseStock for saleType 3 and the item's
        // stock otherwise.
        if (isPinGroup) {
            tv_product_stock.setVisibility(View.GONE);
        } else {
            tv_product_stock.setVisibility(View.VISIBLE);
            if (productDetail.item.saleType == 3) {
                tv_product_stock.setText("(库存" + multiHouseStock + "件)");
            } else {
                tv_product_stock.setText("(库存" + productDetail.item.getStockNum() + "件)");
            }
        }
        initSizeColor();
    }

    public void setSpecCallback(SpecCallback specCallback) {
        this.specCallback = specCallback;
    }

    /**
     * Optional listener told of title and quantity changes. isSelect is false only when
     * initSizeColor finds the selection incomplete.
     */
    SpecCallback specCallback;

    public interface SpecCallback {
        /**
         * 選擇的規格
         */
        void result(String result, int num, boolean isSelect);
    }

    /**
     * Parsed preset pairs, each [name, description] from one "name:description" piece; cleared at
     * the start of every setCarDefault call.
     */
    private ArrayList<ArrayList<String>> carSkuData = new ArrayList<ArrayList<String>>();

    /**
     * 设置默认选中的型号规格和数量
     */
    public void setCarSkuCode(String carSku, int num) {
        // The quantity is set after setCarDefault, so the stock clamp inside initSizeColor sees
        // the old quantity and num is shown as given. An empty code only recomputes availability
        // and keeps the current quantity.
        carSkuCode = carSku;
        if (!TextUtils.isEmpty(carSkuCode)) {
            setCarDefault(carSkuCode);
            productNum = num;
            tv_product_num.setText(productNum + "");
        } else {
            setSkuChoose();
        }
    }

    /**
     * 设置默认的型号规格
     */
    private void setCarDefault(String carSkuCode) {
        carSkuData.clear();
        String[] sku = carSkuCode.split(";");
        for (int i = 0; i < sku.length; i++) {
            String[] split = sku[i].split(":");
            ArrayList<String> list = new ArrayList<>();
            for (int i1 = 0; i1 < split.length; i1++) {
                list.add(split[i1]);
            }
            // 拆分出规格名和规格值
            carSkuData.add(list);
        }

        // The i-th preset pair is matched to the i-th dimension by name, then to a value by
        // description; e.g. "Color:Red;Size:L;" gives [Color, Red] and [Size, L]. Pairs must
        // follow the dimension order, and a name mismatch leaves that dimension unselected.
        for (int i = 0; i < carSkuData.size(); i++) {
            if (skuMetaPropertyList.size() > 0) {
                Log.e("skuMetaPropertyList", skuMetaPropertyList.get(i).name);
                if (carSkuData.get(i).get(0).equals(skuMetaPropertyList.get(i).name)) {
                    skuMetaPropertyList.get(i).isClick = true;
                    for (int j = 0; j < skuMetaPropertyList.get(i).skuPropertyList.size(); j++) {
                        SkuPropertyInfo skuPropertyInfo = skuMetaPropertyList.get(i).skuPropertyList.get(j);
                        if (skuPropertyInfo.description.equals(carSkuData.get(i).get(1))) {
                            skuMetaPropertyList.get(i).skuPropertyList.get(j).click = true;
                            skukeyList.set(i, skuPropertyInfo.skuMetaPropertyId + ":" + skuPropertyInfo.id + ";");
                        }
                    }

                }
            }

        }
        // 刷新已选规格并标记可选的型号
        initSizeColor();
        setSkuChoose();

    }

    /**
     * 支持单规格可以购买的逻辑
     */
    private void setSkuChoose() {
        // For each value of each dimension, builds the key that choosing it would give while
        // keeping the other dimensions' slots. It sets isChoose when some SKU in skuPropertyMaps
        // contains that key and has stock above 0. For example, slots ["5:51;", ""] and value 62
        // of meta 6 give "5:51;6:62;".
        for (int i = 0; i < skuMetaPropertyList.size(); i++) {
            ArrayList<SkuPropertyInfo> skuPropertyInfos = skuMetaPropertyList.get(i).skuPropertyList;

            for (int j = 0; j < skuPropertyInfos.size(); j++) {
                SkuPropertyInfo info = skuPropertyInfos.get(j);
                Iterator<Map.Entry<String, Sku>> iterator = skuPropertyMaps.entrySet().iterator();
                String candidateKey = "";
                for (int k = 0; k < skukeyList.size(); k++) {
                    String str = skukeyList.get(k);
                    if (k == i) {
                        str = info.skuMetaPropertyId + ":" + info.id + ";";
                        candidateKey += str;
                    } else {
                        candidateKey += str;
                    }
                }
                // isChoose is reset before the search, so a value with no in-stock match ends up
                // false even if it was selectable before.
                info.isChoose = false;
                while (iterator.hasNext()) {
                    Map.Entry<String, Sku> entry = iterator.next();
                    String key = entry.getKey();
                    Sku val = entry.getValue();
                    if (isContains(key, candidateKey)) {
                        if (val.stockNum > 0) {
                            Log.e("val.stockNum", val.stockNum + "");
                            info.isChoose = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the stock shown for saleType 3 products and refills the popup through initData.
     */
    public void setMultiHouseStock(int stock) {
        this.multiHouseStock = stock;
        initData();
    }

    /**
     * Replaces only the map that setSkuChoose reads; availability is not recomputed until
     * setSkuChoose next runs.
     */
    public void setMultiHouseSkuMap(HashMap<String, Sku> skuPropertyMaps) {
        this.skuPropertyMaps = skuPropertyMaps;
    }

    /**
     * 异地仓的sku
     */
    public void setMultiHouseSku(Sku multiHouseSku) {
        // Sets the SKU directly so the buttons can proceed, then reruns initData. A later
        // initSizeColor call, such as after a selection, replaces or clears it.
        this.sku = multiHouseSku;
        initData();
    }

}
