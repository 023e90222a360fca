package com.belromex.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.CommitEvaluateActivity;
import com.belromex.activity.ImagesActivity;
import com.belromex.bean.EvaluateMessageInfo;

import java.util.ArrayList;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.universalimageloader.core.assist.ImageSize;
import org.kymjs.kjframe.utils.DensityUtils;

public class CommitImgAdapter extends RecyclerView.Adapter<CommitImgAdapter.MyViewHolder> {
    private CommitEvaluateActivity context;
    private ArrayList<EvaluateMessageInfo> mData;
    private LayoutInflater inflater;
    private DisplayImageOptions mOptions = null;
    private CommitEvaAdapter commitEvaAdapter;
    /**
     * Index of the parent adapter's row that owns this image list; passed back on retry.
     */
    private int parentPosition;

    public CommitImgAdapter(CommitEvaluateActivity context, ArrayList<EvaluateMessageInfo> data, CommitEvaAdapter commitEvaAdapter, int parentPosition) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mData = data;
        this.commitEvaAdapter = commitEvaAdapter;
        this.parentPosition = parentPosition;

        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .build();
    }

    /**
     * The cast requires the image view's parent to be a FrameLayout. Each side is a fifth of the
     * screen width after 60dp is taken off; e.g. on a 1080px screen at density 3, (1080 - 180) / 5
     * = 180px.
     */
    private void initImageWH(View tuiJianImg) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tuiJianImg.getLayoutParams();
        lp.height = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 60)) / 5;
        lp.width = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 60)) / 5;
        tuiJianImg.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        // At most six rows show even if more images are held; a list of 9 shows 6.
        return Math.min(mData.size(), 6);
    }


    public void onRefresh(ArrayList<EvaluateMessageInfo> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        mData = data;
        notifyDataSetChanged();
    }

    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
        initImageWH(holder.imageView);
        // Trims the shared list itself down to six entries during binding; with 8 entries, index 6
        // is removed twice.
        if (mData.size() > 5) {//如果图片个数超过5个则删除第六个以后的
            while (mData.size() > 6) {
                mData.remove(6);
            }
        }
        ToolImage.getImageLoader().displayImage("file://" + mData.get(position).url, holder.imageView, mOptions, new ImageSize(100, 100));


        // Uses the position captured when this row was bound. Notifying the parent adapter lets
        // its row resize to the new image count.
        holder.minusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mData.remove(position);
                onRefresh(mData);
                commitEvaAdapter.notifyDataSetChanged();
            }
        });

        // LoadingStatus codes: 1 is uploading (spinner), 2 is done (nothing shown), 3 is failed
        // (retry text). Any other value leaves a recycled row's visibility as it was.
        if (mData.get(position).LoadingStatus == 1) {//文件正在上传
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.retryText.setVisibility(View.GONE);
        }
        if (mData.get(position).LoadingStatus == 2) {//文件上传成功
            holder.progressBar.setVisibility(View.GONE);
            holder.retryText.setVisibility(View.GONE);
        }
        if (mData.get(position).LoadingStatus == 3) {//文件上传失败
            holder.progressBar.setVisibility(View.GONE);
            holder.retryText.setVisibility(View.VISIBLE);
        }
        holder.retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status goes to 1 and the list redraws before the upload starts, so the spinner
                // shows at once.
                mData.get(position).LoadingStatus = 1;
                notifyDataSetChanged();
                Log.e("aaaaa", position + "==========" + parentPosition);
                context.upLoadImage(mData.get(position).url, position,parentPosition);
            }
        });

        // Setting this listener replaces the optional item listener set above, so a tap on the row
        // always opens the image viewer.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urls = new ArrayList<String>();
                for (int i = 0; i < mData.size(); i++) {
                    urls.add("file://" + mData.get(i).url);
                }
                Intent intent = new Intent(context, ImagesActivity.class);
                intent.putExtra("urls", urls);
                intent.putExtra("currentItem", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_commit_imgs, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView minusImageView;
        ProgressBar progressBar;
        TextView retryText;

        public MyViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.iv_image);
            minusImageView = (ImageView) v.findViewById(R.id.iv_minus);
            progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
            retryText = (TextView) v.findViewById(R.id.tv_retry);
        }
    }

}
