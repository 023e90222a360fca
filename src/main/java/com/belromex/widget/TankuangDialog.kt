/*
 * Shows a popup that cannot be cancelled, with one large rounded image and a close icon, sized
 * through DensityUtil and animated with its own window style. The caller passes the bitmap to
 * showBitmap, which shows the dialog before setting the image. Tapping either view dismisses the
 * dialog and then reports which view was tapped to the optional listener.
 */
package com.belromex.widget

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.makeramen.roundedimageview.RoundedImageView
import com.belromex.R
import com.belromex.tools.DensityUtil

class TankuangDialog(val mContext: Context, val listener: OnTankuangListener?) :
    Dialog(
        mContext, R.style.ActivityDialogStyle
    ), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tankuang)
        setCancelable(false)
        val window = window
        val wl: WindowManager.LayoutParams = window!!.attributes
        wl.width = (DensityUtil.getInstance().getRateWidth(600))
        window.setAttributes(wl)
        //设置显示动画
        window.setWindowAnimations(R.style.TuankuangDialogStyle)

        // The image keeps a 3:4 shape against the window width, using integer math: a width of 600
        // gives a height of 600 * 4 / 3 = 800.
        DensityUtil.getInstance()
            .setViewParms2(
                findViewById<RoundedImageView>(R.id.ivTankuang),
                wl.width,
                wl.width * 4 / 3
            )
        DensityUtil.getInstance().setViewParms(findViewById<ImageView>(R.id.ivClose), 80)
        DensityUtil.getInstance().setViewMarginTop(findViewById<ImageView>(R.id.ivClose), 60)

        findViewById<View>(R.id.ivClose)?.setOnClickListener(this)
        findViewById<View>(R.id.ivTankuang)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Taps are told apart by comparing the clicked view with fresh lookups of both ids, and in
        // each branch the dialog is dismissed before the listener is called.
        if (v == this.findViewById<View>(R.id.ivClose)) {
            dismiss()
            if (listener != null) {
                listener!!.onCloseTankuang()
            }
        } else if (v == this.findViewById<View>(R.id.ivTankuang)) {
            dismiss()
            if (listener != null) {
                listener!!.onClickTankuang()
            }
        }
    }

    fun showBitmap(resource: BitmapDrawable?) {
        show()
        // A null drawable passes a null bitmap, which leaves the image view empty.
        findViewById<RoundedImageView>(R.id.ivTankuang)?.setImageBitmap(resource?.bitmap)
    }

    companion object {
        interface OnTankuangListener {
            fun onCloseTankuang()
            fun onClickTankuang()
        }
    }

}
