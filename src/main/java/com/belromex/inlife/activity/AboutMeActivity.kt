/*
 * Shows the about screen with a fixed version label, then runs an update check behind a loading
 * dialog. The response arrives through the listener: onResult only closes the dialog, while
 * onOtherResult also reads the returned AppUpdataBean and hands it to showApp. When the server
 * code is above the threshold, showApp recolors the label and makes the rl_code row open
 * UpdateDialogActivity with the download details.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.AppUpdataBean
import kotlinx.android.synthetic.main.activity_about_me.*
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult

class AboutMeActivity : SwipeBackActivity() {

    override fun setRootView() {
        setContentView(R.layout.activity_about_me)
    }

    override fun initWidget() {
        super.initWidget()
        ivBack.setOnClickListener {
            finish()
        }
        // The version is a string literal, so this check always passes and the label reads
        // "v1.2.6".
        if (!TextUtils.isEmpty("1.2.6")) {
            tv_version_name.text = "v${"1.2.6"}"
        }
        initUpdata()
    }

    private fun initUpdata() {
        showCustomDialog(R.string.loading)
        // Both callbacks dismiss the dialog, so it closes on either path, but only onOtherResult
        // looks at the returned data.
        GiftManager.INSTANCE.APPUpdate(object : HttpPostAdapterListener<AppUpdataBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<AppUpdataBean>) {
                dismissCustomDialog()
            }

            override fun onOtherResult(result: HttpResult<AppUpdataBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                var data = result?.jsonResult?.data
                if (data != null)
                    showApp(data)
            }


        })
    }

    /**
     * With a null code nothing changes, and with code 27 or lower (for example 27) rl_code keeps
     * no click listener; code 28 turns the label red and enables the row.
     */
    private fun showApp(b: AppUpdataBean) {
        if (b.code != null) {
            // a server version code above 27 means an update is available
            if (27 < b.code!!) {
                tv_version_name.text = "有新版本待更新"
                tv_version_name.setTextColor(Color.parseColor("#FA2B22"))
                // The listener captures b, so the extras sent to UpdateDialogActivity (url, des,
                // editionNo, type) come from this response.
                rl_code.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val intent = Intent(this@AboutMeActivity, UpdateDialogActivity::class.java)
                        intent.putExtra("url", b.downloadUrl)
                        intent.putExtra("des", b.remark)
                        intent.putExtra("editionNo", b.editionNo)
                        intent.putExtra("type", b.type)
                        startActivity(intent)
                    }

                })
            }
        }
    }
}
