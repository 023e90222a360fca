/*
 * Shop profile screen filled from a ProductShopVo passed as the serializable shop_vo extra.
 * initWidget shows the name, logo, location and three ratings, each as its number and as a
 * progress bar at ten times its value. A tap on the business license row opens
 * BusinessLicenseActivity with the shop's license image, and the back id closes the screen.
 */
package com.belromex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.data.ProductShopVo;
import com.belromex.tools.StatusBarUtil;

import org.kymjs.kjframe.ui.BindView;

/**
 * 店铺简介
 */
public class StoreProfileActivity extends SwipeBackActivity {
	@BindView(id = R.id.progressBar)
	private ProgressBar progressBar;
	@BindView(id = R.id.progressBar2)
	private ProgressBar progressBar2;
	@BindView(id = R.id.progressBar3)
	private ProgressBar progressBar3;

	@BindView(id = R.id.ivStoreIcon)
	private ImageView ivStoreIcon;
	@BindView(id = R.id.tvDeliverySpeed)
	private TextView tvDeliverySpeed;

	@BindView(id = R.id.tvStoreName)
	private TextView tvStoreName;

	@BindView(id = R.id.tvDescMatch)
	private TextView tvDescMatch;

	@BindView(id = R.id.tvServiceAttitude)
	private TextView tvServiceAttitude;

	/**
	 * Bound with click = true, and widgetClick handles its id by opening the license screen.
	 */
	@BindView(id = R.id.rlBusinessLicense, click = true)
	private RelativeLayout rlBusinessLicense;

	@BindView(id = R.id.lyLocation)
	private LinearLayout lyLocation;

	@BindView(id = R.id.tvLocation)
	private TextView tvLocation;

	private ProductShopVo shopVo;

	@Override
	public void initWidget() {

		// The extra is required: every line below dereferences shopVo, and ShoppingStoreActivity
		// sends it only after the store index has loaded.
		shopVo = (ProductShopVo) getIntent().getSerializableExtra("shop_vo");

		tvStoreName.setText(shopVo.getShopName());

		// The logo loads only for a non-empty path, appended to the image base URL. RGB_565
		// decodes at 2 bytes per pixel instead of 4 and drops alpha.
		if (!TextUtils.isEmpty(shopVo.getShopLogo())) {
			Picasso.with(this).load(UrlConstants.getImageUrlRead() + shopVo.getShopLogo()).config(Bitmap.Config.RGB_565)
					.placeholder(R.mipmap.pic_zhanwei).error(R.mipmap.icon_shop_store).into(ivStoreIcon);
		}

		tvDeliverySpeed.setText(String.valueOf(shopVo.getDeliveryLevel()));
		// Progress is the level times 10, truncated to an int, so a level of 4.8 gives 48. The
		// other two bars follow the same rule.
		progressBar.setProgress((int) (shopVo.getDeliveryLevel() * 10));
		tvDescMatch.setText(String.valueOf(shopVo.getMatchLevel()));
		progressBar2.setProgress((int) (shopVo.getMatchLevel() * 10));
		tvServiceAttitude.setText(String.valueOf(shopVo.getServiceLevel()));
		progressBar3.setProgress((int) (shopVo.getServiceLevel() * 10));
		tvLocation.setText( shopVo.getCompanyCity());
	}

	@Override
	public void setRootView() {
		StatusBarUtil.setTranslucent(this);
		setContentView(R.layout.activity_store_profile);
	}

	@Override
	public void widgetClick(View v) {

		switch (v.getId()) {

		case R.id.rlBusinessLicense:
			// 营业执照
			Intent intent = new Intent(this, BusinessLicenseActivity.class);
			// Passes the license image path from the shop data, read at tap time from the shopVo
			// loaded in initWidget.
			intent.putExtra("license_img", shopVo.getLicImg());
			showActivity(this, intent);

			break;
		case R.id.titlebar_img_back:
			finish();
			break;

		default:
			break;
		}

	}
}
