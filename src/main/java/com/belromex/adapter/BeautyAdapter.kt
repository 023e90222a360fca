/*
 * Renders one vertical list whose rows are each a differently laid-out section, chosen by the
 * string type of each MeizhuangEntity in mData. getItemViewType maps that string through mTypes to
 * a number, onCreateViewHolder turns the number into one of the inner holder classes, and
 * onBindViewHolder hands the entity to that holder's bindData. Most holders wrap a nested list or
 * grid whose adapter is built once per holder and refilled with updateData on every bind. Their
 * click handlers pass an entity's type, id and title to IntentManager.goToIntent. The adapter
 * keeps one Banner reference and one first-layout flag shared by all holders, and stopBanner halts
 * and releases that banner and clears the reference.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.loader.ImageLoader
import com.belromex.R
import com.belromex.data.BeautyInfo
import com.belromex.data.CehuaItemViews
import com.belromex.manager.IntentManager
import com.belromex.multiselect.BaseViewHolder
import com.belromex.tools.DensityUtil
import com.belromex.tools.ImageUtil
import com.belromex.view.decoration.SpacesItemDecoration
import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.widget.SGridView

/**
 * mData is only read by position here and never changed; mTag is handed to displayRoundImage for
 * every lunbo image.
 */
class BeautyAdapter(val mContext: Context, val mData: List<BeautyInfo.DataEntity.MeizhuangEntity>, val mTag: String) : RecyclerView.Adapter<BaseViewHolder<in BeautyInfo.DataEntity.MeizhuangEntity?>>() {
    /**
     * Keys must match the type strings in the data exactly, and the numbers are the view types
     * onCreateViewHolder switches on, so a new section needs an entry here and a matching branch
     * there.
     */
    private val mTypes = mapOf("lunbo" to 0, "fenlei" to 1, "xianshiqiang" to 2, "zhuti" to 3, "banner" to 4, "cehua" to 5, "oneItemList" to 6, "twoItemList" to 7)

    /**
     * Shared by the whole adapter rather than kept per holder: once the first lunbo row has been
     * measured, every later LunBoHolder bind calls setData at once and skips the height
     * calculation.
     */
    private var firstInitLunbo: Boolean = false

    private val mViewPool = RecyclerView.RecycledViewPool()
    private val mViewPoolOneAndTwo = RecyclerView.RecycledViewPool()

    /**
     * Never actually returns null; the nullable type only matches the holders' bindData parameter.
     * A position outside mData throws from the list lookup.
     */
    private fun getItem(position: Int): BeautyInfo.DataEntity.MeizhuangEntity? {
        return mData[position]
    }

    /**
     * Set in LunBoHolder.setData and cleared by stopBanner; with several lunbo rows it holds only
     * the most recently bound one.
     */
    private var mBanner: Banner? = null

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        // A null entity type, or a string missing from mTypes, yields -1, which falls to
        // NullHolder's empty layout; type "banner" gives 4 and so a BannerHolder.
        return mTypes[getItem(position)?.type]?:-1
    }

    /**
     * After the release, the reference is dropped, so the next lunbo bind looks the banner up
     * again with getView. Does nothing if no lunbo row has been bound since the last call.
     */
    fun stopBanner() {
        mBanner?.apply {
            isAutoPlay(false)
            stopAutoPlay()
            releaseBanner()
            mBanner = null
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<in BeautyInfo.DataEntity.MeizhuangEntity?>, position: Int) {
        holder.bindData(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BeautyInfo.DataEntity.MeizhuangEntity?> {
        // These numbers must stay in step with the values in mTypes; any other number, including
        // -1, gets a NullHolder.
        return when (viewType) {
            0 -> LunBoHolder(inflate(parent, R.layout.beauty_lunbo))
            1 -> ModelCategoryHolder(inflate(parent, R.layout.layout_super_market_category))
            2 -> ModelHorizontalSlideHolder(inflate(parent, R.layout.layout_beauty_horizontal_slide))
            3 -> ZhuTiHolder(inflate(parent, R.layout.layout_beauty_zhuti))
            4 -> BannerHolder(inflate(parent, R.layout.layout_beauty_banner))
            5 -> CeHuaHolder(inflate(parent, R.layout.layout_beauty_cehua))
            6 -> OneItemHolder(inflate(parent, R.layout.layout_beauty_one_list))
            7 -> TwoItemHolder(inflate(parent, R.layout.layout_beauty_two_list))
            else -> NullHolder(inflate(parent, R.layout.beauty_null))
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the view itself; passing parent still lets
     * the layout's own layout params apply.
     */
    private fun inflate(parent: ViewGroup, layout: Int): View {
        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }

    /**
     * Placeholder for rows whose type is unknown; binding does nothing.
     */
    inner class NullHolder : BaseViewHolder<BeautyInfo.DataEntity.MeizhuangEntity?> {
        constructor(mItemView: View) : super(mItemView) {}
        override fun bindData(data: BeautyInfo.DataEntity.MeizhuangEntity?) {}
    }


    /**
     * 轮播
     */
    inner class LunBoHolder : BaseViewHolder<BeautyInfo.DataEntity.MeizhuangEntity?> {
        constructor(mItemView: View) : super(mItemView) {}

        private fun setData(data: BeautyInfo.DataEntity.MeizhuangEntity?) {
            val list = ArrayList<String>()
            // Caps the banner at ten entries: a list of 14 uses its first 10, and a list of 10 or
            // fewer is used whole.
            val v = data?.valueList?.takeIf { it.size > 10 }?.subList(0, 10)?: data?.valueList
            v?.forEach { entity -> entity.pic?.run { list.add(this) } }
            // list and shown both skip entries without a pic, in the same order, so banner page i
            // matches shown[i]; with pics missing at entries 1 and 3, page 1 opens entry 2.
            val shown = v?.filter { it.pic != null }

            // One Banner field is held for the whole adapter. It always points at the banner of
            // the holder being bound.
            mBanner = getView(R.id.banner) as Banner
            mBanner?.apply {
                setImages(list)
                setIndicatorGravity(BannerConfig.RIGHT)
                setDelayTime(4000)
                setImageLoader(object : ImageLoader() {
                    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                        displayRoundImage(imageView, path?.toString(), mTag)
                    }
                })

                //设置点击事件
                setOnBannerListener { i ->
                    val entity = shown?.get(i)
                    IntentManager.goToIntent(mContext, entity?.type, entity?.id, entity?.title)
                }
                //banner设置方法全部调用完毕时最后调用
                isAutoPlay(true)
                start()
            }
        }

        override fun bindData(data: BeautyInfo.DataEntity.MeizhuangEntity?) {
            if (firstInitLunbo) {
                setData(data)
            } else {
                //获取当前控件的实际宽度，设置高度 已确定比例是 750*290
                itemView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val width = itemView.width
                        // A zero width means layout has not run yet; the listener then stays
                        // registered and tries again on the next pass.
                        if (width > 0) {
                            itemView.layoutParams.height = (width * 290.0f / 750.0f).toInt()
                            itemView.requestLayout()
                            // Removing the listener keeps the resize and setData from running
                            // again on every later layout pass.
                            itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            setData(data)
                            firstInitLunbo=true
                        }
                    }
                })
            }
        }
    }

    /**
     * 分类
     */
    inner class ModelCategoryHolder : BaseViewHolder<BeautyInfo.DataEntity.MeizhuangEntity?> {
        private val adapter = BeautyCategoryAdapter(mContext)
        /**
         * Property initializers run after super(mItemView) and before the constructor body, so
         * gvCategory is already set when the body configures it.
         */
        private val gvCategory: SGridView = getView(R.id.gvCategory) as SGridView

        constructor(mItemView: View) : super(mItemView) {

            gvCategory.apply {
                verticalSpacing = DensityUtil.getInstance().dip2px(7f)
                horizontalSpacing = DensityUtil.getInstance().dip2px(17f)
                setAdapter(this@ModelCategoryHolder.adapter)
            }
            DensityUtil.getInstance().setViewPadding(itemView, DensityUtil.getInstance().dip2px(17f), DensityUtil.getInstance().dip2px(15f), DensityUtil.getInstance().dip2px(17f), DensityUtil.getInstance().dip2px(17f))
        }

        override fun bindData(data: BeautyInfo.DataEntity.MeizhuangEntity?) {
            // A null entity or valueList leaves the grid showing what it showed before, since
            // neither the adapter nor the click listener is updated.
            data?.valueList?.run {
                adapter.updateData(this.toMutableList())
                // The listener is replaced on every bind, so the clicked position i is looked up
                // in the valueList of the entity now bound.
                gvCategory.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
                    val entity = data.valueList?.get(i)
                    IntentManager.goToIntent(mContext, entity?.type, entity?.id, entity?.title)
                }
            }
        }
    }

    /**
     * 限时抢，横向的数据
     */
    inner class ModelHorizontalSlideHolder : BaseViewHolder<BeautyInfo.DataEntity.MeizhuangEntity?> {
        private val recyclerView: RecyclerView = getView(R.id.rvHorSlide) as RecyclerView
        private val rvAdapter: BeautyHorSlideAdapter = BeautyHorSlideAdapter(1)

        constructor(mItemView: View) : super(mItemView) {
            // Nested scrolling is turned off so the horizontal list does not take part in the
            // outer list's nested scrolling.
            recyclerView.isNestedScrollingEnabled = false
            val manager = LinearLayoutManager(mContext)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = manager
            val space = DensityUtil.getInstance().dip2px(15f)
            recyclerView.addItemDecoration(SuperMarketMainAdapter.SuperMarketHorizontalItemDecoration(DensityUtil.getInstance().dip2px(10f), space))
            recyclerView.adapter = rvAdapter
        }

        override fun bindData(data: BeautyInfo.DataEntity.MeizhuangEntity?) {
            setViewText(com.belromex.inlife.R.id.tvTitle, data?.value?.title)
            // When itemList is null, updateData is skipped and rvAdapter keeps the items from the
            // previous bind.
            data?.value?.itemList?.run {
                rvAdapter.updateData(this.toMutableList())
            }
        }
    }

    /**
     * 风格的横幅
     */
    inner class ZhuTiHolder : BaseViewHolder<BeautyInfo.DataEntity.MeizhuangEntity?> {
        private val recyclerView: RecyclerView = getView(R.id.rvGrideView) as RecyclerView
        private val zhuTiAdapter = BeautyZhuTiAdapter(4)

        constructor(mItemView: View) : super(mItemView) {
            recyclerView.isNestedScrollingEnabled = false
            // Four columns, the same count passed to BeautyZhuTiAdapter.
            recyclerView.layoutManager = GridLayoutManager(mContext, 4)
            recyclerView.adapter = zhuTiAdapter
            val space = DensityUtils.dip2px(mContext, 6f)
            recyclerView.addItemDecoration(SpacesItemDecoration(space, space))
        }

        override fun bindData(data: BeautyInfo.DataEntity.MeizhuangEntity?) {
            displayRatioImage(com.belromex.R.id.titlePic, data?.value?.pic, 750f, 168f)
            // The click handler is attached again on every bind so it reads the value of the
            // entity now bound, not the one a reused holder showed before.
            setViewClick(com.belromex.R.id.titlePic) {
                IntentManager.goToIntent(mContext, data?.value?.type, data?.value?.id, data?.value?.title)
            }
            // A null list skips updateData, leaving the previous items in zhuTiAdapter.
            data?.value?.list?.run {
                zhuTiAdapter.updateData(this.toMutableList())
            }

        }
    }


    /**
     * 广告
     */
    inner class BannerHolder : BaseViewHolder<BeautyInfo.DataEntity.MeizhuangEntity?> {
        constructor(mItemView: View) : super(mItemView) {}

        override fun bindData(data: BeautyInfo.DataEntity.MeizhuangEntity?) {
            // Width and height come from the entity's value, where ZhuTiHolder passes the fixed
            // 750 and 168.
            displayRatioImage(com.belromex.R.id.ivAdvise, data?.value?.pic, data?.value?.width, data?.value?.height)
            setViewClick(com.belromex.R.id.ivAdvise) {
                IntentManager.goToIntent(mContext, data?.value?.type, data?.value?.id, data?.value?.title)
            }
        }
    }

    inner class CeHuaHolder : BaseViewHolder<BeautyInfo.DataEntity.MeizhuangEntity?> {
        private val viewItems: MutableList<CehuaItemViews> = ArrayList()

        constructor(mItemView: View) : super(mItemView) {
            // Every item view is built here from the "cehua" entry in mData with the longest list,
            // not from the entry being bound. cehuaEntries[0] cannot be empty because this holder is only
            // created for a position whose type is "cehua".
            val cehuaEntries = mData.filter { "cehua" == it.type }.sortedByDescending { it.value?.list?.size ?: 0 }

            val llFather = mItemView.findViewById<LinearLayout>(com.belromex.R.id.ll_cehua)
            // Clears any children the layout file put in ll_cehua, so child index i lines up with
            // viewItems[i], which bindData relies on.
            llFather.removeAllViews()
            val cehuaBaseList = cehuaEntries[0]
            val datasSize = cehuaBaseList.value?.list?.size
            // One row is inflated per entry of the longest list; index is used only to find the
            // last row.
            cehuaBaseList.value?.list?.forEachIndexed { index, _ ->
                val view = View.inflate(mContext, R.layout.layout_beauty_cehua_item, null)
                val cehuaItemViews = CehuaItemViews().apply {
                    topItem = view.findViewById(com.belromex.R.id.ll_item_cehua)
                    title = view.findViewById(com.quamevik.ymLifeStyle.R.id.tv_title)
                    fuTitle = view.findViewById(com.belromex.R.id.tv_fu_title)
                    logo = view.findViewById(com.belromex.R.id.ci_logo)
                    recycleView = view.findViewById(com.belromex.R.id.rv_cehua)

                    recycleView?.setBackgroundResource(R.color.white)
                    recycleView?.setBackgroundColor(Color.WHITE)
                    //判断，如果是最后一个就隐藏
                    if (datasSize != null && index == datasSize - 1) {
                        // For a list of 3 entries, only the row at index 2 loses its v_line
                        // divider.
                        view.findViewById<View>(com.quamevik.ymLifeStyle.R.id.v_line).visibility = View.GONE
                    }
                    //横向布局
                    rvAdapter = BeautyHorSlideAdapter(2)
                    // Each row gets its own BeautyHorSlideAdapter(2), kept in rvAdapter so
                    // bindData can refill it; the !! throws if the row layout has no rv_cehua.
                    recycleView!!.apply {
                        setNestedScrollingEnabled(false)
                        val manager = LinearLayoutManager(mContext)
                        manager.orientation = LinearLayoutManager.HORIZONTAL
                        layoutManager = manager
                        val space = DensityUtil.getInstance().dip2px(15f)
                        addItemDecoration(SuperMarketMainAdapter.SuperMarketHorizontalItemDecoration(DensityUtil.getInstance().dip2px(10f), space))
                        adapter = rvAdapter
                    }
                }
                // viewItems and llFather's children grow together, one each per entry, so their
                // indexes match.
                viewItems.add(cehuaItemViews)
                llFather.addView(view)
            }
        }

        /**
         * viewItems was sized from the longest "cehua" entry's list. Rows beyond the bound list
         * are hidden.
         */
        override fun bindData(data: BeautyInfo.DataEntity.MeizhuangEntity?) {
            val entries = data?.value?.list
            setViewText(com.belromex.inlife.R.id.tvTitle, data?.value?.title)
            val llFather = itemView.findViewById<LinearLayout>(com.belromex.R.id.ll_cehua)
            // With rows built for 5 entries and a bound list of 3, rows 0 to 2 are shown and rows
            // 3 and 4 are set GONE; a null list hides every row.
            for (i in 0 until llFather.childCount) {
                llFather.getChildAt(i).visibility = if (i < (entries?.size ?: 0)) View.VISIBLE else View.GONE
            }
            entries?.forEachIndexed { index, entity ->
                val itemView = viewItems.getOrNull(index) ?: return@forEachIndexed
                itemView.title?.run {
                    text = entity?.title
                }
                itemView.fuTitle?.run {
                    text = entity?.subTitle
                }
                // The logo is loaded again on every bind, center-cropped, so a reused row shows
                // the new entry's picture.
                ImageUtil.loader(entity?.pic).imageView(itemView.logo).isCenterCrop(true).into(mContext)
                itemView.topItem?.run {
                    // Rebinding replaces the row's listener, so a click always opens the entry
                    // bound last.
                    setOnClickListener {
                        IntentManager.goToIntent(mContext, entity?.type, entity?.id, entity?.title)
                    }
                }
                // A null itemList skips updateData, so the row keeps the items from the previous
                // bind.
                entity.itemList?.toMutableList()?.run {
                    itemView.rvAdapter?.updateData(this)
                }
            }
        }
    }

    /**
     * 单列商品列表
     */
    inner class OneItemHolder : BaseViewHolder<BeautyInfo.DataEntity.MeizhuangEntity?> {
        private val recyclerView: RecyclerView = getView(R.id.rv_goods) as RecyclerView
        private val rvAdapter: BeautyOneTwoAdapter = BeautyOneTwoAdapter(1)

        constructor(mItemView: View) : super(mItemView) {
            recyclerView.isNestedScrollingEnabled = false
            // A single vertical column with 7 dp spacing; TwoItemHolder uses the same rv_goods id
            // with a two-column grid.
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            recyclerView.adapter = rvAdapter
            val space = DensityUtils.dip2px(mContext, 7f)
            recyclerView.addItemDecoration(SpacesItemDecoration(space, space))
        }

        /**
         * Binds exactly as TwoItemHolder does; the two differ only in layout manager, adapter mode
         * and spacing.
         */
        override fun bindData(data: BeautyInfo.DataEntity.MeizhuangEntity?) {
            setViewText(com.belromex.inlife.R.id.tvTitle, data?.value?.title)
            displayRatioImage(com.belromex.R.id.titlePic, data?.value?.pic)
            data?.value?.itemList?.run {
                rvAdapter.updateData(this.toMutableList())
            }
        }
    }

    inner class TwoItemHolder : BaseViewHolder<BeautyInfo.DataEntity.MeizhuangEntity?> {
        private val recyclerView: RecyclerView = getView(R.id.rv_goods) as RecyclerView
        private val rvAdapter: BeautyOneTwoAdapter = BeautyOneTwoAdapter(2)

        constructor(mItemView: View) : super(mItemView) {
            recyclerView.isNestedScrollingEnabled = false
            // Two columns, matching the mode 2 passed to BeautyOneTwoAdapter, with 5 dp spacing.
            recyclerView.layoutManager = GridLayoutManager(mContext, 2)
            recyclerView.adapter = rvAdapter
            val space = DensityUtils.dip2px(mContext, 5f)
            recyclerView.addItemDecoration(SpacesItemDecoration(space, space))
        }

        override fun bindData(data: BeautyInfo.DataEntity.MeizhuangEntity?) {
            setViewText(com.belromex.inlife.R.id.tvTitle, data?.value?.title)
            displayRatioImage(com.belromex.R.id.titlePic, data?.value?.pic)
            // A null itemList keeps the grid's previous items, while the title and picture are
            // still set from the new entity.
            data?.value?.itemList?.run {
                rvAdapter.updateData(this.toMutableList())
            }
        }
    }
}
