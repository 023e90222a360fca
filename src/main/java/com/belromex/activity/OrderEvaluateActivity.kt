/*
 * Shows the published evaluations for one order, identified by the serialNumber extra. initData
 * sets up the title bar and an empty adapter, shows a loading dialog and asks UserManager for the
 * order's comments. Only comments with status 1 reach the adapter. When none remain, the
 * empty-prompt layout appears. The title bar's back arrow and the system back key follow the same
 * rule. With isCommitGo set, they go to a screen of type 6, either one already tracked by
 * ActivityCollector or a new SecondActivity, and this activity is not finished. Otherwise they
 * finish this activity.
 */
package com.belromex.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quamevik.ymLifeStyle.R
import com.belromex.adapter.OrderSeeEvaluateAdapter
import com.belromex.data.OrderSeeEvaluateInfo
import com.belromex.data.OrderSeeEvaluatItem
import com.belromex.manager.ActivityCollector
import com.belromex.manager.UserManager
import com.belromex.view.TitleBar
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_order_evaluate.*
import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.ui.BindView

class OrderEvaluateActivity : SwipeBackActivity() {
    var adapter: OrderSeeEvaluateAdapter? = null
    var serialNumber: String? = null
    var isCommitGo: Boolean = false
    var sellerType: String? = null
    /**
     * Set to this in setRootView and used below as the Context for intents, dialogs and the layout
     * manager.
     */
    var activity: KJActivity? = null
    @JvmField
    @BindView(id = R.id.layout_empty)
    var layout_empty: LinearLayout? = null

    @JvmField
    @BindView(id = R.id.iv_prompt)
    var iv_prompt: ImageView? = null

    @JvmField
    @BindView(id = R.id.tv_prompt)
    var tv_prompt: TextView? = null

    override fun setRootView() {
        activity = this
        setContentView(R.layout.activity_order_evaluate)
        // Both extras are read here, so initData and the back handlers can use them.
        serialNumber = intent.getStringExtra("serialNumber")
        isCommitGo = intent.getBooleanExtra("isCommitGo", false)
    }

    override fun initData() {
        super.initData()
        iv_prompt!!.setImageResource(R.mipmap.order_see_evaluate_empty)
        // Kept hidden until a response with no usable comments arrives.
        layout_empty!!.visibility = View.GONE
        tv_prompt!!.text = "您没有发表评价或评价被删除"
        custom_title.setBarTitleText("已评价")
        custom_title.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                if (isCommitGo) {
                    val bundle = Bundle()
                    // When a type 6 screen already exists, it is brought forward instead of a new
                    // one being started.
                    if (ActivityCollector.isExistFragment(6)) {
                        ActivityCollector.toExistMyFragemntActivity()
                    } else {
                        val mineIntent = Intent(activity, SecondActivity::class.java)
                        bundle.putInt("type", 6)
                        mineIntent.putExtras(bundle)
                        activity!!.startActivity(mineIntent)
                    }
                } else {
                    finish()
                }
            }
        })

        // Starts with an empty list, which the request callback later replaces through refresh.
        adapter = OrderSeeEvaluateAdapter(ArrayList(), activity)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        rc_evaluate.layoutManager = LinearLayoutManager(activity)
        rc_evaluate.adapter = adapter
        adapter!!.notifyDataSetChanged()
        activity!!.showCustomDialog(activity!!.resources.getString(R.string.loading))
        UserManager.getInstance().getOrderSeeEvaluate(serialNumber, object : HttpPostListener<OrderSeeEvaluateInfo> {
            override fun onResult(httpCode: Int, result: HttpResult<OrderSeeEvaluateInfo>?) {
                // The dialog is dismissed before the code is checked, so it also closes on
                // failure. On a non-200 code nothing else changes and the empty prompt stays
                // hidden.
                activity!!.dismissCustomDialog()
                if (httpCode == 200) {
                    val re_list: ArrayList<OrderSeeEvaluatItem> = ArrayList()
                    // A null commentList is handled like an empty one: the adapter gets no items
                    // and the empty prompt is shown.
                    if (result!!.data.commentList != null) {
                        for (i in result.data.commentList.indices) {
                            // Keeps only comments with status 1. For example, statuses 1, 0, 1
                            // leave two items.
                            if (result.data.commentList[i].status == 1) {
                                re_list.add(result.data.commentList[i])
                            }
                        }
                    }
                    adapter!!.refresh(re_list)
                    if (re_list.size == 0) {
                        layout_empty!!.visibility = View.VISIBLE
                    }
                }
            }
        })
    }


    /**
     * Same branching as the title bar's left click in initData.
     */
    override fun onBackPressed() {
        if (isCommitGo) {
            val bundle = Bundle()
            if (ActivityCollector.isExistFragment(6)) {
                ActivityCollector.toExistMyFragemntActivity()
            } else {
                val mineIntent = Intent(activity, SecondActivity::class.java)
                bundle.putInt("type", 6)
                mineIntent.putExtras(bundle)
                activity!!.startActivity(mineIntent)
            }
        } else {
            finish()
        }
    }
}
