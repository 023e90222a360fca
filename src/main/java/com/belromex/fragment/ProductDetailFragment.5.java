package com.belromex.fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.belromex.R;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.data.ProductDetail;
import com.belromex.data.ResultDate;
import com.belromex.data.Sku;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DataCollectUtils;
import com.belromex.tools.DataUtil;
import com.belromex.widget.ShoppingSelectSizePopupWindow;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**  
 * 商品详情页
 */
public class ProductDetailFragment extends SupportFragment {

	private ShoppingSelectSizePopupWindow shoppingEditPopupWindow;
	private ProductDetail productDetail;
	private SecondActivity activity;
	private int selectIndex = 0;//点击底部立即购买还是加入购物车的按钮
	private Sku sku;
	private int productNum;

	@BindView(id = com.quamevik.ymLifeStyle.R.id.tv_price)
	private TextView tv_price;// 可售价格区间

	@BindView(id = R.id.tv_item_type)
	private TextView tv_item_type;// 商品库存参数（如已售完等）

	@BindView(id = R.id.tv_size_select)
	private TextView tv_size_select;//服装选择的尺码

	@BindView(click = true, id = R.id.lly_size_select)
	private LinearLayout lly_size_select;//尺码选择布局

	@BindView(id = R.id.tv_car_num)
	private TextView tv_car_num;

	@BindView(id = R.id.tv_pin_car_num)
	private TextView tv_pin_car_num;

	@BindView(click = true, id = R.id.iv_collection)
	private ImageView iv_collection;

	private ResultDate favorite;

	private boolean isTitleShowOver;

	/**
	 * 商品选择弹窗
	 * @param i 按钮标识
	 */
	private void selectProductSizeColor(final int i, String actionFlag, final boolean isPinGroup) {
		// Stored in a field because the popup and its callbacks are built only once; clikResult
		// reads this field, so it always acts on the button of the latest call, not the first.
		selectIndex = i;
		// The popup keeps the productDetail object passed at creation, so assigning a new object
		// to the field later does not reach the popup.
		if (shoppingEditPopupWindow == null) {
			shoppingEditPopupWindow = new ShoppingSelectSizePopupWindow(
					activity, new ShoppingSelectSizePopupWindow.PopupClick() {

				@Override
				public void clikResult(final Sku sku, final int productNumber) {
					productNum = productNumber;
					ProductDetailFragment.this.sku = sku;
					// With no sale price the top price follows the chosen sku's market price; this
					// runs before the network check, so it updates even offline.
					if (!(productDetail.getItem().salePrice > 0)) {//没有折扣价
						tv_price.setText("" + StringUtils.formatPrice(sku.marketPrice));
					}
					if (!NetWorkUtils.isNetworkAvailable(activity)) { //网络不可用
						ToastUtils.showMessage(activity, "当前网络异常,请稍等");
						return;
					}
					// 1 is buy now, 2 is add to cart, 3 is deposit or pre-order; any other value
					// does nothing.
					switch (selectIndex) {
						case 1://立即购买
							// The login request code matches the "form" extra: 5 for buy, 4 for
							// cart, 13 for deposit.
							if (DataUtil.getLoginStatus() != 1) {//没登录
								Intent intent = new Intent(activity, LoginActivity.class);
								intent.putExtra("form", 5);
								startActivityForResult(intent, 5);
							} else {//登录
								buy();
							}
							break;
						case 2://加入购物车
							if (DataUtil.getLoginStatus() != 1) {//没登录
								Intent intent = new Intent(activity, LoginActivity.class);
								intent.putExtra("form", 4);
								startActivityForResult(intent, 4);
							} else {//登录
								activity.showCustomDialog(activity.getResources().getString(
										R.string.loading));
								ShopManager.getInstance().addCart(sku.id, productNumber,
										new HttpPostListener<ResultDate>() {
											@Override
											public void onResult(int status_code, HttpResult<ResultDate> httpResult) {
												activity.dismissCustomDialog();
												// A 403 shows no toast. Any other non-200 shows the
												// failure message. A 200 with a null result shows
												// nothing.
												if (status_code == 200) {
													if (httpResult != null) {
														if (httpResult.getData().success) {//添加购物车成功
															// Both cart badges show the returned count when it
															// is above 0, and are hidden otherwise.
															if (httpResult.getData() != null
																	&& httpResult.getData().number > 0) {
																tv_car_num.setVisibility(View.VISIBLE);
																tv_pin_car_num.setVisibility(View.VISIBLE);
																tv_car_num.setText(httpResult.getData().number + "");
																tv_pin_car_num.setText(httpResult.getData().number + "");
															} else {
																tv_car_num.setVisibility(View.GONE);
																tv_pin_car_num.setVisibility(View.GONE);
															}
															ToastUtils.showMessage(activity, "加入购物车成功");
														} else {
															ToastUtils.showMessage(
																	activity, httpResult.getData().msg
															);
														}
													}
												} else if (status_code != 403) {
													ToastUtils.showMessage(activity, "加入购物车失败");
												}
											}
										}
								);
							}
							break;
						case 3://缴纳定金/预购
							if (DataUtil.getLoginStatus() != 1) {//没登录
								Intent intent = new Intent(activity, LoginActivity.class);
								intent.putExtra("form", 13);
								startActivityForResult(intent, 13);
							} else {//登录
								bookBuy(sku, productNumber);
							}
							break;
						default:
							break;
					}
				}
			},
					new ShoppingSelectSizePopupWindow.SingleBuyClick() {
						@Override
						public void addShopCar(final Sku sku, final int number) {
							if (!NetWorkUtils.isNetworkAvailable(activity)) { //网络不可用
								ToastUtils.showMessage(activity, "当前网络异常,请稍等");
								return;
							}
							if (DataUtil.getLoginStatus() != 1) {
								Intent intent = new Intent(activity, LoginActivity.class);
								intent.putExtra("form", 4);
								startActivityForResult(intent, 4);
							} else {//登录
								activity.showCustomDialog(activity.getResources().getString(R.string.loading));
								ShopManager.getInstance().addCart(sku.id, number, new HttpPostListener<ResultDate>() {
									@Override
									public void onResult(int status_code, HttpResult<ResultDate> httpResult) {
										activity.dismissCustomDialog();
										if (status_code == 200) {
											if (httpResult != null) {
												if (httpResult.getData().success) {
													if (httpResult.getData() != null && httpResult.getData().number > 0) {
														tv_car_num.setVisibility(View.VISIBLE);
														tv_pin_car_num.setVisibility(View.VISIBLE);
														tv_car_num.setText(httpResult.getData().number + "");
														tv_pin_car_num.setText(httpResult.getData().number + "");
													} else {
														tv_car_num.setVisibility(View.GONE);
														tv_pin_car_num.setVisibility(View.GONE);
													}
													// Only the single-buy cart path records this
													// analytics event.
													DataCollectUtils.action_type = "2";
													DataCollectUtils.dataCollect("item_add_cart");
													ToastUtils.showMessage(activity, "加入购物车成功");
												} else {
													ToastUtils.showMessage(activity, httpResult.getData().msg);
												}
											}
										} else if (status_code != 403) {
											ToastUtils.showMessage(activity, "加入购物车失败");
										}
									}
								});
							}
						}

						@Override
						public void fastBuy(Sku sku1, int productNumber) {
							// Without product data no purchase page can be opened.
							if (null == productDetail) {
								ToastUtils.showMessage(activity, "当前网络异常,请稍等");
								return;
							}
							DataUtil.setCommodityId(productDetail.getItem().id);
							// A sku already chosen through clikResult takes precedence over sku1
							// from this callback; sku1 is used only while none is stored.
							if (null == ProductDetailFragment.this.sku) {
								if (DataUtil.getLoginStatus() != 1) {//没登录
									Intent intent = new Intent(activity, LoginActivity.class);
									intent.putExtra("form", 5);
									startActivityForResult(intent, 5);
								} else {//登录
									Bundle bundle = new Bundle();
									bundle.putInt("type", 3);
									Intent intent = new Intent(activity, SecondActivity.class);
									intent.putExtra("ProductDetailId", productDetail.getItem().id + "");
									intent.putExtra("product_detail_from", 1);
									intent.putExtra("sku", sku1);//用于购买
									intent.putExtra("productNum", productNumber);
									intent.putExtras(bundle);
									DataUtil.setCommodityId(productDetail.getItem().id);
									activity.startActivity(intent);
								}
							} else {
								if (DataUtil.getLoginStatus() != 1) {
									Intent intent = new Intent(activity, LoginActivity.class);
									intent.putExtra("form", 5);
									startActivityForResult(intent, 5);
								} else {
									Bundle bundle = new Bundle();
									bundle.putInt("type", 3);
									Intent intent = new Intent(activity, SecondActivity.class);
									intent.putExtra("ProductDetailId", productDetail.getItem().id + "");
									intent.putExtra("product_detail_from", 1);
									intent.putExtra("sku", sku);//用于购买
									intent.putExtra("productNum", productNumber);
									intent.putExtras(bundle);
									DataUtil.setCommodityId(productDetail.getItem().id);
									activity.startActivity(intent);
								}
							}
						}
					},
					productDetail
			);

			shoppingEditPopupWindow.setSpecCallback(new ShoppingSelectSizePopupWindow.SpecCallback() {
				@Override
				public void result(String spec, int productNum, boolean isDeadLine) {
					if (isDeadLine) {
						// For example, spec "M" with productNum 2 shows M "2件".
						tv_size_select.setText(spec + " \"" + productNum + "件\"");
					} else {
						tv_size_select.setText(spec);
					}
				}
			});
		}

		// Called on every show, because the popup is reused across buttons.
		shoppingEditPopupWindow.setIsPinGroup(isPinGroup);
		// "singleBuy" shows the price row and hides the text view; any other flag does the
		// reverse.
		if ("singleBuy".equals(actionFlag)) {
			shoppingEditPopupWindow.getLinear().setVisibility(View.VISIBLE);
			shoppingEditPopupWindow.getTex().setVisibility(View.GONE);

			// Seller type 1 shows one item price. Seller type 2 shows a min/max range. Any other
			// type leaves the price text as it was.
			int sellerType = productDetail.sellerType;
			if (sellerType == 1) {
				// A sale price of 0 or below means there is no discount, so the market price is
				// shown.
				if (productDetail.getItem().salePrice <= 0) {//没有折扣价
					shoppingEditPopupWindow.getPrice().setText(
							StringUtils.formatSmallPrice(productDetail.getItem().marketPrice));
				} else {
					shoppingEditPopupWindow.getPrice().setText(
							StringUtils.formatSmallPrice(productDetail.getItem().salePrice));
				}
			} else if (sellerType == 2) {
				// A null flag means sale prices; "member" and "discount" pick those ranges. Any
				// other flag leaves the price text as it was.
				String type = productDetail.lessPriceFlag;
				if (type == null) {
					// When min and max are equal, a single price is shown instead of a range.
					if (productDetail.saleMinPrice == productDetail.saleMaxPrice) {
						shoppingEditPopupWindow.getPrice().setText(
								StringUtils.formatSmallPrice(productDetail.saleMinPrice));
					} else {
						shoppingEditPopupWindow.getPrice().setText(
								StringUtils.formatSmallPrice(productDetail.saleMinPrice, productDetail.saleMaxPrice));
					}

				} else if (type.equals("member")) {
					if (productDetail.minMemberPrice == productDetail.maxMemberPrice) {
						shoppingEditPopupWindow.getPrice().setText(
								StringUtils.formatSmallPrice(productDetail.minMemberPrice));
					} else {
						shoppingEditPopupWindow.getPrice().setText(
								StringUtils.formatSmallPrice(productDetail.minMemberPrice, productDetail.maxMemberPrice));
					}
				} else if (productDetail.lessPriceFlag.equals("discount")) {
					if (productDetail.minDiscountPrice == productDetail.maxDiscountPrice) {
						shoppingEditPopupWindow.getPrice().setText(
								StringUtils.formatSmallPrice(productDetail.minDiscountPrice));
					} else {
						shoppingEditPopupWindow.getPrice().setText(
								StringUtils.formatSmallPrice(productDetail.minDiscountPrice, productDetail.maxDiscountPrice));
					}
				}
			}
		} else {
			shoppingEditPopupWindow.getLinear().setVisibility(View.GONE);
			shoppingEditPopupWindow.getTex().setVisibility(View.VISIBLE);
		}
		// The animation is started before the popup is shown, anchored to the size row.
		shoppingEditPopupWindow.startAnim();
		shoppingEditPopupWindow.show(lly_size_select, 0);
	}



	private void setCollection() {
		// Skips image updates while the fragment is not attached. favorite must be set before this
		// runs.
		if (isAdded()) {
			if (favorite.result) {
				// isTitleShowOver selects the plain icon; otherwise the round variant is used.
				// Each has a selected and an unselected form.
				if (isTitleShowOver) {
					iv_collection.setImageResource(R.mipmap.product_collection_h);
				} else {
					iv_collection.setImageResource(R.mipmap.product_collect_h_round);
				}
			} else {
				if (isTitleShowOver) {
					iv_collection.setImageResource(R.mipmap.product_collection_n);
				} else {
					iv_collection.setImageResource(R.mipmap.product_collect_n_round);
				}
			}
		}
	}

	/**
	 * Shows the sold-out label in the stock status view.
	 */
	private void setMallStockNumOver() {
		tv_item_type.setText("商品已售完");
		tv_item_type.setVisibility(View.VISIBLE);
	}

}
