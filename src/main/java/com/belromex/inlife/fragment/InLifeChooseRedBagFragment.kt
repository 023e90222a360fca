/*
 * Lets the user pick one lucky money entry from a list or choose none, and reports the choice on
 * DNBus under the key "inlife_choose_redbag" before going back. The list, the checked id and type
 * must be set through setmData before the view is created, because initView reads them once when
 * it builds the adapter. The title bar's right action opens the help screen.
 */
package com.belromex.inlife.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.LuckyMoneyInfo
import com.belromex.inlife.activity.InLinfeRedBagHelpActivity
import com.belromex.inlife.adapter.InlifeItemRadbagAdapter
import com.belromex.tools.StatusBarUtil
import com.belromex.view.TitleBar

import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.ui.SupportFragment

class InLifeChooseRedBagFragment : SupportFragment() {

    private var mDatas: ArrayList<LuckyMoneyInfo> = ArrayList()
    private lateinit var orderAdapter: InlifeItemRadbagAdapter
    /**
     * Passed to the adapter along with type, presumably to mark the entry already chosen.
     */
    private var CheckedId: Long = 0
    /**
     * 0 by default; becomes 1 only after setmData is called.
     */
    private var type = 0;
    override fun inflaterView(mInflater: LayoutInflater?, mContainer: ViewGroup?, mBundle: Bundle?): View {
        return View.inflate(context, R.layout.inlife_fragment_order_radbag, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusBarHeight: Int = StatusBarUtil.getStatusBarHeight(activity)
        requireView().findViewById<TitleBar>(R.id.title_bar).setPadding(0, statusBarHeight, 0, 0)
        initView()
    }

    fun initView() {
        requireView().findViewById<TitleBar>(R.id.title_bar).setBarRightText("红包规则")
        requireView().findViewById<TitleBar>(R.id.title_bar).setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView) {
                fragmentBack(activity)
            }

            override fun onRightImageClick(ivRight: ImageView?) {
                val intent: Intent = Intent(activity, InLinfeRedBagHelpActivity::class.java)
                startActivity(intent)
            }
        })

        // The empty layout is hidden only when entries exist; otherwise it keeps its visibility
        // from the layout file.
        if (mDatas.size > 0) {
            requireView().findViewById<View>(R.id.layout_empty_lucky_money).setVisibility(View.GONE)
        }
        orderAdapter = InlifeItemRadbagAdapter(context!!, mDatas, object : InlifeItemRadbagAdapter.Companion.ChooseRedBagClick {
            override fun onChooseClick(v: View, position: Int) {
                // mDatas is the same list the adapter was given, so position indexes the entry the
                // user tapped.
                DNBus.getDefault().post("inlife_choose_redbag", mDatas.get(position));
                fragmentBack(activity)
            }
        }, type, CheckedId)
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = orderAdapter
        requireView().findViewById<TextView>(R.id.tv_disUsable).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Posts a one-element array holding null under the same key instead of an entry,
                // then goes back.
                DNBus.getDefault().post("inlife_choose_redbag", arrayOf<Any?>(null));
                fragmentBack(activity)
            }
        })
    }

    /**
     * Stores the caller's list reference rather than a copy and sets type to 1; calling this after
     * initView has run does not affect the adapter already built.
     */
    fun setmData(mData: ArrayList<LuckyMoneyInfo>, CheckedId: Long) {
        this.mDatas = mData
        this.CheckedId = CheckedId
        type = 1
    }
}
