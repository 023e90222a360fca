/*
 * Bottom popup with a two-entry wheel for choosing a gender; on confirm, the text of the centred
 * entry goes to PopupClick. The constructor inflates the layout, sets up the window, starts the
 * slide-in and fills the wheel. Confirm and cancel both end in dismiss, which closes the window
 * only after the slide-out animation finishes.
 */
package com.belromex.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belromex.R;

import org.kymjs.kjframe.utils.SystemTool;

/**
 * 功能: 选择性别
 */
public class ChooseSexPopupWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private Activity activity;
    private LinearLayout popup_address;
    /**
     * Wheel holding the two gender strings; whichever is centred when confirm is tapped is the
     * result.
     */
    private MyWheelView mViewSex;

    private TextView tv_cancel;

    private TextView tv_confirm;

    private PopupClick popupClick;
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;

    public ChooseSexPopupWindow(Activity context, PopupClick popupClick) {
        this.activity = context;
        this.popupClick = popupClick;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_choosesex, null);
        popup_address = (LinearLayout) contentView.findViewById(R.id.popup_window_address);
        mViewSex = (MyWheelView) contentView.findViewById(R.id.wv_sex);

        tv_cancel = (TextView) contentView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_cancel);
        tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Outside touch is turned off, the window is updated, then it is turned on again; in the
        // end the window is outside-touchable with a background drawable set, so taps outside the
        // panel can dismiss it.
        this.setOutsideTouchable(false);
        this.update();
        // 设置弹出窗体的背景
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);

        Animation downToUpAnimation = AnimationUtils.loadAnimation(context, R.anim.popup_selector_in);
        popup_address.startAnimation(downToUpAnimation);

        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        setUpData();
    }

    public void dismiss() {
        // The window stays showing until the slide-out ends; only then does the PopupWindow's own
        // dismiss run.
        Animation downToUpAnimation = AnimationUtils.loadAnimation(activity, R.anim.popup_selector_out);
        popup_address.startAnimation(downToUpAnimation);
        downToUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ChooseSexPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setUpData() {
        mViewSex.addData("男");
        mViewSex.addData("女");


        // Entry 0, the first one added, is centred by default, so confirming without scrolling
        // reports it.
        mViewSex.setCenterItem(0);
        provinceIndex = 0;
    }


    public interface PopupClick {
        void clickResult(String sex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.quamevik.ymLifeStyle.R.id.tv_cancel) {
            // When aboutOnclick returns true for the current time, the tap is ignored and the
            // window stays open; confirm has no such check.
            if (SystemTool.aboutOnclick(System.currentTimeMillis())) {
                return;
            }
            dismiss();
        } else if (id == R.id.tv_confirm) {
            // The centred item's toString is passed, which is one of the two strings added in
            // setUpData.
            popupClick.clickResult(mViewSex.getCenterItem().toString());
            dismiss();
        }
    }

}
