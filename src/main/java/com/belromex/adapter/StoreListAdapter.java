/*
 * Shows a store's product list as two-column cards, each with a name, a square image, a price and
 * a sold count. Margins and image size are worked out on every bind from the screen width in units
 * of one 750th, so the columns line up on any screen. onRresh swaps in a new list, and taps go to
 * an optional OnItemClickLitener with the position at tap time.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.bean.StoreListInfo;
import com.belromex.tools.ALiYunUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list; the constructor keeps its argument as given, while onRresh turns null into an
     * empty list.
     */
    private ArrayList<StoreListInfo.ItemList> mData;
    private OnItemClickLitener mOnItemClickLitener;

    public StoreListAdapter(Context context, ArrayList<StoreListInfo.ItemList> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mData = data;
    }

    public static class FragmentGoodsListHolder {

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView itemImage;
        TextView originalPrice;
        TextView price;
        View rootView;
        View sortLine;
        LinearLayout rootLayout;
        TextView salesVolume;

        public MyViewHolder(View view) {
            super(view);
            itemImage = view.findViewById(R.id.iv_item);
            originalPrice = view.findViewById(R.id.tv_price_org);
            price = view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_price);
            name = view.findViewById(com.belromex.inlife.R.id.tv_name);
            rootView = itemView.findViewById(R.id.rootview);
            sortLine = itemView.findViewById(R.id.sort_line);
            rootLayout = itemView.findViewById(R.id.root);
            salesVolume = view.findViewById(R.id.tv_sales_volume);
        }
    }

    /**
     * 处理边距通用方法
     */
    private void initLayoutMargin(LinearLayout rootLayout, int position) {
        // The unit is screenW / 750, applied by multiplying before dividing so that it is not
        // truncated. A 1080 px screen turns 44 into 63 px, and a 720 px screen turns it into 42 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        // Positions 0 and 1 form the first row and get the smaller 44-unit top gap; every later
        // row gets 74.
        if (position == 0 || position == 1) {
            layoutParams.setMargins(0, DensityUtils.getScreenW(context) * 44 / 750, 0, 0);
        } else {
            layoutParams.setMargins(0, DensityUtils.getScreenW(context) * 74 / 750, 0, 0);
        }
        // Even positions get a 44-unit start margin and odd ones get 22, so position 3 gets a top
        // margin of 74 and a start margin of 22.
        if (position % 2 == 0) {
            layoutParams.setMarginStart(DensityUtils.getScreenW(context) * 44 / 750);
        } else {
            layoutParams.setMarginStart(DensityUtils.getScreenW(context) * 22 / 750);
        }
        rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * 处理 image 宽高
     */
    private int initWHImage(ImageView item_image) {
        FrameLayout.LayoutParams lp;
        lp = (FrameLayout.LayoutParams) item_image.getLayoutParams();
        // Two cells share the screen minus the 88 and 44 unit margins. Example: on a 1440 px
        // screen (1440 - 168 - 84) / 2 = 594 px square.
        int width = (DensityUtils.getScreenW(context) - DensityUtils.getScreenW(context) * 88 / 750 - DensityUtils.getScreenW(context) * 44 / 750) / 2;
        // The cell is square, and the width is returned so the image URL can ask for exactly this
        // size.
        lp.width = width;
        lp.height = width;
        item_image.setLayoutParams(lp);
        return width;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void onRresh(ArrayList<StoreListInfo.ItemList> data) {
        // Null becomes an empty list, so getItemCount never sees null after a refresh.
        mData = (data == null ? new ArrayList<StoreListInfo.ItemList>() : data);
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not taken from the bind, so it
                    // stays correct after items move without being rebound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

        }
        initLayoutMargin(holder.rootLayout, position);
        holder.name.setText(mData.get(position).getName());
        int width = initWHImage(holder.itemImage);
        // RGB_565 uses two bytes per pixel instead of four, and the same placeholder shows while
        // loading and on error.
        Picasso.with(context).load(
                ALiYunUtils.saleImageUrl(
                        UrlConstants.getImageUrlRead() + mData.get(position).getIconImageKey(),
                        width, width)).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.pic_zhanwei).error(R.mipmap.pic_zhanwei).into(holder.itemImage);
        // When the low and high prices differ, the high sale price is shown struck through next to
        // the low one; a single price hides that view.
        if (mData.get(position).getLowPrice() != mData.get(position).getHighPrice()) {
            holder.originalPrice.setVisibility(View.VISIBLE);
            holder.price.setText("¥ " + StringUtils.formatPrice(mData.get(position).getSaleLowPrice()));
            // setFlags replaces all paint flags, which is why anti-aliasing is set together with
            // the strike-through.
            holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.originalPrice.setText("¥ " + StringUtils.formatPrice(mData.get(position).getSaleHighPrice()));
        } else {
            holder.originalPrice.setVisibility(View.GONE);
            // Clearing the flags matters because a recycled view may still carry the
            // strike-through from an earlier row.
            holder.originalPrice.getPaint().setFlags(0);
            holder.price.setText("¥ " + StringUtils.formatPrice(mData.get(position).getSaleLowPrice()));
        }
        // The formatted count goes into the fixed label text through the positional %1$s.
        String soldInfo = String.format("已售%1$s件", StringUtils.formatSoldNum(mData.get(position).getSoldNum()));
        holder.salesVolume.setText(soldInfo);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_brand_product, parent, false));
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
