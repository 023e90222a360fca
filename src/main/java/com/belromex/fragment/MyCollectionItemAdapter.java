/*
 * Binds a list of collected items into rows showing image, name, price and a status label, with a
 * check box that appears only while the shared edit flag in DataUtil is on. Rows are recycled
 * through a ViewHolder stored as the view tag. A row tap reaches the OnItemClickListener, or in
 * edit mode toggles the row's check box. Every check change writes isChecked back to the item and
 * calls OnAllClickListener so the owner can recompute select-all. The list is held by reference
 * and replaced in place by notifyDataSetChanged1.
 */
package com.belromex.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.data.CollectionItemInfo;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.DataUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.utils.DensityUtils;

public class MyCollectionItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list instance the caller passes in; notifyDataSetChanged1 clears and refills it, so the
     * caller's reference sees the new contents too.
     */
    private ArrayList<CollectionItemInfo> list = null;
    private DisplayImageOptions mOptions = null;
    public OnItemClickListener onItemClickListener = null;
    public OnAllClickListener onAllClickListener;
    public MyCollectionItemAdapter(Context context,
                                   OnItemClickListener onItemClickListener,
                                   ArrayList<CollectionItemInfo> list, OnAllClickListener onAllClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.list = list;
        this.onAllClickListener = onAllClickListener;
        // One options object for every row: a placeholder while loading, for empty URIs and on
        // failure, RGB_565 bitmaps, and both memory and disk caching.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.pic_zhanwei)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.pic_zhanwei)
                .showImageOnFail(R.mipmap.pic_zhanwei)
                .cacheOnDisc(true).cacheInMemory(true).build();
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final CollectionItemInfo item = list.get(position);
        final ViewHolder clickHolder ;
        final ViewHolder holder;
        // Read once per bind so the row's check box matches the current mode; the click handler
        // reads it again at tap time.
        boolean isEdit = DataUtil.getIsEdit();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_my_collection_commodity, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.itemLayout = convertView.findViewById(R.id.my_collection_ll);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.commodityName = (TextView) convertView.findViewById(R.id.iv_commodity_name);
            holder.price = (TextView) convertView.findViewById(R.id.iv_price);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.tv_item_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isEdit) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Only the first digit of status decides the label. A status of 25 gives "2", which shows
        // the first label with grey text; 0 or 3 shows the second label; anything else hides the
        // label. Every branch sets both colours, so a recycled row never keeps the grey of an
        // earlier item.
        String status = String.valueOf(item.status).substring(0, 1);
        if (status.equals("2")) {
            holder.typeLabel.setText("商品已下架");
            holder.typeLabel.setVisibility(View.VISIBLE);
            holder.commodityName.setTextColor(ContextCompat.getColor(context, R.color.text_c2));
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.text_c2));
        }else if (status.equals("0") || status.equals("3")) {
            holder.typeLabel.setText("商品不存在");
            holder.typeLabel.setVisibility(View.VISIBLE);
            holder.commodityName.setTextColor(ContextCompat.getColor(context, R.color.text_c2));
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.text_c2));
        } else {
            holder.typeLabel.setVisibility(View.GONE);
            holder.commodityName.setTextColor(ContextCompat.getColor(context, R.color.text_3a));
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.text_3a));
        }
        // Requests an image 100 dp square, converted to pixels for the current density, from the
        // read base URL plus the item's image key.
        ToolImage.getImageLoader().displayImage(
                ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead()
                                + list.get(position).iconImageKey,
                        DensityUtils.dip2px(context, 100),
                        DensityUtils.dip2px(context, 100)), holder.image, mOptions);
        // Set before the setChecked at the end of getView, so restoring item.isChecked on a
        // recycled row fires this listener when the state differs; it writes the same value back
        // and notifies the owner with false.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.isChecked = isChecked;
                onAllClickListener.onAllClick(buttonView, false);
            }
        });
        holder.commodityName.setText(item.name);
        // A final copy so the click handler below can reach this row's check box.
        clickHolder = holder;
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEdit = DataUtil.getIsEdit();
                if (!isEdit) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v, position);
                    }
                } else {
                    // In edit mode a tap inverts the box, which fires the check listener above and
                    // so updates the item and the owner.
                    if (clickHolder.checkBox.isChecked()) {
                        clickHolder.checkBox.setChecked(false);
                    } else {
                        clickHolder.checkBox.setChecked(true);
                    }
                }

            }

        });
        holder.commodityName.setText(list.get(position).name);
        // The sale price is shown when positive, else the market price, both rounded to cents:
        // 9.996 becomes round(999.6) = 1000, then 10.00, formatted as "10.00".
        if (list.get(position).saleLowPrice > 0) {
            holder.price.setText("¥ "
                    + new DecimalFormat("#0.00").format(Math.round(list
                    .get(position).saleLowPrice * 100) / 100.00));
        } else {
            holder.price.setText("¥ "
                    + new DecimalFormat("#0.00").format((Math
                    .round(list.get(position).marketPrice * 100) / 100.00)));
        }
        holder.checkBox.setChecked(item.isChecked);
        return convertView;
    }

    /**
     * Null data leaves the list unchanged but still refreshes the views; otherwise the contents
     * are replaced in place.
     */
    public void notifyDataSetChanged1(ArrayList<CollectionItemInfo> data) {
        if (data != null) {
            this.list.clear();
            this.list.addAll(data);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {

        ImageView image;
        View itemLayout;
        TextView commodityName;
        TextView typeLabel;
        TextView price;
        CheckBox checkBox;
    }

    /**
     * Receives the row view and its position for taps made outside edit mode.
     */
    public interface OnItemClickListener {

        public void onClick(View v, int position);
    }

    /**
     * Called on every check change, always with statusBoolean false from this adapter.
     */
    public interface OnAllClickListener {

        public void onAllClick(View v, Boolean statusBoolean);
    }

}
