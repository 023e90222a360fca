/*
 * Holds app-wide values: the crop size for uploaded images, the download and help page addresses,
 * the preference key for saved regions, and string keys for order, cart, payment, refresh and
 * close events. Its one method, tokenConfirmationFail, handles a 403 reply by marking the user
 * logged out and opening LoginActivity on the main thread.
 */
package com.belromex.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belromex.activity.LoginActivity;
import com.belromex.compontlib.utils.ContextUtil;

public class Constant {
	/**
	 * Width and height are both 600, so upload crops come out square.
	 */
	public static final int UPLOAD_CROP_IMAGE_W = 600;
	public static final int UPLOAD_CROP_IMAGE_H = 600;
	public static final String RELEASE_QR_URL ="http://app.mall.example/download";
	public static final String DEBUG_QR_URL ="http://app.mall-debug.example/download";
	public static final String HELP_URL="http://test.mall.example/mall-help/views/help_center.php?t=12";
	/**
	 * AddressManager uses this key both to write and to read the region JSON, so changing it loses
	 * region data already saved on devices.
	 */
	public static final String ALL_REDION_SP ="all_redion";
	
	public static final String YTX_YFT ="ytx_yft";
	public static final String YTX_YSG ="ytx_ysg";
	public static final String YTX_EMPTY ="ytx_empty";

	//商城订单相关通道
	public static final String INLIFE_CHOOSE="inlife_choose_redbag";//选择红包
	public static final String INLIFE_ORDERCONFIRM="inlife_my_redbag";//订单红包
	public static final String INLIFE_ADDRESS="inlife_choose_address";//选择地址
	public static final String INLIFE_INVOICE="inlife_choose_Invoice";//选择发票
	public static final String INLIFE_GET_CART_SIZE="inlife_get_cart_size";//购物车数量
	public static final String INLIFE_GET_CART_ITEM_SIZE="inlife_get_cart_item_size";//购物车项数量
	public static final String YTX_ADD_CART="ytx_add_cart";
	//好物馆
	public static final String BUS_SELECT_PRODUCT="bus_select_product";//选择采货的商品
	public static final String BUS_COMPANY = "bus_company";//服务器返回公司信息
	public static final String BUS_FINISH = "bus_Finish";//关闭所有界面
	
	//优惠券及集客宝（颜色）
    public static final String YTX_COMMON_EXTEND_CHOOSE="ytx_common_extend_choose";//通知关闭所有集客宝界面;
    public static final String ADDCARNUM = "ADDCARNUM";
    public static final String REDUCECARNUM = "REDUCECARNUM";
    public static final String BUS_COLLECTION_MEET_REFRESH_LABEL="bus_collection_meet_refresh_label";//欢迎品牌标签管理页面刷新(召集集合令)
    public static final String BUS_WELCOME_BRAND_REFRESH_LABEL="bus_welcome_brand_refresh_label";//欢迎品牌标签管理页面刷新
	
	//支付
	public static final String BUS_PAY_RESULT="bus_pay_result";//支付结果
	public static final String PAYOK = "payok";//成功
	public static final String PAYFAIL = "payfail";//失败
	
	//取消订单
	public static final String BUS_CANCEL_ORDER_SUBMIT="bus_cancel_order_submit";
	
	
	public static final String BUS_FINISH_DISTRIBUTION_CENTER="bus_finish_distribution_center";//退出分销中心模块
	public static final String BUS_DOUBLECLICK= "bus_doubleclick";//双击事件
	/**
	 * The stored value differs from the constant's name, so code that matches on it must use
	 * "Detail_to_OrderList".
	 */
	public static final String MESSAGE_REFRESH = "Detail_to_OrderList";//订单详情返回订单列表刷新

	/** 提现返回刷新分销中心 */
	public static final String BUS_REFRESH_DISTRIBUTION_WITHDRAW = "bus_refresh_distribution_withdraw";
	/** 提现返回刷新预约单数 */
	public static final String BUS_REFRESH_BOOK_ORDER = "bus_refresh_book_order";
	/** 分销规则退出 */
	public static final String BUS_FINISH_DISTRIBUTION_REGULATION = "BUS_FINISH_DISTRIBUTION_REGULATION";

	public static final String BUS_RETURN_TYPE_DIALOG="bus_return_type_dialog";//取消dialog
	public static final String BUS_RETURN_REASON_DIALOG="bus_return_reason_dialog";//取消dialog

	
	/**
	 * 主线程Handler 返回403错误,重新登录
	 */
	public static void tokenConfirmationFail(){
		final Context context = ContextUtil.getApplicationContext();
		// A Handler on the main looper lets this be called from any thread, such as a network
		// callback, while the activity launch itself runs on the main thread.
		final Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				// Both extras carry fixed marker strings rather than data.
				bundle.putString("from403", "403");
				bundle.putString("go_main", "go_main");
				Intent intent = new Intent(context,LoginActivity.class);
				intent.putExtras(bundle);
				// The context here is the application context, not an Activity, and Android
				// refuses to start an activity from such a context without FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				// Login status is reset to 0 before the activity starts, so anything that reads
				// DataUtil.getLoginStatus while the login screen starts already sees the
				// logged-out value.
				DataUtil.setLoginstatus(0);
				context.startActivity(intent);
			}
		});
	}
}
