/*
 * Offers two return types as radio-style rows in a bottom sheet and reports a new choice. initView
 * takes the type string from the arguments and selects the matching row. Clicking the other row
 * runs its select helper, which updates mType, the radio buttons and the text colours. The dialog
 * then dismisses and posts mType on the DNBus topic bus_return_type_dialog. The helpers use the
 * lateinit buttons, so they only work after initView has assigned them.
 */
package com.belromex.widget.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RadioButton

import com.belromex.R

import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.bus.DNBus

@SuppressLint("ValidFragment")
class ReturnTypeDialog() : BaseBottomSheet(), View.OnClickListener {

    private var mActivity: KJActivity? = null
    private var mType: String = ""

    /**
     * The incoming type goes into the arguments, so that the fragment manager can make the dialog
     * again with the no-argument constructor after a rotation or restore.
     */
    constructor(mActivity: KJActivity, mType: String) : this() {
        this.mActivity = mActivity
        arguments = Bundle().apply { putString("type", mType) }
    }

    /**
     * Assigned in initView; touching them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var returnAndRefundButton: RadioButton
    private lateinit var refundOnlyButton:RadioButton

    /**
     * Both select helpers call this first, so at most one row shows as checked and coloured.
     */
    private fun clearRadioButton(){
        returnAndRefundButton.setChecked(false)
        refundOnlyButton.setChecked(false)
        setTextColorRes(R.id.tv_return1, R.color.statusBarColor)
        setTextColorRes(R.id.tv_return2, R.color.statusBarColor)
        setTextColorRes(R.id.tv_returns1, R.color.color75)
        setTextColorRes(R.id.tv_returns2, R.color.color75)
    }

    private fun selectReturnAndRefund(){
        clearRadioButton()
        mType = "退货退款"
        returnAndRefundButton.setChecked(true)
        setTextColorRes(R.id.tv_return1, R.color.life_red)
        setTextColorRes(R.id.tv_returns1, R.color.colorFF6759)
    }

    private fun selectRefundOnly(){
        clearRadioButton()
        mType = "仅退款"
        refundOnlyButton.setChecked(true)
        setTextColorRes(R.id.tv_return2, R.color.life_red)
        setTextColorRes(R.id.tv_returns2, R.color.colorFF6759)
    }

    override fun initView(content: View?) {
       returnAndRefundButton = getView<RadioButton>(R.id.bottom_tabbar_rb_1)
       refundOnlyButton = getView<RadioButton>(R.id.bottom_tabbar_rb_2)
        // A missing key yields the empty default. Any string other than the two known types leaves
        // both rows unchecked and keeps that string in mType.
        mType = requireArguments().getString("type", "")
        when(mType){
            "退货退款" -> selectReturnAndRefund()
            "仅退款" -> selectRefundOnly()
            else -> clearRadioButton()
        }
        // Clicks are taken on the surrounding row layouts, and onClick tells them apart by view
        // id.
        setViewClick(com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_1, this)
        setViewClick(com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_2, this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_1 -> {
                // Tapping the row that is already selected does nothing: no dismiss and no event.
                if (returnAndRefundButton.isChecked()){
                    return
                }
                selectReturnAndRefund()
                dismiss()
                // mType was just set by selectReturnAndRefund, so the newly chosen type string is posted
                // after dismissing.
                DNBus.getDefault().post("bus_return_type_dialog", mType)
            }

            com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_2 -> {
                if (refundOnlyButton.isChecked()){
                    return
                }
                selectRefundOnly()
                dismiss()
                DNBus.getDefault().post("bus_return_type_dialog", mType)
            }
        }
    }

    /**
     * Needs mActivity, which only the secondary constructor sets.
     */
    fun showDialog(){
        show(mActivity!!.getSupportFragmentManager(), "ReturnTypeDialog")
    }

    override fun setContentViewLayout(): Int{
        return R.layout.return_type_dialog
    }

}
