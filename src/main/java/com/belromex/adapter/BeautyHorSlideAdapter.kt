/*
 * Backs a RecyclerView of goods whose row layout is fixed for the whole adapter by the type passed
 * to the constructor. updateData copies the list, caps it at twenty and notifies observers.
 * onCreateViewHolder picks a holder from that type, and each holder's bindData fills the name,
 * price, image and a click that opens the item through IntentManager. setAutoText measures a name
 * against a pixel width and limits its length before setting it. It stores the last string in the
 * view's tag, so rebinding the same name skips the measuring.
 */
package com.belromex.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.BeautyInfo.DataEntity.ValueEntity.ItemListEntity
import com.belromex.manager.IntentManager
import com.belromex.multiselect.BaseViewHolder
import com.belromex.tools.DensityUtil
import com.belromex.widget.EllipsizingTextView

/**
 * mType is returned for every position, so all rows share one view type and one layout.
 */
class BeautyHorSlideAdapter(private val mType: Int) :
    RecyclerView.Adapter<BaseViewHolder<ItemListEntity>>() {

    var goods: MutableList<ItemListEntity> = mutableListOf()

    private fun getItem(position: Int): ItemListEntity {
        return goods[position]
    }

    private fun inflate(parent: ViewGroup, layout: Int): View {
        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    override fun getItemViewType(position: Int): Int {
        return mType
    }

    // 按可用宽度限制文字长度，超出时截断
    fun setAutoText(t: EllipsizingTextView?, s: String?, w: Int) {
        // Null or empty text clears the view's text and tag, then returns.
        if (TextUtils.isEmpty(s)) {
            t?.setTag(null)
            t?.setText("")
            return
        }
        // The tag holds the last text this method applied. An equal string returns early and keeps
        // the max length computed before.
        val tag: String? = t?.getTag() as? String

        if (s == tag) {
            return
        }
        t?.setTag(s)

        if (t != null) {
            // The usable budget is w minus the measured width of one character. For example, w =
            // 100 px with 10 px characters gives 90 px.
            val width = w - t.getPaint()?.measureText("测")!!
            var charWidth = 0f
            var length = 0
            var exceed = false
            for (c in s!!.toCharArray()) {
                // The check runs before each character is counted. With 10 px characters and a 90
                // px budget, nine characters reach 90, the tenth is still counted (total 100), and
                // the eleventh sets exceed with length = 10.
                if (charWidth > width) {
                    exceed = true
                    break
                }
                length++
                charWidth += t.getPaint().measureText(c.toString() + "")
            }
            // On overflow the last counted character is dropped, so the example above passes 9. A
            // text that ends before overflowing passes its full length, even if its final
            // character crossed the budget.
            if (exceed) {
                t.setMaxLength(length - 1)
            } else {
                t.setMaxLength(length)
            }

            t.setText(s + "")
        }
    }

    /**
     * At most twenty goods are kept. Extra entries from the caller are cut off before observers
     * are notified.
     */
    fun updateData(goods: List<ItemListEntity>) {
        this.goods.clear()
        this.goods.addAll(goods)
        if (this.goods.size > 20) {
            this.goods.subList(20, this.goods.size).clear()
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemListEntity>, position: Int) {
        holder.bindData(getItem(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ItemListEntity> {
        // Types 1 and 2 each pick their own layout and holder. Any other type inflates an empty
        // layout whose holder binds nothing.
        return when (viewType) {
            1 -> MyViewHolder(inflate(parent, R.layout.item_beauty_hor_slide))
            2 -> MyViewHolderTwo(inflate(parent, R.layout.item_beauty_hor_slide2))
            else -> NullHolder(inflate(parent, R.layout.beauty_null))
        }
    }


    inner class MyViewHolder(view: View) : BaseViewHolder<ItemListEntity>(view) {

        override fun bindData(data: ItemListEntity?) {


            val goodNameView = getView(com.quamevik.ymLifeStyle.R.id.tvGoodName) as EllipsizingTextView

            val width: Int
            // Names in this layout are fitted to 100 dp converted to pixels.
            width = DensityUtil.getInstance().dip2px(100f)


            setAutoText(goodNameView, data?.name, width)

            setText(com.quamevik.ymLifeStyle.R.id.tvGoodPrice, data?.saleLowPrice)

            setViewText(R.id.tvDiscountName, data?.discountName)

            displayImage(R.id.ivGood, data?.iconImageKey)
            // The listener is replaced on every bind and captures this row's data, so a recycled
            // view opens the item it currently shows.
            itemView.setOnClickListener {
                IntentManager.goToIntent(
                    itemView.context,
                    "item",
                    data?.itemId,
                    data?.itemTitle
                )
            }
        }

    }

    inner class MyViewHolderTwo(view: View) : BaseViewHolder<ItemListEntity>(view) {

        override fun bindData(data: ItemListEntity?) {

            val goodNameView = getView(com.quamevik.ymLifeStyle.R.id.tvGoodName) as EllipsizingTextView

            // The second layout gives names 80 dp and, unlike the first, sets no discount text.
            var width: Int = DensityUtil.getInstance().dip2px(80f)

            setAutoText(goodNameView, data?.name, width)

            setText(com.quamevik.ymLifeStyle.R.id.tvGoodPrice, data?.saleLowPrice)

            displayImage(R.id.ivGood, data?.iconImageKey)

            itemView.setOnClickListener {
                IntentManager.goToIntent(
                    itemView.context,
                    "item",
                    data?.itemId,
                    data?.itemTitle
                )
            }
        }

    }

    /**
     * Used for unknown types. Binding leaves the row untouched.
     */
    inner class NullHolder(mItemView: View) : BaseViewHolder<ItemListEntity>(mItemView) {
        override fun bindData(data: ItemListEntity?) {

        }

    }
}
