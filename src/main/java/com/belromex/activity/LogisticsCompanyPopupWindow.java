/*
 * A full-screen popup that lists logistics companies, with optional prices and a check mark on the
 * picked row. The constructor inflates the layout, binds a KJAdapter over titles and wires item
 * clicks. A click records clickPosition, reports the index to the PopupClick passed in, redraws
 * the rows and closes the popup. Callers open it with show and can play the enter animations with
 * startAnim, while dismiss plays the exit animations and posts a further super.dismiss once the
 * bottom animation ends.
 */
package com.belromex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.bean.LogisticsInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * Description: 选择物流公司
 */

public class LogisticsCompanyPopupWindow extends PopupWindow implements View.OnClickListener {
    private ListView list;
    private Activity activity;
    private PopupClick popupClick;
    private ArrayList<LogisticsInfo> titles;
    private View contentView;
    private LinearLayout ll_parent, popup_root, pup_window,ll_select;
    private TextView tv_title;
    private ArrayList<Double> price = new ArrayList<>();
    private boolean isSelect;
    private ImageView iv_select;
    /**
     * clickPosition starts at -1, which matches no row, so no check mark shows until an item is
     * clicked.
     */
    private int rePosition = 1, clickPosition = -1;
    private KJAdapter<LogisticsInfo> adapter;

    /**
     * Receives the zero-based position of the clicked row in titles.
     */
    public interface PopupClick {
        void clickResult(int index);
    }

    /**
     * titles is the adapter's data. prices, when not null, is read at the same position, so it
     * needs at least as many entries as titles or get throws IndexOutOfBoundsException. A null
     * mtitle keeps the title text from the layout.
     */
    public LogisticsCompanyPopupWindow(final Activity activity,
                               ArrayList<LogisticsInfo> titles,
                               final ArrayList<Double> prices,
                               String mtitle,
                               final PopupClick listener) {
        this.activity = activity;
        this.titles = titles;
        this.popupClick = listener;
        this.price = prices;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入布局
        contentView = inflater.inflate(R.layout.activity_logistics_company, null);

        ll_parent = (LinearLayout) contentView.findViewById(R.id.ll_parent);
        // This class is the listener, so a tap here reaches onClick and closes the popup.
        ll_parent.setOnClickListener(this);
        popup_root = (LinearLayout) contentView.findViewById(R.id.popup_root);
        pup_window = (LinearLayout) contentView.findViewById(R.id.pup_window);
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        list = (ListView) contentView.findViewById(R.id.list_l);
        // 设置视图
        setContentView(contentView);
        /* 设置弹出窗口特征        ※ */
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);

        if (mtitle != null) {
            tv_title.setText(mtitle);
        }

        adapter = new KJAdapter<LogisticsInfo>(list, titles, R.layout.item_logistics_company) {

            @Override
            public void convert(AdapterHolder holder, LogisticsInfo item, boolean isScrolling, int position) {
                super.convert(holder, item, isScrolling, position);
                holder.setText(R.id.tv_name,item.name);
                TextView tv_price = holder.getView(R.id.tv_price);
                // With no price list the price view is hidden for every row.
                if (prices == null){
                    tv_price.setVisibility(View.GONE);
                }else{
                    tv_price.setVisibility(View.VISIBLE);
                    DecimalFormat df = new DecimalFormat("#0.00");
                    // Rounds to two decimals before formatting: 3.456 becomes 345.6, rounds to 346
                    // and gives 3.46, while 5 becomes 500, back to 5.0, and formats as 5.00
                    // because the pattern keeps two fraction digits. The string then goes through
                    // addComma before the yuan sign is put in front.
                    double price = prices.get(position);
                    price = price * 100;
                    double result = Math.round(price) / 100.00;
                    String str = df.format(result);
                    tv_price.setText("¥" + StringUtils.addComma(str));
                }
                // Rows are recycled, so the check mark is set or cleared on every bind, and only
                // the row at clickPosition shows it.
                if (clickPosition == position){
                    holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.iv_select).setVisibility(View.GONE);
                }
            }

        };
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long arg3) {
                // clickPosition must be set before notifyDataSetChanged so the rebind moves the
                // check mark to this row. The listener is told before the popup closes.
                clickPosition = position;
                listener.clickResult(position);
                adapter.notifyDataSetChanged();
                dismiss();

            }
        });
        list.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first, then the exit animations start on popup_root and pup_window.
        // When the bottom animation ends, a Handler on the current thread's looper posts a second
        // super.dismiss.
        super.dismiss();
        //外部场景动画
        Animation backgroundAnimation = AnimationUtils.loadAnimation(activity, R.anim.popup_selector_out);
        popup_root.startAnimation(backgroundAnimation);
        //popupWindow
        Animation bottomAnimation = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_out);
        pup_window.startAnimation(bottomAnimation);

        bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        LogisticsCompanyPopupWindow.super.dismiss();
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
        switch (v.getId()) {
            case R.id.ll_parent:
                dismiss();
                break;


            default:
                break;
        }
    }
    /**
     * 显示popupWindow
     *
     * @param parent
     * @param offsetY PopupWindow的Y方向偏移量
     */
    public void show(View parent,int offsetY) {
        // With Gravity.BOTTOM the y offset is measured upward from the bottom edge, so an offsetY
        // of 0 places the popup flush with the bottom.
        showAtLocation(parent, Gravity.BOTTOM, 0, offsetY);
    }

    public void startAnim() {
        //外部场景动画
        Animation backgroundAnimation = AnimationUtils.loadAnimation(activity, R.anim.popup_selector_in);
        // The background animation is only attached with setAnimation, while the panel animation
        // is started at once with startAnimation.
        popup_root.setAnimation(backgroundAnimation);
        //popupWindow
        Animation popupwindowAnimation = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_in);
        pup_window.startAnimation(popupwindowAnimation);
    }




}
