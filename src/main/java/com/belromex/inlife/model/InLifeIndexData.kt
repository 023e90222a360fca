/*
 * Holds the home page decoration data: a list of page widgets, a promotion flag and shop info.
 * Each AppPageChild carries a raw JSON string in convertParameters, and its typed getters parse
 * that string through GsonUtil into one of several parameter classes. Those classes again keep
 * JSON array strings (poster, recommendation, item, categories) that their itemModels getters
 * parse into item lists, so widget data is decoded in two stages. No parse result is cached, and
 * several getters turn a null field into an empty value instead of returning null.
 */
package com.belromex.inlife.model

import com.belromex.tools.GsonUtil

/**
 * 首页装修的数据
 */
class InLifeIndexData {

    var hasOpened: Boolean = false
    /**
     * 首页广告数据
     */
    var appPage: List<AppPageChild>? = null
        get() {
            // A null field yields a new empty ArrayList on each read, while the field itself stays
            // null.
            if (field == null) {
                return ArrayList()
            }
            return field
        }
    /**
     * 是否促销标志位
     */
    var hasPromotion: Boolean = false

    /**
     * 店铺信息
     */
    var sellerShop: SellerShop? = null
        get() {
            // While the field is null, each read builds a fresh SellerShop, so values set on that
            // returned object are not kept.
            if (field == null) {
                return SellerShop()
            }
            return field
        }

    class SellerShop {
        var accountId: String? = null
            get() {
                // A null accountId reads as an empty string.
                if (field == null) {
                    return ""
                }
                return field
            }

        var name: String? = null
            get() {
                if (field == null) {
                    return ""
                }
                return field
            }
    }


    //最外层数据
    class AppPageChild {
        /**
         * Nothing here links appWidgetPrototypeId to a getter; the caller must choose the getter
         * whose class matches this widget's JSON.
         */
        var convertParameters: String? = null
        var appWidgetPrototypeId: String? = null

        var name: String? = null

        val childThree: ChildThree get() {
            // Parses convertParameters again on every read and returns a new object each time, so
            // hold the result rather than reading it in a loop.
            return GsonUtil.parseJsonWithGson(convertParameters, ChildThree::class.java)
        }

        val childSix: ChildSix get() {
            return GsonUtil.parseJsonWithGson(convertParameters, ChildSix::class.java)
        }

        val childSeven: ChildSeven get() {
            return GsonUtil.parseJsonWithGson(convertParameters, ChildSeven::class.java)
        }

        val childEight: ChildEight get() {
            return GsonUtil.parseJsonWithGson(convertParameters, ChildEight::class.java)
        }

        val childTen: ChildTen get() {
            return GsonUtil.parseJsonWithGson(convertParameters, ChildTen::class.java)
        }

        val childTopic: ChildTopic get() {
            return GsonUtil.parseJsonWithGson(convertParameters, ChildTopic::class.java)
        }
    }

    //第二个view参数
    class ChildThree {
        var poster: String? = null
        val itemModels: List<Poster> get() {
            // Second decoding stage: for convertParameters like {"poster":"[...]"}, the first
            // parse puts the array text into poster, and this call turns it into Poster objects.
            return GsonUtil.parseJsonArrayWithGson(poster, Array<Poster>::class.java)
        }
    }

    //广告
    class Poster {
        var type: String? = null
        var src: String? = null
        var url: String? = null
        var itemId: String? = null
        var categoryId: String? = null
        var categoryIds: String? = null
        var topicId: String? = null
        var isVideo: Boolean = false
    }

    //第四个view参数
    class ChildSix {
        var recommendation: String? = null
        val itemModels: List<ChildSixItem> get() {
            // Reads the same recommendation key as ChildTopic, but maps each element to
            // ChildSixItem fields.
            return GsonUtil.parseJsonArrayWithGson(recommendation, Array<ChildSixItem>::class.java)
        }
    }

    //专题信息
    class ChildTopic {
        var recommendation: String? = null
        val itemModels: List<ChildTopicItem> get() {
            return GsonUtil.parseJsonArrayWithGson(recommendation, Array<ChildTopicItem>::class.java)
        }
    }

    class ChildSixItem {
        var type: String? = null
        var src1: String? = null
        var src2: String? = null
        var url: String? = null
        var itemId: String? = null
        var categoryId: String? = null
        var categoryIds: String? = null
        var subTitle: String? = null
        var title: String? = null
    }

    class ChildTopicItem {
        var src: String? = null
        var type: String? = null
        var url: String? = null
        var itemId: String? = null
        var categoryId: String? = null
        var categoryIds: String? = null
        var topicId: String? = null
    }

    //第六个view参数
    class ChildSeven {

        /**
         * item holds array text that itemModels decodes, while title comes in as a plain value.
         */
        var item: String? = null
        val itemModels: List<ChildSevenItem> get() {
            return GsonUtil.parseJsonArrayWithGson(item, Array<ChildSevenItem>::class.java)
        }

        var title: String? = null
    }

    class ChildGuess {
        /**
         * Unlike the widget classes, ChildGuess, ChildNotice and ChildSeckill hold typed values
         * directly, and no AppPageChild getter produces them.
         */
        var item: MutableList<InLifeGuessGoodListInfo.ItemPage.ItemData> = ArrayList()
    }

    class ChildNotice {
        var item: List<NoticeBean.NoticeItem> = ArrayList()
    }

    class ChildSeckill {
        var item: IndexSeckillBean.DataVo? = null
    }

    class ChildSevenItem {

        var id: Long = 0

        var name: String? = null
            get() {
                // A null name reads as an empty string.
                if (field == null) {
                    return ""
                }
                return field
            }

        var itemId: String? = null

        /**
         * Defaults to an empty string rather than null.
         */
        var num = ""

        var iconImageKey: String? = null


        var brief: String? = null
            get() {
                // A null brief reads as an empty string.
                if (field == null) {
                    return ""
                }
                return field
            }
        /**
         * 售价
         */
        var highinliindePrice: Float = 0.toFloat()
        /**
         * 售价
         */
        var lowPrice: Float = 0.toFloat()

        /**
         * 售价
         */
        var saleLowPrice: Float = 0.toFloat()
    }

    //第八个view参数
    class ChildEight {
        /**
         * Besides its own link fields, ChildEight carries an item array string decoded by
         * itemModels.
         */
        var src: String? = null
        var type: String? = null
        var url: String? = null
        var itemId: String? = null
        var categoryId: String? = null
        var categoryIds: String? = null

        var item: String? = null
        val itemModels: List<AdvertisementItem> get() {
            return GsonUtil.parseJsonArrayWithGson(item, Array<AdvertisementItem>::class.java)
        }
    }

    class AdvertisementItem {

        var name: String? = null
        /**
         * 最高售价
         */
        var highPrice: Float = 0.toFloat()

        var iconImageKey: String? = null

        /**
         * 商品id
         */
        var itemId: String? = null

        /**
         * 价格
         */
        var lowPrice: Float = 0.toFloat()
        /**
         * 商城价
         */
        var saleLowPrice: Float = 0.toFloat()
    }

    //第十个view参数
    class ChildTen {
        var categories: String? = null
        val itemModels: List<CategoryItem> get() {
            // Decodes the categories array text into CategoryItem objects.
            return GsonUtil.parseJsonArrayWithGson(categories, Array<CategoryItem>::class.java)
        }
    }

    //分类信息
    class CategoryItem {
        var categoryId: String? = null

        var name: String? = null
            get() {
                // A null name reads as an empty string.
                if (field == null) {
                    return ""
                }
                return field
            }


        var src: String? = null


        var categoryIds: String? = null


    }
}
