/*
 * Models a home-page response made of two flags, a list of page blocks and a seller shop. Each
 * page block keeps its settings as a raw JSON string, and getters parse it into one of several
 * block models on every read. Those models hold further JSON strings whose itemModels getters
 * parse them as arrays into item classes. Nothing parsed is stored, so repeated reads parse again.
 */
package com.belromex.inlife.mvp.model

import com.belromex.tools.GsonUtil

class InLifeIndexData {
    var hasOpened: Boolean = false
    var hasPromotion: Boolean = false
    /**
     * A null list reads as a new empty ArrayList that is not stored. Adding to the returned list
     * therefore leaves the field null.
     */
    var appPage: List<AppPageChild>? = null
        get() = field ?: ArrayList()
    /**
     * A null shop reads as a new SellerShop on each access. Setting its fields changes only that
     * copy, not this object.
     */
    var sellerShop: SellerShop? = null
        get() = field ?: SellerShop()

    class AppPageChild {
        var name: String? = null
        var appWidgetPrototypeId: String? = null
        // Holds the JSON that every child getter below parses. The caller picks which model to
        // parse it as.
        var convertParameters: String? = null

        // Each child getter parses convertParameters as JSON into the requested model.
        fun getChildSeven(): ChildSeven {
            return GsonUtil.parseJsonWithGson<ChildSeven>(convertParameters, ChildSeven::class.java)
        }

        // This property has no backing field, so each access runs the parse again. Cache the
        // result if it is read in a loop.
        val childEight: ChildEight
            get() = GsonUtil.parseJsonWithGson<ChildEight>(convertParameters, ChildEight::class.java)

        val childThree: ChildThree
            get() = GsonUtil.parseJsonWithGson(convertParameters, ChildThree::class.java)

        fun getChildSix(): ChildSix {
            return GsonUtil.parseJsonWithGson(convertParameters, ChildSix::class.java)
        }

        fun getChildTen(): ChildTen {
            return GsonUtil.parseJsonWithGson(convertParameters, ChildTen::class.java)
        }
    }

    class SellerShop {
        var accountId: String? = null
            get() = field ?: ""
        var name: String? = null
            get() = field ?: ""
    }

    class ChildThree {
        var poster: String? = null
        val itemModels: List<Poster>
            get() = GsonUtil.parseJsonArrayWithGson(poster, Array<Poster>::class.java)
    }


    class Poster {
        var src: String? = null
        var itemId: String? = null
        var url: String? = null
        var type: String? = null
        var categoryIds: String? = null
        var categoryId: String? = null
    }


    class ChildSix {
        var recommendation: String? = null
        fun getItemModels(): List<ChildSixItem> {
            return GsonUtil.parseJsonArrayWithGson(recommendation, Array<ChildSixItem>::class.java)
        }
    }

    class ChildSixItem {
        var title: String? = null
        var subTitle: String? = null
        var src1: String? = null
        var src2: String? = null
        var itemId: String? = null
        var url: String? = null
        var categoryIds: String? = null
        var categoryId: String? = null
        var type: String? = null
    }

    class ChildSeven {
        var title: String? = null
        var item: String? = null

        val itemModels: List<ChildSevenItem>
            get() = GsonUtil.parseJsonArrayWithGson(this.item, Array<ChildSevenItem>::class.java)
    }

    class ChildSevenItem {
        var itemId: String? = null
        var name: String? = null
            get() = field ?: ""
        /**
         * Both prices stay 0 when the JSON leaves them out.
         */
        var lowPrice: Float = 0.toFloat()
        var highPrice: Float = 0.toFloat()
        var iconImageKey: String? = null
        var brief: String? = null
            get() = field ?: ""
    }

    class ChildEight {
        var src: String? = null
        var item: String? = null
        var itemId: String? = null
        var url: String? = null
        var categoryIds: String? = null
        var categoryId: String? = null
        var type: String? = null
        val itemModels: List<AdvertisementItem>
            get() = GsonUtil.parseJsonArrayWithGson(item, Array<AdvertisementItem>::class.java)
    }


    class AdvertisementItem {
        var itemId: String? = null
        var name: String? = null
        var lowPrice: Float = 0.toFloat()
        var highPrice: Float = 0.toFloat()
        var iconImageKey: String? = null
    }

    class ChildTen {
        var categories: String? = null
        val itemModels: List<CategoryItem>
            get() = GsonUtil.parseJsonArrayWithGson(categories, Array<CategoryItem>::class.java)
    }


    class CategoryItem {
        var name: String? = null
            get() = field ?: ""
        var categoryId: String? = null
        var src: String? = null
    }
}
