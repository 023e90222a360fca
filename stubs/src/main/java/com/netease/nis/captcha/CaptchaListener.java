// Stand-in for NetEase captcha 2.x's listener (com.netease.nis.captcha.CaptchaListener), with the
// calls the app's handler/CaptchaListenerHandler.java implements.
package com.netease.nis.captcha;

public interface CaptchaListener {

    void onError(String message);

    /** validate is the token the app sends to its server with the guarded request. */
    void onValidate(String result, String validate, String message);

    void onCancel();

    void closeWindow();

    void onReady(boolean ready);
}
