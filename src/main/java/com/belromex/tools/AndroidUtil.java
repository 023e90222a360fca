package com.belromex.tools;
// SCRATCH ONLY - not part of partB
public class AndroidUtil {
    public static org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions defaultOptions;
    public static String getHour(long t) { return ""; }
    public static String getMin(long t) { return ""; }
    public static String getSec(long t) { return ""; }
    public static void backgroundAlpha(android.app.Activity a, float f) { }
}
