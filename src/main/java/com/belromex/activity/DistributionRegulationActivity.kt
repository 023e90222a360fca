/*
 * Shows a distribution program's rules page and a bottom action button whose look and click target
 * depend on the record's recruitStatus and dsUserStatus. setRootView reads an optional
 * DistributionRegulationInfo and a flag from the launching Intent, wires the title bar and the
 * button, and configures the WebView. initData then either renders the passed record or fetches
 * one through DistributionManager and renders it on success. initView wraps the record's contents
 * in an HTML shell built from the string fields plus inline CSS. mRegularData is shared by the
 * click handler and initView, so the button does nothing until a record is present.
 */
package com.belromex.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import com.belromex.R
import com.belromex.bean.DistributionRegulationInfo
import com.belromex.manager.DistributionManager
import com.belromex.tools.onClick
import com.belromex.view.TitleBar
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.activity_distribution_regulation.*
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils

class DistributionRegulationActivity : SwipeBackActivity() {

    /**
     * Null until supplied by the Intent extra or a successful request; while it is null the bottom
     * button click returns early.
     */
    private var mRegularData: DistributionRegulationInfo? = null
    /**
     * Delegates.notNull throws if this is read before setRootView assigns it; it only decides
     * whether the title text is replaced with the distribution center string.
     */
    private var isDistributionDescription by Delegates.notNull<Boolean>()

    /**
     * Head of the HTML shell, ending at the opening style tag; setDesc inserts the CSS rules right
     * after it.
     */
    private val codePrefixOne = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">" +
            "<html>" +
            "<head>" +
            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=\">" +
            "<style type=\"text/css\">"

    private val codePrefixTwo = "</style>" +
            "</head>" +
            "<body>" +
            "</body>" +
            "</html>"

    /**
     * Appended by setDesc after the record's contents.
     */
    private val codeSubfix = "</body></html>"

    override fun setRootView() {
        setContentView(R.layout.activity_distribution_regulation)
        // The as? cast yields null when the extra is missing or of another type, which makes
        // initData fall back to reqData.
        mRegularData = intent?.getSerializableExtra("DistributionRegulationInfo") as? DistributionRegulationInfo
        isDistributionDescription = intent?.getBooleanExtra("isDistributionDescription",false) ?: false
        if(isDistributionDescription){
            titleBar?.setBarTitleText(getString(R.string.distribution_center))
        }
        titleBar?.setBarClickListener(object :TitleBar.TitleBarClickListener(){
            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }
        })
        // Only recruitStatus 1 does anything here. With no dsUserStatus the user goes to the apply
        // form. Status 1 goes to SecondActivity. Status 0 reopens the form only when reApply is
        // true. For example, recruitStatus 1 with dsUserStatus 0 and reApply false does nothing,
        // matching the greyed button set in initView.
        ll_bottom?.onClick {
            val distributionRegulationInfo = mRegularData ?: return@onClick
            val recruitStatus = distributionRegulationInfo.recruitStatus ?: return@onClick
            when(recruitStatus){
                1 -> {
                    // 可申请
                    if(StringUtil.isNull(distributionRegulationInfo.dsUserStatus)){
                        var intent = Intent(aty, DistributionApplyActivity::class.java)
                        // applyMobile is forwarded only when it is not empty.
                        if (!StringUtil.isNull(distributionRegulationInfo.applyMobile)) {
                            intent.putExtra("applyMobile", distributionRegulationInfo.applyMobile)
                        }
                        startActivity(intent)

                    } else {
                        val dsUserStatus = distributionRegulationInfo.dsUserStatus
                        when(dsUserStatus) {
                            1 -> {
                                // Posts the finish event for any screen subscribed to this tag
                                // before the new screen opens; this activity then finishes itself.
                                DNBus.getDefault().post("bus_finish_distribution_center", "")
                                val bundle = Bundle()
                                bundle.putInt("type", 30)
                                showActivity(aty, SecondActivity::class.java, bundle)
                                finish()
                            }
                            0 -> {
                                // 申请已经被驳回
                                if(distributionRegulationInfo.reApply == true){
                                    var intent = Intent(aty, DistributionApplyActivity::class.java)
                                    if (!StringUtil.isNull(distributionRegulationInfo.applyMobile)) {
                                        intent.putExtra("applyMobile", distributionRegulationInfo.applyMobile)
                                    }
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                }

            }
        }
        wv_contents?.setHorizontalScrollBarEnabled(false)
        wv_contents?.setVerticalScrollBarEnabled(false)
        wv_contents?.settings?.let {
            it.javaScriptEnabled = true
            it.cacheMode = WebSettings.LOAD_DEFAULT
            it.domStorageEnabled = true
            it.databaseEnabled = true
            it.setAppCacheEnabled(true)
            it.allowFileAccess = true
            // mixedContentMode exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= 21) {
                it.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            it.setSupportZoom(true)
            //隐藏webview缩放按钮
            it.builtInZoomControls = false
            it.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        }
    }

    /**
     * Invoked for DNBus events posted under this tag, letting other screens close this one.
     */
    @Subscribe("BUS_FINISH_DISTRIBUTION_REGULATION")
    fun actionFinish(msg: Any?) {
        finish()
    }

    /**
     * Skips the network request when the Intent already carried the record.
     */
    override fun initData() {
        if(mRegularData == null) {
            reqData()
        } else {
            initView()
        }
    }

    private fun reqData() {
        // With no network only a toast is shown and mRegularData stays null, so the page and
        // button keep their layout defaults.
        if(NetWorkUtils.isNetworkAvailable(aty)) {
            showCustomDialog(getString(R.string.loading))
            DistributionManager.getManager().getDistributetionInfo(object : HttpPostAdapterListener<DistributionRegulationInfo>() {
                override fun onFailResult(statusCode: Int, result: HttpResult<DistributionRegulationInfo>?) {
                    dismissCustomDialog()
                    ToastUtils.showMessage(aty, result?.jsonResult?.message)
                }

                override fun onOtherResult(result: HttpResult<DistributionRegulationInfo>?) {
                    dismissCustomDialog()
                    ToastUtils.showMessage(aty, result?.jsonResult?.message)
                }

                // A success without data only dismisses the dialog and leaves the page unrendered.
                override fun onResult(statusCode: Int, result: HttpResult<DistributionRegulationInfo>?) {
                    dismissCustomDialog()
                    result?.jsonResult?.data?.let {
                        mRegularData = it
                        initView()
                    }
                }

            })
        } else {
            ToastUtils.showMessage(aty, "\u7f51\u7edc\u597d\u50cf\u6709\u70b9\u95ee\u9898\n    \u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5")
        }
    }

    private fun initView() {
        // The converted contents are wrapped by setDesc and loaded with a null base URL, so
        // relative URLs in them have no page base to resolve against.
        val html = StringUtil.CS(mRegularData?.contents)
        wv_contents?.loadDataWithBaseURL(null, setDesc(html), "text/html", "utf-8", null)
        val recruitStatus = mRegularData?.recruitStatus
        // The appearance follows the click routing. Status 1 gets the red edit icon and dark text.
        // That switches to the enter-center icon and text when dsUserStatus is 1, or to grey when
        // dsUserStatus is 0 and reApply is false. Status 2 is greyed with the not-opened text, and
        // any other value leaves the layout unchanged.
        when(recruitStatus) {
            //可申请
            1 -> {
                iv_plan?.setImageResource(R.mipmap.icon_red_edit)
                tv_plan.setTextColorRes(R.color.text_333)
                if(!StringUtil.isNull(mRegularData?.dsUserStatus)) {
                    val dsUserStatus = mRegularData?.dsUserStatus
                    when(dsUserStatus){
                        1 ->{
                            iv_plan?.setImageResource(R.mipmap.icon_goto_center)
                            tv_plan.setTextRes(R.string.enter_my_distribution_center)
                        }
                        0 ->{
                            // Comparing with false means a null reApply keeps the red edit look.
                            if(mRegularData?.reApply == false){
                                iv_plan?.setImageResource(R.mipmap.icon_red_edit_dead)
                                tv_plan.setTextColorRes(R.color.colorBCBCBC)
                            }
                        }
                    }
                }
            }
            //未开放报名
            2 -> {
                iv_plan?.setImageResource(R.mipmap.icon_red_edit_dead)
                tv_plan.setTextColorRes(R.color.colorBCBCBC)
                tv_plan.setTextRes(R.string.plan_not_opened)
            }
        }
    }

    /**
     * The WebView is hidden, emptied and destroyed before super.onDestroy, while the view is still
     * attached.
     */
    override fun onDestroy() {
        wv_contents?.visibility = View.GONE
        wv_contents?.removeAllViews()
        wv_contents?.destroy()
        super.onDestroy()
    }

    /**
     * The CSS makes long words wrap and scales images down to the view width. For example, an
     * 800px-wide image in a 360px-wide WebView shows at 360px with its aspect ratio kept.
     */
    private fun setDesc(result: String) = codePrefixOne + ("body{word-wrap:break-word;}img{max-width:100%;width:auto;height:auto;}") + codePrefixTwo + result + codeSubfix

}
