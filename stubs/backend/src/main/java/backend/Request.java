package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request as the handlers read it: path values, query and form parameters, JSON body,
 * cookies and the signed-in user.
 */
public class Request {

    public final String method;
    public final String path;
    private final Map<String, String> pathParams;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> cookies = new HashMap<>();
    private final String body;
    private final String contentType;
    private final String baseUrl;

    Request(String method, String path, Map<String, String> pathParams, String query, String body,
            String contentType, String cookieHeader, String baseUrl) {
        this.method = method;
        this.path = path;
        this.pathParams = pathParams;
        this.body = body;
        this.contentType = contentType == null ? "" : contentType;
        this.baseUrl = baseUrl;
        parseForm(query, params);
        if (this.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        if (cookieHeader != null) {
            for (String pair : cookieHeader.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    /** A {name} segment of the route's pattern. */
    public String path(String name) {
        return pathParams.get(name);
    }

    /** A query or form parameter; null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String absent) {
        String v = params.get(name);
        return v == null ? absent : v;
    }

    /** The JSON body (application/json); null when there is none. */
    public JsonElement json() {
        if (body == null || body.isEmpty()) {
            return null;
        }
        return JsonParser.parseString(body);
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    /** http://127.0.0.1:port/ as the client reached the stand-in. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The signed-in user (by the remember-me cookie the login set), or null. */
    public JsonObject user(State state) {
        return state.userOfSession(cookie("remember-me"));
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return s;
        }
    }
}
