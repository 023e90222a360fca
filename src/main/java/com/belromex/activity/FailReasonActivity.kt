/*
 * Shows a static fail reason layout whose fl_back view closes the screen through the base class's
 * widgetClick dispatch.
 */
package com.belromex.activity

import android.view.View
import com.belromex.R
import kotlinx.android.synthetic.main.activity_fail_reason.*

class FailReasonActivity : SwipeBackActivity() {

    override fun setRootView() {
        setContentView(R.layout.activity_fail_reason)
    }

    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        when(v){
            fl_back -> finish()
        }
    }
}
