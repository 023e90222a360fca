/*
 * Shows one product combo as a list with running price totals, and lets the user buy it or add it
 * to the cart. initWidget reads the ComboListInfo given at construction, dims the view when its
 * status is 33, and sets the totals. It then fills a ComboItemAdapter whose price callback
 * recomputes the totals from each entry's typeFree and isCheck flags. Taps on the buy and cart
 * buttons go through widgetClick, which first sends a user whose login status isn't 1 to
 * LoginActivity; onActivityResult resumes the same action when it gets RESULT_OK with that request
 * code. Both actions walk the same list and stop with a toast when a product with specifications
 * has none chosen.
 */
package com.belromex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belromex.R;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.ComboItemAdapter;
import com.belromex.bean.CartComboInfo;
import com.belromex.bean.ComboAddCarInfo;
import com.belromex.bean.ComboListInfo;
import com.belromex.data.ComboItemInfo;
import com.belromex.data.ComboSkuResultInfo;
import com.belromex.data.ResultDate;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DataUtil;
import com.belromex.view.RecycleViewDivider;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.StringUtils;

public class PdComboFragment extends SupportFragment {

    /**
     * Root of the layout; its alpha drops to 0.5 when the combo status is 33.
     */
    @BindView(id = R.id.combo_root)
    private RelativeLayout combo_root;

    @BindView(id = R.id.rcy_fragment_tc)
    private RecyclerView rcy_fragment_tc;

    @BindView(id = R.id.tv_price_total)
    private TextView tv_price_total;

    //优惠
    @BindView(id = R.id.tv_price_yh)
    private TextView tv_price_yh;

    /**
     * Shown in place of ll_bottom only when the status is 33, and hidden otherwise.
     */
    @BindView(id = R.id.tv_bottom)
    private TextView tv_bottom;

    /**
     * Bar holding the buy and add-to-cart buttons; it is hidden when the status is 33, so neither
     * action can be started from this screen then.
     */
    @BindView(id = com.quamevik.ymLifeStyle.R.id.ll_bottom)
    private LinearLayout ll_bottom;

    @BindView(click = true, id = R.id.tv_buy)
    private TextView tv_buy;

    @BindView(click = true, id = R.id.tv_add_cart)
    private TextView tv_add_cart;

    /**
     * Host activity, cast once in inflaterView; toasts, the login launch and the SecondActivity
     * launch all go through it, so the host must be a KJActivity or the cast throws.
     */
    private KJActivity activity;
    /**
     * Combo being shown; the same listInfos list object is handed to the adapter, and the price
     * callback, addCar and buy read the entries' selection flags straight from it.
     */
    private ComboListInfo mComboListInfo;

    private ComboItemAdapter mAdapter;

    //商品总的价格
    private double mTotalPrice;
    //商品优惠后的总金额
    private double mYhPrice;

    /**
     * Written only by getSku's listener, on code 200 with a non-null JSON body; it stays null
     * until then.
     */
    private ComboItemInfo comboItemInfo;

    /**
     * Creates an empty ComboListInfo so that a fragment built without arguments still has a
     * non-null combo to read.
     */
    public PdComboFragment() {
        mComboListInfo = new ComboListInfo();
    }


    /**
     * The combo is kept only in this instance's field, not in the fragment arguments; when Android
     * re-creates a fragment, it uses the no-argument constructor.
     */
    public PdComboFragment(ComboListInfo comboListInfo) {
        this.mComboListInfo = comboListInfo;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here because inflaterView runs before initWidget, which passes activity to the
        // adapter and the divider.
        activity = (KJActivity) getActivity();
        return inflater.inflate(R.layout.fragment_pd_combo, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Taps on these two views come back to this fragment and are dispatched by view id in
        // widgetClick.
        tv_buy.setOnClickListener(this);
        tv_add_cart.setOnClickListener(this);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        // Status 33 fades the whole combo and swaps the action bar for tv_bottom; any other status
        // shows it at full opacity with the bar.
        if (mComboListInfo.status == 33) {

            combo_root.setAlpha(0.5f);
            ll_bottom.setVisibility(View.GONE);
            tv_bottom.setVisibility(View.VISIBLE);
        } else {
            combo_root.setAlpha(1f);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_bottom.setVisibility(View.GONE);
        }

        //判断商品是否是固定优惠,固定优惠type=1
        if (mComboListInfo.type == 1) {
            // A fixed combo takes both totals from the first entry alone instead of summing the
            // list.
            mTotalPrice = mComboListInfo.listInfos.get(0).minPrice;
            mYhPrice = mComboListInfo.listInfos.get(0).lowPrice;
            //设置优惠商品需要有一个默认的选中
            mComboListInfo.listInfos.get(0).typeFree = 0;
        } else {
            //非固定优惠
            mTotalPrice = 0;
            mYhPrice = 0;
            // Non-fixed combo: every entry counts, e.g. entries with minPrice 30 and 50 and
            // lowPrice 40 and 60 give a total of 80 and a shown discount of 20.
            for (int i = 0; i < mComboListInfo.listInfos.size(); i++) {
                // These sums add onto the fields' values, which are reset to 0 just above.
                // An empty list leaves both at 0.
                mTotalPrice += mComboListInfo.listInfos.get(i).minPrice;
                mYhPrice += mComboListInfo.listInfos.get(i).lowPrice;
            }
        }
        tv_price_total.setText("合计： " + StringUtils.formatSmallPrice(mTotalPrice));
        // The discount shown is lowPrice minus minPrice. For example, a combo total of 80 and a
        // normal-price sum of 100 shows formatSmallPrice(20).
        tv_price_yh.setText("优惠： " + StringUtils.formatSmallPrice(mYhPrice - mTotalPrice));

        // Every row uses the item_combo_gd layout; the callback runs whenever the adapter reports
        // a price change.
        mAdapter = new ComboItemAdapter(activity, R.layout.item_combo_gd, mComboListInfo.listInfos, new ComboItemAdapter.PriceCallBack() {
            @Override
            public void clikResult(double priceTotal, double priceYh) {
                // Both sums are rebuilt from the whole list on each call, so the labels follow the
                // entries' flags at that moment; mTotalPrice and mYhPrice are not updated here.
                double totalPrice = 0;
                double totalPriceYh = 0;
                for (int i = 0; i < mComboListInfo.listInfos.size(); i++) {

                    // An entry with typeFree 2 is always counted. For example, a typeFree 2 entry
                    // with minPrice 30 and lowPrice 40, next to an unchecked entry whose typeFree
                    // is not 0, 1 or 2, shows a total of 30 and a discount of 10.
                    if (mComboListInfo.listInfos.get(i).typeFree == 2) {

                        totalPriceYh += mComboListInfo.listInfos.get(i).lowPrice;
                        totalPrice += mComboListInfo.listInfos.get(i).minPrice;

                    } else {
                        // A typeFree 0 entry adds the first entry's prices; for fixed combos
                        // initWidget gives the first entry typeFree 0, so there it counts the main
                        // product.
                        if (mComboListInfo.listInfos.get(i).typeFree == 0) {
                            totalPrice += mComboListInfo.listInfos.get(0).minPrice;
                            totalPriceYh += mComboListInfo.listInfos.get(0).lowPrice;
                        } else if (mComboListInfo.listInfos.get(i).typeFree == 1 || mComboListInfo.listInfos.get(i).isCheck) {
                            totalPrice += mComboListInfo.listInfos.get(i).minPrice;
                            totalPriceYh += mComboListInfo.listInfos.get(i).lowPrice;
                        }
                    }
                }
                tv_price_total.setText("合计： " + StringUtils.formatSmallPrice(totalPrice));
                tv_price_yh.setText("优惠： " + StringUtils.formatSmallPrice(totalPriceYh - totalPrice));
            }
        });

        // Draws vertical-list dividers between rows, matching the vertical LinearLayoutManager set
        // below.
        RecycleViewDivider recycleViewDivider = new RecycleViewDivider(activity, LinearLayoutManager.VERTICAL);
        rcy_fragment_tc.addItemDecoration(recycleViewDivider);
        rcy_fragment_tc.setAdapter(mAdapter);
        rcy_fragment_tc.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("onActivityResult", "requestCode ==" + requestCode + "resultCode====" + resultCode);
        Log.e("onActivityResult", "1111111111");
        // Only a successful return resumes an action; a cancelled login runs nothing, because no
        // pending action is stored elsewhere.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                // These request codes are the ones widgetClick passes when it sends a logged-out
                // user to LoginActivity, so the action the user tapped runs after login.
                case LoginActivity.PRODUCT_ADD_CART:
                    ToastUtils.showMessage(activity, "加入购物车");
                    addCar();
                    break;

                case LoginActivity.PRODUCT_BUY:

                    ToastUtils.showMessage(activity, "立即购买");
                    buy();
                    break;

                default:
                    break;

            }

        }
    }

    //得到对应套餐的商品Id
    public void getSku(String itemId, String userId) {

        // The reply arrives through the listener; any code other than 200, or a missing JSON body,
        // leaves comboItemInfo as it was.
        ShopManager.getInstance().comboSku(itemId, userId, new HttpPostListener() {
            @Override
            public void onResult(int code, HttpResult result) {
                if (code == 200) {
                    JSONObject jsonObject = result.getJsonData();
                    if (jsonObject != null) {
                        //商品
                        comboItemInfo = new ComboSkuResultInfo().create(jsonObject).comboItem;
                    }
                }
            }
        });

    }


    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {

            case R.id.tv_buy:
                // Any login status other than 1 opens LoginActivity, with the action code used
                // both as the "form" extra and as the request code; status 1 buys at once.
                int loginStatus = DataUtil.getLoginStatus();
                if (loginStatus != 1) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("form", LoginActivity.PRODUCT_BUY);
                    // Started through the host activity, so the result is delivered to the host's
                    // onActivityResult; this fragment's override sees it only when the host passes
                    // it on.
                    activity.startActivityForResult(intent, LoginActivity.PRODUCT_BUY);
                } else {
                    buy();
                }

                break;

            case R.id.tv_add_cart:
                int loginStatus1 = DataUtil.getLoginStatus();
                if (loginStatus1 != 1) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("form", LoginActivity.PRODUCT_ADD_CART);
                    activity.startActivityForResult(intent, LoginActivity.PRODUCT_ADD_CART);
                } else {
                    addCar();
                }
                break;

            default:
                break;
        }
    }

    //加入购物车
    private void addCar() {

        // Builds one cart request for the whole combo; the seller id comes from the combo, and
        // each chosen product becomes one CartComboInfo in cartCombos.
        ComboAddCarInfo comboAddCarInfo = new ComboAddCarInfo();
        comboAddCarInfo.sellerAccountId = mComboListInfo.sellerAccountId;
        // One combo per add, and the quantity is sent as a string.
        comboAddCarInfo.number = "1";

        int num = 0;
        // A fixed combo always includes the first entry as the main product, then adds only the
        // checked companions.
        if (mComboListInfo.type == 1) {
            //套餐，判断主商品是否有规格
            if (mComboListInfo.listInfos.get(0).skuMetaPropertyNames.size() != 0) {
                if (mComboListInfo.listInfos.get(0).isChooseCombo) {
                    CartComboInfo cartCombos = new CartComboInfo();
                    cartCombos.itemSkuId = mComboListInfo.listInfos.get(0).itemSkuId + "";
                    cartCombos.comboId = mComboListInfo.listInfos.get(0).comboId;
                    cartCombos.comboPrice = mComboListInfo.listInfos.get(0).comboPrice;
                    comboAddCarInfo.cartCombos.add(cartCombos);
                } else {
                    ToastUtils.showMessage(activity, "请选择商品规格");
                    return;
                }
            } else {
                CartComboInfo cartCombos = new CartComboInfo();
                cartCombos.itemSkuId = mComboListInfo.listInfos.get(0).skuId + "";
                cartCombos.comboId = mComboListInfo.listInfos.get(0).comboId;
                cartCombos.comboPrice = mComboListInfo.listInfos.get(0).comboPrice;
                comboAddCarInfo.cartCombos.add(cartCombos);
            }



            // Companions start at index 1 because index 0 was already added as the main product.
            for (int i = 1; i < mComboListInfo.listInfos.size(); i++) {
                if (mComboListInfo.listInfos.get(i).isCheck) {
                    if (mComboListInfo.listInfos.get(i).skuMetaPropertyNames.size() != 0) {
                        if (mComboListInfo.listInfos.get(i).isChooseCombo) {
                            CartComboInfo cartCombos = new CartComboInfo();
                            cartCombos.itemSkuId = mComboListInfo.listInfos.get(i).itemSkuId;
                            cartCombos.comboId = mComboListInfo.listInfos.get(i).comboId;
                            cartCombos.comboPrice = mComboListInfo.listInfos.get(i).comboPrice;
                            comboAddCarInfo.cartCombos.add(cartCombos);
                        } else {
                            ToastUtils.showMessage(activity, "请选择商品规格");
                            return;
                        }
                    } else {
                        CartComboInfo cartCombos = new CartComboInfo();
                        cartCombos.itemSkuId = mComboListInfo.listInfos.get(i).skuId + "";
                        cartCombos.comboId = mComboListInfo.listInfos.get(i).comboId;
                        cartCombos.comboPrice = mComboListInfo.listInfos.get(i).comboPrice;
                        comboAddCarInfo.cartCombos.add(cartCombos);
                    }

                    // Counts checked companions; with none checked, the request is refused below
                    // and nothing is sent.
                    num++;
                }
            }


            if (num == 0) {
                ToastUtils.showMessage(activity, "请至少选一个搭配商品");
                return;
            }

        } else {


            // A non-fixed combo includes every entry; one entry with specifications but none
            // chosen aborts the whole add before anything is posted.
            for (int i = 0; i < mComboListInfo.listInfos.size(); i++) {


                if (mComboListInfo.listInfos.get(i).skuMetaPropertyNames.size() != 0) {
                    if (mComboListInfo.listInfos.get(i).isChooseCombo) {
                        CartComboInfo cartCombos = new CartComboInfo();
                        cartCombos.itemSkuId = mComboListInfo.listInfos.get(i).itemSkuId;
                        cartCombos.comboId = mComboListInfo.listInfos.get(i).comboId;
                        cartCombos.comboPrice = mComboListInfo.listInfos.get(i).comboPrice;
                        comboAddCarInfo.cartCombos.add(cartCombos);
                    } else {
                        ToastUtils.showMessage(activity, "请选择商品规格");
                        return;
                    }
                } else {
                    CartComboInfo cartCombos = new CartComboInfo();
                    cartCombos.itemSkuId = mComboListInfo.listInfos.get(i).skuId + "";
                    cartCombos.comboId = mComboListInfo.listInfos.get(i).comboId;
                    cartCombos.comboPrice = mComboListInfo.listInfos.get(i).comboPrice;
                    comboAddCarInfo.cartCombos.add(cartCombos);
                }

            }

        }

        // Serializes the finished request with Gson and posts it; any return above means no
        // request is made.
        addCar(javabeanToJson(comboAddCarInfo));
    }

    //加入购物车接口
    private void addCar(String json) {
        ShopManager.getInstance().comboAddCar(json, new HttpPostListener<ResultDate>() {
            @Override
            public void onResult(int code, HttpResult<ResultDate> result) {
                if (code == 200) {
                    // On code 200 the server's success flag decides: true shows a success toast,
                    // false shows the server's msg.
                    if (result.getData().success) {
                        ToastUtils.showMessage(activity, "添加购物车成功");
                    } else {
                        ToastUtils.showMessage(activity, result.getData().msg);
                    }
                } else {
                    // Any other HTTP code shows a generic failure toast.
                    ToastUtils.showMessage(activity, "添加购物车失败");
                }
            }
        });
    }

    /**
     * Collects the chosen SKU ids into one comma-separated string and opens the order screen,
     * applying the same specification and companion checks as addCar.
     */
    private void buy() {

        String itemSkuId = "";
        long id = 0;
        int num = 0;
        if (mComboListInfo.type == 1) {

            //套餐，判断主商品是否有规格
            if (mComboListInfo.listInfos.get(0).skuMetaPropertyNames.size() != 0) {
                if (mComboListInfo.listInfos.get(0).isChooseCombo) {
                    itemSkuId = mComboListInfo.listInfos.get(0).itemSkuId;
                } else {
                    ToastUtils.showMessage(activity, "请选择商品规格");
                    return;
                }
            } else {
                // With no specifications, the main product's skuId is used, turned into a string.
                itemSkuId = mComboListInfo.listInfos.get(0).skuId + "";
            }


            // Checked companions from index 1 are appended with a leading comma. For example, a
            // main skuId of 10 and a checked companion with skuId 20 and no specifications give
            // "10,20".
            for (int i = 1; i < mComboListInfo.listInfos.size(); i++) {

                if (mComboListInfo.listInfos.get(i).isCheck) {
                    if (mComboListInfo.listInfos.get(i).skuMetaPropertyNames.size() != 0) {
                        if (mComboListInfo.listInfos.get(i).isChooseCombo) {

                            itemSkuId = itemSkuId + "," + mComboListInfo.listInfos.get(i).itemSkuId;

                            num++;
                        } else {
                            ToastUtils.showMessage(activity, "请选择商品规格");
                            return;
                        }
                    } else {
                        itemSkuId = itemSkuId + "," + mComboListInfo.listInfos.get(i).skuId;
                    }

                    // Only whether num is zero matters: any checked companion makes it non-zero,
                    // which lets the check below pass.
                    num++;

                }
            }

            if (num == 0) {
                ToastUtils.showMessage(activity, "请至少选一个搭配商品");
                return;
            }


        } else {

            for (int i = 0; i < mComboListInfo.listInfos.size(); i++) {

                if (mComboListInfo.listInfos.get(i).skuMetaPropertyNames.size() != 0) {

                    if (mComboListInfo.listInfos.get(i).isChooseCombo) {

                        // The comma goes in only between ids, because the first id finds itemSkuId
                        // still empty; skuIds 5, 6 and 7 give "5,6,7".
                        if (itemSkuId.equals("")) {
                            itemSkuId = mComboListInfo.listInfos.get(i).itemSkuId + "";
                        } else {
                            itemSkuId = itemSkuId + "," + mComboListInfo.listInfos.get(i).itemSkuId;
                        }


                    } else {
                        ToastUtils.showMessage(activity, "请选择商品规格");
                        return;
                    }

                } else {
                    if (itemSkuId.equals("")) {
                        itemSkuId = mComboListInfo.listInfos.get(i).skuId + "";
                    } else {
                        itemSkuId = itemSkuId + "," + mComboListInfo.listInfos.get(i).skuId;
                    }
                }

            }

        }

        // Only the SKU list and the combo id vary per call; the quantity and the remaining bundle
        // values are fixed and passed as they are.
        id = mComboListInfo.id;
        Bundle bundle = new Bundle();
        bundle.putString("itemSkuIds", itemSkuId);
        bundle.putInt("number", 1);
        bundle.putLong("combo_id", id);
        bundle.putString("addressId", "");
        bundle.putInt("product_detail_from", 1);
        bundle.putInt("type", 3);

        // Opens SecondActivity through the host activity with this bundle; it runs only after
        // every check above has passed.
        activity.showActivity(activity, SecondActivity.class, bundle);
    }

    /**
     * Uses a new Gson instance for each call; the JSON field names follow ComboAddCarInfo's fields
     * unless that class renames them with annotations.
     */
    public static String javabeanToJson(ComboAddCarInfo e) {
        Gson gson = new Gson();
        return gson.toJson(e);
    }


}
