/*
 * Builds the info window for an AMap marker as a new TextView: white text on the shape_info_window
 * background, showing the marker's title. The whole window comes from getInfoWindow, so
 * getInfoContents returns null.
 */
package com.belromex.inlife.map

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.belromex.R
import org.kymjs.kjframe.app.MyApplication

/**
 * 骑手标记的信息窗：只显示标记的标题（如“距离您300米”）
 */
class InfoWinAdapter : AMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View {
        val context = MyApplication.gainContext()
        // Converts 8 dp to pixels. At density 2.0 this gives 16 px at the sides and 8 px at the
        // top and bottom.
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.setPadding(padding, padding / 2, padding, padding / 2)
        textView.setTextColor(Color.WHITE)
        textView.setBackgroundResource(R.drawable.shape_info_window)
        textView.text = marker.title
        return textView
    }

    /**
     * Returns null because getInfoWindow already supplies the complete view.
     */
    override fun getInfoContents(marker: Marker): View? = null
}
