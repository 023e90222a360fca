/*
 * Shows an app update prompt as a centred dialog-like activity, 75% of the screen wide, with no
 * open or close animation. Outside touches and the back key are ignored, and type 0, the default
 * when the extra is absent, also hides the close controls, leaving no way to dismiss it. Intent
 * extras supply the url, description, version and type, and the update button hands the url to an
 * external viewer.
 */
package com.belromex.inlife.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.belromex.R

class UpdateDialogActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "UpdateDialogActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero transitions here and in finish make the dialog appear and vanish without animation.
        overridePendingTransition(0, 0)
        setContentView(R.layout.dialog_update)
        setFinishOnTouchOutside(false)
        init()
    }

    /**
     * Empty override, so the back key never closes the dialog.
     */
    override fun onBackPressed() {
        //屏蔽返回键
    }

    private fun init() {
        setWindowSize()
        initView()
    }

    private fun initView() {
        val url = intent.getStringExtra("url")
        val des = intent.getStringExtra("des")
        val editionNo = intent.getStringExtra("editionNo")
        val type = intent.getIntExtra("type", 0)
        val ibClose: View = findViewById(R.id.ib_close)
        val line: View = findViewById(com.allen.library.R.id.line)
        val tvTitle: TextView = findViewById(com.quamevik.ymLifeStyle.R.id.tv_title)
        val tvDescription: TextView = findViewById(R.id.tv_description)
        val btnUpdate: Button = findViewById(R.id.btn_update)
        // Type 0 hides the close button, its label and the divider; any other type keeps them.
        if (type == 0) {
            ibClose.visibility = View.GONE
            findViewById<View>(R.id.tv_ib_close_word).visibility = View.GONE
            line.visibility = View.GONE
        }
        ibClose.setOnClickListener {
            finish()
        }

        if (editionNo != null) {
            tvTitle.text = "发现新版v" + editionNo + "可以下载啦！"
        }
        if (des != null) {
            tvDescription.text = des
        }
        // Without a url the update button gets no listener and does nothing.
        if (url != null) {
            btnUpdate.setOnClickListener {
                openPDFInBrowser(url)
            }
        }
    }

    /**
     * Sends the url as an ACTION_VIEW intent tagged with this app's package as the application id;
     * if no app can handle it, the exception is swallowed and nothing happens.
     */
    private fun openPDFInBrowser(url: String) {
        val uri = Uri.parse(url)
        val browserIntent = Intent(Intent.ACTION_VIEW, uri)
        browserIntent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
        try {
            startActivity(browserIntent)
        } catch (ignore: ActivityNotFoundException) {
        }
    }

    private fun setWindowSize() {
        val attributes = window.attributes
        // Width is 75% of the screen, e.g. 1080 px gives 810 px; height wraps the content.
        attributes.width = (resources.displayMetrics.widthPixels * 0.75f).toInt()
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
