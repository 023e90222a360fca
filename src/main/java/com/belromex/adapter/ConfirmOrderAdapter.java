/*
 * Shows an expandable list of parcels, each a group of items with selection checkboxes. Selection
 * state lives only in each item's isChecked flag. Each group's checkbox is recomputed from its
 * items on every bind, and shows checked only when all of them are. Item taps and group-checkbox
 * taps change those flags, call the AfterSelectedListener, and then redraw the whole list. Parcels
 * marked invalid get a grey fixed header, no checkboxes, and a message under each item.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.data.ParcelItemInfo;
import com.belromex.data.ParcelsInfo;
import com.belromex.listener.AfterSelectedListener;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.AndroidUtil;

import java.util.ArrayList;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.utils.StringUtils;

public class ConfirmOrderAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<ParcelsInfo> shoppingCartInfos;
    /**
     * Kept as a field but never assigned or read in this adapter.
     */
    private CheckBox cbx_all;
    private AfterSelectedListener listener;
    private DisplayImageOptions mOptions = null;
    /**
     * Maximum heap in MB. The cast happens before the divisions; e.g. 268435456 bytes gives 256.
     */
    private int maxMemory;

    public ConfirmOrderAdapter(Context context, ArrayList<ParcelsInfo> shoppingCartInfos, AfterSelectedListener listener) {
        this.shoppingCartInfos = shoppingCartInfos;
        this.context = context;
        this.listener = listener;
        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .build();
        maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are the ParcelItemInfo entries of the group's parcelInfos list, addressed by
        // index.
        return shoppingCartInfos.get(groupPosition).parcelInfos.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Cached on the row view's tag so recycled rows skip the findViewById lookups.
     */
    class ChildViewHolder {
        FrameLayout checkBoxLayout;
        CheckBox checkBox;
        ImageView productImage;
        TextView leftText, colorText, numText;
        ImageView lineImage;
        LinearLayout messageLayout;
        ImageView lineTopImage;
        TextView messageText;
    }

    @Override
    public View getChildView(final int groupPosition,
                             final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup viewGroup) {
        final ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = (LayoutInflater.from(context)).inflate(
                    R.layout.item_order_swipe, viewGroup, false);
            viewHolder.lineTopImage = ((ImageView) convertView.findViewById(R.id.iv_line_top_show));
            viewHolder.checkBox = ((CheckBox) convertView.findViewById(R.id.cbx_item));
            viewHolder.checkBoxLayout = ((FrameLayout) convertView.findViewById(R.id.fl_cbx));
            viewHolder.leftText = ((TextView) convertView.findViewById(R.id.item_left_txt));
            viewHolder.colorText = ((TextView) convertView.findViewById(R.id.tv_color));
            viewHolder.numText = ((TextView) convertView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_num));
            viewHolder.lineImage = ((ImageView) convertView.findViewById(R.id.iv_line));
            viewHolder.productImage = ((ImageView) convertView.findViewById(R.id.iv_product));
            viewHolder.messageLayout = ((LinearLayout) convertView.findViewById(R.id.ll_message));
            viewHolder.messageText = ((TextView) convertView.findViewById(com.tencent.liteav.login.R.id.tv_message));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Captured as final so the click listeners below change the item bound at this position.
        final ParcelItemInfo parcelItemInfo = (shoppingCartInfos.get(groupPosition).parcelInfos.get(childPosition));

        if (shoppingCartInfos.get(groupPosition).parcelInfos.get(childPosition).itemKey.length() > 0) {
            // Heaps above 190 MB load 300x300 with the loader's default options. Smaller heaps
            // load 200x200 through mOptions, which decodes as RGB_565 and caches in memory and on
            // disk. An empty itemKey clears the image instead.
            if (maxMemory > 190) {
                ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + shoppingCartInfos.get(groupPosition).parcelInfos.get(childPosition).itemKey, 300, 300), viewHolder.productImage);
            } else {
                ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + shoppingCartInfos.get(groupPosition).parcelInfos.get(childPosition).itemKey, 200, 200), viewHolder.productImage, mOptions);
            }
        } else {
            // An empty uri cancels any pending load for this view and clears its image.
            ToolImage.getImageLoader().displayImage(null, viewHolder.productImage);
        }

        viewHolder.leftText.setText(AndroidUtil.toUtf8(parcelItemInfo.itemName));
        viewHolder.numText.setText("x" + parcelItemInfo.itemNum);

        // The checkbox has already toggled when this runs, so its new state is copied into the
        // item. The listener gets the child index, not the group index. The redraw recomputes the
        // group checkbox.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parcelItemInfo.isChecked = ((CheckBox) v).isChecked();
                listener.onSelectionChanged(childPosition);
                notifyDataSetChanged();
            }
        });
        // A tap on the surrounding frame does not toggle the checkbox, so the item's state is
        // flipped by hand; the redraw then syncs the checkbox to it.
        viewHolder.checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.checkBox.isChecked()) {
                    parcelItemInfo.isChecked = false;
                } else {
                    parcelItemInfo.isChecked = true;
                }
                listener.onSelectionChanged(childPosition);
                notifyDataSetChanged();
            }
        });
        viewHolder.colorText.setText(parcelItemInfo.itemSku);
        // A recycled row keeps its old checkbox state, so every bind resets it from the item.
        // setChecked does not fire the click listeners set above.
        if (parcelItemInfo.isChecked) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        // INVISIBLE keeps the checkbox's space so invalid rows stay aligned; the message shows the
        // item's expansion text.
        if (shoppingCartInfos.get(groupPosition).isInvalid) {
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
            viewHolder.messageLayout.setVisibility(View.VISIBLE);
            viewHolder.messageText.setText(shoppingCartInfos.get(groupPosition).parcelInfos.get(childPosition).expansion);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.messageLayout.setVisibility(View.GONE);
        }
        // Shows the divider only under the last item of each parcel.
        if (childPosition == shoppingCartInfos.get(groupPosition).parcelInfos.size() - 1 && childPosition >= 0) {
            viewHolder.lineImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return shoppingCartInfos.get(groupPosition).parcelInfos.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return shoppingCartInfos.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return shoppingCartInfos.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Tag-cached header views for group rows.
     */
    class GroupViewHolder {
        CheckBox brandCheckBox;
        TextView shopNameText;
        LinearLayout mainLayout;

    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder groupViewholder;
        if (convertView == null) {
            groupViewholder = new GroupViewHolder();
            convertView = (LayoutInflater.from(context)).inflate(
                    R.layout.item_order_main, parent, false);
            groupViewholder.brandCheckBox = (CheckBox) convertView.findViewById(R.id.cbx_brand);
            groupViewholder.shopNameText = (TextView) convertView.findViewById(R.id.tv_shopname);
            groupViewholder.mainLayout = (LinearLayout) convertView.findViewById(R.id.ll_main);
            convertView.setTag(groupViewholder);
        } else {
            groupViewholder = (GroupViewHolder) convertView.getTag();
        }
        // One listener serves both the checkbox and the header layout. Only a tap whose view id is
        // cbx_brand changes anything, so header taps fall through.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.cbx_brand) {
                    for (int i = 0; i < shoppingCartInfos.get(groupPosition).parcelInfos.size(); i++) {
                        // Every item takes the checkbox's new state; e.g. with 2 of 3 checked the
                        // box shows unchecked, and a tap checks all 3.
                        shoppingCartInfos.get(groupPosition).parcelInfos.get(i).isChecked = ((CheckBox) view).isChecked();
                    }
                    notifyDataSetChanged();
                    // Unlike item taps, this passes the group index to the listener.
                    ConfirmOrderAdapter.this.listener.onSelectionChanged(groupPosition);
                }
            }

        };
        // size ends equal to the number of items and checkSize to the number checked; an empty
        // parcel gives 0 == 0, so its checkbox shows checked.
        int size = 0, checkSize = 0;
        for (int i = 0; i < shoppingCartInfos.get(groupPosition).parcelInfos.size(); i++) {
            size = size + 1;
            if (shoppingCartInfos.get(groupPosition).parcelInfos.get(i).isChecked) {
                checkSize = checkSize + 1;
            }
        }
        groupViewholder.brandCheckBox.setOnClickListener(listener);
        // A valid parcel shows its header, on white, only when it has a parcel number. An invalid
        // parcel always shows the fixed label on grey with its checkbox hidden.
        if (shoppingCartInfos.size() > 0 && !shoppingCartInfos.get(groupPosition).isInvalid) {
            groupViewholder.brandCheckBox.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(shoppingCartInfos.get(groupPosition).parcelNumber)) {
                groupViewholder.shopNameText.setText(shoppingCartInfos.get(groupPosition).parcelNumber);
                groupViewholder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                groupViewholder.mainLayout.setVisibility(View.VISIBLE);
            } else {
                groupViewholder.mainLayout.setVisibility(View.GONE);
            }
        } else {
            groupViewholder.shopNameText.setText("不可确认收货商品");
            groupViewholder.mainLayout.setVisibility(View.VISIBLE);
            groupViewholder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.graybtn));
            groupViewholder.brandCheckBox.setVisibility(View.INVISIBLE);
        }
        if (checkSize == size) {
            groupViewholder.brandCheckBox.setChecked(true);
        } else {
            groupViewholder.brandCheckBox.setChecked(false);
        }


        groupViewholder.mainLayout.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged after swapping lists.
     */
    public void setList(ArrayList<ParcelsInfo> shoppingCartInfos) {
        this.shoppingCartInfos = shoppingCartInfos;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Selection goes through the checkbox click listeners, not the list's child click
        // handling.
        return false;
    }
}
