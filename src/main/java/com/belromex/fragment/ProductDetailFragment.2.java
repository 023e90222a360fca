package com.belromex.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.activity.LoginActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.NGFragmentPagerAdapter;
import com.belromex.adapter.NgMainPagerAdapter;
import com.belromex.adapter.ProductEvaluateImageAdapter;
import com.belromex.app.UrlConstants;
import com.belromex.data.CartCountResponse;
import com.belromex.data.GoGroupInfo;
import com.belromex.data.OpenGroupVerifyInfo;
import com.belromex.data.ProductDetail;
import com.belromex.listener.OnClickListener;
import com.belromex.manager.ShopManager;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.DataUtil;
import com.belromex.tools.GsonUtil;
import com.belromex.tools.TimeUtils;
import com.belromex.view.TitleBar;
import com.belromex.widget.CanSomeoneGroupDialog;
import com.belromex.widget.FullGroupDialog;
import com.belromex.widget.HeaderViewPagerFragment;
import com.belromex.widget.PiningDanDialog;
import com.belromex.widget.ScrollableLayout;
import com.belromex.widget.ShoppingSelectSizePopupWindow;
import java.util.ArrayList;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.PagerSlidingTabStrip;

/**
 * 描述：商品详情
 */
public class ProductDetailFragment extends SupportFragment {

    private SecondActivity activity;

    private NgMainPagerAdapter adapter;
    private String[] titles = new String[]{"商品展示", "商品参数"};

    @BindView(id = R.id.iv_image)
    private ImageView iv_image;
    @BindView(id = com.belromex.inlife.R.id.tv_name)
    private TextView tv_name;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_time)
    private TextView tv_time;
    @BindView(id = R.id.tv_evaluate_desc)
    private TextView tv_evaluate_desc;
    @BindView(id = R.id.tv_evaluate_sku)
    private TextView tv_evaluate_sku;
    private ProductDetail productDetail;

    @BindView(id = R.id.tv_evaluate_size)
    private TextView tv_evaluate_size;
    @BindView(id = R.id.rc_image)
    private RecyclerView rc_image;

    @BindView(click = true, id = R.id.lly_size_select)
    private LinearLayout lly_size_select;
    private ShoppingSelectSizePopupWindow shoppingEditPopupWindow;

    @BindView(id = R.id.tv_car_num)
    private TextView tv_car_num;
    @BindView(id = R.id.tv_pin_car_num)
    private TextView tv_pin_car_num;

    @BindView(id = R.id.sc_main)
    private ScrollableLayout sc_main;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.pager)
    private ViewPager pager;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.pager_tab)
    private PagerSlidingTabStrip pager_tab;
    private ArrayList<HeaderViewPagerFragment> mListViews;

    @BindView(id = R.id.lly_evaluate_root)
    private LinearLayout lly_evaluate_root;
    @BindView(id = R.id.title_evaluate)
    private TitleBar title_evaluate;
    @BindView(id = R.id.view_pager_evaluate)
    private ViewPager view_pager_evaluate;
    @BindView(id = R.id.evaluate_pager_tab)
    private PagerSlidingTabStrip evaluate_pager_tab;
    @BindView(id = R.id.lly_evaluate_first_bottom)
    private LinearLayout lly_evaluate_first_bottom;


    FullGroupDialog fullGroupDialog;//拼团结果
    PiningDanDialog piningDanDialog;//拼团


    private boolean isInitBottom = false;//底部是否初始化

    public int size1;
    private String productId = "";

    /**
     * Reuses the shared group dialog in open-group mode, so piningDanDialog must already be
     * created before this runs.
     */
    private void dealLookMoreData() {
        piningDanDialog.setIsOpenGroup(true);
        piningDanDialog.show();
    }

    /**
     * 处理参团信息，跟据参团ID用户获取跟团信息
     *
     * @param groupId
     */
    private void dealGoGroup(String groupId) {
        ShopManager.getInstance().getGoGroup(groupId, new HttpPostAdapterListener<GoGroupInfo>() {
            @Override
            public void onResult(int statusCode, HttpResult<GoGroupInfo> t) {
                // A null result is ignored. The data and collective fields are then read without
                // null checks.
                if (t == null) {
                    return;
                }
                GoGroupInfo goGroupInfo = t.getJsonResult().data;
                // The status is turned into a string before comparing, so this works whether
                // getStatus returns a number or text. 2 means the group is in progress, 1 means it
                // succeeded and 0 means it failed. Any other value shows no dialog.
                if ("2".equals("" + goGroupInfo.collective.getStatus())) {
                    //参团中
                    Log.e("goGroupInfo", goGroupInfo.toString());
                    CanSomeoneGroupDialog tuanDialog = new CanSomeoneGroupDialog(activity, new CanSomeoneGroupDialog.Companion.OnCanTuanLickListener() {
                        @Override
                        public void onCanTuanLickListener(String leaderId) {
                            // Size selection is opened in mode 3 first. The leader id and the
                            // activity price are then set on the popup before it is shown under
                            // lly_size_select.
                            selectProductSizeColor(3,"",true);
                            shoppingEditPopupWindow.setLeaderId1(leaderId);
                            // The popup shows the group activity price rather than the regular
                            // price.
                            shoppingEditPopupWindow.getPrice().setText(StringUtils.formatSmallPrice(productDetail.collectiveItem.getActivityPrice()));
                            shoppingEditPopupWindow.show(lly_size_select, 0);
                        }
                    });
                    tuanDialog.setData(goGroupInfo);
                    tuanDialog.show();
                } else if ("1".equals("" + goGroupInfo.collective.getStatus())) {
                    //拼团成功
                    fullGroupDialog.setData(goGroupInfo);
                    fullGroupDialog.setDialogType1("success");
                    fullGroupDialog.show();
                } else if ("0".equals("" + goGroupInfo.collective.getStatus())) {
                    //拼团失败
                    fullGroupDialog.setData(goGroupInfo);
                    fullGroupDialog.setDialogType1("fail");
                    fullGroupDialog.show();
                }
            }
        });
    }

    /**
     * 跟据商品id验证是否单独开团
     *
     * @param goodsId
     */
    private void dealOpenGroupVerify(String goodsId) {
        // Users who are not logged in go to login with request code 10 and extra "form" = 10. The
        // verify request is not sent.
        if (DataUtil.getLoginStatus() != 1) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("form", 10);
            startActivityForResult(intent, 10);
            return;
        }
        ShopManager.getInstance().getOpenGroupVerify(goodsId, new HttpPostAdapterListener<OpenGroupVerifyInfo>() {
            @Override
            public void onFailResult(int statusCode, HttpResult<OpenGroupVerifyInfo> t) {
                super.onFailResult(statusCode, t);
                Toast.makeText(activity, "服务器内部错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResult(int statusCode, HttpResult<OpenGroupVerifyInfo> t) {
                if (t == null) {
                    return;
                }
                // If there are remaining slots to open a group, the user goes straight to size
                // selection for a new group. Otherwise the existing groups are listed so one can
                // be joined.
                if (t.getJsonResult().data.collectiveRemain > 0) {
                    selectProductSizeColor(3,"",true);
                } else {
                    PiningDanDialog danDialog = new PiningDanDialog(activity, productDetail, new PiningDanDialog.Companion.OnOnItemClickListener() {
                        @Override
                        public void onItemClickListener(int position) {
                            // The clicked position indexes into collectivePage, so the dialog's
                            // list order must match that list.
                            dealGoGroup("" + productDetail.collectivePage.get(position).id);
                        }
                    });
                    danDialog.setIsOpenGroup(false);
                    danDialog.show();
                    danDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // This runs on every dismiss. When size1 is odd and at least 3,
                            // another copy of the first group is inserted at index size1. For
                            // example, size1 = 5 puts collectivePage[0] at index 5. Repeated
                            // dismisses keep growing the list, and the add throws if size1 is
                            // larger than the list size.
                            if (size1 >= 3 && size1 % 2 == 1) {
                                productDetail.collectivePage.add(size1, productDetail.collectivePage.get(0));
                            }
                        }
                    });
                }

            }


        });
    }

    /**
     * 时间格式化
     */
    private String formatTime(int time) {
        String t = String.valueOf(time);
        // Pads a single character to two digits: 5 becomes "05" and 12 stays "12". A negative
        // value such as -5 is already two characters, so it is not padded.
        return t.length() < 2 ? "0" + t : t;
    }


    /**
     * 获取购物车商品
     */
    private void getShopCarProductCount() {
        if (DataUtil.getLoginStatus() == 1) {
            ShopManager.getInstance().getCartCounts(new HttpPostListener() {
                @Override
                public void onResult(int statusCode, HttpResult t) {
                    // A non-200 status or a null result leaves both badges as they were.
                    if (statusCode == 200 && t != null) {
                        CartCountResponse response = GsonUtil.parseJsonWithGson(t.getJsonData().toString(), CartCountResponse.class);
                        // Both cart badges always show the same count. A zero or unparsable
                        // response hides both.
                        if (response != null && response.getNumber() > 0) {
                            tv_car_num.setVisibility(View.VISIBLE);
                            tv_pin_car_num.setVisibility(View.VISIBLE);
                            tv_car_num.setText("" + response.getNumber());
                            tv_pin_car_num.setText("" + response.getNumber());
                        } else {
                            tv_car_num.setVisibility(View.GONE);
                            tv_pin_car_num.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            tv_car_num.setVisibility(View.GONE);
            tv_pin_car_num.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化底部的商品展示和商品参数页
     */
    private void initBottomFragment() {
        // This is set first, so the flag reads as initialized even if the set-up below throws.
        isInitBottom = true;
        mListViews = new ArrayList<>();
        // The image-text page is only added when itemDesc exists, so index 0 is either that page
        // or the parameter page.
        if (productDetail.itemDesc != null) {
            ProductImageTextFragment imageTextFragment = new ProductImageTextFragment();
            imageTextFragment.setDesc(productDetail.itemDesc.desc);
            mListViews.add(imageTextFragment);
        }
        ProductParameterSizeFragment parameterSizeFragment = new ProductParameterSizeFragment();
        parameterSizeFragment.setProductDetail(productDetail);
        mListViews.add(parameterSizeFragment);

        adapter = new NgMainPagerAdapter(getChildFragmentManager(), titles, mListViews);
        pager.setAdapter(adapter);
        // The scrollable layout needs the current page as its inner scroll container. This is
        // updated again on every page change.
        sc_main.getHelper().setCurrentScrollableContainer(mListViews.get(0));

        // 4dp converted to pixels, e.g. 12px at a density of 3.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager_tab.setShouldExpand(true);
        // Indicator paddings and height are raw pixel values, not dp.
        pager_tab.setIndicatorPaddingLeft(180);
        pager_tab.setIndicatorPaddingRight(180);
        pager_tab.setSelectedTextColor(activity.getResources().getColor(R.color.red));
        pager_tab.setTextColor(activity.getResources().getColor(R.color.text_3a));
        pager_tab.setTextSize(DensityUtils.sp2px(activity, 15));
        pager_tab.setViewPager(pager);
        pager_tab.setIndicatorHeight(8);
        pager_tab.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                sc_main.getHelper().setCurrentScrollableContainer(mListViews.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    private void initFirstEvaluate(ProductDetail productDetail) {

        // Without a comment to show, the first-evaluate views keep whatever content they already
        // had.
        if (productDetail == null || productDetail.comment == null) {
            return;
        }

        // Comment pictures are listed horizontally. An empty or null list hides the strip.
        if (productDetail.comment.pictures != null && productDetail.comment.pictures.size() != 0) {
            rc_image.setVisibility(View.VISIBLE);
            LinearLayoutManager linManager = new LinearLayoutManager(activity);
            linManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            final ProductEvaluateImageAdapter adapter = new ProductEvaluateImageAdapter(productDetail.comment.pictures, activity, new OnClickListener() {
                @Override
                public void onClick(int index, View view) {

                }
            });
            adapter.notifyDataSetChanged();
            rc_image.setLayoutManager(linManager);
            rc_image.setAdapter(adapter);
        } else {
            rc_image.setVisibility(View.GONE);
        }

        tv_evaluate_desc.setText(productDetail.comment.content);
        tv_evaluate_size.setText("评价(" + productDetail.count + ")");
        tv_evaluate_sku.setText(productDetail.comment.skuDesc);
        tv_name.setText(StringUtils.nameMosaic(productDetail.comment.nickName));

        tv_time.setText(TimeUtils.transferLongToDate("yyyy.MM.dd HH:mm", productDetail.comment.createdAt));
        // With no head image, "http" cannot load as an image, so the error placeholder is shown.
        String uri = "http";
        if (!TextUtils.isEmpty(productDetail.comment.headImg)) {
            // A relative path is prefixed with the image read base and resized to 26dp square,
            // e.g. 78px at a density of 3. A full URL is used unchanged.
            if (!productDetail.comment.headImg.contains("http")) {
                int width = DensityUtils.dip2px(activity, 26);
                int height = DensityUtils.dip2px(activity, 26);
                uri = ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + productDetail.comment.headImg, width, height);
            } else {
                uri = productDetail.comment.headImg;
            }
        }
        // RGB_565 uses half the memory of ARGB_8888 but drops alpha.
        Picasso.with(activity).load(uri).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.head_empty_bg).error(R.mipmap.head_empty_bg).into(iv_image);
        // This only ever hides the bottom. A later call with a nonzero count does not show it
        // again.
        if (productDetail.count == 0) {
            lly_evaluate_first_bottom.setVisibility(View.GONE);
        }
    }

    private void initEvaluateView() {
        if (productDetail == null) {
            return;
        }
        title_evaluate.setBarTitleText("评价");
        title_evaluate.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView iv_back) {
                lly_evaluate_root.setVisibility(View.GONE);
            }
        });

        // Tab titles and fragments are matched by position. Tab 0 is all comments and tab 1 is
        // comments with images.
        ArrayList<String> mTitlesData = new ArrayList<>();
        ArrayList<Fragment> fragmentslist = new ArrayList<>();
        mTitlesData.add("全部" + "(" + productDetail.count + ")");
        mTitlesData.add("有图" + "(" + productDetail.imageCount + ")");

        ProductEvaluateFragment f1 = new ProductEvaluateFragment();
        f1.setCount(productDetail.count);
        f1.setItemId(productId);
        f1.setIsImage(0);
        // Only the "all" tab receives the match score.
        f1.setMatchScore(productDetail.matchScore);

        ProductEvaluateFragment f2 = new ProductEvaluateFragment();
        f2.setCount(productDetail.imageCount);
        f2.setItemId(productId);
        f2.setIsImage(1);
        fragmentslist.add(f1);
        fragmentslist.add(f2);

        // The adapter is set before setViewPager because the strip builds its tabs from the
        // pager's adapter.
        NGFragmentPagerAdapter adapter = new NGFragmentPagerAdapter(getChildFragmentManager(), mTitlesData, fragmentslist);
        view_pager_evaluate.setAdapter(adapter);

        evaluate_pager_tab.setShouldExpand(true);
        evaluate_pager_tab.setIndicatorPaddingLeft(200);
        evaluate_pager_tab.setIndicatorPaddingRight(200);
        evaluate_pager_tab.setIndicatorHeight(8);
        evaluate_pager_tab.setDividerColor(Color.TRANSPARENT);
        evaluate_pager_tab.setIndicatorColor(Color.WHITE);

        evaluate_pager_tab.setTextSize(DensityUtils.dip2px(activity, 15));

        evaluate_pager_tab.setSelectedTextColor(activity.getResources().getColor(R.color.text_3a));
        evaluate_pager_tab.setIndicatorColor(Color.RED);
        //设置ViewPager
        evaluate_pager_tab.setViewPager(view_pager_evaluate);
        view_pager_evaluate.setCurrentItem(0);

        // The evaluate panel is shown only after set-up. The title bar's back button hides it
        // again.
        lly_evaluate_root.setVisibility(View.VISIBLE);

    }

}
