/*
 * Lets the user pick a delivery address while confirming an order. initData shows the
 * empty-address layout and requests the address list. It then splits the entries by whether
 * accountId is set: addresses with one go to supportAdapter and can be chosen or edited, and
 * addresses without one go to noSupportAdapter, where a tap only shows a toast. A chosen address
 * is returned with result code 4321 and also posted on DNBus under "inlife_choose_address" before
 * the activity finishes. Edits come back through request code 6666 and are verified first, while
 * added addresses come back through 7777 and are returned directly.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.InLifeConfirmOrderAddressAdapter
import com.belromex.inlife.adapter.InLifeConfirmOrderNoAddressAdapter
import com.belromex.inlife.manager.InLifeAddressManager
import com.belromex.inlife.model.AddressListInfo
import com.belromex.inlife.model.VerifyAddressInfo
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.widget.SListView

class InLifeConfirmOrderAddressActivity : SwipeBackActivity() {

    private var supportAdapter: InLifeConfirmOrderAddressAdapter? = null
    private var noSupportAdapter: InLifeConfirmOrderNoAddressAdapter? = null
    /**
     * Addresses with a non-null accountId. They are the only rows that can be selected, and the
     * support list's click positions index into this list.
     */
    private var supportedAddresses: MutableList<AddressListInfo.AddressListModel> = mutableListOf()
    /**
     * Addresses with a null accountId. They are shown in the second list, where a tap does nothing
     * but show a toast.
     */
    private var unsupportedAddresses: MutableList<AddressListInfo.AddressListModel> = mutableListOf()
    /**
     * Holds the last fetched list. Each response replaces this reference instead of refilling it,
     * so the clear() before a reassignment only empties the previous list object.
     */
    var datas: MutableList<AddressListInfo.AddressListModel> = mutableListOf()

    override fun initData() {
        super.initData()
        // The no-address layout is shown first, so no list appears until a response with at least
        // one address arrives. Without a network connection the screen stays in this state.
        setNOHaveAddressUI2()

        if (NetWorkUtils.isNetworkAvailable(this)) {
            // The callback dereferences supportAdapter and noSupportAdapter with !!, and those are
            // only assigned further down in initData, so the callback must run after initData has
            // finished.
            InLifeAddressManager.manager.getAddressList(object : HttpPostAdapterListener<AddressListInfo>() {
                override fun onResult(statusCode: Int, result: HttpResult<AddressListInfo>?) {
                    if (result != null) {
                        datas.clear()
                        datas = result.jsonResult.data.addressList!!

                        // For example, three addresses where one has a null accountId give two
                        // rows in the support list and one row in the no-support list.
                        if (datas.size > 0) {
                            setHaveAddressUI1()
                            // 根据accountId值是否为空， 将数据源分成两类， 一类可以编辑跳转， 一类不能编辑跳转
                            for (datasBean in datas!!) {
                                if (datasBean.accountId != null) {
                                    supportedAddresses?.add(datasBean)
                                } else {
                                    unsupportedAddresses?.add(datasBean)
                                }
                            }
                        } else { // 当接口请求的没有地址的时候， 则显示没有地址页面
                            setNOHaveAddressUI2()
                        }

                        // setData is only called for a non-empty group, so an adapter with an
                        // empty group keeps its initial contents. Only the no-support section
                        // hides its tvNoSupport header when its group is empty.
                        if (supportedAddresses!!.size > 0) {
                            supportAdapter!!.setData(supportedAddresses)
                        }

                        if (unsupportedAddresses!!.size > 0) {
                            noSupportAdapter!!.setData(unsupportedAddresses)
                        } else {
                            var tvNoSupport = findViewById<TextView>(R.id.tvNoSupport)
                            tvNoSupport.visibility = View.GONE
                        }
                    }
                }

            })
        }

        // 能配送地址
        supportAdapter = InLifeConfirmOrderAddressAdapter(this, object : InLifeConfirmOrderAddressAdapter.Companion.OnConfirmOrderEditAddressListener {
            // Both edit callbacks open the editor with the address and "is"="confirmOrder" under
            // request code 6666, so the editor's result is handled by the first branch of
            // onActivityResult.
            override fun onConfirmOrderEditAddressListener(position: Int, addressListModel: AddressListInfo.AddressListModel) {
                var intent = Intent(this@InLifeConfirmOrderAddressActivity, InLifeAddressEditorActivity::class.java)
                intent.putExtra("addressObject", addressListModel)
                intent.putExtra("is", "confirmOrder")
                startActivityForResult(intent, CONFIRM_ORDER_REQUEST_CODE)
            }
        })

        findViewById<SListView>(R.id.support_address).adapter = supportAdapter
        // position indexes supportedAddresses because only supportedAddresses is given to supportAdapter.
        findViewById<SListView>(R.id.support_address).setOnItemClickListener { parent, view, position, id ->
            var addressListModel = supportedAddresses[position]
            // Returns the tapped address to the caller with result code 4321 and also posts it on
            // DNBus, so listeners other than the caller receive the same choice.
            val intent = Intent()
            intent.putExtra("addressObject",addressListModel)
            setResult(4321, intent)

            DNBus.getDefault().post("inlife_choose_address",addressListModel)
            finish()
        }
        // Passes the caller's "addressId" extra to the adapter as the selected address. It is null
        // when the caller sent no such extra.
        supportAdapter!!.isSlectedAddressId = intent.getStringExtra("addressId")

        // 不能配送地址
        noSupportAdapter = InLifeConfirmOrderNoAddressAdapter(this, object : InLifeConfirmOrderNoAddressAdapter.Companion.OnConfirmOrderEditNoAddressListener {
            override fun onConfirmOrderEditNoAddressListener(position: Int, addressListModel: AddressListInfo.AddressListModel) {
                var intent = Intent(this@InLifeConfirmOrderAddressActivity, InLifeAddressEditorActivity::class.java)
                intent.putExtra("addressObject", addressListModel)
                intent.putExtra("is", "confirmOrder")
                startActivityForResult(intent, CONFIRM_ORDER_REQUEST_CODE)
            }
        })

        findViewById<SListView>(R.id.no_support_address).adapter = noSupportAdapter
        // Unsupported addresses cannot be chosen here. A tap only shows a toast saying the address
        // is outside the delivery range.
        findViewById<SListView>(R.id.no_support_address).setOnItemClickListener { parent, view, position, id ->
            ToastUtil.getInstance().showToast("此地址不再配送范围内")
        }

    }

    companion object {
        /**
         * These are the request codes for the editor (6666) and the add screen (7777). Both flows
         * treat result code 4321 as success, which is the same code this activity returns.
         */
        val CONFIRM_ORDER_REQUEST_CODE = 6666
        val CONFIRM_ORDER_ADD_REQUEST_CODE = 7777
    }

    /**
     * Any other pairing of request code and result code, such as an editor closed with a different
     * result, falls through the when and changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            //从编辑列表跳转
            requestCode == CONFIRM_ORDER_REQUEST_CODE && resultCode == 4321 -> {
                var intent = Intent()

                val data: AddressListInfo.AddressListModel = data!!.getSerializableExtra("addressObject") as AddressListInfo.AddressListModel
                InLifeAddressManager.manager.verifyAddress(data!!.longitude!!.toDouble(), data.latitude!!.toDouble(), data!!.cityCode!!, object : HttpPostAdapterListener<VerifyAddressInfo>() {
                    override fun onResult(statusCode: Int, result: HttpResult<VerifyAddressInfo>?) {
                        val res = result!!.jsonResult.data as VerifyAddressInfo
                        // When isCreateAddress is true, the edited address is returned the same
                        // way a list tap returns one. Otherwise the activity stays open and the
                        // address list is fetched again, so the edit appears in the right group.
                        if (res.isCreateAddress) {
                            intent.putExtra("addressObject", data)

                            setResult(4321, intent)
                            DNBus.getDefault().post("inlife_choose_address", data)
                            finish()
                        } else {
                            // 重新刷新一下数据
                            if (NetWorkUtils.isNetworkAvailable(this@InLifeConfirmOrderAddressActivity)) {
                                InLifeAddressManager.manager.getAddressList(object : HttpPostAdapterListener<AddressListInfo>() {
                                    override fun onResult(statusCode: Int, result: HttpResult<AddressListInfo>?) {
                                        if (result != null) {
                                            datas.clear()
                                            // Both groups are cleared before they are rebuilt, so
                                            // the reload replaces the earlier rows instead of
                                            // adding to them.
                                            supportedAddresses!!.clear()
                                            unsupportedAddresses!!.clear()
                                            datas = result.jsonResult.data.addressList!!

                                            if (data != null) {
                                                for (datasBean in datas!!) {
                                                    if (datasBean.accountId != null) {
                                                        supportedAddresses?.add(datasBean)
                                                    } else {
                                                        unsupportedAddresses?.add(datasBean)
                                                    }
                                                }
                                            }

                                            // As in initData, only a non-empty group is pushed to
                                            // its adapter. The tvNoSupport visibility is left as
                                            // initData set it.
                                            if (supportedAddresses!!.size > 0) {
                                                supportAdapter!!.setData(supportedAddresses)
                                            }

                                            if (unsupportedAddresses!!.size > 0) {
                                                noSupportAdapter!!.setData(unsupportedAddresses)
                                            }
                                        }
                                    }
                                })
                            }
                        }

                    }

                })
            }

            //从新增或找回列表回来
            requestCode == CONFIRM_ORDER_ADD_REQUEST_CODE && resultCode == 4321 -> {
                // A newly added address is returned without verification, through the same result
                // code and the same DNBus event as a list tap.
                var intent = Intent()
                val data: AddressListInfo.AddressListModel = data!!.getSerializableExtra("addressObject") as AddressListInfo.AddressListModel
                intent.putExtra("addressObject", data)
                setResult(4321, intent)

                DNBus.getDefault().post("inlife_choose_address", data)
                finish()
            }
        }
    }

    /**
     * setHaveAddressUI1 and setNOHaveAddressUI2 set the same two views in opposite ways, so only
     * one of the empty-state frame and the address scroll view is visible at a time.
     */
    fun setHaveAddressUI1() {
        var flNoAddress = findViewById<FrameLayout>(R.id.fl_no_address)
        flNoAddress.visibility = View.GONE

        var slHavaAddress = findViewById<ScrollView>(R.id.sl_hava_address)
        slHavaAddress.visibility = View.VISIBLE
    }

    fun setNOHaveAddressUI2() {
        var flNoAddress = findViewById<FrameLayout>(R.id.fl_no_address)
        flNoAddress.visibility = View.VISIBLE

        var slHavaAddress = findViewById<ScrollView>(R.id.sl_hava_address)
        slHavaAddress.visibility = View.GONE
    }

    override fun setRootView() {
        setContentView(R.layout.activity_inlife_confirm_order_address)
    }

    /**
     * The clicked view is matched by identity against fresh findViewById lookups. The back icon
     * finishes here without setting a result.
     */
    override fun widgetClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.ivBackFinish) -> {
                finish()
            }

            findViewById<TextView>(R.id.tv_add_address) -> {
                startActivityForResult(Intent(this, InLifePlusAddressActivity::class.java), CONFIRM_ORDER_ADD_REQUEST_CODE)
            }
        }
    }

}
