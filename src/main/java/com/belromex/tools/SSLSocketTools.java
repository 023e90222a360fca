/*
 * Builds an SSLSocketFactory from an SSLContext set up with the platform's default key and trust
 * managers and a fresh SecureRandom.
 */
package com.belromex.tools;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SSLSocketTools {
    public static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory ssf = null;
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // 使用系统默认的TrustManager校验证书
            sslContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // 创建SSLSocketFactory
        return sslContext != null ? sslContext.getSocketFactory() : ssf;
    }

}
