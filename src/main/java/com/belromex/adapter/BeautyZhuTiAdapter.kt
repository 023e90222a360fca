/*
 * Shows at most eight theme entries in a RecyclerView and picks a layout for each one from its
 * themeType. getItemViewType maps themeType through mTypes to 1 or 2, or to -1 for any other
 * value, and onCreateViewHolder turns that number into one of three holders, each with its own
 * layout. updateData replaces the backing list and then notifies the view. The two content holders
 * fill the row from the entry's value object and send a click to IntentManager with that value's
 * type, id and title.
 */
package com.belromex.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.data.BeautyInfo
import com.belromex.manager.IntentManager
import com.belromex.multiselect.BaseViewHolder

class BeautyZhuTiAdapter(val spanCount: Int) : RecyclerView.Adapter<BaseViewHolder<in BeautyInfo.DataEntity.ValueEntity.ListEntity>>() {

    /**
     * Maps themeType strings to view types, and the numbers must match the cases in
     * onCreateViewHolder; any key added here needs a matching holder there.
     */
    private val mTypes:Map<String,Int> = mapOf(Pair("huodong",1),Pair ("pinpai",2))
    /**
     * Backing list read by getItem and getItemCount; it is public and mutable, and only updateData
     * follows its changes with notifyDataSetChanged.
     */
    var goods: MutableList<BeautyInfo.DataEntity.ValueEntity.ListEntity> = mutableListOf()
    private fun getItem(position: Int): BeautyInfo.DataEntity.ValueEntity.ListEntity {
        return goods[position]
    }

    private fun inflate(parent: ViewGroup, layout: Int): View {
        return LayoutInflater.from(parent.context)
                .inflate(layout, parent, false)
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    override fun getItemViewType(position: Int): Int {
        // A themeType that is missing from mTypes or null gives -1; for example, a themeType of
        // "other" gives -1, which onCreateViewHolder sends to NullHolder.
        return mTypes[getItem(position).themeType]?:-1
    }
    fun updateData(goods: List<BeautyInfo.DataEntity.ValueEntity.ListEntity>) {
        // Clearing first means each call replaces the data instead of appending to it, and an
        // empty argument leaves the adapter with no rows.
        this.goods.clear()
        this.goods.addAll(goods)
        // Keeps at most 8 items. For example, 11 items are trimmed to 8. Trimming removes the
        // extra items from the list that was just filled.
        if (this.goods.size>8){
            this.goods.subList(8,this.goods.size).clear()
        }
        notifyDataSetChanged()
    }

    /**
     * 活动
     */
    inner class BeautyZhuTiHolder(mItemView: View) : BaseViewHolder<BeautyInfo.DataEntity.ValueEntity.ListEntity>(mItemView) {


        /**
         * If data or its value is null, the nullable title, subtitle and pic are passed to the
         * base helpers as null.
         */
        override fun bindData(data: BeautyInfo.DataEntity.ValueEntity.ListEntity?) {
            itemView?.setBackgroundResource(R.color.white)
            itemView?.setBackgroundColor(Color.WHITE)
            val value:BeautyInfo.DataEntity.ValueEntity.ListEntity.ListValueEntity? = data?.value
            setText(R.id.tv_zhuti, value?.title)
            setText(R.id.tv_fuzhuti, value?.subTitle)
            displayImage(R.id.ivGood, value?.pic?:null, false)
            // The listener captures the value from this bind, and a later bind of the same holder
            // replaces it with a listener for the new entry.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    IntentManager.goToIntent(itemView!!.context,value?.type,value?.id, value?.title)
                }
            })
        }

    }
    /**
     * 品牌
     */
    inner class BeautyZhuTiHolder2(mItemView: View) : BaseViewHolder<BeautyInfo.DataEntity.ValueEntity.ListEntity>(mItemView){
        /**
         * Shows a logo and a picture but no title text, and the logo uses the image call without a
         * placeholder.
         */
        override fun bindData(data: BeautyInfo.DataEntity.ValueEntity.ListEntity?) {
            itemView?.setBackgroundResource(R.color.white)
            itemView?.setBackgroundColor(Color.WHITE)
            val value:BeautyInfo.DataEntity.ValueEntity.ListEntity.ListValueEntity? = data?.value
            displayImageNoPlaceHolder(R.id.ivBeautyLogo, value?.logo, false)
            displayImage(R.id.ivGood, value?.pic?:null, false)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    IntentManager.goToIntent(itemView!!.context,value?.type,value?.id, value?.title)
                }
            })
        }

    }
    /**
     * Binds nothing, so a row with an unmatched themeType shows only the beauty_null layout.
     */
    inner class NullHolder(mItemView: View) : BaseViewHolder<BeautyInfo.DataEntity.ValueEntity.ListEntity>(mItemView){
        override fun bindData(data: BeautyInfo.DataEntity.ValueEntity.ListEntity?) {

        }

    }

    override fun onBindViewHolder(holder: BaseViewHolder<in BeautyInfo.DataEntity.ValueEntity.ListEntity>, position: Int) {
        holder.bindData(getItem(position))
    }
    /**
     * viewType 1 or 2 picks a content holder, and -1 or any other value falls through to
     * NullHolder.
     */
    override  fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BeautyInfo.DataEntity.ValueEntity.ListEntity>{
        when(viewType){
            1->
                return BeautyZhuTiHolder(inflate(parent,R.layout.item_beauty_zhuti))
            2->
                return BeautyZhuTiHolder2(inflate(parent,R.layout.item_beauty_zhuti2))
            else->
                return NullHolder(inflate(parent,R.layout.beauty_null))
        }
    }

}
