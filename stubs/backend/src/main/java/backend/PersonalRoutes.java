/*
 * Registers each handler with the Router in routes(), and each handler answers by reading and
 * editing the JSON objects that State holds, so a change such as a new avatar path, notice
 * settings, an inviter or a bound card is an in-place edit of the user object. Most handlers first
 * look up the signed-in user and answer notSignedIn when there is none; regions and agreement skip
 * that check, and redBagItems works without a user. Gift cards follow one chain: bind copies the
 * sold card onto the user without its password and with an opening bill. payCode then records an
 * issued code in the giftPayCodes map, payAtTill marks that code paid and lowers the card balance,
 * and payCheck reads the result back and counts its calls.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The personal centre (counts of the user's orders, red packets, gift-card money), the
 * buyer profile, regions, avatar, notice settings and deactivation; promotion (the user's spread
 * summary and log, the inviter behind a spread number, binding to it), scan-and-buy by barcode;
 * gift cards (validate, bind, account info, list, bills, pay codes and their pay check).
 * Gift cards sold are in seed-personal.json (giftCards, with their passwords); a bound card is kept on the
 * user (giftCards) with its bills. A pay code is paid only when a till takes it: there is none
 * here, so a test does it with payAtTill.
 */
public class PersonalRoutes {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static void routes(Router router, State state) {
        router.register("GET", "ylf/buyer/buyer/show", PersonalRoutes::personInfo);
        router.register("GET", "ylf/buyer/buyer", PersonalRoutes::buyer);
        router.register("GET", "delivery/CN/children/3", PersonalRoutes::regions);
        router.register("POST", "ylf/account/accounts/img", PersonalRoutes::headImage);
        router.register("GET", "ylf/user/agreement/{page}", PersonalRoutes::agreement);
        router.register("GET", "app/configs/notice", PersonalRoutes::noticeConfig);
        router.register("POST", "app/configs/notice", PersonalRoutes::setNoticeConfig);
        router.register("POST", "ylf/buyer/buyer/disableAccount", PersonalRoutes::disableAccount);
        router.register("GET", "ylf/buyer/spread/spread", PersonalRoutes::spread);
        router.register("GET", "ylf/buyer/spread/logList", PersonalRoutes::spreadLog);
        router.register("GET", "ylf/buyer/spread/getInviter", PersonalRoutes::inviter);
        router.register("POST", "ylf/buyer/spread/bind", PersonalRoutes::spreadBind);
        router.register("POST", "ylf/trade/purchaseScanner", PersonalRoutes::purchaseScanner);
        router.register("GET", "ylf/item/redbag/item", PersonalRoutes::redBagItems);
        router.register("POST", "ylf/gift/gift/validate", (req, st) -> validate(req, st, false));
        router.register("POST", "ylf/gift/gift/bind", (req, st) -> validate(req, st, true));
        router.register("GET", "ylf/gift/gift/info", PersonalRoutes::giftInfo);
        router.register("GET", "ylf/gift/gift/card/refresh", PersonalRoutes::giftInfo);
        router.register("GET", "ylf/gift/gift/list", PersonalRoutes::giftList);
        router.register("GET", "ylf/gift/gift/bill", PersonalRoutes::giftBill);
        router.register("GET", "ylf/gift/gift/pay/code", PersonalRoutes::payCode);
        router.register("POST", "ylf/gift/gift/payCheck", PersonalRoutes::payCheck);
    }

    // ---- personal centre and profile ----

    /** PersonInfo: name, head image, order counts by state, usable red packets, gift-card money. */
    static Reply personInfo(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        int[] counts = new int[5];
        int disputes = 0;
        for (JsonObject o : state.orders.values()) {
            if (o.get("accountId").getAsLong() == user.get("id").getAsLong()) {
                int status = o.get("status").getAsInt();
                if (status >= 1 && status <= 3) {
                    counts[status]++;
                }
                disputes += o.has("disputeStatus") && o.get("disputeStatus").getAsInt() == 1 ? 1 : 0;
            }
        }
        int redBags = 0;
        long now = System.currentTimeMillis();
        for (JsonElement e : State.list(user, "redBags")) {
            JsonObject r = e.getAsJsonObject();
            redBags += r.get("useStatus").getAsInt() == 0 && r.get("efficientEndDate").getAsLong() >= now ? 1 : 0;
        }
        double giftMoney = 0;
        for (JsonElement c : State.list(user, "giftCards")) {
            giftMoney += c.getAsJsonObject().get("balance").getAsDouble();
        }
        JsonObject p = new JsonObject();
        p.add("name", user.get("nickName"));
        p.add("headImg", user.get("headImg"));
        p.add("phoneNumber", state.array("shops").get(0).getAsJsonObject().get("phone"));
        p.addProperty("isSpread", isPromoter(state, user) ? 1 : 0);
        p.addProperty("awaitingPay", counts[1]);
        p.addProperty("awaitingShip", counts[2]);
        p.addProperty("shipping", counts[3]);
        p.addProperty("redBagCount", redBags);
        p.addProperty("progressDisputeJournalCount", disputes);
        p.addProperty("giftCardAmount", String.format("%.2f", giftMoney));
        return Reply.ok(p);
    }

    /** BuyerInfo (the whole body): the profile as the user last saved it (null where never set). */
    static Reply buyer(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject b = new JsonObject();
        b.addProperty("isQuickRegister", "".equals(State.str(user, "password")));
        b.addProperty("name", State.str(user, "username"));
        for (String k : new String[]{"nickName", "sex", "wechatNumber", "headImg"}) {
            b.addProperty(k, user.has(k) ? State.str(user, k) : null);
        }
        String birthday = State.str(user, "birthday");
        try {
            b.addProperty("birthday", birthday == null || birthday.isEmpty() ? ""
                    : String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(birthday).getTime()));
        } catch (Exception e) {
            b.addProperty("birthday", "");
        }
        String[][] places = {{"homeAddress", "homeCode", "home"}, {"residence", "residenceCode", "residence"}};
        for (String[] place : places) {
            String code = user.has(place[0]) ? State.str(user, place[0]) : "";
            b.addProperty(place[1], code);
            b.addProperty(place[2], regionName(state, code));
        }
        return Reply.json(200, b);
    }

    /** RegionInfo: the regions of seed-personal.json, provinces holding cities holding areas. */
    static Reply regions(Request req, State state) {
        JsonObject r = new JsonObject();
        r.add("region", state.array("regions"));
        return Reply.json(200, r);
    }

    /** "province city area" of an area code, "" when it names none. */
    private static String regionName(State state, String code) {
        for (JsonElement p : state.array("regions")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("regionVOList")) {
                for (JsonElement a : c.getAsJsonObject().getAsJsonArray("regionVOList")) {
                    if (State.str(a.getAsJsonObject(), "code").equals(code)) {
                        return State.str(p.getAsJsonObject(), "name") + " " + State.str(c.getAsJsonObject(), "name")
                                + " " + State.str(a.getAsJsonObject(), "name");
                    }
                }
            }
        }
        return "";
    }

    /** The avatar upload: the image data becomes the user's head image. */
    static Reply headImage(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String image = req.param("headImg", "");
        if (image.isEmpty()) {
            return Reply.result(false, "请选择图片");
        }
        String path = "img/head/" + user.get("id").getAsString() + "-" + state.newId() + ".jpg";
        user.addProperty("headImg", path);
        JsonObject body = new JsonObject();
        body.addProperty("result", true);
        body.addProperty("imagePath", path);
        return Reply.json(200, body);
    }

    /** The agreement pages the settings open in a web view: the user agreement and the privacy policy. */
    static Reply agreement(Request req, State state) {
        String title = "service".equals(req.path("page")) ? "用户协议" : "privacy".equals(req.path("page")) ? "隐私政策" : null;
        if (title == null) {
            return Reply.fail(404, "404", "页面不存在");
        }
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static final String[] NOTICES = {"isVoice", "isVibration", "isDeliveryNotice", "isSystemNotice",
            "isAssetsNotice", "isMessageNotice"};

    /** The user's notice settings; all on until the user changes one. */
    private static JsonObject notices(JsonObject user) {
        if (!user.has("noticeConfig")) {
            JsonObject n = new JsonObject();
            for (String k : NOTICES) {
                n.addProperty(k, true);
            }
            user.add("noticeConfig", n);
        }
        return user.getAsJsonObject("noticeConfig");
    }

    static Reply noticeConfig(Request req, State state) {
        JsonObject user = req.user(state);
        return user == null ? Reply.notSignedIn() : Reply.json(200, notices(user));
    }

    /**
     * Sets the settings sent; the push tags follow the three notices (DELIVERY, SYSTEM1, ASSETS):
     * {result, tags}.
     */
    static Reply setNoticeConfig(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject n = notices(user);
        for (String k : NOTICES) {
            String v = req.param(k);
            if (v != null) {
                n.addProperty(k, Boolean.parseBoolean(v));
            }
        }
        JsonArray tags = new JsonArray();
        String[][] tagOf = {{"isDeliveryNotice", "DELIVERY"}, {"isSystemNotice", "SYSTEM1"}, {"isAssetsNotice", "ASSETS"}};
        for (String[] t : tagOf) {
            if (n.get(t[0]).getAsBoolean()) {
                tags.add(t[1]);
            }
        }
        user.add("tags", tags);
        JsonObject body = new JsonObject();
        body.addProperty("result", true);
        body.add("tags", tags);
        return Reply.json(200, body);
    }

    /** Deactivates the account, refused while one of its orders is unpaid, unshipped or on its way. */
    static Reply disableAccount(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        for (JsonObject o : state.orders.values()) {
            int status = o.get("status").getAsInt();
            if (o.get("accountId").getAsLong() == user.get("id").getAsLong() && status >= 1 && status <= 3) {
                return Reply.fail(200, "ACCOUNT-ORDERS", "您还有未完成的订单，暂不能注销");
            }
        }
        user.addProperty("status", 0);
        return Reply.ok(new JsonObject());
    }

    // ---- promotion ----

    private static boolean isPromoter(State state, JsonObject user) {
        for (JsonElement id : state.array("promoters")) {
            if (id.getAsLong() == user.get("id").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    /** The users the user brought in, newest first, as spread log entries. */
    private static JsonArray invitees(State state, JsonObject user) {
        List<JsonObject> log = new ArrayList<>();
        for (JsonObject u : state.users.values()) {
            if (u.has("inviter") && u.get("inviter").getAsLong() == user.get("id").getAsLong()) {
                boolean ordered = false;
                for (JsonObject o : state.orders.values()) {
                    ordered |= o.get("accountId").getAsLong() == u.get("id").getAsLong() && o.get("status").getAsInt() >= 2;
                }
                String mobile = State.str(u, "mobile");
                JsonObject e = new JsonObject();
                e.addProperty("avatar", State.str(u, "headImg"));
                e.addProperty("status", ordered ? 1 : 0);
                e.add("spreadAccountId", u.get("id"));
                e.addProperty("spreadPhone", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
                e.add("spreadTime", u.get("inviteTime"));
                log.add(e);
            }
        }
        log.sort((a, b) -> Long.compare(b.get("spreadTime").getAsLong(), a.get("spreadTime").getAsLong()));
        JsonArray out = new JsonArray();
        log.forEach(out::add);
        return out;
    }

    /** PromotionBean: the counts, the links carrying the spread number, the latest five log entries. */
    static Reply spread(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        if (!isPromoter(state, user)) {
            return Reply.fail(200, "SPREAD-NONE", "您还不是推广员");
        }
        JsonArray log = invitees(state, user);
        int ordered = 0;
        JsonArray latest = new JsonArray();
        for (JsonElement e : log) {
            ordered += e.getAsJsonObject().get("status").getAsInt();
            if (latest.size() < 5) {
                latest.add(e);
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("spreadPeopleNumber", log.size());
        p.addProperty("orderPeopleNumber", ordered);
        p.add("spreadNumber", user.get("spreadNumber"));
        p.addProperty("spreadAppUrl", req.baseUrl() + "spread/app");
        p.addProperty("spreadWeChatMiniUrl", req.baseUrl() + "spread/mini");
        p.addProperty("shareUrl", "img/spread/share.png");
        p.addProperty("shareTitle", State.str(user, "nickName") + "邀请您一起购物");
        p.add("spreadLogVo", latest);
        return Reply.ok(p);
    }

    /** PromotionListInfo: one page (pageNumber, 10 a page) of the whole log. */
    static Reply spreadLog(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject data = new JsonObject();
        data.add("page", Reply.page(invitees(state, user), (int) CatalogueRoutes.number(req.param("pageNumber"), 1), 10));
        return Reply.ok(data);
    }

    private static JsonObject userOfSpread(State state, String spreadNumber) {
        for (JsonObject u : state.users.values()) {
            if (spreadNumber != null && spreadNumber.equals(State.str(u, "spreadNumber"))) {
                return u;
            }
        }
        return null;
    }

    static Reply inviter(Request req, State state) {
        if (req.user(state) == null) {
            return Reply.notSignedIn();
        }
        JsonObject inviter = userOfSpread(state, req.param("spreadNumber"));
        if (inviter == null) {
            return Reply.fail(200, "SPREAD-404", "推广码不存在");
        }
        JsonObject data = new JsonObject();
        data.add("inviteUserHeadImg", inviter.get("headImg"));
        data.add("inviteUserName", inviter.get("nickName"));
        return Reply.ok(data);
    }

    /** Binds the signed-in user to the inviter of the spread number, once, and never to himself. */
    static Reply spreadBind(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject inviter = userOfSpread(state, req.param("spreadNumber"));
        if (inviter == null) {
            return Reply.fail(200, "SPREAD-404", "推广码不存在");
        }
        if (inviter == user) {
            return Reply.fail(200, "SPREAD-SELF", "不能绑定自己为推广人");
        }
        if (user.has("inviter")) {
            return Reply.fail(200, "SPREAD-BOUND", "您已绑定过推广人");
        }
        user.add("inviter", inviter.get("id"));
        user.addProperty("inviteTime", System.currentTimeMillis());
        return Reply.ok(new JsonObject());
    }

    /**
     * Scan-and-buy ({barCode, shopId, sourceOf}): the goods the barcode stands for (seed-personal.json
     * barCodes), priced as CheckoutRoutes prices one goods bought at once.
     */
    static Reply purchaseScanner(Request req, State state) throws Exception {
        if (req.user(state) == null) {
            return Reply.notSignedIn();
        }
        JsonObject body = req.json().getAsJsonObject();
        JsonObject code = State.find(state.array("barCodes"), "barCode", State.str(body, "barCode"));
        JsonObject shop = state.shop(State.str(body, "shopId"));
        JsonObject goods = code == null ? null : state.goods(State.str(code, "itemId"));
        if (goods == null || shop == null || goods.get("shopId").getAsLong() != shop.get("id").getAsLong()) {
            return Reply.fail(200, "SCAN-404", "本店没有该商品");
        }
        JsonObject purchase = new JsonObject();
        purchase.add("itemId", goods.get("id"));
        purchase.add("shopId", shop.get("sellerAccountId"));
        purchase.add("sourceOf", body.get("sourceOf"));
        return CheckoutRoutes.purchaseActivity(new Request("POST", req.path, new LinkedHashMap<>(), null,
                purchase.toString(), "application/json", "remember-me=" + req.cookie("remember-me"),
                req.baseUrl()), state);
    }

    /**
     * RedGoodListBean: the shop's goods (matching keywords) a red packet batch can be spent on, and
     * how far the user's cart of that shop is from the batch's condition.
     */
    static Reply redBagItems(Request req, State state) {
        JsonObject batch = State.find(state.array("redBagBatches"), "batchCode", req.param("batchCode"));
        JsonObject shop = state.shop(req.param("accountId"));
        if (batch == null || shop == null) {
            return Reply.fail(200, "REDBAG-404", "红包不存在");
        }
        String keywords = req.param("keywords", "");
        JsonArray items = new JsonArray();
        for (JsonElement g : state.goodsOfShop(shop)) {
            if (State.str(g.getAsJsonObject(), "name").contains(keywords)) {
                JsonObject card = state.itemCard(g.getAsJsonObject());
                card.addProperty("isOnSale", true);
                items.add(card);
            }
        }
        double inCart = 0;
        JsonObject user = req.user(state);
        for (JsonElement e : user == null ? new JsonArray() : State.list(user, "cart")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject goods = state.goodsOfSku(State.str(line, "skuId"));
            if (goods != null && goods.get("shopId").getAsLong() == shop.get("id").getAsLong()) {
                inCart += state.sku(State.str(line, "skuId")).get("price").getAsDouble() * line.get("number").getAsInt();
            }
        }
        double condition = batch.get("useCondition").getAsDouble();
        JsonObject data = new JsonObject();
        data.add("denomination", batch.get("denomination"));
        data.addProperty("useCondition", condition);
        data.addProperty("cartPrice", State.money(inCart));
        data.addProperty("needPrice", State.money(Math.max(0, condition - inCart)));
        data.addProperty("status", inCart == 0 ? 0 : inCart < condition ? 1 : 2);
        data.add("page", Reply.page(items, (int) CatalogueRoutes.number(req.param("pageNum"), 1), 10));
        return Reply.ok(data);
    }

    // ---- gift cards ----

    private static boolean expired(JsonObject card) throws Exception {
        return new SimpleDateFormat(TIME).parse(State.str(card, "endDate")).getTime() < System.currentTimeMillis();
    }

    /**
     * Checks a card number and password (cardBindVerify: balance, end date, face value); with bind,
     * binds the card to the signed-in user and opens its bill.
     */
    static Reply validate(Request req, State state, boolean bind) throws Exception {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject card = State.find(state.array("giftCards"), "cardNo", req.param("cardNo"));
        if (card == null || !State.str(card, "cardPassword").equals(req.param("cardPassword"))) {
            return Reply.fail(200, "GIFT-PASSWORD", "卡号或密码错误");
        }
        for (JsonObject u : state.users.values()) {
            if (State.find(State.list(u, "giftCards"), "cardNo", State.str(card, "cardNo")) != null) {
                return Reply.fail(200, "GIFT-BOUND", "该礼品卡已被绑定");
            }
        }
        if (expired(card)) {
            return Reply.fail(200, "GIFT-EXPIRED", "该礼品卡已过期");
        }
        JsonObject data = new JsonObject();
        if (!bind) {
            JsonObject v = new JsonObject();
            for (String k : new String[]{"cardNo", "balance", "endDate", "faceValue"}) {
                v.add(k, card.get(k));
            }
            v.add("zjBalance", card.get("balance"));
            data.add("cardBindVerify", v);
            return Reply.ok(data);
        }
        JsonObject bound = card.deepCopy();
        bound.remove("cardPassword");
        bound.addProperty("boundAt", new SimpleDateFormat(TIME).format(new Date()));
        bill(bound, "B", bound.get("balance").getAsDouble());
        State.list(user, "giftCards").add(bound);
        return Reply.ok(data);
    }

    private static void bill(JsonObject card, String summary, double amount) {
        JsonObject b = new JsonObject();
        b.addProperty("summary", summary);
        b.addProperty("occurDate", new SimpleDateFormat(TIME).format(new Date()));
        b.addProperty("amount", String.format("%.2f", amount));
        State.list(card, "bills").add(b);
    }

    /** GiftInfoBean: the user's first bound card with its balance; giftCard null when none. */
    static Reply giftInfo(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject data = new JsonObject();
        JsonArray cards = State.list(user, "giftCards");
        if (cards.size() > 0) {
            JsonObject c = cards.get(0).getAsJsonObject();
            JsonObject g = new JsonObject();
            g.add("cardNo", c.get("cardNo"));
            g.add("balance", c.get("balance"));
            data.add("giftCard", g);
        }
        return Reply.ok(data);
    }

    /** GiftListBean: bound cards with money left before their end are usable, the rest disabled. */
    static Reply giftList(Request req, State state) throws Exception {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray usable = new JsonArray();
        JsonArray disable = new JsonArray();
        for (JsonElement e : State.list(user, "giftCards")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.remove("bills");
            c.addProperty("disableDate", State.str(c, "endDate"));
            (c.get("balance").getAsDouble() > 0 && !expired(c) ? usable : disable).add(c);
        }
        JsonObject data = new JsonObject();
        data.add("usable", usable);
        data.add("disable", disable);
        return Reply.ok(data);
    }

    private static JsonObject boundCard(JsonObject user, String cardNo) {
        JsonArray cards = State.list(user, "giftCards");
        if (cardNo == null || cardNo.isEmpty()) {
            return cards.size() > 0 ? cards.get(0).getAsJsonObject() : null;
        }
        return State.find(cards, "cardNo", cardNo);
    }

    /** GiftBillBean: a page (pageNum, pageSize) of the bound card's bill, newest first. */
    static Reply giftBill(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject card = boundCard(user, req.param("cardNo"));
        if (card == null || req.param("cardNo", "").isEmpty()) {
            return Reply.fail(200, "GIFT-404", "礼品卡不存在");
        }
        JsonArray bills = new JsonArray();
        for (JsonElement b : State.list(card, "bills")) {
            bills.add(b);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = bills.size() - 1; i >= 0; i--) {
            newestFirst.add(bills.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("bills", Reply.page(newestFirst, (int) CatalogueRoutes.number(req.param("pageNum"), 1),
                (int) CatalogueRoutes.number(req.param("pageSize"), 50)));
        return Reply.ok(data);
    }

    /** Pay codes issued, by code: {payCode, cardNo, accountId, paid, payAmount, checks}. */
    public static Map<String, JsonObject> payCodes(State state) {
        return state.part("giftPayCodes", LinkedHashMap::new);
    }

    /**
     * GiftPayCodeBean: a new pay code for the bound card (the first one when none is named) that a
     * till can take money from; a card without money or past its end gets none.
     */
    static Reply payCode(Request req, State state) throws Exception {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject card = boundCard(user, req.param("cardNo"));
        if (card == null) {
            return Reply.fail(200, "GIFT-404", "请先绑定礼品卡");
        }
        if (card.get("balance").getAsDouble() <= 0 || expired(card)) {
            return Reply.fail(200, "GIFT-UNUSABLE", "该礼品卡不可用");
        }
        String code = "66" + state.randomDigits(16);
        JsonObject issued = new JsonObject();
        issued.addProperty("payCode", code);
        issued.add("cardNo", card.get("cardNo"));
        issued.add("accountId", user.get("id"));
        issued.addProperty("paid", false);
        issued.addProperty("checks", 0);
        payCodes(state).put(code, issued);
        JsonObject pay = new JsonObject();
        for (String k : new String[]{"balance", "cardNo", "enableDate", "faceValue"}) {
            pay.add(k, card.get(k));
        }
        pay.add("disableDate", card.get("endDate"));
        pay.addProperty("canDeposit", "0");
        pay.addProperty("payCode", code);
        JsonObject data = new JsonObject();
        data.add("giftCardPay", pay);
        return Reply.ok(data);
    }

    /** GiftPayCheckBean: whether a till has taken money with the code, how much, the balance left. */
    static Reply payCheck(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject issued = payCodes(state).get(req.param("payCode"));
        if (issued == null || issued.get("accountId").getAsLong() != user.get("id").getAsLong()) {
            return Reply.fail(200, "GIFT-CODE", "付款码无效");
        }
        issued.addProperty("checks", issued.get("checks").getAsInt() + 1);
        JsonObject card = boundCard(user, State.str(issued, "cardNo"));
        JsonObject check = new JsonObject();
        check.add("balance", card.get("balance"));
        check.add("pay", issued.get("paid"));
        check.addProperty("payAmount", issued.has("payAmount") ? State.str(issued, "payAmount") : "0.00");
        JsonObject data = new JsonObject();
        data.add("payCheck", check);
        return Reply.ok(data);
    }

    /**
     * Test code only: a till takes the amount with the pay code (there is none here). Answers the
     * error a till would show, or null when paid: the card's balance drops and its bill records it.
     */
    public static String payAtTill(State state, String code, double amount) {
        synchronized (state) {
            JsonObject issued = payCodes(state).get(code);
            if (issued == null || issued.get("paid").getAsBoolean()) {
                return "付款码无效";
            }
            JsonObject card = boundCard(state.users.get(issued.get("accountId").getAsLong()), State.str(issued, "cardNo"));
            double balance = card.get("balance").getAsDouble();
            if (amount > balance) {
                return "余额不足";
            }
            card.addProperty("balance", String.format("%.2f", State.money(balance - amount)));
            bill(card, "S", amount);
            issued.addProperty("paid", true);
            issued.addProperty("payAmount", String.format("%.2f", amount));
            return null;
        }
    }
}
