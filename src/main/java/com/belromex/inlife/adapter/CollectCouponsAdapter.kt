/*
 * Shows a list of LuckyMoneyInfo coupons in a RecyclerView, each row built from the item's spend
 * threshold, validity period, face value, usage scope and type. onCreateViewHolder inflates a row
 * and PromotionHolder looks up its views once; onBindViewHolder fills them from mData at the given
 * position and wires the row's button. The button's first tap marks the coupon as claimed, reports
 * the position through listener and redraws the row. Later taps open a screen chosen by
 * usingRange, such as the home tab via goHome. Binding writes isCheck and typeText back into the
 * shared list items, so these values carry over to later rebinds.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.LuckyMoneyInfo
import com.belromex.inlife.activity.InLifeMainActivity
import com.belromex.inlife.activity.RedGoodsListActivity
import com.belromex.tools.AndroidUtil
import com.belromex.tools.TimeUtils

class CollectCouponsAdapter constructor(
    val mContext: Context,
    var mData: MutableList<LuckyMoneyInfo> = mutableListOf()
) :
    RecyclerView.Adapter<CollectCouponsAdapter.Companion.PromotionHolder>() {
    /**
     * Receives only the claim taps from onBindViewHolder; it stays null until
     * setOnItemClickListener is called, and then claims are not reported.
     */
    var listener: OnItemClickListener? = null
    override fun getItemCount(): Int = mData.size

    /**
     * 设置监听
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    override fun onBindViewHolder(holder: PromotionHolder, position: Int) {
        val item = mData[position]
        when {
            // A positive threshold gives text such as 满100可用 for useCondition 100; zero or a
            // negative value gives the no-threshold text.
            item.useCondition > 0 -> {
                holder.tv_message.text = "满${item.useCondition}可用"
            }
            else -> {

                holder.tv_message.text = "无门槛使用"
            }
        }

        holder.tv_condition.text = item.names
        // The fixed-time type shows both dates as a range. Any other type shows a relative period,
        // e.g. validDate 7 gives 领取后7天内有效.
        if ( 100301 == item.efficientType){//固定时间
            val startTime = TimeUtils.transferLongToDate("yyyy-MM-dd",item.efficientDate)
            val endTime =  TimeUtils.transferLongToDate("yyyy-MM-dd",item.efficientEndDate)
            holder.tv_time.text = startTime+"—"+endTime
        }else{
            holder.tv_time.text =  String.format("领取后%d天内有效", item.validDate)
        }
        // The gap between the end date and now is divided by 1000 before it is compared with
        // overTime. For example, a gap of 86,400,000 becomes 86,400, so the expiry badge shows
        // when overTime is 172,800.
        if ((item.efficientEndDate - item.now) / 1000 < item.overTime) {
            holder.tv_expire.visibility = View.VISIBLE
        } else {
            holder.tv_expire.visibility = View.GONE

        }
        val coupPrice: String = AndroidUtil.subZeroAndDot(item.denomination.toString())
        holder.tv_price.text = coupPrice

        // Codes above 4 give an empty scope, and with useWay 1 that leaves only the app-only
        // prefix in the parentheses.
        val scopeName = when (item.usingRange) {//优惠券使用范围
            0 -> {
                "全场通用(特殊商品除外)"
            }
            1 -> {
                "指定类目可用"
            }
            2 -> {
                "指定商品可用"
            }
            3 -> {
                "指定店铺可用"
            }
            4 -> {
                "指定平台可用"
            }
            else -> {
                ""
            }
        }
        // The label is stored on the item itself, and codes 100201 and 100203 map to the same
        // text.
        item.typeText =
            when (item.types) {//种类:100200首次注册；100201活动红包；100202推荐红包；100203活动红包
                100200 -> {
                    "首次注册"
                }
                100201 -> {
                    "活动红包"
                }
                100202 -> {
                    "推荐红包"
                }
                100203 -> {
                    "活动红包"
                }
                else -> {
                    ""
                }
            }
        holder.tv_desc.visibility = View.VISIBLE
        // The four branches cover each pairing of empty and non-empty typeText and remarks. When
        // both are present, only remarks is displayed.
        if (item.typeText.isEmpty() && item.remarks.isEmpty()) {
            holder.tv_desc.visibility = View.GONE
            holder.tv_useScope.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (item.typeText.isNotEmpty() && item.remarks.isNotEmpty()) {
            holder.tv_desc.text = item.remarks.toString()
        } else if (item.typeText.isEmpty() && item.remarks.isNotEmpty()) {
            holder.tv_desc.text = item.remarks
        } else {
            holder.tv_desc.text = "${item.typeText};"
        }
        // For example, useWay 1 with usingRange 1 displays (限APP客户端，指定类目可用).
        if (item.useWay == 1) {
            holder.tv_useScope.text = "(限APP客户端，${scopeName})"
        } else {
            holder.tv_useScope.text = scopeName
        }
        // The lambda captures position as it was at bind time. A claimed coupon with usingRange 3
        // or 4 does nothing on a tap.
        holder.iv_select.setOnClickListener {
            if (item.isCheck.not()) {
                item.isCheck = true
                // A coupon claimed earlier stays claimed: the loop sets isCheck on the tapped item
                // and leaves it on the others, so only the tapped row has changed.
                mData.forEachIndexed { index, promotionInfo ->
                    promotionInfo.isCheck = promotionInfo.isCheck || index == position

                }
                listener?.onBtnClick(position)
                // Rebinding this row makes the block below switch the button to its 去使用 style.
                notifyItemChanged(position)

            } else {
//              UsingRange 通用范围:0 全场通用；1指定类目可用；2指定商品可用
                if (item.usingRange == 0) {
                    goHome()

                } else if (item.usingRange == 1 || item.usingRange == 2) {
                    val batchCode = item.batchCode//批号
                    Intent(mContext, RedGoodsListActivity::class.java).apply {
                        putExtra("batchCode", batchCode)
                    }.run {
                        mContext.startActivity(this)
                    }
                }
            }
        }
        // The style must be set on every bind, because recycled holders keep the previous row's
        // background and text.
        if (item.isCheck.not()) {
            holder.iv_select.setBackgroundResource(R.drawable.login_red_btn2)

            holder.iv_select.setTextColor(Color.parseColor("#ffffff"))
            holder.iv_select.text = "领取"
        } else {
            holder.iv_select.setBackgroundResource(R.drawable.login_stroke_btn)

            holder.iv_select.setTextColor(Color.parseColor("#FA2B22"))
            holder.iv_select.text = "去使用"
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.colledt_coupons_item, parent, false)
        return PromotionHolder(view)

    }


    companion object {
        class PromotionHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_price: TextView = itemView.findViewById(R.id.tv_price)
            val tv_message: TextView = itemView.findViewById(R.id.tv_message)
            val tv_useScope: TextView = itemView.findViewById(R.id.tv_useScope)
            val tv_expire: TextView = itemView.findViewById(R.id.tv_expire)
            val iv_select: TextView = itemView.findViewById(R.id.iv_select)
            val tv_desc: TextView = itemView.findViewById(R.id.tv_desc)
            val tv_condition: TextView = itemView.findViewById(R.id.tv_condition)
            val tv_time: TextView = itemView.findViewById(R.id.tv_time)
            val ll_item: LinearLayout = itemView.findViewById(R.id.ll_item)
            val ll_root: LinearLayout = itemView.findViewById(R.id.ll_root)



        }

        interface OnItemClickListener {
            fun onBtnClick(position: Int)

        }
    }

    /**
     * 回首页
     */
    fun goHome() {


        // Inside the main activity, the tab switches in place and the state extra is written to
        // its current intent. From any other context, a new main activity is started with state 0
        // in its extras.
        if (mContext is InLifeMainActivity) {
            mContext.intent.putExtra("state", 0)
            mContext.setTabSelectIds(0)

        } else {
            val intent = Intent(mContext, InLifeMainActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("state", 0)
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }
    }


}
