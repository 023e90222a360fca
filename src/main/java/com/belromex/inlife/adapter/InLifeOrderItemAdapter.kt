/*
 * Binds a list of orders into recycler rows, each showing the order's items, total, shop name,
 * status and the action buttons that fit its status code. An order with exactly one item shows it
 * in a ListView through InLifeOrderListAdapter, and any other count shows a horizontal
 * RecyclerView through ShopOrderAdapter with a summed quantity. A tap on the item area writes the
 * order's serial number into the host InLifeOrderActivity's intent and switches to a detail
 * fragment. Action-button taps go to the OnClickListener passed in, along with the row position.
 * Unpaid orders run a per-holder CountDownTimer in payTimers, which binding, rebinding and window
 * detachment keep in step.
 */
package com.belromex.inlife.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.activity.InLifeOrderActivity
import com.belromex.inlife.fragment.InlifeOrderDetailFragment
import com.belromex.inlife.model.InLifeOrderDetailInfo
import com.belromex.inlife.model.OrderPurchaseInfo
import com.belromex.inlife.view.RecyclerMarginClickHelper
import com.belromex.tools.AndroidUtil

import java.util.ArrayList

import org.kymjs.kjframe.utils.StringUtils

/**
 * The data list is held by reference and replaced only through onReresh. Item taps cast context to
 * InLifeOrderActivity when the tap happens, so any other context fails at that point rather than
 * at construction.
 */
class InLifeOrderItemAdapter(
    val context: Context,
    var mDatas: ArrayList<InLifeOrderDetailInfo.OrderDetailInfo>,
    val itemLayoutId: Int,
    val listener: OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reassigned on every single-item bind, so it points to the adapter of the last such row
     * bound, not to any particular row.
     */
    lateinit var adapter: InLifeOrderListAdapter
    /**
     * Overwritten with the item list of each order bound, so it holds the items of the most
     * recently bound row.
     */
    lateinit var list: ArrayList<OrderPurchaseInfo.PurchaseItem>
    /**
     * The payment countdown each holder runs, so a rebind stops the one started for its previous
     * order and leaving the screen stops them all.
     */
    private val payTimers = HashMap<ItemViewHolder, CountDownTimer>()
    /**
     * The count follows mDatas, so a list swapped in after construction only shows once a notify
     * call such as the one in onReresh runs.
     */
    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // The cast always holds, because onCreateViewHolder only creates ItemViewHolder.
        holder as ItemViewHolder
        // A recycled holder may still run the timer of the order it showed before; cancelling it
        // first stops two timers writing into the same tv_pay_time.
        payTimers.remove(holder)?.cancel()
        val info: InLifeOrderDetailInfo.OrderDetailInfo = mDatas[position]
        // One listener is shared by every action button and passes the bound position with the
        // tapped view, so the receiver tells the buttons apart by view.
        val clickListener = View.OnClickListener {
            listener.onClick(position, it)
        }
        list = mDatas[position].orderItemList
        // Exactly one item uses the ListView, while zero or several use the horizontal list, so an
        // empty order shows an empty strip and a count of 0.
        if (list.size == 1) {
            holder.rl_list.visibility = View.GONE
            holder.myListView.visibility = View.VISIBLE
            val totalAmount: Double = info.totalAmount
            // Receives the order total and the ListView it will fill, along with the single-item
            // list.
            adapter = InLifeOrderListAdapter(totalAmount,holder.myListView, list, R.layout.item_inlife_orderlist)
            holder.myListView.adapter =adapter
            // Each item-area tap path does the same two steps: set the "order_no" extra on the
            // activity's intent, then call changeFragment with a new detail fragment.
            holder.myListView.setOnItemClickListener { adapterView, view, i, l ->
                val orderDetailFragment = InlifeOrderDetailFragment()
                (context as InLifeOrderActivity).intent.putExtra("order_no", mDatas[position].serialNumber)
                context.changeFragment(orderDetailFragment, true)
            }
        } else {
            holder.rl_list.visibility = View.VISIBLE
            holder.myListView.visibility = View.GONE
            // This local shadows the adapter field, which keeps whatever the last single-item row
            // set.
            val adapter = ShopOrderAdapter(context,list)
            holder.mRecyclerView?.layoutManager =
                LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,  false)
            holder.mRecyclerView?.adapter = adapter
            holder.rl_list.isNestedScrollingEnabled = false
            // Taps on the surrounding layout, on the list's margins through
            // RecyclerMarginClickHelper, and on any inner item all open the same order detail,
            // whichever product was touched.
            holder.rl_list.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val orderDetailFragment = InlifeOrderDetailFragment()
                    (context as InLifeOrderActivity).intent.putExtra("order_no", mDatas[position].serialNumber)
                    context.changeFragment(orderDetailFragment, true)
                }
            })
            RecyclerMarginClickHelper.setOnMarginClickListener(holder.mRecyclerView) {
                val orderDetailFragment = InlifeOrderDetailFragment()
                (context as InLifeOrderActivity).intent.putExtra("order_no", mDatas[position].serialNumber)
                context.changeFragment(orderDetailFragment, true)
            }

            adapter.setOnItemClickListener(object : ShopOrderAdapter.Companion.OnItemClickListener{
                override fun onItemClick(innerposition: Int, itemId: String) {
                    val orderDetailFragment = InlifeOrderDetailFragment()
                    (context as InLifeOrderActivity).intent.putExtra("order_no", mDatas[position].serialNumber)
                    context.changeFragment(orderDetailFragment, true)
                }

            })
            // Sums each item's number field, not the entry count; items with numbers 2 and 3 give
            // 5.
            var goodNum = 0
            for (item in list){
                goodNum =  item.number+goodNum
            }
            holder.tv_num.text = "共"+goodNum+"件>"
        }

        // With an empty serial number only the item area is bound, and the price, shop name,
        // buttons and state text are left untouched.
        if (info.serialNumber.isNotEmpty()) {
            holder.tv_price_total.text =
                AndroidUtil.toStringBuilder("¥", StringUtils.formatPrice(info.totalAmount))
            holder.tv_ytx_head.text = info.shopName
            // All five buttons report through the same listener, so the receiver must tell them
            // apart by the view it gets.
            holder.tv_cancel_order.setOnClickListener(clickListener)//取消订单
            holder.tv_see_logistics.setOnClickListener(clickListener)//查看物流
            holder.tv_confirm_receipt.setOnClickListener(clickListener)//确认收货
            holder.tv_again_buy.setOnClickListener(clickListener)//再次购买
            holder.tv_delete_order.setOnClickListener(clickListener)//删除订单

            // The two listed status names get grey #999999 and every other status gets red
            // #E90F0F, matched by exact string.
            if (info.statusName == "已完成" || info.statusName == "已关闭"
            ) holder.tv_order_state.setTextColor(Color.parseColor("#999999")) else holder.tv_order_state.setTextColor(
                Color.parseColor("#E90F0F")
            )
            holder.tv_order_state.text = info.statusName
            // Each branch sets the visibility of every block it touches, because the holder may
            // still show another order's layout. tv_cancel_order and lly_order_wait_receipt are
            // hidden in every branch.
            if (info.status == 10) {//待付款
                holder.lly_order_wait_pay.visibility = View.VISIBLE
                holder.tv_cancel_order.visibility = View.GONE
                holder.lly_order_wait_receipt.visibility = View.GONE
                holder.lly_again_buy.visibility = View.GONE
                holder.lly_delete_order.visibility = View.GONE
                holder.tv_pay_money.setOnClickListener(clickListener)
                // counts down the 15-minute payment window from the order's creation time
                payTimers[holder] = object : CountDownTimer(info.createdAt + 15 * 60000 - System.currentTimeMillis(), 1000) {
                    // createdAt must be epoch milliseconds, since it is compared with
                    // System.currentTimeMillis(). For an order created 5 minutes ago the timer
                    // starts at 900000 - 300000 = 600000 ms and ticks once a second, each time
                    // writing the formatted remaining time.
                    override fun onTick(millisUntilFinished: Long) {
                        val time = AndroidUtil.convertTimeDian(millisUntilFinished)
                        holder.tv_pay_time.text = time
                    }

                    // Nothing runs at the end of the window, so tv_pay_time keeps the text of the
                    // last tick.
                    override fun onFinish() {}
                }.start()
            } else if (info.status == 30) {
                holder.lly_order_wait_pay.visibility = View.GONE
                holder.tv_cancel_order.visibility = View.GONE
                holder.lly_order_wait_receipt.visibility = View.GONE
                holder.lly_again_buy.visibility = View.GONE
                holder.lly_delete_order.visibility = View.GONE
            } else if (info.status == 51) {
                holder.lly_order_wait_pay.visibility = View.GONE
                holder.tv_cancel_order.visibility = View.GONE
                holder.lly_order_wait_receipt.visibility = View.GONE
                // Status 51 shows the buy-again block but does not set lly_delete_order.
                holder.lly_again_buy.visibility = View.VISIBLE
            } else if (info.status == 20) {
                holder.lly_order_wait_pay.visibility = View.GONE
                holder.tv_cancel_order.visibility = View.GONE
                holder.lly_order_wait_receipt.visibility = View.GONE
                holder.lly_again_buy.visibility = View.GONE
                holder.lly_delete_order.visibility = View.GONE
            } else if (info.status == 52 || info.status == 50) {
                holder.lly_order_wait_pay.visibility = View.GONE
                holder.tv_cancel_order.visibility = View.GONE
                holder.lly_order_wait_receipt.visibility = View.GONE
                // Statuses 50 and 52 share the same layout: only the buy-again block is visible.
                holder.lly_again_buy.visibility = View.VISIBLE
                holder.lly_delete_order.visibility = View.GONE

            } else if (info.status == 21) {
                holder.lly_order_wait_pay.visibility = View.GONE
                holder.tv_cancel_order.visibility = View.GONE
                holder.lly_order_wait_receipt.visibility = View.GONE
                holder.lly_again_buy.visibility = View.GONE
                holder.lly_delete_order.visibility = View.GONE
            } else if (info.status == 31) {

                holder.lly_order_wait_pay.visibility = View.GONE
                holder.tv_cancel_order.visibility = View.GONE
                holder.lly_order_wait_receipt.visibility = View.GONE
                holder.lly_again_buy.visibility = View.GONE
                holder.lly_delete_order.visibility = View.GONE
            } else {
                // Any status code not listed hides every action block, the same as 20, 21, 30 and
                // 31.
                holder.lly_order_wait_pay.visibility = View.GONE
                holder.tv_cancel_order.visibility = View.GONE
                holder.lly_order_wait_receipt.visibility = View.GONE
                holder.lly_again_buy.visibility = View.GONE
                holder.lly_delete_order.visibility = View.GONE
            }
        }
    }

    /**
     * The countdowns stop when the list leaves the window, as the screen closes, and start again
     * with a rebind of every row if it comes back.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // Rebinding every row restarts each status-10 timer, with the remaining time worked
            // out again from createdAt.
            override fun onViewAttachedToWindow(v: View) = notifyDataSetChanged()

            override fun onViewDetachedFromWindow(v: View) {
                // Cancelling and then clearing leaves no timer running or referenced once the list
                // is off screen.
                payTimers.values.forEach { it.cancel() }
                payTimers.clear()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating without a parent means the layout_width and layout_height of the XML root are
        // not turned into layout params.
        val view = View.inflate(parent.context, itemLayoutId, null)
        return ItemViewHolder(view)
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row.
     */
    fun onReresh(mData: ArrayList<InLifeOrderDetailInfo.OrderDetailInfo>) {
        mDatas = mData
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Looks up every child view once, when the holder is built. A layout missing any of these
         * IDs fails at construction, because each field is non-null.
         */
        class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val lly_order_wait_pay: LinearLayout = itemView.findViewById(R.id.lly_order_wait_pay)
            val lly_order_wait_receipt: LinearLayout = itemView.findViewById(R.id.lly_order_wait_receipt)
            val lly_again_buy: LinearLayout = itemView.findViewById(R.id.lly_again_buy)
            val lly_delete_order: LinearLayout = itemView.findViewById(R.id.lly_delete_order)
            val tv_order_state: TextView = itemView.findViewById(R.id.tv_order_state)
            val tv_pay_money: TextView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_pay_money)
            val tv_pay_time: TextView = itemView.findViewById(R.id.tv_pay_time)
            val tv_cancel_order: TextView = itemView.findViewById(R.id.tv_cancel_order)
            val tv_see_logistics: TextView = itemView.findViewById(R.id.tv_see_logistics)
            val tv_confirm_receipt: TextView = itemView.findViewById(R.id.tv_confirm_receipt)
            val tv_again_buy: TextView = itemView.findViewById(R.id.tv_again_buy)
            val tv_delete_order: TextView = itemView.findViewById(R.id.tv_delete_order)
            val tv_see_evaluate: TextView = itemView.findViewById(R.id.tv_see_evaluate)
            val tv_add_evaluate: TextView = itemView.findViewById(R.id.tv_add_evaluate)
            val tv_ytx_head: TextView = itemView.findViewById(R.id.tv_ytx_head)
            val tv_price_total: TextView = itemView.findViewById(R.id.tv_price_total)
            val myListView: ListView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.myListViewProduct)
            val mRecyclerView: RecyclerView = itemView.findViewById(R.id.mRecyclerView)
            val rl_list: RelativeLayout = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.rl_list)
            val tv_num: TextView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_num)
        }

        /**
         * onClick receives the row position and the tapped button view.
         */
        interface OnClickListener {
            fun onClick(position: Int, v: View)
            fun onDate(time: Long, position: Int)
        }
    }

}
