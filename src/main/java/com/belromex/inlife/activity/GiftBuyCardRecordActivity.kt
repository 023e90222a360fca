/*
 * Shows gift-card purchase records in a vertical RecyclerView. initWidget colours the status bar,
 * wires the back button and then calls initAdapter.
 */
package com.belromex.inlife.activity

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.GiftBuyRecordAdapter
import com.belromex.inlife.model.GiftBuyRecordItemBean
import com.belromex.tools.StatusBarUtil
import kotlinx.android.synthetic.main.activity_gift_buycard_record.*

class GiftBuyCardRecordActivity:SwipeBackActivity() {

    override fun setRootView() {
        setContentView(R.layout.activity_gift_buycard_record)
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setStatusBarColor(this, com.belromex.inlife.R.color.status_color)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        initAdapter()
    }


    // The five entries are built locally, not fetched: three get the arguments 1, 2 and 3, and two
    // use the no-argument constructor.
    private fun initAdapter() {
        val list = mutableListOf<GiftBuyRecordItemBean>()
        list.add(GiftBuyRecordItemBean(1))
        list.add(GiftBuyRecordItemBean(2))
        list.add(GiftBuyRecordItemBean(3))
        list.add(GiftBuyRecordItemBean())
        list.add(GiftBuyRecordItemBean())
        val adapter = GiftBuyRecordAdapter(this, list)
        val linearLayoutManager = LinearLayoutManager(this)
        // The ?. calls skip the assignment if the synthetic view lookup gives null.
        rv_list?.layoutManager = linearLayoutManager
        rv_list?.adapter = adapter
    }
}
