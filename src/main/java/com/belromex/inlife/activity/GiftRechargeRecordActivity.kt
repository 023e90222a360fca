/*
 * Lists gift recharge records in a vertical RecyclerView. initWidget sets the status bar colour
 * and the back button, then initAdapter builds the list and hands it to GiftRechargeRecordAdapter.
 */
package com.belromex.inlife.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.GiftRechargeRecordAdapter
import com.belromex.inlife.model.GiftRechargeRecordItemBean
import com.belromex.tools.StatusBarUtil
import kotlinx.android.synthetic.main.activity_gift_recharge_record.*

class GiftRechargeRecordActivity : SwipeBackActivity() {
    override fun setRootView() {
        setContentView(R.layout.activity_gift_recharge_record)
    }
    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setStatusBarColor(this, com.belromex.inlife.R.color.status_color)
        ivBack.setOnClickListener {
            finish()
        }
        initAdapter()
    }
    private fun initAdapter(){
        // The list is filled locally with five beans: three are given the ints 1 to 3 and two are
        // built with the no-argument constructor.
        val list = mutableListOf<GiftRechargeRecordItemBean?>()
        list.add(GiftRechargeRecordItemBean(1))
        list.add(GiftRechargeRecordItemBean(2))
        list.add(GiftRechargeRecordItemBean(3))
        list.add(GiftRechargeRecordItemBean())
        list.add(GiftRechargeRecordItemBean())
        val adapter = GiftRechargeRecordAdapter(this,list)
        // The safe calls skip setup if the synthetic lookup finds no rv_list.
        rv_list?.layoutManager = LinearLayoutManager(this)
        rv_list?.adapter = adapter
    }
}
