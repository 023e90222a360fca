/*
 * Shows a shop's item categories and opens StoreSortActivity for a chosen category or for a typed
 * keyword. initWidget sets up the title bar, reads sellerShopId, then fetches the category list
 * through ShopManager and hands it to the adapter. The adapter reports clicks back through the
 * three onClick callbacks, and each of them goes through openStoreSortActivity. The companion
 * field points at the live instance: setRootView sets it and onDestroy clears it. Both routes to
 * StoreSortActivity first finish any StoreSortActivity that is still open.
 */
package com.belromex.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.belromex.R
import com.belromex.adapter.NewStoreSearchAdapter
import com.belromex.data.StoreSearchResponse
import com.belromex.manager.ShopManager
import com.belromex.tools.GsonUtil
import com.belromex.view.TitleBar
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_new_store_search.*
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

/**
 * 店铺搜索
 */
class NewStoreSearchActivity : SwipeBackActivity(), NewStoreSearchAdapter.Companion.ItemClickListener {

    var adapter: NewStoreSearchAdapter? = null
    var mSellerShopId: String? = null

    override fun initWidget() {
        titleBar.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }

            override fun onActionSearch() {
                // Finishes any StoreSortActivity that is still open, so that opening a new one
                // leaves only a single sort screen.
                StoreSortActivity.activity?.finish()
                val bundle = Bundle()
                bundle.putString("categoryId","0")
                val keyWord = titleBar.searchText
                // An empty search box falls back to a string resource, so the keyword extra is
                // never empty.
                bundle.putString("keyword", if (TextUtils.isEmpty(keyWord)) getString(R.string.search_good_in_store) else keyWord)
                bundle.putString("sellerShopId", mSellerShopId)
                showActivity(this@NewStoreSearchActivity,StoreSortActivity::class.java,bundle)
            }
        })

        mSellerShopId = intent.getStringExtra("sellerShopId")
        // Without a shop id the list and request are skipped, but the title bar listener set above
        // still works.
        if (mSellerShopId == null) {
            return
        }

        val layoutManager = LinearLayoutManager(this)
        adapter = NewStoreSearchAdapter(this, this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        ShopManager.getInstance().getStoreSearchItem(mSellerShopId, object : HttpPostListener<Any> {
            override fun onResult(httpCode: Int, result: HttpResult<Any>?) {
                if (httpCode == 200) {
                    // A 200 code is taken to mean the result is non-null, and its raw jsonData is
                    // parsed here.
                    val json: String = result!!.jsonData.toString()
                    var storeSearchResponse: StoreSearchResponse = GsonUtil.parseJsonWithGson(json, StoreSearchResponse::class.java)
                    adapter!!.updateData(storeSearchResponse.itemCategoryList)
                } else {
                    ToastUtils.showMessage(result?.msg)
                }
            }
        })

    }

    override fun setRootView() {
        setContentView(R.layout.activity_new_store_search)
        // get() is called at once on a reference to this, so the companion field simply holds this
        // instance.
        activity = WeakReference(this).get()
    }

    override fun onClickAll() {
        // The "all" choice passes an empty categoryId, while keyword search passes "0".
        openStoreSortActivity("", "分类:全部商品")
    }

    override fun onClickParent(item: StoreSearchResponse.ItemCategory) {
        openStoreSortActivity(item.id, "分类:" + item.name)
    }

    override fun onClickChild(item: StoreSearchResponse.ItemCategory) {
        openStoreSortActivity(item.id, "分类:" + item.name)
    }

    fun openStoreSortActivity(categoryId: String, name: String) {
        StoreSortActivity.activity?.finish()
        var bundle = Bundle()
        bundle.putString("categoryId", categoryId)
        bundle.putString("sellerShopId", mSellerShopId)
        bundle.putString("name", name)
        showActivity(this@NewStoreSearchActivity, StoreSortActivity::class.java, bundle)
    }

    override fun onDestroy() {
        // Clears the field only if it still points here, so a newer instance's reference survives.
        if (activity === this) {
            activity = null
        }
        super.onDestroy()
    }

    companion object {
        var activity: NewStoreSearchActivity? = null
    }

}
