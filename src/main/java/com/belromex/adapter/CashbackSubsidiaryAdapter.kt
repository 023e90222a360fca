/*
 * Shows cashback subsidiary records as RecyclerView rows, one row for each entry in mData.
 * onCreateViewHolder inflates a row and the holder looks up its views once. onBindViewHolder then
 * fills the text, loads the icon and sets a tap action only when the item has a positive itemId.
 * onRefresh swaps in a new list and redraws every row. The tap handler casts context to
 * CashbackSubsidiaryActivity, so the adapter must be built with that activity as its context.
 */
package com.belromex.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.activity.CashbackSubsidiaryActivity
import com.belromex.activity.SecondActivity
import com.belromex.data.CashbackSubsidiaryInfo
import com.belromex.tools.onClick
import com.belromex.tools.ImageUtil

class CashbackSubsidiaryAdapter(val context: Context, var mData: ArrayList<CashbackSubsidiaryInfo.listItem>) : RecyclerView.Adapter<CashbackSubsidiaryAdapter.Companion.CashbackSubsidiaryHolder>() {
    companion object {
        class CashbackSubsidiaryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            //图片
            val iv_pic = itemView.findViewById<ImageView>(R.id.iv_pic)
            //账号编号
            val tv_account = itemView.findViewById<TextView>(R.id.tv_account)
            //商品名称
            val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            //返利价格
            val tv_price = itemView.findViewById<TextView>(R.id.tv_price)
            //时间
            val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
            val ll_item = itemView.findViewById<LinearLayout>(R.id.ll_item)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Keeps a reference to the caller's list, not a copy. notifyDataSetChanged then rebinds all
     * visible rows without per-item animations.
     */
    fun onRefresh(mData: ArrayList<CashbackSubsidiaryInfo.listItem>) {
        this.mData = mData
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CashbackSubsidiaryHolder, position: Int) {
        val info = mData[position]
        holder.tv_account.text = "分销流水账号：${info.serialNumber}"
        holder.tv_name.text = info.name
        holder.tv_price.text = "¥${info.realCommission}"
        holder.tv_time.text = info.settledAt
        ImageUtil.loader(info.iconImageKey).imageView(holder.iv_pic).into(context)
        // Holders are reused for other positions. Setting a null listener in the else branch stops
        // a reused row from keeping the tap action bound for an earlier item.
        if(info.itemId > 0){
            holder.ll_item.onClick {
                val bundle = Bundle()
                // The id goes out as a String under "productId". For example, itemId 42 is sent as
                // "42", with the Int 10 under "type".
                bundle.putString("productId", info.itemId.toString() + "")
                bundle.putInt("type", 10)
                (context as CashbackSubsidiaryActivity).showActivity(context as Activity, SecondActivity::class.java, bundle)
            }
        } else {
            holder.ll_item.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CashbackSubsidiaryHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself. Passing parent
        // still lets the layout's size parameters apply.
        val view = LayoutInflater.from(context).inflate(R.layout.item_cashback_subsidiary, parent, false)
        return CashbackSubsidiaryHolder(view)
    }

}
