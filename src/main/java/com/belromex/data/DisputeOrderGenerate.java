/*
 * Reads the reply to creating a dispute order, namely a result flag, a dispute number and two
 * count limits, through Gson field-name mapping.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class DisputeOrderGenerate extends Entity implements Entity.Builder<DisputeOrderGenerate> {
    public boolean reuslt;
    public String disputeNo;
    public int canDisputeNum;
    public int minDisputeNum;
    private static DisputeOrderGenerate info = null;
    public static Builder<DisputeOrderGenerate> getInfo() {
        if (info == null) {
            info = new DisputeOrderGenerate();
        }
        return info;
    }
    @Override
    public DisputeOrderGenerate create(JSONObject jsonObject) {
        DisputeOrderGenerate DON = new DisputeOrderGenerate();
        // Gson matches fields by exact name, so the boolean fills only from a key spelled
        // "reuslt"; other absent keys leave false, null or 0.
        return (new Gson()).fromJson(jsonObject.toString(), DisputeOrderGenerate.class);
    };
}
