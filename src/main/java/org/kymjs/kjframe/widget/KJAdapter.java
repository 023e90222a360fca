package org.kymjs.kjframe.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list or grid adapter with one row layout: each row is bound by
 * {@link #convert(AdapterHolder, Object, boolean, int)}. The adapter keeps the caller's
 * collection, so changes to it show after notifyDataSetChanged or refresh. isScrolling tells
 * convert whether the list is being flung; the rows are bound again once it stops.
 */
public abstract class KJAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

    protected Collection<T> mDatas;
    protected final int mItemLayoutId;
    protected boolean isScrolling;
    protected Context mCxt;

    public KJAdapter(AbsListView view, Collection<T> mDatas, @LayoutRes int itemLayoutId) {
        this.mDatas = mDatas == null ? new ArrayList<T>(0) : mDatas;
        this.mItemLayoutId = itemLayoutId;
        this.mCxt = view.getContext();
        view.setOnScrollListener(this);
    }

    /** Shows datas instead of the current data. */
    public void refresh(Collection<T> datas) {
        mDatas = datas == null ? new ArrayList<T>(0) : datas;
        notifyDataSetChanged();
    }

    /** Binds the row at position to item. */
    public void convert(AdapterHolder helper, T item, boolean isScrolling, int position) {
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        if (mDatas instanceof List) {
            return ((List<T>) mDatas).get(position);
        }
        return new ArrayList<>(mDatas).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder;
        if (convertView == null) {
            View row = LayoutInflater.from(mCxt).inflate(mItemLayoutId, parent, false);
            holder = new AdapterHolder(row);
        } else {
            holder = (AdapterHolder) convertView.getTag();
        }
        holder.setPosition(position);
        convert(holder, getItem(position), isScrolling, position);
        return holder.getConvertView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean wasScrolling = isScrolling;
        isScrolling = scrollState != SCROLL_STATE_IDLE;
        if (wasScrolling && !isScrolling) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
