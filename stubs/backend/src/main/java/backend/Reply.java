package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An answer: HTTP status, JSON body and the cookies it sets.
 */
public class Reply {

    final int status;
    final JsonElement body;
    final Map<String, String> cookies = new LinkedHashMap<>();

    public Reply(int status, JsonElement body) {
        this.status = status;
        this.body = body;
    }

    /** A body as it stands (the beans that parse the whole response, e.g. LoginResultOkInfo). */
    public static Reply json(int status, JsonElement body) {
        return new Reply(status, body);
    }

    /** The app's JsonResult with success "TRUE" and the data. */
    public static Reply ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("success", "TRUE");
        o.addProperty("message", "");
        o.add("data", data);
        return new Reply(200, o);
    }

    /** The app's JsonResult with success "FALSE": the app shows the message. */
    public static Reply fail(int status, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", "FALSE");
        o.addProperty("message", message);
        return new Reply(status, o);
    }

    /** The answer to a request that needs a signed-in user and has none. */
    public static Reply notSignedIn() {
        return fail(403, "403", "请先登录");
    }

    public Reply cookie(String name, String value) {
        cookies.put(name, value);
        return this;
    }
}
