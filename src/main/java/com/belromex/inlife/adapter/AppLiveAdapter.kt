/*
 * Shows live-stream cards built from AppLiveBean.Item. updateData replaces the whole list and
 * triggers a full refresh. Each bind loads the cover through ImgUrlUtils.saleImageUrl and Glide
 * and shows the name. It then turns status and startTime into a status line, with a live badge
 * only when the stream is on air. Row taps go to the optional listener as the position captured at
 * bind time.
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
import com.belromex.inlife.model.AppLiveBean
import com.belromex.tools.ImgUrlUtils
import com.belromex.tools.TimeUtils

class AppLiveAdapter(mContext: Context) : RecyclerView.Adapter<AppLiveAdapter.Companion.Holder>() {
    val context: Context
    var goods = mutableListOf<AppLiveBean.Item>()
    val mInflater: LayoutInflater
    var listener: AppLiveAdapter.Companion.OnTodayItemClickListener? = null
    /**
     * The constructor context is kept both for Glide calls and as the source of the inflater used
     * in onCreateViewHolder.
     */
    init {
        mInflater= LayoutInflater.from(mContext)
        context=mContext
    }
    override fun getItemCount(): Int {
        return goods.size
    }

    fun setOnTodayItemClickListener(listener: AppLiveAdapter.Companion.OnTodayItemClickListener) {
        this.listener = listener
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up only after another
     * notify. notifyDataSetChanged rebinds every visible row.
     */
    fun updateData(goods:MutableList<AppLiveBean.Item>){
        this.goods=goods
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Companion.Holder, position: Int) {
        var item=goods.get(position)
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onItemClick(position)
            }
        })

        // The badge image is loaded on every bind, even for rows where the branch below hides it.
        Glide.with(context).load(R.mipmap.live).into(holder.iv_live)
        val imgurl = ImgUrlUtils.saleImageUrl(item.cover)
        Glide.with(context).load(imgurl).into(holder.ivGood)

        holder.tv_des.setText(item.name)
        // Status 1 means on air: show the on-air text and the badge. Any other status hides the
        // badge and shows when the stream starts.
        if (item.status==1){
            holder.tv_status.setText("直播中")
            holder.iv_live.visibility=View.VISIBLE
        }else{
            holder.iv_live.visibility=View.GONE
            // All three day checks run up front, but the first true one wins, in the order today,
            // tomorrow, day after. A start tomorrow, for example, gets the 明天 prefix before the
            // transferToDate3 text.
            val today_reality = TimeUtils.isToday(item.startTime)
            val tom_reality = TimeUtils.IsTom(item.startTime)
            val Aftertom_reality = TimeUtils.IsAfterTom(item.startTime)

            if (today_reality) {
                var startdate: String = TimeUtils.transferToDate3(item.startTime)
                holder.tv_status.setText(startdate + "开始")
            } else if (tom_reality) {
                var startdate: String = TimeUtils.transferToDate3(item.startTime)
                holder.tv_status.setText("明天" + startdate + "开始")
            } else if (Aftertom_reality) {
                var startdate: String = TimeUtils.transferToDate3(item.startTime)
                holder.tv_status.setText("后天" + startdate + "开始")
            } else {
                // A start outside those three days uses transferToDate4 with no day prefix.
                var startdate: String = TimeUtils.transferToDate4(item.startTime)
                holder.tv_status.setText(startdate + "开始")
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        var inflate=mInflater.inflate(R.layout.item_live,parent,false)
        return Holder(inflate)
    }

    companion object{
        /**
         * Caches the four views that onBindViewHolder writes on every bind.
         */
        class Holder(itemView:View):RecyclerView.ViewHolder(itemView) {
            val iv_live=itemView.findViewById<View>(R.id.iv_live) as ImageView
            val ivGood=itemView.findViewById<View>(R.id.ivGood) as RoundedImageView
            val tv_des=itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_des) as TextView
            val tv_status=itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_status) as TextView
        }
        interface OnTodayItemClickListener {
            public fun onItemClick(position:Int)
        }

    }
}
