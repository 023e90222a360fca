/*
 * Splash screen that waits 500 ms, then opens either the main screen or the guide screen and
 * closes itself. initData reads the isFirstIn flag from the first_pref preferences and posts a
 * delayed message to MyHandler, which picks the target activity from the message code. The back
 * key is swallowed, so the user cannot leave during the delay.
 */
package com.belromex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.belromex.R;
import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.tools.StatusBarUtil;

import java.lang.ref.SoftReference;

import org.kymjs.kjframe.KJActivity;

public class SplashActivity extends KJActivity {

	/* 保存 SharedPreferences 配置文件的名字 */
	private final String SHAREDPREFERENCES_NAME = "first_pref";

	/* 持续显示 SplashActivity 500 毫秒 */
	private final long SPLASH_DELAY_MILLIS = 500;

	/* 跳转到主页面 */
	private final int SWITCH_MAINACTIVITY = 1000;

	/* 跳转到引导页面 */
	private final int SWITCH_GUIDACTIVITY = 1001;

	@Override
	public void setRootView() {
		StatusBarUtil.transparencyBar(this);
		StatusBarUtil.setStatusTextColorBlack(getWindow());
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void initData() {
		super.initData();

		Handler handler = new MyHandler(SplashActivity.this);
		// 读取 SharedPreferences 对象中的 "isFirstIn" 属性值，来判断是否第一次登录
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// Defaults to true, so when no value has been stored the guide screen is chosen.
		boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
		// 如果不是第一次登录
		if (!isFirstIn) {
			// 把消息放在消息队列中，并且在 SPLASH_DELAY_MILLIS 延时后发送
			handler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, SPLASH_DELAY_MILLIS);
		}
		// 是第一次登录
		else {
			handler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, SPLASH_DELAY_MILLIS);
		}

	}

	/**
	 * 防止内存泄漏的 handler
	 */
	private class MyHandler extends Handler {

		/**
		 * The soft reference lets handleMessage skip its work if the activity has been collected
		 * before the delay ends.
		 */
		SoftReference<SplashActivity> activityRef;

		MyHandler(SplashActivity activity) {
			activityRef = new SoftReference<SplashActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the activity is gone the message is dropped and no screen is opened.
			if (activityRef.get() == null) {
				return;
			}

			switch (msg.what) {
			// 如果不是第一次登录，则跳转到主页面
			case SWITCH_MAINACTIVITY:
				Intent intentmain = new Intent();
				intentmain.setClass(activityRef.get(), InLifeMainActivity.class);
				activityRef.get().startActivity(intentmain);
				activityRef.get().finish();
				break;
			// 如果是第一次登录，则跳转到 GuideActivity 引导页
			case SWITCH_GUIDACTIVITY:
				Intent intent = new Intent();
				intent.setClass(activityRef.get(), GuideActivity.class);
				activityRef.get().startActivity(intent);
				activityRef.get().finish();
				break;
			}

		}

	}

	/**
	 * Left empty so back presses are ignored while the splash is shown.
	 */
	@Override
	public void onBackPressed() {
		// 启动页屏蔽返回键
	}
}
