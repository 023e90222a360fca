/*
 * Lists the items of one special topic for the current seller and passes add-to-cart taps to a
 * listener supplied by the host. getFragment stores the topic id, tag and listener. When the lazy
 * base calls initData, the list is requested for the cached address's seller, and the response
 * fills mItems, posts a MapCarItemNum event and builds the RecyclerView adapter. The fragment
 * stays subscribed to EventBus from view creation until onDestroy, and each CarItemNum event
 * rewrites every item's cart count from CarNumStorage and redraws the list.
 */
package com.belromex.inlife.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.inlife.activity.InlifeGoodsDetailActivity
import com.belromex.inlife.activity.SpecialActivity
import com.belromex.inlife.adapter.SpecialShopAdapter
import com.belromex.inlife.manager.CarNumStorage
import com.belromex.inlife.manager.IndexManager
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CacheAddress
import com.belromex.inlife.model.CarItemNum
import com.belromex.inlife.model.MapCarItemNum
import com.belromex.inlife.model.SpecialBean
import com.belromex.listener.AddToCartListener
import com.belromex.tools.DataUtil
import com.belromex.tools.InLifeAddressCacheUtil

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

class InLifeSpecialListFragment : BaseLazyFragment() {

    private var topId: String = ""
    private var mTag: String = ""
    /**
     * Each successful response replaces this list, and updateCar walks it, so before the first
     * response that handler changes nothing.
     */
    private var mItems: List<SpecialBean.Item> = ArrayList()
    /**
     * Receives every add-to-cart tap, and stays null unless the fragment comes from getFragment.
     */
    private var addToCartListener: AddToCartListener? = null

    private var specialShopAdapter: SpecialShopAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onCreateView can run more than once for one instance, and EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initAdapter() {

        // The response can arrive after the view or the activity is gone, and then no adapter is
        // built.
        if (activity == null || view == null) return
        // Each response builds a new adapter over the current mItems instead of updating the old
        // one.
        specialShopAdapter = SpecialShopAdapter(activity!!, mItems)

        view!!.findViewById<RecyclerView>(R.id.rv_shop)?.layoutManager = LinearLayoutManager(activity!!)
        view!!.findViewById<RecyclerView>(R.id.rv_shop)?.adapter = specialShopAdapter
        // Disabled so the list does not take part in nested scrolling with its parent.
        view!!.findViewById<RecyclerView>(R.id.rv_shop).isNestedScrollingEnabled = false

        specialShopAdapter?.setOnItemClickListener(object : SpecialShopAdapter.Companion.OnItemClickListener {
            override fun onAddToCartClickListener(itemId: Long, shopId:Long,flAddCart: ImageView) {

                // A login status of 1 adds at once; otherwise LoginActivity is opened and the add
                // runs only if it returns RESULT_OK, so a cancelled login drops the tap.
                if (DataUtil.getLoginStatus() == 1) {
                    //現在是否登入
                    httpAddToCart(itemId.toString(),flAddCart)
                } else {
                    val intent = Intent(getActivity(), LoginActivity::class.java)
                    RxActivityResult.on<FragmentActivity>(getActivity())
                            .startIntent(intent)
                            .subscribe(object : Consumer<Result<FragmentActivity>> {
                                override fun accept(result: Result<FragmentActivity>) {
                                    if (result.resultCode() == Activity.RESULT_OK) {
                                        httpAddToCart(itemId.toString(),flAddCart)
                                    }
                                }
                            })
                }
            }

            override fun onItemClick(position: Int, itemId: Long) {
                val intent1 = Intent(getActivity(), InlifeGoodsDetailActivity::class.java)
                // The detail screen receives the id as a string under "item_id".
                intent1.putExtra("item_id", itemId.toString())
                startActivity(intent1)
            }
        })
    }

    override fun initData() {
        initHttp()
    }

    fun initHttp() {
        // The host must be a SpecialActivity, because this cast throws for any other activity.
        val show = activity as SpecialActivity
        val currentCacheAddress: CacheAddress? = InLifeAddressCacheUtil.getInstance().currentCacheAddress
        // With no cached address or no seller id, nothing is requested and no loading dialog
        // appears.
        currentCacheAddress?.sellerAccountId?.let {
            show.showCustomDialog(R.string.loading)
            IndexManager.getManager().getSpecial(topId,
                    it, mTag, object : HttpPostAdapterListener<SpecialBean>() {
                override fun onOtherResult(result: HttpResult<SpecialBean>?) {
                    super.onOtherResult(result)
                    show.dismissCustomDialog()
                    // Both outcomes dismiss the loading dialog, and a failure only shows the
                    // server message and keeps the old list.
                    ToastUtils.showMessage(result?.msg)
                }

                override fun onResult(statusCode: Int, result: HttpResult<SpecialBean>) {
                    show.dismissCustomDialog()
                    val specialBean = result.jsonResult.data
                    mItems = specialBean.items
                    // Posts the same seller id that was used for the request, then rebuilds the
                    // list from the new items.
                    EventBus.getDefault().post(MapCarItemNum(it))
                    initAdapter()
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.inlife_fragment_special_list
    }

    private fun httpAddToCart(itemId: String, startView: View) {
        // No request is made here: the tap goes to the host listener together with the tapped
        // view, and an AddCarItemNum event carries the item id.
        addToCartListener?.onAdd(itemId,startView)
        EventBus.getDefault().post(AddCarItemNum(itemId))
    }

    /**
     * Runs on the main thread because it changes item counts and notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCar(message: CarItemNum) {
        val currentCacheAddress = InLifeAddressCacheUtil.getInstance().currentCacheAddress
        val cachedSellerId = currentCacheAddress?.sellerAccountId
        for (item in mItems) {
            // The count key is the seller account id followed by the item id: "12" and 34 give
            // "1234". With no cached address, cachedSellerId is null and the key starts with "null".
            item.sellerItem.num = CarNumStorage.getCarNum(cachedSellerId + item.sellerItem.itemId)
        }
        // Does nothing until the first response has built an adapter.
        specialShopAdapter?.notifyDataSetChanged()
    }


    companion object {
        /**
         * Fields are set directly on the new instance, and initHttp later reads topId and mTag
         * while httpAddToCart uses the listener.
         */
        fun getFragment(topId: String, tag: String, addToCartListener: AddToCartListener): InLifeSpecialListFragment {
            val fragment = InLifeSpecialListFragment()
            fragment.topId = topId
            fragment.mTag = tag
            fragment.addToCartListener = addToCartListener
            return fragment
        }
    }
}
