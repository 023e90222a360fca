/*
 * Drives the Backend over real HTTP from JUnit and checks its rules, reading its state directly
 * between calls. Each test gets a fresh server, and call() sends a request, keeps the session
 * cookie the server sets and parses the reply as a JSON object. The single test follows one mobile
 * through SMS registration, the cart, a saved address, a purchase, an order and its payment, so
 * each step depends on the ids the one before returned.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The stand-in's rules over HTTP: SMS login with auto-register, cart stock, purchase totals, a
 * one-use purchase token, and a payment that stays unpaid until its pay record says otherwise.
 */
public class BackendRulesTest {

    private Backend backend;
    /**
     * The session cookie shared by every call; it stays empty until a reply first sets one, so the
     * first requests send an empty Cookie header.
     */
    private String cookie = "";

    @Before
    public void start() throws Exception {
        // A new backend per test, stopped after it, so no users, codes or stock carry over between
        // tests.
        backend = Backend.start(0);
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void smsLoginCartOrderAndPayment() throws Exception {
        String mobile = "13900000002";
        assertEquals(true, call("GET", "ylf/user/sms/send/register?mobile=" + mobile + "&type=1", null).get("result").getAsBoolean());
        String code = backend.state().smsCode(mobile);
        assertEquals("手机验证码错误", call("POST", "ylf/user/register/quick?mobile=" + mobile + "&code=x", null).get("error").getAsString());
        assertEquals(true, call("POST", "ylf/user/register/quick?mobile=" + mobile + "&code=" + code, null).get("result").getAsBoolean());
        assertNull(backend.state().smsCode(mobile));

        // 41 units of SKU 1011 are refused and 2 accepted; after ordering those 2 the stock reads
        // 38, so it started at 40 and 41 exceeds it.
        assertEquals("FALSE", call("POST", "ylf/trade/cart?seller_item_sku_id=1011&number=41", null).get("success").getAsString());
        String line = call("POST", "ylf/trade/cart?seller_item_sku_id=1011&number=2", null).getAsJsonObject("data").get("id").getAsString();
        String address = call("POST", "ylf/buyer/buyer/address/save", "{\"consignee\":\"张三\",\"mobile\":\"" + mobile
                + "\",\"address\":\"示例路 2 号\",\"latitude\":\"39.91\",\"longitude\":\"116.41\"}")
                .getAsJsonObject("data").getAsJsonObject("address").get("id").getAsString();

        JsonObject purchase = call("POST", "ylf/trade/purchase", "{\"addressId\":\"" + address + "\",\"cartLineIds\":[\""
                + line + "\"],\"shopId\":11}").getAsJsonObject("data").getAsJsonObject("purchase");
        // For two units of SKU 1011 at shop 11 the purchase fixes the order amount at 13 and the
        // total at 18.
        assertEquals(13.0, purchase.get("orderAmount").getAsDouble(), 0.001);
        assertEquals(18.0, purchase.get("totalAmount").getAsDouble(), 0.001);
        // The tokenId element is inserted as JSON text, so it keeps the type the purchase reply
        // gave it; the same body is sent twice to show the token works once.
        String order = "{\"addressId\":\"" + address + "\",\"shopId\":11,\"redbagId\":0,\"tokenId\":" + purchase.get("tokenId") + "}";
        String sn = call("POST", "ylf/trade/order", order).getAsJsonObject("data").getAsJsonObject("payment").get("paymentSn").getAsString();
        assertEquals("FALSE", call("POST", "ylf/trade/order", order).get("success").getAsString());
        assertEquals(38, backend.state().sku("1011").get("stock").getAsInt());
        // After the order the cart holds no valid lines, so ordering removes the lines it used.
        assertEquals(0, call("GET", "ylf/trade/cart?shop_id=501", null).getAsJsonObject("data").getAsJsonArray("valid").size());

        // The payment answers PAY-UNPAID until markPaid records it as paid, and only then reports
        // success.
        assertEquals("PAY-UNPAID", call("GET", "ylf/trade/pay/" + sn + "/2", null).get("code").getAsString());
        backend.state().markPaid(sn);
        assertEquals("TRUE", call("GET", "ylf/trade/pay/" + sn + "/2", null).get("success").getAsString());
    }

    private JsonObject call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Cookie", cookie);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Only the name=value part before the first ';' is kept and sent back as the Cookie header
        // on later calls.
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) {
            cookie = set.substring(0, set.indexOf(';'));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Replies with status 400 or above are read from the error stream, so refusals are parsed
        // as JSON like successes.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
        }
        // The body is decoded as UTF-8 because replies carry Chinese messages; a body that is not
        // a JSON object makes getAsJsonObject throw.
        return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
    }
}
