/*
 * Shows the user's red packets in a two-tab pager: one tab of usable packets and one of unusable
 * ones. initData checks the network first; only when it is available does initRefreshData run.
 * initRefreshData reads the mode and packet lists from the host activity's intent and builds both
 * child fragments. It then binds them to the ViewPager and tab strip. A packet picked in the
 * usable tab is passed to the FragmentCallBack set through setFragmentCallBack, so that setter has
 * to run before the user can pick one.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.PagerAdapter;
import com.belromex.data.LuckyMoneyCountInfo;
import com.belromex.data.LuckyMoneyInfo;
import com.belromex.data.OrderShowInfo;
import com.belromex.listener.FragmentCallBack;
import com.belromex.manager.UserManager;
import com.belromex.view.TitleBar;

import java.util.ArrayList;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.widget.PagerSlidingTabStrip;

public class LuckyMoneyFragment extends SupportFragment implements ViewPager.OnPageChangeListener {
	/**
	 * Set by the cast in inflaterView, so the host must be a SecondActivity. Every later step uses
	 * it for the intent, the dialogs and the resources.
	 */
	private SecondActivity activity;
	@BindView(id = R.id.lucky_money_title)
	private TitleBar lucky_money_title;
	@BindView(id = R.id.empty_title)
	private TitleBar empty_title;
	@BindView(id = R.id.layout_empty)
	private LinearLayout layout_empty;
	@BindView(id = com.belromex.inlife.R.id.tv_prompt)
	private TextView tv_prompt;
	@BindView(id = R.id.iv_prompt)
	private ImageView iv_prompt;
	@BindView(id = R.id.tv_refresh, click = true)
	private TextView tv_refresh;
	@BindView(id = com.belromex.R.id.lucky_money_pager_tab)
	private PagerSlidingTabStrip lucky_money_pager_tab;
	@BindView(id = com.belromex.R.id.lucky_money_pager)
	private ViewPager lucky_money_pager;
	private boolean isBack = false;
	/**
	 * Rebuilt on each initRefreshData call, so a retry through the refresh button starts from an
	 * empty list. The PagerAdapter pages over this list.
	 */
	private ArrayList<SupportFragment> mListViews;
	private PagerAdapter adapter;
	private FragmentCallBack fragmentCallBack;
	/**
	 * Last packet picked in GET mode, kept before it is forwarded.
	 */
	private LuckyMoneyInfo selectLuckyMoney;
	// 类型 SEE 查看红包 GET 领取红包
	private int type = SEE;
	/**
	 * Values expected in the "redBagType" extra. A value matching neither leaves the pager without
	 * an adapter or tabs.
	 */
	public static final int SEE = 0;
	public static final int GET = 1;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (SecondActivity) getActivity();
		return View.inflate(getActivity(), com.belromex.R.layout.fragment_lucky_money, null);
	}

	@Override
	protected void initData() {
		super.initData();
		// When offline, layout_empty stays visible with the failure prompt set below. When online
		// it is hidden, but the prompt and listeners below are still set up, so a later refresh
		// can reuse them.
		if (NetWorkUtils.isNetworkAvailable(activity)) {
			layout_empty.setVisibility(View.GONE);
			initRefreshData();
		}
		tv_prompt.setText(activity.getResources().getString(com.belromex.R.string.no_network_loading));
		iv_prompt.setImageResource(com.belromex.R.mipmap.empty_loading_fail);
		tv_refresh.setVisibility(View.VISIBLE);
		empty_title.setVisibility(View.VISIBLE);
		// Both title bars, the empty one and the loaded one, send the back arrow to fragmentBack,
		// so the user can leave in either state.
		empty_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
			@Override
			public void onLeftImageClick(ImageView view) {
				fragmentBack(activity);
			}
		});
		// Retries the load only when the network is back. Otherwise the click does nothing and the
		// empty layout stays shown.
		tv_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkUtils.isNetworkAvailable(activity)) {
					layout_empty.setVisibility(View.GONE);
					initRefreshData();// 手动刷新网络
				}
			}
		});
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
	}

	/**
	 * Resources.getColor(int) used below is deprecated on newer platform levels.
	 */
	@SuppressWarnings("deprecation")
	private void initRefreshData() {
		lucky_money_title.setBarTitleText("红包");
		lucky_money_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
			@Override
			public void onLeftImageClick(ImageView view) {
				fragmentBack(activity);
			}
		});
		mListViews = new ArrayList<SupportFragment>();
		// A missing extra falls back to SEE. The packet list below is only read in GET mode, where
		// it has to be present.
		type = activity.getIntent().getIntExtra("redBagType", SEE);
		OrderShowInfo luckyMoneyList = (OrderShowInfo) activity.getIntent().getSerializableExtra("redbagList");
		activity.getIntent().getDoubleExtra("useCondition", 0);
		// In SEE mode the tabs are built only after the count request returns 200, and only while
		// this fragment is still added. On any other code the pager is left without an adapter and
		// no tabs appear.
		if (type == SEE) {
			// Created before the request so the callback below can capture them and add them once
			// the counts arrive.
			final LuckyMoneyUseFragment canUseLuckyMoney = new LuckyMoneyUseFragment();
			final LuckyMoneyRecordFragment recordLuckyMoney = new LuckyMoneyRecordFragment();

			canUseLuckyMoney.setLockyMoneyItemClick(new LuckyMoneyUseFragment.LockyMoneyItemClick() {
				@Override
				public void result(LuckyMoneyInfo data) {
					// In SEE mode a pick is returned and the fragment closed only when a callback
					// is registered. Otherwise the click is ignored.
					if (fragmentCallBack != null) {
						fragmentCallBack.onFragmentBack(data);
						fragmentBack(activity);
					}
				}
			});

			// 获取数据
			activity.showCustomDialog(getResources().getString(com.belromex.R.string.loading));
			UserManager.getInstance().getLuckeyMoneyCounts(new HttpPostListener<LuckyMoneyCountInfo>() {
				@Override
				public void onResult(int code, HttpResult<LuckyMoneyCountInfo> result) {
					// Dismissed for every result code and before the isAdded check, so the dialog
					// does not stay up after a failure or a detach.
					activity.dismissCustomDialog();
					if (code == 200 && isAdded()) {
						Log.e("result.getData***", result.getData().toString());
						String userSize = "";
						String recordSize = "";

						// Example: canUseCount 3 gives "(3)" and the tab "可用(3)". A count of 0
						// leaves the suffix empty, giving just "可用".
						if (result.getData().canUseCount > 0) {// 可用红包数量
							userSize = "(" + String.valueOf(result.getData().canUseCount) + ")";
							Log.e("userSize***", userSize);
						}
						if (result.getData().invalidCount > 0) {// 不可可用红包数量
							recordSize = "(" + String.valueOf(result.getData().invalidCount) + ")";
							Log.e("recordSize***", recordSize);
						}
						canUseLuckyMoney.setType(SEE);// 设置显示可用红包类型
						recordLuckyMoney.setType(SEE);// 设置显示不可用红包类型

						String[] title = new String[] { "可用" + userSize, "不可用" + recordSize };
						mListViews.add(canUseLuckyMoney);
						mListViews.add(recordLuckyMoney);
						// Titles and fragments line up by index: 0 is the usable tab and 1 is the
						// unusable tab.
						adapter = new PagerAdapter(getChildFragmentManager(), title, mListViews);
						lucky_money_pager.setAdapter(adapter);
						// 计算分割线 宽度
						int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics());
						lucky_money_pager.setPageMargin(pageMargin);
						lucky_money_pager_tab.setShouldExpand(true);
						lucky_money_pager_tab.setIndicatorPaddingLeft(0);
						lucky_money_pager_tab.setIndicatorPaddingRight(0);
						lucky_money_pager_tab.setTabPaddingLeftRight(0);
						lucky_money_pager_tab.setSelectedTextColor(activity.getResources().getColor(com.belromex.R.color.text_3a));
						lucky_money_pager_tab.setTextColor(activity.getResources().getColor(com.belromex.R.color.text_75));
						lucky_money_pager_tab.setViewPager(lucky_money_pager);
						lucky_money_pager_tab.setIndicatorHeight(6);
						// Registers this fragment for page changes, but its three listener methods
						// do nothing.
						lucky_money_pager_tab.addOnPageChangeListener(LuckyMoneyFragment.this);
					}
				}
			});

		} else if (type == GET) {
			final LuckyMoneyUseFragment canUseLuckyMoney = new LuckyMoneyUseFragment();
			LuckyMoneyRecordFragment recordLuckyMoney = new LuckyMoneyRecordFragment();
			canUseLuckyMoney.setLockyMoneyItemClick(new LuckyMoneyUseFragment.LockyMoneyItemClick() {
				@Override
				public void result(LuckyMoneyInfo data) {
					// Unlike SEE mode, a pick here is forwarded without closing the fragment. The
					// callback is not checked for null first.
					selectLuckyMoney = data;
					fragmentCallBack.onFragmentBack(selectLuckyMoney);
				}
			});
			canUseLuckyMoney.setType(GET);// 设置显示可用红包类型
			recordLuckyMoney.setType(GET);// 设置显示不可用红包类型

			ArrayList<LuckyMoneyInfo> data = null;// 定义可用数据
			ArrayList<LuckyMoneyInfo> unData = null;// 不可用数据
			// Both lists come straight from the intent's OrderShowInfo with no request. Their
			// sizes are read below, so both must be non-null.
			data = luckyMoneyList.redbagList;
			unData = luckyMoneyList.disabledRedBagVOList;
			canUseLuckyMoney.setmData(data);
			recordLuckyMoney.setmData(unData);
			String userSize = "";
			String recordSize = "";

			// Example: 2 usable packets and 0 disabled ones give the titles "可用(2)" and "不可用".
			if (data.size() > 0) {// 可用红包数量
				userSize = "(" + String.valueOf(data.size()) + ")";
			}
			if (luckyMoneyList.disabledRedBagVOList.size() > 0) {// 不可可用红包数量
				recordSize = "(" + String.valueOf(luckyMoneyList.disabledRedBagVOList.size()) + ")";
				Log.e("recordRedbagLis***", recordSize);
			}
			String[] title = new String[] { "可用" + userSize, "不可用" + recordSize };
			mListViews.add(canUseLuckyMoney);
			mListViews.add(recordLuckyMoney);
			adapter = new PagerAdapter(getChildFragmentManager(), title, mListViews);
			lucky_money_pager.setAdapter(adapter);
			// 计算分割线 宽度
			int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics());
			lucky_money_pager.setPageMargin(pageMargin);
			lucky_money_pager_tab.setShouldExpand(true);
			lucky_money_pager_tab.setIndicatorHeight(6);
			lucky_money_pager_tab.setIndicatorPaddingLeft(0);
			lucky_money_pager_tab.setIndicatorPaddingRight(0);
			lucky_money_pager_tab.setTabPaddingLeftRight(0);
			// GET mode uses its own tab text colours. Here the indicator height is set before
			// setViewPager, while SEE mode sets it after.
			lucky_money_pager_tab.setSelectedTextColor(activity.getResources().getColor(com.belromex.R.color.colorE62e04));
			lucky_money_pager_tab.setTextColor(activity.getResources().getColor(com.belromex.R.color.text_333));
			lucky_money_pager_tab.setViewPager(lucky_money_pager);
			lucky_money_pager_tab.addOnPageChangeListener(LuckyMoneyFragment.this);
		}
	}

	/**
	 * Stores the receiver for picked packets. It has to be set before any pick reaches the host,
	 * since GET mode calls it directly.
	 */
	public void setFragmentCallBack(FragmentCallBack fragmentCallBack) {
		this.fragmentCallBack = fragmentCallBack;
	}

	/**
	 * The page-change callbacks are empty, so tab switches trigger no extra work here.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
