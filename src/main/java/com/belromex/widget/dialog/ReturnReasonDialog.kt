/*
 * Shows return reasons as a single-column list in a bottom sheet and reports the one the user
 * taps. The reason list and current reason id travel in the fragment arguments. initView checks
 * the matching entry, builds ReasonAdapter over the list and installs a click callback. A tap
 * moves the check mark to that row, then the callback dismisses the sheet and posts the tapped
 * entity on the DNBus topic bus_return_reason_dialog. Create it through the secondary constructor
 * and then call showDialog, since only that constructor supplies the activity.
 */
package com.belromex.widget.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.model.ReturnReasonsInfo
import com.belromex.listener.OnSingleClickListener
import com.belromex.multiselect.BaseViewHolder

import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.bus.DNBus

@SuppressLint("ValidFragment")
class ReturnReasonDialog() : BaseBottomSheet() {

    /**
     * Set only by the secondary constructor and not kept in the arguments, so an instance made by
     * the no-argument constructor holds null here and showDialog would throw.
     */
    private var mActivity: KJActivity? = null

    /**
     * The reasons and the current reason id go into the arguments, so that the fragment manager
     * can make the dialog again with the no-argument constructor after a rotation or restore.
     */
    constructor(mActivity: KJActivity, reasonList: ArrayList<ReturnReasonsInfo.ReasonListEntity>, reasonId: Long) : this() {
        this.mActivity = mActivity
        arguments = Bundle().apply {
            putSerializable("reasonList", reasonList)
            putLong("reasonId", reasonId)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private val reasonList get() = requireArguments().getSerializable("reasonList") as ArrayList<ReturnReasonsInfo.ReasonListEntity>
    private val reasonId get() = requireArguments().getLong("reasonId")

    override fun initView(content: View?) {
        doNotScrollDismiss = false
        // Pre-select the entry matching the current reason id
        for (model in reasonList) {
            // For example, with reasonId 3 only the entry with id 3 is checked; if no id matches,
            // every entry ends up unchecked.
            model.checked = model.id == reasonId
        }
        val adapter = ReasonAdapter(reasonList)
        adapter.mOnItemClickLitener = object : ReasonAdapter.OnItemClickLitener {
            override fun onItemClick(view: View, position: Int) {
                // Dismisses before posting, so the sheet is gone by the time subscribers receive
                // the entity at the tapped position.
                dismiss()
                DNBus.getDefault().post("bus_return_reason_dialog", reasonList[position])
            }
        }
        val recyclerView = getView<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(activity, 1)
        recyclerView.adapter = adapter

    }

    fun showDialog(){
        show(mActivity!!.getSupportFragmentManager(), "ReturnReasonDialog")
    }

    override fun setContentViewLayout(): Int {
        return R.layout.return_reason_dialog
    }

    class ReasonAdapter(
            var mData: List<ReturnReasonsInfo.ReasonListEntity>) : RecyclerView.Adapter<ReasonAdapter.MyViewHolder>() {

        private fun getItem(position: Int): ReturnReasonsInfo.ReasonListEntity? {
            return mData.get(position)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.bindData(getItem(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = View.inflate(parent.getContext(), R.layout.item_reason_dialog, null)
            return MyViewHolder(view)
        }

        var mOnItemClickLitener: OnItemClickLitener?=null
        /**
         * Inner so the click handler can reach the adapter's mData, notifyDataSetChanged and
         * mOnItemClickLitener.
         */
        inner class MyViewHolder(itemView: View) : BaseViewHolder<ReturnReasonsInfo.ReasonListEntity>(itemView){
            override fun bindData(t: ReturnReasonsInfo.ReasonListEntity?) {
                // The listener is replaced on every bind and reads layoutPosition at click time,
                // so it acts on the row's current position rather than the one it was bound with.
                setViewClick(itemView, object : OnSingleClickListener() {
                    override fun onSingleClick(view: View) {
                        // Single choice: uncheck everything, then check the clicked row
                        for (entity in mData) {
                            entity.checked = false
                        }
                        mData[layoutPosition].checked = true
                        // Rebinding all rows moves the iv_click marker from the previously checked
                        // row to this one.
                        notifyDataSetChanged()

                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener!!.onItemClick(view, layoutPosition)
                        }
                    }
                })
                setText(R.id.tv_reason, t?.reason)
                setVisible(R.id.iv_click, t != null && true == t.checked)
            }

        }

        interface OnItemClickLitener{
            fun onItemClick(view: View, position: Int)
        }
    }
}
