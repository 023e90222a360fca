/*
 * Multi-type RecyclerView adapter over a list of arbitrary objects, with three type constants each
 * mapped to its own layout and holder class. getItemViewType reports IMAGE for every position, so
 * only ViewHolder2 instances are created. onBindViewHolder writes no item data into the views.
 */
package com.belromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;

public class ShoppingStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Elements are untyped Objects; only the list's size is read, through getItemCount.
     */
    ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Type codes returned by getItemViewType and matched in onCreateViewHolder; the three values
     * must stay distinct.
     */
    private final int IMAGE = 0;
    private final int SHOP_LIST = 1;
    private final int COUPON = 2;

    public ShoppingStoreAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Makes the view a square half the screen width after 20dp are taken off, and returns that
     * side. On a 1080px screen at density 3, 20dp is 60px, so each side is (1080 - 60) / 2 = 510.
     * The cast requires the view's parent to give it LinearLayout.LayoutParams, otherwise a
     * ClassCastException is thrown.
     */
    private int initWHImage(ImageView imageView) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        int width = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 20)) / 2;
        linearParams.width = width;
        linearParams.height = width;
        imageView.setLayoutParams(linearParams);
        return width;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        switch (holder.getItemViewType()) {
            case IMAGE:
                break;
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vieType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A type outside the three constants leaves viewHolder null and returns it.
        switch (vieType) {
            case IMAGE:
                viewHolder = new ViewHolder2(inflater.inflate(R.layout.item_shop_image, parent, false));
                break;
            case SHOP_LIST:
                viewHolder = new ViewHolder1(inflater.inflate(R.layout.item_shop_list, parent, false));
                break;
            case COUPON:
                viewHolder = new ViewHolder3(inflater.inflate(R.layout.item_shop_coupon, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Holds a title and a nested RecyclerView; built only for SHOP_LIST.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private RecyclerView item_recycler;

        public ViewHolder1(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(com.belromex.inlife.R.id.tv_name);
            item_recycler = (RecyclerView) itemView.findViewById(R.id.item_recycler);
        }
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder {

        ImageView image;

        public ViewHolder2(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * Same single image field as ViewHolder2 but inflated from the coupon layout.
     */
    public class ViewHolder3 extends RecyclerView.ViewHolder {

        ImageView image;

        public ViewHolder3(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports IMAGE, whatever the object at that position is.
        return IMAGE;
    }
}
