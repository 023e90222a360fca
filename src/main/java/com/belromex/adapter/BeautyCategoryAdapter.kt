/*
 * Feeds a BaseAdapter-backed list with at most ten category entries, each shown as a network image
 * and a short title. Callers pass a new list to updateData, which copies it into categorys, trims
 * it and notifies observers. getView then reuses recycled rows through a Holder stored in the
 * view's tag, so the child views are looked up only once for each inflated row.
 */
package com.belromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.belromex.R
import com.belromex.data.BeautyInfo.DataEntity.MeizhuangEntity.ValueListEntity
import com.belromex.tools.ImageUtil

class BeautyCategoryAdapter(val mContext: Context) : BaseAdapter() {
    val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    override fun getItem(position: Int): ValueListEntity {
        return categorys[position]
    }

    /**
     * The adapter owns this list. updateData clears and refills it in place, so any outside
     * reference to it sees the new contents.
     */
    var categorys: MutableList<ValueListEntity> = mutableListOf()
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return categorys.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: Holder
        // A null convertView means no recycled row is available, so one is inflated without
        // attaching it to parent and its Holder is cached in the tag. Otherwise the tag must
        // already hold a Holder.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_beauty_category, parent, false)
            holder = Holder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as Holder
        }
        // Image loading starts on every bind, including binds of recycled rows, and always uses
        // the current position's pic.
        ImageUtil.loaderNoPlaceHolder(categorys[position].pic).imageView(holder.ivCategory)
                .isCenterCrop(true)
                .isCrossFade(true)
                .into(mContext)   //网络加载图片
        // A null title stays null. A six-character title such as "ABCDEF" is cut to "ABCD", and a
        // title of four characters or fewer is shown whole.
        val categoryName: String? = categorys[position].title
        // 分类名最多显示4个字
        holder.tvCategory.text = if ((categoryName?.length ?: 0) > 4) categoryName?.substring(0, 4) else categoryName
        return convertView!!
    }

    companion object {
        /**
         * Caches the two child views of a row, so rebinding needs no further view lookups.
         */
        private class Holder(convertView: View) {
            val ivCategory: ImageView
            val tvCategory: TextView

            init {
                ivCategory = convertView.findViewById(R.id.ivCategory)
                tvCategory = convertView.findViewById(R.id.tvCategory)
            }
        }
    }

    /**
     * Copies the caller's list instead of keeping it. With 15 entries, subList(10, 15).clear()
     * removes the last five, leaving ten.
     */
    fun updateData(categorys: List<ValueListEntity>) {
        this.categorys.clear()
        this.categorys.addAll(categorys)
        if (this.categorys.size > 10) {
            this.categorys.subList(10, this.categorys.size).clear()
        }
        notifyDataSetChanged()
    }
}
