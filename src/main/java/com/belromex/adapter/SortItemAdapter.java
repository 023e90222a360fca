/*
 * Shows a list of subcategories in which the last position is always a fixed "more" tile, not its
 * own entry's picture and names. Tapping any tile opens SecondActivity with the same type extra.
 * Ordinary tiles send their own id and Chinese name, and the last tile sends the parent categoryId
 * and categoryName given to the constructor. Taps that FastClickUtils reports as fast double
 * clicks are ignored.
 */
package com.belromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.data.SortItemInfo;

import java.util.ArrayList;

import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.ToolImage;

public class SortItemAdapter extends RecyclerView.Adapter<SortItemAdapter.MyViewHolder>
{
    private Context context;
    /**
     * The last element is never displayed from its own fields, so a one-element list shows only
     * the "more" tile.
     */
    private ArrayList<SortItemInfo> sortItemInfos = new ArrayList<SortItemInfo>();
    private String categoryId;
    private String categoryName;

    public SortItemAdapter(Context context, ArrayList<SortItemInfo> sortItemInfos, String categoryId, String categoryName)
    {
        this.context = context;
        this.sortItemInfos = sortItemInfos;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView iv_pic;
        private TextView tv_Cname, tv_Ename;
        private RelativeLayout rl_item;

        public MyViewHolder(View view)
        {
            super(view);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_Cname = (TextView) view.findViewById(R.id.tv_Cname);
            tv_Ename = (TextView) view.findViewById(R.id.tv_Ename);
            rl_item = (RelativeLayout)view.findViewById(R.id.rl_item);
        }
    }

    @Override
    public int getItemCount()
    {
        return sortItemInfos.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        final SortItemInfo item = sortItemInfos.get(position);

        WindowManager windowManager = (WindowManager) context.getSystemService(context
                .WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // With 8 items, positions 0 to 6 show their picture, Chinese and English names, and
        // position 7 shows the fixed "更多"/"MORE" text and icon.
        if(position < (sortItemInfos.size() - 1 ))
        {
            ToolImage.getImageLoader().displayImage(item.pic,holder.iv_pic);
            holder.tv_Cname.setText(item.CName);
            holder.tv_Ename.setText(item.EName);
        }
        else
        {
            holder.tv_Cname.setText("更多");
            holder.tv_Ename.setText("MORE");
            // Sets a fixed drawable so a recycled holder does not keep an earlier item's picture.
            holder.iv_pic.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_main_sort_item_more));
        }

        // Both position and item are captured when the row is bound, so the click acts on what was
        // shown at that time.
        holder.rl_item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!FastClickUtils.isFastDoubleClick())
                {
                    // Compares against the list's current size at click time, so growing the list
                    // after binding can turn the old last tile into an ordinary item link.
                    if (position < (sortItemInfos.size() - 1))
                    {
                        Intent intent = new Intent(context, SecondActivity.class);
                        // Concatenation with an empty string turns classificationId into a String,
                        // so "categoryId" is a String extra in both branches.
                        intent.putExtra("categoryId", "" + item.classificationId);
                        intent.putExtra("MainTitle", item.CName);
                        // The two branches differ only in id and title; the type value is the
                        // same.
                        intent.putExtra("type", 21);
                        context.startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(context, SecondActivity.class);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("MainTitle", categoryName);
                        intent.putExtra("type", 21);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates with the adapter's own context rather than the parent's.
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(
                context).inflate(R.layout.item_sort_item, parent,
                false));

        return viewHolder;
    }

}
