package com.belromex.tools;

import com.belromex.data.CaptchaInfo;

/**
 * Keeps the captcha setting the app fetched at start (UserManager.getCaptchaType) for the login
 * and SMS screens; null until it has been fetched.
 */
public class DataSaveUtil {

    private static final DataSaveUtil INSTANCE = new DataSaveUtil();

    private CaptchaInfo data;

    public static DataSaveUtil getInstance() {
        return INSTANCE;
    }

    public CaptchaInfo getData() {
        return data;
    }

    public void setData(CaptchaInfo data) {
        this.data = data;
    }
}
