/*
 * Builds one page of a brand's product listing: the category tabs, the brand header and the
 * product page, each parsed by the nested type's own builder, plus the sort and favorite values.
 * getInfo hands out a lazily created shared instance that is used only to call create, which
 * returns a new object each time.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BrandProductInfoList extends Entity implements Entity.Builder<BrandProductInfoList> {

    public static BrandProductInfoList info = null;
    public int pageNum;
    public String sort;
    public boolean brandFavorite;
    /**
     * Starts empty. create fills it only when "itemCategoryList" is an array, adding one
     * BrandCategory per entry in order.
     */
    public ArrayList<BrandCategory> itemCategoryList = new ArrayList<BrandCategory>();
    public ProductDetailIBrand brand;
    public BrandProductPageInfo pageInfo;

    /**
     * 单例模式
     */
    public static Builder<BrandProductInfoList> getInfo() {
        if (info == null) {
            info = new BrandProductInfoList();
        }
        return info;
    }

    @Override
    public BrandProductInfoList create(JSONObject jo) {
        BrandProductInfoList infoList = new BrandProductInfoList();
        JSONArray itemDetail = jo.optJSONArray("itemCategoryList");
        if (itemDetail != null) {
            int length = itemDetail.length();
            infoList.itemCategoryList.clear();
            for (int i = 0; i < length; i++) {
                JSONObject sub = itemDetail.optJSONObject(i);
                BrandCategory brandDetailTablabel = BrandCategory.getInfo().create(sub);
                infoList.itemCategoryList.add(brandDetailTablabel);
            }
        }
        // A missing or non-object "brand" reaches the nested create as null; a missing or
        // non-object "pageInfo" gives an empty last page.
        // BrandProductPageInfo.create reads from its argument directly.
        infoList.brand = ProductDetailIBrand.getInfo().create(jo.optJSONObject("brand"));
        JSONObject pageInfoJo = jo.optJSONObject("pageInfo");
        if (pageInfoJo != null) {
            infoList.pageInfo = BrandProductPageInfo.getInfo().create(pageInfoJo);
        } else {
            // Both branches leave pageInfo non-null, so readers can check isLastPage without a
            // null test. When there is no page data, the listing reports no further pages.
            infoList.pageInfo = new BrandProductPageInfo();
            infoList.pageInfo.isLastPage = true;
        }
        // A missing "sort" gives "" and a missing "brandFavorite" gives false. create does not
        // read pageNum, so it stays 0.
        infoList.sort = jo.optString("sort");
        infoList.brandFavorite = jo.optBoolean("brandFavorite");
        return infoList;
    }
}
