/*
 * Feeds a home-screen RecyclerView from a list of CustomInLifeIndexModel sections, where each
 * section's modelStyle is its view type. updateData swaps the list and redraws everything.
 * onCreateViewHolder inflates one layout per style; the category, recommend, guess and
 * horizontal-slide holders wire their own nested RecyclerView and adapter. onBindViewHolder hands
 * each holder to a displayModel* method, which fills its views and attaches click handlers. Almost
 * every tap is routed through inLifeClickJump, which turns a type code "1" to "8" into a
 * ClickJumpListener call. All seckill rows share one countDownTimer, so starting, cancelling or
 * detaching one row's countdown affects the others.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Rect
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.belromex.R
import com.belromex.adapter.InLifeIndexHorSlideAdapter
import com.belromex.app.UrlConstants
import com.belromex.bean.CustomInLifeIndexModel
import com.belromex.inlife.model.InLifeIndexData
import com.belromex.tools.ALiYunUtils
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DensityUtil
import com.belromex.tools.ImgUrlUtils
import com.belromex.view.CyclicViewPager
import com.belromex.widget.ScalePageTransformer

import org.kymjs.kjframe.tools.ToolImage

/**
 * The listener may be null, and every callback is invoked with ?., so with no listener all taps
 * and the countdown finish do nothing. mContext is used for inflation, image loading and the
 * nested adapters.
 */
class InLifeIndexAdapter(val mContext: Context, val listener: Companion.ClickJumpListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * There is a single timer for the whole adapter, not one per seckill holder. Each seckill bind
     * cancels the one before it, and detaching any seckill view cancels whichever timer is
     * current.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * This is replaced as a whole by updateData. Click handlers capture the section data read at
     * bind time, so a tap acts on the data from the last bind of that row.
     */
    var inLifeIndexModels: List<CustomInLifeIndexModel> = ArrayList()
    /**
     * It is assigned at construction, and onCreateViewHolder relies on that through !!.
     */
    var mLayoutInflater: LayoutInflater? = LayoutInflater.from(mContext)

    /**
     * The view type is the raw modelStyle value. A value that matches no MODEL_STYLE_* constant
     * gets a carousel holder in onCreateViewHolder and is skipped by onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return inLifeIndexModels[position].modelStyle
    }

    /**
     * This counts sections only; goods inside a section are counted by that section's nested
     * adapter.
     */
    override fun getItemCount(): Int {
        return inLifeIndexModels.size
    }

    /*轮播模块*/
    private fun displayModelCarousel(
        modelCarouselHolder: ModelCarouselHolder,
        pos: Int
    ) {
        // Each poster page and its click routing come from CarouselViewCreator.
        var carouselModels: List<InLifeIndexData.Poster> =
            inLifeIndexModels[pos].childThree.itemModels
        // The pager and the CarouselViewCreator receive the same poster list, so page indices and
        // poster indices refer to the same entries.
        modelCarouselHolder.vpCarousel.setCyclicModels(
            false, carouselModels, CarouselViewCreator(this, carouselModels)
        )
        // One dot is made per poster, so realSelectPos indexes both lyCarousel's children and
        // carouselModels.
        setIndicator(modelCarouselHolder.lyCarousel, carouselModels.size)//设置轮播图下端面的指示点
        modelCarouselHolder.vpCarousel
            .setCyclicPageChangeListener(
                object : CyclicViewPager.CyclicPageChangeListener {
                    // Every dot is first reset to unselected, then the dot at realSelectPos is
                    // marked. Auto-scroll is restarted here only when the selected poster is not a
                    // video. For example, with three posters where poster 1 is a video, selecting
                    // 1 does not call startAutoScroll.
                    override fun onPageSelected(realSelectPos: Int) {
                        for (i in 0 until modelCarouselHolder.lyCarousel
                            .childCount) {
                            (modelCarouselHolder.lyCarousel
                                .getChildAt(i) as ImageView)
                                .setImageResource(R.drawable.inlife_index_carousel_indicator_unselected)
                            if (!carouselModels[realSelectPos].isVideo) {
                                modelCarouselHolder.vpCarousel
                                    .startAutoScroll()
                            }
                        }
                        (modelCarouselHolder.lyCarousel
                            .getChildAt(realSelectPos) as ImageView)
                            .setImageResource(R.drawable.inlife_index_carousel_indicator_selected)
                    }
                })
        // This runs on every bind, whatever kind of poster comes first.
        modelCarouselHolder.vpCarousel.startAutoScroll()
    }

    /**
     * Rebuilds the dot row from scratch, so rebinding a reused holder does not append extra dots.
     * Only dots after the first get the left margin getRateWidth(13), which puts spacing between
     * dots only. For size 3: dot 0 has no margin and dots 1 and 2 each get it. For size 0 nothing
     * is added, getChildAt(0) yields null, and the ?. call is skipped.
     */
    fun setIndicator(lyIndicator: LinearLayout, size: Int) {
        lyIndicator.removeAllViews()
        var i = 0
        while (i < size) {
            val indicator = ImageView(mContext)
            indicator.setImageResource(com.belromex.inlife.R.drawable.inlife_index_carousel_indicator_unselected)
            if (i > 0) {
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(DensityUtil.getInstance().getRateWidth(13), 0, 0, 0)
                lyIndicator.addView(indicator, layoutParams)
            } else {
                lyIndicator.addView(indicator)
            }
            i++
        }
        // 初始默认选中第一个
        val indicator =
            lyIndicator.getChildAt(0) as ImageView?
        indicator?.setImageResource(com.belromex.inlife.R.drawable.inlife_index_carousel_indicator_selected)
    }

    /*分类模块*/
    private fun displayModelCategory(
        modelCategoryHolder: ModelCategoryHolder,
        pos: Int
    ) {
        // Tap positions from the nested grid index into this captured list. Each tap becomes a
        // type "2" jump carrying both categoryId and categoryIds.
        val categoryItems: List<InLifeIndexData.CategoryItem> =
            inLifeIndexModels[pos].childTen.itemModels
        modelCategoryHolder.adapter.setOnCategoryItemClickListener(object :
            InLifeIndexCategoryAdapter.OnCategoryItemClickListener {
            override fun onTodayItemClick(position: Int) {
                inLifeClickJump(
                    "2",
                    categoryItems[position].categoryId, categoryItems[position].categoryIds
                )
            }
        })
        // toMutableList hands the nested adapter a new list instead of the section's own list.
        modelCategoryHolder.adapter.updateData(categoryItems.toMutableList())
    }

    private fun displayModelGuess(
        modelGuessHolder: ModelGuessHolder,
        pos: Int
    ) {
        // Guess items keep itemId in a non-String form, so both the cart call and the item jump
        // pass itemId.toString().
        val guessData: InLifeIndexData.ChildGuess = inLifeIndexModels[pos].guess
        modelGuessHolder.adapter.setOnTodayItemClickListener(object :
            InLifeIndexGuessAdapter.Companion.OnTodayItemClickListener{
            // startView is the tapped view inside the nested list, passed straight on to the
            // listener.
            override fun addToCart(position: Int, startView: View) {
                listener?.addToCart(guessData.item[position].itemId.toString(), startView)
            }

            override fun onTodayItemClick(position: Int) {
                inLifeClickJump("3", guessData.item[position].itemId.toString(), "")
            }

        })
        modelGuessHolder.adapter.updateData(guessData.item)
    }

    private fun displayModelNotiec(
        modelNoticeHolder: ModelNoticeHolder,
        pos: Int
    ) {
        // The flipper is emptied first so a rebind does not stack duplicate notices.
        val item = inLifeIndexModels[pos].notice.item
        modelNoticeHolder.mviewFlipper.removeAllViews()
        for (i in item) {
            // Inflated with a null parent, so the root layout params of notice_title are not
            // applied when the view is added to the flipper.
            val view = LayoutInflater.from(mContext).inflate(R.layout.notice_title, null)
            val tv_notice = view.findViewById<TextView>(R.id.tv_notice)
            tv_notice.text = i.title
            // Only the text view is clickable, and it passes the notice id as a string.
            tv_notice.setOnClickListener {
                listener?.onJumpNotice(i.id.toString())
            }
            modelNoticeHolder.mviewFlipper.addView(view)
        }
    }

    /*限时秒杀模块*/
    private fun displayModelSeckill(
        modelSeckillHolder: ModelSeckillHolder,
        pos: Int
    ) {
        // The whole row opens the seckill page, even when the section carries no item.
        modelSeckillHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onJumpSeckinll()
            }

        })
        // When item is null, only the row click is set. No image, status or countdown is shown,
        // and any running shared timer is left alone.
        val item = inLifeIndexModels[pos].seckill.item
        if (item != null) {
            Glide.with(mContext).load(ImgUrlUtils.saleImageUrl(item.img))
                .into(modelSeckillHolder.iv_bg)
            modelSeckillHolder.tv_status_des.text = item.state

            //倒计时
            countDownTimer?.let {
                countDownTimer?.cancel()
            }
            // item.stop is treated as seconds and scaled to milliseconds to compare with the
            // current time. Example: stop = now + 3725 s gives time ≈ 3,725,000 ms. If time is 0
            // or less, no timer is made and the time fields keep whatever text they already had.
            val time = item.stop * 1000 - System.currentTimeMillis()
            if (time > 0) {
                // It ticks every 1000 ms until the stop time.
                countDownTimer = object : CountDownTimer(time, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        // 剩余时间拆分为时、分、秒
                        val seconds = millisUntilFinished / 1000
                        // Hours are not wrapped at 24, so 100 hours left shows "100". Worked
                        // example, 3725 s: 3725/3600 = 1 → "01"; 3725%3600 = 125, 125/60 = 2 →
                        // "02"; 3725%60 = 5 → "05".
                        modelSeckillHolder.tv_hour.text = String.format("%02d", seconds / 3600)
                        modelSeckillHolder.tv_min.text = String.format("%02d", seconds % 3600 / 60)
                        modelSeckillHolder.tv_m.text = String.format("%02d", seconds % 60)
                    }

                    // Only the listener is told; the displayed digits are left at their last tick.
                    override fun onFinish() {
                        listener?.onSeckillFInish()
                    }
                }
                // This starts the timer just assigned; the timer it replaced was cancelled above.
                countDownTimer.let {
                    countDownTimer?.start()
                }
            }

        }
    }

    /*今日好物模块*/
    private fun displayModelTodayRecommend(
        modelTodayRecommendHolder: ModelTodayRecommendHolder,
        pos: Int
    ) {
        // Unlike the guess module, these item ids are passed to the listener as they are.
        val todayRecommend: InLifeIndexData.ChildSeven =
            inLifeIndexModels[pos].childSeven
        modelTodayRecommendHolder.adapter.setOnTodayItemClickListener(object :
            InLifeIndexTodayAdapter.Companion.OnTodayItemClickListener {
            override fun addToCart(position: Int, startView: View) {
                listener?.addToCart(todayRecommend.itemModels[position].itemId, startView)
            }

            override fun onTodayItemClick(position: Int) {
                inLifeClickJump(
                    "3",
                    todayRecommend.itemModels[position].itemId, ""
                )
            }
        })
        // The nested adapter fills the goods grid; this holder only sets the section title.
        modelTodayRecommendHolder.tvTitle.text = todayRecommend.title
        modelTodayRecommendHolder.adapter.updateData(todayRecommend.itemModels)
    }

    private fun displayModelHorizontalSlide(
        modelHorizontalSlideHolder: ModelHorizontalSlideHolder,
        pos: Int
    ) {
        val horSlide: InLifeIndexData.ChildEight =
            inLifeIndexModels[pos].childEight
        // The header image routes only types "1" (url), "2" (category) and "3" (item). Any other
        // type, or null, makes the tap do nothing.
        modelHorizontalSlideHolder.ivHorSlide.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (horSlide.type != null) {
                    when (horSlide.type) {
                        "1" -> {
                            inLifeClickJump(horSlide.type, horSlide.url, "")
                        }
                        "2" -> {
                            inLifeClickJump(horSlide.type, horSlide.categoryId, horSlide.categoryIds)
                        }
                        "3" -> {
                            inLifeClickJump(horSlide.type, horSlide.itemId, "")
                        }
                    }
                }
            }

        })
        // Each goods card in the horizontal strip opens its item as a type "3" jump.
        modelHorizontalSlideHolder.adapter.setOnItemClickListener(object :
            InLifeIndexHorSlideAdapter.Companion.OnItemClickListener {
            override fun addToCart(position: Int, startView: View) {
                listener?.addToCart(horSlide.itemModels[position].itemId, startView)
            }

            override fun onItemClick(position: Int) {
                inLifeClickJump(
                    "3",
                    horSlide.itemModels[position].itemId, ""
                )
            }

        })
        // The header image URL goes through ImgUrlUtils.saleImageUrl before Glide loads it.
        Glide.with(mContext).load(ImgUrlUtils.saleImageUrl(horSlide.src))
            .into(modelHorizontalSlideHolder.ivHorSlide)
        modelHorizontalSlideHolder.adapter.updateData(horSlide.itemModels)
    }

    /*ModelTwo- and Banner banner模块*/
    private fun displayModelTwoBanner(
        modelTwoBannerHolder: ModelTwoBannerHolder,
        pos: Int
    ) {
        // At most the first two entries are used, index 0 on the left and index 1 on the right,
        // and any further entries are ignored. Each side is filled only when its entry exists.
        val bannerItems: List<InLifeIndexData.ChildSixItem> =
            inLifeIndexModels[pos].childSix.itemModels
        if (bannerItems.size > 0) {
            modelTwoBannerHolder.tvLeftTitle.text = bannerItems[0].title
            modelTwoBannerHolder.tvLeftSubtitle.text = bannerItems[0].subTitle
            // The URL is getImageUrlRead() plus src1, passed to ALiYunUtils.saleImageUrl with
            // width getRateWidth(154) and height getRateWidth(132). The src2 image below uses
            // getRateWidth(160) as its height.
            ToolImage.getImageLoader()
                .displayImage(
                    ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + bannerItems[0].src1, DensityUtil.getInstance().getRateWidth(154), DensityUtil.getInstance().getRateWidth(
                        132
                    )),
                    modelTwoBannerHolder.ivLeft1, AndroidUtil.defaultOptions
                )
            ToolImage.getImageLoader()
                .displayImage(
                    ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + bannerItems[0].src2, DensityUtil.getInstance().getRateWidth(154), DensityUtil.getInstance().getRateWidth(
                        160
                    )),
                    modelTwoBannerHolder.ivLeft2, AndroidUtil.defaultOptions
                )
            // The banner accepts types 1, 2, 3, 5 and 6. Types 4, 7 and 8, which the topic module
            // accepts, do nothing here.
            modelTwoBannerHolder.rlLeftBanner.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (bannerItems[0].type) {
                        "1" -> {
                            inLifeClickJump(bannerItems[0].type, bannerItems[0].url, "")
                        }
                        "2" -> {
                            inLifeClickJump(bannerItems[0].type, bannerItems[0].categoryId, bannerItems[0].categoryIds)
                        }
                        "3" -> {
                            inLifeClickJump(bannerItems[0].type, bannerItems[0].itemId, "")
                        }
                        "5" -> {
                            inLifeClickJump("5", "", "")
                        }
                        "6" -> {
                            inLifeClickJump("6", "", "")
                        }
                    }
                }
            })
        }
        // The right half mirrors the left half, reading entry 1 instead of entry 0.
        if (bannerItems.size > 1) {
            modelTwoBannerHolder.tvRightTitle.text = bannerItems[1].title
            modelTwoBannerHolder.tvRightSubtitle.text = bannerItems[1].subTitle
            ToolImage.getImageLoader()
                .displayImage(
                    ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + bannerItems[1].src1, DensityUtil.getInstance().getRateWidth(154), DensityUtil.getInstance().getRateWidth(
                        132
                    )),
                    modelTwoBannerHolder.ivRight1, AndroidUtil.defaultOptions
                )
            ToolImage.getImageLoader()
                .displayImage(
                    ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + bannerItems[1].src2, DensityUtil.getInstance().getRateWidth(154), DensityUtil.getInstance().getRateWidth(
                        160
                    )),
                    modelTwoBannerHolder.ivRight2, AndroidUtil.defaultOptions
                )
            // The same type routing as the left banner applies, for entry 1.
            modelTwoBannerHolder.rlRightBanner.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (bannerItems[1].type) {
                        "1" -> {
                            inLifeClickJump(bannerItems[1].type, bannerItems[1].url, "")
                        }
                        "2" -> {
                            inLifeClickJump(bannerItems[1].type, bannerItems[1].categoryId, bannerItems[1].categoryIds)
                        }
                        "3" -> {
                            inLifeClickJump(bannerItems[1].type, bannerItems[1].itemId, "")
                        }
                        "5" -> {
                            inLifeClickJump("5", "", "")
                        }
                        "6" -> {
                            inLifeClickJump("6", "", "")
                        }
                    }
                }
            })
        }
    }
    /*ModelTwo- and Banner banner模块*/

    /*专题模块*/
    private fun displayModelTopic(
        modelTopicHolder: ModelTopicHolder,
        pos: Int
    ) {
        // Only the first two topic entries are shown, entry 0 on iv_left and entry 1 on iv_right.
        val topicItems: List<InLifeIndexData.ChildTopicItem> =
            inLifeIndexModels[pos].topic.itemModels
        if (topicItems.size > 0) {
            Glide.with(mContext).load(ImgUrlUtils.saleImageUrl(topicItems[0].src)).into(modelTopicHolder.iv_left)
            // The topic module routes all eight types, including "4" with topicId and the
            // no-argument types 5 to 8.
            modelTopicHolder.iv_left.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (topicItems[0].type) {
                        "1" -> {
                            inLifeClickJump(topicItems[0].type, topicItems[0].url, "")
                        }
                        "2" -> {
                            inLifeClickJump(topicItems[0].type, topicItems[0].categoryId, topicItems[0].categoryIds)
                        }
                        "3" -> {
                            inLifeClickJump(topicItems[0].type, topicItems[0].itemId, "")
                        }

                        "4" -> {
                            inLifeClickJump(topicItems[0].type, topicItems[0].topicId, "")
                        }
                        "5" -> {
                            inLifeClickJump("5", "", "")
                        }
                        "6" -> {
                            inLifeClickJump("6", "", "")
                        }
                        "7" -> {
                            inLifeClickJump("7", "", "")
                        }
                        "8" -> {
                            inLifeClickJump("8", "", "")
                        }
                    }
                }
            })
        }
        if (topicItems.size > 1) {
            Glide.with(mContext).load(ImgUrlUtils.saleImageUrl(topicItems[1].src)).into(modelTopicHolder.iv_right)
            // The right image uses the same routing as the left one, for entry 1.
            modelTopicHolder.iv_right.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (topicItems[1].type) {
                        "1" -> {
                            inLifeClickJump(topicItems[1].type, topicItems[1].url, "")
                        }
                        "2" -> {
                            inLifeClickJump(topicItems[1].type, topicItems[1].categoryId, topicItems[1].categoryIds)
                        }
                        "3" -> {
                            inLifeClickJump(topicItems[1].type, topicItems[1].itemId, "")
                        }
                        "4" -> {
                            inLifeClickJump(topicItems[1].type, topicItems[1].topicId, "")
                        }
                        "5" -> {
                            inLifeClickJump("5", "", "")
                        }
                        "6" -> {
                            inLifeClickJump("6", "", "")
                        }
                        "7" -> {
                            inLifeClickJump("7", "", "")
                        }
                        "8" -> {
                            inLifeClickJump("8", "", "")
                        }
                    }
                }
            })
        }
    }
    /*专题模块*/

    fun updateData(inLifeIndexModels: List<CustomInLifeIndexModel>) {
        // The caller's list is stored by reference, so later changes the caller makes to it are
        // seen by the adapter. notifyDataSetChanged rebinds every visible section.
        this.inLifeIndexModels = inLifeIndexModels
        notifyDataSetChanged()
    }

    /**
     * viewType is the modelStyle from getItemViewType, one of the MODEL_STYLE_* constants that
     * onBindViewHolder also compares against.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each branch must build the holder type that onBindViewHolder casts to for the same
        // style.
        when (viewType) {
            MODEL_STYLE_CAROUSEL -> return ModelCarouselHolder(
                mLayoutInflater!!.inflate(
                    R.layout.layout_inlife_index_carousel,
                    parent, false
                )
            )
            MODEL_STYLE_CATEGORY -> {
                val viewHolder =
                    ModelCategoryHolder(
                        mLayoutInflater!!.inflate(
                            R.layout.layout_inlife_index_category,
                            parent, false
                        ), mContext
                    )
                // A non-recyclable holder is not put back in RecyclerView's pool, so every
                // creation builds a fresh nested adapter for these sections.
                viewHolder.setIsRecyclable(false)
                return viewHolder
            }
            MODEL_STYLE_TWO_BANNER -> return ModelTwoBannerHolder(
                mLayoutInflater!!.inflate(
                    R.layout.layout_inlife_index_two_banner,
                    parent, false
                )
            )
            MODEL_STYLE_TOPIC -> return ModelTopicHolder(
                mLayoutInflater!!.inflate(
                    R.layout.layout_inlife_index_topic,
                    parent, false
                )
            )
            MODEL_STYLE_TODAY_RECOMMEND -> {
                val viewHolder =
                    ModelTodayRecommendHolder(
                        mLayoutInflater!!.inflate(
                            R.layout.layout_inlife_index_today_recommend,
                            parent, false
                        ), mContext
                    )
                viewHolder.setIsRecyclable(false)
                return viewHolder
            }
            // This holder stays recyclable; each bind replaces its click listeners and nested
            // data.
            MODEL_STYLE_HORIZONTAL_SLIDE -> return ModelHorizontalSlideHolder(
                mLayoutInflater!!.inflate(
                    R.layout.layout_inlife_index_horizontal_slide,
                    parent, false
                ), mContext
            )
            MODEL_STYLE_GUESS -> {
                val viewHolder =
                    ModelGuessHolder(
                        mLayoutInflater!!.inflate(
                            R.layout.layout_inlife_index_guess,
                            parent, false
                        ), mContext
                    )
                viewHolder.setIsRecyclable(false)
                return viewHolder
            }
            MODEL_STYLE_NOTICE -> return ModelNoticeHolder(
                mLayoutInflater!!.inflate(
                    R.layout.layout_inlife_index_notice,
                    parent, false
                ), mContext
            )
            MODEL_STYLE_SECKILL -> {
                val viewHolder = ModelSeckillHolder(
                    mLayoutInflater!!.inflate(
                        R.layout.layout_inlife_index_seckill,
                        parent, false
                    ), mContext
                )
                // The detach handler cancels the shared timer, so attaching the view runs
                // displayModelSeckill again to restart the countdown. If the holder has no adapter
                // position (NO_POSITION), the restart is skipped. A bind followed by an attach
                // runs the setup twice, and the second run cancels and replaces the first timer.
                viewHolder.itemView.addOnAttachStateChangeListener(object :
                    View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        val position = viewHolder.adapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            displayModelSeckill(viewHolder, position)
                        }
                    }

                    // This cancels whichever timer is current, even if another seckill row created
                    // it.
                    override fun onViewDetachedFromWindow(v: View) {
                        countDownTimer?.cancel()
                    }
                })
                return viewHolder
            }
            else -> {
                // Unknown styles get a carousel layout, but onBindViewHolder never binds them, so
                // it stays as inflated.
                return ModelCarouselHolder(
                    mLayoutInflater!!.inflate(
                        R.layout.layout_inlife_index_carousel,
                        parent, false
                    )
                )
            }
        }
    }

    /**
     * The casts depend on onCreateViewHolder having built the matching holder for this style; a
     * mismatch throws ClassCastException. An unknown style falls through and nothing is bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when {
            viewType == MODEL_STYLE_CAROUSEL -> displayModelCarousel(
                holder as ModelCarouselHolder,
                position
            )
            viewType == MODEL_STYLE_TWO_BANNER  -> displayModelTwoBanner(
                holder as ModelTwoBannerHolder,
                position
            )
            viewType == MODEL_STYLE_TOPIC -> displayModelTopic(
                holder as ModelTopicHolder,
                position
            )
            viewType == MODEL_STYLE_CATEGORY -> displayModelCategory(
                holder as ModelCategoryHolder,
                position
            )
            viewType == MODEL_STYLE_TODAY_RECOMMEND  -> displayModelTodayRecommend(
                holder as ModelTodayRecommendHolder,
                position
            )
            viewType == MODEL_STYLE_HORIZONTAL_SLIDE -> displayModelHorizontalSlide(
                holder as ModelHorizontalSlideHolder,
                position
            )
            viewType == MODEL_STYLE_GUESS -> displayModelGuess(
                holder as ModelGuessHolder,
                position
            )
            viewType == MODEL_STYLE_NOTICE -> displayModelNotiec(
                holder as ModelNoticeHolder,
                position
            )
            viewType == MODEL_STYLE_SECKILL -> displayModelSeckill(
                holder as ModelSeckillHolder,
                position
            )
        }
    }

    /**
     * The url argument carries a different value per type: a URL for "1", a categoryId for "2", an
     * itemId for "3" and a topicId for "4". categoryIds is read only for "2". Types "5" and "6"
     * both call onJumpGroup, with 0 and 1. A null or unlisted type does nothing.
     */
    fun inLifeClickJump(
        type: String?,
        url: String?,
        categoryIds: String?
    ) {
        when (type) {
            "1" -> listener?.onJumpUrl(url)
            "2" -> listener?.onJumpGoodsList(url, categoryIds)
            "3" -> listener?.onJumpItem(url)
            "4" -> listener?.onJumpTopic(url)
            "5" -> listener?.onJumpGroup(0)
            "6" -> listener?.onJumpGroup(1)
            "7" -> listener?.onJumpLive()
            "8" -> listener?.onJumpAppLive()
        }
    }

    /**
     * These values must equal the modelStyle values in the data, since getItemViewType returns
     * modelStyle unchanged.
     */
    companion object {
        val MODEL_STYLE_CAROUSEL = 1      //轮播
        val MODEL_STYLE_CATEGORY = 2      //九宫格分类
        val MODEL_STYLE_TWO_BANNER = 3      //左右运营位
        val MODEL_STYLE_TODAY_RECOMMEND = 4 // 今日推荐
        val MODEL_STYLE_HORIZONTAL_SLIDE = 5 //横向滑动图片商品
        val MODEL_STYLE_GUESS = 6//猜你喜欢
        val MODEL_STYLE_NOTICE = 7//公告
        val MODEL_STYLE_TOPIC= 8//专题
        val MODEL_STYLE_SECKILL= 9//限时秒杀

        /*轮播图模块*/
        class ModelCarouselHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * The cast to the generic pager type is unchecked, so a different view under
             * vpCarousel would fail only when used.
             */
            val vpCarousel: CyclicViewPager<InLifeIndexData.Poster> =
                itemView.findViewById<View>(R.id.vpCarousel) as CyclicViewPager<InLifeIndexData.Poster>     //轮播图
            val lyCarousel: LinearLayout =
                itemView.findViewById<View>(R.id.lyCarousel) as LinearLayout //轮播图指示小圆点的LinearLayout容器

            init {
                // The scaling page transformer is set once, when the holder is created, not on
                // each bind.
                vpCarousel.setPageTransformer(true, ScalePageTransformer())
            }

        }

        /*首页九宫格分类模块*/
        class ModelCategoryHolder internal constructor(itemView: View, mContext: Context) :
            RecyclerView.ViewHolder(itemView) {
            val gvCategory: RecyclerView =
                itemView.findViewById<View>(R.id.gvCategory) as RecyclerView //商品类别
            val adapter: InLifeIndexCategoryAdapter =
                InLifeIndexCategoryAdapter(
                    mContext
                )

            init {
                // Categories are laid out five per row.
                gvCategory.layoutManager = GridLayoutManager(mContext, 5)
                gvCategory.adapter = adapter
            }
        }

        class ModelNoticeHolder internal constructor(itemView: View, mContext: Context) :
            RecyclerView.ViewHolder(itemView) {
            val mviewFlipper: ViewFlipper

            init {
                mviewFlipper = itemView.findViewById<View>(R.id.filpper) as ViewFlipper
                // Flipping starts when the holder is created. setAutoStart(true) makes the flipper
                // begin again whenever it is attached to a window.
                mviewFlipper.startFlipping()
                mviewFlipper.setAutoStart(true)
            }
        }

        class ModelSeckillHolder internal constructor(itemView: View, mContext: Context) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * The digits below are written by the countdown's onTick in displayModelSeckill.
             */
            val iv_bg: RoundedImageView =
                itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.iv_bg) as RoundedImageView

            val tv_status_des: TextView =
                itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_status_des) as TextView
            val tv_hour: TextView =
                itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_hour) as TextView
            val tv_min: TextView =
                itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_min) as TextView
            val tv_m: TextView =
                itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_m) as TextView
        }

        class ModelGuessHolder internal constructor(itemView: View, mContext: Context) :
            RecyclerView.ViewHolder(itemView) {
            val lvGoods: RecyclerView =
                itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.lvGoods) as RecyclerView
            val ll_top: LinearLayout = itemView.findViewById<View>(R.id.ll_top) as LinearLayout
            val adapter: InLifeIndexGuessAdapter =
                InLifeIndexGuessAdapter(
                    mContext
                )

            init {
                // Goods sit in a two-column staggered grid. Nested scrolling is off, so the grid
                // scrolls along with the outer list.
                lvGoods.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                lvGoods.adapter = adapter
                lvGoods.isNestedScrollingEnabled = false
                // Spacing between goods comes from SpacesItemDecoration, built with 10.
                lvGoods.addItemDecoration(SpacesItemDecoration(mContext, 10))
            }
        }

        /*Model two and Banner模块*/
        class ModelTwoBannerHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * The whole left container is the tap target for banner entry 0.
             */
            val rlLeftBanner: LinearLayout =
                itemView.findViewById<View>(R.id.rlLeftBanner) as LinearLayout //banner左
            val tvLeftTitle: TextView =
                itemView.findViewById<View>(R.id.tvLeftTitle) as TextView
            val tvLeftSubtitle: TextView =
                itemView.findViewById<View>(R.id.tvLeftSubtitle) as TextView
            val ivLeft1: ImageView =
                itemView.findViewById<View>(R.id.ivLeft1) as ImageView
            val ivLeft2: ImageView =
                itemView.findViewById<View>(R.id.ivLeft2) as ImageView
            /**
             * The whole right container is the tap target for banner entry 1.
             */
            val rlRightBanner: LinearLayout =
                itemView.findViewById<View>(R.id.rlRightBanner) as LinearLayout //banner右
            val tvRightTitle: TextView =
                itemView.findViewById<View>(R.id.tvRightTitle) as TextView
            val tvRightSubtitle: TextView =
                itemView.findViewById<View>(R.id.tvRightSubtitle) as TextView
            val ivRight1: ImageView =
                itemView.findViewById<View>(R.id.ivRight1) as ImageView
            val ivRight2: ImageView =
                itemView.findViewById<View>(R.id.ivRight2) as ImageView
        }

        /*专题模块*/
        class ModelTopicHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val iv_left: ImageView =
                itemView.findViewById<View>(R.id.iv_left) as ImageView
            val iv_right: ImageView =
                itemView.findViewById<View>(R.id.iv_right) as ImageView
        }

        /*今日好物模块*/
        class ModelTodayRecommendHolder internal constructor(itemView: View, mContext: Context) :
            RecyclerView.ViewHolder(itemView) {
            val tvTitle: TextView =
                itemView.findViewById<View>(com.belromex.inlife.R.id.tvTitle) as TextView
            val lvGoods: RecyclerView =
                itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.lvGoods) as RecyclerView
            val adapter: InLifeIndexTodayAdapter =
                InLifeIndexTodayAdapter(
                    mContext
                )

            init {
                // The settings match the guess holder: a two-column staggered grid that scrolls
                // with the outer list.
                lvGoods.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                lvGoods.adapter = adapter
                lvGoods.isNestedScrollingEnabled = false
                lvGoods.addItemDecoration(SpacesItemDecoration(mContext, 10))
            }
        }

        /*横向滑动图片商品模块*/
        class ModelHorizontalSlideHolder internal constructor(itemView: View, mContext: Context) :
            RecyclerView.ViewHolder(itemView) {
            val ivHorSlide: ImageView =
                itemView.findViewById<View>(R.id.ivHorSlide) as ImageView
            val rvHorSlide: RecyclerView =
                itemView.findViewById<View>(R.id.rvHorSlide) as RecyclerView
            val adapter: InLifeIndexHorSlideAdapter =
                InLifeIndexHorSlideAdapter(
                    mContext
                )

            init {
                // The strip scrolls sideways, with a 10 dp edge space and a 15 dp gap between
                // cards, both converted to pixels.
                val manager = LinearLayoutManager(mContext)
                manager.orientation = LinearLayoutManager.HORIZONTAL
                rvHorSlide.layoutManager = manager
                rvHorSlide.addItemDecoration(
                    InLifeIndexHorizontalItemDecoration(
                        DensityUtil.getInstance().dip2px(10f),
                        DensityUtil.getInstance().dip2px(15f)
                    )
                )
                // The decoration is added before the adapter is set, and it reads the adapter's
                // itemCount only when offsets are computed.
                rvHorSlide.adapter = adapter
            }
        }

        /**
         * edgeSpace is the outer edge spacing and itemGap the gap before each later item. Example with
         * 10 dp and 15 dp and three items: item 0 has left 10; items 1 and 2 have left 15; item 2
         * also has right 10. A single item gets 10 on both sides.
         */
        private class InLifeIndexHorizontalItemDecoration(
            val edgeSpace: Int,
            val itemGap: Int
        ) : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Offsets apply only to a horizontal LinearLayoutManager, and the cast fails for
                // any other manager type. A view with no adapter position (-1) gets the itemGap
                // left offset.
                if ((parent.layoutManager as LinearLayoutManager).orientation == LinearLayoutManager.HORIZONTAL) {
                    //为了让第一个item有一个左边距
                    val itemPosition = parent.getChildAdapterPosition(view)
                    if (itemPosition == 0) {
                        outRect.left = edgeSpace
                    } else {
                        outRect.left = itemGap
                    }
                    // This reads the adapter's current itemCount, so only the true last item gets
                    // the trailing edgeSpace.
                    if (itemPosition == parent.adapter!!.itemCount - 1) {
                        outRect.right = edgeSpace
                    } else {
                        // Every item except the last gets no trailing space, so the gaps come only
                        // from the left offsets.
                        outRect.right = 0
                    }
                }
            }
        }
        /*横向滑动图片商品模块*/

        interface ClickJumpListener {
            fun onJumpUrl(url: String?)
            /**
             * categoryId arrives through inLifeClickJump's url argument for type "2".
             */
            fun onJumpGoodsList(categoryId: String?, categoryIds: String?)
            fun onJumpItem(itemId: String?)
            fun onJumpTopic(topicId: String?)
            /**
             * typeGroup is 0 for click type "5" and 1 for click type "6".
             */
            fun onJumpGroup(typeGroup: Int)
            /**
             * This is called when any part of a seckill row is tapped.
             */
            fun onJumpSeckinll(  )
            fun onJumpLive()
            /**
             * This is called once, when the seckill countdown reaches zero.
             */
            fun onSeckillFInish()
            fun onJumpAppLive()
            /**
             * This is called from the recommend, horizontal-slide and guess cards, with the tapped
             * view as startView.
             */
            fun addToCart(itemId: String?, startView: View)
            /**
             * msgID is the notice's id converted to a string.
             */
            fun onJumpNotice(msgID: String)
        }
    }
}
