/*
 * Lets the user choose which items of an order go into a refund dispute. The order arrives as a
 * serialized CancleOrderInfo argument; onViewCreated stores the host activity and that order, then
 * requests the order's products. Items that cannot be chosen are listed dimmed by LoseAdapter, and
 * choosable ones by SelectAdapter with check boxes, pre-ticked when already in the order's
 * disputeJournalItemList. The select-all box and row clicks keep the items' checked flags and the
 * all box in step. The confirm button writes the checked items back to the order and posts it on
 * DNBus under one of two keys.
 */
package com.belromex.inlife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.inlife.activity.InLifeOrderActivity
import com.belromex.inlife.manager.DisputeManager
import com.belromex.inlife.model.CancleOrderInfo
import com.belromex.inlife.model.SelectProductInfo
import com.belromex.listener.OnSingleClickListener
import com.belromex.multiselect.BaseViewHolder
import com.belromex.tools.StatusBarUtil
import com.belromex.view.TitleBar
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment

/**
 * 选择商品
 */
class InLifeSelectProductFragment : SupportFragment() {
    /**
     * The order passed to newInstance; its disputeJournalItemList is read to pre-tick items and
     * replaced on confirm.
     */
    private lateinit var mData: CancleOrderInfo
    /**
     * Cast from activity in onViewCreated, so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    private lateinit var mActivity: InLifeOrderActivity
    /**
     * Stays null until a request returns data; select-all then does nothing.
     */
    private var mListData: SelectProductInfo? = null

    companion object {
        private const val ARG_PARAM1 = "param1"

        /**
         * Stored as Serializable in the arguments Bundle and read back in onViewCreated.
         */
        fun newInstance(param1: CancleOrderInfo): InLifeSelectProductFragment {
            val fragment = InLifeSelectProductFragment()
            val args = Bundle()
            args.putSerializable(ARG_PARAM1, param1)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 判断所有商品的选择状态
     */
    private fun checkIsAllSelected(it: ArrayList<CancleOrderInfo.DisputeJournalItemListEntity>) {
        // Example: 3 items with 2 checked gives 2 != 3, so the all box is cleared; with all 3
        // checked it is set.
        val size = it.filter { it.checked }.count()
        val cbxAll = view?.findViewById<CheckBox>(R.id.cbx_all)
        cbxAll?.isChecked = size == it.size
    }

    /**
     * 初始化recycleview
     */
    private fun initRecycleView(recyclerView: RecyclerView?) {
        // A GridLayoutManager with span 1 lays rows out as a single column.
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.layoutManager = GridLayoutManager(mActivity, 1)
    }

    /**
     * 初始化控件
     */
    private fun initView() {
        initRecycleView(view?.findViewById<RecyclerView>(R.id.myRecyclerView))
        initRecycleView(view?.findViewById<RecyclerView>(R.id.lose_efficacy_ListView))
        // Runs after both lists have layout managers, so the adapters set in the callback attach
        // to configured views.
        reqProduct()
    }

    /**
     * 获取产品列表信息
     */
    private fun reqProduct() {
        // Every one of the three callbacks below dismisses this dialog.
        mActivity.showCustomDialog(R.string.loading)
        DisputeManager.manager.getSelectProduct(mData.orderNo, mData.edit, object : HttpPostAdapterListener<SelectProductInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<SelectProductInfo>?) {
                mActivity.dismissCustomDialog()
                // A null result, JSON body or data skips to the disabling code below.
                if (result != null && result.jsonResult != null && result.jsonResult.data != null) {
                    mListData = result.jsonResult.data
                    //不可用列表
                    mListData?.invalidOrderItemList?.let {
                        // The invalid section is made visible only when it has items; otherwise
                        // its visibility is left as the layout sets it.
                        if (it.size > 0) {
                            setVisible(view?.findViewById<LinearLayout>(R.id.lly_lose_efficacy), true)
                            view?.findViewById<RecyclerView>(R.id.lose_efficacy_ListView)?.adapter = LoseAdapter(it)
                        }
                    }
                    //可用列表
                    mListData?.orderItemList?.let {
                        if (it.size > 0) {
                            it.forEach { p ->
                                p.number = p.number
                                p.itemSkuId = p.itemSkuId
                                p.iconImageKey = p.iconImageKey
                                p.skuDesc = p.skuDesc
                                // Pre-ticks an item when any entry already in the order has the
                                // same itemId, e.g. an order holding itemId 7 ticks row 7. Flags
                                // are only set to true here, never cleared, and the all box is
                                // rechecked after each item.
                                mData.disputeJournalItemList?.let { q ->
                                    if (q.size > 0) {
                                        q.forEach { s -> if (s.itemId == p.itemId) p.checked = true }
                                    }
                                    checkIsAllSelected(it)
                                }
                            }
                            // The adapter holds the same list as mListData.orderItemList, so row
                            // toggles change the flags that select-all and confirm read.
                            val selectAdapter = SelectAdapter(it)
                            selectAdapter.mOnItemClickLitener = object : SelectAdapter.OnItemClickLitener {
                                override fun onItemClick(view: View, position: Int) {
                                    checkIsAllSelected(it)
                                }
                            }
                            setVisible(view?.findViewById<RecyclerView>(R.id.myRecyclerView), true)
                            view?.findViewById<RecyclerView>(R.id.myRecyclerView)?.adapter = selectAdapter
                            // Returning skips the disabling block; it is reached only when data is
                            // missing or there are no choosable items.
                            return
                        }
                    }
                }
                // With nothing to choose, select-all and confirm stop taking clicks and the button
                // is drawn gray.
                view?.findViewById<FrameLayout>(R.id.fl_checkbox)?.isClickable = false
                view?.findViewById<TextView>(R.id.tv_operate)?.isClickable = false
                setBackgroundRes(view?.findViewById<TextView>(R.id.tv_operate), R.drawable.no_corners_gray)
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<SelectProductInfo>?) {
                mActivity.dismissCustomDialog()
                ToastUtils.showMessage(mActivity, "商品列表请求失败")
                view?.findViewById<FrameLayout>(R.id.fl_checkbox)?.isClickable = false
                view?.findViewById<TextView>(R.id.tv_operate)?.isClickable = false
                setBackgroundRes(view?.findViewById<TextView>(R.id.tv_operate), R.drawable.no_corners_gray)
            }

            override fun onOtherResult(result: HttpResult<SelectProductInfo>?) {
                mActivity.dismissCustomDialog()
                // The message comes from the server response and may be null when result is null.
                ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                view?.findViewById<FrameLayout>(R.id.fl_checkbox)?.isClickable = false
                view?.findViewById<TextView>(R.id.tv_operate)?.isClickable = false
                setBackgroundRes(view?.findViewById<TextView>(R.id.tv_operate), R.drawable.no_corners_gray)
            }
        })
    }

    /**
     * 设置监听
     */
    private fun setListener() {
        view?.findViewById<TitleBar>(R.id.my_title)?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                // The title bar's left image acts as back.
                fragmentBack(mActivity)
            }
        })

        view?.findViewById<FrameLayout>(R.id.fl_checkbox)?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                // The box is toggled first and its new state is copied to every item;
                // notifyDataSetChanged rebinds the rows so their check boxes match.
                view!!.findViewById<CheckBox>(R.id.cbx_all).toggle()
                mListData?.orderItemList?.let {
                    it.forEach { p ->
                        p.checked = view!!.findViewById<CheckBox>(R.id.cbx_all).isChecked
                    }
                    view?.findViewById<RecyclerView>(R.id.myRecyclerView)?.adapter?.notifyDataSetChanged()
                }
            }
        })

        view?.findViewById<TextView>(R.id.tv_operate)?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                // Only checked items are kept. An empty list shows a toast and stops; a null list
                // (no data yet) passes the check.
                val skus = mListData?.orderItemList?.filter {
                    it.checked
                }
                if (skus != null && skus.size == 0) {
                    ToastUtils.showMessage(mActivity, "请选择退款商品")
                    return
                }
                mData.disputeJournalItemList = skus as ArrayList<CancleOrderInfo.DisputeJournalItemListEntity>?
                //说明来源于添加商品
                if (mData.myAddOrDelete) {
                    DNBus.getDefault().post("bus_select_product", mData)
                    fragmentBack(mActivity)
                } else {
                    DNBus.getDefault().post("bus_Finish", mData)
                }
            }
        })
    }

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated with no parent, so the root's layout params from the XML are not
        // applied.
        return View.inflate(context, R.layout.fragment_inlife_select_product, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mActivity and mData must be set before initView, because reqProduct uses both straight
        // away.
        mActivity = activity as InLifeOrderActivity
        // The top padding equals the status bar height, so the title is drawn below it.
        view.findViewById<TitleBar>(R.id.my_title).setPadding(0, StatusBarUtil.getStatusBarHeight(mActivity), 0, 0)
        mData = arguments?.getSerializable(ARG_PARAM1) as CancleOrderInfo
        initView()
        setListener()
    }

    /**
     * Binds choosable items. A row click flips that item's checked flag in the shared list and
     * then calls mOnItemClickLitener so the fragment can update the all box.
     */
    class SelectAdapter : RecyclerView.Adapter<SelectAdapter.MyViewHolder> {
        var mData: ArrayList<CancleOrderInfo.DisputeJournalItemListEntity>
        var mOnItemClickLitener: OnItemClickLitener? = null

        constructor(data: ArrayList<CancleOrderInfo.DisputeJournalItemListEntity>) : super() {
            this.mData = data
        }


        private fun getItem(position: Int): CancleOrderInfo.DisputeJournalItemListEntity {
            return mData[position]
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.bindData(getItem(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(View.inflate(parent.context, R.layout.item_select_product, null))
        }

        inner class MyViewHolder : BaseViewHolder<CancleOrderInfo.DisputeJournalItemListEntity> {
            constructor(view: View) : super(view)

            override fun bindData(t: CancleOrderInfo.DisputeJournalItemListEntity?) {
                t?.itemIconImageKey?.let { displayImage(R.id.iv_product, it) }
                setText(R.id.tv_product_name, t?.itemName)
                // Every bind resets the box from the item's flag, so recycled rows never show an
                // earlier item's state.
                getView<CheckBox>(R.id.cbx_product).isChecked = t != null && t.checked
                // Tags the row with its own check box, so the click handler can reach it from the
                // clicked view.
                getView<View>(R.id.lly_content).setTag(R.id.lly_content, getView<CheckBox>(R.id.cbx_product))
                setViewClick(R.id.lly_content, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val box = v!!.getTag(R.id.lly_content) as CheckBox
                        box.toggle()
                        // layoutPosition is read at click time, so the flag is written to the
                        // row's current index rather than to the index it had when bound.
                        mData[layoutPosition].checked = box.isChecked
                        mOnItemClickLitener?.onItemClick(v, layoutPosition)
                    }
                })
            }
        }


        interface OnItemClickLitener {
            fun onItemClick(view: View, position: Int)
        }
    }

    /**
     * Shows items that cannot be chosen, using the same row layout but with no check box and no
     * click handling.
     */
    class LoseAdapter : RecyclerView.Adapter<LoseAdapter.MyViewHolder> {
        var mData: ArrayList<SelectProductInfo.InvalidOrderItemListEntity>

        constructor(data: ArrayList<SelectProductInfo.InvalidOrderItemListEntity>) : super() {
            this.mData = data
        }


        private fun getItem(position: Int): SelectProductInfo.InvalidOrderItemListEntity {
            return mData[position]
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.bindData(getItem(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(View.inflate(parent.context, R.layout.item_select_product, null))
        }

        inner class MyViewHolder : BaseViewHolder<SelectProductInfo.InvalidOrderItemListEntity> {
            constructor(view: View) : super(view)

            override fun bindData(t: SelectProductInfo.InvalidOrderItemListEntity?) {
                t?.iconImageKey?.let { displayImage(R.id.iv_product, it) }
                setText(R.id.tv_product_name, t?.itemName)
                setVisible(R.id.cbx_product, false)
                // The spacer and the tv_pop label are shown only for these rows; the label carries
                // the item's invalidText.
                setVisible(R.id.space, true)
                setVisible(R.id.tv_pop, true)
                setText(R.id.tv_pop, t?.invalidText)

                // Half alpha marks the whole row as unavailable.
                getView<View>(R.id.lly_content).alpha = 0.5f
            }
        }

    }

}
