/*
 * Shows a store's goods as cells with name, image, price and sold count, and forwards taps on a
 * cell to an optional listener. updateData either replaces the list for a refresh or appends a
 * further page, then redraws every row. Each bind builds a resized image URL from the image read
 * base URL and the good's icon key.
 */
package com.belromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.data.StoreGoodsResponse;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.utils.StringUtils;

public class StoreGoodsAdapter extends RecyclerView.Adapter<StoreGoodsAdapter.GridGoodsHolder>{


    private Context mContext;
    private List<StoreGoodsResponse.ItemGood> goods;
    private StoreGoodClickListener listener;

    public interface StoreGoodClickListener{
        void onClickGoods(StoreGoodsResponse.ItemGood good);
    }

    public StoreGoodsAdapter(Context mContext,StoreGoodClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        goods = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * A refresh with null clears the current list. A refresh with data adopts the caller's list
     * object, so later appends also grow that list. Without refresh the page is appended, and a
     * null page makes addAll throw.
     */
    public void updateData(List<StoreGoodsResponse.ItemGood> goods , boolean isRefresh){
        if (isRefresh){
            if (goods==null){
                this.goods.clear();
            }else {
                this.goods = goods;
            }
        }else {
            this.goods.addAll(goods);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GridGoodsHolder viewHolder, int position) {
        final StoreGoodsResponse.ItemGood good = goods.get(position);
        viewHolder.tvGoodTitle.setText(good.getName());
        // The base read URL plus the icon key is passed to ALiYunUtils.saleImageUrl with the
        // scaled width of 300 for both dimensions, and shown with rounded options using the
        // placeholder and a radius argument of 0.
        ToolImage.getImageLoader().displayImage(
                ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead()+good.getIconImageKey(),
                        DensityUtil.getInstance().getRateWidth(300),
                        DensityUtil.getInstance().getRateWidth(300)),
                viewHolder.ivGood,
                ToolImage.getRoundedOptions(R.mipmap.pic_zhanwei,0));
        // Two decimals after the yen sign, so 12.5 is shown as "¥12.50".
        viewHolder.tvGoodPrice.setText(String.format("¥%.2f",good.getSaleLowPrice()));
        // The count formatted by StringUtils.formatSoldNum fills the %1$s slot between the fixed
        // sold-count words.
        String soldNum = String.format("已售%1$s件", StringUtils.formatSoldNum(good.getSoldNum()));
        viewHolder.tv_sales_volume.setText(soldNum);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps do nothing.
                if (listener != null){
                    listener.onClickGoods(good);
                }
            }
        });
    }

    @Override
    public GridGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and not attached; RecyclerView adds the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_store_goods_good,parent,false);
        return new GridGoodsHolder(view);
    }


    static class GridGoodsHolder extends RecyclerView.ViewHolder{

        private TextView tvGoodTitle;
        private TextView tvGoodPrice;
        private ImageView ivGood;
        private TextView tv_sales_volume;

        GridGoodsHolder(View view){
            super(view);
            ivGood = view.findViewById(R.id.ivGood);
            tvGoodTitle = view.findViewById(com.quamevik.ymLifeStyle.R.id.tvGoodTitle);
            tvGoodPrice = view.findViewById(com.quamevik.ymLifeStyle.R.id.tvGoodPrice);
            tv_sales_volume = (TextView)view.findViewById(R.id.tv_sales_volume);
        }

    }
}
