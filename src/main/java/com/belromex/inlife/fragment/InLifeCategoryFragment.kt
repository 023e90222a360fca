/*
 * Shows a two-level category browser: a ListView of top categories and a GridView of the
 * subcategories of the selected one, loaded for the seller of the cached address. initData wires
 * both adapters and click listeners, then calls getTopCategoryData. That method either shows an
 * empty state at once when there is no seller id, or sends an asynchronous request whose result
 * replaces datas, selects the first entry and passes its subList to displaySecondCategory. Empty
 * states come from ViewStubs that can be inflated only once, so the inflated layouts are kept in
 * fields and toggled on later calls.
 */
package com.belromex.inlife.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.belromex.R
import com.belromex.inlife.activity.GoodsSortListActivity
import com.belromex.inlife.activity.InLifeMainActivity
import com.belromex.inlife.activity.SearchGoodsActivity
import com.belromex.inlife.adapter.SecondCategoryAdapter
import com.belromex.inlife.adapter.TopCategoryAdapter
import com.belromex.inlife.manager.CategoryManager
import com.belromex.inlife.model.CacheAddress
import com.belromex.inlife.model.CategoryResponse
import com.belromex.inlife.model.CategoryResponse.CategoryInfo
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.StatusBarUtil

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.utils.DensityUtils

class InLifeCategoryFragment : BaseLazyFragment(), View.OnClickListener {

    /**
     * Null until viewStubNoTopData has been inflated; after that it is the only handle for showing
     * or hiding the top empty state.
     */
    var lyTopCategoryNoData: View? = null
    var lySecondCategoryNoData: View? = null
    /**
     * Replaced whole by each response. Indexes into it match ListView positions because the top
     * adapter is always updated with this same list.
     */
    var datas: ArrayList<CategoryInfo> = ArrayList()
    var topCategoryAdapter: TopCategoryAdapter? = null
    var secondCategoryAdapter: SecondCategoryAdapter? = null
    /**
     * Index of the chosen top category, reset to 0 on each non-empty response and forwarded to the
     * goods list screen.
     */
    var currentSelectPosition: Int = 0

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Sets the base class flag back to true each time the fragment stops being visible to the
        // user.
        if (!isVisibleToUser) {
            isFirst = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.inlife_fragment_category
    }

    override fun initData() {
        val statusBarHeight: Int = StatusBarUtil.getStatusBarHeight(activity)
        // Top padding is the status bar height plus 15dp, and bottom padding is 15dp; with a 24px
        // status bar at density 2.0 this gives 54px on top and 30px below.
        requireView().findViewById<RelativeLayout>(R.id.rlTitle).setPadding(0, statusBarHeight + DensityUtils.dip2px(activity, 15f), 0, DensityUtils.dip2px(activity, 15f))
        requireView().findViewById<RelativeLayout?>(R.id.rlLeftBack)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout?>(R.id.lySearch)?.setOnClickListener(this)
        // context!! throws if the fragment is not attached when initData runs.
        topCategoryAdapter = TopCategoryAdapter(context!!)
        secondCategoryAdapter = SecondCategoryAdapter(context!!)
        requireView().findViewById<ListView?>(R.id.lvTopCategory)?.adapter = topCategoryAdapter
        requireView().findViewById<GridView?>(R.id.gvSecondCategory)?.adapter = secondCategoryAdapter

        requireView().findViewById<ListView?>(R.id.lvTopCategory)?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                currentSelectPosition = position
                topCategoryAdapter?.setSelectPosition(position)
                // Index lookup is valid only while datas is the list last given to
                // topCategoryAdapter.
                displaySecondCategory(datas[position].subList)
            }

        })

        requireView().findViewById<GridView?>(R.id.gvSecondCategory)?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(context, GoodsSortListActivity::class.java)
                // The same subcategory id is sent under two keys.
                intent.putExtra("category_id", secondCategoryAdapter!!.getItem(position).id)
                intent.putExtra("category_to_goodsList", secondCategoryAdapter!!.getItem(position).id)
                // Sends the whole top-level list, the tapped grid position and the selected top
                // position together.
                intent.putExtra("topData", datas)
                intent.putExtra("position", position)
                intent.putExtra("currentSelectPosition", currentSelectPosition)
                startActivity(intent)
            }

        })
        getTopCategoryData()
    }


    override fun onClick(v: View?) {

        // Matches the clicked view by looking up each candidate again from the fragment's view.
        if (v == requireView().findViewById<RelativeLayout?>(R.id.rlLeftBack)) {
            (context as Activity).finish()
        } else if (v == requireView().findViewById<LinearLayout?>(R.id.lySearch)) {
            // The search screen opens with no extras.
            val intent = Intent(context, SearchGoodsActivity::class.java)
            startActivity(intent)
        }
    }


    /**
     * Sends a category request only when the cached address has a seller account id; without one
     * it shows the store-missing empty state and returns.
     */
    private fun getTopCategoryData() {
        val cacheAddress: CacheAddress? = InLifeAddressCacheUtil.getInstance().currentCacheAddress
        val sellerId: String? = cacheAddress?.sellerAccountId
        // TextUtils.isEmpty is true for both null and "", so sellerId!! below cannot be null.
        if (TextUtils.isEmpty(sellerId)) {
            // The stub is only found until it has been inflated once
            if (requireView().findViewById<View?>(R.id.viewStubNoTopData) != null) {
                (requireView().findViewById<View?>(R.id.viewStubNoTopData) as ViewStub).inflate()
                // Kept so later calls, which can no longer find the stub, can still show or hide
                // this layout.
                lyTopCategoryNoData = rootView?.findViewById(R.id.lyTopCategoryNoData)
                requireView().findViewById<TextView?>(R.id.tvTopCategoryNoData)?.setText("没有匹配到门店")
                requireView().findViewById<ImageView?>(R.id.ivTopCategoryInfo)?.setImageResource(com.belromex.inlife.R.mipmap.inlife_no_match_shop)
                // INVISIBLE hides the list but keeps its space in the layout.
                requireView().findViewById<ListView?>(R.id.lvTopCategory)?.setVisibility(View.INVISIBLE)
            } else {
                // The stub may have been inflated by another branch, so the text, image and button are set again.
                lyTopCategoryNoData?.setVisibility(View.VISIBLE)
                requireView().findViewById<TextView?>(R.id.tvTopCategoryNoData)?.setText("没有匹配到门店")
                requireView().findViewById<ImageView?>(R.id.ivTopCategoryInfo)?.setImageResource(com.belromex.inlife.R.mipmap.inlife_no_match_shop)
                // The home button is shown only by the empty-category branch, so it is hidden here
                // in case that branch ran earlier.
                requireView().findViewById<TextView?>(R.id.tvGotoIndex)?.setVisibility(View.GONE)
                requireView().findViewById<ListView?>(R.id.lvTopCategory)?.setVisibility(View.INVISIBLE)
                // Clears the grid so subcategories from an earlier load are not left beside the
                // empty top state.
                secondCategoryAdapter?.updateData(ArrayList<CategoryInfo>())
            }
            return
        }
        // A missing result or data is treated as an empty list.
        val categoryAdapterListener: HttpPostAdapterListener<CategoryResponse?> = object : HttpPostAdapterListener<CategoryResponse?>() {
            override fun onResult(statusCode: Int, result: HttpResult<CategoryResponse?>?) {
                // The response can arrive after the view is destroyed; without this check
                // requireView() below would throw.
                if (this@InLifeCategoryFragment.view == null) return
                datas = result?.jsonResult?.data?.list ?: ArrayList()
                if (datas.size > 0) {
                    lyTopCategoryNoData?.setVisibility(View.GONE)
                    requireView().findViewById<ListView?>(R.id.lvTopCategory)?.setVisibility(View.VISIBLE)
                    // Marks the first entry selected both in the model and in the adapter, so the
                    // first category is highlighted and its subcategories shown.
                    datas[0].selected = true
                    currentSelectPosition = 0
                    topCategoryAdapter?.setSelectPosition(0)
                    displaySecondCategory(datas[0].subList)
                } else {
                    requireView().findViewById<ListView?>(R.id.lvTopCategory)?.setVisibility(View.INVISIBLE)
                    if (requireView().findViewById<View?>(R.id.viewStubNoTopData) != null) {
                        (requireView().findViewById<View?>(R.id.viewStubNoTopData) as ViewStub).inflate()
                        lyTopCategoryNoData = rootView?.findViewById(R.id.lyTopCategoryNoData)
                        requireView().findViewById<TextView?>(R.id.tvTopCategoryNoData)?.setText("分类暂无数据")
                        requireView().findViewById<ImageView?>(R.id.ivTopCategoryInfo)?.setImageResource(R.mipmap.icon_no_category_info)
                        requireView().findViewById<TextView?>(R.id.tvGotoIndex)?.setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView?>(R.id.tvGotoIndex)?.setOnClickListener(object : View.OnClickListener{
                            // Switches the main screen to tab 0; the cast throws
                            // ClassCastException if the host activity is not InLifeMainActivity.
                            override fun onClick(view: View?) {
                                (activity as InLifeMainActivity).setTabSelectIds(0)
                            }
                        })
                    } else {
                        lyTopCategoryNoData?.setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView?>(R.id.tvTopCategoryNoData)?.setText("分类暂无数据")
                        requireView().findViewById<ImageView?>(R.id.ivTopCategoryInfo)?.setImageResource(R.mipmap.icon_no_category_info)
                        requireView().findViewById<TextView?>(R.id.tvGotoIndex)?.setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView?>(R.id.tvGotoIndex)?.setOnClickListener { (activity as InLifeMainActivity).setTabSelectIds(0) }
                    }
                }
                // Runs for empty results too, so an earlier list is cleared from the top adapter.
                topCategoryAdapter?.updateData(datas)
            }
        }
        // The request is asynchronous; all UI updates happen in categoryAdapterListener.onResult.
        CategoryManager.getManager().getCategoryList(sellerId!!, "0", categoryAdapterListener)
    }


    /**
     * Fills the grid with the given list, then shows the second-level empty layout if the adapter
     * ends up with no items, or hides it if any exist.
     */
    private fun displaySecondCategory(list: List<CategoryInfo>) {
        secondCategoryAdapter?.updateData(list)
        // If secondCategoryAdapter is null the comparison is false, so the else branch runs and
        // the empty layout is hidden.
        if (secondCategoryAdapter?.getCount() == 0) {
            if (requireView().findViewById<View?>(R.id.viewStubNoSecondData) != null) {
                (requireView().findViewById<View?>(R.id.viewStubNoSecondData) as ViewStub).inflate()
                // Stored so later empty lists can show it again after the stub is gone.
                lySecondCategoryNoData = rootView?.findViewById(R.id.lySecondCategoryNoData)
                requireView().findViewById<TextView?>(R.id.tvTopCategoryNoData)?.setText("没有相关分类")
                requireView().findViewById<ImageView?>(R.id.ivTopCategoryInfo)?.setImageResource(R.mipmap.icon_no_category_info)
            } else {
                lySecondCategoryNoData?.setVisibility(View.VISIBLE)
            }
        } else {
            // Safe call makes this do nothing while the stub has never been inflated.
            lySecondCategoryNoData?.setVisibility(View.GONE)
        }
    }
}
