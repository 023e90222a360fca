/*
 * Displays a pull-to-refresh list of PointInfo rows through PointAdapter. The backing list is
 * created in the constructor and handed to the adapter in initWidget, so setData works whether it
 * is called before or after the view exists.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belromex.R;
import com.belromex.adapter.PointAdapter;
import com.belromex.data.PointInfo;

import java.util.ArrayList;

import org.kymjs.kjframe.pulltorefresh.PullToRefreshBase;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class PointItemFragment extends SupportFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    @BindView(id = R.id.list)
    private PullToRefreshListView pullToRefreshListView;

    private PointAdapter adapter;
    /**
     * The same list instance the adapter reads; setData changes it in place and never replaces it.
     */
    private ArrayList<PointInfo> mData;

    public PointItemFragment() {
        mData = new ArrayList<>();
    }

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return View.inflate(getActivity(), R.layout.list, null);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Only a pull from the top of the list triggers the refresh listener.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        ListView listView = pullToRefreshListView.getRefreshableView();
        adapter = new PointAdapter(listView,mData,R.layout.item_point);
        pullToRefreshListView.setAdapter(adapter);

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Clears and refills the shared list, so repeated calls replace rows rather than append them.
     * If initWidget has not run yet the adapter is null, and the rows appear once the adapter is
     * built on this same list.
     */
    public void setData(ArrayList<PointInfo> data){
        mData.clear();
        mData.addAll(data);
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
