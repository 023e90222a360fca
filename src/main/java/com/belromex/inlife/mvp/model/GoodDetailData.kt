/*
 * Holds a product detail as nested classes with mutable fields: the item, its images, properties,
 * SKU option groups and a keyed map of SKU entries. Most nullable string and list getters return
 * an empty string or a new empty list instead of null, without storing it back, so callers can
 * iterate freely. Description entries are parsed from desc on each read when webDescs is unset,
 * and SKU entries order by sale price.
 */
package com.belromex.inlife.mvp.model

import com.belromex.inlife.model.SkuStatus
import com.belromex.tools.GsonUtil

class GoodDetailData {
    var itemDetail: ItemDetail? = null
    get() = field
    var distributionTime: String? = ""
    get() = field ?: ""

    class ItemDetail {
        var sellerItem: SellerItem? = null
        get() = field
        var itemDesc: ItemDesc? = null
        get() = field
        var itemImageList: List<ItemImage>? = null
        get() = field ?: ArrayList()
        var itemPropertyList: List<ItemProperty>? = null
        get() = field ?: ArrayList()
        var skuPropertyVOList: List<SkuPropertyVO>? = null
        get() = field ?: ArrayList()

        /**
         * Has no fallback getter, so it must be non-null before getItemSkuIdFromSkuMap is called;
         * the !! there throws otherwise.
         */
        var sellerItemSkuMap: Map<String,SkuMapItem>? = null

        // A null key falls back to the first entry of the map
        fun getItemSkuIdFromSkuMap(key: String?): Any? {
            // An empty map makes first() throw, and an unknown key returns null. The whole
            // SkuMapItem is returned, typed as Any?.
            return if (key == null) sellerItemSkuMap!![sellerItemSkuMap!!.keys.first()] else sellerItemSkuMap!![key]
        }
    }

    class ItemImage {
        var itemId: String? = null
        var imageKey: String? = null
    }

    class SellerItem {
        var status = 0
        var brandId = 0
        var backPoint: Any? = null
        var saleBegin: String? = null
        var autoShelvesTime: Any? = null
        var sellerAccountId = 0
        var name: String? = null
        var saleEnd: String? = null
        var onShelvesNew: String? = null
        var lowPrice = 0f
        var highPrice = 0f
        var sellerId = 0
        var priceFactor = 0f
        var categoryId = 0
        var sellerName: Any? = null
        var flag: Long = 0
        var sellerShopId = 0
        var itemId: String? = null
        var priceFactorType = 0
        var saleLowPrice = 0f
        var saleHighPrice = 0f
        var sellerShopName: Any? = null
        var brief: String? = null
        var stockNum = 0

        fun getPrice(): String{
            // Shows a single price when both ends match, e.g. 12.5 and 12.5 give ¥12.50; otherwise
            // it shows a range, e.g. 10 and 19.9 give ¥10.00～¥19.90.
            return if (saleLowPrice == saleHighPrice) String.format("¥%.2f",saleLowPrice) else String.format("¥%.2f～¥%.2f",saleLowPrice,saleHighPrice)
        }
    }

    class ItemDesc {
        var itemId: String? = null
        var webDescs: List<WebDesc>? = null
        get() = field?: GsonUtil.parseJsonArrayWithGson(desc, Array<WebDesc>::class.java)
        var desc: String? = null

    }

    class WebDesc {
        var descType = 0
        var height = 0
        var width = 0
        var desc: String? = null
    }

    class ItemProperty {
        var itemMetaPropertyName: String? = ""
        get() = field ?: ""
        var value: String? = ""
        get() = field ?: ""
    }

    class SkuPropertyVO {
        var skuMetaPropertyId: String? = null
        var skuMetaPropertyName: String? = ""
        get() = field ?: ""
        var skuPropertyList: List<SkuProperty>? = null
        get() = field ?: ArrayList()
    }

    class SkuProperty {
        var isImage: Any? = null
        var skuMetaPropertyName: String? = null
        var description: Any? = null
        var sequence = 0
        var value: String? = null
        var colorValue: Any? = null
        var status = 0
        var id: String = ""
        var skuStatus: SkuStatus = SkuStatus.UN_SELECTED
    }

    class SkuMapItem : Comparable<SkuMapItem> {
        var salePrice = 0f
        var itemSkuId: String? = null
        var stockNum = 0
        var skuDesc: String? = ""
        get() = field ?: ""
        var id: String? = null

        override fun compareTo(other: SkuMapItem): Int {
            // Orders by salePrice ascending, so sorting SKU entries puts the cheapest first.
            return salePrice.compareTo(other.salePrice)
        }
    }
}
