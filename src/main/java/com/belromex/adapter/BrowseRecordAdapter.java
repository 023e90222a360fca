/*
 * Binds browse records into a list with day titles and check boxes for edit mode. convert decides
 * per row whether it opens a day by comparing its time with the previous record, shows the title
 * box and the record box only in edit mode, and sends taps either to the callbacks (edit mode) or
 * to the click listener. Check states come from the records' isChoose and isTitleChoose fields,
 * which the screen changes after each callback.
 */
package com.belromex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.data.ItemBrowseRecord;
import com.belromex.listener.OnClickListener;
import com.belromex.tools.ALiYunUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * Browse records, grouped by day: the first record of a day carries the day's title. In edit mode
 * each record and each day has a check box; choosing one is told to the screen through
 * ItemCallback / TitleCallback. Out of edit mode a tap opens the goods through the listener.
 */
public class BrowseRecordAdapter extends KJAdapter<ItemBrowseRecord> {
    private final Context context;
    private final OnClickListener listener;
    /**
     * setEdit does not redraw; rows show the new mode only when bound again.
     */
    private boolean isEdit;
    private ItemCallback itemCallback;
    private TitleCallback titleCallback;

    public BrowseRecordAdapter(AbsListView view, Collection<ItemBrowseRecord> mDatas, int itemLayoutId,
                               Context context, OnClickListener listener) {
        super(view, mDatas, itemLayoutId);
        this.context = context;
        this.listener = listener;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    public void setTitleCallback(TitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }

    @Override
    public void convert(AdapterHolder holder, final ItemBrowseRecord item, boolean isScrolling, final int position) {
        // Copied to a list on each bind because the adapter's collection offers no access by
        // index.
        List<ItemBrowseRecord> list = new ArrayList<>(mDatas);
        // Records of one day must sit next to each other: times [a, a, b] put titles on rows 0 and
        // 2, but [a, b, a] would title row 2 again.
        boolean firstOfDay = position == 0 || !item.time.equals(list.get(position - 1).time);

        LinearLayout llTitle = holder.getView(R.id.ll_title);
        llTitle.setVisibility(firstOfDay ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_time, item.time);
        final CheckBox titleCheckBox = holder.getView(R.id.title_checkbox);
        titleCheckBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        titleCheckBox.setChecked(item.isTitleChoose);
        // The click has already toggled the box, so its new state is what the callback gets.
        titleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleCallback != null) {
                    titleCallback.result(item.time, titleCheckBox.isChecked());
                }
            }
        });

        final CheckBox itemCheckBox = holder.getView(R.id.item_checkbox);
        itemCheckBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        itemCheckBox.setChecked(item.isChoose);
        // Taps reach ll_item instead, which reports the opposite of item.isChoose; the box only
        // shows the stored state on the next bind.
        itemCheckBox.setClickable(false);

        holder.setText(R.id.tv_name, item.itemName);
        // Always two decimals: 5 gives "¥ 5.00", 0.5 gives "¥ 0.50".
        holder.setText(R.id.tv_price, "¥ " + new DecimalFormat("#0.00").format(item.itemSalePrice));
        ImageView image = holder.getView(R.id.iv_image);
        // The image address is passed to ALiYunUtils with a 100 by 100 dp size, converted to
        // pixels for this screen.
        ToolImage.getImageLoader().displayImage(
                ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + item.itemIconImageKey,
                        DensityUtils.dip2px(context, 100), DensityUtils.dip2px(context, 100)), image);

        holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured when this row was bound is the one reported, in either
                // mode.
                if (isEdit) {
                    if (itemCallback != null) {
                        itemCallback.result(item.time, position, !item.isChoose);
                    }
                } else if (listener != null) {
                    listener.onClick(position, v);
                }
            }
        });
    }

    /** A record was chosen or unchosen in edit mode. */
    public interface ItemCallback {
        void result(String time, int position, boolean isChoose);
    }

    /** A day was chosen or unchosen in edit mode. */
    public interface TitleCallback {
        void result(String time, boolean isChoose);
    }
}
