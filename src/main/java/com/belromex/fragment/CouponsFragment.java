/*
 * Shows a list of coupons. inflaterView keeps the host SecondActivity, and initWidget sets up the
 * title bar and the empty view. initData builds the row adapter over mData, then asks UserManager
 * for the coupons while a loading dialog is shown. The reply replaces mData's contents in place,
 * so the adapter built over that list only needs notifyDataSetChanged.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.bean.CouponsResultInfo;
import com.belromex.data.CouponsListInfo;
import com.belromex.manager.UserManager;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * SecondActivity type 1: the user's usable coupons (first page of UserManager.couponList with
 * status "1"), each with its amount, condition and validity.
 */
public class CouponsFragment extends SupportFragment {

    @BindView(id = R.id.coupons_title)
    private TitleBar coupons_title;
    @BindView(id = R.id.list)
    private ListView listView;
    @BindView(id = R.id.tv_empty)
    private TextView tv_empty;

    private SecondActivity activity;
    /**
     * The adapter was built over this list object, so it must be changed in place and never
     * reassigned.
     */
    private final ArrayList<CouponsListInfo> mData = new ArrayList<>();
    private KJAdapter<CouponsListInfo> mAdapter;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast fails with a ClassCastException in any host that is not a SecondActivity.
        activity = (SecondActivity) getActivity();
        return inflater.inflate(R.layout.fragment_coupons, container, false);
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        coupons_title.setBarTitleText("优惠券");
        coupons_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftIconImg) {
                fragmentBack(activity);
            }
        });
        // ListView shows tv_empty whenever the adapter has no rows, which includes the time before
        // the reply arrives.
        listView.setEmptyView(tv_empty);
    }

    @Override
    protected void initData() {
        super.initData();
        // Built once and reused for the start and end dates of every row; convert runs on the UI
        // thread.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        mAdapter = new KJAdapter<CouponsListInfo>(listView, mData, R.layout.item_coupons_order) {
            @Override
            public void convert(AdapterHolder helper, CouponsListInfo item, boolean isScrolling, int position) {
                ((TextView) helper.getView(R.id.tv_price)).setText("¥" + item.denomination);
                ((TextView) helper.getView(R.id.tv_condition)).setText("满" + item.conditionFullAmount + "可用  " + item.name);
                ((TextView) helper.getView(R.id.tv_time)).setText(format.format(item.startTime) + "-" + format.format(item.endTime));
                // These rows cannot be chosen, so the row layout's check box is hidden.
                helper.getView(R.id.cbx_item).setVisibility(View.GONE);
            }
        };
        listView.setAdapter(mAdapter);
        // The dialog is closed first thing in onResult, so every reply closes it whatever its
        // status.
        activity.showCustomDialog(R.string.loading);
        UserManager.getInstance().couponList("1", "1", "", "", new HttpPostListener<CouponsResultInfo>() {
            @Override
            public void onResult(int errorCode, HttpResult<CouponsResultInfo> data) {
                activity.dismissCustomDialog();
                // Any other status, or a reply with no data, leaves the list as it was and shows
                // no message.
                if (errorCode == 200 && data.getData() != null) {
                    mData.clear();
                    mData.addAll(data.getData().listInfos);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
