/*
 * Drives a RecyclerView of chat messages, classing each entry in list as received or sent by its
 * isComMeg flag. Both view types inflate the same layout; binding only attaches the optional click
 * listener. Helpers hold a clock for deciding when a timestamp should be shown, a date formatter
 * and a character converter.
 */
package com.belromex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.CustomChatActivity;
import com.belromex.bean.CustomResultInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 人工智能对话adapter;
 */
public class ZnChatAdapter extends RecyclerView.Adapter<ZnChatAdapter.MyViewHolder>{

    private OnItemClickLitener mOnItemClickLitener;
    private static final int ITEMCOUNT = 2;
    private ListView myListView;
    private Context context;
    private LayoutInflater inflater;
    
    private LayoutInflater mInflater;

    private ArrayList<String> str_name = new ArrayList<String>();
    private List<CustomResultInfo> coll;
    private int itemPosition = 0;
    /**
     * Time of the previous message in milliseconds; 0 means none yet. gettime updates it on every
     * call.
     */
    private long currentTime;
    private ArrayAdapter<String> arrayAdapter;
    private KJAdapter adapter;
    private List<CustomResultInfo> list;

    public ZnChatAdapter(CustomChatActivity context, List<CustomResultInfo> coll, List<CustomResultInfo> list,
                         ListView myListView, long currentTime) {
        this.context = context;
        this.coll = coll;
        this.myListView = myListView;
        this.currentTime = currentTime;
        this.list=list;
        mInflater = LayoutInflater.from(context);
    }
    private String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Character 12288 becomes a plain space and characters 65281 to 65374 are shifted down
            // by 65248, e.g. 65281 becomes 33, the ASCII exclamation mark.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    private String getDate(Long time) {
        // Formats a millisecond time as year-month-day; a new formatter per call avoids sharing
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(time);
    }

    private long gettime() {
        long nowtimes = new Date().getTime();
        Log.e("sj", currentTime + "");

        // Returns the current time only if more than 300000 ms (5 minutes) passed since the
        // previous call and one existed; otherwise 0. Example: previous 1000000, now 1400000 gives
        // 1400000; previous 0 gives 0.
        if (nowtimes - currentTime > 5 * 1000 * 60 && currentTime != 0) {
            currentTime = nowtimes;
            return nowtimes;
        } else {
            currentTime = nowtimes;
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from list, not coll.
        return list.size();
    }

    //定义接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
    public interface IMsgViewType
    {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        holder = new MyViewHolder(mInflater.inflate(
                R.layout.activity_item_brand, parent, false));
        return holder;
    }

    @Override
    public int getItemViewType(int position)
    {
    	CustomResultInfo bean=list.get(position);
            // Received messages map to 0 and sent ones to 1.
            if (bean.isComMeg) {
				return IMsgViewType.IMVT_COM_MSG;
			}
        return IMsgViewType.IMVT_TO_MSG;
    }
    
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if(mOnItemClickLitener!=null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so it matches the row's current place.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }

        public ListView listView;

        public TextView tvSendTime = null;// 时间显示
		
		public TextView tvContent = null;// 内容

        /**
         * Defaults to treating the row as a received message.
         */
        public boolean isComMsg = true;

        // 发送进度
        public ProgressBar progressbar_custom = null;

        public ImageView iv_userhead = null;

        public ImageView custom_fail = null;

    }

}
