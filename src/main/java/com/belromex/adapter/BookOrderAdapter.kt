/*
 * Binds CollageOrder entries into one order-row layout whose state text, colour and action bar
 * depend on status. bindData first hides all three action bars and sets the default state colour,
 * then shows at most one bar for the status. This reset is needed because holders are reused and
 * would otherwise keep the bar of an earlier row. The two detail buttons are shown or hidden
 * according to orderStatus. Every clickable view reports to the same click callback with the
 * tapped view and layoutPosition, so the receiver tells the actions apart by the view.
 */
package com.belromex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.bean.CollageOrderData
import com.belromex.listener.OnSingleClickListener
import com.belromex.multiselect.BaseViewHolder
import org.kymjs.kjframe.utils.StringUtils

/**
 * 拼团订单
 */
class BookOrderAdapter(val mData: List<CollageOrderData.CollageOrder>, val mTag: String) : RecyclerView.Adapter<BaseViewHolder<in CollageOrderData.CollageOrder>>() {

    /**
     * Optional receiver for every tap in a row; while it is null, taps do nothing.
     */
    var click:OnItemButtonClick? = null
    /**
     * Maps a status code to its state label, and a status that is not in the map, or is null,
     * gives a null label.
     */
    private var states = hashMapOf(Pair(3,"待付款"),Pair(2,"拼团中"),Pair(1,"拼团成功"),Pair(0,"拼团失败"))
   private fun getItem(position: Int): CollageOrderData.CollageOrder {
        return mData[position]
    }
    private fun inflate(parent:ViewGroup,layout:Int):View{
        return LayoutInflater.from(parent.context).inflate(layout,parent,false)
    }
    override fun getItemCount(): Int {
        return mData.size
    }
    override fun onBindViewHolder(holder: BaseViewHolder<in CollageOrderData.CollageOrder>, position: Int) {
        holder.bindData(getItem(position))
    }
   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CollageOrderData.CollageOrder>{
        return MiddleHolder(inflate(parent,R.layout.item_book_order))
    }
    interface OnItemButtonClick {
        fun onClick(view: View, position: Int)
    }
    inner class MiddleHolder(mItemView: View) : BaseViewHolder<CollageOrderData.CollageOrder>(mItemView){

        override fun bindData(data: CollageOrderData.CollageOrder?) {
            setVisible(R.id.lly_order_wait_pay, false)
            setVisible(R.id.lly_order_wait_receipt, false)
            setVisible(R.id.lly_delete_order, false)
            setText(com.quamevik.ymLifeStyle.R.id.tv_create_time,StringUtils.getDataFromLong(data?.createdAt))
            setText(R.id.tv_order_state,states[data?.status])
            // This is the default colour; statuses 1 and 0 replace it below.
            setTextColorRes(R.id.tv_order_state, R.color.colorF01400)
            displayImage(R.id.iv_product,data?.itemImg,mTag)
            setText(R.id.tv_brand_name,data?.sellerAccountName)
            setText(R.id.item_left_txt,data?.itemName)
            setText(R.id.tv_color,data?.itemSkuName)
            setText(com.quamevik.ymLifeStyle.R.id.tv_price,"￥${StringUtils.formatPrice(data?.itemPrice?:0.0)}")
            setText(R.id.tv_item_num,"x${data?.num}")
            // Always shows a fixed count of one, independent of num.
            setText(R.id.tv_product_num,"1件")
            setText(R.id.tv_price_total,"￥${StringUtils.formatPrice(data?.orderAmount?:0.0)}")
            // For example, status 3 shows only lly_order_wait_pay, while status 5 or null shows no
            // action bar and keeps the default colour.
            when(data?.status){
                3->
                    setVisible(R.id.lly_order_wait_pay, true)
                2->
                    setVisible(R.id.lly_order_wait_receipt, true)
                1->{
                    setVisible(R.id.lly_delete_order,true)
                    setTextColorRes(R.id.tv_order_state, R.color.title_bg)
                }
                0 -> {
                    setVisible(R.id.lly_delete_order,true)
                    setTextColorRes(R.id.tv_order_state, R.color.text_75)
                }
            }
            // The row tap and each button below share one callback, and the v argument identifies
            // which view was tapped.
            setViewClick(R.id.ll_product_item,object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    click?.onClick(v,layoutPosition)
                }
            })
            // A null orderStatus becomes -1 and so shows both detail buttons, while 0 and 1 hide
            // them.
            when(data?.orderStatus?: -1){
                1,0->{
                    setVisible(R.id.tv_book_detail,false)
                    setVisible(R.id.tv_order_detail,false)
                }
                else->{
                    setVisible(R.id.tv_book_detail,true)
                    setVisible(R.id.tv_order_detail,true)
                }
            }
            //拼团详情
            setViewClick(R.id.tv_book_detail,object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // Same position rule as the row tap: layoutPosition is read when the tap
                    // happens.
                    click?.onClick(v,layoutPosition)
                }
            })
            //查看订单
            setViewClick(R.id.tv_order_detail,object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    click?.onClick(v,layoutPosition)
                }
            })
            //分享
            setViewClick(com.quamevik.ymLifeStyle.R.id.tv_share,object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    click?.onClick(v,layoutPosition)
                }
            })
            //取消订单
            setViewClick(R.id.tv_cancel_order,object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    click?.onClick(v,layoutPosition)
                }
            })
            //立即付款
            setViewClick(com.quamevik.ymLifeStyle.R.id.tv_pay_money,object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    click?.onClick(v,layoutPosition)
                }
            })
        }

    }
}
