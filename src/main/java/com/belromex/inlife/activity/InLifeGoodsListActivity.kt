/*
 * Shows a goods list as swipeable pages, one InLifeGoodsListFragment each, with a horizontal tag
 * strip and a sort bar above them. initData takes one of two paths. A keyword from the intent
 * gives a single search page. Otherwise getCategoryData fetches the category tree, builds a "全部"
 * page plus one page per leaf category, and jumps to the page whose path matches the categoryIds
 * extra. On the category path fragmengs, indexTexts and goodsID are filled in step, and the
 * ViewPager listeners keep currentFragment and the selected tag on the shown page. Sort clicks
 * restyle the bar and pass the chosen order to every page through fragmentLogicData, while
 * EventBus registration lets getCartSize update the cart badge.
 */
package com.belromex.inlife.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.GoodsTagListAdapter
import com.belromex.inlife.fragment.InLifeGoodsListFragment
import com.belromex.inlife.fragment.OrderListFragmentAdapter
import com.belromex.inlife.manager.CategoryManager
import com.belromex.inlife.model.CarSizeNum
import com.belromex.inlife.model.CategoryResponse
import com.belromex.inlife.model.GoodestagBean
import com.belromex.inlife.model.MapCarItemNum
import com.belromex.listener.AddToCartListener
import com.belromex.tools.AddShoppingAnimUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.InLifeAddressCacheUtil

import io.reactivex.functions.Consumer

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_inlife_goods_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.ui.KJActivityStack

import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

class InLifeGoodsListActivity : SwipeBackActivity(), AddToCartListener {

    /**
     * Set from the "keyword" extra; when non-null, initData takes the search path instead of the
     * category path, and updateSearchKeyword can replace it later.
     */
    var keyword: String? = null
    /**
     * Partial search terms for the no-result banner; keyWordSearchNoGoodsUi shows the banner only
     * when this and a non-empty keyword are both set.
     */
    var terms: String? = null
    /**
     * Category id from the "category_id" extra; it is required on the category path, where it is
     * sent with the request and becomes goodsID[0].
     */
    var categoryIdItem: String? = null
    /**
     * Path from the "categoryIds" extra, compared with each category's path to choose the first
     * page shown; if nothing matches, page 0 stays selected.
     */
    var categoryIds: String? = null

    var orderListFragmentAdapter: OrderListFragmentAdapter? = null

    /**
     * Position last selected in the ViewPager, kept current by the listener registered in
     * initData.
     */
    var selectedIndex = 0

    /**
     * One tag bean per indexTexts entry, backing the tag strip; after each tag click or page
     * change exactly one bean is marked selected.
     */
    var mData: MutableList<GoodestagBean> = ArrayList()
    var rangType: String? = null
    /**
     * Pages in ViewPager order; index i here is the page titled indexTexts[i] and, on the category
     * path, the one for goodsID[i].
     */
    val fragmengs: MutableList<InLifeGoodsListFragment> = ArrayList()
    /**
     * Page that fragmentLogicData treats as active; it starts at page 0 and follows page
     * selection.
     */
    var currentFragment: InLifeGoodsListFragment? = null
    var indexTexts: MutableList<String> = ArrayList()
    var goodsID: MutableList<String> = ArrayList()
    var rangStyle = "default" //default or price or soldNum,desc or asc
    var pageNum = 1

    var categoryId: String? = null


    override fun setRootView() {
        setContentView(R.layout.activity_inlife_goods_list)
    }

    override fun initData() {
        fl_back.setOnClickListener(this)
        ll_search.setOnClickListener(this)
        fl_shopping_car.setOnClickListener(this)

        ll_multiple.setOnClickListener(this)
        ll_sale_count.setOnClickListener(this)
        ll_price.setOnClickListener(this)
        fl_clear_keyword.setOnClickListener(this)



        // These extras decide the path below; on the category path category_id must be present, or
        // the !! in the else branch throws.
        keyword = intent.getStringExtra("keyword")
        categoryIdItem = intent.getStringExtra("category_id")
        categoryIds = intent.getStringExtra("categoryIds")
        Log.d("TAG", "initData: "+categoryIds)

        if (null != keyword) {//判断是关键词进来、还是类型进来
            // With no cached address nothing is built: no page, no tag and no ViewPager adapter.
            if (null != InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()){
                fragmengs.add(InLifeGoodsListFragment.getFragment(InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()!!.sellerAccountId!!, keyword, null, rangType, rangStyle, this))
                currentFragment = fragmengs[0]//默认当前fragment是第0个
                // A single search page does not need a collapsing header, so scrolling of the
                // header is turned off.
                setLayoutFoldOrNot(true)
                indexTexts.add("搜索列表")
                tv_keyword.text = keyword
                setMagicIndicator()             //创建指示器
                rv_list.visibility=View.GONE
                orderListFragmentAdapter = OrderListFragmentAdapter(supportFragmentManager, fragmengs)
                viewPager.adapter = orderListFragmentAdapter

                // A tag of "0" on ll_price makes the first price click sort descending.
                ll_multiple.tag = "0"
                ll_sale_count.tag = "0"
                ll_price.tag = "0"

            }
        } else {
            getCategoryData(categoryIdItem!!)
        }

        // Keeps selectedIndex and currentFragment on the visible page, which fragmentLogicData
        // needs to tell the active page from the others.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                selectedIndex = position
                currentFragment = fragmengs[position]
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Posts the seller account id of the cached address, or null when no address is cached, to
        // EventBus subscribers.
        EventBus.getDefault().post(MapCarItemNum(InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()?.sellerAccountId))
    }


    /**
     * 搜索无相关商品显示搜索关键词
     */
    fun keyWordSearchNoGoodsUi() {
        // Only the first branch shows the banner, when terms is set and keyword is non-empty;
        // every other combination hides it.
        if (terms != null && keyword != null && keyword != "") {
            //如果搜索关键词不为空展示已为您怎搜索文字
            ll_keyword_no_search.visibility = View.VISIBLE
            // The prefix "已按部分关键词 " has 8 characters. The spans colour 0–8 with text_999, the
            // terms with c00B861 and the tail with text_999. For terms "ab" the string has 15
            // characters and the spans are 0–8, 8–10 and 10–15.
            val style = SpannableStringBuilder("已按部分关键词 $terms 为您搜索")
            style.setSpan(ForegroundColorSpan(resources.getColor(com.belromex.inlife.R.color.text_999)), 0, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            style.setSpan(ForegroundColorSpan(resources.getColor(com.belromex.inlife.R.color.c00B861)), 8, "已按部分关键词 $terms".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            style.setSpan(ForegroundColorSpan(resources.getColor(com.belromex.inlife.R.color.text_999)), "已按部分关键词 $terms".length, "已按部分关键词 $terms 为您搜索".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            tv_keyword_no_search.text = style
        } else if (terms == null && keyword == "") {
            ll_keyword_no_search.visibility = View.GONE
        } else if (terms == null && keyword != null && keyword != "") {
            ll_keyword_no_search.visibility = View.GONE
        } else {
            ll_keyword_no_search.visibility = View.GONE
        }

    }

    /**
     * Requests the category tree for the cached seller and the given categoryId, then builds every
     * page and tag inside the response callback; the cached address and the response are
     * dereferenced with !!, so either being null throws.
     */
    private fun getCategoryData(categoryId: String) {
        CategoryManager.getManager().getCategoryList(InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()!!.sellerAccountId!!, categoryId, object : HttpPostAdapterListener<CategoryResponse>() {
            override fun onResult(type: Int, result: HttpResult<CategoryResponse>?) {
                val categoryMenuBean = result!!.jsonResult.data
                val categoryLevelList = categoryMenuBean.list
                indexTexts.clear()
                indexTexts.add("全部")
                goodsID.clear()
                goodsID.add(categoryIdItem!!)
                // Page 0 uses the requested categoryId. After it, each top-level entry adds one
                // page per sub-item, or one page for itself when its sub-list is empty. For
                // example, A with A1 and A2 plus B with none give 全部, A1, A2, B.
                fragmengs.add(InLifeGoodsListFragment.getFragment(InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()!!.sellerAccountId!!, keyword, categoryId, rangType, rangStyle, this@InLifeGoodsListActivity))
                for (i in categoryLevelList.indices) {
                    if (categoryLevelList[i].subList.isNotEmpty()) {
                        for (j2 in categoryLevelList[i].subList.indices) {
                            indexTexts.add(categoryLevelList[i].subList[j2].name!!)
                            goodsID.add(categoryLevelList[i].subList[j2].id!!)
                            fragmengs.add(InLifeGoodsListFragment.getFragment(InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()!!.sellerAccountId!!, keyword, categoryLevelList[i].subList[j2].id, rangType, rangStyle, this@InLifeGoodsListActivity))
                        }
                    } else {
                        indexTexts.add(categoryLevelList[i].name!!)
                        goodsID.add(categoryLevelList[i].id!!)
                        fragmengs.add(InLifeGoodsListFragment.getFragment(InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()!!.sellerAccountId!!, keyword, categoryLevelList[i].id, rangType, rangStyle, this@InLifeGoodsListActivity))
                    }
                }
                // With more than one page the header may collapse and the tag strip is shown; a
                // lone "全部" page hides the strip and fixes the header.
                if (fragmengs.size>1){
                    setLayoutFoldOrNot(false)
                    rv_list.visibility=View.VISIBLE
                }else{
                    setLayoutFoldOrNot(true)
                    rv_list.visibility=View.GONE
                }

                // The adapter and the indicator are set up only after all three lists are
                // complete, because both read them.
                currentFragment = fragmengs[0]//默认当前fragment是第0个
                orderListFragmentAdapter = OrderListFragmentAdapter(supportFragmentManager, fragmengs)
                viewPager.adapter = orderListFragmentAdapter
                setMagicIndicator()             //创建指示器

                ll_price.tag = "0"  //默认价格是默认的排序方式下
                // With pages 全部, A1, A2, B and categoryIds equal to B's path, A first adds 2 to
                // pageIndex, then B matches and gives 2 + 1 = 3.
                var setCurrentIndex = 0
                var pageIndex = 0

                for (j1 in categoryLevelList.indices) {
                    if (categoryLevelList[j1].subList.isNotEmpty()) {
                        for (j2 in categoryLevelList[j1].subList.indices) {
                            // The chosen page index counts the pages built before it, plus one
                            // because page 0 is always the "全部" page added before the category pages.
                            if (categoryLevelList[j1].subList[j2].path.equals(categoryIds)) {
                                setCurrentIndex = pageIndex + j2 + 1
                                // This break leaves only the sub-list loop; the outer loop goes on
                                // and still adds this sub-list's size to pageIndex.
                                break
                            }

                        }
                        pageIndex += categoryLevelList[j1].subList.size
                    }else{
                        if (categoryLevelList[j1].path.equals(categoryIds)) {
                            setCurrentIndex = pageIndex + 1
                            // This break ends the outer loop, so later entries are not compared.
                            break

                        }
                        pageIndex += 1
                    }

                }

                // A non-zero index fires onPageSelected, which selects the matching tag and
                // scrolls the strip to it.
                viewPager.currentItem=setCurrentIndex
            }
        })

    }

    /**
     * Opens InLifeOrderActivity with type INLIFE_CART in its extras; widgetClick checks login
     * before calling it.
     */
    private fun goToCart() {
        val b = Bundle()
        b.putInt("type", InLifeOrderActivity.INLIFE_CART)
        val intent = Intent()
        intent.putExtras(b)
        intent.setClass(this, InLifeOrderActivity::class.java)
        startActivity(intent)
    }

    /**
     * Highlights the price tab and shows the down-arrow layout; setUpPriceUi is the same with the
     * up-arrow layout.
     */
    private fun setDownPriceUi() {
        tv_price.setTextColor(Color.parseColor("#00B861"))
        tv_sale_count.setTextColor(Color.parseColor("#333333"))
        tv_multiple.setTextColor(Color.parseColor("#333333"))
        ll_price_down.visibility = View.VISIBLE
        ll_price_up.visibility = View.GONE
        ll_price_common.visibility = View.GONE

        iv_multiple.visibility = View.INVISIBLE
        iv_price.visibility = View.VISIBLE
        iv_sale_count.visibility = View.INVISIBLE
    }

    /**
     * true sets scrollFlags to 0 so the header stays put; false lets it scroll away and exit until
     * collapsed. The params are read from the app bar's first child and then assigned to
     * toolbar_layout.
     */
    private fun setLayoutFoldOrNot(layoutNotFold: Boolean) {

        val child: View = app_bar.getChildAt(0)
        val params = child.layoutParams as AppBarLayout.LayoutParams
        if (layoutNotFold) {//当前不可折叠
            params.scrollFlags = 0
        } else {//当前可折叠
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        }
        toolbar_layout.layoutParams = params
    }

    /**
     * Appends one unselected bean per indexTexts entry and selects the first, so indexTexts must
     * not be empty. A tag click moves the ViewPager. Any page change reselects the matching tag
     * and scrolls the strip, so tags and pages agree whichever one the user touches.
     */
    private fun setMagicIndicator() {
        for (x in indexTexts){
            val ind = GoodestagBean(false, x)
            mData.add(ind)
        }
        mData[0].isSelected=true                   //默认选中第一个

        val tagAdapter = GoodsTagListAdapter(this,mData)
        rv_list?.layoutManager= LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_list?.adapter=tagAdapter

        tagAdapter.setOnItemClickListener(object : GoodsTagListAdapter.Companion.OnItemClickListener {
            override fun onItemClick(position: Int) {
                for (item in mData)
                    item.isSelected=false
                mData[position].isSelected=true
                tagAdapter.notifyDataSetChanged()
                viewPager.currentItem=position
            }

        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

            override fun onPageSelected(p0: Int) {
                for (item in mData)
                    item.isSelected=false
                mData[p0].isSelected=true
                tagAdapter.notifyDataSetChanged()

                rv_list?.let {
                    it.scrollToPosition(p0)
                }
            }

            override fun onPageScrollStateChanged(p0: Int) {}
        })

    }

    /**
     * Highlights the combined-sort tab, shows the neutral price layout and marks only iv_multiple.
     */
    private fun setMultiplePriceUi() {
        tv_multiple.setTextColor(Color.parseColor("#00B861"))
        tv_price.setTextColor(Color.parseColor("#333333"))
        tv_sale_count.setTextColor(Color.parseColor("#333333"))
        ll_price_down.visibility = View.GONE
        ll_price_up.visibility = View.GONE
        ll_price_common.visibility = View.VISIBLE

        iv_multiple.visibility = View.VISIBLE
        iv_price.visibility = View.INVISIBLE
        iv_sale_count.visibility = View.INVISIBLE
    }

    /**
     * Highlights the sales tab, shows the neutral price layout and marks only iv_sale_count.
     */
    private fun setSaleCountUi() {
        tv_price.setTextColor(Color.parseColor("#333333"))
        tv_sale_count.setTextColor(Color.parseColor("#00B861"))
        tv_multiple.setTextColor(Color.parseColor("#333333"))
        ll_price_up.visibility = View.GONE
        ll_price_down.visibility = View.GONE
        ll_price_common.visibility = View.VISIBLE

        iv_multiple.visibility = View.INVISIBLE
        iv_price.visibility = View.INVISIBLE
        iv_sale_count.visibility = View.VISIBLE
    }

    private fun setUpPriceUi() {
        tv_price.setTextColor(Color.parseColor("#00B861"))
        tv_sale_count.setTextColor(Color.parseColor("#333333"))
        tv_multiple.setTextColor(Color.parseColor("#333333"))
        ll_price_up.visibility = View.VISIBLE
        ll_price_down.visibility = View.GONE
        ll_price_common.visibility = View.GONE

        iv_multiple.visibility = View.INVISIBLE
        iv_price.visibility = View.VISIBLE
        iv_sale_count.visibility = View.INVISIBLE
    }


    /**
     * The active page receives changeDescStyle and every other page receives recoverData, all with
     * the same sort name and direction.
     */
    private fun fragmentLogicData(sortName: String, rangType: String) {
        for (item in fragmengs) {
            if (item == currentFragment) {
                item.changeDescStyle(sortName, rangType)
            } else {
                item.recoverData(sortName, rangType)

            }

        }

    }

    override fun widgetClick(v: View?) {
        if (v == fl_back) {
            KJActivityStack.create().closeActivity(InLifeGoodsListActivity::class.java)
            finish()
        } else if (v == fl_clear_keyword) {
            tv_keyword.text = ""
        } else if (v == ll_search) {
            // Sends the keyword as currently displayed, which fl_clear_keyword may have emptied.
            val intent = Intent(this, SearchGoodsActivity::class.java)
            intent.putExtra("keyword", tv_keyword.text)
            this.startActivity(intent)
        } else if (v == fl_shopping_car) {
            // Login status 1 goes straight to the cart. Otherwise LoginActivity is started, and
            // the cart opens only if it returns RESULT_OK.
            if (DataUtil.getLoginStatus() == 1) {
                goToCart()
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                RxActivityResult.on(this)
                        .startIntent(intent)
                        .subscribe(object : Consumer<Result<InLifeGoodsListActivity>> {
                            override fun accept(result: Result<InLifeGoodsListActivity>) {
                                if (result.resultCode() == Activity.RESULT_OK) {
                                    goToCart()
                                }
                            }
                        })
            }
        } else if (v == ll_multiple) {

            // Combined sort always sends "default" with an empty direction, whatever the tags
            // hold.
            setMultiplePriceUi()            //点击综合

            val sortName = "default"
            fragmentLogicData(sortName, "")
        } else if (v == ll_sale_count) {
            if (ll_sale_count.tag == "0") {

                val sortName = "soldNum"
                fragmentLogicData(sortName, "")
                ll_sale_count.tag = "1"
            } else {

                val sortName = "soldNum"
                fragmentLogicData(sortName, "")
                ll_sale_count.tag = "0"
            }
            setSaleCountUi()
        } else if (v == ll_price) {
            // Price clicks alternate from tag "0": first desc with the down layout, then asc with
            // the up layout, then desc again.
            if (ll_price.tag == "0") {               //当前是从低到高的排序方式

                setDownPriceUi()

                val sortName = "price"
                fragmentLogicData(sortName, "desc")
                ll_price.tag = "1"
            } else if (ll_price.tag == "1") {         //当前是从高到低的排序方式

                setUpPriceUi()

                val sortName = "price"
                fragmentLogicData(sortName, "asc")
                ll_price.tag = "0"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opening this list closes any SearchGoodsActivity on the stack. The EventBus registration
        // here is undone in onDestroy, so getCartSize stops receiving once this activity is
        // destroyed.
        KJActivityStack.create().closeActivity(SearchGoodsActivity::class.java)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Plays the add-to-cart animation from the tapped view toward imageView2; the finish callback
     * does nothing.
     */
    override fun onAdd(key: String?, startView: View?) {
        AddShoppingAnimUtil.startAnim(this@InLifeGoodsListActivity, startView, imageView2, 680, object : AddShoppingAnimUtil.AddShoppingAnimListener {
            override fun onFinishAnim() {

            }
        })
    }

    /**
     * Runs on the main thread and is ignored unless login status is 1. The message is parsed as an
     * integer: 42 shows "42", 150 shows "99+", and 0 or below hides the badge. A non-numeric
     * message throws NumberFormatException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCartSize(message: CarSizeNum) {
        if (DataUtil.getLoginStatus() == 1) {
            val num = message.message

            if (Integer.parseInt(num) > 0) {
                car_goods_num?.visibility = View.VISIBLE
                car_goods_num?.text = if (Integer.parseInt(num) > 99) "99+" else Integer.parseInt(num).toString()
            } else {
                car_goods_num.visibility = View.GONE
            }

        }
    }

    /**
     * Also removes this activity from the KJActivityStack, as fl_back does.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        KJActivityStack.create().closeActivity(InLifeGoodsListActivity::class.java)
        finish()
    }

    /**
     * 更新搜索关键词
     */
    fun updateSearchKeyword(keyword:String) {
        // Changes only the stored and displayed keyword; the pages already built keep the keyword
        // they were created with.
        this.keyword = keyword
        tv_keyword.text = keyword
    }

}
