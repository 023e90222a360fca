/*
 * Shows scanned goods as grid cells with an image, a name and a price, and reports taps to an
 * optional listener. The image URL is the image read base plus the good's iconImageKey. That URL
 * is passed through ALiYunUtils.saleImageUrl with a width and height both scaled from 300 by
 * DensityUtil, with a placeholder while loading. updateData replaces the list by reference and
 * redraws every cell.
 */
package com.belromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.data.ScanResultGoodList
import com.belromex.tools.ALiYunUtils
import com.belromex.tools.DensityUtil

import java.util.ArrayList

import org.kymjs.kjframe.tools.ToolImage

/**
 * The listener may be null, and then taps on cells do nothing.
 */
class ScanResultAdapter(val mContext: Context, val listener: ScanResultAdapter.Companion.GoodsClickListener?) :
    RecyclerView.Adapter<ScanResultAdapter.Companion.Holder>() {

    companion object {
        class Holder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
            val ivGood = itemView.findViewById<ImageView>(R.id.ivGood)
            val tvGoodTitle = itemView.findViewById<TextView>(R.id.tvGoodTitle)
            val tvGoodPrice = itemView.findViewById<TextView>(R.id.tvGoodPrice)
        }

        interface GoodsClickListener {
            fun onClickGoods(scanGood: ScanResultGoodList.ScanGood)
        }
    }

    /**
     * The list starts empty, so the grid shows nothing until updateData is called.
     */
    var goods: List<ScanResultGoodList.ScanGood> = ArrayList()

    override fun getItemCount(): Int = goods.size

    fun updateData(goods: List<ScanResultGoodList.ScanGood>) {
        this.goods = goods
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(mContext).inflate(R.layout.item_grid_scan_result, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val good = goods.get(position)
        holder.tvGoodTitle?.text = good.name
        ToolImage.getImageLoader().displayImage(
            ALiYunUtils.saleImageUrl(
                UrlConstants.getImageUrlRead() + good.iconImageKey,
                DensityUtil.getInstance().getRateWidth(300),
                DensityUtil.getInstance().getRateWidth(300)
            ),
            holder.ivGood, ToolImage.getRoundedOptions(R.mipmap.pic_zhanwei, 0)
        )
        // The price is formatted to two decimals, so 12.5 shows as ¥12.50 where the default locale
        // uses a dot.
        holder.tvGoodPrice?.text = "¥%.2f".format(good.saleLowPrice)
        // The click listener is set again on every bind, so a recycled cell always reports the
        // good at its current position.
        holder.itemView?.setOnClickListener {
            listener?.onClickGoods(good)
        }
    }

}
