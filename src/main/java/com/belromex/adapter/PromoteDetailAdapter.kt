/*
 * Shows the items of one promotion record in a RecyclerView, styled by one status value that every
 * row shares. onReresh swaps the list and redraws the rows. onBindViewHolder loads the item image
 * and fills in the name, quantity, serial number, amount and commission, then picks colors and
 * labels from the status. Status 4 greys the row and shows dashes instead of amounts, while status
 * 3 selects the settled commission label. Tapping a row opens SecondActivity for that item, but
 * only when the context is a PromoteDetailActivity.
 */
package com.belromex.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.activity.PromoteDetailActivity
import com.belromex.activity.SecondActivity
import com.belromex.data.PromoteDetailInfo
import com.belromex.tools.AndroidUtil
import com.belromex.tools.ImageUtil
import com.belromex.tools.onClick

class PromoteDetailAdapter(val context: Context, var mData: ArrayList<PromoteDetailInfo>, var status: Int) : RecyclerView.Adapter<PromoteDetailAdapter.Companion.ItemViewHolder>() {


    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Replaces the list reference and redraws every row; status is left unchanged.
     */
    fun onReresh(mData: ArrayList<PromoteDetailInfo>){
        this.mData = mData
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val info = mData[position]
        // Rows without a positive itemId are cleared and get no image, text or click handler bound.
        if (info.itemId <= 0){
            holder.iv_image.setImageDrawable(null)
            holder.tv_name.text = ""
            holder.tv_num.text = ""
            holder.tv_sku.text = ""
            holder.tv_price.text = ""
            holder.tv_commission.text = ""
            holder.tv_status.text = ""
            holder.itemView.setOnClickListener(null)
            return
        }
        ImageUtil.loader(info.iconImageKey).imageView(holder.iv_image).into(context)
        // Alpha 102 out of 255 leaves the image about 40% opaque. It runs after the load request,
        // so it acts on whatever drawable the ImageView holds at that moment.
        if (status == 4){
            //设置图片半透明，先mutate，避免影响共享同一状态的其他Drawable
            holder.iv_image.drawable.mutate().alpha = 102
        }
        holder.tv_name.text = info.itemName
        holder.tv_num.text = "数量：${info.number}"
        holder.tv_sku.text = "分销流水号：${info.serialNumber}"


        // For status 4 the serial number line is hidden, and price and commission show dashes
        // instead of amounts formatted by AndroidUtil.getDoublePrice.
        holder.tv_sku.visibility = if (status == 4) View.GONE else View.VISIBLE
        holder.tv_price.text = if (status == 4) "成交金额：- -" else "成交金额：￥${AndroidUtil.getDoublePrice(info.actualAmount)}"
        holder.tv_commission.text = if (status == 4) "- -" else "￥${AndroidUtil.getDoublePrice(info.commission)}"
        // Only status 3 gets the settled label 已返佣金; every other status, 4 included, shows 预估佣金.
        holder.tv_status.text = if (status == 3) "已返佣金" else "预估佣金"

        // Every field color is set in both branches, so a recycled row does not keep the grey or
        // normal palette of the item it showed before.
        if (status == 4){
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.text_999))
            holder.tv_num.setTextColor(ContextCompat.getColor(context, R.color.text_999))
            holder.tv_price.setTextColor(ContextCompat.getColor(context, R.color.text_999))
            holder.tv_commission.setTextColor(ContextCompat.getColor(context, R.color.text_999))
            holder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.text_999))
        }else{
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.text_333))
            holder.tv_num.setTextColor(ContextCompat.getColor(context, R.color.text_666))
            holder.tv_price.setTextColor(ContextCompat.getColor(context, R.color.text_666))
            holder.tv_commission.setTextColor(ContextCompat.getColor(context, R.color.red))
            holder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.text_333))
        }
        // The bundle carries productId as a string and type 10. The safe cast to
        // PromoteDetailActivity means a tap does nothing under any other context.
        holder.itemView?.onClick {
            val bundle = Bundle()
            bundle.putString("productId", "" +info.itemId)
            bundle.putInt("type",10)
            (context as? PromoteDetailActivity)?.showActivity(context as Activity,SecondActivity::class.java, bundle)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The row view is inflated with no parent view.
        val view = View.inflate(parent.context, R.layout.item_promote_detail,null)
        return ItemViewHolder(view)
    }

    companion object {
        class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_image: ImageView = itemView.findViewById<View>(R.id.iv_image) as ImageView
            val tv_name: TextView = itemView.findViewById<View>(R.id.tv_name) as TextView
            val tv_sku: TextView = itemView.findViewById<View>(R.id.tv_sku) as TextView
            val tv_num: TextView = itemView.findViewById<View>(R.id.tv_num) as TextView
            val tv_price: TextView = itemView.findViewById<View>(R.id.tv_price) as TextView
            val tv_commission: TextView = itemView.findViewById<View>(R.id.tv_commission) as TextView
            val tv_status: TextView = itemView.findViewById<View>(R.id.tv_status) as TextView

        }

    }

}
