package org.kymjs.kjframe.http.impl;

/**
 * Receives the answer of a request on the main thread: the HTTP status (-2 when the request or
 * the parsing failed) and the result built from the body.
 */
public interface HttpPostListener<T> {

    void onResult(int statusCode, HttpResult<T> result);
}
