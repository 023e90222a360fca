package com.belromex.activity

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Sets the text colour from a colour resource of this view's context.
 */
fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

/**
 * Sets the text from a string resource.
 */
fun TextView.setTextRes(@StringRes textRes: Int) {
    setText(textRes)
}

/**
 * Enables or disables this view (a disabled view takes no clicks).
 */
fun View.setEnabledTo(enabled: Boolean) {
    isEnabled = enabled
}
