/*
 * Adapter that binds ItemData rows to a price label and a remote image in the inlife goods list
 * item layout. setData replaces the list on refresh or appends to it otherwise, removeData empties
 * it, and both then notify a full data change. Each image URL is the image read base plus the
 * item's iconImageKey, passed to ALiYunUtils.saleImageUrl at 400 by 400 and loaded by ToolImage's
 * loader.
 */
package com.belromex.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.fragment.WelcomeFansGroupListFragmentAdapter.Companion.WelcomeFansGroupHolder
import com.belromex.inlife.model.InLifeKeyWordSearchGoodListInfo.Companion.ItemData
import com.belromex.tools.ALiYunUtils
import org.kymjs.kjframe.tools.ToolImage

class WelcomeFansGroupListFragmentAdapter(val mContext: Context) : RecyclerView.Adapter<WelcomeFansGroupHolder>() {
    /**
     * Starts empty; after a refresh it is the caller's own list object, not a copy.
     */
    var datas: MutableList<ItemData>

    init {
        datas = mutableListOf()
    }

    override fun getItemCount(): Int {
        return datas!!.size
    }

    /**
     * Clears in place, so after a refresh it also empties the list the caller passed to setData.
     */
    fun removeData() {
        datas!!.clear()
        notifyDataSetChanged()
    }

    fun setData(data: MutableList<ItemData>, isRefresh: Boolean) {
        if (isRefresh) {
            // Keeps the caller's reference, so later appends change that caller's list too.
            datas = data
        } else {
            datas!!.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: WelcomeFansGroupHolder, position: Int) {
        holder.tvGoodPrice.text = datas!![position].price
        ToolImage.getImageLoader().displayImage(
            ALiYunUtils.saleImageUrl(
                UrlConstants.getImageUrlRead() + datas[position].iconImageKey, 400, 400
            ), holder.ivGoods
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelcomeFansGroupHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.inlife_fragment_goods_list_item, parent, false)
        return WelcomeFansGroupHolder(view)
    }

    companion object {
        /**
         * Looks up the image and price views once per holder so binding does not search the item
         * layout again.
         */
        class WelcomeFansGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivGoods: ImageView = itemView.findViewById(R.id.iv_goods)
            val tvGoodPrice: TextView = itemView.findViewById(R.id.tv_goods_price)

        }
    }

}
