/*
 * Lists a refund entry's labels as key and content text pairs, fed by the outer refund adapter.
 * updateData replaces both the list and the isNew flag together and then redraws every row.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.RefundDetailData
import com.belromex.multiselect.BaseViewHolder

class RefundDetailApplyLabelAdapter(val mContext: Context) : RecyclerView.Adapter<RefundDetailApplyLabelAdapter.Holder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    var labels: List<RefundDetailData.LabelShow> = ArrayList()
    //是否新状态
    var isNew = false

    override fun getItemCount(): Int {
        return labels.size
    }

    fun updateData(labels: List<RefundDetailData.LabelShow>,isNew:Boolean) {
        this.labels = labels
        this.isNew = isNew
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bindData(labels[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = mInflater.inflate(R.layout.item_refund_detail_label, parent, false)
        return Holder(view)
    }

    inner class Holder(itemView: View) : BaseViewHolder<RefundDetailData.LabelShow>(itemView) {
        override fun bindData(data: RefundDetailData.LabelShow?) {
            // Appends a full-width colon to the key; a null key shows as the text null followed by
            // the colon, because string templates print null.
            setText(R.id.tvKey,"${data?.key}：")
            setText(R.id.tvContent, data?.content)
        }
    }
}
