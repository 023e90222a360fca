/*
 * Holds one image entry for an item and fills all its fields from JSON by field name with Gson.
 * `getInfo` gives a shared factory instance, and `create` returns a newly parsed object each time.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ItemImage extends Entity implements
        Entity.Builder<ItemImage> {

    private static ItemImage info;

    public int id;
    public String itemId;
    public String imageKey;
    public int sequence;
    public int status;

    public ItemImage() {

    }

    /**
     * Creates the shared factory on the first call and returns that same object afterwards.
     */
    public static Entity.Builder<ItemImage> getInfo() {
        if (info == null) {
            info = new ItemImage();
        }
        return info;
    }

    @Override
    public ItemImage create(JSONObject json) {
        ItemImage info = new ItemImage();
        // Gson matches JSON keys to field names. A missing key leaves the field at its default,
        // for example 0 for `sequence`.
        info= new Gson().fromJson(json.toString(),ItemImage. class);
        return info;
    }

}
