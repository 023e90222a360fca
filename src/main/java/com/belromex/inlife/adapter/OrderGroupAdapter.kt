/*
 * Renders the member slots of a group purchase, one per OrderPurchaseInfo.CombinationAccount, each
 * with a header image and a status label. Images are loaded with Glide from a URL built by
 * ImgUrlUtils.saleImageUrl. Labels are picked from the empty, isLeader and status flags. There are
 * no click callbacks, so the adapter only displays mData.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.compontlib.http.imageloader.glide.GlideApp
import com.belromex.inlife.model.OrderPurchaseInfo
import com.belromex.tools.ImgUrlUtils

import org.kymjs.kjframe.db.utils.LogUtils

class OrderGroupAdapter(
    var mContext: Context,
    var mData: ArrayList<OrderPurchaseInfo.CombinationAccount> = arrayListOf()
) : RecyclerView.Adapter<OrderGroupAdapter.Companion.GoodsDetailGroupHolder>() {

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: GoodsDetailGroupHolder, position: Int) {
        val item = mData[position]
        // Any exception while building the URL or starting the load is logged and swallowed, so
        // one bad entry still lets the row bind its label. A failed image load falls back to
        // pic_group_empty.
        try {
            val url = ImgUrlUtils.saleImageUrl(item.headerImg)
            GlideApp.with(mContext).load(url).error(R.mipmap.pic_group_empty).into(holder.iv_ic)
        } catch (e: Exception) {
            LogUtils.i(e.message)
        }
        // A slot with empty == 1 hides the label but keeps its space, so only the image shows.
        if (item.empty == 1) {
            holder.tv_title.visibility = View.INVISIBLE
        } else {
            holder.tv_title.visibility = View.VISIBLE
            // Status 1 picks the role label: "团长" for the leader and "沙发" otherwise. Any other
            // status shows "待支付" for both roles, e.g. isLeader = 0 with status = 2 gives "待支付".
            if (item.isLeader == 1) {
                if (item.status == 1) {
                    holder.tv_title.text = "团长"
                } else {
                    holder.tv_title.text = "待支付"
                }

            } else {
                if (item.status == 1) {
                    holder.tv_title.text = "沙发"
                } else {
                    holder.tv_title.text = "待支付"

                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsDetailGroupHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.order_group_item, parent, false)
        return GoodsDetailGroupHolder(v)

    }

    companion object {
        class GoodsDetailGroupHolder(v: View) : RecyclerView.ViewHolder(v) {
            val tv_title: TextView = v.findViewById(R.id.tv_title)
            val iv_ic: ImageView = v.findViewById(R.id.iv_ic)
        }

    }

}
