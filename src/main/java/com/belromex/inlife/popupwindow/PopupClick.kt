package com.belromex.inlife.popupwindow

import android.view.View

/**
 * A choice made in a popup: position is the chosen row (-1 for none) and v the view tapped.
 */
interface PopupClick {
    fun onClick(position: Int, v: View)
}
