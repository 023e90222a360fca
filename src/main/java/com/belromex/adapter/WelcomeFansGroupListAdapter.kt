/*
 * Shows fans-group sale items as rows with a picture, name, struck-through original price, sale
 * price and status line, and passes the tapped item's itemId to OnWelcomeFansItemClickListener.
 * Data comes in through setData, which replaces or appends, or is emptied by removeData, and each
 * call redraws all rows. onBindViewHolder derives a sold-out look from salePercent and the status
 * text from status. Both branches set every affected view, so recycled rows keep no earlier state.
 * The context and inflater are stored in init and read later with !!.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.bean.WelcomeFansGroupInfo
import com.belromex.tools.ALiYunUtils

import org.kymjs.kjframe.tools.ToolImage

class WelcomeFansGroupListAdapter(ctx: Context, val onWelcomeFansItemClickListener: OnWelcomeFansItemClickListener) : RecyclerView.Adapter<WelcomeFansGroupListAdapter.Companion.MyHolder>() {
    companion object {
        /**
         * Finds each view once when the holder is created; a missing id or a view of another type
         * makes the cast throw.
         */
        class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivGoodsPic = itemView.findViewById<View>(R.id.iv_goods_pic) as ImageView
            val ivShadow = itemView.findViewById<View>(R.id.iv_shadow) as ImageView
            val ivSnatchPic = itemView.findViewById<View>(R.id.iv_snatch_pic) as ImageView
            //商品名字
            val tvGoodName = itemView.findViewById<View>(R.id.tv_good_name) as TextView
            //原价
            val tvOrgPrice = itemView.findViewById<View>(R.id.tv_org_price) as TextView
            //抢购价
            val tvSalePrice = itemView.findViewById<View>(R.id.tv_sale_price) as TextView
            //立即上架
            val tvFastOnline = itemView.findViewById<View>(R.id.tv_fast_online) as TextView
        }

        interface OnWelcomeFansItemClickListener {
            fun onWelcomeFansItemClickListener(productId: Long)
        }
    }

    /**
     * Assigned in init before any binding, which the !! reads in onBindViewHolder depend on.
     */
    var ctx1: Context? = null
    var datas = mutableListOf<WelcomeFansGroupInfo.PageBean.ListBean>()

    var inflater: LayoutInflater? = null

    init {
        inflater = LayoutInflater.from(ctx)
        ctx1 = ctx
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Clears the current list in place; after a refresh, that list is the caller's own object, so
     * the caller's list is emptied too.
     */
    fun removeData() {
        datas.clear()
        notifyDataSetChanged()
    }

    fun setData(data1: MutableList<WelcomeFansGroupInfo.PageBean.ListBean>, isRresh: Boolean) {
        if (isRresh)
            datas = data1
        else
            datas.addAll(data1)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // Only exactly 100.0 counts as sold out; 99.9 or 100.5 fall to the normal branch.
        if (datas[position].salePercent == 100.toDouble()) {
            holder.ivSnatchPic.visibility = View.VISIBLE
            holder.ivShadow.visibility = View.VISIBLE
            holder.tvGoodName.setTextColor(ctx1!!.getResources().getColor(R.color.c999999))
            holder.tvOrgPrice.setTextColor(ctx1!!.getResources().getColor(R.color.c99999999))
            holder.tvSalePrice.setTextColor(ctx1!!.getResources().getColor(R.color.c99E60214))
            holder.tvFastOnline.setTextColor(ctx1!!.getResources().getColor(R.color.c998A5D40))
        } else {
            holder.ivSnatchPic.visibility = View.GONE
            holder.tvGoodName.setTextColor(ctx1!!.getResources().getColor(R.color.text_333))
            holder.tvOrgPrice.setTextColor(ctx1!!.getResources().getColor(R.color.text_999))
            holder.tvFastOnline.setTextColor(ctx1!!.getResources().getColor(R.color.color8A5D40))
            holder.tvSalePrice.setTextColor(ctx1!!.getResources().getColor(R.color.colorE62104))
            holder.ivShadow.visibility = View.GONE
        }
        val status = datas[position].status
        // status may be null. Only 6 shows the sold count, so soldNum 12 gives 已售12件; null or any
        // other value shows the gonging string.
        if (status != null && status == 6) {
           holder.tvFastOnline.text = "已售" + datas[position].soldNum + "件"
        } else {
            holder.tvFastOnline.text = ctx1!!.getString(R.string.gonging)
        }
        holder.tvGoodName.text = datas[position].title
        holder.tvOrgPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // Prices are printed with toString, so no fixed number of decimals is applied.
        holder.tvOrgPrice.text = "￥" + datas[position].itemPrice.toString()
        holder.tvSalePrice.text = datas[position].activityPrice.toString()
        ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() +datas[position].imageKey, 400, 400), holder.ivGoodsPic)
        // The lambda keeps the bind-time position and reads that item's itemId only when the row
        // is tapped.
        holder.itemView.setOnClickListener {
            onWelcomeFansItemClickListener.onWelcomeFansItemClickListener(datas[position].itemId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflate: View = inflater!!.inflate(R.layout.welcome_fans_group_fragment_list_item, parent, false)
        return MyHolder(inflate)
    }
}
