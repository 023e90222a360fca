/*
 * Binds a list of product entries into a RecyclerView, choosing per entry between two card layouts
 * by its toggle value. getItemViewType returns that toggle, onCreateViewHolder inflates either the
 * brand-product card or the sorted-list row, and onBindViewHolder fills name, prices and image.
 * The shared field type is written in onCreateViewHolder just before the holder is built, because
 * the holder constructor reads it to decide whether to look up the root LinearLayout. A click
 * listener and a fresh data list can be swapped in at any time; onRresh redraws everything.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.bean.YhItemListInfo;
import com.belromex.tools.ALiYunUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class YhAdapter extends RecyclerView.Adapter<YhAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Last view type created, 1 or 2; read by MyViewHolder's constructor, so it must be set before
     * each holder is constructed.
     */
    private int type = 0;

    /**
     * Backing list; onRresh never leaves it null, so getItemCount does not fail after a refresh
     * with null.
     */
    private ArrayList<YhItemListInfo> mData;

    /**
     * Toggle given at construction; view types are taken from each entry's own toggle instead.
     */
    private int toggle;

    public YhAdapter(Context context, ArrayList<YhItemListInfo> data,int toggle){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mData = data;
        this.toggle = toggle;
    }

    /**
     * 设置item间距
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initLayoutMargin(LinearLayout LL,int position){
        // Places cards in a two-column grid: the first row (positions 0 and 1) gets a 45 px top
        // margin, later rows 20 px; even positions start 38 px from the left column edge, odd ones
        // 16 px. Example: position 3 gets top 20 and start 16. The cast assumes the card sits in a
        // LinearLayout parent.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) LL.getLayoutParams();
        if (position==0||position==1){
            lp.setMargins(0, 45,0, 0);
        }else {
            lp.setMargins(0, 20, 0, 0);
        }
        if (position%2==0){
            lp.setMarginStart(38);
        }else {
            lp.setMarginStart(16);
        }
        LL.setLayoutParams(lp);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initMarginTop(LinearLayout LL,int position){
        if (position==0){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) LL.getLayoutParams();
            lp.setMarginStart(100);
            LL.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    //定义接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 gets the brand card with its panic-buy label hidden; every other value gets
        // the sort-list row.
        MyViewHolder holder = null;
        if (viewType == 1) {
            type =1;
            holder = new MyViewHolder(inflater.inflate(
                    R.layout.item_brand_product, parent, false));
            holder.brandPanicLabel.setVisibility(View.GONE);
        } else {
            type=2;
            holder = new MyViewHolder(inflater.inflate(
                    R.layout.item_sort_list, parent, false));
        }
        return holder;
    }

    private int initWHImage(ImageView image){
        // Makes the image a square half the screen width after 105 px of margins, e.g. a 1080 px
        // screen gives (1080 - 105) / 2 = 487 px. The cast requires a FrameLayout parent. The
        // returned size is reused to request a thumbnail of matching dimensions.
        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) image.getLayoutParams();
        int imageWidth = (DensityUtils.getScreenW(context) - 105) / 2;
        Log.e("ooo", imageWidth + "");
        params.width = imageWidth;
        params.height = imageWidth;
        image.setLayoutParams(params);
        return imageWidth;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's toggle doubles as the view type, so only 1 selects the brand card layout.
        return mData.get(position).toggle;
    }

    public void onRresh(ArrayList<YhItemListInfo> data){
        // A null list becomes an empty one so later size and get calls do not throw.
        mData = data==null?new ArrayList<YhItemListInfo>():data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder hold, int position) {
        // The position is read from the holder when clicked rather than captured now, so the
        // callback gets the row's current place even after items shift.
        if(mOnItemClickLitener!=null) {
            hold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = hold.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(hold.itemView, pos);
                }
            });
        }
        // setMarginStart needs API 17, hence the version check; only brand cards have rootLayout
        // set.
        if (hold.getItemViewType()==1&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            initLayoutMargin(hold.rootLayout,position);
        }
        hold.name.setText(mData.get(position).name);
        hold.salePrice.setText("¥ "+ StringUtils.formatPrice(mData.get(position).salePrice));
        // Strikes through the market price and keeps the text antialiased; setting the flags
        // replaces any the paint had.
        hold.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        hold.originalPrice.setText("¥ "+ StringUtils.formatPrice(mData.get(position).marketPrice));
        //toggle为1时按图片尺寸加载缩略图
        if (mData.get(position).toggle==1){
            // For toggle 1 the image is sized first and a scaled copy of exactly that size is
            // requested; RGB_565 uses 2 bytes per pixel instead of 4.
            int imageSiz = initWHImage(hold.itemImage);
            String url = UrlConstants.getImageUrlRead()+mData.get(position).iconImageKey;
            Picasso.with(context)
                    .load(ALiYunUtils.saleImageUrl(url,imageSiz,imageSiz))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.pic_zhanwei)
                    .error(R.mipmap.pic_zhanwei)
                    .into(hold.itemImage);
        }else {
            Picasso.with(context)
                    .load(UrlConstants.getImageUrlRead() + mData.get(position).iconImageKey)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.pic_zhanwei)
                    .error(R.mipmap.pic_zhanwei)
                    .into(hold.itemImage);
        }
        // Sort-list rows hide the divider on the first row only, so a line separates rows without
        // one above the top row.
        if (hold.getItemViewType()!=1) {
            if (position == 0) {
                hold.sortLine.setVisibility(View.GONE);
            } else {
                hold.sortLine.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.iv_item);
            originalPrice = (TextView) itemView.findViewById(R.id.tv_price_org);
            salePrice = (TextView) itemView.findViewById(R.id.tv_price);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            rootView = itemView.findViewById(R.id.rootview);
            sortLine = itemView.findViewById(R.id.sort_line);
            // rootLayout is only looked up for brand cards and stays null for sort-list rows.
            if (type==1) {
                rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            }
            brandPanicLabel = (TextView) itemView.findViewById(R.id.tv_brand_qiang);
        }

        ImageView itemImage;
        TextView originalPrice;
        TextView salePrice;
        TextView name;
        View rootView;
        LinearLayout rootLayout;
        View sortLine;
        TextView brandPanicLabel;
    }
}
