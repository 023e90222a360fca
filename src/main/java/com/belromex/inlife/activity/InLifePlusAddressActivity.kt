/*
 * Lets the user build a new address and save it to the server. The user first picks a location on
 * the map screen, which returns a model that `onActivityResult` stores in `addressPramsInfo` and
 * shows as a label. The save button checks the form fields in a fixed order, copies them into that
 * same model together with `sellerAccountId`, and posts the model as JSON. On success it returns
 * the model, now holding the server id, to the caller with result code 4321. The back key and the
 * back icon both ask for confirmation before closing.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.manager.InLifeAddressManager
import com.belromex.inlife.model.AddressListInfo
import com.belromex.inlife.popupwindow.InLifeDialogView
import com.belromex.tools.AndroidUtil
import com.belromex.tools.GsonUtil
import com.belromex.tools.InLifeAddressCacheUtil
import kotlinx.android.synthetic.main.activity_inlife_plus_address.*
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.utils.StringUtils

class InLifePlusAddressActivity : SwipeBackActivity() {

    /**
     * Starts as an empty model. A map pick replaces the whole object, so the location fields come
     * only from the map screen's result.
     */
    var addressPramsInfo = AddressListInfo.AddressListModel()
    var sellerAccountId: String?

    init {
        // Read once, when the activity is built, from the cached current address. It is null when
        // no address is cached, and later changes to the cache are not seen.
        sellerAccountId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
    }

    override fun initData() {
        super.initData()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request 9999 with code 4321 is taken. Any other result, such as the
        // user leaving the map screen, keeps the earlier model and label.
        if (requestCode == REQUEST_ADD_ADDRESS_CODE && resultCode == 4321) {
            addressPramsInfo = data!!.getSerializableExtra("addressObject") as AddressListInfo.AddressListModel
            // This label's text is what the save step checks to learn whether a location was
            // picked.
            tv_pickupGoods_address.text = AndroidUtil.toStringBuilder(addressPramsInfo?.province, addressPramsInfo?.city, addressPramsInfo?.area, addressPramsInfo?.poiName)
            tv_pickupGoods_address.setTextColor(Color.parseColor("#333333"))
        }
    }

    /**
     * `super` is not called, so the back key closes the screen only through the dialog's OK
     * button. `setResult` is never called on that path, so the caller gets the default cancelled
     * result.
     */
    override fun onBackPressed() {
        val dialog = InLifeDialogView(this)
        dialog.setTitle("退出编辑")
        dialog.setDes("退出将不会保存你编辑的信息,确定要退出编辑吗?")
        dialog.setNoClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })

        dialog.setOkClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                        finish()
            }
        })

        dialog.showPopupWindow()
    }

    override fun setRootView() {
        setContentView(R.layout.activity_inlife_plus_address)
    }

    /**
     * Each branch matches the clicked view by identity against the layout's views. The back-icon
     * branch shows the same dialog as `onBackPressed`.
     */
    override fun widgetClick(v: View?) {
        if (v === ivBack) {
            val dialog = InLifeDialogView(this)
            dialog.setTitle("退出编辑")
            dialog.setDes("退出将不会保存你编辑的信息,确定要退出编辑吗?")
            dialog.setNoClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                }
            })

            dialog.setOkClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })

            dialog.showPopupWindow()
        } else if (v === lySelectAddress) {
            val intent = Intent(this, InLifeOnMapChooseAddressActivity::class.java)
            startActivityForResult(intent, REQUEST_ADD_ADDRESS_CODE)
        } else if (v === tv_saveAddress) {
            // The checks run in order, and the first failure shows its toast and stops the save.
            // For example, a 21-character door number passes the empty check and is then rejected
            // here at the 20-character limit.
            if (TextUtils.isEmpty(tv_pickupGoods_address.text)) {
                ToastUtil.getInstance().showToast("请选择地址")
                return
            }
            if (TextUtils.isEmpty(et_door_number.text)) {
                ToastUtil.getInstance().showToast("请填写门牌号")
                return
            }

            if (et_door_number.text.length > 20) {
                ToastUtil.getInstance().showToast("门牌号最多20个字")
                return
            }

            if (!StringUtils.isTelPhoneNumber(et_phone.text.toString())) {
                ToastUtil.getInstance().showToast("请输入正确格式的11位手机号码")
                return
            }
            // The name length must be 2 to 15 characters inclusive: a 1-character name is rejected
            // and a 15-character name is accepted.
            if (TextUtils.isEmpty(et_receive_people.text) || et_receive_people.text.length < 2 || et_receive_people.text.length > 15) {
                ToastUtil.getInstance().showToast("请输入2 - 15字之间的收件人姓名")
                return
            }

            addressPramsInfo?.let {
                it.consignee = et_receive_people.text.toString()
                it.doorNumber = et_door_number.text.toString()
                it.mobile = et_phone.text.toString()
                // The same entered number is stored as both `mobile` and `phone`.
                it.phone = et_phone.text.toString()
                it.sellerAccountId = sellerAccountId

                // The whole model is sent, including the fields from the map pick. The id is
                // filled in only after the server replies.
                InLifeAddressManager.getManager().addAddress(GsonUtil.beanToJson(addressPramsInfo), object : HttpPostAdapterListener<AddressListInfo>() {
                    override fun onResult(statusCode: Int, result: HttpResult<AddressListInfo>?) {
                        ToastUtil.getInstance().showToast("此地址保存成功")
                        addressPramsInfo.id = result!!.jsonResult.data!!.address!!.id
                        addressPramsInfo.let {
                            // The model is put back into the intent that started this screen. It
                            // is returned with 4321, the same code this screen expects from the
                            // map screen.
                            intent.putExtra("addressObject", addressPramsInfo)
                            setResult(4321, intent)

                            finish()
                        }
                    }

                    // On failure the screen stays open with the form filled in, so the user can
                    // try to save again.
                    override fun onFailResult(statusCode: Int, result: HttpResult<AddressListInfo>?) {
                        super.onFailResult(statusCode, result)
                        ToastUtil.getInstance().showToast("请求失败")
                    }

                    override fun onOtherResult(result: HttpResult<AddressListInfo>?) {
                        super.onOtherResult(result)
                        ToastUtil.getInstance().showToast(result!!.jsonResult.message)
                    }
                })
            }
        }
    }

    companion object {
        val REQUEST_ADD_ADDRESS_CODE = 9999
    }
}
