/*
 * Lists plans from an InvalidGoodsInfo; each row shows a logo, the seller name, a status, a name
 * and a nested vertical list of the plan's items. setData either replaces the stored info on
 * refresh or appends the new planVO entries to the existing list, then redraws everything. Each
 * holder builds its own nested InvalidExtendItemAdapter, layout manager and decoration once.
 * Binding only pushes the current plan's item list into that nested adapter.
 */
package com.belromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.bean.InvalidGoodsInfo
import com.belromex.tools.ImageUtil
import com.belromex.widget.AllExtendIItemItemDecoration

class InvalidExtendAdapter(val mContext: Context) : RecyclerView.Adapter<InvalidExtendAdapter.Companion.InvalidExtendHolder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Stays null until setData is called with isRefresh true; until then getItemCount returns 0
     * and appends are ignored.
     */
    private var invalidGoodsInfo: InvalidGoodsInfo? = null
    var ctx: Context? = mContext

    /**
     * Counts the planVO entries, giving 0 when either the info or its planVO is null.
     */
    override fun getItemCount(): Int {
        if (invalidGoodsInfo != null) {
            if (invalidGoodsInfo!!.planVO != null) {
                return invalidGoodsInfo!!.planVO!!.size
            }
        }
        return 0
    }

    /**
     * isRefresh true swaps in the given object, while false appends into the stored planVO list in
     * place. The first call must therefore be a refresh for any rows to appear.
     */
    fun setData(invalidGoodsInfo1: InvalidGoodsInfo, isRefresh: Boolean) {
        if (isRefresh) {
            this.invalidGoodsInfo = invalidGoodsInfo1
        } else {
            if (this.invalidGoodsInfo != null) {
                if (this.invalidGoodsInfo!!.planVO != null) {
                    // New entries go after the existing ones, so 10 stored plus 10 new gives 20
                    // rows.
                    this.invalidGoodsInfo!!.planVO!!.addAll(invalidGoodsInfo1.planVO!!)
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: InvalidExtendHolder, position: Int) {
        // The logo is loaded center-cropped into the row's image view through ImageUtil.
        ImageUtil.loader(this.invalidGoodsInfo?.planVO!![position].logo).imageView(holder.iv_store_pic).isCenterCrop(true).into(ctx)
        // Each text view is checked because findViewById may not find it in the row layout.
        if (holder.tv_store_name != null) {
            holder.tv_store_name!!.text = this.invalidGoodsInfo?.planVO!![position].getSellerName()
        }
        if (holder.tv_status != null) {
            holder.tv_status!!.text = this.invalidGoodsInfo?.planVO!![position].getStatusName()
        }
        if (holder.tv_name != null) {
            holder.tv_name!!.text = this.invalidGoodsInfo?.planVO!![position].getName()
        }

        // Hands the plan's item list to the nested adapter owned by this holder.
        holder.itemAdapter?.updataData(this.invalidGoodsInfo?.planVO!![position].getDsShopPlanItemVOList())

        if (holder.tv_status != null) {
            holder.tv_status!!.text = this.invalidGoodsInfo?.planVO!![position].getStatusName()
        }

        holder.itemAdapter?.updataData(this.invalidGoodsInfo?.planVO!![position].getDsShopPlanItemVOList())

        if ((holder.join_item_recyclerView != null)) {
            holder.join_item_recyclerView!!.adapter = holder.itemAdapter
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvalidExtendHolder {
        val view = mInflater.inflate(R.layout.ininvild_extend_recycleview_item, parent, false)
        return InvalidExtendHolder(view, mContext)
    }


    companion object {
        /**
         * ctx is passed in so the nested list's layout manager, decoration and adapter can be
         * built here.
         */
        class InvalidExtendHolder(itemView: View, ctx: Context) : RecyclerView.ViewHolder(itemView) {
            val iv_store_pic = itemView.findViewById<ImageView>(R.id.iv_store_pic)
            val tv_store_name = itemView.findViewById<TextView>(R.id.tv_store_name)
            val tv_status = itemView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tv_status)
            val tv_name = itemView.findViewById<TextView>(com.belromex.inlife.R.id.tv_name)
            val join_item_recyclerView = itemView.findViewById<RecyclerView>(R.id.join_item_recyclerView)
            val itemAdapter = InvalidExtendItemAdapter(ctx)

            /**
             * Setup happens once per holder; adding the decoration during binding would stack
             * another one on every rebind.
             */
            init {
                join_item_recyclerView?.layoutManager = LinearLayoutManager(ctx)
                join_item_recyclerView?.addItemDecoration(AllExtendIItemItemDecoration(ctx))
                join_item_recyclerView?.adapter = itemAdapter
            }
        }
    }
}
