/*
 * Forwards a notice tap to the adapter's listener with the notice id as a string; with no listener
 * set, the tap does nothing.
 */
package com.belromex.inlife.adapter

import android.view.View
import com.belromex.inlife.model.NoticeBean

/**
 * 公告点击
 */
internal class NoticeItemClickListener(private val item: NoticeBean.NoticeItem, private val adapter: InLifeIndexAdapter, private val holder: InLifeIndexAdapter.Companion.ModelNoticeHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (adapter.listener != null)
            adapter.listener!!.onJumpNotice(item.id.toString())
    }
}
