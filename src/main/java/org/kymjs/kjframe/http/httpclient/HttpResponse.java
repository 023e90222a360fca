package org.kymjs.kjframe.http.httpclient;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * A whole answer of an HttpClient request: status, body and the cookies it sets.
 */
public class HttpResponse {

    private final int statusCode;
    private final byte[] body;
    private final Charset charset;
    private final Map<String, String> cookies = new HashMap<>();

    HttpResponse(int statusCode, byte[] body, MediaType type, List<String> setCookies) {
        this.statusCode = statusCode;
        this.body = body;
        this.charset = type != null ? type.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
        for (String setCookie : setCookies) {
            // "name=value; Path=/; HttpOnly" keeps name and value.
            String pair = setCookie.split(";", 2)[0];
            int eq = pair.indexOf('=');
            if (eq > 0) {
                cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The body as text, in the charset the answer names (UTF-8 when it names none).
     */
    public String asString() {
        return new String(body, charset);
    }

    /**
     * The body as it came.
     */
    public byte[] asBytes() {
        return body;
    }

    /**
     * The cookies the answer sets, by name; a name it doesn't set maps to null.
     */
    public Map<String, String> getCookies() {
        return cookies;
    }
}
