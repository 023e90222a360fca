package com.belromex.compontlib.utils;

/**
 * The backend's addresses. They all come from one setting, the system property "backend.url"
 * (e.g. -Dbackend.url=http://127.0.0.1:8080/, set by the start and the tests for the backend
 * stand-in); no host is fixed in code. Unset, every address is "" and requests fail as
 * unreachable. The API, the web pages, the data collection and the images share that one server.
 */
public class ConstantUtil {

    public static final String SERVER_PROPERTY = "backend.url";

    /**
     * The setting's URL, ending in "/" so that paths are appended to it.
     */
    public static String getBaseServer() {
        String server = System.getProperty(SERVER_PROPERTY, "").trim();
        return server.isEmpty() || server.endsWith("/") ? server : server + "/";
    }

    public static String getDomain() {
        return getBaseServer();
    }

    public static String getBaseAppServer() {
        return getBaseServer();
    }

    public static String getBASE_DATE_COLLECT() {
        return getBaseServer();
    }

    public static String getImageUrlRead() {
        return getBaseServer();
    }

    /**
     * The developer screen's choice of server: it replaces the setting for the rest of the run.
     */
    public static void setLocalServer(String server) {
        System.setProperty(SERVER_PROPERTY, server);
    }

    /**
     * The environment number (BuildConfig numbers its servers 0, 1, 5, 168; 0 is the release
     * one). This build has the one server of the setting, which stands for the release one.
     */
    public static int getIDCODE() {
        return 0;
    }
}
