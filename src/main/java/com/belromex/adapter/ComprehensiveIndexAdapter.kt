/*
 * Feeds a RecyclerView home page built from a list of CustomComprehensiveIndexModel rows, where
 * each row's modelStyle (1–8) picks both its layout and the display method that binds it.
 * onCreateViewHolder inflates one of the nested holder classes for that style, and the grid-based
 * holders build their own inner adapter and grid layout once. onBindViewHolder casts the holder
 * back and hands it to the matching display method, which pushes the row's data into views, inner
 * adapters and click listeners that route to IntentManager.goToIntent. Callers load rows through
 * updateData, which replaces the list, or addData, which appends. Both first remove rows that
 * would render empty, then refresh the whole list.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belromex.R
import com.belromex.data.ComprehensiveIndexFixedResponse
import com.belromex.data.ComprehensiveIndexVariableResponse
import com.belromex.data.CustomComprehensiveIndexModel
import com.belromex.listener.OnRecyclerViewItemClickListener
import com.belromex.manager.IntentManager
import com.belromex.tools.DensityUtil
import com.belromex.tools.ImageUtil
import com.belromex.view.CyclicViewPager

/**
 * Holds one model per row; the model's modelStyle is used directly as the RecyclerView view type,
 * so view type values equal the MODEL_STYLE_ constants in the companion object.
 */
class ComprehensiveIndexAdapter(val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once from the constructor's context; onCreateViewHolder force-unwraps it, so it must
     * stay non-null while rows are being created.
     */
    var mLayoutInflater: LayoutInflater? = LayoutInflater.from(mContext)
    private var superMarketModels: MutableList<CustomComprehensiveIndexModel> = mutableListOf() // 列表中的每个item, 都对应一项 CustomComprehensiveIndexModel

    override fun getItemCount(): Int {
        return superMarketModels.size
    }

    /**
     * Returns modelStyle unchanged, e.g. a banner row yields 4, which onCreateViewHolder and
     * onBindViewHolder then compare against the same constants.
     */
    override fun getItemViewType(position: Int): Int {
        return this.superMarketModels[position].modelStyle
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the same view type onCreateViewHolder used, so each cast matches the
        // holder built for that style; a type outside 1–8 gets a TwoItemListHolder at creation but
        // matches no branch here and stays unbound.
        val itemViewType = getItemViewType(position)
        if (itemViewType == MODEL_STYLE_LUNBO) { // 轮播图
            this.displayLunbo(holder as LunboHolder, position)
        } else if (itemViewType == MODEL_STYLE_FENLEI) { // 首页分类
            this.displayFenlei(holder as FenleiHolder, position)
        } else if (itemViewType == MODEL_STYLE_YISAN) { // 一三式
            this.displayYisan(holder as YisanHolder, position)
        } else if (itemViewType == MODEL_STYLE_BANNER) { // 单张 banner
            this.displayBanner(holder as BannerHolder, position)
        } else if (itemViewType == MODEL_STYLE_PINPAI_LIST) { // 品牌
            this.displayPinpaiList(holder as PinpaiListHolder, position)
        } else if (itemViewType == MODEL_STYLE_THREE_ITEM_LIST) { // 三个商品列表
            this.displayThreeItemList(holder as ThreeItemListHolder, position)
        } else if (itemViewType == MODEL_STYLE_THREE_ITEM_LIST_WITH_COUNTRY) { // 三个商品列表, 有产地信息
            this.displayThreeItemListWithCountry(holder as ThreeItemListWithCountryHolder, position)
        } else if (itemViewType == MODEL_STYLE_TWO_ITEM_LIST) { // 两个商品列表
            this.displayTwoItemList(holder as TwoItemListHolder, position)
        }
    }

    /**
     * Inflates each layout against parent with attachToRoot false so RecyclerView attaches it
     * itself; holders that take mContext build their inner grid adapters here, once per holder
     * rather than once per bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == MODEL_STYLE_LUNBO) { // 轮播图
            val view = mLayoutInflater!!.inflate(R.layout.item_comprehensive_index_lunbo, parent, false)
            holder = LunboHolder(view)
        } else if (viewType == MODEL_STYLE_FENLEI) { // 首页分类
            val view = mLayoutInflater!!.inflate(R.layout.item_comprehensive_index_fenlei, parent, false)
            holder = FenleiHolder(view, mContext)
        } else if (viewType == MODEL_STYLE_YISAN) { // 一三式方块
            val view = mLayoutInflater!!.inflate(R.layout.item_comprehensive_index_yisan, parent, false)
            holder = YisanHolder(view)
        } else if (viewType == MODEL_STYLE_BANNER) { // 单张 banner
            val view = mLayoutInflater!!.inflate(R.layout.item_comprehensive_index_banner, parent, false)
            holder = BannerHolder(view, mContext)
        } else if (viewType == MODEL_STYLE_PINPAI_LIST) { // 品牌列表
            val view = mLayoutInflater!!.inflate(R.layout.item_comprehensive_index_pinpai_list, parent, false)
            holder = PinpaiListHolder(view, mContext)
        } else if (viewType == MODEL_STYLE_THREE_ITEM_LIST) { // 商品列表
            val view = mLayoutInflater!!.inflate(R.layout.item_comprehensive_index_three_item_list, parent, false)
            holder = ThreeItemListHolder(view, mContext)
        } else if (viewType == MODEL_STYLE_THREE_ITEM_LIST_WITH_COUNTRY) { // 三个商品列表, 有产地信息
            val view = mLayoutInflater!!.inflate(R.layout.item_comprehensive_index_three_item_list_with_country, parent, false)
            holder = ThreeItemListWithCountryHolder(view, mContext)
        } else if (viewType == MODEL_STYLE_TWO_ITEM_LIST) { // 两个商品列表
            val view = mLayoutInflater!!.inflate(R.layout.item_comprehensive_index_two_item_list, parent, false)
            holder = TwoItemListHolder(view, mContext)
        } else { // 先按照两个商品列表处理
            val view = mLayoutInflater!!.inflate(R.layout.item_comprehensive_index_two_item_list, parent, false)
            holder = TwoItemListHolder(view, mContext)
        }
        return holder
    }

    // ----------------------------------------------------------------------------------------------------------------
    //  轮播图
    // ----------------------------------------------------------------------------------------------------------------
    private fun displayLunbo(holder: LunboHolder, position: Int) {
        // A row with 13 entries is cut to indices 0–9, and the dot count and the modulo further
        // down use that cut list, so the dots match the pages handed to the pager.
        var lunboList = this.superMarketModels[position].lunboList
        if (lunboList.size > 10) { // 只显示前十个
            lunboList = lunboList.subList(0, 10)
        }
        // Hands the pager a factory instead of finished views: the pager calls createChildView
        // with the list and an index to build each page itself.
        holder.vpLunbo.setCyclicModels(false, lunboList, object : CyclicViewPager.OnCreateViewListener<ComprehensiveIndexFixedResponse.Lunbo> {
            override fun createChildView(tList: List<ComprehensiveIndexFixedResponse.Lunbo>, index: Int, mLayoutInflater: LayoutInflater): View {
                // Inflated with no parent; only the ImageView found inside is returned as the
                // page, and its click captures tList[index] so each page navigates with its own
                // type, id and title.
                val view = mLayoutInflater.inflate(R.layout.item_comprehensive_index_lunbo_item, null)
                val ivCarousel = view.findViewById(R.id.ivCarousel) as ImageView
                ImageUtil.loader(tList[index].pic).imageView(ivCarousel).into(mContext)

                ivCarousel.setOnClickListener { IntentManager.goToIntent(mContext, tList[index].type, tList[index].id, tList[index].title) }
                return ivCarousel
            }
        })

        // 添加点
        setIndicator(holder.lyLunbo, lunboList.size)
        // Dots are refreshed on every scroll-state change rather than in onPageSelected, which is
        // left empty; the same callback pauses auto-scroll while a finger drags and restarts it
        // once the pager settles.
        holder.vpLunbo.setCyclicPageChangeListener(object : CyclicViewPager.CyclicPageChangeListener {
            override fun onPageSelected(actualIndex: Int) {
            }

            override fun onPageScrolled(actualIndex: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager.SCROLL_STATE_DRAGGING) { // 手指触摸
                    holder.vpLunbo.stopAutoScroll()
                } else if (state == ViewPager.SCROLL_STATE_IDLE) { // 停止滑动
                    holder.vpLunbo.startAutoScroll()
                }

                // First resets every dot to unselected, then marks just the current one, so
                // exactly one dot is highlighted after each state change.
                val lyIndicator = holder.lyLunbo
                val childCount = lyIndicator.childCount
                for (i in 0 until childCount) {
                    val childImageView = lyIndicator.getChildAt(i) as ImageView
                    childImageView.setImageResource(R.drawable.comprehensive_index_lunbo_indicator_unselected)
                }

                // realCurrentItem is reduced modulo the shown count to pick a dot, e.g. with 4
                // entries a current item of 6 maps to dot 2.
                val imageView = lyIndicator.getChildAt(holder.vpLunbo.realCurrentItem % lunboList.size) as ImageView
                imageView.setImageResource(R.drawable.comprehensive_index_lunbo_indicator_selected)
            }
        })

        // 开启自动播放
        holder.vpLunbo.startAutoScroll()
    }

    /**
     * 设置索引
     */
    private fun setIndicator(lyIndicator: LinearLayout, size: Int) {
        var imageView: ImageView
        // Clears the dots left by an earlier bind of this recycled holder before adding size new
        // ones, so the dot count equals the list passed in.
        lyIndicator.removeAllViews()
        for (i in 0 until size) {
            imageView = ImageView(mContext)
            imageView.setImageResource(R.drawable.comprehensive_index_lunbo_indicator_unselected)
            // Only dots after the first get a left margin of getRateWidth(13), so spacing sits
            // between dots and not before the first one.
            if (i > 0) {
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(DensityUtil.getInstance().getRateWidth(13), 0, 0, 0)
                lyIndicator.addView(imageView, params)
            } else {
                lyIndicator.addView(imageView)
            }
        }

        // The first dot starts selected, so one dot is highlighted before any scroll-state change
        // redraws them.
        imageView = lyIndicator.getChildAt(0) as ImageView
        imageView.setImageResource(R.drawable.comprehensive_index_lunbo_indicator_selected)
    }

    // ----------------------------------------------------------------------------------------------------------------
    //  首页分类
    // ----------------------------------------------------------------------------------------------------------------
    private fun displayFenlei(holder: FenleiHolder, position: Int) {
        // The category list is pushed into the inner adapter first, because the column choice
        // below reads that adapter's item count.
        val fenleiList = this.superMarketModels[position].fenleiList
        holder.adapter.updateData(fenleiList)

        val spanCount: Int
        // Columns are chosen by divisibility in this order: 3 first, then 4, else 5. E.g. 6 gives
        // 3 columns, 8 gives 4, 12 gives 3 since 3 is tested first, 5 and 10 give 5 columns with
        // their own padding, and 7 gives 5 columns with no padding call at all.
        if (holder.adapter.itemCount % 3 == 0) {
            spanCount = 3
            DensityUtil.getInstance().setViewPaddingDesire(holder.rvFenlei, 32, 26, 32, 26)
        } else if (holder.adapter.itemCount % 4 == 0) {
            spanCount = 4
            DensityUtil.getInstance().setViewPaddingDesire(holder.rvFenlei, 30, 26, 30, 26)
        } else {
            spanCount = 5
            if (holder.adapter.itemCount == 5) {
                DensityUtil.getInstance().setViewPaddingDesire(holder.rvFenlei, 25, 24, 25, 24)
            } else if (holder.adapter.itemCount == 10) {
                DensityUtil.getInstance().setViewPaddingDesire(holder.rvFenlei, 25, 26, 25, 26)
            }
        }
        (holder.rvFenlei.layoutManager as GridLayoutManager).spanCount = spanCount
        // The listener is replaced on each bind, so a recycled holder never navigates using the
        // list of a row it showed earlier.
        holder.adapter.listener = (object : OnRecyclerViewItemClickListener {
            // This position is the clicked index inside the category grid, not the outer adapter
            // position. It is resolved against fenleiList, which this bind captured.
            override fun onItemClick(position: Int) {
                // Each entry is cast to Fenlei to read the type, id and title passed to
                // navigation.
                IntentManager.goToIntent(mContext, (fenleiList[position] as ComprehensiveIndexFixedResponse.Fenlei).type, (fenleiList[position] as ComprehensiveIndexFixedResponse.Fenlei).id, (fenleiList[position] as ComprehensiveIndexFixedResponse.Fenlei).title)
            }
        })
    }

    // ----------------------------------------------------------------------------------------------------------------
    //  一三式
    // ----------------------------------------------------------------------------------------------------------------
    private fun displayYisan(holder: YisanHolder, position: Int) {
        // The four blocks read first through fourth; updateData drops yisan rows whose first is
        // null.
        val yisan = this.superMarketModels[position].yisan

        // 设置左侧文案文案
        holder.tvLeftTitle.text = yisan.first.title
        holder.tvLeftSubtitle.text = yisan.first.subTitle
        ImageUtil.loader(yisan.first.pic).imageView(holder.ivLeft).into(mContext)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // color field must be in a form such as #RRGGBB; the left color tints both the title text
        // and the background of the go arrow.
        val leftColor = Color.parseColor(yisan.first.color)
        holder.tvLeftTitle.setTextColor(leftColor)
        holder.ivLeftGo.setBackgroundColor(leftColor)

        // 设置右侧文案
        holder.tvRightTitle1.text = yisan.second.title
        // Only the top-right block has a subtitle; the two bottom-right blocks set just title,
        // image and color.
        holder.tvRightSubtitle1.text = yisan.second.subTitle
        ImageUtil.loader(yisan.second.pic).imageView(holder.ivRight1).into(mContext)
        holder.tvRightTitle1.setTextColor(Color.parseColor(yisan.second.color))

        holder.tvRightTitle2.text = yisan.third.title
        ImageUtil.loader(yisan.third.pic).imageView(holder.ivRight2).into(mContext)
        holder.tvRightTitle2.setTextColor(Color.parseColor(yisan.third.color))

        holder.tvRightTitle3.text = yisan.fourth.title
        ImageUtil.loader(yisan.fourth.pic).imageView(holder.ivRight3).into(mContext)
        holder.tvRightTitle3.setTextColor(Color.parseColor(yisan.fourth.color))

        // 设置点击事件
        holder.rlLeftBlock.setOnClickListener({
            // Each block's click captures its own entry, and setting these on every bind replaces
            // the listeners left from the row this holder showed before.
            IntentManager.goToIntent(mContext, yisan.first.type, yisan.first.id, yisan.first.title)
        })
        holder.rlRightTopBlock.setOnClickListener({
            IntentManager.goToIntent(mContext, yisan.second.type, yisan.second.id, yisan.second.title)
        })
        holder.rlRightBottomLeftBlock.setOnClickListener({
            IntentManager.goToIntent(mContext, yisan.third.type, yisan.third.id, yisan.third.title)
        })
        holder.rlRightBottomRightBlock.setOnClickListener({
            IntentManager.goToIntent(mContext, yisan.fourth.type, yisan.fourth.id, yisan.fourth.title)
        })
    }

    // ----------------------------------------------------------------------------------------------------------------
    //  Banner
    // ----------------------------------------------------------------------------------------------------------------
    private fun displayBanner(holder: BannerHolder, position: Int) {
        // The banner spans the full screen width and keeps the image's aspect ratio, taken from
        // the banner's width and height fields.
        val banner = this.superMarketModels[position].banner
        // Height is screenW × height / width, e.g. 1080 × 300 / 750 = 432, and it is set before
        // the image load starts.
        DensityUtil.getInstance().setViewHeight2(holder.ivBanner, DensityUtil.getInstance().screenW * banner.height / banner.width)
        ImageUtil.loader(banner.pic).imageView(holder.ivBanner).into(mContext)
        holder.ivBanner.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                IntentManager.goToIntent(mContext, banner.type, banner.id, banner.title)
            }
        })
    }

    // ----------------------------------------------------------------------------------------------------------------
    //  品牌
    // ----------------------------------------------------------------------------------------------------------------
    private fun displayPinpaiList(holder: PinpaiListHolder, position: Int) {
        // addData drops brand rows whose pinpai list is empty before they are stored.
        val pinpaiList = this.superMarketModels[position].pinpaiList
        // The section title is wrapped in dashes, e.g. Brands becomes - Brands -; the three-item
        // and two-item sections use the same form.
        holder.tvPinpaiName.text = "- " + pinpaiList.title + " -"
        holder.adapter.updateData(pinpaiList.pinpai)
        holder.adapter.listener = (object : OnRecyclerViewItemClickListener {
            // The inner position indexes pinpaiList.pinpai, the brand list bound here.
            override fun onItemClick(position: Int) {
                IntentManager.goToIntent(mContext, pinpaiList.pinpai[position].type, pinpaiList.pinpai[position].id, pinpaiList.pinpai[position].title)
            }
        })
    }

    // ----------------------------------------------------------------------------------------------------------------
    //  三个商品列表
    // ----------------------------------------------------------------------------------------------------------------
    private fun displayThreeItemList(holder: ThreeItemListHolder, position: Int) {
        // A product section has a header image that leads to the section's target and an inner
        // three-column grid of products.
        val threeItemList = this.superMarketModels[position].threeItemList
        holder.tvThreeItemName.text = "- " + threeItemList.title + " -"
        ImageUtil.loader(threeItemList.pic).imageView(holder.ivThreeItem).into(mContext)
        holder.adapter.updateData(threeItemList.itemList)
        // The header image navigates with the section's own type, id and title.
        holder.ivThreeItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                IntentManager.goToIntent(mContext, threeItemList.type, threeItemList.id, threeItemList.title)
            }
        })
        holder.adapter.listener = (object : OnRecyclerViewItemClickListener {
            // Product cells navigate with the fixed type item plus the product's own id and title,
            // indexed by the position inside the inner grid.
            override fun onItemClick(position: Int) {
                IntentManager.goToIntent(mContext, "item", threeItemList.itemList[position].itemId, threeItemList.itemList[position].itemTitle)
            }
        })
    }

    // ----------------------------------------------------------------------------------------------------------------
    //  三个商品列表, 有产地信息
    // ----------------------------------------------------------------------------------------------------------------
    private fun displayThreeItemListWithCountry(holder: ThreeItemListWithCountryHolder, position: Int) {
        // Binds like displayThreeItemList but into a ThreeItemListWithCountryAdapter; addData and
        // updateData have no empty-list filter for this style.
        val threeItemListWithCountry = this.superMarketModels[position].threeItemListWithCountry
        holder.tvThreeItemName.text = "- " + threeItemListWithCountry.title + " -"
        ImageUtil.loader(threeItemListWithCountry.pic).imageView(holder.ivThreeItem).into(mContext)
        holder.adapter.updateData(threeItemListWithCountry.itemList)
        // As in the plain three-item section, the header image targets the section's type, id and
        // title.
        holder.ivThreeItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                IntentManager.goToIntent(mContext, threeItemListWithCountry.type, threeItemListWithCountry.id, threeItemListWithCountry.title)
            }
        })
        holder.adapter.listener = (object : OnRecyclerViewItemClickListener {
            override fun onItemClick(position: Int) {
                // Product cells navigate with type "item" and the product id, but pass the section
                // title threeItemListWithCountry.title.
                IntentManager.goToIntent(mContext, "item", threeItemListWithCountry.itemList[position].itemId, threeItemListWithCountry.title)
            }
        })
    }

    // ----------------------------------------------------------------------------------------------------------------
    //  两个商品列表
    // ----------------------------------------------------------------------------------------------------------------
    private fun displayTwoItemList(holder: TwoItemListHolder, position: Int) {
        // A two-column product section with a title and no header image; cells navigate with type
        // item and the product's id and title.
        val twoItemList = this.superMarketModels[position].twoItemList
        holder.tvTwoItemName.text = "- " + twoItemList.title + " -"
        holder.adapter.updateData(twoItemList.itemList)
        holder.adapter.listener = (object : OnRecyclerViewItemClickListener {
            override fun onItemClick(position: Int) {
                IntentManager.goToIntent(mContext, "item", twoItemList.itemList[position].itemId, twoItemList.itemList[position].itemTitle)
            }
        })
    }

    /**
     * 品牌的分割线
     */
    class PinpaiItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Draws grid lines in onDrawOver, after the children are drawn, so the lines sit on top of
         * cell content.
         */
        val mPaint = Paint()

        val lineHeight: Int

        init {
            // Line thickness is half a dp converted to pixels once at construction; drawRect below
            // uses it as the full thickness of each bar.
            lineHeight = DensityUtil.getInstance().dip2px(0.5.toFloat())
            mPaint.color = Color.parseColor("#F2F2F2")
            mPaint.strokeWidth = lineHeight.toFloat() // 单位: 像素
            mPaint.isAntiAlias = true
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)

            // Indices here are positions among the children currently attached, not adapter
            // positions.
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val thisChild = parent.getChildAt(i)

                // 列间的分割线
                if (i % 2 == 0 && c != null) {
                    // Children at even indices form the left column: a bar of width lineHeight
                    // centred on their right edge separates the two columns, e.g. with 6 children
                    // bars are drawn at 0, 2 and 4.
                    val left = thisChild.right - lineHeight / 2.0f; val top = thisChild.top.toFloat()
                    val right = thisChild.right + lineHeight / 2.0f; val bottom = thisChild.bottom.toFloat()
                    c.drawRect(left, top, right, bottom, mPaint)
                }

                // 行间的分割线
                if (!(i == 0 || i == 1) && c != null) {
                    // Every child past the first two gets a bar centred on its top edge, from the
                    // parent's left padding to the child's right edge, e.g. children 2–5 of 6; the
                    // first row gets none, so nothing is drawn above the grid.
                    val left = parent.paddingLeft.toFloat(); val top = thisChild.top - lineHeight / 2.0f
                    val right = thisChild.right.toFloat(); val bottom = thisChild.top + lineHeight / 2.0f
                    c.drawRect(left, top, right, bottom, mPaint)
                }
            }
        }
    }

    /**
     * 3 个商品列表的分割线
     */
    class ThreeItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Same drawing scheme as PinpaiItemDecoration, adapted to three columns.
         */
        val mPaint = Paint()
        val lineHeight: Int

        init {
            // Uses the same half-dp thickness and light grey paint as the brand decoration, so
            // both grids look alike.
            lineHeight = DensityUtil.getInstance().dip2px(0.5.toFloat())
            mPaint.color = Color.parseColor("#F2F2F2")
            mPaint.strokeWidth = lineHeight.toFloat() // 单位: 像素
            mPaint.isAntiAlias = true
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)
            val childCount = parent.childCount
            // Children whose index mod 3 is 0 or 1 are the first two columns and get a right-edge
            // bar; the third column gets none since it ends the row. With 6 children that is 0, 1,
            // 3 and 4.
            for (i in 0 until childCount) {
                val thisChild = parent.getChildAt(i)

                // 列间的分割线
                if ((i % 3 == 0 || i % 3 == 1) && c != null) {
                    val left = thisChild.right - lineHeight / 2.0f; val top = thisChild.top.toFloat()
                    val right = thisChild.right + lineHeight / 2.0f; val bottom = thisChild.bottom.toFloat()
                    c.drawRect(left, top, right, bottom, mPaint)
                }

                // 行间的分割线
                if (!(i == 0 || i == 1 || i == 2) && c != null) {
                    // Children from index 3 on get a bar along their top edge, e.g. 3, 4 and 5 of
                    // 6, so the first row has no line above it.
                    val left = parent.paddingLeft.toFloat(); val top = thisChild.top - lineHeight / 2.0f
                    val right = thisChild.right.toFloat(); val bottom = thisChild.top + lineHeight / 2.0f
                    c.drawRect(left, top, right, bottom, mPaint)
                }
            }
        }
    }

    // *****************************************************************************************************************
    /**
     * public 方法
     */
    // ----------------------------------------------------------------------------------------------------------------
    //  addData
    // ----------------------------------------------------------------------------------------------------------------
    fun addData(superMarketModels: MutableList<CustomComprehensiveIndexModel>) {
        // 删除 banner 中 pic 为空的数据
        for (i in superMarketModels.indices.reversed()) {
            // Walks the caller's list from the end so removeAt never shifts an index not yet
            // visited, e.g. with 3 rows it checks 2, 1, 0; the caller's list itself is changed.
            val model = superMarketModels[i]
            // Removes banners without a pic and brand, three-item or two-item sections with no
            // entries, so none of these rows is shown empty.
            if (model.modelStyle == MODEL_STYLE_BANNER && TextUtils.isEmpty(model.banner.pic)) {
                superMarketModels.removeAt(i)
            } else if (model.modelStyle == MODEL_STYLE_PINPAI_LIST && model.pinpaiList.pinpai.isEmpty()) {
                superMarketModels.removeAt (i)
            } else if (model.modelStyle == MODEL_STYLE_THREE_ITEM_LIST && model.threeItemList.itemList.isEmpty()) {
                superMarketModels.removeAt(i)
            } else if (model.modelStyle == MODEL_STYLE_TWO_ITEM_LIST && model.twoItemList.itemList.isEmpty()) {
                superMarketModels.removeAt(i)
            }
        }
        // Appends after the existing rows, then refreshes the whole list instead of notifying only
        // the inserted range.
        this.superMarketModels.addAll(superMarketModels)
        notifyDataSetChanged()
    }

    // ----------------------------------------------------------------------------------------------------------------
    //  updateData
    // ----------------------------------------------------------------------------------------------------------------
    fun updateData(superMarketModels: MutableList<CustomComprehensiveIndexModel>) {
        // 删除没有轮播图的数据
        for (i in superMarketModels.indices.reversed()) {
            // Filters in place from the end, as addData does, but for the styles updateData
            // covers: carousels, one-three blocks and category grids.
            val model = superMarketModels[i]
            if (model.modelStyle == MODEL_STYLE_LUNBO && model.lunboList.isEmpty()) {
                superMarketModels.removeAt(i)
            } else if (model.modelStyle == MODEL_STYLE_YISAN && model.yisan.first == null) {
                superMarketModels.removeAt(i)
            } else if (model.modelStyle == MODEL_STYLE_FENLEI && model.fenleiList.size < 3) { // 少于三个入口
                superMarketModels.removeAt(i)
            }
        }
        // Replaces the list by reference, so the adapter holds the caller's list object and later
        // addData calls append into that same object.
        this.superMarketModels = superMarketModels
        notifyDataSetChanged()
    }

    /**
     * Style codes shared by getItemViewType, onCreateViewHolder, onBindViewHolder and the filters
     * in addData and updateData; a model's modelStyle must hold one of these values to be bound.
     */
    companion object {
        val MODEL_STYLE_LUNBO = 1 // 轮播图
        val MODEL_STYLE_FENLEI = 2 // 首页分类
        val MODEL_STYLE_YISAN = 3 // 一三式
        val MODEL_STYLE_BANNER = 4 // 单张banner
        val MODEL_STYLE_PINPAI_LIST = 5 // 品牌列表
        val MODEL_STYLE_THREE_ITEM_LIST = 6 // 三个商品列表
        val MODEL_STYLE_THREE_ITEM_LIST_WITH_COUNTRY = 7 // 三个商品列表, 包含产地信息
        val MODEL_STYLE_TWO_ITEM_LIST = 8 // 两个商品列表

        // ----------------------------------------------------------------------------------------------------------------
        //  轮播图
        // ----------------------------------------------------------------------------------------------------------------
        class LunboHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The pager is typed to Lunbo entries, so displayLunbo can pass the carousel list and
             * its page factory directly.
             */
            val vpLunbo = itemView.findViewById(R.id.vpLunbo) as CyclicViewPager<ComprehensiveIndexFixedResponse.Lunbo>
            val lyLunbo = itemView.findViewById(R.id.lyLunbo) as LinearLayout
        }

        // ----------------------------------------------------------------------------------------------------------------
        //  首页分类
        // ----------------------------------------------------------------------------------------------------------------
        class FenleiHolder(itemView: View, mContext: Context) : RecyclerView.ViewHolder(itemView) {
            val rvFenlei = itemView.findViewById(R.id.rvFenlei) as RecyclerView
            /**
             * One inner adapter per holder; displayFenlei refills it on each bind instead of
             * creating a new one.
             */
            val adapter = ComprehensiveFenleiAdapter(mContext)

            init {
                // Starts at 5 columns; displayFenlei sets the real span count on every bind.
                rvFenlei.layoutManager = GridLayoutManager(mContext, 5)
                // This decoration overrides nothing, so it adds no offsets and draws nothing.
                rvFenlei.addItemDecoration(object : RecyclerView.ItemDecoration() {
                })
                rvFenlei.adapter = adapter
            }
        }

        // ----------------------------------------------------------------------------------------------------------------
        //  一三式
        // ----------------------------------------------------------------------------------------------------------------
        class YisanHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // 左侧
            val tvLeftTitle = itemView.findViewById(R.id.tvLeftTitle) as TextView
            val tvLeftSubtitle = itemView.findViewById(R.id.tvLeftSubtitle) as TextView
            val ivLeftGo = itemView.findViewById(R.id.ivLeftGo) as ImageView
            val ivLeft = itemView.findViewById(com.belromex.inlife.R.id.ivLeft) as ImageView
            // 右侧
            val tvRightTitle1 = itemView.findViewById(R.id.tvRightTitle1) as TextView
            val tvRightSubtitle1 = itemView.findViewById(R.id.tvRightSubtitle1) as TextView
            val ivRight1 = itemView.findViewById(R.id.ivRight1) as ImageView
            val tvRightTitle2 = itemView.findViewById(R.id.tvRightTitle2) as TextView
            val ivRight2 = itemView.findViewById(R.id.ivRight2) as ImageView
            val tvRightTitle3 = itemView.findViewById(R.id.tvRightTitle3) as TextView
            val ivRight3 = itemView.findViewById(R.id.ivRight3) as ImageView

            /**
             * These four containers take the click listeners, so a tap anywhere in a block
             * navigates, not only a tap on its image or text.
             */
            val rlLeftBlock = itemView.findViewById(R.id.rlLeftBlock) as RelativeLayout
            val rlRightTopBlock = itemView.findViewById(R.id.rlRightTopBlock) as RelativeLayout
            val rlRightBottomLeftBlock = itemView.findViewById(R.id.rlRightBottomLeftBlock) as RelativeLayout
            val rlRightBottomRightBlock = itemView.findViewById(R.id.rlRightBottomRightBlock) as RelativeLayout
        }

        // ----------------------------------------------------------------------------------------------------------------
        //  Banner
        // ----------------------------------------------------------------------------------------------------------------
        class BannerHolder(itemView: View, mContext: Context) : RecyclerView.ViewHolder(itemView) {
            val ivBanner = itemView.findViewById(R.id.ivBanner) as ImageView
        }

        // ----------------------------------------------------------------------------------------------------------------
        //  品牌
        // ----------------------------------------------------------------------------------------------------------------
        class PinpaiListHolder(itemView: View, mContext: Context) : RecyclerView.ViewHolder(itemView) {
            val tvPinpaiName = itemView.findViewById(R.id.tvPinpaiName) as TextView
            val rvPinpai = itemView.findViewById(R.id.rvPinpai) as RecyclerView
            val adapter = ComprehensivePinpaiAdapter(mContext)

            init {
                // Brand grid of 2 columns with PinpaiItemDecoration, set up once when the holder
                // is created.
                rvPinpai.layoutManager = GridLayoutManager(mContext, 2)
                rvPinpai.addItemDecoration(PinpaiItemDecoration())
                rvPinpai.adapter = adapter
            }
        }

        // ----------------------------------------------------------------------------------------------------------------
        //  三个商品列表
        // ----------------------------------------------------------------------------------------------------------------
        class ThreeItemListHolder(itemView: View, mContext: Context) : RecyclerView.ViewHolder(itemView) {
            val tvThreeItemName = itemView.findViewById(R.id.tvThreeItemName) as TextView
            val ivThreeItem = itemView.findViewById(R.id.ivThreeItem) as ImageView
            val rvThreeItem = itemView.findViewById(R.id.rvThreeItem) as RecyclerView
            val adapter = ComprehensiveThreeItemAdapter(mContext)

            init {
                // Three columns matches ThreeItemDecoration, whose line rules assume three
                // children per row.
                rvThreeItem.layoutManager = GridLayoutManager(mContext, 3)
                rvThreeItem.addItemDecoration(ThreeItemDecoration())
                rvThreeItem.adapter = adapter
            }
        }

        // ----------------------------------------------------------------------------------------------------------------
        //  三个商品列表, 有产地信息
        // ----------------------------------------------------------------------------------------------------------------
        class ThreeItemListWithCountryHolder(itemView: View, mContext: Context) : RecyclerView.ViewHolder(itemView) {
            val tvThreeItemName = itemView.findViewById(R.id.tvThreeItemName) as TextView
            val ivThreeItem = itemView.findViewById(R.id.ivThreeItem) as ImageView
            val rvThreeItem = itemView.findViewById(R.id.rvThreeItem) as RecyclerView
            val adapter = ComprehensiveThreeItemWithCountryAdapter(mContext)

            init {
                // Shares ThreeItemDecoration with the plain three-item grid because both lay out
                // three columns.
                rvThreeItem.layoutManager = GridLayoutManager(mContext, 3)
                rvThreeItem.addItemDecoration(ThreeItemDecoration())
                rvThreeItem.adapter = adapter
            }
        }

        // ----------------------------------------------------------------------------------------------------------------
        //  两个商品列表
        // ----------------------------------------------------------------------------------------------------------------
        class TwoItemListHolder(itemView: View, mContext: Context) : RecyclerView.ViewHolder(itemView) {
            val tvTwoItemName = itemView.findViewById(R.id.tvTwoItemName) as TextView
            val rvTwoItem = itemView.findViewById(R.id.rvTwoItem) as RecyclerView
            val adapter = ComprehensiveTwoItemAdapter(mContext)

            init {
                rvTwoItem.layoutManager = GridLayoutManager(mContext, 2)
                // Reuses PinpaiItemDecoration because its line rules assume two columns, which
                // this grid also has.
                rvTwoItem.addItemDecoration(PinpaiItemDecoration())
                rvTwoItem.adapter = adapter
            }
        }
    }
}
