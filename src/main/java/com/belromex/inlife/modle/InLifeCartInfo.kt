/*
 * Holds a shopping cart that Gson fills from JSON, with cart items kept in the valid, disabled and
 * allItem lists, and works out a formatted total for the checked items. Reading sumPrice
 * recomputes totalPrice, checkNum and isCheckAll from allItem, so those fields are only current
 * after sumPrice has been read. The companion keeps one shared instance that serves as the
 * builder, and its create parses each JSON object into a new cart.
 */
package com.belromex.inlife.modle

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson

import io.reactivex.Observable

import java.text.DecimalFormat

import org.json.JSONObject
import org.kymjs.kjframe.data.Entity
import org.kymjs.kjframe.utils.StringUtils

class InLifeCartInfo : Entity<Any>(), Entity.Builder<InLifeCartInfo> {

    var isCheckAll = false
    var totalPrice = 0.0
    var checkNum: Int = 0
    var shippingFee = 0.0

    val valid = ArrayList<InLifeCartItem>()
    val disabled = ArrayList<InLifeCartItem>()
    val allItem = ArrayList<InLifeCartItem>()

    /**
     * Compares counts only, not which items they are: two non-invalid items and two checked items
     * give true, and an empty allItem also gives true.
     */
    private val enabled: Boolean
        get() {
            var allValid = 0
            var isCheckNum = 0
            for (data in allItem) {
                if (!data.invalid) {
                    allValid++
                }
                if (data.isChecked) {
                    isCheckNum++
                }
            }
            return allValid == isCheckNum
        }

    val sumPrice: String
        get() {
            // Each read resets totalPrice and checkNum, then adds the checked items onto them.
            // With no scheduler the subscribe runs on this thread, so both are
            // updated before the format below.
            totalPrice = 0.0
            checkNum = 0
            Observable.fromIterable(allItem).filter {
                it.isChecked
            }.subscribe {
                checkNum++
                totalPrice += (it.salePrice * it.number)
            }
            isCheckAll = enabled
            // Example: a totalPrice of 1234.567 times 100 rounds to 123457, which divided by 100.0
            // formats as "1234.57" before comma grouping.
            return StringUtils.addComma(DecimalFormat("#0.00").format(Math.round(totalPrice * 100) / 100.0))
        }

    companion object {
        var inLifecartInfo: InLifeCartInfo? = null
        /**
         * Creates the instance on its first read and then returns the same one, unless
         * inLifecartInfo is set back to null.
         */
        val info: Entity.Builder<InLifeCartInfo>
            get() {
                if (inLifecartInfo == null) {
                    inLifecartInfo = InLifeCartInfo()
                }
                return inLifecartInfo as InLifeCartInfo
            }
    }

    //解析数据
    override fun create(jsonObject: JSONObject?): InLifeCartInfo {
        var inLifecartInfo = InLifeCartInfo()
        if (jsonObject != null) {
            // A null jsonObject skips parsing and returns an empty cart.
            inLifecartInfo = Gson().fromJson<InLifeCartInfo>(jsonObject.toString(), InLifeCartInfo::class.java)
        }
        return inLifecartInfo
    }

    data class InLifeCartItem(
        var id: Long = 0L,
        var itemId: Long = 0L,
        var itemSkuId: Long = 0L,
        var number: Int = 0,
        var name: String? = null,
        var itemSkuName: String? = null,
        var iconImageKey: String? = null,
        var skuDesc: String? = null,
        var salePrice: Double = 0.0,
        var disabled: Boolean? = null,
        var warnMessage: String? = null,
        var stockNum: Int = 0,
        var isChecked: Boolean = false,
        var invalid: Boolean = false,
        var isFirst: Boolean = false
    ) : MultiItemEntity{

        override fun getItemType(): Int {
            // Items flagged invalid report type 2 and all others type 1, which lets a multi-type
            // list adapter choose a layout for each item.
            return if(invalid) MODEL_INVALID_CART else MODEL_CART
        }

        companion object {

            val MODEL_CART = 1
            val MODEL_INVALID_CART = 2
        }
    }

}
