/*
 * Shows a translucent, title-less confirmation dialog built from the strings, drawable id and
 * cancelable flag given to the secondary constructor, and reports button taps through
 * DialogClickCallBack. A caller creates the object, optionally registers a callback, then calls
 * showDialogCustom. That call inflates dialog_currency_view, hides each part whose text is empty,
 * and wires both buttons to call the callback and then dismiss. Each call creates a new Dialog
 * from the current fields.
 */
package com.belromex.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belromex.R

class InLifeCurrencyDialogView(var context: Context) {
    /**
     * Stays null unless setDialogClickCallBack is called, and then the buttons only dismiss the
     * dialog.
     */
    private var mCallBack: DialogClickCallBack? = null
    private var title = ""
    private var messgae = ""
    private var okStr = ""
    private var cancelStr = ""
    private var flag = false
    /**
     * Any value not above zero, including this default of -1, leaves iv_image unchanged.
     */
    private var mipmapId = -1
    /**
     * Reassigned on every showDialogCustom call, so it refers to the frame of the most recently
     * shown dialog.
     */
    var fl_image: FrameLayout? = null

    constructor(
        context: Context,
        title: String,
        messgae: String,
        okStr: String,
        cancelStr: String,
        flag: Boolean,
        mipmapId: Int
    ) : this(context) {
        this.title = title
        this.messgae = messgae
        this.okStr = okStr
        this.cancelStr = cancelStr
        this.flag = flag
        this.mipmapId = mipmapId
    }


    interface DialogClickCallBack {
        fun ok(v: View)
        fun cancel(v: View)
    }

    fun setDialogClickCallBack(mCallBack: DialogClickCallBack) {
        this.mCallBack = mCallBack
    }

    fun showDialogCustom() {
        val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
        //去掉Dialog中自带的title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //设置一个自定义好的样式
        dialog.setContentView(R.layout.dialog_currency_view)
        // With flag false, neither the back key nor an outside tap closes the dialog, so only the
        // buttons do.
        dialog.setCancelable(flag)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvTitle.text = title
        val tvMessage: TextView = dialog.findViewById(R.id.tvMessage)
        tvMessage.text = messgae
        val tvGoOpen: TextView = dialog.findViewById(R.id.tvGoOpen)
        val tvCancel: TextView = dialog.findViewById(R.id.tvCancel)
        val iv_image: ImageView = dialog.findViewById(R.id.iv_image)
        fl_image = dialog.findViewById<View>(R.id.fl_image) as FrameLayout
        val divider = dialog.findViewById<TextView>(R.id.divider)
        if (title.length == 0) {
            tvTitle.visibility = View.GONE
        }
        if (messgae.length == 0) {
            tvMessage.visibility = View.GONE
        }
        // Either empty button text hides the divider, so the divider only appears between two
        // visible buttons.
        if (cancelStr.length == 0) {
            divider.visibility = View.GONE
            tvCancel.visibility = View.GONE
        }
        if (okStr.length == 0) {
            divider.visibility = View.GONE
            tvGoOpen.visibility = View.GONE
        }
        tvGoOpen.text = okStr
        tvCancel.text = cancelStr
        if (mipmapId > 0) {
            //说明有值
            iv_image.setImageDrawable(ContextCompat.getDrawable(context, mipmapId))
        }
        // Finds the same tvCancel view as above, and its listener runs the callback before
        // dismissing.
        val tvCancelButton = dialog.findViewById<View>(R.id.tvCancel) as TextView
        //设置按钮监听函数
        tvCancelButton.setOnClickListener {
            mCallBack?.cancel(it)
            dialog.dismiss()
        }
        val tvGoOpenButton = dialog.findViewById<View>(R.id.tvGoOpen) as TextView
        //设置按钮监听函数
        tvGoOpenButton.setOnClickListener {
            mCallBack?.ok(it)
            dialog.dismiss()
        }
        dialog.show()
    }

}
