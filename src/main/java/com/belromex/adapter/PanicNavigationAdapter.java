/*
 * Drives a horizontal tab strip of timed sale slots. Each cell shows the slot's start time as
 * HH:mm and a status label chosen from its index, and the cell at currentPosition is highlighted.
 * The host supplies slots through the constructor or onRresh, learns each bound position through
 * OnScrollChangCallBack and hears taps through OnItemClickLitener. Binding and the click handler
 * share currentPosition, and changing it does not redraw rows, so the host must trigger a rebind
 * for the highlight to move.
 */
package com.belromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.data.YsgScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.kymjs.kjframe.utils.DensityUtils;

public class PanicNavigationAdapter extends RecyclerView.Adapter<PanicNavigationAdapter.MyViewHolder> {
    private ArrayList<YsgScheduleInfo> mNavigations = new ArrayList<>();
    private Context context;
    /**
     * Index of the highlighted cell; 0 highlights the first slot until it is changed.
     */
    private int currentPosition = 0;
    private OnItemClickLitener listener;
    private OnScrollChangCallBack callBack;

    public PanicNavigationAdapter(ArrayList<YsgScheduleInfo> navigations, Context context) {
        this.mNavigations = navigations;
        this.context = context;
    }


    /**
     * 设置导航宽度
     *
     * @param lly
     */
    private void initTextW(LinearLayout lly) {
        // Each cell is a fifth of the screen width, so five slots fit across, e.g. a 1080 px
        // screen gives 216 px cells. This runs on every bind.
        ViewGroup.LayoutParams layoutParams = lly.getLayoutParams();
        layoutParams.width = DensityUtils.getScreenW(context) / 5;
        lly.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return mNavigations.size();
    }

    /**
     * A non-null list is copied into the current list, so the list given to the constructor is
     * changed in place; null swaps in a new empty list.
     */
    public void onRresh(ArrayList<YsgScheduleInfo> datas) {
        if (datas == null) {
            mNavigations = new ArrayList<>();
        } else {
            mNavigations.clear();
            mNavigations.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the index; call onRresh or a notify method afterwards to repaint the highlight.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        YsgScheduleInfo info = mNavigations.get(position);
        // Called on each bind before the row is filled, so the host learns each position as
        // RecyclerView binds it.
        if (null != callBack) {
            callBack.showPosition(position);
        }
        // startTime is read as epoch milliseconds and shown as hours and minutes in the device's
        // default time zone. A formatter is made per bind because SimpleDateFormat is not
        // thread-safe to share.
        Date date = new Date(info.startTime);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        holder.time.setText(format.format(date));
        if (position == currentPosition) {
            holder.panicItem.setBackgroundResource(R.color.colorD42a03);
            holder.time.setTextColor(context.getResources().getColor(R.color.white));
            holder.panicType.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.panicItem.setBackgroundResource(R.color.panic_navigation_bg);
            holder.time.setTextColor(context.getResources().getColor(R.color.text_999));
            holder.panicType.setTextColor(context.getResources().getColor(R.color.text_999));
        }
        // Only indexes 1, 2 and 3 set a label; any other value leaves the text the recycled view
        // last held.
        switch (info.index) {
            case 1:
                holder.panicType.setText("已开抢");
                break;
            case 2:
                holder.panicType.setText("抢购中");
                break;
            case 3:
                holder.panicType.setText("即将开抢");
                break;
        }

        holder.panicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap updates currentPosition only when a listener is set, and both the update
                // and the callback use the position captured at bind time.
                if (null != listener) {
                    currentPosition = position;
                    listener.onItemClick(v, position);
                }
            }
        });
        initTextW(holder.panicItem);
    }

    @Override
    public PanicNavigationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_panic_navigation, parent, false));

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout panicItem;
        TextView time;
        TextView panicType;

        public MyViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_time);
            panicType = (TextView) itemView.findViewById(R.id.tv_panic_type);
            panicItem = (LinearLayout) itemView.findViewById(R.id.lly_panic_item);
        }
    }

    // 设置回调接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.listener = listener;
    }

    // 设置回调接口
    public interface OnScrollChangCallBack {
        void showPosition(int position);
    }

    public void setOnScrollChangCallBack(OnScrollChangCallBack callBack) {
        this.callBack = callBack;
    }
}
