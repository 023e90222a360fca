/*
 * Shows a popup listing lucky money entries that have already been claimed. It uses dialog_red2
 * and RedPacketAdapter2 but is otherwise wired like the claimable popup. A tapped entry is routed
 * by its usingRange: platform-wide entries close the popup, while shop-limited or goods-limited
 * ones open a goods list for that batch.
 */
package com.belromex.inlife.popupwindow

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.LuckyMoneyInfo
import com.belromex.inlife.activity.RedGoodsListActivity
import com.belromex.inlife.adapter.RedPacketAdapter2

import razerdp.basepopup.BasePopupWindow

/**
 * description ：已领取红包弹窗
 */
class RedDialogView2(mContext: Context, var datas: List<LuckyMoneyInfo>) : BasePopupWindow(mContext) {
    private val iv_btn: ImageView
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.dialog_red2)
    }

    /**
     * Passing null removes any listener from the main button, and no other listener is attached to
     * it here.
     */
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
        val adapter = RedPacketAdapter2(mContext, datas)
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener(object : RedPacketAdapter2.Companion.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The adapter was given this same datas list, so the clicked position indexes it
                // directly.
                val luckyMoneyInfo = datas[position]
                // Any value other than 0, 1 or 2 falls through, and the tap does nothing.
                when (luckyMoneyInfo.usingRange) {
                    0 -> dismiss() //平台通用
                    1, 2 -> {
                        //店铺限定，商品限定
                        val batchCode = luckyMoneyInfo.batchCode
                        val intent = Intent(mContext, RedGoodsListActivity::class.java)
                        intent.putExtra("batchCode", batchCode)
                        mContext.startActivity(intent)
                    }
                }
            }
        })
        // For two entries the text reads 你已成功领取2张红包.
        tv_count.text = "你已成功领取" + datas.size + "张红包"
    }
}
