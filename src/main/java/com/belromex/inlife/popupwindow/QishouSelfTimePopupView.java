/*
 * Lets the user pick one time slot from today's or tomorrow's list, taken from the purchase
 * model's getTodayTime and getTomorrowTime. Both days share one RecyclerView, which each day tab
 * refills. A tab click restyles both tabs and installs a fresh SelfTimeRightAdapter. Its item
 * listener checks the chosen bean, clears every other bean in both lists and copies the slot's
 * date-time, start and end into fields. The constructor clears all check flags and then clicks a
 * tab in code, so the list opens already filled. Callers attach the confirm action with setOk and
 * read the choice through isSelect and the getTime methods.
 */
package com.belromex.inlife.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.inlife.adapter.SelfTimeRightAdapter;
import com.belromex.inlife.model.OrderPurchaseInfo;
import com.belromex.tools.TimeUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.tools.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

public class QishouSelfTimePopupView extends BasePopupWindow {

    TextView okView;
    SelfTimeRightAdapter timeAdapter;
    /**
     * Date-time of the chosen slot; it stays null until a selectable slot is tapped, which is what
     * isSelect tests.
     */
    private String time;
    /**
     * Starts as an empty list so the clearing loops can iterate over a day with no slots; it is
     * replaced by the model's list only when that day is non-empty.
     */
    ArrayList<OrderPurchaseInfo.FetchBean> todayTimes = new ArrayList<OrderPurchaseInfo.FetchBean>();
    ArrayList<OrderPurchaseInfo.FetchBean> tomorrowTimes = new ArrayList<OrderPurchaseInfo.FetchBean>();
    OrderPurchaseInfo purchaseInfo;
    private String starttime;
    private String endtime;


    public QishouSelfTimePopupView(Context context, OrderPurchaseInfo purchaseInfo1) {
        super(context);

        purchaseInfo = purchaseInfo1;

        RelativeLayout closeView = (RelativeLayout) findViewById(R.id.rl_close);
        okView = (TextView) findViewById(R.id.tv_ok);

        RelativeLayout todayLayout = (RelativeLayout) findViewById(R.id.rl_time);
        TextView todayTextView = (TextView) findViewById(R.id.tv_today);
        RelativeLayout tomorrowLayout = (RelativeLayout) findViewById(R.id.rl_time2);
        TextView tomorrowTextView = (TextView) findViewById(R.id.tv_tomorrow);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView listView = (RecyclerView) findViewById(R.id.rv_list2);

        // An empty day hides its tab row, and its tab never gets a click listener.
        if (purchaseInfo.getPurchase().getTodayTime().isEmpty()) {
            todayLayout.setVisibility(View.GONE);
        } else {
            todayLayout.setVisibility(View.VISIBLE);
            todayTimes = purchaseInfo.getPurchase().getTodayTime();
            // The label wraps TimeUtils.getWeekOfDate of the first slot's date-time in
            // parentheses; get(0) cannot fail because the list was just found non-empty.
            todayTextView.setText("今天(" + TimeUtils.getWeekOfDate(todayTimes.get(0).getDateTime()) + ")");

            todayTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    todayTextView.setBackgroundResource(R.color.white);
                    todayTextView.setTextColor(Color.parseColor("#27292A"));
                    tomorrowTextView.setBackgroundColor(Color.parseColor("#F7F8F9"));
                    tomorrowTextView.setTextColor(Color.parseColor("#999999"));
                    // Each tab click builds a new adapter and layout manager, so switching days
                    // throws away the previous adapter together with its item listener.
                    timeAdapter = new SelfTimeRightAdapter(context, todayTimes);
                    listView.setLayoutManager(new LinearLayoutManager(context));
                    listView.setAdapter(timeAdapter);
                    timeAdapter.setOnItemClickListener(i -> {
                        OrderPurchaseInfo.FetchBean fetchBean = todayTimes.get(i);
                        // Only a slot whose status is 0 can be chosen; any other status shows a
                        // toast and leaves the earlier choice and check marks as they were.
                        if (fetchBean.getStatus() == 0) {
                            // Clearing both days keeps at most one slot checked across the two
                            // lists, e.g. a slot picked on tomorrow's tab loses its mark when a
                            // today slot is chosen.
                            for (OrderPurchaseInfo.FetchBean fetchBean1 : todayTimes) {
                                fetchBean1.setCheck(false);
                            }
                            for (OrderPurchaseInfo.FetchBean fetchBean1 : tomorrowTimes) {
                                fetchBean1.setCheck(false);
                            }
                            fetchBean.setCheck(true);
                            // upData passes the list back to the adapter after the flags change so
                            // the rows redraw with the new check state.
                            timeAdapter.upData(todayTimes);
                            time = todayTimes.get(i).getDateTime();
                            starttime = todayTimes.get(i).getStartTime();
                            endtime = todayTimes.get(i).getEndTime();
                        } else {
                            ToastUtils.showMessage("已约满");
                        }
                    });
                }
            });
        }

        if (purchaseInfo.getPurchase().getTomorrowTime().isEmpty()) {
            tomorrowLayout.setVisibility(View.GONE);
        } else {
            tomorrowLayout.setVisibility(View.VISIBLE);
            tomorrowTimes = purchaseInfo.getPurchase().getTomorrowTime();
            tomorrowTextView.setText("明天(" + TimeUtils.getWeekOfDate(tomorrowTimes.get(0).getDateTime()) + ")");

            // Mirrors today's handler with the roles of the two tabs and lists swapped.
            tomorrowTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tomorrowTextView.setBackgroundResource(R.color.white);
                    tomorrowTextView.setTextColor(Color.parseColor("#27292A"));
                    todayTextView.setBackgroundColor(Color.parseColor("#F7F8F9"));
                    todayTextView.setTextColor(Color.parseColor("#999999"));
                    timeAdapter = new SelfTimeRightAdapter(context, tomorrowTimes);
                    listView.setLayoutManager(new LinearLayoutManager(context));
                    listView.setAdapter(timeAdapter);
                    timeAdapter.setOnItemClickListener(i -> {
                        OrderPurchaseInfo.FetchBean fetchBean = tomorrowTimes.get(i);
                        if (fetchBean.getStatus() == 0) {
                            for (OrderPurchaseInfo.FetchBean fetchBean1 : tomorrowTimes) {
                                fetchBean1.setCheck(false);
                            }
                            for (OrderPurchaseInfo.FetchBean fetchBean1 : todayTimes) {
                                fetchBean1.setCheck(false);
                            }
                            fetchBean.setCheck(true);
                            timeAdapter.upData(tomorrowTimes);
                            time = tomorrowTimes.get(i).getDateTime();
                            starttime = tomorrowTimes.get(i).getStartTime();
                            endtime = tomorrowTimes.get(i).getEndTime();
                        } else {
                            ToastUtils.showMessage("已约满");
                        }
                    });
                }
            });
        }

        // These resets run before the first tab click below, so no slot shows as checked when the
        // list first appears, whatever flags the beans came in with.
        if (tomorrowTimes != null) {
            for (OrderPurchaseInfo.FetchBean fetchBean1 : tomorrowTimes) {
                fetchBean1.setCheck(false);
            }
        }

        if (todayTimes != null) {
            for (OrderPurchaseInfo.FetchBean fetchBean1 : todayTimes) {
                fetchBean1.setCheck(false);
            }
        }
        // If both days are empty, tomorrow's tab has no listener, so this click sets no adapter
        // and isSelect stays false.
        if (purchaseInfo.getPurchase().getTodayTime().isEmpty()){
            tomorrowTextView.performClick();
        }else {
            todayTextView.performClick();
        }

    }

    public boolean isSelect(){
        return time!=null;
    }

    /**
     * For a slot with start 09:00 and end 10:00, the result is the date-time, a space, then
     * 09:00-10:00. Before any pick, every part joins in as the text null, so call isSelect first.
     */
    public String getTime() {
        return time + " " + starttime + "-" + endtime;
    }
    /**
     * Same join as getTime but with only the start time after the date-time.
     */
    public String getStartTime() {
        return time + " " + starttime;
    }
    /**
     * Same join with only the end time after the date-time.
     */
    public String getEndTime() {
        return time + " " + endtime;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.qishou_self_time_item);
    }

    /**
     * Replaces any earlier listener on the OK view; nothing here dismisses the popup, so the
     * listener decides.
     */
    public void setOk(View.OnClickListener listener) {
        okView.setOnClickListener(listener);

    }
}
