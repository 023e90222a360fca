/*
 * Binds an order's evaluated items into a vertical list. Each row shows the product thumbnail,
 * name, SKU text, review text, star rating, an optional merchant reply and a horizontal strip of
 * review photos. refresh swaps the backing list and redraws every row, and onBindViewHolder reads
 * one item into the views that MyViewHolder looks up once per holder. Review photos go to a nested
 * ProductEvaluateImageAdapter built on each bind, and tapping the thumbnail starts SecondActivity
 * for that product.
 */
package com.belromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.app.UrlConstants;
import com.belromex.data.OrderSeeEvaluatItem;
import com.belromex.data.ProductEvaluateReply;
import com.belromex.listener.OnClickListener;
import com.belromex.tools.ALiYunUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.utils.DensityUtils;

public class OrderSeeEvaluateAdapter extends RecyclerView.Adapter<OrderSeeEvaluateAdapter.MyViewHolder> {
    /**
     * The constructor argument replaces this initializer and is kept by reference, not copied, so
     * refresh is the only path that turns a null list into an empty one.
     */
    private ArrayList<OrderSeeEvaluatItem> mDatas = new ArrayList<>();
    private Context context;

    public OrderSeeEvaluateAdapter(ArrayList<OrderSeeEvaluatItem> datas, Context context) {
        this.mDatas = datas;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Replaces the list wholesale and redraws every row; null becomes an empty list, so
     * getItemCount returns 0 instead of failing.
     */
    public void refresh(ArrayList<OrderSeeEvaluatItem> datas) {
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas = datas;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(OrderSeeEvaluateAdapter.MyViewHolder holder, int position) {
        final OrderSeeEvaluatItem item = mDatas.get(position);

        ArrayList<String> photos = item.pictures;
        // A null or empty pictures list hides the strip, so a recycled row never shows the
        // previous item's photos.
        if (photos != null && photos.size() != 0) {
            holder.imageList.setVisibility(View.VISIBLE);
            // A new horizontal layout manager and image adapter are built on every bind because
            // each row's photo list differs.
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

        holder.name.setText(item.itemName);
        holder.colorSize.setText(item.skuDesc);
        holder.content.setText(item.content);

        // The thumbnail key is appended to the read base URL and passed to saleImageUrl with a
        // 26dp square converted to pixels, e.g. 78 px per side at density 3. RGB_565 uses two
        // bytes per pixel instead of four and has no alpha. The same placeholder covers both
        // loading and failure.
        String url = UrlConstants.getImageUrlRead() + item.itemImageKey;
        Picasso.with(context)
                .load(ALiYunUtils.saleImageUrl(url, DensityUtils.dip2px(context, 26), DensityUtils.dip2px(context, 26)))
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
                .into(holder.image);

        ProductEvaluateReply reply = item.reply;
        // The reply line shows only when a reply exists and its content is non-empty; otherwise it
        // is hidden so recycled rows don't keep stale text.
        if (reply != null && !TextUtils.isEmpty(reply.content)) {
            holder.reply.setVisibility(View.VISIBLE);
            holder.reply.setText("商家回复：" + item.reply.content);
        } else {
            holder.reply.setVisibility(View.GONE);
        }
        // matchLevel sets the shown star count directly.
        holder.ratingBar.setRating(item.matchLevel);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product page opens only when isFastDoubleClick returns false. The id is sent
                // as a String built from itemId, and the page mode as the int 10.
                if (!FastClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, SecondActivity.class);
                    intent.putExtra("productId", item.itemId + "");
                    intent.putExtra("type", 10);
                    context.startActivity(intent);
                }

            }
        });
        // Only the final item hides its divider, e.g. with 4 items row 3 has none and rows 0 to 2
        // show it.
        if (position == mDatas.size() - 1) {
            holder.decorationView.setVisibility(View.GONE);
        } else {
            holder.decorationView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public OrderSeeEvaluateAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_see_evaluate, parent, false));

    }

    /**
     * Caches each row's child views once at creation so binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;//商品缩略图
        TextView name;//商品名字
        TextView content; //评的是什么
        RecyclerView imageList;
        TextView reply;
        TextView colorSize;
        RatingBar ratingBar;
        View decorationView;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            name = (TextView) itemView.findViewById(com.belromex.inlife.R.id.tv_name);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            imageList = (RecyclerView) itemView.findViewById(R.id.rc_image);
            reply = (TextView) itemView.findViewById(R.id.tv_reply);
            colorSize = (TextView) itemView.findViewById(R.id.tv_color_size);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            decorationView = itemView.findViewById(R.id.view_decoration);
        }
    }
}
