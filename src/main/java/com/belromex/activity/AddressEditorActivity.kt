/*
 * Edits an existing delivery address that the caller passes in the "addressObject" intent extra.
 * The user can pick a new location on a map screen, and the form is checked and saved. initData
 * fills the form from the incoming model and then calls initView to wire the click handlers.
 * onActivityResult keeps any map pick in addressMapInfo. The save handler uses that pick's
 * coordinates when present, otherwise the original model's, to ask the server whether an address
 * may be created there. On success it copies the location and form values onto addressListModel,
 * posts it through addAddress, and returns it to the caller with result code 4321.
 */
package com.belromex.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belromex.R
import com.belromex.inlife.manager.InLifeAddressManager
import com.belromex.inlife.model.AddressListInfo
import com.belromex.inlife.model.AddressListInfo.AddressListModel
import com.belromex.inlife.model.VerifyAddressInfo
import com.belromex.tools.GsonUtil
import com.belromex.widget.CustomDialogView
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.StringUtils

/**
 * 地址编辑
 */

class AddressEditorActivity : SwipeBackActivity() {

    /**
     * Holds the request code this activity uses when it starts the map picker.
     */
    companion object {
        /**
         *编辑地址
         */
        private val EDITOR_ADDRESS_REQUEST_CODE = 2000

        /**
         * Lets other classes read the private request code, which is 2000.
         */
        fun getEDITOR_ADDRESS_REQUEST_CODE(): Int {
            return EDITOR_ADDRESS_REQUEST_CODE
        }
    }

    override fun setRootView() {
        setContentView(R.layout.activity_plus_address)
    }

    /**
     * The model received from the caller. The save path changes it in place and sends the same
     * object back in the result intent.
     */
    private var addressListModel: AddressListModel? = null
    /**
     * Filled from the "is" extra in initData.
     */
    var jumpHereFromWhere: String? = null// 从哪里跳转到这里来的判断标志

    /**
     * The form is filled before initView runs, so the listeners are attached to views that already
     * hold the caller's values.
     */
    override fun initData() {
        super.initData()

        val intent = getIntent()
        jumpHereFromWhere = intent.getStringExtra("is")
        addressListModel = intent.getSerializableExtra("addressObject") as AddressListModel
        if (addressListModel != null) {
            // The displayed address joins province, city, area and POI name with no separator
            // between them.
            findViewById<TextView>(R.id.tv_pickupGoods_address).text = addressListModel!!.province + addressListModel!!.city + addressListModel!!.area + addressListModel!!.poiName
            // Once a real address is shown, its text switches to the text_333 colour, the same as
            // after a map pick in onActivityResult.
            findViewById<TextView>(R.id.tv_pickupGoods_address).setTextColor(resources.getColor(R.color.text_333))
            findViewById<EditText>(R.id.et_door_number).setText(addressListModel!!.doorNumber)
            // Phone is preferred, and mobile is shown only when phone is empty.
            if (TextUtils.isEmpty(addressListModel!!.phone)) {
                findViewById<EditText>(R.id.et_phone).setText(addressListModel!!.mobile)
            } else {
                findViewById<EditText>(R.id.et_phone).setText(addressListModel!!.phone)
            }
            findViewById<EditText>(R.id.et_receive_people).setText(addressListModel!!.consignee)
        }
        initView()

    }

    /**
     * Stays null until the map screen returns with code 4321. Once set, the save handler verifies
     * this location instead of the original one.
     */
    var addressMapInfo: AddressListModel? = null

    /**
     * Only a return from the map picker with result code 4321 updates the form. Any other request
     * or result code leaves it unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            EDITOR_ADDRESS_REQUEST_CODE ->

                if (resultCode == 4321) {
                    addressMapInfo = data?.getSerializableExtra("addressObject") as AddressListModel
                    if (addressMapInfo != null) {
                        // Shows the picked address in the same joined form as initData; the empty
                        // string adds nothing between area and POI name.
                        findViewById<TextView>(R.id.tv_pickupGoods_address).text = addressMapInfo!!.province + addressMapInfo!!.city + addressMapInfo!!.area + "" + addressMapInfo!!.poiName
                        findViewById<TextView>(R.id.tv_pickupGoods_address).setTextColor(resources.getColor(R.color.text_333))
                    }
                }
        }
    }

    /**
     * Attaches the listeners for the back arrow, the location row and the save button.
     */
    private fun initView(){
        // The back arrow asks for confirmation. Only the OK button closes the screen, and nothing
        // that was edited is saved.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val mCustomDialogView = CustomDialogView(this@AddressEditorActivity)
                mCustomDialogView.setTitle("退出编辑")
                mCustomDialogView.setMessgae("退出将不会保存你编辑的信息,确定要退出编辑吗?")
                mCustomDialogView.setOkStr("确定")
                mCustomDialogView.setCancelStr("取消")
                mCustomDialogView.setDialogClickCallBack(object :CustomDialogView.DialogClickCallBack{
                    override fun ok(v: View?) {
                        finish()
                    }

                    // Cancel has no action of its own, so the user stays on the form.
                    override fun cancel(v: View?) {
                    }

                })
                mCustomDialogView.show(false)
            }

        })

        // Opens the map picker. Its answer comes back through onActivityResult under
        // EDITOR_ADDRESS_REQUEST_CODE.
        findViewById<LinearLayout>(R.id.lySelectAddress).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivityForResult(Intent(this@AddressEditorActivity, OnMapChooseAddressActivity::class.java), EDITOR_ADDRESS_REQUEST_CODE)
            }

        })

        // The checks run in order and stop at the first failure with a toast. No request is sent
        // until every check passes.
        findViewById<LinearLayout>(R.id.layout_address_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_pickupGoods_address).text)) {
                    ToastUtil.getInstance().showToast("请选择地址")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_door_number).text)) {
                    ToastUtils.showMessage("请填写门牌号")
                    return
                }
                // A door number of 20 characters is accepted, and one of 21 is rejected.
                if (findViewById<EditText>(R.id.et_door_number).text.length > 20) {
                    ToastUtils.showMessage("门牌号最多20个字")
                    return
                }
                // The phone field is validated by StringUtils.isTelPhoneNumber, and the message
                // asks for an 11-digit mobile number.
                if (!StringUtils.isTelPhoneNumber(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    ToastUtils.showMessage("请输入正确格式的11位手机号码")
                    return
                }
                // The receiver name must be 2 to 15 characters long, inclusive. For example, 1
                // character is rejected, 15 is accepted and 16 is rejected.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_receive_people).text) || findViewById<EditText>(R.id.et_receive_people).text.length < 2 || findViewById<EditText>(R.id.et_receive_people).text.length > 15) {
                    ToastUtils.showMessage("请输入2 - 15字之间的收件人姓名")
                    return
                }
                // Chooses which coordinates to verify: the new map pick if there is one, otherwise
                // those of the address being edited.
                if (addressMapInfo != null) {
                    // Longitude and latitude are stored as strings and parsed to doubles here. A
                    // null value or a non-numeric string throws before any request is sent.
                    InLifeAddressManager.getManager().verifyAddress(java.lang.Double.parseDouble(addressMapInfo!!.longitude!!), java.lang.Double.parseDouble(addressMapInfo!!.latitude!!), addressMapInfo!!.cityCode!!, object : HttpPostAdapterListener<VerifyAddressInfo>() {
                        override fun onResult(statusCode: Int, result: HttpResult<VerifyAddressInfo>?) {
                            // When the result is null, nothing is saved and no message is shown.
                            if (result != null) {
                                // The server's isCreateAddress flag decides whether the save goes
                                // ahead. When it is false, the user is told the address is
                                // invalid.
                                if ((result.jsonResult.data as VerifyAddressInfo).isCreateAddress) {
                                    // Only the location fields and the form values are
                                    // overwritten, so every other field of the edited model keeps
                                    // what the caller sent. The phone field's text is written to
                                    // both phone and mobile.
                                    addressListModel!!.sellerAccountId = (result.jsonResult.data as VerifyAddressInfo).sellerAccountId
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
                                    addressListModel!!.consignee = (findViewById<EditText>(R.id.et_receive_people) as EditText).text.toString()
                                    addressListModel!!.phone = (findViewById<EditText>(R.id.et_phone) as EditText).text.toString()
                                    addressListModel!!.mobile = (findViewById<EditText>(R.id.et_phone) as EditText).text.toString()
                                    addressListModel!!.doorNumber = (findViewById<EditText>(R.id.et_door_number) as EditText).text.toString()
                                    // The updated model is serialized to JSON and posted. The
                                    // callbacks below decide whether the screen closes.
                                    InLifeAddressManager.getManager().addAddress(GsonUtil.beanToJson(addressListModel!!), object : HttpPostAdapterListener<AddressListInfo>() {

                                        // The response body is not read. The locally updated model
                                        // is what goes back to the caller with code 4321, the same
                                        // code this screen expects from the map picker.
                                        override fun onResult(statusCode: Int, result: HttpResult<AddressListInfo>?) {
                                            ToastUtil.getInstance().showToast("编辑成功")
                                            val intent = Intent()
                                            intent.putExtra("addressObject", addressListModel)
                                            setResult(4321, intent)
                                            finish()
                                        }

                                        // A failed request only shows a toast, so the user can
                                        // edit and try saving again.
                                        override fun onFailResult(statusCode: Int, result: HttpResult<AddressListInfo>?) {
                                            super.onFailResult(statusCode, result)
                                            ToastUtil.getInstance().showToast("请求失败")
                                        }

                                        // Shows the server's message for any other kind of result.
                                        override fun onOtherResult(result: HttpResult<AddressListInfo>?) {
                                            super.onOtherResult(result)
                                            ToastUtil.getInstance().showToast(result!!.jsonResult.message)
                                        }
                                    })
                                } else {
                                    ToastUtil.getInstance().showToast("此地址为无效地址")
                                }
                            }
                        }
                    })
                } else {
                    // No new location was picked, so the edited address's own coordinates and city
                    // code are verified again.
                    InLifeAddressManager.getManager().verifyAddress(java.lang.Double.parseDouble(addressListModel!!.longitude!!), java.lang.Double.parseDouble(addressListModel!!.latitude!!), addressListModel!!.cityCode!!, object : HttpPostAdapterListener<VerifyAddressInfo>() {
                        override fun onResult(statusCode: Int, result: HttpResult<VerifyAddressInfo>?) {
                            // The form values are copied onto the model before the null check.
                            // They are therefore written even when the verification result is
                            // null.
                            addressListModel!!.consignee = (findViewById<EditText>(R.id.et_receive_people) as EditText).text.toString()
                            addressListModel!!.phone = (findViewById<EditText>(R.id.et_phone) as EditText).text.toString()
                            addressListModel!!.mobile = (findViewById<EditText>(R.id.et_phone) as EditText).text.toString()
                            addressListModel!!.doorNumber = (findViewById<EditText>(R.id.et_door_number) as EditText).text.toString()
                            if (result != null) {
                                // The seller account id is stored before the isCreateAddress
                                // check. In this branch it is set even when the address turns out
                                // to be invalid.
                                addressListModel!!.sellerAccountId = (result.jsonResult.data as VerifyAddressInfo).sellerAccountId
                                if ((result.jsonResult.data as VerifyAddressInfo).isCreateAddress) {
                                    // Posts the model and returns it in the same way as the
                                    // map-pick branch.
                                    InLifeAddressManager.getManager().addAddress(GsonUtil.beanToJson(addressListModel!!), object : HttpPostAdapterListener<AddressListInfo>() {
                                        override fun onResult(statusCode: Int, result: HttpResult<AddressListInfo>?) {
                                            ToastUtil.getInstance().showToast("编辑成功")
                                            val intent = Intent()
                                            intent.putExtra("addressObject", addressListModel)
                                            setResult(4321, intent)
                                            finish()
                                        }

                                        override fun onFailResult(statusCode: Int, result: HttpResult<AddressListInfo>?) {
                                            super.onFailResult(statusCode, result)
                                            ToastUtil.getInstance().showToast("请求失败")
                                        }

                                        override fun onOtherResult(result: HttpResult<AddressListInfo>?) {
                                            super.onOtherResult(result)
                                            ToastUtil.getInstance().showToast(result!!.jsonResult.message)
                                        }
                                    })
                                } else {
                                    ToastUtil.getInstance().showToast("此地址为无效地址")
                                }
                            }
                        }
                    })
                }

            }

        })
    }

    /**
     * The system back key shows the same confirmation as the back arrow. Because super is not
     * called, only the dialog's OK button closes the screen.
     */
    override fun onBackPressed() {
        val mCustomDialogView = CustomDialogView(this@AddressEditorActivity)
        mCustomDialogView.setTitle("退出编辑")
        mCustomDialogView.setMessgae("退出将不会保存你编辑的信息,确定要退出编辑吗?")
        mCustomDialogView.setOkStr("确定")
        mCustomDialogView.setCancelStr("取消")
        mCustomDialogView.setDialogClickCallBack(object :CustomDialogView.DialogClickCallBack{
            override fun ok(v: View?) {
                finish()
            }

            override fun cancel(v: View?) {
                 }

        })
        mCustomDialogView.show(false)
    }
}
