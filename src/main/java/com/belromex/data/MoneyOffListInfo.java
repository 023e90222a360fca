package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * A money-off activity a cart line may take part in ("moneyOffList" of a cart line): its id and
 * name, listed in the cart's activity chooser.
 */
public class MoneyOffListInfo extends Entity implements Entity.Builder<MoneyOffListInfo> {
    public long activeId;
    public String activeName;

    @Override
    public MoneyOffListInfo create(JSONObject json) {
        MoneyOffListInfo info = new MoneyOffListInfo();
        if (json != null) {
            info.activeId = json.optLong("activeId");
            info.activeName = json.optString("activeName");
        }
        return info;
    }
}
