/*
 * Edits one saved delivery address passed in through the intent as a serialized model, with a
 * delete option shown only when the screen is opened from the address manager. A map picker
 * launched with EDITOR_ADDRESS_REQUEST_CODE returns a new location into addressMapInfo through
 * onActivityResult. On save, the form is validated, the picked location (if any) and the form
 * fields are written into addressListModel, and the model is posted as JSON. On a successful save
 * or delete, the model is returned to the caller with result code 4321. Leaving through back or
 * the back arrow asks for confirmation and discards edits.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.manager.InLifeAddressManager
import com.belromex.inlife.model.AddressListInfo
import com.belromex.inlife.popupwindow.InLifeDialogView
import com.belromex.tools.GsonUtil
import com.belromex.tools.InLifeAddressCacheUtil
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_inlife_address_editor.*
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.utils.StringUtils

class InLifeAddressEditorActivity : SwipeBackActivity() {
    /**
     * The model received in the intent; it is changed in place and sent back. Later code assumes
     * it is non-null.
     */
    private var addressListModel: AddressListInfo.AddressListModel? = null
    /**
     * Set only by onActivityResult. While it stays null, saving keeps the location fields already
     * stored in addressListModel.
     */
    var addressMapInfo: AddressListInfo.AddressListModel? = null
    /**
     * Value of the "is" extra. Only the exact string "addressManger" makes the delete button
     * visible.
     */
    var jumpHereFromWhere: String? = null
    override fun initData() {
        super.initData()
        jumpHereFromWhere = intent.getStringExtra("is")
        if (jumpHereFromWhere == "addressManger") {
            tv_del.visibility = View.VISIBLE
        } else {
            tv_del.visibility = View.GONE
        }
        val obj: Serializable? = intent.getSerializableExtra("addressObject")
        addressListModel = obj as AddressListInfo.AddressListModel
        if (addressListModel != null) {
            // Province, city, area and POI name are joined with no separator. onActivityResult
            // builds the same text after a map pick.
            tv_address.text = addressListModel!!.province + addressListModel!!.city + addressListModel!!.area + addressListModel!!.poiName
            tv_address.setTextColor(resources.getColor(com.belromex.inlife.R.color.text_333))
            et_door_num.setText(addressListModel!!.doorNumber)
            // phone is shown when present, and mobile is the fallback. Saving writes the same
            // input into both fields.
            if (TextUtils.isEmpty(addressListModel!!.phone)) {
                et_phone.setText(addressListModel!!.mobile)
            } else {
                et_phone.setText(addressListModel!!.phone)
            }
            et_name.setText(addressListModel!!.consignee)
            // The delete listener is attached only when a model was received, and the action runs
            // only after the dialog is confirmed.
            tv_del.setOnClickListener {
                val view = InLifeDialogView(this@InLifeAddressEditorActivity)
                view.setTitle("确认删除")
                view.setDes("确认删除此收货地址吗?")
                view.setOkClick(View.OnClickListener {
                    view.dismiss()
                    // Without a network the dialog simply closes, and no request is sent or
                    // message shown.
                    if (NetWorkUtils.isNetworkAvailable(this@InLifeAddressEditorActivity)) {
                        // Deletes by the model's id. On success, the deleted model comes back with
                        // result code 4321, the same code a successful edit uses.
                        InLifeAddressManager.getManager().delectAddress(addressListModel?.id!!, object : HttpPostAdapterListener<Any?>() {
                            override fun onResult(statusCode: Int, result: HttpResult<Any?>?) {
                                ToastUtils.showMessage("删除成功")
                                val intent = Intent()
                                intent.putExtra("addressObject", addressListModel)
                                setResult(4321, intent)
                                finish()
                            }

                            override fun onFailResult(statusCode: Int, result: HttpResult<Any?>?) {
                                super.onFailResult(statusCode, result)
                                ToastUtils.showMessage("删除失败")
                            }
                        });
                    }
                })
                view.setNoClick(View.OnClickListener { view.dismiss() })
                view.showPopupWindow()
            }
        }
    }

    override fun setRootView() {
        setContentView(R.layout.activity_inlife_address_editor)
    }

    /**
     * Dispatches on view identity: the back arrow, the map-picker row and the save button.
     */
    override fun widgetClick(v: View?) {
        if (v === ivBack) {
            val view = InLifeDialogView(this)
            view.setTitle("退出编辑")
            view.setDes("退出将不会保存你编辑的信息,确定要退出编辑吗?")
            view.setNoClick(View.OnClickListener { view.dismiss() })
            view.setOkClick(View.OnClickListener { finish() })
            view.showPopupWindow()
        } else if (v === ll_jump_onMapAddress) {
            val intent = Intent(this, InLifeOnMapChooseAddressActivity::class.java)
            // The picker's reply is matched in onActivityResult by this request code together with
            // result code 4321.
            startActivityForResult(intent, EDITOR_ADDRESS_REQUEST_CODE)
        } else if (v === tv_saveAddress) {
            // The checks run in order, and the first one that fails shows its message and stops
            // the save. Only one message appears per tap. For example, a 21-character door number
            // passes the empty check and then fails the length check.
            if (TextUtils.isEmpty(tv_address.text)) {
                ToastUtils.showMessage("请选择地址")
                return
            }
            if (TextUtils.isEmpty(et_door_num.text)) {
                ToastUtils.showMessage("请填写门牌号")
                return
            }
            if (et_door_num.text.length > 20) {
                ToastUtils.showMessage("门牌号最多20个字")
                return
            }
            // Name length must be from 2 to 15 characters inclusive. A 1-character name is
            // rejected, and a 15-character name is accepted.
            if (TextUtils.isEmpty(et_name.text) || et_name.text.length < 2 || et_name.text.length > 15) {
                ToastUtils.showMessage("请输入2 - 15字之间的收件人姓名")
                return
            }
            // The phone text is accepted only when StringUtils.isTelPhoneNumber approves it.
            if (!StringUtils.isTelPhoneNumber(et_phone.text.toString())) {
                ToastUtils.showMessage("请输入正确格式的11位手机号码")
                return
            }
            // A location picked on the map replaces the stored location fields
            if (addressMapInfo != null) {
                addressListModel!!.province = addressMapInfo!!.province
                addressListModel!!.provinceCode = addressMapInfo!!.provinceCode
                addressListModel!!.city = addressMapInfo!!.city
                addressListModel!!.cityCode = addressMapInfo!!.cityCode
                addressListModel!!.country = addressMapInfo!!.country
                addressListModel!!.area = addressMapInfo!!.area
                addressListModel!!.areaCode = addressMapInfo!!.areaCode
                addressListModel!!.address = addressMapInfo!!.address
                addressListModel!!.latitude = addressMapInfo!!.latitude
                addressListModel!!.longitude = addressMapInfo!!.longitude
                addressListModel!!.poiName = addressMapInfo!!.poiName
                addressListModel!!.zip = addressMapInfo!!.zip
                // Both branches copy the same four form fields; only the location fields differ
                // between them.
                addressListModel!!.consignee = et_name.text.toString()
                addressListModel!!.phone = et_phone.text.toString()
                addressListModel!!.mobile = et_phone.text.toString()
                addressListModel!!.doorNumber = et_door_num.text.toString()
                // Taken from the currently cached address through a safe call. It becomes null
                // when nothing is cached.
                addressListModel!!.sellerAccountId = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()?.getSellerAccountId()
                // An edit is sent through addAddress with the whole model serialized by Gson, so
                // the model's existing id goes with it.
                InLifeAddressManager.getManager().addAddress(GsonUtil.beanToJson(addressListModel), object : HttpPostAdapterListener<AddressListInfo?>() {
                    override fun onResult(statusCode: Int, result: HttpResult<AddressListInfo?>?) {
                        ToastUtils.showMessage("编辑成功")
                        val intent = Intent()
                        intent.putExtra("addressObject", addressListModel)
                        setResult(4321, intent)
                        finish()
                    }

                    override fun onFailResult(statusCode: Int, result: HttpResult<AddressListInfo?>?) {
                        super.onFailResult(statusCode, result)
                        ToastUtils.showMessage("请求失败")
                    }

                    // Responses that are neither success nor failure show the message carried in
                    // the server's JSON result.
                    override fun onOtherResult(result: HttpResult<AddressListInfo?>?) {
                        super.onOtherResult(result)
                        ToastUtils.showMessage(result!!.jsonResult.message)
                    }
                })
            } else {
                // No map pick was made, so only the name, phone and door number are updated and
                // the stored location is resent unchanged.
                addressListModel!!.consignee = et_name.text.toString()
                addressListModel!!.phone = et_phone.text.toString()
                addressListModel!!.mobile = et_phone.text.toString()
                addressListModel!!.doorNumber = et_door_num.text.toString()
                addressListModel!!.sellerAccountId = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()?.getSellerAccountId()
                InLifeAddressManager.getManager().addAddress(GsonUtil.beanToJson(addressListModel), object : HttpPostAdapterListener<AddressListInfo?>() {
                    override fun onResult(statusCode: Int, result: HttpResult<AddressListInfo?>?) {
                        ToastUtils.showMessage("编辑成功")
                        val intent = Intent()
                        intent.putExtra("addressObject", addressListModel)
                        setResult(4321, intent)
                        finish()
                    }

                    override fun onFailResult(statusCode: Int, result: HttpResult<AddressListInfo?>?) {
                        super.onFailResult(statusCode, result)
                        ToastUtils.showMessage("请求失败")
                    }

                    override fun onOtherResult(result: HttpResult<AddressListInfo?>?) {
                        super.onOtherResult(result)
                        ToastUtil.getInstance().showToast(result!!.jsonResult.message)
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code from the picker, such as a cancel, leaves addressMapInfo and the
        // displayed address as they were.
        if (requestCode == EDITOR_ADDRESS_REQUEST_CODE && resultCode == 4321) {
            addressMapInfo = (if (data != null) data.getSerializableExtra("addressObject") else null) as AddressListInfo.AddressListModel
            if (addressMapInfo != null) {
                tv_address.text = addressMapInfo!!.province + addressMapInfo!!.city + addressMapInfo!!.area + addressMapInfo!!.poiName
                tv_address.setTextColor(resources.getColor(com.belromex.inlife.R.color.text_333))
            }
        }
    }

    /**
     * The system back key shows the same confirmation as the back arrow, and the activity finishes
     * only on OK.
     */
    override fun onBackPressed() {
        val view = InLifeDialogView(this)
        view.setTitle("退出编辑")
        view.setDes("退出将不会保存你编辑的信息,确定要退出编辑吗?")
        view.setNoClick(View.OnClickListener { view.dismiss() })
        view.setOkClick(View.OnClickListener { finish() })
        view.showPopupWindow()
    }

    companion object {
        /**
         * Request code for the map picker; onActivityResult checks it before reading the returned
         * location.
         */
        val EDITOR_ADDRESS_REQUEST_CODE = 2000

    }
}
