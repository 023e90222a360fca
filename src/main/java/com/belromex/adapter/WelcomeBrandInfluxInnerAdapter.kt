/*
 * Shows one brand activity as exactly three rows: a header banner, a countdown and a two-column
 * grid of goods served by an inner WelcomeBrandInfluxInnerGoodsAdapter. updateData stores the
 * response and the refresh flag, then restarts a CountDownTimer aimed at the end or start time,
 * depending on the schedule status. Each tick rewrites countDownString and rebinds row 1, and the
 * finish posts a refresh event on DNBus. The holders read the shared response, countDownString and
 * isRefresh from the outer adapter. destroy cancels the timer so that no ticks or bus posts arrive
 * after the owner is gone.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Rect
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.data.WelcomeBrandInfluxInnerData
import com.belromex.multiselect.BaseViewHolder
import com.belromex.tools.DensityUtil
import com.belromex.tools.TimeUtils
import org.kymjs.kjframe.bus.DNBus

/**
 * 入围品牌活动详情
 */
class WelcomeBrandInfluxInnerAdapter(val mContext: Context, val listener: Companion.PageItemClickListener?, val threeActivityTag: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While this is null the list has no rows.
     */
    var response: WelcomeBrandInfluxInnerData? = null
    val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    var timer: CountDownTimer? = null
    /**
     * Written by the timer in the form day:hour:minute:second; an empty string makes the countdown
     * row show zeros.
     */
    var countDownString = ""
    /**
     * When false, a goods rebind with the same Page object is skipped; when true, the page is
     * passed on again.
     */
    var isRefresh = false

    fun destroy() {
        timer?.cancel()
        timer = null
    }

    /**
     * Each position is its own view type: 0 header, 1 countdown, 2 goods, matching the MODEL_
     * constants.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        // Once a response is set there are always three rows, whatever its contents.
        return if (response == null) 0 else 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: BaseViewHolder<*>? = null
        if (viewType == MODEL_HEADER) {
            val view = mInflater.inflate(R.layout.item_welcome_brand_infux_inner_header, parent, false)
            holder = HeaderHolder(view)
        } else if (viewType == MODEL_COUNT_DOWN) {
            val view = mInflater.inflate(R.layout.item_welcome_brand_infux_inner_count_down, parent, false)
            holder = CountDownHolder(view)
        } else if (viewType == MODEL_GOODS) {
            val view = mInflater.inflate(R.layout.item_welcome_brand_infux_inner_goods, parent, false)
            holder = GoodsHolder(view)
        }
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        when (itemViewType) {
            MODEL_HEADER -> {
                val headerHolder = holder as HeaderHolder
                headerHolder.bindData(response)
            }
            MODEL_COUNT_DOWN -> {
                val countDownHolder = holder as CountDownHolder
                countDownHolder.bindData(response)
            }
            MODEL_GOODS -> {
                val goodsHolder = holder as GoodsHolder
                // Only the page is passed; GoodsHolder reads the schedule status from response
                // itself.
                goodsHolder.bindData(response?.page)
            }
            else -> {
            }
        }
    }

    inner class HeaderHolder(itemView: View) : BaseViewHolder<WelcomeBrandInfluxInnerData>(itemView) {
        override fun bindData(data: WelcomeBrandInfluxInnerData?) {
            val appBannerImgUrl = data?.pinSpecial?.appBannerImgUrl//头部图片
            displayRatioImage(R.id.ivHeader, appBannerImgUrl)
        }
    }

    inner class CountDownHolder(itemView: View) : BaseViewHolder<WelcomeBrandInfluxInnerData>(itemView) {
        override fun bindData(data: WelcomeBrandInfluxInnerData?) {
            // Status 4 and status 3 set the tip text; any other status leaves tvTimeTips as it
            // already was.
            when (data?.schedule?.status) {
                4//进行中
                -> setText(R.id.tvTimeTips, R.string.is_not_over_yet)
                3//未开始
                -> setText(R.id.tvTimeTips, R.string.still_time_to_start)
            }

            // For example, "01:02:03:04" fills day 01, hour 02, minute 03, second 04; an empty
            // string splits into one element and falls through to the zeros.
            val split = countDownString.split(":")
            if(split.size > 1) {
                setText(R.id.tvTimerDay, split[0])//倒计时天
                setText(R.id.tvTimerHour, split[1])//倒计时小时
                setText(R.id.tvTimerMinute, split[2])//倒计时分钟
                setText(R.id.tvTimerSecond, split[3])//倒计时秒
            } else {
                setText(R.id.tvTimerDay, "00")//倒计时天
                setText(R.id.tvTimerHour, "00")//倒计时小时
                setText(R.id.tvTimerMinute, "00")//倒计时分钟
                setText(R.id.tvTimerSecond, "00")//倒计时秒
            }
        }
    }

    inner class GoodsHolder(itemView: View) : BaseViewHolder<WelcomeBrandInfluxInnerData.Page>(itemView) {
        val recyclerViewGoods: RecyclerView = itemView.findViewById<View>(R.id.recyclerViewGoods) as RecyclerView
        /**
         * Each goods holder owns one inner adapter, created with the holder and reused on every
         * rebind.
         */
        val adapter = WelcomeBrandInfluxInnerGoodsAdapter(mContext, listener, threeActivityTag)
        /**
         * Compared by identity, so only the same Page object counts as already bound.
         */
        var boundPage: WelcomeBrandInfluxInnerData.Page? = null

        init {
            // Two columns; the decoration below relies on this to tell left items from right ones.
            recyclerViewGoods.layoutManager = GridLayoutManager(mContext, 2)
            recyclerViewGoods.addItemDecoration(GoodItemDecoration())
            recyclerViewGoods.adapter = adapter
        }

        override fun bindData(data: WelcomeBrandInfluxInnerData.Page?) {
            // This needs a non-null schedule status and page list. A null here throws.
            // A page already appended to this holder is not appended again on a rebind.
            if (!isRefresh && data === boundPage) return
            adapter.updateData(response?.schedule?.status!!, data?.list!!, isRefresh)//更新商品列表
            boundPage = data
        }
    }

    private inner class GoodItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val itemPosition = parent.getChildAdapterPosition(view)

            outRect.bottom = DensityUtil.getInstance().getRateHeight(15)
            // Even positions are the left column, with 16 outside and 8 inside; odd positions
            // mirror this, e.g. position 3 gets 8 left and 16 right, all scaled by DensityUtil.
            if (itemPosition % 2 == 0) {
                outRect.left = DensityUtil.getInstance().getRateWidth(16)
                outRect.right = DensityUtil.getInstance().getRateWidth(8)
            } else {
                outRect.left = DensityUtil.getInstance().getRateWidth(8)
                outRect.right = DensityUtil.getInstance().getRateWidth(16)
            }

            // Only the first row, positions 0 and 1, gets a top gap.
            outRect.top = if (itemPosition == 0 || itemPosition == 1) DensityUtil.getInstance().getRateHeight(21) else 0
        }
    }

    fun updateData(data: WelcomeBrandInfluxInnerData?, isRefresh: Boolean) {
        this.response = data
        this.isRefresh = isRefresh

        // The old timer is cancelled first so that only one timer writes countDownString at a
        // time.
        timer?.cancel()
        timer = null
        val endTime: Long?
        when (data?.schedule?.status) {
            4//进行中
            -> endTime = data?.schedule?.endTime
            3//未开始
            -> endTime = data?.schedule?.startTime
            else -> endTime = 0L
        }

        // For example, endTime 1,000,500,000 and now 1,000,000,000 give 500,000 ms, about 8
        // minutes 20 seconds.
        val timerInternal = (endTime?.minus(data?.now ?: 0L) ?: 0L)// 时间间隔
        // Under one second no timer starts and the countdown is cleared at once.
        if(timerInternal >= 1000) {
            timer = object : CountDownTimer(timerInternal, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    countDownString = TimeUtils.getDayHourMinuteSecond(millisUntilFinished)
                    // The guard keeps row 1 from being notified while no rows exist.
                    if (itemCount > 0)
                        notifyItemChanged(1)
                    Log.i("xlc", countDownString)
                }

                override fun onFinish() {
                    countDownString = ""
                    if (itemCount > 0)
                        notifyItemChanged(1)
                    // Posts under the "bus_welcome_brand_refresh_label" key so that subscribers
                    // can reload once the countdown ends.
                    DNBus.getDefault().post("bus_welcome_brand_refresh_label", Any())
                }
            }
            timer?.start()
        } else {
            countDownString = ""
            if (itemCount > 0)
                notifyItemChanged(1)
        }

        // A full refresh follows in every branch, rebinding all three rows with the new response
        // and flag.
        notifyDataSetChanged()
    }

    companion object {
        val MODEL_HEADER = 0
        val MODEL_COUNT_DOWN = 1
        val MODEL_GOODS = 2

        /**
         * Passed through to the goods adapter; the holders here never call it.
         */
        interface PageItemClickListener {
            fun onClickPageItem(pageItem: WelcomeBrandInfluxInnerData.PageItem)

            fun onRobPageItem(pageItem: WelcomeBrandInfluxInnerData.PageItem)
        }
    }
}
