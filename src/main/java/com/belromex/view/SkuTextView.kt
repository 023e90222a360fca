/*
 * Option label whose text colour and background follow a SkuStatus. The init block applies the
 * status passed to the constructor, and setSkuStatus later restyles the view and records the new
 * status in mStatus. The text itself is set by whoever creates the view.
 */
package com.belromex.view

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belromex.R
import com.belromex.inlife.model.SkuStatus

class SkuTextView(val mContext: Context, var mStatus: SkuStatus) : TextView(
    mContext
) {
    fun setSkuStatus(skuStatus: SkuStatus) {
        // The status is stored before styling, so mStatus always matches the look that was applied
        // last.
        mStatus = skuStatus
        when (skuStatus) {
            SkuStatus.SOLD_OUT -> {
                setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.cdddddd
                    )
                )
                setBackgroundResource(R.drawable.inlife_sku_status_sold_out2)
            }
            SkuStatus.SELECTED -> {
                setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.c00B861
                    )
                )
                setBackgroundResource(R.drawable.inlife_sku_status_selected2)
            }
            SkuStatus.UN_SELECTED -> {
                setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.text_333
                    )
                )
                setBackgroundResource(R.drawable.inlife_sku_status_un_selected2)
            }
        }
    }

    init {
        // The value is in sp, because TextView.setTextSize(float) uses scaled pixels.
        textSize = 15f
        // The init block runs after the constructor properties are assigned, so mContext and
        // mStatus are already available here.
        setSkuStatus(mStatus)
    }
}
