/*
 * Lists CollageGood entries in a single row layout that shows name, image, activity price, a
 * struck-through market price and the collectiveNum count. The list is passed at construction, and
 * because mData is a var, a caller that replaces it must also notify the adapter. A listener set
 * through setOnItemClickLitener is attached when a row is bound and reports the row's
 * layoutPosition.
 */
package com.belromex.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.bean.CollageGoodsData
import com.belromex.listener.OnSingleClickListener
import com.belromex.multiselect.BaseViewHolder
import org.kymjs.kjframe.utils.StringUtils

class BookIndexAdapter(var mData: List<CollageGoodsData.CollageGood>, private val mTag: String) : RecyclerView.Adapter<BookIndexAdapter.MyViewHolder>() {

    interface OnItemClickLitener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Nullable; rows bound before a listener is set get no click handler until they are bound
     * again.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null

    private fun getItem(position: Int): CollageGoodsData.CollageGood{
        return mData[position]
    }
    private fun inflate(parent: ViewGroup,layout:Int):View{
       return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(inflate(parent,R.layout.item_book_index))

    }

    inner class MyViewHolder(view: View) : BaseViewHolder<CollageGoodsData.CollageGood>(view) {

        override fun bindData(data: CollageGoodsData.CollageGood?) {
            // The click is wired only while a listener exists, so setting the listener after the
            // rows are shown has no effect on rows that are already bound.
            if (mOnItemClickLitener != null) {
                setViewClick(R.id.item_view, object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        // layoutPosition is read when the tap happens, not when the row is bound,
                        // so it follows any moves of the row.
                        mOnItemClickLitener?.onItemClick(v, layoutPosition)
                    }
                })
            }
            setText(com.belromex.inlife.R.id.tv_name, data?.itemName)
            // mTag is passed to the image helper together with the image URL.
            displayImage(R.id.iv_product, data?.img,mTag)
            setVisible(R.id.tv_price_org, true)
            // A null activityPrice falls back to 0.0 before formatting, so an entry with no price
            // still shows a formatted zero.
            setText(com.quamevik.ymLifeStyle.R.id.tv_price, StringUtils.formatPrice(data?.activityPrice?:0.0))
            val paint = (getView(R.id.tv_price_org) as TextView).paint
            // setFlags replaces every flag on the paint, so anti-aliasing has to be passed
            // together with the strike-through flag or it would be lost.
            paint?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
            setText(R.id.tv_price_org, "原价：¥${StringUtils.formatPrice(data?.marketPrice?:0.0)}")
            setText(R.id.tv_people_num, "${data?.collectiveNum}人团")
            // The separator line is hidden only for the first row, at position 0.
            setVisible(R.id.sort_line, layoutPosition != 0)
        }
    }


}
