/*
 * Shows a list of strings in a RecyclerView, one TextView row per entry, row i bound from index i.
 * refreshData installs the caller's list itself and addTestData appends to whatever list is
 * current, so after refreshData the appends go into the caller's list; both trigger a full rebind.
 */
package com.belromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试
 */

public class TestRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    private List<String> strings;

    public TestRecyAdapter(Context context){
        mContext = context;
        strings = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_test_recy, viewGroup, false);
        return new StringHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StringHolder holder = (StringHolder) viewHolder;
        holder.stringText.setText(strings.get(i));
    }

    /**
     * The list must not be null, since getItemCount calls size on it.
     */
    public void refreshData(List<String> strings){
        this.strings = strings;
        notifyDataSetChanged();
    }

    public void addTestData(List<String> strings){
        this.strings.addAll(strings);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.strings.size();
    }

    private static class StringHolder extends RecyclerView.ViewHolder {
        TextView stringText;

        public StringHolder(View view) {
            super(view);

            stringText = (TextView) view.findViewById(R.id.tvString);
        }
    }
}
