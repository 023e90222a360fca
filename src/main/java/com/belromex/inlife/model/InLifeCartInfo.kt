/*
 * Models a cart response as valid and disabled item lists plus reduce groups, filled from JSON by
 * Gson. The create method turns a JSONObject into a fresh instance. The companion hands out one
 * shared instance that callers use only as that builder.
 */
package com.belromex.inlife.model

import com.google.gson.Gson
import org.json.JSONObject
import org.kymjs.kjframe.data.Entity

/**
 * The class is both the data and its own Entity.Builder, so any instance, even an empty one, can
 * parse JSON into a new one.
 */
class InLifeCartInfo : Entity<Any>(), Entity.Builder<InLifeCartInfo> {
    /**
     * Lists start empty, and Gson replaces one only when the JSON has a matching key, so a missing
     * key leaves an empty list rather than null.
     */
    val valid = ArrayList<InLifeCartItem>()

    val disabled = ArrayList<InLifeCartItem>()

    val reduces = ArrayList<InLifeReducesItem>()

    /**
     * Each reduce group carries its own cart lines in cartLineVOList and its rules in
     * reduceRuleList, apart from the top-level lists.
     */
    data class InLifeReducesItem(var id: Long = 0,
                                 var sellerAccountId: Long = 0,
                                 var name: String? = null,
                                 var mark: String? = null,
                                 var startTime: Long = 0,
                                 var endTime: Long = 0,
                                 var status: Int = 0,
                                 var createdAt: Long = 0,
                                 var updatedAt: Long = 0,
                                 var createdBy: Long = 0,
                                 var updatedBy: String? = null,
                                 var pushStatus: Int = 0,
                                 var cartLineVOList: ArrayList<InLifeCartInfo.InLifeCartItem> = ArrayList<InLifeCartInfo.InLifeCartItem>(),
                                 var reduceRuleList: ArrayList<InLifeReduceRuleItem> = ArrayList<InLifeReduceRuleItem>())

    data class InLifeReduceRuleItem(var id: Long = 0,
                                    var reduceId: Long = 0,
                                    var createdAt: Long = 0,
                                    var limitAmount: Int = 0,
                                    var reduceAmount: Int = 0)

    /**
     * Every parameter has a default, so fields absent from the JSON keep these values, such as
     * isCheck starting at 1.
     */
    data class InLifeCartItem(var id: Long = 0,
                              var itemId: Long = 0,
                              var sellerItemSkuId: Long = 0,
                              var itemSkuId: Long = 0,
                              var number: Int = 0,
                              var validSize: Int = 0,
                              var disabledSize: Int = 0,
                              var selfMention: Int = 0,
                              var name: String? = null,
                              var itemSkuName: String? = null,
                              var iconImageKey: String? = null,
                              var skuDesc: String? = null,
                              var salePrice: Double = 0.0,
                              var marketPrice: Double = 0.0,
                              var disabled: Boolean? = null,
                              var warnMessage: String? = null,
                              var stockNum: Int = 0,
                              var saleMaxNum: Int = 0,
                              var isCheck: Int = 1,
                              var itemType: Int = 0,
                              var isChecked: Boolean = false,
                              var isEditChecked: Boolean = false,
                              var invalid: Boolean = false,
                              var isFirst: Boolean = false,
                              var reduceId: Long? = null,
                              var reduceGoodSize:Int = 0)

    /**
     * A null jsonObject yields an empty instance. A non-null one is turned back into text and
     * parsed into a new object, leaving the receiver untouched.
     */
    override fun create(jsonObject: JSONObject?): InLifeCartInfo {

        return (if (jsonObject != null)
            Gson().fromJson(jsonObject.toString(), InLifeCartInfo::class.java)
        else InLifeCartInfo() ) as InLifeCartInfo
    }

    companion object{
        /**
         * Stays null until info is first read, then holds the same instance for every later read.
         */
        var inLifecartInfo :InLifeCartInfo? = null
        val info:Entity.Builder<InLifeCartInfo>
            get() {
               if(inLifecartInfo==null) inLifecartInfo = InLifeCartInfo()
                return inLifecartInfo as InLifeCartInfo
            }
    }
}
