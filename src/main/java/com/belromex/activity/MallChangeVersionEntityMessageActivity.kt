/*
 * Shows a physical seller shop and a paged list of its goods, keyed by the "sellerShopId" intent
 * extra. initData sets up the title bar, an XRefreshView that allows load-more but not pull-down
 * refresh, and the RecyclerView adapter. If the network is up, it fetches the shop info and goods
 * page 1; if not, it shows a failure layout with a retry button that does the same. Shop info goes
 * to the adapter through upData1 and switches between three layouts, and goods pages go through
 * upData. pageNum is shared by the load-more listener, the retry path and the goods callback, so
 * it must be set before each request.
 */
package com.belromex.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.adapter.MallChangeVersionEntityMessageAdapter
import com.belromex.data.SellerShopGoodsListInfo
import com.belromex.data.SellerShopInfo
import com.belromex.manager.ShopManager
import com.belromex.tools.GsonUtil
import com.belromex.tools.onClick
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.view.TitleBar
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.utils.StringUtils

class MallChangeVersionEntityMessageActivity : SwipeBackActivity() {
    /**
     * Created in initData and null before it; it takes both the shop header data and the goods
     * rows.
     */
    var adapter: MallChangeVersionEntityMessageAdapter? = null
    /**
     * The page index sent with each goods request; reset to 1 for a fresh load, raised by
     * load-more and rolled back on failure, so page 3 failing returns it to 2 and the next
     * load-more asks for 3 again.
     */
    var pageNum=1
    override fun initData() {
        super.initData()
        val intent = intent
        val bundle: Bundle? = intent?.extras
        // When there are no extras this is null, and no request is made anywhere, including from
        // load-more.
        val sellerShopId = bundle?.getString("sellerShopId")
        findViewById<TitleBar>(R.id.title_bar)?.setBarTitlieFixedWidth()
        findViewById<TitleBar>(R.id.title_bar)?.barLeftButton?.onClick {
            finish()
        }
        findViewById<XRefreshView>(R.id.xRefreshView)?.setCustomHeaderView(CircleHeaderView(this))//设置header
        findViewById<XRefreshView>(R.id.xRefreshView)?.setCustomFooterView(CircleFooterView(this))
        findViewById<XRefreshView>(R.id.xRefreshView)?.setMoveForHorizontal(true)
        findViewById<XRefreshView>(R.id.xRefreshView)?.setPullLoadEnable(true)//设置是否可以上拉加载
        // Pull-down refresh is off, so onRefresh stays empty and only load-more triggers further
        // requests.
        findViewById<XRefreshView>(R.id.xRefreshView)?.setPullRefreshEnable(false)//设置是否可以下拉刷新
        //加载更多监听
        findViewById<XRefreshView>(R.id.xRefreshView)?.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener(){
            override fun onRefresh(isPullDown: Boolean) {

            }

            override fun onLoadMore(isSilence: Boolean) {
                // Raised before the call because getGoodsListData reads the field, not a
                // parameter, when building the request.
                pageNum+=1
                if (sellerShopId!=null) {
                    getGoodsListData(sellerShopId)
                }
            }

        })
        adapter=MallChangeVersionEntityMessageAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter=adapter
        // The network is checked only once here; offline, the error layout and the tv_refresh
        // retry button replace the content.
        if (!NetWorkUtils.isNetworkAvailable()) {
            findViewById<View>(R.id.ll_no_data_layout)?.visibility= View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_has_data_layout)?.visibility=View.GONE
            findViewById<TextView>(R.id.tv_no_data_empty)?.visibility=View.GONE
            findViewById<TextView>(R.id.tv_prompt)?.text=getString(R.string.network_loading_fail)
            findViewById<ImageView>(R.id.iv_prompt)?.setImageResource(R.mipmap.empty_loading_fail)
            findViewById<TitleBar>(R.id.empty_title)?.visibility=View.GONE
            findViewById<TextView>(R.id.tv_refresh)?.visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_refresh)?.setOnClickListener {
                // Retry checks the network again; if it is still offline, only a toast appears and
                // the error layout stays.
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(this@MallChangeVersionEntityMessageActivity, getString(R.string.net_error))
                }else{
                    if (!StringUtils.isEmpty(sellerShopId)){
                        // Reset to 1 so the goods callback takes its first-page branch and
                        // replaces the list instead of appending.
                        pageNum=1
                        if (sellerShopId!=null){
                            getEntityStoreData(sellerShopId)
                            getGoodsListData(sellerShopId)
                        }
                    }
                }
            }
        }else {
            if (!StringUtils.isEmpty(sellerShopId)){
                pageNum=1
                if (sellerShopId!=null){
                    getEntityStoreData(sellerShopId)
                    getGoodsListData(sellerShopId)
                }
            }
        }
    }
    /**
     * 获取实体店商铺
     */
    private fun getEntityStoreData(sellerShopId:String){
        ShopManager.getInstance().getSellerShopInfo(sellerShopId,object : HttpPostAdapterListener<SellerShopInfo>(){
            override fun onResult(statusCode: Int, result: HttpResult<SellerShopInfo>?) {
                // Only status 200 with a non-null result changes the layouts; a null result
                // returns and leaves them as they were.
                if (statusCode==200){
                    if (result==null){
                        return
                    }
                    val sellerShopInfo = GsonUtil.parseJsonWithGson(result.jsonData.toString(), SellerShopInfo::class.java)
                    // A null parse result or a missing sellerPhysicalShop leaves only the
                    // tv_no_data_empty text visible.
                    if (sellerShopInfo?.sellerPhysicalShop==null){
                        findViewById<TextView>(R.id.tv_no_data_empty)?.visibility= View.VISIBLE
                        findViewById<View>(R.id.ll_no_data_layout)?.visibility= View.GONE
                        findViewById<LinearLayout>(R.id.ll_has_data_layout)?.visibility= View.GONE
                    }else{
                        findViewById<LinearLayout>(R.id.ll_has_data_layout)?.visibility= View.VISIBLE
                        findViewById<TextView>(R.id.tv_no_data_empty)?.visibility= View.GONE
                        findViewById<View>(R.id.ll_no_data_layout)?.visibility= View.GONE
                        // The title comes from the physical shop's name, then the whole
                        // SellerShopInfo goes to the adapter.
                        findViewById<TitleBar>(R.id.title_bar)?.setBarTitleText(sellerShopInfo.sellerPhysicalShop?.name)
                        adapter?.upData1(sellerShopInfo)
                    }

                }else{
                    // Any non-200 status shows the empty text and toasts the server message, which
                    // may be null when result is null.
                    findViewById<TextView>(R.id.tv_no_data_empty)?.visibility= View.VISIBLE
                    findViewById<View>(R.id.ll_no_data_layout)?.visibility= View.GONE
                    findViewById<LinearLayout>(R.id.ll_has_data_layout)?.visibility= View.GONE
                    ToastUtils.showMessage(this@MallChangeVersionEntityMessageActivity.aty,result?.msg)
                }
            }
        })
    }
    
    /**
     * 获取商品列表
     */
    private fun getGoodsListData(sellerShopId:String){
        // The callback branches on pageNum at response time, so a change to it while a request is
        // in flight affects how the reply is handled.
        ShopManager.getInstance().getWelcomeMallChangeVersionGoodsListInfo(pageNum,sellerShopId, object : HttpPostListener<Any> {
            override fun onResult(i: Int, result: HttpResult<Any>?) {
                if (i==200){
                    val sellerShopGoodsListInfo = GsonUtil.parseJsonWithGson(result!!.jsonData.toString(), SellerShopGoodsListInfo::class.java)
                    // On the first page, a non-empty list replaces the adapter's content (append
                    // flag false) and enables load-more; a null itemPageInfo, a null list or an
                    // empty list ends loading and disables load-more, leaving the adapter
                    // unchanged.
                    if (pageNum==1){
                        if (sellerShopGoodsListInfo?.itemPageInfo!=null){
                            if (sellerShopGoodsListInfo.itemPageInfo?.list!=null){
                                val listSize = sellerShopGoodsListInfo.itemPageInfo?.list?.size
                                if ((listSize ?: 0)>0){
                                    findViewById<XRefreshView>(R.id.xRefreshView)?.setPullLoadEnable(true)
                                    adapter?.upData(sellerShopGoodsListInfo.itemPageInfo?.list?: ArrayList(),false)
                                }else{
                                    findViewById<XRefreshView>(R.id.xRefreshView)?.setLoadComplete(true)
                                    findViewById<XRefreshView>(R.id.xRefreshView)?.setPullLoadEnable(false)
                                }
                            }else{
                                findViewById<XRefreshView>(R.id.xRefreshView)?.setLoadComplete(true)
                                findViewById<XRefreshView>(R.id.xRefreshView)?.setPullLoadEnable(false)
                            }
                        }else{
                            findViewById<XRefreshView>(R.id.xRefreshView)?.setLoadComplete(true)
                            findViewById<XRefreshView>(R.id.xRefreshView)?.setPullLoadEnable(false)
                        }
                    }else{
                        // A later page shorter than pageSize is taken as the last: with pageSize
                        // 10, 4 items call setLoadComplete(true), while 10 items call stopLoadMore
                        // so more pages can load; if both are missing, 0 < 0 is false and loading
                        // stays open.
                        if ((sellerShopGoodsListInfo?.itemPageInfo?.list?.size?: 0)<(sellerShopGoodsListInfo?.itemPageInfo?.pageSize ?: 0)){
                            findViewById<XRefreshView>(R.id.xRefreshView)?.setLoadComplete(true)
                        }else{
                            findViewById<XRefreshView>(R.id.xRefreshView)?.stopLoadMore()
                        }
                        // Later pages are appended (flag true) either way, with an empty list when
                        // the page has none.
                        adapter?.upData(sellerShopGoodsListInfo?.itemPageInfo?.list?:ArrayList(),true)
                    }
                }else{
                    // Undoes the load-more increment; page 1 never drops below 1.
                    if (pageNum>1) pageNum-=1
                    findViewById<XRefreshView>(R.id.xRefreshView)?.stopLoadMore()
                    ToastUtils.showMessage(this@MallChangeVersionEntityMessageActivity.aty,result?.msg)
                }
            }
        })
    }


    override fun setRootView() {
        // This layout holds the title bar, xRefreshView, recyclerView and the empty and error
        // views that initData looks up.
        setContentView(R.layout.mall_change_version_entity_message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the adapter's banner when the activity is destroyed.
        adapter?.stopBanner()
    }
}
