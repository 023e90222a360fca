/*
 * Backs a ListView of collection entries, each a shop with its logo, name and up to three products
 * with image and price, all loaded through Picasso from URLs built by ALiYunUtils.saleImageUrl.
 * The edit state from DataUtil.getIsEdit decides whether the cancel text or the shop icon shows
 * and whether a row tap reaches onItemClickListener. The cancel text reports to
 * onCancelClickListener, throttled by isFastDoubleClick. Tapping a product opens SecondActivity
 * with type 10 and the product id. refresh copies new data into the list received by the
 * constructor.
 */
package com.belromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.app.UrlConstants;
import com.belromex.data.CollectionPageInfo;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.DataUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;

public class MyCollectionAdapter extends BaseAdapter {
    /**
     * Read once when the adapter is built, so it does not follow later edit-state changes; getView
     * and the row click handler call DataUtil.getIsEdit again instead.
     */
    final boolean editMode = DataUtil.getIsEdit();
    /**
     * Kept by reference, and refresh clears and refills this same object, so the caller's list
     * changes too; it must be non-null because getCount reads its size.
     */
    private ArrayList<CollectionPageInfo> list = null;
    private Context context;
    public OnCancelClickListener onCancelClickListener;
    public OnItemClickListener onItemClickListener = null;
    /**
     * Time in milliseconds of the last accepted cancel tap, shared by every row; it starts at 0,
     * so the first tap is accepted.
     */
    private long lastclickTime;

    public MyCollectionAdapter(Context context, OnItemClickListener onItemClickListener, ArrayList<CollectionPageInfo> list
            , OnCancelClickListener onCancelClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.list = list;
        this.onCancelClickListener = onCancelClickListener;
    }

    private class ViewHolder {

        ImageView brandImage, firstImage, secondImage, thirdImage;// 品牌图片
        TextView firstPrice, secondPrice, thirdPrice, brandName;// 价格
        View collectionLayout;
        LinearLayout firstLayout, secondLayout, thirdLayout;
        TextView cancelText;
        ImageView shopIcon;
    }

    //禁止多次点击
    private boolean isFastDoubleClick() {
        // Returns true, rejecting the tap, when it comes 1 to 999 ms after the last accepted one;
        // rejected taps do not move lastclickTime. Accepted at 5000, a tap at 5600 (gap 600) is
        // rejected and one at 6100 (gap 1100) is accepted. A gap of 0 or a negative gap after a
        // clock change counts as accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastclickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastclickTime = time;
        return false;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id, so ids change when refresh reorders the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached in the tag; a recycled convertView
        // reuses them, so every view state set below must be set on every path or the old row's
        // state shows.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_my_collection_brand, parent, false);
            holder = new ViewHolder();

            holder.collectionLayout = convertView.findViewById(R.id.my_collection_ll);

            // 品牌
            holder.brandImage = (ImageView) convertView
                    .findViewById(R.id.iv_brand);
            holder.brandName = (TextView) convertView
                    .findViewById(R.id.tv_brand_name);
            holder.cancelText = (TextView) convertView
                    .findViewById(R.id.tv_collection);
            // 商品
            holder.firstImage = (ImageView) convertView
                    .findViewById(R.id.iv_one);
            holder.secondImage = (ImageView) convertView
                    .findViewById(R.id.iv_two);
            holder.thirdImage = (ImageView) convertView
                    .findViewById(R.id.iv_three);
            holder.firstPrice = (TextView) convertView
                    .findViewById(R.id.tv_one);
            holder.secondPrice = (TextView) convertView
                    .findViewById(R.id.tv_two);
            holder.thirdPrice = (TextView) convertView
                    .findViewById(R.id.tv_three);
            holder.firstLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_one);
            holder.thirdLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_three);
            holder.secondLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_two);
            holder.shopIcon = (ImageView) convertView.findViewById(R.id.iv_shop);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // This visibility is overwritten further down by the check on flag, which holds the edit
        // state read during this bind.
        if (editMode) {
            holder.cancelText.setVisibility(View.VISIBLE);
        } else {

            holder.cancelText.setVisibility(View.GONE);
        }

        // 品牌图片
        boolean flag = DataUtil.getIsEdit();
        // The 34dp size in pixels is used as both width and height; the logo key is appended to
        // the image base URL before saleImageUrl gets that size. RGB_565 stores 2 bytes per pixel
        // instead of 4 and has no alpha; the placeholder shows while loading and on error.
        int height = DensityUtils.dip2px(context, 34);

        Picasso.with(context).load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + list.get(position).logo, height, height)).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.shop_empty_head)
                .error(R.mipmap.shop_empty_head).into(holder.brandImage);

        // items must be non-null. With no items all three product slots are GONE; otherwise slot
        // one shows, and a missing slot two or three is INVISIBLE, keeping its space so the filled
        // slots stay in place.
        if (list.get(position).items.size() > 0) {
            holder.firstLayout.setVisibility(View.VISIBLE);

            // One pixel size for the 103dp square serves all three product images.
            int w = DensityUtils.dip2px(context, 103);
            Picasso.with(context).load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + list.get(position).items.get(0).iconImageKey, w, w)).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.pic_zhanwei)
                    .error(R.mipmap.pic_zhanwei).into(holder.firstImage);

            // The sale price is used when above 0, else the market price. Rounding to cents with
            // Math.round(x*100)/100 and the "#0.00" pattern turns 19.996 into 1999.6, then 2000,
            // then 20.0, shown as "¥ 20.00"; 0.5 shows as "¥ 0.50".
            if (list.get(position).items.get(0).saleLowPrice > 0) {
                holder.firstPrice.setText("¥ " + (new DecimalFormat("#0.00"))
                        .format((double) (Math
                                .round(list.get(position).items.get(0).saleLowPrice * 100)) / 100));
            } else {
                holder.firstPrice.setText("¥ " + (new DecimalFormat("#0.00"))
                        .format((double) (Math
                                .round(list.get(position).items.get(0).marketPrice * 100)) / 100));
            }

            // The two and three item checks are separate, so with exactly two items slot two shows
            // while slot three is INVISIBLE.
            if (list.get(position).items.size() >= 2) {
                holder.secondLayout.setVisibility(View.VISIBLE);

                Picasso.with(context).load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + list.get(position).items.get(1).iconImageKey, w, w)).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.pic_zhanwei)
                        .error(R.mipmap.pic_zhanwei).into(holder.secondImage);

                if (list.get(position).items.get(1).saleLowPrice > 0) {
                    holder.secondPrice.setText("¥ " + (new DecimalFormat("#0.00"))
                            .format((double) (Math
                                    .round(list.get(position).items.get(1).saleLowPrice * 100)) / 100));
                } else {
                    holder.secondPrice.setText("¥ " + (new DecimalFormat("#0.00"))
                            .format((double) (Math
                                    .round(list.get(position).items.get(1).marketPrice * 100)) / 100));
                }
            } else {
                holder.secondLayout.setVisibility(View.INVISIBLE);
            }

            if (list.get(position).items.size() >= 3) {
                holder.thirdLayout.setVisibility(View.VISIBLE);

                Picasso.with(context).load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + list.get(position).items.get(2).iconImageKey, w, w)).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.pic_zhanwei)
                        .error(R.mipmap.pic_zhanwei).into(holder.thirdImage);

                if (list.get(position).items.get(2).saleLowPrice > 0) {
                    holder.thirdPrice.setText("¥ " + (new DecimalFormat("#0.00"))
                            .format((double) (Math
                                    .round(list.get(position).items.get(2).saleLowPrice * 100)) / 100));
                } else {
                    holder.thirdPrice.setText("¥ " + (new DecimalFormat("#0.00"))
                            .format((double) (Math
                                    .round(list.get(position).items.get(2).marketPrice * 100)) / 100));
                }
            } else {
                holder.thirdLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.secondLayout.setVisibility(View.GONE);
            holder.thirdLayout.setVisibility(View.GONE);
            holder.firstLayout.setVisibility(View.GONE);
        }

        // Row taps reach onItemClickListener only when not in edit mode, checked at tap time, and
        // only from my_collection_ll, the one view this listener is set on.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.my_collection_ll) {
                    if (!DataUtil.getIsEdit()) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(v, position);
                        }
                    }
                }
            }
        };

        // In edit mode the cancel text replaces the shop icon; otherwise the icon shows and the
        // cancel text is GONE.
        if (flag){
            holder.cancelText.setVisibility(View.VISIBLE);
            holder.shopIcon.setVisibility(View.GONE);
        }else {
            holder.cancelText.setVisibility(View.GONE);
            holder.shopIcon.setVisibility(View.VISIBLE);
        }

        holder.cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onCancelClickListener is called with no null check, so the constructor must get
                // a non-null one; the position is the one this row was bound with.
                if (!isFastDoubleClick()) {
                    onCancelClickListener.onCancelClick(v, position);
                }
            }
        });
        // 商品的点击事件，跳转到商品详情
        View.OnClickListener listenerWhole = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all three product slots and picks the item by the tapped
                // view's id: ll_one, ll_two and ll_three map to items 0, 1 and 2. Slots that are
                // INVISIBLE or GONE receive no taps, so an index is only read when that item was
                // bound; the list is read at tap time.
                Intent intent = new Intent(context, SecondActivity.class);
                switch (v.getId()) {
                    case R.id.ll_one:
                        Bundle b1 = new Bundle();
                        b1.putInt("type", 10);
                        b1.putString("productId", list.get(position).items.get(0).id + "");
                        intent.putExtras(b1);
                        context.startActivity(intent);
                        break;
                    case R.id.ll_two:
                        Bundle b2 = new Bundle();
                        b2.putInt("type", 10);
                        b2.putString("productId", list.get(position).items.get(1).id + "");
                        intent.putExtras(b2);
                        context.startActivity(intent);
                        break;
                    case R.id.ll_three:
                        Bundle b3 = new Bundle();
                        b3.putInt("type", 10);
                        b3.putString("productId", list.get(position).items.get(2).id + "");
                        intent.putExtras(b3);
                        context.startActivity(intent);
                        break;
                }
            }
        };
        holder.firstLayout.setOnClickListener(listenerWhole);
        holder.thirdLayout.setOnClickListener(listenerWhole);
        holder.secondLayout.setOnClickListener(listenerWhole);
        // Listeners are set again on every bind so a recycled row's handlers carry this row's
        // position.
        holder.collectionLayout.setOnClickListener(listener);
        holder.brandName.setText(list.get(position).shopName);

        return convertView;
    }

    public interface OnItemClickListener {
        public void onClick(View v, int position);
    }

    public interface OnCancelClickListener {
        public void onCancelClick(View v, int position);
    }

    /**
     * A null argument leaves the list as it is but still notifies. Otherwise the contents are
     * copied into the existing list object, which is also the list the caller gave the
     * constructor.
     */
    public void refresh(ArrayList<CollectionPageInfo> datas) {
        if (datas != null) {
            this.list.clear();
            this.list.addAll(datas);
        }
        notifyDataSetChanged();
    }
}
