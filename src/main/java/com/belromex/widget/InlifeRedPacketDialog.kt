/*
 * Shows lucky-money coupons in a dialog and, when the main button is tapped, hands the batch codes
 * of the listed coupons to an OnNextListener. The constructor stores the list and builds
 * RedPacketAdapter from it. onCreate attaches that adapter with RedPacketItemDecoration spacing
 * and copies each item's batchCode into mutableList. The adapter formats each card's amount,
 * validity period and spending condition.
 */
package com.belromex.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.data.LuckyMoneyInfo
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DensityUtil
import java.text.NumberFormat

class InlifeRedPacketDialog(
    mContext: Context,
    datas: List<LuckyMoneyInfo>,
    listener: OnNextListener?
) : Dialog(mContext, R.style.ActivityDialogStyle), View.OnClickListener {
    val listener: OnNextListener?
    val mContext: Context
    var datas: List<LuckyMoneyInfo>
    val adapter: RedPacketAdapter
    /**
     * Filled in onCreate, so it stays empty until the dialog has been created.
     */
    var mutableList: MutableList<String> = mutableListOf()
    /**
     * Both buttons dismiss, but only iv_btn calls the listener, after dismissing; a null listener
     * is skipped.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> {
                this.dismiss()
            }
            R.id.iv_btn -> {
                this.dismiss()
                listener?.onNext(mutableList)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_inlife_red_packet)
        var ivClose = findViewById<ImageView>(R.id.ivClose)
        var recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        var ivTop = findViewById<ImageView>(R.id.ivTop)
        var ivBtn = findViewById<ImageView>(R.id.iv_btn)
        ivBtn?.setOnClickListener(this)
        ivClose?.setOnClickListener(this)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        recyclerView?.addItemDecoration(RedPacketItemDecoration())
        recyclerView?.adapter = adapter
        // The loop variable shadows the datas property, and batch codes are appended in list order
        // with duplicates kept.
        for (datas in datas) {
            mutableList.add(datas.batchCode)
        }
    }

    class RedPacketAdapter(mContext: Context, datas: List<LuckyMoneyInfo>) :
        RecyclerView.Adapter<RedPacketAdapter.Companion.Holder>() {
        val mInflater: LayoutInflater
        val mContext: Context
        val datas: List<LuckyMoneyInfo>
        init {
            this.mInflater = LayoutInflater.from(mContext)
            this.mContext = mContext
            this.datas = datas
        }

        override fun getItemCount(): Int {
            return datas!!.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Subtracting 0.05 before rounding to one decimal cuts off the hundredths instead of
            // rounding them, so 12.37 becomes 12.32 and formats as "12.3".
            val str =  String.format("%.1f",datas.get(position).denomination-0.05)
            val split = str.split(".")
            // A zero tenths digit shows only the whole part, so "12.0" shows "12"; text with no
            // dot is shown whole.
            if (split.size==1 || split[1].toInt()==0){
                holder.tvCouponPrice?.text= split[0]
            }else{
                // For "12.5", "12" keeps full size, and the span covering ".5" starts one
                // character before the fraction to include the dot, drawing it at 60%.
                val ss = SpannableString("${split[0]}.${split[1]}")
                val span1 = RelativeSizeSpan(1.0f)
                val span2 = RelativeSizeSpan(0.6f)
                ss.setSpan(span1, 0, split[0].length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ss.setSpan(
                    span2,
                    ss.length - split[1].length - 1,
                    ss.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                holder.tvCouponPrice?.text = ss
            }
            // Type 100301 shows a date range made from efficientDate and efficientEndDate; any
            // other type shows "valid within N days" using validDate.
            if (datas.get(position).efficientType == 100301) {
                holder.tvCouponValidDate?.text = java.lang.String.format(
                    "%s-%s",
                    AndroidUtil.getPointDate2(datas.get(position).efficientDate),
                    AndroidUtil.getPointDate2(
                        datas.get(position).efficientEndDate
                    )
                )
            } else {
                holder.tvCouponValidDate?.text = java.lang.String.format(
                    "%d天内有效",
                    datas.get(position).validDate
                )
            }
            // A positive useCondition shows the minimum spend formatted for the default locale,
            // and zero or less shows the no-threshold text.
            if (datas.get(position).useCondition > 0) {
                holder.tvCouponCondition?.text = java.lang.String.format(
                    "满%s元可用",
                    NumberFormat.getInstance().format(datas.get(position).useCondition)
                )
            } else {
                holder.tvCouponCondition?.text = "无门槛"
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            var view = mInflater.inflate(R.layout.item_inlife_red_packet, parent, false)
            return Holder(view)
        }

        companion object {
            class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                val tvCouponPrice = itemView.findViewById<View>(R.id.tvCouponPrice) as TextView
                val tvCouponCondition = itemView.findViewById<View>(R.id.tvCouponCondition) as TextView
                val tvCouponValidDate = itemView.findViewById<View>(R.id.tvCouponValidDate) as TextView
            }
        }

    }

    /**
     * Pads every row left and right by the scaled width 50, and gives each row after the first a
     * scaled top gap of 20.
     */
    class RedPacketItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left= DensityUtil.getInstance().getRateWidth(50)
            outRect.right= DensityUtil.getInstance().getRateWidth(50)
            if (parent.getChildAdapterPosition(view)>0){
                outRect.top=DensityUtil.getInstance().getRateHeight(20)
            }else{
                outRect.top=0
            }
        }

    }

    interface OnNextListener {
        fun onNext(mutableList: List<String>)
    }

    /**
     * Runs after mutableList is initialised. The adapter keeps its own list reference, so
     * assigning datas later changes the codes collected in onCreate but not the cards shown.
     */
    init {
        this.mContext = mContext
        this.datas = datas
        adapter = RedPacketAdapter(mContext, datas)
        this.listener = listener
    }
}
