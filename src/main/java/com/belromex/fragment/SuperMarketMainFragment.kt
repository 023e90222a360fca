/*
 * Shows the supermarket home screen as one RecyclerView list, filled in two stages: the fixed top
 * section replaces the list's content, and then the variable bottom section is appended to it. The
 * last fixed response is cached in YTXStorage and drawn at once when the view is created, before
 * the network copy arrives. Besides list rows, the fixed data carries a red-bag id, which is held
 * in the red-bag icon's tag, and a popup config, whose shown and closed flags are kept in storage
 * and reset daily. Adding to the cart and claiming a red bag both need a login; if the user is
 * logged out, LoginActivity is started for a result and onActivityResult resumes the same action.
 * The message badge is refreshed on every resume.
 */
package com.belromex.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.MessageCenterActivity
import com.belromex.activity.QrCodeScanActivity
import com.belromex.activity.SearchActivity
import com.belromex.adapter.SuperMarketMainAdapter
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_ADVISE
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_BANNER_ONE
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_CAROUSEL
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_CATEGORY
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_HORIZONTAL_SLIDE
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_LEFT_ONE_RIGHT_TWO
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_MARKET_GOODS
import com.belromex.adapter.SuperMarketMainAdapter.Companion.MODEL_STYLE_ONE_LINE_TWO_COLUMNS
import com.belromex.app.SuperMarketInterFace
import com.belromex.bean.TankuangBean
import com.belromex.data.CustomSuperMarketModel
import com.belromex.data.IndexAddToCartResponse
import com.belromex.data.IndexFixedResponse
import com.belromex.data.IndexVariableResponse
import com.belromex.data.MessageAllCount
import com.belromex.data.MessageCahceCount
import com.belromex.inlife.model.JudageRedBagInfo
import com.belromex.manager.IntentManager
import com.belromex.manager.ShopManager
import com.belromex.manager.UserManager
import com.belromex.tools.DataUtil
import com.belromex.tools.GsonUtil
import com.belromex.tools.ImageUtil
import com.belromex.tools.TimeUtils
import com.belromex.tools.UserData
import com.belromex.tools.YTXStorage
import com.belromex.view.InLifeFooterView
import com.belromex.view.StudyRefreshView
import com.belromex.view.TaobaoHeaderView
import com.belromex.widget.CustomRedBagDialogView
import com.belromex.widget.TankuangDialog

import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.db.DBExecutor
import org.kymjs.kjframe.db.sql.SqlFactory
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment

/**
 * 超市首页
 */

class SuperMarketMainFragment : SupportFragment(), SuperMarketInterFace,
        SuperMarketMainAdapter.Companion.SuperMarketClickJumpListener {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the network callbacks use adapter?.
     * and simply skip list updates once the view is gone.
     */
    var adapter: SuperMarketMainAdapter? = null
    /**
     * Built lazily on the first popup that passes the flag checks, then reused on later refreshes;
     * its listener reads the bean back from storage instead of keeping a local copy.
     */
    var tankuangDialog: TankuangDialog? = null

    /**
     * The container is ignored and the layout is inflated without a parent.
     */
    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, R.layout.fragment_super_market_main, null)
    }

    /**
     * Click listeners all point at this fragment, and widgetClick tells the views apart. The
     * adapter is attached before the cached data is drawn, because dealWithFixedData pushes its
     * rows straight into the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.lySearch)?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlNewMessage)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivScan)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivRedBag)?.setOnClickListener(this)

        requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView).setDampingCoefficient(2)
        requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView).setCustomHeaderView(TaobaoHeaderView(context))
        val footerView = InLifeFooterView(requireContext())
        footerView.text = getString(R.string.loading_all)
        footerView.gravity = Gravity.CENTER_HORIZONTAL
        footerView.setPadding(0, 10, 0, 10)
        requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView).setCustomFooterView(footerView)
        // Load-more ends at once because all content comes through refresh. A refresh reloads the
        // fixed data, which chains to the variable data, and posts the same bus event that a
        // successful add-to-cart posts.
        requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView).setRefreshLoadListener(object : StudyRefreshView.OnRefreshLoadListener {
            override fun onLoadMore() {
                requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView).stopLoadMore(true)
            }

            override fun onRefresh() {
                getFixedData()
                DNBus.getDefault().post("ytx_add_cart")
            }
        })

        val manager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvSuperMarket).layoutManager = manager

        adapter = SuperMarketMainAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.rvSuperMarket).adapter = adapter
        //获取缓存的数据
        val markFixed = YTXStorage.getObjectValue(context, STORAGE_INDEX_FIXED)
        try {
            if (markFixed != null) {
                val markFixedData = GsonUtil.parseJsonWithGson(markFixed.toString(), IndexFixedResponse.IndexFixed::class.java)
                dealWithFixedData(markFixedData)
            }
        } catch (e: Exception) {
            YTXStorage.setObjectValue(context, STORAGE_INDEX_FIXED, null)
        } finally {
            //获取数据
            getFixedData()
        }
    }

    /**
     * Dropping the adapter here turns any late addData or updateData call into a no-op.
     */
    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    /**
     * Refreshed on each resume, so returning from the message center or from login updates the
     * count.
     */
    override fun onResume() {
        super.onResume()
        updateNewMessage()
    }

    /**
     * 获取固定数据
     */
    private fun getFixedData() {
        // The view check comes first because the response can arrive after onDestroyView, and
        // requireView would then throw. The variable data is requested only after the fixed data
        // succeeds, so the appended bottom rows always follow a fresh top section. stopRefresh
        // runs after success and after both failure branches.
        ShopManager.getInstance().getIndexFixed(object : HttpPostListener<Any> {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                if (view == null) return
                if (statusCode == 200) {
                    // A 200 status is taken to mean the result and its jsonData are present.
                    val model = GsonUtil.parseJsonWithGson(result!!.jsonData.toString(), IndexFixedResponse::class.java) as IndexFixedResponse
                    if (model.isSuccess) {
                        dealWithFixedData(model.indexFixed)
                        getVariableData()
                    } else {
                        ToastUtils.showMessage(context, "网络异常")
                    }
                } else {
                    ToastUtils.showMessage(context, "网络异常")
                }
                requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView)?.stopRefresh()
            }
        })
    }

    /**
     * 处理固定数据
     */
    private fun dealWithFixedData(model: IndexFixedResponse.IndexFixed) {
        // Each topPart entry is mapped by its first non-null field, in this order. An entry that
        // carries both lunboList and adBanner becomes only a carousel row. Entries for hongbao and
        // tankuang never set modelStyle, so the check below drops them, and they trigger their
        // side effects instead.
        val items = mutableListOf<CustomSuperMarketModel>()

        for (item in model.topPart) {
            val itemData = CustomSuperMarketModel()
            if (item.lunboList != null) {
                itemData.modelStyle = MODEL_STYLE_CAROUSEL //轮播
                itemData.lunboList = item.lunboList
            } else if (item.tenBall != null) {
                itemData.modelStyle = MODEL_STYLE_CATEGORY //类目
                itemData.tenBall = item.tenBall
            } else if (item.adBanner != null) {
                itemData.modelStyle = MODEL_STYLE_ADVISE //广告
                itemData.adBanner = item.adBanner
            } else if (item.oneTwoBlock != null) {
                itemData.modelStyle = MODEL_STYLE_LEFT_ONE_RIGHT_TWO //左一右二
                itemData.oneTwoBlock = item.oneTwoBlock
            } else if (item.hongbao != null) {
                // The red-bag id is kept in the icon's tag, and updateRedBag and addRedBag both
                // read it from there. It must be set before updateRedBag, which skips the request
                // when the tag is empty.
                requireView().findViewById<ImageView>(R.id.ivRedBag)?.tag = item.hongbao.redBagUUID
                updateRedBag()
            } else if (item.tankuang != null) {
                val tankuangModel = item.tankuang
                dealWithActivityTanKuang(tankuangModel)
            }
            // A modelStyle of 0 marks an entry that produced no list row.
            if (itemData.modelStyle != 0) {
                items.add(itemData)
            }
        }
        // The whole model is cached, including the hongbao and tankuang entries, so drawing from
        // the cache at the next start repeats the red-bag check and the popup logic.
        YTXStorage.setObjectValue(context, STORAGE_INDEX_FIXED, GsonUtil.beanToJson(model))
        adapter?.updateData(items)
    }

    /**
     * 获取可变数据
     */
    private fun getVariableData() {
        // Unlike the fixed callback, this one does not check the view; it reaches the list only
        // through adapter?., which is null after the view is destroyed.
        ShopManager.getInstance().getIndexVariable(object : HttpPostListener<Any> {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                if (statusCode == 200) {
                    val model = GsonUtil.parseJsonWithGson(result!!.jsonData.toString(), IndexVariableResponse::class.java) as IndexVariableResponse
                    if (model.isSuccess) {
                        dealWithVariableData(model.indexVariable)
                    } else {
                        ToastUtils.showMessage(context, "网络异常")
                    }
                } else {
                    ToastUtils.showMessage(context, "网络异常")
                }
            }
        })
    }

    /**
     * 处理可变数据
     */
    private fun dealWithVariableData(model: IndexVariableResponse.IndexVariable) {
        // The row kind is picked by the type string, and its matching payload must be non-null.
        // For example, type "bannerTwo" with bannerTwo present becomes
        // MODEL_STYLE_ONE_LINE_TWO_COLUMNS. An unknown type, or a known type with a null payload,
        // keeps style 0 and is skipped.
        val items = mutableListOf<CustomSuperMarketModel>()
        for (bottomPart in model.bottomPart) {
            // This local model hides the parameter of the same name inside the loop.
            val model = CustomSuperMarketModel()
            when (bottomPart.type) {
                "bannerOne" -> {
                    if (bottomPart.bannerOne != null) {
                        model.modelStyle = MODEL_STYLE_BANNER_ONE
                        model.bannerOne = bottomPart.bannerOne
                    }
                }
                "bannerTwo" -> {
                    if (bottomPart.bannerTwo != null) {
                        model.modelStyle = MODEL_STYLE_ONE_LINE_TWO_COLUMNS
                        model.bannerTwo = bottomPart.bannerTwo
                    }
                }
                "itemsBlock" -> {
                    if (bottomPart.itemsBlock != null) {
                        model.modelStyle = MODEL_STYLE_MARKET_GOODS
                        model.itemsBlock = bottomPart.itemsBlock
                    }
                }
                "horizontalItems" -> {
                    if (bottomPart.horizontalItems != null) {
                        model.modelStyle = MODEL_STYLE_HORIZONTAL_SLIDE
                        model.horizontalItems = bottomPart.horizontalItems
                    }
                }
            }
            if (model.modelStyle != 0) {
                items.add(model)
            }
        }
        // Appended after the top rows that dealWithFixedData put in place.
        adapter?.addData(items)
    }

    /**
     * Holds the item key between addToCart and httpAddToCart, so that after a login round trip
     * onActivityResult can add the same item.
     */
    var itemId: String? = null

    /**
     * 商品加入到购物车 API
     */
    private fun httpAddToCart() {
        // A null or empty key sends no request.
        if (TextUtils.isEmpty(itemId)) return
        ShopManager.getInstance().addToCartByItemId(itemId, object : HttpPostListener<Any> {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                if (statusCode == 200) {
                    val model =
                            GsonUtil.parseJsonWithGson(result!!.jsonData.toString(), IndexAddToCartResponse::class.java)
                    // On success a toast is shown and the cart event is posted on the bus;
                    // otherwise the server's msg is shown as a toast.
                    if (model.success) {
                        ToastUtils.showMessage(context, "已添加购物车")
                        DNBus.getDefault().post("ytx_add_cart")
                    } else {
                        ToastUtils.showMessage(context, model.msg)
                    }
                } else {
                    ToastUtils.showMessage(context, "加入购物车失败")
                }
            }
        })
    }

    /**
     * 领取红包 API
     */
    private fun addRedBag() {
        // The claim uses the id stored in the icon's tag. The icon is hidden whether the claim
        // succeeds or fails, and the dialog opens only when StringUtil.isNull does not flag
        // redBags.
        UserManager.getInstance().addRedBag(requireView().findViewById<ImageView>(R.id.ivRedBag)?.tag.toString(), object : HttpPostAdapterListener<JudageRedBagInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<JudageRedBagInfo>?) { //领取今日红包弹窗
                val redBags = result?.jsonResult?.data?.redBags
                if (!StringUtil.isNull(redBags)) {
                    //弹窗
                    CustomRedBagDialogView(activity, result?.jsonResult?.data?.redBags).showNoticeDialogCustom()
                }
                view?.findViewById<ImageView>(R.id.ivRedBag)?.visibility = View.GONE
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<JudageRedBagInfo>?) {
                view?.findViewById<ImageView>(R.id.ivRedBag)?.visibility = View.GONE
            }
        })
    }

    /**
     * 更新红包图标显示 API
     */
    private fun updateRedBag() {
        // An empty tag means no red bag, and no request is sent. If isReceive is true and the user
        // is logged in, the icon is hidden and the bag is claimed at once. If the user is logged
        // out, the icon is shown so that a tap leads to login. Any other answer hides the icon.
        val judgeId = requireView().findViewById<ImageView>(R.id.ivRedBag)?.tag?.toString()
        if (judgeId.isNullOrEmpty().not()) {
            UserManager.getInstance().judgeRedBag(judgeId, object : HttpPostAdapterListener<JudageRedBagInfo>() {
                override fun onResult(statusCode: Int, result: HttpResult<JudageRedBagInfo>?) {
                    if (view == null) return
                    if (result?.jsonResult?.data?.isReceive == true) {
                        if (DataUtil.getLoginStatus() == 1) {//已登录的状态
                            requireView().findViewById<ImageView>(R.id.ivRedBag)?.visibility = View.GONE
                            addRedBag()
                        } else {
                            requireView().findViewById<ImageView>(R.id.ivRedBag)?.visibility = View.VISIBLE
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivRedBag)?.visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * 处理活动弹窗数据
     */
    private fun dealWithActivityTanKuang(tankuang: IndexFixedResponse.TanKuang) {
        // The stored bean is updated in one of three ways. With nothing stored, a new bean is
        // saved with both flags false. With the same pic, the flags are kept until a full day has
        // passed. With a different pic, the new config overwrites the old one and both flags are
        // reset. The popup is shown only when neither flag is set.
        var tankuangBean: TankuangBean
        val tankuangStorage = YTXStorage.getObjectValue(context, STORAGE_INDEX_TANKUANG)
        if (tankuangStorage == null) {
            tankuangBean = TankuangBean(tankuang.times, tankuang.pic, tankuang.id, tankuang.type, TimeUtils.getTimesMorning(), false, false)
            YTXStorage.setObjectValue(context, STORAGE_INDEX_TANKUANG, GsonUtil.beanToJson(tankuangBean))
        } else {
            tankuangBean = GsonUtil.parseJsonWithGson(tankuangStorage.toString(), TankuangBean::class.java)
            // Only pic is compared, so a change in times, id or type alone leaves the stored
            // values as they were.
            if (tankuangBean.pic == tankuang.pic) { //未变化
                // 1 * 24 * 3600 * 1000 = 86,400,000 ms. The flags reset only when the stored
                // updateTime is at least that far behind the current getTimesMorning() value, so
                // the next day's morning resets them.
                if (TimeUtils.getTimesMorning() - tankuangBean.updateTime >= 1 * 24 * 3600 * 1000) {//时间大于一天重置，为未弹窗状态
                    tankuangBean.updateTime = TimeUtils.getTimesMorning()
                    //都重置为false
                    tankuangBean.isTodayClose = false
                    //都重置为false
                    tankuangBean.isAlreadyShow = false
                    YTXStorage.setObjectValue(context, STORAGE_INDEX_TANKUANG, GsonUtil.beanToJson(tankuangBean))
                }
            } else { //变化
                tankuangBean.times = tankuang.times
                tankuangBean.pic = tankuang.pic
                tankuangBean.id = tankuang.id
                tankuangBean.type = tankuang.type
                tankuangBean.updateTime = TimeUtils.getTimesMorning()
                //都重置为false
                tankuangBean.isTodayClose = false
                //都重置为false
                tankuangBean.isAlreadyShow = false
                YTXStorage.setObjectValue(context, STORAGE_INDEX_TANKUANG, GsonUtil.beanToJson(tankuangBean))
            }
        }

        // Both early returns come before the dialog is created, so a popup that is blocked never
        // builds a dialog.
        if (tankuangBean.isTodayClose) return
        if (tankuangBean.isAlreadyShow) return
        if (tankuangDialog == null) {
            tankuangDialog = TankuangDialog(requireContext(), object : TankuangDialog.Companion.OnTankuangListener {
                override fun onClickTankuang() {
                    // The bean is re-read from storage here because this listener outlives the
                    // local tankuangBean; a later call may have rewritten the stored copy.
                    val tankuangBean = GsonUtil.parseJsonWithGson(YTXStorage.getObjectValue(context, STORAGE_INDEX_TANKUANG).toString(), TankuangBean::class.java)
                    // When times equals "ruo", a tap sets isTodayClose; otherwise it sets
                    // isAlreadyShow. Either flag blocks the popup until the daily reset or a
                    // change of pic.
                    if (tankuangBean.times.equals("ruo")) {
                        tankuangBean.isTodayClose = true
                    } else {
                        tankuangBean.isAlreadyShow = true
                    }
                    IntentManager.goToIntent(context, tankuangBean.type, tankuangBean.id, "")
                    YTXStorage.setObjectValue(context, STORAGE_INDEX_TANKUANG, GsonUtil.beanToJson(tankuangBean))
                }

                override fun onCloseTankuang() {
                    // Closing sets isTodayClose in the stored bean.
                    val tankuangBean = GsonUtil.parseJsonWithGson(YTXStorage.getObjectValue(context, STORAGE_INDEX_TANKUANG).toString(), TankuangBean::class.java)
                    tankuangBean.isTodayClose = true
                    YTXStorage.setObjectValue(context, STORAGE_INDEX_TANKUANG, GsonUtil.beanToJson(tankuangBean))
                }

            })
        }

        // The dialog is shown only once the bitmap has loaded, through showBitmap.
        ImageUtil.loader(tankuangBean.pic).target(object : SimpleTarget<BitmapDrawable>() {
            override fun onResourceReady(resource: BitmapDrawable, transition: Transition<in BitmapDrawable>?) {
                tankuangDialog?.showBitmap(resource)
            }
        }).into(context)
    }

    /**
     * Called by the adapter. The key is saved first so that the login path can use it after it
     * returns.
     */
    override fun addToCart(key: String?, startView: View?) {
        itemId = key
        if (DataUtil.getLoginStatus() == 1) {//已登录的状态
            httpAddToCart()
        } else {//未登录状态
            // Started from the fragment rather than the activity, so this fragment's
            // onActivityResult receives the login result.
            startActivityForResult(Intent(context, LoginActivity::class.java), LOGIN_RESULT_FOR_ADD_CART)
            requireActivity().overridePendingTransition(R.anim.out_downtoup, R.anim.in_downtoup)
        }
    }

    //更新消息盒子
    override fun updateNewMessage() {
        // A cookie and a logged-in state are both required; otherwise the badge is hidden.
        if ((DataUtil.getCookie() != null) && (DataUtil.getLoginStatus() == 1)) {
            UserManager.getInstance().messageCountAll(object : HttpPostListener<MessageAllCount> {
                override fun onResult(statusCode: Int, result: HttpResult<MessageAllCount>?) {
                    if (statusCode == 200) {
                        // context, activity and view are checked because the response can arrive
                        // after the fragment is detached or its view is gone.
                        if (result!!.data.result && UserData.getAccountInfo() != null && context != null && activity != null && view != null) {
                            val countData = result.data

                            // The cached counts are looked up by the current user's id, and only
                            // the first row is used.
                            val findAllSql = SqlFactory.find(MessageCahceCount::class.java).where("userId", "=", "" + UserData.getAccountInfo().id)
                            val cacheData = DBExecutor.getInstance(activity).executeQuery<MessageCahceCount>(findAllSql)

                            //超市
                            var market = countData.sell
                            //其它
                            var asset = countData.assets + countData.delivery + countData.system
                            // For example, sell 2 plus a cached seel_count of 1 shows "3". With
                            // market at 0 but assets 1, the badge is visible with empty text. If
                            // everything is 0, it is hidden.
                            if (cacheData != null && cacheData.size > 0) {
                                market += cacheData[0].seel_count
                                asset += cacheData[0].asset_count + cacheData[0].notice_count + cacheData[0].delivery_count
                            }
                            if (market > 0) {
                                requireView().findViewById<TextView>(R.id.tvMessageNum)?.visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tvMessageNum)?.text = market.toString()
                            } else if (asset > 0) {
                                requireView().findViewById<TextView>(R.id.tvMessageNum)?.visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tvMessageNum)?.text = ""
                            } else {
                                requireView().findViewById<TextView>(R.id.tvMessageNum)?.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            })
        } else {
            requireView().findViewById<TextView>(R.id.tvMessageNum)?.visibility = View.INVISIBLE
        }
    }

    /**
     * The clicked view is matched by identity against views looked up again from the current view.
     */
    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        if (v === requireView().findViewById<LinearLayout>(R.id.lySearch)) {
            startActivity(Intent(activity, SearchActivity::class.java))
            requireActivity().overridePendingTransition(0, 0)
        } else if (v === requireView().findViewById<RelativeLayout>(R.id.rlNewMessage)) {
            if (DataUtil.getLoginStatus() == 1) {
                val intent = Intent(activity, MessageCenterActivity::class.java)
                requireActivity().startActivity(intent)
            } else {//未登录状态
                val intent = Intent(activity, LoginActivity::class.java)
                requireActivity().startActivity(intent)
            }
        } else if (v === requireView().findViewById<ImageView>(R.id.ivRedBag)) {
            if (DataUtil.getLoginStatus() == 1) {//领取红包
                addRedBag()
            } else {//未登录去登录,登录成功自动领取红包
                // The HOME_MAIN request code makes onActivityResult claim the bag automatically
                // after login.
                val intent = Intent(activity, LoginActivity::class.java)
                intent.putExtra("form", LoginActivity.HOME_MAIN)
                startActivityForResult(intent, LoginActivity.HOME_MAIN)
            }
        } else if (v === requireView().findViewById<ImageView>(R.id.ivScan)) {
            startActivity(Intent(activity, QrCodeScanActivity::class.java))
        }
    }

    /**
     * Only RESULT_OK resumes an action; a cancelled login does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LoginActivity.HOME_MAIN) {
                addRedBag()
            } else if (requestCode == LOGIN_RESULT_FOR_ADD_CART) {
                httpAddToCart()
            }
        }
    }

    companion object {
        val STORAGE_INDEX_FIXED = "super_market_index_fixed"//首页数据
        val STORAGE_INDEX_TANKUANG = "super_market_index_tankuang"//首页弹窗数据
        /**
         * onActivityResult checks HOME_MAIN first, so httpAddToCart runs here only when this code
         * differs from LoginActivity.HOME_MAIN.
         */
        val LOGIN_RESULT_FOR_ADD_CART = 1
    }
}
