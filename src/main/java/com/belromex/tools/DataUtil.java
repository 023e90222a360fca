/*
 * Wraps YTXStorage reads and writes in named getters and setters, so screens share values such as
 * cart totals, login status, cookie, order payment settings and selection flags. Most setters
 * write one key, and the matching getter reads that same key with a fixed default (null, empty
 * string, 0, -1 or true) when nothing was stored. Some methods take the key from the caller, so
 * those values share one namespace with the fixed keys. Lists and sort objects go through
 * getObjectValue and setObjectValue with a Context and are cast back when read, while captcha
 * settings go to DataSaveUtil instead.
 */
package com.belromex.tools;

import android.content.Context;

import com.belromex.bean.CustomResultInfo;
import com.belromex.bean.NewSortInfo;
import com.belromex.data.CaptchaInfo;
import com.belromex.data.Login;
import com.belromex.data.SortInfo;

import com.google.gson.Gson;

import java.util.ArrayList;

public class DataUtil {
	// 手机唯一标识
	private static final String MOBILE_IMEI = "MOBILE_IMEI";

	//查货界面选择商品信息返回
    private static final String NEW_SORTDATA_TIME = "updateTime";//服务器更新时间

    private static final String SAVE_CURRENT_ITEM = "currentItem";//当前购物车项数
    private static final String SKUID = "skuId";//当前skuid
    private static final String COMMODITY_ID = "commodityId";//当前商品id
    private static final String NUMBER = "number";//当前购物车进来时商品的数量
    //消息参数
    private static final String TIME_KEY = "time";
    private static final String IS_EDIT_COLLECTION="collection_isEdit";//是否登录商品模块是否处于编辑状态
    private static final String IS_CHECKALL="isCheckAll";//是否为全选状态
    private static final String IS_OPERATE="isOperate";//第三方登录状态时，不能是否不获取焦点
    private static final String IS_DATA="isData";

    private static final String ORDER_PAY_TYPE="ORDER_PAY_TYPE";//订单支付状态存储
    private static final String ORDER_SYN="ORDER_SYN";//订单同步状态存储

    private static final  String APP_LAST_VERSION_CODE="APP_LAST_VERSION_CODE";//查看版本版本号
    private static final String APP_START_TIME="APP_START_TIME";//app启动时间统计
    private static final String APP_EXIT_TIME="APP_EXIT_TIME";//app运行时间统计
    
    private static final String VISIBILITY ="visibility";//是否是蒙层

    public static void setOperate(Boolean isOperate){
        YTXStorage.setBooleanValue(IS_OPERATE, isOperate);
    }

    /**
     * Defaults to true when the flag was never written.
     */
    public static boolean getIsOperate(){
        return YTXStorage.getBooleanValue(IS_OPERATE, true);
    }

	public static void setMobileIMEI(String mobileIMEI){
		YTXStorage.setStringValue(MOBILE_IMEI, mobileIMEI);
	}

    /**
     * Returns an empty string, not null, when no identifier was saved, so DataCollectUtils can
     * read it without a null check.
     */
    public static String getMobileIMEI() {
        return YTXStorage.getStringValue(MOBILE_IMEI, "");
    }



    //筛查货模块 

    //取到本地自定义数据
    public static ArrayList<SortInfo> getSortInfo(Context context,String key){
        // The cast is unchecked, so Java only checks that the stored object is an ArrayList. A
        // list that holds other element types fails later, with a ClassCastException, when one of
        // its elements is used as a SortInfo.
        return (ArrayList<SortInfo>) YTXStorage.getObjectValue(context,key);
    }

    //保留本地自定义数据
    public static void setSortInfo(Context context,String key,ArrayList<SortInfo> sortinfo){
        // Writes under the caller's key. The sort and custom lists use the same object path, so
        // giving both lists one key makes each of them read the other's data.
        YTXStorage.setObjectValue(context,key,sortinfo);
    }
    //取到本地自定义数据

    public static ArrayList<CustomResultInfo> getCustomData(Context context,String key){
        return (ArrayList<CustomResultInfo>) YTXStorage.getObjectValue(context,key);
    }

    //保留本地自定义数据
    public static void setCustomData(Context context,String key,ArrayList<CustomResultInfo> sortinfo){
        YTXStorage.setObjectValue(context,key,sortinfo);
    }

    //取到最新的自定义数据
    public static NewSortInfo getNewSortData(Context context,String key){
        // This is a plain cast, so if the key holds an object of another type, it throws a
        // ClassCastException here rather than later.
        return (NewSortInfo) YTXStorage.getObjectValue(context, key);
    }
    //保留最新自定义数据
    public static void setNewSortData(Context context,String key,NewSortInfo sortinfo){
        YTXStorage.setObjectValue(context,key,sortinfo);
    }
    //保留最新数据的服务器返回时间

    public static void setNewSortTime(String updateTime){
        // Stores the server's update time as given, and getNewSortTime returns null until this
        // runs.
        YTXStorage.setStringValue(NEW_SORTDATA_TIME, updateTime);
    }

    //取到最新数据的服务器返回时间

    public static String  getNewSortTime(){
        return YTXStorage.getStringValue(NEW_SORTDATA_TIME,null);
    }

    //保存用户第一层级位置
    public static void setPositionItem(String type,int Item){
        // The caller's type string is the key itself, so it shares the store with fixed keys such
        // as "cid" or "mobile" and must not be equal to one of them.
        YTXStorage.setIntValue(type,Item);
    }
    //取出用户第一层级位置

    public static int getPositionItem(String type){
        return YTXStorage.getIntValue(type,0);
    };

    //保存自定义当前位置项数
    public static void setCurrentItem(int Item){
        YTXStorage.setIntValue(SAVE_CURRENT_ITEM,Item);
    }
    //取出自定义当前位置项数

    public static int  getCurrentItem(){
        return YTXStorage.getIntValue(SAVE_CURRENT_ITEM,0);
    }

    //保存对应skuid

    public static void setSkuId(Long skuId){
        // The SKU id and the commodity id live under separate keys, and each reads back as 0 when
        // unset.
        YTXStorage.setLongValue(SKUID,skuId);
    }

    //取出对应skuid

    public static long getSkuId(){
        return YTXStorage.getLongValue(SKUID, 0l);
    }

    //保存对应商品id

    public static void setCommodityId(Long skuId){
        // Writes under COMMODITY_ID, not SKUID, whatever the parameter is called.
        YTXStorage.setLongValue(COMMODITY_ID, skuId);
    }

    //取出对应商品id

    public static Long getCommodityId(){
        return YTXStorage.getLongValue(COMMODITY_ID, 0l);
    }
    //保存销售经理品酒师

    public static void saveMainInfo(String type ,String userInfo){
        // saveMainInfo, saveUserInfo, setTime and setDHListInfo each write a string under the
        // caller's key, so the same key given to any two of them makes the later write replace the
        // earlier one. Their getters return null when unset.
        YTXStorage.setStringValue(type, userInfo);
    }

    //获取
    public static String getMainInfo(String type){
        return YTXStorage.getStringValue(type,null);
    };


    //保存销售经理品酒师

    public static void saveUserInfo(String type ,String userInfo){
        YTXStorage.setStringValue(type, userInfo);
    }
    //获取
    public static String getUserInfo(String type){
        return YTXStorage.getStringValue(type,null);
    }

    /** Keeps the captcha settings the server gave at start for the sign-in pages (DataSaveUtil). */
    public static void setCaptchaType(CaptchaInfo captchaInfo) {
        DataSaveUtil.getInstance().setData(captchaInfo);
    }

    /** Stores the signed-in user's account, as JSON, under "login_user". */
    public static void setUserInfo(Login login) {
        YTXStorage.setStringValue("login_user", new Gson().toJson(login));
    }

    //保存购物车数量

    public static void setCartNum( float pay){
        // Writes under "cart_pay", the key getCartPay reads, and an unset value reads as 0.
        YTXStorage.setFloatValue("cart_pay",pay);

    }

    public static float getCartPay(){
        return YTXStorage.getFloatValue("cart_pay",0);
    }
    //保存集客宝订单body区别promotion或inlift

    public static void setCartBody(String body){
        // "body" and "subject" are plain fixed keys in the same store as the caller-supplied keys,
        // so a caller key of "body" would replace this value.
        YTXStorage.setStringValue("body", body);

    }
    //取出body区别promotion或inlift

    public static String getCartBody(){
        return YTXStorage.getStringValue("body",null);
    }
    //保存集客宝订单subject区别promotion或inlift

    public static void setCarSubject(String subject){
        YTXStorage.setStringValue("subject",subject);

    }
    //取出集客宝订单subject区别promotion或inlift

    public static String getCartSubject(){
        return YTXStorage.getStringValue("subject",null);
    }


    //保存时间信息
    public static void setTime(String type,String time){
        YTXStorage.setStringValue(type,time);

    }
    //取出时间信息
    public static String getTime(String type){
        return YTXStorage.getStringValue(type,null);
    }

    //保存当前时间
    public static void setCurrentTime(long time){
        // TIME_KEY is "time", so a caller that passes "time" to setTime writes a string under the
        // same key as this long.
        YTXStorage.setLongValue(TIME_KEY, time);
    }

    //取出当前时间
    public static long getCurrentTime(){
        return YTXStorage.getLongValue(TIME_KEY, 0L);
    }

    //保存品酒师主页信息
    public static void setDHListInfo(String type ,String dhListInfo){
        YTXStorage.setStringValue(type, dhListInfo);
    }

    //获取品酒师信息
    public static String getDHListInfo(String type){
        return YTXStorage.getStringValue(type,null);
    }



    //cookie 信息保存
    public static void setCookie( String cookie){
        YTXStorage.setStringValue("cookie", cookie);


    }
    //取出cookie

    public static String getCookie(){
        // Returns null until setCookie has stored a value.
        return YTXStorage.getStringValue("cookie",null);
    }


    //微信unionId 保存
    public static void 	setWxUnionId(String unionId){
        YTXStorage.setStringValue("unionId", unionId);
    }
    //取出微信unionId

    public static String getWxUnionId(){
        return YTXStorage.getStringValue("unionId",null);
    }



    //手机号保存
    public static void setMobile(String mobile){
        YTXStorage.setStringValue("mobile", mobile);
    }
    //取出手机号

    public static String getMobile(){
        return YTXStorage.getStringValue("mobile", null);
    }


    //设置经营地址 用来判断是否选择了某一个
    public static void setCid(String cid){
        YTXStorage.setStringValue("cid", cid);
    }
    //取出cid

    public static String getCid(){
        // Returns null when nothing was chosen, which is how callers can tell whether an address
        // was picked.
        return YTXStorage.getStringValue("cid", null);
    }


    //登录状态
    public static void setLoginstatus(int status){
        // Constant.tokenConfirmationFail sets this to 0. Because an unset value also reads 0, a
        // fresh install and a logged-out user look the same.
        YTXStorage.setIntValue("loginstatus", status);
    }

    public static int getLoginStatus(){
        return YTXStorage.getIntValue("loginstatus", 0);
    }

    //订单支付方式

    public static void setPayType(int payType){
        YTXStorage.setIntValue(ORDER_PAY_TYPE,payType);
    }

    //订单支付方式

    public static int getPayType(){
        // Defaults to -1, so a stored 0 can be told apart from the case where no payment type was
        // saved.
        return YTXStorage.getIntValue(ORDER_PAY_TYPE,-1);
    }


    //订单同步设置
    public static void setSyn(String type){
        YTXStorage.setStringValue(ORDER_SYN,type);
    }

    //取出订单同步设置

    public static String getSyn(){
        // Unlike most string getters here, this returns an empty string when unset, not null.
        return YTXStorage.getStringValue(ORDER_SYN,"");
    }


    //记录当前的位置 防止刷新误差
    public static void setNumber(int type){
        YTXStorage.setIntValue(NUMBER,type);
    }

    //取出当前的位置

    public static int getNumber(){
        return YTXStorage.getIntValue(NUMBER,0);
    }

    //保存全选状态

    public static void setIsCheckAll(boolean type){
        YTXStorage.setBooleanValue(IS_CHECKALL,type);
    }

    //取出全选状态

    public static boolean getIsCheckAll(){
        // This getter and each boolean getter below return true when their key was never written.
        return YTXStorage.getBooleanValue(IS_CHECKALL,true);
    }

    public static void setIsEdit(boolean isEdit){
        YTXStorage.setBooleanValue(IS_EDIT_COLLECTION, isEdit);
    }

    public static boolean getIsEdit(){
        return YTXStorage.getBooleanValue(IS_EDIT_COLLECTION, true);
    }


    public static void setVisibility(boolean visibility){
        YTXStorage.setBooleanValue(VISIBILITY, visibility);
    }

    public static boolean getVisibility(){
        return YTXStorage.getBooleanValue(VISIBILITY, true);
    }

    public static void setIsData(boolean type){
        YTXStorage.setBooleanValue(IS_DATA,type);
    }

    public static boolean getIsData(){
        return YTXStorage.getBooleanValue(IS_DATA,true);
    }


    public static void setAppLastVersionCode(int versionCode){
        YTXStorage.setIntValue(APP_LAST_VERSION_CODE, versionCode);
    }

    public static int getAppLastVersionCode(){
        // Reads 0 before the first save.
        return YTXStorage.getIntValue(APP_LAST_VERSION_CODE, 0);
    }

    public static void setAppStartTime(int appStartTime){
        // Start and exit times are stored as int, so the values must fit in 32 bits, and both read
        // 0 until they are set.
        YTXStorage.setIntValue(APP_START_TIME, appStartTime);
    }

    public static int getAppStartTime(){
        return YTXStorage.getIntValue(APP_START_TIME, 0);
    }

    public static void setAppExitTime(int appExitTime){
        YTXStorage.setIntValue(APP_EXIT_TIME, appExitTime);
    }

    public static int getAppExitTime(){
        return YTXStorage.getIntValue(APP_EXIT_TIME, 0);
    }

}
