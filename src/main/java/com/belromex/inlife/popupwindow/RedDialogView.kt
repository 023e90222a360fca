/*
 * Shows a popup listing the lucky money entries that can still be claimed. init looks its views up
 * in the layout from onCreateContentView, so dialog_red must hold iv_close, tv_count, iv_btn and
 * recyclerView. It binds datas to a vertical list, makes the close icon dismiss the popup and
 * writes the count line. The main button does nothing until a caller hands a listener to setClick.
 */
package com.belromex.inlife.popupwindow

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.LuckyMoneyInfo
import com.belromex.inlife.adapter.RedPacketAdapter

import razerdp.basepopup.BasePopupWindow

/**
 * description ：可领取红包弹窗
 */
class RedDialogView(mContext: Context, var datas: List<LuckyMoneyInfo>) : BasePopupWindow(mContext) {
    private var mutableList: MutableList<String> = ArrayList()
    private val iv_btn: ImageView
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.dialog_red)
    }

    fun setClick(lister: View.OnClickListener?) {
        iv_btn.setOnClickListener(lister)
    }

    init {
        val back = findViewById<ImageView>(R.id.iv_close)
        val tv_count = findViewById<TextView>(R.id.tv_count)
        iv_btn = findViewById(R.id.iv_btn)
        back.setOnClickListener(View.OnClickListener { dismiss() })
        val recyclerView = findViewById<RecyclerView>(com.quamevik.ymLifeStyle.R.id.recyclerView)
        //设置RecyclerView的布局样式
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        val adapter = RedPacketAdapter(mContext, datas)
        recyclerView?.adapter = adapter
        for (luckyMoneyInfo in datas) {
            val batchCode = luckyMoneyInfo.batchCode
            // Batch codes are gathered in datas order, and duplicates are kept.
            mutableList.add(batchCode)
        }
        // With three entries the text reads 你有3张可领取的红包.
        tv_count.text = "你有" + datas.size + "张可领取的红包"
    }
}
