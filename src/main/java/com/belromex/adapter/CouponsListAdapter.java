/*
 * Feeds a BaseAdapter list with coupon rows, where every position but the last uses one layout and
 * the last position uses a second layout with a checkbox and a clickable row. getView inflates or
 * reuses a row according to getItemViewType, keeps the matching holder in the view's tag, then
 * binds text and click handlers. Both row kinds draw their checkbox from whether couponId equals
 * id. Every click records the new state in isChecked and reports the position to the
 * OnCouponListener given to the constructor.
 */
package com.belromex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.data.CouponsListInfo;
import com.belromex.tools.TimeUtils;

import java.util.ArrayList;

public class CouponsListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CouponsListInfo> couponsList;
    /**
     * Values must stay within 0 to getViewTypeCount() minus 1, because list recycling keeps a
     * separate view pool per type.
     */
    final int itemTypeCoupon = 0;
    final int itemTypeUnUsed = 1;
    private OnCouponListener onCouponListener;

    public CouponsListAdapter(Context context, ArrayList<CouponsListInfo> couponsList, OnCouponListener onCouponListener) {
        this.context = context;
        this.couponsList = couponsList;
        this.onCouponListener = onCouponListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return couponsList.size();
    }

    @Override
    public Object getItem(int position) {

        return couponsList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position gets the second type: with 5 items, position 4 does. A one-item
        // list therefore shows just that row.
        if (position == couponsList.size() - 1) {
            return itemTypeUnUsed;
        }
        return itemTypeCoupon;
    }

    @Override
    public int getViewTypeCount() {

        // Must match the two type constants above, so that a recycled view handed back always has
        // the layout the position asks for.
        return 2;
    }


    @SuppressWarnings("null")
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder couponHolder = null;
        ViewHolder2 itemHolder = null;

        int type = getItemViewType(position);
        // A null convertView means there is nothing to reuse, so the layout for this type is
        // inflated and its holder stored as the tag. Otherwise the tag is cast back, which relies
        // on the list passing only views of the same type.
        if (convertView == null) {
            switch (type) {
                case itemTypeCoupon:
                    couponHolder = new ViewHolder();
                    // Inflated with a null parent, so root layout params from the XML are not
                    // applied.
                    convertView = inflater.inflate(R.layout.item_coupons_order, null);
                    couponHolder.tv_name = (TextView) convertView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_price);
                    couponHolder.tv_denomination = (TextView) convertView.findViewById(R.id.tv_condition);
                    couponHolder.tv_time = (TextView) convertView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_time);
                    couponHolder.cbx_item = (CheckBox) convertView.findViewById(R.id.cbx_item);
                    couponHolder.ll_coupon = (RelativeLayout) convertView.findViewById(R.id.ll_coupon);
                    convertView.setTag(couponHolder);
                    break;
                case itemTypeUnUsed:
                    itemHolder = new ViewHolder2();
                    convertView = inflater.inflate(R.layout.item_un_user_coupons,
                            null);
                    itemHolder.cbx_item = (CheckBox) convertView.findViewById(R.id.cbx_item);
                    itemHolder.ll_un_use = (LinearLayout) convertView.findViewById(R.id.ll_un_use);
                    itemHolder.tv_name = (TextView) convertView.findViewById(com.belromex.inlife.R.id.tv_name);
                    convertView.setTag(itemHolder);
                    break;

            }
        } else {
            switch (type) {
                case itemTypeCoupon:
                    couponHolder = (ViewHolder) convertView.getTag();
                    break;
                case itemTypeUnUsed:
                    itemHolder = (ViewHolder2) convertView.getTag();
                    break;

            }
        }
        switch (type) {
            case itemTypeCoupon:
                couponHolder.tv_denomination.setText(couponsList.get(position).name);
                couponHolder.tv_name.setText("¥" + couponsList.get(position).denomination);
                // Empty text, the text "null" and "0" all give the no-threshold label; "100"
                // instead gives 满100可用.
                if (TextUtils.isEmpty(couponsList.get(position).conditionFullAmount) || couponsList.get(position).conditionFullAmount.equals("null") || couponsList.get(position).conditionFullAmount.equals("0")) {
                    couponHolder.tv_denomination.setText("无门槛使用");
                } else {
                    couponHolder.tv_denomination.setText("满" + couponsList.get(position).conditionFullAmount + "可用");
                }

                String transferLongToDate = TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", couponsList.get(position).startTime);
                String transferLongToDate2 = TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", couponsList.get(position).endTime);
                couponHolder.tv_time.setText(transferLongToDate + " ~ " + transferLongToDate2);
                // A coupon row is drawn checked only when couponId equals id and id is positive.
                // The state shown at bind time comes from these fields, not from isChecked, so the
                // listener decides what the next rebind shows.
                if (couponsList.get(position).couponId == couponsList.get(position).id && couponsList.get(position).id > 0) {
                    couponHolder.cbx_item.setChecked(true);
                } else {
                    couponHolder.cbx_item.setChecked(false);
                }
                couponHolder.cbx_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The box has already toggled itself when the click arrives, so its
                        // current state is the new one.
                        couponsList.get(position).isChecked = ((CheckBox) v).isChecked();
                        onCouponListener.onClick(position);
                    }
                });
                // Copied into a final local because the anonymous listener can capture only
                // effectively final variables, and couponHolder is assigned more than once.
                final ViewHolder finalCouponHolder = couponHolder;
                couponHolder.ll_coupon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A click on the row area toggles the box by hand, so the row and the box
                        // itself lead to the same isChecked update and callback.
                        if (finalCouponHolder.cbx_item.isChecked()) {
                            finalCouponHolder.cbx_item.setChecked(false);
                        } else {
                            finalCouponHolder.cbx_item.setChecked(true);
                        }
                        couponsList.get(position).isChecked = finalCouponHolder.cbx_item.isChecked();
                        onCouponListener.onClick(position);
                    }
                });


                break;
            case itemTypeUnUsed:
                // Unlike coupon rows, id may be 0 here: a last row with couponId 0 and id 0 is
                // drawn checked, while a coupon row with the same values is not.
                if (couponsList.get(position).couponId == couponsList.get(position).id && couponsList.get(position).id >= 0) {
                    itemHolder.cbx_item.setChecked(true);
                } else {
                    itemHolder.cbx_item.setChecked(false);
                }
                final ViewHolder2 finalItemHolder = itemHolder;
                itemHolder.ll_un_use.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (finalItemHolder.cbx_item.isChecked()) {
                            finalItemHolder.cbx_item.setChecked(false);
                        } else {
                            finalItemHolder.cbx_item.setChecked(true);
                        }
                        couponsList.get(position).isChecked = finalItemHolder.cbx_item.isChecked();
                        onCouponListener.onClick(position);
                    }
                });
                itemHolder.cbx_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        couponsList.get(position).isChecked = ((CheckBox) v).isChecked();
                        onCouponListener.onClick(position);

                    }
                });
                break;

        }

        return convertView;
    }

    class ViewHolder {
        private CheckBox cbx_item;
        private TextView tv_denomination;
        private TextView tv_name;
        private TextView tv_time;
        private RelativeLayout ll_coupon;
        private LinearLayout ll_un_use;
    }

    class ViewHolder2 {
        private CheckBox cbx_item;
        private TextView tv_name;
        private LinearLayout ll_un_use;
    }

    /**
     * Receives the index of the row whose selection changed, after isChecked has been updated.
     */
    public interface OnCouponListener {
        void onClick(int positon);
    }

}
