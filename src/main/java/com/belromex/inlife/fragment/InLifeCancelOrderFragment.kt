/*
 * Shows a form for applying for, or changing, an after-sales refund on an order, driven by a
 * CancleOrderInfo passed in the arguments. onViewCreated reads that object into mData, and
 * mData.myState selects the mode: states 1 and 3 start a new application and fetch a price at
 * once, while states 2 and 4 first load the stored application through initMyData. Item count
 * changes, reason picks and product re-selection (the last two arrive as DNBus events) each call
 * reqReturnPrice, which refreshes the maximum refund and resets the amount field. The textChanged
 * watcher trims the amount to two decimals while typing, and the activity touch listener clamps it
 * through fomatePrice on each touch down. submitAction validates the form, copies the field values
 * into mData and posts it to the create or the edit endpoint according to the state.
 */
package com.belromex.inlife.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.activity.InLifeOrderActivity
import com.belromex.inlife.manager.DisputeManager
import com.belromex.inlife.model.CancleOrderInfo
import com.belromex.inlife.model.ModificationInfo
import com.belromex.inlife.model.ReturnPriceInfo
import com.belromex.inlife.model.ReturnReasonsInfo
import com.belromex.inlife.model.SubmitSuccessInfo
import com.belromex.listener.OnSingleClickListener
import com.belromex.multiselect.BaseViewHolder
import com.belromex.tools.StatusBarUtil
import com.belromex.view.TitleBar
import com.belromex.widget.AmountView
import com.belromex.widget.UpLoadPhotoView
import com.belromex.widget.dialog.CommonAlertDialog
import com.belromex.widget.dialog.ReturnReasonDialog
import com.belromex.widget.dialog.ReturnTypeDialog

import kotlinx.android.synthetic.main.fragment_inlife_cancel_order.*

import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.KeyboardUtils
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.StringUtils

/**
 * mData is handed to InLifeSelectProductFragment and can be replaced by getSelectProduct, so each
 * handler reads it at the moment it runs.
 */
class InLifeCancelOrderFragment : SupportFragment() {
    /**
     * lateinit, set in onViewCreated from the arguments; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mData: CancleOrderInfo
    /**
     * The host is cast to InLifeOrderActivity in onViewCreated, so hosting this fragment in any
     * other activity throws ClassCastException there.
     */
    private lateinit var mActivity: InLifeOrderActivity
    /**
     * Assigned in setListener, which runs after initView; the price and detail callbacks started
     * from initView dereference it, so they rely on arriving after setListener has run.
     */
    private lateinit var textChanged: TextWatcher
    /**
     * Registered with the activity at the end of setListener and unregistered in onDestroyView.
     */
    private var myTouchListener: KJActivity.MyTouchListener? = null
    /**
     * Reasons cached for the current refund type; null forces reqReturnReason to fetch, and
     * getReturnType clears it when the type label changes.
     */
    private var reasonList: ArrayList<ReturnReasonsInfo.ReasonListEntity>? = null
    /**
     * checkDisputeJournalType only produces 0, 1 or 2, so with -1 as the start value its first
     * call after creation reports a change.
     */
    private var lastDisputeJournalType = -1
    private var uritempFile: Uri? = null

    companion object {
        private const val ARG_PARAM1 = "param1"

        /**
         * The info object is stored as a Serializable argument and read back in onViewCreated.
         */
        fun newInstance(param1: CancleOrderInfo) =
            InLifeCancelOrderFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PARAM1, param1)
                }
            }
    }


    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating with a null root means the layout's root layout_* attributes are not resolved
        // against the container.
        return View.inflate(context, R.layout.fragment_inlife_cancel_order, null)
    }

    /**
     * Only RESULT_OK results reach the photo view, and nothing is forwarded when
     * checkStoragePermission returns true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (mActivity.checkStoragePermission()) return
        upload_photo_view?.onActivityResult(requestCode, data)
    }

    override fun onDestroyView() {
        // Both steps run before super so the photo view is released and the activity stops calling
        // this fragment's touch listener before the view is torn down.
        upload_photo_view?.releasePhoto()
        mActivity.unRegisterMyTouchListener(myTouchListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mActivity and mData must be set before initView and setListener, since both read them.
        mActivity = activity as InLifeOrderActivity
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(mActivity)
        // Top padding equal to the status bar height keeps the title bar content below the status
        // bar.
        my_title.setPadding(0, statusBarHeight, 0, 0)
        mData = arguments?.getSerializable(ARG_PARAM1) as CancleOrderInfo
        initView()
        setListener()
    }


    /**
     * Derives the refund type and reports whether it differs from the last one seen, recording the
     * new value when it does. States 1 and 2 have no type row and always use 0; otherwise the
     * label picks it. Example: label 退货退款 with last type 1 sets 2, returns true and stores 2; a
     * second call then returns false.
     */
    private fun checkDisputeJournalType(): Boolean {
        if (mData.myState == 1 || mData.myState == 2) {
            mData.disputeJournalType = 0
        } else {
            when (tv_refund_type.text.toString()) {
                "仅退款" -> mData.disputeJournalType = 1
                "退货退款" -> mData.disputeJournalType = 2
                else -> mData.disputeJournalType = 0
            }
        }
        val checkType = lastDisputeJournalType != mData.disputeJournalType
        if (checkType) {
            lastDisputeJournalType = mData.disputeJournalType
        }
        return checkType
    }

    /**
     * Runs the block only when both values are non-null, passing them on as non-null types.
     */
    internal fun <T1, T2> ifNotNull(value1: T1?, value2: T2?, bothNotNull: (T1, T2) -> Unit) {
        if (value1 != null && value2 != null) {
            bothNotNull(value1, value2)
        }
    }

    /**
     * Loads the stored application for mData.code, used by states 2 and 4, and fills both mData
     * and the form. Missing fields fall back to "", 0.0, 0 or -1, and the maximum refund is set to
     * the stored amount, so fomatePrice clamps to that amount until reqReturnPrice replaces
     * returnPriceInfo.
     */
    private fun initMyData() {
        mActivity.showCustomDialog(R.string.loading)
        DisputeManager.getManager()
            .getModification(mData.code, object : HttpPostAdapterListener<ModificationInfo>() {
                override fun onResult(statusCode: Int, result: HttpResult<ModificationInfo>?) {
                    mActivity.dismissCustomDialog()
                    val detail = result?.jsonResult?.data?.disputeJournalDetail
                    mData.orderNo = detail?.orderNo ?: ""
                    mData.amount = detail?.amount ?: 0.0
                    mData.returnPriceInfo = ReturnPriceInfo()
                    mData.returnPriceInfo?.maxRefundAmount = detail?.amount ?: 0.0
                    mData.returnPriceInfo?.shippingFee = detail?.disputeJournalOrder?.distributionAmount
                        ?: 0.0
                    setText(tv_refund_description, "最多${StringUtils.formatPrice(mData.returnPriceInfo?.maxRefundAmount ?: 0.0)}元，含配送费${StringUtils.formatPrice(mData.returnPriceInfo?.shippingFee ?: 0.0)}元")
                    // The watcher is detached around the programmatic setText so the server value
                    // does not pass through textChanged.
                    tv_refund_total_price?.removeTextChangedListener(textChanged)
                    setText(tv_refund_total_price, StringUtils.formatPrice(mData.amount))
                    tv_refund_total_price?.addTextChangedListener(textChanged)
                    mData.disputeJournalType = detail?.type ?: 0
                    // Recording the loaded type means checkDisputeJournalType reports a change
                    // only when the user picks a different type label.
                    lastDisputeJournalType = mData.disputeJournalType
                    tv_refund_type?.run {
                        text = when (lastDisputeJournalType) {
                            1 -> "仅退款"
                            2 -> "退货退款"
                            else -> ""
                        }
                    }
                    // The stored reason becomes the current selection: ReturnReasonDialog
                    // preselects its id, and getReturnReason compares new picks against that id.
                    val tempEntity = ReturnReasonsInfo.ReasonListEntity()
                    tempEntity.id = detail?.disputeJournalApplyReason?.applyReasonTemplateId ?: -1L
                    tempEntity.reason = detail?.disputeJournalApplyReason?.reason ?: ""
                    mData.customerReasonListEntity = tempEntity
                    setText(tv_refund_reason, mData.reason)
                    mData.remarks = detail?.disputeJournalApplyReason?.remarks ?: ""
                    setText(edt_explain, mData.remarks)
                    // The item list is rebuilt and the rows drawn only when the response carries a
                    // list; otherwise the earlier list and adapter stay.
                    detail?.disputeJournalItemList?.let { list ->
                        mData.disputeJournalItemList = arrayListOf()
                        mData.disputeJournalItemList?.addAll(list)
                        initRecycleView()
                    }
                    // Kept in mData, which the edit submission later receives whole.
                    mData.updatedAt = detail?.updatedAt ?: 0L
                }

                override fun onOtherResult(result: HttpResult<ModificationInfo>?) {
                    mActivity.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<ModificationInfo>?) {
                    mActivity.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, "售后详情请求失败")
                }
            })
    }

    /**
     * Builds a fresh adapter over mData's item list on each call; with a null list the adapter is
     * set to null. A stepper change refreshes the price only while lly_bottom is visible, which in
     * state 3 happens only after a reason has been picked.
     */
    private fun initRecycleView() {
        myListView?.run {
            val adapter = mData.disputeJournalItemList?.let {
                // The adapter receives the same ArrayList as mData, so stepper changes write
                // itemCount straight into mData's items, which reqReturnPrice then reads.
                CancelOrderAdapter(it, mData.myState).setOnItemClickLitener(object : CancelOrderAdapter.OnItemClickLitener {
                    override fun onItemClick(position: Int) {
                        if (lly_bottom.visibility == View.VISIBLE) {
                            //更新退款价格
                            reqReturnPrice()
                        }
                    }
                })
            }
            this.adapter = adapter
        }
    }

    private fun initView() {
        myListView?.isNestedScrollingEnabled = false
        myListView?.layoutManager = GridLayoutManager(mActivity, 1)
        //监听图片视图的值变化
        upload_photo_view?.onRowsChanged = object : UpLoadPhotoView.OnRowsChangedListener {
            override fun onRowsChanged() {
                //图片行数改变时滚动到底部
                scrollBottom()
            }
        }
        // State 1 lists items with a read-only amount and fetches a price; state 2 also locks the
        // amount but loads the stored application first. State 3 shows the type row and the
        // add/delete link and keeps the bottom hidden until a reason is chosen; state 4 shows
        // every row and loads the stored application. Any other state shows none of these rows and
        // sends no request.
        when (mData.myState) {
            1 -> {
                initRecycleView()
                tv_refund_total_price?.run {
                    // A null key listener stops keyboard input into the amount in states 1 and 2.
                    keyListener = null
                }
                setVisible(lly_refund_reason_root, true)
                setVisible(lly_bottom, true)
                reqReturnPrice()
            }
            2 -> {
                my_title?.setBarTitleText(getString(R.string.modify_application))
                tv_refund_total_price?.run {
                    keyListener = null
                }
                setVisible(lly_refund_reason_root, true)
                setVisible(lly_bottom, true)
                initMyData()
            }
            3 -> {
                my_title?.setBarTitleText(getString(R.string.ask_refund))
                initRecycleView()
                tv_refund_total_price?.setBackgroundResource(R.drawable.shape_gray_b)
                setVisible(lly_refund_type, true)
                setVisible(tv_add_delete, true)
                reqReturnPrice()
            }
            4 -> {
                my_title?.setBarTitleText(getString(R.string.modify_application))
                tv_refund_total_price?.setBackgroundResource(R.drawable.shape_gray_b)
                setVisible(lly_refund_type, true)
                setVisible(tv_add_delete, true)
                setVisible(lly_refund_reason_root, true)
                setVisible(lly_bottom, true)
                initMyData()
            }
        }
    }

    /**
     * The price request pairs each orderItemId with its itemCount, the stepper value, as the
     * submission does. For example, item 11 returning 2 and item 12 returning 1 give "11_2,12_1".
     * When the items are null, the previous disputeItemArgs is sent unchanged.
     */
    private fun reqReturnPrice() {
        mData.disputeJournalItemList?.let { list ->
            mData.disputeItemArgs = list.joinToString(",") {
                "${it.orderItemId}_${it.itemCount}"
            }
        }
        // The request uses whatever disputeItemArgs and applyReasonTemplateId mData holds at call
        // time.
        DisputeManager.getManager()
            .getOrderReturnPrice(mData.orderNo, mData.disputeItemArgs, "${mData.applyReasonTemplateId}", object : HttpPostAdapterListener<ReturnPriceInfo>() {
                override fun onResult(statusCode: Int, result: HttpResult<ReturnPriceInfo>?) {
                    // The response replaces returnPriceInfo, possibly with null, in which case the
                    // description shows 0 and fomatePrice clamps to 0.0.
                    mData.returnPriceInfo = result?.jsonResult?.data
                    setText(tv_refund_description, "最多${StringUtils.formatPrice(mData.returnPriceInfo?.maxRefundAmount ?: 0.0)}元，含配送费${StringUtils.formatPrice(mData.returnPriceInfo?.shippingFee
                        ?: 0.0)}元")
                    // Each refresh resets the amount field to the new maximum, discarding any
                    // amount the user typed.
                    tv_refund_total_price?.removeTextChangedListener(textChanged)
                    setText(tv_refund_total_price, StringUtils.formatPrice(mData.returnPriceInfo?.maxRefundAmount
                        ?: 0.0))
                    tv_refund_total_price?.addTextChangedListener(textChanged)
                }

                override fun onOtherResult(result: HttpResult<ReturnPriceInfo>?) {
                    mActivity.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<ReturnPriceInfo>?) {
                    mActivity.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, "退款价格请求失败")
                }
            })
    }

    /**
     * Shows the reason picker for the current items and refund type. itemIds joins the item ids,
     * e.g. items 11 and 12 give "11,12". The cached reasonList is reused while the type is
     * unchanged; otherwise reasons are fetched and cached, and the dialog preselects the current
     * reason id, or -1 when there is none.
     */
    private fun reqReturnReason() {
        mData.disputeJournalItemList?.let { list ->
            mData.itemIds = list.joinToString(",") {
                "${it.orderItemId}"
            }
        }
        // Called before the cache test so lastDisputeJournalType is updated on every tap,
        // whichever branch follows.
        val checkType = checkDisputeJournalType()
        if (reasonList != null && !checkType) {
            reasonList?.let {
                ReturnReasonDialog(activity as KJActivity, it, mData.customerReasonListEntity?.id ?: -1L).showDialog()
            }
        } else {
            lastDisputeJournalType = mData.disputeJournalType
            mActivity.showCustomDialog(R.string.loading)
            DisputeManager.getManager()
                .getOrderReturnReason(mData.itemIds, mData.disputeJournalType, object : HttpPostAdapterListener<ReturnReasonsInfo>() {
                    override fun onResult(statusCode: Int, result: HttpResult<ReturnReasonsInfo>?) {
                        mActivity.dismissCustomDialog()
                        // The cache is replaced even with null; then no dialog opens and the next
                        // tap fetches again.
                        reasonList = result?.jsonResult?.data?.reasonList
                        reasonList?.let {
                            ReturnReasonDialog(activity as KJActivity, it, mData.customerReasonListEntity?.id ?: -1L).showDialog()
                        }
                    }

                    override fun onOtherResult(result: HttpResult<ReturnReasonsInfo>?) {
                        mActivity.dismissCustomDialog()
                        ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                    }

                    override fun onFailResult(statusCode: Int, result: HttpResult<ReturnReasonsInfo>?) {
                        mActivity.dismissCustomDialog()
                        ToastUtils.showMessage(mActivity, "退款原因请求失败")
                    }
                })
        }
    }

    /**
     * The 500 ms delay lets newly shown rows lay out before scrolling, and sc_root is null-checked
     * because the view may be gone when the delay ends.
     */
    private fun scrollBottom() {
        Handler().postDelayed({
            sc_root?.apply {
                fullScroll(View.FOCUS_DOWN)
            }
        }, 500)
    }

    private fun setListener() {
        my_title?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                fragmentBack(activity)
            }
        })
        // Both rows are handled in widgetClick.
        lly_refund_type?.setOnClickListener(this)
        lly_refund_reason_root?.setOnClickListener(this)
        tv_submit?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                submitAction()
            }
        })
        edt_explain?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Fires when the text length is exactly 200.
                if (s?.length == 200) {
                    ToastUtils.showMessage(mActivity, "说明最多200字")
                }
            }

        })
        tv_add_delete?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                // The flag is set on the shared mData before it goes to product selection, whose
                // result returns through bus_select_product.
                mData.myAddOrDelete = true
                (activity as InLifeOrderActivity).changeFragment(InLifeSelectProductFragment.newInstance(mData), true)
            }
        })

        // Keeps at most two digits after the point. Example: "12.345" has posDot 2 and 6 - 2 - 1 =
        // 3 > 2, so the character at index 5 is removed, giving "12.34". One character is removed
        // per change, matching one typed character. The watcher removes itself first so that
        // edt.delete does not call it again.
        textChanged = object : TextWatcher {
            override fun afterTextChanged(edt: Editable?) {
                tv_refund_total_price?.removeTextChangedListener(textChanged)
                var temp = edt.toString()
                val posDot = temp.indexOf(".")
                if (posDot < 0) {
                    tv_refund_total_price?.addTextChangedListener(textChanged)
                    return
                }
                if (temp.length - posDot - 1 > 2) {
                    edt?.delete(posDot + 3, posDot + 4)
                }
                tv_refund_total_price?.addTextChangedListener(textChanged)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        tv_refund_total_price?.addTextChangedListener(textChanged)

        //按下时关闭键盘，并校验输入的金额
        myTouchListener = KJActivity.MyTouchListener { event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                ifNotNull(activity?.currentFocus, activity?.currentFocus?.windowToken) { _, _ ->
                    KeyboardUtils.closeInputMethod(mActivity)
                    tv_refund_total_price?.removeTextChangedListener(textChanged)
                    val isChange = fomatePrice(tv_refund_total_price?.text.toString())
                    if (isChange)
                        tv_refund_total_price?.addTextChangedListener(textChanged)
                    else
                        tv_refund_total_price?.addTextChangedListener(textChanged)
                }
            }
        }
        mActivity.registerMyTouchListener(myTouchListener)
    }

    //格式化输入的价格
    internal fun fomatePrice(nowStr: String): Boolean {
        if (StringUtil.isNull(nowStr)) {
            setText(tv_refund_total_price, "0.01")
            tv_refund_total_price?.let {
                it.setSelection(tv_refund_total_price?.text?.length ?: 0)
            }
            return true
        }
        // With no price info the maximum is 0.0, so any positive entry is clamped to the formatted
        // 0.
        val max = mData.returnPriceInfo?.maxRefundAmount ?: 0.0
        return try {
            val price = java.lang.Double.parseDouble(nowStr)
            when {
                0.0 == price -> {
                    setText(tv_refund_total_price, "0.01")
                    tv_refund_total_price?.let {
                        it.setSelection(tv_refund_total_price?.text?.length ?: 0)
                    }
                    ToastUtils.showMessage(mActivity, "金额须大于0")
                    true
                }
                price > max -> {
                    setText(tv_refund_total_price, StringUtils.formatPrice(max))
                    tv_refund_total_price?.let {
                        it.setSelection(tv_refund_total_price?.text?.length ?: 0)
                    }
                    true
                }
                else -> false
            }
        } catch (e: Exception) {
            setText(tv_refund_total_price, StringUtils.formatPrice(max))
            tv_refund_total_price?.let {
                it.setSelection(tv_refund_total_price?.text?.length ?: 0)
            }
            true
        }
    }

    /**
     * Rows for the dispute items; state decides whether each row shows a count stepper or a fixed
     * count.
     */
    class CancelOrderAdapter(val mData: ArrayList<CancleOrderInfo.DisputeJournalItemListEntity>, val state: Int) : RecyclerView.Adapter<CancelOrderAdapter.MyViewHolder>() {
        var mOnItemClickLitener: OnItemClickLitener? = null

        interface OnItemClickLitener {
            fun onItemClick(position: Int)
        }

        private fun getItem(position: Int) = mData[position]

        override fun getItemCount(): Int {
            return mData.size
        }

        /**
         * Replaces the contents of the list the adapter already holds and redraws every row.
         */
        fun setData(data: ArrayList<CancleOrderInfo.DisputeJournalItemListEntity>) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }

        fun setOnItemClickLitener(click: OnItemClickLitener): CancelOrderAdapter {
            mOnItemClickLitener = click
            return this
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.bindData(getItem(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(View.inflate(parent.context, R.layout.item_cancel_order, null))
        }

        inner class MyViewHolder(view: View) : BaseViewHolder<CancleOrderInfo.DisputeJournalItemListEntity>(view) {
            override fun bindData(data: CancleOrderInfo.DisputeJournalItemListEntity?) {
                // States 3 and 4 show a stepper bounded by actualReturnsCount and starting at
                // itemCount, each 1 when missing; other states show a fixed count such as "x2".
                if (state == 3 || state == 4) {
                    setVisible(R.id.amountView, true)
                    (getView(R.id.amountView) as AmountView).setOnChangeListener(null)
                    (getView(R.id.amountView) as AmountView).setMaxValue(data?.actualReturnsCount ?: 1)
                    (getView(R.id.amountView) as AmountView).setCurrentValue(data?.itemCount ?: 1)
                    (getView(R.id.amountView) as AmountView).setOnChangeListener(object : AmountView.OnChangeListener {
                        override fun onChanged(currentValue: Int) {
                            // The new count is written into the adapter's list by layoutPosition,
                            // then the fragment is told so it can refresh the price.
                            mData[layoutPosition].itemCount = currentValue
                            mOnItemClickLitener?.onItemClick(layoutPosition)
                        }
                    })
                    setVisible(R.id.tv_num, false)
                } else {
                    setText(R.id.tv_num, "x${data?.itemCount}")
                }
                data?.itemIconImageKey?.let {
                    displayImage(R.id.iv_product, it)
                }
                setText(R.id.tv_product_name, data?.itemName)
                setText(R.id.tv_sku, data?.skuPropertyNames)
                // The first row has no divider above it.
                if (layoutPosition == 0) { //第一个不显示线
                    setVisible(R.id.line, false)
                } else {
                    setVisible(R.id.line, true)
                }
            }
        }
    }

    /**
     * Receives the reason picked in ReturnReasonDialog. Only a reason with a different id updates
     * the label and refreshes the price; picking the same one again changes neither. The bottom
     * section slides in the first time a reason arrives, and while it was still gone the view
     * scrolls to the bottom.
     */
    @Subscribe("bus_return_reason_dialog")
    fun getReturnReason(type: ReturnReasonsInfo.ReasonListEntity?) {
        if (lly_bottom.visibility == View.GONE) {
            scrollBottom()
        }
        val oldEntity = mData.customerReasonListEntity
        mData.customerReasonListEntity = type
        if (oldEntity?.id != type?.id) {
            tv_refund_reason?.text = type?.reason
            reqReturnPrice()
        }
        if (!getVisible(lly_bottom)) {
            setVisible(lly_bottom, true)
            lly_bottom?.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.refund_right_in))
        }
    }

    /**
     * Receives the type picked in ReturnTypeDialog. A different label clears the chosen reason and
     * the cached reason list, so the reason must be picked again from a fresh fetch. The reason
     * row slides in on the first pick.
     */
    @Subscribe("bus_return_type_dialog")
    fun getReturnType(type: String?) {
        if (lly_bottom.visibility == View.GONE) {
            scrollBottom()
        }
        if (tv_refund_type.text != type) {
            tv_refund_type.text = type
            mData.customerReasonListEntity = null
            tv_refund_reason?.text = ""
            reasonList = null
        }
        if (!getVisible(lly_refund_reason_root)) {
            setVisible(lly_refund_reason_root, true)
            lly_refund_reason_root?.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.refund_right_in))
        }
    }

    /**
     * Replaces mData with the product selection result and, when it has an item list, redraws the
     * rows and refreshes the price; null data is ignored.
     */
    @Subscribe("bus_select_product")
    fun getSelectProduct(data: CancleOrderInfo?) {
        if (data != null) {
            mData = data
            data.disputeJournalItemList?.let {
                (myListView.adapter as CancelOrderAdapter).setData(it)
                reqReturnPrice()
            }
        }
    }

    /**
     * Checks the fields in order: type (states 3 and 4 only), reason, explanation, amount above 0
     * and no image still uploading; the first failure shows a toast and stops. Example: "0.00"
     * parses to 0.0 and "abc" falls back to 0.0, so both are rejected.
     */
    private fun submitAction() {
        if (mData.myState == 3 || mData.myState == 4) {
            if (StringUtil.isNull(tv_refund_type?.text?.toString()?.trim())) {
                ToastUtils.showMessage(mActivity, "请选择退款类型")
                return
            }
        }
        if (StringUtil.isNull(tv_refund_reason?.text?.toString()?.trim())) {
            ToastUtils.showMessage(mActivity, "请选择退款原因")
            return
        }
        if (StringUtil.isNull(edt_explain?.text?.toString()?.trim())) {
            ToastUtils.showMessage(mActivity, "请填写说明")
            return
        }
        val returnPrice = tv_refund_total_price?.text?.toString()?.toDoubleOrNull() ?: 0.0
        if (StringUtil.isNull(tv_refund_total_price?.text.toString().trim()) || 0.0 >= returnPrice) {
            ToastUtils.showMessage(mActivity, "退款金额必需大于0")
            return
        }
        if (upload_photo_view?.isUploading == true) {
            ToastUtils.showMessage(mActivity, "有图片正在上传，请稍后提交")
            return
        }
        mData.amount = returnPrice
        mData.remarks = edt_explain?.text?.toString()?.trim() ?: ""
        // disputeItemArgs is rebuilt here so the submitted counts match the steppers even if no
        // price request ran since the last change.
        mData.disputeJournalItemList?.let { list ->
            mData.disputeItemArgs = list.joinToString(",") {
                "${it.orderItemId}_${it.itemCount}"
            }
        }
        val uploaderResults = upload_photo_view?.uploadedImage
        // Reset first, so with no photo view the proofs are "", and an image without a URL adds an
        // empty entry to the list.
        mData.imageProofs = ""
        uploaderResults?.let {
            mData.imageProofs = it.joinToString(",") { bean -> bean.httpUrl ?: "" }
        }
        // States 1 and 3 create an application, and on success post the new disputeJournalCode on
        // bus_cancel_order_submit and stay here. States 2 and 4 edit, and on success post a plain
        // object and go back. In both cases a server message opens a dialog whose OK button goes
        // back. Other states send nothing after the checks pass.
        when (mData.myState) {
            1, 3 -> {
                mActivity.showCustomDialog(R.string.loading)
                DisputeManager.getManager()
                    .submitCancelOrderAfterSales(mData, object : HttpPostAdapterListener<SubmitSuccessInfo>() {
                        override fun onResult(statusCode: Int, result: HttpResult<SubmitSuccessInfo>?) {
                            mActivity.dismissCustomDialog()
                            ToastUtils.showMessage(mActivity, "提交成功")
                            val data = result?.jsonResult?.data
                            DNBus.getDefault().post("bus_cancel_order_submit", data?.disputeJournalCode)
                        }

                        override fun onOtherResult(result: HttpResult<SubmitSuccessInfo>?) {
                            mActivity.dismissCustomDialog()
                            result?.jsonResult?.message?.let {
                                showMessageDailog(it)
                            }
                        }

                        override fun onFailResult(statusCode: Int, result: HttpResult<SubmitSuccessInfo>?) {
                            mActivity.dismissCustomDialog()
                            ToastUtils.showMessage(mActivity, "提交失败,请重试")
                        }
                    })
            }
            2, 4 -> {
                mActivity.showCustomDialog(R.string.loading)
                DisputeManager.getManager()
                    .submitEditCancelOrderAfterSales(mData, object : HttpPostAdapterListener<Any>() {
                        override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                            mActivity.dismissCustomDialog()
                            ToastUtils.showMessage(mActivity, "提交成功")
                            DNBus.getDefault().post("bus_cancel_order_submit", Any())
                            fragmentBack(mActivity)
                        }

                        override fun onOtherResult(result: HttpResult<Any>?) {
                            mActivity.dismissCustomDialog()
                            result?.jsonResult?.message?.let {
                                showMessageDailog(it)
                            }
                        }

                        override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                            mActivity.dismissCustomDialog()
                            ToastUtils.showMessage(mActivity, "提交失败,请重试")
                        }
                    })
            }
        }
    }

    /**
     * 显示消息对话框
     * @param message 要显示的消息
     */
    private fun showMessageDailog(message: String): AppCompatDialogFragment =
        CommonAlertDialog.Builder()
            .setTitle("")
            .setMessage(message)
            .setPositiveClick(View.OnClickListener {
                //点击确定按钮后返回操作
                fragmentBack(mActivity)
            })
            .setNegativeTxt("")
            .setCanceled(false, false)
            .show(mActivity.supportFragmentManager)


    /**
     * The type row opens ReturnTypeDialog with the current label; the reason row goes through
     * reqReturnReason.
     */
    override fun widgetClick(v: View?) {
        when (v) {
            lly_refund_type -> {
                ReturnTypeDialog(mActivity, tv_refund_type.text.toString()).showDialog()
            }
            lly_refund_reason_root -> {
                reqReturnReason()
            }
        }
    }

}
