/*
 * Loads the combo groups for one product and combo and shows each group as a tab backed by a
 * PdComboFragment. initData reads the productId and comboId extras and requests data only when
 * both are present. The callback copies each group's type onto its items, then builds
 * index-aligned lists of titles and fragments for PdComboTabAdapter. After that it wires the
 * ViewPager to the tab strip.
 */
package com.belromex.activity

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.belromex.R
import com.belromex.adapter.PdComboTabAdapter
import com.belromex.bean.ComboListResultInfo
import com.belromex.fragment.PdComboFragment
import com.belromex.manager.ShopManager
import com.belromex.view.TitleBar
import kotlinx.android.synthetic.main.activity_pd_combo.*
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

/*
  套餐搭配
 */
class PdComboActivity : SwipeBackActivity() {

    /**
     * Set in setRootView and used as the Context for colors and the failure toast in the request
     * callback.
     */
    var activity: PdComboActivity? = null

    override fun setRootView() {
        setContentView(R.layout.activity_pd_combo)
        activity = this@PdComboActivity
    }

    override fun initData() {
        super.initData()
        var productId = intent.getStringExtra("productId")
        var comboId = intent.getStringExtra("comboId")
        // If either extra is missing, no request is made and the pager stays empty.
        if (null == productId || null == comboId)
            return
        getComboData(productId, comboId)
    }

    /**
     * 获取数据
     */

    fun getComboData(productId: String, comboId: String) {
        ShopManager.getInstance().getComboData(productId, comboId, object : HttpPostListener<ComboListResultInfo> {
            override fun onResult(httpCode: Int, result: HttpResult<ComboListResultInfo>?) {
                if (httpCode == 200) {
                    // A null result with a 200 code is ignored, so the pager gets no adapter.
                    if (null == result)
                        return
                    val listInfos = result.data.listInfos
                    val titles = ArrayList<String>()
                    val pdIntroduces = ArrayList<PdComboFragment>()
                    // An empty group list still reaches the adapter, which then has no titles and
                    // no fragments.
                    if (listInfos.size != 0) {
                        // The range 0..size-1 is inclusive, so it visits every group once.
                        for (i in 0..(listInfos.size - 1)) {
                            titles.add(listInfos[i].name)
                            val listInfos_item = listInfos[i].listInfos
                            val listInfos_size = listInfos_item.size
                            // Each item takes its group's type as typeFree. For example, a group
                            // of type T with three items gives all three typeFree T. With no items
                            // the range 0..-1 is empty.
                            for (k in 0..(listInfos_size - 1)) {
                                listInfos[i].listInfos.get(k).typeFree = listInfos[i].type
                            }
                            pdIntroduces.add(PdComboFragment(listInfos[i]))
                        }
                    }
                    // titles[i] labels pdIntroduces[i]. Both lists are filled in the same loop, so
                    // their order matches.
                    val adapter = PdComboTabAdapter(supportFragmentManager, titles, pdIntroduces)
                    viewpager_pd_combo.adapter = adapter
                    //商品tab
                    tab_pd_combo.setShouldExpand(true)
                    tab_pd_combo.setIndicatorPaddingLeft(0)
                    tab_pd_combo.setIndicatorPaddingRight(0)
                    tab_pd_combo.setTabPaddingLeftRight(0)
                    tab_pd_combo.setAllCaps(false)
                    tab_pd_combo.setSelectedTextColor(ContextCompat.getColor(activity!!, R.color.text_3a), true)
                    tab_pd_combo.setTextColor(ContextCompat.getColor(activity!!, R.color.text_333))
                    // Binding happens after the pager's adapter is assigned, so the strip can read
                    // the tab titles from it.
                    tab_pd_combo.setViewPager(viewpager_pd_combo)
                    tab_pd_combo.setIndicatorHeight(4)
                } else {
                    ToastUtils.showMessage(activity, "套餐获取失败")
                }
            }
        })
    }


    override fun initWidget() {
        super.initWidget()
        initTitleView()
    }

    /**
     * 初始化titlebar
     */
    fun initTitleView() {
        title_combo.setBarTitleText("套餐搭配")
        //设置点击事件
        title_combo.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }
        })
    }


    /**
     * Only passes the click on to the base class.
     */
    override fun widgetClick(v: View?) {
        super.widgetClick(v)
    }


}
