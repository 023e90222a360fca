/*
 * Shows a list of strings as RecyclerView rows inflated from item_newsort_left, writing each
 * string into the row's text view. A listener registered through setOnItemClickLitener receives
 * the tapped row view and its current layout position.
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

public class NewSortAdapter extends RecyclerView.Adapter<NewSortAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> strings;

    public NewSortAdapter(Context context, ArrayList<String> strings) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.strings = strings;
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
    /**
     * Read at bind time, so rows bound before it is set get no click handler until they are bound
     * again.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_new_sort)).setText(strings.get(position));
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not captured at bind, so it
                    // reflects where the row sits after any later layout change.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_newsort_left, parent, false));
    }

    /**
     * Caches no child views; the text view is looked up with findViewById on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
