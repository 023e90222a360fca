package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * The stand-in's in-memory state, seeded from seed.json (shops, categories, goods with SKUs,
 * users, app releases, the captcha setting). Handlers change it; nothing is written back.
 * A part keeps state of its own with part("cart", Cart::new).
 */
public class State {

    /** The seed as read; parts read their sections from it. */
    public final JsonObject seed;
    /** Users by id (copies of the seed's, changed by the handlers). */
    public final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /** Signed-in sessions: remember-me token → user id. */
    private final Map<String, Long> sessions = new HashMap<>();
    /**
     * Payments by payment number: {paymentSn, orderNo, payType, amount, paid}. The part that
     * creates orders adds them; checkPay reads them.
     */
    public final Map<String, JsonObject> payments = new LinkedHashMap<>();
    private final Map<String, Object> parts = new HashMap<>();

    public State(JsonObject seed) {
        this.seed = seed;
        for (JsonElement u : array("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            users.put(user.get("id").getAsLong(), user);
        }
    }

    /** The seed on the class path (stubs/backend/data/seed.json). */
    public static State fromClasspath() throws Exception {
        try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            return new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject());
        }
    }

    public static State fromFile(Path file) throws Exception {
        return new State(JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
                .getAsJsonObject());
    }

    /** A section of the seed that is an array; empty when the seed has none. */
    public JsonArray array(String name) {
        JsonElement e = seed.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The user whose username or mobile is the given name; null when none. */
    public JsonObject userByName(String name) {
        for (JsonObject u : users.values()) {
            if (name != null && (name.equals(str(u, "username")) || name.equals(str(u, "mobile")))) {
                return u;
            }
        }
        return null;
    }

    /** Starts a session for the user and answers its token. */
    public String signIn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("id").getAsLong());
        return token;
    }

    public JsonObject userOfSession(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T part(String name, Supplier<T> create) {
        return (T) parts.computeIfAbsent(name, k -> create.get());
    }

    public static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
