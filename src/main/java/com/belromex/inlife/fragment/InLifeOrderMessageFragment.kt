/*
 * Lets the user write a short explanation of up to 50 characters and hands it back to the caller.
 * The caller first supplies a FragmentCallBack and any earlier text through setFragmentCallBack.
 * onViewCreated then pads the title bar below the status bar, and initView fills the edit box from
 * message. Each edit updates a character counter and copies non-empty text into message. The
 * submit button passes message to the callback, hides the keyboard and leaves the fragment 300 ms
 * later.
 */
package com.belromex.inlife.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.belromex.R
import com.belromex.tools.AndroidUtil
import com.belromex.tools.StatusBarUtil
import com.belromex.view.TitleBar

import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment

class InLifeOrderMessageFragment : SupportFragment(), TextWatcher {
    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, R.layout.fragment_inlife_order_message, null)
    }

    /**
     * Current explanation, seeded by setFragmentCallBack and then updated from the edit box by
     * afterTextChanged.
     */
    var message = ""

    companion object {
        interface FragmentCallBack {
            fun onFragmentBack(message: String)
        }
    }

    /**
     * Must be set through setFragmentCallBack before submit is tapped, since reading an unset
     * lateinit property throws.
     */
    lateinit var fragmentCallBack: FragmentCallBack

    fun initView() {
        // Restores the text passed to setFragmentCallBack, so the box reopens with the earlier
        // explanation.
        if (message.isNotEmpty()) {
            requireView().findViewById<EditText>(R.id.edt_explain).setText(message)
        }

        requireView().findViewById<TitleBar>(R.id.title).setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView) {
                fragmentBack(activity)
            }
        })

        requireView().findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.edt_explain).addTextChangedListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val statusHeight = StatusBarUtil.getStatusBarHeight(activity)
        requireView().findViewById<TitleBar>(R.id.title).setPadding(0, statusHeight, 0, 0)

        initView()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The counter shows the box's current length over the limit, e.g. 12 characters give
        // "12/50"; above 50 the counter is left as it was and a toast warns instead.
        if ((s?.length ?: 0) <= 50) requireView().findViewById<TextView>(R.id.tv_explain_num)
                .setText(AndroidUtil.toStringBuilder(arrayOf(requireView().findViewById<EditText>(R.id.edt_explain)
                        .text.toString().length.toString(), "/50")))
        else ToastUtils.showMessage(activity, "说明内容最多50字")
    }

    override fun afterTextChanged(s: Editable?) {
        if (s != null) {
            // Only non-empty text is copied, so clearing the box does not change message.
            if (s.isNotEmpty()) {
                this.message = s.toString()
            }
        }
    }

    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        when (v) {
            // Matches the clicked view by identity against the submit view looked up by id.
            requireView().findViewById<TextView>(R.id.tv_submit) -> {
                fragmentCallBack.onFragmentBack(message)
                val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v!!.windowToken, 0)
                // Going back is posted on the clicked view with a 300 ms delay after the keyboard
                // is asked to hide.
                v.postDelayed({
                    //主线程执行的代码
                    fragmentBack(activity)
                }, 300)
            }
        }
    }

    /**
     * Call this before the view is created so initView can show message and submit has a callback
     * to report to.
     */
    fun setFragmentCallBack(fragmentCallBack: FragmentCallBack, message: String) {
        this.fragmentCallBack = fragmentCallBack
        this.message = message
    }
}
