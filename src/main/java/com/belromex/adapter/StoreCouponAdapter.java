/*
 * Shows store coupons in one of three layouts chosen by how many coupons there are in total: one
 * gives a wide single card, two give the two-card layout, and three or more give a narrower
 * version of it. The holder subclasses size their card, button, text and margins through
 * DensityUtil when created. displayCoupon then fills the fields they share and passes card clicks
 * to the listener. updateData swaps the list, refreshes all rows and sets the RecyclerView height
 * to match the card height in use.
 */
package com.belromex.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.data.ShoppingStoreResponse;
import com.belromex.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts empty so getItemCount is 0 until updateData supplies coupons.
     */
    private List<ShoppingStoreResponse.Coupon> coupons;
    private static final int SINGLE_COUPON = 1;
    private static final int DOUBLE_COUPON = 2;
    private static final int MULTIPLE_COUPON = 3;
    /**
     * May be null; clicks are then ignored.
     */
    private CouponClickListener listener;

    public interface CouponClickListener{
        void onClickGetCoupon(ShoppingStoreResponse.Coupon coupon);
    }

    public StoreCouponAdapter(Context mContext, CouponClickListener listener) {
        this.mContext = mContext;
        coupons = new ArrayList<>();
        this.listener = listener;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Base holder with the four views common to both coupon layouts; subclasses only change sizes
     * and margins.
     */
    private  class CouponHolder extends RecyclerView.ViewHolder{

        protected TextView price;
        protected TextView condition;
        protected TextView getButton;
        protected TextView priceSymbol;

        public CouponHolder(View view) {
            super(view);
            price = view.findViewById(R.id.tvCouponPrice);
            condition = view.findViewById(R.id.tvCouponCondition);
            getButton = view.findViewById(R.id.tvGetCoupon);
            priceSymbol = view.findViewById(R.id.tvPriceSymbol);
        }
    }

    private void displayCoupon(CouponHolder holder , final int position){
        final ShoppingStoreResponse.Coupon coupon = coupons.get(position);
        // The int cast drops any fractional part, so a denomination of 9.9 is shown as "9".
        holder.price.setText(String.valueOf((int)coupon.getDenomination()));
        // A zero full-amount condition gets the no-threshold label. Otherwise the minimum spend is
        // written as a whole number, so 100.0 becomes "满100可用".
        if (coupon.getConditionFullAmount() == 0){
            holder.condition.setText("无门槛");
        }else {
            holder.condition.setText(String.format("满%d可用",(int)coupon.getConditionFullAmount()));
        }
        // The whole card reacts to taps, not only the getButton text.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClickGetCoupon(coupon);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public int getItemViewType(int position) {
        //优惠券单张显示
        if (coupons.size() == 1){
            return SINGLE_COUPON;
        }
        if (coupons.size() == 2){
            return DOUBLE_COUPON;
        }
        return MULTIPLE_COUPON;
    }

    private class SingleCouponHolder extends CouponHolder{
        public SingleCouponHolder(View view){
            super(view);
            // The card height 168 passed here is the same value updateData gives the RecyclerView
            // when there is one coupon.
            DensityUtil.getInstance().setViewParms(view,720,168);
            DensityUtil.getInstance().setViewWidth(getButton,168);
            // COMPLEX_UNIT_PX makes setTextSize take the scaled value as raw pixels rather than
            // sp.
            price.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.getInstance().getRateHeight(110));
            condition.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.getInstance().getRateHeight(36));
            getButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.getInstance().getRateHeight(36));
            priceSymbol.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.getInstance().getRateHeight(36));
            DensityUtil.getInstance().setViewMargin(priceSymbol,35,0,10,0);
            DensityUtil.getInstance().setViewMargin(condition,20,0,0,0);
        }
    }

    private class DoubleCouponHolder extends CouponHolder{

        public DoubleCouponHolder(View view){
            super(view);
            // Height 180 equals the RecyclerView height updateData sets for more than one coupon.
            DensityUtil.getInstance().setViewParms(view,353,180);
            DensityUtil.getInstance().setViewWidth(getButton,64);
            price.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.getInstance().getRateHeight(80));
            condition.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.getInstance().getRateHeight(24));
            getButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.getInstance().getRateHeight(24));
            priceSymbol.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.getInstance().getRateHeight(24));
            DensityUtil.getInstance().setViewMargin(priceSymbol,35,0,10,0);
            DensityUtil.getInstance().setViewMargin(condition,35,0,0,0);
        }
    }

    private class MultipleCouponHolder extends CouponHolder{

        public MultipleCouponHolder(View view){
            super(view);
            // Identical to the double holder except for the card width, 308 instead of 353.
            DensityUtil.getInstance().setViewParms(view,308,180);
            DensityUtil.getInstance().setViewWidth(getButton,64);
            price.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.getInstance().getRateHeight(80));
            condition.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.getInstance().getRateHeight(24));
            getButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.getInstance().getRateHeight(24));
            priceSymbol.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.getInstance().getRateHeight(24));
            DensityUtil.getInstance().setViewMargin(priceSymbol,35,0,10,0);
            DensityUtil.getInstance().setViewMargin(condition,35,0,0,0);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Recomputes the type from the list size. Every branch makes the same call because the
        // layout differences live in the holder subclasses.
        int viewType = getItemViewType(position);
        switch (viewType){
            case SINGLE_COUPON:
                displayCoupon((CouponHolder) viewHolder,position);
                break;
            case DOUBLE_COUPON:
                displayCoupon((CouponHolder) viewHolder,position);
                break;
            case MULTIPLE_COUPON:
                displayCoupon((CouponHolder) viewHolder,position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case SINGLE_COUPON:
                // Only the single type uses item_shop_coupon; the double and multiple types both
                // inflate item_shop_coupon_two.
                View view1 = mInflater.inflate(R.layout.item_shop_coupon,parent,false);
                viewHolder = new SingleCouponHolder(view1);
                break;
            case DOUBLE_COUPON:
                View view2 = mInflater.inflate(R.layout.item_shop_coupon_two,parent,false);
                viewHolder = new DoubleCouponHolder(view2);
                break;
            case MULTIPLE_COUPON:
                View view3 = mInflater.inflate(R.layout.item_shop_coupon_two,parent,false);
                viewHolder = new MultipleCouponHolder(view3);
                break;
        }
        return viewHolder;
    }

    /**
     * Keeps the caller's list object rather than a copy. A null list throws at coupons.size()
     * after the refresh call.
     */
    public void updateData(RecyclerView recyclerView , List<ShoppingStoreResponse.Coupon> coupons){
        this.coupons = coupons;
        notifyDataSetChanged();
        // One coupon sets the height to 168, several set it to 180, and an empty list sets it to
        // 0, which leaves the strip with no height.
        if (coupons.size() == 1){
            DensityUtil.getInstance().setViewHeight(recyclerView,168);
        }else if (coupons.size() > 1){
            DensityUtil.getInstance().setViewHeight(recyclerView,180);
        }else {
            DensityUtil.getInstance().setViewHeight(recyclerView,0);
        }
    }

}
