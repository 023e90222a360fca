/*
 * Placeholder panel that inflates its own layout. It switches one message text and image between a
 * no-network state, which shows a refresh button, and a no-goods state, which hides it. A tap on
 * the refresh view is forwarded to whichever ErrorRefreshListener is set at the moment of the tap.
 */
package com.belromex.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belromex.R

/**
 *    desc   : 无网和无数据的
 */
class NetworkNoDataView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(
    context, attrs
) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_network_no_data_view, this, true)
        // The listener is read when the click happens, so it can be assigned after construction.
        // While it is null, a tap does nothing.
        findViewById<View>(R.id.tvRefresh).setOnClickListener { listener?.onRefresh() }
    }

    /**
     * Of the two preset states, only this one makes the refresh view visible. showNoGoods hides it
     * again.
     */
    fun showNetworkError() {
        (findViewById<View>(R.id.tvMessage) as TextView).text =
            context.getString(R.string.no_network_loading)
        (findViewById<View>(R.id.ivMessage) as ImageView).setImageResource(R.mipmap.empty_loading_fail)
        (findViewById<View>(R.id.tvRefresh) as TextView).visibility = VISIBLE
    }

    fun showNoGoods() {
        (findViewById<View>(R.id.tvMessage) as TextView).text =
            context.getString(R.string.no_relevant_goods)
        (findViewById<View>(R.id.ivMessage) as ImageView).setImageResource(R.mipmap.welcome_fans_no_goods_icon)
        (findViewById<View>(R.id.tvRefresh) as TextView).visibility = GONE
    }

    /**
     * Replaces only the image. The text and the refresh visibility stay as the last preset left
     * them.
     */
    fun setMessageImage(resId: Int) {
        (findViewById<View>(R.id.ivMessage) as ImageView).setImageResource(resId)
    }

    fun setMessageText(message: CharSequence) {
        (findViewById<View>(R.id.tvMessage) as TextView).text = message
    }

    var listener: ErrorRefreshListener? = null
    /**
     * Has the same effect as assigning the listener property directly.
     */
    fun setErrorRefreshListener(listener: ErrorRefreshListener?) {
        this.listener = listener
    }

    interface ErrorRefreshListener {
        fun onRefresh()
    }
}
