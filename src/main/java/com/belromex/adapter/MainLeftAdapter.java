/*
 * Fills a RecyclerView with category rows, each showing a logo loaded through ToolImage and a
 * title, from a MainSortInfo list held by reference. Tapping a row closes the drawer passed to
 * setDrawerLayout and starts ProductSortActivity with that row's category id and title as extras.
 * refesh swaps in a new list and redraws every row.
 */
package com.belromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.ProductSortActivity;
import com.belromex.bean.MainSortInfo;

import java.util.ArrayList;

import org.kymjs.kjframe.tools.ToolImage;

public class MainLeftAdapter extends RecyclerView.Adapter<MainLeftAdapter.MyViewHolder> {
    private Context context;
    /**
     * The empty initial list is always replaced by the constructor argument, so a null argument
     * leaves this field null and getItemCount would throw.
     */
    private ArrayList<MainSortInfo> sortInfos=new ArrayList<>();
    private DrawerLayout mDrawerLayout;
    public MainLeftAdapter(Context context, ArrayList<MainSortInfo> sortInfos) {
        this.context = context;
       this.sortInfos=sortInfos;
    }

    @Override
    public int getItemCount() {
        return sortInfos.size();
    }
    /**
     * A null list becomes an empty one, so getItemCount returns 0 instead of throwing;
     * notifyDataSetChanged then rebinds all visible rows.
     */
    public void refesh(ArrayList<MainSortInfo> sortInfos) {
        if (sortInfos == null) {
            this.sortInfos=new ArrayList<>();
        } else {
            this.sortInfos = sortInfos;
        }
            notifyDataSetChanged();
    }
    /**
     * Must be called before any row is tapped, because the click handler calls closeDrawers on
     * this field with no null check.
     */
    public void setDrawerLayout(DrawerLayout mDrawerLayout) {
        this.mDrawerLayout = mDrawerLayout;
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        final MainSortInfo sortInfo=sortInfos.get(position);
        Log.e("Tag",position+sortInfo.logoUrl+"");
        if (!TextUtils.isEmpty(sortInfo.logoUrl)){
            ToolImage.getImageLoader().displayImage(sortInfo.logoUrl, viewHolder.iv_icon);
        }
        viewHolder.tv_name.setText(sortInfo.title);
        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawers();
                Intent intent = new Intent(context, ProductSortActivity.class);
                // The list is read again at tap time with the bound position, so after refesh the
                // extras come from the row now at that index; categoryId is sent as a String, e.g.
                // 12 becomes "12".
                intent.putExtra("categoryId", sortInfos.get(position).categoryId+"");
                intent.putExtra("MainTitle",sortInfos.get(position).title);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_left, viewGroup, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;
        private LinearLayout ll_item;
        public MyViewHolder(View view) {
            super(view);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }
}
