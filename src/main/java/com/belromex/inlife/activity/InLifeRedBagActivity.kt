/*
 * Shows the user's red packets in two pages, one for usable and one for unusable, inside a
 * ViewPager with two custom header tabs above it. Each `onResume` asks the server for the two
 * counts. On success it writes the counts into `titles` and the header texts, and on both success
 * and failure it rebuilds the pager through `initView`. Because of this, every return to the
 * screen creates new fragments and a new adapter, and `currpos` puts the user back on the page
 * last selected. The title bar closes the screen on the left and opens the rules screen on the
 * right.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.adapter.PagerAdapter
import com.belromex.inlife.fragment.InLifeItemRedBagFragment
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.RedBagCountInfo
import com.belromex.view.TitleBar
import kotlinx.android.synthetic.main.inlife_activity_radbag.*
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.ui.SupportFragment

class InLifeRedBagActivity : SwipeBackActivity() {

    lateinit var mListViews: ArrayList<SupportFragment>
    lateinit var adapter: PagerAdapter
    /**
     * The page index last reported by `onPageSelected`. It survives pager rebuilds, so the next
     * `initView` reopens that page.
     */
    private var currpos = 0
    /**
     * The adapter gets this array itself, and `httpData` overwrites its entries with the counts
     * before calling `initView`.
     */
    private val titles = arrayOf("可用", "不可用")

    /**
     * New fragments and a new adapter are made on every call, and this runs on every resume.
     */
    private fun initView() {
        val usableRedBagFragment = InLifeItemRedBagFragment()
        val unusableRedBagFragment = InLifeItemRedBagFragment()
        usableRedBagFragment.getType(1)
        unusableRedBagFragment.getType(2)
        mListViews = ArrayList<SupportFragment>()
        mListViews.add(usableRedBagFragment)
        mListViews.add(unusableRedBagFragment)

        adapter = PagerAdapter(supportFragmentManager, titles, mListViews)
        red_bag_pager!!.adapter = adapter
        // The listener is added only after this line, so setting the page here does not run
        // `onPageSelected` or restyle the headers.
        red_bag_pager!!.currentItem = currpos
        // Removes the listener added by the previous rebuild, so repeated resumes do not stack
        // listeners.
        red_bag_pager.clearOnPageChangeListeners()
        red_bag_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Page 0 highlights the first header and any other page highlights the second.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    setnouseUi()
                } else {
                    setuseUi()
                }
                currpos = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Tapping a header jumps to its page without animation. The page listener then restyles
        // the headers.
        ll_multiple.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                red_bag_pager!!.setCurrentItem(0, false)
            }
        })
        ll_sale_count.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                red_bag_pager!!.setCurrentItem(1, false)
            }
        })

    }

    /**
     * Makes the first header green with its indicator visible, and the second header grey with its
     * indicator hidden. `setuseUi` below does the reverse.
     */
    private fun setnouseUi() {
        tv_multiple.setTextColor(Color.parseColor("#00B861"))
        tv_sale_count.setTextColor(Color.parseColor("#333333"))
        iv_multiple.visibility = View.VISIBLE
        iv_sale_count.visibility = View.INVISIBLE
    }

    private fun setuseUi() {
        tv_multiple.setTextColor(Color.parseColor("#333333"))
        tv_sale_count.setTextColor(Color.parseColor("#00B861"))
        iv_multiple.visibility = View.INVISIBLE
        iv_sale_count.visibility = View.VISIBLE
    }

    /**
     * 我的红包数量明细
     */

    fun httpData() {
        InLifeShopManager.INSTANCE.getUseDisRedBagCount(object : HttpPostAdapterListener<RedBagCountInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<RedBagCountInfo>) {
                // With no data in a successful response, the titles keep their current values and
                // the pager is still built.
                if (result.jsonResult.data != null) {
                    // For example, a `canUseCount` of 3 puts "(3)" after the label. The same text
                    // goes into both the pager title and the header.
                    titles[0] = "未使用(" + result.jsonResult.data!!.canUseCount + ")"
                    titles[1] = "不可用(" + result.jsonResult.data!!.invalidCount + ")"
                    tv_multiple.text = "未使用(" + result.jsonResult.data!!.canUseCount + ")"
                    tv_sale_count.text = "不可用(" + result.jsonResult.data!!.invalidCount + ")"
                }
                initView()
            }

            // The pager is still built on failure, using titles from the default array or from the
            // last successful call.
            override fun onFailResult(statusCode: Int, result: HttpResult<RedBagCountInfo>?) {
                super.onFailResult(statusCode, result)
                initView()
            }
        })
    }

    override fun initData() {
        super.initData()
        // The right-side text is the entry to the rules screen that `onRightImageClick` opens.
        lucky_money_title!!.setBarRightText("红包规则")
        lucky_money_title.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }

            override fun onRightImageClick(ivRight: ImageView?) {
                val intent1 = Intent(this@InLifeRedBagActivity, InLinfeRedBagHelpActivity::class.java)
                startActivity(intent1)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The counts are fetched again, and the pager rebuilt, each time the screen comes to the
        // front, including the first time it opens.
        httpData()
    }

    override fun setRootView() {
        setContentView(R.layout.inlife_activity_radbag)
    }

}
