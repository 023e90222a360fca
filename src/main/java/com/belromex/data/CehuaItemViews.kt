package com.belromex.data

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.adapter.BeautyHorSlideAdapter

/**
 * The views of one side row of the beauty page, kept so that a bind can fill them by index:
 * the row, its titles, logo, goods list and that list's adapter.
 */
class CehuaItemViews {
    var topItem: View? = null
    var title: TextView? = null
    var fuTitle: TextView? = null
    var logo: ImageView? = null
    var recycleView: RecyclerView? = null
    var rvAdapter: BeautyHorSlideAdapter? = null
}
