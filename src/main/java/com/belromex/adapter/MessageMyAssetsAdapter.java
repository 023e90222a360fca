/*
 * Lists stored MessageAsset messages, showing date, title, description, name and a yuan price in
 * one of two price views chosen by subtype. A tap opens CouponListActivity for subtype 42 and
 * SecondActivity with type 7 otherwise. A long press opens a confirmation dialog that deletes the
 * row from the local database through DBExecutor and, only when that succeeds, removes it from the
 * list. When a deletion empties the list, the DeleteAllCB registered by the caller is told.
 * refresh replaces the list wholesale.
 */
package com.belromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.CouponListActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.data.MessageAsset;
import com.belromex.tools.TimeUtils;
import com.belromex.widget.CustomDialogView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.db.DBExecutor;
import org.kymjs.kjframe.utils.StringUtils;

public class MessageMyAssetsAdapter extends RecyclerView.Adapter<MessageMyAssetsAdapter.MyViewHolder>{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so removals in the delete dialog also change the list the
     * caller passed in; it must be non-null, since getItemCount reads its size.
     */
    private List<MessageAsset> mDatas;
    private DeleteAllCB deleteAllCB;
    private OnItemClickLitener mOnItemClickLitener;
    public MessageMyAssetsAdapter(Context context, List<MessageAsset> mDatas) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Divides a pixel size by the font scale and adds 0.5 before the int cast, which rounds
     * positive results to the nearest whole number: 31px at scale 1.5 gives 20.67 + 0.5 = 21.17,
     * returned as 21.
     */
    public static int px2sp(float pxValue, float fontScale) {
        return (int) (pxValue / fontScale + 0.5f);
    }

    // 删除消息对话框
    private void showNoticeDialogCustom(final long id, final int position) {
        // id picks the database row and position the list slot; both were captured when the row
        // was bound.
        final CustomDialogView dialog = new CustomDialogView(
                context);
        dialog.setTitle("删除消息");
        dialog.setMessgae("确定删除此条消息吗?");
        dialog.setOkStr("确定");
        dialog.setCancelStr("取消");
        dialog.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {
            @Override
            public void ok(View view) {
                // The list is only changed when the database delete reports success, so a failed
                // delete leaves the message both on screen and in mDatas.
                boolean isSuccess = DBExecutor.getInstance(context).deleteById(MessageAsset.class, id);
                if (isSuccess) {
                    mDatas.remove(position);
                    // Rebinding every row also gives the remaining rows new listeners carrying
                    // their shifted positions, so later long presses delete the right slot.
                    notifyDataSetChanged();//可以更新列表
                    // The callback fires only when this deletion leaves the list empty, and only
                    // if one was registered.
                    if (mDatas.size() == 0) {
                        if (deleteAllCB != null) {
                            deleteAllCB.result();
                        }
                    }
                }
            }

            @Override
            public void cancel(View view) {

            }
        });
        dialog.show(false);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface DeleteAllCB{
        void result();
    }
    public void setDeleteAllCB(DeleteAllCB deleteAllCB) {
        this.deleteAllCB = deleteAllCB;
    }
    /**
     * A null argument becomes an empty list so getItemCount returns 0; otherwise the given list is
     * held by reference, as in the constructor.
     */
    public void refresh(List<MessageAsset> mDatas) {
        if (mDatas == null) {
            this.mDatas = new ArrayList<>();
        } else {
            this.mDatas = mDatas;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final MessageAsset asset = mDatas.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only subtype 42 goes to the coupon list; 41 and every other subtype open
                // SecondActivity with type 7 in the extras.
                switch (asset.subtype) {
                    case 41:
                        Intent intent = new Intent(context, SecondActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("type", 7);
                        intent.putExtras(b);
                        context.startActivity(intent);
                        break;
                    case 42:
                        Intent intent2 = new Intent(context, CouponListActivity.class);
                        context.startActivity(intent2);
                        break;
                    default:
                        Intent intent3 = new Intent(context, SecondActivity.class);
                        Bundle b1 = new Bundle();
                        b1.putInt("type", 7);
                        intent3.putExtras(b1);
                        context.startActivity(intent3);
                        break;
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showNoticeDialogCustom(asset.id, position);
                // Returning true consumes the long press, so the click listener does not also run.
                return true;
            }
        });
        holder.timeText.setText(TimeUtils.getDate(asset.publishDate));
        holder.titleText.setText(asset.title);
        holder.descText.setText(asset.descr);
        holder.sellTimeText.setText(asset.name);
        // The formatPrice text is parsed back to a double and passed to doubleTrans1; if parsing
        // throws, the exception is swallowed and the formatPrice text is shown unchanged.
        String priceStr = StringUtils.formatPrice(asset.price);
        try {
            priceStr = StringUtils.doubleTrans1(Double.parseDouble(priceStr));
        } catch (Exception e) {
        }
        // Subtype 42 shows the coupon price view and 41 shows the normal price view. The default
        // branch shows priceText like subtype 41.
        switch (asset.subtype) {
            case 41:
                // Each branch sets the visibility of both price views, so a recycled holder never
                // keeps the other subtype's layout.
                holder.couponPriceText.setVisibility(View.GONE);
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText("¥" + priceStr);
                break;
            case 42:
                holder.couponPriceText.setVisibility(View.VISIBLE);
                holder.priceText.setVisibility(View.GONE);
                holder.couponPriceText.setText("¥" + priceStr);
                break;
            default:
                holder.couponPriceText.setVisibility(View.GONE);
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText("¥" + priceStr);
                break;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the inflater created once in the constructor; attachToRoot is false because
        // RecyclerView adds the view itself.
        return new MyViewHolder(inflater.inflate(R.layout.item_message_my_assets, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView priceText;
        TextView timeText;
        TextView sellTimeText;
        TextView titleText;
        TextView descText;
        LinearLayout contentLayout;
        ImageView iconImage;
        TextView couponPriceText;

        public MyViewHolder(View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            titleText = (TextView) itemView.findViewById(R.id.tv_redBag_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            sellTimeText = (TextView) itemView.findViewById(R.id.tv_sell_time);
            descText = (TextView) itemView.findViewById(R.id.tv_dsc);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.lly_bg);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_message_icon);
            couponPriceText = (TextView) itemView.findViewById(R.id.tv_coupon_price);
        }
    }
}
