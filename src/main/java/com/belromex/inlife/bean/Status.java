/*
 * Lists the three states a Resource can report: success, error and loading.
 */
package com.belromex.inlife.bean;

/**
 * 类描述:网络链接结果封装
 */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
