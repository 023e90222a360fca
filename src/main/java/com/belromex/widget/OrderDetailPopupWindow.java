/*
 * Shows a full-screen popup with a titled list of strings, optionally with a price on each row,
 * and reports the tapped row's index to a callback. The constructor inflates the layout and wires
 * the title bar, the list adapter and the click handlers. Callers then call show to anchor the
 * popup at the bottom and startAnim to play the entry animation. Closing from a row tap, the
 * backdrop or the select bar goes through the overridden dismiss, which plays exit animations
 * before the window really closes.
 */
package com.belromex.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belromex.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * @Description 列表选择弹出框，可按需显示每项价格
 * @Fields activity : 上下文环境
 * @Fields ll_parent : 父布局
 * @Fields popup_root : 设置显示、隐藏的布局
 * @Fields adapter : ListView的适配器
 */
public class OrderDetailPopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private View contentView;
    private LinearLayout popup_root;
    private LinearLayout ll_select;
    private LinearLayout ll_parent;
    private KJAdapter<String> adapter;
    private RelativeLayout rl_title;
    private ListView list;
    private LinearLayout pup_window;
    private TextView tv_title;
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Double> price = new ArrayList<Double>();
    private PopupClick popupClick;

    /**
     * A null prices list hides every price label. Otherwise prices must hold at least as many
     * entries as titles, because each row reads prices at its own position.
     */
    public OrderDetailPopupWindow(Activity activity, final ArrayList<String> titles, final ArrayList<Double> prices, String leftContent, final PopupClick listener) {
        this.activity = activity;
        this.titles = titles;
        this.popupClick = listener;
        this.price = prices;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.activity_logistics_company, null);

        ll_parent = (LinearLayout) contentView.findViewById(R.id.ll_parent);
        ll_parent.setOnClickListener(this);

        popup_root = (LinearLayout) contentView.findViewById(R.id.popup_root);
        ll_select = (LinearLayout) contentView.findViewById(R.id.ll_select);

        rl_title = (RelativeLayout) contentView.findViewById(com.quamevik.ymLifeStyle.R.id.rl_title);
        ll_select.setOnClickListener(this);
        ll_select.setVisibility(View.VISIBLE);

        pup_window = (LinearLayout) contentView.findViewById(R.id.pup_window);
        tv_title = (TextView) contentView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_title);
        list = (ListView) contentView.findViewById(R.id.list_l);

        setContentView(contentView);
        // Filling the whole screen lets taps on the area around the list reach ll_parent, which
        // closes the popup.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        tv_title.setText(leftContent);

        // For the cancel-reason prompt title, the select bar is hidden and the title bar turns
        // white. Any other title keeps the select bar and uses the grid background colour.
        if ("请选择取消原因".equals(leftContent)) {
            ll_select.setVisibility(View.GONE);
            rl_title.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        } else {
            ll_select.setVisibility(View.VISIBLE);
            rl_title.setBackgroundColor(ContextCompat.getColor(activity, R.color.grideview_bg));
        }

        // The adapter binds the title at each position to tv_name. The price label is filled from
        // the same index.
        adapter = new KJAdapter<String>(list, titles, R.layout.item_logistics_company) {
            @Override
            public void convert(AdapterHolder holder, String item, boolean isScrolling, int position) {
                super.convert(holder, item, isScrolling, position);

                holder.setText(com.belromex.inlife.R.id.tv_name, item);

                TextView tv_price = (TextView) holder.getView(com.quamevik.ymLifeStyle.R.id.tv_price);
                if (prices == null) {
                    tv_price.setVisibility(View.GONE);
                } else {
                    tv_price.setVisibility(View.VISIBLE);

                    // 四舍五入保留两位小数
                    double rounded = Math.round(prices.get(position).doubleValue() * 100.0) / 100.0;
                    DecimalFormat df = new DecimalFormat("#0.00");
                    // The "#0.00" pattern always gives two decimals and a leading zero, so 0.5
                    // shows as 0.50. The result is passed through StringUtils.addComma and
                    // prefixed with the yuan sign.
                    tv_price.setText("\u00a5" + StringUtils.addComma(df.format(rounded)));

                }
            }
        };

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only visible rows exist as children. Child i therefore matches adapter position
                // getFirstVisiblePosition() + i. For example, with the first visible row at 3,
                // tapping position 5 matches i = 2.
                for (int i = 0; i < parent.getCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (child != null) {
                        ImageView iv_select = (ImageView) child.findViewById(R.id.iv_select);
                        ImageView image = (ImageView) view.findViewById(R.id.iv_select);

                        if (position == parent.getFirstVisiblePosition() + i) {
                            image.setVisibility(View.VISIBLE);
                        } else {
                            iv_select.setVisibility(View.GONE);
                        }
                    }
                }
                // The callback runs before the exit animation starts, so the caller gets the
                // position while the popup is still on screen.
                listener.clickResult(position);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.popup_selector_out);
        popup_root.startAnimation(anim);

        Animation anim2 = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_out);
        pup_window.startAnimation(anim2);
        // Only the background animation's end closes the window. The list's exit animation is
        // expected to finish within the same time.
        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers the real PopupWindow dismissal to a later message on the current
                // thread's looper, instead of running it inside the animation callback. A new
                // Handler needs a looper on the calling thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        OrderDetailPopupWindow.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the backdrop and the select bar simply close the popup without calling the
        // listener.
        int id = v.getId();
        if (id == R.id.ll_parent) {
            dismiss();
        } else if (id == R.id.ll_select) {
            dismiss();
        }
    }

    /**
     * The position passed is the adapter index. It indexes both titles and prices.
     */
    public interface PopupClick {
        /**
         * @param position 被点击的位置
         * @method clickResult @Description 结果点击接口
         */
        void clickResult(int position);
    }

    /**
     * @param parent 依附的视图
     * @param id 纵向偏移
     * @Description: 底部-显示PopupWindows
     */
    public void show(View parent, int id) {
        // The id argument is used as the vertical offset from the bottom edge, with no horizontal
        // offset. This does not play the entry animation.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, id);
    }

    /**
     * popup_root gets its animation through setAnimation, so it starts when the view is next
     * drawn. The background starts at once. Call this after show.
     */
    public void startAnim() {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.popup_selector_in);
        popup_root.setAnimation(anim);

        Animation anim2 = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_in);
        pup_window.startAnimation(anim2);
    }
}
