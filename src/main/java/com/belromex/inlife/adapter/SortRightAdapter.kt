/*
 * Binds a list of keyword-search goods into RecyclerView rows that show the name, brief, price,
 * image, cart count, stock state and promotion tags. The caller supplies the list through mData
 * and registers an OnItemClickListener. Row taps and add-to-cart taps are forwarded to that
 * listener with the item's ids. A stockNum of zero changes the cart icon, shows the invalid label
 * and stops the cart callback with a toast instead. The promotion subtitle decides whether a
 * labels view, a plain tag with a struck-through original price, or nothing is shown.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.labels.LabelsView
import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.inlife.model.InLifeKeyWordSearchGoodListInfo
import com.belromex.inlife.view.CenterAlignImageSpan
import com.belromex.tools.ALiYunUtils
import com.belromex.zxing.CodeUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.tools.ToolImage

/**
 * mData is nullable, but getItemCount and onBindViewHolder assert it non-null, so it must hold a
 * list whenever the RecyclerView lays out.
 */
class SortRightAdapter(var mContext:Context,
                       var mData:MutableList<InLifeKeyWordSearchGoodListInfo.Companion.ItemData>? = arrayListOf()) :
        RecyclerView.Adapter<SortRightAdapter.Companion.GiftHolder>() {
    /**
     * While this is null, row taps and cart taps do nothing.
     */
    var listener:OnItemClickListener? = null
    override fun getItemCount()= mData!!.size

    fun setOnItemClickListener(listener:OnItemClickListener){
        this.listener = listener
    }

    override fun onBindViewHolder(holder:   GiftHolder, position: Int) {

        val data= mData!![position]

        // A row tap sends the item id as a String. The cart callback below sends it as a Long,
        // together with the seller account id.
        holder.itemView.setOnClickListener{
            listener?.onItemClick(position,data.itemId.toString())
        }
        // Stock is checked again at tap time, so an item with stockNum 0 never reaches
        // onAddToCartClickListener. The tapped FrameLayout itself is handed to the listener.
        holder.flAddCart.setOnClickListener {
            if (data.stockNum == 0){
                ToastUtils.showMessage("今日已售完")
            }else{
                listener?.onAddToCartClickListener(data.itemId!!,data.sellerAccountId!!,holder.flAddCart)
            }

        }
        // The cart icon, the click check above and tv_invalid below all use the same stockNum == 0
        // test, so they stay consistent for each row.
        if (data.stockNum== 0){
            holder.iv_add_goods_plus.setBackgroundResource(R.mipmap.special_car2)
        }else{
            holder.iv_add_goods_plus.setBackgroundResource(R.mipmap.ic_addcar2)
        }
        if(data.selfMention != 0){// 自提商品名前显示自提图标
            // The first character only holds the place for the image span set on range 0 to 1, and
            // the space separates the icon from the name. For example, "Milk" becomes "V Milk",
            // with the V drawn as a 45 by 17 dp image.
            val shortStore = SpannableString("V "+data.name)
            val d = mContext.resources.getDrawable(R.mipmap.self_bg,null)
            val dimension = CodeUtil.dp2px(17f)
            d.setBounds(0, 0, CodeUtil.dp2px(45f),dimension)
            val span = CenterAlignImageSpan(d)
            shortStore.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tv_goods_name.text = shortStore
        }else{
            holder.tv_goods_name.text = data.name
        }

        holder.tv_goods_profile.text = data.brief
        holder.tv_goods_price.text = data.price
        // The image URL is the read base URL plus iconImageKey, passed through saleImageUrl with
        // 400 and 400 as the size arguments.
        ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead()+data.iconImageKey,  (400),   (400)),  holder.iv_goods);
        // The count badge appears only for a non-empty num. For example, "" hides it and "2" shows
        // 2.
        if(data.num.length>0){
            holder.tv_dotnum.visibility = View.VISIBLE
            holder.tv_dotnum.text = data.num.toString()
        }else{
            holder.tv_dotnum.visibility= View.GONE
        }
        if (data.stockNum == 0){
            holder.tv_invalid.visibility = View.VISIBLE
        }else{
            holder.tv_invalid.visibility = View.GONE
        }
        // There are three modes. An empty subtitle hides both tag views. A subtitle containing
        // both 满 and 减 is split on commas into labels, so "a,b" gives two labels. Any other
        // subtitle goes into tv_tag next to the original price. tv_price2 is made INVISIBLE rather
        // than GONE, so it keeps its space in the layout.
        if (TextUtils.isEmpty(data.activitySubtitle)){
            holder.tv_tag.visibility = View.GONE
            holder.labelsTtag.visibility = View.GONE
            holder.tv_price2.visibility = View.INVISIBLE
        }else {
            if (data.activitySubtitle!!.contains("满") && data.activitySubtitle!!.contains("减")){
                val split = data.activitySubtitle!!.split(",")
                if (split.isNotEmpty()){
                    holder.tv_tag.visibility = View.GONE
                    holder.labelsTtag.visibility = View.VISIBLE
                    holder.tv_price2.visibility = View.INVISIBLE
                    holder.labelsTtag.setLabels(split)
                }else{
                    holder.tv_tag.visibility = View.GONE
                    holder.labelsTtag.visibility = View.GONE
                    holder.tv_price2.visibility = View.INVISIBLE
                }
            }else{
                holder.labelsTtag.visibility = View.GONE
                holder.tv_tag.visibility = View.VISIBLE
                holder.tv_price2.visibility = View.VISIBLE
                holder.tv_tag.text = data.activitySubtitle
                holder.tv_price2.text = data.originalPrice
                // The flags are assigned outright, so this paint has only strike-through and
                // anti-aliasing.
                holder.tv_price2.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG.or(Paint.ANTI_ALIAS_FLAG)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is used
        // only for layout parameters.
        val view = LayoutInflater.from(mContext).inflate(R.layout.sort_right_item, parent, false)
        return GiftHolder(view)
    }

    companion object{
        /**
         * Each view is looked up once when the holder is created, so binding does no lookups.
         * tv_price2 is resolved through a different R class from the others.
         */
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_goods = itemView.findViewById<View>(R.id.iv_goods) as ImageView
            val iv_add_goods_plus = itemView.findViewById<View>(R.id.iv_add_goods_plus) as ImageView
            val tv_goods_name = itemView.findViewById<View>(R.id.tv_goods_name) as TextView
            val tv_invalid = itemView.findViewById<View>(R.id.tv_invalid) as TextView
            val tv_goods_profile = itemView.findViewById<View>(R.id.tv_goods_profile) as TextView
            val tv_goods_price = itemView.findViewById<View>(R.id.tv_goods_price) as TextView
            val tv_dotnum = itemView.findViewById<View>(R.id.tv_dotnum) as TextView
            val tv_tag = itemView.findViewById<View>(R.id.tv_tag) as TextView
            val tv_price2 = itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_price2) as TextView
            val flAddCart = itemView.findViewById<View>(R.id.flAddCart) as FrameLayout
            val labelsTtag = itemView.findViewById<View>(R.id.labels_tag) as LabelsView
        }

        /**
         * The caller implements this interface to receive row taps and add-to-cart taps for items
         * in stock.
         */
        interface OnItemClickListener {
            fun onItemClick(position: Int,itemId:String)
            fun onAddToCartClickListener(itemId: Long, shopId:Long, flAddCart: FrameLayout)
        }
    }
}
