/*
 * Lists a product description as a sequence of text and image rows for a ListView-style widget.
 * updateData swaps in the list and redraws. For each row, getView asks getItemViewType which
 * layout it needs, then reuses the matching holder from the recycled view's tag or inflates a new
 * one. It fills the row with the entry's desc, either as text or as an image path.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.inlife.model.GoodDetailData
import com.belromex.tools.AndroidUtil
import org.kymjs.kjframe.tools.ToolImage

/**
 * 商品描述列表适配器
 */

class WebDescAdapter2(val mContext: Context) : BaseAdapter() {
    var data: List<GoodDetailData.WebDesc> = ArrayList()

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemViewType(position: Int): Int {
        // Maps descType onto the two view types: descType 1 gives 0 (TYPE_DESC_TEXT) and descType
        // 2 gives 1 (TYPE_DESC_IMAGE). As BaseAdapter requires, results must lie within 0 until
        // getViewTypeCount.
        return data[position].descType - 1
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemViewType = getItemViewType(position)

        var convertView = convertView

        // Because distinct view types are reported, a recycled convertView reaching this branch
        // was built for the same type, so the tag cast matches.
        if (itemViewType == WebDescAdapter2.TYPE_DESC_IMAGE) {
            val holder: WebDescAdapter2.Companion.ImageHolder

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_web_desc_image2, parent, false)
                holder = WebDescAdapter2.Companion.ImageHolder(convertView)
                convertView!!.tag = holder
            } else {
                holder = convertView.getTag() as WebDescAdapter2.Companion.ImageHolder
            }
            // Sets the image view's layout params back to the object captured when the row was
            // inflated, before loading into it.
            holder.ivDesc.setLayoutParams(holder.params)
            // desc holds a path that is appended as is to the image read base URL.
            // AndroidUtil.defaultOptions controls how the image is displayed.
            ToolImage.getImageLoader().displayImage(UrlConstants.getImageUrlRead() + data[position].desc, holder.ivDesc, AndroidUtil.defaultOptions)
        } else if (itemViewType == WebDescAdapter2.TYPE_DESC_TEXT) {
            val holder: WebDescAdapter2.Companion.TextHolder
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_web_desc_text, parent, false)
                holder = WebDescAdapter2.Companion.TextHolder(convertView)
                convertView!!.tag = holder
            } else {
                holder = convertView.getTag() as WebDescAdapter2.Companion.TextHolder
            }

            // Text rows show desc directly, with no URL prefix.
            holder.tvDesc.text = data[position].desc
        }

        return convertView!!
    }


    companion object {
        val TYPE_DESC_IMAGE = 1
        val TYPE_DESC_TEXT = 0

        class ImageHolder(itemView: View) {
            val ivDesc: ImageView
            val params: ViewGroup.LayoutParams

            init {
                ivDesc = itemView.findViewById<ImageView>(R.id.ivDesc)
                params = ivDesc.getLayoutParams()
            }
        }

        class TextHolder(itemView: View) {
            val tvDesc: TextView

            init {
                tvDesc = itemView.findViewById<TextView>(R.id.tvDesc)
            }
        }
    }


    fun updateData(data: List<GoodDetailData.WebDesc>) {
        this.data = data
        notifyDataSetChanged()
    }
}
