/*
 * Listener with empty onFailResult and onOtherResult, so subclasses override only the callbacks
 * they need.
 */
package org.kymjs.kjframe.http.impl;

/**
 * 网络请求回调接口
 */
public abstract class HttpPostAdapterListener<T> implements HttpPostListener<T> {

    public void onFailResult(int errorNo, HttpResult<T> result) {
    }

    public void onOtherResult(HttpResult<T> result) {
    }

}
