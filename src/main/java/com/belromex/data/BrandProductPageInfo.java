/*
 * Parses one page of products: the "list" array becomes BrandProductInfo objects in order, and
 * "isLastPage" is copied. The other paging counters are declared, but create leaves them at zero
 * or null. The shared instance from getInfo serves only as a factory.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BrandProductPageInfo extends Entity implements Entity.Builder<BrandProductPageInfo> {

    private static BrandProductPageInfo info = null;
    public int pages;
    public int pageSize;
    public int pageNum;
    public int size;
    public String orderBy;
    public int startRow;
    public int endRow;
    public int total;
    public boolean isLastPage;
    public ArrayList<BrandProductInfo> list = new ArrayList<BrandProductInfo>();

    /**
     * 单例模式
     */
    public static Builder<BrandProductPageInfo> getInfo() {
        if (info == null) {
            info = new BrandProductPageInfo();
        }
        return info;
    }

    @Override
    public BrandProductPageInfo create(JSONObject jo) {
        // For example, {"list":[{"id":1},{"id":2}],"isLastPage":true} yields two products with ids
        // 1 and 2 and isLastPage true. Without "list", the list stays empty.
        BrandProductPageInfo pageInfo = new BrandProductPageInfo();

        JSONArray itemDetail = jo.optJSONArray("list");
        if (itemDetail != null) {
            int length = itemDetail.length();
            pageInfo.list.clear();
            for (int i = 0; i < length; i++) {
                JSONObject sub = itemDetail.optJSONObject(i);
                BrandProductInfo brandDetailTablabel = BrandProductInfo.getInfo().create(sub);
                pageInfo.list.add(brandDetailTablabel);
            }
        }
        // A missing key gives false.
        pageInfo.isLastPage = jo.optBoolean("isLastPage");
        return pageInfo;
    }
}
