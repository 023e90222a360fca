/*
 * Lists the promotion plans the user has joined, and each row shows the seller logo and name, the
 * plan name, a status text and a nested list of the plan's goods. setData either replaces the
 * plans or appends a further page, then redraws. Each holder owns its own
 * MainJoinExtendItemAdapter, which onBindViewHolder feeds with that row's plan. Taps on the "more
 * goods" link go, with the plan id, to the OnJoinClickListener supplied by the host.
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
import com.belromex.bean.JoinExtendInfo
import com.belromex.tools.ImageUtil
import com.belromex.widget.AllExtendIItemItemDecoration

class MainJoinExtendAdapter(val mContext: Context, onJoinClickListener1: MainJoinExtendAdapter.Companion.OnJoinClickListener) : RecyclerView.Adapter<MainJoinExtendAdapter.Companion.MainJoinExtendHolder>() {
    val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Null until the first setData call, and until then getItemCount returns 0.
     */
    private var joinExtendInfo: JoinExtendInfo? = null
    var ctx: Context? = null
    var onJoinClickListener: MainJoinExtendAdapter.Companion.OnJoinClickListener? = null


    init {
        ctx = mContext
        onJoinClickListener = onJoinClickListener1
    }


    override fun getItemCount(): Int {
        return if (joinExtendInfo == null) 0 else joinExtendInfo!!.planVO.size
    }

    /**
     * With isRefresh the new result replaces the current one; otherwise its plans are appended to
     * the current list. If nothing has been set yet, the safe call skips the append and the
     * adapter stays empty.
     */
    public fun setData(joinExtendInfo1: JoinExtendInfo, isRefresh: Boolean) {
        if (isRefresh) {
            this.joinExtendInfo = joinExtendInfo1
        } else {
            this.joinExtendInfo?.planVO?.addAll(joinExtendInfo1.planVO)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MainJoinExtendHolder, position: Int) {
        ImageUtil.loader(this.joinExtendInfo?.planVO!!.get(position).logo)
                .imageView(holder?.iv_store_pic)
                .isCenterCrop(true)
                .into(ctx)
        holder?.tv_store_name?.setText(this.joinExtendInfo?.planVO!!.get(position).sellerName)
        holder?.tv_name?.setText(this.joinExtendInfo?.planVO!!.get(position).name)
        holder?.tv_status?.setText(this.joinExtendInfo?.planVO!!.get(position).statusName)
        // The more flag of each plan decides whether the link to its full goods list is shown.
        if (this.joinExtendInfo?.planVO!!.get(position).more) {
            holder?.tv_more_goods?.setVisibility(View.VISIBLE)
        } else {
            holder?.tv_more_goods?.setVisibility(View.GONE)
        }
        //查看更多
        holder?.tv_more_goods?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                //查看更多跳转推广商品页面
                onJoinClickListener?.jumpMoreGoodActivity("${joinExtendInfo?.planVO!!.get(position).planId}")
            }
        })
        // The nested adapter stays with the recycled holder, so it must be given this row's plan
        // on every bind or it would keep showing the previous row's goods.
        holder?.itemAdapter?.updataData(joinExtendInfo?.planVO!!.get(position))
        holder?.join_item_recyclerView?.adapter = holder.itemAdapter

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainJoinExtendHolder {
        var view = mInflater.inflate(R.layout.join_recyclerview_item, parent, false)
        return MainJoinExtendHolder(view, mContext)
    }


    companion object {
        /**
         * The nested adapter, layout manager and decoration are created here, once per holder, so
         * rebinding does not stack extra decorations on the inner list.
         */
        class MainJoinExtendHolder(itemView: View, ctx: Context) : RecyclerView.ViewHolder(itemView) {
            val itemAdapter = MainJoinExtendItemAdapter(ctx)
            val iv_store_pic = itemView.findViewById<ImageView>(R.id.iv_store_pic)
            val tv_store_name = itemView.findViewById<TextView>(R.id.tv_store_name)
            val tv_status = itemView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tv_status)
            val join_item_recyclerView = itemView.findViewById<RecyclerView>(R.id.join_item_recyclerView)
            val tv_more_goods = itemView.findViewById<TextView>(R.id.tv_more_goods)
            val tv_name = itemView.findViewById<TextView>(com.belromex.inlife.R.id.tv_name)

            init {
                join_item_recyclerView?.layoutManager = LinearLayoutManager(ctx)
                join_item_recyclerView?.addItemDecoration(AllExtendIItemItemDecoration(ctx))
                join_item_recyclerView?.adapter = itemAdapter
            }
        }

        /**
         * Implemented by the host to open the goods page for a plan; the plan id arrives as a
         * string.
         */
        interface OnJoinClickListener {
            fun jumpMoreGoodActivity(planId: String)
        }
    }
}
