package com.belromex.inlife.manager;

import com.google.gson.Gson;

import org.kymjs.kjframe.data.JsonResult;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;
import org.kymjs.kjframe.http.impl.HttpResult;

/**
 * A shop manager listener in success/failure form: a successful answer reaches onCrmSuccess with
 * the answer as JSON text and its data; an answer the server marks as not successful, or a failed
 * request, reaches onCrmFailure with the status and the server's message.
 */
public abstract class InLifeShopCallback<T> extends HttpPostAdapterListener<T> {

    public void onCrmSuccess(String responseString, T data) {
    }

    public void onCrmFailure(int statusCode, String msg, Throwable throwable) {
    }

    @Override
    public void onResult(int statusCode, HttpResult<T> result) {
        JsonResult<T> jsonResult = result == null ? null : result.getJsonResult();
        onCrmSuccess(jsonResult == null ? null : new Gson().toJson(jsonResult),
                jsonResult == null ? null : jsonResult.data);
    }

    @Override
    public void onOtherResult(HttpResult<T> result) {
        JsonResult<T> jsonResult = result == null ? null : result.getJsonResult();
        onCrmFailure(200, jsonResult == null ? null : jsonResult.message, null);
    }

    @Override
    public void onFailResult(int errorNo, HttpResult<T> result) {
        onCrmFailure(errorNo, result == null ? null : result.getMsg(),
                result == null ? null : result.getException());
    }
}
