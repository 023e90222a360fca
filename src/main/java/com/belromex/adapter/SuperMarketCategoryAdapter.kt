/*
 * Shows up to ten category entries as image-and-title cells and caches each cell's child views in
 * a holder stored in the view's tag. updateData replaces and trims the list, then notifies the
 * view, which calls getView again for each visible cell.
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
import com.belromex.data.IndexFixedResponse
import com.belromex.tools.ALiYunUtils
import com.belromex.tools.DensityUtil
import org.kymjs.kjframe.tools.ToolImage

class SuperMarketCategoryAdapter constructor(val mContext:Context):BaseAdapter(){

    companion object {
        /**
         * Looks up the two child views once per inflated cell, so a recycled cell skips
         * findViewById.
         */
        private class Holder constructor(convertView: View){
            val ivCategory:ImageView=convertView.findViewById(R.id.ivCategory)
            val tvCategory:TextView=convertView.findViewById(R.id.tvCategory)
        }
    }

    val mLayoutInflater=LayoutInflater.from(mContext);
    /**
     * It starts empty, so getCount returns 0 until updateData is called.
     */
    var categorys:List<IndexFixedResponse.Ball> =mutableListOf()


    override fun getCount(): Int {
        return categorys.size
    }

    override fun getItem(position: Int): IndexFixedResponse.Ball {
        return categorys[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder:Holder?
        val view:View?
        if(convertView==null){
            view=mLayoutInflater.inflate(R.layout.item_super_market_category,parent,false)
            holder= Holder(view)
            view.tag=holder
        }else{
            view=convertView
            // A recycled convertView always carries the Holder set in the branch above.
            holder=view.tag as Holder
        }
        // The image is requested at 108 by 108 passed through getRateWidth, with a placeholder
        // drawable until it loads.
        ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(categorys[position].pic,DensityUtil.getInstance().getRateWidth(108),DensityUtil.getInstance().getRateWidth(108)),holder.ivCategory,ToolImage.getRoundedOptions(R.mipmap.pic_zhanwei,0))
        var name=categorys[position].title
        // Titles longer than four characters are cut: a six-character title keeps only its first
        // four.
        if(name.length>4) name=name.substring(0,4)
        holder.tvCategory.setText(name)
        return view?:convertView!!
    }

    fun updateData(categorys:List<IndexFixedResponse.Ball>){
        this.categorys=categorys
        // The cap of ten is applied after assignment, so later getView calls only see the first
        // ten entries.
        if (this.categorys.size>10)this.categorys=this.categorys.subList(0,10)
        notifyDataSetChanged()
    }
}
