/*
 * Shows one invoice row per InvoiceListBean.Page.Item held in mData. Each bind picks the
 * multi-item or the single-item layout from the number of order items, and builds a fresh
 * horizontal ShopIcoAdapter for the item icons. It also maps invoiceType to status text, a
 * description and a colour, then fills in the store, the first item's image, name and count, and
 * the amount. Taps on the row or on any icon in the nested list go to the single listener as a row
 * position.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.belromex.R
import com.belromex.inlife.model.InvoiceListBean
import com.belromex.tools.ImgUrlUtils

/**
 * getItemCount reads mData directly, so a caller that changes the list must notify the adapter
 * itself.
 */
class AllInvoiceAdapter(
    var mContext: Context,
    var mData:MutableList<InvoiceListBean.Page.Item> = mutableListOf()
    ) :RecyclerView.Adapter<AllInvoiceAdapter.Companion.GiftHolder>() {

    /**
     * Stays null until setOnItemClickListener is called; until then the safe calls below drop
     * every tap.
     */
    var listener: AllInvoiceAdapter.Companion.OnItemClickListener? = null
    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: AllInvoiceAdapter.Companion.OnItemClickListener) {
        this.listener = listener
    }
    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        var bean=mData.get(holder.adapterPosition)
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The row tap reports the position captured when this row was bound.
                listener?.onItemClick(position)
            }
        })
        // More than one order item shows rl_more; zero or one shows ll_only. For example, 3 items
        // makes rl_more visible and hides ll_only.
        if (bean.orderItemList.size>1){
            holder.rl_more.visibility=View.VISIBLE
            holder.ll_only.visibility=View.GONE
        }else{
            holder.rl_more.visibility=View.GONE
            holder.ll_only.visibility=View.VISIBLE
        }
        // A new manager and a new ShopIcoAdapter are made on every bind, so a recycled holder's
        // nested list shows only this row's items.
        var manager=LinearLayoutManager(mContext)
        manager.orientation=LinearLayoutManager.HORIZONTAL
        var adapter=ShopIcoAdapter(mContext,bean.orderItemList)
        holder.rl_list.layoutManager=manager
        holder.rl_list.adapter=adapter
        adapter.setOnItemClickListener(object :ShopIcoAdapter.Companion.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // A tap on an icon reports the row's adapterPosition, read at tap time, and not
                // the icon's own index. The outer listener therefore gets a row position for both
                // kinds of tap.
                listener?.onItemClick(holder.adapterPosition)
            }
        })
        holder.tv_store.text=bean.sellerName
        // Types 1 and 4 repeat the status word as the description. Types 2 and 3 show
        // invoiceContext with the title on a second line. Any other value falls to the
        // not-invoiceable case. The status is red for 1, 2 and 4 and grey for 3 and everything
        // else.
        when(bean.invoiceType){
            1->{
                holder.tv_status.text="未开票"
                holder.tv_des.text="未开票"
                holder.tv_status.setTextColor(Color.parseColor("#E90F0F"))
            }
            2->{
                holder.tv_status.text="开票中"
                holder.tv_des.text=bean.invoiceContext+"\n抬头："+bean.invoiceTitle
                holder.tv_status.setTextColor(Color.parseColor("#E90F0F"))
            }
            3->{
                holder.tv_status.text="已开票"
                holder.tv_des.text=bean.invoiceContext+"\n抬头："+bean.invoiceTitle
                holder.tv_status.setTextColor(Color.parseColor("#999999"))
            }
            4->{
                holder.tv_status.text="待开票"
                holder.tv_des.text="待开票"
                holder.tv_status.setTextColor(Color.parseColor("#E90F0F"))
            }
            else->{
                holder.tv_status.text="不可开票"
                holder.tv_des.text="不可开票"
                holder.tv_status.setTextColor(Color.parseColor("#999999"))
            }
        }
        // Image, name and count come from the order items. With an empty list these views are
        // cleared. An empty icon key also clears the image.
        if (bean.orderItemList != null && !bean.orderItemList.isEmpty()) {
            // 加载商品图片
            if (!TextUtils.isEmpty(bean.orderItemList.get(0).iconImageKey)) {
                // Only the first order item's icon key is shown, made into a full URL by
                // ImgUrlUtils.saleImageUrl.
                val url = ImgUrlUtils.saleImageUrl(bean.orderItemList.get(0).iconImageKey)
                Glide.with(mContext).load(url).into(holder.iv_shop_img)
            } else {
                // Clearing cancels any pending Glide load into this recycled view, so an earlier
                // row's image cannot appear here later.
                Glide.with(mContext).clear(holder.iv_shop_img)
                holder.iv_shop_img.setImageDrawable(null)
            }
            // 加载商品名
            holder.tv_shop_name.text=bean.orderItemList.get(0).itemName
            // The count covers all order items; for example, 3 items gives 共3件.
            holder.tv_num.text="共"+bean.orderItemList.size+"件"
        } else {
            Glide.with(mContext).clear(holder.iv_shop_img)
            holder.iv_shop_img.setImageDrawable(null)
            holder.tv_shop_name.text=""
            holder.tv_num.text=""
        }
        // payAmount is joined after the currency sign as it is, with no number formatting.
        holder.tv_money.text = "￥" + bean.payAmount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        var inflater = LayoutInflater.from(mContext).inflate(R.layout.invoice_item, parent, false)
        return GiftHolder(inflater)
    }

    companion object {
        /**
         * Looks up each row view once when the holder is created, so later binds only write to the
         * cached fields.
         */
        class GiftHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
            val rl_list=itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.rl_list) as RecyclerView
            val rl_more=itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.rl_more) as RelativeLayout
            val ll_only=itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.ll_only) as LinearLayout
            val tv_store=itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_store) as TextView
            val tv_status=itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_status) as TextView
            val tv_des=itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_des) as TextView
            val tv_shop_name=itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_shop_name) as TextView
            val iv_shop_img=itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.iv_shop_img) as ImageView
            val tv_num=itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_num) as TextView
            val tv_money=itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_money) as TextView
        }
        interface OnItemClickListener {
            /**
             * The same callback receives the row position for both whole-row taps and nested-icon
             * taps.
             */
            public fun onItemClick(position:Int)
        }
    }
}
