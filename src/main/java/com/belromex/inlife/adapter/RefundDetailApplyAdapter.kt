/*
 * Shows a refund's change history as a vertical list of entries, each with an operator avatar, a
 * title, a time, a nested vertical list of key/content labels and a nested horizontal strip of
 * images. Each Holder owns one RefundDetailApplyLabelAdapter and one RefundDetailApplyGoodAdapter,
 * wired up in its init, and bindData pushes the entry's lists into them on every bind. The two
 * private decorations space out those nested lists, while updateData replaces the outer list and
 * redraws all rows.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.RefundDetailData
import com.belromex.multiselect.BaseViewHolder
import com.belromex.tools.DensityUtil

import java.text.SimpleDateFormat

class RefundDetailApplyAdapter(val mContext: Context) : RecyclerView.Adapter<RefundDetailApplyAdapter.Holder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    var datas: List<RefundDetailData.DynamicChangeSummary> = ArrayList()
    //时间格式化
    val timerFormat = SimpleDateFormat("MM-dd HH:mm:ss")

    override fun getItemCount(): Int {
        return datas.size
    }

    fun updateData(datas: List<RefundDetailData.DynamicChangeSummary>) {
        this.datas = datas
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bindData(datas[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = mInflater.inflate(R.layout.item_refund_detail_apply, parent, false)
        return Holder(view)
    }

    /**
     * Inner so it can reach mContext and timerFormat; its nested adapters live as long as the
     * holder and are reused when the row is recycled.
     */
    inner class Holder(itemView: View) : BaseViewHolder<RefundDetailData.DynamicChangeSummary>(itemView) {
        val recyclerViewLabel = itemView.findViewById<View>(R.id.recyclerViewLabel) as RecyclerView
        val recyclerViewGood = itemView.findViewById<View>(R.id.recyclerViewGood) as RecyclerView
        val labelAdapter = RefundDetailApplyLabelAdapter(mContext)
        val goodAdapter = RefundDetailApplyGoodAdapter(mContext)

        /**
         * Runs once per holder, so each decoration is added only once; adding them in bindData
         * would stack extra offsets on every rebind.
         */
        init {
            recyclerViewLabel.layoutManager = LinearLayoutManager(mContext)
            recyclerViewLabel.addItemDecoration(LabelItemDecoration())
            recyclerViewLabel.adapter = labelAdapter
            // The image strip gets its own horizontal manager, while the label list keeps the
            // default vertical one.
            val llm = LinearLayoutManager(mContext)
            llm.orientation = LinearLayoutManager.HORIZONTAL
            recyclerViewGood.layoutManager = llm
            recyclerViewGood.addItemDecoration(GoodItemDecoration())
            recyclerViewGood.adapter = goodAdapter
        }

        override fun bindData(data: RefundDetailData.DynamicChangeSummary?) {
            displayImage(R.id.ivOperator, data?.operatorLogo, R.mipmap.head_empty_bg)
            setText(R.id.tvApplyTitle, data?.title)
            setText(R.id.tvApplyTime, timerFormat.format(data?.dynamicTime))
            //首项标记为最新状态
            labelAdapter.updateData(data?.labelShowList!!,layoutPosition==0)
            // GONE hides the strip for entries without images, yet the list is still handed to
            // goodAdapter so a recycled row never shows old images.
            if(data!!.imageUrlList.size>0){
                recyclerViewGood.visibility = View.VISIBLE
            } else {
                recyclerViewGood.visibility = View.GONE
            }
            goodAdapter.updateData(data!!.imageUrlList)
        }
    }

    //标签分割线
    private inner class LabelItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // The first label gets dip2px(12f) above it and later labels get dip2px(7f); no label
            // gets space below.
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = DensityUtil.getInstance().dip2px(12f)
            else
                outRect.top = DensityUtil.getInstance().dip2px(7f)
            outRect.bottom = 0
        }
    }

    //图片分割线
    private inner class GoodItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val pos = parent.getChildAdapterPosition(view)
            if (pos == 0)
                outRect.left = DensityUtil.getInstance().dip2px(15f)
            else
                outRect.left = DensityUtil.getInstance().dip2px(5f)
            // Only the last image gets a right inset; with 3 images the left offsets come from
            // dip2px(15f), dip2px(5f) and dip2px(5f), and the third image also gets dip2px(15f) on
            // the right. The !! throws if the list has no adapter.
            if (pos == parent.adapter?.itemCount!! - 1)
                outRect.right = DensityUtil.getInstance().dip2px(15f)
        }
    }
}
