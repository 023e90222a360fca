package org.kymjs.kjframe.http.httpclient;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Blocking HTTP client of HttpManager, on OkHttp: post/get/patch/delete/put(url) start a request
 * that params/content fill and execute sends on the calling thread. Every request carries the
 * session cookies HttpManager keeps in the "setting_preferences" file ("cookie" holds remember-me,
 * "cid" the cid cookie).
 */
public class HttpClient {

    /**
     * One connection pool and dispatcher for every client; each client only sets its timeouts.
     */
    private static final OkHttpClient SHARED = new OkHttpClient();

    private final Context context;
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;

    public HttpClient(Context context) {
        this.context = context;
    }

    public void setConnectTimeout(int millis) {
        this.connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        this.readTimeout = millis;
    }

    public HttpRequest get(String url) {
        return new HttpRequest(this, "GET", url);
    }

    public HttpRequest post(String url) {
        return new HttpRequest(this, "POST", url);
    }

    public HttpRequest put(String url) {
        return new HttpRequest(this, "PUT", url);
    }

    public HttpRequest patch(String url) {
        return new HttpRequest(this, "PATCH", url);
    }

    public HttpRequest delete(String url) {
        return new HttpRequest(this, "DELETE", url);
    }

    OkHttpClient okHttp() {
        return SHARED.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * The Cookie header for the stored session, or null when none is stored.
     */
    String cookieHeader() {
        if (context == null) {
            return null;
        }
        android.content.SharedPreferences sp = context.getSharedPreferences("setting_preferences",
                Context.MODE_PRIVATE);
        StringBuilder header = new StringBuilder();
        appendCookie(header, "remember-me", sp.getString("cookie", ""));
        appendCookie(header, "cid", sp.getString("cid", ""));
        return header.length() == 0 ? null : header.toString();
    }

    private static void appendCookie(StringBuilder header, String name, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        if (header.length() > 0) {
            header.append("; ");
        }
        header.append(name).append('=').append(value);
    }
}
