/*
 * Binds a list of WelcomeBrandInfluxInnerData.PageItem entries into product rows. Each row has an
 * image, a title, two prices, a sold count and a buy button, and taps go to an optional
 * PageItemClickListener. Callers feed data through updateData, which replaces or extends the list
 * and sets one status shared by every row before redrawing everything. Each GoodHolder reads that
 * status and threeActivityTag from the outer adapter, so the prices and labels shown depend on
 * adapter state as well as on the item.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.adapter.WelcomeBrandInfluxInnerAdapter.Companion.PageItemClickListener
import com.belromex.data.WelcomeBrandInfluxInnerData
import com.belromex.listener.OnSingleClickListener
import com.belromex.multiselect.BaseViewHolder

/**
 * A null listener is allowed, and taps then do nothing. When threeActivityTag is 0, rows show
 * activityPrice and itemPrice; any other value shows activityLowPrice and lowPrice.
 */
class WelcomeBrandInfluxInnerGoodsAdapter(val mContext: Context, val listener: PageItemClickListener?, val threeActivityTag: Int) : RecyclerView.Adapter<WelcomeBrandInfluxInnerGoodsAdapter.GoodHolder>() {
    var datas: MutableList<WelcomeBrandInfluxInnerData.PageItem> = mutableListOf()

    /**
     * Applies to every row at once; values other than 3 and 4 hide both labels.
     */
    var status:Int = 0

    val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * With isRefresh, the given list replaces the current one by reference; otherwise its items
     * are appended. For example, 10 shown plus 5 gives 15, while a refresh with 5 gives 5.
     */
    fun updateData(status:Int,datas: MutableList<WelcomeBrandInfluxInnerData.PageItem>, isRefresh: Boolean) {
        if (isRefresh)
            this.datas = datas
        else
            this.datas.addAll(datas)
        this.status = status
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: GoodHolder, position: Int) {
        holder.bindData(datas[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodHolder {
        val inflate =
            mInflater.inflate(R.layout.item_welcome_brand_infux_inner_good, parent,
                    false)
        return GoodHolder(inflate)
    }

    inner class GoodHolder(itemView: View) : BaseViewHolder<WelcomeBrandInfluxInnerData.PageItem>(itemView) {
        override fun bindData(data: WelcomeBrandInfluxInnerData.PageItem?) {
            // Both data and its imageKey must be non-null, or binding throws.
            val imageKey = data!!.imageKey
            displayImage(com.quamevik.ymLifeStyle.R.id.ivGoodIcon, imageKey!!)
            setText(com.quamevik.ymLifeStyle.R.id.tvGoodName, data.title)
            if(threeActivityTag == 0) {
                // Two decimals, so 12.5 shows as ¥12.50.
                setText(com.quamevik.ymLifeStyle.R.id.tvGoodPrice, "¥%.2f".format(data.activityPrice))
                setText(com.quamevik.ymLifeStyle.R.id.tvGoodPriceOld, "¥%.2f".format(data.itemPrice))
            } else {
                setText(com.quamevik.ymLifeStyle.R.id.tvGoodPrice, "¥%.2f".format(data.activityLowPrice))
                setText(com.quamevik.ymLifeStyle.R.id.tvGoodPriceOld, "¥%.2f".format(data.lowPrice))
            }

            setText(R.id.tvSoldNum, "已售" + data.soldNum + "件")
            // Assignment replaces every other paint flag of this view with the strike-through
            // alone.
            getView<TextView>(com.quamevik.ymLifeStyle.R.id.tvGoodPriceOld).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            //status 4 正在抢购，status 3 即将开始
            setVisible(R.id.tvRobbing, status==4)
            setVisible(R.id.tvRobSoon, status==3)

            //展示立即抢图片
            if (data.salePercent >= 100) {
                getView<TextView>(R.id.tvRobbing).setBackgroundResource(R.drawable.shape_immediately_robbing_gray)
                setText(R.id.tvRobbing, "已抢完")
            } else {
                getView<TextView>(R.id.tvRobbing).setBackgroundResource(R.drawable.shape_immediately_robbing_red)
                setText(R.id.tvRobbing, "立即抢")
            }
            setViewClick(itemView, object : OnSingleClickListener() {
                override fun onSingleClick(v: View?) {
                    listener?.onClickPageItem(data)
                }
            })
            // The row listener above fires for any item, but this button only reaches
            // onRobPageItem while salePercent is under 100, matching the gray state.
            setViewClick(R.id.tvRobbing, object : OnSingleClickListener() {
                override fun onSingleClick(v: View?) {
                    if (data.salePercent < 100) {
                        listener?.onRobPageItem(data)
                    }
                }
            })
        }
    }

}
