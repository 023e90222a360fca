package com.belromex.activity

import android.view.View

/**
 * Shows [view] when [show] is true, else takes it out of the layout (GONE); a null view is left
 * as it is. The mall screens use it for their empty, "data changed" and back-to-top views.
 */
fun setVisibleOrGone(view: View?, show: Boolean) {
    view?.visibility = if (show) View.VISIBLE else View.GONE
}
