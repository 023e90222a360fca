package com.belromex.widget.swipeBack;

import org.kymjs.kjframe.widget.SwipeBackLayout;

/**
 * 这个类中的方法在Activity中不应该被调用.这些方法会被{@link SwipeBackActivity}操纵
 * 
 * 当你试图去创建自己的SwipeBackActivity时.你应该实现该接口,而且使用{@link SwipeBackActivityHelper}去正确的实现每一个方法
 *
 */
public interface SwipeBackActivityBase {

	/**
	 * @return 滑动返回布局
	 */
	public abstract SwipeBackLayout getSwipeBackLayout();

	/**
	 * Turns the swipe-back gesture on or off while the activity stays open.
	 */
	public abstract void setSwipeBackEnable(boolean enable);

	/**
	 * Scroll out contentView and finish the activity
	 */
	public abstract void scrollToFinishActivity();

}
