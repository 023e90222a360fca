/*
 * Supplies second-level categories to an AdapterView through BaseAdapter, with each row showing an
 * icon in a square box and a name. The data starts as an empty list, and updateData replaces it
 * and then notifies the view. getView reuses row views through a Holder kept in the view tag, so
 * inflation and view lookups happen once per row view. Glide loads each icon with one placeholder
 * image for the loading, missing and failed cases.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belromex.R
import com.belromex.inlife.model.CategoryResponse
import com.belromex.tools.ImgUrlUtils

class SecondCategoryAdapter(_mContext: Context) : BaseAdapter() {
    var datas: List<CategoryResponse.CategoryInfo> = ArrayList()
    val mContext = _mContext

    companion object{
        class Holder(itemView:View){
            val ivSecondCategoryLogo = itemView.findViewById<View>(R.id.ivSecondCategoryLogo) as ImageView
            val tvSecondCategoryName = itemView.findViewById<View>(R.id.tvSecondCategoryName) as TextView
            /**
             * Copies the image's layout width into its height once, when the row is inflated. A
             * fixed width of 60dp, for example, gives a 60 by 60 box, while a MATCH_PARENT or
             * WRAP_CONTENT width is copied as that same flag and not as a measured size.
             */
            init {
                //重置容器高度，使其宽高一致
                val params = ivSecondCategoryLogo.layoutParams
                params.height = params.width
                ivSecondCategoryLogo.layoutParams = params
            }
        }
    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): CategoryResponse.CategoryInfo {
        return datas[position]
    }

    /**
     * Ids are just positions, so the same id can refer to a different category after updateData.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: Holder
        val view: View
        // A null convertView means a new row is inflated and its Holder is stored in the tag;
        // otherwise the Holder is read back from the tag, which works only while every recycled
        // view was created here.
        if (convertView == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.inlife_item_second_category, parent, false)
            viewHolder = Holder(view)
            view.tag = viewHolder
        }else{
            view = convertView
            viewHolder = convertView.tag as Holder
        }

        viewHolder.tvSecondCategoryName.text = datas[position].name
        val imgUrl = ImgUrlUtils.saleImageUrl(datas[position].icon)
        // Glide shows the placeholder while loading, the fallback when the model is null and the
        // error image when the load fails; all three use the same image.
        val options = RequestOptions()
                .placeholder(R.mipmap.pic_zhanwei)
                .fallback(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
        Glide.with(mContext).load(imgUrl).apply(options).into(viewHolder.ivSecondCategoryLogo)
        return view
    }

    /**
     * The list reference is replaced, not copied, and notifyDataSetChanged makes the view call
     * getView again for the visible rows.
     */
    fun updateData(datas: List<CategoryResponse.CategoryInfo>){
        this.datas = datas
        notifyDataSetChanged()
    }
}
