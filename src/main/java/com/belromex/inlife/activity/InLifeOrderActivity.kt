/*
 * Hosts one of several order screens in a single container, and the integer "type" extra picks
 * which one. initData builds the chosen fragment and keeps it in fragment. onStart then puts it
 * into R.id.second_content and clears the field, so that pending fragment is shown only once. Each
 * fragment passed through addFragment or either changeFragment is recorded in frags, and the back
 * key looks there for a visible fragment. As the AddToCartListener, it sends cart additions to the
 * server and posts CarUpdate on EventBus so cart views refresh.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.fragment.InLifeCancelOrderFragment
import com.belromex.inlife.fragment.InLifeCartFragment
import com.belromex.inlife.fragment.InLifeMyOrderFragment
import com.belromex.inlife.fragment.InLifeOrderConfirmFragment
import com.belromex.inlife.fragment.InlifeOrderDetailFragment
import com.belromex.inlife.fragment.ScanPurchaseFragment
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.CancleOrderInfo
import com.belromex.listener.AddToCartListener
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import com.belromex.inlife.model.CarUpdate

/**
 * InLife订单页面
 * 包含
 * 确认订单界面
 * 我的订单界面
 * 订单详情界面
 * 购物车界面
 */
class InLifeOrderActivity : SwipeBackActivity(), AddToCartListener {

    /**
     * Values of the "type" extra that initData compares against. Each value selects one fragment,
     * and an unmatched value leaves fragment null, so nothing is shown.
     */
    companion object {
        val ORDER_CONFIRM_FRAGMENT=0x00
        val MY_ORDER_FRAGMENT=0x01
        val INLIFE_CART = 0x02
        val INLIFE_CANCELORDER = 0x03
        val INLIFE_OREDERDETAIL = 0x04
        val SCAN_PIRCHASE = 0x05
    }
    /**
     * Every fragment that was added or swapped in. Being a set, a repeated instance keeps one
     * entry. HashSet order is unspecified, so if several are visible, whichever comes first gets
     * the back key.
     */
    val frags:MutableSet<SupportFragment> = HashSet()
    /**
     * The fragment built in initData and waiting for onStart to show it. It is null once shown.
     */
    private var fragment:SupportFragment?=null

    var fragmentTyep=0
        private set
    fun addFragment(targetFragment: SupportFragment) {
        super.addFragment(R.id.second_content, targetFragment)
        frags.add(targetFragment)
    }

    fun changeFragment(targetFragment: SupportFragment) {
        super.changeFragment(R.id.second_content, targetFragment)
        frags.add(targetFragment)
    }

    override fun initData() {
        super.initData()
        // Throws if the activity was started with no extras. A missing "type" reads as 0, which
        // selects ORDER_CONFIRM_FRAGMENT.
        fragmentTyep=intent.extras!!.getInt("type")
        StatusBarUtil.transparencyBar(this)
        StatusBarUtil.setStatusTextColorBlack(window)
        if(fragmentTyep==ORDER_CONFIRM_FRAGMENT){
             fragment=InLifeOrderConfirmFragment()
        }else if(fragmentTyep==MY_ORDER_FRAGMENT){
             fragment= InLifeMyOrderFragment()
        } else if(fragmentTyep==INLIFE_CART){
             fragment = InLifeCartFragment().newInstance(this)
        }else if (fragmentTyep==INLIFE_CANCELORDER){
            // Both default to -1 when absent and are passed unchanged into CancleOrderInfo.
            val refundCode = intent.extras!!.getLong("RefundCode", -1)
            val myState = intent.extras!!.getInt("myState", -1)
            val info = CancleOrderInfo()
            info.myState=myState
            info.code=refundCode
            fragment = InLifeCancelOrderFragment.newInstance(info)
        }else if (fragmentTyep== INLIFE_OREDERDETAIL){
            fragment= InlifeOrderDetailFragment()
        }else if (fragmentTyep==SCAN_PIRCHASE){
            // A missing data_json becomes an empty string.
            val dataJson= intent.extras!!.getString("data_json","")
            fragment= ScanPurchaseFragment.newInstance(dataJson)
        }
    }

    override fun setRootView() {
        setContentView(R.layout.activity_second)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT closes the activity straight away,
        // before anything is shown.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
    }
    override fun onStart() {
        super.onStart()
        // Clearing the field means a later onStart, for example after returning from another
        // activity, does not replace the fragment that is showing then.
        fragment?.let {
            changeFragment(it)
            fragment=null
        }
    }

    fun changeFragment(targetFragment: SupportFragment, isBack: Boolean) {
        super.changeFragment(R.id.second_content, targetFragment, isBack)
        frags.add(targetFragment)
    }

    override fun onDestroy() {
        super.onDestroy()
        frags.clear()
    }

    /**
     * Back goes to the first visible fragment in frags. If its onFragmentKeyDown returns true,
     * fragmentBack runs. Either way the key is consumed, and the activity finishes only when no
     * tracked fragment is visible.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (fragment in frags) {
                if (fragment.isVisible) {
                    if (fragment.onFragmentKeyDown(keyCode, event)) {
                        fragment.fragmentBack(this)
                    }
                    return true
                }
            }
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for the address picker request also go to the pending fragment, if it is still
        // set. Every result is then forwarded to currentFragment.
        if (requestCode == InLifeConfirmOrderAddressActivity.CONFIRM_ORDER_REQUEST_CODE) {
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }
    override fun onAdd(key: String?, startView: View?) {
        // A null or empty key is ignored.
        if (TextUtils.isEmpty(key)) {
            return
        }
        // Needs a cached current address with a sellerAccountId, otherwise the `!!` throws.
        InLifeShopManager.INSTANCE.shopCart2(key!!,InLifeAddressCacheUtil.getInstance().currentCacheAddress!!.sellerAccountId!!,object : HttpPostAdapterListener<Any?>() {
            // Failure only shows a toast. It posts no CarUpdate.
            override fun onFailResult(statusCode: Int, result: HttpResult<Any?>?) {
                super.onFailResult(statusCode, result)
                ToastUtils.showMessage("加入购物车失败")
            }

            // A non-success reply shows the server's message and still posts CarUpdate so
            // listeners reload the cart.
            override fun onOtherResult(result: HttpResult<Any?>?) {
                super.onOtherResult(result)
                ToastUtils.showMessage(result?.msg)
                EventBus.getDefault().post(CarUpdate(""))
            }

            override fun onResult(statusCode: Int, result: HttpResult<Any?>?) {
                EventBus.getDefault().post(CarUpdate(""))
            }
        })
    }
}
