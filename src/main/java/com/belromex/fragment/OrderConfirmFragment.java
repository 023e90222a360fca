package com.belromex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.OrderCoinfirmAdapter;
import com.belromex.app.UrlConstants;
import com.belromex.bean.SellerListInfo;
import com.belromex.data.AddressInfo;
import com.belromex.data.CouponsListInfo;
import com.belromex.data.CouponsSubmitInfo;
import com.belromex.data.InvoiceInfo;
import com.belromex.data.ItemDataInfo;
import com.belromex.data.ItemDateMapInfo;
import com.belromex.data.LuckyMoneyInfo;
import com.belromex.data.OrderSellerItemInfo;
import com.belromex.data.OrderShowInfo;
import com.belromex.data.OrderSubmitInfo;
import com.belromex.data.OrderSumitItemInfo;
import com.belromex.data.PointVoInfo;
import com.belromex.data.Sku;
import com.belromex.data.SubmitSellerInfo;
import com.belromex.event.MyCollectionEvent;
import com.belromex.listener.FragmentCallBack;
import com.belromex.manager.ShopManager;
import com.belromex.tools.AndroidUtil;
import com.belromex.tools.DataUtil;
import com.belromex.tools.YTXStorage;
import com.belromex.view.TitleBar;
import com.belromex.widget.ChooseCouponsListPopupWindow;
import com.belromex.widget.CustomDialogView;
import com.belromex.widget.MyListView;
import com.belromex.widget.OrderConfirmPopupWindow;
import com.belromex.widget.PayPopupWindow;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.kymjs.kjframe.bus.DNBus;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;
import org.kymjs.kjframe.widget.switchbutton.SwitchButton;

/**
 * 确定订单Fragment
 */
public class OrderConfirmFragment extends SupportFragment implements
        PullToRefreshBase.OnRefreshListener<ListView>, Serializable {

    /**
     * Set from the postOrder reply once an order is created; getPrepareforpay and openPay send it
     * on, so it stays null until a submit succeeds.
     */
    public String purchaseOrderIds = null;

    /**
     * Seller position to remark text, filled by "buyDirectly" events in onOrderEvent and read by
     * producetionOrder; a missing key is sent as an empty remark.
     */
    public SparseArray<String> map = new SparseArray<>();
    /**
     * Header and footer are inflated detached in inflaterView and attached to the list in
     * initWidget; the address widgets live in the header, the points, red packet and invalid-item
     * widgets in the footer.
     */
    private View order_head;
    private View order_foot;
    @BindView(id = R.id.list)
    private ListView pullToRefreshListView;
    private OrderCoinfirmAdapter orderCoinfirmAdapter;
    /**
     * The host cast in inflaterView; the code calls SecondActivity-only methods such as
     * showCustomDialog and changeFragment on it.
     */
    private SecondActivity activity;
    private TextView tv_address;
    private ImageView tv_default;
    private TextView tv_name;
    private TextView tv_phone;
    /**
     * Records the position last picked in the delivery popup; couponsRefresh sets it back to 0.
     */
    private int typeCheck;
    /**
     * Id of the address currently shown, set by addressResult or getAddress and sent both as the
     * coupon request's addressId and as the order's id.
     */
    private Long id;
    /**
     * Seller position to chosen invoice; a null value means no invoice, which the load paths store
     * for every seller until the invoice screen returns one.
     */
    public SparseArray<InvoiceInfo> invoiceMap = new SparseArray<InvoiceInfo>();
    /**
     * Order type copied from each initial server reply and passed to the adapter, the coupon
     * request and the submitted order.
     */
    private int type;
    /**
     * Quantity text for direct buys, taken from the intent; once set, the invalid-item footer
     * shows it in place of each item's own count.
     */
    private String number;
    private RelativeLayout rl_head_layout;
    private ChooseCouponsListPopupWindow couponsListPopupWindow;
    private OrderConfirmPopupWindow popupWindow;
    /**
     * Rebuilt from scratch on every initCouponSubmit call, so no choice leaks between requests
     * except through the fields it reads.
     */
    private CouponsSubmitInfo couponsSubmitInfo;
    /**
     * Seller groups backing orderCoinfirmAdapter; initHttp refills this same list in place, while
     * couponsRefresh swaps in the reply's list and refreshes the adapter with it.
     */
    private ArrayList<ItemDateMapInfo> itemDateMapInfos = new ArrayList<>();
    /**
     * SellerId to the seller block last sent by couponsSubmitInfo, used by couponsRefresh to carry
     * delivery choices stored on that block onto the fresh reply.
     */
    private HashMap<String, SellerListInfo> sellerListInfos = new HashMap<>();
    /**
     * SellerId to chosen coupon id; sent whole as couponIds by the cart request when no seller
     * groups are present.
     */
    private HashMap<String, Long> couponsMap = new HashMap<>();
    /**
     * Seller position to the default coupon's denomination, or an empty string when the seller has
     * no default coupon.
     */
    private SparseArray<String> denominations = new SparseArray<>();
    /**
     * Seller position to its totalAmount, filled only by the cart load path.
     */
    private SparseArray<Double> orderSumMap = new SparseArray<>();
    /**
     * Invalid items flattened from every seller; footAdapter was built on this list object, so it
     * is cleared and refilled in place rather than replaced.
     */
    ArrayList<ItemDataInfo> invalidateItemData = new ArrayList<>();
    /**
     * Running payable amount: onOrderEvent resets it, getPoint replaces it on a points reply, and
     * setTotal_price adds delivery fees on top before showing it.
     */
    private double sumMoney;
    @BindView(id = R.id.tv_bottom_total_price)
    private TextView total_price;

    @BindView(id = R.id.tv_operate, click = true)
    private TextView tv_operate;

    @BindView(id = R.id.rl_bottom)
    private RelativeLayout rl_bottom;

    private TextView tv_select;
    /**
     * True while the points switch is on; getPoint only deducts points when this is set.
     */
    private boolean is_add;
    private OrderSubmitInfo submitInfol;
    /**
     * Current server order data plus the local choices stored on it (couponsMap by seller
     * position, redbagId, radbagFree); initHttp replaces the whole object, couponsRefresh copies
     * fields into it.
     */
    private OrderShowInfo mData = new OrderShowInfo();
    /**
     * Seller position whose delivery popup is open; must be set before selectCompany runs, since
     * both the popup and its click handler read it.
     */
    private int typeposition;
    private TextView tv_invalid;

    /**
     * Points to spend on the order, sent as points on submit; a value above zero also sets
     * selectedPoints on the coupon request.
     */
    private int credit;
    private SwitchButton sb_jifen;
    private LinearLayout ll_jifen;
    private TextView tv_jifen;
    private LinearLayout ll_main;
    private ImageView iv_line;
    private TextView tv_luckmoney;
    /**
     * Mirrors the points switch so its click handler can flip it and is_add together.
     */
    private boolean isCheck;
    /**
     * Set by getAddress when the list holds a default entry; the direct-buy path also sets it
     * before its request.
     */
    private boolean isDefault = false;
    private TextView tv_head_no;
    private LinearLayout order_head_no;
    private LinearLayout order_head_address;
    private LinearLayout order_head_people;

    /**
     * Chooses the address flow in selectAddressCallBack: true opens the address editor, false
     * opens the address picker activity.
     */
    private boolean isAddressEmpty = false;

    private PayPopupWindow payPopupWindow;
    /**
     * When true, the next couponsRefresh re-reads the address list from the reply; the
     * address-invalid dialog sets it and couponsRefresh clears it.
     */
    private boolean isEnable;

    @BindView(id = R.id.rl_order_confirm)
    private RelativeLayout rl_order_confirm;

    /**
     * Group-buy ids read from the intent on the direct-buy path; both are sent with the order, and
     * collectiveItemId also with the coupon request and payment popup.
     */
    public String collectiveItemId = "";
    public String collectiveId = "";
    private View line_view;
    private KJAdapter<ItemDataInfo> footAdapter;
    @BindView(id = R.id.order_confirm_title)
    private TitleBar order_confirm_title;
    /**
     * Compared with each invalid item's type in footAdapter; starts at 0.
     */
    private int oneType;

    /**
     * Shows the address returned by the picker or editor, or switches the header to the
     * add-address prompt when it is null; only the non-null branch updates id, so a null result
     * leaves the previous id for the next request.
     */
    private void addressResult(AddressInfo addressInfo) {

        if (addressInfo != null) {
            order_head_address.setVisibility(View.VISIBLE);
            order_head_people.setVisibility(View.VISIBLE);
            order_head_no.setVisibility(View.GONE);
            tv_name.setText(addressInfo.consignee);
            // The phone is masked by encodeMobile before display.
            tv_phone.setText(encodeMobile(addressInfo.mobile));

            if (addressInfo.isDefault) {
                tv_default.setVisibility(View.VISIBLE);
            } else {
                tv_default.setVisibility(View.GONE);
            }

            // Province, city, area and town are joined with spaces, and the street address follows
            // town with no separator.
            tv_address.setText(AndroidUtil.toStringBuilder(addressInfo.province, " ", addressInfo.city, " ", addressInfo.area, " ", addressInfo.town, addressInfo.address));

            id = addressInfo.id;

        } else {
            tv_name.setText("");
            tv_phone.setText("");
            tv_address.setText("");

            order_head_no.setVisibility(View.VISIBLE);
            tv_head_no.setText("请添加收货地址");

            order_head_address.setVisibility(View.GONE);
            order_head_people.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a coupon or order-confirm reply on top of the current screen: restores saved seller
     * blocks, copies the reply into mData, optionally re-reads the address, rebuilds invalid
     * items, restores the red packet, reconciles each seller's delivery, coupon and invoice
     * entries, then restyles the bar and refreshes both adapters.
     */
    private void couponsRefresh(OrderShowInfo orderShowInfo) {

        for (int i = 0; i < orderShowInfo.itemDateMap.size(); i++) {
            // Replaces each fresh seller block with the block saved under the same sellerId by
            // couponsSubmitInfo, so delivery lists and fee and type maps chosen earlier survive
            // the reload.
            if (sellerListInfos != null && sellerListInfos.size() > 0 && sellerListInfos.get(orderShowInfo.itemDateMap.get(i).sellerMap.sellerId) != null) {
                orderShowInfo.itemDateMap.get(i).sellerMap = sellerListInfos.get(orderShowInfo.itemDateMap.get(i).sellerMap.sellerId);
            }
        }

        // The old list is emptied before the reply's list is adopted; the adapter only sees the
        // new list through the refresh call at the end.
        if (itemDateMapInfos != null) {
            itemDateMapInfos.clear();
        }

        itemDateMapInfos = orderShowInfo.itemDateMap;

        mData.itemDateMap = itemDateMapInfos;
        mData.pointVoInfo = orderShowInfo.pointVoInfo;
        mData.redbagList = orderShowInfo.redbagList;
        mData.delivery = orderShowInfo.delivery;
        mData.invoiceTitle = orderShowInfo.invoiceTitle;
        mData.disabledRedBagVOList = orderShowInfo.disabledRedBagVOList;

        // The address list is swapped for the reply's, which may be null; the null case is handled
        // only when isEnable is set.
        if (mData.userAddressMap != null) {
            mData.userAddressMap.clear();
        }
        mData.userAddressMap = orderShowInfo.userAddressMap;
        // Cleared in place because footAdapter holds this list object.
        if (invalidateItemData != null) {
            invalidateItemData.clear();
        }

        // The address header is only rebuilt after an address-invalid reply; otherwise the address
        // the user picked stays on screen and in id.
        if (isEnable) {
            if (mData.userAddressMap == null) {
                isAddressEmpty = true;
                order_head_no.setVisibility(View.VISIBLE);
                tv_head_no.setText("请添加收货地址");
                order_head_address.setVisibility(View.GONE);
                order_head_people.setVisibility(View.GONE);

                order_head_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectAddressCallBack();
                    }
                });
            } else {
                getAddress(mData.userAddressMap);
            }
            isEnable = false;
        }

        // Flattens every invalid group's items into the single footer list.
        if (orderShowInfo.invalidateItemDataMapList != null && orderShowInfo.invalidateItemDataMapList.size() > 0) {
            for (int i = 0; i < orderShowInfo.invalidateItemDataMapList.size(); i++) {
                invalidateItemData.addAll(orderShowInfo.invalidateItemDataMapList.get(i).itemData);
            }
        }

        //延续上次选择的红包
        if (mData.redbagList.size() > 0) {
            for (int i = 0; i < mData.redbagList.size(); i++) {

                if (orderShowInfo.defaultRedbagId == mData.redbagList.get(i).id) {
                    mData.radbagFree = orderShowInfo.redbagList.get(i).denomination;
                    mData.redbagId = LuckyMoneyUseFragment.clickPostionID = orderShowInfo.defaultRedbagId;
                }
            }
        }

        // Each pass handles one seller position i, which is also the key used in that seller's
        // fee, type and delivery maps.
        for (int i = 0; i < itemDateMapInfos.size(); i++) {
            if (itemDateMapInfos.get(i).couponVOS != null && itemDateMapInfos.get(i).couponVOS.size() > 0) {
                // Every non-empty coupon list gets one blank CouponsListInfo appended, as on first
                // load.
                itemDateMapInfos.get(i).couponVOS.add(new CouponsListInfo());
            }
            //物流方式
            itemDateMapInfos.get(i).deliveryMapInfos = orderShowInfo.itemDateMap.get(i).deliveryMapInfos;

            // With a saved delivery at key i the loop looks for the option whose delivery equals
            // it and takes that option's fee and type; if none matches by the last option, it
            // falls back to option 0. Example: saved "X", options [A, B]: j=0 misses and
            // continues, j=1 misses and is last, so A's fee, delivery and type are stored.
            if (itemDateMapInfos.get(i).deliveryMapInfos != null && itemDateMapInfos.get(i).deliveryMapInfos.size() > 0) {

                if (itemDateMapInfos.get(i).sellerMap.deliverysList != null && itemDateMapInfos.get(i).sellerMap.deliverysList.size() > 0) {
                    for (int j = 0; j < itemDateMapInfos.get(i).deliveryMapInfos.size(); j++) {
                        //判断商家选择配送方式
                        if (itemDateMapInfos.get(i).sellerMap.deliverysList.get(i) != null) {
                            if (!itemDateMapInfos.get(i).sellerMap.deliverysList.get(i).equals(itemDateMapInfos.get(i).deliveryMapInfos.get(j).delivery)) {
                                if (j < itemDateMapInfos.get(i).deliveryMapInfos.size() - 1) {
                                    continue;
                                }
                                itemDateMapInfos.get(i).sellerMap.deliveryFeeList.put(i, orderShowInfo.itemDateMap.get(i).deliveryMapInfos.get(0).value);
                                itemDateMapInfos.get(i).sellerMap.deliverysList.put(i, orderShowInfo.itemDateMap.get(i).deliveryMapInfos.get(0).delivery);
                                itemDateMapInfos.get(i).sellerMap.deliveryTypeList.put(i, orderShowInfo.itemDateMap.get(i).deliveryMapInfos.get(0).deliveryType);
                            } else {
                                itemDateMapInfos.get(i).sellerMap.deliveryFeeList.put(i, itemDateMapInfos.get(i).deliveryMapInfos.get(j).value);
                                itemDateMapInfos.get(i).sellerMap.deliveryTypeList.put(i, itemDateMapInfos.get(i).deliveryMapInfos.get(j).deliveryType);
                                break;
                            }
                        }
                    }
                } else {
                    // No saved delivery: option 0 is chosen, with a fee of 0 when that option is
                    // flagged deliveryFreeFee.
                    if (itemDateMapInfos.get(i).deliveryMapInfos.get(0)!=null&&!itemDateMapInfos.get(i).deliveryMapInfos.get(0).deliveryFreeFee) {
                        itemDateMapInfos.get(i).sellerMap.deliveryFeeList.put(i, orderShowInfo.itemDateMap.get(i).deliveryMapInfos.get(0).value);
                    } else {
                        itemDateMapInfos.get(i).sellerMap.deliveryFeeList.put(i, 0d);
                    }

                    itemDateMapInfos.get(i).sellerMap.deliverysList.put(i, orderShowInfo.itemDateMap.get(i).deliveryMapInfos.get(0).delivery);
                    itemDateMapInfos.get(i).sellerMap.deliveryTypeList.put(i, orderShowInfo.itemDateMap.get(i).deliveryMapInfos.get(0).deliveryType);
                }

            }

            //优惠券选择后
            for (int j = 0; j < itemDateMapInfos.get(i).couponVOS.size(); j++) {
                itemDateMapInfos.get(i).couponVOS.get(j).couponId = itemDateMapInfos.get(i).couponId;

            }

            // A default coupon sets the shown denomination, the coupon id sent for this seller and
            // the item's couponsFree; without one only the denomination is blanked, and any
            // earlier mData.couponsMap entry for this position stays.
            if (itemDateMapInfos.get(i).defaultCouponVo != null) {
                denominations.put(i, itemDateMapInfos.get(i).defaultCouponVo.denomination);
                mData.couponsMap.put(i, itemDateMapInfos.get(i).defaultCouponVo.id);
                itemDateMapInfos.get(i).couponsFree = itemDateMapInfos.get(i).defaultCouponVo.denomination;
            } else {
                denominations.put(i, "");
            }

            //发票抬头
            if (orderShowInfo.invoiceTitle != null && orderShowInfo.invoiceTitle.size() > 0) {
                if (itemDateMapInfos != null) {
                    itemDateMapInfos.get(i).sellerMap.message = orderShowInfo.invoiceTitle.get(itemDateMapInfos.get(i).sellerMap.sellerId);
                    InvoiceInfo invoiceInfo = new InvoiceInfo();
                    if ("个人发票".equals(orderShowInfo.invoiceTitle.get(itemDateMapInfos.get(i).sellerMap.sellerId))) {
                        invoiceInfo.type = "1";
                    } else {
                        invoiceInfo.type = "2";
                    }
                    invoiceInfo.name = orderShowInfo.invoiceTitle.get(itemDateMapInfos.get(i).sellerMap.sellerId);
                    invoiceMap.put(i, invoiceInfo);

                }
            }
        }

        // The invalid-items header and divider show only when at least one invalid item exists.
        if (invalidateItemData.size() != 0) {
            tv_invalid.setVisibility(View.VISIBLE);
            line_view.setVisibility(View.VISIBLE);
        } else {
            tv_invalid.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
        }

        // The submit button gets the red drawable when there is something to buy and a grey colour
        // otherwise.
        if (!mData.itemDateMap.isEmpty()) {
            tv_operate.setBackground(ContextCompat.getDrawable(activity, R.drawable.cart_btn_red));
            tv_operate.setTextColor(ContextCompat.getColor(activity, R.color.white));
        } else {
            tv_operate.setBackgroundColor(ContextCompat.getColor(activity, R.color.text_c2));
            tv_operate.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }

        typeCheck = 0;

        // Posting the update event makes onOrderEvent recompute the total from the new seller
        // amounts before the lists redraw.
        setRedbag();
        EventBus.getDefault().post(new MyCollectionEvent("orderConfirm_updata"));
        orderCoinfirmAdapter.setType(type);
        orderCoinfirmAdapter.refresh(itemDateMapInfos);

        footAdapter.refresh(invalidateItemData);
    }

    /**
     * Builds the coupon request body from screen state; it must run before serialising because it
     * also records each seller block in sellerListInfos for couponsRefresh.
     */
    private void couponsSubmitInfo() {

        couponsSubmitInfo = new CouponsSubmitInfo();
        // A missing combo_id extra reads as 0, which selects the single-sku branch below.
        long comboId = activity.getIntent().getLongExtra("combo_id", 0);
        couponsSubmitInfo.addressId = id;
        couponsSubmitInfo.type = type;
        // A null or empty group-buy id is sent as 0; any other value goes through Long.parseLong,
        // which throws on non-numeric text.
        if (collectiveItemId == null || collectiveItemId.isEmpty()) {
            couponsSubmitInfo.collectiveItemId = 0L;
        } else {
            couponsSubmitInfo.collectiveItemId = Long.parseLong(collectiveItemId);
        }
        couponsSubmitInfo.comboId = comboId;

        // Direct buy: a combo sends its comma-separated itemSkuIds extra split into the list,
        // otherwise the single id of the Sku extra; the quantity comes from "number" or
        // "productNum", defaulting to 1.
        if (activity.getIntent().getIntExtra("product_detail_from", 0) == 1) {
            if (comboId > 0) {
                number = activity.getIntent().getIntExtra("number", 1) + "";
                String itemSkuIds = activity.getIntent().getStringExtra("itemSkuIds");

                String[] results = itemSkuIds.split(",");
                Collections.addAll(couponsSubmitInfo.itemSkuIds, results);

            } else {
                number = activity.getIntent().getIntExtra("productNum", 1) + "";
                Sku sku = (Sku) activity.getIntent().getSerializableExtra("sku");
                String itemSkuId = "" + sku.id;
                couponsSubmitInfo.itemSkuId = itemSkuId;
            }
            couponsSubmitInfo.numberWants = number;

            // Direct buy sends a coupon only for the seller at position 0.
            if (mData.couponsMap.get(0) != null) {
                if (itemDateMapInfos != null && itemDateMapInfos.size() > 0) {
                    couponsSubmitInfo.couponIds.put(itemDateMapInfos.get(0).sellerMap.sellerId, mData.couponsMap.get(0));
                }
            }
        } else {
            // Cart flow: each seller's coupon id is looked up by position and may be null; the
            // cart line ids of every valid item are collected.
            if (itemDateMapInfos.size() > 0) {
                for (int j = 0; j < itemDateMapInfos.size(); j++) {
                    couponsSubmitInfo.couponIds.put(itemDateMapInfos.get(j).sellerMap.sellerId, mData.couponsMap.get(j));

                    for (int k = 0; k < itemDateMapInfos.get(j).itemData.size(); k++) {
                        couponsSubmitInfo.cartLineIds.add(itemDateMapInfos.get(j).itemData.get(k).cartLineId);
                    }
                }
            } else {
                // With no seller groups the sellerId-keyed couponsMap field itself is used as the
                // coupon map.
                couponsSubmitInfo.couponIds = couponsMap;
            }

            // Cart lines of invalid items are appended too, so the server sees the full cart.
            for (int n = 0; n < invalidateItemData.size(); n++) {
                couponsSubmitInfo.cartLineIds.add(invalidateItemData.get(n).cartLineId);
            }
        }
        // No red packet chosen is sent as 0.
        if (mData.redbagId != null) {
            couponsSubmitInfo.defaultRedbagId = mData.redbagId;
        } else {
            couponsSubmitInfo.defaultRedbagId = 0L;
        }

        couponsSubmitInfo.selectedPoints = credit > 0;


        // Each seller's delivery is read from its deliverysList at that seller's own position j,
        // matching how the load paths and selectCompany store it.
        if (itemDateMapInfos != null && itemDateMapInfos.size() > 0) {

            for (int j = 0; j < itemDateMapInfos.size(); j++) {
                sellerListInfos.put(itemDateMapInfos.get(j).sellerMap.sellerId, itemDateMapInfos.get(j).sellerMap);

                if (itemDateMapInfos.get(j).sellerMap.deliverysList != null && itemDateMapInfos.get(j).sellerMap.deliverysList.size() > 0) {
                    couponsSubmitInfo.delivery.put(itemDateMapInfos.get(j).sellerMap.sellerId, itemDateMapInfos.get(j).sellerMap.deliverysList.get(j));
                }
            }
        }

        // invoiceMap keys are treated as seller positions 0..size-1; sellers with a null entry or
        // no name are left out of invoiceTitle.
        if (invoiceMap.size() > 0 && itemDateMapInfos.size() > 0) {
            for (int i = 0; i < invoiceMap.size(); i++) {

                if (invoiceMap.get(i) != null && invoiceMap.get(i).name != null) {
                    if (itemDateMapInfos != null && itemDateMapInfos.get(i) != null && itemDateMapInfos.get(i).sellerMap != null) {
                        couponsSubmitInfo.invoiceTitle.put(itemDateMapInfos.get(i).sellerMap.sellerId, invoiceMap.get(i).name);
                    }
                }
            }
        }
    }

    /**
     * Only an 11-character number is masked: characters at indexes 3 to 6 become four asterisks,
     * so "12345678901" shows as "123****8901"; any other length is returned unchanged.
     */
    private String encodeMobile(String phone) {
        if (phone.isEmpty() || phone.length() != 11) {
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone);
        sb.replace(3, 7, "****");
        return sb.toString();
    }

    /**
     * Shows the default entry of a server address list; if several are flagged default, the last
     * one wins and its id becomes the order address.
     */
    private void getAddress(ArrayList<AddressInfo> addressInfoList) {
        isDefault = false;
        for (int i = 0; i < addressInfoList.size(); i++) {
            if (addressInfoList.get(i).isDefault) {
                isDefault = addressInfoList.get(i).isDefault;
                this.id = addressInfoList.get(i).id;
                tv_name.setText(addressInfoList.get(i).userName);
                tv_phone.setText(encodeMobile(addressInfoList.get(i).telPhone));
                tv_address.setText(addressInfoList.get(i).address);
                tv_default.setVisibility(View.VISIBLE);
                order_head_no.setVisibility(View.GONE);
            }
        }

        // No default found: the prompt is shown and tapping it opens address selection; the prompt
        // text is only set here when the list is empty, and id keeps its earlier value.
        if (!isDefault) {
            if (!addressInfoList.isEmpty()) {
                order_head_no.setVisibility(View.VISIBLE);
                order_head_address.setVisibility(View.GONE);
                order_head_people.setVisibility(View.GONE);

                order_head_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectAddressCallBack();
                    }
                });
            } else {

                order_head_no.setVisibility(View.VISIBLE);
                tv_head_no.setText("请添加收货地址");
                order_head_address.setVisibility(View.GONE);
                order_head_people.setVisibility(View.GONE);

                order_head_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectAddressCallBack();
                    }
                });
            }
        }
    }

    /**
     * Gets the points offer for the payable amount. The request is sent only when the current
     * point info succeeded and thisEnable is not negative; otherwise the total is shown from
     * sumMoney as the caller left it and credit keeps its previous value.
     */
    private void getPoint(final double amount) {
        if (mData.pointVoInfo != null && mData.pointVoInfo.success && mData.pointVoInfo.thisEnable >= 0) {
            ShopManager.getInstance().oderGetPoint("" + amount, new HttpPostListener() {
                @Override
                public void onResult(int responseCode, HttpResult result) {
                    // On a 200 reply sumMoney restarts at amount, the points row is updated, and
                    // points are deducted only when the switch is on and points are available.
                    // Example: 130 with exchangeAmount 5 and the switch on gives 125 and credit
                    // set to thisEnable; with the switch off, 130 and credit 0. Other codes leave
                    // the total unchanged.
                    if (responseCode == 200) {
                        sumMoney = amount;
                        PointVoInfo pointVoInfo = new PointVoInfo().create(result.getJsonData());
                        mData.pointVoInfo = pointVoInfo;
                        setJF(pointVoInfo);

                        if (is_add) {
                            if (mData.pointVoInfo.success && mData.pointVoInfo.thisEnable > 0) {
                                sumMoney = sumMoney - mData.pointVoInfo.exchangeAmount;
                                credit = mData.pointVoInfo.thisEnable;
                            } else {
                                credit = 0;
                            }
                        } else {
                            credit = 0;
                        }
                        setTotal_price();
                    }
                }
            });
        } else {
            setTotal_price();
        }
    }

    /**
     * Called after an order is created: it first posts "bus_pay_result" on DNBus, then asks the
     * server about the order ids. An already-paid reply jumps to SecondActivity with CLEAR_TOP and
     * type 6, shoppingGo being 2 when DataUtil has no commodity id and 1 otherwise; a success
     * reply opens the pay popup; other replies do nothing.
     */
    private void getPrepareforpay(final View view) {

        DNBus.getDefault().post("bus_pay_result", new Object());

        ShopManager.getInstance().getPrepareforpay(purchaseOrderIds, new HttpPostListener() {

            @Override
            public void onResult(int responseCode, HttpResult result) {
                if (responseCode == 200) {

                    JSONObject jsonObject = result.getJsonData();

                    if ("true".equals(jsonObject.optString("isPaid")) || "yes".equals(jsonObject.optString("paid"))) {

                        Intent intent = new Intent(activity, SecondActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (DataUtil.getCommodityId() == 0) {
                            intent.putExtra("shoppingGo", 2);
                        } else {
                            intent.putExtra("shoppingGo", 1);
                        }
                        intent.putExtra("type", 6);

                        activity.startActivity(intent);

                    } else if ("true".equals(jsonObject.optString("success"))) {
                        Intent intent = new Intent(activity, SecondActivity.class);
                        intent.putExtra("shoppingGo", 1);
                        openPay(view);
                    }
                }
            }
        });
    }

    /**
     * Sends the current choices to the order-confirm endpoint behind a loading dialog; the dialog
     * is closed on any reply, a 200 reply goes to couponsRefresh and anything else shows a failure
     * toast.
     */
    private void initCouponSubmit() {

        couponsSubmitInfo();
        Gson gson = new Gson();
        final String json = gson.toJson(couponsSubmitInfo);

        activity.showCustomDialog(activity.getResources().getString(R.string.loading));

        ShopManager.getInstance().getOrderConfirm(json, new HttpPostListener() {
            @Override
            public void onResult(int responseCode, HttpResult result) {

                activity.dismissCustomDialog();

                if (responseCode == 200) {
                    JSONObject jsonObject = result.getJsonData();
                    OrderShowInfo orderShowInfo = new OrderShowInfo().create(jsonObject);

                    couponsRefresh(orderShowInfo);
                } else {
                    ToastUtils.showMessage(activity, "请求失败");
                }
            }
        });
    }

    /**
     * Initial load, called with an empty json from initWidget. The product_detail_from extra picks
     * direct buy or cart checkout; both paths fill the same state and differ mainly in request and
     * extras.
     */
    private void initHttp(String json) {
        if (activity.getIntent().getIntExtra("product_detail_from", 0) == 1) {
            long comboId = activity.getIntent().getLongExtra("combo_id", 0);
            String itemSkuId;
            if (comboId > 0) {
                // A combo sends its itemSkuIds string as the sku id; a single product sends the
                // Sku extra's id with the productNum quantity.
                number = activity.getIntent().getIntExtra("number", 1) + "";
                itemSkuId = activity.getIntent().getStringExtra("itemSkuIds");
            } else {
                Sku sku = (Sku) activity.getIntent().getSerializableExtra("sku");
                itemSkuId = sku.id + "";
                number = activity.getIntent().getIntExtra("productNum", 1) + "";
            }

            collectiveItemId = activity.getIntent().getStringExtra("collectiveItemId");
            collectiveId = activity.getIntent().getStringExtra("collectiveId");
            // A missing collectiveId extra becomes "", while a missing collectiveItemId stays null
            // and is turned into 0 by couponsSubmitInfo.
            if (collectiveId == null) {
                collectiveId = "";
            }

            isDefault = true;

            activity.showCustomDialog(activity.getResources().getString(R.string.loading));

            ShopManager.getInstance().oderBuyDirectly(itemSkuId, "yes", number, comboId, json, collectiveItemId, collectiveId, new HttpPostListener<OrderShowInfo>() {
                @Override
                public void onResult(int responseCode, HttpResult result) {

                    activity.dismissCustomDialog();
                    // The root layout is shown on any reply; a failed reply only hides the header
                    // and bottom bar.
                    rl_order_confirm.setVisibility(View.VISIBLE);

                    if (responseCode == 200 && ((OrderShowInfo) result.getData()).success) {

                        rl_bottom.setVisibility(View.VISIBLE);
                        rl_head_layout.setVisibility(View.VISIBLE);
                        // Both lists are refilled in place so the adapters built in initWidget
                        // keep pointing at them.
                        if (itemDateMapInfos != null) {
                            itemDateMapInfos.clear();
                        }
                        if (invalidateItemData != null) {
                            invalidateItemData.clear();
                        }

                        mData = (OrderShowInfo) result.getData();
                        type = mData.type;
                        // An empty address list marks isAddressEmpty, so tapping the prompt opens
                        // the address editor instead of the picker.
                        if (mData.userAddressMap.isEmpty()) {
                            isAddressEmpty = true;
                            order_head_no.setVisibility(View.VISIBLE);
                            tv_head_no.setText("请添加收货地址");
                            order_head_address.setVisibility(View.GONE);
                            order_head_people.setVisibility(View.GONE);

                            order_head_no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectAddressCallBack();
                                }
                            });

                        } else {
                            getAddress(mData.userAddressMap);
                        }

                        if (!mData.itemDateMap.isEmpty()) {
                            itemDateMapInfos.addAll(mData.itemDateMap);
                            tv_operate.setBackground(ContextCompat.getDrawable(activity, R.drawable.cart_btn_red));
                            tv_operate.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        } else {

                            tv_operate.setBackgroundColor(ContextCompat.getColor(activity, R.color.text_c2));
                            tv_operate.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        }
                        for (int i = 0; i < mData.invalidateItemDataMapList.size(); i++) {
                            invalidateItemData.addAll(mData.invalidateItemDataMapList.get(i).itemData);
                        }

                        // Each seller starts with delivery option 0's fee and type at its own
                        // position, so every seller is expected to have at least one delivery
                        // option.
                        for (int i = 0; i < mData.itemDateMap.size(); i++) {

                            ItemDateMapInfo itemDateMapInfo = itemDateMapInfos.get(i);

                            itemDateMapInfos.get(i).sellerMap.deliveryFeeList.put(i, itemDateMapInfo.deliveryMapInfos.get(0).value);

                            itemDateMapInfos.get(i).sellerMap.deliveryTypeList.put(i, itemDateMapInfo.deliveryMapInfos.get(0).deliveryType);

                            // No invoice for any seller until the invoice screen returns one.
                            invoiceMap.put(i, null);

                            if (itemDateMapInfos.get(i).couponVOS != null && itemDateMapInfos.get(i).couponVOS.size() > 0) {

                                itemDateMapInfos.get(i).couponVOS.add(new CouponsListInfo());
                                for (int j = 0; j < itemDateMapInfos.get(i).couponVOS.size(); j++) {
                                    itemDateMapInfos.get(i).couponVOS.get(j).couponId = itemDateMapInfos.get(i).couponId;
                                }
                            }

                            if (itemDateMapInfo.defaultCouponVo != null) {
                                denominations.put(i, itemDateMapInfo.defaultCouponVo.denomination);

                                mData.couponsMap.put(i, itemDateMapInfo.defaultCouponVo.id);
                                // The default coupon is recorded twice: by position for the order
                                // submit and by sellerId for the cart request's fallback.
                                couponsMap.put(mData.itemDateMap.get(i).sellerMap.sellerId, itemDateMapInfo.defaultCouponVo.id);
                                itemDateMapInfo.couponsFree = itemDateMapInfo.defaultCouponVo.denomination;
                            } else {
                                denominations.put(i, "");
                            }
                        }
                        //默认红包
                        if (mData.defalutRedBag != null) {
                            mData.redbagId = mData.defalutRedBag.id;
                            mData.radbagFree = mData.defalutRedBag.denomination;
                            LuckyMoneyUseFragment.clickPostionID = mData.redbagId;
                        }

                        if (invalidateItemData.size() != 0) {
                            tv_invalid.setVisibility(View.VISIBLE);
                            line_view.setVisibility(View.VISIBLE);
                        } else {
                            tv_invalid.setVisibility(View.GONE);
                            line_view.setVisibility(View.GONE);
                        }
                        // Same tail as couponsRefresh: red packet row, total recalculated through
                        // the update event, then both lists redrawn.
                        setRedbag();
                        EventBus.getDefault().post(new MyCollectionEvent("orderConfirm_updata"));

                        orderCoinfirmAdapter.setType(type);
                        orderCoinfirmAdapter.refresh(itemDateMapInfos);

                        footAdapter.refresh(invalidateItemData);

                    } else {
                        rl_head_layout.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            // Cart checkout reads its sku id from the "itemSKuId" string extra; a missing extras
            // bundle would throw here.
            Bundle extras = activity.getIntent().getExtras();
            String sku_id = extras.getString("itemSKuId");


            activity.showCustomDialog(activity.getResources().getString(R.string.loading));

            ShopManager.getInstance().oderSubmit(sku_id, json, new HttpPostListener<OrderShowInfo>() {
                @Override
                public void onResult(int responseCode, HttpResult result) {
                    activity.dismissCustomDialog();
                    rl_order_confirm.setVisibility(View.VISIBLE);
                    if (responseCode == 200 && ((OrderShowInfo) result.getData()).success) {

                        rl_head_layout.setVisibility(View.VISIBLE);
                        rl_bottom.setVisibility(View.VISIBLE);

                        if (itemDateMapInfos != null) {
                            itemDateMapInfos.clear();
                        }

                        if (invalidateItemData != null) {
                            invalidateItemData.clear();
                        }

                        mData = (OrderShowInfo) result.getData();
                        type = mData.type;
                        if (!mData.itemDateMap.isEmpty()) {
                            itemDateMapInfos.addAll(mData.itemDateMap);
                            tv_operate.setBackground(ContextCompat.getDrawable(activity, R.drawable.cart_btn_red));
                            tv_operate.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        } else {
                            tv_operate.setBackgroundColor(ContextCompat.getColor(activity, R.color.text_c2));
                            tv_operate.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        }

                        if (mData.userAddressMap.isEmpty()) {
                            isAddressEmpty = true;
                            order_head_no.setVisibility(View.VISIBLE);
                            tv_head_no.setText("请添加收货地址");
                            order_head_address.setVisibility(View.GONE);
                            order_head_people.setVisibility(View.GONE);

                            order_head_no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectAddressCallBack();
                                }
                            });
                        } else {
                            getAddress(mData.userAddressMap);
                        }

                        for (int i = 0; i < mData.invalidateItemDataMapList.size(); i++) {
                            invalidateItemData.addAll(mData.invalidateItemDataMapList.get(i).itemData);
                        }

                        for (int i = 0; i < mData.itemDateMap.size(); i++) {

                            ItemDateMapInfo itemDateMapInfo = itemDateMapInfos.get(i);
                            itemDateMapInfos.get(i).sellerMap.deliveryFeeList.put(i, itemDateMapInfo.deliveryMapInfos.get(0).value);

                            itemDateMapInfos.get(i).sellerMap.deliveryTypeList.put(i, itemDateMapInfo.deliveryMapInfos.get(0).deliveryType);

                            // Only this path records each seller's totalAmount in orderSumMap.
                            orderSumMap.put(i, itemDateMapInfo.totalAmount);

                            if (itemDateMapInfos.get(i).couponVOS != null && itemDateMapInfos.get(i).couponVOS.size() > 0) {
                                itemDateMapInfos.get(i).couponVOS.add(new CouponsListInfo());
                                for (int j = 0; j < itemDateMapInfos.get(i).couponVOS.size(); j++) {
                                    itemDateMapInfos.get(i).couponVOS.get(j).couponId = itemDateMapInfos.get(i).couponId;

                                }
                            }
                            if (itemDateMapInfo.defaultCouponVo != null) {
                                denominations.put(i, itemDateMapInfo.defaultCouponVo.denomination);

                                mData.couponsMap.put(i, itemDateMapInfo.defaultCouponVo.id);
                                couponsMap.put(mData.itemDateMap.get(i).sellerMap.sellerId, itemDateMapInfo.defaultCouponVo.id);
                                itemDateMapInfo.couponsFree = itemDateMapInfo.defaultCouponVo.denomination;
                            } else {
                                denominations.put(i, "");
                            }
                            invoiceMap.put(i, null);
                        }
                        //默认红包
                        if (mData.defalutRedBag != null) {
                            mData.redbagId = mData.defalutRedBag.id;
                            mData.radbagFree = mData.defalutRedBag.denomination;
                            LuckyMoneyUseFragment.clickPostionID = mData.redbagId;
                        }
                        if (invalidateItemData.size() != 0) {
                            tv_invalid.setVisibility(View.VISIBLE);
                            line_view.setVisibility(View.VISIBLE);
                        } else {
                            tv_invalid.setVisibility(View.GONE);
                            line_view.setVisibility(View.GONE);
                        }
                        setRedbag();

                        EventBus.getDefault().post(new MyCollectionEvent("orderConfirm_updata"));
                        orderCoinfirmAdapter.refresh(itemDateMapInfos);

                        footAdapter.refresh(invalidateItemData);

                    } else {
                        rl_head_layout.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.GONE);

                    }
                }
            });
        }
    }

    /**
     * Opens the payment sheet at the bottom of the anchor view; the order ids and group-buy id are
     * passed after it is shown, and its click callback does nothing.
     */
    private void openPay(View view) {
        payPopupWindow = new PayPopupWindow(activity, new PayPopupWindow.PopupClick() {
            @Override
            public void clickResult() {

            }
        });
        payPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        payPopupWindow.getPurchaseOrderIds(purchaseOrderIds);
        payPopupWindow.setCollectiveItemId(collectiveItemId);
        payPopupWindow.startAnim();
    }

    /**
     * Validates the address, builds the order from every seller group and posts it. A seller with
     * an unnamed company invoice, or with no item left to buy, stops the whole submit before any
     * request is sent.
     */
    private void producetionOrder(final View view) {

        submitInfol = new OrderSubmitInfo();

        // The first check catches an empty address line; the second rejects a header whose phone,
        // address and name are all at most one character.
        if (tv_address.getText().toString().isEmpty() && tv_address.getText().toString().length() <= 2) {
            ToastUtils.showMessage(activity, "收货地址不能为空");
            return;
        } else {
            if (tv_phone.getText().toString().length() <= 1 && tv_address.getText().toString().length() <= 1 && tv_name.getText().toString().length() <= 1) {
                ToastUtils.showMessage(activity, "请选择收货地址");
                return;
            }
        }

        // Each call starts a new OrderSubmitInfo, so sellers added before an early return are
        // dropped.
        submitInfol.id = id;
        submitInfol.type = type;
        submitInfol.points = credit;

        if (mData.redbagId != null) {
            submitInfol.RPid = mData.redbagId;
        } else {
            submitInfol.RPid = 0L;
        }
        submitInfol.collectiveId = collectiveId;
        submitInfol.collectiveItemId = collectiveItemId;

        for (int i = 0; i < itemDateMapInfos.size(); i++) {

            OrderSellerItemInfo orderSellerItemInfo = new OrderSellerItemInfo();
            SubmitSellerInfo sellerInfo = new SubmitSellerInfo();

            sellerInfo.sellerId = itemDateMapInfos.get(i).sellerMap.sellerId;
            // Coupon, remark, delivery type and fee are all looked up by the seller's position i,
            // with 0, "" or 0.0 when nothing was chosen.
            if (mData.couponsMap != null && mData.couponsMap.get(i) != null) {
                sellerInfo.couponId = mData.couponsMap.get(i);
            } else {
                sellerInfo.couponId = 0L;
            }
            if (map != null) {
                if (map.get(i) == null) {
                    sellerInfo.remark = "";
                } else {
                    sellerInfo.remark = map.get(i);
                }
            } else {
                sellerInfo.remark = "";
            }

            if (itemDateMapInfos.get(i).sellerMap.deliveryTypeList.get(i) != null) {
                sellerInfo.vendor = itemDateMapInfos.get(i).sellerMap.deliveryTypeList.get(i);
            } else {
                sellerInfo.vendor = 0;
            }

            if (itemDateMapInfos.get(i).sellerMap.deliveryFeeList.get(i) != null) {
                sellerInfo.deliveryFee = itemDateMapInfos.get(i).sellerMap.deliveryFeeList.get(i);
            } else {
                sellerInfo.deliveryFee = 0.0;
            }

            // Whatever branch runs below, the seller ends up with invoiceInfo: the chosen invoice,
            // or a new empty InvoiceInfo when none was chosen.
            InvoiceInfo invoiceInfo = new InvoiceInfo();

            if (invoiceMap != null) {
                if (invoiceMap.get(i) == null) {
                    sellerInfo.invoice = null;
                } else {
                    int length = 0;
                    invoiceInfo = invoiceMap.get(i);
                    if (invoiceInfo != null && invoiceInfo.name != null) {
                        length = invoiceInfo.name.length();
                    }
                    // Company invoices (type "2") need a name of at least two characters;
                    // otherwise a dialog asks for one and the submit stops.
                    if ("2".equals(invoiceMap.get(i).type) && (invoiceMap.get(i).name == null || length <= 1)) {
                        customDialog(0, "提示", "您已选择发票,请输入公司名称");
                        return;
                    }
                }
            } else {
                sellerInfo.invoice = null;
            }
            sellerInfo.invoice = invoiceInfo;

            for (ItemDataInfo itemDataInfo : itemDateMapInfos.get(i).itemData) {
                OrderSumitItemInfo orderSumitItemInfo = new OrderSumitItemInfo();
                orderSumitItemInfo.itemskuid = itemDataInfo.itemSkuId;
                orderSumitItemInfo.value = itemDataInfo.number;
                orderSumitItemInfo.marketPrice = itemDataInfo.marketPrice;
                orderSumitItemInfo.onSalePrice = itemDataInfo.price;
                orderSumitItemInfo.comboId = itemDataInfo.comboId;

                orderSumitItemInfo.cartLineId = itemDataInfo.cartLineId;
                // Items with a zero quantity are left out; if none remain the screen closes, and
                // if some were removed a toast says they were filtered.
                if (itemDataInfo.number != 0) {
                    sellerInfo.items.add(orderSumitItemInfo);
                }
            }

            if (sellerInfo.items == null || sellerInfo.items.size() <= 0) {
                ToastUtils.showMessage(activity, "商品已失效");
                fragmentBack(activity);
                return;
            } else if (sellerInfo.items.size() < itemDateMapInfos.get(i).itemData.size()) {
                ToastUtils.showMessage(activity, "部分商品已失效,现已帮您过滤");
            }

            orderSellerItemInfo.seller = sellerInfo;
            this.submitInfol.sellers.add(orderSellerItemInfo);
        }
        Gson gson = new Gson();
        String json = gson.toJson(submitInfol);

        // The cart badge count is reset before the order request is sent.
        DataUtil.setCartNum(0.0F);

        activity.showCustomDialog(activity.getResources().getString(R.string.loading));

        ShopManager.getInstance().postOrder(json, new HttpPostListener() {
            @Override
            public void onResult(int responseCode, HttpResult result) {

                activity.dismissCustomDialog();

                if (responseCode == 200) {

                    JSONObject jsonObject = result.getJsonData();

                    // The success field carries a status code: "true" stores the order ids and
                    // moves on to payment; other codes pick a customDialog type (1, 4 and 6 reload
                    // via initCouponSubmit, 3 recomputes the total, 5 also re-reads the address),
                    // "part" and "false" only toast, and any other non-empty code shows the server
                    // msg in a type-1 dialog.
                    if ("true".equals(jsonObject.optString("success"))) {

                        purchaseOrderIds = jsonObject.optString("purchaseOrderIds");

                        getPrepareforpay(view);

                    } else if ("error_refreshorder_new".equals(jsonObject.optString("success"))) {

                        customDialog(1, "提示", "有商品不可购买，请重新提交");
                    } else if ("part".equals(jsonObject.optString("success"))) {
                        ToastUtils.showMessage(activity, "订单中有部分商品未生成在订单中");
                    } else if ("area_limit_sale".equals(jsonObject.optString("success"))) {
                        customDialog(5, "提示", "有商品不可购买，请重新提交");
                    } else if ("false".equals(jsonObject.optString("success"))) {
                        ToastUtils.showMessage(activity, jsonObject.optString("msg"));
                    } else if ("invalidate_points".equals(jsonObject.optString("success"))) {
                        customDialog(3, "提示", "可用积分有变化，请重新提交");

                    } else if ("bigDiscount_invalid".equals(jsonObject.optString("success"))) {
                        customDialog(1, "提示", "满减数据有变化，请重新提交");
                    } else if ("address_invalid".equals(jsonObject.optString("success"))) {
                        customDialog(5, "提示", "无效地址，请重新提交");

                    } else if ("delivery_invalid".equals(jsonObject.optString("success"))) {
                        customDialog(4, "提示", "运费信息有变化，请重新确认订单");

                    } else if ("invalidate_item_canbylimit".equals(jsonObject.optString("success"))) {
                        customDialog(1, "提示", "订单中的部分商品已经达到限购数,请重新确认订单");

                    } else if ("invalid_coupon".equals(jsonObject.optString("success"))) {
                        customDialog(6, "提示", "选择优惠劵不可使用,请重新提交");

                    } else if (jsonObject.optString("success") != null && jsonObject.optString("success").length() > 0) {
                        customDialog(1, "提示", jsonObject.optString("msg"));
                    }
                } else {
                    ToastUtils.showMessage(activity, "请求失败");
                }
            }
        });
    }

    /**
     * Without a saved address it opens the address editor in add mode, whose callback updates the
     * header and reloads; otherwise it starts the address picker activity with request code 1,
     * handled in onActivityResult, telling it whether an address is already shown.
     */
    private void selectAddressCallBack() {

        if (isAddressEmpty) {

            AddressEditorFragment addressEditorFragment = new AddressEditorFragment();
            addressEditorFragment.setFragmentCallBack(new FragmentCallBack() {
                @Override
                public void onFragmentBack(Object result) {

                    AddressInfo addressInfo = (AddressInfo) result;
                    if (addressInfo != null) {
                        isAddressEmpty = false;
                    } else {
                        isAddressEmpty = true;
                    }

                    addressResult(addressInfo);

                    initCouponSubmit();
                }
            });
            Bundle bundle = new Bundle();
            bundle.putInt("add", 1);
            addressEditorFragment.setArguments(bundle);
            activity.changeFragment(addressEditorFragment, true);
        } else {

            Intent intent = new Intent(activity, SecondActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 23);
            bundle.putInt("from_my", 1);
            if (TextUtils.isEmpty(tv_address.getText().toString())) {
                intent.putExtra("isChooseAddress", false);
            } else {
                intent.putExtra("isChooseAddress", true);
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Builds the delivery popup for the seller at typeposition, preselecting that seller's current
     * delivery type; a new popup is only created when options exist, and the caller shows whatever
     * popupWindow then holds.
     */
    private void selectCompany() {

        if (itemDateMapInfos.get(typeposition).deliveryMapInfos.size() > 0) {

            popupWindow = new OrderConfirmPopupWindow(activity, itemDateMapInfos.get(typeposition).deliveryMapInfos, "配送方式", new OrderConfirmPopupWindow.PopupClick() {
                @Override
                public void clickResult(int position) {
                    // The picked option's type, fee and delivery are stored at the seller's own
                    // position, and the update event re-adds delivery fees into the total.
                    int deliveryType = itemDateMapInfos.get(typeposition).deliveryMapInfos.get(position).deliveryType;

                    double value = itemDateMapInfos.get(typeposition).deliveryMapInfos.get(position).value;

                    typeCheck = position;

                    itemDateMapInfos.get(typeposition).sellerMap.deliveryTypeList.put(typeposition, deliveryType);

                    itemDateMapInfos.get(typeposition).sellerMap.deliveryFeeList.put(typeposition, value);

                    itemDateMapInfos.get(typeposition).sellerMap.deliverysList.put(typeposition, itemDateMapInfos.get(typeposition).deliveryMapInfos.get(position).delivery);

                    orderCoinfirmAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new MyCollectionEvent("orderConfirm_updata"));
                }
            }, itemDateMapInfos.get(typeposition).sellerMap.deliveryTypeList.get(typeposition));
        }

    }


    /**
     * A null info leaves the row untouched; otherwise the points row shows only when the lookup
     * succeeded with points to spend. The amount is rounded to cents, then formatted with commas:
     * 12.345 becomes round(1234.5)=1235, so "12.35".
     */
    private void setJF(PointVoInfo pointVoInfo) {
        if (pointVoInfo != null) {
            if (pointVoInfo.success && pointVoInfo.thisEnable > 0) {
                ll_jifen.setClickable(true);
                ll_jifen.setVisibility(View.VISIBLE);
                tv_jifen.setText("可用" + pointVoInfo.thisEnable + "积分,抵扣¥ " + StringUtils.addComma(new DecimalFormat("#0.00").format(Math.round(pointVoInfo.exchangeAmount * 100) / 100.0)));

            } else {
                ll_jifen.setVisibility(View.GONE);
                ll_jifen.setClickable(false);
            }
        }
    }

    /**
     * The red packet row shows only when packets are available: a chosen packet is shown as a red
     * "-¥" amount with two decimals (5 shows as "-¥5.00"), otherwise the number of usable packets
     * on a red background.
     */
    private void setRedbag() {

        if (mData.redbagList != null && mData.redbagList.size() > 0) {
            ll_main.setVisibility(View.VISIBLE);
            iv_line.setVisibility(View.VISIBLE);
            if (mData.radbagFree > 0) {

                tv_select.setTextColor(ContextCompat.getColor(activity, R.color.red));
                tv_select.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                tv_select.setText("-¥" + new DecimalFormat("#0.00").format(Math.round(mData.radbagFree * 100) / 100.0));
            } else {
                tv_select.setTextColor(ContextCompat.getColor(activity, R.color.white));
                tv_select.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_red_colorff5f5f));
                tv_select.setText(mData.redbagList.size() + "个可用");
            }

        } else {
            ll_main.setVisibility(View.GONE);
            iv_line.setVisibility(View.GONE);
        }
    }


    /**
     * Adds each seller's delivery fee, stored at that seller's own position, to sumMoney and shows
     * the result; because it adds, sumMoney must already hold the reset amount. Example: 125 after
     * points plus fees 8 and 0 shows "¥133.00".
     */
    private void setTotal_price() {
        for (int i = 0; i < itemDateMapInfos.size(); i++) {
            if (itemDateMapInfos.get(i).sellerMap.deliveryFeeList != null) {
                if (itemDateMapInfos.get(i).sellerMap.deliveryFeeList.get(i) != null) {
                    sumMoney += itemDateMapInfos.get(i).sellerMap.deliveryFeeList.get(i);
                }
            }
        }
        total_price.setText(AndroidUtil.toStringBuilder("¥",new DecimalFormat("#0.00").format(Math.round(sumMoney * 100) / 100.0)));
    }

    /**
     * Shows a one-button dialog whose OK action depends on type: 2 opens the product screen, 3
     * only recomputes the total, 5 sets isEnable so the reload re-reads the address, and 1, 4 and
     * 6 reload the order; cancel does nothing. The type parameter shadows the order-type field
     * inside this method.
     */
    public void customDialog(final int type, String title, String message) {

        final CustomDialogView customDialogView = new CustomDialogView(activity);
        customDialogView.setTitle(title);
        customDialogView.setMessgae(message);
        customDialogView.setOkStr("确定");
        customDialogView.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {

            @Override
            public void ok(View view) {
                if (type == 2) {
                    Intent intent = new Intent(activity, SecondActivity.class);
                    intent.putExtra("type", 10);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("productId", DataUtil.getCommodityId() + "");

                    activity.startActivity(intent);
                } else if (type == 3) {
                    EventBus.getDefault().post(new MyCollectionEvent("orderConfirm_updata"));
                } else if (type == 4) {
                    initCouponSubmit();
                } else if (type == 5) {
                    isEnable = true;
                    initCouponSubmit(); //重新获取地址
                } else if (type == 1) {
                    initCouponSubmit();
                } else if (type == 6) {
                    initCouponSubmit();
                }
            }

            @Override
            public void cancel(View view) {

            }
        });
        customDialogView.showDialogCustom();
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The header and footer widgets are looked up here because they are not part of the layout
        // returned below.
        activity = (SecondActivity) getActivity();
        order_head = LayoutInflater.from(activity).inflate(R.layout.fragment_order_head, null);
        order_foot = LayoutInflater.from(activity).inflate(R.layout.fragment_order_foot, null);
        // Taps on the header reach widgetClick, which opens address selection.
        order_head.setOnClickListener(this);

        tv_name = (TextView) order_head.findViewById(R.id.tv_name);
        tv_phone = (TextView) order_head.findViewById(R.id.tv_phone);
        tv_address = (TextView) order_head.findViewById(R.id.tv_address);
        order_head_address = (LinearLayout) order_head.findViewById(R.id.order_head_address);
        order_head_no = (LinearLayout) order_head.findViewById(R.id.order_head_no);
        order_head_people = (LinearLayout) order_head.findViewById(R.id.order_head_people);
        rl_head_layout = (RelativeLayout) order_head.findViewById(R.id.rl_head_layout);
        tv_default = (ImageView) order_head.findViewById(R.id.tv_default);

        ll_jifen = (LinearLayout) order_foot.findViewById(R.id.ll_jifen);
        tv_jifen = (TextView) order_foot.findViewById(R.id.tv_jifen);
        sb_jifen = (SwitchButton) order_foot.findViewById(R.id.sb_jifen);

        ll_main = (LinearLayout) order_foot.findViewById(R.id.ll_main);
        iv_line = (ImageView) order_foot.findViewById(R.id.iv_line);
        tv_luckmoney = (TextView) order_foot.findViewById(R.id.tv_luckmoney);
        tv_select = (TextView) order_foot.findViewById(R.id.tv_select);
        tv_head_no = (TextView) order_head.findViewById(R.id.tv_head_no);

        return View.inflate(activity, R.layout.fragment_order_confirm, null);
    }

    @Override
    protected void initData() {
        super.initData();

        // The title bar's back image closes this fragment.
        order_confirm_title.setBarTitleText("确认订单");
        order_confirm_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImage) {
                fragmentBack(activity);
            }
        });
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The red packet row also goes through widgetClick.
        ll_main.setOnClickListener(this);

        // The switch is toggled by hand together with is_add and isCheck, then the update event
        // recomputes the total with or without points.
        sb_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCheck) {
                    sb_jifen.setChecked(false);
                    is_add = false;
                    isCheck = false;
                } else {
                    sb_jifen.setChecked(true);
                    is_add = true;
                    isCheck = true;
                }
                EventBus.getDefault().post(new MyCollectionEvent("orderConfirm_updata"));
            }
        });

        // Header and footer are added before setAdapter at the end of this method, which older
        // ListView versions require.
        pullToRefreshListView.addHeaderView(order_head);
        pullToRefreshListView.addFooterView(order_foot);
        ListView myListView_invalid = (MyListView) order_foot.findViewById(R.id.myListView_invalid);
        tv_invalid = (TextView) order_foot.findViewById(R.id.tv_invalid);
        line_view = order_foot.findViewById(R.id.line_view);

        // Renders invalid items in the footer list with market price only, the server's invalid
        // message, and dividers and padding based on item type.
        footAdapter = new KJAdapter<ItemDataInfo>(myListView_invalid, invalidateItemData, R.layout.item_order_invalid) {

            @Override
            public void convert(AdapterHolder holder, ItemDataInfo item, boolean isSelected, int position) {
                super.convert(holder, item, isSelected, position);

                holder.setText(R.id.item_left_txt, item.itemName);

                TextView tvPrice = holder.getView(R.id.tv_price);

                holder.setText(R.id.tv_color, "颜色:" + item.propertyNames);
                TextView tv_num = holder.getView(R.id.tv_num);

                // Direct buys show the requested quantity for every row; otherwise each item's own
                // count is shown.
                if (number != null) {
                    tv_num.setText(AndroidUtil.toStringBuilder("x ",number));
                } else {
                    tv_num.setText(AndroidUtil.toStringBuilder("x ",Integer.toString(item.number)));
                }

                LinearLayout ll_invalid = holder.getView(R.id.ll_invalid);
                TextView tv_price_origin = holder.getView(R.id.tv_price_origin);
                tvPrice.setVisibility(View.GONE);
                // Price is rounded to cents before formatting, so 9.999 shows as "¥10.00".
                tv_price_origin.setText(AndroidUtil.toStringBuilder("¥",String.valueOf(new DecimalFormat("#0.00").format(Math.round(item.marketPrice * 100) / 100.0))));

                if (item.errorCode != null) {
                    ll_invalid.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_invalid, item.invalidMsg );

                } else {
                    ll_invalid.setVisibility(View.GONE);
                }

                //商品图片
                ImageView imageView = holder.getView(R.id.iv_product);
                // imgUrl is used unless empty or the text "null"; then itemImangeKey is appended
                // to the image base URL instead.
                if (item.imgUrl != null && item.imgUrl.length() > 0 && !"null".equals(item.imgUrl)) {
                    ToolImage.getImageLoader().displayImage(UrlConstants.getImageUrlRead() + item.imgUrl, imageView);
                } else {
                    ToolImage.getImageLoader().displayImage(UrlConstants.getImageUrlRead() + item.itemImangeKey, imageView);
                }

                View line = holder.getView(R.id.line);

                // A divider is drawn when the next item's type differs from this one.
                if (position + 1 <= invalidateItemData.size() - 1 && invalidateItemData.get(position).type != invalidateItemData.get(position + 1).type) {

                    line.setVisibility(View.VISIBLE);
                } else {

                    line.setVisibility(View.GONE);
                }

                LinearLayout ll_invalid_item = holder.getView(R.id.ll_item);
                TextView tv_combo = holder.getView(R.id.tv_combo);
                // For type-1 items the combo label shows only when oneType already equals 1, with
                // extra bottom padding on the last row; all other rows get 15dp top and bottom
                // padding and no label.
                if (invalidateItemData.get(position).type == 1 && position >= 0) {
                    if (oneType == invalidateItemData.get(position).type) {
                        tv_combo.setVisibility(View.VISIBLE);
                        oneType = invalidateItemData.get(position).type;

                        if (position == invalidateItemData.size() - 1) {

                            ll_invalid_item.setPadding(0, 0, 0, DensityUtils.dip2px(activity, 15));
                        } else {

                            ll_invalid_item.setPadding(0, 0, 0, 0);
                        }

                    } else {
                        tv_combo.setVisibility(View.GONE);
                        ll_invalid_item.setPadding(0, DensityUtils.dip2px(activity, 15), 0, DensityUtils.dip2px(activity, 15));
                    }
                } else {

                    tv_combo.setVisibility(View.GONE);
                    ll_invalid_item.setPadding(0, DensityUtils.dip2px(activity, 15), 0, DensityUtils.dip2px(activity, 15));
                }

                if (position + 1 <= invalidateItemData.size() - 1) {

                    int type01 = invalidateItemData.get(position).type;
                    int type02 = invalidateItemData.get(position + 1).type;

                }

                Log.e("footAdapter", "======");
            }
        };
        myListView_invalid.setAdapter(footAdapter);

        orderCoinfirmAdapter = new OrderCoinfirmAdapter(pullToRefreshListView, itemDateMapInfos, R.layout.fragment_order_body, new OrderCoinfirmAdapter.OnCouponListener() {
            @Override
            public void onClick(final int position, View v) {
                // The coupon popup lists the tapped seller's coupons; a pick counts only when the
                // entry is checked, then its id is stored by position and by sellerId and the
                // order is reloaded so prices reflect it.
                mData.curentPosition = position;

                couponsListPopupWindow = new ChooseCouponsListPopupWindow(activity, itemDateMapInfos.get(position).couponVOS, new ChooseCouponsListPopupWindow.PopupClick() {
                    @Override
                    public void clickResult(int pos) {
                        if (mData.itemDateMap.get(position).couponVOS.get(pos).isChecked) {
                            mData.couponsMap.put(position, mData.itemDateMap.get(position).couponVOS.get(pos).id);
                            couponsMap.put(mData.itemDateMap.get(position).sellerMap.sellerId, mData.itemDateMap.get(position).couponVOS.get(pos).id);
                            initCouponSubmit();
                        }

                    }
                }, 0);
                couponsListPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                couponsListPopupWindow.startAnim();

            }
        }, new OrderCoinfirmAdapter.OnFreightListener() {
            @Override
            public void onFreightListener(int position, View v) {
                // typeposition must be set before selectCompany, which builds the popup shown
                // next.
                typeposition = position;
                selectCompany();
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                popupWindow.startAnim();
            }

            @Override
            public void onInvoiceListener(final int position, View v) {
                // The invoice screen gets the seller's current invoice and account id; its result
                // is stored on the item and in invoiceMap, which producetionOrder reads.
                InvoiceInformationFragment fragment = new InvoiceInformationFragment();
                fragment.setFragmentCallBack(new InvoiceInformationFragment.FragmentCallBack() {
                    @Override
                    public void onfragmentBack(InvoiceInfo info) {
                        itemDateMapInfos.get(position).invoiceInfo = info;
                        invoiceMap.put(position, info);
                        orderCoinfirmAdapter.notifyDataSetChanged();
                    }
                }, invoiceMap.get(position), itemDateMapInfos.get(position).sellerMap.sellerAccountId);

                // The seller's shanXi flag is put on the activity intent before the invoice screen
                // opens.
                activity.getIntent().putExtra("isShanXi", mData.itemDateMap.get(position).sellerMap.shanXi);

                activity.changeFragment(fragment, true);
            }
        });
        pullToRefreshListView.setAdapter(orderCoinfirmAdapter);

        // The first load only runs with a network connection; otherwise a toast is shown and the
        // screen stays empty.
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            initHttp("");
        } else {
            ToastUtils.showMessage(activity, "网络出错");
        }
    }

    /**
     * Handles the address picker started with request code 1; on RESULT_OK the data intent is
     * expected to carry the address and the isAddressEmpty flag, then the order is reloaded for
     * the new address.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");

            isAddressEmpty = data.getBooleanExtra("isAddressEmpty", false);

            addressResult(addressInfo);

            initCouponSubmit();
        }
    }

    @Override
    public void onDestroy() {
        // Resets the selection ids shared through static fields with the red packet and address
        // screens, clears the stored "isUsing" value and unregisters the EventBus subscriber added
        // in onStart.
        LuckyMoneyUseFragment.clickPostionID = -1L;
        AddressSelectReturnFragment.clickId = -1L;
        YTXStorage.setObjectValue(activity.getApplicationContext(), "isUsing", null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Back key priority: an open pay sheet asks to confirm leaving payment, an open delivery popup
     * is dismissed, otherwise the fragment closes; repeated fast presses are ignored for the
     * popups, and other keys do nothing.
     */
    public void onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {

            case KeyEvent.KEYCODE_BACK:
                if (payPopupWindow != null) {
                    if (payPopupWindow.isShowing()) {
                        if (!FastClickUtils.isFastDoubleClick()) {
                            payPopupWindow.dialog("退出支付", "确定要退出支付吗");
                        }
                    } else {
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                if (!FastClickUtils.isFastDoubleClick()) {
                                    popupWindow.dismiss();
                                }
                            } else {

                                fragmentBack(activity);

                            }
                        } else {

                            fragmentBack(activity);

                        }
                    }
                } else {
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            if (!FastClickUtils.isFastDoubleClick()) {

                                popupWindow.dismiss();
                            }
                        } else {

                            fragmentBack(activity);

                        }
                    } else {

                        fragmentBack(activity);

                    }
                }
                break;
        }

    }

    /**
     * "orderConfirm_updata" recomputes the total from every seller's totalAmount minus the red
     * packet, clamped at 0, and hands it to getPoint. Example: 100 + 50 with a 20 packet gives
     * 130; a 200 packet gives 0. "buyDirectly" stores a remark under the event's page index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(MyCollectionEvent myCollectionEvent) {

        if ("orderConfirm_updata".equals(myCollectionEvent.getEventType())) {

            sumMoney = 0;
            for (int i = 0; i < itemDateMapInfos.size(); i++) {

                double itemDateMap = itemDateMapInfos.get(i).totalAmount;
                sumMoney += itemDateMap;
            }
            if (mData.radbagFree > 0.0) {
                if (mData.radbagFree >= sumMoney) {

                    sumMoney = 0.0;
                } else {
                    sumMoney = sumMoney - mData.radbagFree;
                }
            }
            getPoint(sumMoney);
        } else if ("buyDirectly".equals(myCollectionEvent.getEventType())) {

            map.put(myCollectionEvent.getPages(), myCollectionEvent.getValue());
        }
    }


    /**
     * Registered only once; onDestroy unregisters, so events still arrive while the fragment is
     * stopped.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void widgetClick(final View v) {
        super.widgetClick(v);

        int viewId = v.getId();
        // The red packet screen gets the packet type, the summed seller totals as the usage
        // threshold and the whole order data through the activity intent; its callback stores the
        // pick, or clears it with 0 on null, then redraws the row and recomputes the total.
        if (viewId == R.id.ll_main) {
            double movney = 0;
            for (int i = 0; i < mData.itemDateMap.size(); i++) {

                movney += mData.itemDateMap.get(i).totalAmount;
            }

            activity.getIntent().putExtra("redBagType", 1);
            activity.getIntent().putExtra("useCondition", movney);
            activity.getIntent().putExtra("redbagList", mData);

            final LuckyMoneyFragment luckyMoneyFragment = new LuckyMoneyFragment();

            activity.changeFragment(luckyMoneyFragment, true);

            luckyMoneyFragment.setFragmentCallBack(new FragmentCallBack() {
                @Override
                public void onFragmentBack(Object result) {

                    if (result != null) {
                        LuckyMoneyInfo luckyMoneyInfo = (LuckyMoneyInfo) result;
                        mData.radbagFree = luckyMoneyInfo.denomination;
                        mData.redbagId = luckyMoneyInfo.id;
                    } else {
                        mData.radbagFree = 0.0;
                        mData.redbagId = 0L;
                    }
                    setRedbag();
                    EventBus.getDefault().post(new MyCollectionEvent("orderConfirm_updata"));
                }
            });

        } else if (viewId == R.id.tv_operate) {
            // Submitting needs a connection and at least one seller group, and fast repeated taps
            // are ignored so one tap sends one order.
            if (!NetWorkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showMessage(activity, "网络异常,请在网络情况良好的时候购买");
            } else {
                if (itemDateMapInfos.size() <= 0) {
                    return;
                }

                if (FastClickUtils.isFastDoubleClick()) {
                    return;
                }

                producetionOrder(v);
            }
        }

        if (v == order_head) {

            selectAddressCallBack();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
