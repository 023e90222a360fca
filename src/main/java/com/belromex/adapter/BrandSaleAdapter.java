/*
 * Shows a sale group's goods in one of two row layouts chosen once by the mode. onCreateViewHolder
 * inflates the layout for that mode and hides the brand label. onBindViewHolder fills name, prices
 * and image, and sets a click handler that reports the row's layout position to the listener set
 * through setOnItemClickLitener.
 */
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
import java.util.List;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * The goods of one sale group on BrandSaleActivity. The mode picks the row, as YhAdapter's toggle
 * does: 1 a goods card (item_brand_product), any other value a list row (item_sort_list). A click
 * reports the row's layout position, which counts the list's header rows too.
 */
public class BrandSaleAdapter extends RecyclerView.Adapter<BrandSaleAdapter.MyViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Read directly on each count and bind.
     */
    private final List<BrandSpecialItemListInfo> mData;
    /**
     * Fixed for the adapter's life, which is why onCreateViewHolder ignores viewType and every row
     * gets the same layout.
     */
    private final int mode;
    private OnItemClickLitener mOnItemClickLitener;

    public BrandSaleAdapter(Context context, List<BrandSpecialItemListInfo> data, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mData = data;
        this.mode = mode;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = mode == 1 ? R.layout.item_brand_product : R.layout.item_sort_list;
        MyViewHolder holder = new MyViewHolder(inflater.inflate(layout, parent, false));
        // Hidden on every row this adapter creates, in either layout.
        holder.brandLabel.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        BrandSpecialItemListInfo item = mData.get(position);
        // The listener is read when the click happens, so one set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is read at click time, so it follows rows that moved since
                    // binding.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        holder.name.setText(item.name);
        holder.salePrice.setText("¥ " + StringUtils.formatPrice(item.salePrice));
        // setFlags replaces the paint's flags, leaving strike-through and anti-aliasing only.
        holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.originalPrice.setText("¥ " + StringUtils.formatPrice(item.marketPrice));
        // The image key is appended to the image read address. RGB_565 stores two bytes per pixel
        // instead of four, and the same placeholder shows while loading and on failure.
        Picasso.with(context)
                .load(UrlConstants.getImageUrlRead() + item.iconImageKey)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
                .into(holder.image);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView salePrice;
        final TextView originalPrice;
        final TextView brandLabel;

        MyViewHolder(View itemView) {
            super(itemView);
            // onBindViewHolder uses every one of these views, so both row layouts need all five
            // ids.
            image = (ImageView) itemView.findViewById(R.id.iv_item);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            salePrice = (TextView) itemView.findViewById(R.id.tv_price);
            originalPrice = (TextView) itemView.findViewById(R.id.tv_price_org);
            brandLabel = (TextView) itemView.findViewById(R.id.tv_brand_qiang);
        }
    }
}
