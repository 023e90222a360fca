/*
 * Handles a goods-list response for InlifeGoodsDetailActivity. It stops the pull view, writes the
 * paging state (orderBy, canLoadMore, pageNum, goodsList) back into the activity and pushes the
 * list into the activity's adapter. It then installs an item listener on that adapter. A tapped
 * item opens another InlifeGoodsDetailActivity, and the cart button adds that item to the cart.
 * Adding calls the activity's httpAddToCart directly when login status is 1. Otherwise it first
 * launches LoginActivity through RxActivityResult.
 */
package com.belromex.inlife.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.inlife.adapter.InLifeIndexGuessAdapter
import com.belromex.inlife.model.InLifeGuessGoodListInfo
import com.belromex.tools.DataUtil
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import rx_activity_result2.RxActivityResult

class GuessLikeResultListener(private val activity: InlifeGoodsDetailActivity) : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
    override fun onResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
        val xRefreshView = activity.findViewById<XRefreshView>(R.id.pull_view_main)
        xRefreshView?.stopRefresh()
        val page = result!!.jsonResult.data.page
        activity.orderBy = page.orderBy
        activity.canLoadMore = page.hasNextPage
        // The next page to request is reset to 2 whenever this response arrives, so a later
        // load-more fetches the page after the one just shown.
        activity.pageNum = 2
        activity.goodsList = page.list
        // The listener captures this local goodsList, so click positions index the list from this
        // response even if activity.goodsList is replaced later.
        activity.goodsList?.let { goodsList ->
            activity.adapter?.updateData(goodsList)
            activity.adapter?.setOnTodayItemClickListener(object : InLifeIndexGuessAdapter.Companion.OnTodayItemClickListener {
                override fun onTodayItemClick(position: Int) {
                    val itemId = goodsList[position].itemId.toString()
                    // An item whose id string is empty opens nothing.
                    if (!TextUtils.isEmpty(itemId)) {
                        val intent = Intent(activity, InlifeGoodsDetailActivity::class.java)
                        intent.putExtra("item_id", itemId)
                        activity.startActivity(intent)
                    }
                }

                override fun addToCart(position: Int, startView: View) {
                    val id = goodsList[position].itemId.toString()
                    if (DataUtil.getLoginStatus() == 1) {
                        activity.httpAddToCart(id)
                    } else {
                        val intent = Intent(activity, LoginActivity::class.java)
                        // The login result arrives as a stream, and add-to-cart runs only when
                        // login returns RESULT_OK. It uses the same item id captured before login
                        // started.
                        RxActivityResult.on(activity).startIntent(intent)
                                .subscribe{ result ->
                                    if (result.resultCode() == Activity.RESULT_OK) {
                                        activity.httpAddToCart(id)
                                    }
                                }

                    }

                }

            })

        }
    }
}
