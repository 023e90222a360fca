/*
 * Shows a topic page for the currently cached seller. On start it fetches the topic's tags and
 * builds one list fragment per tag in a ViewPager. It then fetches the topic details for the
 * selected tag to paint the header, the background colour and the red-packet area. Tag chips and
 * pager pages stay in step by position. mTag is shared state that initHttp reads, so it is set
 * before each call. Child lists add goods through onAdd, which plays a fly-to-cart animation and
 * then posts to the server. EventBus messages update the cart badge; registration happens in
 * setRootView and removal in onDestroy.
 */
package com.belromex.inlife.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tuicore.util.DateTimeUtil
import com.tencent.qcloud.tuicore.util.TransformationUtils
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.RedbagInSpecialAdapter
import com.belromex.inlife.adapter.TopicTagListAdapter
import com.belromex.inlife.fragment.InLifeSpecialListFragment
import com.belromex.inlife.fragment.SpecialListFragmentAdapter
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.manager.IndexManager
import com.belromex.inlife.manager.WxShareUtil
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.CarSizeNum
import com.belromex.inlife.model.CarUpdate
import com.belromex.inlife.model.GoodestagBean
import com.belromex.inlife.model.RedPacketAutoReceiveData
import com.belromex.inlife.model.SpecialBean
import com.belromex.inlife.model.SpecialTagBean
import com.belromex.inlife.popupwindow.ShareView
import com.belromex.inlife.view.AppBarStateChangeListener
import com.belromex.listener.AddToCartListener
import com.belromex.tools.AddShoppingAnimUtil2
import com.belromex.tools.DataUtil
import com.belromex.tools.ImgUrlUtils
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.StatusBarUtil

import io.reactivex.functions.Consumer

import java.util.Date

import kotlinx.android.synthetic.main.activity_special.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

class SpecialActivity:SwipeBackActivity(), AddToCartListener {


    /**
     * Read from the "topic_id" intent extra in initWidget before any request, then passed to every
     * tag, detail and fragment call.
     */
    private var topic_id=""
    /**
     * Tag name sent with getSpecial; it stays empty when the topic has no tags, so the request
     * then carries an empty tag.
     */
    private var mTag=""
    /**
     * initTop runs after every detail refresh (tag tap, red packet claimed), so this flag keeps
     * the app-bar offset listener from being attached more than once.
     */
    private var offsetListenerAdded = false

    /**
     * AddCarItemNum is posted at once, before the server answers. Both onResult and onOtherResult
     * post CarUpdate so cart views refresh, while onFailResult only shows a toast.
     */
    private fun httpAddToCart(string:String,shopId:String){
        EventBus.getDefault().post(AddCarItemNum(string))

        InLifeShopManager.INSTANCE.shopCart2(string, shopId, object : HttpPostAdapterListener<Any>() {

            override fun onOtherResult(rst: HttpResult<Any>?) {
                super.onOtherResult(rst)
                ToastUtils.showMessage(rst?.msg)
                //更新购物车
                EventBus.getDefault().post(CarUpdate(""))
            }

            override fun onFailResult(status: Int, rst: HttpResult<Any>?) {
                super.onFailResult(status, rst)
                ToastUtils.showMessage("添加购物车失败")
            }

            override fun onResult(status: Int, rst: HttpResult<Any>?) {
                ToastUtils.showMessage("添加购物车成功")
                //更新购物车
                EventBus.getDefault().post(CarUpdate(""))
            }
        })
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    private fun initRedbag(redbags: List<SpecialBean.RedBagBatches>?) {

        // A null or empty list hides the whole red-packet strip.
        if (redbags == null || redbags.isEmpty()){
            ll_redbag.visibility= View.GONE
        }else{
            ll_redbag.visibility= View.VISIBLE

            // Exactly one batch gets the detailed single card; two or more go into a horizontal
            // list driven by RedbagInSpecialAdapter.
            if (redbags.size == 1){
                val redbag = redbags[0]
                rl_one_redbag.visibility= View.VISIBLE
                rv_redbag.visibility= View.GONE

                tv_denomination.text= TransformationUtils.doubleToString(redbag.denomination)

                // A useCondition of zero or below means no minimum spend; otherwise the threshold
                // is formatted with doubleToString into the "满…可用" text.
                if (redbag.useCondition <=0){
                    tv_useCondition.text= "无门槛使用"
                }else{
                    tv_useCondition.text= "满${TransformationUtils.doubleToString(redbag.useCondition)}可用"
                }

                // 0，全场通用 1，指定商品可用 2，指定类目可用
                when(redbag.usingRange){
                    // Any usingRange other than 0, 1 or 2 leaves tv_using_range showing whatever
                    // text it had before.
                    0 -> tv_using_range.text= "全场通用"
                    1 -> tv_using_range.text= "指定商品可用"
                    2 -> tv_using_range.text= "指定类目可用"
                }

                // provideDate and provideEndDate are assigned to Date.time, so they are read as
                // epoch milliseconds and shown as "start~end".
                var date = Date()
                date.time=redbag.provideDate
                var endDate = Date()
                endDate.time=redbag.provideEndDate
                tv_time.text=DateTimeUtil.getTimeToString(date)+"~"+DateTimeUtil.getTimeToString(endDate)

                // Exactly one of the claimed and claim layouts is visible, chosen by isReceive.
                if (redbag.isReceive){
                    rl_drawed_redbag.visibility=View.VISIBLE
                    rl_draw_redbag.visibility=View.GONE
                }else{
                    rl_drawed_redbag.visibility=View.GONE
                    rl_draw_redbag.visibility=View.VISIBLE
                }

                rl_draw_redbag.setOnClickListener {

                    // A login status of 1 claims at once. Otherwise LoginActivity is started
                    // through RxActivityResult, and the claim is retried only on RESULT_OK, so a
                    // cancelled login claims nothing.
                    if (DataUtil.getLoginStatus()==1){
                        receive(redbag.batchCode)
                    }else{
                        var intent = Intent(this@SpecialActivity, LoginActivity::class.java)
                        RxActivityResult.on(this@SpecialActivity)
                            .startIntent(intent)
                            .subscribe(Consumer<Result<SpecialActivity>> { result ->
                                if (result.resultCode() == Activity.RESULT_OK){
                                    receive(redbag.batchCode)
                                }
                            })
                    }
                }

            }else{
                rl_one_redbag.visibility= View.GONE
                rv_redbag.visibility= View.VISIBLE

                // Same login-then-claim flow as the single card, but the batch code comes from the
                // adapter's click and the login screen is launched from aty.
                var adapter = RedbagInSpecialAdapter(this,redbags)
                adapter.setOnClickListener(object :RedbagInSpecialAdapter.Companion.OnClickListener {
                    override fun onDrawClick(batchCode: String) {

                        if (DataUtil.getLoginStatus()==1){
                            receive(batchCode)
                        }else{
                            var intent = Intent(aty, LoginActivity::class.java)
                            RxActivityResult.on(aty)
                                .startIntent(intent)
                                .subscribe(Consumer<Result<Activity>> { result ->
                                    if (result.resultCode() == Activity.RESULT_OK){
                                        receive(batchCode)
                                    }
                                })
                        }

                    }
                })

                rv_redbag?.layoutManager = LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)
                rv_redbag.adapter=adapter
            }
        }
    }

    /**
     * Holds one InLifeSpecialListFragment per tag, or one untagged fragment, filled in tagHttp.
     * Index i matches tag i, which lets chip positions and pager positions be used
     * interchangeably.
     */
    val fragmengs: MutableList<InLifeSpecialListFragment> = ArrayList()

    @SuppressLint("SetTextI18n")
    private fun initTag(tags: List<String>) {
        // Precondition: tags is non-empty, as tagHttp only calls this method then, because
        // goodsTags[0] is read below.
        var goodsTags : MutableList<GoodestagBean> = java.util.ArrayList()
        for (item in tags){
            goodsTags.add(GoodestagBean(false,item))
        }

        goodsTags[0].isSelected=true
        mTag=goodsTags[0].tagName

        // Called only after mTag holds the first tag, so the first detail request is already
        // filtered by it.
        initHttp()

        var adapter=TopicTagListAdapter(this,goodsTags)
        rv_tag?.layoutManager = LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false)
        rv_tag?.adapter=adapter


        adapter.setOnItemClickListener(object :TopicTagListAdapter.Companion.OnItemClickListener{
            // A chip tap clears every flag, marks the tapped chip, refetches the details for the
            // new tag, then moves the pager; onPageSelected then repeats the highlight.
            override fun onItemClick(position: Int) {
                for (item in goodsTags) item.isSelected = false
                goodsTags[position].isSelected = true
                mTag=goodsTags[position].tagName
                initHttp()

                adapter.notifyDataSetChanged()

                viewPager.setCurrentItem(position);
            }
        })

        // The fragments were already added in tagHttp, so the adapter sees the full list from the
        // start.
        var fragmentAdapter = SpecialListFragmentAdapter(supportFragmentManager, fragmengs)
        viewPager.adapter = fragmentAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
            }

            // Unlike a chip tap, a swipe only moves the highlight and scrolls the chip row; mTag
            // and the header data stay as they were.
            override fun onPageSelected(position: Int) {
                for (item in goodsTags) item.isSelected = false
                goodsTags[position].isSelected = true
                adapter.notifyDataSetChanged()

                rv_tag?.scrollToPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     *  初始化顶部
     */
    private fun initTop(topic: SpecialBean.Topic) {
        iv_share_wx?.setOnClickListener {
            showSocialShareWindow(topic)
        }
        Glide.with(this).load(ImgUrlUtils.saleImageUrl(topic.image)).into(iv_icon)

        // Color.parseColor throws on a colour it cannot parse; the catch leaves the default
        // backgrounds in place.
        try {
            val color = Color.parseColor(topic.colour)
            rl_root.setBackgroundColor(color)
            rl_title.setBackgroundColor(color)
            val appBarLayout = findViewById<AppBarLayout>(R.id.id_appbarlayout)
            appBarLayout.setBackgroundColor(color)
        }catch (e:Exception){}

        // Stops the collapse at the title bar's height, so the title bar stays on screen when the
        // header is folded.
        val height = rl_title.height
        collapsing_tool_bar_test_ctl.minimumHeight = height

        if (offsetListenerAdded) return
        offsetListenerAdded = true
        findViewById<AppBarLayout>(R.id.id_appbarlayout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {

            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                // The title background is opaque only when fully collapsed and transparent
                // otherwise. mutate() lets its alpha change without touching other drawables that
                // share the same constant state.
                when (state) {
                    State.EXPANDED -> {
                        LogUtils.i("展开状态")
                        rl_title?.background?.mutate()?.alpha=0
                    }
                    State.COLLAPSED -> {
                        LogUtils.i("折叠状态")
                        rl_title?.background?.mutate()?.alpha=255
                    }
                    else -> {
                        //中间状态
                        rl_title?.background?.mutate()?.alpha=0
                        LogUtils.i("中间状态")
                    }
                }
            }
        })
    }

    /**
     * 检测微信是否安装
     */
    private fun isWxAppInstalledAndSupported(): Boolean {
        // Registers the app, then reports only isWXAppInstalled.
        val iWxapi = WXAPIFactory.createWXAPI(this, null)
        iWxapi.registerApp("YOUR_WX_APP_ID")
        return iWxapi.isWXAppInstalled
    }

    private fun shareWXTimeLine(topic: SpecialBean.Topic) {
        var url = ImgUrlUtils.saleImageUrl(topic.image)
        // For example, topic id 12 and seller 7 give
        // "/pages/index/topic/index?topicId=12&shopId=7".
        var path = "/pages/index/topic/index?" + "topicId="+topic.id + "&shopId=" + topic.sellerAccountId
        var title = topic.title
        WxShareUtil.shareWX(this@SpecialActivity,url, path, title)
    }

    /**分享窗*/
    private fun showSocialShareWindow(topic: SpecialBean.Topic) {
        val shareView = ShareView(this)
        shareView.setWxClick(View.OnClickListener {
            LogUtils.i("微信分享")
            // The install check runs on each tap, before any share is attempted.
            if (!isWxAppInstalledAndSupported()){
                ToastUtils.showMessage("您尚未安装微信，或微信版本过低")
            }else {
                shareWXTimeLine(topic)
            }
        })
        shareView.showPopupWindow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCartSize(message: CarSizeNum) {

        // The badge changes only while logged in. The message text is parsed as an int: 150 shows
        // "99+", 5 shows "5", and zero or less hides the badge.
        if (DataUtil.getLoginStatus()==1){
            val cartSize = Integer.parseInt(message.message)
            if (cartSize > 0) {
                car_goods_num?.visibility = View.VISIBLE
                car_goods_num?.text = (if (cartSize <= 99) cartSize else "99+").toString()
            } else {
                car_goods_num?.visibility = View.GONE
            }
        }
    }


    override fun initWidget() {
        super.initWidget()

        var statusBarHeight = StatusBarUtil.getStatusBarHeight(this)

        // setRootView makes the status bar transparent, so this top padding keeps the title row
        // below it.
        rl_title?.setPadding(0,statusBarHeight,0,0)

        ivBack.setOnClickListener {
            finish()
        }

        iv_car.setOnClickListener {
            var bundle = Bundle()
            bundle.putInt("type", InLifeOrderActivity.INLIFE_CART)
            var intent = Intent()
            intent.putExtras(bundle)
            intent.setClass(this@SpecialActivity, InLifeOrderActivity::class.java)
            startActivity(intent)
        }
        // The extra is required, and !! throws if it is missing. tagHttp then starts the chain
        // tags → fragments → details.
        topic_id=intent.getStringExtra("topic_id")!!
        tagHttp()
    }

    override fun onAdd(itemId: String?, startView: View?) {

        // Requires a cached address with a seller id, and !! throws otherwise. The add-to-cart
        // request is sent only after the 680 animation passed to startAnim finishes.
        val currentCacheAddress = InLifeAddressCacheUtil.getInstance().currentCacheAddress!!
        var shopId: String = currentCacheAddress.sellerAccountId!!

        AddShoppingAnimUtil2.startAnim(this, startView, iv_car, 680, object : AddShoppingAnimUtil2.AddShoppingAnimListener {
            override fun onFinishAnim() {
                httpAddToCart(itemId.toString(),shopId)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the register call in setRootView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * On success the details are refetched so each batch's isReceive state redraws; on failure the
     * server message is toasted.
     */
    fun receive(batchCode: String) {
        showCustomDialog("领取中")
        IndexManager.getManager().receiveRedBag(batchCode, object : HttpPostAdapterListener<RedPacketAutoReceiveData>() {

            override fun onFailResult(status: Int, rst: HttpResult<RedPacketAutoReceiveData>?) {
                super.onFailResult(status, rst)
                dismissCustomDialog()
                ToastUtils.showMessage(rst?.msg)
            }

            override fun onResult(status: Int, rst: HttpResult<RedPacketAutoReceiveData>?) {
                dismissCustomDialog()
                ToastUtils.showMessage("领取成功")
                initHttp()
            }
        })
    }

    override fun setRootView() {
        StatusBarUtil.transparencyBar(this)
        // Registered before the layout is set, so CarSizeNum events can reach getCartSize from
        // here on.
        EventBus.getDefault().register(this)
        setContentView(com.belromex.R.layout.activity_special)
    }

    fun tagHttp(){
        // With no cached seller id nothing happens: no dialog, no request, and no pager content.
        InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId?.let {
            showCustomDialog(R.string.loading)
            IndexManager.getManager().getSpecialTag(topic_id, it, object : HttpPostAdapterListener<SpecialTagBean>() {

                override fun onOtherResult(rst: HttpResult<SpecialTagBean>?) {
                    super.onOtherResult(rst)
                    dismissCustomDialog()
                    ToastUtils.showMessage(rst?.msg)
                }

                override fun onResult(status: Int, rst: HttpResult<SpecialTagBean>) {
                    dismissCustomDialog()
                    val data: SpecialTagBean = rst.jsonResult.data
                    val tags = data.tags
                    // With no tags, one fragment with an empty tag is shown, the tag bar is
                    // hidden, and the details are fetched with mTag still empty.
                    if (tags == null || tags.isEmpty()){
                        ll_tag?.visibility=View.GONE
                        fragmengs.add(InLifeSpecialListFragment.getFragment(topic_id,"",this@SpecialActivity))
                        var fragmentAdapter = SpecialListFragmentAdapter(supportFragmentManager, fragmengs)
                        viewPager.adapter = fragmentAdapter
                        initHttp()
                    }else{
                        // A single tag hides the bar but still goes through initTag, which selects
                        // it and fetches the details.
                        if (tags.size==1){
                            ll_tag?.visibility=View.GONE
                        }else{
                            ll_tag?.visibility=View.VISIBLE
                        }

                        for (item in tags) {
                            fragmengs.add(InLifeSpecialListFragment.getFragment(topic_id, item ,this@SpecialActivity))
                        }
                        initTag(tags)
                    }
                }
            })
        }
    }

    fun initHttp(){
        // Same silent skip as tagHttp; mTag is read at call time, so the caller must set it first.
        InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId?.let {
            showCustomDialog(R.string.loading)
            IndexManager.getManager().getSpecial(topic_id, it, mTag, object : HttpPostAdapterListener<SpecialBean>() {
                override fun onOtherResult(rst: HttpResult<SpecialBean>?) {
                    super.onOtherResult(rst)
                    dismissCustomDialog()
                    ToastUtils.showMessage(rst?.msg)
                }

                override fun onResult(status: Int, rst: HttpResult<SpecialBean>) {
                    dismissCustomDialog()
                    val data = rst.jsonResult.data as SpecialBean

                    val topic = data.topic

                    var redbags = data.redBagBatches

                    // The header and the red-packet section are repainted on every detail
                    // response.
                    initTop(topic)
                    initRedbag(redbags)
                }
            })
        }
    }
}
