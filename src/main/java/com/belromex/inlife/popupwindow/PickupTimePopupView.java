/*
 * Pickup time picker: the user chooses today, tomorrow or the day after, then a morning slot from
 * 8:00 to 13:00 or an afternoon slot from 13:00 to 19:00. The choice is exposed through the public
 * dayType, startTime and endTime fields. Changing the day clears any chosen slot, and for today a
 * slot whose cutoff from TimeUtils has already passed cannot be picked. setOk attaches the
 * caller's confirm handler, which can read those fields.
 */
package com.belromex.inlife.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.tools.TimeUtils;

import razerdp.basepopup.BasePopupWindow;

public class PickupTimePopupView extends BasePopupWindow {
    TextView okButton;
    TextView timeText1;
    TextView timeText2;
    ImageView selectIcon1;
    ImageView selectIcon2;
    /**
     * Hold the Chinese day label (today, tomorrow or day after tomorrow) and the slot bounds as
     * text; empty start and end times mean no slot is chosen.
     */
    public String dayType = "";
    public String startTime = "";
    public String endTime = "";

    public PickupTimePopupView(Context context){
        super(context);
        ImageView closeView=findViewById(R.id.iv_close);
        okButton = findViewById(com.quamevik.ymLifeStyle.R.id.tv_ok);
        RelativeLayout rl_time = findViewById(com.quamevik.ymLifeStyle.R.id.rl_time);
        TextView tvToday = findViewById(R.id.tv_today);
        RelativeLayout rl_time2 = findViewById(R.id.rl_time2);
        RelativeLayout rl_setime = findViewById(R.id.rl_setime);
        RelativeLayout rl_setime2 = findViewById(R.id.rl_setime2);
        TextView tv_tomorrow = findViewById(R.id.tv_tomorrow);
        TextView tv_aftertomorrow = findViewById(R.id.tv_aftertomorrow);
        timeText1 = findViewById(com.quamevik.ymLifeStyle.R.id.tv_time);
        selectIcon1 = findViewById(R.id.iv_select_icon);
        timeText2 = findViewById(R.id.tv_time2);
        selectIcon2 = findViewById(R.id.iv_select_icon2);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rl_setime.setOnClickListener(v->{
            if (dayType.equals("今天")){
                // For today, the morning slot is refused once the moment returned by
                // TimeUtils.getTimes12 is earlier than now; upUi(false,false) then clears both
                // slots instead of selecting one.
                if (TimeUtils.getTimes12()<System.currentTimeMillis()){
                    upUi(false,false);
                } else {
                    upUi(true,false);
                }
            } else {
                upUi(true,false);
            }

        });
        // Same rule for the afternoon slot, using TimeUtils.getTimes18; on any other day the slot
        // can always be selected.
        rl_setime2.setOnClickListener(v->{
            if (dayType.equals("今天")){
                if (TimeUtils.getTimes18()<System.currentTimeMillis()){
                    upUi(false,false);
                } else {
                    upUi(false,true);
                }
            } else {
                upUi(false,true);
            }

        });
        // Each day tab sets dayType, drops any chosen slot and highlights itself while greying the
        // other two tabs.
        tvToday.setOnClickListener(v->{
            dayType = "今天";
            upUi(false,false);
            tvToday.setBackgroundResource(com.belromex.inlife.R.color.white);
            tvToday.setTextColor(Color.parseColor("#27292A"));
            tv_tomorrow.setBackgroundColor(Color.parseColor("#F7F8F9"));
            tv_tomorrow.setTextColor(Color.parseColor("#999999"));
            tv_aftertomorrow.setBackgroundColor(Color.parseColor("#F7F8F9"));
            tv_aftertomorrow.setTextColor(Color.parseColor("#999999"));
        });
        tv_tomorrow.setOnClickListener(v->{
            dayType = "明天";
            upUi(false,false);
            tv_tomorrow.setBackgroundResource(com.belromex.inlife.R.color.white);
            tv_tomorrow.setTextColor(Color.parseColor("#27292A"));
            tvToday.setBackgroundColor(Color.parseColor("#F7F8F9"));
            tvToday.setTextColor(Color.parseColor("#999999"));
            tv_aftertomorrow.setBackgroundColor(Color.parseColor("#F7F8F9"));
            tv_aftertomorrow.setTextColor(Color.parseColor("#999999"));
        });
        tv_aftertomorrow.setOnClickListener(v->{
            dayType = "后天";
            upUi(false,false);
            tv_aftertomorrow.setBackgroundResource(com.belromex.inlife.R.color.white);
            tv_aftertomorrow.setTextColor(Color.parseColor("#27292A"));
            tvToday.setBackgroundColor(Color.parseColor("#F7F8F9"));
            tvToday.setTextColor(Color.parseColor("#999999"));
            tv_tomorrow.setBackgroundColor(Color.parseColor("#F7F8F9"));
            tv_tomorrow.setTextColor(Color.parseColor("#999999"));
        });
        // Runs the today handler synchronously, so the popup opens with today selected and no slot
        // chosen instead of dayType staying empty.
        tvToday.performClick();
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pickup_time_item);
    }

    public void  setOk(View.OnClickListener onClickListener){
        okButton.setOnClickListener(onClickListener);
    }

    /**
     * The listeners here pass at most one true, so only one slot is selected at a time. If both
     * were true, the afternoon times would win because they are written last.
     */
    public void  upUi(boolean isMorning,boolean isAfter){
        if (isMorning){
            timeText1.setTextColor(Color.parseColor("#00B861"));
            selectIcon1.setVisibility(View.VISIBLE);
            startTime = "8:00";
            endTime = "13:00";
        } else {
            timeText1.setTextColor(Color.parseColor("#27292A"));
            selectIcon1.setVisibility(View.GONE);
        }
        if (isAfter){
            timeText2.setTextColor(Color.parseColor("#00B861"));
            selectIcon2.setVisibility(View.VISIBLE);
            startTime = "13:00";
            endTime = "19:00";
        } else {
            timeText2.setTextColor(Color.parseColor("#27292A"));
            selectIcon2.setVisibility(View.GONE);
        }
        // With no slot selected, the times are reset to empty strings so that state can be
        // detected from startTime and endTime.
        if (!isMorning && !isAfter) {
            startTime = "";
            endTime = "";
        }
    }

}
