/*
 * Shows search result products in a RecyclerView with two row layouts, picked per item by its
 * toggle value: 1 gives the brand product card, and anything else gives the sort list row.
 * onCreateViewHolder records the chosen layout in type just before it builds the holder, and the
 * holder reads type to decide whether to look up root. onBindViewHolder fills in the name,
 * picture, sold count and prices. For card rows it also sets grid margins and a square image size.
 * onRresh swaps the list.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.bean.SearchResultInfo;
import com.belromex.tools.ALiYunUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<SearchResultInfo.ItemList> mData;
    private Context context;
    private int toggle;
    /**
     * Holds the layout picked by the most recent onCreateViewHolder call (1 or 2). It is not
     * tracked per row, and the holder constructor reads it.
     */
    private int type=0;

    public SearchResultAdapter(Context context , ArrayList<SearchResultInfo.ItemList> mData ,int toggle) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mData= mData;
        this.toggle=toggle;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
       // The item's own toggle is the view type, so RecyclerView reuses card rows only for card
       // items and list rows only for list items.
       return mData.get(position).getToggle();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        MyViewHolder holder= null;
        // Any value other than 1 gets the list layout. For cards, brandTag is hidden once, when
        // the row is created.
        if(arg1==1){
            type=1;
            holder= new MyViewHolder(inflater.inflate(R.layout.item_brand_product, arg0, false));
            holder.brandTag.setVisibility(View.GONE);
        }else {
            type=2;
            holder= new MyViewHolder(inflater.inflate(R.layout.item_sort_list, arg0, false));
        }
        return holder;
    }

    //刷新数据
    public void onRresh(ArrayList<SearchResultInfo.ItemList> data) {
        // A null list becomes an empty one so getItemCount keeps working.
        if (data == null) {
            mData = new ArrayList<>();
        } else {
            mData = data;
        }
        notifyDataSetChanged();
    }
    /**
     * Even positions form the left column and get the wider start gap. On a 1080px screen, 44
     * units give 63px and 22 units give 31px, because integer division truncates.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initLayoutMargin(LinearLayout linearLayout , int position){
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams)linearLayout.getLayoutParams();
        // Positions 0 and 1 are the first row of a two-column grid and get the smaller top gap.
        // Screen width is multiplied before dividing by 750. On a 1080px screen the gaps are 63px
        // and 106px.
        if (position == 0 || position == 1) {
            layoutParams.setMargins(0, DensityUtils.getScreenW(context) * 44 / 750, 0, 0);
        }else {
            layoutParams.setMargins(0, DensityUtils.getScreenW(context) * 74 / 750, 0, 0);
        }
        if(position % 2 == 0 ){
            layoutParams.setMarginStart(DensityUtils.getScreenW(context) * 44 / 750);
        }else {
            layoutParams.setMarginStart(DensityUtils.getScreenW(context) * 22 / 750);
        }
        linearLayout.setLayoutParams(layoutParams);
    }
    /**
     * Only the first item gets a start margin, of 100 pixels; other positions are left unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initMarginTop(LinearLayout linearLayout , int position){
        if (position == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.setMarginStart(100);
            linearLayout.setLayoutParams(layoutParams);
        }
    }
    /**
     * Makes the image square, half of what is left after 132 units of screenW/750. At 1080px wide:
     * (1080 - 190)/2 = 445px. The size is returned so the image can be requested at that size.
     */
    private int initWHImage(ImageView image){
        FrameLayout.LayoutParams imgParams= (FrameLayout.LayoutParams)image.getLayoutParams();
        int theWH= (DensityUtils.getScreenW(context)-(DensityUtils.getScreenW(context) * 132 / 750))/2;
        imgParams.width=theWH;
        imgParams.height=theWH;
        image.setLayoutParams(imgParams);
        return theWH;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of using the bound one, so the
                    // callback gets the row's place in the layout at that moment.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
        // Margins are set only on card rows, the one layout for which the holder looked up root.
        // setMarginStart needs API 17, which is why the version is checked.
        if (holder.getItemViewType()==1 &&Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            initLayoutMargin(holder.root,position);
        }
        holder.name.setText(mData.get(position).getName());

        // Card items send the computed square size to saleImageUrl; list items load from the plain
        // URL.
        if (mData.get(position).getToggle()==1){
            int imgWH=initWHImage(holder.image);
            Picasso.with(context).load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead()  + mData.get(position).getIconImageKey(), imgWH, imgWH))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.pic_zhanwei)
                    .error(R.mipmap.pic_zhanwei)
                    .into(holder.image);
        }else{
            Picasso.with(context).load(UrlConstants.getImageUrlRead() + mData.get(position).getIconImageKey())
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.pic_zhanwei)
                    .error(R.mipmap.pic_zhanwei)
                    .into(holder.image);
        }

        String mStr = String.format("已售%1$s件", StringUtils.formatSoldNum(mData.get(position).getSoldNum()));
        holder.salesVolume.setText(mStr);
        // With a low price of 80 and a high price of 100, the price shows 80 and the
        // struck-through original shows 100. When low equals high, or low is negative, only high
        // is shown.
        if (mData.get(position).getSaleLowPrice() >= 0 && mData.get(position).getSaleHighPrice() != mData.get(position).getSaleLowPrice()) {
            holder.originalPrice.setVisibility(View.VISIBLE);
            holder.price.setText("¥ " + StringUtils.formatPrice(mData.get(position).getSaleLowPrice()));
            holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.originalPrice.setText("¥ " + StringUtils.formatPrice(mData.get(position).getSaleHighPrice()));
        } else {
            holder.originalPrice.setVisibility(View.GONE);
            // Clearing the paint flags removes a strike-through that a reused row may carry over
            // from an earlier item.
            holder.originalPrice.getPaint().setFlags(0);
            holder.price.setText("¥ " + StringUtils.formatPrice(mData.get(position).getSaleHighPrice()));
        }
        // Card rows skip this step. List rows hide the sort line only at position 0.
        if(holder.getItemViewType()!=1){
            if(position==0){
                holder.sortLine.setVisibility(View.GONE);
            }else{
                holder.sortLine.setVisibility(View.VISIBLE);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView price;
        TextView originalPrice;
        TextView name;
        LinearLayout root;
        View rootView;
        View sortLine;
        TextView salesVolume;
        TextView brandTag;
        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_item);
            originalPrice = (TextView) view.findViewById(R.id.tv_price_org);
            price = (TextView) view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_price);
            name = (TextView) view.findViewById(com.belromex.inlife.R.id.tv_name);
            rootView = itemView.findViewById(R.id.rootview);
            sortLine=itemView.findViewById(R.id.sort_line);
            this.salesVolume= (TextView)itemView.findViewById(R.id.tv_sales_volume);
            // type still holds the value set by the onCreateViewHolder call that is building this
            // holder, so root is found only for the card layout and stays null otherwise.
            if(type==1){
                this.root= (LinearLayout)itemView.findViewById(R.id.root);
            }
            this.brandTag= (TextView)itemView.findViewById(R.id.tv_brand_qiang);
        }
    }


    //ITEM点击事件
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
    /**
     * May be null; then no tap listener is attached.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
