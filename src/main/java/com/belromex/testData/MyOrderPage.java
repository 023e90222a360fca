/*
 * Wraps a list of orders parsed with Gson. getInfo lazily creates one shared builder instance, and
 * create returns a fresh object each call.
 */
package com.belromex.testData;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MyOrderPage extends Entity implements Entity.Builder<MyOrderPage>{
    private static MyOrderPage info;


    public ArrayList<MyOrderItem> list;

    {
        // Gson runs this initializer through the no-argument constructor, so JSON without a "list"
        // key yields an empty list, not null.
        list = new ArrayList<MyOrderItem>();
    }

    public static Builder<MyOrderPage> getInfo() {
        if (info == null)
            info = new MyOrderPage();

        return info;
    }




    @Override
    public MyOrderPage create(JSONObject json) {
        MyOrderPage myOrderPage=new MyOrderPage();
        return new Gson().fromJson(json.toString(),MyOrderPage.class);


    }
}
