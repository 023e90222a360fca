/*
 * Provides a base for bottom sheet dialog fragments whose content view is inflated once from the
 * subclass's layout id and kept across dialog recreations. onCreateDialog builds the dialog, hands
 * the view to initView, and applies the dim, outside-touch, back-key and drag settings from the
 * public fields. onStart then sizes the sheet to its content. Helpers look up child views through
 * a cache to set text, colors, clicks and visibility.
 */
package com.belromex.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belromex.R

abstract class BaseBottomSheet : BottomSheetDialogFragment() {

    var mRootView: View? = null
    /**
     * When true, onCreateDialog hooks the sheet behavior so that a drag snaps the sheet back to
     * expanded instead of letting the user swipe it away.
     */
    var doNotScrollDismiss = true
    /**
     * Set only through reflection in onCreateDialog when doNotScrollDismiss is true. Otherwise it
     * stays null, and the peek-height and expand calls on it do nothing.
     */
    private var mBehavior: BottomSheetBehavior<*>? = null

    var dimAmount = 0.5f
    var outsideCancelable = true
    var isBackAction = false

    /**
     * 设置高度
     */
    private fun fixHeight() {
        // Runs from onStart, after the view sits in the sheet's container.
        if (mRootView == null) return
        val parent = mRootView?.parent as View
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)
        // Measuring with 0 specs means UNSPECIFIED, so the peek height becomes the content's
        // natural height; a layout measuring 900 px peeks at 900.
        mRootView?.measure(0, 0)
        val height = mRootView?.measuredHeight
        behavior.peekHeight = height!!

        val params = parent.layoutParams
        params as CoordinatorLayout.LayoutParams
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        parent.layoutParams = params
    }

    /**
     * Caches findViewById results per id. A null result is stored but looked up again on the next
     * call.
     */
    private val mViews: MutableMap<Int, View?> = LinkedHashMap()

    fun <T : View> getView(viewId: Int): T {
        var view = mViews[viewId]
        if (view == null) {
            view = mRootView?.findViewById<View>(viewId)
            mViews[viewId] = view
        }
        return view as T
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog: Dialog? = null
        try {
            dialog = super.onCreateDialog(savedInstanceState)
            // The root is inflated once and reused if the fragment creates its dialog again. A
            // layout id of 0 leaves it null, and the !! below then throws into the catch.
            if (mRootView == null) {
                val layout = setContentViewLayout()
                if (layout != 0) {
                    mRootView = View.inflate(context, layout, null)
                }
            }

            dialog?.setContentView(mRootView!!)

            initView(mRootView)

            //设置背景透明度
            dialog?.window?.attributes?.dimAmount = this.dimAmount
            //允许点外部取消
            dialog?.setCanceledOnTouchOutside(outsideCancelable)
            //允许返回键取消
            dialog?.setOnKeyListener { _: DialogInterface, keyCode: Int, event: KeyEvent ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the key-up is consumed, so the default cancel on back release never
                    // runs and this handler chooses between setBackAction and dismiss.
                    if (event.action == KeyEvent.ACTION_UP) {
                        if (isBackAction) {
                            setBackAction()
                        }else{
                            dismiss()
                        }

                        return@setOnKeyListener true
                    }
                }
                return@setOnKeyListener false
            }

            //状态栏透明
            if (Build.VERSION.SDK_INT >= 19) {
                dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            if (doNotScrollDismiss) {
                //不允许拖动消失
                val behaviorField = dialog?.javaClass?.getDeclaredField("mBehavior")
                behaviorField?.isAccessible = true
                mBehavior = behaviorField?.get(dialog) as BottomSheetBehavior<*>
                mBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            // Any drag is turned straight back to expanded, so the user cannot
                            // drag the sheet down to hide it.
                            mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }
                })
            }

            //设置背景透明
            val parent = mRootView?.parent as View
            parent.setBackgroundColor(Color.TRANSPARENT)

            //设置默认弹出显示完全
            val rootView =mRootView
            // Posted so it runs after layout, when the height is known, which lets the sheet open
            // fully instead of stopping at a partial peek.
            rootView?.post {
                mBehavior?.peekHeight = mRootView?.height ?: 0
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dialog!!
    }

    open fun setBackAction() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the kept root from its old container, because a view that still has a parent
        // cannot become the content of the next dialog.
        val viewGroup = mRootView?.parent as? ViewGroup
        viewGroup?.removeView(mRootView)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        remove()
    }

    fun remove() {
        val fragmentManager = fragmentManager ?: return
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.remove(this)
        fragmentTransaction.addToBackStack(null)
    }


    override fun onStart() {
        super.onStart()
        fixHeight()
    }

    abstract fun setContentViewLayout(): Int
    abstract fun initView(content: View?)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setBackColorRes(view: View,@ColorRes colorRes: Int) :View{
        if(colorRes != 0
        ){
            view.setBackgroundColor(ContextCompat.getColor(view.context,colorRes))
        }
        return view
    }

    fun setText(viewId:Int,
                text:String?){
        getView<TextView>(viewId).text = text
    }

    fun setTextColorRes(viewId:Int,@ColorRes textColorRes:Int){
        if(textColorRes != 0 ){
            val view = getView<TextView>(viewId)
            view.setTextColor(ContextCompat.getColor(mRootView!!.context, textColorRes))
        }
    }


    fun setViewClick(viewId:Int,click:View.OnClickListener):BaseBottomSheet{
        getView<View>(viewId).setOnClickListener(click)
        return this
    }

    fun setVisibility(viewId:Int,isVisibility:Boolean){
        getView<View>(viewId).visibility =  if(isVisibility  ) View.VISIBLE else View.GONE
    }

    fun showDialog(manager: FragmentManager,  tag:String){
        
        // Removes this fragment in a committed transaction before showing it again under the tag.
        // mBehavior is non-null here only if an earlier dialog set it.
        manager.beginTransaction().remove(this).commit()
        super.show(manager,tag)
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED

    }

    fun setTextColorRes(textView: TextView,@ColorRes textColorRes: Int){
        // Unlike the id-based overload, a color of 0 here falls back to R.color.text_333 instead
        // of leaving the color unchanged.
        if(textColorRes != 0){
            textView.setTextColor(ContextCompat.getColor(textView.context, textColorRes))
        }else{
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.text_333))
        }
    }

}
