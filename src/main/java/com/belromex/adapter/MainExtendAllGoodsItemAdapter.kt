/*
 * Shows the goods of one promotion plan as cards with an image, a name, the sale price, the
 * original price struck through when it differs, and an estimated commission. A caller hands a
 * plan to updataData, which replaces the data and redraws. onCreateViewHolder inflates a card
 * whose holder caches its views, and onBindViewHolder fills them from the plan's item list.
 * Tapping a card opens the product detail screen, and for plans in status 4 the tap also passes
 * that item's commission details.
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
import com.belromex.bean.MainExtendInfoInfo
import com.belromex.tools.ImageUtil

import org.kymjs.kjframe.utils.StringUtils

/**
 * The context is kept both as mContext and as ctx; clicks cast ctx to MainExtendActivity, so the
 * adapter must be created with that activity.
 */
class MainExtendAllGoodsItemAdapter(val mContext: Context) : RecyclerView.Adapter<MainExtendAllGoodsItemAdapter.Companion.MainExtendAllGoodsItemHolder>() {
    var mInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Starts as an empty plan from init, so the adapter can be attached before any data arrives;
     * getItemCount reads its item list.
     */
    var data: MainExtendInfoInfo.PlanVoInfo? = null
    var ctx: Context? = null
    /**
     * One bean is shared by all rows: each qualifying click overwrites its fields before putting
     * it into the intent.
     */
    private var distributionToDetailBean: DistributionToDetailBean? = null


    init {
        data = MainExtendInfoInfo.PlanVoInfo()
        ctx = mContext
        distributionToDetailBean = DistributionToDetailBean()
    }


    /**
     * Yields 0 when the plan or its item list is null, otherwise the list size.
     */
    override fun getItemCount(): Int {
        return if (data == null) 0 else
            if (data?.dsShopPlanItemVOList == null) 0 else data!!.dsShopPlanItemVOList.size
    }

    /**
     * Replaces the whole plan rather than merging, and notifyDataSetChanged rebinds the visible
     * cards.
     */
    public fun updataData(data1: MainExtendInfoInfo.PlanVoInfo) {
        this.data = data1
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MainExtendAllGoodsItemHolder, position: Int) {
        ImageUtil.loader(data!!.dsShopPlanItemVOList.get(position).iconImageKey)
            .imageView(holder.iv_item_goods)
            .isCenterCrop(true)
            .into(ctx)
        holder.tv_item_name.setText("${data!!.dsShopPlanItemVOList.get(position).name}")
        // The commission line uses only the lower expected rebate, prefixed with a fixed label.
        holder?.tv_item_commission_price?.setText("预估佣金" + StringUtils.formatSmallPrice(data!!.dsShopPlanItemVOList.get(position).lowExpectRebate))
        // Equal prices mean no discount, so only the sale price is shown; for example lowPrice 100
        // and saleLowPrice 80 show 80, with 100 struck through beside it.
        if (data!!.dsShopPlanItemVOList.get(position).lowPrice == data!!.dsShopPlanItemVOList.get(position).saleLowPrice) {
            holder?.tv_item_price?.setText("${StringUtils.formatSmallPrice(data!!.dsShopPlanItemVOList.get(position).saleLowPrice)}")
            holder?.tv_item_price_org?.setVisibility(View.GONE)
        } else {
            holder?.tv_item_price_org?.setVisibility(View.VISIBLE)
            // Assigning flags replaces the paint's existing flags, so anti-aliasing is set again
            // together with the strike-through.
            holder?.tv_item_price_org?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            holder?.tv_item_price_org?.setText("${StringUtils.formatSmallPrice(data!!.dsShopPlanItemVOList.get(position).lowPrice)}")
            holder?.tv_item_price?.setText("${StringUtils.formatSmallPrice(data!!.dsShopPlanItemVOList.get(position).saleLowPrice)}")
        }
        // A new listener is set on each bind, so a recycled view opens the item from its latest
        // bind.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var intent = Intent(ctx, SecondActivity::class.java)
                intent.putExtra("productId", "${data!!.dsShopPlanItemVOList.get(position).itemId}")
                intent.putExtra("type", 10)
                // Commission details are attached only when the plan status is 4; otherwise the
                // intent carries just productId and type.
                if (data != null && data!!.status == 4) {
                    //将佣金发布详情传递到商品详情
                    distributionToDetailBean?.dsType = 1
                    distributionToDetailBean?.planId = data!!.dsShopPlanItemVOList.get(position).planId
                    distributionToDetailBean?.itemId = data!!.dsShopPlanItemVOList.get(position).itemId
                    distributionToDetailBean?.highExpectRebate = data!!.dsShopPlanItemVOList.get(position).highExpectRebate
                    distributionToDetailBean?.lowExpectRebate = data!!.dsShopPlanItemVOList.get(position).lowExpectRebate
                    intent.putExtra("distribution", distributionToDetailBean)
                }
                (ctx as MainExtendActivity).startActivity(intent)
            }

        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainExtendAllGoodsItemHolder {
        var view = mInflater.inflate(R.layout.main_all_extend_recycleview_item_item, parent, false)
        return MainExtendAllGoodsItemHolder(view)
    }


    companion object {
        /**
         * Looks up each view once at creation, so binds avoid repeated findViewById calls.
         */
        class MainExtendAllGoodsItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_item_goods = itemView.findViewById<ImageView>(R.id.iv_item_goods)
            val tv_item_name = itemView.findViewById<TextView>(R.id.tv_item_name)
            val tv_item_price = itemView.findViewById<TextView>(R.id.tv_item_price)
            val tv_item_price_org = itemView.findViewById<TextView>(R.id.tv_item_price_org)
            val tv_item_commission_price = itemView.findViewById<TextView>(R.id.tv_item_commission_price)
        }
    }
}
