/*
 * Shows coupon goods in a RecyclerView, either as a one-column list or as a two-column grid, with
 * each row drawn from one of two product lists. Each update method fills one list and clears the
 * other, so after either call only one list holds items, and onBindViewHolder picks special goods
 * whenever any exist. changeListStyle flips listStyle, changes the GridLayoutManager span count
 * and padding, then rebinds everything. Because getItemViewType returns listStyle,
 * onCreateViewHolder inflates the matching layout. Clicks pass the item's id as a string to the
 * optional listener.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.data.CouponGoodsResponse
import com.belromex.tools.DensityUtil

class CouponGoodsAdapter(
    val mContext: Context,
    val listener: CouponGoodClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        val SINGLE_LIST_STYLE = 1
        val GRID_LIST_STYLE = 2

        /**
         * Looks up the views that both layouts share. The init assigns the paint flags rather than
         * adding to them, so the old price is drawn struck through and any other flags on that
         * paint are replaced.
         */
        open class CommonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ivGood: ImageView? = itemView.findViewById(R.id.ivGood)
            var tvGoodName: TextView = itemView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tvGoodName)
            var tvGoodPrice: TextView = itemView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tvGoodPrice)
            var tvGoodPriceOld: TextView = itemView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tvGoodPriceOld)

            init {
                tvGoodPriceOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            }
        }

        class SingleHolder(itemView: View) : CommonHolder(itemView)
        class GridHolder(itemView: View) : CommonHolder(itemView)
    }

    /**
     * Read both as the view type and inside onCreateViewHolder, so a new holder always matches the
     * current style.
     */
    var listStyle = SINGLE_LIST_STYLE
    var mLayoutInflater: LayoutInflater? = LayoutInflater.from(mContext)

    var normalGoods = mutableListOf<CouponGoodsResponse.Normal>()
    var specialGoods = mutableListOf<CouponGoodsResponse.Special>()

    /**
     * The RecyclerView's layoutManager must be a GridLayoutManager, or the cast throws. For
     * example, switching from single to grid sets the span count to 2 and adds getRateWidth(30) of
     * padding on both the left and right; switching back sets span 1 and zero padding.
     */
    fun changeListStyle(ivListStyle: ImageView, recyclerView: RecyclerView) {
        if (listStyle == GRID_LIST_STYLE) {
            // 单列列表
            listStyle = SINGLE_LIST_STYLE
            ivListStyle.setImageResource(R.mipmap.sort_vt)
            val gridLayoutManager = (recyclerView.layoutManager as GridLayoutManager)
            gridLayoutManager.setSpanCount(1)
            DensityUtil.getInstance().setViewPadding(recyclerView, 0, 0, 0, 0)
        } else {
            // 多列列表
            listStyle = GRID_LIST_STYLE
            ivListStyle.setImageResource(R.mipmap.sort_hz)
            val gridLayoutManager = (recyclerView.layoutManager as GridLayoutManager)
            gridLayoutManager.setSpanCount(2)
            //Padding
            DensityUtil.getInstance().setViewPadding(
                recyclerView,
                DensityUtil.getInstance().getRateWidth(30),
                0,
                DensityUtil.getInstance().getRateWidth(30),
                0
            )
        }
        // The view type of every row changes, so a full rebind is needed to swap existing holders
        // for ones built from the other layout.
        notifyDataSetChanged()
    }

    /**
     * This relies on the update methods keeping the other list empty: with 0 specials and 12
     * normals, the count is 12 and every bind reads normalGoods.
     */
    override fun getItemCount(): Int = maxOf(normalGoods.size, specialGoods.size)

    override fun getItemViewType(position: Int): Int = listStyle

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val commonHolder = holder as CommonHolder
        // Special goods take precedence whenever the list is non-empty.
        if (specialGoods.size > 0){
            //特惠商城
            val itemSpecial = specialGoods[position]
            commonHolder.tvGoodName.text = itemSpecial.itemName
            // INVISIBLE keeps the old-price view's space in the layout. With price 20.0 and
            // salePrice 15.5, the row shows a struck "¥20.00" beside "¥15.50".
            if (itemSpecial.salePrice == itemSpecial.price) {
                commonHolder.tvGoodPriceOld.visibility = View.INVISIBLE
            } else {
                commonHolder.tvGoodPriceOld.visibility = View.VISIBLE
                val priceOld = String.format("¥%.2f", itemSpecial.price)
                commonHolder.tvGoodPriceOld.text = priceOld
            }
            val price = String.format("¥%.2f", itemSpecial.salePrice)
            commonHolder.tvGoodPrice.text = price
            Picasso.with(mContext).load(UrlConstants.getImageUrlRead() + itemSpecial.imageKeyApp)
                .config(Bitmap.Config.RGB_565).placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei).into(commonHolder.ivGood)
            // Set on every bind, so a recycled holder's previous click lambda is replaced with one
            // for the current item.
            commonHolder.itemView.setOnClickListener {
                listener?.onClickGoods(itemSpecial.itemId.toString())
            }
        } else {
            //普通商品
            val itemNormal = normalGoods[position]
            commonHolder.tvGoodName.text = itemNormal.name
            if (itemNormal.saleLowPrice == itemNormal.lowPrice) {
                commonHolder.tvGoodPriceOld.visibility = View.INVISIBLE
            } else {
                commonHolder.tvGoodPriceOld.visibility = View.VISIBLE
                val priceOld = String.format("¥%.2f", itemNormal.lowPrice)
                commonHolder.tvGoodPriceOld.text = priceOld
            }
            val price = String.format("¥%.2f", itemNormal.saleLowPrice)
            commonHolder.tvGoodPrice.text = price
            Picasso.with(mContext).load(UrlConstants.getImageUrlRead() + itemNormal.iconImageKey)
                .config(Bitmap.Config.RGB_565).placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei).into(commonHolder.ivGood)
            commonHolder.itemView.setOnClickListener {
                listener?.onClickGoods(itemNormal.id.toString())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: CommonHolder
        if (listStyle == GRID_LIST_STYLE) {
            val gridView = mLayoutInflater!!.inflate(R.layout.item_coupon_goods_grid, parent, false)
            holder = GridHolder(gridView)
        } else {
            val singleView = mLayoutInflater!!.inflate(R.layout.item_coupon_goods_single, parent, false)
            holder = SingleHolder(singleView)
        }
        return holder
    }

    /** 普通商品 **/
    fun updateDataNormal(goods: MutableList<CouponGoodsResponse.Normal>?,isRefresh: Boolean) {
        // Clearing specials makes onBindViewHolder fall through to normal goods. On refresh, a
        // null list empties the normal goods. On append, the list must be non-null, because !!
        // throws on null.
        specialGoods.clear()
        if (isRefresh){
            if (goods == null) {
                normalGoods.clear()
            } else {
                // The adapter keeps the caller's list object itself, so later changes the caller
                // makes to that list show up here.
                normalGoods = goods
            }
        } else {
            normalGoods.addAll(goods!!)
        }
        notifyDataSetChanged()
    }

    /** 特惠商城商品 **/
    fun updateDataSpecial(goods: MutableList<CouponGoodsResponse.Special>?,isRefresh: Boolean) {
        // Mirrors updateDataNormal: normal goods are emptied so that bind reads specials, and the
        // same null and refresh rules apply.
        normalGoods.clear()
        if (isRefresh){
            if (goods == null) {
                specialGoods.clear()
            } else {
                specialGoods = goods
            }
        } else {
            specialGoods.addAll(goods!!)
        }
        notifyDataSetChanged()
    }

    /**
     * Receives the id of the tapped item, taken from itemId for special goods and id for normal
     * goods.
     */
    interface CouponGoodClickListener {
        fun onClickGoods(goodId: String)
    }
}
