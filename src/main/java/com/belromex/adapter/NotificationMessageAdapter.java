/*
 * Shows stored system messages in a RecyclerView, one row per message with its title, summary and
 * formatted publish date. Tapping a row opens the notice screen with the message id and title.
 * Long-pressing asks for confirmation, deletes the database record by id, then removes the item
 * from the list and redraws. If that delete leaves the list empty, the registered callback fires
 * so the host can react.
 */
package com.belromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.SystemNoticeActivity;
import com.belromex.data.MessageSystem;
import com.belromex.tools.TimeUtils;
import com.belromex.widget.dialog.CommonAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.db.DBExecutor;

public class NotificationMessageAdapter extends RecyclerView.Adapter<NotificationMessageAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<MessageSystem> mDatas;


    /**
     * Optional listener, invoked only when a confirmed delete empties the list; it may stay null.
     */
    private DeleteAllCB deleteAllCB;

    public NotificationMessageAdapter(Context context, List<MessageSystem> mDatas) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    /**
     * 弹出删除对象System Notice Dialog
     */
    private void showNoticeDialogCustom(final long id, final int position) {

        new CommonAlertDialog.Builder().setTitle(
                context.getString(R.string.delete_the_message)).setMessage(
                context.getString(R.string.sure_to_delete_message)).setPositiveClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The in-memory list changes only if the database delete reports success,
                        // so a failed delete leaves the row on screen. The position was captured
                        // at bind time, and notifyDataSetChanged rebinds every row so later rows
                        // get their shifted positions.
                        if (DBExecutor.getInstance(NotificationMessageAdapter.this.context).deleteById(MessageSystem.class, id)) {
                            mDatas.remove(position);
                            notifyDataSetChanged();
                            if (mDatas.size() == 0 && deleteAllCB != null) {
                                deleteAllCB.result();
                            }
                        }

                    }
                }).setCanceled(false, false).show(((KJActivity) context).getSupportFragmentManager());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Replaces the backing list with the given one, without copying it; null becomes an empty list
     * so getItemCount never dereferences null.
     */
    public void refresh(List<MessageSystem> mDatas) {
        if (mDatas == null) {
            this.mDatas = new ArrayList<>();
        } else {
            this.mDatas = mDatas;
        }

        notifyDataSetChanged();
    }

    public void setDeleteAllCB(DeleteAllCB deleteAllCB) {
        this.deleteAllCB = deleteAllCB;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final MessageSystem message = mDatas.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SystemNoticeActivity.class);
                // The id is passed as a string built by concatenation, e.g. 42 becomes "42".
                intent.putExtra("id", message.id + "");
                intent.putExtra("title", message.title);
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showNoticeDialogCustom(message.id, position);
                // Returning true consumes the long press, so the row's click listener does not
                // also run and open the notice.
                return true;
            }
        });
        holder.messageDesc.setText(message.summary);
        holder.messageTitle.setText(message.title);
        holder.messageTime.setText(TimeUtils.getDate(Long.valueOf(message.publishDate)));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_notification_message, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView messageTitle;
        TextView messageTime;
        TextView messageDesc;

        public MyViewHolder(View view) {
            super(view);
            messageDesc = (TextView) view.findViewById(R.id.tv_message_desc);
            messageTime = (TextView) view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_time);
            messageTitle = (TextView) view.findViewById(R.id.tv_message_title);
        }
    }

    /**
     * Callback telling the host that the last message has been deleted.
     */
    public interface DeleteAllCB {
        void result();
    }
}
