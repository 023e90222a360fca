package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The paths of the start — app release and start record, captcha setting, password login,
 * the signed-in user's account and spread number, payment check.
 */
public class StartRoutes {

    public static void routes(Router router, State state) {
        router.register("GET", "ylf/user/appRenew/getOfficial", StartRoutes::official);
        router.register("GET", "ylf/buyer/buyer/start", StartRoutes::start);
        router.register("GET", "ylf/user/captcha/necaptcha/type", StartRoutes::captchaType);
        router.register("POST", "ylf/user/login", StartRoutes::login);
        router.register("GET", "ylf/account/accounts", StartRoutes::accounts);
        router.register("GET", "ylf/buyer/spread/getSpreadNumber", StartRoutes::spreadNumber);
        router.register("GET", "ylf/trade/pay/{sn}/{type}", StartRoutes::checkPay);
    }

    /**
     * The newest release for the request's platform and product. This service answers success as
     * a JSON boolean, as the app's callers expect: they read the release in onOtherResult.
     */
    static Reply official(Request req, State state) {
        String platform = req.param("platform", "0");
        String product = req.param("product", "0");
        JsonObject newest = null;
        for (JsonElement e : state.array("releases")) {
            JsonObject r = e.getAsJsonObject();
            if (platform.equals(State.str(r, "platform")) && product.equals(State.str(r, "product"))
                    && (newest == null || r.get("code").getAsInt() > newest.get("code").getAsInt())) {
                newest = r;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", "0");
        body.addProperty("success", true);
        body.addProperty("message", "");
        if (newest != null) {
            JsonObject data = new JsonObject();
            for (String k : new String[]{"code", "editionNo", "remark", "reminderRate", "type"}) {
                data.add(k, newest.get(k));
            }
            data.addProperty("downloadUrl", req.baseUrl() + "download/" + State.str(newest, "editionNo") + ".apk");
            body.add("data", data);
        }
        return Reply.json(200, body);
    }

    /** Records an app start of the signed-in user and answers the count. */
    static Reply start(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        int count = user.has("startCount") ? user.get("startCount").getAsInt() + 1 : 1;
        user.addProperty("startCount", count);
        user.addProperty("lastStartAt", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("startCount", count);
        data.add("lastStartAt", user.get("lastStartAt"));
        return Reply.ok(data);
    }

    /** The captcha setting: captchaType "1" asks for the captcha check at login, "0" doesn't. */
    static Reply captchaType(Request req, State state) {
        JsonObject captcha = state.seed.getAsJsonObject("captcha");
        JsonObject data = new JsonObject();
        data.add("captchaType", captcha.get("captchaType"));
        data.add("captchaId", captcha.get("captchaId"));
        return Reply.ok(data);
    }

    /**
     * Password login (form: username, password, captcha, captchaType), answered in the shape
     * LoginResultOkInfo reads; success sets the remember-me cookie of a new session.
     */
    static Reply login(Request req, State state) {
        JsonObject body = new JsonObject();
        Reply captcha = AccountRoutes.captchaCheck(req, state);
        if (captcha != null) {
            return captcha;
        }
        JsonObject user = state.userByName(req.param("username"));
        if (user == null || !State.str(user, "password").equals(req.param("password"))) {
            if (user != null) {
                user.addProperty("errorCount", user.has("errorCount") ? user.get("errorCount").getAsInt() + 1 : 1);
            }
            body.addProperty("result", false);
            body.addProperty("error", "账户或者密码出错");
            return Reply.json(200, body);
        }
        user.addProperty("errorCount", 0);
        return signedIn(user, state);
    }

    /** A new session for the user, answered in the shape LoginResultOkInfo reads, with its cookie. */
    static Reply signedIn(JsonObject user, State state) {
        JsonObject body = new JsonObject();
        body.addProperty("result", true);
        body.add("account", account(user));
        body.add("tags", tags(user));
        return Reply.json(200, body).cookie("remember-me", state.signIn(user));
    }

    /** The signed-in user's account, in the shape UserAccountInfo reads. */
    static Reply accounts(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject body = new JsonObject();
        if (user == null) {
            body.addProperty("result", false);
            return Reply.json(403, body);
        }
        body.addProperty("result", true);
        body.add("account", account(user));
        body.add("tags", tags(user));
        return Reply.json(200, body);
    }

    static Reply spreadNumber(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject data = new JsonObject();
        data.add("spreadNumber", user.get("spreadNumber"));
        return Reply.ok(data);
    }

    /**
     * Whether a payment is paid. No payment service runs here, so a payment is paid only when the
     * state says so; the "pretend" parameter changes nothing.
     */
    static Reply checkPay(Request req, State state) {
        if (req.user(state) == null) {
            return Reply.notSignedIn();
        }
        JsonObject payment = state.payments.get(req.path("sn"));
        if (payment == null) {
            return Reply.fail(200, "PAY-404", "支付单不存在");
        }
        if (!payment.has("paid") || !payment.get("paid").getAsBoolean()) {
            return Reply.fail(200, "PAY-UNPAID", "未支付");
        }
        return Reply.ok(payment);
    }

    static JsonObject account(JsonObject user) {
        JsonObject a = new JsonObject();
        for (String k : new String[]{"id", "nickName", "headImg", "mobile", "email", "status", "errorCount", "createdAt"}) {
            if (user.has(k)) {
                a.add(k, user.get(k));
            }
        }
        return a;
    }

    static JsonArray tags(JsonObject user) {
        return user.has("tags") ? user.getAsJsonArray("tags") : new JsonArray();
    }
}
