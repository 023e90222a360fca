// Stand-in for NetEase captcha 2.x (com.netease.nis.captcha.Captcha), a sign-in check whose service
// can't run here: no window shows and no validation is ever reported, so each check ends as
// cancelled. Only test code may supply a validate token (setValidateForTests), which the next
// checks then report as passed.
package com.netease.nis.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Captcha {

    private static volatile String validateForTests;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String captchaId;
    private CaptchaListener listener;
    private long timeout;

    public Captcha(Context context) {
    }

    /** For tests only: the token later checks report as validated; null (the default) reports none. */
    public static void setValidateForTests(String validate) {
        validateForTests = validate;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setCaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /** Would open the captcha window: none can open here, so it never reports ready. */
    public void start() {
    }

    /** Runs the check: reports onCancel, or onValidate with the token a test has set. */
    public void Validate() {
        final CaptchaListener target = listener;
        if (target == null) {
            return;
        }
        final String validate = validateForTests;
        handler.post(() -> {
            if (validate != null) {
                target.onValidate("true", validate, "");
            } else {
                target.onCancel();
            }
        });
    }
}
