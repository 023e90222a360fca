package com.belromex.inlife;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.belromex.inlife";
  public static final String BUILD_TYPE = "release";
  public static final boolean isRunAlone = Boolean.parseBoolean("false");
  public static final String BASE_SERVER_0 = "https://api.shop.example/";
  public static final String BASE_DATE_COLLECT_0 = "https://stream.shop.example/";
  public static final String BASE_SERVER_168 = "http://api.shop168.example/";
  public static final String BASE_DATE_COLLECT_168 = "http://stream.shop168.example/";
  public static final String BASE_SERVER_5 = "http://api.shop5.example/";
  public static final String BASE_DATE_COLLECT_5 = "http://stream.shop5.example/";
  public static final String BASE_SERVER_1 = "http://api.shop1.example/";
  public static final String BASE_DATE_COLLECT_1 = "http://stream.shop1.example/";
  public static final String IAMGE_URL_READ_0 = "http://g2.shop.example/";
  public static final String IAMGE_URL_READ_5 = "http://g2.shop5.example/";
  public static final String IAMGE_URL_READ_1 = "http://g2.shop1.example/";
}
