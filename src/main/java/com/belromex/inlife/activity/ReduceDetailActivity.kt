/*
 * Shows a paged, two-column list of goods for one reduction campaign, with pull-to-refresh and
 * load-more. initWidget registers with EventBus, reads the campaign id from the intent, wires the
 * adapter and the refresh listener, then loads page 1. getReduceDetail requests the current
 * pageNum for the cached address's seller, then replaces or appends goodsList. Adding to cart
 * sends the user to login first when needed, then posts to the cart through onAdd. After each
 * successful page, posting CarItemNum makes updateCar refresh each item's cart count.
 */
package com.belromex.inlife.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.andview.refreshview.XRefreshView
import com.tencent.qcloud.tuicore.util.DateTimeUtil
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.ReduceGoodsAdapter
import com.belromex.inlife.adapter.SpacesItemDecoration
import com.belromex.inlife.manager.CarNumStorage
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.manager.ReduceManager
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CarItemNum
import com.belromex.inlife.model.CarUpdate
import com.belromex.inlife.model.ReduceDetailInfo
import com.belromex.listener.AddToCartListener
import com.belromex.tools.DataUtil
import com.belromex.tools.InLifeAddressCacheUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_reduce_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.LoggerUtil
import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult
import java.util.Date

class ReduceDetailActivity : SwipeBackActivity(), AddToCartListener {
    
    /**
     * One-based page index shared by the refresh listener and the response handlers: refresh
     * resets it to 1, load-more increments it before the request, and a failed later page
     * decrements it again.
     */
    private var pageNum = 1
    private var adapter: ReduceGoodsAdapter? = null
    private var reduceId = ""
    /**
     * Holds every loaded item. Page 1 replaces the whole list with the server's list, later pages
     * append to it, and updateCar walks this list to set cart counts.
     */
    var goodsList:MutableList<ReduceDetailInfo.GoodsItem>? = ArrayList()
    private fun getReduceDetail(){
        val currentCacheAddress = InLifeAddressCacheUtil.getInstance().currentCacheAddress
        // Without a cached address or seller id, the method returns before sending any request, so
        // none of the callbacks below run.
        val sellerAccountId = currentCacheAddress?.sellerAccountId?:return
        ReduceManager.getManager().getReduceDetailInfo(pageNum.toString(),reduceId,sellerAccountId,object : HttpPostAdapterListener<ReduceDetailInfo>(){
            override fun onFailResult(statusCode: Int, result: HttpResult<ReduceDetailInfo>?) {
                super.onFailResult(statusCode, result)
                // A failed first page only stops the refresh indicator. A failed later page rolls
                // pageNum back, so a failed request for page 3 leaves pageNum at 2 and the next
                // load-more asks for page 3 again.
                if(pageNum == 1) {
                    pull_view_main.stopRefresh()
                }else{
                    pageNum--
                    pull_view_main.stopLoadMore()
                }
            }
            override fun onOtherResult(result: HttpResult<ReduceDetailInfo>?) {
                super.onOtherResult(result)
                // Any other result goes through the same stop-and-rollback path, with status 0.
                onFailResult(0, result)
            }
            override fun onResult(statusCode: Int, result: HttpResult<ReduceDetailInfo>?) {
                val data = result?.jsonResult?.data!!
                if(pageNum == 1) {
                    pull_view_main.stopRefresh()
                    // After a refresh, load-more is enabled again only while the server reports
                    // another page.
                    if(data.page!!.hasNextPage){
                        pull_view_main.setLoadComplete(false)
                    }else{
                        pull_view_main.setLoadComplete(true)
                    }
                    tv_reduce_mark.text = data.reduce?.mark
                    // endTime is read as epoch milliseconds because it goes into Date.time. Any
                    // positive value shows the deadline label, and zero or less hides it.
                    if(data.reduce?.endTime!! > 0){
                        tv_end_time.visibility = View.VISIBLE
                        val date = Date()
                        date.time = data.reduce?.endTime!!
                        tv_end_time.text = "活动截止时间：" + DateTimeUtil.getTimeFormat(date)
                    }else{
                        tv_end_time.visibility = View.GONE
                    }
                    goodsList = data.page?.list
                    goodsList?.let {
                        adapter?.updateData(it)
                    }
                }else{
                    data.page?.list?.let {
                        goodsList?.addAll(it)
                        adapter?.updateData(goodsList as ArrayList<ReduceDetailInfo.GoodsItem>)
                    }
                    // On later pages, the load-more indicator stops while more pages remain, and
                    // the last page marks loading complete.
                    if(data.page!!.hasNextPage){
                        pull_view_main.stopLoadMore()
                    }else{
                        pull_view_main.setLoadComplete(true)
                    }
                }
                // Triggers updateCar on the main thread, so items that were just loaded show their
                // current cart counts.
                EventBus.getDefault().post(CarItemNum(""))
            }
        })
    }
    override fun initWidget() {
        super.initWidget()
        // Registration comes before the possible early finish below. onDestroy unregisters in both
        // cases.
        EventBus.getDefault().register(this)

        ivBack.setOnClickListener {
            finish()
        }
        reduceId = intent?.getStringExtra("reduceId") ?: ""
        // A missing or empty campaign id closes the screen before any adapter, listener or request
        // is set up.
        if(TextUtils.isEmpty(reduceId)){
            finish()
            return
        }
        adapter = ReduceGoodsAdapter(this)
        adapter!!.setOnTodayItemClickListener(object : ReduceGoodsAdapter.Companion.OnTodayItemClickListener {
            override fun onTodayItemClick(itemId: Long) {
                val currentItemId = itemId.toString()
                if (!TextUtils.isEmpty(currentItemId)) {
                    val intent = Intent(aty, InlifeGoodsDetailActivity::class.java)
                    intent.putExtra("item_id", currentItemId)
                    startActivity(intent)
                }
            }

            override fun addToCart(itemId: Long,startView:View) {
                val currentItemId = itemId.toString()
                // A login status of 1 adds the item right away. Any other status opens
                // LoginActivity and adds the item only when that screen returns RESULT_OK.
                if (DataUtil.getLoginStatus() == 1) {
                    httpAddToCart(currentItemId,startView)
                } else {
                    val intent = Intent(aty, LoginActivity::class.java)
                    RxActivityResult.on<Activity>(aty)
                        .startIntent(intent)
                        .subscribe(Consumer { result: Result<Activity> ->
                            if (result.resultCode() == Activity.RESULT_OK) {
                                httpAddToCart(currentItemId,startView)
                            }
                        })
                }
            }
        })
        val mStaggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        lvGoods.layoutManager = mStaggeredGridLayoutManager
        lvGoods.adapter = adapter
        lvGoods.isNestedScrollingEnabled = false
        lvGoods.addItemDecoration(SpacesItemDecoration(this, 10))
        pull_view_main.setPullLoadEnable(true)
        pull_view_main.setPullRefreshEnable(true)
        pull_view_main.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                pageNum = 1
                getReduceDetail()

            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                LoggerUtil.i("加载更多")
                // The page is incremented before the request, and onFailResult undoes it when the
                // request fails.
                pageNum++
                getReduceDetail()
            }
        })
        getReduceDetail()
    }

    /**
     * AddCarItemNum is posted right after the request starts, without waiting for onAdd's
     * response.
     */
    private fun httpAddToCart(itemId: String,startView:View) {
        onAdd(itemId,startView)
        EventBus.getDefault().post(AddCarItemNum(itemId))
    }

    /**
     * A null or empty key is ignored. Otherwise the seller id comes from the cached address, and
     * both values are force-unwrapped.
     */
    override fun onAdd(key: String?,startView:View?) {
        if(TextUtils.isEmpty(key)){
            return
        }
        InLifeShopManager.INSTANCE.shopCart2(key!!,InLifeAddressCacheUtil.getInstance().currentCacheAddress!!.sellerAccountId!!, object : HttpPostAdapterListener<Any>() {
            // A non-success result shows the server's message and still broadcasts CarUpdate. A
            // failure only shows a toast.
            override fun onOtherResult(result: HttpResult<Any>?) {
                super.onOtherResult(result)
                ToastUtils.showMessage(result?.msg)
                EventBus.getDefault().post(CarUpdate(""))
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                super.onFailResult(statusCode, result)
                ToastUtils.showMessage("加入购物车失败")
            }
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                EventBus.getDefault().post(CarUpdate(""))

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The cart count is looked up with the seller id joined to the item id as a string. For
     * example, seller "S1" and item 42 give "S142", and a null seller id gives "null42".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCar(message: CarItemNum) {
        val sellerAccountId = InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId
        goodsList?.forEach {
            it.num = CarNumStorage.getCarNum(sellerAccountId + it.itemId)
        }
        // Counts are changed on the items in place, so the whole list is redrawn.
        adapter?.notifyDataSetChanged()
    }

    override fun setRootView() {
        setContentView(R.layout.activity_reduce_detail)
    }
}
