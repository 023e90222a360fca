/*
 * Shows one parcel's logistics: a status label from the delivery state code, a thumbnail, a
 * collapsible list of the products in the parcel with their total quantity, a tracking timeline
 * with the first entry highlighted, and a button that copies the tracking number. The parcel and
 * the single-parcel flag come in through setters and are read only once, in initData, so the
 * setters must be called before the view is built. Each section checks parcelInfo and its nested
 * lists for null separately, and the empty view is shown when there are no tracking entries.
 */
package com.belromex.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.data.DeliveryInfo;
import com.belromex.data.LogisticsDetailInfo;
import com.belromex.data.ParcelInfo;
import com.belromex.data.ParcelItem;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.DensityUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 包裹物流信息-Fragment
 */
public class PackageLogisticsDetailFragment extends SupportFragment {
	@BindView(id = R.id.list)
	private ListView pullToRefreshListView;
	private KJAdapter<LogisticsDetailInfo> adapter;
	private KJActivity activity;

	@BindView(id = R.id.iv_head_item)
	private ImageView iv_head_item;

	@BindView(id = R.id.list_item)
	private ListView list_item;

	@BindView(click = true, id = R.id.iv_list_control)
	private ImageView iv_list_control;
	@BindView(id = R.id.tv_list_control_word)
	private TextView tv_list_control_word;
	private KJAdapter<ParcelItem> itemAdapter;

	@BindView(id = R.id.tv_item_num)
	private TextView tv_item_num;
	//公司
	@BindView(id = R.id.tv_company)
	private TextView tv_company;
	//运单号
	@BindView(id = R.id.tv_number)
	private TextView tv_number;
	//物流状态
	@BindView(id = R.id.tv_status)
	private TextView tv_status;
	//订单编号
	@BindView(id = R.id.tv_order_number)
	private TextView tv_order_number;
	//失败信息
	@BindView(id = R.id.tv_error)
	private TextView tv_error;
	//空页面
	@BindView(id = R.id.layout_empty)
	private LinearLayout layout_empty;
	//空页面信息提示
	@BindView(id = R.id.tv_prompt)
	private TextView tv_prompt;
	//图片提示
	@BindView(id = R.id.iv_prompt)
	private ImageView iv_prompt;
	//复制运单号
	@BindView(click = true,id = R.id.tv_copy)
	private TextView tv_copy;

	private ParcelInfo parcelInfo;
	private boolean isSingleParcel;

	/**
	 * 根据物流信息显示。
	 */
	private void initHttpData() {
		// Without a parcel or a delivery result, the status is set to "无" and the label mapping is
		// skipped.
		if(parcelInfo==null || parcelInfo.result==null){
			tv_status.setText("无");
			return;
		}
		DeliveryInfo deliveryInfo = parcelInfo.result ;
		// States 0 to 6 each map to a label. Any other value leaves the status text as it was.
		switch (deliveryInfo.state){
			case 0:
				//在途，即货物处于运输过程中；
				tv_status.setText("在途");
				break;
			case 1:
				//揽件，货物已由快递公司揽收并且产生了第一条跟踪信息；
				tv_status.setText("揽件");
				break;
			case 2:
				//疑难，货物寄送过程出了问题；
				tv_status.setText("疑难");
				break;
			case 3:
				//签收，收件人已签收；
				tv_status.setText("已签收");
				break;
			case 4:
				//退签，即货物由于用户拒签、超区等原因退回，而且发件人已经签收；
				tv_status.setText("退签");
				break;
			case 5:
				//派件，即快递正在进行同城派件；
				tv_status.setText("派件");
				break;
			case 6:
				//退回，货物正处于退回发件人的途中；
				tv_status.setText("正在退货");
				break;
			default:
				break;
		}
		//判断信息内容
		ArrayList<LogisticsDetailInfo> datas = parcelInfo.result.data;
		// An empty tracking list overrides the state label with "无". A null list keeps the label.
		if(datas!=null&&datas.size()==0){
			//物流信息是空
			tv_status.setText("无");
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (KJActivity) getActivity();
		// Inflates with a null root, so the fragment container does not supply the layout
		// parameters of the root view.
		return View.inflate(activity, R.layout.fragment_package_logistics_detail, null);
	}

	@Override
	protected void initData() {
		super.initData();
		// A single-parcel view has no product list toggle.
		if (isSingleParcel) {
			iv_list_control.setVisibility(View.GONE);
			tv_list_control_word.setVisibility(View.GONE);
		}
		//空页信息更改
		tv_prompt.setText("未查询到物流信息");
		iv_prompt.setImageResource(R.mipmap.logistics_empty);
		// The empty view starts hidden and is shown further down only when there are no tracking
		// entries.
		layout_empty.setVisibility(View.GONE);

		initHttpData();

		if (parcelInfo != null &&
				parcelInfo.parcelItems != null &&
				parcelInfo.parcelItems.size() > 0) {
			// The header thumbnail uses the first product's image, requested at 80 dp square.
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. The placeholder image
			// covers both loading and load failure.
			Picasso.with(activity)
			.load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead()+ parcelInfo.parcelItems.get(0).itemKey, DensityUtil.getInstance().dip2px(80), DensityUtil.getInstance().dip2px(80)))
					.config(Bitmap.Config.RGB_565).placeholder(R.mipmap.pic_zhanwei).error(R.mipmap.pic_zhanwei)
					.into(iv_head_item);
		}

		if(parcelInfo == null || parcelInfo.result==null || parcelInfo.result.data==null || parcelInfo.result.data.size()<=0) {
			//无物流信息
			layout_empty.setVisibility(View.VISIBLE);
		}

		if (parcelInfo != null) {
			tv_company.setText(parcelInfo.supplierName);
			tv_number.setText(parcelInfo.labelNum);
			tv_order_number.setText(parcelInfo.orderNo);
		}

		if (parcelInfo != null &&
				parcelInfo.parcelItems != null) {

			itemAdapter = new KJAdapter<ParcelItem>(list_item, parcelInfo.parcelItems
					, R.layout.item_logistics_product) {
				@Override
				public void refresh(Collection<ParcelItem> datas) {
					super.refresh(datas);
				}

				@Override
				public void convert(AdapterHolder holder, ParcelItem item, boolean isScrolling, int position) {
					super.convert(holder, item, isScrolling, position);
					ImageView iv_logo = holder.getView(R.id.iv_item);
					TextView tv_item_name = holder.getView(R.id.tv_item_name);
					TextView tv_item_num = holder.getView(R.id.tv_item_num);
					TextView tv_item_sku = holder.getView(R.id.tv_item_sku);

					tv_item_name.setText(item.itemName);
					tv_item_sku.setText(item.itemSku);
					tv_item_num.setText("x" + item.itemNum);

					Picasso.with(activity).load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead()+ item.itemKey, DensityUtil.getInstance().dip2px(60), DensityUtil.getInstance().dip2px(60)))
							.config(Bitmap.Config.RGB_565).placeholder(R.mipmap.pic_zhanwei).error(R.mipmap.pic_zhanwei)
							.into(iv_logo);
				}
			};
			list_item.setAdapter(itemAdapter);
			// The product list starts collapsed and is opened through iv_list_control.
			list_item.setVisibility(View.GONE);
			int item_num = 0;
			for (int i = 0; i < parcelInfo.parcelItems.size(); i++) {
				// Sums the quantities of all products. For example, items of 1 and 2 give "3件". A
				// total of 1 or less hides the count.
				item_num = item_num + parcelInfo.parcelItems.get(i).itemNum;
			}
			if (item_num > 1) {
				tv_item_num.setText(item_num + "件");
			} else {
				tv_item_num.setVisibility(View.GONE);
			}
		} else {
			// With no product list, there is nothing to expand, so the toggle is hidden.
			iv_list_control.setVisibility(View.GONE);
			tv_list_control_word.setVisibility(View.GONE);
		}

		if (parcelInfo != null &&
				parcelInfo.result != null &&
				parcelInfo.result.data != null &&
				parcelInfo.result.data.size() > 0) {

			adapter = new KJAdapter<LogisticsDetailInfo>(pullToRefreshListView, parcelInfo.result.data
					, R.layout.item_logistics_details) {
				@Override
				public void refresh(Collection<LogisticsDetailInfo> datas) {
					super.refresh(datas);
				}

				@Override
				public void convert(AdapterHolder holder, LogisticsDetailInfo item, boolean isScrolling, int position) {
					super.convert(holder, item, isScrolling, position);
					ImageView iv_dot = holder.getView(R.id.iv_dot);
					TextView tv_context = holder.getView(R.id.context);
					TextView tv_time = holder.getView(R.id.time);
					// Each row is first reset to the small gray style because list rows are
					// recycled. Without the reset, a row reused from position 0 would keep the red
					// highlight.
					iv_dot.setBackgroundResource(R.drawable.shape_dots_logistics_n);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_dot.getLayoutParams();
                	layoutParams.width = DensityUtils.dip2px(activity, 11);
                	layoutParams.height = DensityUtils.dip2px(activity, 11);
                	iv_dot.setLayoutParams(layoutParams);
                	int grayColor = ContextCompat.getColor(activity, R.color.text_999);
                	tv_context.setTextColor(grayColor);
                	tv_time.setTextColor(grayColor);
                	// Only the first tracking entry gets the larger 15 dp red dot and red text.
                	if (position == 0) {
                		iv_dot.setBackgroundResource(R.drawable.shape_dots_logistics_h);
                		layoutParams.width = DensityUtils.dip2px(activity, 15);
                    	layoutParams.height = DensityUtils.dip2px(activity, 15);
                		iv_dot.setLayoutParams(layoutParams);
                		int redColor = ContextCompat.getColor(activity, R.color.red);
                		tv_context.setTextColor(redColor);
                    	tv_time.setTextColor(redColor);
					}
					tv_context.setText(item.context);
					tv_time.setText(item.time);
				}
			};
			// tv_error is hidden only when tracking entries exist.
			tv_error.setVisibility(View.GONE);
			pullToRefreshListView.setAdapter(adapter);
		}
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
	}
	
    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
		case R.id.iv_list_control://展开/收起商品列表
			// Toggles the product list and keeps the arrow and its label in step with it.
			if (list_item.getVisibility() == View.VISIBLE) {
				list_item.setVisibility(View.GONE);
				iv_list_control.setImageResource(R.mipmap.arrow_down_black);
				tv_list_control_word.setText("展开");
			}else {
				iv_list_control.setImageResource(R.mipmap.arrow_up_black);
				tv_list_control_word.setText("收起");
				list_item.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_copy://复制运单号
			// Above API level 11 the ClipData clipboard is used, and below it the older text
			// clipboard. Both copy the text currently shown in tv_number, which is the parcel's
			// labelNum.
			if (Build.VERSION.SDK_INT > 11) {
				ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setPrimaryClip(ClipData.newPlainText("sinaweibo", tv_number.getText().toString()));
			} else {
				android.text.ClipboardManager clip = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(tv_number.getText().toString());
			}
			// The toast is shown on both clipboard paths.
			ToastUtils.showMessage(activity,"复制成功");
			break;

		default:
			break;
		}
    }

	/**
	 * Must be called before initData, which reads parcelInfo only once.
	 */
	public void setParcelInfo(ParcelInfo t) {
		parcelInfo = t;
	}

	/**
	 * Must be called before initData for the product list toggle to be hidden.
	 */
	public void setIsSingleParcel(boolean isSingleParcel){
		this.isSingleParcel = isSingleParcel;
	}
}
