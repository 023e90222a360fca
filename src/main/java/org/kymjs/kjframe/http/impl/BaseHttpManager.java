package org.kymjs.kjframe.http.impl;

import java.util.HashMap;

import org.kymjs.kjframe.data.Entity;

/**
 *         通过 http 协议交互数据
 *
 */
public interface BaseHttpManager {

    /**
     * 解析为 json
     *
     * @param url
     * @param method 请求方式，POST GET
     * @param params 请求参数
     * @param ph     请求返回的数据回调
     *
     */
    void resolveJson(String url, String method, HashMap<String, String> params,
                     HttpPostListener ph);


    /**
     * 通过字节流解析数据
     *
     * @param url
     * @param method 请求方式，POST GET
     * @param params 请求参数
     * @param isl    请求返回的数据回调，解析成输入流
     *
     */
    void resolveInputSteam(String url, String method, HashMap<String, String> params,
                           HttpInputStreamListener isl);

    /**
     * 解析为实体对象
     *
     * @param url
     * @param method 请求方式，POST GET
     * @param params 请求参数
     * @param ph     请求返回的数据回调，解析成实体
     *
     */
    <T extends Entity> void resolveEntity(String url, String method,
                                          HashMap<String, String> params, Entity.Builder<T> builder, HttpPostListener ph);

    /**
     * 不关心返回结果
     *
     * @param url
     * @param method 请求方式，POST GET
     * @param params 请求参数
     * @param ph     请求抛出的异常回调
     *
     */
    void resolveVoid(String url, String method, HashMap<String, String> params,
                     HttpPostListener ph);

    /**
     * 取消请求，该标签是在请求时设置的
     *
     * @param tag
     *
     */
    void cancel(Object tag);

    /**
     * 提交原始json
     *
     * @param url    请求地址
     * @param json   json形式的字符串请求参数
     * @param ph     请求返回的数据回调
     *
     */
    void jsonResolveJson(String url, String json, HttpPostListener ph);

    /**
     * 提交原始json，使用实体返回
     *
     * @param url    请求地址
     * @param method 请求方式，GET POST等
     * @param json   json形式的字符串请求参数
     * @param ph     请求返回的数据回调
     *
     */
    void jsonResolveJsonEntity(String url, String method, String json, HttpPostListener ph);

    /**
     * 提交原始json，返回Entity
     *
     * @param url    请求地址
     * @param json   json形式的字符串请求参数
     * @param ph     请求返回的数据回调
     *
     */
    <T extends Entity> void jsonResolveEntity(String url, String json,
                                              Entity.Builder<T> builder, HttpPostListener ph);

    /**
     * 以post方式提交表单数据
     *
     * @param url    请求地址
     * @param json   json形式的字符串请求参数
     * @param clazz  实体类
     * @param ph     请求返回的数据回调，解析成实体
     *
     */
    <T> void jsonResolvePost(String url, String json, Class<T> clazz,
                             HttpPostAdapterListener ph);

    /**
     * 以put方式提交表单数据
     *
     * @param url    请求地址
     * @param json   json形式的字符串请求参数
     * @param clazz  实体类
     * @param ph     请求返回的数据回调，解析成实体
     *
     */
    <T> void jsonResolvePut(String url, String json, Class<T> clazz,
                            HttpPostAdapterListener ph);
    /**
     * 解析为实体对象
     *
     * @param url
     * @param json   json形式的字符串请求参数
     * @param clazz  实体类
     * @param mode   数据解析模式
     * @param ph     请求返回的数据回调，解析成实体
     *
     */
    <T> void jsonResolveResult(String url, String json, Class<T> clazz,
                               int mode, HttpPostAdapterListener ph);

    /**
     * 解析为实体对象
     *
     * @param url
     * @param method 请求方式，POST GET
     * @param params 请求参数
     * @param clazz  实体类
     * @param mode   数据解析模式
     * @param ph     请求返回的数据回调，解析成实体
     *
     */
    <T> void resolveResult(String url, String method, HashMap<String, String> params, Class<T> clazz, int mode,
                           HttpPostAdapterListener ph);
}
