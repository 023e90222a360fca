/*
 * Parses a collection record by hand with org.json into scalar fields, two string lists and a list
 * of products. The opt getters never throw on missing keys: optInt gives 0 and optString gives the
 * empty string. Each product entry is handed to the nested OrderProduct builder. getInfo on both
 * classes lazily creates one builder object that create never reads from.
 */
package com.belromex.testData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * Every data field belongs to its instance. Each create call returns a new instance with its
 * own values.
 */
public class OrderCollection extends Entity implements Entity.Builder<OrderCollection>{

    /**
     * Lazily created by getInfo and used only to call create.
     */
    private static OrderCollection orderCollection;
    public int id;
    public String banner;
    public String morepic;
    public ArrayList<String> tablist = new ArrayList<String>();
    public ArrayList<OrderProduct> productList;
    /**
     * Filled from the JSON key "morelist", all lowercase, not "moreList".
     */
    public ArrayList<String> moreList = new ArrayList<String>();



    public static Builder<OrderCollection> getInfo(){
        if(orderCollection == null){
            orderCollection = new OrderCollection();
        }
        return orderCollection;
    }

    /**
     * Product fields belong to each instance, so every returned OrderProduct holds the data of
     * the product it was parsed from.
     */
    public static class OrderProduct extends Entity implements Builder<OrderProduct>{
        private static OrderProduct orderProduct;

        public int productId;
        public boolean isChecked;
        public String pName;
        public String pic;
        public int shopId;
        public String content;
        public String type;
        public String discount;

        public static Builder<OrderProduct> getInfo() {
            if (orderProduct == null) {
                orderProduct = new OrderProduct();
            }
            return orderProduct;
        }

        @Override
        public OrderProduct create(JSONObject json) {
            OrderProduct orderProduct = new OrderProduct();
            // The product id comes from the JSON key "id". A missing key gives 0, and missing
            // strings give the empty string.
            orderProduct.productId = json.optInt("id");
            // optBoolean gives false when the key is missing.
            orderProduct.isChecked = json.optBoolean("isChecked");
            orderProduct.pName = json.optString("pName");
            orderProduct.pic = json.optString("pic");
            orderProduct.shopId = json.optInt("shopId");
            orderProduct.content = json.optString("content");
            orderProduct.type = json.optString("type");
            orderProduct.discount = json.optString("discount");
            return orderProduct;
        }
    }

    @Override
    public OrderCollection create(JSONObject json) {
        OrderCollection orderCollection = new OrderCollection();
        orderCollection.id = json.optInt("id");
        orderCollection.banner = json.optString("banner");
        orderCollection.morepic = json.optString("morepic");
        JSONArray array = json.optJSONArray("tablist");
        // tablist and moreList are replaced only when their arrays are present. Otherwise the
        // initial empty lists remain.
        if (array != null) {
            int length = array.length();
            orderCollection.tablist = new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                // optString turns non-string entries into text, so a numeric entry 3 is stored as
                // "3".
                String temp = array.optString(i);
                orderCollection.tablist.add(temp);
            }
        }

        // productList stays null unless the JSON contains a "productList" array.
        JSONArray productList = json.optJSONArray("productList");
        if (productList != null) {
            int length = productList.length();
            orderCollection.productList = new ArrayList<OrderProduct>();
            for (int k = 0; k < length; k++) {
                JSONObject object = productList.optJSONObject(k);
                // Each element goes through the shared builder and comes back as a new
                // OrderProduct, added in array order.
                OrderProduct orderProduct = OrderProduct
                        .getInfo().create(object);

                orderCollection.productList.add(orderProduct);
            }
        }

        JSONArray morelist = json.optJSONArray("morelist");
        if (morelist != null) {
            int length = morelist.length();

            orderCollection.moreList = new ArrayList<String>();
            for (int n = 0; n < length; n++) {
                String temp = morelist.optString(n);
                orderCollection.moreList.add(temp);
            }
        }

        // Example: {"id":5,"tablist":["a","b"]} yields id 5, banner "", tablist ["a","b"], an
        // empty moreList and a null productList.
        return orderCollection;
    }
}
