/*
 * Holds one page of a paged brand result: page numbers, counts, navigation flags and the brands on
 * that page. create fills the fields by hand and builds each entry of "list" with a fresh
 * CollectionBrandInfo. infoList is never filled here and stays empty on a parsed page.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BrandPageInfo extends Entity implements Entity.Builder<BrandPageInfo> {

    public int pageNum;
    public int pageSize;
    public int size;
    public String orderBy;
    public int startRow;
    public int endRow;
    public int pages;
    public int firstPage;
    public int prePage;
    public int nextPage;
    public int lastPage;
    public boolean isFirstPage;
    public boolean isLastPage;
    public boolean hasPreviousPage;
    public boolean hasNextPage;
    public int navigatePages;
    public int navigatepageNums;
    public int total;

    public ArrayList<CollectionBrandInfo> list = new ArrayList<>();
    public ArrayList<CollectionItemInfo> infoList = new ArrayList<>();

    private static BrandPageInfo brandPageInfo;

    public static Builder<BrandPageInfo> getInfo() {
        if (brandPageInfo == null) {
            brandPageInfo = new BrandPageInfo();
        }
        return brandPageInfo;
    }

    /**
     * The JSON must contain a "list" array. optJSONArray returns null otherwise, and the loop
     * would fail on array.length().
     */
    public BrandPageInfo create(JSONObject obj) {
        BrandPageInfo info = new BrandPageInfo();
        info.pageNum = obj.optInt("pageNum");
        info.pageSize = obj.optInt("pageSize");
        info.size = obj.optInt("size");
        info.orderBy = obj.optString("orderBy");
        info.startRow = obj.optInt("startRow");
        info.endRow = obj.optInt("endRow");
        info.pages = obj.optInt("pages");
        JSONArray array = obj.optJSONArray("list");
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Uses a new CollectionBrandInfo as the builder for each element rather than a shared
            // getInfo instance.
            info.list.add(new CollectionBrandInfo().create(json));
        }
        info.firstPage = obj.optInt("firstPage");
        info.prePage = obj.optInt("prePage");
        info.nextPage = obj.optInt("nextPage");
        info.lastPage = obj.optInt("lastPage");
        info.isFirstPage = obj.optBoolean("isFirstPage");
        info.isLastPage = obj.optBoolean("isLastPage");
        info.hasPreviousPage = obj.optBoolean("hasPreviousPage");
        info.hasNextPage = obj.optBoolean("hasNextPage");
        info.navigatePages = obj.optInt("navigatePages");
        // optInt returns 0 when the value is missing or is not a number.
        info.navigatepageNums = obj.optInt("navigatepageNums");
        info.total = obj.optInt("total");
        return info;
    }
}
