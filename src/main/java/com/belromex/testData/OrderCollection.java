package com.belromex.testData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * Every data field is static. All instances share one set of values, and each create call
 * overwrites what the previous call wrote.
 */
public class OrderCollection extends Entity implements Entity.Builder<OrderCollection>{

    private static OrderCollection orderCollection;
    public static int id;
    public static String banner;
    public static String morepic;
    public static ArrayList<String> tablist = new ArrayList<String>();
    public static ArrayList<OrderProduct> productList;
    public static ArrayList<String> moreList = new ArrayList<String>();



    public static Builder<OrderCollection> getInfo(){
        if(orderCollection == null){
            orderCollection = new OrderCollection();
        }
        return orderCollection;
    }

    /**
     * Product fields are static too, so every returned OrderProduct shows the most recently parsed
     * product. After parsing three products, all three read as the third.
     */
    public static class OrderProduct extends Entity implements Builder<OrderProduct>{
        private static OrderProduct orderProduct;

        public static int productId;
        public static boolean isChecked;
        public static String pName;
        public static String pic;
        public static int shopId;
        public static String content;
        public static String type;
        public static String discount;

        public static Builder<OrderProduct> getInfo() {
            if (orderProduct == null) {
                orderProduct = new OrderProduct();
            }
            return orderProduct;
        }

        @Override
        public OrderProduct create(JSONObject json) {
            OrderProduct orderProduct = new OrderProduct();
            // The JSON key "id" is stored as productId. Missing keys give 0, false or "".
            orderProduct.productId = json.optInt("id");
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
        // Missing keys give 0 for id and "" for the strings.
        orderCollection.id = json.optInt("id");
        orderCollection.banner = json.optString("banner");
        orderCollection.morepic = json.optString("morepic");
        JSONArray array = json.optJSONArray("tablist");
        // tablist and moreList are replaced only when their arrays are present. Otherwise the
        // previous parse's values, or the initial empty lists, remain.
        if (array != null) {
            int length = array.length();
            orderCollection.tablist = new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                String temp = array.optString(i);
                orderCollection.tablist.add(temp);
            }
        }

        // productList stays null until a parse whose JSON contains a "productList" array.
        JSONArray productList = json.optJSONArray("productList");
        if (productList != null) {
            int length = productList.length();
            orderCollection.productList = new ArrayList<OrderProduct>();
            for (int k = 0; k < length; k++) {
                // Each element must be a JSON object. optJSONObject returns null otherwise, and
                // create then calls optInt on that null.
                JSONObject object = productList.optJSONObject(k);
                OrderProduct orderProduct = (OrderProduct) OrderProduct
                        .getInfo().create(object);

                orderCollection.productList.add(orderProduct);
            }
        }

        // The JSON key is lowercase "morelist", while the field is moreList.
        JSONArray morelist = json.optJSONArray("morelist");
        if (morelist != null) {
            int length = morelist.length();

            orderCollection.moreList = new ArrayList<String>();
            for (int n = 0; n < length; n++) {
                String temp = morelist.optString(n);
                orderCollection.moreList.add(temp);
            }
        }

        return orderCollection;
    }
}
