/*
 * Full-screen confirmation popup built on a caller-supplied root view, with exit and return
 * buttons. Tapping the background or the return button only closes it. Tapping exit reports code 1
 * to the listener, then closes. The constructor must locate the views before starting the window
 * layout's slide animation.
 */
package com.belromex.widget.photoview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belromex.R;
import com.belromex.listener.OnClickListener;

public class ExitLoginRemindPopupWindow extends PopupWindow implements
		View.OnClickListener {
	private Context context;
	private View mRootView = null;
	private Button btn_return; 
	private Button btn_exit; 
	private RelativeLayout backGroundLayout;
	private LinearLayout windowLayout;
	private OnClickListener listener;

	public ExitLoginRemindPopupWindow(Context context, View rootView,
			OnClickListener listener) {
		// rootView becomes the popup content, sized to fill the parent, with focus enabled from
		// the start.
		super(rootView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				true);
		this.context = context;
		this.mRootView = rootView;
		this.listener = listener;
		this.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		// Order matters: initAnim starts an animation on windowLayout, which findView assigns, so
		// swapping them would throw a NullPointerException.
		findView();
		initData();
		initAnim();
	}

	/**
	 * 初始化View
	 */
	private void findView() {
		backGroundLayout = (RelativeLayout) mRootView
				.findViewById(R.id.edit_poster_wondow_backgroud_layout);
		windowLayout = (LinearLayout) mRootView
				.findViewById(R.id.edit_poster_wondow_layout);
		backGroundLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ExitLoginRemindPopupWindow.this.dismiss();
			}
		});
		btn_exit = (Button) mRootView.findViewById(R.id.btn_exit);
		btn_return = (Button) mRootView.findViewById(R.id.btn_return);
		btn_exit.setOnClickListener(this);
		btn_return.setOnClickListener(this);
	}

	/**
	 * 初始化动画
	 */
	private void initAnim() {
		// 加载动画资源
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.out_downtoup);
		// 在窗体布局上播放动画
		windowLayout.startAnimation(hyperspaceJumpAnimation);
	}

	/**
	 * Closes at once with no exit animation.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_return:  
			dismiss();
			break;
		case R.id.btn_exit:  
			// The listener is told first, with code 1 and the exit button, and the popup closes
			// afterwards even if the listener starts other UI.
			listener.onClick(1,btn_exit);
			dismiss();
			break;
		}

	}
}
