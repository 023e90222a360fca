/*
 * The constructor inflates the popup, binds the option list through a KJAdapter, and wires taps on
 * ll_parent and on each row. Showing it is left to the caller, and startAnim plays the entry
 * animations of the two animated layers. checkedType is the one piece of changing state: the
 * adapter reads it to check a row, and a row tap replaces it. dismiss animates popup_root and
 * pup_window out and removes the window only when the background animation ends.
 */
package com.belromex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.data.DeliveryMapInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * Popup of the order confirmation listing one seller group's delivery options with their fees.
 * The option whose deliveryType is the group's current one is checked; tapping an option reports
 * its position through PopupClick and closes the popup.
 */
public class OrderConfirmPopupWindow extends PopupWindow implements View.OnClickListener {
    private KJActivity activity;
    private View contentView;
    private LinearLayout ll_parent;
    private LinearLayout popup_root;
    private LinearLayout pup_window;
    private ListView list;
    private KJAdapter<DeliveryMapInfo> adapter;
    /**
     * Nullable; null leaves every row unchecked.
     */
    private Integer checkedType;

    /**
     * @param deliveryMapInfos the group's delivery options
     * @param title            the popup's title
     * @param clickResult      receives the position of the chosen option
     * @param checkedType      the deliveryType chosen so far (null when none is)
     */
    @SuppressLint("InflateParams")
    public OrderConfirmPopupWindow(KJActivity activity, ArrayList<DeliveryMapInfo> deliveryMapInfos, String title, final PopupClick clickResult, Integer checkedType) {
        this.activity = activity;
        this.checkedType = checkedType;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_order_confirm, null);
        ll_parent = (LinearLayout) contentView.findViewById(R.id.ll_parent);
        ll_parent.setOnClickListener(this);
        popup_root = (LinearLayout) contentView.findViewById(R.id.popup_root);
        pup_window = (LinearLayout) contentView.findViewById(R.id.pup_window);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(title);
        list = (ListView) contentView.findViewById(R.id.list_l);

        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        adapter = new KJAdapter<DeliveryMapInfo>(list, deliveryMapInfos, R.layout.item_order_confirm_delivery) {
            @Override
            public void convert(AdapterHolder helper, DeliveryMapInfo item, boolean isScrolling, int position) {
                super.convert(helper, item, isScrolling, position);
                helper.setText(R.id.tv_name, item.delivery);
                // A free-delivery flag or a fee of zero or less shows 包邮 (free shipping).
                // Otherwise the fee gets two decimals, so 8.5 shows ¥8.50 and 12 shows ¥12.00.
                if (item.deliveryFreeFee || item.value <= 0) {
                    helper.setText(com.quamevik.ymLifeStyle.R.id.tv_price, "包邮");
                } else {
                    helper.setText(com.quamevik.ymLifeStyle.R.id.tv_price, "¥" + new DecimalFormat("#0.00").format(item.value));
                }
                CheckBox checkBox = helper.getView(R.id.checkbox);
                // Reads the field, not the constructor parameter, so a change made by a row tap
                // shows after notifyDataSetChanged.
                checkBox.setChecked(OrderConfirmPopupWindow.this.checkedType != null && OrderConfirmPopupWindow.this.checkedType == item.deliveryType);
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped option's type and refreshes the rows, so its checkbox is
                // checked while the exit animation plays.
                OrderConfirmPopupWindow.this.checkedType = adapter.getItem(position).deliveryType;
                adapter.notifyDataSetChanged();
                // The caller gets the position in the list, not the deliveryType, and maps it back
                // through its own list.
                clickResult.clickResult(position);
                // Closes through the animated dismiss below.
                dismiss();
            }
        });
    }

    /**
     * 条目点击回调
     */
    public interface PopupClick {
        /**
         * @param position 所选配送方式的位置
         */
        void clickResult(int position);
    }

    /**
     * 关闭PopupWindow
     */
    @Override
    public void dismiss() {
        Animation seleAnim = AnimationUtils.loadAnimation(activity, R.anim.popup_selector_out);
        popup_root.startAnimation(seleAnim);
        Animation bgAnim = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_out);
        pup_window.startAnimation(bgAnim);
        // The close waits only for the background animation to end.
        bgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real dismiss is posted to this thread's looper instead of running inside the
                // animation callback, so it happens after the callback has returned.
                new Handler().post(new Runnable() {
                    public void run() {
                        // Calls PopupWindow's own dismiss, since this class's dismiss would only
                        // start the animations again.
                        OrderConfirmPopupWindow.super.dismiss();
                    }
                });
            }
        });
    }

    public void startAnim() {
        Animation seleAnim = AnimationUtils.loadAnimation(activity, R.anim.popup_selector_in);
        popup_root.setAnimation(seleAnim);
        Animation bgAnim = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_in);
        pup_window.startAnimation(bgAnim);
    }

    @Override
    public void onClick(View v) {
        // ll_parent is the only view registered with this listener; a tap on it closes the popup
        // with the exit animations.
        if (v.getId() == R.id.ll_parent) {
            dismiss();
        }
    }
}
