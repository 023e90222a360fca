/*
 * Parses one page of a coupon list response: paging numbers, a server time and a "list" array
 * whose elements are each built into a CouponsListInfo. getInfo returns the shared builder, and
 * create fills a new object.
 */
package com.belromex.bean;

import com.belromex.data.CouponsListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 优惠券信息
 */
public class CouponsResultInfo extends Entity implements Entity.Builder<CouponsResultInfo> {
    private static CouponsResultInfo couponsResultInfo;
    public boolean result;
    public String pageNum;
    public long now;
    public String pageSize;
    public int total;
    public int pages;
    public int size;

    public ArrayList<CouponsListInfo> listInfos = new ArrayList<>();

    public static Builder<CouponsResultInfo> getInfo() {
        if (couponsResultInfo == null) {
            couponsResultInfo = new CouponsResultInfo();
        }
        return couponsResultInfo;
    }

    @Override
    public CouponsResultInfo create(JSONObject jsonObject) {
        CouponsResultInfo couponsResultInfo = new CouponsResultInfo();
        couponsResultInfo.result = jsonObject.optBoolean("result");
        // pageNum and pageSize are read as strings, so a numeric 2 arrives as "2", while total,
        // pages and size are ints that default to 0.
        couponsResultInfo.pageNum = jsonObject.optString("pageNum");
        couponsResultInfo.now = jsonObject.optLong("now");
        couponsResultInfo.pageSize = jsonObject.optString("pageSize");
        couponsResultInfo.total = jsonObject.optInt("total");
        couponsResultInfo.pages = jsonObject.optInt("pages");
        couponsResultInfo.size = jsonObject.optInt("size");
        // If "list" is absent or not an array, listInfos stays the empty list made when the field
        // is initialised, never null.
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                // A fresh CouponsListInfo is made per element only so that its create can be
                // called.
                CouponsListInfo listInfo = new CouponsListInfo();
                couponsResultInfo.listInfos.add(listInfo.create(object));
            }
        }
        return couponsResultInfo;
    }
}
