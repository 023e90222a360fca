package org.kymjs.kjframe.http.impl;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A listener that answers with the response converted to T: the response's "data" member when it
 * has one, else the whole response; as its JSON text when T is String, as is when T is
 * JSONObject, else parsed by Gson. Status 200 with a response reaches onJSuccess; any other
 * status, a failure (-2) or an answer the server marks as not successful reaches onFailStatus.
 */
public abstract class HttpCallback<T> extends HttpPostAdapterListener<Object> {

    private final Class<T> clazz;

    public HttpCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract void onJSuccess(T result, JSONObject jsonObject);

    public abstract void onFailStatus(int statusCode, String msg, JSONObject jsonObject);

    @Override
    public void onResult(int statusCode, HttpResult<Object> result) {
        JSONObject json = toJson(result);
        if (statusCode != 200 || json == null) {
            onFailStatus(statusCode, result == null ? null : result.getMsg(), json);
            return;
        }
        T converted;
        try {
            converted = convert(json);
        } catch (Exception e) {
            onFailStatus(statusCode, e.toString(), json);
            return;
        }
        onJSuccess(converted, json);
    }

    @Override
    public void onFailResult(int errorNo, HttpResult<Object> result) {
        onFailStatus(errorNo, result == null ? null : result.getMsg(), toJson(result));
    }

    @Override
    public void onOtherResult(HttpResult<Object> result) {
        JSONObject json = toJson(result);
        onFailStatus(200, json == null ? null : json.optString("message"), json);
    }

    /**
     * The response as the result holds it: the JSONObject of resolveJson, the JsonResult of
     * resolveResult or the bean of resolveEntity.
     */
    private static JSONObject toJson(HttpResult<Object> result) {
        if (result == null) {
            return null;
        }
        try {
            if (result.getJsonData() != null) {
                return result.getJsonData();
            }
            if (result.getJsonResult() != null) {
                return new JSONObject(new Gson().toJson(result.getJsonResult()));
            }
            if (result.getData() != null) {
                return new JSONObject(new Gson().toJson(result.getData()));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private T convert(JSONObject json) throws Exception {
        Object part = json.has("data") ? json.get("data") : json;
        if (part == JSONObject.NULL) {
            return null;
        }
        if (clazz == String.class) {
            return (T) part.toString();
        }
        if (clazz.isInstance(part)) {
            return (T) part;
        }
        return new Gson().fromJson(part.toString(), clazz);
    }
}
