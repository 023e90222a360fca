package com.belromex.inlife.fragment

import android.view.View

/**
 * A shared click listener whose clicks do nothing.
 */
internal object InlifeOrderDetailFragmentCancelOrder1 : View.OnClickListener {
    override fun onClick(v: View?) {}
}
