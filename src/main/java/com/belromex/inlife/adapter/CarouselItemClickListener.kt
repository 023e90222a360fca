/*
 * Turns a tap on a carousel page into a jump through the adapter's inLifeClickJump. The target
 * field comes from the poster at index and is chosen by its type code.
 */
package com.belromex.inlife.adapter

import android.view.View

internal class CarouselItemClickListener(private val outer: CarouselViewCreator, private val index: Int) : View.OnClickListener {
   override fun onClick(v: View?) {

        // Types 1–4 pass the poster's url, category, item or topic id; types 5–8 pass only the
        // code, and any other type does nothing. Example: type "2" sends categoryId plus
        // categoryIds.
        when (outer.list[index].type) {
            "1" -> //外链广告
                outer.adapter.inLifeClickJump(outer.list[index].type, outer.list[index].url, "")
            "2" -> //分类推广
                outer.adapter.inLifeClickJump(outer.list[index].type, outer.list[index].categoryId, outer.list[index].categoryIds)
            "3" -> //单品推广
                outer.adapter.inLifeClickJump(outer.list[index].type, outer.list[index].itemId, "")
            "4" -> //专题
                outer.adapter.inLifeClickJump(outer.list[index].type, outer.list[index].topicId, "")
            "5" ->
                outer.adapter.inLifeClickJump("5", "", "")
            "6" ->
                outer.adapter.inLifeClickJump("6", "", "")
            "7" ->
                outer.adapter.inLifeClickJump("7", "", "")
            "8" ->
                outer.adapter.inLifeClickJump("8", "", "")
        }
    }
}
