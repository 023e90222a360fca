/*
 * Shows a payable code for a gift card and waits for it to be paid. On start it requests a pay
 * code for the card number passed in the intent. It renders that code as text, a QR code and a
 * barcode, shows the balance, and begins polling the code's pay state. Polling repeats back to
 * back until the server reports the code paid, then the success screen opens with the paid amount
 * and this screen closes. The refresh button and onDestroy cancel the outstanding check for the
 * code stored in the code field, and refresh then requests a new code and restarts polling.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.zxing.WriterException
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.app.UrlConstants
import com.belromex.compontlib.http.OkHttpManager
import com.belromex.inlife.adapter.GiftAdapter
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.GiftItemBean
import com.belromex.inlife.model.GiftPayCheckBean
import com.belromex.inlife.model.GiftPayCodeBean
import com.belromex.zxing.CodeUtil
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

class GiftPayActivity : SwipeBackActivity() {
    /**
     * Set to the polled code each time a check is issued. Both cancel calls build
     * their URL from it.
     */
    private var code = "";
    /**
     * initHttp runs once here for the first code; any later code comes only through the refresh
     * click handler.
     */
    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.ivBack)
                .setOnClickListener { finish() }
        initHttp()
        findViewById<LinearLayout>(R.id.ll_refresh)
                .setOnClickListener {
                    // Stop the pending pay-check polling before requesting a new pay code
                    OkHttpManager.getInstance().cancel(UrlConstants.getBaseServer() + "ylf/gift/gift/payCheck?payCode=$code")
                    refresh()
                }
    }

    /**
     * Cancels the pay-check request for the last polled code so the polling loop stops with the
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        OkHttpManager.getInstance().cancel(UrlConstants.getBaseServer() + "ylf/gift/gift/payCheck?payCode=$code")
    }

    /**
     * Builds a bottom sheet listing five gift items with the first one marked selected; the list
     * and adapter exist only inside this dialog.
     */
    private fun showDialog() {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        val inflate = layoutInflater.inflate(R.layout.popup_gift_item, null)
        val iv_close = inflate.findViewById<ImageView>(R.id.iv_close)
        val rv_list = inflate.findViewById<RecyclerView>(com.quamevik.ymLifeStyle.R.id.rv_list)
        val dataList = arrayListOf<GiftItemBean>()
        dataList.add(GiftItemBean(true))
        dataList.add(GiftItemBean())
        dataList.add(GiftItemBean())
        dataList.add(GiftItemBean())
        dataList.add(GiftItemBean())
        val adapter = GiftAdapter(this, dataList)
        rv_list?.layoutManager = LinearLayoutManager(this)
        rv_list?.adapter = adapter
        bottomSheetDialog.setContentView(inflate)
        bottomSheetDialog.show()
        iv_close.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        adapter.setOnItemClickListener(object : GiftAdapter.Companion.OnItemClickListener {
            override fun onItemClick(pos: Int) {
                LogUtils.i("选择了" + pos)
                // Single choice: every item is cleared before the tapped one is marked, so after
                // tapping position 2 only dataList[2] is selected.
                for (bean in dataList) {
                    bean.isSelected = false
                }
                dataList[pos].isSelected = true
                adapter.notifyDataSetChanged()
            }

        })
    }

    /**
     * Null until the first refresh loads it, then reused for every later refresh.
     */
    var locationAnimation: Animation? = null

    private fun startLocationAnim() {
        if (locationAnimation == null)
            locationAnimation = AnimationUtils.loadAnimation(this, R.anim.location_anim)
        val refreshIcon = findViewById<ImageView>(R.id.iv_fresh)
        refreshIcon?.startAnimation(locationAnimation)
    }

    /**
     * Passes the amount string through unchanged, because the success screen decides between
     * payment and refund from its sign. finish() removes this screen, so going back does not
     * return to a code that is already used.
     */
    private fun toSuc(money: String) {
        val intent = Intent(this, GiftPaSuccessActivity::class.java)
        intent.putExtra("money",money)
        startActivity(intent)
        finish()
    }

    /**
     * The card number defaults to an empty string when the extra is missing. The loading dialog is
     * dismissed in every callback, including failures.
     */
    fun initHttp() {
        val cardNo = intent.getStringExtra("cardNo") ?: ""
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.giftPay(cardNo, object : HttpPostAdapterListener<GiftPayCodeBean>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<GiftPayCodeBean>?) {
                super.onFailResult(statusCode, result)
                dismissCustomDialog()
            }

            override fun onOtherResult(result: HttpResult<GiftPayCodeBean>) {
                super.onOtherResult(result)
                dismissCustomDialog()
            }

            override fun onResult(statusCode: Int, result: HttpResult<GiftPayCodeBean>) {
                dismissCustomDialog()
                val data = result.jsonResult.data
                // If the reply has no giftCardPay, nothing is rendered and no polling starts.
                if (data.giftCardPay != null) {
                    val giftCardPay = data.giftCardPay
                    payCheck(giftCardPay.payCode)
                    initView(giftCardPay)
                }
            }
        })
    }

    // Keeps polling the pay state of the code until it reports as paid
    fun payCheck(b: String) {
        // Stored before the request so both cancel calls target the code now being polled.
        code = b
        GiftManager.INSTANCE.giftpayCode(b, object : HttpPostAdapterListener<GiftPayCheckBean>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<GiftPayCheckBean>?) {
                super.onFailResult(statusCode, result)
            }

            override fun onOtherResult(result: HttpResult<GiftPayCheckBean>?) {
                super.onOtherResult(result)
            }

            override fun onResult(statusCode: Int, result: HttpResult<GiftPayCheckBean>) {
                val data = result.jsonResult.data
                if (data != null) {
                    val payCheck = data?.payCheck
                    if (payCheck != null) {
                        // A paid code ends the loop, while an unpaid one issues the next check at
                        // once. The failure callbacks issue nothing, so a failed or other result
                        // stops polling until a refresh.
                        if (payCheck.pay)
                            toSuc(payCheck.payAmount)
                        else {
                            code = b
                            payCheck(b)
                        }
                    }
                }
            }

        })
    }

    private fun initView(giftCardPay: GiftPayCodeBean.GiftCardPay?) {
        if (giftCardPay != null) {
            findViewById<TextView>(R.id.tv_cardno).text = giftCardPay.payCode
            // The QR code and barcode share one try block. If the QR encoding throws
            // WriterException, the barcode is skipped too, while the code text and balance are
            // still shown.
            try {
                val bitmap = CodeUtil.createQRCode(giftCardPay.payCode)
                Glide.with(this@GiftPayActivity)
                        .load(bitmap)
                        .into(findViewById<ImageView>(R.id.iv_qr))

                val barBit = CodeUtil.barcodeFormatCode(giftCardPay.payCode)
                Glide.with(this@GiftPayActivity)
                        .load(barBit)
                        .into(findViewById<ImageView>(R.id.iv_bar))
            } catch (e: WriterException) {
                e.printStackTrace()
            }
            findViewById<TextView>(R.id.tv_balance).text = "￥${giftCardPay.balance}"
        }
    }

    /**
     * Makes the same request as initHttp, but it spins the refresh icon instead of showing a
     * loading dialog and clears the animation in every callback.
     */
    fun refresh() {
        val cardNo = intent.getStringExtra("cardNo") ?: ""
        startLocationAnim()
        GiftManager.INSTANCE.giftPay(cardNo, object : HttpPostAdapterListener<GiftPayCodeBean>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<GiftPayCodeBean>?) {
                super.onFailResult(statusCode, result)
                findViewById<ImageView>(R.id.iv_fresh)?.clearAnimation()
            }

            override fun onOtherResult(result: HttpResult<GiftPayCodeBean>) {
                super.onOtherResult(result)
                findViewById<ImageView>(R.id.iv_fresh)?.clearAnimation()
            }

            override fun onResult(statusCode: Int, result: HttpResult<GiftPayCodeBean>) {
                findViewById<ImageView>(R.id.iv_fresh)?.clearAnimation()
                val data = result.jsonResult.data
                if (data.giftCardPay != null) {
                    ToastUtils.showMessage("刷新成功")
                    val giftCardPay = data.giftCardPay
                    // Polling moves to the new code; the click handler cancelled the check for the
                    // old code before calling refresh.
                    payCheck(giftCardPay.payCode)
                    initView(giftCardPay)
                }
            }
        })
    }

    override fun setRootView() {
        setContentView(R.layout.activity_gift_pay)
    }
}
