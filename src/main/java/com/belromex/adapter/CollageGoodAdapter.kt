/*
 * Binds group-buy goods into RecyclerView rows, showing the name, a struck-through market price,
 * the group size, the activity price, a sold count with part of it coloured, and a loaded image.
 * Rows are filled from the mutable `datas` list, which `updateData` either replaces or extends
 * before redrawing every row. Each row's view tag holds its position, and the adapter's own click
 * handler reads that tag back to tell the optional listener which item was tapped.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.bean.CollageGoodsData
import com.belromex.tools.ImageUtil

class CollageGoodAdapter(context: Context, val listener: CollageGoodAdapter.Companion.OnItemClickListener?): RecyclerView.Adapter<CollageGoodAdapter.Companion.Holder>(), View.OnClickListener {

    val mInflater: LayoutInflater = LayoutInflater.from(context)
    var datas: MutableList<CollageGoodsData.CollageGood> = mutableListOf()

    fun getItem(position: Int): CollageGoodsData.CollageGood {
        return datas[position]
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * The position comes from the tag written in onBindViewHolder, so the listener gets the index
     * into `datas` at the time the row was last bound.
     */
    override fun onClick(v: View?) {
        listener?.onItemClick(v?.tag as Int)
    }

    /**
     * On refresh the caller's list object becomes the adapter's storage, so later appends add to
     * that same list. Otherwise the new items are appended after the current ones.
     */
    fun updateData(datas: MutableList<CollageGoodsData.CollageGood>, isRefesh: Boolean) {
        if (isRefesh) {
            this.datas = datas
        } else {
            this.datas.addAll(datas)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Stored so that onClick can report which item the row shows.
        holder.itemView.tag = position
        val good = datas[position]
        holder.tvGoodName.text = good.itemName
        holder.tvGoodPriceOld.text = String.format("原价：¥%.2f", good.marketPrice)
        // Assigning the flags draws the old price with a line through it.
        holder.tvGoodPriceOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        holder.tvMemberNum.text = String.format("%s人团", good.collectiveNum)
        holder.tvGoodPrice.text = String.format("%.2f", good.activityPrice)

        val collageNumStr = String.format("已拼%s件", good.saleNum)
        val colorTxt = SpannableString(collageNumStr)
        // The span runs from index 2 to one before the end, so it covers the count between the
        // two-character prefix and the last character. For example, saleNum 15 gives a
        // five-character string and spans indices 2 to 4, which is "15".
        colorTxt.setSpan(ForegroundColorSpan(Color.parseColor("#A65B16")), 2, collageNumStr.length - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.tvCollageNum.text = colorTxt


        ImageUtil.loader(good.img).imageView(holder.ivGoodIcon).into(holder.ivGoodIcon.context)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView: View = mInflater.inflate(R.layout.item_collage_good, parent, false)
        // A single shared click handler serves every row, and it tells rows apart by their tag.
        itemView.setOnClickListener(this)

        return Holder(itemView)
    }


    companion object {

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivGoodIcon = itemView.findViewById<ImageView>(com.quamevik.ymLifeStyle.R.id.ivGoodIcon)
            val tvGoodName = itemView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tvGoodName)
            val tvGoodPriceOld = itemView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tvGoodPriceOld)
            val tvMemberNum = itemView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tvMemberNum)
            val tvGoodPrice = itemView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tvGoodPrice)
            val tvCollageNum = itemView.findViewById<TextView>(R.id.tvCollageNum)
        }
    }
}
