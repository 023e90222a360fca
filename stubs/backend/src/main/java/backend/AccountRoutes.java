package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The account — mobile check, SMS codes (issued here, shown to nobody: tests read them with
 * State.smsCode), image captcha, login by SMS code with auto-register, registration completion,
 * password reset and update, mobile change, nickname, and WeChat sign-in. WeChat's web API
 * (sns/oauth2/…, sns/userinfo) is answered here too, since the app asks it under the same server:
 * it knows only the authorization codes a test issued with State.issueWxCode, so without one
 * WeChat sign-in answers not signed in.
 */
public class AccountRoutes {

    /** 3×5 dot patterns of the digits 0–9, row by row, for the captcha image. */
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    public static void routes(Router router, State state) {
        router.register("GET", "ylf/user/mobile/validate", AccountRoutes::validate);
        router.register("GET", "ylf/user/sms/send/register", AccountRoutes::send);
        router.register("POST", "ylf/user/sms/send", AccountRoutes::sendHasAccount);
        router.register("GET", "ylf/buyer/sms/send", AccountRoutes::sendSignedIn);
        router.register("GET", "ylf/user/sms/check", AccountRoutes::check);
        router.register("GET", "ylf/buyer/sms/authorize", AccountRoutes::authorize);
        router.register("GET", "ylf/user/captcha", AccountRoutes::captchaImage);
        router.register("POST", "ylf/user/register/quick", AccountRoutes::quickLogin);
        router.register("POST", "ylf/user/login/mobile", AccountRoutes::mobileLogin);
        router.register("POST", "ylf/user/register/quick/complete", AccountRoutes::complete);
        router.register("POST", "ylf/user/register/mobile", AccountRoutes::registerMobile);
        router.register("POST", "ylf/user/password/reset_by_mobile", AccountRoutes::resetPassword);
        router.register("POST", "ylf/buyer/password/update_by_mobile", AccountRoutes::updatePassword);
        router.register("GET", "ylf/buyer/mobile/update_by_origin", AccountRoutes::updateMobile);
        router.register("GET", "ylf/buyer/buyer/nickname/check", AccountRoutes::checkNickName);
        router.register("POST", "ylf/buyer/buyer/profile", AccountRoutes::profile);
        router.register("GET", "ylf/buyer/buyer/redbag", AccountRoutes::redBags);
        router.register("GET", "buyer/red_bags/count", AccountRoutes::redBagCounts);
        router.register("GET", "sns/oauth2/access_token", AccountRoutes::wxAccessToken);
        router.register("GET", "sns/oauth2/refresh_token", AccountRoutes::wxRefreshToken);
        router.register("GET", "sns/userinfo", AccountRoutes::wxUserInfo);
        router.register("POST", "ylf/user/wechat/callback/object", AccountRoutes::wxLogin);
        router.register("POST", "ylf/user/wechat/bind", AccountRoutes::wxBind);
        router.register("POST", "ylf/user/wechat/register", AccountRoutes::wxRegister);
        router.register("GET", "cms/fragments/mobile/user/register/redpacket.html", AccountRoutes::registerRedPacket);
        router.register("GET", "cms/images/redpacket.png", AccountRoutes::redPacketImage);
        router.register("POST", "app/data/register", AccountRoutes::deviceRegister);
    }

    /** result "true" when the mobile belongs to a registered user. */
    static Reply validate(Request req, State state) {
        if (!isMobile(req.param("mobile"))) {
            return Reply.result(false, "手机号格式不正确");
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", state.userByName(req.param("mobile")) != null);
        return Reply.json(200, o);
    }

    /** Sends a code to any mobile (registration, a new mobile). */
    static Reply send(Request req, State state) {
        return issue(req, state, req.param("mobile"), false);
    }

    /** Sends a code to the mobile of a registered user (login, forgotten password). */
    static Reply sendHasAccount(Request req, State state) {
        return issue(req, state, req.param("mobile"), true);
    }

    /** Sends a code for the signed-in user: to the given mobile, else to the user's own. */
    static Reply sendSignedIn(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String mobile = req.param("mobile", "");
        return issue(req, state, mobile.isEmpty() ? State.str(user, "mobile") : mobile, false);
    }

    private static Reply issue(Request req, State state, String mobile, boolean registered) {
        Reply captcha = captchaCheck(req, state);
        if (captcha != null) {
            return captcha;
        }
        if (!isMobile(mobile)) {
            return Reply.result(false, "手机号格式不正确");
        }
        if (registered && state.userByName(mobile) == null) {
            return Reply.result(false, "该手机号未注册");
        }
        state.issueSmsCode(mobile, req.param("type", ""));
        return Reply.result(true, null);
    }

    static Reply check(Request req, State state) {
        String error = state.checkSmsCode(req.param("mobile"), req.param("activation"), false);
        return Reply.result(error == null, error);
    }

    /** Checks the code sent to the signed-in user's own mobile (account security). */
    static Reply authorize(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        Reply captcha = captchaCheck(req, state);
        if (captcha != null) {
            return captcha;
        }
        String error = state.checkSmsCode(State.str(user, "mobile"), req.param("activation"), false);
        return Reply.result(error == null, error);
    }

    /** A PNG of four digits; its text is kept under the cid cookie (set here when absent). */
    static Reply captchaImage(Request req, State state) throws Exception {
        String cid = req.cookie("cid");
        if (cid == null || cid.isEmpty()) {
            cid = "c" + state.randomDigits(12);
        }
        String text = state.randomDigits(4);
        state.captchas.put(cid, text);
        state.<AtomicReference<String>>part("lastCaptcha", AtomicReference::new).set(text);
        int dot = 4;
        BufferedImage image = new BufferedImage(4 * 4 * dot + 3 * dot, 7 * dot, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1E3A8A));
        for (int i = 0; i < text.length(); i++) {
            String pattern = DIGITS[text.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (pattern.charAt(p) == '1') {
                    g.fillRect(dot * 2 + i * 4 * dot + (p % 3) * dot, dot + (p / 3) * dot, dot, dot);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes("image/png", out.toByteArray()).cookie("cid", cid);
    }

    /**
     * Login by SMS code; a mobile that has no account gets one (auto-register). A WeChat unionId
     * given with it is bound to the account.
     */
    static Reply quickLogin(Request req, State state) {
        Reply captcha = captchaCheck(req, state);
        if (captcha != null) {
            return captcha;
        }
        String mobile = req.param("mobile");
        String error = state.checkSmsCode(mobile, req.param("code"), true);
        if (error != null) {
            return Reply.result(false, error);
        }
        JsonObject user = state.userByName(mobile);
        if (user == null) {
            user = state.register(mobile);
        }
        String unionId = req.param("unionId", "");
        if (!unionId.isEmpty()) {
            user.addProperty("wechat", unionId);
        }
        return StartRoutes.signedIn(user, state);
    }

    /** Login of a registered user by SMS code. */
    static Reply mobileLogin(Request req, State state) {
        Reply captcha = captchaCheck(req, state);
        if (captcha != null) {
            return captcha;
        }
        JsonObject user = state.userByName(req.param("mobile"));
        if (user == null) {
            return Reply.result(false, "该手机号未注册");
        }
        String error = state.checkSmsCode(req.param("mobile"), req.param("code"), true);
        return error != null ? Reply.result(false, error) : StartRoutes.signedIn(user, state);
    }

    /** The signed-in (just registered) user sets a nickname and a password. */
    static Reply complete(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String error = passwordError(req.param("password"));
        if (error != null) {
            return Reply.result(false, error);
        }
        if (!req.param("name", "").isEmpty()) {
            user.addProperty("nickName", req.param("name"));
        }
        user.addProperty("password", req.param("password"));
        return Reply.result(true, null);
    }

    /** Registers the mobile whose SMS code was checked, with a name and a password. */
    static Reply registerMobile(Request req, State state) {
        String mobile = req.param("mobile");
        String error = passwordError(req.param("password"));
        if (error == null && state.userByName(mobile) != null) {
            error = "该手机号已注册";
        }
        if (error == null && !state.smsChecked(mobile)) {
            error = "请先验证手机号";
        }
        if (error != null) {
            return Reply.result(false, error);
        }
        state.smsCodes.remove(mobile);
        JsonObject user = state.register(mobile);
        user.addProperty("password", req.param("password"));
        if (!req.param("name", "").isEmpty()) {
            user.addProperty("nickName", req.param("name"));
        }
        return Reply.result(true, null);
    }

    static Reply resetPassword(Request req, State state) {
        Reply captcha = captchaCheck(req, state);
        if (captcha != null) {
            return captcha;
        }
        JsonObject user = state.userByName(req.param("mobile"));
        String error = user == null ? "该手机号未注册" : passwordError(req.param("newPassword"));
        if (error == null) {
            error = state.checkSmsCode(req.param("mobile"), req.param("activationCode"), true);
        }
        if (error != null) {
            return Reply.result(false, error);
        }
        user.addProperty("password", req.param("newPassword"));
        user.addProperty("errorCount", 0);
        return Reply.result(true, null);
    }

    /** The signed-in user's new password, with the code sent to the user's own mobile. */
    static Reply updatePassword(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        Reply captcha = captchaCheck(req, state);
        if (captcha != null) {
            return captcha;
        }
        String error = passwordError(req.param("newPassword"));
        if (error == null) {
            error = state.checkSmsCode(State.str(user, "mobile"), req.param("activationCode"), true);
        }
        if (error != null) {
            return Reply.result(false, error);
        }
        user.addProperty("password", req.param("newPassword"));
        return Reply.result(true, null);
    }

    /** The signed-in user's new mobile, with the code sent to that mobile. */
    static Reply updateMobile(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        Reply captcha = captchaCheck(req, state);
        if (captcha != null) {
            return captcha;
        }
        String mobile = req.param("mobile");
        String error = !isMobile(mobile) ? "手机号格式不正确"
                : state.userByName(mobile) != null ? "该手机号已被使用" : null;
        if (error == null) {
            error = state.checkSmsCode(mobile, req.param("activation"), true);
        }
        if (error != null) {
            return Reply.result(false, error);
        }
        user.addProperty("mobile", mobile);
        user.addProperty("username", mobile);
        return Reply.result(true, null);
    }

    /** result true when no other user has the nickname. */
    static Reply checkNickName(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String name = req.param("nickName", "").trim();
        if (name.isEmpty() || name.length() > 20) {
            return Reply.result(false, "昵称须为1至20个字");
        }
        for (JsonObject u : state.users.values()) {
            if (u != user && name.equals(State.str(u, "nickName"))) {
                return Reply.result(false, "该昵称已被使用");
            }
        }
        return Reply.result(true, null);
    }

    /**
     * The signed-in user's profile fields that the form carries. Read both as ResultDate (result)
     * and as a JsonResult (success), so the answer has both.
     */
    static Reply profile(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        // The profile forms send wechatNumber "" beside the other fields; only a form of its own
        // (updateWx) changes it.
        for (String k : new String[]{"nickName", "sex", "birthday", "homeAddress", "residence", "wechatNumber"}) {
            String v = req.param(k);
            if (v != null && !(k.equals("wechatNumber") && req.param("nickName") != null)) {
                user.addProperty(k, v);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", true);
        JsonObject body = Reply.ok(data).body.getAsJsonObject();
        body.addProperty("result", true);
        return Reply.json(200, body);
    }

    /**
     * The signed-in user's red packets the callers ask (useStatus 2: usable, i.e. unused and not past
     * their end; 3: used or expired), by pageNumber, in the shape LuckMoneyListInfo reads: {redBagPage, now}.
     */
    static Reply redBags(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        long now = System.currentTimeMillis();
        JsonArray matching = new JsonArray();
        for (JsonElement e : State.list(user, "redBags")) {
            JsonObject r = e.getAsJsonObject();
            String status = r.get("useStatus").getAsInt() == 0 && r.get("efficientEndDate").getAsLong() >= now ? "2" : "3";
            if (status.equals(req.param("useStatus", status))) {
                matching.add(r);
            }
        }
        JsonObject body = new JsonObject();
        body.add("redBagPage", Reply.page(matching, (int) CatalogueRoutes.number(req.param("pageNumber"), 1), 10));
        body.addProperty("now", now);
        body.addProperty("overTime", now);
        return Reply.json(200, body);
    }

    /**
     * The signed-in user's red packet counts (LuckyMoneyCountInfo): canUseCount the usable ones,
     * invalidCount the unused ones past their end, useCount the used (or order-held) ones.
     */
    static Reply redBagCounts(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        long now = System.currentTimeMillis();
        int canUse = 0, expired = 0, used = 0;
        for (JsonElement e : State.list(user, "redBags")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("useStatus").getAsInt() != 0) {
                used++;
            } else if (r.get("efficientEndDate").getAsLong() < now) {
                expired++;
            } else {
                canUse++;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("canUseCount", canUse);
        body.addProperty("invalidCount", expired);
        body.addProperty("useCount", used);
        body.addProperty("loseCount", 0);
        return Reply.json(200, body);
    }

    /** WeChat's token for an authorization code a test issued; its error shape otherwise. */
    static Reply wxAccessToken(Request req, State state) {
        JsonObject wxUser = state.wxCodes.remove(req.param("code", ""));
        return wxUser == null ? wxError(40029, "invalid code") : wxToken(state, wxUser);
    }

    static Reply wxRefreshToken(Request req, State state) {
        JsonObject wxUser = state.wxTokens.get("r:" + req.param("refresh_token", ""));
        return wxUser == null ? wxError(40030, "invalid refresh_token") : wxToken(state, wxUser);
    }

    static Reply wxUserInfo(Request req, State state) {
        JsonObject wxUser = state.wxTokens.get("a:" + req.param("access_token", ""));
        return wxUser == null ? wxError(40001, "invalid credential") : Reply.json(200, wxUser);
    }

    /**
     * Sign-in with the WeChat user the app got from sns/userinfo (posted as JSON): 200 and a
     * session when an account has that unionId bound, else 201 and result false (bind a mobile).
     */
    static Reply wxLogin(Request req, State state) {
        JsonElement json = req.json();
        String unionId = json != null && json.isJsonObject() && json.getAsJsonObject().has("unionId")
                ? json.getAsJsonObject().get("unionId").getAsString() : "";
        JsonObject body = new JsonObject();
        body.addProperty("unionId", unionId);
        if (unionId.isEmpty()) {
            body.addProperty("result", false);
            body.addProperty("error", "微信授权失败");
            return Reply.json(200, body);
        }
        for (JsonObject user : state.users.values()) {
            if (unionId.equals(State.str(user, "wechat"))) {
                Reply signedIn = StartRoutes.signedIn(user, state);
                signedIn.body.getAsJsonObject().addProperty("unionId", unionId);
                return signedIn;
            }
        }
        body.addProperty("result", false);
        return Reply.json(201, body);
    }

    /**
     * The old bind flow: a registered user (name: the mobile) proves the account with its
     * password, and the WeChat unionId is bound to it; answered as a login.
     */
    static Reply wxBind(Request req, State state) {
        JsonObject user = state.userByName(req.param("name"));
        if (user == null || State.str(user, "password").isEmpty()
                || !State.str(user, "password").equals(req.param("password"))) {
            return Reply.result(false, "账户或者密码出错");
        }
        if (req.param("unionId", "").isEmpty()) {
            return Reply.result(false, "微信授权失败");
        }
        user.addProperty("wechat", req.param("unionId"));
        return StartRoutes.signedIn(user, state);
    }

    /**
     * The old bind flow for a new mobile: registers it with the checked SMS code (activation), a
     * name and a password, binds the unionId and signs in; redBag/redBagAmount tell the red
     * packets granted on registering.
     */
    static Reply wxRegister(Request req, State state) {
        String mobile = req.param("mobile");
        String error = req.param("unionId", "").isEmpty() ? "微信授权失败" : passwordError(req.param("password"));
        if (error == null && state.userByName(mobile) != null) {
            error = "该手机号已注册";
        }
        if (error == null) {
            error = state.checkSmsCode(mobile, req.param("activation"), true);
        }
        if (error != null) {
            return Reply.result(false, error);
        }
        JsonObject user = state.register(mobile);
        user.addProperty("password", req.param("password"));
        user.addProperty("nickName", req.param("name", State.str(user, "nickName")));
        user.addProperty("wechat", req.param("unionId"));
        double amount = 0;
        for (JsonElement r : State.list(user, "redBags")) {
            amount += r.getAsJsonObject().get("denomination").getAsDouble();
        }
        Reply reply = StartRoutes.signedIn(user, state);
        reply.body.getAsJsonObject().addProperty("redBag", amount > 0);
        reply.body.getAsJsonObject().addProperty("redBagAmount", State.money(amount));
        return reply;
    }

    /**
     * The page that announces the red packets of a new account (RedBagInfo: buttonName, caption,
     * pic): the seed's registerRedPacket texts, the caption naming the new-user batches, the
     * picture served here.
     */
    static Reply registerRedPacket(Request req, State state) {
        JsonObject page = state.seed.has("registerRedPacket")
                ? state.seed.getAsJsonObject("registerRedPacket").deepCopy() : new JsonObject();
        StringBuilder names = new StringBuilder();
        for (JsonElement b : state.array("redBagBatches")) {
            JsonObject batch = b.getAsJsonObject();
            if (batch.has("newUser") && batch.get("newUser").getAsBoolean()) {
                names.append(names.length() > 0 ? "、" : "").append(State.str(batch, "names"));
            }
        }
        page.addProperty("caption", State.str(page, "caption") + names);
        page.addProperty("pic", req.baseUrl() + "cms/images/redpacket.png");
        return Reply.json(200, page);
    }

    /** A plain red placeholder picture for the red packet page. */
    static Reply redPacketImage(Request req, State state) throws Exception {
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xD93025));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    /** The app's note of the device an account signed in on (accountId, uniqueKey): kept on the user. */
    static Reply deviceRegister(Request req, State state) {
        JsonObject user = state.users.get((long) CatalogueRoutes.number(req.param("accountId"), 0));
        if (user == null) {
            return Reply.result(false, "账户不存在");
        }
        user.addProperty("uniqueKey", req.param("uniqueKey", ""));
        return Reply.result(true, null);
    }

    private static Reply wxToken(State state, JsonObject wxUser) {
        String access = "at" + state.randomDigits(16);
        String refresh = "rt" + state.randomDigits(16);
        state.wxTokens.put("a:" + access, wxUser);
        state.wxTokens.put("r:" + refresh, wxUser);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", 7200);
        o.add("openid", wxUser.get("openid"));
        o.add("unionid", wxUser.get("unionid"));
        o.addProperty("scope", "snsapi_userinfo");
        return Reply.json(200, o);
    }

    private static Reply wxError(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return Reply.json(200, o);
    }

    /**
     * When the captcha setting asks for one (captchaType "1"): null if the request's captcha is the
     * image text issued under its cid (used up then), else the answer that asks for it —
     * needCaptcha "true" when none was given, "false" (the app shows the error in the open dialog)
     * when it is wrong. The NetEase check runs nowhere here, so its tokens never validate.
     */
    static Reply captchaCheck(Request req, State state) {
        if (!"1".equals(State.str(state.seed.getAsJsonObject("captcha"), "captchaType"))) {
            return null;
        }
        String given = req.param("captcha", "");
        String cid = req.cookie("cid");
        String issued = cid == null ? null : state.captchas.get(cid);
        if (!given.isEmpty() && given.equalsIgnoreCase(issued)) {
            state.captchas.remove(cid);
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("needCaptcha", given.isEmpty() ? "true" : "false");
        o.addProperty("error", given.isEmpty() ? "请完成安全验证" : "图形验证码错误");
        return Reply.json(200, o);
    }

    /** Test code only: the text of the image captcha issued last, as a user reads it off the image. */
    public static String captchaText(State state) {
        return state.<AtomicReference<String>>part("lastCaptcha", AtomicReference::new).get();
    }

    private static String passwordError(String password) {
        return password == null || password.length() < 6 || password.length() > 20 ? "密码须为6至20位" : null;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
