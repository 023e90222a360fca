/*
 * Shows a list of promotion plans, one row per entry of mainExtendInfo.planVO, each with a store
 * picture, names, a status line and a nested list of that plan's goods filled by
 * MainExtendAllGoodsItemAdapter. setData either replaces the held MainExtendInfoInfo or appends
 * new plans to it, then redraws every row. onBindViewHolder reads the plan at the row position and
 * uses its status to choose which action labels are shown. Clicks on the more and apply labels go
 * to the listener passed in at construction, while the reason label opens FailReasonActivity
 * through the hosting MainExtendActivity.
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
import com.belromex.activity.FailReasonActivity
import com.belromex.activity.MainExtendActivity
import com.belromex.adapter.MainExtendAllGoodsAdapter.Companion.MainExtendAllGoodsHolder
import com.belromex.adapter.MainExtendAllGoodsAdapter.Companion.OnAllGoodsClickListener
import com.belromex.bean.MainExtendInfoInfo
import com.belromex.tools.ImageUtil
import com.belromex.widget.AllExtendIItemItemDecoration

/**
 * mContext must be a MainExtendActivity, because the reason-label click casts ctx to that type.
 */
class MainExtendAllGoodsAdapter(
    val mContext: Context,
    onAllGoodsClickListener1: OnAllGoodsClickListener
) :
    RecyclerView.Adapter<com.belromex.adapter.MainExtendAllGoodsAdapter.Companion.MainExtendAllGoodsHolder>() {
    val mInflater: LayoutInflater
    var ctx: Context? = mContext
    var onAllGoodsClickListener: OnAllGoodsClickListener? = onAllGoodsClickListener1

    /**
     * Stays null until the first setData call with isRefresh true, and while it is null the list
     * has zero rows.
     */
    var mainExtendInfo: MainExtendInfoInfo? = null


    init {
        mInflater = LayoutInflater.from(mContext)
    }

    override fun getItemCount(): Int {
        return if (mainExtendInfo == null) {
            0
        } else {
            // The row count equals the plan list size, so three plans give three rows.
            mainExtendInfo!!.planVO?.size!!
        }
    }

    /**
     * With isRefresh true the held data is replaced. With false the new plans are appended, so 10
     * held plans plus 5 loaded give 15 rows. An append made before any refresh is dropped, but the
     * list is still redrawn.
     */
    fun setData(mainExtendInfo2: MainExtendInfoInfo, isRefresh: Boolean) {
        if (isRefresh) {
            this.mainExtendInfo = mainExtendInfo2
        } else {
            if (mainExtendInfo != null) {
                // Appending changes the list inside the first held object, and mainExtendInfo2
                // itself is not kept.
                mainExtendInfo!!.planVO?.addAll(mainExtendInfo2.planVO)
            }
        }
        // Every row is redrawn because both paths can change the row count.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MainExtendAllGoodsHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = mInflater.inflate(R.layout.main_all_extend_recycleview_item, parent, false)
        return MainExtendAllGoodsHolder(view, mContext)
    }

    override fun onBindViewHolder(holder: MainExtendAllGoodsHolder, position: Int) {
        //店铺pic
        ImageUtil.loader(mainExtendInfo!!.planVO!![position].logo)
            .imageView(holder.ivStorePic)
            .isCenterCrop(true)
            .into(ctx)
        //店铺名称
        holder.tv_store_name?.text = mainExtendInfo!!.planVO!![position].sellerName
        //推广计划名称
        holder.tv_plan_name?.text = mainExtendInfo!!.planVO!![position].name
        //设置适配器
        holder.itemAdapter.updataData(mainExtendInfo!!.planVO!![position])
        //展示正在审核or已通过or失败
        holder.tv_status?.text = mainExtendInfo!!.planVO!![position].statusName

        // GONE removes the label's space as well, so rows without more goods are shorter.
        if (mainExtendInfo!!.planVO!![position].more) {
            holder.tv_more_goods?.visibility = View.VISIBLE
        } else {
            holder.tv_more_goods?.visibility = View.GONE
        }

        //设置顶部状态内容状态
        when (mainExtendInfo!!.planVO!![position].status) {
            // Holders are recycled, so a status outside 1 to 4 keeps whatever label visibility and
            // colour the previous row left. Status 1 shows only the apply label with grey status
            // text.
            1 -> {
                holder.tv_apply?.visibility = View.VISIBLE
                holder.tv_look_reason?.visibility = View.GONE
                holder.tv_status?.setTextColor(ctx!!.resources!!.getColor(R.color.text_999))
            }
            // Status 2 shows only the reason label and colours the status red.
            2 -> {
                holder.tv_apply?.visibility = View.GONE
                holder.tv_look_reason?.visibility = View.VISIBLE
                holder.tv_status?.setTextColor(ctx!!.resources!!.getColor(R.color.colorE60214))
            }
            // Status 3 hides both labels and keeps the red status text.
            3 -> {
                holder.tv_apply.visibility = View.GONE
                holder.tv_look_reason.visibility = View.GONE
                holder.tv_status.setTextColor(ctx!!.resources!!.getColor(R.color.colorE60214))

            }
            // Status 4 hides both labels with black status text.
            4 -> {
                holder.tv_apply?.visibility = View.GONE
                holder.tv_look_reason?.visibility = View.GONE
                holder.tv_status?.setTextColor(ctx!!.resources!!.getColor(R.color.black))
            }
        }

        //改变适配器数据  展示商品信息
        holder.itemAdapter.updataData(mainExtendInfo!!.planVO!![position])
        // Setting the adapter again makes the nested list rebind against the plan data just passed
        // in.
        holder.main_item_recyclerView.adapter = holder.itemAdapter


        // Click listeners are set on each bind and replace the ones from the holder's earlier row,
        // so each captures the current position.
        holder.tv_more_goods.setOnClickListener {
            if (onAllGoodsClickListener != null) {
                //根据点击跳转到具体商品信息
                onAllGoodsClickListener!!.jumpMoreGoodActivity(mainExtendInfo!!.planVO!![position].planId.toString())
            }
        }

        holder.tv_apply?.setOnClickListener {
            if (onAllGoodsClickListener != null) {
                // The whole held object is passed with the row index, so the receiver looks up the
                // plan itself.
                onAllGoodsClickListener!!.jumpApplyActivity(position, mainExtendInfo!!)
            }
        }
        holder.tv_look_reason?.setOnClickListener {
            //查看原因
            (ctx as MainExtendActivity).showActivity(ctx as MainExtendActivity, FailReasonActivity::class.java)
        }

    }


    companion object {
        /**
         * Views are looked up once per holder, and each holder owns one nested goods adapter that
         * is reused when the holder is recycled.
         */
        class MainExtendAllGoodsHolder(itemView: View, ctx: Context) : RecyclerView.ViewHolder(itemView) {
            val ivStorePic: ImageView = itemView.findViewById(R.id.iv_store_pic)
            val tv_store_name = itemView.findViewById<TextView>(R.id.tv_store_name)
            val tv_plan_name = itemView.findViewById<TextView>(R.id.tv_plan_name)
            val tv_status = itemView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tv_status)
            val main_item_recyclerView = itemView.findViewById<RecyclerView>(R.id.main_item_recyclerView)

            val tv_apply = itemView.findViewById<TextView>(R.id.tv_apply)
            val tv_look_reason = itemView.findViewById<TextView>(R.id.tv_look_reason)
            val tv_more_goods = itemView.findViewById<TextView>(R.id.tv_more_goods)
            val itemAdapter: MainExtendAllGoodsItemAdapter = MainExtendAllGoodsItemAdapter(ctx)

            init {
                // Layout manager and decoration are set only here, so rebinding a recycled holder
                // does not stack extra decorations.
                main_item_recyclerView?.layoutManager = LinearLayoutManager(ctx)
                main_item_recyclerView?.addItemDecoration(AllExtendIItemItemDecoration(ctx))
                main_item_recyclerView?.adapter = itemAdapter
            }

        }

        /**
         * 商品跳转监听
         * */
        interface OnAllGoodsClickListener {
            /**
             * 申请跳转
             * */
            fun jumpApplyActivity(position: Int, mainExtendInfo2: MainExtendInfoInfo)

            /**
             * 更多商品跳转
             * */
            fun jumpMoreGoodActivity(planId: String)
        }
    }
}
