/*
 * Holder whose data field starts as a non-null CustomerServicData object.
 */
package com.belromex.bean;

public class WorkTimeInfo {

    public CustomerServicData data = new CustomerServicData();//当前客服信息
}
