/*
 * Shows a list of store entries, each with a title and an image, and opens a destination when an
 * entry is tapped. updateData replaces the whole list and refreshes every row. BeautyZhuTiHolder
 * binds each row from the entry at its position.
 */
package com.belromex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.MallMarketTopInfo
import com.belromex.manager.IntentManager
import com.belromex.multiselect.BaseViewHolder

class MallStoreAdapter : RecyclerView.Adapter<BaseViewHolder<in MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity>>() {

    var goods: MutableList<MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity> = arrayListOf()


    private fun getItem(position: Int): MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity {
        return goods[position]
    }


    private fun inflate(parent: ViewGroup, @LayoutRes layout: Int): View {

        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    /**
     * Clears the adapter's own list and then copies the given items into it, so the adapter holds
     * no reference to the caller's list.
     */
    fun updateData(goods: List<MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity>) {
        this.goods.clear()
        this.goods.addAll(goods)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder<in MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity>, position: Int) {
        holder.bindData(getItem(position))
    }

    /**
     * Every position uses the same row layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity> {
        return BeautyZhuTiHolder(inflate(parent, R.layout.item_mall_store))
    }

    inner class BeautyZhuTiHolder(mItemView: View) : BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity>(mItemView) {


        override fun bindData(data: MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity?) {

            setText(com.quamevik.ymLifeStyle.R.id.tv_title, data?.title)

            displayOriginalImage(R.id.ivGood, data?.pic)

            // The handler uses the entry given to this bind and passes its type, id and title, any
            // of which may be null, to IntentManager.
            setViewClick(itemView) {
                IntentManager.goToIntent(itemView.context, data?.type, data?.id, data?.title)
            }
         }
    }
}
