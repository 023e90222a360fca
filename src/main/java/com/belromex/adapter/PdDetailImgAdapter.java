/*
 * Binds each combo item's icon into a row, with a placeholder shown until the image arrives. Every
 * row opens the same PdComboActivity with the combo id and the product id, not the tapped item's
 * own data. The combo id is set after construction through setmComboId and is read at tap time.
 */
package com.belromex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.PdComboActivity;
import com.belromex.app.UrlConstants;
import com.belromex.data.ComboItemListInfo;
import com.belromex.tools.ImageUtil;

import java.util.List;

/**
 * The goods of a product's combo as a strip of images on the product page; a tap opens the combo
 * page of that combo.
 */
public class PdDetailImgAdapter extends RecyclerView.Adapter<PdDetailImgAdapter.Holder> {

    private final Activity activity;
    private final int layoutId;
    private final List<ComboItemListInfo> items;
    private final String productId;
    /**
     * Empty until setmComboId runs, so a tap made before that call sends an empty comboId. It is
     * read when a row is tapped, not when it is bound, so a later set also applies to rows already
     * on screen.
     */
    private String mComboId = "";

    public PdDetailImgAdapter(Activity activity, int layoutId, List<ComboItemListInfo> items, String productId) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.items = items;
        this.productId = productId;
    }

    public void setmComboId(String comboId) {
        this.mComboId = comboId;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ComboItemListInfo item = items.get(position);
        // The URL is the read host prefix joined to the item's key. A null key turns into the text
        // "null" inside the URL by string concatenation.
        ImageUtil.loader(UrlConstants.getImageUrlRead() + item.iconImageKey)
                .placeholder(R.mipmap.pic_zhanwei)
                .imageView(holder.ivImage)
                .into(activity);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same extras go out whichever row is tapped; position is not passed on.
                Intent intent = new Intent(activity, PdComboActivity.class);
                intent.putExtra("comboId", mComboId);
                intent.putExtra("productId", productId);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivImage;

        Holder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
