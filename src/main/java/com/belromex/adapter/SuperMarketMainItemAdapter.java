/*
 * Shows a supermarket main page as one header banner followed by a list of promotional items.
 * Position 0 is always the header, and position n shows mDatas[n - 1], so the item count is the
 * list size plus one. The header draws from smMainTopPic, which is set through setSmMainTopPic,
 * and the list rows draw from refresh. Each row tap starts an activity chosen at bind time from
 * the item's type, passing its id as a product, URL, brand or category extra.
 */
package com.belromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.CurrencyWebActivity;
import com.belromex.activity.ProductSortActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.data.SmMainItem;
import com.belromex.data.SmMainTopPic;
import com.belromex.tools.ALiYunUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.utils.DensityUtils;

public class SuperMarketMainItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so the header row can show before data arrives; the constructor replaces it
     * with the list it is given.
     */
    private ArrayList<SmMainItem> mDatas = new ArrayList<>();
    /**
     * Header data; it starts as an empty object. setSmMainTopPic does not notify, so a new value
     * shows only on the next bind of position 0.
     */
    private SmMainTopPic smMainTopPic = new SmMainTopPic();
    private Context context;

    private static final int ITEM_TOP = 0;
    private static final int LIST = 1;

    public SuperMarketMainItemAdapter(ArrayList<SmMainItem> mDatas, Context context) {
        this.mDatas = mDatas;
        this.context = context;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView desc;
        TextView priceDesc;
        LinearLayout rootLayout;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_image);
            title = view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_title);
            desc = view.findViewById(R.id.tv_desc);
            priceDesc = view.findViewById(R.id.tv_price_desc);
            rootLayout = view.findViewById(R.id.lly_root);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header: with three items the count is 4, and positions 1 to 3 map
        // to indices 0 to 2.
        if (position == 0)
            return ITEM_TOP;
        return LIST;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    public void refresh(ArrayList<SmMainItem> mDatas) {
        // Null becomes an empty list, which leaves only the header row.
        if (mDatas != null) {
            this.mDatas = mDatas;
        } else {
            this.mDatas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void setSmMainTopPic(SmMainTopPic smMainTopPic) {
        this.smMainTopPic = smMainTopPic;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case ITEM_TOP:
                TopViewHolder topViewHolder = (TopViewHolder) holder;
                // A null header object leaves the row as it was inflated, with no image load and
                // no tap handler.
                if (smMainTopPic == null)
                    return;
                if (smMainTopPic.display) {
                    // The image is asked for at full screen width and half that height, which
                    // gives a 2:1 banner.
                    ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(smMainTopPic.pic, DensityUtils.getScreenW(context),
                            DensityUtils.getScreenW(context)/2),
                            topViewHolder.topImage);
                    topViewHolder.topImage.setVisibility(View.VISIBLE);
                } else
                    topViewHolder.topImage.setVisibility(View.GONE);
                topViewHolder.topImage.setEnabled(true);
                // A header tap opens the product sort page, passing h5Url as the category id along
                // with a fixed title.
                topViewHolder.topImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductSortActivity.class);
                        intent.putExtra("categoryId", smMainTopPic.h5Url);
                        intent.putExtra("MainTitle", "全部");
                        context.startActivity(intent);
                    }
                });
                break;
            case LIST:
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                // Subtracts one because the header takes position 0.
                final SmMainItem item = mDatas.get(position - 1);
                myViewHolder.title.setText(item.title);
                myViewHolder.desc.setText(item.subTitle);
                myViewHolder.priceDesc.setText(item.rightTitle);
                // The image is requested at screen width by 225 dp converted to pixels.
                ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(
                        item.pic,
                        DensityUtils.getScreenW(context),
                        DensityUtils.dip2px(context, 225)),
                        myViewHolder.image);
                // The item's type picks the target: item opens SecondActivity with type 10 and the
                // id as productId; url opens the web page with the id as its address; brand and
                // category open the sort page by brand id or category id. An empty or any other
                // type sets no listener in this bind.
                if (!TextUtils.isEmpty(item.type)) {
                    if (item.type.equals("item")) {
                        myViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle arg = new Bundle();
                                arg.putInt("type", 10);
                                arg.putString("productId", item.id);
                                Intent intent = new Intent(context, SecondActivity.class);
                                intent.putExtras(arg);
                                context.startActivity(intent);
                            }
                        });
                    } else if (item.type.equals("url")) {
                        myViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, CurrencyWebActivity.class);
                                intent.putExtra("MainTitle", item.title);
                                intent.putExtra("url", item.id);
                                context.startActivity(intent);
                            }
                        });
                    } else if (item.type.equals("brand")) {
                        myViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ProductSortActivity.class);
                                intent.putExtra("MainTitle", item.title);
                                intent.putExtra("brandId", item.id);
                                context.startActivity(intent);
                            }
                        });
                    } else if (item.type.equals("category")) {
                        myViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ProductSortActivity.class);
                                intent.putExtra("categoryId", "" + item.id);
                                intent.putExtra("MainTitle", item.title);
                                context.startActivity(intent);
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        // getItemViewType returns only types 0 and 1, so the null branch is not reached.
        switch (viewType) {
            case ITEM_TOP:
                holder = new TopViewHolder(LayoutInflater.from(context).inflate(R.layout.sm_main_item_head, parent, false));
                break;
            case LIST:
                holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_super_market_item, parent, false));
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }

    /**
     * Header holder for the single banner image.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        ImageView topImage;

        public TopViewHolder(View view) {
            super(view);
            topImage = view.findViewById(R.id.top_image);
        }
    }
}
