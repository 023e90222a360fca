/*
 * Lets the user create or edit a delivery address: the form is prefilled from fragment arguments,
 * province, city and area are picked from a region tree, and the street is picked from a second
 * region lookup keyed by the lowest chosen region code. On save, the fields are checked in a fixed
 * order, the address is serialized with Gson and posted through UserManager, and a successful
 * reply goes to fragmentCallBack before the fragment closes. The fields code, streetRegionInfo and
 * isStreet link the region choice to the street picker and to the save checks. Leaving with edits
 * goes through a confirmation dialog and an exit animation.
 */
package com.belromex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.SecondActivity;
import com.belromex.data.AddressInfo;
import com.belromex.data.RegionInfo;
import com.belromex.data.RegionVO;
import com.belromex.data.ResultAddress;
import com.belromex.listener.FragmentCallBack;
import com.belromex.manager.UserManager;
import com.belromex.tools.AddressManager;
import com.belromex.view.TitleBar;
import com.belromex.widget.AddressSelectionPopupWindow;
import com.belromex.widget.AddressStreetPopupWindow;
import com.belromex.widget.CustomDialogView;

import java.util.HashMap;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 类描述:修改地址
 */
public class AddressEditorFragment extends SupportFragment {
	/**
	 * The layout binds some views through R and others through com.belromex.R; both must resolve to the
	 * same ids.
	 */
	@BindView(id = R.id.et_name)
	private EditText et_name;
	@BindView(id = R.id.et_phone)
	private EditText et_phone;
	@BindView(id = com.belromex.R.id.et_region,click = true)
	private TextView et_region;
	@BindView(id = com.belromex.R.id.et_street,click = true)
	private TextView et_street;
	@BindView(id = com.belromex.R.id.et_address)
	private EditText et_address;
	@BindView(id = com.belromex.R.id.et_mail_code)
	private EditText et_mail_code;
	@BindView(id = com.belromex.R.id.lly_root)
	private LinearLayout lly_root;
	/**
	 * Value of the "add" argument: 1 means create a new address, and any other value, including
	 * the default 0 when the key is missing, means edit the serializable "addressInfo" argument.
	 */
	private int add;
	/**
	 * The object that the region picker, the street picker and save all write into; it is a new
	 * instance in create mode and may stay null in edit mode if the argument is absent.
	 */
	private AddressInfo addressInfo;
	private SecondActivity activity;
	private FragmentCallBack fragmentCallBack;
	@BindView(id = R.id.titleBar)
	TitleBar titleBar;
	/**
	 * Becomes true once the user confirms leaving, or through setBack; after that the back key
	 * closes without asking again.
	 */
	private boolean isBack = false;
	/**
	 * Full province, city and area tree; the indices that the selection popup reports are looked
	 * up in it by setAddress.
	 */
	private RegionInfo regionInfo;
	/**
	 * Street list for the current code; when null, tapping the street field requests it instead of
	 * opening it at once.
	 */
	private RegionInfo streetRegionInfo;
	private AddressStreetPopupWindow addressStreetPopupWindow;
	/**
	 * Parent code for the street lookup: the area code if known, otherwise the city code; while
	 * empty, the street field refuses to open.
	 */
	private String code = "";
	/**
	 * When false, the server returned no sub-regions for code, so save accepts an empty street;
	 * each new region choice sets it back to true.
	 */
	private boolean isStreet = true;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// The host must be a SecondActivity, because its loading-dialog methods are used
		// throughout; any other host makes this cast throw.
		activity = (SecondActivity) getActivity();
		return View.inflate(getActivity(), com.belromex.R.layout.fragment_address_editor,
				null);
	}

	@Override
	protected void initData() {
		super.initData();
		// A no-op listener makes the root clickable, so taps on empty parts of the form are
		// consumed here.
		lly_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// getArguments() must be non-null here, or this line throws.
		add = getArguments().getInt("add");
		String title = "编辑收货地址";
		if (add == 1) {
			title = "新建收货地址";
		}
		titleBar.setBarTitleText(title);
		titleBar.setBarClickListener(new TitleBar.TitleBarClickListener() {
			
		});
		titleBar.setBarClickListener(new TitleBar.TitleBarClickListener() {
			@Override
			public void onLeftImageClick(ImageView imageView) {
				showNoticeDialogCustom();
			}

			@Override
			public void onRightImageClick(ImageView imageView) {
				if (SystemTool.aboutOnclick(System.currentTimeMillis())) {
					return;
				}
				// Without a callback set through setFragmentCallBack, the save button does
				// nothing, not even validation.
				if (fragmentCallBack != null) {
					String consignee = et_name.getText().toString().trim();
					String mobile = et_phone.getText().toString().trim();
					String address = et_address.getText().toString().trim();
					// Checks run in this order and the first failure shows its toast and stops;
					// for example, a 1-character or a 16-character name is rejected, while 2 to 15
					// trimmed characters pass.
					if (TextUtils.isEmpty(consignee)
							|| consignee.length() < 2
							|| consignee.length() > 15) {
						ToastUtils.showMessage(activity, "请输入2 - 15字之间的收件人姓名");
						return;
					} 
					if (!StringUtils.isMobileNO(mobile)) {
						ToastUtils.showMessage(activity, "请输入正确格式的11位手机号码");
						return;
					}
					if(TextUtils.isEmpty( et_region.getText().toString()) ){
						ToastUtils.showMessage(activity, "请选择省市区");
						return;
					}
					// The street is only required while isStreet is true, that is, until a lookup
					// has found that the chosen region has no street level.
					if(TextUtils.isEmpty( et_street.getText().toString()) && isStreet)
					{
						ToastUtils.showMessage(activity, "请选择街道");
						return ;
					}
					if (TextUtils.isEmpty(address) || address.length() < 5
							|| address.length() > 100) {
						ToastUtils.showMessage(activity, "请输入5 - 100字之间的详细地址");
						return;
					}
					addressInfo.consignee = consignee;
					addressInfo.mobile = mobile;
					addressInfo.address = address;
					// The zip sent is always "000000", whatever the postcode field holds.
					addressInfo.zip = "000000";

					String addressJson = new Gson().toJson(addressInfo);
					try {
						// The loading dialog opened here is closed first thing in onResult,
						// whatever the result code.
						activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
						UserManager.getInstance().setAddress(addressJson, new HttpPostListener<ResultAddress>() {

							@Override
							public void onResult(int resultCode,
									HttpResult<ResultAddress> result) {
								activity.dismissCustomDialog();
								if (resultCode == 200) {

									// Only a 200 response whose result flag is true counts as
									// saved; otherwise the server's error text is shown if
									// present, or else a generic failure message.
									if (result.getData().result) {
										AddressInfo info = result.getData().address;
										// The server's copy replaces the local object, so the
										// callback receives what the server returned rather than
										// what was typed.
										addressInfo = info;
										fragmentCallBack
										.onFragmentBack(addressInfo);
										fragmentBack(activity);
										ToastUtils.showMessage(activity, "保存成功");
									} else {
										if(!TextUtils.isEmpty(result.getData().error))
										{
											ToastUtils.showMessage(activity, result.getData().error);
										}else{
											ToastUtils.showMessage(activity, "保存失败");
										}
									}

								} else {
									ToastUtils.showMessage(activity, "保存失败");
								}
							}
						});
					} catch (Exception e) {
					}

				}
			}
		});

		if (add != 1) {
			addressInfo = (AddressInfo) getArguments().getSerializable(
					"addressInfo");
			if (addressInfo != null) {
				et_name.setText(addressInfo.consignee);
				et_phone.setText(addressInfo.mobile);
				et_address.setText(addressInfo.address);
				if(!TextUtils.isEmpty(addressInfo.town))
				{
					et_street.setText(addressInfo.town);
				}
				// The area code is preferred over the city code; if both are empty, code stays ""
				// and the street field will ask for a region first.
				if(!TextUtils.isEmpty(addressInfo.areaCode))
				{
					code = addressInfo.areaCode;
				}else if(!TextUtils.isEmpty(addressInfo.cityCode)){
					code = addressInfo.cityCode;
				}
				// Snapshot of the code this prefetch is for: if the user picks another region
				// before the reply arrives, code has changed and the stale reply is dropped
				// instead of overwriting streetRegionInfo.
				final String requestCode = code;
				UserManager.getInstance().getNextRegion(code ,"1",new HttpPostListener<RegionInfo>() {
					@Override
					public void onResult(int resultCode,
							HttpResult<RegionInfo> result) {
						activity.dismissCustomDialog();
						if (!requestCode.equals(code)) {
							return;
						}
						if(resultCode == 200)
						{
							// An empty list means the region has no street level, so isStreet
							// turns false and save stops asking for a street.
							if(result.getData().region != null && result.getData().region.size() > 0)
							{
								streetRegionInfo = result.getData();
							}else{
								streetRegionInfo = null;
								isStreet = false;
							}
						}else{
							// A failed request leaves isStreet as it was, so the street is still
							// required and tapping the street field will request the list again.
							streetRegionInfo = null;
						}
					}
				});
				// A literal "null" string is treated the same as a missing postcode.
				if (!TextUtils.isEmpty(addressInfo.zip)&& !addressInfo.zip.equals("null")) {
					et_mail_code.setText(addressInfo.zip);
				} else {
					et_mail_code.setText("");
				}
				et_region.setText(addressInfo.province + " " + addressInfo.city
						+ " " + addressInfo.area);
			}
		} else if (add == 1) {
			addressInfo = new AddressInfo();
		}
		
		// The form slides in on open; back() plays the matching exit animation.
		Animation animation = AnimationUtils.loadAnimation(activity, com.belromex.R.anim.popup_selector_in);
		lly_root.startAnimation(animation);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
	}

	/**
	 * Only the back key is handled; before exit is confirmed, it closes at once only when all four
	 * text fields are blank and addressInfo is null, and otherwise it asks for confirmation.
	 */
	public void onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isBack) {
				String name = et_name.getText().toString().trim();
				String sPhone = et_phone.getText().toString().trim();
				String address = et_address.getText().toString().trim();
				String code = et_mail_code.getText().toString().trim();
				if (TextUtils.isEmpty(name) && TextUtils.isEmpty(sPhone)
						&& TextUtils.isEmpty(address)
						&& TextUtils.isEmpty(code) && addressInfo == null) {
					fragmentBack(activity);
				} else {
					showNoticeDialogCustom();
				}
			} else {
				fragmentBack(activity);
			}
		}
	}

	/**
	 * Must be called before save can do anything; see the check in onRightImageClick.
	 */
	public void setFragmentCallBack(FragmentCallBack fragmentCallBack) {
		this.fragmentCallBack = fragmentCallBack;
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case com.belromex.R.id.et_region:
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any view's window token hides the keyboard for the whole window, so the postcode
			// field's token works whichever field has focus.
			imm.hideSoftInputFromWindow(et_mail_code.getWindowToken(),0);//强制隐藏键盘
			if (SystemTool.aboutOnclick(System.currentTimeMillis())) {
				return;
			}
			// The cached region JSON is parsed into regionInfo only once and reused on later taps.
			if(!TextUtils.isEmpty(AddressManager.getAllRedion()))
			{
				if(regionInfo == null)
				{
					activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
					regionInfo = new Gson().fromJson(AddressManager.getAllRedion(), RegionInfo.class);
					activity.dismissCustomDialog();
				}
				new AddressSelectionPopupWindow(activity,
						new AddressSelectionPopupWindow.PopupClick() {
							@Override
							public void clickResult(int indexProvince,
									int indexCity, int indexArea) {
								setAddress(indexProvince, indexCity, indexArea);
							}
						},regionInfo).showAtLocation(lly_root, Gravity.BOTTOM, 0, 0);
			}else{
				activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
				// With no cache, the tree is fetched, stored in AddressManager for later use, and
				// then shown; a non-200 reply only closes the loading dialog.
				UserManager.getInstance().getAllRegion(new HashMap<String, String>(),new HttpPostListener<RegionInfo>() {

					@Override
					public void onResult(int resultCode,
							HttpResult<RegionInfo> result) {
						 activity.dismissCustomDialog();
						if(resultCode == 200)
						{
							AddressManager.setAllRedion(result.getData());
							regionInfo = result.getData();
							new AddressSelectionPopupWindow(activity,
									new AddressSelectionPopupWindow.PopupClick() {
										@Override
										public void clickResult(int indexProvince,
												int indexCity, int indexArea) {
											setAddress(indexProvince, indexCity, indexArea);
										}
									},regionInfo).showAtLocation(lly_root, Gravity.BOTTOM, 0, 0);
						}
					
					}
				});
			
			}
		break;
		case com.belromex.R.id.et_street:
			if(TextUtils.isEmpty(code))
			{
				ToastUtils.showMessage(activity, "请先选择省市区");
				return ;
			}
			// Uses the prefetched street list when present; otherwise it fetches the list now and
			// opens the popup when it arrives.
			if(streetRegionInfo != null)
			{
				setAddressStreetPopupWindow(streetRegionInfo);
			}else{
				activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
				UserManager.getInstance().getNextRegion(code ,"1",new HttpPostListener<RegionInfo>() {
					@Override
					public void onResult(int resultCode,
							HttpResult<RegionInfo> result) {
						activity.dismissCustomDialog();
						if(resultCode == 200)
						{
							if(result.getData().region != null && result.getData().region.size() > 0)
							{
								setAddressStreetPopupWindow(result.getData());
							}else{
								// No sub-regions: the street becomes optional for save and the
								// user is told there is no lower level.
								isStreet = false;
								ToastUtils.showMessage(activity, "无下一级地区");
							}
						}else{
							ToastUtils.showMessage(activity, "网络异常, 请检查后重试");
						}
					}
				});
			}
			break;
			
		}

	}
	
	/**
	 * Defers fragmentBack until the exit animation ends, so the form stays visible while it slides
	 * out.
	 */
	private void back(){
		Animation animation = AnimationUtils.loadAnimation(activity, com.belromex.R.anim.popup_selector_out);
		lly_root.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				fragmentBack(activity);
			}
		});
	}
	/**
	 *  设置地址
	 * @param indexProvince
	 * @param indexCity
	 * @param indexArea
	 */
	private void setAddress(int indexProvince,int indexCity, int indexArea){
		// Clears the old street first, because a street belongs to the previous parent region and
		// would not match the new one.
		addressInfo.townCode = "";
		addressInfo.town = "";
		streetRegionInfo = null;
		isStreet = true;
		et_street.setText("");
		RegionVO province =new RegionVO();
		RegionVO city = new RegionVO();
		RegionVO area = new RegionVO();
		// Each lookup is guarded separately: a bad province index leaves all three levels blank; a
		// bad area index keeps the city, because city is assigned before the area lookup throws.
		try{
			province = regionInfo.region.get(indexProvince);
		}catch(Exception e){
			
		}
		try{
			city = regionInfo.region.get(indexProvince).regionVOList.get(indexCity);
			area = regionInfo.region.get(indexProvince).regionVOList.get(indexCity).regionVOList.get(indexArea);
		}catch(Exception e){
			
		}
		et_region.setText(province.name + " " + city.name + " " + area.name);
		addressInfo.provinceCode = province.code;
		addressInfo.province = province.name;
		addressInfo.cityCode = city.code;
		// code is rebuilt from scratch: it becomes area.code if non-empty, else city.code, else
		// stays "".
		code = "";
		addressInfo.city = city.name;
		if(!TextUtils.isEmpty(city.code))
		{
			code = city.code;
		}
		addressInfo.areaCode = area.code;
		addressInfo.area = area.name;
		if(!TextUtils.isEmpty(area.code))
		{
			code = area.code;
		}
		// Prefetches the street list for the new code and stores it the same way as the edit-mode
		// prefetch.
		UserManager.getInstance().getNextRegion(code ,"1",new HttpPostListener<RegionInfo>() {
			@Override
			public void onResult(int resultCode,
					HttpResult<RegionInfo> result) {
				activity.dismissCustomDialog();
				if(resultCode == 200)
				{
					if(result.getData().region != null && result.getData().region.size() > 0)
					{
						streetRegionInfo = result.getData();
					}else{
						streetRegionInfo = null;
						isStreet = false;
					}
				}else{
					streetRegionInfo = null;
				}
			}
		});
		
	}
	
	
	/**
	 * The chosen street's name and code are written into addressInfo and shown in the street
	 * field; if addressInfo is null, the choice is ignored.
	 */
	private void setAddressStreetPopupWindow(RegionInfo regionInfo){
		addressStreetPopupWindow = new AddressStreetPopupWindow(activity, 
				new AddressStreetPopupWindow.PopupClick() {
			
			@Override
			public void clickResult(RegionVO regionVO) {
				if (addressInfo != null) {
					addressInfo.town = regionVO.name;
					addressInfo.townCode = regionVO.code;
					et_street.setText(regionVO.name);
				}
			}
		}, regionInfo);
		addressStreetPopupWindow.showAtLocation(lly_root, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 显示退出编辑弹框
	 */
	private void showNoticeDialogCustom() {
		CustomDialogView dialog = new CustomDialogView(activity);
		dialog.setTitle("退出编辑");
		dialog.setMessgae("退出将不会保存你编辑的信息,确定要退出编辑吗?");
		dialog.setOkStr("确定");
		dialog.setCancelStr("取消");
		dialog.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
			
			@Override
			public void ok(View view) {
				// Starts the exit animation and sets isBack, so a back key pressed during the
				// animation closes without a second dialog; cancel simply keeps the user editing.
				back();
				isBack = true;

			}
			@Override
			public void cancel(View view) {
				
			}
		});
		dialog.show(false);
	}
	/**
	 * Lets a caller mark the form as already confirmed, so the back key closes it without the
	 * dialog.
	 */
	public void setBack(boolean isBack) {
		this.isBack = isBack;
	}
}
