/*
 * Shows who invited the user for the spread number passed in the intent, and lets the user accept
 * or decline being bound to that inviter. initWidget reads the "spreadNumber" extra and calls
 * getInfo, which asks GiftManager for the inviter and fills in the name and avatar. tv_ok calls
 * initHttp, which binds through spreadbind and on success replaces this screen with
 * InvitSucActivity; tv_no opens PromotionQrActivity instead. Each request opens the loading dialog
 * before it starts.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.bumptech.glide.Glide
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.InvitSelectBean
import com.belromex.inlife.model.PromotionBean
import com.belromex.inlife.popupwindow.NormalView
import com.belromex.tools.ImgUrlUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

class InvitSelectActivity : SwipeBackActivity() {
    override fun setRootView() {
        setContentView(R.layout.activity_invit_select)
    }

    fun getInfo(spreadNumber: String) {
        // The loading dialog opened here is closed in the success, the other-result and the
        // failure callbacks.
        showCustomDialog(R.string.loading)
        // Of the three callbacks, only onOtherResult shows the server message, as a toast;
        // onFailResult only closes the dialog, so a failed lookup leaves the name and avatar
        // empty.
        GiftManager.INSTANCE.getInviter(spreadNumber,
            object : HttpPostAdapterListener<InvitSelectBean>() {
                override fun onResult(
                    statusCode: Int,
                    result: HttpResult<InvitSelectBean>
                ) {
                    dismissCustomDialog()
                    // The response data is cast to InvitSelectBean; the inviter's name goes into
                    // iv_name as is.
                    val bean = result.jsonResult.data as InvitSelectBean
                    var imgUrl = bean.inviteUserHeadImg
                    var name = bean.inviteUserName
                    var tvName = findViewById<TextView>(R.id.iv_name)
                    tvName.text = name
                    var imgAvatar = findViewById<ImageFilterView>(R.id.iv_avatar)
                    // The avatar URL is passed through ImgUrlUtils.saleImageUrl before Glide loads
                    // it, and the load is tied to this activity's lifecycle.
                    Glide.with(this@InvitSelectActivity).load(ImgUrlUtils.saleImageUrl(imgUrl))
                        .into(imgAvatar)
                }

                override fun onOtherResult(result: HttpResult<InvitSelectBean>?) {
                    super.onOtherResult(result)
                    dismissCustomDialog()
                    ToastUtils.showMessage(result?.msg)
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<InvitSelectBean>?) {
                    super.onFailResult(statusCode, result)
                    dismissCustomDialog()
                }

            })
    }

    /**
     * Binds the user to the spread number; on success finish() removes this screen, so Back from
     * InvitSucActivity does not return here.
     */
    fun initHttp(spreadNumber: String) {
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.spreadbind(
            spreadNumber,
            object : HttpPostAdapterListener<PromotionBean>() {
                override fun onResult(
                    statusCode: Int,
                    result: HttpResult<PromotionBean>
                ) {
                    dismissCustomDialog()
                    startActivity(Intent(this@InvitSelectActivity, InvitSucActivity::class.java))
                    finish()

                }

                override fun onOtherResult(result: HttpResult<PromotionBean>?) {
                    super.onOtherResult(result)
                    dismissCustomDialog()
                    // A non-success reply is shown in a NormalView popup whose button only
                    // dismisses it, so the user stays here and can press tv_ok again.
                    var normalView = NormalView(this@InvitSelectActivity)
                    normalView.setClick(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            normalView.dismiss()
                        }
                    })
                    normalView.setDes(result?.msg)
                    normalView.showPopupWindow()

                }

                override fun onFailResult(statusCode: Int, result: HttpResult<PromotionBean>?) {
                    super.onFailResult(statusCode, result)
                    dismissCustomDialog()
                }


            })
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        var spreadNumber = intent.getStringExtra("spreadNumber")
        getInfo(spreadNumber)
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // The bind request is only sent when the extra is present.
            spreadNumber?.let {
                initHttp(it)
            }

        }
        // Declining skips the bind, opens PromotionQrActivity and closes this screen.
        findViewById<TextView>(R.id.tv_no).setOnClickListener {
            startActivity(Intent(this@InvitSelectActivity, PromotionQrActivity::class.java))
            finish()
        }
    }

}
