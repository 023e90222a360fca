/*
 * Runs HTTP requests on a shared cached thread pool and hands each result to a listener, mostly on
 * the main thread through a Handler bound to the main looper. Each request method picks a verb
 * from its method string, sends form params, a JSON body or files through a fresh HttpClient, and
 * turns the body into a JSONObject, an Entity built by a builder, or a Gson-parsed JsonResult
 * inside an HttpResult. When a listener is given, any exception thrown while sending or parsing on
 * the pool thread ends in a callback with status -2. Success callbacks on the main thread, other
 * than resolveVoid's, also store a changed remember-me cookie (or, in resolveInputSteam, the cid
 * cookie) in the setting_preferences store and in a static field. Only resolveResult registers its
 * requests, so cancel, keyed by URL, can stop their callbacks.
 */
package org.kymjs.kjframe.http.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.app.MyApplication;
import org.kymjs.kjframe.data.Entity;
import org.kymjs.kjframe.data.JsonResult;
import org.kymjs.kjframe.data.ParameterizedTypeImpl;
import org.kymjs.kjframe.http.httpclient.HttpClient;
import org.kymjs.kjframe.http.httpclient.HttpResponse;
import org.kymjs.kjframe.tools.ToastUtil;

/**
 * http网络请求实现类
 */
public class HttpManager implements BaseHttpManager {

    /**
     * Content type sent with every JSON body: the json* methods and jsonResolveJsonEntity pass it
     * to content(bytes, JSON_TYPE) together with json.getBytes().
     */
    private final static String JSON_TYPE = "application/json";

    /**
     * Reassigned to the setting_preferences store inside each main-thread cookie update; it points
     * at the same named store each time, so it carries no per-request state.
     */
    private SharedPreferences sp;

    /**
     * Method strings are compared with equals, so case matters: "POST" is not POST_METHOD and
     * falls through to GET in every dispatcher except jsonResolve, which sends POST for anything
     * but PUT_METHOD.
     */
    public static final String POST_METHOD = "post";
    public static final String GET_METHOD = "get";
    public static final String PATCH_METHOD = "patch";
    public static final String DELETE_METHOD = "delete";
    public static final String PUT_METHOD = "put";

    /**
     * Any type value other than IS_LIST, IS_DEFAULT included, makes jsonResolve and resolveResult
     * parse the payload as a single clazz object.
     */
    public static final int IS_DEFAULT = 0;
    /**
     * Parses into JsonResult<List<T>>, so the payload is read as an array of clazz.
     */
    public static final int IS_LIST = 1;

    /**
     * Holds the cid cookie of the most recent resolveInputSteam response, assigned on the main
     * thread before that listener runs; it is persisted under the key "cid" only when non-null and
     * different from the stored value.
     */
    public static String cid = "";

    /**
     * 管理http线程池
     */
    private final static ThreadPoolExecutor mThreadPoolExecutor = (ThreadPoolExecutor)
            Executors.newCachedThreadPool();

    /**
     * Taken once at construction and used for every HttpClient, for the main looper behind
     * handler, and for the preference writes.
     */
    private Context context;

    /**
     * Replaced by createClient on every request before any post is made, and always bound to the
     * main looper, so every runnable posted through it runs on the main thread.
     */
    private Handler handler;

    /**
     * Latest remember-me value read by a cookie-storing callback; it is assigned on every such
     * callback, whatever get returns, while the stored "cookie" preference changes only for a
     * non-null new value.
     */
    public static String rememberMe = "";

    /**
     * All instances share the static pool and the static cookie fields, but the map of requests
     * under way belongs to each instance, so cancel must be called on the same HttpManager that
     * issued the request.
     */
    public HttpManager() {
        this.context = MyApplication.gainContext();
    }

    /**
     * Builds a new client for every request with connect and read timeouts of 10 * 1000 each, and
     * refreshes handler as a side effect; every request task calls this first in its try block.
     */
    private HttpClient createClient(Context context) {
        HttpClient client = new HttpClient(context);
        client.setConnectTimeout(10 * 1000);
        client.setReadTimeout(10 * 1000);
        // Main looper, so code posted here runs on the UI thread no matter which pool thread built
        // the client.
        handler = new Handler(context.getMainLooper());
        return client;
    }

    /**
     * Reads a string from the setting_preferences store (mode 0, the private mode) and gives ""
     * when the key is absent; callers pass preference keys such as "cookie" or "cid" as url.
     */
    public static String getPreference(Context context, String url) {
        SharedPreferences settings = context.getSharedPreferences("setting_preferences", 0);
        return settings.getString(url, "");
    }

    /**
     * Requests of resolveResult under way, by their URL (the tag cancel takes).
     */
    private final HashMap<Object, Set<Object>> underWay = new HashMap<>();

    /**
     * Registers a new token under url and returns it; resolveResult calls this on the caller's
     * thread before queuing the task, so a cancel(url) made right after the call already covers
     * this request. Two calls to one URL give a set of two tokens, {A, B}.
     */
    private synchronized Object issue(String url) {
        Set<Object> requests = underWay.get(url);
        if (requests == null) {
            underWay.put(url, requests = new HashSet<>());
        }
        Object request = new Object();
        requests.add(request);
        return request;
    }

    /** Whether the request was not cancelled since it was issued; it is no longer under way. */
    private synchronized boolean done(String url, Object request) {
        // Worked case: with {A, B} under url, done(url, A) removes A and returns true, leaving
        // {B}; after cancel(url), done(url, B) finds no set and returns false. A token issued
        // before a cancel also returns false once a later issue has built a new set for the URL,
        // because the new set lacks it.
        Set<Object> requests = underWay.get(url);
        boolean live = requests != null && requests.remove(request);
        // Dropping the set once empty keeps URLs with nothing under way out of the map, so a later
        // issue starts a fresh set.
        if (live && requests.isEmpty()) {
            underWay.remove(url);
        }
        return live;
    }

    /**
     * Cancels the requests issued under the tag (their URL) whose answer has not been handed on:
     * their listeners are never called.
     */
    @Override
    public synchronized void cancel(Object tag) {
        // Drops the whole set, so every request issued under this tag so far loses its token; the
        // network call still runs to its end, and only the main-thread callback returns early.
        // Tags are matched by equals and hashCode against the URL strings, and requests from
        // methods other than resolveResult are not affected.
        underWay.remove(tag);
    }

    /**
     * Uses POST only when method equals "post" exactly; every other value sends GET. A non-null
     * listener gets the status and the body's bytes on the main thread, after the cid cookie is
     * stored.
     */
    @Override
    public void resolveInputSteam(final String url, final String method, final HashMap<String,
            String> params, final HttpInputStreamListener listener) {
        // The work runs on a pool thread; the listener is reached only through handler.post, on
        // success and on failure alike.
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                org.kymjs.kjframe.http.httpclient.HttpResponse response = null;
                HttpResult<Entity> result = new HttpResult<>();
                try {
                    HttpClient client = createClient(context);
                    // A null method throws here, and the catch below turns that into a -2
                    // callback.
                    if (method.equals(POST_METHOD)) {
                        response = client.post(url).params(params).execute();
                    } else {
                        response = client.get(url).params(params).execute();
                    }
                    if (listener != null) {
                        final org.kymjs.kjframe.http.httpclient.HttpResponse responseCopy = response;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The cid cookie is read and stored before the listener runs, so
                                // the listener already sees the saved preference; the local
                                // rememberMe below shadows the static field and holds the stored
                                // cid.
                                cid = responseCopy.getCookies().get("cid");
                                String rememberMe = getPreference(MyApplication.gainContext(), "cid");
                                // Writes only when the cookie is present and differs from the
                                // stored one; a response carrying the same cid as before skips the
                                // commit.
                                if (cid != null&&!cid.equals(rememberMe)) {
                                    sp = context.getSharedPreferences("setting_preferences",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("cid", cid);
                                    // commit writes synchronously, here on the main thread.
                                    editor.commit();
                                }
                                listener.onResult(responseCopy.getStatusCode(), responseCopy.asBytes());
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the listener gets status -2 and a null byte array, so it must
                    // handle a null body.
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(-2, null);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Posts json as an application/json body and wraps the answer: with no builder the raw
     * JSONObject goes into the result's JSON data, otherwise builder.create turns it into an
     * Entity. On success the listener runs on the main thread before the remember-me cookie is
     * stored.
     */
    @Override
    public <T extends Entity> void jsonResolveEntity(final String url,
                                                     final String json, final Entity.Builder<T> builder, final HttpPostListener
                                                             listener) {
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult<Entity> result = new HttpResult<>();
                try {
                    HttpClient client = createClient(context);
                    final org.kymjs.kjframe.http.httpclient.HttpResponse response = client.post(url).content(json.getBytes(),
                            JSON_TYPE).execute();
                    // A body that is not a JSON object, such as a top-level array or an HTML page,
                    // throws here and ends in onResult(-2, result) with nothing set in the result.
                    JSONObject data = new JSONObject(response.asString());
                    if (builder == null) {
                        result.setJsonData(data);
                    } else {
                        result.setData((Entity) builder.create(data));
                    }
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Listener first, cookie second: code in onResult that reads the
                                // "cookie" preference still sees the previous value.
                                listener.onResult(response.getStatusCode(), result);
                                rememberMe = response.getCookies().get("remember-me");
                                String rememberMeCopy = getPreference(MyApplication.gainContext(), "cookie");
                                // The preference and the log line change only when the response
                                // carries remember-me and its value differs from the stored
                                // "cookie" entry.
                                if (rememberMe != null&&!rememberMe.equals(rememberMeCopy)) {
                                    sp = context.getSharedPreferences("setting_preferences",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("cookie", rememberMe);
                                    Log.d("Cookies", "remember-me updated");
                                    editor.commit();
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The result passed on the error path may be empty, since the
                                // failure can come before anything was set.
                                listener.onResult(-2, result);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Behaves like jsonResolveEntity without a builder: always POST with the JSON body, and the
     * listener gets the raw JSONObject in the result's JSON data, before the cookie update.
     */
    @Override
    public void jsonResolveJson(final String urlPost, final String json, final HttpPostListener listener) {
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult<Entity> result = new HttpResult<>();
                try {
                    HttpClient client = createClient(context);
                    org.kymjs.kjframe.http.httpclient.HttpResponse response = client.post(urlPost)
                            .content(json.getBytes(), JSON_TYPE).execute();
                    String respose = new String(response.asString());
                    JSONObject data = new JSONObject(respose);
                    result.setJsonData(data);
                    if (listener != null) {
                        final org.kymjs.kjframe.http.httpclient.HttpResponse responseCopy = response;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Same order as the other JSON methods: listener first, then the
                                // remember-me update.
                                listener.onResult(responseCopy.getStatusCode(), result);
                                rememberMe = responseCopy.getCookies().get("remember-me");
                                String rememberMeCopy = getPreference(MyApplication.gainContext(), "cookie");
                                if (rememberMe != null&&!rememberMe.equals(rememberMeCopy)) {
                                    sp = context.getSharedPreferences("setting_preferences",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("cookie", rememberMe);
                                    Log.d("Cookies", "remember-me updated");
                                    editor.commit();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(-2, result);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Same as jsonResolveJson but the verb comes from method; the JSON body is attached for every
     * verb, GET and DELETE included, and any unmatched method string sends GET.
     */
    @Override
    public void jsonResolveJsonEntity(final String urlPost, final String method, final String
            json, final HttpPostListener listener) {
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult<Entity> result = new HttpResult<>();
                try {
                    HttpClient client = createClient(context);
                    org.kymjs.kjframe.http.httpclient.HttpResponse response = null;
                    // A null method throws NullPointerException here, which the catch turns into
                    // onResult(-2, result).
                    if (method.equals(POST_METHOD)) {
                        response = client.post(urlPost)
                                .content(json.getBytes(), JSON_TYPE).execute();
                    } else if (method.equals(PATCH_METHOD)) {
                        response = client.patch(urlPost)
                                .content(json.getBytes(), JSON_TYPE).execute();
                    } else if (method.equals(DELETE_METHOD)) {
                        response = client.delete(urlPost)
                                .content(json.getBytes(), JSON_TYPE).execute();
                    } else if (method.equals(PUT_METHOD)) {
                        response = client.put(urlPost)
                                .content(json.getBytes(), JSON_TYPE).execute();
                    } else {
                        response = client.get(urlPost)
                                .content(json.getBytes(), JSON_TYPE).execute();
                    }
                    String respose = new String(response.asString());
                    JSONObject data = new JSONObject(respose);
                    result.setJsonData(data);
                    if (listener != null) {
                        final org.kymjs.kjframe.http.httpclient.HttpResponse responseCopy = response;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The listener runs before the cookie is stored, so it sees the
                                // previous "cookie" preference.
                                listener.onResult(responseCopy.getStatusCode(), result);
                                rememberMe = responseCopy.getCookies().get("remember-me");
                                String rememberMeCopy = getPreference(MyApplication.gainContext(), "cookie");
                                if (rememberMe != null&&!rememberMe.equals(rememberMeCopy)) {
                                    sp = context.getSharedPreferences("setting_preferences",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("cookie", rememberMe);
                                    Log.d("Cookies", "remember-me updated");
                                    editor.commit();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(-2, result);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Posts json and parses the answer into JsonResult<T>, or JsonResult<List<T>> when type is
     * IS_LIST; which listener method is called follows the rules in jsonResolve.
     */
    @Override
    public <T> void jsonResolveResult(final String url, final String json, final Class<T> clazz,
                                      final int type, final HttpPostAdapterListener listener) {
        jsonResolve(POST_METHOD, url, json, clazz, type, listener);
    }

    /**
     * Sends the json body by POST, or by PUT when method is PUT_METHOD, and parses the answer into
     * JsonResult<T> (JsonResult<List<T>> with IS_LIST), as jsonResolveResult describes.
     */
    private <T> void jsonResolve(final String method, final String url, final String json, final Class<T> clazz,
                                 final int type, final HttpPostAdapterListener listener) {
        // Parsing and the choice of callback happen on the pool thread; only listener calls,
        // toasts and cookie writes are posted to the main thread.
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The result is raw because the element type is known only at run time through clazz.
                HttpResult result = new HttpResult<>();
                try {
                    HttpClient client = createClient(context);
                    // PUT_METHOD.equals(method) does not throw on null: a null or any other method
                    // string sends POST.
                    final org.kymjs.kjframe.http.httpclient.HttpResponse response = (PUT_METHOD.equals(method) ? client.put(url) : client.post(url))
                            .content(json.getBytes(), JSON_TYPE).execute();
                    String respose = new String(response.asString());
                    // Parsing through JSONObject first means a body that is not a JSON object
                    // fails here, before Gson sees it; Gson then reads the re-serialized text.
                    JSONObject data = new JSONObject(respose);
                    // For clazz = Foo this builds JsonResult<Foo>; with IS_LIST it becomes
                    // JsonResult<List<Foo>>.
                    Type resultType = new ParameterizedTypeImpl(JsonResult.class, new Class[]{clazz});
                    if (type == IS_LIST) {
                        Type listType = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
                        resultType = new ParameterizedTypeImpl(JsonResult.class, new Type[]{listType});
                    }

                    // Gson fills JsonResult by field name, so success, message and code used below
                    // come straight from the body's keys of those names.
                    Gson gson = new Gson();
                    JsonResult<T> jsonResult = gson.fromJson(data.toString(), resultType);
                    result.setJsonResult(jsonResult);

                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Three outcomes: status 200 with success exactly "TRUE" goes to
                                // onResult; status 200 with any other success goes to
                                // onOtherResult plus a toast; any other status goes to
                                // onFailResult plus a fixed failure toast. For example, 200 with
                                // success "true" in lowercase takes the onOtherResult branch.
                                if (response.getStatusCode() == 200) {
                                    if ("TRUE".equals(result.getJsonResult().success)) {
                                        listener.onResult(response.getStatusCode(), result);
                                    } else {
                                        listener.onOtherResult(result);
                                        // A non-empty message is shown as it is; a null or empty
                                        // one falls back to showCodeMessage with the code.
                                        if (result.getJsonResult().message != null
                                                && result.getJsonResult().message.length() > 0) {
                                            ToastUtil.getInstance().showToast(result.getJsonResult().message);
                                        } else {
                                            ToastUtil.getInstance().showCodeMessage(result.getJsonResult().code);
                                        }
                                    }
                                } else {
                                    listener.onFailResult(response.getStatusCode(), result);
                                    ToastUtil.getInstance().showToast("请求失败");
                                }
                                // The cookie is stored after the listener on every status,
                                // failures included.
                                rememberMe = response.getCookies().get("remember-me");
                                String rememberMeCopy = getPreference(MyApplication.gainContext(), "cookie");
                                if (rememberMe != null&&!rememberMe.equals(rememberMeCopy)) {
                                    sp = context.getSharedPreferences("setting_preferences",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("cookie", rememberMe);
                                    Log.d("Cookies", "remember-me updated");
                                    editor.commit();
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Exceptions reuse onFailResult, with -2, the same callback as a
                                // non-200 status but without a toast; the result may hold no
                                // JsonResult.
                                listener.onFailResult(-2, result);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends map as form params with the verb from method (unmatched strings send GET), builds an
     * Entity with builder, and posts two tasks to the main thread: the cookie update first, then
     * the listener. The Handler runs posts in order, so the stored "cookie" preference is already
     * current when onResult runs. A null builder throws inside the try and ends in onResult(-2,
     * result).
     */
    @Override
    public <T extends Entity> void resolveEntity(final String url, final String method, final HashMap<String, String>
            map, final Entity.Builder<T> builder, final
                                                 HttpPostListener listener) {
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult<Entity> result = new HttpResult<>();
                try {
                    HttpClient client = createClient(context);
                    org.kymjs.kjframe.http.httpclient.HttpResponse response = null;
                    if (method.equals(POST_METHOD)) {
                        response = client.post(url)
                                .params(map).execute();
                    } else if (method.equals(PATCH_METHOD)) {
                        response = client.patch(url)
                                .params(map).execute();
                    } else if (method.equals(DELETE_METHOD)) {
                        response = client.delete(url)
                                .params(map).execute();
                    } else if (method.equals(PUT_METHOD)) {
                        response = client.put(url)
                                .params(map).execute();
                    } else {
                        response = client.get(url)
                                .params(map).execute();
                    }
                    JSONObject data = new JSONObject(response.asString());
                    result.setData((Entity) builder.create(data));
                    if (listener != null) {
                        final org.kymjs.kjframe.http.httpclient.HttpResponse responseCopy = response;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                rememberMe = responseCopy.getCookies().get("remember-me");
                                String rememberMeCopy = getPreference(MyApplication.gainContext(), "cookie");
                                if (rememberMe != null&&!rememberMe.equals(rememberMeCopy)) {
                                    sp = context.getSharedPreferences("setting_preferences",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("cookie", rememberMe);
                                    editor.commit();
                                }
                            }
                        });
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(responseCopy.getStatusCode(), result);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Logs the exception text under the tag "exc" in addition to the stack trace.
                    Log.e("exc", e.toString());
                    e.printStackTrace();
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(-2, result);

                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Form-param counterpart of jsonResolveJsonEntity: verb from method, and the raw JSONObject
     * reaches the listener before the cookie is stored.
     */
    @Override
    public void resolveJson(final String url, final String method, final HashMap<String, String> map, final
    HttpPostListener listener) {
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult<Entity> result = new HttpResult<>();
                try {
                    HttpClient client = createClient(context);
                    org.kymjs.kjframe.http.httpclient.HttpResponse response = null;
                    if (method.equals(POST_METHOD)) {
                        response = client.post(url)
                                .params(map).execute();
                    } else if (method.equals(PATCH_METHOD)) {
                        response = client.patch(url)
                                .params(map).execute();
                    } else if (method.equals(DELETE_METHOD)) {
                        response = client.delete(url)
                                .params(map).execute();
                    } else if (method.equals(PUT_METHOD)) {
                        response = client.put(url)
                                .params(map).execute();
                    } else {
                        response = client.get(url)
                                .params(map).execute();
                    }
                    JSONObject data = new JSONObject(response.asString());
                    result.setJsonData(data);
                    if (listener != null) {
                        final org.kymjs.kjframe.http.httpclient.HttpResponse responseCopy = response;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(responseCopy.getStatusCode(), result);
                                rememberMe = responseCopy.getCookies().get("remember-me");
                                String rememberMeCopy = getPreference(MyApplication.gainContext(), "cookie");
                                if (rememberMe != null&&!rememberMe.equals(rememberMeCopy)) {
                                    sp = context.getSharedPreferences("setting_preferences",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("cookie", rememberMe);
                                    Log.d("Cookies", "remember-me updated");
                                    editor.commit();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(-2, result);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Reads a paged list from an envelope with resultCode and resultData holding firstPage,
     * lastPage and lineItems, sending only POST or GET. The listener is called directly on the
     * pool thread, not through handler, so it must switch to the main thread itself before
     * touching views, and no cookie is stored.
     */
    public <T extends Entity> void resolveListEntity(final String urlPost, final String method, final
    HashMap<String,
            String> map, final Entity
                                                             .Builder<T> builder, final HttpPostListener listener) {

        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpResult<>();
                try {
                    HttpClient client = createClient(context);
                    org.kymjs.kjframe.http.httpclient.HttpResponse response = null;
                    if (method.equals(POST_METHOD)) {
                        response = client.post(urlPost).params(map)
                                .execute();
                    } else {
                        response = client.get(urlPost).params(map)
                                .execute();
                    }
                    JSONObject jsonObject = new JSONObject(response.asString());
                    // optInt gives 0 when resultCode is missing or not numeric, so such an answer
                    // takes the else branch with code 0.
                    result.setRet(jsonObject.optInt("resultCode"));

                    // Only resultCode 1 counts as success. For
                    // {"resultCode":1,"resultData":{"firstPage":true,"lastPage":false,"lineItems":[{...},{...},7]}}
                    // the result gets firstPage true, lastPage false and a list of two entities.
                    if (jsonObject.optInt("resultCode") == 1) {
                        // A missing resultData or lineItems leaves null here, the next access
                        // throws, and the listener gets onResult(-2, result) with ret already set.
                        jsonObject = jsonObject.optJSONObject("resultData");
                        result.setLastPage(jsonObject.optBoolean("lastPage"));
                        result.setFirstPage(jsonObject.optBoolean("firstPage"));
                        JSONArray jsonArray = jsonObject.optJSONArray("lineItems");
                        List<T> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // optJSONObject gives null for entries that are not objects, such as
                            // the 7 above, so they are skipped instead of failing the whole page.
                            jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                T data = builder.create(jsonObject);
                                list.add(data);
                            }
                        }
                        result.setData(list);
                    } else {
                        // jsonObject is still the top-level object here, so code receives the same
                        // value already set as ret.
                        result.setCode(jsonObject.optInt("resultCode"));
                    }
                    if (listener != null) {
                        // Called on the pool thread, as is the -2 call below.
                        listener.onResult(response.getStatusCode(), result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-2, result);
                    }
                }
            }
        });
    }

    /**
     * @param clazz      实体类
     * @param type   类型 是List or 非List
     * @param <T> 根据获取数据类型定义的实体类
     */
    @Override
    public <T> void resolveResult(final String url, final String method, final HashMap<String, String> map,
                                  final Class<T> clazz, final int type, final
                                  HttpPostAdapterListener
                                                   listener) {
        // Registers the request only when a listener exists; without one nothing is tracked and
        // nothing is delivered.
        final Object request = listener != null ? issue(url) : null;
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpResult<>();
                try {
                    HttpClient client = createClient(context);
                    org.kymjs.kjframe.http.httpclient.HttpResponse response = null;

                    // A null method throws here and, unless cancelled, ends in onFailResult(-2,
                    // result).
                    if (method.equals(POST_METHOD)) {
                        response = client.post(url).params(map)
                                .execute();
                    } else if (method.equals(PATCH_METHOD)) {
                        response = client.patch(url).params(map)
                                .execute();
                    } else if (method.equals(DELETE_METHOD)) {
                        response = client.delete(url).params(map)
                                .execute();
                    } else if (method.equals(PUT_METHOD)) {
                        response = client.put(url).params(map)
                                .execute();
                    } else {
                        response = client.get(url).params(map)
                                .execute();
                    }
                    JSONObject data = new JSONObject(response.asString());
                    // The type is built as in jsonResolve: for clazz Foo, JsonResult<Foo>, or
                    // JsonResult<List<Foo>> with IS_LIST.
                    Type resultType = new ParameterizedTypeImpl(JsonResult.class, new Class[]{clazz});
                    if (type == IS_LIST) {
                        Type listType = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
                        resultType = new ParameterizedTypeImpl(JsonResult.class, new Type[]{listType});
                    }
                    Gson gson = new Gson();

                    // With a null clazz the body is parsed as a raw JsonResult, so its data comes
                    // back as Gson's generic maps and lists rather than typed objects.
                    if (clazz == null) {
                        JsonResult<T> jsonResult = gson.fromJson(data.toString(), JsonResult.class);
                        result.setJsonResult(jsonResult);
                    } else {
                        JsonResult<T> jsonResult = gson.fromJson(data.toString(), resultType);
                        result.setJsonResult(jsonResult);
                    }
                    if (listener != null) {
                        final org.kymjs.kjframe.http.httpclient.HttpResponse responseCopy = response;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Returns early when cancel dropped this token after it was
                                // issued: the network work is done, but the listener, toasts and
                                // cookie update are all skipped. For a live request the token is
                                // removed here, which ends its tracking.
                                if (!done(url, request)) {
                                    return;
                                }
                                // Same three outcomes as jsonResolve, except that the non-success
                                // branch toasts message with no fallback to the code.
                                if (responseCopy.getStatusCode() == 200) {
                                    if ("TRUE".equals(result.getJsonResult().success)) {
                                        listener.onResult(responseCopy.getStatusCode(), result);
                                    } else {
                                        listener.onOtherResult(result);
                                        ToastUtil.getInstance().showToast(result.getJsonResult().message);
                                    }
                                } else {
                                    listener.onFailResult(responseCopy.getStatusCode(), result);
                                    ToastUtil.getInstance().showToast("请求失败");
                                }

                                // The cookie is stored after the listener, and only for requests
                                // that were not cancelled.
                                rememberMe = responseCopy.getCookies().get("remember-me");
                                String rememberMeCopy = getPreference(MyApplication.gainContext(),
                                        "cookie");

                                if (rememberMe != null&&!rememberMe.equals(rememberMeCopy)) {
                                    sp = context.getSharedPreferences("setting_preferences",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("cookie", rememberMe);
                                    editor.commit();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("exc", e.toString());
                    e.printStackTrace();
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cancellation is checked on the error path too, so a cancelled
                                // request gets no onFailResult(-2).
                                if (!done(url, request)) {
                                    return;
                                }
                                listener.onFailResult(-2, result);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * The response body is never read. The listener gets only the status and an empty result, on
     * the main thread.
     */
    @Override
    public void resolveVoid(final String url, final String method, final HashMap<String, String> params, final
    HttpPostListener listener) {
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult<Entity> result = new HttpResult<>();
                try {
                    HttpClient client = createClient(context);
                    org.kymjs.kjframe.http.httpclient.HttpResponse response = null;
                    // A null method throws here and reaches the listener as status -2.
                    if (method.equals(POST_METHOD)) {
                        response = client.post(url)
                                .params(params).execute();
                    } else {
                        response = client.get(url)
                                .params(params).execute();
                    }
                    if (listener != null) {
                        // The status is read on the pool thread, so the lambda captures only an
                        // int, not the response.
                        final int status = response.getStatusCode();
                        handler.post(() -> listener.onResult(status, result));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        handler.post(() -> listener.onResult(-2, result));
                    }
                }
            }
        });
    }

    /**
     * Sends params and files through execute(files) with POST, or GET for any other method, then
     * builds an Entity with builder. As in resolveListEntity, the listener is called on the pool
     * thread and no cookie is stored.
     */
    public <T extends Entity> void fileResolveEntity(final String url, final String method, final HashMap<String,
            String> params, final HashMap<String, File> files, final Entity.Builder<T> builder, final HttpPostListener listener) {

        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult<Entity> result = new HttpResult<>();
                try {
                    HttpClient client = createClient(context);
                    org.kymjs.kjframe.http.httpclient.HttpResponse response = null;
                    if (method.equals(POST_METHOD)) {
                        response = client.post(url)
                                .params(params).execute(files);
                    } else {
                        response = client.get(url)
                                .params(params).execute(files);
                    }
                    JSONObject data = new JSONObject(response.asString());
                    result.setData((Entity) builder.create(data));
                    if (listener != null) {
                        // Runs on the pool thread; a failed parse or a null builder leads to the
                        // -2 call below, also on that thread.
                        listener.onResult(response.getStatusCode(), result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-2, result);
                    }
                }
            }
        });

    }

    /**
     * Posts the json body and parses the answer into JsonResult<T>.
     */
    @Override
    public <T> void jsonResolvePost(final String url, final String json, final Class<T> clazz,
                                    final HttpPostAdapterListener
                                            listener) {
        // Always IS_DEFAULT, so this never gives list results; list payloads need
        // jsonResolveResult with IS_LIST.
        jsonResolve(POST_METHOD, url, json, clazz, IS_DEFAULT, listener);
    }

    /**
     * Puts the json body and parses the answer into JsonResult<T>.
     */
    @Override
    public <T> void jsonResolvePut(final String url, final String json, final Class<T> clazz,
                                   final HttpPostAdapterListener
                                           listener) {
        // The only path into jsonResolve that sends PUT; the answer is then handled exactly as for
        // POST.
        jsonResolve(PUT_METHOD, url, json, clazz, IS_DEFAULT, listener);
    }

}
