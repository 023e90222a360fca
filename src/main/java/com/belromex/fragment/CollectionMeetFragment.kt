/*
 * Shows one page-by-page list of special-offer items for a given state, with pull-to-refresh,
 * automatic load-more and a live countdown on each row. newInstance packs state, needFlash and
 * threeActivityTag into arguments, and inflaterView reads them back. The first load runs from
 * onlazyInit when needFlash is set. getSortDatas asks ThreeBigActivityManager for a page, copies
 * schedule times onto the items, appends them to mData and switches the empty prompts and the
 * refresh footer. isloading tells a load-more request from a refresh and decides whether mData is
 * cleared, whether the dialog shows and which spinner is stopped. The adapter keeps its timers in
 * a SparseArray so clearData and onDestroyView can cancel them.
 */
package com.belromex.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.andview.refreshview.XRefreshView
import com.squareup.picasso.Picasso
import com.belromex.R
import com.belromex.activity.WelcomeBrandInfluxInnerPageActivity
import com.belromex.bean.SpecialsInfo
import com.belromex.listener.OnSingleClickListener
import com.belromex.manager.ThreeBigActivityManager
import com.belromex.multiselect.BaseViewHolder
import com.belromex.tools.DensityUtil
import com.belromex.tools.TimeUtils
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils

/**
 * Keeps the paging state that the refresh path and the load-more path share. Both paths end in
 * getSortDatas, and its callbacks read that state.
 */
class CollectionMeetFragment : SupportFragment() {
    /**
     * Missing arguments default to state 0 and needFlash false, so the field's initial true never
     * applies here. mTag gets the state appended, so state 3 gives "CollectionMeetFragment3". That
     * tag is what the Picasso pause, resume and cancel calls below use.
     */
    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        mActivity = activity as KJActivity
        state = arguments?.getInt(ARG_PARAM1) ?: 0
        needFlash = arguments?.getBoolean(ARG_PARAM2) ?: false
        mTag += state
        threeActivityTag = arguments?.getInt(ARG_PARAM3) ?: 0
        return View.inflate(context, R.layout.fragment_collection_meet, null)
    }

    /**
     * Sent to the server as the category and passed to the adapter. There, 3 counts down to an
     * item's start time and 4 counts down to its end time.
     */
    private var state = 0
    /**
     * Set once the server reports no next page. After that loadMore only marks the footer
     * complete. Only reFlash sets it back to false.
     */
    private var noMoreData = false
    /**
     * True while a load-more request is in flight. It stays true until reFlash resets it.
     */
    private var isloading = false
    /**
     * 1-based page to request. loadMore raises it first, and reSetListView rolls it back if that
     * request fails.
     */
    private var pageNumber = 1
    /**
     * Cleared by initMyData, so a later lazy init does not reload data that is already shown.
     */
    private var needFlash = true
    /**
     * Backing list, handed to MyAdapter by reference. Changing it and then calling
     * notifyDataSetChanged is enough to redraw.
     */
    private val mData = mutableListOf<SpecialsInfo.PageEntity.ListEntity>()
    private var mAdapter: MyAdapter? = null
    private lateinit var mActivity: KJActivity
    /**
     * Passed both to getSpecials and to the detail screen opened from a row.
     */
    private var threeActivityTag = 0
    var mTag = "CollectionMeetFragment"

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val ARG_PARAM3 = "param3"
        /**
         * param1 becomes state and param3 becomes threeActivityTag once inflaterView reads them
         * back.
         */
        fun newInstance(param1: Int, needFlash: Boolean, param3: Int): CollectionMeetFragment {
            val fragment = CollectionMeetFragment()
            val args = Bundle()
            args.putInt(ARG_PARAM1, param1)
            args.putBoolean(ARG_PARAM2, needFlash)
            args.putInt(ARG_PARAM3, param3)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Loads only when the caller asked for it. After the first run, initMyData has cleared
     * needFlash, so later calls do nothing.
     */
    override fun onlazyInit() {
        if (needFlash) {
            initMyData()
        }
    }

    /**
     * Always starts again from page 1. It leaves isloading alone, so the caller decides whether
     * the result replaces mData or adds to it.
     */
    private fun initMyData() {
        needFlash = false
        pageNumber = 1
        getSortDatas(state, 1)
    }

    private fun initView() {
        view?.findViewById<RecyclerView>(R.id.recyView)?.run {
            setHasFixedSize(true)
            // A span count of 1 lays the items out as a single column.
            layoutManager = GridLayoutManager(mActivity, 1)
            mAdapter = MyAdapter(threeActivityTag, mTag, mData, state)
            adapter = mAdapter
        }
        view?.findViewById<XRefreshView>(R.id.xrefreshview)?.run {
            // Calls onLoadMore by itself when the list nears its end, with no pull gesture needed.
            setAutoLoadMore(true)
            val header = CircleHeaderView(mActivity)
            setCustomHeaderView(header)
            val footer = CircleFooterView(mActivity)
            setCustomFooterView(footer)
            setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {

                override fun onLoadMore(isSilence: Boolean) {
                    loadMore()
                }

                override fun onRefresh(isPullDown: Boolean) {
                    reFlash()
                }
            })
            // Pauses tagged image loads during a fling, when the list is settling. Loads resume
            // once the list is idle or being dragged by hand.
            setOnRecyclerViewScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val picasso = Picasso.with(context)
                    if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE ||
                            recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        picasso.resumeTag(mTag)
                    } else {
                        picasso.pauseTag(mTag)
                    }

                }
            })
        }

        // Retry control. It runs the same refresh as a pull-down.
        view?.findViewById<TextView>(R.id.tv_refresh)?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    reFlash()
                }

            })
        }
    }

    /**
     * Loads one page and applies it to the list. The loading dialog is shown only for a refresh,
     * since load-more already shows its footer. With no network the request is skipped, the page
     * number is rolled back and the no-network layout is shown.
     */
    private fun getSortDatas(state: Int, page: Int) {
        view?.findViewById<LinearLayout>(R.id.layout_empty)?.run {
            visibility = View.GONE
        }
        if (!isloading) {
            mActivity.showCustomDialog(getString(R.string.loading))
        }
        if (NetWorkUtils.isNetworkAvailable(context)) {
            ThreeBigActivityManager.getManager().getSpecials(threeActivityTag, state.toString(),
                    page.toString(), object : HttpPostAdapterListener<SpecialsInfo>() {

                override fun onResult(statusCode: Int, result: HttpResult<SpecialsInfo>?) {
                    // A refresh replaces the rows, while a load-more request keeps them and
                    // appends the new page.
                    if (!isloading)
                        mData.clear()
                    val list = result?.jsonResult?.data?.page?.list
                    val schedule = result?.jsonResult?.data?.schedule
                    // When StringUtil.isNull flags either the item list or the schedule list, no
                    // rows are added and the no-goods prompt shows. On a refresh, mData was just
                    // cleared, so the list is drawn empty.
                    if (StringUtil.isNull(list)
                            || StringUtil.isNull(schedule)) {
                        mAdapter?.notifyDataSetChanged()
                        view?.findViewById<ImageView>(R.id.iv_prompt1)?.run {
                            setImageResource(R.mipmap.newpdnone)
                        }
                        view?.findViewById<LinearLayout>(R.id.ll_nogood)?.run {
                            visibility = View.VISIBLE
                        }

                    } else {
                        view?.findViewById<LinearLayout>(R.id.layout_empty)?.run {
                            visibility = View.GONE
                        }
                        // Copies the matching schedule's start and end time onto each item. Every
                        // item gets the same server "now" from the response, so later countdowns
                        // use one shared reference time, and the device time it arrived at.
                        val loadTime = SystemClock.elapsedRealtime()
                        // Matches each item to a schedule by activityScheduleId, so an item with
                        // id 7 takes the times of schedule 7. An item with no match keeps the
                        // times it arrived with. nowTime and loadTime are written once per
                        // schedule entry, and each write gives the same values.
                        list!!.forEachIndexed { index, item ->
                            schedule!!.forEach {
                                if (item.activityScheduleId == it.id) {
                                    list[index].startTime = it.startTime
                                    list[index].endTime = it.endTime
                                }
                                list[index].nowTime = result?.jsonResult?.data?.now ?: 0L
                                list[index].loadTime = loadTime
                            }
                        }
                        // Both branches add the page and drop the pooled view holders before
                        // redrawing. The only difference is that the last page sets noMoreData.
                        if (result?.jsonResult?.data?.page?.hasNextPage == true) {
                            mData.addAll(list)
                            view?.findViewById<RecyclerView>(R.id.recyView)?.run {
                                recycledViewPool?.clear()
                            }
                            mAdapter?.run {
                                notifyDataSetChanged()
                            }
                        } else {
                            mData.addAll(list)
                            noMoreData = true
                            view?.findViewById<RecyclerView>(R.id.recyView)?.run {
                                recycledViewPool?.clear()
                            }
                            mAdapter?.run {
                                notifyDataSetChanged()
                            }
                        }

                        // Checks the total after appending. A refresh that returns an empty list
                        // shows the prompt, while a later empty page leaves earlier rows visible.
                        if (mData.size == 0) {
                            view?.findViewById<ImageView>(R.id.iv_prompt1)?.run {
                                setImageResource(R.mipmap.newpdnone)
                            }
                            view?.findViewById<LinearLayout>(R.id.ll_nogood)?.run {
                                visibility = View.VISIBLE
                            }
                        } else {
                            view?.findViewById<LinearLayout>(R.id.ll_nogood)?.run {
                                visibility = View.GONE
                            }
                        }
                    }

                    // Posts the response data under this key on every result, empty ones included.
                    // The data can be null.
                    DNBus.getDefault().post("bus_collection_meet_refresh_label", result?.jsonResult?.data)
                    // A refresh closes the dialog, stops the pull spinner and sets the footer from
                    // noMoreData. A load-more request only stops the footer spinner.
                    if (!isloading) {
                        mActivity.dismissCustomDialog()
                        view?.findViewById<XRefreshView>(R.id.xrefreshview)?.run {
                            stopRefresh()
                        }
                        if (noMoreData) {
                            view?.findViewById<XRefreshView>(R.id.xrefreshview)?.run {
                                setLoadComplete(true)
                            }
                        } else {
                            view?.findViewById<XRefreshView>(R.id.xrefreshview)?.run {
                                setLoadComplete(false)
                            }
                        }
                    } else {
                        view?.findViewById<XRefreshView>(R.id.xrefreshview)?.run {
                            stopLoadMore()
                        }
                    }
                }

                // Handled the same way as a failure: spinners stop, the page rolls back and the
                // no-goods prompt shows over any existing rows.
                override fun onOtherResult(result: HttpResult<SpecialsInfo>?) {
                    mActivity.dismissCustomDialog()
                    reSetListView()
                    view?.findViewById<ImageView>(R.id.iv_prompt1)?.run {
                        setImageResource(R.mipmap.newpdnone)
                    }
                    view?.findViewById<LinearLayout>(R.id.ll_nogood)?.run {
                        visibility = View.VISIBLE
                    }
                }

                // mData is not cleared here, so rows from earlier pages stay under the prompt.
                override fun onFailResult(statusCode: Int, result: HttpResult<SpecialsInfo>?) {
                    mActivity.dismissCustomDialog()
                    reSetListView()
                    view?.findViewById<ImageView>(R.id.iv_prompt1)?.run {
                        setImageResource(R.mipmap.newpdnone)
                    }
                    view?.findViewById<LinearLayout>(R.id.ll_nogood)?.run {
                        visibility = View.VISIBLE
                    }
                }
            })
        } else {
            // Shows the no-network layout that holds the retry control, plus a toast.
            reSetListView()
            view?.findViewById<LinearLayout>(R.id.layout_empty)?.run {
                visibility = View.VISIBLE
            }
            ToastUtils.showMessage(activity, "网络好像有点问题\n    请检查后重试")
        }

    }

    /**
     * isloading is set before the request, so getSortDatas skips the dialog and adds to mData
     * instead of replacing it. For example, page 1 becomes page 2 here.
     */
    private fun loadMore() {
        isloading = true
        if (noMoreData) {
            view?.findViewById<XRefreshView>(R.id.xrefreshview)?.run {
                setLoadComplete(true)
            }
            return
        }
        pageNumber++
        getSortDatas(state, pageNumber)
    }

    /**
     * Stops whichever spinner the current path started. After a failed load-more it also steps
     * pageNumber back, so if page 3 failed, pageNumber returns to 2 and the next loadMore asks for
     * 3 again.
     */
    private fun reSetListView() {
        if (!isloading) {
            mActivity.dismissCustomDialog()
            view?.findViewById<XRefreshView>(R.id.xrefreshview)?.run {
                stopRefresh()
            }
        } else {
            view?.findViewById<XRefreshView>(R.id.xrefreshview)?.run {
                stopLoadMore()
            }
        }
        if (isloading) pageNumber--
    }

    /**
     * Public entry point that clears both flags, so the page-1 result replaces mData and the
     * footer is usable again.
     */
    fun reFlash() {
        noMoreData = false
        isloading = false
        initMyData()
    }

    /**
     * Empties the rows and stops their timers. pageNumber and the flags are left unchanged.
     */
    fun clearData() {
        mData.clear()
        clearListView()
    }

    private fun clearListView() {
        view?.findViewById<RecyclerView>(R.id.recyView)?.run {
            recycledViewPool?.clear()
        }
        // Timers are cancelled before the redraw so old countdowns stop writing into views that
        // are being rebound.
        mAdapter?.cancelAllTimers()
        mAdapter?.notifyDataSetChanged()  // 数据集数量变动，更新UI
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops row countdowns so they no longer tick on a destroyed view, and cancels this
        // fragment's tagged image requests.
        if (view?.findViewById<RecyclerView>(R.id.recyView)?.adapter is MyAdapter) {
            (view?.findViewById<RecyclerView?>(R.id.recyView)?.adapter as? MyAdapter)?.cancelAllTimers()
        }
        // 在Activity或Fragment类中退出时取消相关网络请求
        Picasso.with(context).cancelTag(mTag)
    }

    /**
     * Reads the fragment's list directly, so it has no copy of its own. mState picks the countdown
     * mode for every row.
     */
    class MyAdapter(private val threeActivityTag: Int, private val mTag: String, private val mDatas: List<SpecialsInfo.PageEntity.ListEntity>, private val mState: Int) : RecyclerView.Adapter<MyAdapter.MyViewHolder>() {
        /**
         * Key is the hashCode of a row's time TextView, so binding the same holder again
         * overwrites its entry rather than adding a new one.
         */
        private var countDownMap: SparseArray<CountDownTimer?>? = SparseArray() //定义管理类

        override fun getItemCount(): Int {
            // Returns 0 whenever StringUtil.isNull flags the list.
            return if (StringUtil.isNull(mDatas)) {
                0
            } else {
                mDatas.size
            }
        }

        /**
         * Cancels every registered timer, then replaces the map with an empty one, so the put calls
         * in bindData keep registering new timers.
         */
        fun cancelAllTimers() {
            if (countDownMap == null) {
                return
            }
            // Walks the entries by index. A null timer is skipped.
            for (i in 0 until countDownMap!!.size()) {
                val cdt: CountDownTimer? = countDownMap!!.valueAt(i)
                cdt?.cancel()
            }
            countDownMap?.clear()
            countDownMap = SparseArray()
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.bindData(getItem(position))
        }

        private fun getItem(position: Int): SpecialsInfo.PageEntity.ListEntity {
            return mDatas[position]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = View.inflate(parent.context, R.layout.item_collection_meet, null)
            return MyViewHolder(itemView)
        }

        @SuppressLint("SetTextI18n")
        inner class MyViewHolder(view: View, private var countDownTimer: CountDownTimer? = null) : BaseViewHolder<SpecialsInfo.PageEntity.ListEntity>(view) {

            override fun bindData(data: SpecialsInfo.PageEntity.ListEntity?) {
                // The server's time now: nowTime moved on by the time passed since the data
                // arrived, so a row bound again counts on from what is left.
                val now = data?.nowTime?.plus(SystemClock.elapsedRealtime() - data.loadTime)
                // State 4 counts down to endTime. CountDownTimer works in milliseconds, so endTime
                // 90000 ms after now gives a 90 s countdown that ticks each second. nowTime
                // and endTime must both be non-null here, or the !! throws.
                if (mState == 4) {
                    // Remaining milliseconds until the end. It is computed before the check, and
                    // the timer only runs when it is positive.
                    var time = data?.endTime?.minus((now ?: 0L))
                    countDownTimer?.cancel()
                    if (now!! < data!!.endTime!!) {
                        countDownTimer = object : CountDownTimer(time ?: 0L, 1000) {
                            //在完成时修改TextView
                            override fun onFinish() {
                                setText(R.id.tv_activity_time, "活动已结束")
                            }

                            //开始计时每1秒显示一次
                            override fun onTick(time: Long) {
                                val time1 = time
                                val view = (getView(R.id.tv_activity_time) as TextView)
                                view.text = TimeUtils.formatSeconds(time1)
                            }
                        }.start()
                        // Registers the timer so cancelAllTimers can reach it later, even after
                        // the holder has been rebound.
                        countDownMap?.put(getView<View>(R.id.tv_activity_time).hashCode(), countDownTimer)
                    } else {
                        // The end has passed, or is exactly now, so the row shows the ended text
                        // and no timer runs.
                        setText(R.id.tv_activity_time, "活动已结束")
                    }
                }
                // Counts down to the start rather than the end. For example, a startTime 5000 ms
                // after now gives a 5 s countdown, and after that the row shows the started text.
                // startTime must be non-null, and endTime too once the start has passed, or the !!
                // throws.
                if (mState == 3) {
                    var time = data?.startTime?.minus((now
                            ?: 0L))
                    countDownTimer?.cancel()
                    if (now!! < data!!.startTime!!) {
                        countDownTimer = object : CountDownTimer(time ?: 0, 1000) {
                            //在完成时修改TextView
                            override fun onFinish() {
                                setText(R.id.tv_activity_time, "已开抢")
                            }

                            //开始计时每1秒显示一次
                            override fun onTick(time: Long) {
                                val time1 = time
                                val view = (getView(R.id.tv_activity_time) as TextView)
                                view.text = TimeUtils.formatSeconds(time1)
                            }
                        }.start()
                        countDownMap?.put(getView<View>(R.id.tv_activity_time).hashCode(), countDownTimer)
                    } else {
                        // Already started: the row shows the started text while now is before
                        // endTime, and the ended text once now reaches it.
                        if (now >= data.startTime!! && now < data.endTime!!)
                            setText(R.id.tv_activity_time, "已开抢")
                        else setText(R.id.tv_activity_time, "活动已结束")
                    }
                }
                setText(R.id.tv_activity_name, data?.name)
                setText(R.id.tv_activity_discount, "${data?.minDiscount}折起")
                // The image width is the screen width minus 30dp in pixels. On a 1080 px screen
                // where 30dp is 90 px, that gives 990.
                displayRatioImage(R.id.iv_product, data?.appEntryImgUrl, DensityUtil.getInstance().screenW - DensityUtil.getInstance().dip2px(30f))
                // OnSingleClickListener handles the click. It opens the detail screen with the
                // same threeActivityTag and the item's id as a string.
                setViewClick(itemView, object : OnSingleClickListener() {
                    override fun onSingleClick(view: View?) {
                        itemView.context.apply {
                            startActivity(Intent(itemView.context, WelcomeBrandInfluxInnerPageActivity::class.java)
                                    .putExtra("threeActivityTag", threeActivityTag)
                                    .putExtra("pinSpecialId", data?.id.toString()))
                        }
                    }
                })
            }
        }
    }
}
