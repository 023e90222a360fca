/*
 * Pops up a dialog with a grid of one group's members, the first account's nickname as a title,
 * and a status line picked by a type string. Callers must pass the data with setData before
 * showing the dialog, and may set the type with setDialogType1, because onStart reads both each
 * time the dialog starts.
 */
package com.belromex.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.adapter.FullGroupAdapter
import com.belromex.data.GoGroupInfo
import com.belromex.tools.DensityUtil

class FullGroupDialog(val mContext: Context) : Dialog(mContext, R.style.ActivityDialogStyle) {

    var adapter: FullGroupAdapter? = null
    var groupInfo: GoGroupInfo? = null
    var DialogType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.full_group)
        val attributes = getWindow()!!.attributes
        // Width comes from DensityUtil for the value 680; the height keeps the window's own
        // setting.
        attributes.width = DensityUtil.getInstance().getRateWidth(680)
        window!!.attributes = attributes
        setCanceledOnTouchOutside(true)
    }

    override fun onStart() {
        super.onStart()

        val gridView: RecyclerView = findViewById<RecyclerView>(R.id.gridView)!!
        val tv_11: TextView = findViewById<TextView>(R.id.tv_name11)!!
        val tv_group: TextView = findViewById<TextView>(R.id.tv_can_group)!!
        val tv_close: ImageView = findViewById<ImageView>(R.id.iv_close_window)!!

        // A new adapter and layout manager are built on every start, with the column count taken
        // from the adapter.
        adapter = FullGroupAdapter(mContext)
        val gridLayoutManager = GridLayoutManager(mContext, adapter!!.setColumn())
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL)
        gridView.layoutManager = gridLayoutManager
        // groupInfo must be set by now, or the !! throws.
        adapter!!.setDatas(groupInfo!!)
        gridView.setAdapter(adapter)

        // Takes the first account as the one whose name heads the dialog, so the accounts list
        // needs at least one entry. A blank nickname keeps the layout's text.
        if (!TextUtils.isEmpty(groupInfo!!.accounts.get(0).nickName)) {
            tv_11.text = groupInfo!!.accounts.get(0).nickName + "的拼单"
        }
        // Only "fail" and "success" change the status text; any other type, or none, leaves the
        // layout's text.
        if ("fail" == DialogType) {
            tv_group!!.text = "拼团失败"
        }

        if ("success" == DialogType) {
            tv_group!!.text = "团长人气高,已经拼团成功了"
        }

        tv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@FullGroupDialog.dismiss()
            }
        })

    }

    fun setData(data: GoGroupInfo) {
        this.groupInfo = data
    }

    fun setDialogType1(type: String) {
        this.DialogType = type
    }
}
