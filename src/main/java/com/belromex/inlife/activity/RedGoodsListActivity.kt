/*
 * Shows the goods that a red packet, identified by the "batchCode" extra, can be used on, as a
 * paged list that can be refreshed and loaded further, with an optional "keyword" filter.
 * initWidget reads the batch code, registers with EventBus and calls initHttp, which loads page 1,
 * rebuilds the adapter through initAdapter and then calls getPrice to fill the cart-price bar.
 * initHttpMore appends later pages using currentNum. Adding to the cart goes through
 * httpAddToCart, which asks for login first if needed. The activity stays registered with EventBus
 * until onDestroy, and updateCar fills each item's cart quantity whenever a CarItemNum event
 * arrives.
 */
package com.belromex.inlife.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.RedGoodListAdapter
import com.belromex.inlife.manager.CarNumStorage
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CarItemNum
import com.belromex.inlife.model.CarUpdate
import com.belromex.inlife.model.MapCarItemNum
import com.belromex.inlife.model.RedGoodListBean
import com.belromex.tools.DataUtil
import com.belromex.tools.InLifeAddressCacheUtil

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_red_good_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils

import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

class RedGoodsListActivity : SwipeBackActivity() {
    private var redGoodListAdapter: RedGoodListAdapter? = null
    private var mList: MutableList<RedGoodListBean.Page.Item> = ArrayList()
    /**
     * Next page for initHttpMore to request. It starts at 2 because initHttp always loads page 1,
     * and it is reset to 2 on every full reload.
     */
    private var currentNum = 2
    private var keywords = ""
    /**
     * Stays nullable because it comes straight from the intent extra; when it is null, getPrice,
     * initHttp and initHttpMore send no request.
     */
    private var batchCode: String? = ""

    /**
     * Re-requests page 1 with an empty keyword only to read the cart total and discount status for
     * the batch; the list itself is not touched. Status 0, 1 and 2 pick one of three messages, and
     * any other value leaves tv_status unchanged.
     */
    private fun getPrice() {
        if (batchCode != null) {
            GiftManager.INSTANCE.redbagItem(batchCode!!, "", 1, object : HttpPostAdapterListener<RedGoodListBean>() {
                override fun onResult(code: Int, result: HttpResult<RedGoodListBean>) {
                    val goods = result.jsonResult.data
                    val st = String.format("%.2f", goods.cartPrice)
                    tv_price.setText(st)

                    if (goods.status == 0) {
                        tv_status.setText("买一件即可享受优惠")
                    } else if (goods.status == 1) {
                        tv_status.setText("再买¥" + goods.needPrice + "可享受优惠")
                    } else if (goods.status == 2) {
                        tv_status.setText("已满足优惠条件，下单立减¥" + goods.denomination)
                    }
                }
            })
        }
    }

    private fun goToCart() {
        val bundle = Bundle()
        bundle.putInt("type", InLifeOrderActivity.INLIFE_CART)
        val intent = Intent()
        intent.putExtras(bundle)
        intent.setClass(this, InLifeOrderActivity::class.java)
        startActivity(intent)
    }

    /**
     * Posts AddCarItemNum before the request is sent, so listeners hear of the add even if the
     * server then rejects it. A success or an "other" result posts CarUpdate, and only a success
     * also refreshes the price bar.
     */
    private fun httpAddToCart(itemId: Long) {
        val currentAddress = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
        val sellerAccountId = currentAddress?.sellerAccountId

        EventBus.getDefault().post(AddCarItemNum(itemId.toString()))
        // If there is no cached address, sellerAccountId is null and toString() sends the text
        // "null" as the seller id.
        InLifeShopManager.INSTANCE.shopCart2(itemId.toString(), sellerAccountId.toString(), object : HttpPostAdapterListener<Any>() {
            override fun onFailResult(code: Int, result: HttpResult<Any>?) {
                super.onFailResult(code, result)
                ToastUtils.showMessage("添加购物车失败")
            }

            override fun onOtherResult(result: HttpResult<Any>?) {
                super.onOtherResult(result)
                ToastUtils.showMessage(result?.msg)
                EventBus.getDefault().post(CarUpdate(""))
            }

            override fun onResult(code: Int, result: HttpResult<Any>?) {
                ToastUtils.showMessage("添加购物车成功")
                EventBus.getDefault().post(CarUpdate(""))
                getPrice()
            }
        })
    }

    /**
     * Runs after every page-1 load. It builds a new adapter over the current mList and sets all
     * listeners again, so an adapter from an earlier load is dropped.
     */
    private fun initAdapter() {
        redGoodListAdapter = RedGoodListAdapter(this, mList)
        rv_list?.layoutManager = LinearLayoutManager(this)
        rv_list?.adapter = redGoodListAdapter
        redGoodListAdapter?.setOnItemClickListener(object : RedGoodListAdapter.Companion.OnItemClickListener {
            @SuppressLint("CheckResult")
            override fun onAddToCartClickListener(itemId: Long, fl_addCart: FrameLayout) {
                // A login status of 1 counts as logged in. Otherwise LoginActivity is opened
                // through RxActivityResult, and the add is retried only if it returns RESULT_OK;
                // cancelling adds nothing.
                if (DataUtil.getLoginStatus() == 1) {
                    httpAddToCart(itemId)
                } else {
                    val intent = Intent(this@RedGoodsListActivity, LoginActivity::class.java)
                    RxActivityResult.on(this@RedGoodsListActivity).startIntent(intent).subscribe(Consumer<Result<RedGoodsListActivity>> { result ->
                        if (result.resultCode() == Activity.RESULT_OK) {
                            httpAddToCart(itemId)
                        }
                    })
                }
            }

            override fun onItemClick(position: Int, itemId: String) {
                val intent = Intent(this@RedGoodsListActivity, InlifeGoodsDetailActivity::class.java)
                intent.putExtra("item_id", itemId)
                startActivity(intent)
            }
        })
        // Auto-refresh is on, so pulling down or the view's own refresh calls initHttp. Load-more
        // happens only on a manual pull-up.
        pull_view_main.setAutoRefresh(true)
        pull_view_main.setAutoLoadMore(false)
        pull_view_main.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage("网络出错")
                } else {
                    initHttpMore()
                    redGoodListAdapter?.notifyDataSetChanged()
                }
            }

            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage("网络出错")
                } else {
                    initHttp()
                }
            }
        })

        // Handled by updateCar in this activity, which copies the stored cart quantities into the
        // newly bound items.
        EventBus.getDefault().post(CarItemNum(""))
    }

    fun initHttp() {
        // The keyword is read again on each refresh, so a list opened from the search screen keeps
        // its filter.
        if (intent.getStringExtra("keyword") != null) {
            keywords = intent.getStringExtra("keyword")!!
        }

        if (batchCode != null) {
            showCustomDialog(R.string.loading)
            GiftManager.INSTANCE.redbagItem(batchCode!!, keywords, 1, object : HttpPostAdapterListener<RedGoodListBean>() {
                override fun onFailResult(code: Int, result: HttpResult<RedGoodListBean>?) {
                    super.onFailResult(code, result)
                    pull_view_main.stopRefresh()
                    dismissCustomDialog()
                }

                override fun onOtherResult(result: HttpResult<RedGoodListBean>?) {
                    super.onOtherResult(result)
                    pull_view_main.stopRefresh()
                    dismissCustomDialog()
                }

                override fun onResult(code: Int, result: HttpResult<RedGoodListBean>) {
                    pull_view_main.stopRefresh()
                    dismissCustomDialog()
                    val goods = result.jsonResult.data
                    // If the page or its list is null, mList and the adapter from the last load
                    // are kept, but the description and price are still updated.
                    if (goods.page?.list != null) {
                        val list = goods.page.list
                        currentNum = 2
                        mList = list.toMutableList()
                        initAdapter()
                        if (list.isEmpty()) {
                            ll_empty.visibility = View.VISIBLE
                        } else {
                            ll_empty.visibility = View.GONE
                        }
                    }

                    // A useCondition of zero or less shows the text with no threshold. For
                    // example, useCondition 100 and denomination 10 give a "spend 100, save 10"
                    // description.
                    if (goods.useCondition <= 0) {
                        tv_des.setText("以下商品可使用此红包")
                    } else {
                        tv_des.setText("以下商品可使用满" + goods.useCondition + "减" + goods.denomination + "的红包")
                    }
                    getPrice()
                }
            })
        }
    }

    fun initHttpMore() {
        if (batchCode != null) {
            GiftManager.INSTANCE.redbagItem(batchCode!!, keywords, currentNum, object : HttpPostAdapterListener<RedGoodListBean>() {
                override fun onFailResult(code: Int, result: HttpResult<RedGoodListBean>?) {
                    super.onFailResult(code, result)
                    pull_view_main.stopLoadMore()
                }

                override fun onOtherResult(result: HttpResult<RedGoodListBean>?) {
                    super.onOtherResult(result)
                    pull_view_main.stopLoadMore()
                }

                override fun onResult(code: Int, result: HttpResult<RedGoodListBean>) {
                    pull_view_main.stopLoadMore()

                    val goods = result.jsonResult.data
                    // An empty or null page leaves currentNum unchanged, so the next pull-up asks
                    // for the same page again.
                    if (goods.page.list != null && !goods.page.list.isEmpty()) {
                        mList.addAll(goods.page.list)
                        currentNum = currentNum + 1
                        redGoodListAdapter?.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    override fun initWidget() {
        super.initWidget()
        batchCode = intent.getStringExtra("batchCode")
        // Registered before any request is made, so the CarItemNum event posted from initAdapter
        // reaches updateCar. It is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this)

        ivBackFinish.setOnClickListener { finish() }

        val currentAddress = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
        val sellerAccountId = currentAddress?.sellerAccountId
        // Sends the seller id of the current cached address, which may be null, to whichever
        // subscriber keeps cart counts for each seller.
        EventBus.getDefault().post(MapCarItemNum(sellerAccountId))

        tv_gocar.setOnClickListener { goToCart() }
        lySearch.setOnClickListener {
            val intent = Intent(this@RedGoodsListActivity, RedSearchGoodsActivity::class.java)
            intent.putExtra("batchCode", batchCode)
            startActivity(intent)
        }
        initHttp()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun setRootView() {
        setContentView(R.layout.activity_red_good_list)
    }

    /**
     * Main-thread delivery, because it changes the list items and notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCar(updateCar: CarItemNum) {
        val currentAddress = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
        val sellerAccountId = currentAddress?.sellerAccountId
        for (item in mList) {
            //设置数量
            val num = CarNumStorage.getCarNum(sellerAccountId + item.itemId)
            item.num = num
        }
        redGoodListAdapter?.notifyDataSetChanged()
    }
}
