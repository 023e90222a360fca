/*
 * A PreferenceActivity with swipe-back, delegating the behavior to a SwipeBackActivityHelper.
 * onCreate creates the helper, and onPostCreate forwards to it. The interface methods act on the
 * helper's SwipeBackLayout, so they work only after onCreate has run.
 */
package com.belromex.widget.swipeBack;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import org.kymjs.kjframe.widget.SwipeBackLayout;

/**
 * 支持滑动返回的PreferenceActivity
 *
 */
public class SwipeBackPreferenceActivity extends PreferenceActivity implements
		SwipeBackActivityBase {
	private SwipeBackActivityHelper mHelper;

	@Override
	public View findViewById(int id) {
		// If the normal lookup fails, the helper is searched. The null check covers lookups made
		// before onCreate assigns mHelper.
		View v = super.findViewById(id);
		if (v == null && mHelper != null)
			return mHelper.findViewById(id);
		return v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is created after super.onCreate, so the activity window already exists when
		// it is set up.
		mHelper = new SwipeBackActivityHelper(this);
		mHelper.onActivityCreate();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate();
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mHelper.getSwipeBackLayout();
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		// Turns the layout's swipe gesture on or off without affecting scrollToFinishActivity.
		getSwipeBackLayout().setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		getSwipeBackLayout().scrollToFinishActivity();
	}
}
