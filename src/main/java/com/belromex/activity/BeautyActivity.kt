/*
 * Shows a list of BeautyInfo entries in a RecyclerView inside a pull-to-refresh XRefreshView, with
 * the data fetched through ShopManager. setRootView prepares a see-through status bar and the
 * layout. initData wires the title-bar buttons, the refresh header, the adapter and a
 * scroll-to-top button, then starts the first load. reqData is reached from startup, from
 * pull-down and from the retry text, and every outcome hides the loading dialog and stops the
 * refresh header. The adapter holds the same mData list, so each load refills that list in place
 * and then only notifies the adapter.
 */
package com.belromex.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.adapter.BeautyAdapter
import com.belromex.data.BeautyInfo
import com.belromex.listener.OnSingleClickListener
import com.belromex.manager.IntentManager
import com.belromex.manager.ShopManager
import com.belromex.tools.onClick
import com.belromex.tools.StatusBarUtil
import com.belromex.view.CircleHeaderView

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils

class BeautyActivity : SwipeBackActivity() {
    /**
     * Passed to BeautyAdapter as its third argument and not read anywhere else in this class.
     */
    private val mTag = "BeautyActivity"
    private var mAdapter: BeautyAdapter? = null
    /**
     * True while the scroll-to-top button counts as hidden; the scroll listener flips it so the
     * show or hide animation runs only once per change, not on every scroll event.
     */
    private var isDismiss = true
    /**
     * The adapter is given this exact list, so it must be cleared and refilled in place; assigning
     * a new list would leave the adapter showing the old rows.
     */
    private val mData = ArrayList<BeautyInfo.DataEntity.MeizhuangEntity>()

    //控制listview 背景图片问题
    private fun reSetListView() {
        // Restores the backgrounds, closes the loading dialog and ends the pull-down header, so
        // neither failure path leaves the screen stuck in a loading state.
        findViewById<ConstraintLayout>(R.id.cl_rootView)?.setBackgroundResource(R.drawable.purple)
        val rvSuperMarket = findViewById<RecyclerView>(R.id.rvSuperMarket)
        rvSuperMarket?.setBackgroundResource(R.color.white)
        // The colour call replaces the resource background set just above, so the list ends up
        // plain white either way.
        rvSuperMarket?.setBackgroundColor(Color.WHITE)
        dismissCustomDialog()
        findViewById<XRefreshView>(R.id.beautyStudyRefreshView)?.stopRefresh()
    }

    private fun reqData() {
        // Hides the offline layout first, so a retry started from it does not leave it covering
        // the new results.
        setVisibleOrGone(findViewById<LinearLayout>(R.id.layout_empty), false)
        showCustomDialog(getString(R.string.loading))
        // When offline no request is made; layout_empty and a toast are shown instead.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            ShopManager.getInstance().getBeautyInfo(object : HttpPostAdapterListener<BeautyInfo>() {
                override fun onResult(statusCode: Int, result: HttpResult<BeautyInfo>?) {
                    //控制listview 背景图片问题
                    findViewById<ConstraintLayout>(R.id.cl_rootView)?.setBackgroundResource(R.drawable.purple)
                    val rvSuperMarket = findViewById<RecyclerView>(R.id.rvSuperMarket)
                    rvSuperMarket?.setBackgroundResource(R.color.white)
                    rvSuperMarket?.setBackgroundColor(Color.WHITE)
                    dismissCustomDialog()
                    findViewById<XRefreshView>(R.id.beautyStudyRefreshView)?.stopRefresh()
                    // Clearing before adding means a response without a meizhuang list leaves the
                    // list empty instead of keeping the previous rows.
                    mData.clear()
                    // Every step of the chain is null-checked, so a missing level anywhere yields
                    // an empty list rather than a crash.
                    result?.jsonResult?.data?.data?.meizhuang?.let { mData.addAll(it) }
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<BeautyInfo>?) {
                    // A failed request shows ll_nogood with its own image, a different view from
                    // layout_empty used when offline; mData keeps whatever it held before.
                    reSetListView()
                    findViewById<ImageView>(R.id.iv_prompt1)?.setImageResource(R.mipmap.newpdnone)
                    findViewById<LinearLayout>(R.id.ll_nogood)?.visibility = View.VISIBLE
                }
            })
        } else {
            reSetListView()
            findViewById<LinearLayout>(R.id.layout_empty)?.visibility = View.VISIBLE
            ToastUtils.showMessage(this, "网络好像有点问题\n    请检查后重试")
        }
    }

    /**
     * 设置状态栏
     */
    private fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The non-null cast needs titleBar to exist and to sit directly in a ConstraintLayout;
            // otherwise it throws.
            val params = findViewById<RelativeLayout>(R.id.titleBar)?.layoutParams as ConstraintLayout.LayoutParams
            // The window draws behind the status bar (see setTransparentForWindow), so this margin
            // moves the title bar down by exactly the status bar height.
            params.topMargin = StatusBarUtil.getStatusBarHeight(this)
            findViewById<RelativeLayout>(R.id.titleBar)?.layoutParams = params
        }
    }

    private fun setTransparentForWindow(activity: Activity) {
        val setUiVisibility = Build.VERSION.SDK_INT
        if (setUiVisibility >= Build.VERSION_CODES.KITKAT) {
            // These flags let the content extend under the status bar, which is why setStatusBar
            // adds a top margin afterwards.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        //5.0以上直接设置状态栏颜色为透明色
        if (setUiVisibility >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.statusBarColor = Color.TRANSPARENT
        } else if (setUiVisibility >= Build.VERSION_CODES.KITKAT) {
            //4.4 到5.0 设置透明状态栏
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }

    override fun setRootView() {
        // Window flags go before setContentView, and setStatusBar must come after it because it
        // looks up titleBar in the inflated layout.
        setTransparentForWindow(this)
        setContentView(R.layout.activity_beauty)
        setStatusBar()
    }

    override fun initData() {
        findViewById<AppCompatImageView>(R.id.ivLeft)?.setOnClickListener {
            finish()
        }
        findViewById<AppCompatImageView>(R.id.ivCart)?.setOnClickListener {
            IntentManager.goToCart(this)
        }
        findViewById<AppCompatImageView>(R.id.ivSearch)?.onClick {
            val intent = Intent(this, SearchActivity::class.java)
            startActivity(intent)
            // Zero for both animations opens SearchActivity with no transition.
            overridePendingTransition(0, 0)
        }
        findViewById<TextView>(R.id.tv_refresh)?.onClick {
            reqData()
        }
        findViewById<XRefreshView>(R.id.beautyStudyRefreshView)?.let {
            it.setDampingRatio(4f)
            it.setCustomHeaderView(CircleHeaderView(it.context).setFootBackground(R.color.transparent).setTextColor(R.color.white))
            it.setMoveForHorizontal(true)
            // Pull-up loading is off because a single request loads the whole list; that is why
            // onLoadMore below is empty.
            it.setPullLoadEnable(false)
            it.setAutoLoadMore(false)
            it.setMoveFootWhenDisablePullLoadMore(false)
            it.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    reqData()
                }

                override fun onLoadMore(isSilence: Boolean) {
                }
            })
        }
        mAdapter = BeautyAdapter(this, mData, mTag)
        val layoutManager = LinearLayoutManager(this)
        //置顶按钮显示时的缩放
        val enterScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
        val enterScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        //置顶按钮隐藏时的缩放
        val exitScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f)
        val exitScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f)
        findViewById<RecyclerView>(R.id.rvSuperMarket)?.let {
            it.layoutManager = layoutManager
            it.adapter = mAdapter
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val firstPosition = layoutManager.findFirstVisibleItemPosition()
                    // The button appears once the first visible row is at position 3 or later; for
                    // example, scrolling so position 5 is on top shows it, and scrolling back
                    // until position 2 is on top hides it.
                    if (firstPosition >= 3) {
                        if (isDismiss) {
                            setVisibleOrGone(findViewById<ImageView>(R.id.stickButton), true)
                            setVisibleOrGone(findViewById<TextView>(R.id.tv_stickButton_word), true)
                            // Grows the button from zero to full size over 200 ms, only on the
                            // hidden-to-shown change.
                            ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.stickButton), enterScaleX, enterScaleY).setDuration(200).start()
                        }
                        isDismiss = false
                    } else {
                        if (!isDismiss) {
                            // Shrinks the button over 200 ms; both views are set gone only when
                            // the animation ends, so the shrink stays visible.
                            val animator = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.stickButton), exitScaleX, exitScaleY).setDuration(200)
                            animator.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    setVisibleOrGone(findViewById<ImageView>(R.id.stickButton), false)
                                    setVisibleOrGone(findViewById<TextView>(R.id.tv_stickButton_word), false)
                                }

                            })
                            animator.start()

                        }
                        // Set on every scroll event below the threshold, so the hide animation
                        // starts only once and not again on each event.
                        isDismiss = true
                    }
                }
            })
        }
        findViewById<ImageView>(R.id.stickButton)?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                // Jumps straight to the first row rather than scrolling smoothly.
                layoutManager.scrollToPositionWithOffset(0, 0)
                layoutManager.stackFromEnd = false
                // A synthetic ACTION_CANCEL ends any touch or fling in progress, so leftover
                // motion does not carry the list away from the top.
                findViewById<RecyclerView>(R.id.rvSuperMarket)?.dispatchTouchEvent(
                    MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL,
                        0f, 0f, 0
                    )
                )
            }
        })
        // First load at startup; later loads come from pull-down or the retry text.
        reqData()
    }

    override fun onDestroy() {

        // Stops the adapter's banner and drops the adapter before the base teardown runs.
        if (mAdapter != null) mAdapter!!.stopBanner()
        mAdapter = null
        super.onDestroy()
    }
}
