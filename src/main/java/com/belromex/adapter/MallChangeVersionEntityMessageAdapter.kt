/*
 * Backs a list of shop-detail rows in which each MallEntityCustomData entry's type picks the row.
 * Type 1 is a header with shop text and an image banner, and type 2 holds a nested two-column grid
 * of recommended goods. upData1 inserts the header at position 0. upData appends the goods entry
 * or, when loading more, extends the goods list already stored in that entry. The header holder
 * stores its Banner in the adapter's shared banner field, which stopBanner later stops, releases
 * and clears.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import com.belromex.R
import com.belromex.bean.MallEntityCustomData
import com.belromex.data.SellerShopGoodsListInfo
import com.belromex.data.SellerShopInfo
import com.belromex.multiselect.BaseViewHolder
import com.belromex.tools.DensityUtil
import com.belromex.tools.ImageUtil

class MallChangeVersionEntityMessageAdapter(val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Backing rows; getItemViewType returns each entry's type, and onBindViewHolder binds data
     * only for types 1 and 2.
     */
    var datas: MutableList<MallEntityCustomData> = mutableListOf()

    /**
     * Every HeadHolder created sets this, so it refers to the most recently created header's
     * banner; it is null before that and again after stopBanner.
     */
    private var banner: Banner? = null

    /**
     * RecommendListHolder.bindData reads this as the append flag for the nested adapter; upData's
     * parameter of the same name does not change it.
     */
    var isLoadMore = false

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun getItemViewType(position: Int): Int {
        return datas[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val holder: BaseViewHolder<*>

        when (viewType) {

            1 -> {

                holder = HeadHolder(mInflater.inflate(R.layout.mall_change_version_entity_message_head, parent, false))
            }

            2 -> {

                holder = RecommendListHolder(mInflater.inflate(R.layout.mall_change_version_entity_message_recommend, parent, false))
            }

            else -> {

                // Unknown types still get a header view, but onBindViewHolder binds nothing for
                // them, so the view keeps its inflated content.
                holder = HeadHolder(mInflater.inflate(R.layout.mall_change_version_entity_message_head, parent, false))
            }

        }

        return holder

    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            1 ->
                (holder as HeadHolder).bindData(datas[position].shopInfo)

            2 ->
                (holder as RecommendListHolder).bindData(datas[position].pageListBeanList)
        }

    }


    inner class HeadHolder(itemView: View) : BaseViewHolder<SellerShopInfo>(itemView) {

        init {

            banner = itemView.findViewById(R.id.banner)

        }

        override fun bindData(data: SellerShopInfo?) {

            setText(R.id.tv_store_name, data?.sellerPhysicalShop?.name)

            setText(R.id.tv_store_brief, data?.sellerPhysicalShop?.summary)

            setText(R.id.tv_connect_name, data?.sellerPhysicalShop?.contactsName)

            setText(com.quamevik.ymLifeStyle.R.id.tv_phone, data?.sellerPhysicalShop?.contactsMobile)

            setText(com.quamevik.ymLifeStyle.R.id.tv_address, data?.sellerPhysicalShop?.address)

            banner?.isAutoPlay(false)
            banner?.setIndicatorGravity(6)
            // The comma-separated images string becomes the banner's image list; with no shop or
            // no images the list is null.
            banner?.setImages(data?.sellerPhysicalShop?.images?.split(","))
            banner?.setDelayTime(4000)
            banner?.setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {

                    ImageUtil.loader(path.toString()).imageView(imageView).into(mContext)
                }
            })

            banner?.start()
        }
    }

    /**
     * Nulls the shared banner after releasing it, so later header binds skip every banner call
     * until a new HeadHolder is created.
     */
    fun stopBanner() {
        banner?.isAutoPlay(false)
        banner?.stopAutoPlay()
        banner?.releaseBanner()
        banner = null
    }


    inner class RecommendListHolder(itemView: View) : BaseViewHolder<List<SellerShopGoodsListInfo.ItemPageBean.ItemPageListBean>>(itemView) {

        val recyclerView: RecyclerView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.recyclerView)

        /**
         * Each holder owns its nested adapter, decoration and two-span grid, set up once in init
         * so rebinding does not stack decorations.
         */
        var recommendListAdapter: RecommendListAdapter = RecommendListAdapter(mContext)

        init {
            recyclerView.addItemDecoration(MyItemDecoration())
            recyclerView.adapter = recommendListAdapter

            recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        }

        override fun bindData(data: List<SellerShopGoodsListInfo.ItemPageBean.ItemPageListBean>?) {
            // A null list becomes empty, and the nested adapter gets the adapter-level isLoadMore
            // flag.
            recommendListAdapter.upData(data.orEmpty().toMutableList(), isLoadMore)
        }
    }


    /**
     * An empty data list changes no row but still triggers a full refresh.
     */
    fun upData(data: MutableList<SellerShopGoodsListInfo.ItemPageBean.ItemPageListBean>, isLoadMore: Boolean) {

        if (isLoadMore) {
            if (data.size > 0) {
                // Only the first type-2 entry is extended; if none exists, the loaded page is
                // dropped.
                for (index in datas.indices) {
                    if (datas[index].type == 2) {
                        datas[index].pageListBeanList.addAll(data)
                        break
                    }
                }
            }

        } else {
            // Each non-load-more call with data appends another type-2 entry after any existing
            // rows.
            if (data.size > 0) {

                val data1 = MallEntityCustomData()
                data1.type = 2
                data1.pageListBeanList = data

                datas.add(data1)
            }
        }

        notifyDataSetChanged()

    }


    /**
     * Shops without sellerPhysicalShop add no header; otherwise each call inserts a new header at
     * index 0 and shifts existing rows down by one.
     */
    fun upData1(sellerShopInfo: SellerShopInfo) {

        sellerShopInfo.sellerPhysicalShop?.let {

            val data = MallEntityCustomData()
            data.type = 1
            data.shopInfo = sellerShopInfo

            datas.add(0, data)
            notifyItemInserted(0)
        }

    }

    /**
     * Spaces a two-column grid: every item gets bottom spacing, the first row also gets top
     * spacing, and with side spacing s the outer edges get s while each side of the middle gap
     * gets s/2, e.g. s = 22 gives 22 | 11+11 | 22.
     */
    class MyItemDecoration : RecyclerView.ItemDecoration() {
        var left = DensityUtil.getInstance().getRateWidth(22)
        var right = DensityUtil.getInstance().getRateWidth(22)
        var top = DensityUtil.getInstance().getRateHeight(22)
        var bottom = DensityUtil.getInstance().getRateHeight(22)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // Parity picks the column, matching a two-span grid with one-span items; a view with
            // no adapter position gives -1, and Kotlin's -1 % 2 is -1, so it takes the
            // right-column branch.
            val postion = parent.getChildAdapterPosition(view)

            outRect.bottom = bottom

            // Two-column grid: outer edges get the full spacing, the shared middle gap is split in half
            if (postion % 2 == 0) {
                outRect.left = left
                outRect.right = right / 2
            } else {
                outRect.left = right / 2
                outRect.right = right
            }

            if (postion == 0 || postion == 1) {
                outRect.top = top
            }
        }
    }
}
