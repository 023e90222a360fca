package com.belromex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.app.UrlConstants;
import com.belromex.data.ProductAddressInfo;
import com.belromex.data.ProductDetail;
import com.belromex.data.ProductRegion;
import com.belromex.data.ProductRegionInfo;
import com.belromex.data.RegionInfo;
import com.belromex.data.RegionVO;
import com.belromex.data.ResultDate;
import com.belromex.data.SellerPhysicalShopInfo;
import com.belromex.manager.ShopManager;
import com.belromex.manager.UserManager;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.AddressManager;
import com.belromex.tools.DataUtil;
import com.belromex.tools.GsonUtil;
import com.belromex.tools.YTXStorage;
import com.belromex.widget.ProductOtherAddressPopupWindow;
import com.belromex.widget.ProductOtherAllAddressPopupWindow;
import com.belromex.widget.ProductSelectAddressPopupWindow;
import java.util.HashMap;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.DensityUtils;

public class ProductDetailFragment extends SupportFragment {

    private SecondActivity activity;
    private ProductDetail productDetail;
    //提醒我
    private ResultDate remind;


    /**------------------------------------------------------------------------------------------------------------*/

    @BindView(id = R.id.iv_timer)
    private ImageView iv_timer;

    @BindView(id = R.id.lly_top_title)
    private LinearLayout lly_top_title;

    @BindView(id = R.id.title_stroke)
    private View title_stroke;

    @BindView(id = R.id.lly_shop, click = true)
    private LinearLayout lly_shop;

    @BindView(id = R.id.lly_postage, click = true)
    private LinearLayout lly_postage;

    @BindView(id = R.id.iv_shop_head)
    private ImageView iv_shop_head;

    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_shop_name)
    private TextView tv_shop_name;

    @BindView(id = R.id.tv_shop_delivery)
    private TextView tv_shop_delivery;

    @BindView(id = R.id.tv_shop_match)
    private TextView tv_shop_match;

    @BindView(id = R.id.tv_shop_service)
    private TextView tv_shop_service;


    @BindView(id = R.id.tv_remind)
    private TextView tv_remind;

    /**----------------------------------------------------------id-------------------------------------------------*/
    private String productId = "";

    /**-------------------------------------------活动数据 Begin--------------------------------------------------*/
    private String scheduleId = "";
    /**
     * Sent unchanged as the channels argument of setRemind whenever a reminder is turned on.
     */
    private String channels = "{\n" +
            "    \"1\": null,\n" +
            "    \"2\": null,\n" +
            "    \"3\": \"1\",\n" +
            "    \"4\": \"null\"\n" +
            "}";
    /**-------------------------------------------活动数据 End--------------------------------------------------*/

    private ProductSelectAddressPopupWindow addressPopupWindow;

    private ProductOtherAddressPopupWindow otherAddressPopupWindow;
    private ProductRegionInfo regionInfo;

    private RegionInfo otherRegionInfo;
    private ProductOtherAllAddressPopupWindow otherAllAddressPopupWindow;

    private void initShop(ProductDetail productDetail) {
        //商品有店铺信息才显示店铺信息
        if (productDetail != null && productDetail.shopOverviewVo != null) {
            //物理店铺
            if (productDetail.sellerType == 2) {
                SellerPhysicalShopInfo sellerPhysicalShopInfo = productDetail.sellerPhysicalShop;

                if (sellerPhysicalShopInfo == null) {
                    lly_shop.setVisibility(View.VISIBLE);
                } else {
                    if (sellerPhysicalShopInfo.visible) {
                        lly_shop.setVisibility(View.VISIBLE);
                    } else {
                        lly_shop.setVisibility(View.GONE);
                    }
                }
            }

            // The logo is requested at 34dp square. RGB_565 drops the alpha channel and uses half
            // the memory of ARGB_8888. The default head is shown both while loading and on error.
            Picasso.with(activity).load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + productDetail.shopOverviewVo.shopLogo, DensityUtils.dip2px(activity, 34), DensityUtils.dip2px(activity, 34)))
                    .config(Bitmap.Config.RGB_565).placeholder(R.mipmap.shop_empty_head).error(R.mipmap.shop_empty_head)
                    .into(iv_shop_head);

            tv_shop_name.setText(productDetail.shopOverviewVo.shopName);
            // Appending "" turns the level into a String, so a numeric value is shown as text
            // instead of being read as a string resource id.
            tv_shop_delivery.setText(productDetail.shopOverviewVo.deliveryLevel + "");
            tv_shop_match.setText(productDetail.shopOverviewVo.matchLevel + "");
            tv_shop_service.setText(productDetail.shopOverviewVo.serviceLevel + "");
        }
    }

    private void initTitle() {
        //初始化顶部标题栏为透明
        lly_top_title.getBackground().mutate().setAlpha(0);
        title_stroke.setVisibility(View.INVISIBLE);
    }

    /**
     * 创建单个图片视图
     */
    private ImageView loadImg(String url) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_image, null);
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        iv_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Inflated without a parent, so iv_image's only parent is this LinearLayout. Removing it
        // lets the caller add the image to another container; a view that still has a parent
        // cannot be added elsewhere.
        view.removeAllViews();
        return iv_image;
    }

    /**
     * 全部地址选择
     */
    private void otherAllAddressClick() {
        // The full region list is cached by AddressManager as JSON. It is parsed into
        // otherRegionInfo once, and later opens reuse the parsed object.
        if (!TextUtils.isEmpty(AddressManager.getAllRedion())) {
            if (otherRegionInfo == null) {
                activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                otherRegionInfo = new Gson().fromJson(AddressManager.getAllRedion(), RegionInfo.class);
                activity.dismissCustomDialog();
            }

            if (otherAllAddressPopupWindow == null) {
                otherAllAddressPopupWindow = new ProductOtherAllAddressPopupWindow(activity, new ProductOtherAllAddressPopupWindow.OtherAddressCallBack() {
                    @Override
                    public void clickResult(int groupPosition, int childPosition) {
                        // groupPosition indexes otherRegionInfo.region and childPosition indexes
                        // that group's regionVOList.
                        RegionVO vo = otherRegionInfo.region.get(groupPosition);
                        if (vo != null) {
                            if (vo.regionVOList.get(childPosition) != null) {
                                // Keeps the main address picker's selected city in step with the
                                // choice made here.
                                if (addressPopupWindow != null) {
                                    addressPopupWindow.setSelectCityCode(vo.regionVOList.get(childPosition).code);
                                }

                                //存储本地地址
                                ProductAddressInfo productAddressInfo = new ProductAddressInfo();
                                productAddressInfo.city = vo.regionVOList.get(childPosition).name;
                                productAddressInfo.cityCode = vo.regionVOList.get(childPosition).code;
                                YTXStorage.setStringValue("PRODUCT_SELECT_ADDRESS", GsonUtil.beanToJson(productAddressInfo));

                                setFreeWeight(productAddressInfo.cityCode, productAddressInfo.city);

                                // Only sellerType 3 reloads warehouse info for the newly chosen
                                // city.
                                if (productDetail.sellerType == 3) {
                                    getMultiHouseInfo(productAddressInfo.cityCode, productDetail.item.id + "");
                                }
                            }
                        }
                    }
                }, otherRegionInfo);
                otherAllAddressPopupWindow.showAtLocation(lly_postage, Gravity.BOTTOM, 0, 0);
            } else {
                // A reused popup needs startAnim() before it is shown again.
                otherAllAddressPopupWindow.startAnim();
                otherAllAddressPopupWindow.showAtLocation(lly_postage, Gravity.BOTTOM, 0, 0);
            }

        } else {
            //获取全部地址
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            HashMap<String, Object> params = new HashMap<>();
            UserManager.getInstance().getAllRegion(params, new HttpPostListener<RegionInfo>() {
                @Override
                public void onResult(int errocode, HttpResult<RegionInfo> result) {
                    activity.dismissCustomDialog();

                    if (errocode == 200) {
                        if (result != null) {
                            // The fetched list is cached, so later taps take the cached branch
                            // instead of calling the server again.
                            AddressManager.setAllRedion(result.getData());
                            otherRegionInfo = result.getData();
                            otherAllAddressPopupWindow = new ProductOtherAllAddressPopupWindow(activity, new ProductOtherAllAddressPopupWindow.OtherAddressCallBack() {
                                @Override
                                public void clickResult(int groupPosition, int childPosition) {

                                }
                            }, otherRegionInfo);
                            otherAllAddressPopupWindow.showAtLocation(lly_postage, Gravity.BOTTOM, 0, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * 服务地址选择
     */
    private void otherAddressClick() {
        // Sale regions are fetched and the popup is built only on the first tap. Later taps replay
        // the animation and show the same popup again.
        if (otherAddressPopupWindow == null) {
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            // Requires productDetail and its shippingVo to be loaded already.
            ShopManager.getInstance().getProductOtherAddress(productDetail.sellerType, productId, productDetail.shippingVo.shippingTemplateId, new HttpPostListener<ProductRegionInfo>() {
                @Override
                public void onResult(int errocode, HttpResult<ProductRegionInfo> result) {
                    activity.dismissCustomDialog();

                    if (errocode == 200) {
                        if (result != null) {
                            regionInfo = result.getData();

                            //暂未配置地址
                            if (regionInfo.saleRegions == null || regionInfo.saleRegions.size() == 0) {
                                //全部地址选择
                                otherAllAddressClick();
                            } else {
                                otherAddressPopupWindow = new ProductOtherAddressPopupWindow(activity, new ProductOtherAddressPopupWindow.OtherAddressCallBack() {
                                    @Override
                                    public void clickResult(int groupPosition, int childPosition) {
                                        // groupPosition indexes saleRegions and childPosition
                                        // indexes that group's regions list.
                                        ProductRegion productRegion = regionInfo.saleRegions.get(groupPosition);
                                        if (productRegion != null) {
                                            if (productRegion.regions.get(childPosition) != null) {
                                                if (addressPopupWindow != null) {
                                                    addressPopupWindow.setSelectCityCode(productRegion.regions.get(childPosition).code);
                                                }

                                                ProductAddressInfo productAddressInfo = new ProductAddressInfo();
                                                productAddressInfo.city = productRegion.regions.get(childPosition).name;
                                                productAddressInfo.cityCode = productRegion.regions.get(childPosition).code;
                                                // The chosen city is stored as JSON under
                                                // PRODUCT_SELECT_ADDRESS, the same key the
                                                // all-region picker writes.
                                                YTXStorage.setStringValue("PRODUCT_SELECT_ADDRESS", GsonUtil.beanToJson(productAddressInfo));

                                                setFreeWeight(productAddressInfo.cityCode, productAddressInfo.city);

                                                // Only sellerType 3 reloads warehouse info for the
                                                // newly chosen city.
                                                if (productDetail.sellerType == 3) {
                                                    getMultiHouseInfo(productAddressInfo.cityCode, productDetail.item.id + "");
                                                }
                                            }
                                        }
                                    }
                                }, result.getData());
                                otherAddressPopupWindow.showAtLocation(lly_postage, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    }
                }
            });
        } else {
            otherAddressPopupWindow.startAnim();
            otherAddressPopupWindow.showAtLocation(lly_postage, Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * Toggles the sale reminder. The first tap after loading only fetches the current state into
     * remind. Later taps cancel or set it, depending on remind.result.
     */
    private void remindClickAbout() {
        // The reminder calls need sellerType from the loaded detail, so nothing is sent before it
        // arrives.
        if (productDetail == null) {
            ToastUtils.showMessage(activity, "当前网络异常,请稍等");
            return;
        }

        // Any status other than 1 counts as logged out. Request code 10 and the "form" extra 10
        // identify this flow when the login result comes back.
        if (DataUtil.getLoginStatus() != 1) {
            Intent login = new Intent(activity, LoginActivity.class);
            login.putExtra("form", 10);
            startActivityForResult(login, 10);
        } else {
            if (remind != null) {
                if (remind.result) {
                    //取消提醒
                    UserManager.getInstance().cancelRemind(productDetail.sellerType, productId, scheduleId, new HttpPostListener<ResultDate>() {
                        @Override
                        public void onResult(int errocode, HttpResult<ResultDate> result) {
                            if (errocode == 200) {
                                if (result != null) {
                                    if (result.getData().result) {
                                        ToastUtils.showMessage(activity, "已取消提醒");

                                        remind.result = false;
                                        tv_remind.setText("提醒我");
                                        iv_timer.setVisibility(View.VISIBLE);
                                    } else {
                                        ToastUtils.showMessage(activity, "设置失败");
                                    }
                                }
                            } else {
                                ToastUtils.showMessage(activity, "设置失败");
                            }
                        }
                    });
                } else {
                    // The local flag, the label and the timer icon change only when the server
                    // reports result true. Any other answer leaves them as they were and shows a
                    // failure toast.
                    UserManager.getInstance().setRemind(productDetail.sellerType, productId, channels, scheduleId, new HttpPostListener<ResultDate>() {
                        @Override
                        public void onResult(int errocode, HttpResult<ResultDate> result) {
                            if (errocode == 200) {
                                if (result != null) {
                                    if (result.getData().result) {
                                        ToastUtils.showMessage(activity, "已设置提醒");
                                        remind.result = true;
                                        tv_remind.setText("已设置提醒");
                                        iv_timer.setVisibility(View.GONE);
                                    } else {
                                        ToastUtils.showMessage(activity, "设置失败");
                                    }
                                }
                            } else {
                                ToastUtils.showMessage(activity, "设置失败");
                            }
                        }
                    });
                }
            } else {
                // Reminder state is not known yet, so this tap only loads it and refreshes the
                // view through setRemind(); it does not toggle anything.
                UserManager.getInstance().getIsRemind(productDetail.sellerType, productId, scheduleId, new HttpPostListener<ResultDate>() {
                    @Override
                    public void onResult(int errocode, HttpResult<ResultDate> result) {
                        if (errocode == 200) {
                            if (result != null) {
                                remind = result.getData();
                                setRemind();
                            }
                        } else {
                            ToastUtils.showMessage(activity, result.getMsg());
                        }
                    }
                });
            }
        }
    }

}
