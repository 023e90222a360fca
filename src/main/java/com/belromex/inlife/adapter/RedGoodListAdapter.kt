/*
 * Binds product items into red_goodlist_item rows showing icon, name, brief, price, a count badge,
 * a sold-out marker and an optional activity tag with a struck-through original price. The host
 * registers an OnItemClickListener through setOnItemClickListener, and row taps and add-to-cart
 * taps are forwarded to it. The one exception is add-to-cart on an item whose stockNum is 0, which
 * only shows a toast. GiftHolder looks up its views once when onCreateViewHolder inflates a row,
 * and onBindViewHolder refills them each time a row is shown.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Paint
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.inlife.model.RedGoodListBean
import com.belromex.inlife.view.CenterAlignImageSpan
import com.belromex.tools.ALiYunUtils
import com.belromex.zxing.CodeUtil

import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.tools.ToolImage

/**
 * getItemCount and onBindViewHolder read mData on every call; the default empty list gives zero
 * rows.
 */
class RedGoodListAdapter( var mContext: Context,
                          var mData: List<RedGoodListBean.Page.Item> = arrayListOf()) : RecyclerView.Adapter<RedGoodListAdapter.Companion.GiftHolder>() {
    /**
     * Null until setOnItemClickListener is called; every callback goes through ?. so taps before
     * then do nothing.
     */
    var listener: OnItemClickListener? = null
    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener){
        this.listener = listener
    }

    /**
     * Holders are recycled, so each visual state below is set in both branches; dropping one
     * branch would let a row keep the badge, sold-out marker or tag of the item previously bound
     * to it.
     */
    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        val item = mData[position]
        // Listeners are re-created on each bind and capture this item; onItemClick receives the id
        // as a String, while onAddToCartClickListener receives the raw Long plus the button view.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position,item.itemId.toString())
        }
        holder.flAddCart.setOnClickListener {
            // Only a stockNum of exactly 0 blocks the add-to-cart callback; any other value passes
            // through.
            if (item.stockNum == 0) {
                ToastUtils.showMessage("今日已售完")
            }else{
                listener?.onAddToCartClickListener(item.itemId,holder.flAddCart)
            }
        }
        //售罄
        if (item.stockNum == 0) {
            holder.iv_add_goods_plus.setBackgroundResource(R.mipmap.special_car2)
        } else {
            holder.iv_add_goods_plus.setBackgroundResource(R.mipmap.ic_addcar2)
        }
        // Any non-zero selfMention prefixes the name with a badge: the text becomes "V " plus the
        // name, and the span covers only the first character, so the "V" is drawn as the self_bg
        // drawable and is followed by a space.
        if( item.selfMention!=0 ) {
            val spannableString = SpannableString("V " + item.name)
            val color = mContext.resources.getDrawable(R.mipmap.self_bg, null)
            // The image span sizes itself from the drawable's bounds, which must be in pixels, so
            // 17 and 45 dp are converted first.
            val h = CodeUtil.dp2px(17f)
            val w = CodeUtil.dp2px(45f)
            color.setBounds(0, 0, w, h)
            val span = CenterAlignImageSpan(color)
            spannableString.setSpan(span, 0, "V".length, 1)
            holder.tv_goods_name.setText(spannableString)
        }else{
            holder.tv_goods_name.text = item.name
        }
        holder.tv_goods_profile.text = item.brief
        holder.tv_goods_price.text = item.price
        // The image key is appended to the read base URL and passed to ALiYunUtils.saleImageUrl
        // with 400 and 400 before loading into iv_goods.
        ToolImage.getImageLoader().displayImage(
                ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + item.iconImageKey, 400, 400), holder.iv_goods)

        // The count badge shows only when num is non-empty; GONE removes it from the layout.
        if (!TextUtils.isEmpty(item.num)) {
            holder.tv_dotnum.visibility = View.VISIBLE
            holder.tv_dotnum.text = item.num.toString()
        } else {
            holder.tv_dotnum.visibility = View.GONE
        }
        if (item.stockNum == 0) {
            holder.tv_invalid.visibility = View.VISIBLE
        } else {
            holder.tv_invalid.visibility = View.GONE
        }
        // INVISIBLE rather than GONE keeps the space for the tag and original price reserved, so
        // the row keeps the same layout with or without an activity.
        if (TextUtils.isEmpty(item.activitySubtitle)) {
            holder.tv_tag.visibility = View.INVISIBLE
            holder.tv_price2.visibility = View.INVISIBLE
        } else {
            holder.tv_tag.visibility = View.VISIBLE
            holder.tv_price2.visibility = View.VISIBLE
            holder.tv_tag.text = item.activitySubtitle
            holder.tv_price2.text = item.originalPrice
            if (holder.tv_price2 != null) {
                val paint = holder.tv_price2.paint
                if (paint != null) {
                    // This assignment replaces all of the paint's flags with just these two.
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG//设置中划线
                }
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.red_goodlist_item, parent, false)
        val holder = GiftHolder(view)
        return holder
    }
    companion object {
        /**
         * Each child view is looked up once per inflated row, so binding only sets values.
         */
        class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_goods: ImageView = itemView.findViewById(R.id.iv_goods)
            val iv_add_goods_plus: ImageView = itemView.findViewById(R.id.iv_add_goods_plus)
            val tv_goods_name: TextView = itemView.findViewById(R.id.tv_goods_name)
            val tv_invalid: TextView = itemView.findViewById(R.id.tv_invalid)
            val tv_goods_profile: TextView = itemView.findViewById(R.id.tv_goods_profile)
            val tv_goods_price: TextView = itemView.findViewById(R.id.tv_goods_price)
            val tv_dotnum: TextView = itemView.findViewById(R.id.tv_dotnum)
            val tv_tag: TextView = itemView.findViewById(R.id.tv_tag)
            val tv_price2: TextView = itemView.findViewById(R.id.tv_price2)
            val flAddCart: FrameLayout = itemView.findViewById(R.id.flAddCart)
        }

        /**
         * Implemented by the host screen; the adapter calls it only after setOnItemClickListener.
         */
        public interface OnItemClickListener{
            open fun onItemClick(position: Int,itemId:String)
            open fun onAddToCartClickListener(itemId: Long,flAddCart: FrameLayout)
        }
    }
}
