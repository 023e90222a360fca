/*
 * Shows a user's coupons in two tabs, usable and not usable, with an edit mode for deleting usable
 * ones. initWidget starts the load with getNoUse, which fetches the usable list into noUseData and
 * then calls getHasUse for the unusable count. The first successful getHasUse with isRefresh false
 * builds both fragments, the pager adapter and the tab wiring; later loads only update the labels.
 * Tab labels live in two places: mTitles for the segment bar and titles for the adapter. Edit
 * mode, select-all and deletion all reach the usable list through CouponNoUseFragment's callback,
 * then ask that fragment to redraw.
 */
package com.belromex.activity;

import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belromex.R;
import com.belromex.adapter.YphTabAdapter;
import com.belromex.bean.CouponsResultInfo;
import com.belromex.data.CouponsListInfo;
import com.belromex.data.ResultDate;
import com.belromex.fragment.CouponHasUsedFragment;
import com.belromex.fragment.CouponNoUseFragment;
import com.belromex.manager.UserManager;
import com.belromex.view.TitleBar;
import com.belromex.widget.CustomDialogView;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.NetWorkUtils;

public class CouponListActivity extends SwipeBackActivity {
    @BindView(id = R.id.coupon_list_pager)
    private ViewPager coupon_list_pager;

    @BindView(id = R.id.coupon_list_title)
    private TitleBar coupon_list_title;

    @BindView(id = com.quamevik.ymLifeStyle.R.id.empty_title)
    private TitleBar empty_title;

    @BindView(id = R.id.tabLayout)
    private SegmentTabLayout tabLayout;

    @BindView(id = com.quamevik.ymLifeStyle.R.id.iv_prompt)
    private ImageView iv_prompt;

    @BindView(id = com.belromex.inlife.R.id.tv_prompt)
    private TextView tv_prompt;


    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_refresh, click = true)
    private TextView tv_refresh;

    @BindView(id = R.id.ll_setting)
    private LinearLayout ll_setting;

    @BindView(id = R.id.cb_all, click = true)
    private CheckBox cb_all;

    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_operate, click = true)
    private TextView tv_operate;


    @BindView(id = com.quamevik.ymLifeStyle.R.id.layout_empty)
    private LinearLayout layout_empty;

    /**
     * Same object as this, set in setRootView so the anonymous callbacks can pass it as a context.
     */
    private CouponListActivity activity;

    /**
     * Replaced, not appended to, by each successful getNoUse; the size checks for the delete bar
     * and the right button read it.
     */
    private ArrayList<CouponsListInfo> noUseData = new ArrayList<>();

    private YphTabAdapter pagerAdapter;
    /**
     * Labels handed to YphTabAdapter. getNoUse adds the usable label and getHasUse adds the
     * unusable one, and a refresh clears the list first, so a full reload leaves two entries.
     */
    private ArrayList<String> titles = new ArrayList<String>();

    /**
     * Both fragments stay null until the first successful getHasUse with isRefresh false.
     */
    private CouponNoUseFragment couponNoUseFragment;
    private CouponHasUsedFragment couponHasUsedFragment;
    /**
     * Array given to tabLayout.setTabData. setTitle overwrites its slots in place, so both counts
     * read 0 until a response arrives.
     */
    private String[] mTitles = {"可用(0)", "不可用(0)"};

    /**
     * True while edit mode is on. onRightTextClick flips it, and it is passed to the fragments on
     * each redraw.
     */
    private boolean isEdit = false;
    /**
     * The now value from the last successful getNoUse response.
     */
    public long nowTime;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_coupon_list);
        activity = this;
    }


    @Override
    public void initData() {
        iniTitle();
    }

    /**
     * The left image closes the screen; the right image toggles edit mode.
     */
    private void iniTitle() {
        coupon_list_title.setBarTitleText("优惠券");
        coupon_list_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImage) {
                finish();
            }

            @Override
            public void onRightImageClick(ImageView rightImg) {
                onRightTextClick();
            }
        });
        empty_title.setBarTitleText("优惠券");

        tabLayout.setTabData(mTitles);
    }

    /**
     * Only cb_all and tv_operate are handled here.
     */
    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == R.id.cb_all) {
            // Applies the checkbox's new state to every item of the usable list, then redraws with
            // the current edit flag.
            couponNoUseFragment.getCallBackData(noUseData, new CouponNoUseFragment.CallBack() {
                @Override
                public void getRestult(final ArrayList<CouponsListInfo> list) {
                    if (cb_all.isChecked()) {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).isCheck = true;
                        }
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).isCheck = false;
                        }
                    }
                    couponNoUseFragment.notifyChage(isEdit);

                }
            });


        } else if (id == com.quamevik.ymLifeStyle.R.id.tv_operate) {
            couponNoUseFragment.getCallBackData(noUseData, new CouponNoUseFragment.CallBack() {
                @Override
                public void getRestult(ArrayList<CouponsListInfo> list) {
                    // Joins the ids of checked items with commas and counts them. If ids 5 and 9
                    // are checked, the builder holds "5,9," and a is 2; the trailing comma is then
                    // removed, giving "5,9".
                    StringBuilder sb = new StringBuilder();
                    int a = 0;
                    for (int i = 0; i < list.size(); i++) {

                        if (list.get(i).isCheck) {
                            sb.append(list.get(i).id + ",");
                            a++;
                        }
                    }
                    if (sb.length() > 1) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    // With nothing checked, only a toast is shown; otherwise the confirm dialog
                    // carries the id string.
                    if (a <= 0) {
                        ToastUtils.showMessage(activity, "请选择优惠券");
                    } else {
                        String ids = sb.toString();
                        dialog("确认删除", "确认删除这" + a + "个优惠券?", ids);
                    }


                }
            });

        }
    }

    /**
     * Asks for confirmation, then deletes the given comma-separated ids on the server. Only the OK
     * button acts. On success the checked items are removed locally and the list is reloaded. A
     * reply whose result is false shows a failure toast, and a non-200 status does nothing.
     */
    public void dialog(String title, String messgae, final String ids) {
        CustomDialogView dialog = new CustomDialogView(activity);
        dialog.setTitle(title);
        dialog.setMessgae(messgae);
        dialog.setOkStr("确定");
        dialog.setCancelStr("取消");
        dialog.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View view) {
                // Without network no request is made; the empty layout shows the load-failure
                // image instead.
                if (NetWorkUtils.isNetworkAvailable(activity)) {
                    layout_empty.setVisibility(View.GONE);
                    iv_prompt.setImageResource(R.mipmap.coupon_null);
                    UserManager.getInstance().couponDelItem(ids, new HttpPostListener<ResultDate>() {

                        @Override
                        public void onResult(int status, HttpResult<ResultDate> response) {

                            if (status == 200) {
                                if (response.getData().result) {
                                    // Nothing has been removed yet at this point, so this
                                    // visibility is set again by the getNoUse reload below.
                                    if (noUseData.size() == 0) {
                                        coupon_list_title.setBarRightVisibility(View.INVISIBLE);
                                    } else {
                                        coupon_list_title.setBarRightVisibility(View.VISIBLE);
                                    }
                                    ToastUtils.showMessage(activity, "删除成功");
                                    // Checked items are gathered first and then dropped with
                                    // removeAll, so the loop never deletes from the list it is
                                    // walking.
                                    final ArrayList<CouponsListInfo> list2 = new ArrayList<>();
                                    couponNoUseFragment.getCallBackData(noUseData, new CouponNoUseFragment.CallBack() {
                                        @Override
                                        public void getRestult(ArrayList<CouponsListInfo> list) {
                                            for (int i = 0; i < list.size(); i++) {

                                                if (list.get(i).isCheck) {
                                                    list2.add(list.get(i));
                                                }
                                            }
                                            list.removeAll(list2);
                                            couponNoUseFragment.notifyChage(isEdit);

                                        }
                                    });
                                    // Reloads with isRefresh = true. This clears the tab labels and
                                    // rebuilds them, but keeps the existing fragments and adapter.
                                    getNoUse(true);

                                } else {
                                    ToastUtils.showMessage(activity, "删除失败");
                                }


                            }
                        }
                    });
                } else {
                    layout_empty.setVisibility(View.VISIBLE);
                    iv_prompt.setImageResource(R.mipmap.empty_loading_fail);
                    ToastUtils.showMessage(activity, "网络异常,请检查网络连接");
                }


            }

            @Override
            public void cancel(View view) {
            }
        });
        dialog.show(false);
    }

    /**
     * Sets up the empty and error layout, then starts the first load with isRefresh false so that
     * the fragments get built.
     */
    @Override
    public void initWidget() {
        tv_prompt.setText("加载失败, 请点击重新加载");
        iv_prompt.setImageResource(R.mipmap.coupon_null);
        tv_refresh.setVisibility(View.VISIBLE);
        empty_title.setVisibility(View.VISIBLE);
        empty_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImage) {
                finish();
            }
        });
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetWorkUtils.isNetworkAvailable(activity)) {
                    iv_prompt.setImageResource(R.mipmap.coupon_null);
                    layout_empty.setVisibility(View.GONE);
                    // Uses refresh mode only once the fragments exist; until then a retry must
                    // take the first-load path that builds them.
                    getNoUse(couponNoUseFragment != null);
                } else {
                    layout_empty.setVisibility(View.VISIBLE);
                    iv_prompt.setImageResource(R.mipmap.empty_loading_fail);
                }
            }
        });
        // With no network only the image changes; getNoUse is still called below.
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            layout_empty.setVisibility(View.GONE);
        } else {
            iv_prompt.setImageResource(R.mipmap.empty_loading_fail);
        }
        getNoUse(false);
    }

    /**
     * Toggles edit mode from the title bar's right button. It calls into both fragments, so it
     * relies on getHasUse having created them. It clears select-all and ticks it again only when
     * every item of the usable list is checked.
     */
    public void onRightTextClick() {
        isEdit = !isEdit;
        coupon_list_title.setBarRightText(isEdit ? "完成" : "编辑");

        couponNoUseFragment.getRecycView(isEdit);
        couponHasUsedFragment.getRecycView(isEdit);
        if (isEdit) {
            ll_setting.setVisibility(View.VISIBLE);
        } else {
            ll_setting.setVisibility(View.GONE);
        }

        //更新全选
        cb_all.setChecked(false);
        couponNoUseFragment.getCallBackData(noUseData, new CouponNoUseFragment.CallBack() {
            @Override
            public void getRestult(ArrayList<CouponsListInfo> list) {
                int checkedCount = 0;
                for (int i = 0; i < list.size(); i++) {
                    // Each item's isVisibal follows the edit flag.
                    if (isEdit) {
                        list.get(i).isVisibal = true;
                    } else {
                        list.get(i).isVisibal = false;
                    }
                    if (list.get(i).isCheck) {
                        checkedCount++;
                    }
                    // Checked inside the loop, so it fires on the last item when all are checked.
                    // For example, with 3 items all checked, checkedCount reaches 3 at i = 2. An
                    // empty list leaves it unticked.
                    if (checkedCount == list.size()) {
                        cb_all.setChecked(true);
                    }
                }
                // Runs pending fragment transactions first, so isAdded reports whether the
                // fragment is attached before notifyChage is called.
                getSupportFragmentManager().executePendingTransactions();
                if (couponNoUseFragment.isAdded()) {
                    couponNoUseFragment.notifyChage(isEdit);

                }


            }
        });


    }


    /**
     * Shows the loading dialog and fetches the usable list. On status 200 it resets the right
     * button text, stores nowTime and noUseData, updates the usable label and chains to getHasUse,
     * which closes the dialog. On any other status it closes the dialog itself and shows the empty
     * layout.
     */
    public void getNoUse(final boolean isRefresh) {
        activity.showCustomDialog(getResources().getString(R.string.loading));
        UserManager.getInstance().couponList("1", "1", "", "", new HttpPostListener<CouponsResultInfo>() {

            @Override
            public void onResult(int status, HttpResult<CouponsResultInfo> response) {
                if (status == 200) {

                    coupon_list_title.setBarRightText("编辑");
                    if (isRefresh) {
                        titles.clear();
                    }
                    nowTime = response.getData().now;

                    noUseData = response.getData().listInfos;
                    titles.add("可用(" + response.getData().total + ")");
                    setTitle(response.getData().total, -1);
                    getHasUse(isRefresh);

                    // The delete bar shows only in edit mode and only when there is at least one
                    // usable coupon.
                    if (isEdit && noUseData.size() != 0) {

                        ll_setting.setVisibility(View.VISIBLE);
                    } else {

                        ll_setting.setVisibility(View.GONE);
                    }
                    // The 编辑 button is hidden when there is nothing to edit or the fragments are
                    // not built yet.
                    if (noUseData.size() == 0 || couponNoUseFragment == null) {
                        // getHasUse shows it again after building the fragments if noUseData is
                        // non-empty.
                        coupon_list_title.setBarRightVisibility(View.INVISIBLE);

                    } else {
                        coupon_list_title.setBarRightVisibility(View.VISIBLE);
                    }


                } else {
                    activity.dismissCustomDialog();
                    layout_empty.setVisibility(View.VISIBLE);
                }
            }


        });
    }

    /**
     * Closes the loading dialog whatever the status. With isRefresh = false, it also builds the
     * fragments, the adapter and the tab wiring for the first time.
     */
    public void getHasUse(final boolean isRefresh) {
        // Fetches the unusable list; only its total is used.
        UserManager.getInstance().couponList("0", "1", "", "", new HttpPostListener<CouponsResultInfo>() {
            @Override
            public void onResult(int status, HttpResult<CouponsResultInfo> response) {
                activity.dismissCustomDialog();
                if (status == 200) {
                    if (isRefresh) {
                        titles.add("不可用(" + response.getData().total + ")");
                        setTitle(-1, response.getData().total);

                    } else {
                        titles.add("不可用(" + response.getData().total + ")");
                        setTitle(-1, response.getData().total);
                        ArrayList<SupportFragment> fragments = new ArrayList<SupportFragment>();
                        couponNoUseFragment = new CouponNoUseFragment();
                        couponHasUsedFragment = new CouponHasUsedFragment();
                        fragments.add(couponNoUseFragment);
                        fragments.add(couponHasUsedFragment);
                        pagerAdapter = new YphTabAdapter(getSupportFragmentManager(), titles, fragments);
                        coupon_list_pager.setAdapter(pagerAdapter);
                        // Converts 4 dp to pixels for the current screen, for example 8 px at a
                        // density of 2, for use as the gap between pages.
                        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics());
                        initTab();
                        coupon_list_pager.setPageMargin(margin);
                        if (noUseData.size() != 0) {
                            coupon_list_title.setBarRightVisibility(View.VISIBLE);
                        }
                    }


                }
            }


        });
    }

    /**
     * Keeps the segment bar and the pager in step: picking a tab moves the pager, and swiping the
     * pager selects the matching tab.
     */
    private void initTab() {
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                coupon_list_pager.setCurrentItem(position);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        coupon_list_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Updates the tab labels in mTitles, where -1 leaves that slot unchanged. For example,
     * setTitle(3, -1) turns slot 0 into 可用(3), keeps slot 1, and then redraws the bar.
     */
    private void setTitle(int num, int num2) {
        String Title = null;
        if (num != -1) {
            Title = "可用(" + num + ")";
            mTitles[0] = Title;
        }
        if (num2 != -1) {
            Title = "不可用(" + num2 + ")";
            mTitles[1] = Title;
        }
        tabLayout.notifyDataSetChanged();
    }

    /**
     * Public accessors expose the edit flag, the select-all box and the delete bar.
     */
    public boolean getIsEdit() {
        return isEdit;
    }

    public CheckBox getcbAll() {
        return cb_all;
    }

    public void setGoneLLSetting() {
        ll_setting.setVisibility(View.GONE);

    }
}
