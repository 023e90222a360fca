/*
 * Binds a list of CouponsListInfo to RecyclerView rows that show an amount, the creator nick name,
 * a spending threshold, a validity range and a short-expiry marker. Each row's checkbox writes its
 * state back into the item's isCheck field and then recounts all items to keep the activity's
 * select-all box from getcbAll() in step. The adapter therefore shares the list object with its
 * caller and depends on the CouponListActivity for that box and for nowTime. The optional item
 * click listener has to be set before rows are bound, because it is attached only during binding.
 */
package com.belromex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.CouponListActivity;
import com.belromex.data.CouponsListInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CouponListNoUseAdapter extends RecyclerView.Adapter<CouponListNoUseAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference: the checkbox listener changes isCheck on these same objects, so the
     * caller sees selections without a separate callback.
     */
    private ArrayList<CouponsListInfo> mData;
    private CouponListActivity context;

    public CouponListNoUseAdapter(CouponListActivity context, ArrayList<CouponsListInfo> data) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        mData = data;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView tvPrice;
        TextView tvBrandName;
        TextView tvRule;
        TextView tvTime;
        TextView tvUser;

        public MyViewHolder(View view) {

            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            tvPrice = (TextView) view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_price);
            tvBrandName = (TextView) view.findViewById(R.id.tv_brand_name);
            tvRule = (TextView) view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_rule);
            tvTime = (TextView) view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_time);
            tvUser = (TextView) view.findViewById(R.id.tv_user);
        }

    }

    public CouponsListInfo getItem(int position) {

        return mData.get(position);
    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {

        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Rows bound while the listener is null get no click handler, and setting it later does
        // not reach them until they are rebound.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }

        if (mData.get(position).isVisibal) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // 设置选中事件
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener
                () {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean b) {

                if (b) {
                    mData.get(position).isCheck = true;
                } else {
                    mData.get(position).isCheck = false;
                }
                // Full recount on every toggle: with 4 items and 3 already checked, checking the
                // fourth gives count 4 == size 4, so the select-all box is checked; unchecking any
                // one clears it again.
                int count = 0;
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).isCheck) {
                        count++;
                    }
                }
                if (count == mData.size()) {
                    context.getcbAll().setChecked(true);
                } else {
                    context.getcbAll().setChecked(false);
                }
            }
        });

        // The listener is attached above, before this setChecked, so restoring a recycled box that
        // held a different state fires it for this position, which rewrites the same isCheck value
        // and refreshes the select-all box.
        if (mData.get(position).isCheck) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.tvPrice.setText(mData.get(position).denomination);
        holder.tvBrandName.setText(mData.get(position).creatorNickName);
        // Only the literal text "null" selects the no-threshold label; any other text is shown as
        // a minimum spend, e.g. "50" gives 满¥50可用.
        if (mData.get(position).conditionFullAmount.equals("null")) {
            holder.tvRule.setText("无门槛");
        } else {
            holder.tvRule.setText("满¥" + mData.get(position).conditionFullAmount + "可用");
        }
        // The start is formatted as year.month.day and the end adds hours and minutes, joined by a
        // full-width dash.
        holder.tvTime.setText(getDate1(mData.get(position).startTime) + "－" + getDate(mData.get(position).endTime));

        // 24*60*60*1000 is 86,400,000 ms, one day: a coupon ending 3 hours after nowTime
        // (10,800,000 ms) shows tvUser, as does one already past, because the difference is then
        // negative.
        if ((mData.get(position).endTime - context.nowTime) < 24 * 60 * 60 * 1000) {
            holder.tvUser.setVisibility(View.VISIBLE);
        } else {
            holder.tvUser.setVisibility(View.GONE);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {

        MyViewHolder holder = new MyViewHolder(inflater.inflate(
                R.layout.item_coupon_list, viewGroup, false));

        return holder;
    }

    /**
     * SimpleDateFormat.format accepts a Number and treats it as epoch milliseconds, so the Long is
     * formatted directly.
     */
    private String getDate(Long endTime) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return dateFormat.format(endTime);
    }

    private String getDate1(Long endTime) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return dateFormat.format(endTime);
    }


}
