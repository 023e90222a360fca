package com.belromex.tools;

import com.belromex.data.CaptchaInfo;

/**
 * Holds, for the running app, the captcha settings the server answers at start (the captcha type
 * request stores them here, or a CaptchaInfo of type "0" when it sends none). The captcha handler,
 * the login screens and the user requests read them; null until the first answer is stored.
 */
public class DataSaveUtil {

    private static DataSaveUtil instance;

    private CaptchaInfo data;

    private DataSaveUtil() {
    }

    public static synchronized DataSaveUtil getInstance() {
        if (instance == null) {
            instance = new DataSaveUtil();
        }
        return instance;
    }

    public CaptchaInfo getData() {
        return data;
    }

    public void setData(CaptchaInfo data) {
        this.data = data;
    }
}
