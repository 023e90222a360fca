/*
 * Shows a popup of goods offered in the live session identified by mId, fetched from the server
 * and shown in a vertical list. init wires the close and order buttons, then requests page 1. The
 * callback replaces mList and the adapter and routes taps either to the goods detail screen or,
 * through toGroupConfirm, to an order confirmation. upList sends the same request again so callers
 * can refresh after construction. rv_list2, mList and the adapter are shared by both requests, and
 * each non-empty response overwrites them.
 */
package com.belromex.inlife.popupwindow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.activity.InLifeOrderActivity
import com.belromex.inlife.activity.InlifeGoodsDetailActivity
import com.belromex.inlife.adapter.ShopItemAdapter
import com.belromex.inlife.manager.PersonalManager
import com.belromex.inlife.model.ShopItemBean
import com.belromex.tools.InLifeAddressCacheUtil

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult

import razerdp.basepopup.BasePopupWindow

/**
 * description ：直播商品列表弹窗
 */
class ShopPopupView(context: Context, var mId: String) : BasePopupWindow(context) {
    var rv_list2: RecyclerView
    /**
     * Null until the first non-empty response arrives, and rebuilt on every later one.
     */
    var selfTimeRightAdapter: ShopItemAdapter? = null
    /**
     * Holds the rows the current adapter shows, so click positions index into it.
     */
    private var mList: ArrayList<ShopItemBean.Page.Data>? = null
    var tv_ok: ImageView
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.shop_item)
    }

    /**
     * Opens the order confirmation screen for one live item. shopId comes from the cached address
     * and is left out when that address or its sellerAccountId is null.
     */
    private fun toGroupConfirm(activityId: String, itemId: String) {
        val currentCacheAddress = InLifeAddressCacheUtil.getInstance().currentCacheAddress
        val sellerAccountId = currentCacheAddress?.sellerAccountId
        val bundle = Bundle()
        if (sellerAccountId != null) {
            bundle.putLong("shopId", sellerAccountId.toLong())
        }
        bundle.putString("activityId", activityId)
        bundle.putString("itemId", itemId)
        // fetch "0" and isLive 1 are the same for every order started from this popup, and type
        // selects the confirm fragment.
        bundle.putString("fetch", "0")
        bundle.putInt("isLive", 1)
        bundle.putInt("type", InLifeOrderActivity.ORDER_CONFIRM_FRAGMENT)
        val intent = Intent()
        intent.putExtras(bundle)
        intent.setClass(context, InLifeOrderActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Requests page 1 again with the same handling as init. An empty or missing list leaves the
     * current rows and listeners in place.
     */
    fun upList() {
        PersonalManager.getManager().getAppLiveShopList(mId!!.toString(), 1, object : HttpPostAdapterListener<ShopItemBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<ShopItemBean>) {
                val page = result.getJsonResult().data
                // Goes on only when the list is present and non-empty. Otherwise the popup keeps
                // what it showed before, which on the first load is an empty list with no adapter.
                if (page?.page?.list != null && !page.page?.list?.isEmpty()!!) {
                    mList = page.page.list
                    selfTimeRightAdapter = ShopItemAdapter(context, mList!!)
                    //设置RecyclerView的布局样式
                    rv_list2!!.layoutManager = LinearLayoutManager(context)
                    rv_list2!!.adapter = selfTimeRightAdapter
                    selfTimeRightAdapter?.setOnItemClickListener(object : ShopItemAdapter.Companion.OnItemClickListener {
                        override fun onGwClick(position: Int) {
                            val data = mList!![position]
                            // If activityItem or its id is null, toString yields the text "null",
                            // and that text is passed on.
                            val activityId = data?.activityItem?.activityId.toString()
                            val itemId = data?.sellerItemVo?.itemId.toString()
                            toGroupConfirm(activityId, itemId)
                        }

                        override fun onItemClick(position: Int) {
                            val data = mList!![position]
                            val intent = Intent(context, InlifeGoodsDetailActivity::class.java)
                            intent.putExtra("type", "1")
                            // type "1" is sent with every detail request made from this list.
                            intent.putExtra("item_id", data!!.sellerItemVo?.itemId.toString())
                            intent.putExtra("activityId", data.activityItem?.activityId.toString())
                            context.startActivity(intent)
                        }
                    })
                }
            }
        })
    }

    init {
        val back = findViewById<ImageView>(R.id.iv_close)
        tv_ok = findViewById(com.quamevik.ymLifeStyle.R.id.tv_ok)
        // Opens the order list screen at index 0 instead of a confirmation.
        tv_ok.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("index", 0)
            bundle.putInt("type", InLifeOrderActivity.MY_ORDER_FRAGMENT)
            val intent = Intent()
            intent.putExtras(bundle)
            intent.setClass(context, InLifeOrderActivity::class.java)
            context.startActivity(intent)
        }
        back.setOnClickListener { dismiss() }
        rv_list2 = findViewById(R.id.rv_list2)
        // The response arrives later through the callback, so the list stays empty until then.
        // statusCode is not checked, only whether rows are present.
        PersonalManager.getManager().getAppLiveShopList(mId!!.toString(), 1, object : HttpPostAdapterListener<ShopItemBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<ShopItemBean>) {
                val page = result.getJsonResult().data
                if (page?.page?.list != null && !page.page?.list?.isEmpty()!!) {
                    mList = page.page.list
                    selfTimeRightAdapter = ShopItemAdapter(context, mList!!)
                    //设置RecyclerView的布局样式
                    rv_list2!!.layoutManager = LinearLayoutManager(context)
                    rv_list2!!.adapter = selfTimeRightAdapter
                    selfTimeRightAdapter?.setOnItemClickListener(object : ShopItemAdapter.Companion.OnItemClickListener {
                        override fun onGwClick(position: Int) {
                            val data = mList!![position]
                            val activityId = data?.activityItem?.activityId.toString()
                            val itemId = data?.sellerItemVo?.itemId.toString()
                            toGroupConfirm(activityId, itemId)
                        }

                        override fun onItemClick(position: Int) {
                            val data = mList!![position]
                            val intent = Intent(context, InlifeGoodsDetailActivity::class.java)
                            intent.putExtra("type", "1")
                            intent.putExtra("item_id", data!!.sellerItemVo?.itemId.toString())
                            intent.putExtra("activityId", data.activityItem?.activityId.toString())
                            context.startActivity(intent)
                        }
                    })
                }
            }
        })
    }
}
