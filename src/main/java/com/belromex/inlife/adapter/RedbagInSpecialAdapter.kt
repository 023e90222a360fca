/*
 * Shows red packet batches in a RecyclerView, with each row showing amount, threshold, usage range
 * and issue period. Each row toggles between a "claim" layout and an "already claimed" layout
 * according to the item's isReceive flag. Tapping the claim layout sends the batch code to the
 * registered OnClickListener. The list is a public constructor property, and nothing here notifies
 * the adapter when it is reassigned.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.util.DateTimeUtil
import com.tencent.qcloud.tuicore.util.TransformationUtils
import com.belromex.R
import com.belromex.inlife.model.SpecialBean
import java.util.Date

class RedbagInSpecialAdapter(
        var mContext: Context,
        var mData: List<SpecialBean.RedBagBatches> = ArrayList()
) : RecyclerView.Adapter<RedbagInSpecialAdapter.Companion.Holder>() {
        var listener: OnClickListener? = null

        override fun getItemCount() = mData.size

        fun setOnClickListener(listener: OnClickListener) {
                this.listener = listener
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
                var item = mData[position]
                holder.tv_denomination.text = TransformationUtils.doubleToString(item.denomination)
                // Thresholds of zero or less count as "no threshold"; otherwise the amount is
                // formatted by doubleToString inside the "spend X to use" text.
                if (item.useCondition <= 0) {
                        holder.tv_useCondition.text = "无门槛使用"
                } else {
                        holder.tv_useCondition.text = "满" + TransformationUtils.doubleToString(item.useCondition) + "可用"
                }
                when (item.usingRange) {
                        0 -> {
                                holder.tv_using_range.text = "全场通用"
                        }
                        1 -> {
                                holder.tv_using_range.text = "指定商品可用"
                        }
                        2 -> {
                                holder.tv_using_range.text = "指定类目可用"
                        }
                }
                // provideDate and provideEndDate are treated as millisecond epoch values, set on
                // fresh Date objects, and formatted by DateTimeUtil.getTimeToString, then joined
                // with a tilde.
                var p = Date()
                p.time = item.provideDate
                var e = Date()
                e.time = item.provideEndDate
                holder.tv_time.text = DateTimeUtil.getTimeToString(p) + "~" + DateTimeUtil.getTimeToString(e)

                // Both layouts are set in each branch so that a recycled holder never shows both
                // states or neither.
                if (item.isReceive) {
                        holder.rl_drawed_redbag.visibility = View.VISIBLE
                        holder.rl_draw_redbag.visibility = View.GONE
                } else {
                        holder.rl_drawed_redbag.visibility = View.GONE
                        holder.rl_draw_redbag.visibility = View.VISIBLE
                }
                // Only the claim layout gets a listener, so taps on the claimed layout do nothing.
                // The batch code is captured from the item bound here, and nothing is reported
                // when no listener is set.
                holder.rl_draw_redbag.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                                listener?.onDrawClick(item.batchCode)
                        }
                })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                LayoutInflater.from(mContext).inflate(R.layout.item_redbag_in_special, parent, false)
                        .run {
                                Holder(
                                        this
                                )
                        }

        companion object {
                class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                        val rl_draw_redbag: RelativeLayout = itemView.findViewById(R.id.rl_draw_redbag)//领取红包布局
                        val rl_drawed_redbag: RelativeLayout = itemView.findViewById(R.id.rl_drawed_redbag)//已领领取红包布局
                        val tv_denomination: TextView = itemView.findViewById(R.id.tv_denomination)//面额
                        val tv_useCondition: TextView = itemView.findViewById(R.id.tv_useCondition)//使用要求
                        val tv_using_range: TextView = itemView.findViewById(R.id.tv_using_range)//使用范围
                        val tv_time: TextView = itemView.findViewById(R.id.tv_time)//使用期限
                }

                interface OnClickListener {
                        fun onDrawClick(batchCode: String)
                }
        }
}
