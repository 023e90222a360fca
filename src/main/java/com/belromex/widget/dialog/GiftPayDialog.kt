/*
 * Shows a pay confirmation dialog built on BaseDialog from the dialog_gift_pay layout. OK runs the
 * optional ClickBack callback and then dismisses, while cancel only dismisses.
 */
package com.belromex.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belromex.R
import com.belromex.tools.onClick

class GiftPayDialog : BaseDialog() {

    companion object{
        interface ClickBack{
            fun clickBack()
        }
    }
    private var clickBack :ClickBack?= null
    override fun createView(context: Context?, inflater: LayoutInflater?, container: ViewGroup?): View {
        val rootView = View.inflate(context, R.layout.dialog_gift_pay, container)
        // The inflated root is also stored in BaseDialog's contentView.
        contentView = rootView
        return rootView
    }

    fun initView(){
        // This runs from onViewCreated, so view is set when the !! runs. If no ClickBack is set,
        // OK behaves like cancel.
        view!!.findViewById<TextView>(R.id.tv_ok)?.onClick {
            clickBack?.clickBack()
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tv_cancel)?.onClick {
            dismiss()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
    fun setClickBack(clickBack: ClickBack){
        this.clickBack = clickBack
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
