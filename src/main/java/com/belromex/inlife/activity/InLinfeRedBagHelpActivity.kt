/*
 * Displays the activity_redbag layout and closes itself when the left image of the rl_title bar is
 * tapped. It loads no data.
 */
package com.belromex.inlife.activity

import android.widget.ImageView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.view.TitleBar
import kotlinx.android.synthetic.main.activity_redbag.*

/**
 * @ClassName: 优狗的红包说明
 */

class InLinfeRedBagHelpActivity : SwipeBackActivity() {

    override fun setRootView() {
        setContentView(R.layout.activity_redbag)
    }

    override fun initWidget() {
        super.initWidget()
        rl_title.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }

        })
    }
}
