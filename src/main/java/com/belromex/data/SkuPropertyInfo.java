/*
 * Holds one value of a SKU property, plus two UI flags: whether the value can be chosen and
 * whether to show a mask on click. create hands the JSON text to Gson. The nested IsoTime adapter
 * turns createdAt and updatedAt into milliseconds, whether they arrive as epoch numbers or as UTC
 * strings ending in Z.
 */
package com.belromex.data;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class SkuPropertyInfo extends Entity implements Entity.Builder<SkuPropertyInfo>{
    /**
     * SkuProperty":{"skuMetaProperty":"颜色","skuPropertyValue":"大红色",

     * createdAt":"2015-06-04T08:35:28Z","description":"","id":129123,"itemId":null,"itemSkuId":null,"skuMetaPropertyId":1357,"skuMetaPropertyValueId":14124,"status":1,"updatedAt":"2015-06-04T08:35:28Z","value"
     */
    public boolean isChoose=true;//true可点击  false不可点击
    public boolean click=false;//要不要点击的时候显示 蒙层

    private static SkuPropertyInfo info;

    @JsonAdapter(IsoTime.class)
    public long createdAt;
    public String description;
    public long id;
    /**
     * Boxed, so a null or missing itemId stays null.
     */
    public Long itemId;
    public long itemSkuId;
    public long skuMetaPropertyId;
    public long skuMetaPropertyValueId;
    public int	status;
    @JsonAdapter(IsoTime.class)
    public long updatedAt;
    public String value;
    public boolean isImage;

    public static Builder<SkuPropertyInfo> getInfo() {
        if (info == null) {
            info = new SkuPropertyInfo();
        }
        return info;
    }

    @Override
    public SkuPropertyInfo create(JSONObject obj) {

        SkuPropertyInfo info = new SkuPropertyInfo();

        // Gson maps keys to field names; createdAt and updatedAt take numbers or ISO times. Absent keys
        // keep isChoose true and click false.
        info = new Gson().fromJson(obj.toString(), SkuPropertyInfo.class);

        return info;
    }

    /**
     * Reads createdAt and updatedAt wherever Gson builds this class, also inside a product's
     * skuMetaPropertyList.
     */
    static class IsoTime implements JsonDeserializer<Long> {
        @Override
        public Long deserialize(JsonElement e, Type type, JsonDeserializationContext context) {
            // A JSON object or array is not a timestamp and maps to 0.
            if (!e.isJsonPrimitive()) return 0L;
            JsonPrimitive p = e.getAsJsonPrimitive();
            // Numbers and all-digit strings are taken as epoch milliseconds unchanged; for
            // example, the string "-42" matches the pattern and becomes -42.
            if (p.isNumber() || p.getAsString().matches("-?\\d+")) return p.getAsLong();
            // The pattern needs a literal trailing Z, and the zone is forced to UTC so the result
            // does not depend on the device's default zone. A new formatter is made on each call,
            // so no formatter state is shared between calls.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return f.parse(p.getAsString()).getTime();
            } catch (ParseException ex) {
                return 0L;
            }
        }
    }
}
