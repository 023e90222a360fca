/*
 * Renders a mall page as one vertical list of different module types, each built from a
 * PartEntity. Each entity's type string maps through mTypes to a view-type constant, and
 * onCreateViewHolder picks a holder class and layout for it. Unknown types get NullHolder with an
 * empty layout. updateTop clears the list and loads filtered top modules, and updateBottom filters
 * and appends more modules after them, so top data must be loaded first. The carousel holder
 * shares mBanner, bannerInit and firstInitLunbo with the adapter, so the banner is built once per
 * updateTop and released through stopBanner.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.GridView
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import com.belromex.R
import com.belromex.data.IndexVariableResponse
import com.belromex.data.MallMarketTopInfo
import com.belromex.manager.IntentManager
import com.belromex.multiselect.BaseViewHolder
import com.belromex.tools.DensityUtil
import com.belromex.view.ByteTextView
import com.belromex.view.decoration.SpacesItemDecoration
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.utils.DensityUtils

/**
 * mContext may be null and is handed to layout managers, dimension conversion and IntentManager.
 * mTag is passed to displayRoundImage for carousel images. listener receives add-to-cart taps from
 * the horizontal-slide and goods modules.
 */
class MallMarketAdapter(val mContext: Context?, val mTag: String, val listener: SuperMarketMainAdapter.Companion.SuperMarketClickJumpListener?) : RecyclerView.Adapter<BaseViewHolder<in MallMarketTopInfo.DataEntity.PartEntity>>() {
    /**
     * Display order of all modules. updateTop clears it and updateBottom only appends, so list
     * positions are also adapter positions.
     */
    private val mData: MutableList<MallMarketTopInfo.DataEntity.PartEntity> = mutableListOf()

    /**
     * The banner most recently configured by LunBoHolder.setData. stopBanner releases it and sets
     * it back to null.
     */
    private var mBanner: Banner? = null

    /**
     * True at start and set again by every updateTop that gets non-null data. The first carousel
     * bind clears it, so later rebinds, such as after scrolling back, do not rebuild the banner.
     * updateTop(null) clears the list but leaves this flag unchanged.
     */
    private var bannerInit = true

    /**
     * Set once the first carousel has been measured and sized. After that, a fresh build skips
     * waiting for layout and does not resize the item height again.
     */
    private var firstInitLunbo = false

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until mData.size.
     */
    private fun getItem(position: Int): MallMarketTopInfo.DataEntity.PartEntity {
        return mData[position]
    }

    /**
     * attachToRoot is false so that RecyclerView attaches the view itself while the view still
     * gets layout params from the parent.
     */
    private fun inflate(parent: ViewGroup, layout: Int): View {
        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    companion object {
        val MODEL_STYLE_CAROUSEL = 1     //轮播图
        val MODEL_STYLE_CATEGORY = 2   //快捷分类
        val MODEL_STYLE_ADVISE = 3     //广告推荐
        val MODEL_STYLE_LEFT_ONE_RIGHT_TWO = 4    //左一右二
        val MODEL_STYLE_HORIZONTAL_SLIDE = 5      //左右模块
        val MODEL_STYLE_BANNER_ONE = 6            //单块图模块
        val MODEL_STYLE_ONE_LINE_TWO_COLUMNS = 7  //一行两列
        val MODEL_STYLE_MARKET_GOODS = 8          //商品模块
        val MODEL_STYLE_STORES = 9                //门店
    }

    /**
     * Maps server type strings to view types. A lookup for a string not in the map gives null,
     * which never equals a constant, so the filters in updateTop and updateBottom keep such
     * entries unchanged.
     */
    private val mTypes: Map<String, Int> = mapOf("lunbo" to MODEL_STYLE_CAROUSEL, "fenlei" to MODEL_STYLE_CATEGORY, "adBanner" to MODEL_STYLE_ADVISE, "stores" to MODEL_STYLE_STORES, "oneTwo" to MODEL_STYLE_LEFT_ONE_RIGHT_TWO, "bannerOne" to MODEL_STYLE_BANNER_ONE, "bannerTwo" to MODEL_STYLE_ONE_LINE_TWO_COLUMNS, "horizontalItems" to MODEL_STYLE_HORIZONTAL_SLIDE, "itemsBlock" to MODEL_STYLE_MARKET_GOODS)

    override fun getItemViewType(position: Int): Int {
        // A null type becomes "", and any string not in the map gives -1, which onCreateViewHolder
        // sends to NullHolder. For example "lunbo" gives 1, "bannerTwo" gives 7 and "xyz" gives
        // -1.
        return mTypes.getOrElse(getItem(position)?.type ?: "") { -1 }
    }

    /**
     * Turns off autoplay before stopping and releasing, then drops the reference. A carousel bound
     * later is rebuilt only if bannerInit has been set again by updateTop.
     */
    fun stopBanner() {
        mBanner?.isAutoPlay(false)
        mBanner?.stopAutoPlay()
        mBanner?.releaseBanner()
        mBanner = null
    }

    /**
     * Filters the caller's list in place and then appends what remains. It walks from the end so
     * that removeAt(i) shifts only entries already visited.
     */
    fun updateBottom(data: MutableList<MallMarketTopInfo.DataEntity.PartEntity>?) {
        if (data != null) {
            for (i in data.size - 1 downTo 0) {
                val datum = data[i]
                if (mTypes[datum.type] == MODEL_STYLE_BANNER_ONE && TextUtils.isEmpty(datum.value?.pic)) {
                    data.removeAt(i)
                    continue
                }
                // size == 0 is false when itemList is null, so only an empty list removes the
                // entry. For example, itemList null is kept, while itemList [] is removed.
                if (mTypes[datum.type] == MODEL_STYLE_MARKET_GOODS && datum.value?.itemList?.size == 0) {
                    data.removeAt(i)
                    continue
                }
                if (mTypes[datum.type] == MODEL_STYLE_ONE_LINE_TWO_COLUMNS && TextUtils.isEmpty(datum.value?.first?.pic)) {
                    data.removeAt(i)
                    continue
                }
                // A horizontal module is dropped only when it has neither a picture nor an
                // empty-but-present item list. If either one exists, it stays.
                if (mTypes[datum.type] == MODEL_STYLE_HORIZONTAL_SLIDE && TextUtils.isEmpty(datum.value?.pic) && datum.value?.itemList?.size == 0) {
                    data.removeAt(i)
                }
            }
        }
        // Appends after the current contents, so bottom modules always follow the top modules
        // loaded by updateTop.
        if (data != null) {
            mData.addAll(data)
        }
    }

    /**
     * Clears existing modules first, even when data is null, which leaves the adapter empty. It
     * then removes, from the end, hidden adBanner, oneTwo and stores entries, oneTwo entries with
     * no first item, and stores, lunbo and fenlei entries whose valueList is empty. A null
     * valueList is kept.
     */
    fun updateTop(data: MutableList<MallMarketTopInfo.DataEntity.PartEntity>?) {
        mData.clear()
        if (data != null) {
            for (i in data.size - 1 downTo 0) {
                val datum = data[i]
                if (mTypes[datum.type] == MODEL_STYLE_ADVISE && !datum.display) {
                    data.removeAt(i)
                    continue
                }
                // A oneTwo entry is removed if it is hidden or if its first slot is null. The
                // second and third slots may still be null and are bound as nulls.
                if (((mTypes[datum.type] == MODEL_STYLE_LEFT_ONE_RIGHT_TWO && !datum.display) || (mTypes[datum.type] == MODEL_STYLE_LEFT_ONE_RIGHT_TWO && datum.value?.first == null))) {
                    data.removeAt(i)
                    continue
                }
                if ((mTypes[datum.type] == MODEL_STYLE_STORES && !datum.display) || (mTypes[datum.type] == MODEL_STYLE_STORES && datum.valueList?.size == 0)) {
                    data.removeAt(i)
                    continue
                }

                if (mTypes[datum.type] == MODEL_STYLE_CAROUSEL && datum.valueList?.size == 0) {
                    data.removeAt(i)
                    continue
                }
                if (mTypes[datum.type] == MODEL_STYLE_CATEGORY && datum.valueList?.size == 0) {
                    data.removeAt(i)
                }
            }
            mData.addAll(data)
            // Lets the next carousel bind rebuild the banner with the new data.
            bannerInit = true
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<in MallMarketTopInfo.DataEntity.PartEntity>, position: Int) {
        holder.bindData(getItem(position))
    }

    /**
     * ADVISE and BANNER_ONE both use BannerHolder but with different layouts, so each layout must
     * contain ivAdvise. Any other view type, including -1, falls to the empty layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity> {
        return when (viewType) {
            MODEL_STYLE_CAROUSEL -> LunBoHolder(inflate(parent, R.layout.layout_super_market_carousel))
            MODEL_STYLE_CATEGORY -> ModelCategoryHolder(inflate(parent, R.layout.layout_mall_category))
            MODEL_STYLE_ADVISE -> BannerHolder(inflate(parent, R.layout.layout_beauty_banner))
            MODEL_STYLE_LEFT_ONE_RIGHT_TWO -> ModelLeftOneRightTwoHolder(inflate(parent, R.layout.layout_super_market_left_one_right_two))
            MODEL_STYLE_BANNER_ONE -> BannerHolder(inflate(parent, R.layout.layout_super_market_banner_one))
            MODEL_STYLE_ONE_LINE_TWO_COLUMNS -> ModelOneLineTwoColumnsHolder(inflate(parent, R.layout.layout_super_market_one_line_two_columns))
            MODEL_STYLE_HORIZONTAL_SLIDE -> ModelHorizontalSlideHolder(inflate(parent, R.layout.layout_super_market_horizontal_slide))
            MODEL_STYLE_MARKET_GOODS -> ModelMarketGoodsHolder(inflate(parent, R.layout.layout_super_market_goods))
            MODEL_STYLE_STORES -> ModelStoresHolder(inflate(parent, R.layout.layout_mall_store))
            else -> NullHolder(inflate(parent, R.layout.beauty_null))
        }
    }

    /**
     * 门店
     */
    inner class ModelStoresHolder(mItemView: View) : BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity>(mItemView) {

        /**
         * Grid of store cards filled from the entity's valueList.
         */
        private val recyclerView: RecyclerView
        private val storeAdapter: MallStoreAdapter

        init {
            recyclerView = getView(R.id.rvGrideView) as RecyclerView
            // Nested scrolling is disabled so that the outer list handles vertical scrolling for
            // this inner grid.
            recyclerView.isNestedScrollingEnabled = false
            // Three columns with 15dp spacing on both axes, converted to pixels once per holder.
            recyclerView.layoutManager = GridLayoutManager(mContext, 3)
            storeAdapter = MallStoreAdapter()
            recyclerView.adapter = storeAdapter
            val dip = 15f
            val margin = DensityUtils.dip2px(mContext, dip)
            recyclerView.addItemDecoration(SpacesItemDecoration(margin, margin))
        }

        override fun bindData(data: MallMarketTopInfo.DataEntity.PartEntity?) {
            // The value list is copied into a new mutable list. If valueList is null, the store
            // adapter keeps whatever it showed before.
            data?.valueList?.let { storeAdapter.updateData(it.toMutableList()) }
        }
    }


    /**
     * 轮播Banner
     */
    inner class LunBoHolder(mItemView: View) : BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity>(mItemView) {

        override fun bindData(data: MallMarketTopInfo.DataEntity.PartEntity?) {
            // Only the first bind after an updateTop builds the banner. Every later bind returns
            // without touching the view.
            if (bannerInit) {
                bannerInit = false
                // Once a banner has been sized, a rebuild after the next updateTop configures it
                // immediately and does not wait for layout.
                if (firstInitLunbo) {
                    setData(data)
                    return
                }
                // Before the first layout pass the item width is 0, so sizing waits for a global
                // layout that reports a positive width.
                val obs = itemView?.viewTreeObserver
                obs?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val wid = itemView.width
                        if (wid > 0) {
                            // Height follows a 750:290 width-to-height ratio. For example, a width
                            // of 1080 gives 1080 × 290 / 750 = 417.6, which truncates to 417 px.
                            itemView.layoutParams?.height = ((wid * 290f) / 750f).toInt()
                            itemView.requestLayout()
                            // The listener is removed so that later layout passes, including the
                            // one requested just above, do not set up the banner again.
                            itemView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                            setData(data)
                            firstInitLunbo = true
                        }
                    }
                })
            }
        }

        /**
         * Collects at most the first 10 entries. Entries with a null pic are skipped from both
         * lists together, so images[i] and entries[i] always describe the same entry.
         */
        private fun setData(data: MallMarketTopInfo.DataEntity.PartEntity?) {
            val images = ArrayList<String>()
            val entries = ArrayList<MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity>()
            // For example, with 12 entries where entry 2 has no picture, only entries 0 to 9 are
            // read, giving 9 images. Banner index 2 then maps to original entry 3.
            if ((data?.valueList?.size ?: 0) > 10) {
                data?.valueList?.subList(0, 10)?.forEach {
                    val pic = it.pic
                    if (pic != null) {
                        images.add(pic)
                        entries.add(it)
                    }
                }
            } else {
                data?.valueList?.forEach {
                    val pic = it.pic
                    if (pic != null) {
                        images.add(pic)
                        entries.add(it)
                    }
                }
            }

            // The Banner field always points at the banner of the holder being bound.
            mBanner = getView(R.id.banner) as Banner?
            mBanner?.setImages(images)
            mBanner?.setIndicatorGravity(6)
            mBanner?.setDelayTime(4000)
            // Every banner page is loaded through displayRoundImage using the adapter's mTag.
            mBanner?.setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                    displayRoundImage(imageView, path?.toString(), mTag)
                }
            })
            mBanner?.setOnBannerListener {
                // getOrNull turns an index outside entries into null fields passed to
                // IntentManager instead of throwing.
                val valueListEntity = entries.getOrNull(it)
                IntentManager.goToIntent(mContext, valueListEntity?.type, valueListEntity?.id, valueListEntity?.title)
            }
            // Autoplay and start come after images, loader and listener are set, so the banner
            // starts with its full configuration.
            mBanner?.isAutoPlay(true)
            mBanner?.start()
        }
    }

    /**
     * 快捷分类
     */
    inner class ModelCategoryHolder(mItemView: View) : BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity>(mItemView) {
        /**
         * Quick-category grid whose column count and visible count depend on how many entries
         * arrive.
         */
        private val recyclerView: RecyclerView
        private val categoryAdapter: MallCategoryAdapter

        init {
            recyclerView = getView(R.id.rvGrideView) as RecyclerView
            recyclerView.isNestedScrollingEnabled = false
            categoryAdapter = MallCategoryAdapter()
            recyclerView.adapter = categoryAdapter
            val dip = 16f
            val margin = DensityUtils.dip2px(mContext, dip)
            recyclerView.addItemDecoration(SpacesItemDecoration(margin, margin))
        }

        /**
         * The layout manager is replaced on every bind because the column count depends on the
         * current list size.
         */
        override fun bindData(data: MallMarketTopInfo.DataEntity.PartEntity?) {
            if (data != null) {
                data.valueList?.let {
                    val list: MutableList<MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity>
                    val hasMore: Boolean
                    when {
                        // More than 10 entries: the first 10 are shown in 5 columns, for example
                        // 14 entries give two rows of 5.
                        it.size > 10 -> {
                            list = it.subList(0, 10).toMutableList()
                            recyclerView.layoutManager = GridLayoutManager(mContext, if (list.size < 5) list.size else 5)
                            hasMore = false
                        }
                        // 6 or 7 entries: the first 6 are shown in 3 columns and hasMore is set.
                        // For example, 7 entries give two rows of 3.
                        it.size == 6 || it.size == 7 -> {
                            list = it.subList(0, 6).toMutableList()
                            recyclerView.layoutManager = GridLayoutManager(mContext, 3)
                            hasMore = true
                        }
                        // 8 or 9 entries: the first 8 are shown in 4 columns and hasMore is set.
                        it.size == 8 || it.size == 9 -> {
                            list = it.subList(0, 8).toMutableList()
                            recyclerView.layoutManager = GridLayoutManager(mContext, 4)
                            hasMore = true
                        }
                        else -> {
                            list = it.toMutableList()
                            recyclerView.layoutManager = GridLayoutManager(mContext, if (list.size < 5) list.size else 5)
                            hasMore = false
                        }
                    }
                    categoryAdapter.updateData(list, hasMore)
                }
            }
        }
    }

    /**
     * 横向滑动模块
     */
    inner class ModelHorizontalSlideHolder(mItemView: View) : BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity>(mItemView) {
        private val rvAdapter = SuperMarketHorSlideAdapter()
        /**
         * Property initializers run in declaration order before init, so the adapter and
         * RecyclerView already exist when init configures them.
         */
        private val rvHorSlide = getView(R.id.rvHorSlide) as RecyclerView

        init {
            rvHorSlide.isNestedScrollingEnabled = false
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rvHorSlide.layoutManager = layoutManager
            // Horizontal spacing values of 10dp and 15dp, converted through DensityUtil, are
            // passed to the main adapter's item decoration.
            rvHorSlide.addItemDecoration(SuperMarketMainAdapter.SuperMarketHorizontalItemDecoration(DensityUtil.getInstance().dip2px(10f), DensityUtil.getInstance().dip2px(15f)))
            rvHorSlide.adapter = rvAdapter
        }

        override fun bindData(data: MallMarketTopInfo.DataEntity.PartEntity?) {
            val value = data?.value
            // The header picture is displayed scaled to the full screen width. Tapping it opens
            // the module's own target.
            displayRatioImage(R.id.ivHorSlide, value?.pic, DensityUtil.getInstance().screenW)
            setViewSingleClick(R.id.ivHorSlide) {
                IntentManager.goToIntent(mContext, value?.type, value?.id, value?.title)
            }
            // The listener is set again on each bind so that positions index the current entity's
            // itemList and not one from an earlier recycled bind.
            rvAdapter.setOnItemClickListener(object : SuperMarketHorSlideAdapter.Companion.OnItemClickListener {
                override fun addToCart(position: Int, startView: View?) {
                    listener?.addToCart(value?.itemList?.get(position)?.itemId, startView)
                }

                override fun onItemClick(position: Int) {
                    // A tapped product always opens through the "item" route using its itemId,
                    // with no title.
                    IntentManager.goToIntent(mContext, "item", value?.itemList?.get(position)?.itemId, null)
                }

            })
            rvAdapter.updateData(value?.itemList?.toMutableList())
        }
    }


    /**
     * Shared by adBanner and bannerOne modules: one picture at screen width that opens the
     * entity's target when tapped.
     */
    inner class BannerHolder(mItemView: View) : BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity>(mItemView) {
        override fun bindData(data: MallMarketTopInfo.DataEntity.PartEntity?) {
            val pic = data?.value?.pic
            displayRatioImage(R.id.ivAdvise, pic, DensityUtil.getInstance().screenW)
            setViewSingleClick(R.id.ivAdvise) {
                IntentManager.goToIntent(mContext, data?.value?.type, data?.value?.id, data?.value?.title)
            }
        }
    }

    /**
     * The first slot is bound with setViewText, while the second and third slots use
     * ByteTextView.setByteText. The discount badges on the two right-hand slots appear only when
     * thirdTitle is non-empty.
     */
    inner class ModelLeftOneRightTwoHolder(mItemView: View) : BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity>(mItemView) {
        override fun bindData(data: MallMarketTopInfo.DataEntity.PartEntity?) {
            val value = data?.value
            setViewText(R.id.tvMainTitle1, value?.first?.title)
            setViewText(R.id.tvSubtitle1, value?.first?.subTitle)

            (getView(R.id.tvMainTitle2) as ByteTextView).setByteText(value?.second?.title)
            (getView(R.id.tvSubtitle2) as ByteTextView).setByteText(value?.second?.subTitle)

            (getView(R.id.tvMainTitle3) as ByteTextView).setByteText(value?.third?.title)
            (getView(R.id.tvSubtitle3) as ByteTextView).setByteText(value?.third?.subTitle)

            displayOriginalImage(R.id.iv1, value?.first?.pic)
            displayOriginalImage(R.id.iv2, value?.second?.pic)
            displayOriginalImage(R.id.iv3, value?.third?.pic)

            // An empty or null thirdTitle hides the badge, so a recycled holder never shows the
            // previous module's badge.
            if (TextUtils.isEmpty(value?.second?.thirdTitle)) {
                setInVisible(R.id.tvFullCut2, false)
            } else {
                setInVisible(R.id.tvFullCut2, true)
                (getView(R.id.tvFullCut2) as ByteTextView).setByteText(value?.second?.thirdTitle)
                //设置圆角矩形颜色
                val d2 = GradientDrawable()
                // Color.parseColor throws on a null or malformed string. Any exception falls back
                // to the fixed color below, so a bad server color never breaks binding.
                try {
                    val colors = value?.second?.color
                    d2.setColor(Color.parseColor(colors))
                } catch (e: Exception) {
                    e.printStackTrace()
                    d2.setColor(Color.parseColor("#C3A6E4"))
                }
                // GradientDrawable takes the corner radius in pixels, so this radius does not
                // scale with density.
                d2.cornerRadius = 4f
                (getView(R.id.tvFullCut2) as ByteTextView).background = d2
            }

            if (TextUtils.isEmpty(value?.third?.thirdTitle)) {
                setInVisible(R.id.tvFullCut3, false)
            } else {
                setInVisible(R.id.tvFullCut3, true)
                (getView(R.id.tvFullCut3) as ByteTextView).setByteText(value?.third?.thirdTitle)
                //设置圆角矩形颜色
                val d3 = GradientDrawable()
                try {
                    val colors = value?.third?.color
                    d3.setColor(Color.parseColor(colors))
                } catch (e: Exception) {
                    e.printStackTrace()
                    d3.setColor(Color.parseColor("#C3A6E4"))
                }
                d3.cornerRadius = 4f
                (getView(R.id.tvFullCut3) as ByteTextView).background = d3
            }
            // Each of the three tap areas opens its own slot's target. A null slot passes null
            // fields to IntentManager.
            setViewSingleClick(R.id.rlLeft1) { IntentManager.goToIntent(mContext, value?.first?.type, value?.first?.id, value?.first?.title) }
            setViewSingleClick(R.id.rlRight1) { IntentManager.goToIntent(mContext, value?.second?.type, value?.second?.id, value?.second?.title) }
            setViewSingleClick(R.id.rlRight2) { IntentManager.goToIntent(mContext, value?.third?.type, value?.third?.id, value?.third?.title) }
        }
    }

    /**
     * Two side-by-side pictures, each opening its own target. The left view ID comes from the
     * com.belromex.inlife R class and the right one from com.belromex.R.
     */
    inner class ModelOneLineTwoColumnsHolder(mItemView: View) : BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity>(mItemView) {
        override fun bindData(data: MallMarketTopInfo.DataEntity.PartEntity?) {
            val value = data?.value
            displayOriginalImage(com.belromex.inlife.R.id.ivLeft, value?.first?.pic)
            displayOriginalImage(R.id.ivRight, value?.second?.pic)
            setViewSingleClick(com.belromex.inlife.R.id.ivLeft) {
                IntentManager.goToIntent(mContext, value?.first?.type, value?.first?.id, value?.first?.title)
            }
            setViewSingleClick(R.id.ivRight) {
                IntentManager.goToIntent(mContext, value?.second?.type, value?.second?.id, value?.second?.title)
            }
        }
    }

    /**
     * Titled product grid shown in a GridView with an adapter created once per holder.
     */
    inner class ModelMarketGoodsHolder(mItemView: View) : BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity>(mItemView) {
        private val gvGoods = getView(R.id.gvGoods) as GridView
        private val adapter: SuperMarketGoodsAdapter

        init {
            adapter = SuperMarketGoodsAdapter()
            gvGoods.adapter = adapter
        }

        override fun bindData(data: MallMarketTopInfo.DataEntity.PartEntity?) {
            val value = data?.value
            setViewText(R.id.tvModelTitle, value?.title)
            // The click listener below is bound only when StringUtil.isNull reports the item list
            // as present. Otherwise the grid keeps its earlier items.
            if (!StringUtil.isNull(value?.itemList)) {
                val list: MutableList<IndexVariableResponse.HorizontalItem>? = value?.itemList?.toMutableList()
                // 超过3个时只保留3的整数倍
                while (list!!.size > 3 && list.size % 3 != 0) {
                    list.removeAt(list.size - 1)
                }
                adapter.updateData(list)
                // The listener indexes the trimmed list, so click positions match what the grid
                // shows.
                adapter.setOnItemClickListener(object : SuperMarketHorSlideAdapter.Companion.OnItemClickListener {
                    override fun addToCart(position: Int, startView: View?) {
                        listener?.addToCart(list?.get(position)?.itemId, startView)
                    }

                    override fun onItemClick(position: Int) {
                        IntentManager.goToIntent(mContext, "item", list?.get(position)?.itemId, null)
                    }
                })
            }
        }
    }


    //未知类型使用空布局
    inner class NullHolder(mItemView: View) : BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity>(mItemView) {
        /**
         * Binds nothing, so unknown module types take up only the empty layout.
         */
        override fun bindData(data: MallMarketTopInfo.DataEntity.PartEntity?) {

        }
    }

}
