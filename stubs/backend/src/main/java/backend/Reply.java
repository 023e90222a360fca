package backend;

import com.google.gson.JsonArray;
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
    /** A body that is not JSON (an image), with its content type; null for JSON answers. */
    byte[] bytes;
    String contentType = "application/json;charset=UTF-8";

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

    /** A body of bytes of the content type (the captcha image). */
    public static Reply bytes(String contentType, byte[] bytes) {
        Reply r = new Reply(200, null);
        r.bytes = bytes;
        r.contentType = contentType;
        return r;
    }

    /**
     * The answer of the account paths whose beans read the whole body (RegisterResultInfo,
     * ResultDate, LoginResultOkInfo, WxResultInfo): {result} and, on failure, {error}.
     */
    public static Reply result(boolean ok, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok);
        if (!ok) {
            o.addProperty("error", error);
        }
        return new Reply(200, o);
    }

    /**
     * One page of a list in the shape the app's page beans share: {hasNextPage, list, pageNum,
     * total}. Pages count from 1.
     */
    public static JsonObject page(JsonArray all, int pageNum, int pageSize) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, (pageNum - 1) * pageSize);
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("hasNextPage", from + pageSize < all.size());
        page.addProperty("pageNum", pageNum);
        page.addProperty("total", all.size());
        page.add("list", list);
        return page;
    }

    public Reply cookie(String name, String value) {
        cookies.put(name, value);
        return this;
    }
}
