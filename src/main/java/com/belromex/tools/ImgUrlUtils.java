/*
 * Turns an image path from the API into a full address, adding the image read base URL from
 * UrlConstants when the path is relative.
 */
package com.belromex.tools;

import android.text.TextUtils;

import com.belromex.app.UrlConstants;

/**
 * 图片链接工具类
 */

public class ImgUrlUtils {
    /**
     * 图片返回阅读地址
     *
     * @param url 接口传入图片地址
     * @return 具体拼接后图片地址
     */
    public static String saleImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("https") && !url.startsWith("http") && !url.startsWith(UrlConstants.getImageUrlRead())) {
                // For example, "a/b.jpg" becomes the base URL followed by "a/b.jpg", while
                // absolute or already prefixed URLs are left as they are.
                url = UrlConstants.getImageUrlRead() + url;
            }
        } else {
            // Null or empty input returns "" rather than null.
            url = "";
        }
        return url;
    }


}
