package com.belromex.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.belromex.R;
import com.belromex.activity.CollageDetailActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.data.MultiHouseSkuInfo;
import com.belromex.data.ProductAddressInfo;
import com.belromex.data.ProductDetail;
import com.belromex.data.ResultDate;
import com.belromex.data.Sku;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DataUtil;
import com.belromex.tools.GsonUtil;
import com.belromex.tools.YTXStorage;
import com.belromex.view.UpRollView;
import com.belromex.widget.FullGroupDialog;
import com.belromex.widget.PiningDanDialog;
import com.belromex.widget.ShoppingSelectSizePopupWindow;
import com.belromex.widget.UPMarqueeView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtil;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 商品详情页面
 */
public class ProductDetailFragment extends SupportFragment
{
	
	private SecondActivity activity;
	private ResultDate favorite;
	private boolean isTitleShowOver;
	@BindView(id = R.id.iv_collection,click = true)
	private ImageView iv_collection;
	@BindView(id = R.id.iv_return,click = true)
	private ImageView iv_return;
	@BindView(id = R.id.iv_share,click = true)
	private ImageView iv_share;
	@BindView(id = R.id.lly_size_select,click = true)
	private LinearLayout lly_size_select;
	private int maxMemory;
	private ProductDetail productDetail;
	private ShoppingSelectSizePopupWindow shoppingEditPopupWindow;
	private Sku sku;
	private DisplayImageOptions mOptions = null;

	/**
	 * Used when stock runs out. It hides the size selector and shows the sold-out label instead.
	 */
	private void setStockNumOver()
	{
		lly_size_select.setVisibility(View.GONE);
		tv_item_type.setText("商品已售完");
		tv_item_type.setVisibility(View.VISIBLE);
	}
	/**
	 * Alpha is scrollY / 3, so the title bar reaches full opacity at 765 (765 / 3 = 255). Up to
	 * 382 the round icons fade out (255 - 382 / 3 = 128). Past 382 they switch to the solid icons
	 * and fade back in from 127.
	 */
	private void setTitleTransparency(int currentScrollY)
	{
		if(currentScrollY >= 0 && currentScrollY <= 382)
		{
			iv_return.setAlpha((255 - currentScrollY / 3));
			iv_share.setAlpha((255 - currentScrollY / 3));
			isTitleShowOver = false;
			iv_return.setImageResource(R.mipmap.product_detail_return_icon_nomal);
			iv_share.setImageResource(R.mipmap.product_share_nomal_icon);
            if (favorite!=null && favorite.result) {
                iv_collection.setImageResource(R.mipmap.product_collect_h_round);
            }else{
                iv_collection.setImageResource(R.mipmap.product_collect_n_round);
            }
		}
		if(currentScrollY > 382 && currentScrollY < 765)
		{
			iv_return.setAlpha(currentScrollY/3);
			iv_share.setAlpha(currentScrollY/3);
			iv_collection.setAlpha(currentScrollY/3);
			isTitleShowOver = true;
			iv_return.setImageResource(R.mipmap.product_detail_return_icon);
			iv_share.setImageResource(R.mipmap.share_icon);
            if (favorite!=null && favorite.result) {
                iv_collection.setImageResource(R.mipmap.product_collection_h);
            }else{
                iv_collection.setImageResource(R.mipmap.product_collection_n);
            }
		}
		// mutate() gives this view its own drawable state, so changing its alpha does not change
		// other views that share the same background resource.
		if(currentScrollY >= 0 && currentScrollY < 765)
		{
			lly_top_title.getBackground().mutate().setAlpha((currentScrollY/3));
			title_stroke.setVisibility(View.INVISIBLE);
		}
		else if (currentScrollY >= 765)
		{
			title_stroke.setVisibility(View.VISIBLE);
			lly_top_title.getBackground().mutate().setAlpha(255);
		}
	}

	@BindView(id = R.id.custom_up_view)
	private UPMarqueeView custom_up_view;
    @BindView(id = R.id.lly_top_title)
	private LinearLayout lly_top_title;
    @BindView(id = R.id.title_stroke)
	private View title_stroke;
    @BindView(id = R.id.tv_item_type)
	private TextView tv_item_type;
    @BindView(id = R.id.tv_limit)
	private TextView tv_limit;
    private String collectiveItemId="";
	List<View> upRollViews = new ArrayList<View>();
	PiningDanDialog piningDanDialog;
	FullGroupDialog fullGroupDialog;
	public int size1;
	private void setViews()
	{
		 piningDanDialog = new PiningDanDialog(activity,productDetail, new PiningDanDialog.Companion.OnOnItemClickListener() {
			 @Override
			 public void onItemClickListener(int position) {
				 // A visible tv_limit means the chosen area cannot buy. Its text picks the
				 // message: sales restricted, or out of stock. Joining is blocked either way.
				 if(tv_limit.getVisibility()==View.VISIBLE){
					 if(tv_limit.getText().toString().contains("限售")){
						 ToastUtil.getInstance().showToast("所选区域限售");
					 }else{
						 ToastUtil.getInstance().showToast("所选区域暂时无货");
					 }
				 }else{
					 // A user who is not logged in always goes to dealGoGroup. A logged-in user
					 // joins only a group they do not lead and have no order in. Otherwise the
					 // group detail opens with that order number.
					 if (DataUtil.getLoginStatus() != 1) {
						 dealGoGroup(""+productDetail.collectivePage.get(position).id);
					 } else {
						 if(!(""+productDetail.collectivePage.get(position).leaderId).equals(YTXStorage.getStringValue("accountId", ""))&&StringUtils.isEmpty(productDetail.collectivePage.get(position).orderNo)){
							 dealGoGroup(""+productDetail.collectivePage.get(position).id);
						 }else{
							 Intent intent = new Intent(activity, CollageDetailActivity.class);
							 intent.putExtra("collectiveItemId",collectiveItemId);
							 intent.putExtra("orderNo",""+productDetail.collectivePage.get(position).orderNo);
							 activity.startActivity(intent);
						 }
					 }
				 }
			 }
		 });
		fullGroupDialog= new FullGroupDialog(activity);

		// When size1 is odd and at least 3, a copy of the first group is inserted at index size1.
		piningDanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(size1 >= 3){
					if(size1 % 2 ==1){
						productDetail.collectivePage.add(size1,productDetail.collectivePage.get(0));
					}
				}

			}
		});
		// Groups are shown two per UpRollView. An odd count of three or more gets a copy of the
		// first group appended, so the last view also has a second entry. For example, 5 groups
		// become 6 and fill 3 views.
		if(productDetail!=null&&productDetail.collectivePage.size()>0){
			if(productDetail.collectivePage.size() == 1){
				// a single group does not flip
			}else if(productDetail.collectivePage.size() == 2) {
				custom_up_view.stopFlipping();
			}else {
				if (productDetail.collectivePage.size() >= 3) {
					if (productDetail.collectivePage.size() % 2 == 1) {
						productDetail.collectivePage.add(productDetail.collectivePage.size(),productDetail.collectivePage.get(0));
						custom_up_view.startFlipping();
					}else{
						custom_up_view.startFlipping();
					}
				} else {
					custom_up_view.startFlipping();
				}
			}
			// The loop steps by two. Item i fills the first row and item i + 1 fills the second.
			for(int i=0;i<productDetail.collectivePage.size();i=i+2){
				// The listeners below run after the loop ends, so they need their own copy of i.
				final int index =  i;
				UpRollView upRollView = new UpRollView(getContext());
				upRollViews.add(upRollView);

				if(DataUtil.getLoginStatus() != 1){
					upRollView.getText11().setText("去参团");
					upRollView.getText22().setText("去参团");
				}else {
					// Same test as the click handlers: "去参团" (join) for a group the user can join,
					// "邀请好友" (invite friends) for one they lead or already ordered in.
					if(!(""+productDetail.collectivePage.get(i).leaderId).equals(YTXStorage.getStringValue("accountId", ""))&&StringUtils.isEmpty(productDetail.collectivePage.get(i).orderNo)){
						upRollView.getText11().setText("去参团");
					}else{
						upRollView.getText11().setText("邀请好友");
					}

					// The i + 1 lookup is skipped only for a single group. Larger counts are even
					// by this point.
					if(productDetail.collectivePage.size()>1){
						if(!(""+productDetail.collectivePage.get(i+1).leaderId).equals(YTXStorage.getStringValue("accountId", ""))&&StringUtils.isEmpty(productDetail.collectivePage.get(i+1).orderNo)){
							upRollView.getText22().setText("去参团");
						}else{
							upRollView.getText22().setText("邀请好友");
						}
					}
				}


				upRollView.setDatas(productDetail, i,activity, new UpRollView.OnClicKListener() {
					@Override
					public Void onClicKListener1() {
						if(tv_limit.getVisibility()==View.VISIBLE){
							if(tv_limit.getText().toString().contains("限售")){
								ToastUtil.getInstance().showToast("所选区域限售");
							}else{
								ToastUtil.getInstance().showToast("所选区域暂时无货");
							}
						}else{
							if (DataUtil.getLoginStatus() != 1) {
								dealGoGroup(""+productDetail.collectivePage.get(index).id);
							} else {
								if(!(""+productDetail.collectivePage.get(index).leaderId).equals(YTXStorage.getStringValue("accountId", ""))&&StringUtils.isEmpty(productDetail.collectivePage.get(index).orderNo)){
									dealGoGroup(""+productDetail.collectivePage.get(index).id);
								}else{
									Intent intent = new Intent(activity, CollageDetailActivity.class);
									intent.putExtra("collectiveItemId",collectiveItemId);
									intent.putExtra("orderNo",""+productDetail.collectivePage.get(index).orderNo);
									activity.startActivity(intent);
								}
							}
						}
						return null;
					}

					@Override
					public Void onClicKListener2() {
						if(tv_limit.getVisibility()==View.VISIBLE){
							if(tv_limit.getText().toString().contains("限售")){
								ToastUtil.getInstance().showToast("所选区域限售");
							}else{
								ToastUtil.getInstance().showToast("所选区域暂时无货");
							}
						}else{
							if (DataUtil.getLoginStatus() != 1) {
								dealGoGroup(""+productDetail.collectivePage.get(index+1).id);
							} else {
								if(!(""+productDetail.collectivePage.get(index+1).leaderId).equals(YTXStorage.getStringValue("accountId", ""))&&StringUtils.isEmpty(productDetail.collectivePage.get(index+1).orderNo)){
									dealGoGroup(""+productDetail.collectivePage.get(index+1).id);
								}else{
									Intent intent = new Intent(activity, CollageDetailActivity.class);
									intent.putExtra("collectiveItemId",collectiveItemId);
									intent.putExtra("orderNo",""+productDetail.collectivePage.get(index+1).orderNo);
									activity.startActivity(intent);
								}
							}
						}
						return null;
					}
				});
				// With one group the second row has no data, so it is hidden.
				if(productDetail.collectivePage.size()==1){
					upRollView.getll2().setVisibility(View.GONE);
				}
			}
			custom_up_view.setViews(upRollViews);
		} else{
			custom_up_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the city code of the address cached under PRODUCT_SELECT_ADDRESS, or "" when none is
	 * stored.
	 */
	public String getCacheCityCode() {
		String areaStr = YTXStorage.getStringValue("PRODUCT_SELECT_ADDRESS", "");
		ProductAddressInfo addressInfo = GsonUtil.parseJsonWithGson(areaStr, ProductAddressInfo.class);
		if (!TextUtils.isEmpty(areaStr)) {
			return addressInfo.cityCode;
		} else {
			return "";
		}
	}
	/**
	 * 获取多个仓堆商品的库存信息
	 */
	public void getMultiHouseInfo(String itemId, String settlementId) {
		ShopManager.getInstance().getMultiHouseSkuInfo(itemId,settlementId,
				new HttpPostListener<MultiHouseSkuInfo>() {
					@Override
					public void onResult(int statusCode,
									 HttpResult<MultiHouseSkuInfo> result) {
						if (statusCode == 200) {
							if (result != null) {
								Log.e("MultiHouseSkuInfo***",result.getData().data.skuMap.toString());

								HashMap<String, Sku> skuMap = result.getData().data.skuMap;
								Sku sku =  result.getData().data.sku;

								productDetail.skuMap = skuMap;
								productDetail.sku = sku;
								if(shoppingEditPopupWindow != null ){
									shoppingEditPopupWindow.setMultiHouseSkuMap(skuMap);
									shoppingEditPopupWindow.setMultiHouseSku(sku);
								}
							}
						} else {
							if (result != null) {
								ToastUtils.showMessage(activity,
										result.getMsg());
							}
						}

					}
				});
	}
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		activity = (SecondActivity) getActivity();
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving decoded image memory.
		// It drops transparency.
		mOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.build();
		// Heap limit in megabytes. For example, a 256 MB limit gives 256.
		maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
		return View.inflate(getActivity(), R.layout.fragment_product_detail,
				null);
	}

}
