/*
 * Settings "about" screen. It shows the QR image, a version label and a title bar whose left icon
 * goes back. A tap on the share label sets a static callback index, inflates the share layout and
 * records a "my_invitation" data-collection event. The host activity is cast to SecondActivity.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.wxapi.WXEntryActivity;
import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.tools.DataCollectUtils;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * @className: SettingAboutFragment
 * @classDescription: 设置-关于
 */
public class SettingAboutFragment extends SupportFragment {
	@BindView(id = R.id.iv_code)
	private ImageView iv_code;
	/**
	 * click = true sends taps on this view to widgetClick.
	 */
	@BindView(id = com.quamevik.ymLifeStyle.R.id.tv_share, click = true)
	private TextView tv_share;
	@BindView(id = com.quamevik.ymLifeStyle.R.id.tv_version_name)
	private TextView tv_version_name;
	@BindView(id = R.id.setting_about_title)
	private TitleBar setting_about_title;

	private SecondActivity activity;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast means only a SecondActivity can host this fragment; any other host throws
		// ClassCastException.
		activity = (SecondActivity) getActivity();
		return View.inflate(activity, R.layout.fragment_setting_about, null);
	}

	@Override
	protected void initData() {
		super.initData();

		iv_code.setImageResource(R.mipmap.app_qr);


		if (!TextUtils.isEmpty("1.2.6")) {
			tv_version_name.setText("当前版本: " + "1.2.6");
		}

	}

	@Override
	protected void initWidget(View root) {
		super.initWidget(root);

		setting_about_title.setBarTitleText("关于示例应用");
		setting_about_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
			@Override
			public void onLeftImageClick(ImageView leftIconImg) {
				// Goes back to the previous screen through the host activity.
				fragmentBack(activity);
			}
		});
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == com.quamevik.ymLifeStyle.R.id.tv_share) {
			// A static field, so the value 2 stays global until other code overwrites it.
			WXEntryActivity.callBackIndex = 2;
			View rootView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_chooose_share, null);

			DataCollectUtils.dataCollect("my_invitation");
		}

	}

}
