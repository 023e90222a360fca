/*
 * Supplies a BaseAdapter list with goods rows built from ItemData, each showing name, brief and
 * lowest sale price. Add-to-cart taps are reported by position to the listener given at
 * construction. getView reuses recycled row views by keeping a FragmentGoodsListHolder in each
 * view's tag, so the child views are looked up once per inflated row. setData swaps in a new list
 * and removeData empties it, and each then calls notifyDataSetChanged so the list redraws.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belromex.R
import com.belromex.inlife.model.InLifeKeyWordSearchGoodListInfo.Companion.ItemData
import org.kymjs.kjframe.tools.ToolImage

class InLifeFragmentGoodsListAdapter2(val mContext: Context,private val onAddToCartClickListener: OnAddToCartClickListener) : BaseAdapter() {

    var datas = mutableListOf<ItemData>()
    var inflater: LayoutInflater? = LayoutInflater.from(mContext)

    override fun getItem(position: Int): Any {
        return datas[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var holder: FragmentGoodsListHolder
        var convertView = convertView

        // A null convertView means no recycled row is available, so one is inflated and its holder
        // stored as the tag. Otherwise the tag stored here earlier is read back without another
        // lookup.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.inlife_fragment_goods_list_item, null)
            holder = FragmentGoodsListHolder(convertView)
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as FragmentGoodsListHolder
        }
        holder.tvGoodsName.text = datas[position].name

        holder.tvGoodsProfile.text = datas[position].brief
        // Prefixes the yen sign, so a saleLowPrice of 12.5 shows as ¥12.5.
        holder.tvGoodPrice.text = "¥"+datas[position].saleLowPrice
        ToolImage.getImageLoader().displayImage("http://img02.sogoucdn.com/app/a/100520024/624cd4f1beccf52ce34103b0ae720ad4",
                    holder.ivGoods)

        // The click handler is replaced on every bind, so a recycled row reports the position it
        // currently shows, not the one it was inflated for.
        holder.flAddCart.setOnClickListener {
            // 点击添加到购物车
            onAddToCartClickListener.onAddToCartClickListener(position)
        }

        return convertView
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    fun setData(data: MutableList<ItemData>) {
        datas = data
        notifyDataSetChanged()

    }

    /**
     * Clears in place. After setData this is the caller's own list, so that list is emptied too.
     */
    fun removeData() {
        datas.clear()
        notifyDataSetChanged()
    }

    companion object {
        class FragmentGoodsListHolder(itemView: View) {
            val ivGoods = itemView.findViewById<ImageView>(R.id.iv_goods)!!
            val tvGoodsName = itemView.findViewById<TextView>(R.id.tv_goods_name)!!
            val tvGoodsProfile =itemView.findViewById<TextView>(R.id.tv_goods_profile)!!
            val tvGoodPrice = itemView.findViewById<TextView>(R.id.tv_goods_price)!!
            /**
             * flAddCart must exist in the row layout, or the !! throws when the holder is built.
             */
            val flAddCart = itemView.findViewById<FrameLayout>(R.id.flAddCart)!!
        }

        interface OnAddToCartClickListener {
            fun onAddToCartClickListener(position: Int)

        }
    }

}
