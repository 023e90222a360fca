/*
 * Shows one seller's store page, keyed by the sellerShopId intent extra. initWidget wires the
 * click handlers and a collapsing-header listener, then requests the store index. The response
 * fills the header, the favorite state and the pager: a home tab plus a goods tab when
 * isNeedShowIndexTab finds content, or the goods page alone otherwise. The favorite label's tag,
 * "0" or "1", holds the favorite state read by the load callback, addOrDelFav and the click
 * handler, and it stays null until the index has loaded. A favorite tap made while logged out goes
 * through the login screen and resumes in onActivityResult.
 */
package com.belromex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quamevik.ymLifeStyle.R;
import com.belromex.adapter.ShoppingStorePagerAdapter;
import com.belromex.data.ProductShopVo;
import com.belromex.data.ShoppingStoreResponse;
import com.belromex.data.StoreFavoriteResponse;
import com.belromex.fragment.StoreGoodsFragment;
import com.belromex.fragment.StoreHomePageFragment;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DataUtil;
import com.belromex.tools.GsonUtil;
import com.belromex.tools.ImageUtil;
import com.belromex.widget.StoreStatusDialog;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.PagerSlidingTabStrip;

public class ShoppingStoreActivity extends SwipeBackActivity {

	/**
	 * Request code for the login screen opened from a favorite tap; onActivityResult matches on it
	 * to resume the toggle.
	 */
	private static final int LOGIN_RESULT_FOR_COLLECT = 1;

	@BindView(id = R.id.ivBackFinish)
	private ImageView ivBackFinish;

	@BindView(id = com.belromex.R.id.ivHomeBack)
	private ImageView ivHomeBack;
	@BindView(id = com.belromex.R.id.ivStoreIcon)
	private ImageView ivStoreIcon;

	@BindView(id = com.belromex.R.id.tvFavorite)
	private TextView tvFavorite;

	@BindView(id = com.belromex.R.id.tvGoodCategory)
	private TextView tvGoodCategory;
	@BindView(id = com.belromex.R.id.tvStoreName)
	private TextView tvStoreName;
	@BindView(id = com.belromex.R.id.tvStorePromotion)
	private TextView tvStorePromotion;
	@BindView(id = com.belromex.R.id.lyBackFinish)
	private LinearLayout lyBackFinish;
	@BindView(id = com.belromex.R.id.viewpager)
	private ViewPager viewpager;
	@BindView(id = com.belromex.R.id.tabLayout)
	PagerSlidingTabStrip pagerTabStrip;
	@BindView(id = com.belromex.R.id.toolBar)
	private Toolbar toolBar;
	@BindView(id = R.id.toolbar_layout)
	private CollapsingToolbarLayout toolbarLayout;
	@BindView(id = R.id.app_bar)
	private AppBarLayout app_bar;

	@BindView(id = R.id.ll_search)
	private LinearLayout ll_search;

	@BindView(id = R.id.ll_tab1)
	private LinearLayout ll_tab1;


	@BindView(id = R.id.ll_tab2)
	private LinearLayout ll_tab2;

	@BindView(id = com.belromex.R.id.ll_tab)
	private LinearLayout ll_tab;

	@BindView(id = com.belromex.R.id.lyFavourite)
	private LinearLayout lyFavourite;

	/**
	 * Created in initWidget, but it only gets fragments and is attached to the pager after the
	 * store index request succeeds.
	 */
	private ShoppingStorePagerAdapter pagerAdapter;

	/**
	 * Shop summary from the index response. It stays null until the load succeeds, and the icon
	 * and name clicks open the profile only once it is set.
	 */
	private ProductShopVo shopVo;


	/**
	 * Read once from the intent in initWidget and passed to every request and to the search, sort
	 * and goods screens.
	 */
	private String mSellerShopId;
	
	/**
	 * Toggles the favorite by the tag: "0" calls the add request, "1" the cancel request, and any
	 * other tag does nothing. Label and tag change only on a 200 status with result true, so a
	 * failed call keeps the old state; on result false the server's error text is toasted.
	 */
	private void addOrDelFav() {

		if (tvFavorite.getTag().equals("0")) {

			ShopManager.getInstance().storeFavorite2(mSellerShopId, new HttpPostListener() {
				@Override
				public void onResult(int result, HttpResult data) {

					if (result == 200) {
						StoreFavoriteResponse response = GsonUtil.parseJsonWithGson(data.getJsonData().toString(), StoreFavoriteResponse.class);
						if (response.isResult()) {
							tvFavorite.setText(com.belromex.R.string.store_has_favorite);
							tvFavorite.setTag("1");
							ToastUtils.showMessage(ShoppingStoreActivity.this, getString(com.belromex.R.string.store_has_favorite));
						} else {
							ToastUtils.showMessage(ShoppingStoreActivity.this, response.getError());
						}
					}
				}
			});

		} else if (tvFavorite.getTag().equals("1")) {

			ShopManager.getInstance().storeFavoriteCancel2(mSellerShopId, new HttpPostListener() {
				@Override
				public void onResult(int result, HttpResult data) {

					if (result == 200) {
						StoreFavoriteResponse response = GsonUtil.parseJsonWithGson(data.getJsonData().toString(), StoreFavoriteResponse.class);
						if (response.isResult()) {
							tvFavorite.setText(com.belromex.R.string.store_add_favorite);
							tvFavorite.setTag("0");
							ToastUtils.showMessage(ShoppingStoreActivity.this, getString(com.belromex.R.string.store_has_cancel_favorite));
						} else {
							ToastUtils.showMessage(ShoppingStoreActivity.this, response.getError());
						}
					}
				}
			});
		}
	}


	/**
	 * Scans the page layouts in order and returns true at the first one with content: prototype 8
	 * with a non-empty advertisement src, 5 with at least one coupon, or 7 with at least one shop
	 * good. Other prototype ids are skipped, and an empty list gives false. Example: layouts [5
	 * with no coupons, 7 with 3 goods] return true at the second.
	 */
	private boolean isNeedShowIndexTab(ShoppingStoreResponse shoppingResponse){
		for (int i = 0; i < shoppingResponse.getAppPage().size(); i++) {
			ShoppingStoreResponse.AppLayout layout = shoppingResponse.getAppPage().get(i);
			if (layout.getAppWidgetPrototypeId() == 8) {
				if (!(layout.getAdvertisement() == null || TextUtils.isEmpty(layout.getAdvertisement().getSrc()))) {
					//不为空
					return true;
				}
			} else if (layout.getAppWidgetPrototypeId() == 5) {
				if (layout.getCoupons().size()>0) {
					//不为空
					return true;
				}
			} else if (layout.getAppWidgetPrototypeId() == 7) {
				if (layout.getShopGoods().getGoods().size()>0) {
					//不为空
					return true;
				}
			}
		}

		return  false;
	}

	@Override
	public void initWidget() {

		mSellerShopId = getIntent().getStringExtra("sellerShopId");

		// With no id the method toasts and returns before any listener or request is set up.
		if(TextUtils.isEmpty(mSellerShopId)){
			ToastUtils.showMessage(aty,"缺少店铺id信息");
			return;
		}

		ivStoreIcon.setOnClickListener(this);
		tvStoreName.setOnClickListener(this);
		lyFavourite.setOnClickListener(this);
		tvGoodCategory.setOnClickListener(this);
		tvStorePromotion.setOnClickListener(this);
		lyBackFinish.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		pagerAdapter = new ShoppingStorePagerAdapter(getSupportFragmentManager());

		// Fades the toolbar from transparent to white as the header collapses. maxHeight is the
		// scroll distance left before only the toolbar shows, and alpha is offset / maxHeight
		// scaled to 0–255 and truncated. Example: a 600 px header and a 150 px toolbar give
		// maxHeight 450, so offset 225 gives alpha 127, and offsets of 450 or more give solid
		// white.
		app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				int offset = Math.abs(verticalOffset);
				int maxHeight = toolbarLayout.getHeight() - toolBar.getHeight();

				if (offset>=maxHeight) {
					toolBar.setBackgroundColor(0xFFFFFFFF);//白色
				} else if (Math.abs(verticalOffset)==0) {
					toolBar.setBackgroundColor(0x00000000);//全透明
				} else {
					int mAlpha = (int) ((float) offset / (float) maxHeight * 255f);
					toolBar.setBackgroundColor(Color.argb(mAlpha,255,255,255));
				}
			}
		});

		// Shown before the request; the dismiss call is at the end of the callback.
		showCustomDialog(com.belromex.R.string.loading);
		ShopManager.getInstance().getStoreIndex(mSellerShopId, new HttpPostListener() {
			@Override
			public void onResult(int result, HttpResult data) {
				if (result == 200) {
					ShoppingStoreResponse response = GsonUtil.parseJsonWithGson(data.getJsonData().toString(), ShoppingStoreResponse.class);
					if (response.isSuccess()) {
						// A closed store gets a dialog whose confirm closes this activity, and
						// nothing else on the page is filled in.
						if(!response.isHasOpened()){
							StoreStatusDialog hintDialog = new StoreStatusDialog( ShoppingStoreActivity.this, new StoreStatusDialog.onConfirmListener() {
								@Override
								public void onConfirm() {
									finish();
								}
							});
							// Showing a dialog on an activity that is already finishing fails on
							// Android, so the tip appears only while this screen is still alive.
							if(!isFinishing()){
								hintDialog.showTip("店铺休息中",com.belromex.R.mipmap.store_status_rest);
							}
							return;
						}
						ImageUtil.loader(response.getShopOverviewVo().getShopLogo()).imageView(ivStoreIcon).isCenterCrop(true).isCrossFade(true).placeholder(com.belromex.R.mipmap.icon_shop_store).into(aty);
						tvStoreName.setText(response.getShopOverviewVo().getShopName());
						shopVo = response.getShopOverviewVo();

						// addOrDelFav and the favorite click read these tags. Before this point
						// the tag is null and taps on the favorite area are ignored.
						if (response.isFavorite()) {
							tvFavorite.setText("已收藏");
							tvFavorite.setTag("1");
						} else {
							tvFavorite.setText("+ 收藏");
							tvFavorite.setTag("0");
						}

						// The tag is set only when the store has a promotion. With a null tag the
						// promotion click falls back to type 0.
						if (response.isHasPromotion()) {
							tvStorePromotion.setText("店铺促销");
							tvStorePromotion.setTag("1");
						}

						if (isNeedShowIndexTab(response)) {
							pagerTabStrip.setVisibility(View.VISIBLE);
							ll_tab.setVisibility(View.VISIBLE);
							ImageUtil.loader(response.getLogoSrc()).imageView(ivHomeBack).isCenterCrop(true).isCrossFade(true).placeholder(com.belromex.R.mipmap.icon_shop_background).into(aty);
							// Tab order is home at position 0 and goods at 1, and the page
							// listener below relies on it.
							pagerAdapter.addFragment(StoreHomePageFragment.Instance(response.getAppPage(),mSellerShopId), "首页");
							pagerAdapter.addFragment(StoreGoodsFragment.Instance(mSellerShopId), "商品");
							viewpager.setAdapter(pagerAdapter);
							pagerTabStrip.setShouldExpand(true);
							pagerTabStrip.setIndicatorPaddingLeft(200);
							pagerTabStrip.setIndicatorPaddingRight(200);
							pagerTabStrip.setIndicatorHeight(8);
							pagerTabStrip.setSelectedTextColor(Color.parseColor("#FB2552"), true);
							pagerTabStrip.setViewPager(viewpager);

							pagerTabStrip.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
								@Override
								public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

								}

								@Override
								public void onPageSelected(int position) {
									// Position 0 shows ll_tab1 and any other position shows
									// ll_tab2. INVISIBLE keeps the hidden view's space, so the
									// layout does not shift.
									if(position == 0){
										ll_tab1.setVisibility(View.VISIBLE);
										ll_tab2.setVisibility(View.INVISIBLE);
									}else {
										ll_tab2.setVisibility(View.VISIBLE);
										ll_tab1.setVisibility(View.INVISIBLE);
									}
								}

								@Override
								public void onPageScrollStateChanged(int state) {

								}
							});

						}else{
							// Without home content the tab strip and its container are hidden, and
							// the pager holds only the goods page.
							pagerTabStrip.setVisibility(View.GONE);
							ll_tab.setVisibility(View.GONE);
							pagerAdapter.addFragment(StoreGoodsFragment.Instance(mSellerShopId), "商品");
							viewpager.setAdapter(pagerAdapter);
							pagerTabStrip.setViewPager(viewpager);
						}
					}else {
						// E002 gets a fixed message, and any other failure code shows the server's
						// msg. Both dialogs close the activity on confirm.
						if("E002".equals(response.getCode())){            // 店铺禁用或不存在
							StoreStatusDialog hintDialog = new StoreStatusDialog(ShoppingStoreActivity.this, new StoreStatusDialog.onConfirmListener() {
								@Override
								public void onConfirm() {
									finish();
								}
							});
							if(!isFinishing()){
								hintDialog.showTip("店铺不存在或被冻结",com.belromex.R.mipmap.store_status_error);
							}
						}else{
							StoreStatusDialog hintDialog = new StoreStatusDialog( ShoppingStoreActivity.this, new StoreStatusDialog.onConfirmListener() {
								@Override
								public void onConfirm() {
									finish();
								}
							});
							if(!isFinishing()){
								hintDialog.showTip(response.getMsg(),com.belromex.R.mipmap.store_status_error);
							}
						}
					}
				}else {
					// A non-200 status only shows a toast and leaves the page open and empty.
					ToastUtils.showMessage(ShoppingStoreActivity.this,"服务器内部错误");
				}
				dismissCustomDialog();
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Repeats the favorite toggle only when login returned RESULT_OK. A cancelled login leaves
		// the state unchanged.
		if (resultCode == RESULT_OK && requestCode == LOGIN_RESULT_FOR_COLLECT) {
			addOrDelFav();
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// Dismissed here so a loading dialog still showing when the screen closes does not outlive
		// the activity's window.
		dismissCustomDialog();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void setRootView() {
		setContentView(com.belromex.R.layout.activity_shop_store);
	}

	@Override
	public void widgetClick(View v) {

		switch (v.getId()) {

			// The icon and the name both open the profile, and nothing happens until the index has
			// loaded shopVo.
			case com.belromex.R.id.ivStoreIcon:
			case com.belromex.R.id.tvStoreName:                  // 店铺简介
				if (shopVo != null) {
					Intent intent = new Intent(this, StoreProfileActivity.class);
					intent.putExtra("shop_vo", shopVo);
					startActivity(intent);
				}

				break;
			case R.id.ll_search:
				Intent intent = new Intent(ShoppingStoreActivity.this, NewStoreSearchActivity.class);
				intent.putExtra("sellerShopId", mSellerShopId);
				startActivity(intent);
				break;
			case com.belromex.R.id.lyBackFinish:
				finish();
				break;
			case com.belromex.R.id.lyFavourite:                  // 收藏
				// A null tag means the index has not loaded yet, so the favorite state is unknown
				// and the tap is dropped.
				if (tvFavorite.getTag() == null) {
					return;
				}

				// A status of 0 opens login for a result, and onActivityResult repeats the toggle
				// after a successful login.
				int isLogin = DataUtil.getLoginStatus();
				if (isLogin == 0) {
					Intent intent1 = new Intent(this, LoginActivity.class);
					startActivityForResult(intent1, LOGIN_RESULT_FOR_COLLECT);
					overridePendingTransition(com.belromex.R.anim.out_downtoup, com.belromex.R.anim.in_downtoup);
				} else {
					addOrDelFav();
				}
				break;
			// Opens the same search screen as ll_search, scoped to this shop.
			case com.belromex.R.id.tvGoodCategory:
				Intent intent1 = new Intent(ShoppingStoreActivity.this, NewStoreSearchActivity.class);
				intent1.putExtra("sellerShopId", mSellerShopId);
				startActivity(intent1);

				break;
			case com.belromex.R.id.tvStorePromotion:
				Intent intent2 = new Intent(this, StoreSortActivity.class);
				intent2.putExtra("sellerShopId", mSellerShopId);
				intent2.putExtra("categoryId", "");
				// Tag "1", set only when the store has a promotion, opens the sort screen with
				// storePromotionType 1. Otherwise it uses type 0 and a different heading.
				if (tvStorePromotion.getTag() != null && tvStorePromotion.getTag().equals("1")) {
					intent2.putExtra("storePromotionType", 1);
					intent2.putExtra("name", "分类:店铺促销");
				} else {
					intent2.putExtra("storePromotionType", 0);
					intent2.putExtra("name", "分类:店铺热销");
				}

				startActivity(intent2);
				break;
			
		default:
			break;
		}
	}

}
