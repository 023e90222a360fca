/*
 * Adapter for a row of mall category entries, each showing a title and an image and opening a
 * destination through IntentManager with the entry's type, id and title. The image size depends on
 * the entry count, the isNotFive flag and whether the device is a tablet. With five or more
 * entries and isNotFive false, the image fills the row's width, and tablets also get 8dp side
 * padding. In every other case it gets a fixed 54dp width. updateData copies the entries into the
 * adapter's own list and sets the flag before refreshing every row.
 */
package com.belromex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.MallMarketTopInfo
import com.belromex.manager.IntentManager
import com.belromex.multiselect.BaseViewHolder

import org.kymjs.kjframe.app.MyApplication
import org.kymjs.kjframe.tools.toast.QMUIDeviceHelper
import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.widget.SakuraImage

class MallCategoryAdapter : RecyclerView.Adapter<BaseViewHolder<in MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity>>() {

    private var goods: MutableList<MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity> = ArrayList()
    /**
     * Checked once, when the adapter is built, using the application context.
     */
    private val isHugeScreen = QMUIDeviceHelper.isTablet(MyApplication.gainContext())
    private var isNotFive = false

    private fun getItem(position: Int): MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity {
        return goods[position]
    }

    private fun inflate(parent: ViewGroup, layout: Int): View {
        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    fun updateData(goods: List<MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity>, isNotFive: Boolean) {
        // The list is cleared and refilled rather than reassigned, so later edits to the caller's
        // list do not change the rows.
        this.goods.clear()
        this.goods.addAll(goods)
        this.isNotFive = isNotFive
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: BaseViewHolder<in MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity>, position: Int) {
        holder.bindData(getItem(position))
    }

    /**
     * There is only one view type, so every row uses the same layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity> {
        return BeautyZhuTiHolder(inflate(parent, R.layout.item_mall_category))
    }

    /**
     * This holder is an inner class so it can read the adapter's goods and isNotFive while
     * binding.
     */
    inner class BeautyZhuTiHolder(mItemView: View) : BaseViewHolder<MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity>(mItemView) {
        override fun bindData(data: MallMarketTopInfo.DataEntity.PartEntity.ValueListEntity?) {
            setText(R.id.tv_title, data?.title)
            val imageView = getView(R.id.ivCategory) as SakuraImage
            // For example, six entries with isNotFive false make the image fill the width, while
            // three entries, or six with isNotFive true, give the 54dp image.
            if (goods.size >= 5) {
                if (isNotFive) {
                    setSmallImage(imageView)
                } else {
                    imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    if (isHugeScreen) {
                        val dip2px = DensityUtils.dip2px(itemView.context, 8.0f)
                        (getView(R.id.ll_category) as LinearLayout).setPadding(dip2px, 0, dip2px, 0)
                    }
                }
            } else {
                setSmallImage(imageView)
            }
            // Asks for a new layout pass so the replaced layout params take effect on a recycled
            // view.
            imageView.requestLayout();
            displayOriginalImage(R.id.ivCategory, data?.pic)
            setViewClick(itemView) {
                IntentManager.goToIntent(this.itemView.context, data?.type, data?.id, data?.title)
            }
        }

        /**
         * On tablets it also clears the 8dp padding the full-width case may have left on a
         * recycled row.
         */
        private fun setSmallImage(imageView: SakuraImage) {
            val dip2px = DensityUtils.dip2px(itemView.context, 54.0f)
            imageView.layoutParams = LinearLayout.LayoutParams(dip2px, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (isHugeScreen) {
                (getView(R.id.ll_category) as LinearLayout).setPadding(0, 0, 0, 0)
            }
        }

    }
}
