package com.belromex.tools;

import com.belromex.data.CaptchaInfo;

/**
 * Keeps, while the app runs, the captcha settings the server gave at start (which captcha the
 * sign-in pages must show).
 */
public class DataSaveUtil {

    private static DataSaveUtil instance;

    private CaptchaInfo data;

    public static synchronized DataSaveUtil getInstance() {
        if (instance == null) {
            instance = new DataSaveUtil();
        }
        return instance;
    }

    public void setData(CaptchaInfo data) {
        this.data = data;
    }

    /** The captcha settings, or null before the server has answered. */
    public CaptchaInfo getData() {
        return data;
    }
}
