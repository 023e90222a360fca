/*
 * Describes a coupon-like record with denomination, issue and validity dates, status codes and
 * usage range, and parses it from JSON through a lazily created shared builder. create passes the
 * whole JSON text to Gson, so a JSON key that matches a field name fills that field and every
 * other field keeps its Java default.
 */
package com.belromex.inlife.bean;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class LuckyMoneyInfo extends Entity implements Entity.Builder<LuckyMoneyInfo> {

    public double denomination; // 面额

    public long provideDate; // 发放日期

    public long useDatedAt; // 使用有效期

    public long efficientDate;

    public long efficientEndDate;

    public int expire;

    public int status;

    public int userType;

    public String typeText;

    public int useStatus;//使用状态(0：未使用 1：已使用 2：未使用已过期 3：已锁定（下单时使用）)

    public String remarks;

    public long id;

    public String codNum;

    public String names;

    public String enumStatus;

    public String enumType;

    public long createAt;

    public long accountId;

    public long types;

    public int usingRange; // 使用范围(0：全品可用类编码 1：店铺可用类编码 2：商品可用类编码（包括sku）)

    public String usingRangeIds; // 使用范围类编码id

    public String version;

    public int useWay;

    public double useCondition;

    public String batchCode;

    public String useWayText;

    public long overTime;

    public long now;

    public boolean isFirst;

    public boolean isCheck;

    public boolean isUp;

    private static LuckyMoneyInfo info;

    /**
     * Returns one shared instance used only as the builder; each create call returns a separate
     * object.
     */
    public static Builder<LuckyMoneyInfo> getInfo() {
        if (info == null) {
            info = new LuckyMoneyInfo();
        }
        return info;
    }

    public LuckyMoneyInfo create(JSONObject object) {
        LuckyMoneyInfo info = new LuckyMoneyInfo();
        Gson gson = new Gson();
        // Gson matches keys to field names exactly (for example useDatedAt, codNum), so a missing
        // key leaves 0, false or null in that field.
        info = gson.fromJson(object.toString(), LuckyMoneyInfo.class);
        return info;
    }
}
