package com.belromex.manager;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.JsonResult;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;
import org.kymjs.kjframe.http.impl.HttpResult;

/**
 * A manager listener that hands on the answer's data as T: a successful answer reaches onJSuccess
 * (with the whole answer as JSON), an answer the server marks as not successful or a failed
 * request reaches onFailStatus.
 */
public abstract class UserInfoCallback<T> extends HttpPostAdapterListener<T> {

    private final Class<T> clazz;

    public UserInfoCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void onJSuccess(T result) {
    }

    public void onJSuccess(T result, JSONObject jsonObject) {
        onJSuccess(result);
    }

    public void onFailStatus(int statusCode, String msg, JSONObject jsonObject) {
    }

    @Override
    public void onResult(int statusCode, HttpResult<T> result) {
        JsonResult<T> jsonResult = result == null ? null : result.getJsonResult();
        onJSuccess(jsonResult == null ? null : convert(jsonResult.data), toJson(jsonResult));
    }

    @Override
    public void onOtherResult(HttpResult<T> result) {
        JsonResult<T> jsonResult = result == null ? null : result.getJsonResult();
        onFailStatus(200, jsonResult == null ? null : jsonResult.message, toJson(jsonResult));
    }

    @Override
    public void onFailResult(int errorNo, HttpResult<T> result) {
        onFailStatus(errorNo, result == null ? null : result.getMsg(),
                toJson(result == null ? null : result.getJsonResult()));
    }

    /** The data as T; data Gson left in its generic map form is parsed into T. */
    @SuppressWarnings("unchecked")
    private T convert(Object data) {
        if (data == null || clazz.isInstance(data)) {
            return (T) data;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(data), clazz);
    }

    private static JSONObject toJson(JsonResult<?> jsonResult) {
        if (jsonResult == null) {
            return null;
        }
        try {
            return new JSONObject(new Gson().toJson(jsonResult));
        } catch (Exception e) {
            return null;
        }
    }
}
