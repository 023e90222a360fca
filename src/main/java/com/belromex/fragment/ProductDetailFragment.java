/*
 * Shows one product's detail screen inside SecondActivity. initData reads the product id, group
 * item id, source code and distribution bean from the activity intent, then requests the detail
 * from ShopManager. The response is normalised (combo list, buyable addresses, scheduleId) and
 * passed to initHttpData, which picks the normal, timed-sale or group-buy layout and fills prices,
 * postage, coupons, shop, reviews and the image carousel. Taps go through widgetClick; actions
 * that need an account open LoginActivity for a result, and onActivityResult replays the stored
 * sku and productNum or reloads favourite and reminder state. productDetail, favorite, remind and
 * size1 are shared by network callbacks and click handlers, and onDestroy cancels the three
 * countdown timers.
 */
package com.belromex.fragment;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.belromex.R;
import com.belromex.activity.CollageDetailActivity;
import com.belromex.activity.HomeActivity;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.PdComboActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.activity.ShoppingStoreActivity;
import com.belromex.adapter.NGFragmentPagerAdapter;
import com.belromex.adapter.NgMainPagerAdapter;
import com.belromex.adapter.PdDetailImgAdapter;
import com.belromex.adapter.ProductEvaluateImageAdapter;
import com.belromex.app.UrlConstants;
import com.belromex.bean.DistributionToDetailBean;
import com.belromex.data.CartCountResponse;
import com.belromex.data.ComboItemListInfo;
import com.belromex.data.GoGroupInfo;
import com.belromex.data.MultiHouseSkuInfo;
import com.belromex.data.OpenGroupVerifyInfo;
import com.belromex.data.ProductAddressInfo;
import com.belromex.data.ProductDetail;
import com.belromex.data.ProductFeesInfo;
import com.belromex.data.ProductRegion;
import com.belromex.data.ProductRegionInfo;
import com.belromex.data.RegionInfo;
import com.belromex.data.RegionVO;
import com.belromex.data.ResultDate;
import com.belromex.data.SellerPhysicalShopInfo;
import com.belromex.data.Sku;
import com.belromex.listener.OnClickListener;
import com.belromex.manager.ShopManager;
import com.belromex.manager.UserManager;
import com.belromex.testData.YingPanicAdapterItem;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.AddressManager;
import com.belromex.tools.DataCollectUtils;
import com.belromex.tools.DataUtil;
import com.belromex.tools.GsonUtil;
import com.belromex.tools.MessageCount;
import com.belromex.tools.MyCount;
import com.belromex.tools.NotificationsUtils;
import com.belromex.tools.TimeUtils;
import com.belromex.tools.UserData;
import com.belromex.tools.YTXStorage;
import com.belromex.view.TitleBar;
import com.belromex.view.UpRollView;
import com.belromex.widget.CanSomeoneGroupDialog;
import com.belromex.widget.ChooseCouponsListPopupWindow;
import com.belromex.widget.CustomDialogView;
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
import com.google.gson.Gson;
import com.quamevik.ymLifeStyle.wxapi.WXEntryActivity;
import com.squareup.picasso.Picasso;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtil;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;
import org.kymjs.kjframe.widget.PagerSlidingTabStrip;

/**
 * 商品详情fragment
 * 描述：商品详情
 * 商品详情页
 * Product detail page. It switches purchase, sale-countdown and group-buy sections from the status
 * fields of ProductDetail.
 * 商品详情页面
 * 商品详情
 * Product detail screen: shows prices, postage, regional sale limits and group-buy state, and
 * resumes an action once login or another screen returns.
 * Product detail page. Each tap on a bound view goes through widgetClick; several actions need a
 * loaded productDetail and a login status of 1.
 */
public class ProductDetailFragment extends SupportFragment {

    /**
     * Countdown to the end of a threeActivity sale. setMallType builds it once, when
     * threeActivityStatus is 6 and stock remains, and onDestroy cancels it.
     */
    CountDownTimer countDownTimer2;
    /**
     * 操作当前的activity
     */
    private SecondActivity activity;
    /**
     * Set by setTitleTransparency: false for scroll 0 to 382, true for 383 to 764, and left as it
     * was beyond that. setCollection reads it to choose the flat icon for an opaque title bar or
     * the round icon shown over the banner image.
     */
    private boolean isTitleShowOver;
    public int limitRemain;
    /**
     * Number of groups in collectivePage as the response delivered it, before setViews may pad an
     * odd list. Click handlers and dismiss listeners compare against it to remove or re-add the
     * padding entry, e.g. 5 groups are padded to 6, trimmed back to 5 before the full list opens,
     * and padded again when that dialog closes.
     */
    public int size1;
    //拼团结果
    FullGroupDialog fullGroupDialog;
    //拼团
    PiningDanDialog piningDanDialog;
    DistributionToDetailBean distributionToDetailBean;
    //处拼团倒计时计时
    MyCount countDownTimer;
    /**
     * Sale-end countdown for seller type 1 items in activity status 13. setSaleType creates it
     * only while it is null, so a later call to setSaleType does not start a second timer.
     */
    private MyCount myCount;
    /**
     * Spec and quantity picker. selectProductSizeColor creates it on first use and reuses it; its
     * confirm callback reads selectIndex when the user confirms, so every reopening can change
     * what the confirm button does.
     */
    private ShoppingSelectSizePopupWindow shoppingEditPopupWindow;
    /**-------------------------------------------活动数据 End--------------------------------------------------*/
    private ProductSelectAddressPopupWindow addressPopupWindow;
    /**
     * Picker over the regions the product's shipping template sells to, built from the first
     * successful getProductOtherAddress reply that lists sale regions.
     */
    private ProductOtherAddressPopupWindow otherAddressPopupWindow;
    /**
     * Picker over every region, used when the shipping template lists no sale regions.
     */
    private ProductOtherAllAddressPopupWindow otherAllAddressPopupWindow;
    /**
     * All-region tree, parsed once from the AddressManager cache or taken from a getAllRegion
     * reply; the picker callback indexes into its region list.
     */
    private RegionInfo otherRegionInfo;
    /**
     * Sale regions from the last getProductOtherAddress reply; the region picker's callback looks
     * up the chosen group and child in it.
     */
    private ProductRegionInfo regionInfo;
    //套餐组合图片列表
    private PdDetailImgAdapter pdDetailImgAdapter;
    /**
     * 滚动布局
     */
    @BindView(id = R.id.sc_main)
    private ScrollableLayout sc_main;
    /**
     * Holds the two review pages, all reviews and those with pictures, set up by initEvaluateView.
     */
    @BindView(id = R.id.view_pager_evaluate)
    private ViewPager view_pager_evaluate;
    @BindView(id = R.id.evaluate_pager_tab)
    private PagerSlidingTabStrip evaluate_pager_tab;
    //顶部标题个个高度
    private int llyTopTitelHeight;
    /**
     * Adapter for the lower pager with the description and parameter pages, created by
     * initBottomFragment.
     */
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
    // 可售价格区间
    @BindView(id = R.id.tv_price, click = false)
    private TextView tv_price;
    //原价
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
    /**
     * 店铺
     */
    @BindView(click = true, id = R.id.lly_shop)
    private LinearLayout lly_shop;
    @BindView(id = R.id.iv_shop_head, click = false)
    private ImageView iv_shop_head;
    //优惠券
    @BindView(id = R.id.lly_coupon_batch, click = true)
    private LinearLayout lly_coupon_batch;
    @BindView(id = R.id.lly_cart_buyer, click = false)
    private LinearLayout lly_cart_buyer;
    @BindView(click = false, id = R.id.lly_tap)  //普通tap
    private LinearLayout lly_tap;
    @BindView(click = false, id = R.id.lly_pre_sale)   //预售tap
    private LinearLayout lly_pre_sale;
    // 分割线
    @BindView(id = R.id.line4, click = false)
    private View line4;
    // 分割线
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
    //拼团原价布局
    @BindView(id = R.id.ll_pin_price_org, click = false)
    private LinearLayout ll_pin_price_org;
    @BindView(id = R.id.tv_pin_price_org, click = false)
    private TextView tv_pin_price_org;
    @BindView(id = R.id.tv_pin_price, click = false)
    private TextView tv_pin_price;
    //商品标头购买控制
    @BindView(id = R.id.tv_pin_end, click = false)
    private TextView tv_pin_end;
    @BindView(click = true, id = R.id.fl_pin_group_main)
    private FrameLayout fl_pin_group_main;
    @BindView(click = true, id = R.id.fl_pin_group_bottom)
    private FrameLayout fl_pin_group_bottom;
    @BindView(click = true, id = R.id.ll_pin_group_bottom)
    private LinearLayout ll_pin_group_bottom;
    //拼团人数
    @BindView(click = true, id = R.id.ll_pin_people)
    private LinearLayout ll_pin_people;
    @BindView(click = true, id = R.id.fl_single_buy)
    private FrameLayout fl_single_buy;
    @BindView(id = R.id.tv_pin_people_count, click = false)
    private TextView tv_pin_people_count;
    //拼团购物车数量
    @BindView(id = R.id.tv_pin_car_num, click = false)
    private TextView tv_pin_car_num;
    /**
     * pinGroup
     */
    @BindView(id = R.id.tv_group_count_bottom, click = false)
    private TextView tv_group_count_bottom;
    @BindView(id = R.id.pin_group_people_count, click = false)
    private TextView pin_group_people_count;
    //服装选择的尺码
    @BindView(click = false, id = R.id.tv_size_select)
    private TextView tv_size_select;
    //尺码选择布局
    // 商品支持选择尺寸
    /**
     * 规格选择
     */
    @BindView(click = true, id = R.id.lly_size_select)
    private LinearLayout lly_size_select;
    // 加入购物车
    @BindView(click = true, id = R.id.tv_add_cart)
    private TextView tv_add_cart;
    //购物车数量
    @BindView(id = R.id.tv_car_num, click = false)
    private TextView tv_car_num;
    // 立即购买
    /**
     * 购买
     */
    @BindView(click = true, id = R.id.tv_buy)
    private TextView tv_buy;
    private ChooseCouponsListPopupWindow couponsListPopupWindow;
    /**
     * First Evaluate
     */
    // 评价
    @BindView(id = R.id.lly_evaluate_first, click = false)
    private LinearLayout lly_evaluate_first;
    @BindView(id = R.id.lly_evaluate_first_bottom, click = false)
    private LinearLayout lly_evaluate_first_bottom;
    /**
     * 评价
     */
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
    //商品评论布局
    @BindView(id = R.id.lly_evaluate_root, click = false)
    private LinearLayout lly_evaluate_root;
    /**
     * Carousel image views, one per entry of urls and in the same order, so one page index selects
     * both the view and the address it loads.
     */
    private List<ImageView> listviews = new ArrayList<>();
    /**
     * Full image addresses for the carousel, built by prefixing each imageKey with the read host;
     * the list is also handed to ImageFragment when an image is tapped.
     */
    private ArrayList<String> urls = new ArrayList<>();
    /* 自身布局 */
    //数据存在展示界面
    @BindView(id = R.id.fra_root, click = false)
    private FrameLayout fra_root;
    @BindView(id = R.id.iv_prompt, click = false)
    private ImageView iv_prompt;
    //数据异常文案
    @BindView(id = R.id.tv_prompt, click = false)
    private TextView tv_prompt;
    @BindView(id = R.id.tv_time, click = false)
    private TextView tv_time;
    //数据为空展示界面
    @BindView(id = R.id.layout_empty, click = false)
    private LinearLayout layout_empty;
    @BindView(click = true, id = R.id.tv_refresh)
    private TextView tv_refresh;
    /**
     * 返回
     */
    @BindView(click = true, id = R.id.iv_return)
    private ImageView iv_return;
    /**
     * 分享
     */
    @BindView(click = true, id = R.id.iv_share)
    private ImageView iv_share;
    @BindView(click = true, id = R.id.iv_collection)
    private ImageView iv_collection;
    @BindView(click = true, id = R.id.iv_commission_share)
    private ImageView iv_commission_share;
    @BindView(click = true, id = R.id.fra_cart)
    private FrameLayout fra_cart;
    /* 商品基本信息部分 */
    @BindView(id = R.id.tv_activity, click = false)
    private TextView tv_activity;
    @BindView(id = R.id.tv_commission, click = false)
    private TextView tv_commission;
    @BindView(id = R.id.ll_tc, click = true)
    private LinearLayout ll_tc;
    @BindView(id = R.id.rcy_tc, click = false)
    private RecyclerView rcy_tc;
    // 底部操作区域
    @BindView(id = R.id.view_bottom, click = false)
    private View view_bottom;
    @BindView(id = R.id.ll_up_roll, click = false)
    private LinearLayout ll_up_roll;
    @BindView(id = R.id.gv_coupon, click = false)
    private CustomSizeViewGroup gv_coupon;
    @BindView(id = R.id.ll_xu_zhi, click = false)
    private LinearLayout ll_xu_zhi;
    //原价布局
    @BindView(id = R.id.ll_org, click = false)
    private LinearLayout ll_org;
    @BindView(id = R.id.custom_up_view, click = false)
    private UPMarqueeView custom_up_view;
    @BindView(click = true, id = R.id.lly_discount_open)
    private LinearLayout lly_discount_open;
    //价格类型
    @BindView(id = R.id.tv_price_type, click = false)
    private TextView tv_price_type;
    //区域是否限售
    @BindView(id = R.id.tv_limit, click = false)
    private TextView tv_limit;
    // 购买选择
    @BindView(id = R.id.lly_buy_option, click = false)
    private LinearLayout lly_buy_option;
    // 提醒
    @BindView(id = R.id.tv_remind, click = false)
    private TextView tv_remind;
    @BindView(click = true, id = R.id.lly_remind)
    private LinearLayout lly_remind;
    // 商品剩余时间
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
    // 商品库存参数（如已售完等）
    // 商品下架提示
    @BindView(id = R.id.tv_item_type, click = false)
    private TextView tv_item_type;
    @BindView(id = R.id.tv_product_discount, click = false)
    private TextView tv_product_discount;
    @BindView(id = R.id.tv_freight, click = false)
    private TextView tv_freight;
    //邮费
    @BindView(id = R.id.tv_postage, click = false)
    private TextView tv_postage;
    @BindView(id = R.id.tv_sales_volume, click = false)
    private TextView tv_sales_volume;
    @BindView(id = R.id.tv_selled, click = false)
    private TextView tv_selled;
    @BindView(id = R.id.iv_postage_arrow, click = false)
    private ImageView iv_postage_arrow;
    /**
     * 运费
     */
    @BindView(id = R.id.lly_postage, click = true)
    private LinearLayout lly_postage;
    /**------------------------------------------------------------------------------------------------------------*/
    // 提醒
    //闹钟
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
    //是否包邮
    @BindView(id = R.id.tv_free_post, click = false)
    private TextView tv_free_post;
    /**
     * 保证发货等内容
     */
    @BindView(id = R.id.lySevenDispute, click = false)
    private LinearLayout lySevenDispute;
    /**
     * Values of the intent extra form that tell where the screen was opened from. YSG_TO makes
     * favourite changes return the updated ysgItem through setResult, and CART_TO makes the cart
     * buttons go back instead of opening a new cart screen.
     */
    public static final int YSG_TO = 4;
    public static final int CART_TO = 2;
    public static final int BRAND_TO = 1;
    public static final int BRAND_CATE_TO = 3;
    public static final int MAIN_EXTEND = 5;
    /**
     * Carousel page last selected; handed to ImageFragment so the full-screen view opens on the
     * same image.
     */
    private int currentItem = 0;
    /**
     * Tab titles of the lower pager: product presentation and product parameters.
     */
    private String[] titles = {"商品展示", "商品参数"};
    //商品详情数据
    private ProductDetail productDetail;
    /**
     * Favourite state from isProductFavorite. It stays null until that call returns, which
     * collectionClickAbout reads as a need to ask the server before toggling.
     */
    private ResultDate favorite;
    //提醒我
    private ResultDate remind;
    /**
     * An empty value means no group item. It is tested with StringUtils.isEmpty.
     */
    //组合商品标识
    //拼团活动id 不为空进入拼团
    //拼团ID
    private String collectiveItemId = "";
    /**
     * Intent extra keys; bookBuy uses the first two to send the chosen group leader id and the
     * group item id to the order screen.
     */
    public static final String COLLECTIVEID_KEY = "collectiveId";
    public static final String COLLECTIVEITEM_KEY = "collectiveItemId";
    public static final String PRODUCT_KEY = "productId";
    public static final String DIISTRBUTION_KEY = "distribution";
    /**
     * Rows of the scrolling group list, each holding two groups; setViews appends one row per pair
     * and hands the whole list to custom_up_view.
     */
    List<View> upRollViews = new ArrayList<>();
    /**
     * Combo items shown in rcy_tc. The adapter was given this same list, so addAll followed by
     * notifyDataSetChanged is enough to refresh it.
     */
    private ArrayList<ComboItemListInfo> listTc = new ArrayList<>();
    /**----------------------------------------------------------id-------------------------------------------------*/
    //商品Id
    private String productId = "";
    /**
     * Source code from the intent extra form, compared with YSG_TO and CART_TO.
     */
    private int form = 0;
    /**
     * Image options with disk cache, memory cache and RGB_565 bitmaps; the carousel passes them
     * only when the heap limit is under 190 MB.
     */
    private DisplayImageOptions mOptions = null;
    //顶部切换bar距离顶部高度
    private int searchLayoutTop;
    /**
     * Full-cut promotion popup, created on the first tap with the message available then, and
     * shown again on later taps.
     */
    private FullCutPopupWindow pubwindow;
    /**-------------------------------------------活动数据 Begin--------------------------------------------------*/
    //场次Id
    private String scheduleId = "";
    /**
     * Only 2 is assigned here. onTick and onFinish read it to choose their label and action.
     */
    // 1等于开始 2等于结束
    private int saleIndex = 0;
    /**
     * Item passed in when form is YSG_TO; after each successful favourite change its flag and
     * count are updated and put into the activity result.
     */
    private YingPanicAdapterItem ysgItem = new YingPanicAdapterItem();

    //底部是否初始化
    //底部bar相关变量
    private boolean isInitBottom = false;
    /**
     * Pages of the lower pager, in tab order; the scroll helper is pointed at the page matching
     * the selected tab.
     */
    private ArrayList<HeaderViewPagerFragment> mListViews;
    /**
     * Heap limit in megabytes, e.g. a 268435456-byte limit gives 256; under 190 the carousel loads
     * images with mOptions.
     */
    private int maxMemory;
    /**
     * Quantity last confirmed in the picker, kept so a buy or add-to-cart can be replayed after
     * login.
     */
    private int productNum;
    /**
     * Spec last confirmed in the picker. tv_add_cart and tv_buy open the picker while it is null,
     * and onActivityResult reuses it for the replayed buy, cart add or deposit order.
     */
    private Sku sku;
    /**
     * Channel JSON sent unchanged with every setRemind request.
     */
    private String channels = "{\n" +
            "    \"1\": null,\n" +
            "    \"2\": null,\n" +
            "    \"3\": \"1\",\n" +
            "    \"4\": \"null\"\n" +
            "}";
    //点击底部立即购买还是加入购物车的按钮
    private int selectIndex = 0;


    /**
     * Opens the order screen in SecondActivity with type 3 for a deposit or group order. It reads
     * the item id from productDetail and the leader id from the picker, so both must exist before
     * the call.
     */
    private void bookBuy(Sku sku,int productNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        Intent intent = new Intent(activity, SecondActivity.class);
        intent.putExtra("ProductDetailId", "" + productDetail.getItem().id);
        intent.putExtra("product_detail_from", 1);
        // The stored spec wins over the argument when present, so a replay after login sends the
        // spec the user picked before logging in.
        if (this.sku==null){
            intent.putExtra("sku", sku);
        }else{
            intent.putExtra("sku", this.sku);
        }
        intent.putExtra("productNum", productNum);
        intent.putExtras(bundle);
        DataUtil.setCommodityId(productDetail.getItem().id);
        // Leader id of the group chosen in the group dialog, if any, plus the group item id from
        // the launch intent.
        intent.putExtra(COLLECTIVEID_KEY, shoppingEditPopupWindow.getLeaderId());
        intent.putExtra(COLLECTIVEITEM_KEY, collectiveItemId);
        activity.startActivity(intent);
    }
    /**
     * Same order-screen launch as bookBuy but without group extras, using the stored sku and
     * productNum; reached from the picker's buy-now confirm or from onActivityResult for
     * PRODUCT_BUY.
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
    /**
     * Server time in milliseconds, advanced by 1000 on each tick of countDownTimer and pushed into
     * the group dialog so its remaining times keep counting down.
     */
    public Long now2;


    /**
     * Toggles the favourite on the server: cancel when favorite.result is true, add otherwise.
     * Only a 200 reply whose data says result true flips favorite.result and redraws the icon.
     * When opened from YSG_TO the updated ysgItem goes into the activity result, e.g. a count of
     * 12 becomes 13 after adding and 11 after cancelling.
     */
    private void collection() {
        if (favorite.result) {
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            UserManager.getInstance().cancelProductFavorite("" + productDetail.getItem().id, new HttpPostListener<ResultDate>() {
                @Override
                public void onResult(int errorNo, HttpResult<ResultDate> result) {
                    activity.dismissCustomDialog();
                    // Any status other than 200 only shows the failure toast; the local state and
                    // icon stay as they were.
                    if (errorNo==200) {
                        if (result != null) {
                            if (result.getData().result) {
                                ToastUtils.showMessage(activity, "取消收藏成功");
                                    favorite.result=false;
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
     * Handler for the favourite icon. Without productDetail it only shows a network toast. A
     * logged-out user is sent to login with PRODUCT_COLLECTION, and onActivityResult then reloads
     * the state without toggling it.
     */
    private void collectionClickAbout() {
        if (null == productDetail) {
            ToastUtils.showMessage(activity, "当前网络异常,请稍等");
            return;
        }
        if (DataUtil.getLoginStatus() != 1) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("form", LoginActivity.PRODUCT_COLLECTION);
            startActivityForResult(intent, LoginActivity.PRODUCT_COLLECTION);
        } else {
            if (!NetWorkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showMessage(activity, "当前网络异常,请稍等");
                return;
            }
            // When the state is still unknown the tap only fetches and draws it, so a second tap
            // is needed to change it.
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
                        } else if (result != null) {
                            ToastUtils.showMessage(activity,result.getMsg());
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the full group list in open-group mode; callers trim the padding entry from
     * collectivePage first so the dialog lists each group once.
     */
    private void dealLookMoreData() {
        piningDanDialog.setIsOpenGroup(true);
        piningDanDialog.show();
    }

    /**
     * 处理参团信息，跟据参团ID用户获取跟团信息
     *
     * @param groupId
     */
    private void dealGoGroup(String groupId) {
        // Fetches one group by id and picks a dialog from its status: 2 means still open, 1
        // succeeded, 0 failed; any other status, or a null result, shows nothing.
        ShopManager.getInstance().getGoGroup(groupId, new HttpPostAdapterListener<GoGroupInfo>() {
            @Override
            public void onResult(int statusCode, HttpResult<GoGroupInfo> t) {
                if (t == null) {
                    return;
                }
                GoGroupInfo goGroupInfo = t.getJsonResult().data;
                if ("2".equals("" + goGroupInfo.collective.getStatus())) {
                    //参团中
                    Log.e("goGroupInfo", goGroupInfo.toString());
                    // Joining an open group opens the picker in mode 3 with group pricing, so the
                    // confirm goes through bookBuy.
                    CanSomeoneGroupDialog tuanDialog = new CanSomeoneGroupDialog(activity, new CanSomeoneGroupDialog.Companion.OnCanTuanLickListener() {
                        @Override
                        public void onCanTuanLickListener(String leaderId) {
                            selectProductSizeColor(3,"",true);
                            // setLeaderId runs after selectProductSizeColor because that call
                            // creates the picker on first use; bookBuy later reads this leader id.
                            shoppingEditPopupWindow.setLeaderId(leaderId);
                            shoppingEditPopupWindow.getPrice().setText(StringUtils.formatSmallPrice(productDetail.collectiveItem.getActivityPrice()));
                            shoppingEditPopupWindow.show(lly_size_select, 0);
                        }
                    });
                    tuanDialog.setData(goGroupInfo);
                    tuanDialog.show();
                } else if ("1".equals("" + goGroupInfo.collective.getStatus())) {
                    //拼团成功
                    fullGroupDialog.setData(goGroupInfo);
                    fullGroupDialog.setDialogType1("success");
                    fullGroupDialog.show();
                } else if ("0".equals("" + goGroupInfo.collective.getStatus())) {
                    //拼团失败
                    fullGroupDialog.setData(goGroupInfo);
                    fullGroupDialog.setDialogType1("fail");
                    fullGroupDialog.show();
                }
            }
        });
    }

    /**
     * 跟据商品id验证是否单独开团
     *
     * @param goodsId
     */
    private void dealOpenGroupVerify(String goodsId) {
        // Opening a group needs an account, so the login check comes before the verify request.
        if (DataUtil.getLoginStatus() != 1) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("form", 10);
            startActivityForResult(intent, 10);
            return;
        }
        ShopManager.getInstance().getOpenGroupVerify(goodsId, new HttpPostAdapterListener<OpenGroupVerifyInfo>() {
            @Override
            public void onFailResult(int statusCode, HttpResult<OpenGroupVerifyInfo> t) {
                super.onFailResult(statusCode, t);
                Toast.makeText(activity, "服务器内部错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResult(int statusCode, HttpResult<OpenGroupVerifyInfo> t) {
                if (t == null) {
                    return;
                }
                // A positive collectiveRemain means the user may still open a group, so the picker
                // opens in mode 3; at zero the list of existing groups is shown so the user can
                // join one instead.
                if (t.getJsonResult().data.collectiveRemain > 0) {
                    selectProductSizeColor(3,"",true);
                } else {
                    PiningDanDialog danDialog = new PiningDanDialog(activity, productDetail, new PiningDanDialog.Companion.OnOnItemClickListener() {
                        @Override
                        public void onItemClickListener(int position) {
                            dealGoGroup("" + productDetail.collectivePage.get(position).id);
                        }
                    });
                    danDialog.setIsOpenGroup(false);
                    danDialog.show();
                    // The caller removed the padding entry before this dialog opened; on dismiss
                    // it is put back at index size1 so the row list keeps an even length, e.g. 3
                    // groups get group 0 appended again as the fourth.
                    danDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (size1 >= 3 && size1 % 2 == 1) {
                                productDetail.collectivePage.add(size1, productDetail.collectivePage.get(0));
                            }
                        }
                    });
                }

            }


        });
    }

    /**
     * 时间格式化
     */
    private String formatTime(int time) {
        // Pads a countdown part to two digits, so 7 becomes 07 and 12 stays 12; values of 100 or
        // more pass through unchanged.
        String t = String.valueOf(time);
        return t.length() < 2 ? "0" + t : t;
    }


    /**
     * 获取购物车商品
     */
    private void getShopCarProductCount() {
        // Refreshes both cart badges, the normal one and the group-buy one, from the server count.
        // They are hidden when logged out, when the count is zero and when the reply cannot be
        // parsed; a non-200 reply leaves them as they were.
        if (DataUtil.getLoginStatus() == 1) {
            ShopManager.getInstance().getCartCounts(new HttpPostListener() {
                @Override
                public void onResult(int statusCode, HttpResult t) {
                    if (statusCode == 200 && t != null) {
                        CartCountResponse response = GsonUtil.parseJsonWithGson(t.getJsonData().toString(), CartCountResponse.class);
                        if (response != null && response.getNumber() > 0) {
                            tv_car_num.setVisibility(View.VISIBLE);
                            tv_pin_car_num.setVisibility(View.VISIBLE);
                            tv_car_num.setText("" + response.getNumber());
                            tv_pin_car_num.setText("" + response.getNumber());
                        } else {
                            tv_car_num.setVisibility(View.GONE);
                            tv_pin_car_num.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            tv_car_num.setVisibility(View.GONE);
            tv_pin_car_num.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化底部的商品展示和商品参数页
     */
    private void initBottomFragment() {
        // Built lazily by the scroll listener once the tab bar comes into view; the flag is set
        // first so the next scroll events do not build the pages again.
        isInitBottom = true;
        mListViews = new ArrayList<>();
        // The description page is added only when itemDesc exists, so otherwise the parameter page
        // is the first and only page.
        if (productDetail.itemDesc != null) {
            ProductImageTextFragment imageTextFragment = new ProductImageTextFragment();
            imageTextFragment.setDesc(productDetail.itemDesc.desc);
            mListViews.add(imageTextFragment);
        }
        ProductParameterSizeFragment parameterSizeFragment = new ProductParameterSizeFragment();
        parameterSizeFragment.setProductDetail(productDetail);
        mListViews.add(parameterSizeFragment);

        adapter = new NgMainPagerAdapter(getChildFragmentManager(), titles, mListViews);
        pager.setAdapter(adapter);
        // The scrollable layout must know which inner page scrolls, so it starts on page 0 and
        // follows every tab change through the listener below.
        sc_main.getHelper().setCurrentScrollableContainer(mListViews.get(0));

        // 4 dp page gap converted to pixels, e.g. 12 px at density 3.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager_tab.setShouldExpand(true);
        pager_tab.setIndicatorPaddingLeft(180);
        pager_tab.setIndicatorPaddingRight(180);
        pager_tab.setSelectedTextColor(activity.getResources().getColor(R.color.red));
        pager_tab.setTextColor(activity.getResources().getColor(R.color.text_3a));
        pager_tab.setTextSize(DensityUtils.sp2px(activity, 15));
        pager_tab.setViewPager(pager);
        pager_tab.setIndicatorHeight(8);
        pager_tab.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                sc_main.getHelper().setCurrentScrollableContainer(mListViews.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Fills the single preview review: text, spec, masked nickname, time and avatar. Nothing is
     * filled when there is no comment, and the picture strip appears only when the comment has
     * pictures.
     */
    private void initFirstEvaluate(ProductDetail productDetail) {

        if (productDetail == null || productDetail.comment == null) {
            return;
        }

        if (productDetail.comment.pictures != null && productDetail.comment.pictures.size() != 0) {
            rc_image.setVisibility(View.VISIBLE);
            LinearLayoutManager linManager = new LinearLayoutManager(activity);
            linManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            final ProductEvaluateImageAdapter adapter = new ProductEvaluateImageAdapter(productDetail.comment.pictures, activity, new OnClickListener() {
                @Override
                public void onClick(int index, View view) {

                }
            });
            adapter.notifyDataSetChanged();
            rc_image.setLayoutManager(linManager);
            rc_image.setAdapter(adapter);
        } else {
            rc_image.setVisibility(View.GONE);
        }

        tv_evaluate_desc.setText(productDetail.comment.content);
        tv_evaluate_size.setText("评价(" + productDetail.count + ")");
        tv_evaluate_sku.setText(productDetail.comment.skuDesc);
        tv_name.setText(StringUtils.nameMosaic(productDetail.comment.nickName));

        tv_time.setText(TimeUtils.transferLongToDate("yyyy.MM.dd HH:mm", productDetail.comment.createdAt));
        // Kept when headImg is empty; a key without http is expanded to a 26 dp resized address on
        // the read host, while a full address is used as is.
        String uri = "http";
        if (!TextUtils.isEmpty(productDetail.comment.headImg)) {
            if (!productDetail.comment.headImg.contains("http")) {
                int width = DensityUtils.dip2px(activity, 26);
                int height = DensityUtils.dip2px(activity, 26);
                uri = ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + productDetail.comment.headImg, width, height);
            } else {
                uri = productDetail.comment.headImg;
            }
        }
        Picasso.with(activity).load(uri).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.head_empty_bg).error(R.mipmap.head_empty_bg).into(iv_image);
        // With zero reviews the lower part of the preview is hidden.
        if (productDetail.count == 0) {
            lly_evaluate_first_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the full review overlay on demand with two pages, all reviews and reviews with
     * pictures, each told its count, the item id and an image filter of 0 or 1. The back arrow
     * only hides the overlay, as onKeyDown does for the back key. Each tap builds a new adapter
     * with new page fragments.
     */
    private void initEvaluateView() {
        if (productDetail == null) {
            return;
        }
        title_evaluate.setBarTitleText("评价");
        title_evaluate.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView iv_back) {
                lly_evaluate_root.setVisibility(View.GONE);
            }
        });

        // Tab titles carry the counts, e.g. 全部(25) and 有图(8).
        ArrayList<String> mTitlesData = new ArrayList<>();
        ArrayList<Fragment> evaluateFragments = new ArrayList<>();
        mTitlesData.add("全部" + "(" + productDetail.count + ")");
        mTitlesData.add("有图" + "(" + productDetail.imageCount + ")");

        ProductEvaluateFragment allEvaluateFragment = new ProductEvaluateFragment();
        allEvaluateFragment.setCount(productDetail.count);
        allEvaluateFragment.setItemId(productId);
        allEvaluateFragment.setIsImage(0);
        allEvaluateFragment.setMatchScore(productDetail.matchScore);

        ProductEvaluateFragment imageEvaluateFragment = new ProductEvaluateFragment();
        imageEvaluateFragment.setCount(productDetail.imageCount);
        imageEvaluateFragment.setItemId(productId);
        imageEvaluateFragment.setIsImage(1);
        evaluateFragments.add(allEvaluateFragment);
        evaluateFragments.add(imageEvaluateFragment);

        NGFragmentPagerAdapter adapter = new NGFragmentPagerAdapter(getChildFragmentManager(), mTitlesData, evaluateFragments);
        view_pager_evaluate.setAdapter(adapter);

        evaluate_pager_tab.setShouldExpand(true);
        evaluate_pager_tab.setIndicatorPaddingLeft(200);
        evaluate_pager_tab.setIndicatorPaddingRight(200);
        evaluate_pager_tab.setIndicatorHeight(8);
        evaluate_pager_tab.setDividerColor(Color.TRANSPARENT);
        evaluate_pager_tab.setIndicatorColor(Color.WHITE);

        // Text size here comes from a dp conversion, while the lower pager uses an sp conversion.
        evaluate_pager_tab.setTextSize(DensityUtils.dip2px(activity, 15));

        evaluate_pager_tab.setSelectedTextColor(activity.getResources().getColor(R.color.text_3a));
        // Set after WHITE above, so red is the indicator colour that takes effect.
        evaluate_pager_tab.setIndicatorColor(Color.RED);
        //设置ViewPager
        evaluate_pager_tab.setViewPager(view_pager_evaluate);
        view_pager_evaluate.setCurrentItem(0);

        lly_evaluate_root.setVisibility(View.VISIBLE);

    }

    /**
     * Lays out everything from productDetail after each load. An off-shelf product switches to the
     * empty layout with a back-to-home button. Otherwise setSaleType runs first; seller type 1
     * hides shop and reviews, while types 2 and 3 show them and choose the group-buy or normal
     * layout by whether collectiveItemId is set. Coupons, promotion, postage, prices and the
     * carousel follow for every seller type.
     */
    private void initHttpData() {
        if (productDetail == null) {
            ToastUtils.showMessage(activity, "商品参数错误");
            return;
        }
        // itemOff makes tv_refresh return to the home screen, as its click listener in initData
        // checks the same flag.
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

        // setSaleType handles shelf state and the seller type 1 timed sale before the layout below
        // is chosen.
        setSaleType(productDetail);
        // Seller type 1 has no shop block and no review preview.
        if (productDetail.sellerType == 1) {
            lly_shop.setVisibility(View.GONE);
            lly_evaluate_first.setVisibility(View.GONE);

        } else if (productDetail.sellerType == 2 || productDetail.sellerType == 3) {
            initShop(productDetail);
            lly_evaluate_first.setVisibility(View.VISIBLE);
            initFirstEvaluate(productDetail);
            if (!StringUtils.isEmpty(collectiveItemId)) { //是否是拼团
                setPinGroupUi();

                // Status 60 ends the group activity regardless of stock.
                if (productDetail.collectiveActivityStatus == 60) {//活动已经结束

                    setPinGroupEndUi();
                } else {
                    //参团商品状态正常，参团商品未下架，并且还有剩余库存，列表中有参团人数，才满足参团商品，这些条件不满足任意一个就是拼团已结束
                    if (productDetail.collectiveItemStatus != 2004 && productDetail.collectiveItemStatus != 2005
                            && productDetail.collectiveItem.stock > 0
                            && (productDetail.collectivePage.size() != 0 || (productDetail.collectiveItem.getStock() >= productDetail.collectiveItem.getCollectiveNum() && productDetail.getItem().getStockNum() >= productDetail.collectiveItem.getCollectiveNum()))
                            ) {

                        // The group stays open only when the item status is neither 2004 nor 2005,
                        // group stock is positive, and either groups already exist or both group
                        // and item stock can fill one whole group; e.g. a group size of 3 with
                        // group stock 2 and no groups ends it.
                        setPinGroupNoEndUi();
                    } else {

                        setPinGroupEndUi();
                    }
                }
                // setViews builds the group dialogs and rows and may pad collectivePage, so the
                // size checks below see the padded list.
                setViews();
                if (productDetail != null) {
                    // With no one in any group the group rows and their dividers are hidden;
                    // otherwise the total is shown as the number of people grouping.
                    if (productDetail.collectiveTotal <= 0) {
                        ll_up_roll.setVisibility(View.GONE);
                        line4.setVisibility(View.GONE);
                        line6.setVisibility(View.GONE);
                        custom_up_view.setVisibility(View.GONE);
                    } else {
                        tv_pin_people_count.setText(productDetail.collectiveTotal + "人在拼团");
                    }
                    // Two groups or fewer fit in the visible rows, so the look-more entry is
                    // disabled and hidden.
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
                        // Single-buy price follows lessPriceFlag: null uses saleMinPrice, member
                        // uses minMemberPrice and discount uses minDiscountPrice; any other flag
                        // leaves the text unset.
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
                // Normal layout; setMallType then applies shelf, stock and timed-activity states
                // for seller types 2 and 3.
                setNoPinGroupUi();
                //正常展示
                if (productDetail.sellerType == 2 || productDetail.sellerType == 3) {
                    setMallType(productDetail);
                }
            }
        }

        //默认显示几个tag
        gv_coupon.setShowRaw(1);

        // Each coupon becomes a tag: a missing or 0 threshold reads as a no-threshold coupon,
        // otherwise as spend X save Y, e.g. threshold 99 and denomination 10 give 满99减10元.
        if (productDetail.couponBatchList != null && productDetail.couponBatchList.size() != 0) {
            lly_coupon_batch.setVisibility(View.VISIBLE);
            for (int i = 0; i < productDetail.couponBatchList.size(); i++) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_coupon_gv, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_coupon);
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

        // Postage row. shippingFlag 1 means postage applies; any other value shows free shipping
        // and makes the row not clickable.
        if (productDetail.shippingVo != null) {
            //是否包邮
            if (productDetail.shippingVo.shippingFlag == 1) {
                // A city saved earlier under PRODUCT_SELECT_ADDRESS takes priority over the
                // server's default city, so fees and warehouse stock are fetched for it instead of
                // using shippingVo.
                String select_address = YTXStorage.getStringValue("PRODUCT_SELECT_ADDRESS", "");
                if (TextUtils.isEmpty(select_address)) {
                    String showStr = null;
                    // buy of -1 marks the default city as restricted. Seller type 3 then greys the
                    // buttons through superMarketLimitSale and shows only the city; other seller
                    // types show origin to destination.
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
                            // Unrestricted text for other sellers: origin province and city, grey
                            // arrow word, destination, grey carrier name and the formatted price.
                            showStr = (productDetail.shippingVo.itemProvince + productDetail.shippingVo.itemCity + "<font color='#999999' > 至 </font>" + productDetail.shippingVo.city + "<font color='#999999'>" + StringUtils.setStr(productDetail.shippingVo.vendor) + " </font>" + StringUtils.setStrs(StringUtils.formatPrice(productDetail.shippingVo.price)));
                        }

                    }

                    if (showStr != null && showStr.length() > 0) {
                        tv_postage.setVisibility(View.VISIBLE);
                        // Html.fromHtml turns the font tags into grey spans.
                        tv_postage.setText(Html.fromHtml(showStr));
                    } else {
                        tv_postage.setVisibility(View.GONE);
                    }

                    // With postage applying, the row opens the address pickers, as handled in
                    // widgetClick.
                    lly_postage.setClickable(true);
                    iv_postage_arrow.setVisibility(View.VISIBLE);

                    if (productDetail.sellerType == 3) {
                        setBottomText(productDetail.shippingVo.buy == -1, productDetail.shippingVo.city);
                    }
                    // setFreeWeight queries fees for the default city and may overwrite the
                    // postage and restriction texts when its reply arrives.
                    setFreeWeight(productDetail.shippingVo.cityCode, productDetail.shippingVo.city);
                } else {
                    try {
                        // A stored value that cannot be parsed is only logged, leaving the postage
                        // row unchanged.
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
        // INVISIBLE rather than GONE keeps the space of the sale tag in the layout.
        if(productDetail.timeLimitDeals==null){
            tv_activity.setVisibility(View.INVISIBLE);
        }else {
            tv_activity.setVisibility(View.VISIBLE);
            tv_activity.setText("特卖");
        }
        // %1$s takes the formatted sold count, e.g. 120 gives 已售120件.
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
        // Seller type 1 shows the sale price over the struck-through market price, unless the sale
        // price is zero or less or equals the market price; then only the market price is shown.
        // E.g. sale 59 and market 99 show 59 with 99 struck through.
        if (productDetail.sellerType == 1) {

            ll_pin_price_org.setVisibility(View.GONE);
            // setFlags replaces every paint flag, so anti-aliasing is passed together with the
            // strike-through.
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
            // Group items show the activity price in the group price block with the item's
            // lowPrice struck through.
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
            // For seller type 2 with a group item, the banner over the buttons tells the user only
            // single purchase is left.
            if (productDetail.sellerType == 2) {
                if (!StringUtils.isEmpty(collectiveItemId)) {
                    // Same status 60 rule as above; here it also writes the banner text and
                    // re-enables both button sets.
                    if (productDetail.collectiveActivityStatus == 60) {//活动已经结束
                        tv_pin_end.setVisibility(View.VISIBLE);
                        tv_pin_end.setText("拼团活动已结束, 你还可单独购买~");
                        tv_pin_end.setBackgroundColor(activity.getResources().getColor(R.color.cc3c3c3));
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

            // Supermarket items replace the sold line and freight label with their own block:
            // weight when non-zero and the free-shipping rule.
            if (productDetail.sellerType == 3) {
                tv_sales_volume.setVisibility(View.GONE);
                ll_supermarket.setVisibility(View.VISIBLE);
                if (productDetail.item.weight == 0) {
                    tv_weight.setVisibility(View.GONE);
                } else {
                    tv_weight.setVisibility(View.VISIBLE);
                    tv_weight.setText("重量" + StringUtils.formatNum(productDetail.item.weight + "") + "kg");
                }

                // amount 0 or less means free shipping; otherwise free above amount, plus the free
                // weight when extra weight is charged, e.g. amount 88, addWeightAmount 5 and
                // freeWeight 3 give free over 88 within 3 kg.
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
            // Each image key is prefixed with the read host; the ViewPagerAdapter later resizes
            // the address to the screen width.
            urls.add(UrlConstants.getImageUrlRead() + productDetail.itemImageList.get(i).imageKey);
        }
        //处理轮播图部分
        listviews.clear();
        // One image view per address, rebuilt on each call; the dot row below is rebuilt to one
        // dot per view with the first one highlighted.
        for (String url : urls) {
            listviews.add(loadImg(url));
        }
        //create viewpager dots
        viewPagerDots.removeAllViews();
        for (int i = 0; i < listviews.size(); i++) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_viewpager_dot, null);
            ImageView iv_viewpager_dot = (ImageView) ll.findViewById(R.id.iv_dot);
            // The dot is detached from its inflated wrapper because a view that already has a
            // parent cannot be added to viewPagerDots.
            ll.removeAllViews();

            viewPagerDots.addView(iv_viewpager_dot);
            if (i == 0) {
                iv_viewpager_dot.setBackgroundResource(R.drawable.shape_dots_h);
            }
        }

        // A single image needs no position dots, so the row is hidden while keeping its space.
        if (listviews.size() <= 1) {
            viewPagerDots.setVisibility(View.INVISIBLE);
        } else {
            viewPagerDots.setVisibility(View.VISIBLE);
        }

        //设置适配器
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter();
        // New adapter on every layout; it reads listviews and urls directly, so both must be
        // filled before it pages.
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
                // Every dot is repainted, highlighted for the selected page and normal for the
                // others, after currentItem records the page for the full-screen viewer.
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

    /**
     * Fills the shop block from shopOverviewVo: logo sized to 34 dp, name and the three level
     * scores. For seller type 2 the block is hidden only when a physical shop exists and is marked
     * not visible; other seller types leave its visibility as it was.
     */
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

            // Logo key is expanded to a resized 34 dp address on the read host, with the empty
            // shop image as placeholder and error image.
            Picasso.with(activity).load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + productDetail.shopOverviewVo.shopLogo, DensityUtils.dip2px(activity, 34), DensityUtils.dip2px(activity, 34)))
                    .config(Bitmap.Config.RGB_565).placeholder(R.mipmap.shop_empty_head).error(R.mipmap.shop_empty_head)
                    .into(iv_shop_head);

            tv_shop_name.setText(productDetail.shopOverviewVo.shopName);
            tv_shop_delivery.setText(productDetail.shopOverviewVo.deliveryLevel + "");
            tv_shop_match.setText(productDetail.shopOverviewVo.matchLevel + "");
            tv_shop_service.setText(productDetail.shopOverviewVo.serviceLevel + "");
        }
    }

    private void initTitle() {
        //初始化顶部标题栏为透明
        lly_top_title.getBackground().mutate().setAlpha(0);
        // The title background is made fully transparent above this; mutate gives it its own
        // drawable state so the alpha change does not spread to other views sharing the drawable,
        // and setTitleTransparency raises it with scrolling.
        title_stroke.setVisibility(View.INVISIBLE);
    }

    /**
     * 创建单个图片视图
     */
    private ImageView loadImg(String url) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_image, null);
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        iv_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image is detached from the inflated wrapper so the pager can add it to its
        // container; a view can have only one parent.
        view.removeAllViews();
        return iv_image;
    }

    /**
     * 全部地址选择
     */
    private void otherAllAddressClick() {
        // Uses the all-region JSON cached by AddressManager when present, parsing it into
        // otherRegionInfo only once; otherwise downloads it. The first picker built here saves a
        // chosen city, re-queries fees and, for seller type 3, warehouse stock.
        if (!TextUtils.isEmpty(AddressManager.getAllRedion())) {
            if (otherRegionInfo == null) {
                activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                // Parsing runs on the calling thread between showing and dismissing the loading
                // dialog.
                otherRegionInfo = new Gson().fromJson(AddressManager.getAllRedion(), RegionInfo.class);
                activity.dismissCustomDialog();
            }

            if (otherAllAddressPopupWindow == null) {
                otherAllAddressPopupWindow = new ProductOtherAllAddressPopupWindow(activity, new ProductOtherAllAddressPopupWindow.OtherAddressCallBack() {
                    @Override
                    public void clickResult(int groupPosition, int childPosition) {
                        // The callback indexes the region tree with the picker's group and child
                        // positions, so the tree must be the one the picker was built from.
                        RegionVO vo = otherRegionInfo.region.get(groupPosition);
                        if (vo != null) {
                            if (vo.regionVOList.get(childPosition) != null) {
                                if (addressPopupWindow != null) {
                                    addressPopupWindow.setSelectCityCode(vo.regionVOList.get(childPosition).code);
                                }

                                //存储本地地址
                                ProductAddressInfo productAddressInfo = new ProductAddressInfo();
                                productAddressInfo.city = vo.regionVOList.get(childPosition).name;
                                productAddressInfo.cityCode = vo.regionVOList.get(childPosition).code;
                                // The chosen city is saved so later loads and getCacheCityCode use
                                // it.
                                YTXStorage.setStringValue("PRODUCT_SELECT_ADDRESS", GsonUtil.beanToJson(productAddressInfo));

                                setFreeWeight(productAddressInfo.cityCode, productAddressInfo.city);

                                if (productDetail.sellerType == 3) {
                                    getMultiHouseInfo(productAddressInfo.cityCode, productDetail.item.id + "");
                                }
                            }
                        }
                    }
                }, otherRegionInfo);
                // The first show comes right after creation; later shows restart the entry
                // animation first.
                otherAllAddressPopupWindow.showAtLocation(lly_postage, Gravity.BOTTOM, 0, 0);
            } else {
                otherAllAddressPopupWindow.startAnim();
                otherAllAddressPopupWindow.showAtLocation(lly_postage, Gravity.BOTTOM, 0, 0);
            }

        } else {
            //获取全部地址
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            HashMap<String, String> params = new HashMap<>();
            UserManager.getInstance().getAllRegion(params, new HttpPostListener<RegionInfo>() {
                @Override
                public void onResult(int errocode, HttpResult<RegionInfo> result) {
                    activity.dismissCustomDialog();

                    if (errocode == 200) {
                        if (result != null) {
                            // The downloaded tree is cached in AddressManager, so later calls take
                            // the cached branch and skip this request.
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
        // Region picker for the product's shipping template, fetched on demand. When the template
        // lists no sale regions the all-region picker is used instead; the popup here is then
        // never built, so each tap repeats the request.
        if (otherAddressPopupWindow == null) {
            activity.showCustomDialog(activity.getResources().getString(R.string.loading));
            ShopManager.getInstance().getProductOtherAddress(productDetail.sellerType, productId, productDetail.shippingVo.shippingTemplateId, new HttpPostListener<ProductRegionInfo>() {
                @Override
                public void onResult(int errocode, HttpResult<ProductRegionInfo> result) {
                    activity.dismissCustomDialog();

                    if (errocode == 200) {
                        if (result != null) {
                            // The reply is kept in regionInfo because the picker callback below
                            // looks up the chosen region in it.
                            regionInfo = result.getData();

                            //暂未配置地址
                            if (regionInfo.saleRegions == null || regionInfo.saleRegions.size() == 0) {
                                //全部地址选择
                                otherAllAddressClick();
                            } else {
                                otherAddressPopupWindow = new ProductOtherAddressPopupWindow(activity, new ProductOtherAddressPopupWindow.OtherAddressCallBack() {
                                    @Override
                                    public void clickResult(int groupPosition, int childPosition) {
                                        // Picking a region saves it as the selected address, as
                                        // the other pickers do, and reloads fees and, for seller
                                        // type 3, warehouse stock.
                                        ProductRegion productRegion = regionInfo.saleRegions.get(groupPosition);
                                        if (productRegion != null) {
                                            if (productRegion.regions.get(childPosition) != null) {
                                                if (addressPopupWindow != null) {
                                                    addressPopupWindow.setSelectCityCode(productRegion.regions.get(childPosition).code);
                                                }

                                                ProductAddressInfo productAddressInfo = new ProductAddressInfo();
                                                productAddressInfo.city = productRegion.regions.get(childPosition).name;
                                                productAddressInfo.cityCode = productRegion.regions.get(childPosition).code;
                                                YTXStorage.setStringValue("PRODUCT_SELECT_ADDRESS", GsonUtil.beanToJson(productAddressInfo));

                                                setFreeWeight(productAddressInfo.cityCode, productAddressInfo.city);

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
     * Handler for the reminder button. A logged-out user goes to login with PRODUCT_REMIND. When
     * the state is unknown, the first tap only fetches and shows it; later taps cancel a set
     * reminder or set a missing one for scheduleId, changing the label and alarm icon only after a
     * 200 reply whose data says result true.
     */
    private void remindClickAbout() {
        if (productDetail == null) {
            ToastUtils.showMessage(activity, "当前网络异常,请稍等");
            return;
        }

        if (DataUtil.getLoginStatus() != 1) {
            Intent login = new Intent(activity, LoginActivity.class);
            login.putExtra("form", LoginActivity.PRODUCT_REMIND);
            startActivityForResult(login, LoginActivity.PRODUCT_REMIND);
        } else {
            if (remind != null) {
                // A set reminder is cancelled and an unset one is set; scheduleId identifies the
                // sale session on both calls.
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
                    // setRemind also sends the channel JSON held in channels.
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

	/**
	 * 商品选择弹窗
	 * @param i 按钮标识
	 */
	private void selectProductSizeColor(final int i, String actionFlag, final boolean isPinGroup) {
		// Opens the spec picker. The mode is stored in selectIndex and read by the confirm
		// callback when the user confirms: 1 buy now, 2 add to cart, 3 deposit or group order; any
		// other value, such as 0, only records the spec. The popup is built once, with the
		// productDetail present at that moment.
		selectIndex = i;
		if (shoppingEditPopupWindow == null) {
			shoppingEditPopupWindow = new ShoppingSelectSizePopupWindow(
					activity, new ShoppingSelectSizePopupWindow.PopupClick() {

				@Override
				public void clikResult(final Sku sku, final int productNumber) {
					// The choice is stored before any check so onActivityResult can replay it
					// after login.
					productNum = productNumber;
					ProductDetailFragment.this.sku = sku;
					// Without a sale price the headline price follows the chosen spec's market
					// price.
					if (!(productDetail.getItem().salePrice > 0)) {//没有折扣价
						tv_price.setText("" + StringUtils.formatPrice(sku.marketPrice));
					}
					if (!NetWorkUtils.isNetworkAvailable(activity)) { //网络不可用
						ToastUtils.showMessage(activity, "当前网络异常,请稍等");
						return;
					}
					// Each mode checks the login first; a logged-out user goes to login with the
					// matching request code, and onActivityResult finishes the action.
					switch (selectIndex) {
						case 1://立即购买
							if (DataUtil.getLoginStatus() != 1) {//没登录
								Intent intent = new Intent(activity, LoginActivity.class);
								intent.putExtra("form", LoginActivity.PRODUCT_BUY);
								startActivityForResult(intent, LoginActivity.PRODUCT_BUY);
							} else {//登录
								buy();
							}
							break;
						case 2://加入购物车
							if (DataUtil.getLoginStatus() != 1) {//没登录
								Intent intent = new Intent(activity, LoginActivity.class);
								intent.putExtra("form", LoginActivity.PRODUCT_ADD_CART);
								startActivityForResult(intent, LoginActivity.PRODUCT_ADD_CART);
							} else {//登录
								activity.showCustomDialog(activity.getResources().getString(
										R.string.loading));
								// The reply carries the new cart count, so both badges are updated
								// without another cart query; a 403 reply shows no message.
								ShopManager.getInstance().addCart(sku.id, productNumber,
										new HttpPostListener<ResultDate>() {
											@Override
											public void onResult(int status_code, HttpResult<ResultDate> httpResult) {
												activity.dismissCustomDialog();
												if (status_code == 200) {
													if (httpResult != null) {
														if (httpResult.getData().success) {//添加购物车成功
															if (httpResult.getData() != null
																	&& httpResult.getData().number > 0) {
																tv_car_num.setVisibility(View.VISIBLE);
																tv_pin_car_num.setVisibility(View.VISIBLE);
																tv_car_num.setText(httpResult.getData().number + "");
																tv_pin_car_num.setText(httpResult.getData().number + "");
															} else {
																tv_car_num.setVisibility(View.GONE);
																tv_pin_car_num.setVisibility(View.GONE);
															}
															ToastUtils.showMessage(activity, "加入购物车成功");
														} else {
															ToastUtils.showMessage(
																	activity, httpResult.getData().msg
															);
														}
													}
												} else if (status_code != 403) {
													ToastUtils.showMessage(activity, "加入购物车失败");
												}
											}
										}
								);
							}
							break;
						case 3://缴纳定金/预购
							if (DataUtil.getLoginStatus() != 1) {//没登录
								Intent intent = new Intent(activity, LoginActivity.class);
								intent.putExtra("form", LoginActivity.BOOK_BUY);
								startActivityForResult(intent, LoginActivity.BOOK_BUY);
							} else {//登录
								bookBuy(sku, productNumber);
							}
							break;
						default:
							break;
					}
				}
			},
					new ShoppingSelectSizePopupWindow.SingleBuyClick() {
						@Override
						public void addShopCar(final Sku sku, final int number) {
							// Add-to-cart from the picker's own cart button. When logged out the
							// spec and quantity are stored so onActivityResult can finish the add
							// after login.
							if (!NetWorkUtils.isNetworkAvailable(activity)) { //网络不可用
								ToastUtils.showMessage(activity, "当前网络异常,请稍等");
								return;
							}
							if (DataUtil.getLoginStatus() != 1) {
								ProductDetailFragment.this.sku = sku;
								productNum = number;
								Intent intent = new Intent(activity, LoginActivity.class);
								intent.putExtra("form", LoginActivity.PRODUCT_ADD_CART);
								startActivityForResult(intent, LoginActivity.PRODUCT_ADD_CART);
							} else {//登录
								activity.showCustomDialog(activity.getResources().getString(R.string.loading));
								ShopManager.getInstance().addCart(sku.id, number, new HttpPostListener<ResultDate>() {
									@Override
									public void onResult(int status_code, HttpResult<ResultDate> httpResult) {
										activity.dismissCustomDialog();
										if (status_code == 200) {
											if (httpResult != null) {
												if (httpResult.getData().success) {
													if (httpResult.getData() != null && httpResult.getData().number > 0) {
														tv_car_num.setVisibility(View.VISIBLE);
														tv_pin_car_num.setVisibility(View.VISIBLE);
														tv_car_num.setText(httpResult.getData().number + "");
														tv_pin_car_num.setText(httpResult.getData().number + "");
													} else {
														tv_car_num.setVisibility(View.GONE);
														tv_pin_car_num.setVisibility(View.GONE);
													}
													DataCollectUtils.action_type = "2";
													DataCollectUtils.dataCollect("item_add_cart");
													ToastUtils.showMessage(activity, "加入购物车成功");
												} else {
													ToastUtils.showMessage(activity, httpResult.getData().msg);
												}
											}
										} else if (status_code != 403) {
											ToastUtils.showMessage(activity, "加入购物车失败");
										}
									}
								});
							}
						}

						@Override
						public void fastBuy(Sku sku1, int productNumber) {
							// Buy-now from the picker's own button. It sends the spec passed by
							// the picker when none is stored yet, otherwise the spec stored from
							// the last confirm.
							if (null == productDetail) {
								ToastUtils.showMessage(activity, "当前网络异常,请稍等");
								return;
							}
							DataUtil.setCommodityId(productDetail.getItem().id);
							if (null == ProductDetailFragment.this.sku) {
								if (DataUtil.getLoginStatus() != 1) {//没登录
									Intent intent = new Intent(activity, LoginActivity.class);
									intent.putExtra("form", LoginActivity.PRODUCT_BUY);
									startActivityForResult(intent, LoginActivity.PRODUCT_BUY);
								} else {//登录
									Bundle bundle = new Bundle();
									bundle.putInt("type", 3);
									Intent intent = new Intent(activity, SecondActivity.class);
									intent.putExtra("ProductDetailId", productDetail.getItem().id + "");
									intent.putExtra("product_detail_from", 1);
									intent.putExtra("sku", sku1);//用于购买
									intent.putExtra("productNum", productNumber);
									intent.putExtras(bundle);
									DataUtil.setCommodityId(productDetail.getItem().id);
									activity.startActivity(intent);
								}
							} else {
								if (DataUtil.getLoginStatus() != 1) {
									Intent intent = new Intent(activity, LoginActivity.class);
									intent.putExtra("form", LoginActivity.PRODUCT_BUY);
									startActivityForResult(intent, LoginActivity.PRODUCT_BUY);
								} else {
									Bundle bundle = new Bundle();
									bundle.putInt("type", 3);
									Intent intent = new Intent(activity, SecondActivity.class);
									intent.putExtra("ProductDetailId", productDetail.getItem().id + "");
									intent.putExtra("product_detail_from", 1);
									intent.putExtra("sku", sku);//用于购买
									intent.putExtra("productNum", productNumber);
									intent.putExtras(bundle);
									DataUtil.setCommodityId(productDetail.getItem().id);
									activity.startActivity(intent);
								}
							}
						}
					},
					productDetail
			);

			// Mirrors the chosen spec into the size row; with isDeadLine the count is appended in
			// quotes, e.g. a spec and 2 give the spec followed by "2件".
			shoppingEditPopupWindow.setSpecCallback(new ShoppingSelectSizePopupWindow.SpecCallback() {
				@Override
				public void result(String spec, int productNum, boolean isDeadLine) {
					if (isDeadLine) {
						tv_size_select.setText(spec + " \"" + productNum + "件\"");
					} else {
						tv_size_select.setText(spec);
					}
				}
			});
		}

		// singleBuy shows the block with the single-purchase price; other flags show the text
		// block instead.
		shoppingEditPopupWindow.setIsPinGroup(isPinGroup);
		if ("singleBuy".equals(actionFlag)) {
			shoppingEditPopupWindow.getLinear().setVisibility(View.VISIBLE);
			shoppingEditPopupWindow.getTex().setVisibility(View.GONE);

			// Single-buy price: seller type 1 uses the sale price, or the market price when there
			// is none. Type 2 shows a min to max range from the fields chosen by lessPriceFlag,
			// reduced to one value when both ends match. Type 3 leaves the price as it was.
			int sellerType = productDetail.sellerType;
			if (sellerType == 1) {
				if (productDetail.getItem().salePrice <= 0) {//没有折扣价
					shoppingEditPopupWindow.getPrice().setText(
							StringUtils.formatSmallPrice(productDetail.getItem().marketPrice));
				} else {
					shoppingEditPopupWindow.getPrice().setText(
							StringUtils.formatSmallPrice(productDetail.getItem().salePrice));
				}
			} else if (sellerType == 2) {
				String type = productDetail.lessPriceFlag;
				if (type == null) {
					if (productDetail.saleMinPrice == productDetail.saleMaxPrice) {
						shoppingEditPopupWindow.getPrice().setText(
								StringUtils.formatSmallPrice(productDetail.saleMinPrice));
					} else {
						shoppingEditPopupWindow.getPrice().setText(
								StringUtils.formatSmallPrice(productDetail.saleMinPrice, productDetail.saleMaxPrice));
					}

				} else if (type.equals("member")) {
					if (productDetail.minMemberPrice == productDetail.maxMemberPrice) {
						shoppingEditPopupWindow.getPrice().setText(
								StringUtils.formatSmallPrice(productDetail.minMemberPrice));
					} else {
						shoppingEditPopupWindow.getPrice().setText(
								StringUtils.formatSmallPrice(productDetail.minMemberPrice, productDetail.maxMemberPrice));
					}
				} else if (productDetail.lessPriceFlag.equals("discount")) {
					if (productDetail.minDiscountPrice == productDetail.maxDiscountPrice) {
						shoppingEditPopupWindow.getPrice().setText(
								StringUtils.formatSmallPrice(productDetail.minDiscountPrice));
					} else {
						shoppingEditPopupWindow.getPrice().setText(
								StringUtils.formatSmallPrice(productDetail.minDiscountPrice, productDetail.maxDiscountPrice));
					}
				}
			}
		} else {
			shoppingEditPopupWindow.getLinear().setVisibility(View.GONE);
			shoppingEditPopupWindow.getTex().setVisibility(View.VISIBLE);
		}
		// The entry animation is restarted on every opening, both the first and later ones.
		shoppingEditPopupWindow.startAnim();
		shoppingEditPopupWindow.show(lly_size_select, 0);
	}



	/**
	 * Draws the favourite icon from favorite.result: flat when the title bar is opaque, round over
	 * the banner. It is skipped once the fragment is no longer added, since network callbacks can
	 * arrive after that.
	 */
	private void setCollection() {
		if (isAdded()) {
			if (favorite.result) {
				if (isTitleShowOver) {
					iv_collection.setImageResource(R.mipmap.product_collection_h);
				} else {
					iv_collection.setImageResource(R.mipmap.product_collect_h_round);
				}
			} else {
				if (isTitleShowOver) {
					iv_collection.setImageResource(R.mipmap.product_collection_n);
				} else {
					iv_collection.setImageResource(R.mipmap.product_collect_n_round);
				}
			}
		}
	}

	/**
	 * Sold-out label for supermarket items; unlike setStockNumOver it keeps the size row visible.
	 */
	private void setMallStockNumOver() {
		tv_item_type.setText("商品已售完");
		tv_item_type.setVisibility(View.VISIBLE);
	}

    /**
     * Applies shelf and activity state for seller types 2 and 3. The first digit of the item
     * status selects the case: 2 off shelf, possibly with an automatic on-shelf time; 0 or 3
     * deleted; 1 on sale. For on-sale items activityStatus and threeActivity decide sold-out
     * labels, the pre-sale start time or an end countdown.
     */
    private void setMallType(ProductDetail item) {
        if (item == null || item.getItem() == null) {
            return;
        }
        // Server time from the detail, used instead of the device clock for the countdown length.
        long now = item.now;
        // Only the first digit counts, e.g. status 2003 reads as off shelf and 1001 as on sale.
        if (String.valueOf(item.getItem().status).substring(0, 1).equals("2")) {
            tv_item_type.setVisibility(View.VISIBLE);
            tv_item_type.setText("商品已下架");
            tv_add_cart.setClickable(false);
            tv_buy.setClickable(false);
            lly_size_select.setVisibility(View.GONE);
            lly_buy_option.setVisibility(View.GONE);
            lly_postage.setVisibility(View.GONE);
            view_bottom.setVisibility(View.GONE);
            // A positive autoShelvesTime turns off shelf into coming soon and brings the option
            // rows back with the opening time.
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
            layout_empty.setVisibility(View.VISIBLE);
            tv_refresh.setVisibility(View.GONE);
            iv_prompt.setImageResource(R.mipmap.product_deleted);
            tv_prompt.setText("很抱歉, 您查看的商品不存在");
            return;
        } else if (String.valueOf(item.getItem().status).substring(0, 1).equals("1")) {
            // Both seller types show the cart-and-buy bar and the normal price block before the
            // activity checks below.
            if (item.sellerType == 3 || item.sellerType == 2) {
                lly_cart_buyer.setVisibility(View.VISIBLE);
                ll_normal_top_price.setVisibility(View.VISIBLE);
                // Status 13 only checks stock here; sold-out labels differ per seller type.
                if (item.getItem().activityStatus == 13) {
                    if (item.getItem().getStockNum() <= 0) {
                        if (item.sellerType == 3) {
                            setMallStockNumOver();
                        }
                        if (item.sellerType == 2) {
                            setStockNumOver();
                        }
                    }
                } else {
                    if (item.getItem().activityStatus == 12) {
                    } else if (item.getItem().activityStatus == 14) {
                        tv_item_type.setVisibility(View.GONE);
                        Log.e("333", "3333");
                        tv_sale_time.setVisibility(View.GONE);
                        lly_pre_sale.setVisibility(View.GONE);
                        // 40 dp bottom bar height, applied by most on-sale branches.
                        ViewGroup.LayoutParams lp = view_bottom
                                .getLayoutParams();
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
                        // Statuses 10 and 11 show sold out when stock is zero or less and the 40
                        // dp bar otherwise.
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
                // threeActivityStatus 5 shows the pre-sale start time, and 6 runs the end
                // countdown unless stock is gone.
                if (item.threeActivity != null) {
                    if (item.threeActivity.threeActivityStatus == 5) {

                        // Start time shown as month, day and HH:mm; Calendar months start at 0,
                        // hence the +1.
                        Date date = new Date(item.threeActivity.saleStart);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(item.threeActivity.saleStart));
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
                            // Remaining time is the sale end minus the server's now.
                            long endTime = item.threeActivity.saleEnd - now;
                            saleIndex = 2;
                            // Built only once, so a second call does not start another timer.
                            if (countDownTimer2 == null) {
                                countDownTimer2 = new CountDownTimer(endTime, 1000) {
                                    @Override
                                    public void onFinish() {
                                        // The timer can outlive the screen, so the end callback
                                        // returns when the activity is destroyed.
                                        if (activity.isDestroyed()) {
                                            return;
                                        }
                                        if (tv_sale_time == null) {
                                            return;
                                        }
                                        Log.e("111", "111111");
                                        // saleIndex 2 means the countdown was for the end of the
                                        // sale, so its end hides the labels and keeps the 40 dp
                                        // bar.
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
                                        // Splits the remaining milliseconds into days, hours,
                                        // minutes and seconds, e.g. 90061000 ms gives 1天01时01分01秒
                                        // after the end prefix.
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
     * Same status scheme as setMallType, with the seller type 1 timed-sale rules; initHttpData
     * calls it first for every product. Activity 13 with stock runs a sale-end countdown, 12 shows
     * the start time, 14 and 15 the ended label, 11 a stock check. Seller types 2 and 3 only get
     * stock handling here.
     */
    private void setSaleType(ProductDetail item) {
        if (item == null || item.getItem() == null) {
            return;
        }
        long now = item.now;
        if (String.valueOf(item.getItem().status).substring(0, 1).equals("2")) {
            tv_item_type.setVisibility(View.VISIBLE);
            tv_item_type.setText("商品已下架");
            tv_add_cart.setClickable(false);
            tv_buy.setClickable(false);
            lly_size_select.setVisibility(View.GONE);
            lly_buy_option.setVisibility(View.GONE);
            lly_postage.setVisibility(View.GONE);
            view_bottom.setVisibility(View.GONE);
            // Group items off shelf keep the bottom bar but drop the group bar and group rows.
            if (!StringUtils.isEmpty(collectiveItemId)) {
                lly_cart_buyer.setVisibility(View.VISIBLE);
                ll_pin_group_bottom.setVisibility(View.GONE);
                ll_up_roll.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                custom_up_view.setVisibility(View.GONE);
            }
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
            layout_empty.setVisibility(View.VISIBLE);
            tv_refresh.setVisibility(View.GONE);
            iv_prompt.setImageResource(R.mipmap.product_deleted);
            tv_prompt.setText("很抱歉, 您查看的商品不存在");
            return;
        } else if (String.valueOf(item.getItem().status).substring(0, 1).equals("1")) {
            // Seller type 1 timed sale: the status decides between countdown, start time, ended
            // label and not-yet-on-sale label.
            if (item.sellerType == 1) {
                lly_cart_buyer.setVisibility(View.VISIBLE);
                ll_normal_top_price.setVisibility(View.VISIBLE);
                if (item.getItem().activityStatus == 13) {
                    if (item.getItem().getStockNum() <= 0) {
                        setStockNumOver();
                        return;
                    } else {
                        tv_sale_time.setVisibility(View.VISIBLE);
                        long endTime = item.getItem().saleEnd - now;
                        Log.e("yyy", "" + endTime);
                        saleIndex = 2;
                        // Built only once; a second call leaves the running countdown in place.
                        if (myCount == null) {
                            myCount = new MyCount(endTime, 1000, new MyCount.TimeCallBack() {
                                @Override
                                public void onTimEndCallBack() {
                                    if (activity.isDestroyed()) {
                                        return;
                                    }
                                    if (tv_sale_time == null) {
                                        return;
                                    }
                                    if (saleIndex == 2) {
                                        // Changing the status and calling this method again lays
                                        // out the ended state without a reload.
                                        item.getItem().activityStatus = 14;
                                        setSaleType(item);
                                    }
                                }

                                @Override
                                public void onTimeIngCallBack(long time) {
                                    String text1 = "距特卖开始";
                                    String text2 = "距特卖结束 ";
                                    // Same split into days, hours, minutes and seconds as in
                                    // setMallType, with the sale prefix chosen by saleIndex.
                                    tv_sale_time.setText((saleIndex == 1 ? text1 : text2)
                                            + (int) (time / (1000 * 60 * 60 * 24)) + "天" + formatTime((int) ((time / (1000 * 60 * 60)) % 24)) + "时"
                                            + formatTime((int) ((time % (1000 * 60 * 60)) / (1000 * 60))) + "分" + formatTime((int) ((time % (1000 * 60)) / (1000))) + "秒");
                                }
                            });
                            myCount.start();
                        }
                    }
                } else {
                    // Status 12 shows the sale start time and the coming-soon label.
                    if (item.getItem().activityStatus == 12) {
                        Date date = new Date(item.getItem().saleBegin);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(item.getItem().saleBegin));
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
                        // Statuses 14 and 15 both read as sale ended and remove the option rows.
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
                            // Any other activity status reads as not yet on sale.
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
                // Out-of-stock supermarket items get their buttons disabled or enabled by the
                // default city's buy flag, and setBottomText explains it; in-stock items just get
                // the 40 dp bar.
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
     * Shows the normal price block and cart-and-buy bar and hides every group-buy element;
     * setPinGroupUi sets the same views the opposite way, except line5, which only this method
     * touches.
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
     * Group-buy layout; initHttpData then narrows it with setPinGroupEndUi or setPinGroupNoEndUi.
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
     * Ended group: the banner replaces the group button and the group rows and dividers are
     * hidden.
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
     * Open group: group button, rows and dividers shown and the banner hidden.
     */
    private void setPinGroupNoEndUi() {
        fl_pin_group_bottom.setVisibility(View.VISIBLE);
        tv_pin_end.setVisibility(View.GONE);
        ll_pin_people.setVisibility(View.VISIBLE);
        line4.setVisibility(View.VISIBLE);
        line6.setVisibility(View.VISIBLE);
    }

    /**
     * Label and alarm icon follow remind.result; nothing changes while the state is unknown.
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

	/**
	 * Sold out: hides the size row so no spec can be picked.
	 */
	private void setStockNumOver()
	{
		lly_size_select.setVisibility(View.GONE);
		tv_item_type.setText("商品已售完");
		tv_item_type.setVisibility(View.VISIBLE);
	}
	/**
	 * Fades the title bar with the scroll offset. Up to 382 the round icons fade from alpha 255 to
	 * 128 over the banner; from 383 to 764 the flat icons appear with alpha scroll/3, 127 to 254;
	 * from 765 the bar is opaque and the divider shows.
	 */
	private void setTitleTransparency(int currentScrollY)
	{
		if(currentScrollY >= 0 && currentScrollY <= 382)
		{
			iv_return.setAlpha((255 - currentScrollY / 3));
			iv_share.setAlpha((255 - currentScrollY / 3));
			isTitleShowOver = false;
			iv_return.setImageResource(R.mipmap.product_detail_return_icon_nomal);
			iv_share.setImageResource(R.mipmap.product_share_nomal_icon);
            // favorite can still be null before the favourite query returns, and then counts as
            // not favourited.
            if (favorite!=null && favorite.result) {
                iv_collection.setImageResource(R.mipmap.product_collect_h_round);
            }else{
                iv_collection.setImageResource(R.mipmap.product_collect_n_round);
            }
		}
		// The collection icon also takes the scroll alpha in this band, unlike in the first band.
		if(currentScrollY > 382 && currentScrollY < 765)
		{
			iv_return.setAlpha(currentScrollY/3);
			iv_share.setAlpha(currentScrollY/3);
			iv_collection.setAlpha(currentScrollY/3);
			isTitleShowOver = true;
			iv_return.setImageResource(R.mipmap.product_detail_return_icon);
			iv_share.setImageResource(R.mipmap.share_icon);
            if (favorite!=null && favorite.result) {
                iv_collection.setImageResource(R.mipmap.product_collection_h);
            }else{
                iv_collection.setImageResource(R.mipmap.product_collection_n);
            }
		}
		// Background alpha is scroll/3, e.g. 300 gives 100, and reaches 255 at 765, where the
		// opaque branch takes over.
		if(currentScrollY >= 0 && currentScrollY < 765)
		{
			lly_top_title.getBackground().mutate().setAlpha((currentScrollY/3));
			title_stroke.setVisibility(View.INVISIBLE);
		}
		else if (currentScrollY >= 765)
		{
			title_stroke.setVisibility(View.VISIBLE);
			lly_top_title.getBackground().mutate().setAlpha(255);
		}
	}
	/**
	 * Builds the group dialogs and the scrolling group rows from collectivePage. Each row shows
	 * two groups, entries i and i+1, so an odd list of three or more gets its first group appended
	 * as padding; size1 keeps the unpadded count. A tap on a group is refused while tv_limit shows
	 * a restriction; otherwise it joins through dealGoGroup or opens CollageDetailActivity.
	 */
	private void setViews()
	{
		 piningDanDialog = new PiningDanDialog(activity,productDetail, new PiningDanDialog.Companion.OnOnItemClickListener() {
			 @Override
			 public void onItemClickListener(int position) {
				 // A visible tv_limit means the selected area cannot buy; its text tells a sales
				 // restriction from a lack of stock.
				 if(tv_limit.getVisibility()==View.VISIBLE){
					 if(tv_limit.getText().toString().contains("限售")){
						 ToastUtil.getInstance().showToast("所选区域限售");
					 }else{
						 ToastUtil.getInstance().showToast("所选区域暂时无货");
					 }
				 }else{
					 if (DataUtil.getLoginStatus() != 1) {
						 dealGoGroup(""+productDetail.collectivePage.get(position).id);
					 } else {
						 // A group the user neither leads nor has an order in can be joined;
						 // otherwise the user already belongs to it and sees its detail.
						 if(!(""+productDetail.collectivePage.get(position).leaderId).equals(YTXStorage.getStringValue("accountId", ""))&&StringUtils.isEmpty(productDetail.collectivePage.get(position).orderNo)){
							 dealGoGroup(""+productDetail.collectivePage.get(position).id);
						 }else{
							 Intent intent = new Intent(activity, CollageDetailActivity.class);
							 intent.putExtra("collectiveItemId",collectiveItemId);
							 intent.putExtra("orderNo",""+productDetail.collectivePage.get(position).orderNo);
							 activity.startActivity(intent);
						 }
					 }
				 }
			 }
		 });
		// Created here, so the result dialog exists only on pages that went through setViews.
		fullGroupDialog= new FullGroupDialog(activity);

		// Puts the padding entry back at index size1 after the full list, opened with the padding
		// removed, is closed.
		piningDanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(size1 >= 3){
					if(size1 % 2 ==1){
						productDetail.collectivePage.add(size1,productDetail.collectivePage.get(0));
					}
				}

			}
		});
		// One group does not scroll and two fill one row without flipping; three or more flip,
		// with an odd count padded first, e.g. 5 groups become 6 and give 3 rows.
		if(productDetail!=null&&productDetail.collectivePage.size()>0){
			if(productDetail.collectivePage.size() == 1){
				// a single group does not flip
			}else if(productDetail.collectivePage.size() == 2) {
				custom_up_view.stopFlipping();
			}else {
				if (productDetail.collectivePage.size() >= 3) {
					if (productDetail.collectivePage.size() % 2 == 1) {
						productDetail.collectivePage.add(productDetail.collectivePage.size(),productDetail.collectivePage.get(0));
						custom_up_view.startFlipping();
					}else{
						custom_up_view.startFlipping();
					}
				} else {
					custom_up_view.startFlipping();
				}
			}
			// Steps two at a time, so row k shows entries 2k and 2k+1.
			for(int i=0;i<productDetail.collectivePage.size();i=i+2){
				final int index =  i;
				UpRollView upRollView = new UpRollView(getContext());
				upRollViews.add(upRollView);

				// Logged-out users see the join label on both halves of the row.
				if(DataUtil.getLoginStatus() != 1){
					upRollView.getGroupText1().setText("去参团");
					upRollView.getGroupText2().setText("去参团");
				}else {
					// Same join-or-invite rule as the dialog: a group the user does not lead and
					// has no order in shows join, the others show invite friends.
					if(!(""+productDetail.collectivePage.get(i).leaderId).equals(YTXStorage.getStringValue("accountId", ""))&&StringUtils.isEmpty(productDetail.collectivePage.get(i).orderNo)){
						upRollView.getGroupText1().setText("去参团");
					}else{
						upRollView.getGroupText1().setText("邀请好友");
					}

					if(productDetail.collectivePage.size()>1){
						if(!(""+productDetail.collectivePage.get(i+1).leaderId).equals(YTXStorage.getStringValue("accountId", ""))&&StringUtils.isEmpty(productDetail.collectivePage.get(i+1).orderNo)){
							upRollView.getGroupText2().setText("去参团");
						}else{
							upRollView.getGroupText2().setText("邀请好友");
						}
					}
				}


				// The row gets the start index; its second half reads entry index+1.
				upRollView.setDatas(productDetail, i,activity, new UpRollView.OnClicKListener() {
					@Override
					public Void onClicKListener1() {
						if(tv_limit.getVisibility()==View.VISIBLE){
							if(tv_limit.getText().toString().contains("限售")){
								ToastUtil.getInstance().showToast("所选区域限售");
							}else{
								ToastUtil.getInstance().showToast("所选区域暂时无货");
							}
						}else{
							if (DataUtil.getLoginStatus() != 1) {
								dealGoGroup(""+productDetail.collectivePage.get(index).id);
							} else {
								if(!(""+productDetail.collectivePage.get(index).leaderId).equals(YTXStorage.getStringValue("accountId", ""))&&StringUtils.isEmpty(productDetail.collectivePage.get(index).orderNo)){
									dealGoGroup(""+productDetail.collectivePage.get(index).id);
								}else{
									Intent intent = new Intent(activity, CollageDetailActivity.class);
									intent.putExtra("collectiveItemId",collectiveItemId);
									intent.putExtra("orderNo",""+productDetail.collectivePage.get(index).orderNo);
									activity.startActivity(intent);
								}
							}
						}
						return null;
					}

					@Override
					public Void onClicKListener2() {
						if(tv_limit.getVisibility()==View.VISIBLE){
							if(tv_limit.getText().toString().contains("限售")){
								ToastUtil.getInstance().showToast("所选区域限售");
							}else{
								ToastUtil.getInstance().showToast("所选区域暂时无货");
							}
						}else{
							if (DataUtil.getLoginStatus() != 1) {
								dealGoGroup(""+productDetail.collectivePage.get(index+1).id);
							} else {
								if(!(""+productDetail.collectivePage.get(index+1).leaderId).equals(YTXStorage.getStringValue("accountId", ""))&&StringUtils.isEmpty(productDetail.collectivePage.get(index+1).orderNo)){
									dealGoGroup(""+productDetail.collectivePage.get(index+1).id);
								}else{
									Intent intent = new Intent(activity, CollageDetailActivity.class);
									intent.putExtra("collectiveItemId",collectiveItemId);
									intent.putExtra("orderNo",""+productDetail.collectivePage.get(index+1).orderNo);
									activity.startActivity(intent);
								}
							}
						}
						return null;
					}
				});
				// A single group hides the second half of its row.
				if(productDetail.collectivePage.size()==1){
					upRollView.getll2().setVisibility(View.GONE);
				}
			}
			// All rows are handed over at once after the loop.
			custom_up_view.setViews(upRollViews);
		} else{
			custom_up_view.setVisibility(View.GONE);
		}
	}

	/**
	 * City code of the address saved under PRODUCT_SELECT_ADDRESS, or an empty string when none is
	 * stored; passed with each detail request.
	 */
	public String getCacheCityCode() {
		String areaStr = YTXStorage.getStringValue("PRODUCT_SELECT_ADDRESS", "");
		ProductAddressInfo addressInfo = GsonUtil.parseJsonWithGson(areaStr, ProductAddressInfo.class);
		if (!TextUtils.isEmpty(areaStr)) {
			return addressInfo.cityCode;
		} else {
			return "";
		}
	}
	/**
	 * 获取多个仓堆商品的库存信息
	 */
	public void getMultiHouseInfo(String itemId, String settlementId) {
		// Callers pass a city code first and the item id second. The reply's warehouse sku map and
		// default sku are stored on productDetail and, when the picker already exists, on the
		// picker too.
		ShopManager.getInstance().getMultiHouseSkuInfo(itemId,settlementId,
				new HttpPostListener<MultiHouseSkuInfo>() {
					@Override
					public void onResult(int statusCode,
									 HttpResult<MultiHouseSkuInfo> result) {
						if (statusCode == 200) {
							if (result != null) {
								Log.e("MultiHouseSkuInfo***",result.getData().data.skuMap.toString());

								HashMap<String, Sku> skuMap = result.getData().data.skuMap;
								Sku sku =  result.getData().data.sku;

								// productDetail is updated as well, so a picker created later
								// starts from these values.
								productDetail.skuMap = skuMap;
								productDetail.sku = sku;
								if(shoppingEditPopupWindow != null ){
									shoppingEditPopupWindow.setMultiHouseSkuMap(skuMap);
									shoppingEditPopupWindow.setMultiHouseSku(sku);
								}
							}
						} else {
							if (result != null) {
								ToastUtils.showMessage(activity,
										result.getMsg());
							}
						}

					}
				});
	}
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		activity = (SecondActivity) getActivity();
		// Disk and memory cache with RGB_565 bitmaps, used by the carousel on low-memory devices.
		mOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.build();
		// Heap limit in whole megabytes, compared with 190 by the carousel adapter.
		maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
		return View.inflate(getActivity(), R.layout.fragment_product_detail,
				null);
	}
    //接收传递过来的分销参数
    DistributionToDetailBean distributionBean;

    @Override
    protected void initData() {
        // Reads the launch extras, sets up the header for distribution or normal mode, wires the
        // retry button, then requests the detail, the favourite state when logged in, and installs
        // the scroll listener.
        form = activity.getIntent().getIntExtra("form", 0);
        productId = activity.getIntent().getStringExtra("productId");
        //接收传递过来的分销参数
        distributionBean = (DistributionToDetailBean) activity.getIntent().getSerializableExtra("distribution");
        // An empty or missing extra becomes an empty string, so later isEmpty checks mean no group
        // item.
        if (StringUtils.isEmpty(activity.getIntent().getStringExtra("collectiveItemId"))) {
            collectiveItemId = "";
        } else {
            collectiveItemId = activity.getIntent().getStringExtra("collectiveItemId");
        }
        //商品详情浏览量
        DataCollectUtils.dataCollect("/item/" + productId);
        // Offline start shows the empty layout at once; the detail request below is still sent.
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            layout_empty.setVisibility(View.GONE);
            fra_root.setVisibility(View.VISIBLE);
        } else {
            layout_empty.setVisibility(View.VISIBLE);
            fra_root.setVisibility(View.GONE);
        }
        // ysgItem is replaced by the passed item only for YSG_TO, so collection can send it back
        // with the new favourite count.
        if (form == YSG_TO) {
            ysgItem = (YingPanicAdapterItem) activity.getIntent().getSerializableExtra("ysgItem");
        }
        // Distribution mode swaps share and favourite for the commission share and an estimated
        // commission, shown as one value when low and high are equal and as a low to high range
        // otherwise.
        if (distributionBean != null) {
            Log.e("distribution**", distributionBean.toString());
            iv_share.setVisibility(View.GONE);
            lly_top_title.findViewById(R.id.tv_share_word).setVisibility(View.GONE);
            iv_collection.setVisibility(View.GONE);
            lly_top_title.findViewById(R.id.tv_collection_word).setVisibility(View.GONE);
            tv_commission.setVisibility(View.VISIBLE);
            iv_commission_share.setVisibility(View.VISIBLE);
            lly_top_title.findViewById(R.id.tv_commission_share_word).setVisibility(View.VISIBLE);
            if (distributionBean.getHighExpectRebate() == distributionBean.getLowExpectRebate()) {
                tv_commission.setText("预估佣金" + StringUtils.formatSmallPrice(distributionBean.getLowExpectRebate()));
            } else {
                Log.e("price**", distributionBean.getLowExpectRebate() + "----" + distributionBean.getHighExpectRebate());
                tv_commission.setText("预估佣金" + StringUtils.formatSmallPrice(distributionBean.getLowExpectRebate(), distributionBean.getHighExpectRebate()));
            }
        } else {
            iv_share.setVisibility(View.VISIBLE);
            lly_top_title.findViewById(R.id.tv_share_word).setVisibility(View.VISIBLE);
            iv_collection.setVisibility(View.VISIBLE);
            lly_top_title.findViewById(R.id.tv_collection_word).setVisibility(View.VISIBLE);
            tv_commission.setVisibility(View.GONE);
            iv_commission_share.setVisibility(View.GONE);
            lly_top_title.findViewById(R.id.tv_commission_share_word).setVisibility(View.GONE);
        }
        // The adapter is given listTc itself, so the detail callbacks only add to the list and
        // notify.
        pdDetailImgAdapter = new PdDetailImgAdapter(activity, R.layout.item_pddetail_img, listTc, productId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rcy_tc.setLayoutManager(linearLayoutManager);
        rcy_tc.setAdapter(pdDetailImgAdapter);
        // Texts for a failed load; initHttpData and setMallType replace them for a missing or
        // deleted product.
        tv_prompt.setText("加载失败, 请点击重新加载");
        iv_prompt.setImageResource(R.mipmap.empty_loading_fail);
        empty_title.setVisibility(View.VISIBLE);
        tv_refresh.setVisibility(View.VISIBLE);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For an off-shelf product the button reads back to home and brings HomeActivity
                // up with the stack cleared; otherwise it reloads the detail like the first load,
                // without the group ticker and the reminder query.
                if (productDetail != null && productDetail.itemOff) {
                    Intent intentMain = new Intent(activity, HomeActivity.class);
                    Bundle bundleMain = new Bundle();
                    bundleMain.putString("go_main", "go_main");
                    intentMain.putExtras(bundleMain);
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intentMain);
                } else {
                    activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                    ShopManager.getInstance().getProducDetail(productId, collectiveItemId,getCacheCityCode(), new HttpPostListener<ProductDetail>() {
                        @Override
                        public void onResult(int statusCode, HttpResult<ProductDetail> httpResult) {
                            if (statusCode == 200) {
                                if (httpResult != null) {
                                    productDetail = httpResult.getData();
                                    if (productDetail == null) return;
                                    size1 = productDetail.collectivePage.size();
                                    if (productDetail.comboInfo != null) {
                                        listTc.addAll(productDetail.comboInfo.listInfos);
                                        pdDetailImgAdapter.setmComboId(productDetail.comboInfo.id + "");
                                        pdDetailImgAdapter.notifyDataSetChanged();
                                    } else {
                                        ll_tc.setVisibility(View.GONE);
                                    }
                                    // Only addresses marked buy 1 are kept, so the saved-address
                                    // picker lists buyable cities only.
                                    if (productDetail != null && productDetail.shippingVo != null&& productDetail.shippingVo.addressList != null) {
                                        ArrayList<ProductAddressInfo> productAddressInfos = new ArrayList<>();
                                        for (int i = 0; i < productDetail.shippingVo.addressList.size(); i++) {
                                            ProductAddressInfo address = productDetail.shippingVo.addressList.get(i);
                                            if (address.buy == 1) {
                                                productAddressInfos.add(address);
                                            }
                                        }
                                        productDetail.shippingVo.addressList = productAddressInfos;
                                    }

                                    // scheduleId keys the reminder calls: taken from the product
                                    // for seller type 1 and from threeActivity for types 2 and 3
                                    // while threeActivityStatus is 5.
                                    if(productDetail.sellerType == 1){
                                        scheduleId = productDetail.scheduleId;
                                    }

                                    if ((productDetail.sellerType == 2)&&productDetail.threeActivity!=null) {
                                        if (productDetail.threeActivity != null) {
                                            if(productDetail.threeActivity.threeActivityStatus == 5){
                                                scheduleId = productDetail.threeActivity.scheduleId + "";
                                            }
                                        }
                                    }
                                    if (productDetail.sellerType == 3 && productDetail!=null&&productDetail.threeActivity!=null) {
                                        if (productDetail.threeActivity != null) {
                                            if(productDetail.threeActivity.threeActivityStatus == 5){
                                                scheduleId = productDetail.threeActivity.scheduleId + "";
                                            }
                                        }
                                    }
                                    // Layout runs before the loading dialog is dismissed.
                                    initHttpData();
                                    activity.dismissCustomDialog();
                                }
                            } else {
                                layout_empty.setVisibility(View.VISIBLE);
                                if (httpResult != null) ToastUtils.showMessage(activity, httpResult.getMsg());
                                activity.dismissCustomDialog();
                            }
                        }
                    });
                }
            }
        });
        empty_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView backImg) {
                fragmentBack(activity);
            }
        });
        //商品详情
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        // First detail load, sent with the cached city code and the group item id.
        ShopManager.getInstance().getProducDetail(productId, collectiveItemId,getCacheCityCode(), new HttpPostListener<ProductDetail>() {
            @Override
            public void onResult(int statusCode, HttpResult<ProductDetail> httpResult) {
                activity.dismissCustomDialog();
                Log.e("DATA**", "productId" + productId + "collectiveItemId" + collectiveItemId);
                if (statusCode == 200) {
                    if (httpResult != null) {
                        productDetail = httpResult.getData();
                        if (productDetail == null) return;
                        // size1 counts the groups as delivered; a missing list counts as 0.
                        size1 = productDetail.collectivePage == null ? 0 : productDetail.collectivePage.size();
                        now2 = productDetail.now;
                        // A one-second ticker seeded with the server time; each tick advances now2
                        // and refreshes the group dialog's times. onDestroy cancels it.
                        countDownTimer = new MyCount( productDetail.now,1000, new MyCount.TimeCallBack() {
                            @Override
                            public void onTimeIngCallBack(long millisUntilFinished) {
                                now2 += 1000;
                                if(piningDanDialog!=null){
                                    if(piningDanDialog.getAdapter()!=null){
                                        piningDanDialog.setCurrentTime(now2);
                                        piningDanDialog.getAdapter().notifyDataSetChanged();
                                    }
                                }
                            }
                            @Override
                            public void onTimEndCallBack() {
                            }
                        });
                        countDownTimer.start();
                        // The combo section is filled when comboInfo exists and hidden otherwise.
                        if (productDetail.comboInfo != null) {
                            listTc.addAll(productDetail.comboInfo.listInfos);
                            pdDetailImgAdapter.setmComboId(productDetail.comboInfo.id + "");
                            pdDetailImgAdapter.notifyDataSetChanged();
                        } else {
                            ll_tc.setVisibility(View.GONE);
                        }
                        // Same buyable-address filter as in the retry path.
                        if (productDetail != null && productDetail.shippingVo != null&& productDetail.shippingVo.addressList != null) {
                            ArrayList<ProductAddressInfo> productAddressInfos = new ArrayList<>();
                            for (int i = 0; i < productDetail.shippingVo.addressList.size(); i++) {
                                ProductAddressInfo address = productDetail.shippingVo.addressList.get(i);
                                if (address.buy == 1) {
                                    productAddressInfos.add(address);
                                }
                            }
                            productDetail.shippingVo.addressList = productAddressInfos;
                        }
                        // scheduleId for seller type 1 comes straight from the product.
                        if(productDetail.sellerType == 1){
                            scheduleId = productDetail.scheduleId;
                        }
                        // threeActivity must be non-null in both parts of the test, so a
                        // threeActivity in status 5 sets scheduleId for any seller type.
                        if ((productDetail.sellerType == 2||productDetail.threeActivity!=null)&&productDetail!=null&&productDetail.threeActivity!=null) {
                            if(productDetail.threeActivity.threeActivityStatus == 5){
                                scheduleId = productDetail.threeActivity.scheduleId + "";
                            }
                        }
                        if ((productDetail.sellerType == 3 || productDetail.threeActivity!=null)&&productDetail!=null&&productDetail.threeActivity!=null) {
                            if(productDetail.threeActivity.threeActivityStatus == 5){
                                scheduleId = productDetail.threeActivity.scheduleId + "";
                            }
                        }
                        //没有场次Id说明没有活动，不再请求提醒状态
                        if(scheduleId!=null&&scheduleId.length()>0&&DataUtil.getLoginStatus() == 1){
                            //获取通知提醒/提醒我
                            UserManager.getInstance().getIsRemind(productDetail.sellerType,productId,scheduleId, new HttpPostListener<ResultDate>() {
                                @Override
                                public void onResult(int statusCode, HttpResult<ResultDate> httpResult) {
                                    if (statusCode == 200) {
                                        if (httpResult != null) {
                                            remind = httpResult.getData();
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
                            });
                        }
                        // Layout runs without waiting for the reminder or favourite replies; those
                        // update their own views when they arrive.
                        initHttpData();
                    }
                } else {
                    layout_empty.setVisibility(View.VISIBLE);
                }
            }
        });
        // Favourite state is fetched only for a logged-in user; otherwise favorite stays null
        // until the icon is used.
        if (DataUtil.getLoginStatus() == 1) {
            //是否收藏
            UserManager.getInstance().isProductFavorite(productId, new HttpPostListener<ResultDate>() {
                @Override
                public void onResult(int statusCode, HttpResult<ResultDate> httpResult) {
                    if (statusCode == 200) {
                        if (httpResult != null) {
                            favorite = httpResult.getData();
                            setCollection();
                        }
                    }
                }
            });
        }

        sc_main.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Each scroll updates the title fade; once the visible bottom reaches the tab bar
                // top and the detail has loaded, the lower pages are built once, e.g. top 1050
                // with height 800 triggers at scroll 250.
                setTitleTransparency(currentY);
                if (searchLayoutTop <= (sc_main.getHeight() + sc_main.getScrollY()) && !isInitBottom
                        && productDetail != null) {
                    initBottomFragment();
                }
            }
        });
    }

    @Override
    protected void initWidget(View rootView) {
        super.initWidget(rootView);
        initTitle();
        //处理广告头手机的适配
        ViewGroup.LayoutParams linearParams =  rly_banner.getLayoutParams();
        // The banner is forced square with the screen width as its height.
        linearParams.height= DensityUtils.getScreenW(activity);// 控件的高强制设成宽(正方形)
        rly_banner.setLayoutParams(linearParams);
        // On every layout pass the distance from the title bar bottom to the tab bar is recomputed
        // and given to sc_main, e.g. tab top 1200 and title height 150 give 1050.
        ViewTreeObserver vto = lly_tap.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The title height is read once, on the first pass where it is measured as
                // non-zero.
                if (llyTopTitelHeight == 0) {
                    llyTopTitelHeight = lly_top_title.getHeight();
                }
                //控件顶部距离界面顶部的位置-标题栏高度，当滑得和标题栏一样高时才开始处理bar的高度
                searchLayoutTop = lly_tap.getTop() - llyTopTitelHeight;
                sc_main.setTopHeight(searchLayoutTop);
            }
        });

    }

    /**
     * Resumes the action that needed a login, keyed by the request code, and only when the result
     * is RESULT_OK. Buy and deposit replay with the stored sku and productNum, add-to-cart repeats
     * the request, favourite and reminder only reload their state, and coupons let the popup
     * finish at its remembered position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Cart after login: go back when the screen came from the cart, otherwise open the
                // cart page, type 0x10, the same 16 the cart button uses.
                case LoginActivity.PRODUCT_TO_CART:
                    if (form == CART_TO) {
                        fragmentBack(activity);
                    } else {
                        Intent intent2 = new Intent(activity, SecondActivity.class);
                        intent2.putExtra("type", 0x10);
                        intent2.putExtra("goShopping", 1);
                        if (productDetail != null)
                            DataUtil.setCommodityId(productDetail.getItem().id);
                        startActivity(intent2);
                    }
                    break;
                case LoginActivity.PRODUCT_ADD_CART:
                    //判断网络是否可用
                    if (!NetWorkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.showMessage(activity, "当前网络异常,请稍等");
                        return;
                    }
                    // The login check runs again here; if it still fails, the login screen opens
                    // again with the same request code.
                    if (DataUtil.getLoginStatus() != 1) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("form", LoginActivity.PRODUCT_ADD_CART);
                        startActivityForResult(intent, LoginActivity.PRODUCT_ADD_CART);
                    } else {
                        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                        // Uses the spec and quantity stored before the login screen opened.
                        ShopManager.getInstance().addCart(sku.id, productNum, new HttpPostListener<ResultDate>() {
                            @Override
                            public void onResult(int code, HttpResult<ResultDate> result) {
                                activity.dismissCustomDialog();
                                if (code == 200) {
                                    if (result != null) {
                                        if (result.getData().success) {
                                            DataCollectUtils.action_type = "2";
                                            DataCollectUtils.dataCollect("item_add_cart");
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
                // Buy replay uses the stored spec and quantity.
                case LoginActivity.PRODUCT_BUY:
                    buy();
                    break;
                // After login the favourite state is only fetched, not toggled.
                case LoginActivity.PRODUCT_COLLECTION:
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
                // After login the reminder state is only fetched and shown, not changed.
                case LoginActivity.PRODUCT_REMIND:
                    UserManager.getInstance().getIsRemind(productDetail.sellerType, productId, scheduleId, new HttpPostListener<ResultDate>() {
                        @Override
                        public void onResult(int code, HttpResult<ResultDate> result) {
                            if ((code == 200) && (result != null)) {
                                remind = result.getData();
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
                // The coupon popup retries the coupon at the position it remembers.
                case LoginActivity.PRODUCT_COUPON:
                    if (couponsListPopupWindow != null) {
                        couponsListPopupWindow.loginReult(couponsListPopupWindow.currentPosition);
                    }
                    break;
                // Deposit or group order replay with the stored spec and quantity.
                case LoginActivity.BOOK_BUY:
                    bookBuy(sku, productNum);
                    break;
            }
        }
    }

    /**
     * Queries fees and stock for the product in one area and updates the restriction label, the
     * postage text and, for supermarket items, stock, free-shipping rule and button state.
     */
    public void setFreeWeight(String areaCode, final String areaName) {

        ShopManager.getInstance().getFindFees(productDetail.getItem().id + "", areaCode, new HttpPostListener<ProductFeesInfo>() {
            @Override
            public void onResult(int code, HttpResult<ProductFeesInfo> result) {
                if (200 == code) {
                    if (result != null) {
                        ProductFeesInfo data = result.getData();
                        boolean buy = data.buy;
                        // Buyable with stock hides the label; not buyable shows the restriction
                        // text; buyable without stock shows the no-stock text only for seller type
                        // 3.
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
                            // Supermarket stock is per area, so the item's stockNum and the picker
                            // take this area's value; setBottomText reads it right after.
                            productDetail.item.stockNum = stock;
                            if (shoppingEditPopupWindow != null) {
                                shoppingEditPopupWindow.setMultiHouseStock(stock);
                            }
                            postage = areaName;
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
                                // An area where the item cannot be bought shows the banner and
                                // greys both button sets; otherwise the banner is hidden and the
                                // buttons are enabled.
                                tv_pin_end.setVisibility(View.VISIBLE);
                                superMarketLimitSale();
                            } else {
                                tv_pin_end.setVisibility(View.GONE);
                                superMarketNoLimitSale();
                            }
                            // Banner text is rebuilt for this area using the stock written above.
                            setBottomText(!result.getData().isBuy(), areaName);
                        } else {
                            // Other sellers show origin to area with carrier name and price, as
                            // initHttpData does for the default city.
                            postage = productDetail.shippingVo.itemProvince + productDetail.shippingVo.itemCity + "<font color='#999999' > 至 </font>" + areaName + "<font color='#999999'>"
                                    + StringUtils.setStr(result.getData().name) + " </font>"
                                    + StringUtils.setStrs(StringUtils.formatPrice(result.getData().price));
                        }
                        // Html.fromHtml turns the font tags into grey spans.
                        tv_postage.setText(Html.fromHtml(postage));
                    }
                } else {
                    ToastUtils.showMessage(activity, result.getMsg());
                }
            }
        });

    }

    /**
     * Headline price for seller types 2 and 3 without a group item. Each range becomes one value
     * when both ends are equal, e.g. 19.9 and 29.9 give a range while 19.9 and 19.9 give one
     * price.
     */
    public void setMallPrice() {
        ll_org.setVisibility(View.VISIBLE);
        tv_price_org.setVisibility(View.VISIBLE);
        ll_pin_price_org.setVisibility(View.GONE);
        tv_price_org.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // No lessPriceFlag: only the sale range is shown, without an original price.
        if (productDetail.lessPriceFlag == null) {
            tv_price_org.setVisibility(View.GONE);
            ll_org.setVisibility(View.GONE);

            double minsalePrice = productDetail.saleMinPrice;
            double maxsalePrice = productDetail.saleMaxPrice;
            if (minsalePrice == maxsalePrice) {
                tv_price.setText(StringUtils.formatSmallPrice(minsalePrice));
            } else {
                tv_price.setText(StringUtils.formatSmallPrice(minsalePrice, maxsalePrice));
            }

        } else {
            // member: member range as the price, labelled as shop VIP, with the sale range struck
            // through.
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
                // discount: discount range as the price with the sale range struck through; the
                // type label shows the activity subtitle and is hidden when that is empty.
                if (productDetail.lessPriceFlag.equals("discount")) {
                    tv_price_type.setVisibility(View.VISIBLE);
                    ll_org.setVisibility(View.VISIBLE);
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
     * Sets the banner over the buy buttons. An item status of exactly 2 hides it. flag true means
     * the area is restricted, giving a dark 88-pixel banner naming the city and disabled buttons.
     */
    public void setBottomText(boolean flag, String cityName) {
        //已售罄
        if ("2".equals(String.valueOf(productDetail.item.status))) {
            tv_pin_end.setVisibility(View.GONE);
            return;
        }
        // Restricted area: all purchase buttons are disabled.
        if (flag) {
            tv_pin_end.setVisibility(View.VISIBLE);
            tv_pin_end.setText("此商品在" + "\"" + cityName + "\"限售");
            tv_pin_end.setHeight(88);
            tv_pin_end.setBackgroundColor(activity.getResources().getColor(R.color.c83000000));
            superMarketLimitSale();
        } else {
            //商超
            if (productDetail.sellerType == 3) {
                // Supermarket items with no stock in this area get the no-stock banner and
                // disabled buttons.
                if (productDetail.item.stockNum <= 0) {
                    tv_pin_end.setVisibility(View.VISIBLE);
                    tv_pin_end.setText("此商品在" + "\"" + cityName + "\"暂时无货");
                    tv_pin_end.setHeight(88);
                    tv_pin_end.setBackgroundColor(activity.getResources().getColor(R.color.c83000000));
                    superMarketLimitSale();
                } else if (!StringUtils.isEmpty(collectiveItemId)) {
                    // Group activity status 60: grey 66-pixel banner while single purchase stays
                    // enabled.
                    if (productDetail.collectiveActivityStatus == 60) {
                        tv_pin_end.setVisibility(View.VISIBLE);
                        tv_pin_end.setText("拼团活动已结束, 你还可单独购买~");
                        tv_pin_end.setBackgroundColor(activity.getResources().getColor(R.color.cc3c3c3));
                        tv_pin_end.setHeight(66);
                        superMarketNoLimitSale();
                    } else if ((productDetail.collectiveItemStatus == 2004 || productDetail.collectiveItemStatus == 2005)
                            || productDetail.collectiveItem.stock <= 0 || productDetail.collectivePage.size() == 0
                            && (productDetail.collectiveItem.getStock() < productDetail.collectiveItem.getCollectiveNum() || productDetail.getItem().getStockNum() < productDetail.collectiveItem.getCollectiveNum())) {
                        // In the test above && binds tighter than ||, so the last part reads as no
                        // groups and too little stock to fill one group.
                        tv_pin_end.setVisibility(View.VISIBLE);
                        tv_pin_end.setBackgroundColor(activity.getResources().getColor(R.color.cc3c3c3));
                        tv_pin_end.setHeight(66);
                        tv_pin_end.setText("拼团商品已售完，您还可单独购买~");
                        superMarketNoLimitSale();
                    }
                }
            } else {
                // Other sellers with a group item follow the same ended and sold-out rules.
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

    /**
     * Builds the distribution share path when the screen came from distribution, then records an
     * invitation event. Without productDetail it only shows a network toast.
     */
    public void share() {
        if (productDetail == null) {
            ToastUtils.showMessage(activity, "当前网络异常,请稍等");
            return;
        }
        // Sets WXEntryActivity.callBackIndex to 2 before sharing.
        WXEntryActivity.callBackIndex = 2;
        /*---------拼团分销返利控制--------*/
        int type = 0;
        long campaignId = 0;
        // dsType 1 gives type 1 and planId -1, dsType 2 gives type 2 and its plan id, any other
        // value keeps 0 for both; e.g. item 88 with dsType 2 and plan 5 gives
        // 88?dsUserAccountId=<account>&dsType=2&planId=5.
        if (distributionBean != null) {
            if (distributionBean.getDsType() == 1) {
                type = 1;
                campaignId = -1;
            } else if (distributionBean.getDsType() == 2) {
                type = 2;
                campaignId = distributionBean.getPlanId();
            }
            productDetail.distributionUrl = productDetail.getItem().id + "?dsUserAccountId="
                    + UserData.getAccountInfo().id + "&dsType=" + type + "&planId=" + campaignId;
        } else {
            if (!StringUtils.isEmpty(collectiveItemId)) {

            }
        }

        Log.e("ID****", UserData.getAccountInfo().id + "");
        DataCollectUtils.dataCollect("invitation_app");
    }

    /**
     * Cancels all three countdowns so none keeps ticking against the views of a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        if (myCount != null)
            myCount.cancel();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (countDownTimer2 != null)
            countDownTimer2.cancel();
        super.onDestroy();
    }

    /**
     * Back key: closes the review overlay first; otherwise finishes the activity, bringing
     * HomeActivity up with the stack cleared when the screen was opened with oderBack 1.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lly_evaluate_root.getVisibility() == View.VISIBLE) {
                lly_evaluate_root.setVisibility(View.GONE);
            } else {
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

    /**
     * Resets the group row's tag and refreshes the cart badges each time the page comes back, e.g.
     * after the cart was changed on another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        ll_pin_people.setTag("0");
        getShopCarProductCount();
    }

    /**
     * Disables and greys both button sets, the cart and buy pair and the single and group pair;
     * superMarketNoLimitSale restores them.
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
     * Re-enables both button sets with their red and black backgrounds.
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

    /**
     * Dispatches taps on the views bound with click true. Cases that need an account open
     * LoginActivity with a request code that onActivityResult resumes.
     */
    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            // Opens the combo page with the combo id and product id.
            case R.id.ll_tc:
                Bundle bundle = new Bundle();
                bundle.putString("comboId", productDetail.comboInfo.id + "");
                bundle.putString("productId", productId);
                activity.showActivity(activity, PdComboActivity.class, bundle);
                break;
            // oderBack 1 returns to HomeActivity with the stack cleared; otherwise the fragment
            // goes back.
            case R.id.iv_return:
                if (activity.getIntent().getIntExtra("oderBack", 0) == 1) {
                    Intent in = new Intent(activity, HomeActivity.class);
                    in.putExtra("go_main", "go_main");
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                } else
                    fragmentBack(activity);
                break;
            case R.id.lly_postage:
                // Without buyable addresses the template regions are offered; otherwise the
                // saved-address picker, whose null choice also falls through to the template
                // regions.
                ArrayList<ProductAddressInfo> list = productDetail.shippingVo.addressList;
                if(null == list || list.size() == 0){
                    otherAddressClick();
                }else {
                    if(null == addressPopupWindow){
                        addressPopupWindow = new ProductSelectAddressPopupWindow(
                                activity, productDetail.shippingVo.addressList, new ProductSelectAddressPopupWindow.SelectAddressCallBack() {
                            @Override
                            public void result(ProductAddressInfo info) {
                                if(null == info){
                                    otherAddressClick();
                                }else {
                                    addressPopupWindow.setSelectCityCode(info.cityCode);
                                    YTXStorage.setStringValue("PRODUCT_SELECT_ADDRESS",new Gson().toJson(info));
                                    setFreeWeight(info.cityCode,info.city);
                                    if(productDetail.sellerType == 3){
                                        getMultiHouseInfo(info.cityCode,productDetail.item.id+"");
                                    }

                                }
                            }
                        });
                        addressPopupWindow.showAtLocation(lly_discount_open, Gravity.BOTTOM, 0,
                                0);
                        // On first show the picker marks the city saved earlier.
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
                // Supermarket items in a restricted or empty area cannot open the picker; the
                // toast is chosen by the label text.
                if (productDetail != null && productDetail.sellerType==3&&tv_limit.getVisibility()==View.VISIBLE) {
                    if(tv_limit.getText().toString().contains("限售")){
                        ToastUtil.getInstance().showToast("所选区域限售");
                    }else{
                        ToastUtil.getInstance().showToast("所选区域暂时无货");
                    }
                    return;
                }
                if(SystemTool.aboutOnclick(new Date().getTime()))
                    return;

                if(productDetail == null){
                    ToastUtils.showMessage(activity,"当前网络异常,请稍等");
                    return;
                }
                // Mode 0 only records the chosen spec in the picker's confirm callback.
                selectProductSizeColor(0, "", false);
                break;
            case R.id.lly_remind:
                // Reminders need system notifications. When they are off, a dialog explains where
                // to enable them until the user picks the do-not-remind option, after which only a
                // toast appears.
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
                // Builds and shows the full review overlay.
                initEvaluateView();
                break;
            case R.id.lly_shop: {
                if(SystemTool.aboutOnclick(new Date().getTime()))
                    return;
                // Opens the shop page for the product's shop id with FLAG_ACTIVITY_CLEAR_TOP.
                Intent in = new Intent(activity, ShoppingStoreActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.putExtra("sellerShopId", productDetail.shopOverviewVo.shopId + "");
                activity.startActivity(in);
                break;
            }
            case R.id.lly_discount_open:
                String message = "";
                if(null != productDetail){
                    message = productDetail.message;
                }
                // The popup keeps the message it was created with.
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

                // The cart needs an account; after login onActivityResult opens it or goes back.
                if(DataUtil.getLoginStatus() != 1){
                    Intent in = new Intent(activity, LoginActivity.class);
                    in.putExtra("form",LoginActivity.PRODUCT_TO_CART);
                    startActivityForResult(in,LoginActivity.PRODUCT_TO_CART);
                    return;
                }
                if(null != productDetail){//记录存储购物车的商品ID
                    DataUtil.setCommodityId(productDetail.getItem().id);
                }
                // Coming from the cart means going back; otherwise the cart page opens with type
                // 16.
                if(form == CART_TO){//返回
                    fragmentBack(activity);

                }else{//跳转到购物车
                    Intent in = new Intent(activity, SecondActivity.class);
                    in.putExtra("type", 16);
                    in.putExtra("goShopping", 1);
                    startActivity(in);

                }
                break;
            // Both share icons use the same share method.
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

                // Without a chosen spec the picker opens in add-to-cart mode; with one, a
                // logged-out user logs in first, and otherwise the picker opens again so the
                // quantity can be confirmed.
                if(sku == null) {
                    selectProductSizeColor(2, "", false);
                    return;
                }

                if(DataUtil.getLoginStatus() != 1){
                    Intent in = new Intent(activity, LoginActivity.class);
                    in.putExtra("form",LoginActivity.PRODUCT_ADD_CART);
                    startActivityForResult(in,LoginActivity.PRODUCT_ADD_CART);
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
                // The commodity id is recorded before the spec and login checks.
                DataUtil.setCommodityId(productDetail.getItem().id);

                // Same order of checks as add-to-cart, in buy-now mode.
                if(sku == null) {
                    selectProductSizeColor(1, "", false);
                    return;
                }

                if(DataUtil.getLoginStatus() != 1){
                    Intent in = new Intent(activity, LoginActivity.class);
                    in.putExtra("form",LoginActivity.PRODUCT_BUY);
                    startActivityForResult(in,LoginActivity.PRODUCT_BUY);
                    return;
                }else {
                    selectProductSizeColor(1, "", false);
                }
                break;
            case R.id.lly_coupon_batch:
                if(SystemTool.aboutOnclick(new Date().getTime()))
                    return;

                // The popup is built once with the coupon list; its login callback opens login
                // with PRODUCT_COUPON so onActivityResult can finish the claim.
                if(null == couponsListPopupWindow){
                    couponsListPopupWindow = new ChooseCouponsListPopupWindow(activity,this.productDetail.couponBatchList, new ChooseCouponsListPopupWindow.PopupClick() {
                        @Override
                        public void clickResult(int position) {
                        }
                    },1);
                    couponsListPopupWindow.setLoginCallack(new ChooseCouponsListPopupWindow.LoginCallack() {
                        @Override
                        public void result() {
                            Intent in = new Intent(activity, LoginActivity.class);
                            in.putExtra("form",LoginActivity.PRODUCT_COUPON);
                            startActivityForResult(in,LoginActivity.PRODUCT_COUPON);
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
                // The padding entry added by setViews is removed before the full list opens; the
                // dialog's dismiss listener adds it back.
                if(size1>=3&& size1%2==1){
                    productDetail.collectivePage.remove(productDetail.collectivePage.size()-1);
                }
                dealLookMoreData();
                break;

            // The group header's cart button behaves like fra_cart: login first, then back or to
            // the cart.
            case R.id.fl_pin_group_main:
                if(SystemTool.aboutOnclick(System.currentTimeMillis()))
                    return;
                if(DataUtil.getLoginStatus()!=1){
                    Intent in = new Intent(activity, LoginActivity.class);
                    in.putExtra("form",LoginActivity.PRODUCT_TO_CART);
                    startActivityForResult(in,LoginActivity.PRODUCT_TO_CART);
                    return;
                }
                if(productDetail!=null)
                    DataUtil.setCommodityId(productDetail.getItem().id);
                if(form == CART_TO){//返回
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
                // Single purchase on a group page opens the picker in mode 3 with the single-buy
                // price and isPinGroup false.
                selectProductSizeColor(3, "singleBuy", false);
                break;
            case R.id.fl_pin_group_bottom:
                // The length check makes sure the padding entry is present before it is removed.
                if(size1>=3&& size1%2==1 && productDetail.collectivePage.size()>size1){
                    productDetail.collectivePage.remove(productDetail.collectivePage.size()-1);
                }
             // Verifies whether the user may open a new group for this group item.
             dealOpenGroupVerify(collectiveItemId);
                break;
        }
    }

    /**
     * Pages the carousel over listviews; each page view is its own key object, and its image is
     * loaded only when the page is instantiated.
     */
    class ViewPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return listviews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listviews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listviews.get(position));
            // Images are requested as squares of the screen width, matching the square banner.
            int widthPixels = DensityUtils.getScreenW(activity);
            // Under 190 MB of heap the cached RGB_565 options are passed to the loader.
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
                    // The image list and current page go on the activity intent for ImageFragment
                    // to read before that fragment replaces this one.
                    activity.getIntent().putStringArrayListExtra("urls",urls);
                    activity.getIntent().putExtra("currentItem",currentItem);
                    activity.changeFragment(new ImageFragment(),true);
                }
            });
            return listviews.get(position);
        }
    }


}
