/*
 * Lists coupons that are already used or expired, showing face value, creator nickname, spending
 * threshold, validity range and a status stamp. Missing values arrive as the literal string "null"
 * and are tested that way. An optional callback receives the tapped row's position.
 */
package com.belromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.data.CouponsListInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CouponListHasUseAdapter extends RecyclerView.Adapter<CouponListHasUseAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<CouponsListInfo> mData;
    private LayoutInflater inflater;

    public CouponListHasUseAdapter(Context context, ArrayList<CouponsListInfo> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mData = data;
    }

    /**
     * Formats epoch milliseconds as yyyy.MM.dd HH:mm in the device's default time zone; a new
     * formatter is made per call.
     */
    private String getDate(Long now) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return format.format(now);
    }

    private String getDate2(Long now) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(now);
    }

    public CouponsListInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, not the holder's current
                    // position.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });

        }

        holder.priceText.setText(mData.get(position).denomination);
        holder.brandNameText.setText(mData.get(position).creatorNickName);
        // The field must be non-null for equals; the string "null" means no threshold, and any
        // other value shows as a minimum spend.
        if (mData.get(position).conditionFullAmount.equals("null")) {
            holder.ruleText.setText("无门槛");
        } else {
            holder.ruleText.setText("满¥" + mData.get(position).conditionFullAmount + "可用");
        }
        // The range shows the start date without a time and the end with one; Long.valueOf throws
        // NumberFormatException on non-numeric text.
        holder.timeText.setText(getDate2(Long.valueOf(mData.get(position).startTime))+"-"+getDate(Long.valueOf(mData.get(position).endTime)));
        // No use time means the coupon expired unused; otherwise it shows the used stamp.
        if (mData.get(position).useTime.equals("null")) {
            holder.userImage.setImageResource(R.mipmap.icon_lucky_invalid_02);//已过期
        } else {
            holder.userImage.setImageResource(R.mipmap.icon_lucky_invalid_used);//已使用
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_coupon_has_use, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView priceText;
        TextView brandNameText;
        TextView ruleText;
        TextView timeText;
        ImageView userImage;

        public MyViewHolder(View v) {
            super(v);
            checkBox = (CheckBox) v.findViewById(R.id.checkbox);
            priceText = (TextView) v.findViewById(com.quamevik.ymLifeStyle.R.id.tv_price);
            brandNameText = (TextView) v.findViewById(R.id.tv_brand_name);
            ruleText = (TextView) v.findViewById(com.quamevik.ymLifeStyle.R.id.tv_rule);
            timeText = (TextView) v.findViewById(com.quamevik.ymLifeStyle.R.id.tv_time);
            userImage=(ImageView)v.findViewById(R.id.image_user);
        }
    }
}
