/*
 * Binds live-stream entries from LiveListBean into item_live rows with a cover image, a name and a
 * status line. updateData swaps in a new list and redraws every row, and taps are reported by
 * position through OnTodayItemClickListener. The status line is either a live badge or a
 * start-time text. The prefix of that text depends on which day startTime falls on, as decided by
 * TimeUtils.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.belromex.R
import com.belromex.inlife.model.LiveListBean
import com.belromex.tools.TimeUtils

class LiveAdapter(val context: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<LiveAdapter.Companion.Holder>() {

    var listener: OnTodayItemClickListener? = null
    val mInflater: LayoutInflater
    /**
     * Replaced as a whole by updateData, which stores the caller's list reference rather than a
     * copy.
     */
    var goods = mutableListOf<LiveListBean.Page.LiveBean>()

    override fun getItemCount(): Int {
        return goods.size
    }

    init {
        this.mInflater = LayoutInflater.from(context)
    }

    fun setOnTodayItemClickListener(listener: OnTodayItemClickListener) {
        this.listener = listener
    }

    fun updateData(goods: MutableList<LiveListBean.Page.LiveBean>) {
        this.goods = goods
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

        val bean = goods[position]

        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }

        // The badge image is loaded on every bind, but it only appears when the status branch
        // below makes iv_live visible.
        Glide.with(context).load(R.mipmap.live).into(holder.iv_live)
        Glide.with(context).load(bean.coverImg).into(holder.ivGood)
        holder.tv_des.text = bean.name

        // these statuses show the live badge instead of the start time
        if (bean.liveStatus == "101" || bean.liveStatus=="105"||bean.liveStatus=="106") {
            // 直播中 reads "live now" and takes the place of any start time.
            holder.tv_status.text = "直播中"
            holder.iv_live.visibility = View.VISIBLE
        } else {
            // Hidden for every other status value, so a recycled row does not keep the badge.
            holder.iv_live.visibility = View.GONE
            val isToday = TimeUtils.isToday(bean.startTime)
            val isTom = TimeUtils.IsTom(bean.startTime)
            val isAfterTom = TimeUtils.IsAfterTom(bean.startTime)
            // The day checks run in order: today, tomorrow, then the day after tomorrow, and the
            // first match picks the text. For example, a startTime tomorrow becomes 明天 plus the
            // transferToDate3 text plus 开始, which means "start". Any other date falls through to
            // transferToDate4 with no day prefix.
            if (isToday) {
                val dateForYMd3 = TimeUtils.transferToDate3(bean.startTime)
                holder.tv_status.text = "${dateForYMd3}开始"
            } else if (isTom) {
                val dateForYMd3 = TimeUtils.transferToDate3(bean.startTime)
                holder.tv_status.text = "明天${dateForYMd3}开始"
            } else if (isAfterTom) {
                val dateForYMd3 = TimeUtils.transferToDate3(bean.startTime)
                holder.tv_status.text = "后天${dateForYMd3}开始"
            } else {
                val dateForYMd3 = TimeUtils.transferToDate4(bean.startTime)
                holder.tv_status.text = "${dateForYMd3}开始"
            }

        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): LiveAdapter.Companion.Holder {
        val view = mInflater.inflate(R.layout.item_live, parent, false)

        return Holder(view)
    }

    companion object {

        class Holder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
            val ivGood: RoundedImageView = view.findViewById(R.id.ivGood)
            val iv_live: ImageView = view.findViewById<ImageView>(R.id.iv_live)
            val tv_des: TextView = view.findViewById(R.id.tv_des)
            val tv_status: TextView = view.findViewById(R.id.tv_status)
        }

        interface OnTodayItemClickListener {
            fun onItemClick(position: Int)
        }
    }
}
