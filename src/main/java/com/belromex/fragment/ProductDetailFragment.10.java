package com.belromex.fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.belromex.R;
import com.belromex.activity.HomeActivity;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.PdComboActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.activity.ShoppingStoreActivity;
import com.belromex.data.ProductAddressInfo;
import com.belromex.data.ProductDetail;
import com.belromex.data.Sku;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.DataUtil;
import com.belromex.tools.MessageCount;
import com.belromex.tools.NotificationsUtils;
import com.belromex.tools.YTXStorage;
import com.belromex.widget.ChooseCouponsListPopupWindow;
import com.belromex.widget.CustomDialogView;
import com.belromex.widget.FullCutPopupWindow;
import com.belromex.widget.ProductSelectAddressPopupWindow;
import com.belromex.widget.ScrollableLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.tools.ToastUtil;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * Product detail page. Each tap on a bound view goes through widgetClick; several actions need a
 * loaded productDetail and a login status of 1.
 */
public class ProductDetailFragment extends SupportFragment{

    @BindView(id = R.id.lly_coupon_batch, click = true)
    private LinearLayout lly_coupon_batch;

    private int maxMemory;

    @BindView(id = R.id.lly_discount_open, click = true)
    private LinearLayout lly_discount_open;

    /**
     * 规格选择
     */
    @BindView(id = R.id.lly_size_select, click = true)
    private LinearLayout lly_size_select;

    @BindView(id = R.id.lly_remind, click = true)
    private LinearLayout lly_remind;

    /**
     * 运费
     */
    @BindView(id = R.id.lly_postage, click = true)
    private LinearLayout lly_postage;

    /**
     * 评价
     */
    @BindView(id = R.id.lly_evaluate, click = true)
    private LinearLayout lly_evaluate;

    /**
     * 店铺
     */
    @BindView(id = R.id.lly_shop, click = true)
    private LinearLayout lly_shop;

    /**
     * 分享
     */
    @BindView(id = R.id.iv_share, click = true)
    private ImageView iv_share;

    @BindView(id = R.id.iv_commission_share, click = true)
    private ImageView iv_commission_share;

    @BindView(id = R.id.iv_collection, click = true)
    private ImageView iv_collection;

    /**
     * 购买
     */
    @BindView(id = R.id.tv_buy, click = true)
    private TextView tv_buy;

    @BindView(id = R.id.tv_limit)
    private TextView tv_limit;

    /**
     * 加入购物车
     */
    @BindView(id = R.id.tv_add_cart, click = true)
    private TextView tv_add_cart;

    /**
     * 返回
     */
    @BindView(id = R.id.iv_return, click = true)
    private ImageView iv_return;

    /**
     * 滚动布局
     */
    @BindView(id = R.id.sc_main)
    private ScrollableLayout sc_main;

    @BindView(id = R.id.fra_cart, click = true)
    private FrameLayout fra_cart;

    @BindView(id = R.id.fl_pin_group_bottom, click = true)
    private FrameLayout fl_pin_group_bottom;

    @BindView(id = R.id.fl_pin_group_main, click = true)
    private FrameLayout fl_pin_group_main;

    @BindView(id = R.id.fl_single_buy, click = true)
    private FrameLayout fl_single_buy;

    @BindView(id = R.id.ll_pin_people, click = true)
    private LinearLayout ll_pin_people;

    private ProductDetail productDetail;
    private Sku sku;

    private List<ImageView> listviews = new ArrayList<>();
    private ArrayList<String> urls = new ArrayList<>();
    private SecondActivity activity;
    private FullCutPopupWindow pubwindow;
    private ProductSelectAddressPopupWindow addressPopupWindow;
    private int currentItem = 0;
    private String collectiveItemId = "";//拼团ID
    private String productId = "";
    private ChooseCouponsListPopupWindow couponsListPopupWindow;

    private int form = 0;
    public int size1;

    @BindView(id = R.id.ll_tc, click = true)
    private LinearLayout ll_tc;

    /**
     * Used when sale is restricted in the chosen region. It turns off the cart and buy buttons and
     * both group-buy buttons and greys them. superMarketNoLimitSale is its inverse and must cover
     * the same four views.
     */
    public void superMarketLimitSale(){
        tv_add_cart.setClickable(false);
        tv_buy.setClickable(false);
        tv_add_cart.setBackgroundColor(activity.getResources().getColor(R.color.cC5C5C5));
        tv_buy.setBackgroundColor(activity.getResources().getColor(R.color.cA6A6A6));
        fl_single_buy.setClickable(false);
        fl_pin_group_bottom.setClickable(false);
        fl_single_buy.setBackgroundColor(activity.getResources().getColor(R.color.cC5C5C5));
        fl_pin_group_bottom.setBackgroundColor(activity.getResources().getColor(R.color.cA6A6A6));
    }

    /**
     * Makes the four views clickable again and restores their normal red and black backgrounds.
     */
    public void superMarketNoLimitSale(){
        tv_add_cart.setClickable(true);
        tv_buy.setClickable(true);
        tv_add_cart.setBackgroundColor(activity.getResources().getColor(R.color.red));
        tv_buy.setBackgroundColor(activity.getResources().getColor(R.color.black));
        fl_single_buy.setClickable(true);
        fl_pin_group_bottom.setClickable(true);
        fl_single_buy.setBackgroundColor(activity.getResources().getColor(R.color.black));
        fl_pin_group_bottom.setBackgroundColor(activity.getResources().getColor(R.color.red));
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tc:
                Bundle bundle = new Bundle();
                bundle.putString("comboId", productDetail.comboInfo.id + "");
                bundle.putString("productId", productId);
                activity.showActivity(activity, PdComboActivity.class, bundle);
                break;
            case R.id.iv_return:
                // When the hosting intent carries oderBack == 1, back goes to HomeActivity with
                // CLEAR_TOP and the "go_main" extra instead of popping this fragment.
                if (activity.getIntent().getIntExtra("oderBack", 0) == 1) {
                    Intent in = new Intent(activity, HomeActivity.class);
                    in.putExtra("go_main", "go_main");
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                } else
                    fragmentBack(activity);
                break;
            case R.id.lly_postage:
                ArrayList<ProductAddressInfo> list = productDetail.shippingVo.addressList;
                // With a null or empty address list, the picker is skipped and the other-address
                // flow runs directly.
                if(null == list || list.size() == 0){
                    otherAddressClick();
                }else {
                    // The popup is built once. The saved address preselects a city only on that
                    // first build; later taps just show it again.
                    if(null == addressPopupWindow){
                        addressPopupWindow = new ProductSelectAddressPopupWindow(
                                activity, productDetail.shippingVo.addressList, new ProductSelectAddressPopupWindow.SelectAddressCallBack() {
                            @Override
                            public void result(ProductAddressInfo info) {
                                // A null result means the user chose an address outside the list.
                                if(null == info){
                                    otherAddressClick();
                                }else {
                                    addressPopupWindow.setSelectCityCode(info.cityCode);
                                    // The chosen address is stored as JSON under
                                    // PRODUCT_SELECT_ADDRESS. The popup reads it back to preselect
                                    // the city code.
                                    YTXStorage.setStringValue("PRODUCT_SELECT_ADDRESS",new Gson().toJson(info));
                                    setFreeWeight(info.cityCode,info.city);
                                    // Only sellerType 3 also reloads warehouse data for the new
                                    // city.
                                    if(productDetail.sellerType == 3){
                                        getMultiHouseInfo(info.cityCode,productDetail.item.id+"");
                                    }

                                }
                            }
                        });
                        addressPopupWindow.showAtLocation(lly_discount_open, Gravity.BOTTOM, 0,
                                0);
                        String addressStr = YTXStorage.getStringValue("PRODUCT_SELECT_ADDRESS","");
                        if(!TextUtils.isEmpty(addressStr)){
                            ProductAddressInfo info = new Gson().fromJson(addressStr,ProductAddressInfo.class);
                            addressPopupWindow.setSelectCityCode(info.cityCode);
                        }
                    }else {
                        addressPopupWindow.show(lly_discount_open,0);
                    }
                }
                break;
            case R.id.lly_size_select:
                // For sellerType 3 with the limit label showing, the spec picker is blocked. Label
                // text containing "限售" gives the restricted-sale toast; any other text gives the
                // out-of-stock toast.
                if (productDetail != null && productDetail.sellerType==3&&tv_limit.getVisibility()==View.VISIBLE) {
                    if(tv_limit.getText().toString().contains("限售")){
                        ToastUtil.getInstance().showToast("所选区域限售");
                    }else{
                        ToastUtil.getInstance().showToast("所选区域暂时无货");
                    }
                    return;
                }
                // When aboutOnclick returns true, the tap is dropped.
                if(SystemTool.aboutOnclick(new Date().getTime()))
                    return;

                if(productDetail == null){
                    ToastUtils.showMessage(activity,"当前网络异常,请稍等");
                    return;
                }
                selectProductSizeColor(0, "", false);
                break;
            case R.id.lly_remind:
                // The dialog shows only while MessageCount's notification flag is true. Choosing
                // "不再提醒" clears the flag, so later taps only get a toast.
                if(NotificationsUtils.isNotificationEnabled()){
                    remindClickAbout();
                }else {
                    if(MessageCount.getNotificationPower()){
                        CustomDialogView mCustomDialogView = new CustomDialogView(activity);
                        mCustomDialogView.setTitle("消息通知未开启");
                        mCustomDialogView.setMessgae("您可以在手机的\"设置\"-\"通知\"中开启");
                        mCustomDialogView.setOkStr("确定");
                        mCustomDialogView.setCancelStr("不再提醒");
                        mCustomDialogView.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
                            @Override
                            public void ok(View v) {
                            }

                            @Override
                            public void cancel(View v) {
                                MessageCount.setNotificationPower(false);
                            }
                        });
                        mCustomDialogView.showDialogCustom();

                    }else{
                        ToastUtils.showMessage(activity,"消息通知未开启");
                    }
                }
                break;
            case R.id.lly_evaluate:
                initEvaluateView();
                break;
            case R.id.lly_shop: {
                if(SystemTool.aboutOnclick(new Date().getTime()))
                    return;
                Intent in = new Intent(activity, ShoppingStoreActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // shopId is passed as a string extra.
                in.putExtra("sellerShopId", productDetail.shopOverviewVo.shopId + "");
                activity.startActivity(in);
                break;
            }
            case R.id.lly_discount_open:
                String message = "";
                if(null != productDetail){
                    message = productDetail.message;
                }
                // The full-cut popup is built once with the message present at that moment. Later
                // taps reuse it and do not pick up a newer message.
                if(null == pubwindow){
                    pubwindow = new FullCutPopupWindow(activity,message);
                    pubwindow.showAtLocation(lly_discount_open, Gravity.BOTTOM, 0,
                            0);
                }else {
                    pubwindow.show(lly_discount_open,0);
                }

                break;
            case R.id.iv_collection:
                collectionClickAbout();
                break;
            case R.id.fra_cart://购物车

                if(SystemTool.aboutOnclick(System.currentTimeMillis()))
                    return;

                // Login uses request code 3, the same code as fl_pin_group_main, so both results
                // come back under one code.
                if(DataUtil.getLoginStatus() != 1){
                    Intent in = new Intent(activity, LoginActivity.class);
                    in.putExtra("form",3);
                    startActivityForResult(in,3);
                    return;
                }
                if(null != productDetail){//记录存储购物车的商品ID
                    DataUtil.setCommodityId(productDetail.getItem().id);
                }
                // form 2 means this page was opened from the cart, so the cart button goes back
                // instead of opening a new cart screen.
                if(form == 2){//返回
                    fragmentBack(activity);

                }else{//跳转到购物车
                    Intent in = new Intent(activity, SecondActivity.class);
                    in.putExtra("type", 16);
                    in.putExtra("goShopping", 1);
                    startActivity(in);

                }
                break;
            case R.id.iv_commission_share:
                share();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.tv_add_cart:
                if(null == productDetail){
                    ToastUtils.showMessage(activity,"当前网络异常,请稍等");
                    return;
                }

                // Without a chosen sku, the picker opens in mode 2 (add to cart) before any login
                // check. Login is required only once a sku exists.
                if(sku == null) {
                    selectProductSizeColor(2, "", false);
                    return;
                }

                if(DataUtil.getLoginStatus() != 1){
                    Intent in = new Intent(activity, LoginActivity.class);
                    in.putExtra("form",4);
                    startActivityForResult(in,4);
                    return;
                }else {
                    selectProductSizeColor(2, "", false);
                }
                break;
            case R.id.tv_buy://现在购买

                if(SystemTool.aboutOnclick(System.currentTimeMillis()))
                    return;

                if(null == productDetail){
                    ToastUtils.showMessage(activity,"当前网络异常,请稍等");
                    return;
                }
                // Unlike the cart button, buying records the commodity id before the sku and login
                // checks.
                DataUtil.setCommodityId(productDetail.getItem().id);

                // Mode 1 of selectProductSizeColor is buy now. 0 is plain spec selection, 2 is add
                // to cart, 3 is single buy.
                if(sku == null) {
                    selectProductSizeColor(1, "", false);
                    return;
                }

                if(DataUtil.getLoginStatus() != 1){
                    Intent in = new Intent(activity, LoginActivity.class);
                    in.putExtra("form",5);
                    startActivityForResult(in,5);
                    return;
                }else {
                    selectProductSizeColor(1, "", false);
                }
                break;
            case R.id.lly_coupon_batch:
                if(SystemTool.aboutOnclick(new Date().getTime()))
                    return;

                if(null == couponsListPopupWindow){
                    // The coupon popup is built once from the couponBatchList held at that time
                    // and reused on later taps.
                    couponsListPopupWindow = new ChooseCouponsListPopupWindow(activity,this.productDetail.couponBatchList, new ChooseCouponsListPopupWindow.PopupClick() {
                        @Override
                        public void clickResult(int position) {
                        }
                    },1);
                    couponsListPopupWindow.setLoginCallack(new ChooseCouponsListPopupWindow.LoginCallack() {
                        @Override
                        public void result() {
                            // Login requested from inside the coupon popup returns under request
                            // code 11.
                            Intent in = new Intent(activity, LoginActivity.class);
                            in.putExtra("form",11);
                            startActivityForResult(in,11);
                        }
                    });
                    couponsListPopupWindow.startAnim();
                    couponsListPopupWindow.showAtLocation(sc_main,
                            Gravity.BOTTOM, 0, 0);
                }else{
                    couponsListPopupWindow.startAnim();
                    couponsListPopupWindow.showAtLocation(sc_main,
                            Gravity.BOTTOM, 0, 0);
                }
                break;

            case R.id.ll_pin_people:
                // When size1 is odd and at least 3, the last collectivePage entry is removed
                // before the list is used. For example, size1 = 5 drops one entry, while size1 = 4
                // or 1 drops none. size1 is not updated here.
                if(size1>=3&& size1%2==1){
                    productDetail.collectivePage.remove(productDetail.collectivePage.size()-1);
                }
                dealLookMoreData();
                break;

            case R.id.fl_pin_group_main:
                if(SystemTool.aboutOnclick(System.currentTimeMillis()))
                    return;
                if(DataUtil.getLoginStatus()!=1){
                    Intent in = new Intent(activity, LoginActivity.class);
                    in.putExtra("form",3);
                    startActivityForResult(in,3);
                    return;
                }
                if(productDetail!=null)
                    DataUtil.setCommodityId(productDetail.getItem().id);
                if(form == 2){//返回
                    fragmentBack(activity);
                }else{//跳转到购物车
                    Intent in = new Intent(activity, SecondActivity.class);
                    in.putExtra("type", 16);
                    in.putExtra("goShopping", 1);
                    startActivity(in);

                }


                break;
            case R.id.fl_single_buy:
                if(SystemTool.aboutOnclick(new Date().getTime())){
                    return;
                }
                if(productDetail == null){
                    ToastUtils.showMessage(activity,"当前网络异常,请稍等");
                    return;
                }
                selectProductSizeColor(3, "singleBuy", false);
                break;
            case R.id.fl_pin_group_bottom:
                // Same odd-count trim as the view-more button, done before the open-group check.
                if(size1>=3&& size1%2==1){
                    productDetail.collectivePage.remove(productDetail.collectivePage.size()-1);
                }
             dealOpenGroupVerify(collectiveItemId);
                break;
        }
    }

    /**
     * Image gallery pager. listviews and urls must match in length and order, since each position
     * indexes both lists.
     */
    class ViewPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return listviews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added for this position.
            container.removeView(listviews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listviews.get(position));
            // The image is requested at screen width for both sides, e.g. 1080 x 1080 on a
            // 1080-pixel-wide screen.
            int widthPixels = DensityUtils.getScreenW(activity);
            // Below 190, mOptions is passed to the loader; otherwise the loader's default options
            // apply.
            if (maxMemory < 190) {
                ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(urls.get(position),widthPixels,widthPixels),// 获取图片路径
                        listviews.get(position), mOptions);
            } else {
                ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(urls.get(position),widthPixels,widthPixels),
                        listviews.get(position));
            }
            listviews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer receives the full url list and the currentItem field, not this
                    // page's position, so currentItem must track the visible page.
                    activity.getIntent().putStringArrayListExtra("urls",urls);
                    activity.getIntent().putExtra("currentItem",currentItem);
                    activity.changeFragment(new ImageFragment(),true);
                }
            });
            return listviews.get(position);
        }
    }

    private DisplayImageOptions mOptions = null;


}
