/*
 * Drives a supermarket home screen RecyclerView in which each row is one CustomSuperMarketModel,
 * and the row's modelStyle, an int from 1 to 8, is used directly as the view type.
 * onCreateViewHolder inflates a layout and builds a holder for each style. onBindViewHolder sends
 * each row to a display method for its style, which reads the matching payload field of the model
 * and attaches click handlers. Those handlers call IntentManager.goToIntent or the external
 * SuperMarketClickJumpListener. Callers fill the list with updateData, which replaces it, or
 * addData, which appends to it; both first drop rows that have no content. The carousel row is
 * bound only while bannerInit is set, and its Banner is kept in mBanner so that stopBanner can
 * release it.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader
import com.belromex.R
import com.belromex.data.CustomSuperMarketModel
import com.belromex.data.IndexVariableResponse
import com.belromex.manager.IntentManager
import com.belromex.tools.DensityUtil
import com.belromex.tools.ImageUtil
import com.belromex.tools.onClick
import com.belromex.view.ByteTextView

import org.kymjs.kjframe.widget.SGridView

/**
 * mContext is used for inflation, image loading and navigation. listener may be null, and in that
 * case add-to-cart taps are ignored, because every call goes through listener?.
 */
class SuperMarketMainAdapter(val mContext: Context, val listener: SuperMarketMainAdapter.Companion.SuperMarketClickJumpListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Holds both a multi-image Banner and a single ImageView. setData shows one of them,
         * depending on whether the carousel has several entries or exactly one.
         */
        class ModelCarouselHolder : RecyclerView.ViewHolder {
            val banner: Banner
            val iv_banner: ImageView
            constructor(itemView: View) : super(itemView) {
                banner = itemView.findViewById<Banner>(R.id.banner)
                iv_banner = itemView.findViewById<ImageView>(R.id.iv_banner)

            }
        }

        class ModelCategoryHolder : RecyclerView.ViewHolder {
            val gvCategory: SGridView
            val adapter: SuperMarketCategoryAdapter

            /**
             * The grid adapter is created once per holder, and later binds only swap its data
             * through updateData. Vertical spacing is 7 dp and horizontal spacing is 17 dp. The
             * row padding is built from 17, 15, 17 and 17 dp converted to pixels.
             */
            constructor(itemView: View, mContext: Context) : super(itemView) {
                gvCategory = itemView.findViewById<SGridView>(R.id.gvCategory)
                gvCategory.verticalSpacing = DensityUtil.getInstance().dip2px(7f)
                gvCategory.horizontalSpacing = DensityUtil.getInstance().dip2px(17f)
                adapter = SuperMarketCategoryAdapter(mContext)
                gvCategory.adapter = adapter
                DensityUtil.getInstance().setViewPadding(itemView, DensityUtil.getInstance().dip2px(17f), DensityUtil.getInstance().dip2px(15f), DensityUtil.getInstance().dip2px(17f), DensityUtil.getInstance().dip2px(17f))
            }
        }

        class ModelAdviseHolder : RecyclerView.ViewHolder {
            val ivAdvise: ImageView

            constructor(itemView: View) : super(itemView) {
                ivAdvise = itemView.findViewById<ImageView>(R.id.ivAdvise)
            }
        }

        /**
         * Holds the views for one left tile and two right tiles. Only the two right tiles have a
         * FullCut tag view, and each tile's RelativeLayout is its click target.
         */
        class ModelLeftOneRightTwoHolder : RecyclerView.ViewHolder {
            val tvMainTitle1: TextView
            val tvSubtitle1: TextView
            val iv1: ImageView
            val tvMainTitle2: ByteTextView
            val tvSubtitle2: ByteTextView
            val iv2: ImageView
            val tvMainTitle3: ByteTextView
            val tvSubtitle3: ByteTextView
            val iv3: ImageView
            val tvFullCut2: ByteTextView
            val tvFullCut3: ByteTextView
            val rlLeft1: RelativeLayout
            val rlRight1: RelativeLayout
            val rlRight2: RelativeLayout

            constructor(itemView: View) : super(itemView) {
                tvMainTitle1 = itemView.findViewById<TextView>(R.id.tvMainTitle1)
                tvSubtitle1 = itemView.findViewById<TextView>(R.id.tvSubtitle1)
                iv1 = itemView.findViewById<ImageView>(R.id.iv1)
                tvMainTitle2 = itemView.findViewById<ByteTextView>(R.id.tvMainTitle2)
                tvSubtitle2 = itemView.findViewById<ByteTextView>(R.id.tvSubtitle2)
                iv2 = itemView.findViewById<ImageView>(R.id.iv2)
                tvMainTitle3 = itemView.findViewById<ByteTextView>(R.id.tvMainTitle3)
                tvSubtitle3 = itemView.findViewById<ByteTextView>(R.id.tvSubtitle3)
                iv3 = itemView.findViewById<ImageView>(R.id.iv3)
                tvFullCut2 = itemView.findViewById<ByteTextView>(R.id.tvFullCut2)
                tvFullCut3 = itemView.findViewById<ByteTextView>(R.id.tvFullCut3)
                rlLeft1 = itemView.findViewById<RelativeLayout>(R.id.rlLeft1)
                rlRight1 = itemView.findViewById<RelativeLayout>(R.id.rlRight1)
                rlRight2 = itemView.findViewById<RelativeLayout>(R.id.rlRight2)
            }
        }

        class ModelHorizontalSlideHolder : RecyclerView.ViewHolder {
            val ivHorSlide: ImageView
            val rvHorSlide: RecyclerView
            val adapter: SuperMarketHorSlideAdapter

            /**
             * The list gets its own LinearLayoutManager set to HORIZONTAL, which
             * SuperMarketHorizontalItemDecoration needs before it adds any offsets. The decoration
             * uses 10 dp at the outer ends and 15 dp between items.
             */
            constructor(itemView: View, mContext: Context) : super(itemView) {
                ivHorSlide = itemView.findViewById<ImageView>(R.id.ivHorSlide)
                rvHorSlide = itemView.findViewById<RecyclerView>(R.id.rvHorSlide)
                adapter = SuperMarketHorSlideAdapter()
                val linearLayoutManager = LinearLayoutManager(mContext)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                rvHorSlide.layoutManager = linearLayoutManager
                val width_pointRect = SuperMarketHorizontalItemDecoration(DensityUtil.getInstance().dip2px(10f), DensityUtil.getInstance().dip2px(15f))
                rvHorSlide.addItemDecoration(width_pointRect)
                rvHorSlide.adapter = adapter
            }
        }

        class ModelOneLineTwoColumnsHolder : RecyclerView.ViewHolder {
            val ivLeft: ImageView
            val ivRight: ImageView

            constructor(itemView: View) : super(itemView) {
                ivLeft = itemView.findViewById<ImageView>(com.belromex.inlife.R.id.ivLeft)
                ivRight = itemView.findViewById<ImageView>(R.id.ivRight)
            }
        }

        class ModelMarketGoodsHolder : RecyclerView.ViewHolder {
            val tvModelTitle: TextView
            val gvGoods: GridView
            val adapter: SuperMarketGoodsAdapter

            /**
             * The goods adapter is created and attached once per holder, and binds only replace
             * its data.
             */
            constructor(itemView: View, mContext: Context) : super(itemView) {
                tvModelTitle = itemView.findViewById<TextView>(R.id.tvModelTitle)
                gvGoods = itemView.findViewById<GridView>(R.id.gvGoods)
                adapter = SuperMarketGoodsAdapter()
                gvGoods.adapter = adapter
            }
        }

        /**
         * These are the view-type ids. They must equal the modelStyle values in the data, because
         * getItemViewType returns modelStyle unchanged. Any other value falls through to the
         * banner-one layout in onCreateViewHolder but is never bound.
         */
        val MODEL_STYLE_CAROUSEL = 1
        val MODEL_STYLE_CATEGORY = 2
        val MODEL_STYLE_ADVISE = 3
        val MODEL_STYLE_LEFT_ONE_RIGHT_TWO = 4
        val MODEL_STYLE_HORIZONTAL_SLIDE = 5
        val MODEL_STYLE_ONE_LINE_TWO_COLUMNS = 6
        val MODEL_STYLE_MARKET_GOODS = 7
        val MODEL_STYLE_BANNER_ONE = 8

        /**
         * Looks up the same view id as the advise holder but is inflated from the banner-one
         * layout. It is bound with a plain image load rather than ratio sizing.
         */
        class ModelBannerOneHolder : RecyclerView.ViewHolder {
            val ivAdvise: ImageView

            constructor(itemView: View) : super(itemView) {
                ivAdvise = itemView.findViewById<ImageView>(R.id.ivAdvise)
            }
        }

        /**
         * addToCart receives the tapped item's itemId and the view that was tapped. Both the
         * horizontal slide rows and the goods grid rows call it.
         */
        interface SuperMarketClickJumpListener {
            fun addToCart(key: String?, startView: View?)
        }
    }

    /**
     * space1 goes on the outer edge of the first item and of the last item. space2 goes before
     * every item except the first.
     */
    class SuperMarketHorizontalItemDecoration(private val space1: Int, private val space2: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The cast requires a LinearLayoutManager. When its orientation is not horizontal,
            // outRect is left untouched, so no offsets are added.
            if ((parent.layoutManager as LinearLayoutManager).orientation == LinearLayoutManager.HORIZONTAL) {
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect.left = space1
                } else {
                    outRect.left = space2
                }
                // With three items, position 0 gets left=space1 and right=0, position 1 gets
                // left=space2 and right=0, and position 2 gets left=space2 and right=space1. A
                // single item gets space1 on both sides.
                if (position == parent.adapter!!.itemCount - 1) {
                    outRect.right = space1
                } else {
                    outRect.right = 0
                }
            }
        }
    }

    /**
     * Assigned in init, so it is non-null for every onCreateViewHolder call.
     */
    var mLayoutInflater: LayoutInflater? = null
    /**
     * Holds the row data. updateData replaces it with the caller's own list object, and addData
     * appends to it.
     */
    var superMarketModels: MutableList<CustomSuperMarketModel> = ArrayList()
    /**
     * Gates the carousel bind. It is true after construction and after every updateData, and it is
     * cleared on the first carousel bind. Later rebinds of that row, such as after scroll
     * recycling, leave the banner alone.
     */
    private var bannerInit: Boolean = false
    /**
     * Holds the Banner of the carousel most recently populated by setData. stopBanner uses this
     * reference and then clears it.
     */
    private var mBanner: Banner? = null
    /**
     * Set once the carousel height has been sized from the measured width. After that, setData
     * runs at once instead of waiting for a layout pass.
     */
    private var firstInitLunbo: Boolean = false

    init {
        this.bannerInit = true
        this.mLayoutInflater = LayoutInflater.from(mContext)
    }

    /**
     * Each branch pairs a layout with the holder whose findViewById calls expect its ids. The
     * advise style uses the beauty banner layout. Unknown view types reuse the banner-one layout
     * and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        if (viewType == MODEL_STYLE_CAROUSEL) {
            val view = mLayoutInflater!!.inflate(R.layout.layout_super_market_carousel, parent, false)
            viewHolder = ModelCarouselHolder(view)
        } else if (viewType == MODEL_STYLE_CATEGORY) {
            val view = mLayoutInflater!!.inflate(R.layout.layout_super_market_category, parent, false)
            viewHolder = ModelCategoryHolder(view, mContext)
        } else if (viewType == MODEL_STYLE_ADVISE) {
            val view = mLayoutInflater!!.inflate(R.layout.layout_beauty_banner, parent, false)
            viewHolder = ModelAdviseHolder(view)
        } else if (viewType == MODEL_STYLE_LEFT_ONE_RIGHT_TWO) {
            val view = mLayoutInflater!!.inflate(R.layout.layout_super_market_left_one_right_two, parent, false)
            viewHolder = ModelLeftOneRightTwoHolder(view)
        } else if (viewType == MODEL_STYLE_HORIZONTAL_SLIDE) {
            val view = mLayoutInflater!!.inflate(R.layout.layout_super_market_horizontal_slide, parent, false)
            viewHolder = ModelHorizontalSlideHolder(view, mContext)
        } else if (viewType == MODEL_STYLE_ONE_LINE_TWO_COLUMNS) {
            val view = mLayoutInflater!!.inflate(R.layout.layout_super_market_one_line_two_columns, parent, false)
            viewHolder = ModelOneLineTwoColumnsHolder(view)
        } else if (viewType == MODEL_STYLE_MARKET_GOODS) {
            val view = mLayoutInflater!!.inflate(R.layout.layout_super_market_goods, parent, false)
            viewHolder = ModelMarketGoodsHolder(view, mContext)
        } else if (viewType == MODEL_STYLE_BANNER_ONE) {
            val view = mLayoutInflater!!.inflate(R.layout.layout_super_market_banner_one, parent, false)
            viewHolder = ModelBannerOneHolder(view)
        } else {
            val view = mLayoutInflater!!.inflate(R.layout.layout_super_market_banner_one, parent, false)
            viewHolder = ModelBannerOneHolder(view)
        }
        return viewHolder
    }

    /**
     * Throws if a model has a null modelStyle. The value must be one of the MODEL_STYLE constants
     * for the row to be bound.
     */
    override fun getItemViewType(position: Int): Int {
        return superMarketModels.get(position).modelStyle!!
    }

    /**
     * The casts rely on onCreateViewHolder having built the holder for the same type. A type
     * outside 1 to 8 matches no branch, so that row stays unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var type = getItemViewType(position)
        if (type == MODEL_STYLE_CAROUSEL) {
            displayModelCarousel(holder as ModelCarouselHolder, position)
        } else if (type == MODEL_STYLE_CATEGORY) {
            displayModelCategory(holder as ModelCategoryHolder, position)
        } else if (type == MODEL_STYLE_ADVISE) {
            displayModelAdvise(holder as ModelAdviseHolder, position)
        } else if (type == MODEL_STYLE_LEFT_ONE_RIGHT_TWO) {
            displayModelLeftOneRightTwo(holder as ModelLeftOneRightTwoHolder, position)
        } else if (type == MODEL_STYLE_HORIZONTAL_SLIDE) {
            displayModelHorizontalSlide(holder as ModelHorizontalSlideHolder, position)
        } else if (type == MODEL_STYLE_ONE_LINE_TWO_COLUMNS) {
            displayModelOneLineTwoColumns(holder as ModelOneLineTwoColumnsHolder, position)
        } else if (type == MODEL_STYLE_MARKET_GOODS) {
            displayModelMarketGoods(holder as ModelMarketGoodsHolder, position)
        } else if (type == MODEL_STYLE_BANNER_ONE) {
            displayModelBannerOne(holder as ModelBannerOneHolder, position)
        }
    }

    override fun getItemCount(): Int {
        return this.superMarketModels.size
    }

    /**
     * Does anything only when bannerInit is true, and clears it at once. As a result, the carousel
     * is populated once after construction and once after each updateData.
     */
    private fun displayModelCarousel(modelLunBoHolder: ModelCarouselHolder, position: Int) {
        if (bannerInit) {
            bannerInit = false
            if (firstInitLunbo) {
                setData(modelLunBoHolder, position)
                return
            }
            // 等首次布局得到宽度后，按 750:290 设置轮播高度再填充数据
            modelLunBoHolder?.itemView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    var headerListW = modelLunBoHolder.itemView.width
                    // While the view has not been measured yet, the listener stays registered and
                    // returns here. The same listener then runs again on the next layout pass.
                    if (headerListW <= 0) {
                        return
                    }
                    modelLunBoHolder.itemView.layoutParams?.apply {
                        // The height is 290/750 of the measured width. For example, a row 1080 px
                        // wide gets 1080 * 290 / 750 = 417.6, which is truncated to 417 px.
                        height = (headerListW * 290f / 750f).toInt()
                    }

                    modelLunBoHolder.itemView.requestLayout()
                    // Removing the listener keeps it from firing on later layout passes, including
                    // the one the height change triggers. This way data is set only once.
                    modelLunBoHolder?.itemView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    setData(modelLunBoHolder, position)
                    firstInitLunbo = true
                }
            })
        }
    }

    /**
     * Chooses between the autoplaying Banner and the single ImageView by the number of carousel
     * entries. More than one entry uses the Banner and exactly one uses the ImageView. An empty
     * list changes neither view's visibility or content.
     */
    private fun setData(modelLunBoHolder: ModelCarouselHolder, position: Int) {
        // The banner reference always points at the banner of the holder being bound.
        mBanner = modelLunBoHolder.banner;
        var carousels = this.superMarketModels.get(position).lunboList
        var urls = ArrayList<String>()
        // Collects the pic urls in list order. The banner click handler maps its reported index
        // back into carousels using that same order.
        for (carousel in carousels) {
            urls.add(carousel.pic)
        }
        if (carousels.size > 1) {
            if (mBanner != null) {
                mBanner?.visibility = View.VISIBLE
            }
            modelLunBoHolder.iv_banner.visibility = View.GONE
            //设置轮播样式
            mBanner?.setBannerStyle(1)
            //设置指示器位置（当banner模式中有指示器时）
            mBanner?.setIndicatorGravity(6)
            mBanner?.setDelayTime(4000);//设置图片轮播间隔时间
            mBanner?.setImages(urls)//设置图片集合
            // The Banner calls this loader for each page. It loads the path's string form into
            // that page's ImageView through ImageUtil.
            mBanner?.setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                    ImageUtil.loader(path.toString()).imageView(imageView).into(mContext)
                }
            })
            // The callback's position parameter hides the row position and is used as an index
            // into the carousels list captured here.
            mBanner?.setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(position: Int) {
                    IntentManager.goToIntent(mContext, carousels.get(position).type, carousels.get(position).id, carousels.get(position).title)
                }
            });
            //banner设置方法全部调用完毕时最后调用
            mBanner?.isAutoPlay(true);
            mBanner?.start()
        } else if (carousels.size == 1) {
            if (mBanner != null) {
                mBanner?.visibility = View.GONE
            }
            modelLunBoHolder.iv_banner.visibility = View.VISIBLE
            ImageUtil.loader(carousels.get(0).pic).imageView(modelLunBoHolder.iv_banner).into(mContext)
            // Replaces any earlier listener on the ImageView. The new listener always opens the
            // single entry of this bind's carousels list.
            modelLunBoHolder.iv_banner.setOnClickListener {
                IntentManager.goToIntent(mContext, carousels.get(0).type, carousels.get(0).id, carousels.get(0).title)
            }
        }
    }

    /**
     * tenBall must be non-null for category rows. The item click listener is replaced on every
     * bind and reads the entry from the holder's adapter, so it matches the data just passed to
     * updateData.
     */
    private fun displayModelCategory(modelCategoryHolder: ModelCategoryHolder, pos: Int) {
        modelCategoryHolder.itemView.setBackgroundColor(Color.WHITE)
        modelCategoryHolder.adapter.updateData(this.superMarketModels.get(pos).tenBall!!);
        modelCategoryHolder.gvCategory.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val item = modelCategoryHolder.adapter.getItem(position)
            IntentManager.goToIntent(mContext, item!!.type, item!!.id, item!!.title)
        }
    }

    /**
     * adBanner must be non-null. displayRatioImage sizes the image to the screen width before it
     * is shown, and the click opens the banner's own type, id and title.
     */
    private fun displayModelAdvise(modelAdviseHolder: ModelAdviseHolder, position: Int) {
        displayRatioImage(modelAdviseHolder.ivAdvise, this.superMarketModels.get(position).adBanner!!.pic, DensityUtil.getInstance().getScreenW())
        var adBanner1 = this.superMarketModels.get(position).adBanner!!
        modelAdviseHolder.ivAdvise.onClick {
            IntentManager.goToIntent(this.mContext, adBanner1.type, adBanner1.id, adBanner1.title)
        }
    }

    /**
     * bannerOne must be non-null. addData has already removed banner-one rows with an empty pic,
     * so a row that arrives through addData always has a pic to load here.
     */
    private fun displayModelBannerOne(modelBannerOneHolder: ModelBannerOneHolder, position: Int) {
        ImageUtil.loader(this.superMarketModels.get(position).bannerOne!!.pic).imageView(modelBannerOneHolder.ivAdvise).into(mContext)
        var bannerOne = this.superMarketModels.get(position).bannerOne!!
        modelBannerOneHolder.ivAdvise.setOnClickListener {
            IntentManager.goToIntent(mContext, bannerOne.type, bannerOne.id, bannerOne.title)
        }
    }

    /**
     * first, second and third of oneTwoBlock must all be non-null, but updateData only removes
     * rows whose first is null. The left tile's texts go through TextView.text, and the right
     * tiles' texts go through ByteTextView.setByteText.
     */
    private fun displayModelLeftOneRightTwo(modelLeftOneRightTwoHolder: ModelLeftOneRightTwoHolder, position: Int) {
        var oneTwoBlock = this.superMarketModels.get(position).oneTwoBlock!!
        modelLeftOneRightTwoHolder.tvMainTitle1.text = oneTwoBlock.first!!.title
        modelLeftOneRightTwoHolder.tvSubtitle1.text = oneTwoBlock.first!!.subTitle
        modelLeftOneRightTwoHolder.tvMainTitle2.setByteText(oneTwoBlock.second!!.title)
        modelLeftOneRightTwoHolder.tvSubtitle2.setByteText(oneTwoBlock.second!!.subTitle)
        modelLeftOneRightTwoHolder.tvMainTitle3.setByteText(oneTwoBlock.third!!.title)
        modelLeftOneRightTwoHolder.tvSubtitle3.setByteText(oneTwoBlock.third!!.subTitle)
        ImageUtil.loader(oneTwoBlock.first!!.pic).imageView(modelLeftOneRightTwoHolder.iv1).into(mContext)
        ImageUtil.loader(oneTwoBlock.second!!.pic).imageView(modelLeftOneRightTwoHolder.iv2).into(mContext)
        ImageUtil.loader(oneTwoBlock.third!!.pic).imageView(modelLeftOneRightTwoHolder.iv3).into(mContext)

        // Hides the tag with INVISIBLE rather than GONE, so it still takes up its space in the
        // layout. When shown, the tag's background is a rounded rectangle filled with the tile's
        // color.
        if (TextUtils.isEmpty(oneTwoBlock.second!!.thirdTitle)) {
            modelLeftOneRightTwoHolder.tvFullCut2.visibility = View.INVISIBLE
        } else {
            modelLeftOneRightTwoHolder.tvFullCut2.visibility = View.VISIBLE
            modelLeftOneRightTwoHolder.tvFullCut2.setByteText(oneTwoBlock.second!!.thirdTitle)
            var roundGradientDrawable2 = GradientDrawable()
            // If the color string cannot be parsed, the exception is caught and a fixed fallback
            // color is used instead. A bad value from the data still produces a visible tag.
            try {
                roundGradientDrawable2.setColor(Color.parseColor(oneTwoBlock.second!!.color))// 添加颜色
            } catch (e: Exception) {
                e.printStackTrace()
                roundGradientDrawable2.setColor(Color.parseColor("#C3A6E4"))// 添加颜色
            }
            // GradientDrawable takes cornerRadius in pixels, so this radius is 4 px at any screen
            // density.
            roundGradientDrawable2.cornerRadius = 4f;//添加圆角
            modelLeftOneRightTwoHolder.tvFullCut2.background = roundGradientDrawable2
        }

        // The third tile's tag follows the same rules as the second tile's, including the parse
        // fallback color and the INVISIBLE state when thirdTitle is empty.
        if (TextUtils.isEmpty(oneTwoBlock.third!!.thirdTitle)) {
            modelLeftOneRightTwoHolder.tvFullCut3.visibility = View.INVISIBLE
        } else {
            modelLeftOneRightTwoHolder.tvFullCut3.visibility = View.VISIBLE
            modelLeftOneRightTwoHolder.tvFullCut3.setByteText(oneTwoBlock.third!!.thirdTitle)
            var roundGradientDrawable2 = GradientDrawable()
            try {
                roundGradientDrawable2.setColor(Color.parseColor(oneTwoBlock.third!!.color))// 添加颜色
            } catch (e: Exception) {
                e.printStackTrace()
                roundGradientDrawable2.setColor(Color.parseColor("#C3A6E4"))// 添加颜色
            }
            roundGradientDrawable2.cornerRadius = 4f;//添加圆角
            modelLeftOneRightTwoHolder.tvFullCut3.background = roundGradientDrawable2
        }

        // Each tile opens its own entry. These listeners capture oneTwoBlock from this bind and
        // are replaced when the holder is bound again.
        modelLeftOneRightTwoHolder.rlLeft1.setOnClickListener {
            IntentManager.goToIntent(mContext, oneTwoBlock.first!!.type, oneTwoBlock.first!!.id, oneTwoBlock.first!!.title)
        }

        modelLeftOneRightTwoHolder.rlRight1.setOnClickListener {
            IntentManager.goToIntent(mContext, oneTwoBlock.second!!.type, oneTwoBlock.second!!.id, oneTwoBlock.second!!.title)
        }

        modelLeftOneRightTwoHolder.rlRight2.setOnClickListener {
            IntentManager.goToIntent(mContext, oneTwoBlock.third!!.type, oneTwoBlock.third!!.id, oneTwoBlock.third!!.title)
        }
    }

    /**
     * The header image is sized to the screen width and opens the block's own target. List items
     * either open the item page by itemId or report add-to-cart to listener.
     */
    private fun displayModelHorizontalSlide(modelHorizontalSlideHolder: ModelHorizontalSlideHolder, pos: Int) {
        modelHorizontalSlideHolder.itemView.setBackgroundColor(Color.WHITE)
        var horizontalItems = this.superMarketModels.get(pos).horizontalItems!!;
        displayRatioImage(modelHorizontalSlideHolder.ivHorSlide, horizontalItems.pic, DensityUtil.getInstance().getScreenW());
        modelHorizontalSlideHolder.adapter.updateData(horizontalItems.itemList)
        modelHorizontalSlideHolder.ivHorSlide.setOnClickListener {
            IntentManager.goToIntent(mContext, horizontalItems.type, horizontalItems.id, horizontalItems.title);
        }
        // Set after updateData and indexes into the same itemList. Each entry is cast to
        // IndexVariableResponse.HorizontalItem to read its itemId.
        modelHorizontalSlideHolder.adapter.setOnItemClickListener(object : SuperMarketHorSlideAdapter.Companion.OnItemClickListener {
            override fun addToCart(position: Int, startView: View?) {
                listener?.addToCart((horizontalItems.itemList[position] as IndexVariableResponse.HorizontalItem).itemId, startView)
            }

            override fun onItemClick(position: Int) {
                // Item taps call goToIntent with the type "item", the entry's itemId and a null
                // title.
                IntentManager.goToIntent(mContext, "item", (horizontalItems.itemList[position] as IndexVariableResponse.HorizontalItem).itemId, null)
            }
        })
    }

    /**
     * bannerTwo and both its first and second must be non-null. addData removes rows whose first
     * pic is empty, but an empty second pic is still passed to the loader.
     */
    private fun displayModelOneLineTwoColumns(modelOneLineTwoColumnsHolder: ModelOneLineTwoColumnsHolder, position: Int) {
        var bannerTwo = this.superMarketModels.get(position).bannerTwo!!
        ImageUtil.loader(bannerTwo.first!!.pic).imageView(modelOneLineTwoColumnsHolder.ivLeft).into(mContext)
        ImageUtil.loader(bannerTwo.second!!.pic).imageView(modelOneLineTwoColumnsHolder.ivRight).into(mContext)
        modelOneLineTwoColumnsHolder.ivLeft.setOnClickListener {
            IntentManager.goToIntent(mContext, bannerTwo.first!!.type, bannerTwo.first!!.id, bannerTwo.first!!.title);
        }
        modelOneLineTwoColumnsHolder.ivRight.setOnClickListener {
            IntentManager.goToIntent(mContext, bannerTwo.second!!.type, bannerTwo.second!!.id, bannerTwo.second!!.title);
        }
    }

    private fun displayModelMarketGoods(modelMarketGoodsHolder: ModelMarketGoodsHolder, pos: Int) {
        var itemsBlock = this.superMarketModels.get(pos).itemsBlock!!;
        modelMarketGoodsHolder.tvModelTitle.text = itemsBlock.title
        // Trims from the end until the count is a multiple of three, but only when there are more
        // than three items. For example, 8 becomes 6 and 4 becomes 3, while 2 or 3 stay as they
        // are. Because itemsBlock.itemList is edited in place, the model keeps the shorter list.
        while (itemsBlock.itemList.size > 3 && itemsBlock.itemList.size % 3 != 0) {
            itemsBlock.itemList.removeAt(itemsBlock.itemList.size - 1)
        }
        modelMarketGoodsHolder.adapter.updateData(itemsBlock.itemList)
        // The goods adapter takes the horizontal slide adapter's OnItemClickListener type. Its
        // callbacks index into the trimmed itemList the same way the slide row does.
        modelMarketGoodsHolder.adapter.setOnItemClickListener(object : SuperMarketHorSlideAdapter.Companion.OnItemClickListener {
            override fun addToCart(position: Int, startView: View?) {
                listener?.addToCart((itemsBlock.itemList[position] as IndexVariableResponse.HorizontalItem).itemId, startView)
            }

            override fun onItemClick(position: Int) {
                IntentManager.goToIntent(mContext, "item", (itemsBlock.itemList[position] as IndexVariableResponse.HorizontalItem).itemId, null)
            }
        })
    }

    /**
     * Loads the bitmap once to read its size, then sets the ImageView height so the image fills
     * screenWidth at its own aspect ratio. Finally it loads the same pic again into the view with
     * a cross-fade.
     */
    private fun displayRatioImage(imageView: ImageView, pic: String, screenWidth: Int) {
        ImageUtil.loader(pic).asBitmap().target(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                var width = resource.width;
                var height = resource.height;
                // Uses integer arithmetic with the multiplication done first. For example, a
                // 750x300 bitmap on a 1080 px screen gives 1080 * 300 / 750 = 432 px.
                var needShowHeight: Int = screenWidth * height / width
                // The ImageView must already have layout params when the bitmap arrives, because
                // of the !! here.
                imageView.layoutParams!!.height = needShowHeight
                imageView.requestLayout()
                ImageUtil.loader(pic).imageView(imageView).isCrossFade(true).into(mContext);
            }
        }).into(mContext)
    }

    /**
     * Filters the incoming list in place, then appends what is left. It removes banner-one rows
     * with an empty pic, goods rows with no items, two-column rows whose first pic is empty, and
     * horizontal slide rows with both an empty pic and no items. bannerInit is not set here, so a
     * carousel that is already populated is not refreshed.
     */
    fun addData(superMarketModels: MutableList<CustomSuperMarketModel>) {
        // 移除没有内容的模块
        for (i1 in superMarketModels.size - 1 downTo 0) {
            // Walking from the last index down means removeAt never shifts an index that has not
            // been visited yet.
            val model = superMarketModels[i1]
            // The !! on each matching payload means a row of that style with a null payload throws
            // here.
            if (model.modelStyle == MODEL_STYLE_BANNER_ONE && TextUtils.isEmpty(model.bannerOne!!.pic)) {
                superMarketModels.removeAt(i1)
                continue
            }
            if (model.modelStyle == MODEL_STYLE_MARKET_GOODS && model.itemsBlock!!.itemList.size == 0) {
                superMarketModels.removeAt(i1)
                continue
            }
            if (model.modelStyle == MODEL_STYLE_ONE_LINE_TWO_COLUMNS && TextUtils.isEmpty(model.bannerTwo!!.first!!.pic)) {
                superMarketModels.removeAt(i1)
                continue
            }
            // Both conditions are required for removal. A slide row with a header pic but no items
            // is kept, and so is one with items but no pic.
            if (model.modelStyle == MODEL_STYLE_HORIZONTAL_SLIDE && TextUtils.isEmpty(model.horizontalItems!!.pic) && model.horizontalItems!!.itemList.size == 0) {
                superMarketModels.removeAt(i1)
            }
        }
        this.superMarketModels.addAll(superMarketModels)
        this.notifyDataSetChanged()
    }

    /**
     * Removes advise rows whose adBanner.isDisplay() is false and left-one-right-two rows whose
     * first tile is null. It does so with the same backward walk as addData, then makes the
     * filtered list the adapter's list.
     */
    fun updateData(superMarketModels: MutableList<CustomSuperMarketModel>) {
        // 移除不显示或没有内容的模块
        for (i in superMarketModels.size - 1 downTo 0) {
            val model = superMarketModels[i]
            if (model.modelStyle == MODEL_STYLE_ADVISE && !model.adBanner!!.isDisplay()) {
                superMarketModels.removeAt(i)
                continue
            }

            if (model.modelStyle == MODEL_STYLE_LEFT_ONE_RIGHT_TWO && model.oneTwoBlock!!.first == null) {
                superMarketModels.removeAt(i)
            }
        }

        // The caller's list object becomes the adapter's storage. Later addData calls append to
        // it, and changes the caller makes to it show up on the next bind.
        this.superMarketModels = superMarketModels
        // Re-arms the carousel gate so the next bind of the carousel row fills the banner from the
        // new data.
        bannerInit = true;
        this.notifyDataSetChanged()
    }

    /**
     * Turns off autoplay, stops it, releases the banner and clears mBanner. After the first
     * carousel bind, a new Banner reference is taken again only once updateData has re-armed
     * bannerInit and the carousel row is bound.
     */
    fun stopBanner() {
        mBanner?.isAutoPlay(false)
        mBanner?.stopAutoPlay()
        mBanner?.releaseBanner()
        mBanner = null;
    }
}
