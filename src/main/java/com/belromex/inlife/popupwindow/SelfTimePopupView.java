/*
 * Offers one selectable time slot from today's or tomorrow's list, read from the purchase model's
 * getToday and getTomorrow and shown in the self_time_item layout. A single RecyclerView serves
 * both days. Clicking a day tab restyles the tabs and attaches a new SelfTimeRightAdapter. That
 * adapter's item handler checks one bean, clears all others in both days and stores the slot's
 * date-time, start and end. The constructor first clears every check flag, then clicks today's tab
 * in code, or tomorrow's when today is empty. The caller wires the confirm button through setOk
 * and reads the pick via isSelect and the time getters.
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

public class SelfTimePopupView extends BasePopupWindow {

    TextView okView;
    SelfTimeRightAdapter timeAdapter;
    /**
     * Remains null until a slot with status 0 is tapped; isSelect reports exactly that.
     */
    private String time;
    /**
     * Empty by default so the loops that clear flags work when a day is missing; swapped for the
     * model's list when the day has slots.
     */
    ArrayList<OrderPurchaseInfo.FetchBean> todayTimes = new ArrayList<OrderPurchaseInfo.FetchBean>();
    ArrayList<OrderPurchaseInfo.FetchBean> tomorrowTimes = new ArrayList<OrderPurchaseInfo.FetchBean>();
    OrderPurchaseInfo purchaseInfo;
    private String starttime;
    private String endtime;


    public SelfTimePopupView(Context context, OrderPurchaseInfo purchaseInfo1) {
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

        // With no slots today, the row is hidden and today's tab is left without a listener.
        if (purchaseInfo.getPurchase().getToday().isEmpty()) {
            todayLayout.setVisibility(View.GONE);
        } else {
            todayLayout.setVisibility(View.VISIBLE);
            todayTimes = purchaseInfo.getPurchase().getToday();
            // get(0) is safe here since the else branch runs only for a non-empty list; the
            // weekday text comes from TimeUtils.getWeekOfDate on that first slot.
            todayTextView.setText("今天(" + TimeUtils.getWeekOfDate(todayTimes.get(0).getDateTime()) + ")");

            todayTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    todayTextView.setBackgroundResource(R.color.white);
                    todayTextView.setTextColor(Color.parseColor("#27292A"));
                    tomorrowTextView.setBackgroundColor(Color.parseColor("#F7F8F9"));
                    tomorrowTextView.setTextColor(Color.parseColor("#999999"));
                    // A new adapter is made on every tab click, so the previous day's adapter and
                    // its listener are dropped.
                    timeAdapter = new SelfTimeRightAdapter(context, todayTimes);
                    listView.setLayoutManager(new LinearLayoutManager(context));
                    listView.setAdapter(timeAdapter);
                    timeAdapter.setOnItemClickListener(i -> {
                        OrderPurchaseInfo.FetchBean fetchBean = todayTimes.get(i);
                        // Status 0 is the only selectable state; otherwise a toast appears and the
                        // stored time and check marks stay unchanged.
                        if (fetchBean.getStatus() == 0) {
                            // Both days are cleared, so exactly one slot is checked after a valid
                            // pick, even if the previous pick was on the other day.
                            for (OrderPurchaseInfo.FetchBean fetchBean1 : todayTimes) {
                                fetchBean1.setCheck(false);
                            }
                            for (OrderPurchaseInfo.FetchBean fetchBean1 : tomorrowTimes) {
                                fetchBean1.setCheck(false);
                            }
                            fetchBean.setCheck(true);
                            // upData gives the adapter the updated list so the check marks are
                            // redrawn.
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

        if (purchaseInfo.getPurchase().getTomorrow().isEmpty()) {
            tomorrowLayout.setVisibility(View.GONE);
        } else {
            tomorrowLayout.setVisibility(View.VISIBLE);
            tomorrowTimes = purchaseInfo.getPurchase().getTomorrow();
            tomorrowTextView.setText("明天(" + TimeUtils.getWeekOfDate(tomorrowTimes.get(0).getDateTime()) + ")");

            // Same as today's handler, with the tabs and lists swapped.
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

        // Clearing happens before the initial tab click, so the first list drawn has nothing
        // checked.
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
        // When both days are empty, tomorrow's tab has no listener, so this click does nothing and
        // isSelect stays false.
        if (purchaseInfo.getPurchase().getToday().isEmpty()){
            tomorrowTextView.performClick();
        }else {
            todayTextView.performClick();
        }

    }

    public boolean isSelect(){
        return time!=null;
    }

    /**
     * E.g. start 08:30 and end 09:30 give the date-time, a space, then 08:30-09:30. Without a
     * pick, each part becomes the text null, so check isSelect first.
     */
    public String getTime() {
        return time + " " + starttime + "-" + endtime;
    }
    /**
     * The date-time and start time joined by a space.
     */
    public String getStartTime() {
        return time + " " + starttime;
    }
    /**
     * The date-time and end time joined by a space.
     */
    public String getEndTime() {
        return time + " " + endtime;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.self_time_item);
    }

    /**
     * Overrides any earlier listener on the OK view; closing the popup is left to that listener.
     */
    public void setOk(View.OnClickListener listener) {
        okView.setOnClickListener(listener);

    }
}
