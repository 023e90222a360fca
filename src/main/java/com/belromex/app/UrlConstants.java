/*
 * Collects the relative server paths and page-fragment paths the app requests as public string
 * constants, alongside five static getters that return base addresses from ConstantUtil. The
 * getters are the only code that runs: each call forwards to ConstantUtil and returns its result,
 * so base values are read at call time rather than fixed when the class loads. Almost every path
 * lacks a scheme and host, so on its own it is not a complete URL and needs a base in front. A
 * trailing slash leaves room for a further segment to be appended. The class holds no mutable
 * state and needs no particular call order.
 */
package com.belromex.app;

import com.belromex.compontlib.utils.ConstantUtil;

/**
 * 常量Url类
 */
public class UrlConstants {

    /**
     * Forwards to ConstantUtil on every call and returns the value unchanged. Nothing is stored
     * here, so whatever ConstantUtil holds at that moment is what the caller gets, including a
     * null or empty result, which passes straight through.
     */
    public static String getDomain() {
        return ConstantUtil.getDomain();
    }

    /**
     * Same pass-through as getDomain. The path constants below begin without a slash, so plain
     * string concatenation only puts a separator between the two parts if this value ends with
     * one. A base ending in a slash plus URL_USER_LOGIN gives base + ylf/user/login; a base
     * without one runs the last base segment and ylf together.
     */
    public static String getBaseServer() {
        return ConstantUtil.getBaseServer();
    }

    /**
     * Another pass-through to ConstantUtil. Which of the server getters a request is joined to
     * decides where the path is sent, and that choice is made by the caller, not in this class.
     */
    public static String getBaseAppServer() {
        return ConstantUtil.getBaseAppServer();
    }

    /**
     * Forwards to the ConstantUtil method of the same name and returns its result as is, with no
     * checking or defaulting.
     */
    public static String getBASE_DATE_COLLECT() {
        return ConstantUtil.getBASE_DATE_COLLECT();
    }

    /**
     * Because this is a method and not a constant, its value is not copied into callers at compile
     * time. It can differ from one call to the next if ConstantUtil's value changes.
     */
    public static String getImageUrlRead() {
        return ConstantUtil.getImageUrlRead();
    }

    /**
     * Each constant from here on is a static final String set from a literal, which makes it a
     * compile-time constant. Callers get the text copied into their own compiled classes, so
     * editing a value here only reaches code that is recompiled against it.
     */
    public static final String URL_USER_RESET_PASSWORD = "ylf/user/password/reset_by_mobile";// 修改密码
    public static final String URL_UPDATEPASSWORD = "ylf/buyer/password/update_by_mobile";
    /**
     * Refers to an .html fragment rather than a plain endpoint, as do the cms/fragment entries
     * further down. It is still relative and needs a base in front of it.
     */
    public static final String URL_VERSION_UPDATE = "fragments/mobile/android/versionUpdate.html";
    public static final String URL_CAPTCHA_IMG = "ylf/user/captcha";
    //关于我们
    public static final String GETOFFICIAL = "ylf/user/appRenew/getOfficial";
    //获取分享token
    public static final String URL_GET_SHARE_TOKEN = "promotionRule/getShare";
    //set
    public static final String URL_SET_USERNAME = "ylf/buyer/buyer/name/update"; // 个人信息-昵称修改
    public static final String URL_SAVE_MOBILE_INOF = "app/data/mobile";
    public static final String URL_USER_INFO = "account"; // 个人信息-个人信息
    public static final String URL_BUYER_INFOR = "ylf/buyer/buyer";
    public static final String URL_GET_ORDER_LIST = "trade/order/order/orders";
    public static final String URL_DISPUTE_ORDER_EDIT = "buyer/disputeOrder/edit";
    public static final String URL_DISPUTE_ORDER_UPDATE = "buyer/disputeOrder/update";

    //首页URL
    public static final String URL_MAIN_PROMOTION = "cms/fragment/mobile/index/lunbotu.html";
    public static final String URL_MAIN_AD = "cms/fragment/mobile/index/guanggao.html";
    public static final String URL_MAIN_YFT_PRODUCT = "cms/index/items/mobile/index/fen.html/activity_json";
    /**
     * Unlike most entries, this is a complete absolute URL with its own scheme and host. Putting a
     * base server in front of it would produce a string holding two hosts, so it is only usable as
     * it stands.
     */
    public static final String URL_MAIN_HOTSALE = "http://api.mall.example/cms/fragment/mobile/index/hotSale.html";
    public static final String URL_MAIN_YSG_SCHEDULE = "cms/index/items/mobile/index/ysg.html/activity_json";

    public static final String URL_MAIN_ACTIVITY = "cms//index/items/mobile/index/huodong.html/activity_json";

    public static final String URL_MAIN_DAOHANG = "cms/fragment/mobile/index/daohang.html";
    /**
     * The version segment is part of the literal, so pointing at another version means editing the
     * text itself. URL_SM_INDEX_NAVIGATION and URL_SM_INDEX_ITEM below embed a different version
     * segment, under cms/fragments rather than cms/fragment.
     */
    public static final String URL_NG_MAIN_DAOHANG = "cms/fragment/mobile/index/2.1.1/daohang.html";
    /**
     * Is the leading part of the longer activity_json paths above; for example,
     * URL_MAIN_YFT_PRODUCT starts with cms/index/items and continues from there.
     */
    public static final String URL_NG_MAIN_FEN = "cms/index/items";
    public static final String URL_SM_INDEX_NAVIGATION = "cms/fragments/mobile/index/2.4.2/daohang.html";
    public static final String URL_SM_INDEX_ITEM = "cms/fragments/mobile/index/2.4.2/tuijian.html";
    public static final String URL_MAIN_ITEM_SORT = "cms/fragment/mobile/index/sort.html";
    public static final String URL_SORTDATE = "cms/fragment/mobile/index/classification.html";
    /**
     * Also absolute, with the same host as URL_MAIN_HOTSALE. Both ignore whatever the server
     * getters return, so changing the base through ConstantUtil leaves these two requests pointing
     * where they already do.
     */
    public static final String URL_MAIN_FLOOR = "http://api.mall.example/cms/fragment/mobile/index/floorList.html";
    public static final String URL_MAIN_YPH_DH = "cms/fragment/mobile/index/yph.html";

    public static final String URL_MAIN_YPH_PRODUCT = "activity/activities/brands/specials";

    public static final String URL_GET_YPH_PRODUCT = "activity/activities/brands/specials/current";
    public static final String URL_GET_YPH_NEXT_SALE = "activity/activities/brands/specials/next";
    /**
     * URL_MAIN_YPH_PRODUCT is the shared stem of this group. The current and next variants add a
     * fixed last segment, while this one ends in a slash so appended text becomes the final
     * segment. Appending 42 gives activity/activities/brands/specials/42.
     */
    public static final String URL_GET_YPH_BAND_SALE =  "activity/activities/brands/specials/";
    public static final String URL_GET_YFT_PRODUCT = "activity/activities/fans";
    public static final String URL_REDBAG = "cms/fragments/mobile/user/register/redpacket.html";
    public static final String URL_NEW_SORT = "cms/fragments/mobile/index/new/classification.html";
    /**
     * Already carries a query string. Any further parameters must be joined with an ampersand
     * rather than a question mark, or the URL would contain two question marks.
     */
    public static final String URL_GET_WELCOME_MALL_CHANGE_VERSION = "cms/index/sub/page/mall?path=/sub/index/1.5.7/mall";
    //美丽绽放URL
    public static final String URL_BEAUTY_INFO = "cms/index/page?path=/mobile/index/1.5.1/beauty";

    public static final String URL_GET_COMBO_LIST = "item/promotion/combo/"; // 商品的组合购菜单

    public static final String URL_ADD_CART = "trade/cart/cart/";  // 添加购物车
    /**
     * Equals URL_ADD_CART with combo appended, so building URL_ADD_CART + "combo" yields exactly
     * this string.
     */
    public static final String URL_GET_COMBO_ADD_CAR = "trade/cart/cart/combo";

    public static final String URL_USER_Bind = "sms/send";
    public static final String URL_USER_Register_mobile = "mobile/validate";


    public final static String URL_GET_FIND_FEES = "item/items";
    //获取组合套餐的商品详情
    public final static String URL_GET_MULTI_HOUSE_SKU = "item/items/"; // 获取商品详情
    // promotion 推广部分
    public final static String URL_PIN_ITEMS = "activity/pin/items";  // 获取拼团商品列表
    /**
     * The mall variant inserts a mall segment after activity. The same pattern pairs
     * URL_COLLECTION_MEET_INFO, URL_WELCOM_FANS_PERSON_INFO and URL_GET_YSG_PRODUCT with their
     * mall counterparts further down.
     */
    public final static String URL_PIN_ITEMS_MALL = "activity/mall/pin/items";

    // 满减
    public final static String URL_YH = "item/activities/full_cuts";
    public static final String URL_GET_LUCKY_MONEY_COUNTS = "buyer/red_bags/count"; // 获取已有的红包列表
    public final static String URL_IN_LIFE_GUESS = "ylf/search/guess";
    public static final String URL_UPDATEBYORIGIN = "ylf/buyer/mobile/update_by_origin";
    public final static String URL_GET_BRAND_INFO = "item/brand/list"; // 获取厂商信息
    // 分类首页
    public final static String URL_GET_SEARCH_TREE = "item/search/condition/category"; // 检索种类
    /**
     * 收藏商品 取消商品收藏  UNFAVORITE_PRODUCT
     */
    public final static String URL_ADD_PRODUCT_FAVORITE = "item/items";    // 加入收藏商品
    /**
     * Holds the same text as URL_ADD_PRODUCT_FAVORITE and URL_GET_FIND_FEES. Equal string literals
     * are interned, so these constants are the same String object and compare equal even with ==.
     * Code that branches on the path value cannot tell them apart.
     */
    public final static String URL_ADD_PRODUCT_FAVORITES = "item/items";
    /**
     * Differs from the item/items constants above only by its trailing slash. Appending 7 here
     * gives item/items/7, while the same append to URL_ADD_PRODUCT_FAVORITE gives item/items7,
     * running the id into the word items.
     */
    public final static String URL_CANCEL_PRODUCT_FAVORITE = "item/items/"; // 取消收藏商品


    public static final String URL_USER_LOGIN = "ylf/user/login";
    public static final String URL_USER_CHECK_ACTIVATION = "ylf/user/sms/check";
    public static final String URL_CHECK_MOBILE = "ylf/buyer/sms/authorize";
    public static final String URL_SEND_MOBILE = "ylf/buyer/sms/send";
    public static final String URL_CHECK_CMS = "cms/fragments_status"; //CMS获取首页切换状态接口
    public static final String URL_CHECK_NICKNAME = "ylf/buyer/buyer/nickname/check"; //昵称验证
    public static final String URL_GET_ALL_REGION = "delivery/CN/children/3"; //商城地址
    /**
     * Ends right after its first segment, so whatever a caller appends continues the path directly
     * from the slash.
     */
    public static final String URL_GET_NEXT_REGION = "delivery/"; // 获得下一等级收货地址

    public static final String URL_USER_LOGIN_MOBILE = "ylf/user/login/mobile";
    public static final String URL_USER_SET_PASSWORD = "ylf/user/register/mobile";
    public static final String URL_USER_SET_ADDRESS = "buyer/addresses"; // 收获地址-添加收获地址
    public static final String URL_USER_SET_DEFAULT_ADDRESS = "buyer/addresses"; // 收获地址-设置默认地址
    /**
     * URL_USER_SET_ADDRESS, URL_USER_SET_DEFAULT_ADDRESS, this constant and URL_USER_ADDRESS all
     * hold buyer/addresses. The string carries nothing that separates the three address actions.
     * Editing one leaves the others untouched, so moving the path on the server means updating
     * each of them.
     */
    public static final String URL_USER_DEL_ADDRESS = "buyer/addresses"; // 收获地址-删除地址

    // 购物车部分
    public static final String URL_SHOP_PREPAREFORPAY = "trade/order/pay/";
    /**
     * Identical to URL_SHOP_PREPAREFORPAY, so any difference between preparing and paying lies
     * outside these strings.
     */
    public static final String URL_SHOP_PAYFORORDER = "trade/order/pay/";
    /**
     * Extends the pay path with check/ and keeps the trailing slash, so appended text lands
     * directly after check/.
     */
    public static final String URL_SHOP_PAYCALLBACK = "trade/order/pay/check/";
    public static final String URL_SHOP_CART = "trade/cart/cart/list";  // 获取购物车列表
    public static final String URL_SHOP_COUNT = "trade/cart/cart/listajax/cart_item_count"; // 购物车商品数量
    public static final String URL_SHOP_COMBO_SKU = "item/promotion/combo/";
    /**
     * The same trade/cart/cart/ text is also held by URL_ADD_CART, URL_SHOP_MODIFY and
     * URL_SHOP_OPERATE. The cart list, count and combo paths are this prefix followed by a further
     * segment.
     */
    public static final String URL_SHOP_CART_BASE = "trade/cart/cart/"; // 修改购物车某个 item
    public static final String URL_SHOP_CART_SKU = "item/items/";
    public static final String URL_GET_PACKAGE_LOGISTICS = "trade/order/delivery";

    public static final String URL_USER_QUICk_LOGIN = "ylf/user/register/quick";
    public static final String URL_USER_COMPLETE = "ylf/user/register/quick/complete";
    public static final String URL_USER_WXBIND = "ylf/user/wechat/bind";
    public static final String URL_USER_WXBIND_NEW = "ylf/user/wechat/register";
    public static final String URL_USER_WXLOGIN = "ylf/user/wechat/callback/object";
    public static final String URL_USER_ACTIVATION_SEND_HASACCOUNT = "ylf/user/sms/send";
    /**
     * Is URL_USER_ACTIVATION_SEND_HASACCOUNT's path with /register added, so the two differ only
     * by that final segment.
     */
    public static final String URL_USER_ACTIVATION_SEND = "ylf/user/sms/send/register";
    public static final String URL_USER_VALIDATE_MOBILE = "ylf/user/mobile/validate";
    public static final String URL_SCAN_BAR_CODE = "buyer/scan/barCode"; // 条形码查询商品

    public final static String URL_IN_LIFE_GET_GOOD_DETAIL_IMAGECOMBINER = "ylf/trade/imageCombiner/generate";

    //购物车
    public final static String URL_IN_LIFE_GET_CART_SIZE = "ylf/trade/cart/size"; // 购物车数量
    public final static String UPDATEISCHECK = "ylf/trade/cart/updateIsCheck/"; // 修改购物车选中状态

    /**
     * 获得购物车可用红包列表
     */
    public static final String URL_IN_LIFE_GET_REDBAG = "ylf/buyer/buyer/redbag/findPageUsableRedBag";

    //直播间接口
    public final static String URL_IN_APPLIFE_ROOM = "ylf/liveroom/mobile/activity/queryList";
    public final static String URL_IN_APPSHOPLIFE_ROOM = "ylf/liveroom/mobile/item/queryShoppingCartItem";
    public final static String URL_GETGLOBALCONFIG = "ylf/liveroom/mobile/tencent/getGlobalConfig";
    /**
     * 获得红包
     */
    public static final String URL_INLIFE_REDBAG_COUNT = "ylf/buyer/buyer/redbag/count";
    public static final String URL_IN_LIFE_DIALOG = "ylf/store/dialog/";

    public static final String URL_IN_LIFE_GET_DISTRIBUTION = "ylf/trade/distribution/";
    public static final String URL_INLIFE_BUY_AGAIN = "ylf/trade/cart/again";//再次购买
    /**
     * Ends in a slash like URL_IN_LIFE_DIALOG and URL_IN_LIFE_GET_DISTRIBUTION above, so appended
     * text becomes the last path segment.
     */
    public static final String URL_IN_LIFE_GET_GOOD_DETAIL_INFO = "ylf/item/item/";
    public static final String REDBAG_ITEM = "ylf/item/redbag/item";

    public static final String URL_IN_LIFE_CATEGORY_LIST = "ylf/item/classification/list";
    /**
     * 商品详情-获取搜索词句
     */
    public static final String URL_IN_LIFE_SEARCH_TERMS = "ylf/search/search/terms";

    /**
     * 商品详情-清空搜索词句
     */
    public static final String URL_IN_LIFE_CLEAR_SEARCH_TERMS = "ylf/search/search/terms/clear";

    /**
     * 商品详情-输入的搜索词句
     */
    public static final String URL_IN_LIFE_SEARCH_TERMS_PREFIX = "ylf/search/search/terms/prefix";
    /**
     * 商品详情-搜索
     */
    public static final String URL_IN_LIFE_SEARCH = "ylf/search/search";

    /**
     * 商品详情-获取个人信息
     */
    public static final String URL_IN_LIFE_PERSON_INFO = "ylf/buyer/buyer/show";

    public static final String URL_UPDATE_PROFILE = "ylf/buyer/buyer/profile";

    /*喜欢提醒*/
    public static final String URL_GET_IS_REMIND = "item/items/";
    public static final String URL_SETTING_REMIND = "item/items/";
    public static final String URL_CANCEL_REMIND = "item/items/";
    /**
     * Begins with the same item/items/ text as the trailing-slash item constants. It is exactly
     * what appending sale_regions to any of them would produce.
     */
    public static final String URL_ITEM_OTHER_ADDRESS = "item/items/sale_regions";
    /**
     * 设置通知
     */
    public static final String URL_GET_NOTICE_CONFIG = "/app/configs/notice";
    public static final String URL_SET_NOTICE_CONFIG = "app/configs/notice";
    public static final String URL_POST_SORT_PARENT = "item/search/";
    public static final String URL_POST_NG_SORT_PARENT = "/mobile/index/2.1.1/daohang.html";
    /**
     * Extends URL_POST_SORT_PARENT by condition/ and keeps the slash. URL_GET_SEARCH_CATEGORY at
     * the end of the class holds the same words without the trailing slash, so the two strings are
     * not equal.
     */
    public static final String URL_POST_SORT_CATEGORY_LIST = "item/search/condition/";
    public static final String URL_DELECT_USER_ADDRESS = "ylf/buyer/buyer/address/delete";
    public static final String URL_ADD_USER_ADDRESS = "ylf/buyer/buyer/address/save";
    public static final String URL_GET_LOGISTICS = "delivery/findDeliveryOrderByPurchaseSerialNumber";
    public static final String URL_GET_USER_INFO = "ylf/account/accounts";// 个人资料
    public static final String URL_UPT_USER_HEAD_IMAGE = "ylf/account/accounts/img";// 上传用户头像
    public static final String URL_GET_TYPE_MESSAGE = "buyer/messages/types";// 消息类型
    public static final String URL_GET_ALL_MESSAGE_ACOUNT = "buyer/messages/counts";// 根据消息类型获取消息个数
    /**
     * Identical to URL_GET_TYPE_MESSAGE. Whatever distinguishes fetching types from fetching
     * messages by type is not contained in the path text.
     */
    public static final String URL_GET_ALL_MESSAGE = "buyer/messages/types";// 根据消息类型获取消息列表
    public static final String URL_GET_SYSTEM_BY_ID = "buyer/messages/";// 根据ID获取系统消息详情
    public static final String URL_GET_MY_COLLECTION = "buyer/favorite/";// 我的收藏列表
    public static final String URL_GET_MY_COLLECTION_SHOP = "buyer/favorite/shop/paging";// 店铺列表
    public static final String URL_GET_MY_COLLECTION_CANCEL = "item/shop/";// 店铺取消收藏
    /**
     * Same text as URL_GET_MY_COLLECTION_CANCEL and SELLER_SHOP. All three end in a slash, so an
     * appended shop segment follows item/shop/ directly.
     */
    public static final String URL_GET_SELLER_SHOP_GOODS_LIST = "item/shop/";// 店铺商品列表
    public static final String URL_POINT = "buyer/points";// 积分列表
    public static final String URL_COUPON_LIST = "buyer/coupons";// 优惠卷列表

    public static final String URL_USER_ADDRESS = "buyer/addresses";// 收获地址列表

    /**
     * Identical to URL_COUPON_LIST, so the coupon list and this entry reach the same path unless
     * more text is appended.
     */
    public static final String URL_DEL_COUPON_ITEM = "buyer/coupons";// 优惠券查询商品
    public static final String URL_COLLECTION_MEET_INFO = "activity/pin/specials";// 拼团专区


    public static final String URL_COLLECTION_MEET_INFO_MALL = "activity/mall/pin/specials";// 拼团专区

    public static final String URL_CUSTOM = "buyer/custom/questions";// 常见问题
    public static final String URL_GET_BROWSE_RECORD = "buyer/browse_records";// 浏览记录
    /**
     * Same path as URL_GET_BROWSE_RECORD; fetching and deleting records share one string.
     */
    public static final String URL_DELETE_BROWSE_RECORD = "buyer/browse_records";// 删除浏览记录
    public static final String URL_WELCOM_FANS_PERSON_INFO = "activity/fen/items";// 欢迎粉丝

    public static final String URL_WELCOM_FANS_PERSON_INFO_MALL = "activity/mall/fen/items";// 欢迎粉丝

    public static final String URL_GET_YSG_PRODUCT = "activity/shan/items";// 每日秒杀-查询秒杀商品
    public static final String URL_COLLECTION_TTM = "activity/mall/shan/items";// 同天猫查询最后2个商品

    public static final String URL_GET_YSG_SCHEDULE = "activity/activities/countdowns/schedule";// 每日秒杀-查询秒杀日程

    public static final String URL_GET_COLLECTIVE_ITEM = "item/collective/collective-item";
    /**
     * Differs from URL_GET_COLLECTIVE_ITEM only by its final letter s.
     */
    public static final String URL_GET_COLLECTIVE_ITEMS = "item/collective/collective-items";// 团购团开列表

    public static final String URL_GET_COLLECTIVE_ORDER = "trade/order/collective/order";// 团购团开下单
    public static final String URL_COLLECTIVE_ITEM_SHARE_DISTRIBUTION = "item/qrCode/ds_item_share/";// 二维码生成
    public static final String URL_COLLECTIVE_ITEM_SHARE = "item/collective/item_share/";// 团开优惠券分享


    public static final String URL_DISTRIBUTION_INDEX = "buyer/ds_user/index";// 分销信息
    /**
     * The distribution entries are spread across the buyer/ds_user, buyer/ds_user_account,
     * buyer/distributorship and buyer/ds_user_item prefixes. Each constant spells its full path
     * out rather than building on a shared prefix, so changing a prefix means editing every
     * literal that uses it.
     */
    public static final String URL_DISTRIBUTION_CENTER_INFO = "buyer/ds_user_account/center";// 分销信息
    public static final String URL_DISTRIBUTION_SEND_CODE = "buyer/ds_user_account/send_code";// 获取申请验证码
    public static final String URL_DISTRIBUTION_CHECK_CODE = "buyer/ds_user_account/check_code";// 校验验证码

    public static final String URL_DISTRIBUTION_VALIDATE_APPLY_MOBILE = "buyer/ds_user/validate/apply_mobile/code";// 获取修改

    public static final String URL_DISTRIBUTION_SEND_UPDATE_CODE = "buyer/ds_user_account/send_update_code";// 获取修改验证码
    public static final String URL_DISTRIBUTION_CHECK_UPDATE_CODE = "buyer/ds_user_account/check_update_code";// 确认修改验证码验证码
    public static final String URL_DISTRIBUTION_APPLY_CASH = "buyer/ds_user_account/apply_cash";// 申请提现
    public static final String URL_DISTRIBUTION_UPDATE_ACCOUNT = "buyer/ds_user_account/update_account";// 修改提现手机账号

    public static final String URL_GET_CASHBACK_SUBSIDIARY = "buyer/ds_user_settled/list";  // 分销导购部分
    /**
     * The trailing slash lets a further segment follow cash_list/ directly.
     */
    public static final String URL_GET_REFLECTDETAIL = "buyer/ds_user_account/cash_list/";  //分销提现记录部分

    public static final String URL_DISTRIBUTION_SEND_APPLY_MOBILE = "buyer/ds_user/send/apply_mobile"; // 更改手机号

    public static final String URL_DISTRIBUTION_APPLY_INFO = "buyer/distributorship/apply"; // 分销员申请信息
    public static final String URL_DISTRIBUTION_MAIN_EXTEND_INFO = "buyer/distributorship/shop_plan"; // 首页推荐
    public static final String URL_DISTRIBUTION_JOIN_EXTEND_INFO = "buyer/distributorship/applied_plan"; // 申请推荐
    public static final String URL_DISTRIBUTION_MORE_GOODS_INFO = "buyer/distributorship/more_item"; // 更多方案
    public static final String URL_DISTRIBUTION_CHOOSE_INFO = "buyer/ds_user_item/save"; // 分销商品选择
    public static final String URL_DISTRIBUTION_INVALID_PLAN_INFO = "buyer/distributorship/invalid_plan"; // 失效方案
    public static final String URL_DISTRIBUTION_ALL_GOODS_INFO = "buyer/ds_user_item/list"; // 全部商品
    public static final String URL_DISTRIBUTION_MY_SELECT_GOODS_INFO = "buyer/ds_user_item/my_list"; // 我的分销商品

    public static final String URL_GET_CHOOSE_TREE = "item/search/condition/category"; // 通过关键字搜索分类树
    /**
     * Holds the same text as URL_GET_CHOOSE_TREE and URL_GET_SEARCH_TREE, so all three reach the
     * same category search path.
     */
    public static final String URL_GET_CHOOSE_SORT = "item/search/condition/category";

    public static final String URL_COLLECT_MOBILE_DATA = "foo/visit";// 埋点

    public static final String URL_RED_BAG_LIST = "ylf/buyer/buyer/redbag/list"; // 获取红包列表
    public static final String URL_RED_BAG_AUTO_RECEIVE = "ylf/buyer/buyer/redbag/auto_receive"; // 自动领取红包
    public static final String URL_RED_BAG_RECEIVEALL = "ylf/buyer/buyer/redbag/receiveAll";
    /**
     * Is a prefix of URL_RED_BAG_RECEIVEALL's path. A startsWith test against this value would
     * therefore also match receiveAll.
     */
    public static final String URL_RED_BAG_RECEIVE = "ylf/buyer/buyer/redbag/receive";

    public static final String URL_GET_COMBO_BUY = "trade/order/combo";
    public static final String URL_SHOP_SUBMIT = "trade/order/confirm/";
    public static final String URL_SHOP_CONFIRM_ORDER = "trade/order/confirm/";
    /**
     * Contains a doubled order segment, trade/order/order/confirm/. That is a different path from
     * the trade/order/confirm/ shared by URL_SHOP_SUBMIT and URL_SHOP_CONFIRM_ORDER, though all
     * three keep a trailing slash.
     */
    public static final String URL_SHOP_CONFIRM_ORDER_ITEM = "trade/order/order/confirm/";
    public static final String URL_SHOP_CONFIRM_ORDER_DETAIL = "trade/order/order/order_confirm/";
    /**
     * Not the same as APP_START further down, which holds a ylf/buyer path; the two names differ
     * only by the URL_ prefix.
     */
    public static final String URL_APP_START = "app/data/start";
    public static final String URL_APP_COLLECT_DURATION = "app/data/duration";
    /**
     * 检测
     */
    public static final String URL_GET_CAPTCHA = "ylf/user/captcha/necaptcha/type";
    public static final String URL_APP_COLLECT = "app/data/register"; // 注册

    /**
     * 通知
     */
    public final static String URL_IN_LIFE_INDEX_INFO = "ylf/store/index/";
    public final static String URL_IN_LIFE_INDEX_NOTICE = "ylf/buyer/notice/";
    public final static String URL_IN_LIFE_INDEX_TOPIC = "ylf/item/topic/";
    /**
     * 获取申请详情
     */
    public final static String URL_INLIFE_DISPUTE_LIST = "ylf/buyer/buyer/address/check";
    /**
     * Holds the same path as URL_INLIFE_DISPUTE_LIST directly above.
     */
    public static final String URL_INLIFE_VERIFY_ADDRESS = "ylf/buyer/buyer/address/check";
    /**
     * 商店信息详情
     */
    public static final String URL_DET_CITY_STORE_INFO = "ylf/buyer/buyer/address/sellershop/list";
    public static final String URL_GET_IN_LIFE_TRADE = "ylf/trade/";
    public static final String URL_INLIFE_APPLICATION = "ylf/buyer/buyer/disputes/application";
    public static final String URL_GET_LUCKY_MONEY = "ylf/buyer/buyer/redbag";
    public static final String URL_IN_LIFE_DISPUTE_IMAGE_UPLOAD = "ylf/buyer/buyer/disputes/application/reason/proof";
    /**
     * Identical to URL_IN_LIFE_GET_REDBAG. URL_INLIFE_DIS_USE differs only in its last segment.
     */
    public static final String URL_INLIFE_USE_REDBAG = "ylf/buyer/buyer/redbag/findPageUsableRedBag";
    public static final String URL_INLIFE_DIS_USE = "ylf/buyer/buyer/redbag/findPageDisabledRedBag";
    public static final String URL_GET_PROMOTE_DETAIL = "buyer/distributorship/ds_detail";// 商品分销详情
    public static final String URL_INLIFE_OP_SKIP = "ylf/buyer/buyer/disputes/operation/skip";
    public static final String URL_GET_SEARCH_LIST = "item/search/term/fuzzy";
    public static final String URL_GET_USER_SEARCH = "item/search/term/list";
    public static final String URL_GET_SEARCH_RESULT = "item/search/";
    /**
     * Uses the same words as URL_SHOP_CONFIRM_ORDER but with a leading slash and no trailing
     * slash. The two strings are not equal, and joining each to the same base gives different
     * results.
     */
    public static final String URL_USER_CONFIRM_ORDER = "/trade/order/confirm";
    public static final String URL_SHOP_MODIFY = "trade/cart/cart/";

    public static final String URL_IN_LIFE_ROOM = "ylf/buyer/liveStream/room/list";// 查询房间列表接口
    public static final String URL_SHOP_CANCEL_ORDER = "trade/order/order/";// 取消订单
    public static final String URL_SHOP_REASON_LIST = "trade/order/order/reasons";// 取消订单原因
    /**
     * Same text as URL_SHOP_CANCEL_ORDER and URL_GET_ORDER_DETAIL. Cancelling, deleting and
     * fetching an order all start from trade/order/order/.
     */
    public static final String URL_SHOP_DELETE_ORDER = "trade/order/order/";// 删除订单
    public static final String URL_SHOP_DIRECTLY = "trade/order/directly";// 秒杀活动中的立即抢购
    /**
     * The trailing slash after activity lets appended text form the final segment.
     */
    public static final String URL_SHOP_DIRECTLY_SPELL = "trade/order/confirm/activity/";

    public static final String URL_GO_GROUP = "item/collective/collective-members";// 查看团成员订单
    public static final String URL_GET_IN_LIFE_CART_FEE = "ylf/trade/cart/shippingfee";
    public static final String URL_POST_ORDER_CONFIRM = "trade/order/submit_order/";// 提交订单
    /**
     * 商品详情-提交订单待付款（商品详情购买）
     */
    public static final String URL_POST_ORDER_RE = "trade/order/reconfirm";
    public static final String URL_IN_LIFE_INDEX_SECKILL = "ylf/buyer/seckill/index";
    public static final String SECKILL_TIME = "ylf/buyer/seckill/time";
    public static final String SECKILL_LIST = "ylf/buyer/seckill/list";
    public static final String URL_IN_LIFE_INDEX_NOTICELIST = "ylf/buyer/notice/list";
    public static final String URL_SHOP_CHECK_CART = "trade/cart/cart/discount";
    public static final String URL_GET_STORE = "item/shop/294";
    /**
     * Group
     */
    public static final String URL_OPEN_GROUP_VERIFY = "item/collective/collective-remain";
    public static final String URL_GET_DISPUTE_ORDER_GENERATOR = "buyer/dispute_orders/new";  // 提交申请
    /**
     * Identical to URL_SUBMIT_REFUND_APPLICATION. Listing and submitting share
     * buyer/dispute_orders, and URL_SAVE_DISPUTE_TOTAL and URL_POST_PLATFORM_IN extend it by one
     * segment.
     */
    public static final String URL_GET_REFUND_LIST = "buyer/dispute_orders";// 售后列表
    public static final String URL_GET_REASON_LIST = "buyer/dispute_reasons";// 获取退货原因
    public static final String URL_GET_RETURN_SAVE = "buyer/dispute_delivery";// 退货递交物流
    public static final String URL_GET_RETURN_DETAIL = "buyer/disputeOrder/show";
    /**
     * Uses the camel-case buyer/disputeOrder prefix shared with URL_DISPUTE_ORDER_EDIT and
     * URL_DISPUTE_ORDER_UPDATE, not the buyer/dispute_orders prefix of the entries around it.
     */
    public static final String URL_GET_RETURN_CLOSE = "buyer/disputeOrder/close";
    public static final String URL_GET_PRODUCT_DETAIL = "item/items/";
    // 结算中心，发票信息
    public static final String URL_GET_INVOICE_INFORMATION = "trade/order/invoice/information";
    public static final String URL_SAVE_DISPUTE_TOTAL = "buyer/dispute_orders/fee";
    public static final String URL_SAVE_DISPUTE_COMMENT = "buyer/dispute_comments";
    /**
     * 申请售后提交（未审核）
     */
    public static final String URL_SUBMIT_REFUND_APPLICATION = "buyer/dispute_orders";
    public static final String URL_BUYER_DISPUTES = "ylf/buyer/buyer/disputes/";
    public static final String URL_POST_INVOICE_CACHE = "trade/order/invoice/cache";
    public static final String URL_POST_PLATFORM_IN = "buyer/dispute_orders/involve"; // 电商平台介入
    public static final String URL_DELETE_USER_SEARCH = "item/search/term/clear";
    public static final String URL_GET_ORDER_DETAIL = "trade/order/order/";
    public static final String URL_UPLOAD_COMMIT = "evaluation/evaluations/upload";
    public static final String URL_GET_ORDER_COUNTS = "trade/order/order/counts";
    public static final String URL_GET_EVALUATE_REAL = "item/no_default_comments";
    public static final String URL__ADDRESS_LIST = "ylf/buyer/buyer/address/list"; // 收获地址-获取地址列表
    public static final String URL_GET_EVALUATE_SYSTEM = "item/default_comments";
    public static final String URL_ADD_BRAND_FAVORITE = "item/brands/";
    public static final String URL_CANCEL_BRAND_FAVORITE = "item/brands/";
    /**
     * URL_ADD_BRAND_FAVORITE, URL_CANCEL_BRAND_FAVORITE and this constant all hold item/brands/.
     * Only what follows the slash, or how the request is sent, can separate them.
     */
    public static final String URL_IS_BRAND_FAVORITE = "item/brands/";
    /**
     * 判断红包是否可领并领取
     */
    public static final String URL_JUDGE_RED_BAG = "activity/activities/redbags/";
    /**
     * Same text as URL_JUDGE_RED_BAG just above.
     */
    public static final String URL_ADD_RED_BAG = "activity/activities/redbags/";
    /**
     * Identical to URL_GET_COMBO_BUY.
     */
    public static final String URL_SHOP_GET_COMBO = "trade/order/combo";
    /**
     * 提交线下单的入口:
     */
    public static final String URL_SHOP_AJAX = "trade/order/";
    public static final String PURCHASE_SCANNE_URL = "ylf/trade/purchaseScanner";

    /**
     * 生活圈分享获取图片
     */
    public final static String IMAGECOMBINER_COMBINATION = "ylf/trade/imageCombiner/combination";
    public final static String SPREADBIND = "ylf/buyer/spread/bind";// 是否绑定
    public final static String GETSPREADNUMBER = "ylf/buyer/spread/getSpreadNumber";// 获取推荐数
    public final static String GETINVITER = "ylf/buyer/spread/getInviter";// 获取推荐人
    public final static String SPREAD_LOGLIST = "ylf/buyer/spread/logList";// 推广记录
    public final static String ORDERCOMBINATION = "ylf/trade/paySuccess";
    public final static String TOCOMBINATION = "ylf/trade/toCombination";


    /**
     * 首页配送时间
     */
    public final static String COMBINATION = "ylf/buyer/combination/index";

    //启动
    public final static String APP_START = "ylf/buyer/buyer/start";
    public final static String DISABLEACCOUNT = "ylf/buyer/buyer/disableAccount";// 注销账号

    public final static String GET_REDUCE_DETAIL_URL = "ylf/buyer/buyer/reduce/list";// 领取详情
    public final static String SPREAD = "ylf/buyer/spread/spread";//推广
    /**
     * The gift entries share the ylf/gift/gift prefix, except GIFT_DEDUCTION, which sits under
     * ylf/gift/deduction.
     */
    public final static String GIFT_LIST = "ylf/gift/gift/list";//会员卡列表
    public final static String GIFT_INFO = "ylf/gift/gift/info";//会员信息
    public final static String GIFT_BIND = "ylf/gift/gift/bind";//添加会员卡
    public final static String GIFT_ORDER = "ylf/gift/gift/bill";//获取会员订单
    public final static String GIFT_DEDUCTION = "ylf/gift/deduction/list";//获取会员列表
    public final static String GIFT_PAY_CODE = "ylf/gift/gift/pay/code";//获取付款码
    public final static String GIFT_INFO_REFRESH = "ylf/gift/gift/card/refresh";//获取会员最新信息
    public final static String GIFT_PAYCHECK = "ylf/gift/gift/payCheck";//获取最新支付结果
    public final static String GIFT_VALIDATE = "ylf/gift/gift/validate";

    /**
     * Holds only the ylf/ prefix that many paths above begin with. None of those constants is
     * built from it; each spells the prefix out in its own literal.
     */
    public final static String YLF = "ylf/";

    public final static String INVOICE = "ylf/buyer/invoice";
    public final static String INVOICE_HEADER_ADD = "ylf/buyer/invoice/header";
    public final static String INVOICE_HEADER_LIST = "ylf/buyer/invoice/header/list";
    public final static String INVOICE_LIST = "ylf/buyer/invoice/list";
    /**
     * The header and list entries above start with INVOICE's text, while this one sits under
     * ylf/trade instead of ylf/buyer.
     */
    public final static String INVOICE_OPEN = "ylf/trade/invoice/open";
    public static final String DELIVERY_DELIVERYSUPPLIER = "ylf/buyer/buyer/delivery/deliverySupplier";
    public static final String DELIVERY_PICKUP = "ylf/buyer/buyer/delivery/pickup";
    public static final String DELIVERY_FREIGHT = "ylf/buyer/buyer/delivery/freight";
    public static final String DELIVERY_ORDER = "ylf/trade/delivery_order/";
    public static final String DELIVERY_SEND = "ylf/buyer/buyer/delivery/send";
    public static final String DELIVERY_CANCEL = "ylf/buyer/buyer/delivery/cancel";
    public static final String DISPUTES_ORDER = "ylf/buyer/buyer/disputes/delivery";
    public static final String SELLER_SHOP = "item/shop/";

    public static final String URL_GET_IS_DISPUTEIN = "trade/order/confirm/isDisputeIn";
    public static final String URL_GET_IN_LIFE_BUYER = "ylf/buyer/buyer/disputes/reasons";
    public static final String URL_UPLOAD_DISPUTE_IMAGE = "buyer/dispute_images";
    public static final String URL_SELECT_PRODUCT = "ylf/buyer/buyer/disputes/item";
    public static final String URL_GET_BYER_DISPUTES = "ylf/buyer/buyer/disputes/";
    /**
     * Identical to URL_GET_IN_LIFE_BUYER.
     */
    public static final String URL_RETURN_REASON = "ylf/buyer/buyer/disputes/reasons";
    public static final String URL_RETURN_PRICE = "ylf/buyer/buyer/disputes/amount";
    public static final String URL_UPLOAD_FEEDBACK_IMAGE = "ylf/buyer/buyer/imgs";
    public static final String URL_SAVE_FEEDBACK_COMMENT = "ylf/buyer/buyer/feedback";
    /**
     * Same text as URL_INLIFE_APPLICATION. The check variant on the next line adds a /check
     * segment, and URL_IN_LIFE_DISPUTE_IMAGE_UPLOAD extends the same path further.
     */
    public static final String URL_GET_BYER_APPLICATION = "ylf/buyer/buyer/disputes/application";
    public static final String URL_GET_BYER_APPLICATION_CHECK = "ylf/buyer/buyer/disputes/application/check";
    public static final String URL_IN_LIFE_DISPUTES = "ylf/buyer/buyer/disputes";
    /**
     * Same as URL_BUYER_DISPUTES and URL_GET_BYER_DISPUTES. URL_IN_LIFE_DISPUTES directly above
     * lacks the trailing slash, so appending to it would run text into the word disputes.
     */
    public static final String URL_IN_LIFE_DISPUTE_MESSAGE = "ylf/buyer/buyer/disputes/";
    public static final String URL_SHOP_OPERATE = "trade/cart/cart/";
    public static final String URL_SHOP_COUPON_RECEIVE = "activity/activities/coupons/";
    public static final String URL_GET_ORDER_SEE_EVALUATE = "evaluation/evaluations/";
    public static final String URL_GET_PAY_ORDER = "ylf/trade/pay";

    /**
     * Yet another constant holding item/items/, interned with the others of the same text.
     */
    public static final String URL_IS_PRODUCT_FAVORITE = "item/items/";
    /**
     * URL_GET_SEARCH_TREE is this path with /category appended.
     */
    public static final String URL_GET_SEARCH_CATEGORY = "item/search/condition";
}
