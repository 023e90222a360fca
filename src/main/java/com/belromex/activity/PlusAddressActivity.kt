/*
 * Collects a new delivery address: the user picks a location on a map screen, then types a door
 * number, phone and recipient name, and saving checks those fields before asking the server
 * whether the picked coordinates may take an address. Tapping lySelectAddress starts the picker
 * for a result, and onActivityResult replaces addressPramsInfo with the returned model and shows
 * its place text. Saving validates the form, calls verifyAddress, and on a positive answer copies
 * the form into addressPramsInfo and calls addAddress. After the add succeeds, the model with its
 * server id goes back to the caller under result code 4321. The back arrow and the system back key
 * both ask for confirmation before finishing.
 */
package com.belromex.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belromex.R
import com.belromex.inlife.manager.InLifeAddressManager
import com.belromex.inlife.model.AddressListInfo
import com.belromex.inlife.model.VerifyAddressInfo
import com.belromex.tools.AndroidUtil
import com.belromex.tools.GsonUtil
import com.belromex.widget.CustomDialogView
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.StringUtils

class PlusAddressActivity : SwipeBackActivity()
{

    /**
     * Both are filled from the verify response inside the save callback, just before they are
     * used.
     */
    var isCreateAddress:Boolean = false
    var sellerAccountId:String? = null

    /**
     * The model that addAddress sends; it is replaced whole in onActivityResult and gets the form
     * fields only after verification succeeds.
     */
    var addressPramsInfo:AddressListInfo.AddressListModel = AddressListInfo.AddressListModel()

    override fun initData()
    {
        super.initData()

        // Listeners are attached here, after the base class has run its own initData.
        initView()
    }

    override fun setRootView()
    {
        setContentView(R.layout.activity_plus_address)
    }

    private fun initView()
    {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object :View.OnClickListener
        {
            override fun onClick(v:View)
            {

                // Choosing ok finishes without saving; cancel does nothing, so the activity stays
                // open.
                val dialog = CustomDialogView(this@PlusAddressActivity)

                dialog.setTitle("退出编辑")
                dialog.setMessgae("退出将不会保存你编辑的信息,确定要退出编辑吗?")
                dialog.setOkStr("确定")
                dialog.setCancelStr("取消")
                dialog.setDialogClickCallBack(object : CustomDialogView.DialogClickCallBack
                {
                    override fun ok(v:View?)
                    {
                        finish()
                    }

                    override fun cancel(v:View?)
                    {

                    }

                })

                dialog.show(false)
            }

        }
        )

        findViewById<LinearLayout>(R.id.lySelectAddress).setOnClickListener(object :View.OnClickListener
        {
            override fun onClick(v:View?)
            {
                // The picker must answer with result code 4321 and an "addressObject" extra, or
                // onActivityResult ignores the answer.
                startActivityForResult(Intent(this@PlusAddressActivity, OnMapChooseAddressActivity::class.java), REQUEST_ADD_ADDRESS_CODE)
            }
        })

        findViewById<LinearLayout>(R.id.layout_address_save).setOnClickListener(object :View.OnClickListener
        {
            override fun onClick(v:View?)
            {

                // Checks run in order, and the first one that fails shows a toast and returns, so
                // no request is sent.
                if (TextUtils.isEmpty(this@PlusAddressActivity.findViewById<TextView>(R.id.tv_pickupGoods_address).text))
                {

                    ToastUtil.getInstance().showToast("请选择地址")
                    return
                }

                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_door_number).text))
                {

                    ToastUtils.showMessage("请填写门牌号")
                    return
                }

                // A door number of exactly 20 characters is accepted; 21 is rejected.
                if (findViewById<EditText>(R.id.et_door_number).text.length > 20)
                {
                    ToastUtils.showMessage("门牌号最多20个字")
                    return
                }

                // The phone format rule comes from StringUtils.isTelPhoneNumber; the message asks
                // for 11 digits.
                if (!StringUtils.isTelPhoneNumber(findViewById<EditText>(R.id.et_phone).text.toString()))
                {
                    ToastUtils.showMessage("请输入正确格式的11位手机号码")
                    return
                }

                // Accepted lengths run from 2 to 15 inclusive: a 2-character name passes, while 1
                // or 16 characters fail.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_receive_people).text) || findViewById<EditText>(R.id.et_receive_people).text.length < 2 || findViewById<EditText>(R.id.et_receive_people).text.length > 15)
                {
                    ToastUtils.showMessage("请输入2 - 15字之间的收件人姓名")
                    return
                }

                if (addressPramsInfo != null)
                {

                    // Coordinates are stored as strings; parseDouble throws NumberFormatException
                    // on non-numeric text, and each !! throws if its field is null.
                    InLifeAddressManager.getManager().verifyAddress(java.lang.Double.parseDouble(addressPramsInfo!!.longitude!!), java.lang.Double.parseDouble(addressPramsInfo!!.latitude!!), addressPramsInfo!!.cityCode!!, object : HttpPostAdapterListener<VerifyAddressInfo>()
                    {
                        // Only the success path is overridden here; any other outcome is left to
                        // HttpPostAdapterListener's own handling.
                        override fun onResult(statusCode:Int, result:HttpResult<VerifyAddressInfo>?)
                        {

                            // The server decides whether this location may take an address and
                            // which seller account to attach.
                            isCreateAddress = result!!.jsonResult.data.isCreateAddress
                            sellerAccountId = result.jsonResult.data.sellerAccountId

                            if (isCreateAddress)
                            {

                                // Mobile and phone both take the same et_phone value.
                                addressPramsInfo!!.consignee = findViewById<EditText>(R.id.et_receive_people).text.toString()
                                addressPramsInfo!!.doorNumber = findViewById<EditText>(R.id.et_door_number).text.toString()
                                addressPramsInfo!!.mobile = findViewById<EditText>(R.id.et_phone).text.toString()
                                addressPramsInfo!!.phone = findViewById<EditText>(R.id.et_phone).text.toString()
                                addressPramsInfo!!.sellerAccountId = sellerAccountId

                                InLifeAddressManager.getManager().addAddress(GsonUtil.beanToJson(addressPramsInfo), object : HttpPostAdapterListener<AddressListInfo>()
                                {
                                    override fun onFailResult(statusCode:Int, result:HttpResult<AddressListInfo>?)
                                    {
                                        super.onFailResult(statusCode, result)

                                        ToastUtil.getInstance().showToast("请求失败")

                                    }

                                    override fun onOtherResult(result:HttpResult<AddressListInfo>?)
                                    {
                                        super.onOtherResult(result)

                                        ToastUtil.getInstance().showToast(result!!.jsonResult.message)

                                    }

                                    override fun onResult(statusCode:Int, result:HttpResult<AddressListInfo>?)
                                    {

                                        ToastUtil.getInstance().showToast("此地址保存成功")
                                        // Copies the server-assigned id so the caller receives a
                                        // model it can refer to later.
                                        addressPramsInfo!!.id = result!!.jsonResult.data.address!!.id

                                        // Reuses this activity's launching intent as the result
                                        // data, under the same key and code the picker uses.
                                        intent.putExtra("addressObject", addressPramsInfo)
                                        setResult(4321, intent)
                                        finish()
                                    }
                                })
                            }
                            else
                            {
                                ToastUtil.getInstance().showToast("此地址无效")
                            }
                        }
                    })
                }

            }
        })
    }

    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // A result is taken only when both the request code and result code 4321 match; otherwise
        // the earlier model and text stay as they were.
        if (requestCode == REQUEST_ADD_ADDRESS_CODE && resultCode == 4321)
        {

            // data!! throws if no intent came back, and the cast throws if the extra is missing or
            // of another type.
            addressPramsInfo = data!!.getSerializableExtra("addressObject") as AddressListInfo.AddressListModel
            // The shown text joins province, city, area and poiName, and the colour is switched to
            // #333333.
            findViewById<TextView>(R.id.tv_pickupGoods_address).text = AndroidUtil.toStringBuilder(addressPramsInfo!!.province, addressPramsInfo!!.city, addressPramsInfo!!.area, addressPramsInfo!!.poiName)
            findViewById<TextView>(R.id.tv_pickupGoods_address).setTextColor(Color.parseColor("#333333"))
        }
    }

    /**
     * super is not called, so back leaves the screen only through the dialog's ok.
     */
    override fun onBackPressed()
    {

        val dialog = CustomDialogView(this)
        dialog.setTitle("退出编辑")
        dialog.setMessgae("退出将不会保存你编辑的信息,确定要退出编辑吗?")
        dialog.setOkStr("确定")
        dialog.setCancelStr("取消")
        dialog.setDialogClickCallBack(object : CustomDialogView.DialogClickCallBack
        {
            override fun ok(v:View?)
            {

                finish()
            }

            override fun cancel(v:View?)
            {

            }
        })
        dialog.show(false)
    }

    companion object
    {

        // Tags the map-picker request so its result can be told apart in onActivityResult.
        val REQUEST_ADD_ADDRESS_CODE = 9999
    }
}
