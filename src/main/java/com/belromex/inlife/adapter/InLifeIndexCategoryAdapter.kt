/*
 * Shows up to ten categories, each as an icon with a short name, and reports taps by position.
 * updateData trims the list and redraws it. onBindViewHolder loads each icon with Glide from a URL
 * built by ImgUrlUtils, and taps go to the listener set through setOnCategoryItemClickListener.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.belromex.R
import com.belromex.inlife.model.InLifeIndexData
import com.belromex.tools.ImgUrlUtils

import org.kymjs.kjframe.db.utils.LogUtils

class InLifeIndexCategoryAdapter(val mContext: Context) : RecyclerView.Adapter<InLifeIndexCategoryAdapter.Companion.Holder>() {
    val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext);
    /**
     * Stays null until setOnCategoryItemClickListener is called, and taps before then do nothing.
     */
    var listener: OnCategoryItemClickListener? = null
    var categorys: MutableList<InLifeIndexData.CategoryItem> = mutableListOf()
    fun setOnCategoryItemClickListener(listener: OnCategoryItemClickListener) {
        this.listener = listener
    }
    fun updateData(categorys: MutableList<InLifeIndexData.CategoryItem>) {
        this.categorys = categorys
        // A list of 15 keeps items 0 to 9; subList gives a view onto the caller's list, not a
        // copy.
        if (this.categorys.size > 10){
            this.categorys = this.categorys.subList(0,10)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = categorys.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Only the index is reported, so the listener has to look the category up in categorys
        // itself.
        holder.rootview.setOnClickListener {
            listener?.onTodayItemClick(position)
        }
        var imgpath = ImgUrlUtils.saleImageUrl(categorys.get(position).src)
        LogUtils.i("图片地址：$imgpath")
        Glide.with(mContext).load(imgpath).into(holder.ivCategory)
        // Names longer than four characters are cut to their first four, so "Vegetables" shows as
        // "Vege"; a null name throws here.
        var text = if (categorys.get(position).name!!.length > 4) categorys.get(position).name!!.substring(0,4) else categorys.get(position).name
        holder.tvCategory.text = text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = mLayoutInflater.inflate(R.layout.item_inlife_index_category, parent, false)
        return Holder(view)
    }

    interface OnCategoryItemClickListener{
        fun onTodayItemClick(position: Int)
    }
    companion object {
        class Holder(convertView: View) : RecyclerView.ViewHolder(convertView) {
            val ivCategory:ImageView = convertView.findViewById(R.id.ivCategory)
            val tvCategory: TextView = convertView.findViewById(R.id.tvCategory)
            val rootview: LinearLayout = convertView.findViewById(R.id.rootview)
        }
    }
}
