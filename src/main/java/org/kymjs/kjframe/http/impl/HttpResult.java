/*
 * Carries the outcome of one HTTP request: a status code, a typed payload, the raw JSON object,
 * parsed JsonResult wrappers for a single or list payload, paging flags, a task key, a message and
 * an exception. Each field is written through its setter and read back through its getter, and no
 * method checks that the fields agree.
 */
package org.kymjs.kjframe.http.impl;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.data.JsonResult;

/**
 * 封装返回值的数据结构
 */
public class HttpResult<T> {

    /**返回成功*/
    public static final int OK = 1;
    /**返回失败*/
    public static final int FAILED = -1;
    /**返回空*/
    public static final int EMPTY = -2;
    /**返回异常*/
    public static final int ERROR = -3;
    /**最后一页*/
    public static final int ENDPAGE = 11;

    /**
     * Any int is accepted here; nothing ties it to the constants above.
     */
    private int code;
    private boolean firstPage;
    private boolean lastPage;
    private int taskKey = 0;
    private int ret = 0;
    private T data = null;
    private JSONObject JsonData = null;
    private JsonResult<T> jsonResult = null;
    private JsonResult<List<T>> jsonListResult = null;
    /**
     * Starts empty, so getMsg returns the fallback text until a message is set.
     */
    private String msg = "";
    private Exception exception = null;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public Exception getException() {
        return exception;
    }

    public JSONObject getJsonData() {
        return JsonData;
    }

    public JsonResult<T> getJsonResult() {
        return jsonResult;
    }

    public JsonResult<List<T>> getJsonListResult() {
        return jsonListResult;
    }

    public String getMsg() {
        // A null or empty message is replaced by the fallback and stored, so later calls return
        // that text as well.
        if (TextUtils.isEmpty(msg)) {
            msg = "请求异常";
        }
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public int getTaskKey() {
        return taskKey;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public void setJsonData(JSONObject jsonData) {
        JsonData = jsonData;
    }

    /**
     * Unlike setJsonResult, this leaves msg unchanged.
     */
    public void setJsonListResult(JsonResult<List<T>> list) {
        this.jsonListResult = list;
    }

    public void setJsonResult(JsonResult<T> jsonResult) {
        this.jsonResult = jsonResult;
        // A null argument keeps the current message. Otherwise its message replaces msg, even if
        // empty, so a later setMsg call wins.
        this.msg = jsonResult == null ? msg : jsonResult.message;
    }
    
    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTaskKey(int taskKey) {
        this.taskKey = taskKey;
    }
}
