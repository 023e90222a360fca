/*
 * Binds SKU options to RecyclerView rows inflated from popup_text, each showing a description plus
 * a tick that appears only for the selected option. The isChoose and click flags choose a
 * disabled, normal or selected look. Taps on choosable rows go to the supplied OnClickListener
 * with the position and the tapped view.
 */
package com.belromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.data.SkuPropertyInfo;
import com.belromex.listener.OnClickListener;

import java.util.ArrayList;

public class RecyProductSizeAdapter extends RecyclerView.Adapter<RecyProductSizeAdapter.MyViewHolder> {
    private Context context;
    /**
     * The empty list is replaced by the constructor's argument. The adapter keeps the caller's
     * list itself, so changes to that list show once the caller notifies the adapter.
     */
    private ArrayList<SkuPropertyInfo> mDatas = new ArrayList<>();
    private OnClickListener listener;
    private int clickPosition = -1;
    public RecyProductSizeAdapter(ArrayList<SkuPropertyInfo> list,Context context,OnClickListener listener) {
        mDatas = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final SkuPropertyInfo dates = mDatas.get(position);
        holder.text.setText(dates.description);
        if (dates.isChoose) {
            holder.text.setClickable(true);
            if (dates.click) {
                holder.text.setBackgroundResource(R.drawable.product_size_press);
                holder.text.setTextColor(context.getResources().getColor(
                        R.color.red));
                holder.tickIcon.setVisibility(View.VISIBLE);
            } else {
                holder.text.setBackgroundResource(R.drawable.product_size_nomal);
                holder.text.setTextColor(context.getResources().getColor(
                        R.color.text_333));
                holder.tickIcon.setVisibility(View.INVISIBLE);

            }
            // position is the value passed at this bind, so after items move, the reported
            // position is current only once the row has been rebound.
            holder.text.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickPosition = position;
                    listener.onClick(clickPosition, v);
                }
            });
        } else {
            // A recycled holder may still carry a listener from a choosable item, so switching
            // clickability off stops disabled options from responding.
            holder.text.setClickable(false);
            holder.text.setBackgroundResource(R.drawable.product_size_connot_click);
            holder.text.setTextColor(context.getResources()
                    .getColor(R.color.text_bbb));
            holder.tickIcon.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.popup_text,
                parent, false));

        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView tickIcon;
        TextView text;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Both lookups expect the popup_text layout; a layout without txt or iv_tick would
            // leave these fields null.
            tickIcon = (ImageView) itemView.findViewById(R.id.iv_tick);
            text = (TextView) itemView.findViewById(R.id.txt);

        }
    }
}
