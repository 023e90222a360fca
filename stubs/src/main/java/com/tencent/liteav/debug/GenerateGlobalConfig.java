// Stand-in for the Tencent live demo's GenerateGlobalConfig (com.tencent.liteav.debug): the live
// service settings the app fills in from its server's live configuration.
package com.tencent.liteav.debug;

public final class GenerateGlobalConfig {

    public static int SDKAPPID;
    public static int EXPIRETIME;
    public static String SECRETKEY;
    public static String LICENSEURL;
    public static String LICENSEURLKEY;
    public static String PLAY_DOMAIN;
    public static String XMAGIC_LICENSE_URL;
    public static String XMAGIC_LICENSE_KEY;

    private GenerateGlobalConfig() {
    }
}
