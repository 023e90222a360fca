/*
 * Lists logistics messages in a RecyclerView, where each row shows a resized product image, a
 * title, the publish time, an item name and, for several items, a count. A tap opens
 * SecondActivity with the message's orderNo and a type of 26. A long press asks for confirmation,
 * then deletes the message from the local database and from the list. When that deletion empties
 * the list, the DeleteAllCB set by setDeleteAllCB is told. refresh swaps in a new list and
 * redraws.
 */
package com.belromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.app.UrlConstants;
import com.belromex.data.MessageDelivery;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.TimeUtils;
import com.belromex.widget.CustomDialogView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.db.DBExecutor;

/**
 * 物流消息类别的adapter
 */
public class LogisticsNoticeAdapter extends RecyclerView.Adapter<LogisticsNoticeAdapter.MyViewHolder> {


    private Context context;
    private LayoutInflater inflater;
    private List<MessageDelivery> mDatas;

    public LogisticsNoticeAdapter(Context context, List<MessageDelivery> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mDatas = data;
    }

    /**
     * 展示删除消息dialog
     */
    private void showNoticeDialogCustom(final long id, final int position) {
        final CustomDialogView cdv = new CustomDialogView(context);
        cdv.setTitle("删除消息");
        cdv.setMessgae("确定删除此条消息吗?");
        cdv.setOkStr("确定");
        cdv.setCancelStr("取消");

        cdv.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View button) {
                // The row leaves the list only when the database delete reports success, so a
                // failed delete leaves the screen unchanged.
                if (DBExecutor.getInstance(context).deleteById(MessageDelivery.class, id)){
                    // position is an int, so List.remove(int) removes by index rather than by
                    // object.
                    mDatas.remove(position);
                    LogisticsNoticeAdapter.this.notifyDataSetChanged();
                    // The callback runs only for the delete that leaves zero rows, and only if one
                    // was set.
                    if (mDatas.size()==0 && deleteAllCB != null){
                        deleteAllCB.result();
                    }
                }
            }

            @Override
            public void cancel(View button) {
            }
        });
        cdv.show(false);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void refresh(List<MessageDelivery> data){

        // A null argument becomes an empty list, so getItemCount after refresh(null) returns 0.
        if(data==null){
            mDatas = new ArrayList<>();
        }else{
            mDatas = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MessageDelivery delivery = mDatas.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SecondActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", delivery.orderNo);
                bundle.putInt("type", 26);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showNoticeDialogCustom(delivery.id,position);
                // Returning true consumes the long press, so the click listener does not run
                // when the finger lifts.
                return true;
            }
        });
        // The URL is the read base from UrlConstants plus delivery.img, passed through
        // ALiYunUtils.saleImageUrl with 200 and 200. RGB_565 halves bitmap memory, and the
        // placeholder also serves as the error image.
        Picasso.with(context)
                .load(ALiYunUtils.saleImageUrl(
                        UrlConstants.getImageUrlRead() + delivery.img, 200, 200))
                .config(Bitmap.Config.RGB_565).placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
                .into(holder.ivItem);
        holder.tvType.setText(delivery.title);
        holder.tvTime.setText(TimeUtils.getDate(delivery.publishDate));
        holder.tvItem.setText(delivery.name);
        // Only multi-item orders show a count: itemNo 3 gives 3件, while 1 or less hides the view
        // so that a recycled row does not keep an old count.
        if (delivery.itemNo > 1){
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText(delivery.itemNo+"件");
        }else {
            holder.tvNum.setVisibility(View.GONE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {

        return new MyViewHolder(
                inflater.inflate(R.layout.item_logistics_notice, viewGroup,
                        false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivItem;
        TextView tvTime;
        TextView tvItem;
        TextView tvNum;
        TextView tvType;

        public MyViewHolder(View view) {

            super(view);
            ivItem = (ImageView) view.findViewById(R.id.iv_item);
            tvItem = (TextView) view.findViewById(R.id.tv_item);
            tvTime = (TextView) view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_time);
            tvNum = (TextView) view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_num);
            tvType = (TextView) view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_type);
        }
    }

    public interface DeleteAllCB{
        void result();
    }

    /**
     * Stays null until setDeleteAllCB is called; the delete path checks for null before using it.
     */
    private DeleteAllCB deleteAllCB;

    public void setDeleteAllCB(DeleteAllCB deleteAllCB) {
        this.deleteAllCB = deleteAllCB;
    }
}
