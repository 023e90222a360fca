/*
 * Feeds a RecyclerView with a category page: position 0 holds a grid of sub-categories from the
 * SmNavigationBar, position 1 a title row with its two titles, and each later position one row of
 * two products from mYFTData; with no product data, every position after 0 shows an empty view
 * instead. The caller supplies the item count through setCount, the bar through setSmNavigationBar
 * and the products through setData or refresh, and only refresh calls notifyDataSetChanged, so
 * count and bar should be set before it. Tapping a category opens ProductSortActivity and tapping
 * a product image opens SecondActivity, both started from the stored Context. Image loading
 * options are chosen once in the constructor from the heap limit.
 */
package com.belromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.ProductSortActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.app.UrlConstants;
import com.belromex.bean.SearchResultInfo;
import com.belromex.data.SmNavigationBar;
import com.belromex.tools.ALiYunUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.universalimageloader.core.ImageLoader;
import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 超市
 */

public class SuperMarketMainSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Product list read two items per row; refresh turns a null argument into an empty list, while
     * setData stores whatever it is given.
     */
    private ArrayList<SearchResultInfo.ItemList> mYFTData = new ArrayList<>();
    private SmNavigationBar smNavigationBar;
    /**
     * Holders kept from onCreateViewHolder; the sort holder is reused for every SORT_TOP request,
     * while the other two fields only keep the latest holder created.
     */
    private SortTopHolder sortTopHolder;
    private ListTopHolder listTopHolder;
    private BottomProductHolder bottomProductHolder;
    private DisplayImageOptions mOptions = null;
    private Context context;
    /**
     * Heap limit in megabytes, set once in the constructor; above 190 the adapter takes the
     * high-memory image path both here and when binding products.
     */
    private int maxMemory;
    private int screenWidth;
    /**
     * Decides whether the empty row's root layout shows; read on each bind of BOTTOM_EMPTY.
     */
    private boolean isShowEmpty;
    /**
     * Row count returned by getItemCount; set only through setCount and not derived from mYFTData.
     */
    private int count = 0;

    /**
     * View types; getItemViewType maps positions to these and onCreateViewHolder builds one holder
     * kind per value.
     */
    private static final int SORT_TOP = 0;
    private static final int LIST_TITLE = 1;
    private static final int BOTTOM_PRODUCT_LIST = 2;
    private static final int BOTTOM_EMPTY = 3;

    /**
     * When true, each product shows a discount label computed from its low and high price.
     */
    public boolean discountDisplay;

    public SuperMarketMainSortAdapter(Context context) {
        this.context = context;
        this.screenWidth = DensityUtils.getScreenW(context);
        // Converts the heap limit from bytes to megabytes for the 190 threshold below.
        maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
        // Both option sets show the same placeholder while loading, for an empty URI and on
        // failure, and cache in memory and on disk; the low-memory set also decodes as RGB_565,
        // two bytes per pixel instead of four.
        if (maxMemory > 190) {
            mOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.mipmap.pic_zhanwei)
                    .showImageForEmptyUri(R.mipmap.pic_zhanwei)
                    .showImageOnFail(R.mipmap.pic_zhanwei)
                    .cacheOnDisc(true).cacheInMemory(true)
                    .build();
        } else {
            mOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.mipmap.pic_zhanwei)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.mipmap.pic_zhanwei)
                    .showImageOnFail(R.mipmap.pic_zhanwei)
                    .cacheOnDisc(true).cacheInMemory(true)
                    .build();
        }
    }

    /**
     * 设置分类的view样式
     *
     * @param gvSort
     * @param count  列数目
     */
    private void initSortView(GridView gvSort, int count) {
        // Equal gaps at both edges and between columns: screen width minus count times 51dp, split
        // into count+1 gaps. For a 1080px screen at density 3 with 4 columns: (1080 - 4*153) / 5 =
        // 93px. With count 0 the divisor is 1, and the grid is hidden in that case.
        int interval = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 51) * count) / (count + 1);
        int verticalSpace = DensityUtils.dip2px(context, 15);
        gvSort.setPadding(interval, verticalSpace, interval, verticalSpace);
        gvSort.setHorizontalSpacing(interval);
    }

    /**
     * 初始化一半的宽高imageview
     */
    private int initWHImage(ImageView iv) {
        // The cast requires the ImageView to sit in a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        int margin = DensityUtils.dip2px(context, 20);
        // Half the screen width after a 20dp margin, used for both sides: 1080px at density 3
        // gives (1080 - 60) / 2 = 510px square.
        int w = (DensityUtils.getScreenW(context) - margin) / 2;
        params.width = w;
        params.height = w;
        iv.setLayoutParams(params);
        return w;
    }

    /**
     * Rounds to one decimal by formatting and parsing back, so 7.46 becomes "7.5 " and then 7.5,
     * with DecimalFormat's default half-even rounding. US symbols keep the decimal point a dot for
     * parseDouble, which also ignores the trailing space the pattern adds.
     */
    public double changeDouble(Double d) {
        // NaN and infinities are returned unchanged because their formatted text would not parse
        // back; a zero high price in the discount produces them.
        if (d.isNaN() || d.isInfinite()) {
            return d;
        }
        DecimalFormat df = new DecimalFormat("0.0 ", DecimalFormatSymbols.getInstance(Locale.US));
        String p = df.format(d);
        return Double.valueOf(Double.parseDouble(p));
    }

    @Override
    public int getItemCount() {
        // Comes from setCount, so it can exceed what the data fills; such rows are guarded in
        // onBindViewHolder.
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With products: 0 is the category grid, 1 the title row, 2 and up product rows. With null
        // or empty data: 0 is the grid and every other position is the empty view.
        if (mYFTData != null && mYFTData.size() > 0) {
            if (position == 0) {
                return SORT_TOP;
            } else if (position == 1) {
                return LIST_TITLE;
            } else {
                return BOTTOM_PRODUCT_LIST;
            }
        } else {
            if (position == 0) {
                // 没数据的时候 显示 分类view
                return SORT_TOP;
            } else {
                // 没数据的时候 显示空界面
                return BOTTOM_EMPTY;
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Log.e("Tag", "" + position);
        switch (getItemViewType(position)) {
            case SORT_TOP:
                SortTopHolder stHolder = (SortTopHolder) viewHolder;
                // Without a bar or sub-category list the grid row is left as it was.
                if (smNavigationBar != null && smNavigationBar.subCategories != null) {
                    // Evaluates to 4; each branch below assigns nc again before it is used.
                    int nc = (int) (6 * 0.75f);
                    // The grid adapter is built only on the first bind; because the sort holder is
                    // cached in onCreateViewHolder, later binds reach the refresh branch.
                    if (stHolder.sortGrid.getAdapter() == null) {
                        int subSize = smNavigationBar.subCategories.size();
                        // Trims the list to fill whole rows: 8 or more keeps 8 in 4 columns, 6 or
                        // 7 keeps 6 in 3, 4 or 5 keeps 4 in 4, exactly 3 keeps 3 in 3; 7
                        // categories become two rows of 3. The field itself is replaced by the
                        // subList view.
                        if (subSize >= 8) {
                            smNavigationBar.subCategories = smNavigationBar.subCategories.subList(0, 8);
                            stHolder.sortGrid.setNumColumns(4);
                            nc = 4;
                        } else if (subSize >= 6 && subSize < 8) {
                            smNavigationBar.subCategories = smNavigationBar.subCategories.subList(0, 6);
                            stHolder.sortGrid.setNumColumns(3);
                            nc = 3;
                        } else if (subSize >= 4 && subSize < 6) {
                            smNavigationBar.subCategories = smNavigationBar.subCategories.subList(0, 4);
                            stHolder.sortGrid.setNumColumns(4);
                            nc = 4;
                        } else if (subSize == 3) {
                            smNavigationBar.subCategories = smNavigationBar.subCategories.subList(0, 3);
                            stHolder.sortGrid.setNumColumns(3);
                            nc = 3;
                        } else {
                            // 隐藏两个
                            stHolder.topLayout.setVisibility(View.GONE);
                            stHolder.sortGrid.setVisibility(View.GONE);
                            nc = 0;
                        }
                        // 设置布局
                        initSortView(stHolder.sortGrid, nc);
                        // The grid adapter gets the trimmed list, so grid positions match indices
                        // in smNavigationBar.subCategories used by the click listener.
                        SMSortTopAdapter adapter = new SMSortTopAdapter(stHolder.sortGrid,
                                smNavigationBar.subCategories,
                                R.layout.item_sm_gv_sort_top);
                        stHolder.sortGrid.setAdapter(adapter);
                    } else {
                        // refresh
                        SMSortTopAdapter adapter = (SMSortTopAdapter) stHolder.sortGrid.getAdapter();
                        adapter.refresh(smNavigationBar.subCategories);
                    }
                    // 点击了分类
                    stHolder.sortGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(context, ProductSortActivity.class);
                            intent.putExtra("categoryId",
                                    "" + smNavigationBar.subCategories.get(position).subCatId);
                            intent.putExtra("MainTitle",
                                    smNavigationBar.subCategories.get(position).subTitle);
                            context.startActivity(intent);
                        }
                    });
                }
                break;
            case LIST_TITLE:
                // Without a bar the title row keeps whatever text it had.
                if (smNavigationBar == null)
                    return;
                ListTopHolder ltHolder = (ListTopHolder) viewHolder;
                ltHolder.tv_cn_title.setText(smNavigationBar.cnTitle);
                ltHolder.tv_en_title.setText(smNavigationBar.enTitle);
                break;
            case BOTTOM_PRODUCT_LIST:
                BottomProductHolder bpHolder = (BottomProductHolder) viewHolder;
                if (mYFTData.size() > 0) {
                    // Each row holds two items: position 2 maps to items 0 and 1, position 3 to
                    // items 2 and 3, since (position - 1) * 2 - 2 equals 2 * (position - 2).
                    int dataPosition = (position - 1) * 2 - 2;
                    // Rows beyond the data, possible because count is set separately, are left
                    // unbound.
                    if (mYFTData.size() <= dataPosition) {
                        return;
                    }
                    final SearchResultInfo.ItemList item = mYFTData
                            .get(dataPosition);
                    // Makes the image a half-width square before loading into it.
                    initWHImage(bpHolder.productImage);
                    // Strikes through the high price; setFlags replaces all paint flags, so
                    // anti-aliasing is set again with it.
                    bpHolder.productHighPrice.getPaint()
                            .setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                                    | Paint.ANTI_ALIAS_FLAG);
                    // High-memory devices load with the loader's default options, others with
                    // mOptions; both request an image sized to half the screen width through
                    // ALiYunUtils.saleImageUrl.
                    if (maxMemory > 190) {
                        ToolImage
                                .getImageLoader()
                                .displayImage(
                                        ALiYunUtils.saleImageUrl(
                                                UrlConstants.getImageUrlRead()
                                                        + item.getIconImageKey(),
                                                screenWidth / 2, screenWidth / 2),
                                        bpHolder.productImage);
                    } else {
                        ToolImage
                                .getImageLoader()
                                .displayImage(
                                        ALiYunUtils.saleImageUrl(
                                                UrlConstants.getImageUrlRead()
                                                        + item.getIconImageKey(),
                                                screenWidth / 2, screenWidth / 2),
                                        bpHolder.productImage,
                                        mOptions);
                    }
                    bpHolder.productName.setText(item.getName());
                    // Rounds to cents, then formats with two decimals: 12.346 becomes 1234.6,
                    // rounds to 1235, and shows as ¥12.35.
                    bpHolder.productPrice.setText("¥"
                            + new DecimalFormat("#0.00").format(Math
                            .round(item.getSaleLowPrice() * 100d) / 100d));
                    bpHolder.productHighPrice.setText("¥"
                            + new DecimalFormat("#0.00").format(Math
                            .round(item.getSaleHighPrice() * 100d) / 100d));
                    bpHolder.productImage
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tap the library reports as a rapid repeat is ignored.
                                    if (!FastClickUtils.isFastDoubleClick()) {
                                        Intent intent = new Intent(
                                                context,
                                                SecondActivity.class);
                                        intent.putExtra("productId", "" + item.getId());
                                        intent.putExtra("type", 10);
                                        context.startActivity(intent);
                                    }
                                }
                            });
                    // Discount in tenths from getLowPrice and getHighPrice, not the sale prices
                    // shown: 60 over 80 gives 60 * 10 / 80 = 7.5, shown as 7.5折.
                    if (discountDisplay) {
                        bpHolder.productDiscount.setVisibility(View.VISIBLE);
                        bpHolder.productDiscount.setText(changeDouble(item.getLowPrice() * 10.0 / item.getHighPrice()) + "折");
                    } else {
                        bpHolder.productDiscount.setVisibility(View.GONE);
                    }
                    // The second slot is filled only when an item exists after dataPosition;
                    // otherwise it is made invisible.
                    if (mYFTData.size() > dataPosition + 1) {
                        bpHolder.secondProductLayout.setVisibility(View.VISIBLE);
                        initWHImage(bpHolder.secondProductImage);
                        final SearchResultInfo.ItemList item1 = mYFTData.get(dataPosition + 1);
                        bpHolder.secondProductHighPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        // This local shadows the field with a fresh reading of the screen width.
                        int screenWidth = DensityUtils.getScreenW(context);
                        if (maxMemory > 190) {
                            ToolImage
                                    .getImageLoader()
                                    .displayImage(
                                            ALiYunUtils.saleImageUrl(
                                                    UrlConstants.getImageUrlRead()
                                                            + item1.getIconImageKey(),
                                                    screenWidth / 2, screenWidth / 2),
                                            bpHolder.secondProductImage);
                        } else {
                            ToolImage
                                    .getImageLoader()
                                    .displayImage(
                                            ALiYunUtils.saleImageUrl(
                                                    UrlConstants.getImageUrlRead()
                                                            + item1.getIconImageKey(),
                                                    screenWidth / 2, screenWidth / 2),
                                            bpHolder.secondProductImage,
                                            mOptions);
                        }
                        if (discountDisplay) {
                            bpHolder.secondProductDiscount.setVisibility(View.VISIBLE);
                            bpHolder.secondProductDiscount.setText(changeDouble(item1.getLowPrice() * 10.0 / item1.getHighPrice()) + "折");
                        } else {
                            bpHolder.secondProductDiscount.setVisibility(View.GONE);
                        }
                        bpHolder.secondProductName.setText(item1.getName());
                        bpHolder.secondProductPrice
                                .setText("¥"
                                        + new DecimalFormat("#0.00").format(Math
                                        .round(item1.getSaleLowPrice() * 100d) / 100d));
                        bpHolder.secondProductHighPrice
                                .setText("¥"
                                        + new DecimalFormat("#0.00").format(Math
                                        .round(item1.getSaleHighPrice() * 100d) / 100d));
                        bpHolder.secondProductImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!FastClickUtils.isFastDoubleClick()) {
                                    Intent intent = new Intent(
                                            context,
                                            SecondActivity.class);
                                    intent.putExtra("productId", "" + item1.getId());
                                    intent.putExtra("type", 10);
                                    context.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        // INVISIBLE rather than GONE keeps the slot's space in the row.
                        bpHolder.secondProductLayout.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case BOTTOM_EMPTY:
                EmptyHolder emptyHolder = (EmptyHolder) viewHolder;
                // isShowEmpty controls the whole empty view; the top view, background, image and
                // text are set again on every bind.
                if (isShowEmpty) {
                    emptyHolder.rootLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyHolder.rootLayout.setVisibility(View.GONE);
                }
                emptyHolder.topView.setVisibility(View.VISIBLE);
                emptyHolder.rootLayout.setBackgroundResource(R.color.white);
                emptyHolder.promptImage.setImageResource(R.mipmap.empty_home);
                emptyHolder.promptText.setText("没有相关内容");
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Stays null for a type outside the four constants.
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case SORT_TOP:
                // One SortTopHolder is created and then returned for every SORT_TOP request; only
                // position 0 has that type.
                if (sortTopHolder == null) {
                    sortTopHolder = new SortTopHolder(LayoutInflater
                            .from(context).inflate(R.layout.item_sm_sort_top, viewGroup, false));
                }
                holder = sortTopHolder;
                break;

            case LIST_TITLE:
                // A new holder per request; the field keeps only the latest.
                listTopHolder = new ListTopHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_sm_sort_list_title, viewGroup,
                                false));
                holder = listTopHolder;
                break;
            case BOTTOM_PRODUCT_LIST:
                bottomProductHolder = new BottomProductHolder(LayoutInflater
                        .from(context).inflate(R.layout.item_ng_bottom_product, viewGroup, false));
                holder = bottomProductHolder;
                break;
            case BOTTOM_EMPTY:
                holder = new EmptyHolder(LayoutInflater
                        .from(context).inflate(R.layout.empty_list_layout, viewGroup, false));
                break;
        }
        return holder;
    }

    /**
     * A null list becomes an empty one, which switches getItemViewType to the empty layout;
     * notifyDataSetChanged then rebinds using the current count.
     */
    public void refresh(ArrayList<SearchResultInfo.ItemList> itemLists) {
        if (itemLists != null)
            mYFTData = itemLists;
        else
            mYFTData = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView; the new count takes effect on the next refresh.
     */
    public void setCount(int count) {
        this.count = count;
    }

    class SortTopHolder extends RecyclerView.ViewHolder {
        GridView sortGrid;
        LinearLayout topLayout;

        public SortTopHolder(View itemView) {
            super(itemView);
            sortGrid = (GridView) itemView.findViewById(R.id.gv_sort);
            topLayout = (LinearLayout) itemView.findViewById(R.id.view_top);
        }
    }

    class ListTopHolder extends RecyclerView.ViewHolder {
        private TextView tv_cn_title, tv_en_title;

        public ListTopHolder(View itemView) {
            super(itemView);
            tv_cn_title = (TextView) itemView.findViewById(R.id.tv_cn_title);
            tv_en_title = (TextView) itemView.findViewById(R.id.tv_en_title);
        }
    }

    class BottomProductHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        /**
         * Struck-through high price, bound from getSaleHighPrice.
         */
        TextView productHighPrice;
        TextView productPrice;
        TextView productName;
        ImageView secondProductImage;
        TextView secondProductHighPrice;
        TextView secondProductPrice;
        TextView secondProductName;
        /**
         * Container of the second slot, made invisible when the row has only one item.
         */
        RelativeLayout secondProductLayout;
        TextView productDiscount;
        TextView secondProductDiscount;

        public BottomProductHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.ivItem);
            productHighPrice = (TextView) itemView
                    .findViewById(R.id.tvSecondPrice);
            productPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            productName = (TextView) itemView.findViewById(com.belromex.inlife.R.id.tv_name);
            productDiscount = (TextView) itemView.findViewById(R.id.tv_disount_1);
            secondProductImage = (ImageView) itemView
                    .findViewById(R.id.ivItem1);
            secondProductHighPrice = (TextView) itemView
                    .findViewById(R.id.tvSecondPrice1);
            secondProductPrice = (TextView) itemView
                    .findViewById(R.id.tvPrice1);
            secondProductName = (TextView) itemView
                    .findViewById(R.id.tv_name1);
            secondProductLayout = (RelativeLayout) itemView.findViewById(R.id.rly_item2);
            secondProductDiscount = (TextView) itemView
                    .findViewById(R.id.tv_disount_2);
        }
    }

    /**
     * Stores the list as given, null included, without notifying.
     */
    public void setData(ArrayList<SearchResultInfo.ItemList> mYFTData) {
        this.mYFTData = mYFTData;
    }

    /**
     * Read at bind and click time, so it shows after the next rebind.
     */
    public void setSmNavigationBar(SmNavigationBar smNavigationBar) {
        this.smNavigationBar = smNavigationBar;
    }

    /**
     * 空view
     */
    class EmptyHolder extends RecyclerView.ViewHolder {
        ImageView promptImage;
        TextView promptText;
        View topView;
        LinearLayout rootLayout;

        public EmptyHolder(View view) {
            super(view);
            promptImage = (ImageView) view.findViewById(com.quamevik.ymLifeStyle.R.id.iv_prompt);
            promptText = (TextView) view.findViewById(com.belromex.inlife.R.id.tv_prompt);
            topView = view.findViewById(R.id.top_view);
            rootLayout = (LinearLayout) view.findViewById(R.id.lly_root);
        }
    }

    /**
     * Read on each bind of the empty row; does not notify.
     */
    public void setIsShowEmpty(boolean isShowEmpty) {
        this.isShowEmpty = isShowEmpty;
    }
}
