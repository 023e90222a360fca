/*
 * Bottom popup for choosing a gender by tapping one of two images, passing the chosen string to
 * PopupClick on confirm. Each image's click handler stores its string in sex and swaps both
 * backgrounds, so the tapped image gets its "2" variant and the other its plain one. setUpData
 * does the same for a preset value. Confirm and cancel both end in dismiss, which closes the
 * window only after the slide-out animation ends.
 */
package com.belromex.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belromex.R;

import org.kymjs.kjframe.utils.SystemTool;

/**
 * 功能: 选择性别
 */
public class ChooseSexPopupWindow2 extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private Activity activity;
    private LinearLayout popup_address;
    private ImageView iv_nan;
    private ImageView iv_nv;

    private TextView tv_cancel;

    private TextView tv_confirm;

    private PopupClick popupClick;
    /**
     * Current choice, one of the two gender strings. It is null until an image is tapped or
     * setUpData runs, and confirm reports it as it stands.
     */
    private String sex;

    public ChooseSexPopupWindow2(Activity context, PopupClick popupClick) {
        this.activity = context;
        this.popupClick = popupClick;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_choosesex2, null);
        popup_address = (LinearLayout) contentView.findViewById(R.id.popup_window_address);

        tv_cancel = (TextView) contentView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_cancel);
        tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        iv_nan = (ImageView) contentView.findViewById(R.id.iv_nan);
        iv_nv = (ImageView) contentView.findViewById(R.id.iv_nv);

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Outside touch is turned off, the window is updated, then it is turned on again; with the
        // background drawable set after it, taps outside the panel can dismiss the window.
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

        iv_nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the first image gives it the my_nan2 background and resets the other
                // image to my_nv.
                sex = "男";
                iv_nan.setBackgroundResource(R.mipmap.my_nan2);
                iv_nv.setBackgroundResource(R.mipmap.my_nv);
            }
        });
        iv_nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the first handler: the second string is stored and the second image
                // gets its my_nv2 background.
                sex = "女";
                iv_nan.setBackgroundResource(R.mipmap.my_nan);
                iv_nv .setBackgroundResource(R.mipmap.my_nv2);
            }
        });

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
                ChooseSexPopupWindow2.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Preselects a value. sex must not be null, since equals is called on it, and any value other
     * than the first string highlights the second image. Example: setUpData("女") stores that
     * string and gives iv_nv the my_nv2 background.
     */
    public void setUpData(String sex) {
        this.sex = sex;
        if(sex.equals("男")){
            iv_nan.setBackgroundResource(R.mipmap.my_nan2);
            iv_nv.setBackgroundResource(R.mipmap.my_nv);
        }else {
            iv_nan.setBackgroundResource(R.mipmap.my_nan);
            iv_nv .setBackgroundResource(R.mipmap.my_nv2);
        }

    }


    public interface PopupClick {
        void clickResult(String sex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.quamevik.ymLifeStyle.R.id.tv_cancel) {
            // When aboutOnclick returns true for the current time, the tap is ignored and the
            // window stays open.
            if (SystemTool.aboutOnclick(System.currentTimeMillis())) {
                return;
            }
            dismiss();
        } else if (id == R.id.tv_confirm) {
            // Reports sex as it stands, so whichever came later wins: a preset from setUpData or
            // the last image tapped.
            popupClick.clickResult(sex);
            dismiss();
        }
    }

}
