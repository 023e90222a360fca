/*
 * Feeds a grid of store goods, showing each good's name, image and lowest sale price in one cell.
 * Cells are reused through the view-holder pattern, with the looked-up child views kept in each
 * view's tag. The store home page adapter gives it a new goods list on every bind and calls
 * getItem when a cell is tapped.
 */
package com.belromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.data.ShoppingStoreResponse;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.tools.ToolImage;

/**
 * 店铺首页调用商品
 */
public class StoreHomePageGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShoppingStoreResponse.Good> goods;

    public StoreHomePageGoodsAdapter(Context context) {
        mContext = context;
        goods = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public ShoppingStoreResponse.Good getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new cell is inflated only when the grid has none to recycle; otherwise the holder kept
        // in the tag skips the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_home_page_good, parent,false);
            holder = new Holder();
            holder.ivGood = convertView.findViewById(R.id.ivGood);
            holder.tvGoodTitle = convertView.findViewById(com.quamevik.ymLifeStyle.R.id.tvGoodTitle);
            holder.tvGoodPrice = convertView.findViewById(com.quamevik.ymLifeStyle.R.id.tvGoodPrice);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tvGoodTitle.setText(goods.get(position).getName());
        // The image key is appended to the read base URL, and the image is asked for at a
        // rate-scaled 350 square size.
        ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(
                        UrlConstants.getImageUrlRead()+goods.get(position).getIconImageKey(),
                        DensityUtil.getInstance().getRateWidth(350),
                        DensityUtil.getInstance().getRateHeight(350)),
                holder.ivGood,
                ToolImage.getRoundedOptions(R.mipmap.pic_zhanwei, 0));
        // Always two decimals, so a price of 12.5 shows as ¥12.50.
        holder.tvGoodPrice.setText(String.format("¥%.2f", goods.get(position).getSaleLowPrice()));
        return convertView;
    }

    public void updateData(List<ShoppingStoreResponse.Good> goods) {
        // Keeps the given list itself rather than a copy, so changes made to that list show up on
        // the next refresh.
        this.goods = goods;
        notifyDataSetChanged();
    }

    private static class Holder {

        private ImageView ivGood;
        private TextView tvGoodTitle;
        private TextView tvGoodPrice;
    }
}
