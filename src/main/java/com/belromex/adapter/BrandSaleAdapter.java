package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.bean.BrandSpecialItemListInfo;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Lists the products of one sale group. mode 1 (a group was named) uses the brand product row,
 * any other mode the sort list row. Holds the caller's list as given.
 */
public class BrandSaleAdapter extends RecyclerView.Adapter<BrandSaleAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<BrandSpecialItemListInfo> mData;
    private int mode;

    public BrandSaleAdapter(Context context, ArrayList<BrandSpecialItemListInfo> data, int mode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mData = data;
        this.mode = mode;
    }

    //定义接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(inflater.inflate(
                mode == 1 ? R.layout.item_brand_product : R.layout.item_sort_list, parent, false));
        if (mode == 1) {
            holder.brandPanicLabel.setVisibility(View.GONE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder hold, int position) {
        if (mOnItemClickLitener != null) {
            hold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(hold.itemView, hold.getLayoutPosition());
                }
            });
        }
        BrandSpecialItemListInfo item = mData.get(position);
        hold.name.setText(item.name);
        hold.salePrice.setText("¥ " + StringUtils.formatPrice(item.salePrice));
        hold.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        hold.originalPrice.setText("¥ " + StringUtils.formatPrice(item.marketPrice));
        Picasso.with(context)
                .load(UrlConstants.getImageUrlRead() + item.iconImageKey)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
                .into(hold.itemImage);
        hold.sortLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.iv_item);
            originalPrice = (TextView) itemView.findViewById(R.id.tv_price_org);
            salePrice = (TextView) itemView.findViewById(R.id.tv_price);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            sortLine = itemView.findViewById(R.id.sort_line);
            brandPanicLabel = (TextView) itemView.findViewById(R.id.tv_brand_qiang);
        }

        ImageView itemImage;
        TextView originalPrice;
        TextView salePrice;
        TextView name;
        View sortLine;
        TextView brandPanicLabel;
    }
}
