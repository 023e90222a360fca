/*
 * Shows a dialog that lists the group-order entries of a ProductDetail and reports which row the
 * user picks. onCreate sizes the window, sets the header text from isOpenGroup, and hands the data
 * to a PiningDanDialogAdapter. A row tap passes its position to the listener and then closes the
 * dialog. setCurrentTime pushes a timestamp into the same adapter and redraws the list.
 */
package com.belromex.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.belromex.R
import com.belromex.adapter.PiningDanDialogAdapter
import com.belromex.data.ProductDetail
import com.belromex.tools.DensityUtil

/**
 * onItemClickListener receives the ListView position of the tapped row. It is called only from row
 * taps, never from the close icon or an outside touch.
 */
class PiningDanDialog(val mContext: Context, val data: ProductDetail, var onItemClickListener: OnOnItemClickListener) : Dialog(mContext, R.style.ActivityDialogStyle) {

    var adapter: PiningDanDialogAdapter? = PiningDanDialogAdapter(mContext)
    var isOpenGroup = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pining_dan_dialog)

        val listView = findViewById<View>(R.id.listView) as ListView
        val ivClose = findViewById<ImageView>(R.id.iv_close_window)


        // The width comes from DensityUtil for a 720 reference, and the attributes are written
        // back so the window applies them.
        val lp = window!!.attributes
        lp.width = DensityUtil.getInstance().getRateWidth(720)
        window!!.attributes = lp
        setCanceledOnTouchOutside(true)

        // This logs the collectivePage size under tag "data" at error level, and has no effect on
        // the list.
        Log.e("data", "" + data.collectivePage.size)

        // isOpenGroup is read only here, so setIsOpenGroup must be called before the dialog is
        // first shown. Changing it later does not update the header text.
        if (isOpenGroup) {
            val textView = findViewById<TextView>(R.id.tv_open)
            textView.text = "正在拼单"
        } else {
            val textView = findViewById<TextView>(R.id.tv_open)
            textView.text = "开团人数已满,您可以参与以下拼单"
        }
        // adapter is created with the dialog, so setCurrentTime may run before onCreate without
        // a null failure.
        adapter!!.setDatas(data)
        listView.adapter = adapter
        // The listener runs before dismiss(), so it sees the dialog still showing.
        listView.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
            onItemClickListener.onItemClickListener(i)
            dismiss()
        }
        ivClose.setOnClickListener { dismiss() }
    }

    /**
     * This stores now on the adapter and calls notifyDataSetChanged, so rows already bound are
     * redrawn with the new value.
     */
    fun setCurrentTime(now: Long) {
        adapter!!.now = now
        adapter!!.notifyDataSetChanged()
    }

    /**
     * This only sets the field, so its effect depends on the order of calls noted in onCreate.
     */
    fun setIsOpenGroup(open: Boolean) {
        isOpenGroup = open
    }

    companion object {
        interface OnOnItemClickListener {
            fun onItemClickListener(index: Int)
        }
    }
}
