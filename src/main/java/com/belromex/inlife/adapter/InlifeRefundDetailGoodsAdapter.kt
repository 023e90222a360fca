/*
 * Shows the goods of a refund dispute as rows with an item count and an icon, and opens
 * ImagesActivity when an icon is tapped. updateData swaps in a new list and redraws every row. The
 * inner Holder reads the adapter's current list at tap time, so the viewer receives the icons of
 * all items in list order along with the tapped row's position.
 */
package com.belromex.inlife.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.activity.ImagesActivity
import com.belromex.app.UrlConstants
import com.belromex.data.RefundDetailData
import com.belromex.listener.OnSingleClickListener
import com.belromex.multiselect.BaseViewHolder

class InlifeRefundDetailGoodsAdapter(val mContext: Context) : RecyclerView.Adapter<InlifeRefundDetailGoodsAdapter.Holder>() {
    private val mInflater: LayoutInflater
    var datas: List<RefundDetailData.DisputeJournalItem>
    override fun getItemCount(): Int {
        return datas.size
    }

    fun updateData(datas: List<RefundDetailData.DisputeJournalItem>) {
        this.datas = datas
        notifyDataSetChanged()
    }

    inner class Holder(itemView: View) : BaseViewHolder<RefundDetailData.DisputeJournalItem?>(itemView) {
        override fun bindData(data: RefundDetailData.DisputeJournalItem?) {
            // A null item or a null icon key throws at the !! on the next line, so every bound
            // item needs an itemIconImageKey.
            setText(R.id.tvGoodNumber, "${data?.itemCount}件")
            displayImage(com.quamevik.ymLifeStyle.R.id.ivGoodIcon, data?.itemIconImageKey!!)
            setViewClick(com.quamevik.ymLifeStyle.R.id.ivGoodIcon, object : OnSingleClickListener() {
                override fun onSingleClick(v: View?) {
                    val intent = Intent(mContext, ImagesActivity::class.java)
                    val images: MutableList<String> = ArrayList()
                    // Builds a URL for every item, not just this row, by prefixing each key with
                    // UrlConstants.getImageUrlRead(). Index i of the list matches row i.
                    for (bean in datas) {
                        images.add(UrlConstants.getImageUrlRead() + bean.itemIconImageKey!!)
                    }
                    intent.putExtra("urls", images as ArrayList<String>)
                    // The holder's current position indexes the URL list, which is built in the
                    // same order, so it points at this row's icon.
                    intent.putExtra("currentItem", getLayoutPosition())
                    // The cast on the next line requires mContext to be an Activity; any other
                    // Context type throws ClassCastException.
                    mContext.startActivity(intent)
                    (mContext as Activity).overridePendingTransition(R.anim.activity_scale_in, 0)
                }
            })
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bindData(datas[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = mInflater.inflate(R.layout.item_inlife_refund_detail_goods, parent, false);
        return Holder(view)
    }

    /**
     * Runs at construction, so datas starts empty and getItemCount returns 0 until updateData is
     * called.
     */
    init {
        mInflater = LayoutInflater.from(mContext)
        datas = ArrayList()
    }
}
