/*
 * Settings screen hosted in SecondActivity: views bound with click = true send taps to
 * widgetClick, which opens the agreement, account, notification, profile, other and about screens,
 * or shows a confirmation dialog for logout or account deactivation. initData fetches user info
 * and caches the tags, account and mobile in UserData and DataUtil. Deactivation calls the server
 * first, and its onResult callback runs the same exitLoginAction as the exit button, which clears
 * the stored account id, posts a MapCarItemNum event, opens LoginActivity and finishes the host
 * activity.
 */
package com.belromex.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.belromex.R
import com.belromex.activity.AccountSecurityActivity
import com.belromex.activity.LoginActivity
import com.belromex.activity.NotificationSettingActivity
import com.belromex.activity.SecondActivity
import com.belromex.activity.XieyiActivity
import com.belromex.activity.YSXieyiActivity
import com.belromex.inlife.activity.AboutMeActivity
import com.belromex.inlife.activity.InLifeMyinfromationActivity
import com.belromex.inlife.activity.OtherActivity
import com.belromex.inlife.manager.PersonalManager
import com.belromex.inlife.model.MapCarItemNum
import com.belromex.manager.UserManager
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.LoginController
import com.belromex.tools.YTXStorage
import com.belromex.view.TitleBar
import com.belromex.widget.dialog.CommonItemDialog

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.BindView
import org.kymjs.kjframe.ui.SupportFragment

import com.belromex.data.UserAccountInfo
import com.belromex.tools.DataUtil
import com.belromex.tools.UserData

/**
 * @describe 设置页面
 */
class SettingFragment : SupportFragment() {

    /**
     * click = false keeps the title bar out of widgetClick; its back arrow gets its own listener
     * in initWidget.
     */
    @BindView(id = R.id.setting_title, click = false)
    private var setting_title: TitleBar? = null

    /**
     * The two agreement rows are typed TitleBar, but only their ids are used, in widgetClick.
     */
    @BindView(id = R.id.ll_setting_yhxy, click = true)
    private var ll_setting_yhxy: TitleBar? = null

    @BindView(id = R.id.ll_setting_yhys, click = true)
    private var ll_setting_yhys: TitleBar? = null

    @BindView(id = R.id.btn_exit, click = true)
    private var btn_exit: android.widget.TextView? = null

    @BindView(id = R.id.ll_message_notification, click = true)
    private var ll_message_notification: LinearLayout? = null

    @BindView(id = R.id.ll_my, click = true)
    private var ll_my: LinearLayout? = null

    @BindView(id = R.id.ll_account_security, click = true)
    private var ll_account_security: LinearLayout? = null

    @BindView(id = R.id.ll_other, click = true)
    private var ll_other: LinearLayout? = null

    @BindView(id = R.id.ll_setting_about, click = true)
    private var ll_setting_about: LinearLayout? = null

    @BindView(id = R.id.ll_destroy, click = true)
    private var ll_destroy: LinearLayout? = null

    @BindView(id = R.id.ll_setting_kaifa, click = true)
    private var ll_setting_kaifa: LinearLayout? = null

    /**
     * Set in inflaterView; most uses check for null first, but exitLoginAction passes it to
     * LoginController.loginout as it is.
     */
    private var activity: SecondActivity? = null


    /**
     * 注销账户
     */
    private fun disableAccount() {
        // Both callbacks below dismiss this loading dialog, so it stays up until the server
        // answers either way.
        if (null != activity) activity!!.showCustomDialog(R.string.loading)
        PersonalManager.getManager().disableAcount(object : HttpPostAdapterListener<Any>() {
            override fun onOtherResult(result: HttpResult<Any>?) {
                super.onOtherResult(result)
                if (null != activity) activity!!.dismissCustomDialog()
                // On this path the user stays logged in and sees the server's message; result is
                // assumed non-null.
                ToastUtils.showMessage(result!!.msg)
            }

            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                if (null != activity) activity!!.dismissCustomDialog()
                // This path reuses the exit-button flow, so the user is logged out and sent to the
                // login screen.
                exitLoginAction()
            }
        })
    }

    
   private fun  exitLoginAction() {
        YTXStorage.setStringValue("accountId", "")
        LoginController.loginout(activity)
        // Requires a cached address with a seller account id; both are force-unwrapped, so a
        // missing cache throws here before navigation.
        val currentCacheAddress = InLifeAddressCacheUtil.getInstance()!!.getCurrentCacheAddress()
        val sellerAccountId = currentCacheAddress!!.sellerAccountId

        // 去更新水车数量
        EventBus.getDefault().post(MapCarItemNum(sellerAccountId))

        //进入登录页面
        var bundle = Bundle()
        bundle.putString("go_main", "inlife_go_main")
        bundle.putString("login_out", "inlife_login_out")
        // The same extras go onto the host's own intent and into the LoginActivity launch below.
        activity?.intent?.putExtras(bundle)
        if (activity != null)
            activity!!.showActivity(activity, LoginActivity::class.java, bundle)
        // requireActivity throws if the fragment is already detached; finishing the host stops
        // Back from returning to settings.
        requireActivity().finish()
    }

    override fun inflaterView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Casting with as SecondActivity? gives null when no activity is attached, but throws if
        // the host is another activity type.
        activity = getActivity() as SecondActivity?
        return View.inflate(activity, R.layout.fragment_setting, null)
    }

    override fun initData() {
        // Sends an empty parameter map; the callback caches data only when the status is 200 and
        // data.result is true, otherwise it does nothing.
        UserManager.getInstance().getUserInfo(HashMap(), object : HttpPostListener<UserAccountInfo> {
            override fun onResult(statusCode: Int, result: HttpResult<UserAccountInfo>) {
                if (statusCode == 200) {
                    if (result.data.result) {
                        UserData.setTags(result.data.tags)
                        UserData.setAccountInfo(result.data.account)
                        // An empty mobile leaves the value already stored in DataUtil unchanged.
                        if (!StringUtil.isEmpty(UserData.getAccountInfo().mobile)) {
                            DataUtil.setMobile(UserData.getAccountInfo().mobile)
                        }
                    }
                }
            }
        })
    }

    override fun initWidget(parentView: View) {
        super.initWidget(parentView)
        setting_title!!.apply {
            setBarTitleText("设置")
            setBarClickListener(object : TitleBar.TitleBarClickListener() {
                override fun onLeftImageClick(ivLeft: android.widget.ImageView?) {
                    // The back arrow pops this fragment through the host activity instead of
                    // finishing it.
                    fragmentBack(activity)
                }
            })
        }
        ll_setting_kaifa!!.apply {
            // The row is hidden here, so the ll_setting_kaifa branch in widgetClick is reached
            // only if something makes it visible again.
            visibility=View.GONE
        }
    }

    override fun widgetClick(v: View) {
        super.widgetClick(v)
        // Each case matches a field bound with click = true; any other id falls through and does
        // nothing.
        when (v.id) {
            R.id.ll_setting_yhxy -> {
                //用户协议
                startActivity(Intent(activity, XieyiActivity::class.java))
            }
            R.id.ll_setting_yhys -> {
                //隐私协议
                startActivity(Intent(activity, YSXieyiActivity::class.java))
            }
            R.id.ll_account_security -> {
                //账号与安全
                startActivity(Intent(activity, AccountSecurityActivity::class.java))
            }
            R.id.ll_message_notification -> {
                //消息通知
                startActivity(Intent(activity, NotificationSettingActivity::class.java))
            }
            R.id.ll_my -> {
                //个人信息
                startActivity(Intent(activity, InLifeMyinfromationActivity::class.java))
            }
            R.id.ll_other -> {
                //其他
                startActivity(Intent(activity, OtherActivity::class.java))
            }
            R.id.btn_exit -> {
                //退出登录
                CommonItemDialog.Builder().setItemText(getString(R.string.exit_login), R.color.colorE62104,
                        View.OnClickListener {
                            // Logout runs only after the user taps the red item in the dialog, not
                            // when the exit button is pressed.
                            exitLoginAction() }).show(fragmentManager)
            }
            R.id.ll_destroy -> {
                CommonItemDialog.Builder().setItemText("注销账号", R.color.colorE62104,
                        View.OnClickListener {
                            // Deactivation also needs the dialog tap; the request starts only
                            // then.
                            disableAccount() }).show(fragmentManager)
            }
            R.id.ll_setting_about -> {
                startActivity(Intent(activity, AboutMeActivity::class.java))
            }
            R.id.ll_setting_kaifa -> {
                // Uses a safe call, so nothing happens if the host activity is null.
                activity?.changeFragment(DeveloperFragment(), true)
            }
        }
    }
}
