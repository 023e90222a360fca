/*
 * One page of refund disputes from a paging response: page number and size, row range, neighbour
 * pages, navigation count, first and last flags, and the list of entries. create copies each
 * paging key with org.json opt getters, then builds a RefundListItemInfo for each element of the
 * "list" array, so nested disputed items are parsed as well.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RefundListInfo extends Entity implements Entity.Builder<RefundListInfo> {
    /**
     * total : 4
     * list : [{}]
     * pageNum : 1
     * pageSize : 10
     * size : 4
     * startRow : 1
     * endRow : 4
     * prePage : 0
     * nextPage : 0
     * isFirstPage : true
     * isLastPage : true
     * hasPreviousPage : false
     * hasNextPage : false
     * navigatePages : 8
     * firstPage : 1
     * lastPage : 1
     */

//    页码
    public int pageNum;

    /**
     * Read from the total key; like every int field here, optInt gives 0 when the key is missing.
     */
    public int total;

    //    前一页
    public int prePage;

    //    后一页
    public int nextPage;

    //    最后一个元素
    public int endRow;
    //    第一个元素
    public int startRow;
    //    最后一页
    public int lastPage;
    //    第一页
    public int firstPage;

    public int size;
    //    每页多少数据
    public int pageSize;
    //    导航页码数
    public int navigatePages;

    /**
     * optString gives an empty string when orderBy is absent.
     */
    public String orderBy;


    public boolean hasNextPage;
    //    是否有前一页
    public boolean hasPreviousPage;

    public boolean isFirstPage;
    public boolean isLastPage;

    public ArrayList<RefundListItemInfo> list = new ArrayList<>();

    /**
     * Created when the class loads, so getInfo normally returns it without entering the null
     * branch.
     */
    private static RefundListInfo info = new RefundListInfo();

    public static Entity.Builder<RefundListInfo> getInfo() {
        if (info == null) {
            info = new RefundListInfo();
        }
        return info;
    }


    @Override
    public RefundListInfo create(JSONObject obj) {
        // Each call fills a fresh object, so the shared builder's own list never grows.
        RefundListInfo info = new RefundListInfo();
        info.total =obj.optInt("total");
        info.lastPage =obj.optInt("lastPage");
        info.nextPage =obj.optInt("nextPage");
        info.orderBy =obj.optString("orderBy");
        info.pageSize =obj.optInt("pageSize");
        info.navigatePages =obj.optInt("navigatePages");
        info.hasNextPage =obj.optBoolean("hasNextPage");
        info.hasPreviousPage =obj.optBoolean("hasPreviousPage");
        info.size =obj.optInt("size");
        info.pageNum =obj.optInt("pageNum");
        info.prePage =obj.optInt("prePage");
        info.endRow =obj.optInt("endRow");
        info.isLastPage =obj.optBoolean("isLastPage");
        info.startRow =obj.optInt("startRow");
        info.firstPage =obj.optInt("firstPage");
        info.isFirstPage =obj.optBoolean("isFirstPage");
        // optJSONArray returns null when list is missing or not an array, in which case the page
        // keeps its empty list.
        JSONArray jsonArray = obj.optJSONArray("list");
        if(jsonArray!=null){
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject t = jsonArray.optJSONObject(i);
                // Elements are appended in array order, each through a new RefundListItemInfo
                // whose create also parses its nested disputeItem.
                info.list.add(new RefundListItemInfo().create(t));
            }
        }
        return info;
    }

}
