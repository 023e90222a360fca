/*
 * Parses one page of a paged list response: paging counters and flags are read key by key, and the
 * `list` array becomes `CollectionItemInfo` entries through their own `create`. `getInfo` returns
 * a shared factory instance. `create` always returns a new page object and never changes the
 * shared one. Missing numeric keys read as 0 and missing flags as false, so an empty JSON object
 * produces a page with all counters zero and an empty list.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ItemPageInfo extends Entity implements
		Entity.Builder<ItemPageInfo> {
    private static ItemPageInfo itemPageInfo;

    public int pageNum;
    public int pageSize;
    public int size;
    public String orderBy;
    public int startRow;
    public int endRow;
    public int pages;			//总页数

    public ArrayList<CollectionItemInfo> infoList;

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

    /**
     * Starting with an empty list means a response without a `list` array still gives an empty
     * `infoList`, not null.
     */
    public ItemPageInfo() {
        infoList = new ArrayList<>();
    }


    /**
     * Creates the shared factory on the first call and returns it on every call.
     */
    public static Entity.Builder<ItemPageInfo> getInfo() {
        if (itemPageInfo == null) {
            itemPageInfo = new ItemPageInfo();
        }
        return itemPageInfo;
    }

	@Override
	public ItemPageInfo create(JSONObject json) {
        ItemPageInfo info = new ItemPageInfo();
        // `optInt` returns 0 for a missing or non-numeric value, so `{"pageNum":2}` yields
        // `pageNum` 2 with `pageSize`, `pages` and the rest 0.
        info.pageNum = json.optInt("pageNum");
        info.pageSize = json.optInt("pageSize");
        info.size = json.optInt("size");
        info.orderBy = json.optString("orderBy");
        info.startRow = json.optInt("startRow");
        info.endRow = json.optInt("endRow");
        info.pages = json.optInt("pages");

        // The JSON key is `list`, while the field is `infoList`.
        JSONArray jsonArray = json.optJSONArray("list");

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {

                // An element that is not a JSON object comes back as null and is passed to
                // `create` unchanged.
                JSONObject jsonCouponList = jsonArray.optJSONObject(i);

                info.infoList.add(new CollectionItemInfo().create(jsonCouponList));

            }
        }
        info.firstPage = json.optInt("firstPage");
        info.prePage = json.optInt("prePage");
        info.nextPage = json.optInt("nextPage");
        info.lastPage = json.optInt("lastPage");
        // `optBoolean` gives false when the key is absent, so both `isFirstPage` and `isLastPage`
        // can be false for a bare object.
        info.isFirstPage = json.optBoolean("isFirstPage");
        info.isLastPage = json.optBoolean("isLastPage");
        info.hasPreviousPage = json.optBoolean("hasPreviousPage");
        info.hasNextPage = json.optBoolean("hasNextPage");
        info.navigatePages = json.optInt("navigatePages");
        // Read as a single int; `optInt` gives 0 if this key holds anything other than a number.
        info.navigatepageNums = json.optInt("navigatepageNums");

        return info;
	}

}
