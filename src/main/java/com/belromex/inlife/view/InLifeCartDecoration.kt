package com.belromex.inlife.view

import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.utils.LoggerUtil

class InLifeCartDecoration : RecyclerView.ItemDecoration() {
    val paint = Paint()
    /**
     * Set when a type-2 item gets top spacing; cleared at the last adapter item.
     */
    var isInvalidFirst = false

    private fun isFirstInvalid(parent: RecyclerView, position: Int): Boolean =
        position == 0 || parent.adapter?.getItemViewType(position - 1) != 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.getChildAdapterPosition(view) >= 0) {
            // Top spacing above every cart item and above the first invalid item
            if (parent.getChildViewHolder(view) != null && parent.getChildViewHolder(view).itemViewType == 1) {
                outRect.top = DensityUtils.dip2px(parent.context, 10f)
            } else if (parent.getChildViewHolder(view) != null && parent.getChildViewHolder(view).itemViewType == 2 && isFirstInvalid(parent, parent.getChildAdapterPosition(view))) {
                outRect.top = DensityUtils.dip2px(parent.context, 10f)
                isInvalidFirst = true
            }
            // The last adapter item gets 10dp bottom spacing and resets the flag.
            if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                LoggerUtil.d((parent.getChildAdapterPosition(view) == parent.childCount - 1).toString())
                outRect.bottom = DensityUtils.dip2px(parent.context,10f)
                isInvalidFirst = false
            }

        }
    }
}
