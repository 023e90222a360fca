/*
 * Shows one image per URL in the list, each stretched to the full screen width with its height
 * kept in the bitmap's proportions. Each bind tags the ImageView with its URL and starts an
 * asynchronous load through ToolImage's image loader. The completion callback checks that tag
 * before it touches the view, because the holder may have been rebound in the meantime.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;

import java.util.ArrayList;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.universalimageloader.core.assist.FailReason;
import org.kymjs.kjframe.universalimageloader.core.listener.ImageLoadingListener;
import org.kymjs.kjframe.utils.DensityUtils;

public class RecyImageListAdapter extends RecyclerView.Adapter<RecyImageListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<String> mNavigations = new ArrayList<>();


    public RecyImageListAdapter(ArrayList<String> navigations, Context context) {
        mNavigations = navigations;
        this.context = context;
    }


    @Override
    public int getItemCount() {

        return mNavigations.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Log.e("Tag", "="+position);
        final String url = mNavigations.get(position);
        // The tag holds this exact url object, and a later bind of the holder stores a different
        // one, so the != test in the callback drops results that arrive late.
        holder.image.setTag(url);
        ToolImage.getImageLoader().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.e("Tag", "position" + imageUri);
                if (holder.image.getTag() != url) {
                    return;
                }
                // Height = screen width × bitmap height / bitmap width, computed in double and
                // then truncated: a 750×1500 bitmap on a 1080-wide screen gets 1080 × 2.0 = 2160.
                int with = DensityUtils.getScreenW(context);
                double height = loadedImage.getHeight();
                double k = loadedImage.getWidth();
                double n = with*(height/k) ;
                int hight = (int) n;
                holder.image.setImageBitmap(loadedImage);
                // The cast requires iv_image to sit directly inside a LinearLayout in item_image;
                // both width and height are set so the view matches the computed size.
                LinearLayout.LayoutParams b = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
                b.height = hight;
                b.width = with;
                holder.image.setLayoutParams(b);
                int MAXMEMORY= (int) Runtime.getRuntime().maxMemory() / 1024/1024;


            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image,
                parent, false));
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        public MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);

        }
    }
}
