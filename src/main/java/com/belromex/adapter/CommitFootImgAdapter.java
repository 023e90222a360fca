/*
 * Shows a row of remote images, one per string in the list. Picasso loads each one from the
 * image-read base URL with the string appended. Tapping any image opens the order evaluation
 * screen, passing the order number given at construction. onRefresh swaps the whole list and
 * redraws every row.
 */
package com.belromex.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.activity.OrderEvaluateActivity;
import com.belromex.app.UrlConstants;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.utils.DensityUtils;

public class CommitFootImgAdapter extends RecyclerView.Adapter<CommitFootImgAdapter.MyViewHolder> {
    private KJActivity context;
    private ArrayList<String> mData;
    private LayoutInflater inflater;
    /**
     * Order number shared by every row; each tap forwards it unchanged under the key
     * "serialNumber".
     */
    private String mOrderNo;
    private DisplayImageOptions mOptions = null;

    public CommitFootImgAdapter(KJActivity context, ArrayList<String> data,String mOrderNo) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mData = data;
        this.mOrderNo=mOrderNo;
        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .build();
    }

    /**
     * Makes the view square, with each side equal to a quarter of the screen width after 60dp is
     * taken off; e.g. a 1080px screen at density 3 loses 180px, giving 900 / 4 = 225px per side.
     */
    private void initImageWH(View tuiJianImg) {
        ViewGroup.LayoutParams lp = tuiJianImg.getLayoutParams();
        lp.height = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 60)) / 4;
        lp.width = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 60)) / 4;
        tuiJianImg.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * A null argument becomes an empty list, so getItemCount never dereferences null; the given
     * list is kept by reference, so later changes to it by the caller show up here.
     */
    public void onRefresh(ArrayList<String> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        mData = data;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The entry is appended to the base URL with no separator added. RGB_565 uses 2 bytes per
        // pixel instead of 4. The same placeholder covers both loading and failure.
        Picasso.with(context)
                .load(UrlConstants.getImageUrlRead() + mData.get(position))
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
                .into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("serialNumber",mOrderNo);
                context.showActivity(context, OrderEvaluateActivity.class, bundle);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_commit_foot, parent, false));
    }

    /**
     * Holds only the image view, looked up once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.iv_image);
        }
    }

}
