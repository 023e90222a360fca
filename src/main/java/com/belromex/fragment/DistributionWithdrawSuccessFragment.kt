/*
 * Shows the withdrawal-success screen inside a SecondActivity and ends that activity when the user
 * taps the title bar's left image, presses Back, or taps the link in the message text.
 * onViewCreated stores the host activity, turns part of the tv_msg text into a clickable span,
 * then wires the exit paths. onDestroyView clears the stored activity.
 */
package com.belromex.fragment

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belromex.R
import com.belromex.activity.ReflectDetailActivity
import com.belromex.activity.SecondActivity
import com.belromex.tools.intentActivity
import com.belromex.view.TitleBar
import org.kymjs.kjframe.ui.SupportFragment

//我的分销提现成功页
class DistributionWithdrawSuccessFragment : SupportFragment() {


    /**
     * Set in onViewCreated through a safe cast, so it stays null when the host is another
     * activity, and every later use goes through ?. so those calls then do nothing.
     */
    private var mActivity: SecondActivity? = null

    override fun inflaterView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view: View = View.inflate(context, R.layout.fragment_distribution_withdraw_success, null)
        return view
    }

    /**
     * Dismisses any open custom dialog and drops the activity reference before the superclass
     * tears the view down.
     */
    override fun onDestroyView() {
        mActivity?.dismissCustomDialog()
        mActivity = null
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity = activity as? SecondActivity
        initView()
        setListener(view)
    }

    /**
     * Builds a SpannableString from the current tv_msg text and marks one part clickable, then
     * puts the spanned text back on the same TextView.
     */
    private fun initView() {
        val textView = requireView().findViewById(R.id.tv_msg) as TextView?
        val s = textView?.text.toString()
        val clickText = SpannableString(s)
        val start: Int = s.lastIndexOf("提")
        // The span starts at the last "提" and ends just past the last "细". For example, with "提"
        // at index 10 and "细" at 13, the span covers indexes 10 to 13.
        val endIndex: Int = s.lastIndexOf("细") + 1
        // If mActivity is null, a null span object is passed, so the text gets no clickable part.
        clickText.setSpan(mActivity?.let { MyClickText(it) }, start, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_msg)?.let { textView ->
            textView.text = clickText
        }
        // LinkMovementMethod is what sends taps on the ClickableSpan to its onClick. Without it
        // the span only changes how the text looks.
        requireView().findViewById<TextView>(R.id.tv_msg)?.let { textView ->
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        // A transparent highlight stops the tapped part of the text from flashing a background
        // color.
        requireView().findViewById<TextView>(R.id.tv_msg)?.let { textView ->
            textView.highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Clickable part of the message. It holds the activity it opens from and later finishes.
     */
    class MyClickText(val context: Activity) : ClickableSpan() {
        /**
         * Calls intentActivity for ReflectDetailActivity, then finishes the current activity so
         * the success page is not left on the back stack.
         */
        override fun onClick(widget: View) {
            context?.let {
                it.intentActivity(ReflectDetailActivity::class.java)
            }
            context?.finish()
        }

        /**
         * Colors the span with login_right_text and removes the default link underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            context?.let {
                ds.color = ContextCompat.getColor(it, R.color.login_right_text)
            }
            ds.isUnderlineText = false
        }

    }

    private fun setListener(view: View) {
        requireView().findViewById<TitleBar>(R.id.titleBar)?.let { titleBar ->
            titleBar.setBarClickListener(object : TitleBar.TitleBarClickListener() {
                override fun onLeftImageClick(ivLeft: ImageView?) {
                    mActivity?.finish()
                }
            })
        }
        // The root view has to be focusable in touch mode and hold focus for the key listener
        // below to get Back presses.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Handles Back only on ACTION_DOWN and consumes it. Every other key and action
                // returns false and passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
                    mActivity?.finish()
                    return true
                }
                return false
            }
        })
    }

    companion object {
        /**
         * Attaches an empty arguments Bundle. The fragment reads no arguments.
         */
        fun newInstance(): DistributionWithdrawSuccessFragment {
            val fragment =
                DistributionWithdrawSuccessFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
