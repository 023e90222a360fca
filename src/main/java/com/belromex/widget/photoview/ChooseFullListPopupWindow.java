/*
 * Shows a full-screen popup that lists MoneyOffListInfo entries and closes with an animation. The
 * constructor inflates popup_choose_couponslist, makes the popup focusable and dismissible by
 * outside touches, and binds a row adapter only when type is 1. Each row opens YHActivity for its
 * entry and then closes the popup. dismiss first plays exit animations on popup_root and
 * pup_window, and closes the window only when the background animation ends. startAnim plays the
 * matching entrance animations on the same two layouts.
 */
package com.belromex.widget.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.activity.YHActivity;
import com.belromex.adapter.CouponsListAdapter;
import com.belromex.data.MoneyOffListInfo;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 
 * 满减活动列表弹窗
 * 
 */
public class ChooseFullListPopupWindow extends PopupWindow implements
        View.OnClickListener {

    private LinearLayout popup_root;
    private KJActivity activity;
    private View contentView;
    private LinearLayout ll_parent;
    private LinearLayout ll_select;
    private LinearLayout pup_window;
    public int currentPosition;
    private boolean isSelect;
    private CouponsListAdapter couponsListAdapter;
    private LoginCallack loginCallack;
    private TextView textView;
    private KJAdapter<MoneyOffListInfo> adapter;
    private ListView list;
    /**
     * Replaced by the constructor argument, so the initial empty list is only a default.
     */
    private ArrayList<MoneyOffListInfo> titles = new ArrayList<MoneyOffListInfo>();
    private PopupClick popupClick;

    /**
     * Only type 1 builds an adapter; any other value leaves the ListView with no adapter and
     * therefore no rows.
     */
    @SuppressLint({ "UseValueOf", "InflateParams" })
    public ChooseFullListPopupWindow(final KJActivity kjActivity,
            ArrayList<MoneyOffListInfo> titles, PopupClick popupClick, int type) {
        activity = kjActivity;
        this.titles = titles;
        this.popupClick = popupClick;

        LayoutInflater inflater = (LayoutInflater) kjActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_choose_couponslist, null);
        ll_parent = (LinearLayout) contentView.findViewById(R.id.ll_parent);
        ll_parent.setOnClickListener(this);
        popup_root = (LinearLayout) contentView.findViewById(R.id.popup_root);
        pup_window = (LinearLayout) contentView.findViewById(R.id.pup_window);

         // The title view is looked up by an id from a different package's R class; if that id is
         // not in the inflated layout, textView is null.
         textView = (TextView)contentView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_title);
        list = (ListView) contentView.findViewById(R.id.list_l);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // The last call sets outside touch to true; together with the background set below, that
        // lets a touch outside the content dismiss the popup.
        this.setOutsideTouchable(false);
        this.update();
        this.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);

        if(type==1){
        	//满减
        	adapter = new KJAdapter<MoneyOffListInfo>(list, titles,
        			R.layout.item_full_list) {

        		@Override
        		public void convert(AdapterHolder holder,
        				final MoneyOffListInfo item, boolean visible, final int position) {
        			super.convert(holder, item, visible, position);
        			// Each row shows the entry's activeName.
        			holder.setText(R.id.tv_full,item.activeName);
        			LinearLayout ll_full  = holder.getView(R.id.ll_full);
        			ll_full.setOnClickListener(new View.OnClickListener() {
        				
        				@Override
        				public void onClick(View v) {
        					Intent intent = new Intent(kjActivity, YHActivity.class);
        					// Concatenating with "" turns activeId into a String extra, so an id
        					// of 12 arrives as "12" and must be read back as a string.
        					intent.putExtra("active_id",  "" + item.activeId);
        					intent.putExtra("activeMessage",  item.activeName);
        					kjActivity.startActivity(intent);
        					// This calls the overridden dismiss, so the exit animation plays
        					// before the window closes.
        					dismiss();
        				}
        			});
        			
        		}
        	};
        	
        	list.setAdapter(adapter);
        }
    }

    @Override
    public void dismiss() {
        // The real close is deferred. Both exit animations start here, but the window is removed
        // only after the pup_window animation ends.
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.popup_selector_out);
        popup_root.startAnimation(animation);

        Animation animationBg = AnimationUtils.loadAnimation(activity,
                R.anim.popup_bg_out);
        pup_window.startAnimation(animationBg);
        animationBg.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Handler handler = new Handler();
                // Posting moves super.dismiss out of the animation-end callback, so it runs on a
                // later pass of the main loop.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This calls PopupWindow's own dismiss. Calling this.dismiss would restart
                        // the animations and never close the window.
                        ChooseFullListPopupWindow.super.dismiss();
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only a tap on ll_parent closes the popup; clicks from any other view fall through to the
        // default case and do nothing.
        switch (id) {
        case R.id.ll_parent:
            dismiss();
            break;

        default:
            break;
        }
    }

    /**
     * 启动进入动画
     */
    public void startAnim() {
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.popup_selector_in);
        // setAnimation schedules this animation for the view's next draw, while the background
        // animation below starts at once.
        popup_root.setAnimation(animation);
        Animation animationBg = AnimationUtils.loadAnimation(activity,
                R.anim.popup_bg_in);
        pup_window.startAnimation(animationBg);
    }

    /**
     * Callback that receives a row position; the constructor stores it in popupClick.
     */
    public interface PopupClick {
        public void clickResult(int position);
    }

    /**
     * No-argument callback type for the loginCallack field.
     */
    public interface LoginCallack {
        public void result();
    }
}
