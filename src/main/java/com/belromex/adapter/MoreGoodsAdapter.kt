/*
 * Shows goods rows followed by exactly one footer row in a RecyclerView. getItemCount adds one to
 * the data size, and getItemViewType marks the slot equal to that size as the footer, which gets
 * its own layout and no binding. Each goods row shows a centre-cropped icon, the name, an
 * estimated commission and the sale price. When lowPrice differs from saleLowPrice, the original
 * price is also shown with strike-through. updataData swaps in a new list and redraws, and a tap
 * reports the row position to the listener.
 */
package com.belromex.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.utils.Log
import com.belromex.R
import com.belromex.bean.MoreGoodsInfo
import com.belromex.tools.ImageUtil
import org.kymjs.kjframe.utils.StringUtils

class MoreGoodsAdapter(val mContext: Context, onItemClickListener1: OnItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val mInflater: LayoutInflater
    /**
     * Starts empty rather than null. A null list yields zero rows, with no footer.
     */
    var data: MutableList<MoreGoodsInfo.DsShopPlanItemVOListInfo>? = ArrayList()
    var ctx: Context? = mContext
    var onItemClickListener: OnItemClickListener? = onItemClickListener1

    init {
        this.mInflater = LayoutInflater.from(mContext)
    }

    /**
     * Example: three items give four rows, with positions 0 to 2 as goods and position 3 as the
     * footer.
     */
    override fun getItemCount(): Int {
        val data1 = data
        return if (data1 == null) {
            0
        } else data!!.size + 1
    }

    /**
     * Only the slot one past the last item is the footer, so it always sits at the end.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == data!!.size) { // 加载全部完毕的Item View
            ITEM_FOOT
        } else  // 普通Item View
            ITEM_ONE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, b: Int) {
        // Footer holders fall through untouched, so nothing is bound for the last slot.
        if (holder is MoreGoodsHolder) {
            ImageUtil.loader(data?.get(b)?.iconImageKey).imageView(holder.iv_goods).isCenterCrop(true)
                .into(ctx)
            run {
                holder.tv_name?.text = data!![b].name.toString()
            }


            // The label text is prefixed to lowExpectRebate after it is formatted by
            // StringUtils.formatSmallPrice.
            holder.tv_commission_price.text =
                "预估佣金${StringUtils.formatSmallPrice(
                    data!![b].lowExpectRebate
                )}"

            Log.e("eee", "${data!![b].lowPrice}----${data!![b].saleLowPrice}")

            // Kotlin == compares by equals. Equal prices show one price and hide the original,
            // while differing prices show both.
            if (data!![b].lowPrice == data!![b].saleLowPrice) {
                run {
                    holder.tv_price?.text =
                        StringUtils.formatSmallPrice(data!![b].saleLowPrice).toString()
                }


                run {
                    holder.tv_price_org?.visibility = View.GONE
                }


            } else {
                // Visibility is set in both branches because a recycled row may have hidden the
                // original price earlier.
                run {
                    holder.tv_price_org?.visibility = View.VISIBLE
                }


                // 原价加中划线
                holder.tv_price_org?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                run {
                    holder.tv_price_org?.text =
                        StringUtils.formatSmallPrice(data!![b].lowPrice).toString()
                }


                run {
                    holder.tv_price?.text =
                        StringUtils.formatSmallPrice(data!![b].saleLowPrice).toString()
                }


            }
            // Passes the bound position rather than the item, so the listener has to index into
            // the same list.
            holder.itemView.setOnClickListener {
                onItemClickListener!!.jump(b)
            }
        }
    }
    /**
     * Any unexpected view type falls back to a goods row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == ITEM_ONE) {
            val view = mInflater.inflate(R.layout.join_recycleview_item_item, parent, false)
            viewHolder =
                MoreGoodsHolder(view)
        } else if (viewType == ITEM_FOOT) {
            val view = mInflater.inflate(R.layout.more_goods_footer_layout, parent, false)
            viewHolder = FootViewHolder(view)
        } else {
            val view = mInflater.inflate(R.layout.join_recycleview_item_item, parent, false)
            viewHolder =
                MoreGoodsHolder(view)
        }
        return viewHolder
    }

    companion object {
        /**
         * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
         */
        private val ITEM_ONE = 1
        private val ITEM_FOOT = 2

        class MoreGoodsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_goods = itemView.findViewById<ImageView>(R.id.iv_goods)
            /**
             * tv_name and tv_price resolve their ids through R classes from other packages, not
             * the imported R.
             */
            val tv_name = itemView.findViewById<TextView>(com.belromex.inlife.R.id.tv_name)
            val tv_price = itemView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tv_price)
            val tv_price_org = itemView.findViewById<TextView>(R.id.tv_price_org)
            val tv_commission_price = itemView.findViewById<TextView>(R.id.tv_commission_price)
        }

        class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvNoMore = itemView.findViewById<TextView>(R.id.tvNoMore)

        }
    }

    /**
     * Receives the adapter position of the tapped goods row.
     */
    interface OnItemClickListener {
        fun jump(position: Int)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updataData(data1: MutableList<MoreGoodsInfo.DsShopPlanItemVOListInfo>) {
        this.data = data1
        notifyDataSetChanged()
    }
}
