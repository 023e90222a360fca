/*
 * Binds a list of fan-group sale items to RecyclerView rows. Each row shows a title, a
 * struck-through original price, a sale price, a status or sold-count label, and an image built
 * from the image base URL plus the item's imageKey. setData either replaces the list or appends to
 * it, then redraws every row, and removeData empties it. Items whose salePercent is exactly 100.0
 * get the overlay images and dimmer colours. Tapping a row hands that item's itemId to the
 * listener given at construction.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.adapter.MallWelcomeFansGroupListAdapter.Companion.MyHolder
import com.belromex.bean.MallWelcomeFansGroupInfo
import com.belromex.tools.ALiYunUtils
import org.kymjs.kjframe.tools.ToolImage

class MallWelcomeFansGroupListAdapter(ctx: Context, val onWelcomeFansItemClickListener: OnWelcomeFansItemClickListener) :
    RecyclerView.Adapter<MyHolder>() {
    /**
     * Backing list for every row. When setData is called with isRresh true, this reference becomes
     * the caller's list, so later appends also grow that caller-owned list.
     */
    var datas = mutableListOf<MallWelcomeFansGroupInfo.PageBean.ListBean>()
    var inflater: LayoutInflater? = null
    var ctx1: Context? = null

    /**
     * inflater and ctx1 are set once here, and the bind and create methods read them through !!.
     */
    init {
        inflater = LayoutInflater.from(ctx)
        ctx1 = ctx
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun removeData() {
        datas.clear()
        notifyDataSetChanged()
    }

    /**
     * isRresh true replaces the rows and false appends them. For example, 10 rows plus
     * setData(five items, false) gives 15 rows, while setData(five items, true) gives 5.
     */
    fun setData(data1: MutableList<MallWelcomeFansGroupInfo.PageBean.ListBean>, isRresh: Boolean) {
        if (isRresh) {
            datas = data1
        } else {
            datas.addAll(data1)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, b: Int) {
        // Only an exact 100.0 matches, so 99.9 takes the else branch. Both branches set every
        // colour and both overlays, because a recycled holder would otherwise keep the previous
        // item's look.
        if (datas[b].salePercent == 100.0) {
            holder.ivSnatchPic.visibility = View.VISIBLE
            holder.ivShadow.visibility = View.VISIBLE
            holder.tvGoodName.setTextColor(ctx1!!.resources.getColor(R.color.c999999))
            holder.tvOrgPrice.setTextColor(ctx1!!.resources.getColor(R.color.c99999999))
            holder.tvSalePrice.setTextColor(ctx1!!.resources.getColor(R.color.c99E60214))
            holder.tvFastOnline.setTextColor(ctx1!!.resources.getColor(R.color.c998A5D40))
        } else {
            holder.ivSnatchPic.visibility = View.GONE
            holder.tvGoodName.setTextColor(ctx1!!.resources.getColor(R.color.text_333))
            holder.tvOrgPrice.setTextColor(ctx1!!.resources.getColor(R.color.text_999))
            holder.tvFastOnline.setTextColor(ctx1!!.resources.getColor(R.color.color8A5D40))
            holder.tvSalePrice.setTextColor(ctx1!!.resources.getColor(R.color.colorE62104))
            holder.ivShadow.visibility = View.GONE
        }
        val saleable = datas[b].status
        // A null status or any status other than 6 shows the gonging string. Only status 6 shows a
        // label built from soldNum.
        if (saleable == null || saleable != 6) {
            holder.tvFastOnline.text = ctx1!!.getString(R.string.gonging)
        } else {
            holder.tvFastOnline.text = "已售" + datas[b].soldNum + "件"
        }
        holder.tvGoodName.text = datas[b].title
        val p: TextPaint = holder.tvOrgPrice.paint
        // Assigning flags replaces all other paint flags, leaving only strike-through and
        // anti-aliasing. It is reapplied on every bind.
        p.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG //设置中划线并加清晰
        holder.tvOrgPrice.text = "￥" + datas[b].lowPrice.toString()
        // The sale price is shown without the currency sign that the original price gets.
        holder.tvSalePrice.text = datas[b].activityLowPrice.toString() //优惠价格
        // The full image URL, which is the read base plus imageKey, goes through
        // ALiYunUtils.saleImageUrl with 400 and 400 before loading into ivGoodsPic.
        ToolImage.getImageLoader().displayImage(
            ALiYunUtils.saleImageUrl(
                UrlConstants.getImageUrlRead() + datas[b].imageKey,
                400, 400
            ), holder.ivGoodsPic
        )
        // A fresh listener is set on each bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onWelcomeFansItemClickListener.onWelcomeFansItemClickListener(datas[b].itemId)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = inflater!!.inflate(R.layout.mall_welcome_fans_group_fragment_list_item, parent, false)
        return MyHolder(view)
    }

    companion object {

        /**
         * Finds the seven row views once per inflated layout, so binding does no lookups.
         */
        class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivGoodsPic: ImageView = itemView.findViewById<ImageView>(R.id.iv_goods_pic)
            val ivShadow: ImageView = itemView.findViewById<ImageView>(R.id.iv_shadow)
            val ivSnatchPic: ImageView = itemView.findViewById<ImageView>(R.id.iv_snatch_pic)
            val tvGoodName: TextView = itemView.findViewById<TextView>(R.id.tv_good_name)
            val tvOrgPrice: TextView = itemView.findViewById<TextView>(R.id.tv_org_price)
            val tvSalePrice: TextView = itemView.findViewById<TextView>(R.id.tv_sale_price)
            val tvFastOnline: TextView = itemView.findViewById<TextView>(R.id.tv_fast_online)
        }


        /**
         * Receives the clicked item's itemId as productId.
         */
        interface OnWelcomeFansItemClickListener {
            fun onWelcomeFansItemClickListener(productId: Long)
        }
    }

}
