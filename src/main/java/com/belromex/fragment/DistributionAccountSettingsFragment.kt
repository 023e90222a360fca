/*
 * A screen where the user enters a name, a phone number and an SMS verification code to set the
 * distribution cash account. onViewCreated caches the host as SecondActivity and then calls
 * setListener, which wires the back button, keyboard dismissal, the get-code button and the submit
 * button. The get-code button validates the phone and calls sendCode, which starts the countdown
 * on success. Submit validates all three fields and calls checkCode, which on success posts the
 * new account on DNBus and leaves the screen. mActivity is shared by every dialog and toast, and
 * onDestroyView clears it.
 */
package com.belromex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belromex.R
import com.belromex.activity.SecondActivity
import com.belromex.bean.DistributionCenterInfo
import com.belromex.manager.DistributionManager
import com.belromex.tools.onClick
import com.belromex.view.CountDownTextView
import com.belromex.view.TitleBar
import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.KeyboardUtils
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.utils.StringUtils

/**
 * <pre>
 * 分销账号设置
 * </pre>
 */

class DistributionAccountSettingsFragment : SupportFragment() {
    /**
     * Set in onViewCreated and nulled in onDestroyView. Every mActivity?. call, including those in
     * request callbacks that arrive after the view is gone, is skipped while it is null.
     */
    private var mActivity: SecondActivity? = null
    /**
     * Registered on the host activity so that its touch events reach this fragment.
     */
    private var myTouchListener: KJActivity.MyTouchListener? = null

    companion object {
        /**
         * Arguments is an empty Bundle, so the screen needs no input from the caller.
         */
        fun newInstance(): DistributionAccountSettingsFragment {
            val fragment = DistributionAccountSettingsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /** Runs [bothNotNull] only when both values are non-null. */
    fun <T1, T2> ifNotNull(value1: T1?, value2: T2?, bothNotNull: (T1, T2) -> Unit) {
        if (value1 != null && value2 != null) {
            bothNotNull(value1, value2)
        }
    }

    /**判断手机号**/
    private fun isNotPhone(phone: String): Boolean {
        if (StringUtil.isEmpty(phone)) {
            ToastUtils.showMessage(mActivity, getString(R.string.please_enter_phone_number))
            return true
        } else if (!StringUtils.isMobileNO(phone)) {
            ToastUtils.showMessage(mActivity, getString(R.string.not_mobile_phone_number))
            return true
        }

        return false
    }

    private fun setListener() {
        requireView().findViewById<TitleBar>(R.id.titleBar)?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                fragmentBack(activity)
            }
        })

        myTouchListener = object : KJActivity.MyTouchListener {
            override fun onTouchEvent(event: MotionEvent) {
                if (MotionEvent.ACTION_DOWN == event.action) {
                    // Closes the soft keyboard on each ACTION_DOWN the activity forwards, but only
                    // while something holds focus.
                    ifNotNull(activity?.currentFocus, activity?.currentFocus?.windowToken) { _, _ -> KeyboardUtils.closeInputMethod(mActivity) }
                }
            }
        }
        mActivity?.registerMyTouchListener(myTouchListener)

        requireView().findViewById<CountDownTextView>(R.id.tv_getCode)?.onClick {
            val phone = requireView().findViewById<EditText>(R.id.et_phone)?.text.toString().trim()
            if (isNotPhone(phone)) return@onClick

            // A new code is requested only after the countdown has finished. A tap during a
            // running countdown does nothing and shows no message.
            if (requireView().findViewById<CountDownTextView>(R.id.tv_getCode) != null) {
                if (requireView().findViewById<CountDownTextView>(R.id.tv_getCode)?.isFinish!!) {
                    sendCode(phone)
                }
            }
        }

        // Fields are checked in the order name, phone, code. The first failure shows its own toast
        // and stops before any request.
        requireView().findViewById<TextView>(R.id.tv_submit)?.onClick {
            val userName = requireView().findViewById<EditText>(R.id.et_name)?.text.toString().trim()
            if (StringUtil.isEmpty(userName)) {
                ToastUtils.showMessage(mActivity, getString(R.string.please_enter_name))
                return@onClick
            }

            val phone = requireView().findViewById<EditText>(R.id.et_phone)?.text.toString().trim()
            if (isNotPhone(phone)) return@onClick

            val code = requireView().findViewById<EditText>(R.id.et_code)?.text.toString().trim()
            if (StringUtil.isEmpty(code)) {
                ToastUtils.showMessage(mActivity, getString(R.string.please_enter_verification_code))
                return@onClick
            }

            checkCode(userName, phone, code)
        }
    }

    /**发送验证码**/
    private fun sendCode(userAccount: String) {
        // When the network check fails, a fixed message is shown and no dialog or request is made.
        if (NetWorkUtils.isNetworkAvailable(mActivity)) {
            mActivity?.showCustomDialog(getString(R.string.loading))
            DistributionManager.getManager().sendCode(userAccount, object : HttpPostAdapterListener<Any>() {
                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    // Each of the three callbacks dismisses the loading dialog first, so it closes
                    // whatever the outcome.
                    mActivity?.dismissCustomDialog()

                    mActivity?.let { ToastUtils.showMessage(it, it.getString(R.string.send_successfully)) }

                    // Uses view? because the response may arrive after the view is destroyed. The
                    // countdown starts only on success, so after a failure the user can ask again
                    // at once.
                    view?.findViewById<CountDownTextView>(R.id.tv_getCode)?.start()
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()

                    // Shows the server's message from the JSON result, or a null message when the
                    // result or its body is absent.
                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }

                override fun onOtherResult(result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()

                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }
            })
        } else {
            ToastUtils.showMessage(mActivity, "网络好像有点问题\n    请检查后重试")
        }
    }

    /**校验验证码**/
    private fun checkCode(trueName: String, account: String, code: String) {
        if (NetWorkUtils.isNetworkAvailable(mActivity)) {
            mActivity?.showCustomDialog(getString(R.string.loading))
            DistributionManager.getManager().checkCode(trueName, account, code, object : HttpPostAdapterListener<Any>() {
                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    // The posted info is built from the name and phone the user submitted, not
                    // from the response body.
                    val distributionCenterInfo = DistributionCenterInfo()
                    distributionCenterInfo.cashAccount = account
                    distributionCenterInfo.cashAccountName = trueName
                    // Subscribers must listen on this exact event string to receive the new
                    // account.
                    DNBus.getDefault().post("bus_refresh_distribution_withdraw", distributionCenterInfo)
                    mActivity?.let { ToastUtils.showMessage(it, it.getString(R.string.setting_successfully)) }
                    // Returns to the previous screen only after the bus post and the toast.
                    activity?.let { fragmentBack(it) }
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()

                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }

                override fun onOtherResult(result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()

                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }
            })
        } else {
            ToastUtils.showMessage(mActivity, "网络好像有点问题\n    请检查后重试")
        }
    }

    /**
     * Stops a running countdown, closes any open dialog and drops the activity reference, all
     * before super tears down the view.
     */
    override fun onDestroyView() {
        if (requireView().findViewById<CountDownTextView>(R.id.tv_getCode) != null) {
            if (!requireView().findViewById<CountDownTextView>(R.id.tv_getCode)?.isFinish!!) {
                requireView().findViewById<CountDownTextView>(R.id.tv_getCode)?.cancel()
            }
        }
        mActivity?.dismissCustomDialog()
        mActivity = null
        super.onDestroyView()
    }

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        // Inflates without attaching to the container.
        return View.inflate(context, R.layout.fragment_distribution_account_settings, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A safe cast, so a host that is not a SecondActivity leaves mActivity null instead of
        // throwing.
        mActivity = activity as? SecondActivity
        setListener()
    }
}
