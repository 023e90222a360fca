/*
 * Shows the user's current gift card balance and keeps its card number for the bill and payment
 * screens. initHttp runs on every onResume with a blocking loading dialog, while refresh is
 * triggered by the refresh icon and spins that icon until a callback arrives. On success both
 * requests write the same two things, the balance text and the card field, and leave them
 * unchanged when the response has no giftCard. The bind link opens GiftCardBindActivity without
 * extras.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.GiftInfoBean
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

class GiftCardNewActivity : SwipeBackActivity() {
    override fun setRootView() {
        setContentView(R.layout.activity_gift_newcard)
    }

    /**
     * Empty until a response with a giftCard arrives; the bill and payment buttons pass it as
     * cardNo even while it is still empty.
     */
    private var card :String= ""

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_bind).setOnClickListener {
            //绑卡
            startActivity(Intent(this@GiftCardNewActivity,GiftCardBindActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_list).setOnClickListener {
            //明细
            val intent = Intent(this@GiftCardNewActivity,GiftCardBillActivity::class.java)
            intent.putExtra("cardNo",card)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_gift_pay).setOnClickListener {
            //支付
            val intent = Intent(this@GiftCardNewActivity,GiftPayActivity::class.java)
            intent.putExtra("cardNo",card)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.iv_refresh).setOnClickListener { refresh() }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here means the balance is fetched again whenever the screen returns to the
        // foreground, for example after the bind or payment screen closes.
        initHttp()
    }

    /**
     * Loaded from R.anim.location_anim on the first refresh and reused afterwards.
     */
    var locationAnimation: Animation? = null
    private fun startLocationAnim() {
        if (locationAnimation == null) {
            locationAnimation = AnimationUtils.loadAnimation(this@GiftCardNewActivity, R.anim.location_anim)
        }
        val locationImg = findViewById<ImageView>(R.id.iv_refresh)
        // Each of refresh's three callbacks clears this animation, so the icon stops spinning
        // whether the request succeeds, fails or returns another result.
        locationImg?.startAnimation(locationAnimation)
    }

    fun refresh() {
        startLocationAnim()
        GiftManager.INSTANCE.giftInfoRefresh(object : HttpPostAdapterListener<GiftInfoBean>() {
            override fun onFailResult(resultCode: Int, result: HttpResult<GiftInfoBean>?) {
                super.onFailResult(resultCode, result)
                ToastUtils.showMessage(result?.msg)
                findViewById<ImageView>(R.id.iv_refresh)?.clearAnimation()
            }

            override fun onOtherResult(result: HttpResult<GiftInfoBean>) {
                super.onOtherResult(result)
                ToastUtils.showMessage(result.msg)
                findViewById<ImageView>(R.id.iv_refresh)?.clearAnimation()
            }

            override fun onResult(resultCode: Int, result: HttpResult<GiftInfoBean>) {
                // Unlike initHttp, this path shows a success toast, and only when giftCard is
                // present.
                val giftInfo = result.jsonResult.data
                findViewById<ImageView>(R.id.iv_refresh)?.clearAnimation()
                val giftCard = giftInfo.giftCard
                if (giftCard != null) {
                    ToastUtils.showMessage("刷新成功")
                    findViewById<TextView>(R.id.tv_balance).setText("￥" + giftCard.balance)
                    card = giftCard.cardNo
                }
            }
        })
    }

    fun initHttp() {
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.giftInfo(object : HttpPostAdapterListener<GiftInfoBean>() {
            override fun onFailResult(resultCode: Int, result: HttpResult<GiftInfoBean>?) {
                super.onFailResult(resultCode, result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onOtherResult(result: HttpResult<GiftInfoBean>) {
                super.onOtherResult(result)
                dismissCustomDialog()
                ToastUtils.showMessage(result.msg)
            }

            override fun onResult(resultCode: Int, result: HttpResult<GiftInfoBean>) {
                val giftInfo = result.jsonResult.data
                dismissCustomDialog()
                val giftCard = giftInfo.giftCard
                if (giftCard != null) {
                    // The balance is shown as received, prefixed with ￥, with no formatting or
                    // rounding.
                    findViewById<TextView>(R.id.tv_balance).setText("￥" + giftCard.balance)
                    card = giftCard.cardNo
                }
            }
        })
    }

}
