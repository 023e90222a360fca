/*
 * Renders a product's customer reviews: reviewer avatar, masked nickname, posting time, SKU text,
 * review body, an optional merchant reply and a horizontal strip of review photos. refresh swaps
 * the list and redraws. onBindViewHolder works out the avatar URL from several key formats before
 * handing it to Picasso. It passes the photos to a per-row ProductEvaluateImageAdapter, which
 * opens a full-screen viewer on tap.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.data.ProductEvaluatItem;
import com.belromex.data.ProductEvaluateReply;
import com.belromex.listener.OnClickListener;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.TimeUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class ProductEvaluateAdapter extends RecyclerView.Adapter<ProductEvaluateAdapter.MyViewHolder> {
    private ArrayList<ProductEvaluatItem> mDatas = new ArrayList<>();
    private Context context;

    public ProductEvaluateAdapter(ArrayList<ProductEvaluatItem> datas, Context context) {
        this.mDatas = datas;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * null becomes an empty list so the count is 0; otherwise the given list is used by reference.
     */
    public void refresh(ArrayList<ProductEvaluatItem> datas) {
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas = datas;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ProductEvaluatItem item = mDatas.get(position);

        ArrayList<String> photos = item.pictures;
        // Rows without pictures hide the strip, so a recycled row does not show another review's
        // photos.
        if (photos != null && photos.size() != 0) {
            holder.imageList.setVisibility(View.VISIBLE);
            // A horizontal layout manager and a new image adapter are built per bind because each
            // review's photo list differs.
            LinearLayoutManager layoutManager01 = new LinearLayoutManager(context);
            layoutManager01.setOrientation(layoutManager01.HORIZONTAL);
            ProductEvaluateImageAdapter mAdapter = new ProductEvaluateImageAdapter(item.pictures, context, new OnClickListener() {
                @Override
                public void onClick(int position, View view) {

                }
            });
            mAdapter.notifyDataSetChanged();
            holder.imageList.setLayoutManager(layoutManager01);
            holder.imageList.setAdapter(mAdapter);
        } else {
            holder.imageList.setVisibility(View.GONE);
        }

        // The nickname goes through StringUtils.nameMosaic before display, and createdAt is
        // formatted with the year.month.day hour:minute pattern.
        holder.name.setText(StringUtils.nameMosaic(item.nickName));
        holder.time.setText(TimeUtils.transferLongToDate("yyyy.MM.dd HH:mm", item.createdAt));
        holder.colorSize.setText(item.skuDesc);
        holder.content.setText(item.content);

        // The literal "http" stays as the URL when headImg is null or empty.
        String url = "http";
        if (!TextUtils.isEmpty(item.headImg)) {
            // Any headImg containing "http" anywhere is taken as a full URL and loaded without
            // sizing; other values go through saleImageUrl at a 26dp square.
            if (item.headImg.contains("http")) {
                url = item.headImg;
            } else {
                // A key that already starts with the read base is sized as it is. A bare key is
                // prefixed first, e.g. "a.jpg" becomes the base followed by "a.jpg", so the base
                // is never doubled.
                if (item.headImg.startsWith(UrlConstants.getImageUrlRead())) {
                    url = ALiYunUtils.saleImageUrl(item.headImg, DensityUtils.dip2px(context, 26), DensityUtils.dip2px(context, 26));
                } else {
                    url = ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + item.headImg, DensityUtils.dip2px(context, 26), DensityUtils.dip2px(context, 26));
                }

            }
        }
        // The avatar uses its own empty-head image for both loading and failure.
        Picasso.with(context)
                .load(url)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.head_empty_bg)
                .error(R.mipmap.head_empty_bg)
                .into(holder.image);

        ProductEvaluateReply reply = item.reply;
        // The reply row appears only for a reply with non-empty content; otherwise it is hidden so
        // recycled rows don't keep stale text.
        if (reply != null && !TextUtils.isEmpty(reply.content)) {
            holder.reply.setVisibility(View.VISIBLE);
            holder.reply.setText("商家回复：" + item.reply.content);
        } else {
            holder.reply.setVisibility(View.GONE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_evaluate, parent, false));

    }

    /**
     * Caches each row's views once so binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;//评价人头像
        TextView name;//评价人昵称
        TextView content; //评的是什么
        TextView time;
        RecyclerView imageList;
        TextView reply;
        TextView colorSize;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            name = (TextView) itemView.findViewById(com.belromex.inlife.R.id.tv_name);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_time);
            imageList = (RecyclerView) itemView.findViewById(R.id.rc_image);
            reply = (TextView) itemView.findViewById(R.id.tv_reply);
            colorSize = (TextView) itemView.findViewById(R.id.tv_color_size);
        }
    }
}
