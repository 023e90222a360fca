/*
 * Supplies a RecyclerView from one list and one layout. onCreateViewHolder inflates that layout
 * into a ViewHolder, and onBindViewHolder hands the row's item and position to the subclass's
 * bindItemView.
 */
package com.belromex.adapter.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.adapter.baseadapter.base.ViewHolder;

import java.util.List;

/**
 * RecyclerView adapter whose rows all use one layout: subclasses fill a row in bindItemView.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps its layout params, while RecyclerView
        // attaches the row itself.
        View itemView = mInflater.inflate(mLayoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItemView(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind runs. The list is held by reference, so changes
        // to it need a notify call.
        return mDatas == null ? 0 : mDatas.size();
    }

    protected abstract void bindItemView(ViewHolder holder, T item, int position);
}
