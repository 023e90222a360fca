/*
 * Maps one page of a paged list reply from JSON onto public fields: counts and row bounds,
 * neighbouring page numbers and boolean flags, and the entries of "list" turned into
 * CategortListInfo objects. getInfo lazily makes one shared instance that serves only as the
 * builder. Each create call returns a fresh object and leaves the shared one untouched. Absent
 * numeric keys read as 0 and absent flags as false, so a caller cannot tell a missing value from a
 * real zero.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ItemListPageInfo extends Entity implements Entity.Builder<ItemListPageInfo>{
    /**
     * Held only so getInfo can hand out the same builder on every call; it is created on first
     * use.
     */
    private static ItemListPageInfo itemListPageInfo;
    public int pageNum;
    public int pageSize;
    public int size;
    public int startRow;
    public int endRow;
    public int total;
    public int pages;
    /**
     * Starts empty, so a page whose JSON lacks "list" still gives callers a non-null list to
     * iterate.
     */
    public ArrayList<CategortListInfo> categortListInfos=new ArrayList<>();

    public int firstPage;
    public int prePage;
    public int nextPage;
    public int lastPage;
    public boolean isFirstPage;
    public boolean isLastPage;
    public boolean hasPreviousPage;
    public boolean hasNextPage;

    public int navigatePages;
    /**
     * Stays empty after create, because the entries of the "navigatepageNums" array are not read
     * into it.
     */
    public ArrayList<NavigatepageNumsInfo> navigatepageNums=new ArrayList<>();
    public int orderBy;


    public static Builder<ItemListPageInfo> getInfo() {
        if(itemListPageInfo == null){
            itemListPageInfo = new ItemListPageInfo();
        }
        return itemListPageInfo;
    }

    @Override
    public ItemListPageInfo create(JSONObject _jsonObject) {
        ItemListPageInfo itemListPageInfo = new ItemListPageInfo();
        itemListPageInfo.pageNum = _jsonObject.optInt("pageNum");
        itemListPageInfo.pageSize = _jsonObject.optInt("pageSize");
        itemListPageInfo.size = _jsonObject.optInt("size");
        itemListPageInfo.orderBy = _jsonObject.optInt("orderBy");
        itemListPageInfo.startRow = _jsonObject.optInt("startRow");
        itemListPageInfo.endRow = _jsonObject.optInt("endRow");
        itemListPageInfo.total = _jsonObject.optInt("total");
        itemListPageInfo.pages = _jsonObject.optInt("pages");
        // If "list" is missing or not an array, this is null and the default empty list stays in
        // place.
        JSONArray jsonArray = _jsonObject.optJSONArray("list");
        if(jsonArray != null){
            itemListPageInfo.categortListInfos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                // Entries are added in array order, so index i of the list matches index i of the
                // JSON array. optJSONObject gives null for entries that are not objects, and that
                // null is handed to the builder unchanged.
                itemListPageInfo.categortListInfos.add(new CategortListInfo().create(jsonObject2));
            }
        }
        itemListPageInfo.firstPage = _jsonObject.optInt("firstPage");
        itemListPageInfo.prePage = _jsonObject.optInt("prePage");
        itemListPageInfo.nextPage = _jsonObject.optInt("nextPage");
        itemListPageInfo.lastPage = _jsonObject.optInt("lastPage");
        itemListPageInfo.isFirstPage = _jsonObject.optBoolean("isFirstPage");
        itemListPageInfo.isLastPage = _jsonObject.optBoolean("isLastPage");
        itemListPageInfo.hasPreviousPage = _jsonObject.optBoolean("hasPreviousPage");
        itemListPageInfo.hasNextPage = _jsonObject.optBoolean("hasNextPage");
        itemListPageInfo.navigatePages = _jsonObject.optInt("navigatePages");
        JSONArray jsonArray1 = _jsonObject.optJSONArray("navigatepageNums");
        if(jsonArray1 != null){
            // navigatepageNums entries are not parsed
            for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
            }
        }
        return itemListPageInfo;
    }

}
