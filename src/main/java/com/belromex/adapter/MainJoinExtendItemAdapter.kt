/*
 * RecyclerView adapter that lists the items of one plan held in `data`, one row per entry of its
 * item list. Each row shows the item's image, name and estimated commission, plus the sale price,
 * with the original price struck through when the two differ. Tapping a row opens SecondActivity
 * with the item id and type 10, and adds a DistributionToDetailBean only when the plan's status is
 * 4. updataData swaps in a new plan and redraws every row. The click handler casts ctx to
 * MainExtendActivity, so the adapter must be built with that activity as its context.
 */
package com.belromex.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.activity.MainExtendActivity
import com.belromex.activity.SecondActivity
import com.belromex.bean.DistributionToDetailBean
import com.belromex.bean.JoinExtendInfo
import com.belromex.tools.ImageUtil

import org.kymjs.kjframe.utils.StringUtils

class MainJoinExtendItemAdapter(val mContext: Context) : RecyclerView.Adapter<MainJoinExtendItemAdapter.Companion.MainJoinExtendItemHolder>() {
    val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    var data: JoinExtendInfo.PlanVoInfo? = JoinExtendInfo.PlanVoInfo()

    var ctx: Context? = mContext

    private var distributionToDetailBean: DistributionToDetailBean? = DistributionToDetailBean()

    override fun getItemCount(): Int {
        // The count is zero when either the plan or its item list is null, so onBindViewHolder is
        // never asked to read a missing list.
        return if (data == null) 0 else if (data!!.dsShopPlanItemVOList != null) data!!.dsShopPlanItemVOList.size else 0
    }

    /**
     * Replaces the plan reference as a whole and rebinds every visible row; no per-item change is
     * reported.
     */
    fun updataData(data1: JoinExtendInfo.PlanVoInfo) {
        this.data = data1
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Companion.MainJoinExtendItemHolder, b: Int) {
        ImageUtil.loader(data!!.dsShopPlanItemVOList[b].iconImageKey).imageView(holder.iv_goods).isCenterCrop(true).into(ctx)
        holder.tv_name.setText(data!!.dsShopPlanItemVOList[b].name.toString())
        holder.tv_commission_price.setText("预估佣金" + StringUtils.formatSmallPrice(data!!.dsShopPlanItemVOList[b].lowExpectRebate))
        // If the two prices match, only the sale price is shown; otherwise both appear, for
        // example with a lowPrice of 100 and a saleLowPrice of 80 the 100 is struck through beside
        // the 80.
        if (data!!.dsShopPlanItemVOList[b].lowPrice == data!!.dsShopPlanItemVOList[b].saleLowPrice) {
            holder.tv_price?.setText(StringUtils.formatSmallPrice(data!!.dsShopPlanItemVOList[b].saleLowPrice).toString())
            // Visibility is set in both branches because holders are recycled, and a row that hid
            // the original price may next be bound to an item that needs it.
            holder.tv_price_org?.setVisibility(View.GONE)
        } else {
            holder.tv_price_org?.setVisibility(View.VISIBLE)
            // This assignment replaces all of the TextView's paint flags with strike-through plus
            // anti-aliasing.
            holder.tv_price_org?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            holder.tv_price_org?.text = StringUtils.formatSmallPrice(data!!.dsShopPlanItemVOList[b].lowPrice).toString()
            holder.tv_price?.text = StringUtils.formatSmallPrice(data!!.dsShopPlanItemVOList[b].saleLowPrice).toString()
        }
        // The listener keeps the bound position b and reads the plan only when tapped, so it uses
        // whatever `data` holds at that moment.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(ctx, SecondActivity::class.java)
                intent.putExtra("productId", data!!.dsShopPlanItemVOList[b].itemId.toString())
                intent.putExtra("type", 10)

                if (data!!.status == 4) {

                    // The adapter reuses a single bean for every tap, overwriting its fields with
                    // the tapped item's plan id, item id and both rebate bounds.
                    distributionToDetailBean!!.dsType=2
                    distributionToDetailBean?.planId=data!!.dsShopPlanItemVOList[b].planId
                    distributionToDetailBean!!.itemId=data!!.dsShopPlanItemVOList[b].itemId
                    distributionToDetailBean!!.highExpectRebate=data!!.dsShopPlanItemVOList[b].highExpectRebate
                    distributionToDetailBean!!.lowExpectRebate= data!!.dsShopPlanItemVOList[b].lowExpectRebate

                    intent.putExtra("distribution",distributionToDetailBean)
                }

                (ctx as MainExtendActivity).startActivity(intent)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Companion.MainJoinExtendItemHolder {
        val view = mInflater.inflate(R.layout.join_recycleview_item_item, parent, false)
        return Companion.MainJoinExtendItemHolder(view)
    }

    companion object {
        /**
         * Each view is looked up once, when the holder is created, and then reused on every
         * rebind.
         */
        class MainJoinExtendItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_goods = itemView.findViewById<ImageView>(R.id.iv_goods)
            val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            val tv_price = itemView.findViewById<TextView>(R.id.tv_price)
            val tv_price_org = itemView.findViewById<TextView>(R.id.tv_price_org)
            val tv_commission_price = itemView.findViewById<TextView>(R.id.tv_commission_price)
        }
    }
}
