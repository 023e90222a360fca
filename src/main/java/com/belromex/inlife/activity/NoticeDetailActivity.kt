/*
 * Shows the body of a single notice whose id comes in the "id" string extra. getNotice requests
 * that notice and parses its description, a JSON array of WebDesc blocks, with GsonUtil. It then
 * hands the blocks to a WebDescAdapter2 bound to the lvWebDesc list. A failed request only
 * dismisses the loading dialog.
 */
package com.belromex.inlife.activity

import android.text.TextUtils
import android.widget.ImageView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.WebDescAdapter2
import com.belromex.inlife.manager.IndexManager
import com.belromex.inlife.model.GoodDetailData
import com.belromex.inlife.model.NoticeDetailBean
import com.belromex.tools.GsonUtil
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.widget.SListView

class NoticeDetailActivity : SwipeBackActivity() {


    override fun setRootView() {
        setContentView(R.layout.activity_notice_detail)
        // Runs after setContentView, so the views exist by the time the callback looks them up; a
        // missing extra means no request is sent and the list stays empty.
        var id = intent.getStringExtra("id")
        id?.let { getNotice(it) }
    }


    private fun getNotice(id: String) {
        showCustomDialog(R.string.load)
        IndexManager.getManager().getIndexNotice(id, object : HttpPostAdapterListener<NoticeDetailBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<NoticeDetailBean>) {
                dismissCustomDialog()
                val data: NoticeDetailBean? = result.jsonResult.data
                val description = data?.notice?.noticeDesc?.description
                // An empty or missing description leaves the list without an adapter, so nothing
                // is drawn.
                if (!TextUtils.isEmpty(description)) {
                    val currentDesc = data?.notice?.noticeDesc?.description
                    // The description string is parsed as a JSON array of WebDesc, not shown as
                    // plain text.
                    val webdes = GsonUtil.parseJsonArrayWithGson(currentDesc, Array<GoodDetailData.WebDesc>::class.java)
                    val adapter = WebDescAdapter2(this@NoticeDetailActivity)
                    findViewById<SListView>(R.id.lvWebDesc).adapter = adapter
                    adapter.updateData(webdes)
                }
            }

            // Neither failure callback shows a message; the screen just stays empty.
            override fun onFailResult(statusCode: Int, result: HttpResult<NoticeDetailBean>?) {
                super.onFailResult(statusCode, result)
                dismissCustomDialog()
            }

            override fun onOtherResult(result: HttpResult<NoticeDetailBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
            }
        })
    }


    override fun initWidget() {
        super.initWidget()
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener { finish() }
    }
}
