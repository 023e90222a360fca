/*
 * Reads one brand group from JSON: the brand's id, logo and name, plus three arrays, "activities",
 * "coupons" and "products". Each array is turned into a list through the matching builder's
 * getDao. getDao lazily keeps one shared instance that is used only as a factory, and create
 * returns a new object each time. The three arrays are handled the same way and independently, so
 * a missing array leaves only its own list at the default.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class LineItemDao extends Entity implements Entity.Builder<LineItemDao> {
    private static LineItemDao lineItemDao;
    public int brandId;
    public String brandLogo;
    public String brandName;
    /**
     * These default empty lists mean a group whose JSON lacks an array still exposes a non-null
     * list.
     */
    public ArrayList<ActivityDao> activities = new ArrayList<>();
    public ArrayList<CouponDao> coupons = new ArrayList<>();
    public ArrayList<ProductDao> products = new ArrayList<>();

    public static Builder<LineItemDao> getDao() {
        if(lineItemDao == null){
            lineItemDao = new LineItemDao();
        }
        return lineItemDao;
    }

    @Override
    public LineItemDao create(JSONObject _jsonObject) {
        LineItemDao lineItemDao = new LineItemDao();
        lineItemDao.brandId = _jsonObject.optInt("brandId");
        lineItemDao.brandLogo = _jsonObject.optString("brandLogo");
        lineItemDao.brandName = _jsonObject.optString("brandName");
        JSONArray jsonArray = _jsonObject.optJSONArray("activities");
        if(jsonArray != null){
            // The length is read once, and entries are added in array order, so list positions
            // match JSON positions.
            int length = jsonArray.length();
            lineItemDao.activities = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // This is null for entries that are not JSON objects, and it is handed to
                // ActivityDao's builder unchanged.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                lineItemDao.activities.add(ActivityDao.getDao().create(jsonObject));
            }
        }
        JSONArray jsonArray1 = _jsonObject.optJSONArray("coupons");
        if(jsonArray1 != null){
            int length = jsonArray1.length();
            lineItemDao.coupons = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray1.optJSONObject(i);
                lineItemDao.coupons.add(CouponDao.getDao().create(jsonObject));
            }
        }
        // Products follow the same rule: if the key is absent, the empty default list is kept.
        JSONArray jsonArray2 = _jsonObject.optJSONArray("products");
        if(jsonArray2 != null){
            int length = jsonArray2.length();
            lineItemDao.products = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray2.optJSONObject(i);
                lineItemDao.products.add(ProductDao.getDao().create(jsonObject));
            }
        }
        return lineItemDao;
    }
}
