/*
 * Gates a captcha SDK on the stored CaptchaInfo: only when captchaType is "1" does newCaptcha set
 * the stored captchaId and this listener, and only then does captcha() start validation. A
 * successful validation passes the validate token to the caller's CaptchaHandlerListener. An SDK
 * error writes captchaType "0" back to storage, so later captcha() calls return false and skip the
 * challenge.
 */
package com.belromex.handler;

import android.content.Context;

import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaListener;
import com.belromex.data.CaptchaInfo;
import com.belromex.tools.DataSaveUtil;

public class CaptchaListenerHandler implements CaptchaListener {

    private CaptchaHandlerListener listener;

    private CaptchaListenerHandler(CaptchaHandlerListener listener)
    {
        this.listener = listener;
    }

    /**
     * Returns whether a challenge was started; it is false when no data is stored or captchaType
     * is anything but "1".
     */
    public static boolean captcha(Captcha captcha){
        CaptchaInfo data = DataSaveUtil.getInstance().getData();
        if(data != null && "1".equals(data.captchaType)){
            captcha.start();
            captcha.Validate();
            return true;
        }else{
            return false;
        }
    }

    public static Captcha newCaptcha(Context context,CaptchaHandlerListener listener){
        Captcha captcha = new Captcha(context);
        if(DataSaveUtil.getInstance().getData()!=null) {
            if ("1".equals(DataSaveUtil.getInstance().getData().captchaType)) {
                captcha.setCaptchaId(DataSaveUtil.getInstance().getData().captchaId);
                captcha.setCaListener(new CaptchaListenerHandler(listener));
            }
        }
        // The timeout is applied even when no id or listener was set above.
        captcha.setTimeout(10000);
        return captcha;
    }

    @Override
    public void onError(String message) {
        CaptchaInfo captchaInfo = DataSaveUtil.getInstance().getData();
        captchaInfo.captchaType = "0";
        DataSaveUtil.getInstance().setData(captchaInfo);
    }

    @Override
    public void onValidate(String result, String validate, String message) {
        listener.onValidate(validate);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void closeWindow() {

    }

    @Override
    public void onReady(boolean ready) {

    }

    public interface CaptchaHandlerListener{
        void onValidate(String validate);
    }
}
