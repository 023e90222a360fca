/*
 * Shows two consecutive group entries from a ProductDetail's collectivePage list, each with an
 * avatar, a nickname, a count of people still needed and a live countdown to the entry's end.
 * setDatas fills the first row from index position and, when the list has more than one entry, the
 * second row from position + 1. The two MyCount timers are kept in fields so each setDatas call
 * can cancel the previous ones before starting new ones, which matters when the view is reused for
 * other data. Taps on either row go to the OnClicKListener passed in.
 */
package com.belromex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.data.ProductDetail;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.MyCount;
import com.belromex.widget.RoundImageView;

import org.kymjs.kjframe.utils.DensityUtils;

public class UpRollView extends LinearLayout {
    LinearLayout itemView1;
    LinearLayout layout1;
    RoundImageView headImage1;
    TextView nickName1;
    TextView countText1;
    TextView timeText1;
    TextView groupText1;
    LinearLayout layout2;
    RoundImageView headImage2;
    TextView nickName2;
    TextView countText2;
    TextView timeText2;
    TextView groupText2;
    MyCount countDownFirst;
    MyCount countDownSecond;
    public ProductDetail productDetail;

    public UpRollView(Context context) {
        this(context, null);
    }

    public UpRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate with a non-null root and no attach flag attaches the layout to this view and
        // returns the root, so itemView1 is this view itself.
        itemView1 = (LinearLayout) inflater.inflate(R.layout.up_roll_pin_tuan, this);
        layout1 = (LinearLayout) itemView1.findViewById(R.id.ll_1);
        headImage1 = (RoundImageView) itemView1.findViewById(R.id.iv_head1);
        nickName1 = (TextView) itemView1.findViewById(R.id.tv_nick_name1);
        countText1 = (TextView) itemView1.findViewById(R.id.tv_cha_people1);
        timeText1 = (TextView) itemView1.findViewById(R.id.tv_yu_time1);
        groupText1 = (TextView) itemView1.findViewById(R.id.tv_can_group1);

        layout2 = (LinearLayout) itemView1.findViewById(R.id.ll_2);
        headImage2 = (RoundImageView) itemView1.findViewById(R.id.iv_head2);
        nickName2 = (TextView) itemView1.findViewById(R.id.tv_nick_name2);
        countText2 = (TextView) itemView1.findViewById(R.id.tv_cha_people2);
        timeText2 = (TextView) itemView1.findViewById(R.id.tv_yu_time2);
        groupText2 = (TextView) itemView1.findViewById(R.id.tv_can_group2);

    }

    /**
     * Pads to two digits: 5 becomes "05", while 12 stays "12".
     */
    private String formatTime(int time) {
        String timeStr = null;
        timeStr = String.valueOf(time);
        if (timeStr.length() < 2) {
            timeStr = "0" + timeStr;
        }
        return timeStr;
    }

    public TextView getGroupText1() {
        return groupText1;
    }

    public TextView getGroupText2() {
        return groupText2;
    }

    public LinearLayout getll2() {
        return layout2;
    }

    public void setDatas(ProductDetail productDetail, int position, Context context, final OnClicKListener listener) {
        this.productDetail = productDetail;
        // A URL containing http is loaded as is; anything else is treated as a path, prefixed with
        // UrlConstants.getImageUrlRead() and passed with a 26dp by 26dp size to
        // ALiYunUtils.saleImageUrl. RGB_565 drops alpha and uses 2 bytes per pixel instead of 4.
        if (productDetail.collectivePage.get(position).headImgUrl.contains("http")) {
            Picasso.with(context)
                    .load(this.productDetail.collectivePage.get(position).headImgUrl)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.pin_head_empty_bg)
                    .error(R.mipmap.pin_head_empty_bg)
                    .into(headImage1);
        } else {
            Picasso.with(context)
                    .load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + this.productDetail.collectivePage.get(position).headImgUrl,
                            DensityUtils.dip2px(context, 26), DensityUtils.dip2px(context, 26)))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.pin_head_empty_bg)
                    .error(R.mipmap.pin_head_empty_bg)
                    .into(headImage1);

        }


        // Html.fromHtml renders the font tag, so only the count and the word after it are
        // coloured.
        String countstr1 = "还差<font color='#e62104'>" + this.productDetail.collectivePage.get(position).remain + "人 </font>拼成";

        nickName1.setText(this.productDetail.collectivePage.get(position).nickname);
        countText1.setText(Html.fromHtml(countstr1));

        // The remaining time is the entry's end minus productDetail.now, not the device clock.
        long time = this.productDetail.collectivePage.get(position).collectiveEndDate - this.productDetail.now;

        // Both old timers are cancelled before either new one starts, so callbacks from earlier
        // data stop writing into these TextViews; the second is cancelled even when the new data
        // has only one entry.
        if (countDownFirst != null) {
            countDownFirst.cancel();
        }
        if (countDownSecond != null) {
            countDownSecond.cancel();
        }
        // Hours are taken modulo 24. For example 3723000 ms gives hours 1, minutes 123000 / 60000
        // = 2 and seconds 3000 / 1000 = 3, shown as 剩余 01:02:03; 90061000 ms (25 h 1 m 1 s) shows
        // 剩余 01:01:01.
        countDownFirst = new MyCount(time, 1000, new MyCount.TimeCallBack() {
            @Override
            public void onTimeIngCallBack(long millisUntilFinished) {

                String time = "剩余 " + formatTime((int) (millisUntilFinished / (60 * 60 * 1000) % 24)) + ":" + formatTime((int) ((millisUntilFinished % (60 * 60 * 1000) / (60 * 1000)))) + ":" + formatTime((int) (((millisUntilFinished % (60 * 60 * 1000) % (60 * 1000)) / 1000)));
                timeText1.setText(time);
            }

            @Override
            public void onTimEndCallBack() {
                timeText1.setText("你来晚了,该团拼团失败");
            }
        });
        countDownFirst.start();
        // The second row is filled only when the list holds more than one entry; otherwise its
        // views keep whatever they showed before.
        if (this.productDetail.collectivePage.size() > 1) {
            String countstr2 = "还差<font color='#e62104'>" + this.productDetail.collectivePage.get(position + 1).remain + "人 </font>拼成";
            if (this.productDetail.collectivePage.get(position + 1).headImgUrl.contains("http")) {
                Picasso.with(context)
                        .load(this.productDetail.collectivePage.get(position + 1).headImgUrl)
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.mipmap.pin_head_empty_bg)
                        .error(R.mipmap.pin_head_empty_bg)
                        .into(headImage2);
            } else {
                Picasso.with(context)
                        .load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + this.productDetail.collectivePage.get(position + 1).headImgUrl,
                                DensityUtils.dip2px(context, 26), DensityUtils.dip2px(context, 26)))
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.mipmap.pin_head_empty_bg)
                        .error(R.mipmap.pin_head_empty_bg)
                        .into(headImage2);
            }
            nickName2.setText(this.productDetail.collectivePage.get(position + 1).nickname);
            countText2.setText(Html.fromHtml(countstr2));
            time = this.productDetail.collectivePage.get(position + 1).collectiveEndDate - this.productDetail.now;
            countDownSecond = new MyCount(time, 1000, new MyCount.TimeCallBack() {
                @Override
                public void onTimeIngCallBack(long millisUntilFinished) {

                    String time = "剩余 " + formatTime((int) (millisUntilFinished / (60 * 60 * 1000) % 24)) + ":" + formatTime((int) ((millisUntilFinished % (60 * 60 * 1000) / (60 * 1000)))) + ":" + formatTime((int) (((millisUntilFinished % (60 * 60 * 1000) % (60 * 1000)) / 1000)));
                    timeText2.setText(time);
                }

                @Override
                public void onTimEndCallBack() {
                    timeText2.setText("你来晚了,该团拼团失败");
                }
            });
            countDownSecond.start();
        }
        // The row listeners are replaced on every call; layout2's is set even when the second row
        // was not filled.
        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicKListener1();

            }
        });
        layout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicKListener2();
            }
        });
    }

    /**
     * Both methods return Void, so implementations must end with return null.
     */
    public interface OnClicKListener {
        public Void onClicKListener1();

        public Void onClicKListener2();


    }
}
