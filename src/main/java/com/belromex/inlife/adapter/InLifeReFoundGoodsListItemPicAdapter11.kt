/*
 * Shows one picture per goods entry in a RecyclerView, loading each entry's icon key as a 400x400
 * resized image. setData replaces the list and redraws all rows.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.inlife.model.InLifeSaleFinishListInfo
import com.belromex.tools.ALiYunUtils

import org.kymjs.kjframe.tools.ToolImage

class InLifeReFoundGoodsListItemPicAdapter11(val mContext: Context) :
        RecyclerView.Adapter<InLifeReFoundGoodsListItemPicAdapter11.Companion.ViewHolder>() {
    var datas: List<InLifeSaleFinishListInfo.SaleFinishListBean.ItemBean.GoodsList> = mutableListOf()

    /**
     * The list is stored as given, not copied.
     */
    fun setData(datas: List<InLifeSaleFinishListInfo.SaleFinishListBean.ItemBean.GoodsList>) {
        this.datas = datas
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 显示图片
        ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + datas[position].itemIconImageKey, 400, 400), holder.ivPic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with a null root means the layout_ attributes on the row's root view are
        // ignored, so RecyclerView supplies default layout params for the row.
        var inflate = View.inflate(mContext, R.layout.inlife_refound_goods_list_tem_pic, null)
        return ViewHolder(inflate)
    }

    companion object {
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivPic: ImageView = itemView.findViewById(R.id.iv_pic)
        }
    }
}
