package com.belromex.inlife.view

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports a tap on a RecyclerView that lands outside every item (its padding, margins or the
 * empty space after the last item). Taps on items and scrolling are left to the list.
 */
object RecyclerMarginClickHelper {

    @SuppressLint("ClickableViewAccessibility")
    fun setOnMarginClickListener(recyclerView: RecyclerView?, listener: () -> Unit) {
        if (recyclerView == null) return
        val detector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (recyclerView.findChildViewUnder(e.x, e.y) == null) {
                    listener()
                    return true
                }
                return false
            }
        })
        recyclerView.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            false
        }
    }
}
