/*
 * Draws a 1 px grey line under each goods item except the last one. The line sits in the 1 px gap
 * that getItemOffsets leaves below those items.
 */
package com.belromex.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A thin grey line under every item of a vertical goods list but the last, inset 15dp from the
 * left.
 */
class CollageGoodItemDecoration : RecyclerView.ItemDecoration() {

    private val lineHeight = 1
    private val paint = Paint().apply { color = 0xFFEEEEEE.toInt() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // The range 0 until count - 1 leaves out the last item and NO_POSITION (-1), which a view
        // being removed can report. With 5 items, positions 0 to 3 get the gap.
        outRect.bottom = if (position in 0 until count - 1) lineHeight else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position in 0 until count - 1) {
                val top = child.bottom.toFloat()
                // The inset is 15 dp, for example 45 px at density 3. The line runs from there to
                // the right padding edge.
                val leftInset = 15 * parent.resources.displayMetrics.density
                c.drawRect(parent.paddingLeft + leftInset, top,
                        (parent.width - parent.paddingRight).toFloat(), top + lineHeight, paint)
            }
        }
    }
}
