/*
 * Popup that breaks a delivery charge into its parts, all supplied to the constructor. The total
 * is always shown. The basic, extra weight, extra distance and discount rows are each hidden when
 * their amount is exactly zero, and otherwise shown with a yuan sign. The type argument only picks
 * the title, and tapping the switch view closes the popup.
 */
package com.belromex.inlife.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.R;

import razerdp.basepopup.BasePopupWindow;

public class FeeView extends BasePopupWindow {
    public FeeView(Context context, double shippingFee, double basicsFees, double addWeightFees, double addDistanceFees, double reduce, int type) {
        super(context);
        TextView switchView=findViewById(R.id.tv_switch);
        TextView shippingFeeView=findViewById(R.id.tv_shippingFee);
        // Doubles are concatenated directly, so an amount of 5 displays as ¥5.0 and no rounding to
        // two decimal places is applied.
        shippingFeeView.setText("¥"+shippingFee);
        RelativeLayout rl_basicsFees=findViewById(R.id.rl_basicsFees);
        TextView basicsFeesView=findViewById(R.id.tv_basicsFees);
        if (basicsFees != 0){
            rl_basicsFees.setVisibility(View.VISIBLE);
            basicsFeesView.setText("¥"+basicsFees);
        } else {
            rl_basicsFees.setVisibility(View.GONE);
        }
        RelativeLayout rl_addWeightFees=findViewById(R.id.rl_addWeightFees);
        TextView addWeightFeesView=findViewById(R.id.tv_addWeightFees);
        if (addWeightFees != 0){
            rl_addWeightFees.setVisibility(View.VISIBLE);
            addWeightFeesView.setText("¥"+addWeightFees);
        } else {
            rl_addWeightFees.setVisibility(View.GONE);
        }
        RelativeLayout rl_addDistanceFees=findViewById(R.id.rl_addDistanceFees);
        TextView addDistanceFeesView=findViewById(R.id.tv_addDistanceFees);
        if (addDistanceFees != 0){
            rl_addDistanceFees.setVisibility(View.VISIBLE);
            addDistanceFeesView.setText("¥"+addDistanceFees);
        } else {
            rl_addDistanceFees.setVisibility(View.GONE);
        }
        switchView.setOnClickListener(v -> {
            dismiss();
        });
        TextView tv_title=findViewById(com.quamevik.ymLifeStyle.R.id.tv_title);
        // Type 0 gives a shipping fee explanation title; any other value gives the delivery fee
        // explanation title.
        if (type == 0){
            tv_title.setText("运费说明");
        } else {
            tv_title.setText("配送费说明");
        }
        RelativeLayout rl_preferentialFees=findViewById(R.id.rl_preferentialFees);
        TextView preferentialFee=findViewById(R.id.tv_preferentialFees);
        // A leading minus is added here, so reduce is expected as a positive amount; for example,
        // a reduce of 3 displays as -¥3.0.
        if (reduce != 0) {
            rl_preferentialFees.setVisibility(View.VISIBLE);
            preferentialFee.setText("-¥"+reduce);
        } else {
            rl_preferentialFees.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.fee_pop);
    }
}
