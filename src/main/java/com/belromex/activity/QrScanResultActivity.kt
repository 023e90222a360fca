/*
 * Shows the text passed in the launching intent's "result" extra, asks ShopManager for goods
 * matching it, and lists the goods in a two-column grid. initData sets up the title bar, grid and
 * adapter before it sends the request, so the response callback has an adapter to fill. Every
 * callback ends in showScanResult, which hides the scanned text once the adapter holds items.
 * Tapping a good opens SecondActivity with type 10 and that good's id.
 */
package com.belromex.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.adapter.ScanResultAdapter
import com.belromex.data.ScanResultGoodList
import com.belromex.manager.ShopManager
import com.belromex.tools.DensityUtil
import com.belromex.tools.GsonUtil
import com.belromex.view.ScanResultGridItemDecoration
import com.belromex.view.TitleBar
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult

class QrScanResultActivity : SwipeBackActivity() {

    /**
     * Created in initData before the request is sent; showScanResult does nothing while this is
     * still null.
     */
    var adapter: ScanResultAdapter? = null

    override fun setRootView() {
        this.setContentView(R.layout.activity_qr_scan_result)
    }

    override fun initData() {
        // May be null or empty when no "result" extra was passed; the request below is still sent
        // with this value.
        val mcode = this.intent.getStringExtra("result")
        if (TextUtils.isEmpty(mcode)) {
            this.findViewById<TextView>(R.id.tvScanResult).text = "错误：没有得到扫描结果"
        } else {
            this.findViewById<TextView>(R.id.tvScanResult).text = mcode
        }
        this.findViewById<TitleBar>(R.id.titleBar).setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                super.onLeftImageClick(ivLeft)
                this@QrScanResultActivity.finish()
            }
        })
        //recyclerview
        this.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 2)
        // Both spacing values are passed through DensityUtil's getRateHeight, from the inputs 16
        // and 21.
        this.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ScanResultGridItemDecoration(DensityUtil.getInstance().getRateHeight(16), DensityUtil.getInstance().getRateHeight(21)))
        this.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        adapter = ScanResultAdapter(this, object : ScanResultAdapter.Companion.GoodsClickListener {
            override fun onClickGoods(scanGood: ScanResultGoodList.ScanGood) {
                val intent = Intent(this@QrScanResultActivity, SecondActivity::class.java)
                intent.putExtra("type", 10)
                intent.putExtra("productId", scanGood.id)
                this@QrScanResultActivity.startActivity(intent)
            }
        })
        this.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


        // The fail and other callbacks only re-check visibility, so the grid keeps whatever the
        // adapter already held.
        ShopManager.getInstance().getScanResult(mcode, object : HttpPostAdapterListener<Any>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                showScanResult()
            }

            override fun onOtherResult(result: HttpResult<Any>?) {
                showScanResult()
            }

            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                // Parses the raw jsonData string into ScanResultGoodList; result is dereferenced
                // with !!, so this path expects a non-null result.
                val data = GsonUtil.parseJsonWithGson(result!!.jsonData.toString(), ScanResultGoodList::class.java)
                adapter?.updateData(data.itemList)
                showScanResult()

            }
        })


    }


    /**
     * The scanned text shows only while the grid is empty: zero items after a failed request leave
     * it VISIBLE, and three loaded items set it to GONE.
     */
    private fun showScanResult() {
        if (adapter != null) {
            if (adapter!!.itemCount > 0) {
                this.findViewById<TextView>(R.id.tvScanResult)?.visibility = View.GONE
            } else {
                this.findViewById<TextView>(R.id.tvScanResult)?.visibility = View.VISIBLE
            }
        }
    }
}
