/*
 * Feeds a RecyclerView with goods rows inflated from inlife_fragment_goods_list_item, and passes
 * row taps and price taps to an optional OnItemClickListener. The goods list sets only how many
 * rows exist, because onBindViewHolder fills every row with the same constant texts and remote
 * image. setData and setOnItemClickListener can be called in either order, since the listener is
 * only read when a click happens.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.belromex.R

class InLifeFragmentGoodsListAdapter(var mContext: Context) : RecyclerView.Adapter<InLifeFragmentGoodsListAdapter.Companion.FragmentGoodsListHolder>() {

    var goods = mutableListOf<String>()
    var listener: OnItemClickListener? = null

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list reach the
     * screen only after another setData or notify call.
     */
    fun setData(goods: MutableList<String>) {
        this.goods = goods
        this.notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: InLifeFragmentGoodsListAdapter.Companion.OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = goods.count()

    override fun onBindViewHolder(holder: InLifeFragmentGoodsListAdapter.Companion.FragmentGoodsListHolder, position: Int) {
        holder.tv_goods_name.text = "测试商品名称"
        holder.tv_goods_profile.text = "测试商品简介"
        holder.tv_goods_price.text = "测试商品价格"
        // Decodes the image as RGB_565, two bytes per pixel with no alpha. pic_zhanwei shows while
        // it loads and stays if the load fails.
        Picasso.with(mContext)
                .load("https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=1358030324,2663437730&fm=173&s=29D1CB03CCF2709ED6A131DA03008035&w=218&h=146&img.JPEG")
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
                .into(holder.iv_goods)
        // The listener is read at click time, so while it is null the taps do nothing. A tap on
        // the price text goes to addToCart and any other tap on the row to onItemClick.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
        holder.tv_goods_price.setOnClickListener {
            listener?.addToCart(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InLifeFragmentGoodsListAdapter.Companion.FragmentGoodsListHolder {
        return Companion.FragmentGoodsListHolder(LayoutInflater.from(mContext).inflate(R.layout.inlife_fragment_goods_list_item, parent, false)!!)
    }

    companion object {
        /**
         * Each lookup uses !!, so a layout missing any of these ids throws when the holder is
         * created.
         */
        class FragmentGoodsListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_goods = itemView.findViewById<ImageView>(R.id.iv_goods)!!
            val tv_goods_name = itemView.findViewById<TextView>(R.id.tv_goods_name)!!
            val tv_goods_profile = itemView.findViewById<TextView>(R.id.tv_goods_profile)!!
            val tv_goods_price = itemView.findViewById<TextView>(R.id.tv_goods_price)!!
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)

            fun addToCart(position: Int)
        }
    }

}
