/*
 * Lists search term suggestions in a RecyclerView and colors the part of each term that matches
 * the keyword the SearchActivity currently holds. The keyword is read from the activity on every
 * bind, so rebinding after it changes updates the highlight. Row taps go to the OnItemClickLitener
 * registered before binding, and onRefresh swaps the list.
 */
package com.belromex.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.SearchActivity;
import com.belromex.bean.SearchTermList;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchKeywordAdapter extends RecyclerView.Adapter<SearchKeywordAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<SearchTermList> mDatas;
    /**
     * Typed as SearchActivity rather than a plain Context because binding reads the current
     * keyword from it.
     */
    private SearchActivity context;

    public SearchKeywordAdapter(SearchActivity context , ArrayList<SearchTermList> mDatas) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(inflater.inflate(
                R.layout.item_search_keyword, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The listener is attached only if one is set at bind time; rows bound earlier get it only
        // once they are bound again.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView,position);
                }
            });
        }
        // A null term clears the row's text.
        if (mDatas.get(position).term != null){
            holder.keyword.setText(mDatas.get(position).term);
            SpannableString ss = new SpannableString(mDatas.get(position).term);
            // 关键字按字面匹配，避免特殊字符被当作正则
            Pattern p = Pattern.compile(Pattern.quote(context.getMKeyword()));
            Matcher m = p.matcher(ss);
            // Only the first match is colored. For the term "red apple red" and the keyword "red",
            // characters 0 to 3 get the span and the later "red" stays plain.
            if (m.find()) {
                int start = m.start();
                int end = m.end();
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_9e)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.keyword.setText(ss);
        } else {
            holder.keyword.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //刷新数据
    public void onRefresh(ArrayList<SearchTermList> datas) {
        // A null list becomes an empty one so getItemCount stays usable.
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas = datas;
        }
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView keyword;
        public MyViewHolder(View view) {
            super(view);
            keyword = (TextView) view.findViewById(R.id.tv_search);
        }
    }
    //ITEM点击事件
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
    /**
     * May be null; then rows are bound without a tap listener.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
