/*
 * Shows a list of refund records; each row has the refund code, a status label and colour, the
 * formatted amount, an entry count and a horizontal strip of item pictures. setData replaces or
 * extends the backing list and redraws every row. Each Holder creates its own nested picture
 * adapter and horizontal layout once, when it is created, and onBindViewHolder only hands that
 * adapter the row's item list. A tap on the row or on the picture strip sends the record's code to
 * the optional listener.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belromex.inlife.R
import com.belromex.inlife.model.InLifeSaleFinishListInfo
import com.belromex.listener.OnRecyclerClickListener
import com.belromex.view.CustomRecycleView
import com.belromex.view.SlideItemDecoration
import org.kymjs.kjframe.utils.StringUtils

class InLifeRefoundGoodsListAdapter11(val ctx: Context, val listener: Companion.OnItemClickListener1?) : RecyclerView.Adapter<InLifeRefoundGoodsListAdapter11.Companion.Holder>() {

    var inflater: LayoutInflater? = null
    /**
     * When setData refreshes, this field takes the caller's list itself rather than a copy, so
     * later appends also go into that same list.
     */
    var datas: MutableList<InLifeSaleFinishListInfo.SaleFinishListBean.ItemBean> = mutableListOf()

    init {
        inflater = LayoutInflater.from(ctx)
    }

    override fun getItemCount(): Int = datas.size


    /**
     * If isRefresh is true the list is replaced, otherwise rows are appended; for example, 10 rows
     * followed by a non-refresh call with 10 more gives 20 rows. notifyDataSetChanged rebinds
     * every visible row in both cases.
     */
    fun setData(data: MutableList<InLifeSaleFinishListInfo.SaleFinishListBean.ItemBean>, isRefresh: Boolean) {
        if (isRefresh) {
            datas = data
        } else {
            datas.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tvFoundOrderNum.text = "退款编号: ${datas[position].code}"
        // Statuses that still wait on the store or the buyer (1, 3, 4) are shown in red, and
        // finished ones (0 closed, 2 completed) in text_999 gray.
        when {
            datas[position].status == 0 -> run {
                holder.tvReStatus.text = "退款关闭"
                //0：退款关闭 1：待门店处理退款  2：退款完成 3:待买家修改申请 4:待买家退货
                holder.tvReStatus.setTextColor(ctx.resources.getColor(R.color.text_999))
            }
            datas[position].status == 1 -> run {
                holder.tvReStatus.text = "待门店处理退款"
                //0：退款关闭 1：待门店处理退款  2：退款完成 3:待买家修改申请 4:待买家退货
                holder.tvReStatus.setTextColor(ctx.resources.getColor(R.color.red))
            }
            datas[position].status == 2 -> run {
                holder.tvReStatus.text = "退款完成"
                //0：退款关闭 1：待门店处理退款  2：退款完成 3:待买家修改申请 4:待买家退货
                holder.tvReStatus.setTextColor(ctx.resources.getColor(R.color.text_999))
            }
            datas[position].status == 3 -> run {
                holder.tvReStatus.text = "待买家修改申请"
                //0：退款关闭 1：待门店处理退款  2：退款完成 3:待买家修改申请 4:待买家退货
                holder.tvReStatus.setTextColor(ctx.resources.getColor(R.color.red))
            }
            datas[position].status == 4 -> run {
                holder.tvReStatus.text = "待买家退货"
                //0：退款关闭 1：待门店处理退款  2：退款完成 3:待买家修改申请 4:待买家退货
                holder.tvReStatus.setTextColor(ctx.resources.getColor(R.color.red))
            }

        }
        // The amount goes through StringUtils.formatPrice and gets the yuan suffix; Html.fromHtml
        // then renders any markup in the result.
        val re_money = "${StringUtils.formatPrice(datas[position].amount)}元"
        holder.tvReMoney.text = Html.fromHtml(re_money)

        // The count is the number of entries in disputeJournalItemList, not a sum of quantities,
        // so a list of 3 entries shows "3件"; the same list feeds the picture strip.
        holder.tvReCount.text = "${datas[position].disputeJournalItemList.size}件"
        holder.picListAdapter.setData(datas[position].disputeJournalItemList)

        // The picture strip gets its own click listener as well as the row, so a tap on the strip
        // reports the same code as a tap anywhere else on the row.
        holder.slideList.setRecyclerClickListener(object : OnRecyclerClickListener {
            override fun onRecyclerClick() {
                listener?.onItemClickListener1(datas[position].code)
            }
        })
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemClickListener1(datas[position].code)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // attachToRoot is false, so parent only supplies layout params and RecyclerView attaches
        // the view itself.
        return Holder(ctx, inflater!!.inflate(com.belromex.R.layout.inlife_refoud_goods_list_item, parent, false))
    }

    companion object {
        class Holder(ctx: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvFoundOrderNum: TextView = itemView.findViewById(com.belromex.R.id.tv_found_order_num)
            val tvReStatus: TextView = itemView.findViewById(com.belromex.R.id.tv_re_status)
            val slideList: CustomRecycleView = itemView.findViewById(com.belromex.R.id.slide_list)
            val tvReMoney: TextView = itemView.findViewById(com.belromex.R.id.tv_re_money)
            val tvReCount: TextView = itemView.findViewById(com.belromex.R.id.tv_re_count)
            val picListAdapter: InLifeReFoundGoodsListItemPicAdapter11

            /**
             * Setting the adapter, layout manager and decoration here, once per holder, means
             * rebinding a recycled holder never adds a second SlideItemDecoration.
             */
            init {
                picListAdapter = InLifeReFoundGoodsListItemPicAdapter11(ctx)
                val linearLayoutManager = LinearLayoutManager(ctx)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                slideList.layoutManager = linearLayoutManager
                slideList.addItemDecoration(SlideItemDecoration())
                slideList.adapter = picListAdapter
            }

        }

        /**
         * Called with the refund record's code, which is passed through the parameter named
         * orderNo.
         */
        interface OnItemClickListener1 {
            fun onItemClickListener1(orderNo: Long)
        }
    }
}
