/*
 * Lists every goods of one promotion plan in a two-column grid. initData wires the back button and
 * the grid to a MainExtendAllGoodsItemAdapter, then fetches the plan's goods through
 * DistributionManager with a loading dialog. Each of the three callbacks closes the dialog; only a
 * result carrying data fills the adapter.
 */
package com.belromex.activity

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.adapter.MainExtendAllGoodsItemAdapter
import com.belromex.bean.MainExtendInfoInfo
import com.belromex.manager.DistributionManager
import com.belromex.view.TitleBar
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

/**
 * All goods of one promotion plan ("planId" extra), in two columns; a goods opens its detail as in
 * the plan lists.
 */
class MoreGoodsActivity : SwipeBackActivity() {

    /**
     * Created in initData before any request, so each callback finds it set.
     */
    private var adapter: MainExtendAllGoodsItemAdapter? = null

    override fun setRootView() {
        setContentView(R.layout.activity_more_goods)
    }

    override fun initData() {
        super.initData()
        findViewById<TitleBar>(R.id.titleBar)?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }
        })
        adapter = MainExtendAllGoodsItemAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = GridLayoutManager(this, 2)
            it.adapter = adapter
        }
        // Without a plan id the screen stops here with an empty grid and sends no request.
        val planId = intent?.getStringExtra("planId") ?: return
        showCustomDialog(getString(R.string.loading))
        DistributionManager.getManager().getMoreGoodsInfo(planId, object : HttpPostAdapterListener<MainExtendInfoInfo.PlanVoInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<MainExtendInfoInfo.PlanVoInfo>?) {
                dismissCustomDialog()
                // A result with no data leaves the grid as it was, with no message.
                result?.jsonResult?.data?.let {
                    adapter?.updataData(it)
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onOtherResult(result: HttpResult<MainExtendInfoInfo.PlanVoInfo>?) {
                dismissCustomDialog()
                // Failure and "other" answers both show the server's message text.
                ToastUtils.showMessage(this@MoreGoodsActivity, result?.jsonResult?.message)
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<MainExtendInfoInfo.PlanVoInfo>?) {
                dismissCustomDialog()
                ToastUtils.showMessage(this@MoreGoodsActivity, result?.jsonResult?.message)
            }
        })
    }
}
