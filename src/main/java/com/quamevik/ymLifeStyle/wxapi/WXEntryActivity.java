/*
 * Receives results that the WeChat SDK sends back to the app and acts on them. onCreate builds an
 * IWXAPI client and hands it the launching intent, and the client calls back into onReq or onResp
 * with this activity as the handler. onResp chooses its branch from the shared static
 * callBackIndex. Branch 0 handles login authorization and stores the returned code in
 * LoginActivity's static field, branch 1 shows a toast, and branch 2 turns a share result into a
 * message. A mini-program launch response also closes the activity, whatever the index.
 */
package com.quamevik.ymLifeStyle.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belromex.activity.LoginActivity;

import org.kymjs.kjframe.tools.ToastUtils;

/**
 * 微信回调页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * callBackIndex=0代表微信登录完成的事情 2 代表微信分享完成的事情，用于判断回调
     */
    public static int callBackIndex = 0;
    private IWXAPI api;
    /**
     * Base address for WeChat's web API; each path below ends in "?" so query parameters can be
     * appended after joining it to this base.
     */
    public static final String URL = "https://api.weixin.qq.com/";
    public static final String URL_TOKEN = "sns/oauth2/access_token?";
    public static final String URL_REFRESH_TOKEN = "sns/oauth2/refresh_token?";
    public static final String URL_USER_INFO = "sns/userinfo?";
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent reads the result carried by the intent that started this activity and
        // dispatches it to this handler's onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // With a callBackIndex other than 0, 1 or 2 none of these branches runs, and only the
        // mini-program check below can finish the activity.
        if (callBackIndex == 0) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
                    Log.e("yxx", "333333333");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                    Log.e("yxx", "2222222");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // Only an auth response carries a code; any other ERR_OK response leaves
                    // LoginActivity.code as it was.
                    if (baseResp instanceof SendAuth.Resp) {
                        SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
                        //获取微信传回的code
                        LoginActivity.code = newResp.code;
                    }
                    break;
                default:
                    break;
            }
            // Runs for every error code in the login branch, so a denied or cancelled login also
            // closes the page.
            finish();
        } else if (callBackIndex == 1) {
            int errCode = baseResp.errCode;
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            finish();
        } else if (callBackIndex == 2) {//分享回调
            String result;
            // For example, ERR_USER_CANCEL gives "分享取消", and any code not listed here, such as a
            // sent-request failure, falls through to the generic default message.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "分享成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "分享取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "分享被拒绝";
                    break;
                default:
                    result = "分享返回";
                    break;
            }
            ToastUtils.showMessage(this, result);
            finish();
        }
        // Checked by response type rather than callBackIndex and after the branches above, so a
        // mini-program response can reach finish a second time.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            finish();
        }
    }
}
