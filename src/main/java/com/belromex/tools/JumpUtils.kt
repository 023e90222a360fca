package com.belromex.tools

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.belromex.activity.SecondActivity
import com.belromex.inlife.activity.InLifeMainActivity

/**
 * 页面跳转
 */
object JumpUtils {

    /**
     * 打开主界面的购物车标签（InLifeMainActivity 在 onResume 中读取 "state"）
     */
    fun jumpCart(activity: Activity?) {
        if (activity == null) return
        val intent = Intent(activity, InLifeMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("state", InLifeMainActivity.INLIFE_CART)
        activity.startActivity(intent)
    }

    /**
     * 拼团支付成功后离开支付结果页，回到拼团页面（SecondActivity type 28）
     */
    fun paySuccessJump(activity: Activity?) {
        if (activity == null) return
        val bundle = Bundle()
        bundle.putInt("type", 28)
        val intent = Intent(activity, SecondActivity::class.java)
        intent.putExtras(bundle)
        activity.startActivity(intent)
        activity.finish()
    }
}
