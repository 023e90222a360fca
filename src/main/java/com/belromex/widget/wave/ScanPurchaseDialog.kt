/*
 * Shows a message in a dialog with the ActivityDialogStyle theme, its width set from DensityUtil's
 * rate for 610, and one tvGoOpen button that only closes it.
 */
package com.belromex.widget.wave

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.belromex.R
import com.belromex.tools.DensityUtil

class ScanPurchaseDialog(mContext: Context, val message: String) : AppCompatDialog(mContext, R.style.ActivityDialogStyle), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_scan_purchase)
        // This id comes from another package's R class, and the `!!` below throws if the layout
        // lacks it.
        val tvMessage = findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tvMessage)
        val tvGoOpen = findViewById<TextView>(R.id.tvGoOpen)
        // The window is only resized when the changed attributes are assigned back.
        val ws = this.window!!.attributes
        ws.width = DensityUtil.getInstance().getRateWidth(610)
        this.window!!.attributes = ws
        tvMessage!!.text = message
        tvGoOpen!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvGoOpen -> {
                dismiss()
            }
        }

    }
}
