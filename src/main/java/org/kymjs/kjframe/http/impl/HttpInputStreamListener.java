package org.kymjs.kjframe.http.impl;

/**
 * 通过流的方式处理服务器返回的数据
 *
 */
public interface HttpInputStreamListener<T> {

    /**
     * 返回的数据处理
     *
     * @param statusCode
     * @param bytes
     */
    void onResult(int statusCode, byte[] bytes);

}
