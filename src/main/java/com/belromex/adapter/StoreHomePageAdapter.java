/*
 * Builds a store home page as a vertical list of layout blocks, where each AppLayout's prototype
 * id picks its row: an advertisement image, a horizontal strip of coupons, or a titled grid of
 * goods. updateData takes the server list, drops goods blocks with no goods and advertisement
 * blocks with no image source, and then refreshes. onCreateViewHolder and onBindViewHolder both go
 * through getItemViewType, so each bound holder is cast to the class that was created for the same
 * type. Each row's nested adapter is built once per holder and only refilled on bind. Taps on
 * images, coupons and goods all go to one StoreHomePageClickListener, which may be null.
 */
package com.belromex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.data.ShoppingStoreResponse;
import com.belromex.tools.ALiYunUtils;
import com.belromex.tools.DensityUtil;
import com.belromex.view.HorizontalItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.widget.SGridView;

/**
 * 店铺首页
 */
public class StoreHomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private StoreHomePageClickListener listener;
    /**
     * Rows currently shown; after updateData this is the very list the caller passed, with some
     * entries removed from it.
     */
    private List<ShoppingStoreResponse.AppLayout> appLayouts;

    /**
     * View-type codes returned by getItemViewType. Prototype ids 8, 5 and 7 map to these; any
     * other id falls back to the base type, which gets an empty placeholder view.
     */
    private static final int IMAGE_ADVISE = 1;
    private static final int COUPON = 2;
    private static final int GOODS = 3;

    /**
     * Starts with an empty list, so getItemCount is 0 until updateData is called.
     */
    public StoreHomePageAdapter(Context context, StoreHomePageClickListener listener) {
        mContext = context;
        appLayouts = new ArrayList<>();
        this.listener = listener;
        mInflater = LayoutInflater.from(context);
    }

    private void displayAdviseImage(final ImageHolder holder, int position) {
        final ShoppingStoreResponse.Advertisement advertisement = appLayouts.get(position).getAdvertisement();
        ViewGroup.LayoutParams layoutParams = holder.ivAdvise.getLayoutParams();
        // Fills the screen width while keeping the advertisement's aspect ratio: on a 1080 px
        // screen, a 750 by 300 advertisement gets 1080 * 300 / 750 = 432 px. Multiplying before
        // dividing keeps the integer math from truncating the ratio first.
        layoutParams.height = DensityUtil.getInstance().getScreenW() * advertisement.getHeight() / advertisement.getWidth();
        holder.ivAdvise.setLayoutParams(layoutParams);
        // The URL asks for a rate-scaled 750 by 200 image no matter what height was computed
        // above, and the placeholder shows until loading ends.
        ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(
                advertisement.getSrc(),
                DensityUtil.getInstance().getRateWidth(750),
                DensityUtil.getInstance().getRateHeight(200)
        ), holder.ivAdvise, ToolImage.getRoundedOptions(R.mipmap.pic_zhanwei, 0));
        // The listener is set again on every bind, so a recycled view always reports the
        // advertisement of its current row.
        holder.ivAdvise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickAdviseImage(advertisement);
                }
            }
        });
    }

    private void displayStoreCoupon(final CouponHolder holder, int position) {
        // Hands the coupon list and the strip's RecyclerView to the holder's own coupon adapter;
        // the coupon taps were wired once in CouponHolder.
        holder.couponAdapter.updateData(holder.rvCoupon, appLayouts.get(position).getCoupons());
    }

    private void displayStoreGoods(final GoodsHolder holder, int position) {
        List<ShoppingStoreResponse.Good> goods = appLayouts.get(position).getShopGoods().getGoods();
        holder.tvGoodsTitle.setText(appLayouts.get(position).getShopGoods().getTitle());
        holder.goodsAdapter.updateData(goods);
        // Inside the callback, position is the index in the goods grid and hides the row position,
        // so getItem picks the tapped good from the list just given to goodsAdapter.
        holder.gvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onClickGoods(holder.goodsAdapter.getItem(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appLayouts.size();
    }

    @Override
    public int getItemViewType(int position) {
        switch (appLayouts.get(position).getAppWidgetPrototypeId()) {
            case 8:
                return IMAGE_ADVISE;
            case 5:
                return COUPON;
            case 7:
                return GOODS;
            default:
                // The base class returns 0, which matches none of the three constants.
                return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast matches the holder class that onCreateViewHolder built for the same type code.
        switch (getItemViewType(position)) {
            case IMAGE_ADVISE:
                displayAdviseImage((ImageHolder) holder, position);
                break;
            case COUPON:
                displayStoreCoupon((CouponHolder) holder, position);
                break;
            case GOODS:
                displayStoreGoods((GoodsHolder) holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case IMAGE_ADVISE:
                view = mInflater.inflate(R.layout.item_advise_image, parent, false);
                viewHolder = new ImageHolder(view);
                break;
            case COUPON:
                view = mInflater.inflate(R.layout.item_recyclerview, parent, false);
                viewHolder = new CouponHolder(view);
                break;
            case GOODS:
                view = mInflater.inflate(R.layout.item_store_home_page_goods, parent, false);
                viewHolder = new GoodsHolder(view);
                break;
            default:
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
                // bare View has no content, and binding leaves it untouched.
                viewHolder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }
        return viewHolder;
    }

    public void updateData(List<ShoppingStoreResponse.AppLayout> appLayouts) {
        this.appLayouts = appLayouts;
        // Walks backwards so that removing index i does not shift entries that are still to be
        // checked. For ids [7, 8, 5], where the 7 block has no goods and the 8 block has an empty
        // source, index 1 and then index 0 are removed, leaving [5].
        for (int i = appLayouts.size() - 1; i > -1; i--) {
            if (this.appLayouts.get(i).getAppWidgetPrototypeId() == 7 && this.appLayouts.get(i).getShopGoods().getGoods().size() == 0)
                this.appLayouts.remove(i);
            else if (this.appLayouts.get(i).getAppWidgetPrototypeId() == 8 && (this.appLayouts.get(i).getAdvertisement() == null || TextUtils.isEmpty(this.appLayouts.get(i).getAdvertisement().getSrc())))
                this.appLayouts.remove(i);
        }
        // A full refresh is used because entries may have been removed anywhere in the list.
        notifyDataSetChanged();
    }

    /**
     * Holds the advertisement image; all three row holders get the same 15-unit horizontal padding
     * from DensityUtil.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView ivAdvise;

        public ImageHolder(View itemView) {
            super(itemView);
            ivAdvise = itemView.findViewById(R.id.ivAdvise);
            DensityUtil.getInstance().setViewPadding(itemView,
                    DensityUtil.getInstance().getRateWidth(15), 0,
                    DensityUtil.getInstance().getRateWidth(15), 0
            );
        }
    }

    private class CouponHolder extends RecyclerView.ViewHolder {

        private RecyclerView rvCoupon;
        private StoreCouponAdapter couponAdapter;

        CouponHolder(View itemView) {
            super(itemView);
            rvCoupon = itemView.findViewById(R.id.rvCoupon);
            // Coupon taps go to the outer listener, which is read at tap time, so a null listener
            // simply drops them.
            couponAdapter = new StoreCouponAdapter(mContext, new StoreCouponAdapter.CouponClickListener() {
                @Override
                public void onClickGetCoupon(ShoppingStoreResponse.Coupon coupon) {
                    if (listener != null) {
                        listener.onClickGetCoupon(coupon);
                    }
                }
            });
            // Coupons scroll sideways inside the vertical page. The 14-unit spacing decoration is
            // added once here, because adding it on every bind would stack another gap each time.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            rvCoupon.setLayoutManager(manager);
            rvCoupon.addItemDecoration(new HorizontalItemDecoration(DensityUtil.getInstance().getRateWidth(14)));
            rvCoupon.setAdapter(couponAdapter);
            DensityUtil.getInstance().setViewPadding(itemView,
                    DensityUtil.getInstance().getRateWidth(15), 0,
                    DensityUtil.getInstance().getRateWidth(15), 0
            );
        }
    }

    private class GoodsHolder extends RecyclerView.ViewHolder {

        private TextView tvGoodsTitle;
        private SGridView gvGoods;
        private StoreHomePageGoodsAdapter goodsAdapter;

        /**
         * The grid and its adapter are created once per holder and reused for whichever goods
         * block is bound to it later.
         */
        GoodsHolder(View itemView) {
            super(itemView);
            tvGoodsTitle = itemView.findViewById(R.id.tvGoodsTitle);
            gvGoods = itemView.findViewById(R.id.gvGoods);
            goodsAdapter = new StoreHomePageGoodsAdapter(mContext);
            gvGoods.setAdapter(goodsAdapter);
            DensityUtil.getInstance().setViewPadding(itemView,
                    DensityUtil.getInstance().getRateWidth(15), 0,
                    DensityUtil.getInstance().getRateWidth(15), 0
            );
        }
    }

    /**
     * The page host implements this; each method receives the model object of the item that was
     * tapped.
     */
    public interface StoreHomePageClickListener {
        void onClickAdviseImage(ShoppingStoreResponse.Advertisement advertisement);

        void onClickGetCoupon(ShoppingStoreResponse.Coupon coupon);

        void onClickGoods(ShoppingStoreResponse.Good good);
    }
}
