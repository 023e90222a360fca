/*
 * Holds a product-detail payload in mutable fields, with nested classes for the item, its images,
 * properties, description blocks, SKU entries and a group-buy combination. Several string and list
 * getters return an empty value in place of null, so callers can read them without null checks
 * while the stored field stays null. ItemDesc builds its block list from the desc JSON on read
 * when no list was set. ItemDetail looks up SKU entries by key, and SellerItem turns its price
 * pairs into yuan display strings.
 */
package com.belromex.inlife.model

import com.belromex.tools.GsonUtil

class GoodDetailData {
    var itemDetail: ItemDetail? = null

    var combinationVo: CombinationVo? = null

    /**
     * Reads as "" while unset.
     */
    var distributionTime: String? = null
        get() = field ?: ""

    /**
     * 是否是新用户
     */
    var isNewUser: Int = 0

    /**
     * Each constructor argument is copied into a same-named mutable property, and none is
     * nullable, so every value must be supplied when the object is built.
     */
    class CombinationVo(carriage:Double,combinationId:Long,currentTime:Long,
                        img:String,
                        groupId:String,
                        itemCombinationStatus:Int,
                        itemId:Long,
                        logVoList:ArrayList<LogVoListBean>,
                        mark:String,
                        stopTime:Long,
                        type:Int,
                        peopleNumber:Int) {
        var carriage:Double = carriage
        var combinationId:Long = combinationId
        var currentTime:Long = currentTime
        var img:String = img
        var groupId:String = groupId
        var itemCombinationStatus:Int = itemCombinationStatus
        var itemId:Long = itemId
        var logVoList:ArrayList<LogVoListBean> = logVoList
        var mark:String = mark
        var stopTime:Long = stopTime
        var type:Int = type
        var peopleNumber:Int = peopleNumber
    }

    class ItemDetail {
        var sellerItem: SellerItem? = null
        /**
         * When unset, each read returns a new empty ArrayList, so anything added to that list is
         * not kept.
         */
        var itemImageList: List<ItemImage>? = null
            get() = field ?: ArrayList()

        var itemPropertyList: List<ItemProperty>? = null
            get() = field ?: ArrayList()

        var itemDesc: ItemDesc? = null

        var sellerItemSkuMap: Map<String, SkuMapItem>? = null

        var skuPropertyVOList: List<SkuPropertyVO>? = null
            get() = field ?: ArrayList()

        var itemOtherPropertyVo: ItemOtherPropertyVo? = null

        /**
         * A non-null key returns its entry, or null if the key is absent. A null key returns the
         * entry under the map's first key in iteration order. A null map throws
         * NullPointerException from the !! operator, and an empty map with a null key throws
         * NoSuchElementException from first().
         */
        fun getItemSkuIdFromSkuMap(key: String?): SkuMapItem? {
            return if (null == key) {
                val keys = sellerItemSkuMap!!.keys
                sellerItemSkuMap!![keys.first()]
            } else {
                sellerItemSkuMap!![key]
            }
        }
    }

    class ItemImage {
        var imageKey: String? = null
        var itemId: String? = null
    }

    class SellerItem {
        var brandId: Int = 0
        var itemId: String? = null
        var id: String? = null
        var name: String? = null
        var sellerId: Int = 0
        var sellerName: Any? = null
        var sellerAccountId: Int = 0
        var sellerShopId: Int = 0
        var sellerShopName: Any? = null
        var categoryId: Int = 0
        var brief: String? = null
        var num = ""
        var highPrice: Float = 0.toFloat()
        var lowPrice: Float = 0.toFloat()
        var stockNum: Int = 0
        var status: Int = 0
        var itemTagSeat: Int = 0

        var saleHighPrice: Float = 0.toFloat()
        var saleLowPrice: Float = 0.toFloat()

        var saleBegin: String? = null
        var saleEnd: String? = null
        var autoShelvesTime: Any? = null

        var priceFactor: Float = 0.toFloat()
        var priceFactorType: Int = 0

        var flag: Long = 0
        var backPoint: Any? = null

        var activitySubtitle: String? = null
        var onShelvesNew: String? = null

        /**
         * Equal bounds give one price, so lowPrice 12.5 gives "¥12.50". Otherwise it gives a
         * range, so 10 and 20 give "¥10.00～¥20.00". The floats are compared for exact equality.
         */
        val originalPrice: String
            get() = if (lowPrice == highPrice) {
                String.format("¥%.2f", lowPrice)
            } else {
                String.format("¥%.2f～¥%.2f", lowPrice, highPrice)
            }

        /**
         * Follows the same single-or-range rule as originalPrice, using the sale bounds.
         */
        val price: String
            get() = if (saleLowPrice == saleHighPrice) {
                String.format("¥%.2f", saleLowPrice)
            } else {
                String.format("¥%.2f～¥%.2f", saleLowPrice, saleHighPrice)
            }
    }

    class ItemProperty {
        var itemMetaPropertyName: String? = null
            get() = field ?: ""
        var value: String? = null
            get() = field ?: ""
    }

    class ItemDesc {
        var itemId: String? = null
        var desc: String? = null
        var webDescs: List<WebDesc>? = null
            get() = field ?: GsonUtil.parseJsonArrayWithGson(desc, Array<WebDesc>::class.java)
    }


    class WebDesc {
        var width: Int = 0
        var height: Int = 0
        var desc: String? = null
        var descType: Int = 0
    }

    class SkuMapItem : Comparable<SkuMapItem> {
        var id: String? = null
        var itemSkuId: String? = null
        var skuDesc: String? = null
            get() = field ?: ""

        var salePrice: Float = 0.toFloat() // 售价
        var stockNum: Int = 0
        var marketPrice: Float = 0.toFloat() // 市场价格

        /**
         * Sorting a list of these puts the lowest sale price first.
         */
        override fun compareTo(other: SkuMapItem): Int {
            // Orders by sale price; equal sale prices compare as 0.
            return this.salePrice.compareTo(other.salePrice)
        }
    }

    class SkuPropertyVO {
        var skuMetaPropertyId: String? = null
        var skuMetaPropertyName: String? = null
            get() = field ?: ""
        var skuPropertyList: List<SkuProperty>? = null
            get() = field ?: ArrayList()
    }

    class SkuProperty {
        var skuMetaPropertyName: String? = null
        var colorValue: Any? = null
        var id: String=""
        var sequence: Int = 0
        var value: String? = null
        var isImage: Any? = null
        var description: Any? = null
        var status: Int = 0

        /**
         * Every property starts as UN_SELECTED until something reassigns it.
         */
        var skuStatus: SkuStatus = SkuStatus.UN_SELECTED
    }

    class ItemOtherPropertyVo {
        var itemType: Int = 0
        var currentTime: Long = 0
        var selfMention: Int = 0
        var soldNum: Int = 0
    }
}
