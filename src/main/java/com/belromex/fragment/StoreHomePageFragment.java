/*
 * Shows a shop's home page as a vertical list built from the layout entries handed to Instance,
 * after dropping every entry whose prototype id is 1. Taps on ads, goods and coupons arrive
 * through the StoreHomePageClickListener callbacks, and the "see all goods" row opens
 * StoreSortActivity for this shop. Claiming a coupon needs a login: the tapped coupon is stored in
 * clickCoupon, LoginActivity is started for a result, and onActivityResult resumes the claim.
 * receiveCoupon sends the stored coupon's batch code and toasts the result.
 */
package com.belromex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.activity.StoreSortActivity;
import com.belromex.adapter.StoreHomePageAdapter;
import com.belromex.data.ShoppingStoreResponse;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DataUtil;
import com.belromex.tools.DensityUtil;
import com.belromex.view.VerticalItemDecoration;

import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 描述：店铺首页 fragment
 */
public class StoreHomePageFragment extends SupportFragment implements StoreHomePageAdapter.StoreHomePageClickListener {

    /**
     * Request code for the login screen opened before a coupon claim; onActivityResult matches it
     * to resume the claim.
     */
    private static final int LOGIN_RESULT_FOR_COUPON = 1;

    @BindView(id = R.id.rvHomePage)
    private RecyclerView rvHomePage;
    @BindView(id = R.id.lySeeAllGood)
    private RelativeLayout lySeeAllGood;

    private StoreHomePageAdapter homePageAdapter;
    /**
     * Layout entries for the page, given by Instance. initWidget removes entries from this same
     * list object, so the caller's list is changed too.
     */
    private List<ShoppingStoreResponse.AppLayout> appLayouts;
    private String mSellerShopId;// 店铺 id
    /**
     * Coupon tapped most recently, kept across the login round trip so receiveCoupon can read its
     * batch code afterwards.
     */
    private ShoppingStoreResponse.Coupon clickCoupon;

    /**
     * Sets the fields directly on the new instance. appLayouts must be non-null, since initWidget
     * calls size() on it.
     */
    public static StoreHomePageFragment Instance(List<ShoppingStoreResponse.AppLayout> appLayouts, String mSellerShopId) {
        StoreHomePageFragment fragment = new StoreHomePageFragment();
        fragment.appLayouts = appLayouts;
        fragment.mSellerShopId = mSellerShopId;
        return fragment;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_store_home_page, null);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Routes the "see all goods" tap to widgetClick through this fragment.
        lySeeAllGood.setOnClickListener(this);
        homePageAdapter = new StoreHomePageAdapter(getContext(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvHomePage.setNestedScrollingEnabled(false);
        rvHomePage.setLayoutManager(linearLayoutManager);
        VerticalItemDecoration verticalItemDecoration = new VerticalItemDecoration(DensityUtil.getInstance().getRateHeight(20));
        rvHomePage.addItemDecoration(verticalItemDecoration);
        rvHomePage.setAdapter(homePageAdapter);
        // 去掉原型 id 为 1 的布局
        for (int i = appLayouts.size() - 1; i > -1; i--) {

            // The loop runs from the end so a removal does not shift entries still to be checked.
            // For prototype ids [1, 2, 1], i = 2 removes, i = 1 keeps, i = 0 removes, leaving [2].
            if (appLayouts.get(i).getAppWidgetPrototypeId() == 1) {
                appLayouts.remove(i);
            }
        }
        homePageAdapter.updateData(appLayouts);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen claims the coupon. A cancelled login
        // sends nothing, and clickCoupon stays set.
        if (resultCode == Activity.RESULT_OK) {
            if (LOGIN_RESULT_FOR_COUPON == requestCode) {
                Log.i("xlc", "需要去优惠券");
                receiveCoupon();
            }
        }
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.lySeeAllGood:
                Intent intent = new Intent(getActivity(), StoreSortActivity.class);
                intent.putExtra("sellerShopId", mSellerShopId);
                // An empty category id is passed along with the shop id.
                intent.putExtra("categoryId", "");
                startActivity(intent);
                break;
        }
    }

    // 点击了图片
    @Override
    public void onClickAdviseImage(ShoppingStoreResponse.Advertisement advertisement) {
        // Ads without an item id cannot open a product, so the tap is only logged.
        if (TextUtils.isEmpty(advertisement.getItemId())) {
            Log.i("xlc", "缺少海报id");
            return;
        }
        //查看商品
        Intent intent = new Intent(getActivity(), SecondActivity.class);
        // Uses the same type 10 and productId extras as onClickGoods to open the product detail.
        intent.putExtra("type", 10);
        intent.putExtra("productId", advertisement.getItemId());
        startActivity(intent);
    }

    // 点击领取优惠券
    @Override
    public void onClickGetCoupon(ShoppingStoreResponse.Coupon coupon) {
        // Stored before the login check, because after a login the claim runs from
        // onActivityResult and has no other way to get the coupon.
        this.clickCoupon = coupon;
        // A login status of 0 sends the user to log in first; any other value claims at once.
        if (DataUtil.getLoginStatus() == 0) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent, LOGIN_RESULT_FOR_COUPON);
            getActivity().overridePendingTransition(R.anim.out_downtoup, R.anim.in_downtoup);
        } else {
            // 领取优惠券
            receiveCoupon();
        }
    }

    // 点击商品
    @Override
    public void onClickGoods(ShoppingStoreResponse.Good good) {
        Intent intent = new Intent(getActivity(), SecondActivity.class);
        intent.putExtra("type", 10);
        intent.putExtra("productId", good.getId());
        startActivity(intent);
    }

    private void receiveCoupon() { // 领取优惠券
        ShopManager.getInstance().shopCoupon(
                clickCoupon.getBatchCode()
                , new HttpPostListener() {
                    @Override
                    public void onResult(int statusCode, HttpResult result) {
                        if (statusCode == 200) {
                            JSONObject object = result.getJsonData();
                            // A successful response shows the server's msg. On failure, codes
                            // 100504, 100503 and 100501 also show the server's msg, while any
                            // other code or a non-200 status shows the fixed failure text.
                            if (object.optBoolean("success")) {
                                ToastUtils.showMessage(getContext(), object.optString("msg"));
                            } else {
                                int errorCode = object.optInt("errorCode");
                                if (errorCode == 100504) {
                                    ToastUtils.showMessage(getContext(), object.optString("msg"));
                                } else if (errorCode == 100503) {
                                    ToastUtils.showMessage(getContext(), object.optString("msg"));
                                } else if (errorCode == 100501) {
                                    ToastUtils.showMessage(getContext(), object.optString("msg"));
                                } else {
                                    ToastUtils.showMessage(getContext(), "领取失败");
                                }
                            }
                        } else {
                            ToastUtils.showMessage(getContext(), "领取失败");
                        }
                    }
                }
        );
    }
}
