/*
 * Lists point-history entries in a RecyclerView, each row showing item name, signed point change,
 * memo, date and an item picture. Data arrives by reference through the constructor or refresh. An
 * optional click listener reports the row's current layout position. After the normal fill, record
 * types "3" and "-4" replace the picture and both texts with fixed icons and labels, and the
 * divider is hidden for the first row.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.bean.PointListInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PointesAdapter extends RecyclerView.Adapter<PointesAdapter.MyViewHolder> {
    private ArrayList<PointListInfo> mData;
    private LayoutInflater inflater;
    private Context context;
    private PointesAdapter.OnItemClickLitener mOnItemClickLitener;

    public PointesAdapter(Context context, ArrayList<PointListInfo> mData) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.mData = mData;
    }

    /**
     * Formats epoch milliseconds as year.month.day in the default time zone; the Long is unboxed,
     * so a null value throws.
     */
    public static String getDateTimeFromMillisecond(Long millisecond) {
        Date secDate = new Date(millisecond);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(secDate);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Swaps in the given list without copying, and a null list makes getItemCount throw, so pass
     * an empty list instead.
     */
    public void refresh(ArrayList<PointListInfo> datas) {
        mData = datas;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickLitener(PointesAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The listener is attached only if it was set before binding. getLayoutPosition is read at
        // click time, so the reported index follows moves made after the bind.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }

        // More than one item puts the count and a fixed label before the name, e.g. itemNum 3
        // starts the text with 3.
        if (mData.get(position).itemNum > 1) {
            holder.itemName.setText(mData.get(position).itemNum + "件商品:" + mData.get(position).itemName);
        } else {
            holder.itemName.setText(mData.get(position).itemName);
        }
        // Positive values get an explicit plus; zero and negatives print as they are, e.g. 20
        // gives "+20", -5 gives "-5" and 0 gives "0".
        if (mData.get(position).num > 0) {
            holder.pointValue.setText("+" + mData.get(position).num);
        } else {
            holder.pointValue.setText("" + mData.get(position).num);
        }

        holder.memo.setText(mData.get(position).memo);
        holder.time.setText(getDateTimeFromMillisecond(mData.get(position).createdAt));
        Picasso.with(context)
                .load(UrlConstants.getImageUrlRead() + mData.get(position).itemImageKey)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
                .into(holder.pointImage);

        // These overrides run after the normal fill, so they win for those types. type must be
        // non-null because equals is called on it.
        if (mData.get(position).type.equals("3")){
            holder.pointImage.setImageResource(R.mipmap.point_1);
            holder.itemName.setText("签到奖励");
            holder.memo.setText("签到奖励");
        }
        if (mData.get(position).type.equals("-4")){
            holder.pointImage.setImageResource(R.mipmap.point_2);
            holder.itemName.setText("过期失效");
            holder.memo.setText("过期失效");
        }

        // Only the first row hides its divider; every later row shows it.
        if (position == 0){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public PointesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(inflater.inflate(R.layout.item_points, parent, false));
    }

    /**
     * Finds the row views once; itemView is the same view passed to the constructor.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView pointImage;
        TextView itemName, pointValue, memo, time;
        View divider;

        public MyViewHolder(View view) {
            super(view);
            pointImage = (ImageView) itemView.findViewById(R.id.iv_point_item);
            itemName = (TextView) itemView.findViewById(R.id.tv_point_item_name);
            pointValue = (TextView) itemView.findViewById(R.id.tv_point_item_point);
            memo = (TextView) itemView.findViewById(R.id.tv_point_item_memo);
            time = (TextView) itemView.findViewById(R.id.tv_point_item_time);
            divider = itemView.findViewById(com.allen.library.R.id.line);
        }
    }

    // 设置回调接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
