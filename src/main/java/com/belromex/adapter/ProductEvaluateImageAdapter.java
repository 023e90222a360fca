/*
 * Shows review photos as a horizontal row of 54dp thumbnails and opens ImagesActivity on tap,
 * starting at the tapped picture. The constructor builds the screen-sized URL list once. Each tap
 * then hands the viewer every photo of the review plus the start index, not just the one image.
 */
package com.belromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.activity.ImagesActivity;
import com.belromex.app.UrlConstants;
import com.belromex.listener.OnClickListener;
import com.belromex.tools.ALiYunUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;

public class ProductEvaluateImageAdapter extends RecyclerView.Adapter<ProductEvaluateImageAdapter.MyViewHolder> {
    private ArrayList<String> mDatas = new ArrayList<>();
    private Context context;
    private OnClickListener listener;
    /**
     * Built once in the constructor in the same order as mDatas, so a position in one list matches
     * the same photo in the other.
     */
    private ArrayList<String> urls = new ArrayList<>();
    public ProductEvaluateImageAdapter(ArrayList<String> datas, Context context, OnClickListener listener) {
        this.mDatas = datas;
        this.context = context;
        this.listener = listener;
        // With a null list no URLs are built and urls stays empty.
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                String url = UrlConstants.getImageUrlRead() + mDatas.get(i);
                // Each viewer URL is passed with the full screen width and height in pixels,
                // unlike the 54dp thumbnails.
                urls.add(ALiYunUtils.saleImageUrl(url, DensityUtils.getScreenW(context), DensityUtils.getScreenH(context)));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Thumbnails prefix the read base to the key and request a 54dp square, e.g. 162 px per
        // side at density 3.
        String url = UrlConstants.getImageUrlRead() + mDatas.get(position);
        Picasso.with(context)
                .load(ALiYunUtils.saleImageUrl(url, DensityUtils.dip2px(context, 54), DensityUtils.dip2px(context, 54)))
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
                .into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImagesActivity.class);
                // currentItem is the bind-time position, so the viewer opens on the tapped photo.
                // urls travels as a Serializable ArrayList extra.
                intent.putExtra("currentItem",position);
                intent.putExtra("urls",urls);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_evaluate_image, parent, false));

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;//评价图片


        public MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);

        }
    }
}
