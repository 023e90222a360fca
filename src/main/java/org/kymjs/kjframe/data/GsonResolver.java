/*
 * Turns JSON text into a JsonResult using one Gson instance, optionally cutting out a single named
 * member of a top-level object first. Each parse method gets that member text via getNoteJson,
 * builds the target type with TypeBuilder from clazz, and hands both to Gson.
 */
package org.kymjs.kjframe.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;

public class GsonResolver implements IResolver {
    private Gson gson;

    public GsonResolver() {
        gson = new Gson();
    }

    /**
     * Returns the JSON text of the member named {@code note} in the given JSON object.
     */
    public String getNoteJson(String json, String note) {
        if (TextUtils.isEmpty(json)) {
            throw new RuntimeException("json字符串");
        }
        if (TextUtils.isEmpty(note)) {
            throw new RuntimeException("note标签不能为空");
        }
        JsonElement jsonElement = new JsonParser().parse(json);
        if (jsonElement.isJsonNull()) {
            throw new RuntimeException("得到的jsonElement对象为空");
        }
        // getAsJsonObject throws when the top-level value is not an object; toString turns the
        // chosen member back into JSON text for the second parse.
        return jsonElement.getAsJsonObject().get(note).toString();
    }

    @Override
    public <T> JsonResult<List<T>> parserArray(String json, String note,
                                               Class<T> clazz) {
        // A null note parses the whole string, but an empty note is not null, so it reaches
        // getNoteJson, which throws.
        String result = note != null ? getNoteJson(json, note) : json;
        Type type = null;
        if (clazz == null) {
            // Without clazz the type is raw JsonResult, leaving Gson no element type for data.
            type = TypeBuilder.newInstance(JsonResult.class).build();
        } else {
            type = TypeBuilder.newInstance(JsonResult.class)
                    .beginSubType(List.class).addTypeParam(clazz).endSubType()
                    .build();
        }
        return gson.fromJson(result, type);
    }

    @Override
    public <T> JsonResult<T> parserObject(String json, String note,
                                          Class<T> clazz) {
        String result = note != null ? getNoteJson(json, note) : json;
        Type type = null;
        if (clazz == null) {
            type = TypeBuilder.newInstance(JsonResult.class).build();
        } else {
            type = TypeBuilder.newInstance(JsonResult.class)
                    .addTypeParam(clazz).build();
        }
        return gson.fromJson(result, type);
    }
}
