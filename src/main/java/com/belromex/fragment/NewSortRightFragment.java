/*
 * Shows the subcategories of one category as a three-column grid and opens ProductSortActivity
 * when an item is tapped. NewSortFragment pushes each category's list through setData, which
 * refills subCategoryInfos and notifies the adapter that initData built over that list. The
 * adapter and the decoration both use three columns, and a fast-click check drops repeated taps.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.HomeActivity;
import com.belromex.activity.ProductSortActivity;
import com.belromex.adapter.NewSortRightAdapter;
import com.belromex.bean.SubCategoryInfo;
import com.belromex.view.NewSortDec;

import java.util.ArrayList;

import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class NewSortRightFragment extends SupportFragment{
    @BindView(id = R.id.right_recycle)
    private RecyclerView mRecyclerView;

    /***
     * 数据填充
     */
    private ArrayList<SubCategoryInfo> subCategoryInfos = new ArrayList<>();
    private HomeActivity activity;
    private NewSortRightAdapter mAdapter;

    @BindView(id = R.id.tv_test)
    private TextView tv_test;

    @BindView(id = R.id.ll_none)
    private LinearLayout ll_none;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        activity = (HomeActivity) getActivity();
        return inflater.inflate(R.layout.fragment_new_sort_right, parent, false);
    }

    @Override
    protected void initData() {
        super.initData();
        //设置布局管理
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity,3));
        //创建适配器，并实例化
        mAdapter = new NewSortRightAdapter(activity,subCategoryInfos);
        mRecyclerView.setAdapter(mAdapter);

        //分割线
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dimen_17);
        // Spaces the three grid columns by the dimen_17 pixel size.
        mRecyclerView.addItemDecoration(new NewSortDec(3, spacingInPixels, true));

        //设置item点击事件
        mAdapter.setOnItemClickLitener(new NewSortRightAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Drops taps that FastClickUtils counts as rapid double clicks, so the activity is
                // not opened twice.
                if (!FastClickUtils.isFastDoubleClick()){
                    //分类详情
                    Bundle bundle = new Bundle();
                    // The "position" key carries the subcategory id, not a list index.
                    bundle.putString("position",subCategoryInfos.get(position).subCatId);
                    bundle.putString("MainTitle",subCategoryInfos.get(position).subCatTitle);
                    activity.showActivity(activity, ProductSortActivity.class,bundle);
                }
            }
        });
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
    }

    /**
     * mAdapter and ll_none are set up when the view is created, so this must be called after that.
     * A null list shows ll_none but keeps the previous items in the grid. An empty list shows
     * ll_none and clears the grid.
     */
    public void setData(String categoryTitle,ArrayList<SubCategoryInfo> list){
        if (list != null){
            if (list.size()==0){
                ll_none.setVisibility(View.VISIBLE);
            }else{
                ll_none.setVisibility(View.GONE);
            }
            subCategoryInfos.clear();
            subCategoryInfos.addAll(list);
        }else{
            ll_none.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void widgetClick(View view) {
        super.widgetClick(view);
    }
}
