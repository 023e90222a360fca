/*
 * Shows the user's delivery addresses in a ListView and keeps that list in step with the server
 * through InLifeAddressManager. initData attaches the adapter with edit and delete callbacks, then
 * fetches the list. A confirmed delete, or a return from the editor or add screen with result code
 * 4321, triggers a fresh fetch. A successful fetch replaces the addresses field, and one of three
 * visibility helpers chooses which of layout_empty, empty_address_list_layout and inLife_list is
 * shown. With no network at startup, the no-network layout is shown instead.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.InLifeAddressManagerListAdapter
import com.belromex.inlife.manager.InLifeAddressManager
import com.belromex.inlife.model.AddressListInfo
import com.belromex.inlife.model.AddressListInfo.AddressListModel
import com.belromex.widget.CustomDialogView
import java.util.ArrayList
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.utils.NetWorkUtils

/**
 * 收货地址管理列表
 */
class InLifeAddressManagerActivity : SwipeBackActivity() {
    /**
     * Created in initData; the callbacks below use it with !!, so they rely on initData having run
     * first.
     */
    internal var adapter: InLifeAddressManagerListAdapter? = null

    /**
     * Holds the latest fetched addresses; each fetch callback replaces the reference with the
     * response's list instead of copying into it.
     */
    internal var addresses: MutableList<AddressListModel> = ArrayList()


    companion object {
        // onActivityResult handles both request codes the same way and refetches only when the
        // result code is 4321.
        val EDIT_ADDRESS_REQUEST_CODE = 7777
        val ADD_ADDRESS_REQUEST_CODE = 8888

    }


    /**
     * 无网络时的UI设置
     *
     */
    private fun setNoNetworkUi() {
        // Each of the three UI helpers leaves exactly one of the three views visible; this one
        // shows layout_empty.
        findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
        (findViewById(R.id.empty_address_list_layout) as LinearLayout).visibility = View.GONE
        (findViewById(R.id.inLife_list) as ListView).visibility = View.GONE
    }

    override fun initData() {
        // The edit callback opens the editor, and the delete callback asks for confirmation and
        // then deletes on the server.
        adapter = InLifeAddressManagerListAdapter(this, object : InLifeAddressManagerListAdapter.Companion.OnEditAddressListener {
            override fun onEditAddressListener(position: Int, addressListModel: AddressListModel) {

                val intent = Intent(this@InLifeAddressManagerActivity, InLifeAddressEditorActivity::class.java)

                // Passes the chosen address under "addressObject" along with the "is" marker, so
                // AddressListModel must be usable as an Intent extra.
                intent.putExtra("addressObject", addressListModel)
                intent.putExtra("is","addressManger")

                startActivityForResult(intent, EDIT_ADDRESS_REQUEST_CODE)
            }
        }, object : InLifeAddressManagerListAdapter.Companion.DelAddressListener {
            override fun onDelAddressListener(position: Int, addressListModel: AddressListModel) {

                val dialog = CustomDialogView(this@InLifeAddressManagerActivity)
                dialog.setTitle("确认删除")
                dialog.setMessgae("确认删除此收货地址吗?")
                dialog.setOkStr("确定")
                dialog.setCancelStr("取消")
                dialog.setDialogClickCallBack(object : CustomDialogView.DialogClickCallBack {
                    override fun ok(v: View?) {

                        // If the network is down when the user confirms, nothing happens and no
                        // message is shown.
                        if (NetWorkUtils.isNetworkAvailable(this@InLifeAddressManagerActivity)) {
                            // The id!! throws if the selected model has no id.
                            InLifeAddressManager.getManager().delectAddress(addressListModel.id!!, object : HttpPostAdapterListener<Any>() {
                                override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                                    super.onFailResult(statusCode, result)

                                    ToastUtil.getInstance().showToast("删除失败")
                                }


                                // After a successful delete, the whole list is fetched again
                                // rather than the row being removed locally, so the screen matches
                                // the server.
                                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                                    ToastUtil.getInstance().showToast("删除成功")
                                    if (NetWorkUtils.isNetworkAvailable(this@InLifeAddressManagerActivity)) {
                                        InLifeAddressManager.getManager().getAddressList(object : HttpPostAdapterListener<AddressListInfo>() {
                                            override fun onFailResult(statusCode: Int, result: HttpResult<AddressListInfo>?) {
                                                super.onFailResult(statusCode, result)
                                                ToastUtil.getInstance().showToast("请求失败")

                                            }

                                            override fun onOtherResult(result: HttpResult<AddressListInfo>?) {
                                                super.onOtherResult(result)
                                                ToastUtil.getInstance().showToast(result!!.jsonResult.message)

                                            }

                                            override fun onResult(statusCode: Int, result: HttpResult<AddressListInfo>?) {

                                                if (result != null&&result.jsonResult.data.addressList!=null) {


                                                    // clear() empties the old list object before the
                                                    // field is pointed at the new one.
                                                    addresses.clear()
                                                    addresses = result.jsonResult.data.addressList!!
                                                    adapter!!.setData(addresses)
                                                    // Unlike the initial load, setData runs even for an
                                                    // empty list, so the adapter is emptied too; for
                                                    // example, deleting the only address gives size 0
                                                    // and shows the empty layout.
                                                    if (addresses.size > 0) setAddressListUi() else setEmptyAddressUi()
                                                }
                                            }
                                        })
                                    }
                                }
                            })
                        }

                    }

                    override fun cancel(v: View?) {

                    }
                })
                dialog.show(false)

            }
        })


        (findViewById(R.id.inLife_list) as ListView).adapter = adapter

        // This is the initial load. When offline, the no-network layout is shown and this class
        // makes no retry.
        if (NetWorkUtils.isNetworkAvailable(this)) {

            InLifeAddressManager.getManager().getAddressList(object : HttpPostAdapterListener<AddressListInfo>() {
                // Only success is overridden, so a failed request leaves the layout as inflated,
                // with no toast from this class.
                override fun onResult(statusCode: Int, result: HttpResult<AddressListInfo>?) {
                    if (result != null&&result.jsonResult.data.addressList!=null) {


                        addresses = result.jsonResult.data.addressList!!

                        // An empty list shows the empty layout but never calls setData, so the
                        // adapter keeps whatever it held before.
                        if (addresses != null && addresses.size > 0) {

                            setAddressListUi()
                            adapter!!.setData(addresses)

                        } else {

                            setEmptyAddressUi()
                        }
                    }
                }
            })
        } else {
            //UI异常处理
            setNoNetworkUi()
        }

    }

    override fun initWidget() {
        super.initWidget()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, such as a cancelled return, leaves the list untouched.
        if (requestCode == EDIT_ADDRESS_REQUEST_CODE || requestCode == ADD_ADDRESS_REQUEST_CODE) {
            if (resultCode == 4321) {
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    InLifeAddressManager.getManager().getAddressList(object : HttpPostAdapterListener<AddressListInfo>() {
                        override fun onResult(statusCode: Int, result: HttpResult<AddressListInfo>?) {
                            // A null result shows the empty layout, while a non-null result whose
                            // addressList is null changes nothing.
                            if (result != null) {

                                if(result.jsonResult.data.addressList!=null)
                                {
                                    addresses.clear()
                                    addresses = result.jsonResult.data.addressList!!

                                    // Logs the refreshed list at error level on every refresh.
                                    Log.e("data11**",addresses.toString())
                                    if (addresses != null && addresses.size > 0) {

                                    setAddressListUi()
                                    adapter!!.setData(addresses)

                                } else {
                                    setEmptyAddressUi()
                                }
                            }
                            } else {
                                setEmptyAddressUi()
                            }
                        }
                    })


                } else {
                    // When offline, only a toast appears and the displayed list stays as it was.
                    ToastUtil.getInstance().showToast("网络异常")
                }

            }
        }
    }

    /**
     * 有网络时的UI展示

     */
    fun setAddressListUi() {
        (findViewById<View>(R.id.layout_empty)).visibility = View.GONE
        (findViewById(R.id.empty_address_list_layout) as LinearLayout).visibility = View.GONE
        (findViewById(R.id.inLife_list) as ListView).visibility = View.VISIBLE
    }

    /**
     * 地址列表为空时的UI展示
     */
    fun setEmptyAddressUi() {
        (findViewById<View>(R.id.layout_empty)).visibility = View.GONE
        (findViewById(R.id.empty_address_list_layout) as LinearLayout).visibility = View.VISIBLE
        (findViewById(R.id.inLife_list) as ListView).visibility = View.GONE
    }

    override fun setRootView() {

        setContentView(R.layout.activity_inlife_address_manager)
    }

    override fun widgetClick(v: View?) {

        // Compares the clicked view with the views looked up by id: back closes the screen, and
        // the add row opens the add screen under ADD_ADDRESS_REQUEST_CODE.
        if (v == findViewById(R.id.ivBack) as ImageView) {
            finish()
        } else if (v == findViewById(R.id.layout_address_add) as LinearLayout) {
            startActivityForResult(Intent(this, InLifePlusAddressActivity::class.java), ADD_ADDRESS_REQUEST_CODE)
        }
    }

}
