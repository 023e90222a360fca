/*
 * Shows a year-and-month picker in a dialog with two non-cyclic wheels, years 2018 to 2050 and
 * months 1 to 12, each showing five rows. createView inflates the layout, then onViewCreated calls
 * initView, which builds both adapters before wiring the buttons. Confirming passes the text of
 * each wheel's current item to the callback given to setTimeClickBack, then dismisses. If no
 * callback was set, the selection is dropped.
 */
package com.belromex.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belromex.R
import com.belromex.tools.onClick
import com.belromex.widget.adapters.NumericWheelAdapter
import kotlinx.android.synthetic.main.dialog_year_month.*

/**
 * 选择年月弹框
 *
 * 使用 com.belromex.widget 下的 WheelView,
 *
 * 需要回调，[TimeClickBack]
 *
 */
class TimeDialog : BaseDialog() {

    private var clickBack: TimeClickBack? = null

    private lateinit var mYearAdapter: NumericWheelAdapter
    private lateinit var mMonthAdapter: NumericWheelAdapter

    private fun setTime() {
       // Adapters are rebuilt on each call, so every time the view is created both wheels go back
       // to index 0.
       mYearAdapter = NumericWheelAdapter(context, 2018, 2050)
        mYearAdapter.setLabel("年")
        mYearAdapter.setAdjustment("     ")//后缀和数字之间的空格
        wv_year.apply {
            viewAdapter = mYearAdapter
            isCyclic = false
            currentItem = 0
            visibleItems = 5//当前控件显示的item数
        }
        // The "%02d" pattern, as in String.format, pads single digits, so 3 becomes "03".
        mMonthAdapter = NumericWheelAdapter(context, 1, 12, "%02d")
        mMonthAdapter.setLabel("月")
        mMonthAdapter.setAdjustment("  ")
        wv_month.apply {
            viewAdapter = mMonthAdapter
            isCyclic = false
            currentItem = 0
            visibleItems = 5
        }
    }

    override fun createView(context: Context?, inflater: LayoutInflater?, container: ViewGroup?): View {
        contentView = View.inflate(context, R.layout.dialog_year_month, container)
        return contentView
    }

     fun initView() {
        // This must run before the ok handler can fire, since that handler reads the lateinit
        // adapters.
        setTime()
        ok?.onClick {
            // If a wheel view is missing, index 0 is read instead.
            clickBack?.clickBack(
                    mYearAdapter.getItemText(wv_year?.currentItem ?: 0).toString(),
                    mMonthAdapter.getItemText(wv_month?.currentItem ?: 0).toString())
            dismiss()
        }
        cancel?.onClick {
            dismiss()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    companion object {
        /**
         * 年月点击回调
         */
        interface TimeClickBack {
            fun clickBack(year: String, month: String)
        }
    }

    fun setTimeClickBack(clickBack: TimeClickBack) {
        this.clickBack = clickBack
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
