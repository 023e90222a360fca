/*
 * Click listener that ignores every click, for views needing a handler.
 */
package com.belromex.inlife.fragment

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
