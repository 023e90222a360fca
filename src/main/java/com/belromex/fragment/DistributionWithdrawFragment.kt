/*
 * Fragment that runs a distribution withdrawal form. It reads a serialized DistributionCenterInfo
 * from its arguments into the data binding, fills the amount field with the withdrawable sum and
 * keeps the input to at most two decimals. On submit, judgePrice validates the amount and req
 * posts it through DistributionManager.applyCash, opening the success screen when the request
 * succeeds. A bus event can update the account shown on the binding, and a touch listener
 * registered on the host activity closes the soft keyboard.
 */
package com.belromex.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.belromex.R
import com.belromex.activity.SecondActivity
import com.belromex.bean.DistributionCenterInfo
import com.belromex.databinding.FragmentDistributionWithdrawBinding
import com.belromex.manager.DistributionManager
import com.belromex.tools.AndroidUtil
import com.belromex.tools.onClick
import com.belromex.view.TitleBar

import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.KeyboardUtils
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils

/**
 * 分销提现界面
 */
class DistributionWithdrawFragment : SupportFragment() {
    /**
     * Assigned in inflaterView, which runs before onViewCreated, so every later use finds it
     * initialized.
     */
    private lateinit var mBinding: FragmentDistributionWithdrawBinding
    /**
     * Set in onViewCreated and cleared in onDestroyView; if the host is not a SecondActivity it
     * stays null, and every mActivity?. call, including dialogs and navigation, is then skipped.
     */
    private var mActivity: SecondActivity? = null
    /**
     * Held in a field so the watcher can remove and re-add itself around its own edits.
     */
    private lateinit var textChanged: TextWatcher
    private var myTouchListener: KJActivity.MyTouchListener? = null

    /**
     * 初始化view
     */
    private fun initView() {
        // 显示当前可提现金额
        requireView().findViewById<EditText>(R.id.et_cash)?.setText(mBinding.centerData?.applyCashAmount?.let {
                    // If centerData or applyCashAmount is null, the let yields null and the field
                    // is left empty.
                    AndroidUtil.getDoublePrice(it.canApplyCashAmount)
                })

        // 如果存在输入框则设置指针到输入框尾部，可以优化输入体验
        requireView().findViewById<EditText>(R.id.et_cash)?.text?.let {
            // Moves the cursor to the end; for a prefilled "12.50" this is position 5.
            val pos = it.length
            requireView().findViewById<EditText>(R.id.et_cash)?.setSelection(pos)
            // 弹出软键盘
            KeyboardUtils.showSoftInput(mActivity, requireView().findViewById<EditText>(R.id.et_cash))
        }

        //初始化金额格式，最多保留两位小数
        textChanged = object : TextWatcher {
            override fun afterTextChanged(edt: Editable?) {
                // The watcher detaches itself first, so the delete below does not fire it again
                // recursively.
                requireView().findViewById<EditText>(R.id.et_cash)?.removeTextChangedListener(textChanged)

                val input = edt.toString()
                val posDot = input.indexOf(".")
                // Text without a dot is an integer amount and needs no trimming.
                if (posDot < 0) {
                    requireView().findViewById<EditText>(R.id.et_cash)?.addTextChangedListener(textChanged)
                    return
                }
                // This counts the digits after the dot and removes the third one. For "12.345",
                // posDot is 2 and 6 - 2 - 1 = 3, so delete(5, 6) leaves "12.34".
                if (input.length - posDot - 1 > 2) {
                    edt?.delete(posDot + 3, posDot + 4)
                }

                requireView().findViewById<EditText>(R.id.et_cash)?.addTextChangedListener(textChanged)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
        requireView().findViewById<EditText>(R.id.et_cash)?.addTextChangedListener(textChanged)
    }

    /**
     * Calls the block only when both the receiver and p2 are non-null, passing both as non-null
     * values.
     */
    fun <T1 : Any, T2 : Any> T1?.ifNotNull(p2: T2?, bothNotNull: (T1, T2) -> Unit) {
        if (this != null && p2 != null) {
            bothNotNull(this, p2)
        }
    }

    /**
     * 判断金额是否符合要求
     */
    private fun judgePrice(): Boolean {
        // The result means "invalid": true stops submission after a toast, and false lets it
        // proceed. The checks run in order: empty, above available, above 10000, below 3.
        if (StringUtil.isEmpty(requireView().findViewById<EditText>(R.id.et_cash)?.text)) {
            ToastUtils.showMessage(mActivity, getString(R.string.please_set_withdrawal_amount))
            return true
        }

        // With no center data the available amount is 0.0, so any positive input fails the next
        // check.
        val remain = mBinding.centerData?.applyCashAmount?.canApplyCashAmount ?: 0.0
        // Text that does not parse becomes 0.0 and is then rejected by the minimum check.
        val value = requireView().findViewById<EditText>(R.id.et_cash)?.text?.toString()?.toDoubleOrNull() ?: 0.0
        // Example: with 50.0 available, an input of 60 stops here before the 10000 cap is tested.
        if (value > remain) {
            ToastUtils.showMessage(mActivity, getString(R.string.available_for_withdrawal))
            return true
        }
        if (value > 10000) {
            ToastUtils.showMessage(mActivity, getString(R.string.transaction_is_10000yuan))
            return true
        }
        if (value < 3) {
            ToastUtils.showMessage(mActivity, getString(R.string.transaction_is_3yuan))
            return true
        }
        return false
    }

    /**
     * 请求申请提现接口
     */
    private fun req(price: String) {
        // The loading dialog is shown only once connectivity is confirmed, so the offline branch
        // never needs to dismiss it.
        if (NetWorkUtils.isNetworkAvailable(mActivity)) {
            mActivity?.showCustomDialog(getString(R.string.loading))
            // The amount is sent as the raw field text that judgePrice just accepted.
            DistributionManager.getManager().applyCash(price, object : HttpPostAdapterListener<Any>() {
                override fun onResult(statusCode: Int, httpResult: HttpResult<Any>?) {
                    // Each callback dismisses the loading dialog first, whatever the outcome.
                    mActivity?.dismissCustomDialog()
                    //申请成功
                    mActivity?.changeFragment(DistributionWithdrawSuccessFragment.newInstance(), true)
                }

                // Non-success responses show the server's message and keep the user on this form.
                override fun onOtherResult(httpResult: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, httpResult?.jsonResult?.message)
                }

                override fun onFailResult(statusCode: Int, httpResult: HttpResult<Any>?) {
                    mActivity?.dismissCustomDialog()
                    //申请失败
                    ToastUtils.showMessage(mActivity, httpResult?.jsonResult?.message)
                }
            })
        } else {
            ToastUtils.showMessage(mActivity, "网络好像有点问题\n    请检查后重试")
        }
    }

    /**
     * 监听方法，目前监听了返回、账户设置、关闭软键盘和提现
     */
    private fun setListener() {
        // titleBar的左侧button监听
        requireView().findViewById<TitleBar>(R.id.titleBar)?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                fragmentBack(activity)
            }
        })

        // 去设置或更改提现账户
        requireView().findViewById<TextView>(R.id.tv_setting)?.onClick {
            // The branch depends on the label currently shown; any other text does nothing.
            when (requireView().findViewById<TextView>(R.id.tv_setting)?.text.toString()) {
                "去设置" -> mActivity?.changeFragment(DistributionAccountSettingsFragment.newInstance(), true)
                "更改" -> {
                    // The current center data is passed on under the same key this fragment reads
                    // in onViewCreated.
                    val bundle = Bundle().apply {
                        putSerializable("DistributionCenterInfo", mBinding.centerData)
                    }
                    mActivity?.changeFragment(DistributionAccountChangeFragment.newInstance(bundle), true)
                }
            }
        }

        //触摸屏幕事件（用于关闭软件盘）
        val touchListener = KJActivity.MyTouchListener { event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // The keyboard is closed only when a view has focus and that view has a window
                // token.
                activity?.currentFocus.ifNotNull(activity?.currentFocus?.windowToken) { _, _ ->
                    KeyboardUtils.closeInputMethod(mActivity)
                }
            }
        }
        // Keeps a reference to the listener that is registered with the activity below.
        myTouchListener = touchListener
        // 在Activity中注册触摸监听
        mActivity?.registerMyTouchListener(touchListener)

        // Validation must pass before the request is sent; a failed check returns early after its
        // toast.
        requireView().findViewById<TextView>(R.id.tv_submit)?.onClick {
            //校验金额
            if (judgePrice()) {
                return@onClick
            }
            //请求申请提现接口
            req(requireView().findViewById<EditText>(R.id.et_cash)?.text.toString())
        }
    }

    override fun inflaterView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated through DataBindingUtil so that centerData can be bound to it.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_distribution_withdraw, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        // The dialog is dismissed before mActivity is cleared, because later safe calls can no
        // longer reach it.
        mActivity?.dismissCustomDialog()
        mActivity = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mActivity and centerData must be set before initView and setListener, because both read
        // them.
        mActivity = activity as? SecondActivity
        // A missing or wrongly typed argument leaves centerData null.
        mBinding.centerData = arguments?.getSerializable("DistributionCenterInfo") as? DistributionCenterInfo
        initView()
        setListener()
    }

    /**
     * 账户信息更新后通过事件总线调用此方法
     */
    @Subscribe("bus_refresh_distribution_withdraw")
    fun updateAccount(userAccountOrOther: Any?) {
        // A String replaces only the account, and a DistributionCenterInfo copies both the name
        // and the account. Any other type, or a null centerData, changes nothing.
        when (userAccountOrOther) {
            is String -> mBinding.centerData?.cashAccount = userAccountOrOther
            is DistributionCenterInfo -> {
                mBinding.centerData?.cashAccountName = userAccountOrOther.cashAccountName
                mBinding.centerData?.cashAccount = userAccountOrOther.cashAccount
            }
        }
    }

    companion object {
        /**
         * The args are expected to hold a DistributionCenterInfo under the
         * "DistributionCenterInfo" key, which onViewCreated reads.
         */
        fun newInstance(args: Bundle): DistributionWithdrawFragment {
            val newFragment = DistributionWithdrawFragment().apply {
                arguments = args
            }
            return newFragment
        }
    }
}
