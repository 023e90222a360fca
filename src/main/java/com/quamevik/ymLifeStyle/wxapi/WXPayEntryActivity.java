/*
 * Receives WeChat Pay results and passes them on to the rest of the app. onCreate hands the
 * launching intent to an IWXAPI client, which calls onResp. onResp acts only on pay-type
 * responses. It shows a toast for non-success codes, posts a MyCollectionEvent tagged "WXPay" with
 * the code on the default EventBus, closes the page and clears DataUtil's check-all flag. onStart
 * and onStop register and unregister the activity with EventBus.
 */
package com.quamevik.ymLifeStyle.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belromex.event.MyCollectionEvent;
import com.belromex.tools.DataUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.kymjs.kjframe.tools.ToastUtil;

/**
 * 微信支付回调页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type are ignored, and the activity is not finished for them.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {//支付回调
            Message msg = new Message();
            msg.what = baseResp.errCode;
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                    ToastUtil.getInstance().showToast("用户拒绝授权");
                    EventBus.getDefault().post(new MyCollectionEvent("WXPay", BaseResp.ErrCode.ERR_AUTH_DENIED));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                    ToastUtil.getInstance().showToast("支付取消");
                    EventBus.getDefault().post(new MyCollectionEvent("WXPay", BaseResp.ErrCode.ERR_USER_CANCEL));
                    break;
                case BaseResp.ErrCode.ERR_OK://支付成功
                    EventBus.getDefault().post(new MyCollectionEvent("WXPay", BaseResp.ErrCode.ERR_OK));
                    break;
                // Every code except denied and OK is posted as ERR_USER_CANCEL, so subscribers
                // only ever see ERR_OK, ERR_AUTH_DENIED or ERR_USER_CANCEL from this page.
                default://支付失败
                    ToastUtil.getInstance().showToast("支付取消");
                    EventBus.getDefault().post(new MyCollectionEvent("WXPay", BaseResp.ErrCode.ERR_USER_CANCEL));
                    break;
            }
            finish();
            // finish only requests closing, so this reset still runs. It runs once for every pay
            // response, whatever the outcome.
            DataUtil.setIsCheckAll(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // This class declares no @Subscribe methods, so there is nothing to register.
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the subscription lasts only while the
        // activity is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
