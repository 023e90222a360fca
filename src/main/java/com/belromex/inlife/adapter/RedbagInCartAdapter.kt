/*
 * Shows a list of red packets (coupon-like items) as RecyclerView rows, with each row offering
 * either a claim button or a use button depending on the type passed in at construction.
 * updateData swaps in a new list and forces a full rebind. onBindViewHolder then builds each row's
 * text from the item's threshold, validity dates, expiry window, usage range, type code and
 * remarks. Button taps are reported to the registered OnItemClickListener as row positions. The
 * Holder keeps the scope label's original compound drawables so each bind can restore them after
 * an earlier bind cleared them.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.data.LuckyMoneyInfo
import com.belromex.tools.AndroidUtil
import com.belromex.tools.TimeUtils

class RedbagInCartAdapter(mContext: Context, type : Int) :
        RecyclerView.Adapter<RedbagInCartAdapter.Companion.Holder>() {
        val context: Context = mContext
        /**
         * Replaced wholesale by updateData rather than mutated in place, so the adapter holds
         * whatever list reference the caller passes.
         */
        var mData: List<LuckyMoneyInfo> = ArrayList()
        var mType : Int = type
        val mInflater: LayoutInflater = LayoutInflater.from(mContext)
        /**
         * Nullable, so taps made before setOnItemClickListener is called are silently ignored.
         */
        var listener: OnItemClickListener? = null
        override fun getItemCount() = mData.size

        fun setOnItemClickListener(listener: OnItemClickListener) {
                this.listener = listener
        }

        /**
         * Calls notifyDataSetChanged, so every visible row is rebound, even when only one item
         * differs.
         */
        fun updateData(infos: List<LuckyMoneyInfo>){
                mData = infos
                notifyDataSetChanged()
        }


        override fun onBindViewHolder(holder: Holder, position: Int) {
                var item = mData[position]
                // Filled only by the usingRange branch below; a usingRange outside 0 to 4 leaves
                // it empty, so the scope label then shows only the APP prefix or nothing.
                var util: String = ""
                // A threshold of zero or less counts as "no threshold"; otherwise the raw
                // useCondition value is put into the "spend X to use" text.
                if (item.useCondition <= 0) {
                        holder.tv_message.text = "无门槛使用"
                } else {
                        holder.tv_message.text = "满${item.useCondition}可用"
                }
                holder.tv_condition.text = item.names
                var stime = TimeUtils.transferLongToDate("yyyy-MM-dd",item.efficientDate)
                var etime = TimeUtils.transferLongToDate("yyyy-MM-dd",item.efficientEndDate)
                holder.tv_time.text = stime +"—"+etime
                //判断快过期 以及红包是否过期
                if((item.efficientEndDate-item.now)/1000<item.overTime){
                        holder.tv_expire.visibility = View.VISIBLE
                } else {
                        holder.tv_expire.visibility = View.GONE
                }
                val price: String = AndroidUtil.subZeroAndDot(item.denomination.toString())
                holder.tv_price.text = price
                //使用范围
                        when (item.usingRange) {
                                0 -> {
                                        util = "全场通用(特殊商品除外)"
                                }
                                1 -> {
                                        util = "指定类目可用"
                                }
                                2 -> {
                                        util = "指定商品可用"
                                }
                                3 -> {
                                        util = "指定店铺可用"
                                }
                                4 -> {
                                        util = "指定平台可用"
                                }
                        }
                // Writes typeText onto the data item itself on every bind, so the label text
                // decided here is stored in the shared list. Codes 100201 and 100203 map to the
                // same label, and unknown codes become empty.
                when (item.types) {
                        100200 -> {
                                item.typeText = "首次注册"
                        }
                        100201 -> {
                                item.typeText = "活动红包"
                        }
                        100202 -> {
                                item.typeText = "推荐红包"
                        }
                        100203 -> {
                                item.typeText = "活动红包"
                        }
                        else -> {
                                item.typeText = ""
                        }
                }
                // Visibility and drawables are reset first because holders are recycled: a row
                // that was hidden or stripped of drawables must be restored before this item's own
                // case is applied.
                holder.tv_desc.visibility = View.VISIBLE
                val d = holder.scopeDrawables
                holder.tv_useScope.setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], d[2], d[3])
                // When both typeText and remarks are empty, the description is hidden and the
                // scope drawables are dropped. When remarks exist they win over typeText. Only the
                // typeText-only case shows the type label, followed by a semicolon.
                if (item.typeText.isEmpty() && item.remarks.isEmpty()) {
                        holder.tv_desc.visibility = View.GONE
                        holder.tv_useScope.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else if (item.typeText.isNotEmpty() && item.remarks.isNotEmpty()) {
                        holder.tv_desc.text = item.remarks.toString()
                }else if (item.typeText.isEmpty() && item.remarks.isNotEmpty()) {
                        holder.tv_desc.text = item.remarks
                }
                else {
                        holder.tv_desc.text = item.typeText + ";"
                }

                // useWay 1 wraps the range text in a parenthesised "APP client only" note; any
                // other value shows the range text alone.
                if ( item.useWay == 1) {
                        holder.tv_useScope.text = "(限APP客户端，" + util + ")"
                } else {
                        holder.tv_useScope.text = "" + util
                }
                // Type 0 gives a filled red "claim" button; any other type gives an outlined red
                // "go use" button.
                if(mType == 0){
                        holder.iv_select.setBackgroundResource(R.drawable.login_red_btn2)
                        holder.iv_select.setTextColor(Color.parseColor("#ffffff"))
                        holder.iv_select.text = "领取"
                }else{
                        holder.iv_select.setBackgroundResource(R.drawable.login_stroke_btn)
                        holder.iv_select.setTextColor(Color.parseColor("#FA2B22"))
                        holder.iv_select.text = "去使用"
                }
                // Passes the position captured when this row was bound, not the holder's current
                // adapter position.
                holder.iv_select.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                                listener?.onBtnClick(position)
                        }
                })

        }

        /**
         * Inflates against the parent for layout params but does not attach, since RecyclerView
         * adds the view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LayoutInflater.from(context).inflate(R.layout.item_redbag_in_cart,parent,false)
                .run {
                        Holder(
                                this
                        )
                }

        companion object {
                class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                        val tv_price: TextView = itemView.findViewById(R.id.tv_price)
                        val tv_message: TextView = itemView.findViewById(R.id.tv_message)
                        val tv_useScope: TextView = itemView.findViewById(R.id.tv_useScope)
                        /**
                         * Snapshot of the four compound drawables (start, top, end, bottom) that
                         * the layout gives the scope label at creation, read back on each bind.
                         */
                        val scopeDrawables = tv_useScope.compoundDrawables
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
}
