/*
 * Builds a shop home screen: a pull-to-refresh RecyclerView fed by two server payloads, a top bar
 * that fades from transparent to white as the list scrolls, a message badge and a red-bag icon.
 * The fixed payload is drawn first from local storage and then fetched; the variable payload is
 * requested only after a fixed fetch succeeds, so its rows reach the adapter after the fixed rows.
 * Scroll distance is summed in totalDy, which both the scroll listener and onHeaderMove read.
 * Network callbacks can land after the view is gone, so several of them check view before touching
 * widgets.
 */
package com.belromex.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.adapter.ComprehensiveIndexAdapter
import com.belromex.data.ComprehensiveIndexFixedResponse
import com.belromex.data.ComprehensiveIndexVariableResponse
import com.belromex.data.CustomComprehensiveIndexModel
import com.belromex.data.MessageAllCount
import com.belromex.data.MessageCahceCount
import com.belromex.inlife.model.JudageRedBagInfo
import com.belromex.manager.ShopManager
import com.belromex.manager.UserManager
import com.belromex.tools.DataUtil
import com.belromex.tools.DensityUtil
import com.belromex.tools.GsonUtil
import com.belromex.tools.StatusBarUtil
import com.belromex.tools.UserData
import com.belromex.tools.YTXStorage
import com.belromex.view.InLifeFooterView
import com.belromex.view.NetworkNoDataView
import com.belromex.view.StudyRefreshView
import com.belromex.view.TaobaoHeaderView
import com.belromex.widget.CustomRedBagDialogView

import org.kymjs.kjframe.db.DBExecutor
import org.kymjs.kjframe.db.sql.SqlFactory
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.DensityUtils

import rx_activity_result2.RxActivityResult

/**
 * Serves as its own header-move listener, so pulling the refresh header reports back through
 * onHeaderMove. Click handling for the bar icons is done in widgetClick.
 */
class ComprehensiveIndexFragment : SupportFragment(), TaobaoHeaderView.HeaderMoveListener {
    companion object {
        /**
         * Storage key for the last fixed payload as JSON. It is read in onViewCreated to draw an
         * instant first screen and rewritten by every dealWithFixedData call.
         */
        val STORAGE_INDEX_FIXED = "comprehensive_index_fixed"
    }

    //adapter
    var adapter: ComprehensiveIndexAdapter? = null

    //顶部bar渐变色的数值，0-255，0全透明，255全不透明
    var mAlpha: Int = 0
    //recyclerview滑动距离，初始为0，recyclerview滑动时，接受dy值进行叠加
    var totalDy = 0
    //statusBar文字颜色是否为白色
    var statusTextColorIsWhite = true
    //recyclerview滑动距离界线，达到此数值时顶部渐变色为不透明，可修改
    val criticalY = 200
    //上一次的滑动渐变数值，当上下滑动并未跨过顶部bar即将重新渐变的临界点时，不重新给顶部bar setAlpha值，作为一个小优化
    var lastAlpha = -1

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        // Inflates without a parent, so the root layout params come from the layout file alone.
        return View.inflate(context, R.layout.fragment_comprehensive_index, null)
    }

    override fun onDestroyView() {
        // Cleared so late network callbacks, which reach the adapter only through adapter?., stop
        // feeding a list that no longer exists.
        adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The combined height is scaled by DensityUtil; the status bar height is then subtracted
        // to get the bar's own height.
        val height = DensityUtil.getInstance().getRateHeight(119)//状态栏+topbar的高度
        val statusBarHeight = DensityUtils.getStatusHeight(context)
        //如果状态栏是半透明的
        if (StatusBarUtil.isTranslucentStatus())
        {
            // With a translucent status bar the content draws beneath it. The bar is therefore
            // pushed down by statusBarHeight, while its background keeps the full height and fills
            // the area behind the status bar.
            DensityUtil.getInstance().setViewHeight2(requireView().findViewById(R.id.lyBar), height - statusBarHeight)
            DensityUtil.getInstance().setViewHeight2(requireView().findViewById(R.id.lyBarBackground), height)
            DensityUtil.getInstance().setViewMarginTop(requireView().findViewById(R.id.lyBar), statusBarHeight)
        }
        else
        {
            // Without translucency the status bar is not part of the layout, so the bar and its
            // background both use only the bar's own height.
            DensityUtil.getInstance().setViewHeight2(requireView().findViewById(R.id.lyBar), height - statusBarHeight)
            DensityUtil.getInstance().setViewHeight2(requireView().findViewById(R.id.lyBarBackground), height - statusBarHeight)
        }

        // The fragment is passed as the listener; widgetClick compares the clicked view against
        // these same views by identity.
        requireView().findViewById<LinearLayout>(R.id.lySearch).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlNewMessage).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivScan)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivRedBag).setOnClickListener(this)

        // The damping value and the Taobao-style header control how the pull-down feels. The
        // header reports its movement back to onHeaderMove.
        requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView).setDampingCoefficient(2)
        requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView).setCustomHeaderView(TaobaoHeaderView(context, this))

        // An empty, unpadded footer keeps the load-more area invisible. Loading more is stopped at
        // once anyway in onLoadMore.
        val messageTextView = InLifeFooterView(requireContext())
        messageTextView.text = ""
        messageTextView.setPadding(0, 0, 0, 0)
        requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView).setCustomFooterView(messageTextView)

        // Drives the top bar fade. It sums scroll deltas into totalDy, maps them onto 0–255 over
        // criticalY pixels, then swaps icon sets and the status bar text colour at the midpoint.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Deltas are signed, so scrolling back up lowers totalDy. A fling past the top can
                // briefly make it negative.
                totalDy += dy
                if (totalDy >= criticalY)
                {
                    mAlpha = 255
                }
                else
                {
                    // Integer math. For example, totalDy 50 gives 255*50/200 = 12750/200 = 63. A
                    // negative totalDy would give a negative value, which the next line clamps to
                    // 0.
                    mAlpha = (255 * totalDy / criticalY)
                    mAlpha = if (mAlpha > 0) mAlpha else 0
                }

                // lastAlpha starts at -1, so the first scroll always paints. After that, frames
                // whose alpha has not changed skip every drawable and window update.
                if (mAlpha == lastAlpha)
                {
                    return
                }

                // At the very top the initial background shape is restored at full opacity.
                // Anywhere else a plain white drawable is used, with its alpha set from mAlpha.
                if (0 == totalDy)
                {
                    requireView().findViewById<View>(R.id.lyBarBackground).background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_index_bar_initial_background)
                    // mutate() gives this view its own drawable state, so changing alpha does not
                    // alter other users of the same resource.
                    requireView().findViewById<View>(R.id.lyBarBackground).background.mutate().alpha = 255
                }
                else
                {
                    requireView().findViewById<View>(R.id.lyBarBackground).background = ContextCompat.getDrawable(requireContext(), R.color.white)
                    requireView().findViewById<View>(R.id.lyBarBackground).background.mutate().alpha = mAlpha
                }

                // 127 is about half of 255. Below it the first icon set fades out; above it the
                // second set fades in. Only one set is ever non-zero.
                if (mAlpha < 127)
                {
                    // For example, mAlpha 0 gives 255/255 = 1.0. mAlpha 100 gives 55/255 ≈ 0.22,
                    // which is raised to 0.5. Any mAlpha of 64 or more in this branch ends up at
                    // the 0.5 floor.
                    var alpha = (255 - mAlpha * 2).toFloat() / 255
                    if (alpha <= 0.5)
                    {
                        alpha = 0.5F
                    }
                    requireView().findViewById<ImageView>(R.id.ivScan).alpha = alpha
                    requireView().findViewById<ImageView>(R.id.ivNewMessage).alpha = alpha
                    requireView().findViewById<ImageView>(R.id.ivScan2).alpha = 0f
                    requireView().findViewById<ImageView>(R.id.ivNewMessage2).alpha = 0f
                    requireView().findViewById<LinearLayout>(R.id.lySearch).isSelected = false
                    // statusTextColorIsWhite mirrors the colour just applied to the window.
                    StatusBarUtil.setStatusTextColorWhite(activity?.window)
                    statusTextColorIsWhite = true
                }
                else
                {
                    // For example, mAlpha 255 gives 255/255 = 1.0, while mAlpha 150 gives 45/255 ≈
                    // 0.18, which is raised to 0.5.
                    var alpha = (mAlpha * 2 - 255).toFloat() / 255
                    if (alpha <= 0.5)
                    {
                        alpha = 0.5F
                    }
                    requireView().findViewById<ImageView>(R.id.ivScan).alpha = 0f
                    requireView().findViewById<ImageView>(R.id.ivNewMessage).alpha = 0f
                    requireView().findViewById<ImageView>(R.id.ivScan2).alpha = alpha
                    requireView().findViewById<ImageView>(R.id.ivNewMessage2).alpha = alpha
                    requireView().findViewById<LinearLayout>(R.id.lySearch).isSelected = true
                    StatusBarUtil.setStatusTextColorBlack(activity?.window)
                    statusTextColorIsWhite = false
                }

                // Remembered so the early return above can detect unchanged frames.
                lastAlpha = mAlpha
            }
        })

        // Adjusts spacing and draws the end-of-list caption into the space reserved under the last
        // item.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object: RecyclerView.ItemDecoration(){

            val mPaint = Paint()

            init {
                mPaint.color = getColor(R.color.c999999)
                mPaint.textSize = DensityUtil.getInstance().dip2px(12F).toFloat()
                mPaint.isAntiAlias = true
            }

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // The item at adapter position 1 gets a negative 10dp top offset, so it overlaps
                // the bottom of the first row by 10dp.
                if (position == 1)
                {
                    outRect.top = -DensityUtil.getInstance().dip2px(10F)
                }
                else
                {
                    outRect.top = 0
                }
                // Only the final adapter item gets the bottom gap of getRateHeight(94). onDraw
                // writes the caption into that gap.
                if (position == parent.adapter!!.itemCount -1)
                {
                    outRect.bottom = DensityUtil.getInstance().getRateHeight(94)
                }
                else
                {
                    outRect.bottom = 0
                }
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                // With no attached children there is nothing to anchor the caption to.
                if (0 == parent.childCount)
                {
                    return
                }
                // The anchor is the last attached child, not necessarily the final adapter item.
                // The caption falls into the reserved gap only when that child is the final item.
                val view = parent.getChildAt(parent.childCount - 1)
                val text = getString(R.string.to_the_end)
                // The rect spans the list width inside its padding and is as tall as the bottom
                // gap reserved in getItemOffsets.
                val rect = RectF(parent.paddingLeft.toFloat(), view.bottom.toFloat(), (parent.width - parent.paddingRight).toFloat(), view.bottom + DensityUtil.getInstance().getRateHeight(94).toFloat())
                // Centres the text vertically. fontMetrics top is negative and bottom positive.
                // For example, with a rect from 0 to 94, top -12 and bottom 3, the baseline is (94
                // + 0 - 3 + 12) / 2 = 51.5.
                val baseline = (rect.bottom + rect.top - mPaint.fontMetricsInt.bottom - mPaint.fontMetricsInt.top) / 2
                c.drawText(text, rect.centerX() - mPaint.measureText(text) / 2, baseline.toFloat(), mPaint)
            }
        })

        requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView).setRefreshLoadListener(object : StudyRefreshView.OnRefreshLoadListener{
            override fun onRefresh() {
                // A pull refresh restarts the whole chain: fixed data first, then variable data.
                getFixedData()
            }

            override fun onLoadMore() {
                // Nothing is paged, so load-more ends immediately.
                requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView).stopLoadMore(true)
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        adapter = ComprehensiveIndexAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        // Draws the last cached fixed payload before any network call, so the screen is not empty
        // while loading. A missing entry skips straight to the fetch.
        val data = YTXStorage.getObjectValue(context, STORAGE_INDEX_FIXED)
        if (null != data)
        {
            val fixedData = GsonUtil.parseJsonWithGson(data.toString(), ComprehensiveIndexFixedResponse.IndexFixed::class.java) as ComprehensiveIndexFixedResponse.IndexFixed
            dealWithFixedData(fixedData)
        }

        // Always refetches, even when the cache was shown. The fresh result replaces the cached
        // rows through dealWithFixedData.
        getFixedData()
    }

    private fun dealWithFixedData(data: ComprehensiveIndexFixedResponse.IndexFixed)
    {
        // Stores the payload being rendered, so the next start shows exactly this screen.
        YTXStorage.setObjectValue(context, STORAGE_INDEX_FIXED, GsonUtil.beanToJson(data))
        val dataList = ArrayList<CustomComprehensiveIndexModel>()
        data.topPart.forEach {
            val model = CustomComprehensiveIndexModel()
            // Maps each server section type to an adapter style. Types not listed here leave
            // modelStyle untouched and are dropped by the check below.
            when (it.type)
            {
                "lunbo" ->
                {
                    model.modelStyle = ComprehensiveIndexAdapter.MODEL_STYLE_LUNBO
                    model.lunboList = it.lunboList
                }
                "fenlei" ->
                {
                    model.modelStyle = ComprehensiveIndexAdapter.MODEL_STYLE_FENLEI
                    model.fenleiList = it.fenleiList
                }
                "yisan" ->
                {
                    model.modelStyle = ComprehensiveIndexAdapter.MODEL_STYLE_YISAN
                    model.yisan = it.yisan
                }
                "hongbao" ->
                {
                    // The red-bag section adds no list row. Its UUID is parked on the icon's tag,
                    // which updateRedBag and addRedBag later read back.
                    requireView().findViewById<ImageView>(R.id.ivRedBag).tag = it.hongbao.redBagUUID
                    updateRedBag()
                }
            }
            // Only sections that set a non-zero style become rows. This also excludes the red-bag
            // entry.
            if (0 != model.modelStyle)
            {
                dataList.add(model)
            }
        }

        // The fixed rows go through updateData, while variable rows later go through addData.
        adapter?.updateData(dataList)
    }

    /**
     * Unlike the fixed sections, each variable section is skipped when its payload field is null,
     * even if its type is known.
     */
    private fun dealWithVariableData(data: List<ComprehensiveIndexVariableResponse.BottomPart>)
    {
        val dataList = ArrayList<CustomComprehensiveIndexModel>()
        data.forEach {
            val model = CustomComprehensiveIndexModel()
            when (it.type)
            {
                "banner" ->
                {
                    if (null != it.banner)
                    {
                        model.modelStyle = ComprehensiveIndexAdapter.MODEL_STYLE_BANNER
                        model.banner = it.banner
                    }
                }
                "twoItemList" ->
                {
                    if (null != it.twoItemList)
                    {
                        model.modelStyle = ComprehensiveIndexAdapter.MODEL_STYLE_TWO_ITEM_LIST
                        model.twoItemList = it.twoItemList
                    }
                }
                "threeItemList" ->
                {
                    if (null != it.threeItemList)
                    {
                        model.modelStyle = ComprehensiveIndexAdapter.MODEL_STYLE_THREE_ITEM_LIST
                        model.threeItemList = it.threeItemList
                    }
                }
                "threeItemListWithCountry" ->
                {
                    if (null != it.threeItemListWithCountry)
                    {
                        model.modelStyle = ComprehensiveIndexAdapter.MODEL_STYLE_THREE_ITEM_LIST_WITH_COUNTRY
                        model.threeItemListWithCountry = it.threeItemListWithCountry
                    }
                }
                "pinpaiList" ->
                {
                    if (null != it.pinpaiList)
                    {
                        model.modelStyle = ComprehensiveIndexAdapter.MODEL_STYLE_PINPAI_LIST
                        model.pinpaiList = it.pinpaiList
                    }
                }
            }
            if (0 != model.modelStyle)
            {
                dataList.add(model)
            }
        }

        // adapter is null after onDestroyView, so a late response is simply discarded here.
        adapter?.addData(dataList)
    }

    private fun getFixedData()
    {
        ShopManager.getInstance().getNewIndexFixed(object : HttpPostListener<Any> {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                // The response can arrive after the view is destroyed. Returning here also skips
                // stopRefresh, since there is nothing left to update.
                if (null == view)
                {
                    return
                }
                if (200 == statusCode)
                {
                    // A 200 status is taken to carry a body, so result is dereferenced without a
                    // check. The JSON is re-parsed into the typed response.
                    val fixed = GsonUtil.parseJsonWithGson(result!!.jsonData.toString(), ComprehensiveIndexFixedResponse::class.java) as ComprehensiveIndexFixedResponse
                    if (fixed.isSuccess)
                    {
                        // A successful fetch hides any earlier error page.
                        requireView().findViewById<LinearLayout>(R.id.networkNoData).visibility = View.GONE
                        val fixedData = fixed.data.data as ComprehensiveIndexFixedResponse.IndexFixed
                        dealWithFixedData(fixedData)
                        // Variable data is requested only after fixed data succeeds and has been
                        // rendered.
                        getVariableData()
                    }
                    else
                    {
                        showNetworkError()
                    }
                }
                else
                {
                    showNetworkError()
                }
                // Runs for both success and error, so the refresh header always closes once a
                // response is handled.
                requireView().findViewById<StudyRefreshView>(R.id.studyRefreshView)?.stopRefresh()
            }
        })
    }

    private fun getVariableData()
    {
        ShopManager.getInstance().getNewIndexVariable(object : HttpPostListener<Any> {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                // A failure here shows only a toast and leaves the already-drawn fixed rows in
                // place; the error page is not used.
                if (200 == statusCode)
                {
                    val variable = GsonUtil.parseJsonWithGson(result!!.jsonData.toString(), ComprehensiveIndexVariableResponse::class.java) as ComprehensiveIndexVariableResponse
                    if (variable.isSuccess)
                    {
                        dealWithVariableData(variable.data.data.bottomPart)
                    }
                    else
                    {
                        ToastUtils.showMessage(context, variable.message)
                    }
                }
                else
                {
                    ToastUtils.showMessage(context, "网络异常")
                }
            }
        })
    }

    /**
     * 显示网络错误
     */
    private fun showNetworkError()
    {
        // Shows the error page. Its retry hook reruns getFixedData, and the listener is replaced
        // on every error.
        requireView().findViewById<LinearLayout>(R.id.networkNoData).visibility = View.VISIBLE
        requireView().findViewById<NetworkNoDataView>(R.id.networkNoData).showNetworkError()
        requireView().findViewById<NetworkNoDataView>(R.id.networkNoData).setErrorRefreshListener(object :
            NetworkNoDataView.ErrorRefreshListener {
            override fun onRefresh() {
                getFixedData()
            }
        })
    }

    override fun onHeaderMove(headerHeight: Int, offsetY: Int, status: StudyRefreshView.Status?) {
        // While the header is being pulled at the very top of the list, the bar is hidden so it
        // does not cover the refresh header. Any other state shows it again.
        if (offsetY > 0 && totalDy == 0) {
            requireView().findViewById<LinearLayout>(R.id.lyBar).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.lyBar).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the badge every time the fragment resumes, for example when returning from the
        // message centre.
        updateNewMessage()
    }

    /**
     * 获取消息
     */
    fun updateNewMessage() {
        // A missing cookie or a login status other than 1 counts as logged out. The badge is
        // hidden and no request is made.
        if (DataUtil.getCookie() == null || DataUtil.getLoginStatus() != 1) {

            requireView().findViewById<TextView>(R.id.tvMessageNum).visibility = View.INVISIBLE
            return
        }
        //最新
        UserManager.getInstance().messageCountAll(object : HttpPostListener<MessageAllCount> {
            override fun onResult(statusCode: Int, result: HttpResult<MessageAllCount>?) {
                if (statusCode == 200) {
                    // The callback can arrive after the fragment is detached or its view is gone, so
                    // context, activity, view and account are checked before the database and views are used.
                    if (result!!.data.result && UserData.getAccountInfo() != null && context != null && activity != null && view != null) {
                        val serverCounts = result!!.data
                        // Locally cached counts are looked up by the current account id. Only the
                        // first matching row is used below.
                        val sqlFind = SqlFactory.find(MessageCahceCount::class.java).where("userId", "=", "" + UserData.getAccountInfo().id)
                        val cachedCounts = DBExecutor.getInstance(activity).executeQuery<MessageCahceCount>(sqlFind) as List<MessageCahceCount>?
                        var chat_nums = serverCounts.sell
                        var other_nums = serverCounts.assets + serverCounts.delivery + serverCounts.system
                        // Server and cached counts are summed. For example, sell 2 plus a cached
                        // seel_count of 1 gives a chat total of 3.
                        if (cachedCounts != null && cachedCounts.size > 0) {
                            chat_nums += cachedCounts[0].seel_count
                            other_nums += cachedCounts[0].asset_count + cachedCounts[0].notice_count + cachedCounts[0].delivery_count
                        }
                        // Chat counts take priority and are shown as a number. Other kinds only
                        // produce a visible empty badge. If both totals are 0, the badge is
                        // hidden.
                        if (chat_nums > 0) {

                            requireView().findViewById<TextView>(R.id.tvMessageNum).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvMessageNum).setText(chat_nums.toString() + "")
                        } else if (other_nums > 0) {

                            requireView().findViewById<TextView>(R.id.tvMessageNum).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvMessageNum).setText("")
                        } else {

                            requireView().findViewById<TextView>(R.id.tvMessageNum).visibility = View.INVISIBLE
                        }
                    }
                }
            }
        })
    }

    fun updateRedBag()
    {
        // The UUID comes from the tag that dealWithFixedData set. A missing or empty tag means no
        // red-bag section arrived, so no check is made.
        val redBagUUID = requireView().findViewById<ImageView>(R.id.ivRedBag)?.tag?.toString()
        if (null != redBagUUID && redBagUUID.isNotEmpty())
        {
            UserManager.getInstance().judgeRedBag(redBagUUID, object : HttpPostAdapterListener<JudageRedBagInfo>(){
                override fun onResult(statusCode: Int, result: HttpResult<JudageRedBagInfo>?) {
                    // Stops if the view was destroyed while the request was in flight.
                    if (view == null) return
                    val judageRedBagInfo = result!!.jsonResult.data as JudageRedBagInfo
                    // When isReceive is true, a logged-in user has the bag added straight away and
                    // the icon hidden. A logged-out user sees the icon instead, and tapping it
                    // leads through login in widgetClick. When isReceive is false, the icon is
                    // hidden.
                    if (judageRedBagInfo.isReceive)
                    {
                        if (DataUtil.getLoginStatus() == 1)
                        {
                            requireView().findViewById<ImageView>(R.id.ivRedBag).visibility = View.GONE
                            addRedBag()
                        }
                        else
                        {
                            requireView().findViewById<ImageView>(R.id.ivRedBag).visibility = View.VISIBLE
                        }
                    }
                    else
                    {
                        requireView().findViewById<ImageView>(R.id.ivRedBag).visibility = View.GONE
                    }
                }
            })
        }
    }

    private fun addRedBag()
    {
        // Reads the same UUID tag that updateRedBag checked. The icon is hidden afterwards whether
        // the call succeeds or fails.
        UserManager.getInstance().addRedBag(requireView().findViewById<ImageView>(R.id.ivRedBag).tag.toString(), object : HttpPostAdapterListener<JudageRedBagInfo>(){
            override fun onResult(statusCode: Int, result: HttpResult<JudageRedBagInfo>?) {
                val judageRedBagInfo = result!!.jsonResult.data as JudageRedBagInfo
                // The dialog is shown only when the response lists at least one bag.
                if (judageRedBagInfo.redBags.isNotEmpty())
                {
                    CustomRedBagDialogView(activity, result.jsonResult.data?.redBags).showNoticeDialogCustom()
                }
                // Uses view?. so nothing is touched once the view is gone.
                view?.findViewById<ImageView>(R.id.ivRedBag)?.visibility = View.GONE
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<JudageRedBagInfo>?) {
                view?.findViewById<ImageView>(R.id.ivRedBag)?.visibility = View.GONE
            }
        })
    }

    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        when(v)
        {
            // Each branch looks the view up again and matches the clicked view by identity.
            requireView().findViewById<LinearLayout>(R.id.lySearch) ->
            {
                val intent = Intent(activity, SearchActivity::class.java)
                startActivity(intent)
                // A 0, 0 transition opens search with no animation.
                requireActivity().overridePendingTransition(0, 0)
            }
            requireView().findViewById<RelativeLayout>(R.id.rlNewMessage) ->
            {
                // Logged-out users are sent to login instead of the message centre.
                if (DataUtil.getLoginStatus() == 1) {
                    val intent = Intent(activity, MessageCenterActivity::class.java)
                    requireActivity().startActivity(intent)
                } else {
                    val intent = Intent(activity, LoginActivity::class.java)
                    requireActivity().startActivity(intent)
                }
            }
            requireView().findViewById<ImageView>(R.id.ivRedBag) ->
            {
                // A logged-in user claims the bag at once. Otherwise login is started through
                // RxActivityResult, and the bag is claimed only if login returns RESULT_OK.
                if (DataUtil.getLoginStatus() == 1)
                {
                    addRedBag()
                    return
                }
                val intent = Intent(context, LoginActivity::class.java)
                // The cast yields null when the context is not an Activity.
                RxActivityResult.on(context as? Activity).startIntent(intent).subscribe { result ->
                    if (result.resultCode() == Activity.RESULT_OK) {
                        addRedBag()
                    }
                }
            }
            requireView().findViewById<ImageView>(R.id.ivScan) ->
            {
                // Opens the QR scanner with the default transition.
                val intent = Intent(activity, QrCodeScanActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
