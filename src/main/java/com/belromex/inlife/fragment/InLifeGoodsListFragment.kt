/*
 * Shows a two-column, paged list of goods for one seller and loads the next page when the
 * enclosing NestedScrollView reaches its bottom. initData builds the footer, the list and the
 * adapter, then requests the first page. getSearchWordData is the only loader; canLoadMore stops
 * scroll events from stacking requests, and requestSeq drops replies that a newer request has
 * superseded. changeDescStyle restarts the list from page one with new sort values, while
 * recoverData only empties the list. Add-to-cart taps pass a login check before reaching
 * httpAddToCart, and cart counts are refreshed through EventBus events that this fragment both
 * posts and receives.
 */
package com.belromex.inlife.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.inlife.activity.InLifeGoodsListActivity
import com.belromex.inlife.activity.InlifeGoodsDetailActivity
import com.belromex.inlife.adapter.InLifeFragmentGoodsListAdapter3
import com.belromex.inlife.adapter.SpacesItemDecoration
import com.belromex.inlife.manager.CarNumStorage
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.manager.SearchManager
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CarItemNum
import com.belromex.inlife.model.CarUpdate
import com.belromex.inlife.model.InLifeKeyWordSearchGoodListInfo
import com.belromex.inlife.model.InLifeKeyWordSearchGoodListInfo.Companion.ItemData
import com.belromex.listener.AddToCartListener
import com.belromex.tools.DataUtil
import com.belromex.tools.InLifeAddressCacheUtil

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils

import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

class InLifeGoodsListFragment : BaseLazyFragment() {
    var sellerAccountId: String? = null
    var keyword: String? = null

    var rangType: String? = null
    var rangStyle: String? = null

    var categoryId: String? = null

    /**
     * This is the 1-based number of the last requested page. It is reset to 0 because
     * getSearchWordData increments it before sending, so the next request asks for page 1.
     */
    var pageNum = 1

    /**
     * Gate for getSearchWordData. It is cleared when a request starts and set again when a current
     * reply is handled, so bottom-of-scroll events that arrive while waiting send nothing.
     */
    var canLoadMore = false

    /**
     * Counts requests. Each reply compares the value it captured with this field and is ignored if
     * a newer request has started since.
     */
    private var requestSeq = 0


    /**
     * Holds only the items of the most recently loaded page, because each reply assigns this field
     * instead of adding to it.
     */
    var mList: MutableList<ItemData>? = null

    var adapter: InLifeFragmentGoodsListAdapter3? =null

    var addToCartListener: AddToCartListener? = null

    companion object {

        fun getFragment(
            sellerAccountId: String,
            keyword: String?,
            categoryId: String?,
            rangType: String?,
            rangStyle: String?,
            addToCartListener: AddToCartListener
        ): InLifeGoodsListFragment {
            val inLifeGoodsListFragment = InLifeGoodsListFragment()
            inLifeGoodsListFragment.sellerAccountId = sellerAccountId
            inLifeGoodsListFragment.keyword = keyword

            inLifeGoodsListFragment.categoryId = categoryId

            inLifeGoodsListFragment.rangStyle = rangStyle
            inLifeGoodsListFragment.rangType = rangType
            inLifeGoodsListFragment.addToCartListener = addToCartListener

            return inLifeGoodsListFragment
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onCreateView can run again for the same fragment instance, so registration is checked
        // first; greenrobot EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.inlife_fragment_goods_list
    }

    /**
     * Id of the item last tapped for add-to-cart, stored as text.
     */
    var id: String?=null

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun initData() {
        // Starting at 0 makes the first request ask for page 1, which passes true as the second
        // argument of setData.
        this.pageNum = 0
        canLoadMore = true

        footerView = View.inflate(activity, R.layout.loading_page_layout, null)
        requireView().findViewById<XRecyclerView>(R.id.rvStoreGoods)?.addFootView(footerView)

         progressbar = footerView?.findViewById<View>(com.belromex.inlife.R.id.progressbar) as ProgressBar
         message = footerView?.findViewById<View>(com.belromex.inlife.R.id.message) as TextView
        message?.text = "加载中..."
        (requireView().findViewById<View>(R.id.nestScrollView) as NestedScrollView).setOnScrollChangeListener(object :NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

                    val childAt = v!!.getChildAt(0)
                    // Fires when scrollY equals the content height minus the viewport height; for
                    // example, content of 2000 and a viewport of 800 trigger at 1200. canLoadMore
                    // absorbs repeated callbacks at the bottom.
                    if (scrollY == childAt.measuredHeight - v.measuredHeight) {  //判断NestedScrollView已经处于底部

                        Log.d("dev","底部")
                        getSearchWordData(
                            sellerAccountId!!,
                            keyword,categoryId, rangType, rangStyle
                        )
                    }
            }

        })


        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<XRecyclerView>(R.id.rvStoreGoods)?.setHasFixedSize(true)
        // With nested scrolling off, the outer NestedScrollView does all the scrolling, and the
        // bottom check above depends on that.
        requireView().findViewById<XRecyclerView>(R.id.rvStoreGoods)?.setNestedScrollingEnabled(false)
        requireView().findViewById<XRecyclerView>(R.id.rvStoreGoods)?.layoutManager = layoutManager

        adapter = InLifeFragmentGoodsListAdapter3(requireContext(), object : InLifeFragmentGoodsListAdapter3.Companion.OnAddToCartClickListener{
            override fun onAddToCartClickListener(
                itemId: Long,
                shopId: Long,
                v: View
            ) {
                this@InLifeGoodsListFragment.id = itemId.toString()
                // Users whose login status is not 1 are sent to LoginActivity, and the add is
                // retried only if that activity returns RESULT_OK; any other result drops the tap.
                if (DataUtil.getLoginStatus() == 1) {
                    httpAddToCart(itemId,shopId,v)
                } else {
                    val intent = Intent(context, LoginActivity::class.java)
                    RxActivityResult.on(context as? Activity)
                        .startIntent(intent)
                        .subscribe(Consumer<Result<Activity?>> {
                            if (it.resultCode() == Activity.RESULT_OK) {
                                httpAddToCart(itemId,shopId,v)
                            }
                        })
                }
            }

        }, object : InLifeFragmentGoodsListAdapter3.OnItemClickLitener {
            override fun onItemClick(itemView: View, position: Int, itemId: String) {
                val intent = Intent(
                    activity,
                    InlifeGoodsDetailActivity::class.java
                )
                intent.putExtra("item_id",itemId)
                startActivity(intent)

            }
        })
        requireView().findViewById<XRecyclerView>(R.id.rvStoreGoods)?.adapter = adapter

        requireView().findViewById<XRecyclerView>(R.id.rvStoreGoods)
            .addItemDecoration(SpacesItemDecoration(requireActivity(),10))

        getSearchWordData(
            sellerAccountId!!,
            keyword,categoryId, rangType, rangStyle
        )

    }




    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint("CheckResult")
    private fun getSearchWordData(
        sellerAccountId: String,
        keyword: String?,

        categoryId: String?,
        sortType: String?, sort: String?
    ) {


        // While a request is in flight, every call returns here without changing pageNum.
        if(!canLoadMore) {
            return
        }
        canLoadMore = false

        pageNum += 1
        val seq = ++requestSeq
        SearchManager.getManager().search(
            sellerAccountId,
            keyword,
            null,
            categoryId,
            null,
            null,
            sort,
            sortType,
            "$pageNum",
            object : HttpPostAdapterListener<InLifeKeyWordSearchGoodListInfo?>() {
                override fun onResult(statusCode: Int, result: HttpResult<InLifeKeyWordSearchGoodListInfo?>?) {
                    // A reply to an older request is dropped before it can touch the list, for
                    // example seq 3 arriving after changeDescStyle has started seq 4.
                    if (seq != requestSeq) return
                    // The search terms are written into the host activity, so replies are ignored
                    // when the fragment has another host or is detached (a null activity also
                    // fails the check).
                    if (activity !is InLifeGoodsListActivity) return
                    val data = result!!.jsonResult.data!!.itemSearchResult!!.itemPage
                    (activity as InLifeGoodsListActivity).terms = result.jsonResult.data!!.itemSearchResult!!.term
                    this@InLifeGoodsListFragment.mList = data!!.list

                    // The second argument is true only for page 1.
                    this@InLifeGoodsListFragment.adapter?.setData(
                        mList!!,
                        pageNum == 1
                    )

                    canLoadMore = true
                    // This checks the adapter's total item count after setData, not the size of
                    // the page just loaded.
                    if (adapter!!.getItemCount() == 0) {
                        ToastUtil.getInstance().showToast("没有搜索到商品哦")
                        progressbar?.setVisibility(View.GONE)
                        message!!.setVisibility(View.GONE)
                        requireView().findViewById<XRecyclerView>(R.id.rvStoreGoods)?.visibility =
                            View.GONE
                        // A ViewStub can be inflated only once. On a later empty result the lookup
                        // or the inflate fails, and the earlier inflated view stays in place.
                        try {
                            requireView().findViewById<ViewStub>(R.id.stubNoData)?.inflate()
                        } catch (e: Exception) {
                        }
                    } else {
                        (activity as InLifeGoodsListActivity).keyWordSearchNoGoodsUi()
                        // A short page marks the end, for example 7 items with a pageSize of 20,
                        // and the footer then shows the no_data text. canLoadMore stays true, so
                        // another scroll to the bottom still sends a request.
                        if (data.list!!.size < data.pageSize!!) {
                            progressbar?.setVisibility(View.GONE)
                            message?.setText(R.string.no_data )
                        }
                        requireView().findViewById<NestedScrollView>(R.id.nestScrollView)?.setBackgroundResource(com.belromex.inlife.R.color.base_bg)
                    }

                    // Triggers updateCar in this fragment and in any other subscriber, so the new
                    // items pick up their stored cart counts.
                    EventBus.getDefault().post(CarItemNum(""))

                }
            })
    }

    @SuppressLint("CheckResult")
    private fun httpAddToCart(itemId: Long, shopId: Long, startView: View) {
        // The listener and AddCarItemNum are notified before the server answers; the failure path
        // only shows a toast.
        addToCartListener?.onAdd(itemId.toString(),startView)
        EventBus.getDefault().post(AddCarItemNum(itemId.toString()))
        InLifeShopManager.INSTANCE.shopCart2(
                itemId.toString(),
                shopId.toString(),
                object : HttpPostAdapterListener<Any?>() {
                    override fun onFailResult(
                        statusCode: Int,
                        result: HttpResult<Any?>?
                    ) {
                        super.onFailResult(statusCode, result)
                        ToastUtils.showMessage("添加购物车失败")
                    }

                    // Both this path and onResult post CarUpdate; onFailResult does not.
                    override fun onOtherResult(result: HttpResult<Any?>?) {
                        super.onOtherResult(result)
                        ToastUtils.showMessage(result?.msg)
                        EventBus.getDefault().post(CarUpdate(""));
                    }

                    override fun onResult(statusCode: Int, result: HttpResult<Any?>?) {
                        ToastUtils.showMessage("添加购物车成功")
                        EventBus.getDefault().post(CarUpdate(""));
                    }
                })
    }

    fun changeDescStyle(rangStyle: String, rangType: String?) {
        // A page load still in flight is superseded; its result is ignored when it arrives.
        this@InLifeGoodsListFragment.pageNum = 0
        canLoadMore = true
        this.rangStyle = rangStyle
        this.rangType = rangType

        getSearchWordData(
            sellerAccountId!!,
            keyword,categoryId,rangType, rangStyle
        )
    }

    /**
     * Stores the sort values and empties the adapter without sending a request; canLoadMore is
     * left unchanged.
     */
    fun recoverData(rangStyle: String, rangType: String?) {
        this.rangStyle = rangStyle
        this.rangType = rangType
        isFirst = true
        pageNum = 1
        this.adapter?.removeData()
    }

    var footerView: View? = null
    var progressbar: ProgressBar? = null
    var message: TextView? = null
    var carCount = 0
    var term: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Runs on the main thread for every CarItemNum post, including the one posted after each page
     * load. Only items in mList are updated before the whole adapter is redrawn. The storage key
     * is the cached address's seller id followed by the item id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCar(message: CarItemNum){
        val currentCacheAddress = InLifeAddressCacheUtil.instance?.currentCacheAddress
        val cachedSellerId = currentCacheAddress?.sellerAccountId
        mList?.forEach { it.num = CarNumStorage.getCarNum(cachedSellerId+it.itemId) }


        adapter?.notifyDataSetChanged()

    }

 

}
