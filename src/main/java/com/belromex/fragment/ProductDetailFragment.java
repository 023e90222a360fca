package com.belromex.fragment;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.belromex.R;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.NgMainPagerAdapter;
import com.belromex.adapter.PdDetailImgAdapter;
import com.belromex.bean.DistributionToDetailBean;
import com.belromex.data.ComboItemListInfo;
import com.belromex.data.ProductDetail;
import com.belromex.data.ProductRegionInfo;
import com.belromex.data.RegionInfo;
import com.belromex.data.ResultDate;
import com.belromex.data.Sku;
import com.belromex.manager.UserManager;
import com.belromex.testData.YingPanicAdapterItem;
import com.belromex.tools.DataCollectUtils;
import com.belromex.tools.DataUtil;
import com.belromex.tools.MyCount;
import com.belromex.view.TitleBar;
import com.belromex.widget.ChooseCouponsListPopupWindow;
import com.belromex.widget.CustomSizeViewGroup;
import com.belromex.widget.FullCutPopupWindow;
import com.belromex.widget.FullGroupDialog;
import com.belromex.widget.HeaderViewPagerFragment;
import com.belromex.widget.PiningDanDialog;
import com.belromex.widget.ProductOtherAddressPopupWindow;
import com.belromex.widget.ProductOtherAllAddressPopupWindow;
import com.belromex.widget.ProductSelectAddressPopupWindow;
import com.belromex.widget.ScrollableLayout;
import com.belromex.widget.ShoppingSelectSizePopupWindow;
import com.belromex.widget.UPMarqueeView;
import java.util.ArrayList;
import java.util.List;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.widget.PagerSlidingTabStrip;

/**
 * 商品详情fragment
 */
public class ProductDetailFragment extends SupportFragment {

    CountDownTimer countDownTimer2;
    private SecondActivity activity;
    private boolean isTitleShowOver;
    public int limitRemain;
    public int size1;
    FullGroupDialog fullGroupDialog;
    PiningDanDialog piningDanDialog;
    DistributionToDetailBean distributionToDetailBean;
    MyCount countDownTimer;
    private MyCount myCount;
    private ShoppingSelectSizePopupWindow shoppingEditPopupWindow;
    private ProductSelectAddressPopupWindow addressPopupWindow;
    private ProductOtherAddressPopupWindow otherAddressPopupWindow;
    private ProductOtherAllAddressPopupWindow otherAllAddressPopupWindow;
    private RegionInfo otherRegionInfo;
    private ProductRegionInfo regionInfo;
    private PdDetailImgAdapter pdDetailImgAdapter;
    @BindView(id = R.id.sc_main)
    private ScrollableLayout sc_main;
    @BindView(id = R.id.view_pager_evaluate)
    private ViewPager view_pager_evaluate;
    @BindView(id = R.id.evaluate_pager_tab)
    private PagerSlidingTabStrip evaluate_pager_tab;
    private int llyTopTitelHeight;
    private NgMainPagerAdapter adapter;
    @BindView(id = R.id.title_stroke, click = false)
    private View title_stroke;
    @BindView(id = R.id.lly_top_title, click = false)
    private LinearLayout lly_top_title;
    @BindView(id = R.id.lly_add_tap, click = false)
    private LinearLayout lly_add_tap;
    @BindView(click = false, id = R.id.empty_title)
    private TitleBar empty_title;
    @BindView(id = R.id.title_evaluate, click = false)
    private TitleBar title_evaluate;
    @BindView(id = R.id.rc_image, click = false)
    private RecyclerView rc_image;
    @BindView(id = R.id.tv_product_desc, click = false)
    private TextView tv_product_desc;
    @BindView(id = R.id.tv_price, click = false)
    private TextView tv_price;
    @BindView(id = R.id.tv_price_org, click = false)
    private TextView tv_price_org;
    @BindView(id = R.id.iv_image, click = false)
    private ImageView iv_image;
    @BindView(id = R.id.iv_right, click = false)
    private ImageView iv_right;
    @BindView(id = R.id.tv_shop_name, click = false)
    private TextView tv_shop_name;
    @BindView(id = R.id.tv_shop_service, click = false)
    private TextView tv_shop_service;
    @BindView(id = R.id.tv_shop_match, click = false)
    private TextView tv_shop_match;
    @BindView(id = R.id.tv_shop_delivery, click = false)
    private TextView tv_shop_delivery;
    @BindView(click = true, id = R.id.lly_shop)
    private LinearLayout lly_shop;
    @BindView(id = R.id.iv_shop_head, click = false)
    private ImageView iv_shop_head;
    @BindView(id = R.id.lly_coupon_batch, click = true)
    private LinearLayout lly_coupon_batch;
    @BindView(id = R.id.lly_cart_buyer, click = false)
    private LinearLayout lly_cart_buyer;
    @BindView(click = false, id = R.id.lly_tap)  //普通tap
    private LinearLayout lly_tap;
    @BindView(click = false, id = R.id.lly_pre_sale)   //预售tap
    private LinearLayout lly_pre_sale;
    @BindView(id = R.id.line4, click = false)
    private View line4;
    @BindView(id = R.id.line5, click = false)
    private View line5;
    @BindView(id = R.id.line6, click = false)
    private View line6;
    @BindView(id = R.id.ll_normal_top_price, click = false)
    private LinearLayout ll_normal_top_price;
    @BindView(id = R.id.ll_pin_top_price, click = false)
    private LinearLayout ll_pin_top_price;
    @BindView(id = R.id.tv_single_buy_price, click = false)
    private TextView tv_single_buy_price;
    @BindView(id = R.id.tv_group_price, click = false)
    private TextView tv_group_price;
    @BindView(id = R.id.ll_pin_price_org, click = false)
    private LinearLayout ll_pin_price_org;
    @BindView(id = R.id.tv_pin_price_org, click = false)
    private TextView tv_pin_price_org;
    @BindView(id = R.id.tv_pin_price, click = false)
    private TextView tv_pin_price;
    @BindView(id = R.id.tv_pin_end, click = false)
    private TextView tv_pin_end;
    @BindView(click = true, id = R.id.fl_pin_group_main)
    private FrameLayout fl_pin_group_main;
    @BindView(click = true, id = R.id.fl_pin_group_bottom)
    private FrameLayout fl_pin_group_bottom;
    @BindView(click = true, id = R.id.ll_pin_group_bottom)
    private LinearLayout ll_pin_group_bottom;
    @BindView(click = true, id = R.id.ll_pin_people)
    private LinearLayout ll_pin_people;
    @BindView(click = true, id = R.id.fl_single_buy)
    private FrameLayout fl_single_buy;
    @BindView(id = R.id.tv_pin_people_count, click = false)
    private TextView tv_pin_people_count;
    @BindView(id = R.id.tv_pin_car_num, click = false)
    private TextView tv_pin_car_num;
    @BindView(id = R.id.tv_group_count_bottom, click = false)
    private TextView tv_group_count_bottom;
    @BindView(id = R.id.pin_group_people_count, click = false)
    private TextView pin_group_people_count;
    @BindView(click = false, id = R.id.tv_size_select)
    private TextView tv_size_select;
    @BindView(click = true, id = R.id.lly_size_select)
    private LinearLayout lly_size_select;
    @BindView(click = true, id = R.id.tv_add_cart)
    private TextView tv_add_cart;
    @BindView(id = R.id.tv_car_num, click = false)
    private TextView tv_car_num;
    @BindView(click = true, id = R.id.tv_buy)
    private TextView tv_buy;
    private ChooseCouponsListPopupWindow couponsListPopupWindow;
    // 评价
    @BindView(id = R.id.lly_evaluate_first, click = false)
    private LinearLayout lly_evaluate_first;
    @BindView(id = R.id.lly_evaluate_first_bottom, click = false)
    private LinearLayout lly_evaluate_first_bottom;
    @BindView(id = R.id.lly_evaluate, click = true)
    private LinearLayout lly_evaluate;
    @BindView(id = R.id.tv_evaluate_desc, click = false)
    private TextView tv_evaluate_desc;
    @BindView(id = R.id.tv_evaluate_size, click = false)
    private TextView tv_evaluate_size;
    @BindView(id = R.id.tv_evaluate_sku, click = false)
    private TextView tv_evaluate_sku;
    @BindView(id = R.id.tv_look_more, click = false)
    private TextView tv_look_more;
    @BindView(click = false, id = R.id.rly_banner)
    private RelativeLayout rly_banner;
    @BindView(id = R.id.lly_evaluate_root, click = false)
    private LinearLayout lly_evaluate_root;
    /**
     * Image views and their URLs, kept as two parallel lists.
     */
    private List<ImageView> listviews = new ArrayList<>();
    private ArrayList<String> urls = new ArrayList<>();
    @BindView(id = R.id.fra_root, click = false)
    private FrameLayout fra_root;
    @BindView(id = R.id.iv_prompt, click = false)
    private ImageView iv_prompt;
    @BindView(id = R.id.tv_prompt, click = false)
    private TextView tv_prompt;
    @BindView(id = R.id.tv_time, click = false)
    private TextView tv_time;
    @BindView(id = R.id.layout_empty, click = false)
    private LinearLayout layout_empty;
    @BindView(click = true, id = R.id.tv_refresh)
    private TextView tv_refresh;
    @BindView(click = true, id = R.id.iv_return)
    private ImageView iv_return;
    @BindView(click = true, id = R.id.iv_share)
    private ImageView iv_share;
    @BindView(click = true, id = R.id.iv_collection)
    private ImageView iv_collection;
    @BindView(click = true, id = R.id.iv_commission_share)
    private ImageView iv_commission_share;
    @BindView(click = true, id = R.id.fra_cart)
    private FrameLayout fra_cart;
    @BindView(id = R.id.tv_activity, click = false)
    private TextView tv_activity;
    @BindView(id = R.id.tv_commission, click = false)
    private TextView tv_commission;
    @BindView(id = R.id.ll_tc, click = true)
    private LinearLayout ll_tc;
    @BindView(id = R.id.rcy_tc, click = false)
    private RecyclerView rcy_tc;
    @BindView(id = R.id.view_bottom, click = false)
    private View view_bottom;
    @BindView(id = R.id.ll_up_roll, click = false)
    private LinearLayout ll_up_roll;
    @BindView(id = R.id.gv_coupon, click = false)
    private CustomSizeViewGroup gv_coupon;
    @BindView(id = R.id.ll_xu_zhi, click = false)
    private LinearLayout ll_xu_zhi;
    @BindView(id = R.id.ll_org, click = false)
    private LinearLayout ll_org;
    @BindView(id = R.id.custom_up_view, click = false)
    private UPMarqueeView custom_up_view;
    @BindView(click = true, id = R.id.lly_discount_open)
    private LinearLayout lly_discount_open;
    @BindView(id = R.id.tv_price_type, click = false)
    private TextView tv_price_type;
    @BindView(id = R.id.tv_limit, click = false)
    private TextView tv_limit;
    @BindView(id = R.id.lly_buy_option, click = false)
    private LinearLayout lly_buy_option;
    @BindView(id = R.id.tv_remind, click = false)
    private TextView tv_remind;
    @BindView(click = true, id = R.id.lly_remind)
    private LinearLayout lly_remind;
    @BindView(id = R.id.tv_sale_time, click = false)
    private TextView tv_sale_time;
    @BindView(id = R.id.tv_pre_sale_time, click = false)
    private TextView tv_pre_sale_time;
    @BindView(id = R.id.tv_bottom_zhanwei, click = false)
    private TextView tv_bottom_zhanwei;
    @BindView(click = false, id = R.id.tv_product_name)
    private TextView tv_product_name;
    @BindView(id = R.id.tv_name, click = false)
    private TextView tv_name;
    @BindView(id = R.id.tv_item_type, click = false)
    private TextView tv_item_type;
    @BindView(id = R.id.tv_product_discount, click = false)
    private TextView tv_product_discount;
    @BindView(id = R.id.tv_freight, click = false)
    private TextView tv_freight;
    @BindView(id = R.id.tv_postage, click = false)
    private TextView tv_postage;
    @BindView(id = R.id.tv_sales_volume, click = false)
    private TextView tv_sales_volume;
    @BindView(id = R.id.tv_selled, click = false)
    private TextView tv_selled;
    @BindView(id = R.id.iv_postage_arrow, click = false)
    private ImageView iv_postage_arrow;
    @BindView(id = R.id.lly_postage, click = true)
    private LinearLayout lly_postage;
    @BindView(id = R.id.iv_timer, click = false)
    private ImageView iv_timer;
    @BindView(id = R.id.pager, click = false)
    private ViewPager pager;
    @BindView(id = R.id.pager_tab, click = false)
    private PagerSlidingTabStrip pager_tab;
    @BindView(id = R.id.viewPager, click = false)
    private ViewPager viewPager;
    @BindView(id = R.id.viewPagerDots, click = false)
    private LinearLayout viewPagerDots;
    @BindView(id = R.id.ll_supermarket, click = true)
    private LinearLayout ll_supermarket;
    @BindView(id = R.id.tv_supermarket_sale_num, click = false)
    private TextView tv_supermarket_sale_num;
    @BindView(id = R.id.ll_had_sale, click = false)
    private LinearLayout ll_had_sale;
    @BindView(id = R.id.tv_weight, click = false)
    private TextView tv_weight;
    @BindView(id = R.id.tv_free_post, click = false)
    private TextView tv_free_post;
    @BindView(id = R.id.lySevenDispute, click = false)
    private LinearLayout lySevenDispute;
    /**
     * Values of form that tell which screen opened this one. Among the collection handlers, only
     * YSG_TO changes the result sent back.
     */
    public static final int YSG_TO = 4;
    public static final int CART_TO = 2;
    public static final int BRAND_TO = 1;
    public static final int BRAND_CATE_TO = 3;
    public static final int MAIN_EXTEND = 5;
    private int currentItem = 0;
    /**
     * Titles for the two detail tabs, in tab order.
     */
    private String[] titles = {"商品展示", "商品参数"};
    private ProductDetail productDetail;
    /**
     * Favourite state of this product; null until it is fetched, which collectionClickAbout relies
     * on to decide between fetching and toggling.
     */
    private ResultDate favorite;
    private ResultDate remind;
    /**
     * Empty until a group-buy item is known; bookBuy passes it on as is.
     */
    private String collectiveItemId = "";
    /**
     * Intent extra keys under which the collective id, collective item id and product id are
     * passed.
     */
    public static final String COLLECTIVEID_KEY = "collectiveId";
    public static final String COLLECTIVEITEM_KEY = "collectiveItemId";
    public static final String PRODUCT_KEY = "productId";
    public static final String DIISTRBUTION_KEY = "distribution";
    List<View> upRollViews = new ArrayList<>();
    private ArrayList<ComboItemListInfo> listTc = new ArrayList<>();
    private String productId = "";
    /**
     * Which caller opened this screen, compared against the *_TO and MAIN_EXTEND constants; 0
     * matches none of them.
     */
    private int form = 0;
    private DisplayImageOptions mOptions = null;
    private int searchLayoutTop;
    private FullCutPopupWindow pubwindow;
    private String scheduleId = "";
    private int saleIndex = 0;
    /**
     * Copy of the caller's list item, sent back with RESULT_OK after a favourite change when form
     * is YSG_TO.
     */
    private YingPanicAdapterItem ysgItem = new YingPanicAdapterItem();

    private boolean isInitBottom = false;
    private ArrayList<HeaderViewPagerFragment> mListViews;
    private int maxMemory;
    /**
     * Quantity sent with the sku when starting the order screen.
     */
    private int productNum;
    /**
     * Sku chosen on this screen. When set, bookBuy uses it instead of the sku passed in.
     */
    private Sku sku;
    private String channels = "{\n" +
            "    \"1\": null,\n" +
            "    \"2\": null,\n" +
            "    \"3\": \"1\",\n" +
            "    \"4\": \"null\"\n" +
            "}";
    private int selectIndex = 0;


    /**
     * Starts the order screen for a booking. A sku already chosen on this screen takes precedence
     * over the sku argument, which is used only while the field is still null. Needs productDetail
     * and shoppingEditPopupWindow to be set, since the item id and the collective leader id are
     * read from them.
     */
    private void bookBuy(Sku sku,int productNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        Intent intent = new Intent(activity, SecondActivity.class);
        intent.putExtra("ProductDetailId", "" + productDetail.getItem().id);
        intent.putExtra("product_detail_from", 1);
        if (this.sku==null){
            intent.putExtra("sku", sku);
        }else{
            intent.putExtra("sku", this.sku);
        }
        intent.putExtra("productNum", productNum);
        // The "type" value of 3 is carried in a separate Bundle and merged into the intent's
        // extras here, alongside the extras put directly above.
        intent.putExtras(bundle);
        DataUtil.setCommodityId(productDetail.getItem().id);
        // Group-buy context: the leader id from the size popup and collectiveItemId, which stays
        // "" unless it has been assigned.
        intent.putExtra(COLLECTIVEID_KEY, shoppingEditPopupWindow.getLeaderId1());
        intent.putExtra(COLLECTIVEITEM_KEY, collectiveItemId);
        activity.startActivity(intent);
    }
    /**
     * Plain purchase: unlike bookBuy, it always sends the sku and productNum fields as they are
     * and adds no collective extras.
     */
    private void buy() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        Intent intent = new Intent(activity, SecondActivity.class);
        intent.putExtra("ProductDetailId", "" + productDetail.getItem().id);
        intent.putExtra("product_detail_from", 1);
        intent.putExtra("sku", sku);
        intent.putExtra("productNum", productNum);
        intent.putExtras(bundle);
        DataUtil.setCommodityId(productDetail.getItem().id);
        activity.startActivity(intent);
    }
    public Long now2;


    /**
     * Toggles the favourite state and assumes favorite is non-null; collectionClickAbout only
     * calls it after that check. favorite.result being true means the item is currently collected,
     * so that branch cancels and the other adds.
     */
    private void collection() {
        if (favorite.result) {
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            UserManager.getInstance().cancelProductFavorite("" + productDetail.getItem().id, new HttpPostListener<ResultDate>() {
                @Override
                public void onResult(int errorNo, HttpResult<ResultDate> result) {
                    // The loading dialog is closed before any status is checked, so it is
                    // dismissed on success, failure and non-200 responses alike.
                    activity.dismissCustomDialog();
                    if (errorNo==200) {
                        if (result != null) {
                            if (result.getData().result) {
                                ToastUtils.showMessage(activity, "取消收藏成功");
                                    // The local flag is flipped only after the server confirms. A
                                    // failed request leaves both the flag and the icon unchanged.
                                    favorite.result=false;
                                    // Only when opened with form == YSG_TO is the updated ysgItem
                                    // returned, so that screen can change its list entry without
                                    // reloading. The favourites count is adjusted locally by one,
                                    // matching the new state.
                                    if (form==YSG_TO){
                                        Intent intent=new Intent();
                                        ysgItem.isCollection=false;
                                        ysgItem.favoritesNum--;
                                        intent.putExtra("ysgItem",ysgItem);
                                        activity.setResult(Activity.RESULT_OK,intent);
                                    }
                                    setCollection();
                            } else {
                                ToastUtils.showMessage(activity, "取消收藏失败");
                            }
                        }
                    } else{
                        ToastUtils.showMessage(activity, "取消收藏失败");
                    }
                }
            });
        } else {
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            UserManager.getInstance().addProductFavorite("" + productDetail.getItem().id, new HttpPostListener<ResultDate>() {
                @Override
                public void onResult(int errorNo, HttpResult<ResultDate> result) {
                    activity.dismissCustomDialog();
                    if (errorNo==200) {
                        // Mirror of the cancel branch: the result intent and the local count are
                        // updated only on a confirmed add.
                        if (result.getData().result) {
                            if (form==YSG_TO){
                                Intent intent=new Intent();
                                ysgItem.isCollection=true;
                                ysgItem.favoritesNum++;
                                intent.putExtra("ysgItem",ysgItem);
                                activity.setResult(Activity.RESULT_OK,intent);
                            }
                            ToastUtils.showMessage(activity, "收藏成功");
                            favorite.result=true;
                            setCollection();
                            // The action type is assigned first so it is in place when the
                            // "item_favorite" event is collected on the next line. It is recorded
                            // only on a successful add, never on a cancel.
                            DataCollectUtils.action_type = "2";
                            DataCollectUtils.dataCollect("item_favorite");
                        } else {
                            ToastUtils.showMessage(activity, "收藏失败");
                        }
                    } else{
                        ToastUtils.showMessage(activity, "收藏失败");
                    }
                }
            });
        }
    }
    /**
     * Handles a tap on the collect icon. The checks run in order: detail loaded, then logged in,
     * then network available. Only after all three is the server contacted.
     */
    private void collectionClickAbout() {
        if (null == productDetail) {
            ToastUtils.showMessage(activity, "当前网络异常,请稍等");
            return;
        }
        if (DataUtil.getLoginStatus() != 1) {
            Intent intent = new Intent(activity, LoginActivity.class);
            // Not logged in: opens login with form and request code both set to 6, so the result
            // for this flow can be told apart from other requests.
            intent.putExtra("form", 6);
            startActivityForResult(intent, 6);
        } else {
            if (!NetWorkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showMessage(activity, "当前网络异常,请稍等");
                return;
            }
            // Toggling needs the current state. When it is not known yet, the tap only fetches it
            // and refreshes the icon; nothing is toggled until the next tap.
            if (null != favorite) {
                collection();
            } else {
                UserManager.getInstance().isProductFavorite(productId, new HttpPostListener<ResultDate>() {
                    @Override
                    public void onResult(int errorNo, HttpResult<ResultDate> result) {
                        if (errorNo == 200) {
                            if (result != null) {
                                favorite=result.getData();
                                setCollection();
                            }
                        } else {
                            ToastUtils.showMessage(activity,result.getMsg());
                        }
                    }
                });
            }
        }
    }


}
