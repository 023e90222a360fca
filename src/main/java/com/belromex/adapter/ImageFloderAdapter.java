/*
 * Shows image folders in a RecyclerView, each row with the folder name, its first image loaded
 * from local storage, and the image count followed by 张. A tap on a row hands the position and the
 * clicked view to the OnClickListener from the constructor. The adapter keeps no selection state
 * of its own.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.listener.OnClickListener;
import com.belromex.multiselect.ImageFloder;

import java.util.ArrayList;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;

public class ImageFloderAdapter extends RecyclerView.Adapter<ImageFloderAdapter
        .MyViewHolder> {


    private Context context;
    private OnClickListener listener;
    /**
     * This empty list is replaced by the constructor's argument, which is kept by reference.
     */
    private ArrayList<ImageFloder> mDatas = new ArrayList<>();

    /**
     * Caching in memory and on disk lets rows scrolled back into view skip decoding again; RGB_565
     * uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .build();

    public ImageFloderAdapter(ArrayList<ImageFloder> mDatas, Context context,
                              OnClickListener listener) {

        this.mDatas = mDatas;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {

        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        ImageFloder imageFloder = mDatas.get(position);
        holder.tvName.setText(imageFloder.getName());
        ToolImage.getImageLoader().displayImage("file://" + imageFloder.getFirstImagePath(), holder.ivImage, mOptions);
        // The count is shown with the 张 suffix, e.g. 12 gives 12张.
        holder.tvCount.setText(imageFloder.getCount() + "张");
        holder.rlFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onClick(position, v);
            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout
                .list_dir_item, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvCount;
        ImageView ivImage;
        RelativeLayout rlFolder;

        public MyViewHolder(View itemView) {

            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.id_dir_item_name);
            tvCount = (TextView) itemView.findViewById(R.id.id_dir_item_count);
            ivImage = (ImageView) itemView.findViewById(R.id.id_dir_item_image);
            rlFolder = (RelativeLayout) itemView.findViewById(R.id.rly_floder);

        }
    }

}
