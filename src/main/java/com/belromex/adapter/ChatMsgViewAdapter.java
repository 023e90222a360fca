/*
 * Turns each chat entry into a left or right row for the chat ListView. getItemViewType splits
 * entries by isComMeg, so a recycled view always comes from the same layout, and getView fills its
 * ViewHolder again on each call. Question taps and resend taps call back into CustomChatActivity,
 * which does the sending. list decides what is shown; coll is only changed when a failed question
 * is sent again.
 */
package com.belromex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.activity.CustomChatActivity;
import com.belromex.bean.CustomQtInfo;
import com.belromex.bean.CustomResultInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows of the customer-service chat, for its ListView: the service's replies on the left (one
 * answer, or a list of questions to choose from, each sent when tapped) and the buyer's questions
 * on the right (with a spinner while sending and a mark to send again when it failed). A row
 * whose date is set shows the time above it. ZnChatAdapter holds the same row types for a
 * RecyclerView; the chat screen lists with a ListView, so its rows are made here.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

    /** Incoming messages (isComMeg true) are type 0, outgoing ones type 1. */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    /**
     * Kept as the chat activity, not a plain Context, so setClickItem and send can be called on
     * it.
     */
    private final CustomChatActivity context;
    private final List<CustomResultInfo> coll;
    private final List<CustomResultInfo> list;
    private final ListView myListView;
    private final long currentTime;
    private final LayoutInflater mInflater;

    public ChatMsgViewAdapter(CustomChatActivity context, List<CustomResultInfo> coll, List<CustomResultInfo> list,
                              ListView myListView, long currentTime) {
        this.context = context;
        this.coll = coll;
        this.list = list;
        this.myListView = myListView;
        this.currentTime = currentTime;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Only list decides how many rows exist; coll is not counted.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep left and right views in separate recycle pools, matching the layout
        // chosen in getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).isComMeg ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
    }

    /** Full-width spaces and ASCII signs become their half-width forms, so lines wrap evenly. */
    private String ToDBC(String input) {
        if (input == null) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space becomes a plain space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Characters 65281 to 65374 are shifted down by 65248, e.g. 65281 becomes 33.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CustomResultInfo bean = list.get(position);
        boolean isComMsg = bean.isComMeg;
        ViewHolder holder;
        // A recycled view already has the right layout because its type matched this row's type.
        if (convertView == null) {
            convertView = mInflater.inflate(isComMsg ? R.layout.item_chat_msg_left : R.layout.item_chat_msg_right,
                    parent, false);
            holder = new ViewHolder();
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            holder.llQuestions = (LinearLayout) convertView.findViewById(R.id.ll_questions);
            holder.progressbar_custom = (ProgressBar) convertView.findViewById(R.id.progressbar_custom);
            holder.custom_fail = (ImageView) convertView.findViewById(R.id.custom_fail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A date of 0 hides the time line; any other value is shown as minutes in the device's
        // time zone.
        if (bean.date != 0) {
            holder.tvSendTime.setVisibility(View.VISIBLE);
            holder.tvSendTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(bean.date)));
        } else {
            holder.tvSendTime.setVisibility(View.GONE);
        }

        // Read without a null check, so every entry needs this list.
        List<CustomQtInfo> qtInfos = bean.customQtInfos;
        if (isComMsg) {
            // Question rows from whichever entry the view showed before are cleared first.
            holder.llQuestions.removeAllViews();
            // Exactly one entry shows as a plain answer; zero or several show the prompt text with
            // a tappable row per question.
            if (qtInfos.size() == 1) {
                holder.tvContent.setText(ToDBC(qtInfos.get(0).name));
                holder.llQuestions.setVisibility(View.GONE);
            } else {
                holder.tvContent.setText(context.getString(R.string.custom_chat_questions));
                holder.llQuestions.setVisibility(View.VISIBLE);
                for (final CustomQtInfo qtInfo : qtInfos) {
                    TextView question = (TextView) mInflater.inflate(R.layout.item_chat_question, holder.llQuestions, false);
                    question.setText(ToDBC(qtInfo.name));
                    question.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.setClickItem(position);
                            // A tap marks this row in the activity, then sends the question's text
                            // with this row's position.
                            context.send(qtInfo.name, true, position);
                        }
                    });
                    holder.llQuestions.addView(question);
                }
            }
        } else {
            // An outgoing entry with no text shows an empty bubble.
            final String text = qtInfos.isEmpty() ? "" : qtInfos.get(0).name;
            holder.tvContent.setText(ToDBC(text));
            holder.progressbar_custom.setVisibility(bean.isSending ? View.VISIBLE : View.GONE);
            // The fail mark shows only for a failed entry that is not being sent again; the
            // spinner shows while sending.
            holder.custom_fail.setVisibility(bean.isLoadFail && !bean.isSending ? View.VISIBLE : View.GONE);
            // The failure word takes the mark's visibility, so both show or hide together.
            convertView.findViewById(R.id.tv_custom_fail_word).setVisibility(holder.custom_fail.getVisibility());
            holder.custom_fail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The failed question is removed from both lists and asked again.
                    int index = coll.indexOf(bean);
                    if (index >= 0) {
                        coll.remove(index);
                    }
                    list.remove(bean);
                    notifyDataSetChanged();
                    context.send(text, true, position);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvSendTime;
        TextView tvContent;
        LinearLayout llQuestions;
        ProgressBar progressbar_custom;
        ImageView custom_fail;
    }
}
