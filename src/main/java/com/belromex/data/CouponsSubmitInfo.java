/*
 * Gathers coupon ids keyed by string, an address id, sets of SKU and cart line ids, and string
 * maps for delivery and invoice title, all filled by callers rather than parsed from JSON.
 */
package com.belromex.data;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CouponsSubmitInfo extends Entity implements Entity.Builder{
    /**
     * The sets drop duplicate ids, and the maps keep only the last value put under each key.
     */
    public HashMap<String, Long> couponIds = new HashMap<>();
    public Long addressId;
    public HashSet<String> itemSkuIds = new HashSet<>();
    public HashSet<Long> cartLineIds = new HashSet<>();
    public Boolean selectedPoints;
    public Long defaultRedbagId;
    public long comboId;
    public int type;
    public String itemSkuId;
    public long collectiveItemId;
    public String numberWants;
    public HashMap<String, String> delivery = new HashMap<>();
    public HashMap<String, String> invoiceTitle = new HashMap<>();
    private static CouponsSubmitInfo orderShowInfo = null;
    @Override
    public Object create(JSONObject jsonObject) {
        return new CouponsSubmitInfo();
    }
}
