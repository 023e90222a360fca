package com.belromex.compontlib.http;

import org.kymjs.kjframe.http.impl.HttpManager;

/**
 * Holds the app's one HttpManager (its HttpClient runs on OkHttp), the BaseHttpManager every
 * manager sends through.
 */
public final class OkHttpManager {

    private static HttpManager instance;

    private OkHttpManager() {
    }

    /**
     * Created on first use, after the Application has started (HttpManager keeps its context).
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }
}
