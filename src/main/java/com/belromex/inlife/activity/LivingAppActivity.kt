/*
 * Lists live rooms in a two-column grid and opens the audience screen for the one that is tapped.
 * The list is fetched on every resume and on every pull-down refresh, and each response replaces
 * mList as a whole. When the user is logged in, initConfig fetches the live settings, copies them
 * into GenerateGlobalConfig and sets the TXLiveBase licence. It then signs in to ProfileManager: a
 * stored token goes through autoLogin, and a missing token or a failed autoLogin goes to toLogin.
 * A login failure other than -2 falls back to toRegister, successful sign-in paths end in
 * initializeUserProfile, and onDestroy logs ProfileManager out.
 */
package com.belromex.inlife.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.andview.refreshview.XRefreshView
import com.tencent.liteav.debug.GenerateGlobalConfig
import com.tencent.liteav.login.model.ProfileManager
import com.tencent.liteav.showlive.model.services.room.bean.RoomInfo
import com.tencent.rtmp.TXLiveBase
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.AppLiveAdapter
import com.belromex.inlife.adapter.SpacesGridItemDecoration
import com.belromex.inlife.live.ShowLiveAudienceActivity
import com.belromex.inlife.manager.PersonalManager
import com.belromex.inlife.model.AppLiveBean
import com.belromex.inlife.model.CacheAddress
import com.belromex.inlife.model.LiveConfigBean
import com.belromex.tools.DataUtil
import com.belromex.tools.ImgUrlUtils
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.UserData
import io.reactivex.functions.Consumer
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.LoggerUtil
import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

class LivingAppActivity : SwipeBackActivity() {

    /**
     * Created in initWidget and null before that, which is why every use goes through ?.
     */
    var adapter: AppLiveAdapter? = null
    /**
     * Last tapped item, set just before it is handed to toLive.
     */
    var mitem: AppLiveBean.Item? = null
    /**
     * Replaced rather than mutated by initHttp; click positions index straight into it, so it has
     * to be the same list last passed to adapter.updateData.
     */
    var mList: MutableList<AppLiveBean.Item> = ArrayList()

    override fun setRootView() {
        setContentView(R.layout.activity_appliving)
    }


    /**
     * Tries the stored token first; an empty token skips straight to toLogin.
     */
    private fun autoLogin() {
        showCustomDialog(R.string.loading)
        var token: String = ProfileManager.getInstance().token
        if (TextUtils.isEmpty(token)) {
            toLogin()
        } else {
            LoggerUtil.i("---自动登录")
            ProfileManager.getInstance().autoLogin(token, object : ProfileManager.ActionCallback {
                override fun onSuccess() {
                    dismissCustomDialog()
                    initializeUserProfile(UserData.getAccountInfo().nickName)
                }

                override fun onFailed(code: Int, msg: String) {
                    dismissCustomDialog()
                    // Code -2 is handled like success, so the profile is still set up; any other
                    // failure retries through toLogin.
                    if (code == -2) {
                        initializeUserProfile(UserData.getAccountInfo().nickName)
                    } else {
                        toLogin()
                    }
                }
            })
        }
    }

    /**
     * Maps the room into the extras ShowLiveAudienceActivity reads: roomName fills both title and
     * pusher name, coverUrl fills both cover and avatar, roomId is converted to Int for group_id,
     * and id is the list item's id passed through from toLive.
     */
    private fun enterRoom(info: RoomInfo, id: Long) {
        val intent = Intent(this, ShowLiveAudienceActivity::class.java)
        intent.putExtra("room_title", info.roomName)
        intent.putExtra("group_id", info.roomId.toInt())
        intent.putExtra("use_cdn_play", false)
        intent.putExtra("pusher_id", info.ownerId)
        intent.putExtra("pusher_name", info.roomName)
        intent.putExtra("cover_pic", info.coverUrl)
        intent.putExtra("pusher_avatar", info.coverUrl)
        intent.putExtra("id", id)
        startActivity(intent)
    }

    /**
     * 初始化配置
     */
    private fun initTXLiveBase() {
        // Reads the licence fields that initConfig's onResult has just written, so it must only
        // run after them.
        TXLiveBase.setConsoleEnabled(true)
        TXLiveBase.getInstance()
                .setLicence(applicationContext, GenerateGlobalConfig.LICENSEURL, GenerateGlobalConfig.LICENSEURLKEY)

    }

    /**
     * 设置用户信息
     */
    private fun initializeUserProfile(nickName: String) {
        showCustomDialog(R.string.loading)
        // The stored head image path goes through saleImageUrl before it is sent as the avatar.
        val faceUrl: String = ImgUrlUtils.saleImageUrl(UserData.getAccountInfo().headImg)
        ProfileManager.getInstance().setNicknameAndAvatar(nickName, faceUrl, object : ProfileManager.ActionCallback {
            override fun onSuccess() {
                dismissCustomDialog()
            }

            override fun onFailed(code: Int, msg: String) {
                dismissCustomDialog()
                // Shows the raw code and message, since nothing here retries.
                ToastUtils.showMessage("code:$code--$msg")
            }
        })
    }

    private fun toLogin() {
        LoggerUtil.i("---登录")
        showCustomDialog(R.string.loading)
        // Uses the account id as the user id, with the same password that toRegister registers.
        ProfileManager.getInstance().login(UserData.getAccountInfo().id.toString(), "123456", object : ProfileManager.ActionCallback {
            override fun onSuccess() {
                dismissCustomDialog()
                initializeUserProfile(UserData.getAccountInfo().nickName)
            }

            override fun onFailed(code: Int, msg: String?) {
                dismissCustomDialog()
                // -2 ends the chain without any further call; every other code moves on to
                // registration.
                if (code != -2) {
                    toRegister()
                }
            }
        })
    }

    private fun toRegister() {
        showCustomDialog(R.string.loading)
        LoggerUtil.i("---注册")
        // The !! throws when no address is cached; the seller account id of that address is sent
        // with the registration.
        val currentCacheAddress: CacheAddress = InLifeAddressCacheUtil.getInstance().currentCacheAddress!!
        val sellerAccountId = currentCacheAddress.sellerAccountId
        ProfileManager.getInstance().register(
                UserData.getAccountInfo().id.toString(),
                "123456",
                sellerAccountId,
                object : ProfileManager.ActionCallback {
                    override fun onSuccess() {
                        // The dialog is left showing here; toLogin shows it again and dismisses it
                        // in both of its callbacks.
                        toLogin()
                    }

                    override fun onFailed(code: Int, msg: String) {
                        dismissCustomDialog()
                        // As in autoLogin, -2 goes straight to profile setup instead of showing an
                        // error.
                        if (code == -2) {
                            initializeUserProfile(UserData.getAccountInfo().nickName)
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showLong(msg, *arrayOf<Any>())
                        }

                    }
                }
        )
    }


    /**
     * Entry point of the sign-in chain; called from initWidget when logged in and again after
     * LoginActivity returns RESULT_OK.
     */
    public fun initConfig() {
        showCustomDialog(R.string.loading)
        PersonalManager.getManager().getAppLiveConfig(object : HttpPostAdapterListener<LiveConfigBean>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<LiveConfigBean>?) {
                super.onFailResult(statusCode, result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onOtherResult(result: HttpResult<LiveConfigBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
            }

            override fun onResult(statusCode: Int, result: HttpResult<LiveConfigBean>) {
                dismissCustomDialog()
                val config = result.jsonResult.data
                val globalConfig = config?.globalConfig
                // When data or globalConfig is null, only the dialog is dismissed: no licence is
                // set and no sign-in starts.
                if (globalConfig != null) {
                    GenerateGlobalConfig.LICENSEURL = globalConfig.licenseUrl
                    GenerateGlobalConfig.LICENSEURLKEY = globalConfig.licenseUrlKey
                    GenerateGlobalConfig.PLAY_DOMAIN = globalConfig.playDomain
                    GenerateGlobalConfig.XMAGIC_LICENSE_URL = globalConfig.xmagicLicenseUrl
                    GenerateGlobalConfig.XMAGIC_LICENSE_KEY = globalConfig.xmagicLicenseKey
                    GenerateGlobalConfig.SDKAPPID = globalConfig.appId
                    GenerateGlobalConfig.EXPIRETIME = globalConfig.expireTime
                    GenerateGlobalConfig.SECRETKEY = globalConfig.secret
                    // Order matters: the globals are filled first, then the context is given to
                    // ProfileManager, then the licence is set, and only then does sign-in begin.
                    ProfileManager.getInstance().initContext(this@LivingAppActivity)
                    initTXLiveBase()
                    autoLogin()
                }
            }
        })
    }


    /**
     * Called from onResume and from pull-down refresh; every callback stops the refresh animation
     * and dismisses the dialog.
     */
    public fun initHttp() {
        showCustomDialog(R.string.loading)
        PersonalManager.getManager().getAppLiveList(object : HttpPostAdapterListener<AppLiveBean>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<AppLiveBean>?) {
                super.onFailResult(statusCode, result)
                val pull_view_main = findViewById<XRefreshView>(R.id.pull_view_main)
                pull_view_main?.stopRefresh()
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onOtherResult(result: HttpResult<AppLiveBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                val pull_view_main = findViewById<XRefreshView>(R.id.pull_view_main)
                pull_view_main?.stopRefresh()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onResult(statusCode: Int, result: HttpResult<AppLiveBean>) {
                val pull_view_main = findViewById<XRefreshView>(R.id.pull_view_main)
                pull_view_main?.stopRefresh()
                dismissCustomDialog()
                val data = result.jsonResult.data
                // A null or empty list shows the empty view and clears the grid, so stale rooms
                // are not left clickable.
                if (data.list.isNullOrEmpty()) {
                    //空
                    val ll_empty = findViewById<LinearLayout>(R.id.ll_empty)
                    ll_empty?.visibility = View.VISIBLE
                    mList = ArrayList()
                    adapter?.updateData(mList)
                } else {
                    findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
                    // The response list becomes mList itself, keeping click positions in step with
                    // the adapter.
                    mList = data.list
                    adapter?.updateData(mList)
                }
            }
        })
    }

    override fun initWidget() {
        super.initWidget()
        // Config and sign-in start here only for a logged-in user; otherwise they wait until a tap
        // goes through LoginActivity.
        if (DataUtil.getLoginStatus() == 1) {
            //登录了
            initConfig()
        }

        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener {
            finish()
        }
        adapter = AppLiveAdapter(this)
        // Two columns, with 10 passed as the spacing to SpacesGridItemDecoration.
        val layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list)?.adapter = adapter
        findViewById<RecyclerView>(R.id.rv_list)?.addItemDecoration(SpacesGridItemDecoration(this, 10))
        adapter?.setOnTodayItemClickListener(object : AppLiveAdapter.Companion.OnTodayItemClickListener {
            @SuppressLint("CheckResult")
            override fun onItemClick(b: Int) {
                // Login status is checked at tap time, not when the screen opened.
                if (DataUtil.getLoginStatus() == 1) {
                    //登录了
                    mitem = mList.get(b)
                    toLive(mitem!!)
                } else {
                    val login = Intent(this@LivingAppActivity, LoginActivity::class.java)
                    // Opens LoginActivity and acts only when it returns RESULT_OK; any other
                    // result leaves the screen unchanged.
                    RxActivityResult.on(this@LivingAppActivity).startIntent(login).subscribe(Consumer<Result<Activity>> { result ->
                        if (result.resultCode() == Activity.RESULT_OK) {
                            // initConfig only starts asynchronous requests, so toLive below runs
                            // before its config and sign-in finish.
                            initConfig()
                            mitem = mList.get(b)
                            toLive(mitem!!)
                        }
                    })
                }
            }

        })
        // Refreshing happens only when the user pulls; load-more is turned off because the list
        // comes back in one response.
        findViewById<XRefreshView>(R.id.pull_view_main)?.setAutoRefresh(false)
        findViewById<XRefreshView>(R.id.pull_view_main)?.enableReleaseToLoadMore(false)
        findViewById<XRefreshView>(R.id.pull_view_main)
                ?.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                    override fun onRefresh(isPullDown: Boolean) {
                        super.onRefresh(isPullDown)
                        initHttp()
                    }
                })


    }

    override fun onDestroy() {
        super.onDestroy()
        // The logout result is ignored in both callbacks.
        ProfileManager.getInstance().logout(object : ProfileManager.ActionCallback {
            override fun onSuccess() {}
            override fun onFailed(code: Int, msg: String?) {}
        })
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, which also covers the first display and any return from the
        // live room.
        initHttp()
    }

    fun toLive(item: AppLiveBean.Item) {
        val faceUrl: String = ImgUrlUtils.saleImageUrl(item.cover)
        val noticeId = item.id
        // An empty roomId means the room has not started: a toast is shown and no screen opens.
        if (TextUtils.isEmpty(item.roomId)) {
            ToastUtils.showMessage("暂未开播")
        } else {
            enterRoom(RoomInfo(item.roomId, item.name, item.ownerId, faceUrl), noticeId);
        }
    }

}
