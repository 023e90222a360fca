/*
 * Shows sale reminder messages in a RecyclerView, each row with a picture, publish date, name,
 * title and content. A tap opens the product's screen. A long press asks for confirmation and then
 * deletes the message from the local database. A successful delete also removes the row from the
 * adapter's list, and once that list is empty the registered DeleteAllCB is told. refresh swaps in
 * a new list.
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
import com.belromex.data.MessageSell;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.TimeUtils;
import com.belromex.widget.CustomDialogView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.db.DBExecutor;
import org.kymjs.kjframe.tools.FastClickUtils;

public class SaleReminderAdapter extends RecyclerView.Adapter<SaleReminderAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * The adapter keeps the caller's list object and removes from it on delete, so the caller sees
     * those removals.
     */
    private List<MessageSell> mDatas;
    private Context context;

    public SaleReminderAdapter(Context context, List<MessageSell> mDatas) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    /**
     * The row is dropped from mDatas only when DBExecutor reports that the delete succeeded, so a
     * failed delete leaves the list and the database in step.
     */
    private void showNoticeDialogCustom(final long id, final int position) {
        CustomDialogView dialogview = new CustomDialogView(context);
        dialogview.setTitle("删除消息");
        dialogview.setMessgae("确定删除此条消息吗?");
        dialogview.setOkStr("确定");
        dialogview.setCancelStr("取消");
        dialogview.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View view) {
                if (DBExecutor.getInstance(context).deleteById(MessageSell.class, id)) {
                    mDatas.remove(position);
                    notifyDataSetChanged();
                    // The callback fires only on the delete that empties the list, and only if one
                    // has been registered.
                    if (mDatas.size() == 0){
                        if (deleteAllCB != null)
                        deleteAllCB.result();
                    }
                }
            }

            @Override
            public void cancel(View view) {

            }
        });
        dialogview.show(false);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        MyViewHolder holder = new MyViewHolder(inflater.inflate(
                R.layout.item_sale_reminder, arg0, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MessageSell sell = mDatas.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that FastClickUtils counts as a fast double click does nothing, so a quick
                // repeated tap opens one product screen.
                if (FastClickUtils.isFastDoubleClick()) {
                } else {//处理点击事件
                    // The item id is sent as a string, together with type 10, in the extras that
                    // SecondActivity receives.
                    String productId = "" + mDatas.get(position).itemId;
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 10);
                    bundle.putString("productId", productId);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(context, SecondActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The message's database id is what gets deleted, and position only picks the row
                // to drop from mDatas. Returning true consumes the long press, so the tap listener
                // does not also fire.
                showNoticeDialogCustom(sell.id, position);
                return true;
            }
        });
        // 加载图片
        Picasso.with(context).load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + sell.img, 200, 200))
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
                .into(holder.image);
        holder.date.setText(TimeUtils.getDate(Long.valueOf(sell.publishDate)));
        holder.name.setText(sell.name);
        holder.title.setText(sell.title);
        holder.content.setText(sell.content);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //刷新数据
    public void refresh(List<MessageSell> datas) {
        // A null list is replaced with an empty one so getItemCount and binding keep working.
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas = datas;
        }
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView date;
        TextView name;
        TextView title;
        TextView content;

        /**
         * Views are looked up once per inflated row and reused on every bind.
         */
        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_item);
            name = (TextView) view.findViewById(R.id.tv_item);
            date = (TextView) view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_time);
            title = (TextView) view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_title);
            content = (TextView) view.findViewById(R.id.tv_sell_time);

        }
    }

    /**
     * Set through setDeleteAllCB and may stay null, in which case emptying the list notifies no
     * one.
     */
    private DeleteAllCB deleteAllCB;

    public interface DeleteAllCB{
        void result();
    }

    public void setDeleteAllCB(DeleteAllCB deleteAllCB) {
        this.deleteAllCB = deleteAllCB;
    }
}
