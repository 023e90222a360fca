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
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * The stand-in's in-memory state, seeded from seed.json (shops, categories, goods with SKUs,
 * users, app releases, the captcha setting). Handlers change it; nothing is written back.
 * A route class keeps state of its own with part("cart", Cart::new).
 */
public class State {

    /** The seed as read; the route classes read their sections from it. */
    public final JsonObject seed;
    /** Users by id (copies of the seed's, changed by the handlers). */
    public final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /** Signed-in sessions: remember-me token → user id. */
    private final Map<String, Long> sessions = new HashMap<>();
    /**
     * Payments by payment number: {paymentSn, orderNo, payType, amount, paid}. The route class that
     * creates orders adds them; checkPay reads them.
     */
    public final Map<String, JsonObject> payments = new LinkedHashMap<>();
    /**
     * Orders by order number: {orderNo, purchaseOrderId, accountId, shopId, sellerAccountId, items,
     * orderAmount, shippingFee, redBagAmount, payAmount, status, address, comment, invoice …}.
     * CheckoutRoutes creates them (confirm order) and marks them paid; the other route classes read them.
     */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** SMS codes issued, by mobile: {code, type, checked}. Tests read them with smsCode(mobile). */
    final Map<String, JsonObject> smsCodes = new HashMap<>();
    /** Image captcha texts by the cid cookie they were issued under. */
    final Map<String, String> captchas = new HashMap<>();
    /** WeChat sign-in: authorization codes and access tokens → the WeChat user they stand for. */
    final Map<String, JsonObject> wxCodes = new HashMap<>();
    final Map<String, JsonObject> wxTokens = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 100000;
    private final Map<String, Object> parts = new HashMap<>();

    public State(JsonObject seed) {
        this.seed = seed;
        for (JsonElement u : array("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            users.put(user.get("id").getAsLong(), user);
        }
    }

    /**
     * The seed on the class path: stubs/backend/data/seed.json, then the sections the route classes
     * keep in their own seed-catalogue.json … seed-mall-service.json.
     */
    public static State fromClasspath() throws Exception {
        JsonObject seed = read("/seed.json");
        if (seed == null) {
            throw new IllegalStateException("seed.json is not on the class path");
        }
        for (String name : new String[] {"catalogue", "checkout", "order", "personal", "account", "mall",
                "mall-trade", "mall-service"}) {
            JsonObject more = read("/seed-" + name + ".json");
            if (more != null) {
                for (Map.Entry<String, JsonElement> section : more.entrySet()) {
                    seed.add(section.getKey(), section.getValue());
                }
            }
        }
        return new State(seed);
    }

    private static JsonObject read(String resource) throws Exception {
        try (InputStream in = State.class.getResourceAsStream(resource)) {
            return in == null ? null
                    : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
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

    /** A new id, unique in this state. */
    public synchronized long newId() {
        return ++nextId;
    }

    /** A random code of the given number of digits (SMS codes, captcha texts, tokens). */
    public synchronized String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    /** Issues an SMS code to the mobile, replacing an earlier one; it is never part of a reply. */
    public String issueSmsCode(String mobile, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("code", randomDigits(6));
        c.addProperty("type", type);
        c.addProperty("checked", false);
        smsCodes.put(mobile, c);
        return c.get("code").getAsString();
    }

    /** The SMS code last issued to the mobile and not yet used; null when none. For tests. */
    public String smsCode(String mobile) {
        JsonObject c = smsCodes.get(mobile);
        return c == null ? null : str(c, "code");
    }

    /**
     * Checks a code against the one issued to the mobile: null when it matches (the code is then
     * marked checked, and used up when use is true), else the error the app shows.
     */
    public String checkSmsCode(String mobile, String code, boolean use) {
        JsonObject c = mobile == null ? null : smsCodes.get(mobile);
        if (c == null) {
            return "手机验证码不存在";
        }
        if (!str(c, "code").equals(code)) {
            return "手机验证码错误";
        }
        c.addProperty("checked", true);
        if (use) {
            smsCodes.remove(mobile);
        }
        return null;
    }

    /** Whether a code issued to the mobile has been checked (and not yet used). */
    public boolean smsChecked(String mobile) {
        JsonObject c = smsCodes.get(mobile);
        return c != null && c.get("checked").getAsBoolean();
    }

    /**
     * Test code only: a WeChat authorization code for the WeChat user {openid, unionid, nickname,
     * headimgurl, sex}, as the WeChat app would hand it over after the user agreed. Without one,
     * WeChat sign-in answers not signed in.
     */
    public String issueWxCode(JsonObject wxUser) {
        String code = "wx" + randomDigits(10);
        wxCodes.put(code, wxUser);
        return code;
    }

    /**
     * Test code only: records the payment as paid by its payment service (there is none here)
     * and marks its order paid. Answers false when there is no such unpaid payment.
     */
    public boolean markPaid(String paymentSn) {
        JsonObject payment = payments.get(paymentSn);
        if (payment == null || payment.has("paid") && payment.get("paid").getAsBoolean()) {
            return false;
        }
        payment.addProperty("paid", true);
        payment.addProperty("status", 1);
        payment.addProperty("thirdPartyPaidAt", String.valueOf(System.currentTimeMillis()));
        JsonObject order = orders.get(str(payment, "orderNo"));
        if (order != null) {
            order.addProperty("status", 2);
            order.addProperty("paidAt", System.currentTimeMillis());
            JsonObject user = users.get(order.get("accountId").getAsLong());
            for (JsonElement r : list(user, "redBags")) {
                if (r.getAsJsonObject().get("id").getAsLong() == order.get("redbagId").getAsLong()) {
                    r.getAsJsonObject().addProperty("useStatus", 1);
                }
            }
        }
        return true;
    }

    /** A list the user owns (cart, addresses, redBags, invoiceHeaders, searchTerms), kept on the user. */
    public static JsonArray list(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    /** The entry of the array whose field has the value; null when none. */
    public static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** The shop by its seller account id; null when none. */
    public JsonObject shop(String sellerAccountId) {
        JsonObject s = find(array("shops"), "sellerAccountId", sellerAccountId);
        return s != null ? s : find(array("shops"), "id", sellerAccountId);
    }

    public JsonObject goods(String id) {
        return find(array("goods"), "id", id);
    }

    /** The goods that holds the SKU; null when none. */
    public JsonObject goodsOfSku(String skuId) {
        for (JsonElement g : array("goods")) {
            if (find(g.getAsJsonObject().getAsJsonArray("skus"), "id", skuId) != null) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject sku(String skuId) {
        JsonObject g = goodsOfSku(skuId);
        return g == null ? null : find(g.getAsJsonArray("skus"), "id", skuId);
    }

    /** The shop's goods that are on sale. */
    public JsonArray goodsOfShop(JsonObject shop) {
        JsonArray out = new JsonArray();
        for (JsonElement g : array("goods")) {
            JsonObject o = g.getAsJsonObject();
            if (o.get("shopId").getAsLong() == shop.get("id").getAsLong()
                    && (!o.has("status") || o.get("status").getAsInt() == 1)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Stock of all the goods' SKUs. */
    public static int stock(JsonObject goods) {
        int n = 0;
        for (JsonElement k : goods.getAsJsonArray("skus")) {
            n += k.getAsJsonObject().get("stock").getAsInt();
        }
        return n;
    }

    /**
     * A goods in the list shape the app's item beans share (InLifeGuessGoodListInfo's ItemData,
     * the search result's items, SellerItem): ids, name, image, sale and market price range,
     * stock and sales.
     */
    public JsonObject itemCard(JsonObject goods) {
        double low = Double.MAX_VALUE, high = 0, mlow = Double.MAX_VALUE, mhigh = 0;
        for (JsonElement e : goods.getAsJsonArray("skus")) {
            JsonObject k = e.getAsJsonObject();
            double p = k.get("price").getAsDouble();
            double m = k.has("marketPrice") ? k.get("marketPrice").getAsDouble() : p;
            low = Math.min(low, p);
            high = Math.max(high, p);
            mlow = Math.min(mlow, m);
            mhigh = Math.max(mhigh, m);
        }
        JsonObject shop = find(array("shops"), "id", str(goods, "shopId"));
        JsonObject c = new JsonObject();
        c.add("id", goods.get("id"));
        c.add("itemId", goods.get("id"));
        c.add("itemSkuId", goods.getAsJsonArray("skus").get(0).getAsJsonObject().get("id"));
        c.add("name", goods.get("name"));
        c.addProperty("brief", goods.has("brief") ? str(goods, "brief") : "");
        c.add("sellerAccountId", shop.get("sellerAccountId"));
        c.add("sellerShopId", shop.get("id"));
        c.add("categoryId", goods.get("categoryId"));
        c.addProperty("saleLowPrice", low);
        c.addProperty("saleHighPrice", high);
        c.addProperty("lowPrice", mlow);
        c.addProperty("highPrice", mhigh);
        c.addProperty("marketLowPrice", mlow);
        c.addProperty("marketHighPrice", mhigh);
        c.addProperty("status", goods.has("status") ? goods.get("status").getAsInt() : 1);
        c.addProperty("stockNum", stock(goods));
        c.addProperty("soldNum", goods.has("soldNum") ? goods.get("soldNum").getAsInt() : 0);
        c.addProperty("iconImageKey", str(goods, "image"));
        return c;
    }

    /**
     * A new registered user with the mobile as user name and no password yet; red-packet batches
     * marked newUser are granted to it.
     */
    public JsonObject register(String mobile) {
        JsonObject u = new JsonObject();
        long id = newId();
        u.addProperty("id", id);
        u.addProperty("username", mobile);
        u.addProperty("mobile", mobile);
        u.addProperty("password", "");
        u.addProperty("nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.addProperty("headImg", "");
        u.addProperty("email", "");
        u.addProperty("status", 1);
        u.addProperty("createdAt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        u.addProperty("spreadNumber", "SP" + id);
        u.add("tags", new JsonArray());
        users.put(id, u);
        for (JsonElement b : array("redBagBatches")) {
            if (b.getAsJsonObject().has("newUser") && b.getAsJsonObject().get("newUser").getAsBoolean()) {
                grantRedBag(u, b.getAsJsonObject());
            }
        }
        return u;
    }

    /** Gives the user a red packet of the batch (LuckyMoneyInfo's shape), valid validDays from now. */
    public JsonObject grantRedBag(JsonObject user, JsonObject batch) {
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("id", newId());
        r.add("batchCode", batch.get("batchCode"));
        r.add("names", batch.get("names"));
        r.add("denomination", batch.get("denomination"));
        r.add("useCondition", batch.get("useCondition"));
        r.addProperty("remarks", batch.has("remarks") ? str(batch, "remarks") : "");
        r.addProperty("provideDate", now);
        r.addProperty("createAt", now);
        r.addProperty("efficientDate", now);
        r.addProperty("efficientEndDate", now + batch.get("validDays").getAsLong() * 86400000L);
        r.addProperty("useDatedAt", now + batch.get("validDays").getAsLong() * 86400000L);
        r.addProperty("useStatus", 0);
        r.addProperty("usingRange", batch.has("usingRange") ? batch.get("usingRange").getAsInt() : 0);
        r.addProperty("usingRangeIds", batch.has("usingRangeIds") ? str(batch, "usingRangeIds") : "");
        r.add("accountId", user.get("id"));
        list(user, "redBags").add(r);
        return r;
    }

    /** Money rounded to the cent. */
    public static double money(double v) {
        return Math.round(v * 100) / 100.0;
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
