/*
 * Runs a two-step change of the phone number on a distribution account. In step one the user
 * requests a code through sendUpdateCode, enters it and taps next, and checkUpdateCode then swaps
 * the first content panel for the second. In step two the user enters a new number, requests a
 * code for it through sendCode, and submits both through updateAccount. On success that posts a
 * bus event and leaves the fragment. Each request checks connectivity, shows the host's loading
 * dialog and dismisses it in every callback, and the countdown views tv_getCode and tv_getNewCode
 * gate repeat sends through isFinish.
 */
package com.belromex.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.DataBindingUtil

import com.belromex.R
import com.belromex.activity.SecondActivity
import com.belromex.bean.DistributionCenterInfo
import com.belromex.databinding.FragmentDistributionAccountChangeBinding
import com.belromex.manager.DistributionManager
import com.belromex.tools.onClick
import com.belromex.view.TitleBar

import kotlinx.android.synthetic.main.fragment_distribution_account_change.*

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

class DistributionAccountChangeFragment : SupportFragment() {
    /**
     * Set in inflaterView, which runs before onViewCreated reads it to bind centerData.
     */
    private lateinit var mBinding: FragmentDistributionAccountChangeBinding
    /**
     * Stays null when the host is not a SecondActivity, so every mActivity?. call (dialogs, touch
     * registration, keyboard) then does nothing; onDestroyView sets it back to null.
     */
    private var mActivity: SecondActivity? = null
    private var myTouchListener: KJActivity.MyTouchListener? = null
    /**
     * Starts at 1 and becomes 2 only after checkUpdateCode succeeds and the second panel is shown.
     */
    private var stepState=1
    companion object {
        /**
         * The bundle is expected to carry a Serializable DistributionCenterInfo under the key
         * "DistributionCenterInfo", which onViewCreated binds to the layout.
         */
        fun newInstance(args: Bundle): DistributionAccountChangeFragment =
            DistributionAccountChangeFragment().apply {
                arguments = args
            }
    }
    override fun inflaterView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        // The !! throws if the framework passes a null inflater.
        mBinding = DataBindingUtil.inflate(inflater!!,
                        R.layout.fragment_distribution_account_change, container,false)
        return mBinding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity= if(activity is SecondActivity){
            activity as SecondActivity
        }else{
            null
        }
        // The as? cast yields null when the argument is missing or of another type, and the layout
        // then receives a null centerData.
        mBinding.centerData=arguments?.getSerializable("DistributionCenterInfo") as? DistributionCenterInfo
        initView(view)
        setListener()
    }
    /**
     * Runs the block only when both values are non-null, passing them as non-null types; the touch
     * listener uses it to require a focused view that also has a window token.
     */
    fun <T1 : Any, T2 : Any> ifNotNull(value1: T1?, value2: T2?, bothNotNull: (T1, T2) -> Unit) {
        if (value1 != null && value2 != null) {
            bothNotNull(value1, value2)
        }
    }
    private fun setListener() {
        // The title bar's left image acts as a back button.
        titleBar?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                fragmentBack(activity)
            }
        })
        // Close the soft keyboard when the screen is touched while a view has focus
        myTouchListener= object : KJActivity.MyTouchListener {
            override fun onTouchEvent(event: MotionEvent) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Reacts only to ACTION_DOWN, so one gesture closes the keyboard once rather
                    // than on every move event.
                    ifNotNull(activity?.currentFocus, activity?.currentFocus?.windowToken){ _, _ ->
                        KeyboardUtils.closeInputMethod(mActivity)
                    }
                }
            }
        }
        mActivity?.registerMyTouchListener(myTouchListener)
        // Step one: a blank code, after trimming, shows a toast and sends nothing. Otherwise the
        // server checks the code.
        tv_next?.onClick {
            val et_input_old_code = et_input_old_code?.text
            val oldCode= et_input_old_code.toString().trim()
            if(StringUtil.isEmpty(oldCode)){
                ToastUtils.showMessage(mActivity,getString(R.string.please_enter_verification_code))
                return@onClick
            }
            checkUpdateCode(oldCode)
        }
        // The phone is checked before the new code, so when both are bad only the phone message
        // appears, because isNotPhone has already shown its own toast.
        tv_submit?.onClick {
            val et_phone = et_phone?.text
            val mobile=et_phone.toString().trim()
            if(isNotPhone(mobile)){
                return@onClick
            }
            val et_input_new_code = et_input_new_code?.text
            val newCode= et_input_new_code.toString().trim()
            if(StringUtil.isEmpty(newCode)){
                ToastUtils.showMessage(mActivity,getString(R.string.please_enter_verification_code))
                return@onClick
            }
            updateAccount(mobile,newCode)
        }
        tv_getCode?.onClick {
            // isFinish true means no countdown is running, so taps made during a countdown are
            // ignored.
            if(tv_getCode!=null&&tv_getCode.isFinish){
                sendUpdateCode()
            }
        }
        tv_getNewCode?.onClick {
            // The phone is validated before the countdown check, so an invalid number still gets a
            // toast while a countdown runs.
            val et_phone = et_phone?.text
            val mobile=et_phone.toString().trim()
            if(isNotPhone(mobile)){
                return@onClick
            }
            if(tv_getNewCode!=null&&tv_getNewCode.isFinish){
                sendCode(mobile)
            }
        }

        et_phone?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Recolors the new-code button only while its countdown is idle: grey for an empty
                // field, red once any text is present.
                if(tv_getNewCode!=null&&tv_getNewCode.isFinish){
                if(StringUtil.isEmpty(s)){
                    tv_getNewCode?.setMyTextColor(R.color.cd2d2d2)
                }else{
                    tv_getNewCode?.setMyTextColor(R.color.colorE60214)
                }
                }
            }

        })
    }

    /**
     * Takes no phone number; only the listener is passed to the manager.
     */
    private fun sendUpdateCode() {
        if (NetWorkUtils.isNetworkAvailable(mActivity)) {
            mActivity?.showCustomDialog(getString(R.string.loading))
            DistributionManager.getManager().sendUpdateCode(object : HttpPostAdapterListener<Any>() {
                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    mActivity?.let { ToastUtils.showMessage(it, it.getString(R.string.send_successfully)) }
                    // Starting the countdown flips isFinish to false, which blocks the tv_getCode
                    // handler from sending again until it ends.
                    tv_getCode?.start()
                }

                // Both error paths dismiss the dialog and show the server message. That message is
                // null when result or jsonResult is null.
                override fun onOtherResult(result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }
            })
        } else {
            // No dialog was shown on this path, so there is nothing to dismiss.
            ToastUtils.showMessage(mActivity, "网络好像有点问题\n    请检查后重试")
        }
    }
    /**
     * Same flow as sendUpdateCode, but it sends the validated new number and drives the
     * tv_getNewCode countdown.
     */
    private fun sendCode(mobile: String) {
        if (NetWorkUtils.isNetworkAvailable(mActivity)) {
            mActivity?.showCustomDialog(getString(R.string.loading))
            DistributionManager.getManager().sendCode(mobile,object : HttpPostAdapterListener<Any>() {
                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    mActivity?.let { ToastUtils.showMessage(it, it.getString(R.string.send_successfully)) }
                    tv_getNewCode?.start()
                }

                override fun onOtherResult(result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }
            })
        } else {
            ToastUtils.showMessage(mActivity, "网络好像有点问题\n    请检查后重试")
        }
    }
    private fun updateAccount(mobile: String, newCode: String) {
        if (NetWorkUtils.isNetworkAvailable(mActivity)) {
            mActivity?.showCustomDialog(getString(R.string.loading))
            // The mobile and newCode values passed in have already passed isNotPhone and the empty
            // check.
            DistributionManager.getManager().updateAccount(mobile,newCode,object : HttpPostAdapterListener<Any>() {
                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    // Tells bus subscribers the new number before the fragment is popped.
                    DNBus.getDefault().post("bus_refresh_distribution_withdraw",mobile)
                    mActivity?.let { ToastUtils.showMessage(it, it.getString(R.string.change_successfully)) }
                    // Uses activity rather than mActivity, so the fragment still leaves when the
                    // host is not a SecondActivity.
                    activity?.let { fragmentBack(it) }
                }

                override fun onOtherResult(result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }
            })
        } else {
            ToastUtils.showMessage(mActivity, "网络好像有点问题\n    请检查后重试")
        }
    }
    /**
     * Returns true when the number is unusable and has already shown the reason, so callers only
     * need to return. For example, "" gives the enter-phone toast, and a non-empty string rejected
     * by isMobileNO gives the not-a-mobile toast.
     */
    private fun isNotPhone(mobile: String?): Boolean {
        if (StringUtil.isEmpty(mobile)) {
            ToastUtils.showMessage(mActivity,getString(R.string.please_enter_phone_number))
            return true
        }
        if (!StringUtils.isMobileNO(mobile)) {
            ToastUtils.showMessage(mActivity,getString(R.string.not_mobile_phone_number))
            return true
        }
        return false
    }

    private fun checkUpdateCode(oldCode: String) {
        if (NetWorkUtils.isNetworkAvailable(mActivity)) {
            mActivity?.showCustomDialog(getString(R.string.loading))
            DistributionManager.getManager().checkUpdateCode(oldCode,object : HttpPostAdapterListener<Any>() {
                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    // The step-one countdown is stopped because its panel is about to be hidden.
                    if(tv_getCode!=null&&!tv_getCode.isFinish){
                        tv_getCode?.cancel()
                    }
                    // The panels are swapped only on success; on error the user stays on step one
                    // with the field unchanged.
                    ll_content_one?.visibility = View.GONE
                    ll_content_two?.visibility = View.VISIBLE
                    stepState=2
                }

                override fun onOtherResult(result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }
            })
        } else {
            ToastUtils.showMessage(mActivity, "网络好像有点问题\n    请检查后重试")
        }
    }
    private fun initView(view: View) {
        // The root must be focusable in touch mode and focused for its key listener to be called.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(object :View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the back key's down event is consumed, so the matching up event and all
                // other keys go on with normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
                    fragmentBack(activity)
                    return true
                }
                return false
            }

        })
        // Focus ends on the old-code field, the first input of step one.
        et_input_old_code?.requestFocus()
    }

    override fun onDestroyView() {
        // Running countdowns are cancelled so they stop ticking against views that are being torn
        // down.
        if(tv_getCode!=null&&!tv_getCode.isFinish){
            tv_getCode?.cancel()
        }
        if(tv_getNewCode!=null&&!tv_getNewCode.isFinish){
            tv_getNewCode?.cancel()
        }
        // Dismisses any loading dialog still open from a request in flight. Setting mActivity to
        // null afterwards makes the mActivity?. calls in later callbacks do nothing.
        mActivity?.dismissCustomDialog()
        mActivity=null
        super.onDestroyView()
    }
}
