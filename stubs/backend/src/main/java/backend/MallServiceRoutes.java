/*
 * Answers the mall's buyer requests from JSON held in memory: routes binds every method and path
 * to a handler, and most handlers first resolve the signed-in user from the request, answering
 * notSignedIn when there is none. Per-user data (addresses, favourites, browse records, disputes,
 * evaluations, read marks) live as arrays on the user object, while messages, coupons, point
 * records, promoters and distribution rules come from arrays and objects on State. A dispute moves
 * by status and an optional stage field, every change going through step, which appends a log
 * entry and resets updatedAt; the edit, change and involve paths accept a request only when it
 * sends that same updatedAt back. Uploaded pictures are decoded from base64 into a byte map under
 * kind/id.jpg, which feedback checks and uploaded serves back.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The older mall's after-sales, evaluations, assets (coupons, points, lucky money,
 * collections, browse record), address book, messages, help and feedback, distribution and
 * invitations. The mall's beans read the whole body, so most answers are the bare object.
 */
public class MallServiceRoutes {

    public static void routes(Router router, State state) {
        router.register("GET", "buyer/addresses", MallServiceRoutes::addresses);
        router.register("POST", "buyer/addresses/{id}/default", MallServiceRoutes::defaultAddress);
        router.register("DELETE", "buyer/addresses/{id}", MallServiceRoutes::deleteAddress);
        router.register("GET", "buyer/dispute_orders/new", MallServiceRoutes::disputeNew);
        router.register("GET", "buyer/dispute_reasons", MallServiceRoutes::disputeReasons);
        router.register("GET", "buyer/dispute_orders/fee", MallServiceRoutes::disputeFee);
        router.register("POST", "buyer/dispute_orders", MallServiceRoutes::disputeSubmit);
        router.register("GET", "buyer/dispute_orders", MallServiceRoutes::disputes);
        router.register("GET", "buyer/dispute_orders/{no}", MallServiceRoutes::dispute);
        router.register("POST", "buyer/dispute_orders/{no}/close", MallServiceRoutes::disputeClose);
        router.register("GET", "evaluation/evaluations/{orderNo}", MallServiceRoutes::toEvaluate);
        router.register("POST", "evaluation/evaluations/evaluate", MallServiceRoutes::evaluate);
        router.register("GET", "evaluation/evaluations/{orderNo}/evaluated", MallServiceRoutes::evaluated);
        router.register("GET", "buyer/dispute_orders/{no}/is_update", MallServiceRoutes::disputeIsUpdate);
        router.register("GET", "buyer/dispute_orders/{no}/edit", MallServiceRoutes::disputeEdit);
        router.register("PUT", "buyer/dispute_orders/{no}", MallServiceRoutes::disputeChange);
        router.register("POST", "buyer/dispute_comments", MallServiceRoutes::disputeComment);
        router.register("POST", "buyer/dispute_delivery", MallServiceRoutes::disputeDelivery);
        router.register("POST", "buyer/dispute_orders/involve", MallServiceRoutes::disputeInvolve);
        router.register("POST", "evaluation/evaluations/upload", (req, st) -> upload(req, st, "evaluation"));
        router.register("GET", "buyer/favorite/items", MallServiceRoutes::favoriteItems);
        router.register("GET", "buyer/browse_records", MallServiceRoutes::browseRecords);
        router.register("GET", "buyer/points", MallServiceRoutes::points);
        router.register("DELETE", "buyer/browse_records", MallServiceRoutes::deleteBrowseRecords);
        router.register("POST", "promotionRule/getShare", MallServiceRoutes::shareToken);
        router.register("GET", "buyer/ds_user/index", MallServiceRoutes::distributionIndex);
        router.register("GET", "buyer/ds_user_account/center", MallServiceRoutes::distributionCenter);
        router.register("POST", "buyer/ds_user_account/apply_cash", MallServiceRoutes::applyCash);
        router.register("GET", "buyer/ds_user_account/cash_list/{page}", MallServiceRoutes::cashList);
        router.register("GET", "buyer/ds_user_settled/list", MallServiceRoutes::settledList);
        router.register("GET", "buyer/distributorship/ds_detail", MallServiceRoutes::salesDetail);
        router.register("GET", "buyer/distributorship/shop_plan", (req, st) -> plans(req, st, "shop"));
        router.register("GET", "buyer/distributorship/applied_plan", (req, st) -> plans(req, st, "applied"));
        router.register("GET", "buyer/distributorship/invalid_plan", (req, st) -> plans(req, st, "invalid"));
        router.register("GET", "buyer/distributorship/more_item", MallServiceRoutes::planGoods);
        router.register("POST", "buyer/distributorship/apply", MallServiceRoutes::applyPlan);
        router.register("GET", "buyer/ds_user_item/list", (req, st) -> dsGoods(req, st, false));
        router.register("GET", "buyer/ds_user_item/my_list", (req, st) -> dsGoods(req, st, true));
        router.register("POST", "buyer/ds_user_item/save", MallServiceRoutes::chooseGoods);
        router.register("POST", "buyer/ds_user_account/send_code", MallServiceRoutes::sendAccountCode);
        router.register("POST", "buyer/ds_user_account/check_code", MallServiceRoutes::checkAccountCode);
        router.register("POST", "buyer/ds_user_account/send_update_code", MallServiceRoutes::sendUpdateCode);
        router.register("POST", "buyer/ds_user_account/check_update_code", MallServiceRoutes::checkUpdateCode);
        router.register("POST", "buyer/ds_user_account/update_account", MallServiceRoutes::updateAccount);
        router.register("GET", "buyer/customerService", MallServiceRoutes::customerService);
        router.register("GET", "buyer/custom/questions", MallServiceRoutes::questions);
        router.register("POST", "ylf/buyer/buyer/feedback", MallServiceRoutes::feedback);
        router.register("POST", "ylf/buyer/buyer/imgs", (req, st) -> upload(req, st, "feedback"));
        router.register("POST", "buyer/dispute_images", (req, st) -> upload(req, st, "dispute"));
        router.register("GET", "evaluation/{name}", (req, st) -> uploaded(req, st, "evaluation"));
        router.register("GET", "feedback/{name}", (req, st) -> uploaded(req, st, "feedback"));
        router.register("GET", "dispute/{name}", (req, st) -> uploaded(req, st, "dispute"));
        router.register("DELETE", "buyer/favorite/items", MallServiceRoutes::deleteFavoriteItems);
        router.register("GET", "buyer/favorite/shop/paging", MallServiceRoutes::favoriteShops);
        router.register("GET", "buyer/messages/counts", MallServiceRoutes::messageCounts);
        router.register("GET", "buyer/messages/types/{type}", MallServiceRoutes::messagesOfType);
        router.register("GET", "buyer/messages/{id}", MallServiceRoutes::message);
        router.register("GET", "buyer/coupons", MallServiceRoutes::coupons);
        router.register("DELETE", "buyer/coupons", MallServiceRoutes::deleteCoupons);
        router.register("GET", "item/promotion/coupon/item", MallServiceRoutes::couponGoods);
        router.register("GET", "item/promotion/redbag/item", MallServiceRoutes::redBagGoods);
        router.register("POST", "buyer/ds_user/send/apply_mobile", MallServiceRoutes::sendApplyMobile);
        router.register("POST", "buyer/ds_user/validate/apply_mobile/code", MallServiceRoutes::validateApplyMobile);
    }

    /** AddressInfoList: the user's addresses (shared with the InLife address list) and the default. */
    static Reply addresses(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject body = new JsonObject();
        body.addProperty("result", true);
        body.add("addressList", State.list(user, "addresses"));
        body.addProperty("defaultAddressId", user.has("defaultAddressId") ? user.get("defaultAddressId").getAsLong() : 0);
        return Reply.json(200, body);
    }

    static Reply defaultAddress(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject a = State.find(State.list(user, "addresses"), "id", req.path("id"));
        if (a == null) {
            return Reply.fail(404, "404", "地址不存在");
        }
        for (JsonElement e : State.list(user, "addresses")) {
            e.getAsJsonObject().addProperty("isDefault", e == a);
        }
        user.addProperty("defaultAddressId", a.get("id").getAsLong());
        return Reply.json(200, result(true));
    }

    static Reply deleteAddress(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray list = State.list(user, "addresses");
        JsonObject a = State.find(list, "id", req.path("id"));
        if (a == null) {
            return Reply.json(200, result(false));
        }
        list.remove(a);
        if (String.valueOf(req.path("id")).equals(State.str(user, "defaultAddressId"))) {
            user.remove("defaultAddressId");
        }
        return Reply.json(200, result(true));
    }

    /** The ResultDate shape: {result}. */
    static JsonObject result(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok);
        return o;
    }

    /**
     * ItemCollectionInfo: the user's favourite goods (favoriteItems {itemId, updatedAt}, kept with
     * the product detail's favourite), newest first, ten a page after the lastUpdatedAt cursor
     * ("yyyy-MM-dd HH:mm:ss"; blank for the first page).
     */
    static Reply favoriteItems(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String cursor = req.param("lastUpdatedAt", "");
        JsonArray page = new JsonArray();
        JsonArray all = State.list(user, "favoriteItems");
        for (int i = all.size() - 1; i >= 0 && page.size() < 10; i--) {
            JsonObject f = all.get(i).getAsJsonObject();
            String at = State.str(f, "updatedAt");
            if (at.matches("\\d+")) {
                at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Long.parseLong(at)));
            }
            if (cursor.isEmpty() || at.compareTo(cursor) < 0) {
                JsonObject goods = state.goods(State.str(f, "itemId"));
                JsonObject card = state.itemCard(goods);
                card.addProperty("salePrice", card.get("saleLowPrice").getAsDouble());
                card.add("sellerShopName", state.shop(State.str(card, "sellerAccountId")).get("name"));
                card.addProperty("updatedAt", at);
                page.add(card);
            }
        }
        JsonObject body = new JsonObject();
        body.add("pageInfo", page);
        body.addProperty("pageSize", 10);
        body.addProperty("pageCount", page.size());
        body.addProperty("imageUrl", req.baseUrl());
        return Reply.json(200, body);
    }

    /** CollectionShopInfo: the user's favourite shops (shop ids in favoriteShops) with their goods. */
    static Reply favoriteShops(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray page = new JsonArray();
        for (JsonElement id : State.list(user, "favoriteShops")) {
            JsonObject shop = State.find(state.array("shops"), "id", id.getAsString());
            JsonObject s = new JsonObject();
            s.add("shopId", shop.get("id"));
            s.add("shopName", shop.get("name"));
            s.addProperty("logo", "");
            JsonArray items = new JsonArray();
            for (JsonElement g : state.goodsOfShop(shop)) {
                items.add(state.itemCard(g.getAsJsonObject()));
            }
            s.add("items", items);
            page.add(s);
        }
        JsonObject body = new JsonObject();
        body.add("pageInfo", page);
        body.addProperty("pageSize", 10);
        body.addProperty("pageCount", page.size());
        return Reply.json(200, body);
    }

    /** Removes the goods of ids (comma separated) from the user's favourites. */
    static Reply deleteFavoriteItems(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray all = State.list(user, "favoriteItems");
        int removed = 0;
        for (String id : req.param("ids", "").split(",")) {
            JsonObject f = State.find(all, "itemId", id.trim());
            if (f != null) {
                all.remove(f);
                removed++;
            }
        }
        if (removed == 0) {
            return Reply.fail(404, "404", "收藏不存在");
        }
        return Reply.json(200, result(true));
    }

    /**
     * The user's messages (seed-i "mallMessages": {id, type 1 notice, 2 delivery, 3 sale, 4 assets,
     * accountId, title, summary, content, publishDate}) with their read marks kept on the user.
     */
    static JsonArray messagesOf(State state, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.array("mallMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("accountId").getAsLong() == user.get("id").getAsLong()) {
                out.add(m);
            }
        }
        return out;
    }

    /** MessageAllCount: the messages of each type not counted before; they count once. */
    static Reply messageCounts(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray counted = State.list(user, "countedMessages");
        int[] n = new int[5];
        for (JsonElement e : messagesOf(state, user)) {
            JsonObject m = e.getAsJsonObject();
            if (!counted.contains(m.get("id"))) {
                counted.add(m.get("id"));
                n[m.get("type").getAsInt()]++;
            }
        }
        JsonObject body = result(true);
        body.addProperty("system", n[1]);
        body.addProperty("delivery", n[2]);
        body.addProperty("sell", n[3]);
        body.addProperty("assets", n[4]);
        return Reply.json(200, body);
    }

    /** The user's messages of the type published at or after the time cursor, newest first. */
    static Reply messagesOfType(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        long since = Long.parseLong(req.param("time", "0"));
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : messagesOf(state, user)) {
            JsonObject m = e.getAsJsonObject();
            if (req.path("type").equals(State.str(m, "type")) && m.get("publishDate").getAsLong() >= since) {
                JsonObject copy = m.deepCopy();
                copy.addProperty("status", State.list(user, "readMessages").contains(m.get("id")) ? 1 : 0);
                found.add(copy);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("publishDate").getAsLong(), a.get("publishDate").getAsLong()));
        JsonArray messages = new JsonArray();
        found.forEach(messages::add);
        JsonObject body = result(true);
        body.addProperty("time", System.currentTimeMillis());
        body.add("messages", messages);
        return Reply.json(200, body);
    }

    /** One message (MessageSystem), marked read. */
    static Reply message(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject m = State.find(messagesOf(state, user), "id", req.path("id"));
        if (m == null) {
            return Reply.json(404, result(false));
        }
        if (!State.list(user, "readMessages").contains(m.get("id"))) {
            State.list(user, "readMessages").add(m.get("id"));
        }
        JsonObject copy = m.deepCopy();
        copy.addProperty("result", true);
        copy.addProperty("status", 1);
        return Reply.json(200, copy);
    }

    // ---- after-sales: disputes of the items of the user's paid mall orders (MallTradeRoutes's orders) ----

    /** Status of a dispute: 1 open, 2 closed by the buyer, 3 refunded. */
    static final String[] DISPUTE_STATUS = {"", "退款中", "退款关闭", "退款完成"};

    /**
     * The item of the user's paid mall order (the order store MallTradeRoutes keeps) as the after-sales
     * paths read it: its price, number, the order's delivery fee and deliveryStatus (1 not
     * shipped, 2 shipped or received); null when none.
     */
    static JsonObject orderItem(State state, JsonObject user, String id) {
        for (JsonObject o : state.orders.values()) {
            if (!MallTradeRoutes.mallOrderOf(o, user) || o.get("status").getAsInt() < 2) {
                continue;
            }
            JsonObject it = State.find(o.getAsJsonArray("items"), "orderItemId", id);
            if (it != null) {
                JsonObject item = new JsonObject();
                item.add("id", it.get("orderItemId"));
                item.add("orderNo", o.get("orderNo"));
                item.add("itemId", it.get("itemId"));
                item.add("itemSkuId", it.get("skuId"));
                item.add("itemName", it.get("name"));
                item.add("itemSkuName", it.get("skuName"));
                item.add("itemImageKey", it.get("image"));
                item.add("singleUnitPrice", it.get("price"));
                item.add("number", it.get("number"));
                item.add("deliveryFee", o.get("shippingFee"));
                item.addProperty("deliveryStatus", o.get("status").getAsInt() == 2 ? 1 : 2);
                return item;
            }
        }
        return null;
    }

    /**
     * An item of the order detail (OrderItemInfo): its deliveryStatus, customerServiceFlag 1 while
     * some of it may still be refunded, else its latest dispute (disputeNo, disputeStateName).
     */
    static void disputeFlags(State state, JsonObject user, String orderItemId, JsonObject out) {
        JsonObject item = orderItem(state, user, orderItemId);
        out.addProperty("deliveryStatus", item == null ? 0 : item.get("deliveryStatus").getAsInt());
        out.addProperty("customerServiceFlag", item != null && canDispute(user, item) > 0 ? 1 : 0);
        for (JsonElement e : State.list(user, "mallDisputes")) {
            JsonObject d = e.getAsJsonObject();
            if (orderItemId.equals(State.str(d, "orderItemId")) && d.get("status").getAsInt() != 2) {
                out.add("disputeNo", d.get("disputeNo"));
                out.addProperty("disputeStateName", DISPUTE_STATUS[d.get("status").getAsInt()]);
            }
        }
    }

    /** How many of the order item may still be refunded: its number less open and refunded disputes. */
    static int canDispute(JsonObject user, JsonObject item) {
        int n = item.get("number").getAsInt();
        for (JsonElement e : State.list(user, "mallDisputes")) {
            JsonObject d = e.getAsJsonObject();
            if (State.str(d, "orderItemId").equals(State.str(item, "id")) && d.get("status").getAsInt() != 2) {
                n -= d.get("number").getAsInt();
            }
        }
        return n;
    }

    /**
     * The refund of number pieces for the reason: their price, and the item's delivery fee too when
     * the seller is at fault and the rest of the item (left pieces) is returned.
     */
    static double[] refundOf(JsonObject item, JsonObject reason, int number, int left) {
        double goods = State.money(item.get("singleUnitPrice").getAsDouble() * number);
        boolean fee = reason != null && reason.get("sellerFault").getAsBoolean() && number == left;
        double delivery = fee ? item.get("deliveryFee").getAsDouble() : 0;
        return new double[]{State.money(goods + delivery), delivery};
    }

    static Reply disputeNew(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject item = orderItem(state, user, req.param("orderItemId"));
        if (item == null) {
            return Reply.fail(404, "404", "订单商品不存在");
        }
        JsonObject body = new JsonObject();
        body.addProperty("reuslt", canDispute(user, item) > 0);
        body.addProperty("canDisputeNum", canDispute(user, item));
        body.addProperty("minDisputeNum", 1);
        return Reply.json(200, body);
    }

    /** RefundReasonInfo: the reasons of the refund type (1 refund only, 2 return the goods). */
    static Reply disputeReasons(Request req, State state) {
        JsonArray reasons = new JsonArray();
        for (JsonElement e : state.array("mallDisputeReasons")) {
            if (req.param("type", "").equals(State.str(e.getAsJsonObject(), "type"))) {
                reasons.add(e);
            }
        }
        JsonObject body = result(true);
        body.add("reasonList", reasons);
        return Reply.json(200, body);
    }

    /** RefundDisputeTotalInfo: what refunding number pieces for the reason gives back. */
    static Reply disputeFee(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject item = orderItem(state, user, req.param("orderItemId"));
        if (item == null) {
            return Reply.fail(404, "404", "订单商品不存在");
        }
        JsonObject reason = State.find(state.array("mallDisputeReasons"), "id", req.param("reasonId"));
        JsonObject edited = disputeOf(user, req.param("disputeNo", ""));
        int left = canDispute(user, item) + (edited == null ? 0 : edited.get("number").getAsInt());
        double[] refund = refundOf(item, reason, Integer.parseInt(req.param("number", "0")), left);
        JsonObject body = new JsonObject();
        body.addProperty("itemDisputeTotal", refund[0]);
        body.addProperty("totalDelivery", refund[1]);
        body.addProperty("info", "");
        return Reply.json(200, body);
    }

    /** Opens a dispute (ResultDate {result, disputeNo} or {result false, error}). */
    static Reply disputeSubmit(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject item = orderItem(state, user, req.param("orderItemId"));
        JsonObject d = new JsonObject();
        String refused = item == null ? "请选择退款类型和原因" : apply(state, req, item, d, canDispute(user, item));
        if (refused != null) {
            JsonObject fail = result(false);
            fail.addProperty("error", refused);
            return Reply.json(200, fail);
        }
        d.addProperty("disputeNo", "D" + state.newId());
        d.add("orderItemId", item.get("id"));
        d.add("orderNo", item.get("orderNo"));
        d.addProperty("status", 1);
        d.addProperty("createAt", System.currentTimeMillis());
        step(d, 1, "买家发起了退款申请", application(d));
        State.list(user, "mallDisputes").add(d);
        JsonObject body = result(true);
        body.add("disputeNo", d.get("disputeNo"));
        return Reply.json(200, body);
    }

    /**
     * Puts the request's refund (type, number of the left pieces, reason, memo, images, the amount
     * it gives back) in the dispute d; answers why not when the request is wrong.
     */
    static String apply(State state, Request req, JsonObject item, JsonObject d, int left) {
        JsonObject reason = State.find(state.array("mallDisputeReasons"), "id", req.param("reasonId"));
        int number = Integer.parseInt(req.param("number", "0"));
        if (reason == null || !State.str(reason, "type").equals(req.param("type"))) {
            return "请选择退款类型和原因";
        }
        if (number < 1 || number > left) {
            return "最多" + left + "件可退";
        }
        double[] refund = refundOf(item, reason, number, left);
        if (Math.abs(refund[0] - Double.parseDouble(req.param("disputeTotal", "0"))) > 0.001) {
            return "退款金额有误";
        }
        d.addProperty("type", Integer.parseInt(req.param("type")));
        d.addProperty("number", number);
        d.add("reasonId", reason.get("id"));
        d.add("reason", reason.get("reason"));
        d.addProperty("totalAmount", refund[0]);
        d.addProperty("deliveryFee", refund[1]);
        d.addProperty("memo", req.param("memo", "").trim());
        d.addProperty("images", req.param("images", ""));
        return null;
    }

    /** The application's lines of the dispute's log. */
    static String[] application(JsonObject d) {
        return new String[]{"退款类型", d.get("type").getAsInt() == 1 ? "仅退款" : "退货退款", "退款原因", State.str(d, "reason"),
                "退款金额", String.format("%.2f元", d.get("totalAmount").getAsDouble()), "退款说明", State.str(d, "memo"), IMAGES, State.str(d, "images")};
    }

    static JsonObject disputeOf(JsonObject user, String no) {
        return State.find(State.list(user, "mallDisputes"), "disputeNo", no);
    }

    /** The user's disputes, newest first, ten a page, under orderDisputePage. */
    static Reply disputes(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray all = new JsonArray();
        JsonArray mine = State.list(user, "mallDisputes");
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject d = mine.get(i).getAsJsonObject();
            JsonObject item = orderItem(state, user, State.str(d, "orderItemId"));
            JsonObject row = new JsonObject();
            for (String k : new String[]{"disputeNo", "orderNo", "reason", "memo", "status", "createAt", "totalAmount"}) {
                row.add(k, d.get(k));
            }
            row.addProperty("statusName", DISPUTE_STATUS[d.get("status").getAsInt()]);
            JsonObject di = new JsonObject();
            di.add("disputeNo", d.get("disputeNo"));
            di.add("orderItemId", d.get("orderItemId"));
            di.add("orderNo", d.get("orderNo"));
            di.add("itemId", item.get("itemId"));
            di.add("itemSkuId", item.get("itemSkuId"));
            di.add("itemName", item.get("itemName"));
            di.add("itemSku", item.get("itemSkuName"));
            di.add("itemImageUrl", item.get("itemImageKey"));
            di.add("unitPrice", item.get("singleUnitPrice"));
            di.add("number", d.get("number"));
            di.add("total", d.get("totalAmount"));
            di.add("deliveryFee", d.get("deliveryFee"));
            di.add("status", d.get("status"));
            row.add("disputeItem", di);
            all.add(row);
        }
        int pageNum = Integer.parseInt(req.param("pageNum", "1"));
        JsonObject page = Reply.page(all, pageNum, 10);
        page.addProperty("isFirstPage", pageNum == 1);
        page.addProperty("isLastPage", !page.get("hasNextPage").getAsBoolean());
        page.addProperty("pageSize", 10);
        JsonObject body = new JsonObject();
        body.add("orderDisputePage", page);
        return Reply.json(200, body);
    }

    /** RefundResultInfo: one dispute with what the buyer may still do with it. */
    static Reply dispute(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject d = disputeOf(user, req.path("no"));
        if (d == null) {
            return Reply.fail(404, "404", "退款单不存在");
        }
        JsonObject item = orderItem(state, user, State.str(d, "orderItemId"));
        boolean open = d.get("status").getAsInt() == 1;
        String stage = open ? stage(d) : "closed";
        long left = d.has("returnBy") ? d.get("returnBy").getAsLong() - System.currentTimeMillis() : 0;
        JsonObject body = new JsonObject();
        body.add("refundNo", d.get("disputeNo"));
        body.add("refundNum", d.get("number"));
        body.add("refundItemName", item.get("itemName"));
        body.add("itemSku", item.get("itemSkuName"));
        body.addProperty("refundType", d.get("type").getAsInt() == 1 ? "仅退款" : "退货退款");
        body.add("refundReason", d.get("reason"));
        body.add("refundAmount", d.get("totalAmount"));
        body.add("disputeStatus", d.get("status"));
        body.addProperty("refundStatus", DISPUTE_STATUS[d.get("status").getAsInt()]);
        body.add("disputeUpdatedAt", d.get("updatedAt"));
        body.addProperty("refundHeader", header(stage));
        // the time left to send the goods back, in ms as the detail's countdown takes it
        body.addProperty("seconds", Math.max(0, left));
        body.addProperty("canOperation", open);
        body.addProperty("canCancel", open);
        body.addProperty("canEdit", editable(d));
        body.addProperty("canCommitMessage", open);
        body.addProperty("canInvolve", stage.equals("refused"));
        body.addProperty("canReturn", stage.equals("agreed"));
        JsonArray carriers = new JsonArray();
        for (JsonElement c : state.array("deliverySuppliers")) {
            carriers.add(c.getAsJsonObject().get("supplierName"));
        }
        body.add("deliverySupplierList", carriers);
        JsonObject address = state.seed.getAsJsonObject("mallReturnAddress");
        body.add("deliveryAddress", address.get("area"));
        body.add("deliveryMemo", address.get("memo"));
        JsonArray log = new JsonArray();
        for (int i = State.list(d, "log").size() - 1; i >= 0; i--) {
            log.add(State.list(d, "log").get(i));
        }
        body.add("refundLogJson", log);
        return Reply.json(200, body);
    }

    /** The buyer withdraws an open dispute (ReturnCloseInfo). */
    static Reply disputeClose(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject d = disputeOf(user, req.path("no"));
        JsonObject body = result(d != null && d.get("status").getAsInt() == 1);
        if (!body.get("result").getAsBoolean()) {
            body.addProperty("error", "该退款单不能撤销");
            return Reply.json(200, body);
        }
        d.addProperty("status", 2);
        step(d, 1, "买家撤销了退款申请");
        return Reply.json(200, body);
    }

    /**
     * Where an open dispute stands: applied (the seller to answer), agreed (the seller agreed to
     * a return: the goods to be sent back by returnBy), shipped, refused (the seller refused) or
     * involved (the platform asked to step in).
     */
    static String stage(JsonObject d) {
        return d.has("stage") ? State.str(d, "stage") : "applied";
    }

    /** The detail's header of each stage; a second line's {…} is the time left to send the goods. */
    static String header(String stage) {
        switch (stage) {
            case "agreed":
                return "卖家已同意退货\n请在{7天}内寄回商品，逾期未寄回退款将自动关闭";
            case "shipped":
                return "买家已退货\n请等待卖家确认收货并退款";
            case "refused":
                return "卖家拒绝了退款申请\n您可以修改申请或申请平台介入";
            case "involved":
                return "平台已介入\n请等待平台处理结果";
            case "closed":
                return "退款关闭\n您已撤销本次退款申请";
            default:
                return "退款申请已提交\n请等待卖家处理";
        }
    }

    static final String IMAGES = "图片凭证";

    /** Whether the buyer may still change the application: open, the seller not agreed to it. */
    static boolean editable(JsonObject d) {
        return d.get("status").getAsInt() == 1 && (stage(d).equals("applied") || stage(d).equals("refused"));
    }

    /** Whether the dispute is open and unchanged since updatedAt (the form the screens keep). */
    static boolean current(JsonObject d, String updatedAt) {
        return d != null && d.get("status").getAsInt() == 1 && updatedAt.equals(State.str(d, "updatedAt"));
    }

    /**
     * A step of the dispute: its updatedAt moves to now ("yyyy-MM-dd HH:mm:ss", which the screens
     * send back) and the step goes into its log (RefundLogJsonInfo: time, type 1 the buyer's, 1001
     * the seller's or the platform's, title, and a {key, value, isImage} of each line given).
     */
    static void step(JsonObject d, int type, String title, String... keysAndValues) {
        long now = System.currentTimeMillis();
        d.addProperty("updatedAt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now)));
        JsonArray content = new JsonArray();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null && !keysAndValues[i + 1].trim().isEmpty()) {
                JsonObject line = new JsonObject();
                line.addProperty("key", keysAndValues[i]);
                line.addProperty("value", keysAndValues[i + 1].trim());
                line.addProperty("isImage", IMAGES.equals(keysAndValues[i]));
                content.add(line);
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("time", now);
        entry.addProperty("type", type);
        entry.addProperty("title", title);
        entry.add("content", content);
        State.list(d, "log").add(entry);
    }

    /** Answers whether the dispute is open and unchanged since updatedAt (ResultDate result). */
    static Reply disputeIsUpdate(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        return Reply.json(200, result(current(disputeOf(user, req.path("no")), req.param("updatedAt", ""))));
    }

    /** DisputeOrdereditInfo: the application as it stands, for the buyer to change. */
    static Reply disputeEdit(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject d = disputeOf(user, req.path("no"));
        if (!current(d, req.param("updatedAt", "")) || !editable(d)) {
            JsonObject fail = result(false);
            fail.addProperty("error", "退款单已变更，请刷新后重试");
            return Reply.json(200, fail);
        }
        JsonObject item = orderItem(state, user, State.str(d, "orderItemId"));
        JsonObject body = result(true);
        body.add("orderItemId", item.get("id"));
        body.addProperty("minDisputeNum", 1);
        body.addProperty("canDisputeNum", canDispute(user, item) + d.get("number").getAsInt());
        body.add("disputeReasonId", d.get("reasonId"));
        body.add("singleUnitPrice", item.get("singleUnitPrice"));
        body.add("disputeUpdatedAt", d.get("updatedAt"));
        body.add("itemSku", item.get("itemSkuName"));
        body.add("refundReason", d.get("reason"));
        body.add("disputeStatus", d.get("status"));
        body.add("orderStatus", item.get("deliveryStatus"));
        body.add("refundAmount", d.get("totalAmount"));
        body.add("refundMemo", d.get("memo"));
        body.addProperty("refundStatus", DISPUTE_STATUS[1]);
        body.add("refundNo", d.get("disputeNo"));
        body.add("disputeType", d.get("type"));
        body.add("refundNum", d.get("number"));
        body.add("refundItemImageUrl", item.get("itemImageKey"));
        body.add("disputeDelivery", d.get("deliveryFee"));
        body.add("refundItemName", item.get("itemName"));
        body.addProperty("canModifyDisputeType", item.get("deliveryStatus").getAsInt() == 2);
        body.addProperty("info", "");
        return Reply.json(200, body);
    }

    /** The changed application (ResultDate {result} or {result false, msg}); the seller answers anew. */
    static Reply disputeChange(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject d = disputeOf(user, req.path("no"));
        JsonObject item = d == null ? null : orderItem(state, user, State.str(d, "orderItemId"));
        String refused = !current(d, req.param("updatedAt", "")) || !editable(d) ? "退款单已变更，请刷新后重试"
                : apply(state, req, item, d, canDispute(user, item) + d.get("number").getAsInt());
        if (refused != null) {
            JsonObject fail = result(false);
            fail.addProperty("msg", refused);
            return Reply.json(200, fail);
        }
        d.remove("stage");
        step(d, 1, "买家修改了退款申请", application(d));
        return Reply.json(200, result(true));
    }

    /** The buyer's message on an open dispute. */
    static Reply disputeComment(Request req, State state) {
        String comment = req.param("comment", "").trim();
        String images = req.param("images", "");
        return buyerStep(req, state, d -> d.get("status").getAsInt() == 1 && !(comment.isEmpty() && images.isEmpty()),
                null, "买家添加了留言", "留言内容", comment, IMAGES, images);
    }

    /** The goods sent back on a return the seller agreed to: carrier, tracking number, memo, images. */
    static Reply disputeDelivery(Request req, State state) {
        String carrier = req.param("expressVendor", "").trim();
        String number = req.param("expressLable", "").trim();
        return buyerStep(req, state, d -> d.get("status").getAsInt() == 1 && stage(d).equals("agreed") && !carrier.isEmpty()
                && number.matches("\\S{5,20}"), "shipped", "买家已退货", "物流公司", carrier, "物流单号", number,
                "退货说明", req.param("memo", ""), IMAGES, req.param("images", ""));
    }

    /** The buyer asks the platform to step into a dispute the seller refused. */
    static Reply disputeInvolve(Request req, State state) {
        String reason = req.param("reason", "").trim();
        return buyerStep(req, state, d -> current(d, req.param("updatedAt", "")) && stage(d).equals("refused") && !reason.isEmpty(),
                "involved", "买家申请平台介入", "介入原因", reason);
    }

    /**
     * The buyer's step on the request's dispute (disputeNo) when allowed: the dispute moves to the
     * stage (null: stays) and the step goes into its log (ResultDate {result} or {result false, error}).
     */
    static Reply buyerStep(Request req, State state, java.util.function.Predicate<JsonObject> allowed, String stage,
                           String title, String... lines) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject d = disputeOf(user, req.param("disputeNo", ""));
        JsonObject body = result(d != null && allowed.test(d));
        if (!body.get("result").getAsBoolean()) {
            body.addProperty("error", "提交失败，请刷新后重试");
            return Reply.json(200, body);
        }
        if (stage != null) {
            d.addProperty("stage", stage);
        }
        step(d, 1, title, lines);
        return Reply.json(200, body);
    }

    /**
     * Test code: the seller answers the open dispute disputeNo: agrees to the return (the goods
     * then wait to be sent back within seven days) or refuses it for the reason.
     */
    public static void sellerAnswers(State state, String disputeNo, boolean agree, String reason) {
        for (JsonObject user : state.users.values()) {
            JsonObject d = disputeOf(user, disputeNo);
            if (d == null || d.get("status").getAsInt() != 1) {
                continue;
            }
            if (agree && d.get("type").getAsInt() != 2) {
                throw new IllegalStateException(disputeNo + " asks no return");
            } else if (agree) {
                JsonObject address = state.seed.getAsJsonObject("mallReturnAddress");
                d.addProperty("stage", "agreed");
                d.addProperty("returnBy", System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
                step(d, 1001, "卖家同意退货", "退货地址", State.str(address, "area"), "退货说明", State.str(address, "memo"));
            } else {
                d.addProperty("stage", "refused");
                step(d, 1001, "卖家拒绝了退款申请", "拒绝原因", reason);
            }
        }
    }

    // ---- evaluations of delivered mall order items ----

    static JsonObject evaluationOf(JsonObject user, String orderItemId) {
        return State.find(State.list(user, "mallEvaluations"), "orderItemId", orderItemId);
    }

    /** How many of the order's goods the user has evaluated. */
    static int evaluated(JsonObject user, JsonObject order) {
        int evaluated = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            evaluated += evaluationOf(user, State.str(e.getAsJsonObject(), "orderItemId")) == null ? 0 : 1;
        }
        return evaluated;
    }

    /** Whether the order is received with goods not yet evaluated (the 待评价 tab's orders). */
    static boolean goodsToEvaluate(JsonObject user, JsonObject order) {
        return order.get("status").getAsInt() == 4 && evaluated(user, order) < order.getAsJsonArray("items").size();
    }

    /**
     * The order's evaluation state as the order list and detail read it: showCommentButton while
     * it has goods to evaluate, alreadyComment once one is.
     */
    static void commentFlags(JsonObject user, JsonObject order, JsonObject out) {
        out.addProperty("showCommentButton", goodsToEvaluate(user, order));
        out.addProperty("alreadyComment", evaluated(user, order) > 0);
    }

    /** CommitEavInfo: the order's items still to evaluate, with the shop scores given before. */
    static Reply toEvaluate(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray items = new JsonArray();
        int delivery = 0, service = 0;
        JsonObject order = state.orders.get(req.path("orderNo"));
        for (JsonElement e : order == null ? new JsonArray() : order.getAsJsonArray("items")) {
            JsonObject i = orderItem(state, user, State.str(e.getAsJsonObject(), "orderItemId"));
            if (i == null) {
                continue;
            }
            JsonObject done = evaluationOf(user, State.str(i, "id"));
            if (done != null) {
                delivery = done.get("deliveryLevel").getAsInt();
                service = done.get("serviceLevel").getAsInt();
                continue;
            }
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "itemName", "itemImageKey", "itemSkuName", "itemId", "itemSkuId"}) {
                row.add(k, i.get(k));
            }
            row.add("purchaseOrderSerialNumber", i.get("orderNo"));
            items.add(row);
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("id", req.path("orderNo"));
        vo.addProperty("serialNumber", req.path("orderNo"));
        vo.add("userAccountId", user.get("id"));
        vo.add("orderItems", items);
        vo.add("images", new JsonArray());
        vo.addProperty("sellerType", 2);
        vo.addProperty("deliveryLevel", delivery);
        vo.addProperty("serviceLevel", service);
        JsonObject pack = new JsonObject();
        pack.addProperty("success", "true");
        pack.addProperty("messages", "");
        pack.add("vo", vo);
        JsonObject body = new JsonObject();
        body.add("packVo", pack);
        return Reply.json(200, body);
    }

    /**
     * Saves the posted comments (CommentInfo array). Refused whole (PackCommonInfo with the code)
     * when an item is not the user's delivered item (Y35-200403), is evaluated already
     * (Y35-001403), or a score is outside 1..5.
     */
    static Reply evaluate(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray comments = req.json().getAsJsonArray();
        String refused = null;
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = orderItem(state, user, State.str(c, "orderItemId"));
            if (item == null || item.get("deliveryStatus").getAsInt() != 2) {
                refused = "Y35-200403";
            } else if (evaluationOf(user, State.str(c, "orderItemId")) != null) {
                refused = "Y35-001403";
            } else if (!score(c, "matchLevel") || !score(c, "deliveryLevel")) {
                refused = "Y35-000400";
            }
        }
        JsonObject vo = new JsonObject();
        JsonArray messages = new JsonArray();
        if (refused == null) {
            for (JsonElement e : comments) {
                JsonObject c = e.getAsJsonObject();
                JsonObject item = orderItem(state, user, State.str(c, "orderItemId"));
                JsonObject ev = new JsonObject();
                ev.add("orderItemId", item.get("id"));
                ev.add("orderNo", item.get("orderNo"));
                ev.add("itemId", item.get("itemId"));
                ev.add("itemName", item.get("itemName"));
                ev.add("itemImageKey", item.get("itemImageKey"));
                ev.add("skuDesc", item.get("itemSkuName"));
                ev.addProperty("content", c.has("content") ? State.str(c, "content") : "");
                ev.add("matchLevel", c.get("matchLevel"));
                ev.add("deliveryLevel", c.get("deliveryLevel"));
                ev.addProperty("serviceLevel", c.has("serviceLevel") ? c.get("serviceLevel").getAsInt() : 0);
                ev.add("pictures", c.has("pictures") ? c.get("pictures") : new JsonArray());
                ev.addProperty("status", 1);
                ev.addProperty("createdAt", System.currentTimeMillis());
                State.list(user, "mallEvaluations").add(ev);
            }
        } else {
            JsonObject m = new JsonObject();
            m.addProperty("code", refused);
            m.addProperty("message", refused);
            messages.add(m);
        }
        vo.addProperty("success", refused == null);
        vo.add("messages", messages);
        JsonObject body = new JsonObject();
        body.add("packCommonVo", vo);
        return Reply.json(200, body);
    }

    static boolean score(JsonObject c, String name) {
        return c.has(name) && c.get(name).getAsInt() >= 1 && c.get(name).getAsInt() <= 5;
    }

    /** OrderSeeEvaluateInfo: the user's evaluations of the order's items. */
    static Reply evaluated(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : State.list(user, "mallEvaluations")) {
            if (req.path("orderNo").equals(State.str(e.getAsJsonObject(), "orderNo"))) {
                list.add(e);
            }
        }
        JsonObject body = new JsonObject();
        body.add("commentList", list);
        return Reply.json(200, body);
    }

    // ---- help, customer chat, feedback, picture uploads ----

    /** WorkTimeInfo: the customer service's days, hours, phone and note. */
    static Reply customerService(Request req, State state) {
        if (req.user(state) == null) {
            return Reply.notSignedIn();
        }
        JsonObject data = new JsonObject();
        data.add("customerServiceVo", state.seed.get("mallCustomerService"));
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Reply.json(200, body);
    }

    /** CustomResultInfo: the questions whose keywords the user's text holds; result false when none. */
    static Reply questions(Request req, State state) {
        String text = req.param("keyword", "");
        JsonArray found = new JsonArray();
        for (JsonElement e : state.array("mallCustomQuestions")) {
            JsonObject q = e.getAsJsonObject();
            boolean match = text.equals(State.str(q, "name"));
            for (JsonElement k : q.getAsJsonArray("keywords")) {
                match |= !text.isEmpty() && text.contains(k.getAsString());
            }
            if (match) {
                JsonObject o = new JsonObject();
                o.add("name", q.get("name"));
                o.add("answer", q.get("answer"));
                found.add(o);
            }
        }
        JsonObject body = result(found.size() > 0);
        body.add("questions", found);
        return Reply.json(200, body);
    }

    /** Keeps the user's feedback (ResultDate {success} or {success false, error}). */
    static Reply feedback(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String contents = req.param("contents", "").trim();
        JsonObject body = new JsonObject();
        if (contents.isEmpty() || contents.length() > 300) {
            body.addProperty("success", false);
            body.addProperty("error", "反馈内容须在 1 到 300 字之间");
            return Reply.json(200, body);
        }
        JsonArray images = new JsonArray();
        for (String path : req.param("images", "").split(",")) {
            if (!path.isEmpty()) {
                if (!state.part("uploads", java.util.HashMap<String, byte[]>::new).containsKey(path)) {
                    body.addProperty("success", false);
                    body.addProperty("error", "图片未上传");
                    return Reply.json(200, body);
                }
                images.add(path);
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("contents", contents);
        f.addProperty("contract", req.param("contract", ""));
        f.add("images", images);
        State.list(user, "feedbacks").add(f);
        body.addProperty("success", true);
        return Reply.json(200, body);
    }

    /** A base64 picture (ResultDate {result, path}), kept among the uploads under the path. */
    static Reply upload(Request req, State state, String kind) {
        if (req.user(state) == null) {
            return Reply.notSignedIn();
        }
        byte[] bytes;
        try {
            bytes = java.util.Base64.getMimeDecoder().decode(req.param("image", ""));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return Reply.json(200, result(false));
        }
        String path = kind + "/" + state.newId() + ".jpg";
        state.part("uploads", java.util.HashMap<String, byte[]>::new).put(path, bytes);
        JsonObject body = result(true);
        body.addProperty("path", path);
        return Reply.json(200, body);
    }

    /** An uploaded picture at the path upload gave, less the size the app appends ("@47w_47h1I_70Q"). */
    static Reply uploaded(Request req, State state, String kind) {
        String name = req.path("name");
        byte[] bytes = state.part("uploads", java.util.HashMap<String, byte[]>::new)
                .get(kind + "/" + (name.contains("@") ? name.substring(0, name.indexOf('@')) : name));
        return bytes == null ? Reply.fail(404, "404", "图片不存在") : Reply.bytes("image/jpeg", bytes);
    }

    // ---- distribution (promoters of seed-i "mallPromoters", rules of "mallDistribution") ----

    static JsonObject promoter(State state, JsonObject user) {
        return State.find(state.array("mallPromoters"), "accountId", State.str(user, "id"));
    }

    /** DistributionRegulationInfo: the recruiting state and the user's promoter state (none: absent). */
    static Reply distributionIndex(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject rules = state.seed.getAsJsonObject("mallDistribution");
        JsonObject p = promoter(state, user);
        JsonObject data = new JsonObject();
        data.add("recruitStatus", rules.get("recruitStatus"));
        data.add("contents", rules.get("contents"));
        if (p != null) {
            data.add("dsUserStatus", p.get("dsUserStatus"));
        }
        data.add("applyMobile", user.get("mobile"));
        return Reply.ok(data);
    }

    /** DistributionCenterInfo of the signed-in promoter. */
    static Reply distributionCenter(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject p = promoter(state, user);
        if (p == null) {
            return Reply.fail(200, "DS-404", "您还不是推广员");
        }
        JsonObject rules = state.seed.getAsJsonObject("mallDistribution");
        JsonObject amounts = new JsonObject();
        for (String k : new String[]{"canApplyCashAmount", "haveApplyCashAmount", "todayForecast", "allForecast"}) {
            amounts.add(k, p.get(k));
        }
        JsonObject config = new JsonObject();
        config.add("withdrawDepositStart", rules.get("withdrawDepositStart"));
        config.add("withdrawDepositEnd", rules.get("withdrawDepositEnd"));
        int day = java.time.LocalDate.now().getDayOfMonth();
        boolean clear = p.get("clear").getAsBoolean();
        JsonObject data = new JsonObject();
        data.add("applyCashAmount", amounts);
        data.add("dsConfig", config);
        data.addProperty("canApply", !clear && day >= rules.get("withdrawDepositStart").getAsInt()
                && day <= rules.get("withdrawDepositEnd").getAsInt());
        data.addProperty("clear", clear);
        data.addProperty("clearAndOutTime", clear || p.get("outTime").getAsBoolean());
        data.add("cashAccount", p.get("cashAccount"));
        data.add("cashAccountName", p.get("cashAccountName"));
        return Reply.ok(data);
    }

    /** A withdrawal of amount from what may be withdrawn, to the promoter's account, within the limits. */
    static Reply applyCash(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject p = promoter(state, user);
        JsonObject rules = state.seed.getAsJsonObject("mallDistribution");
        double amount;
        try {
            amount = State.money(Double.parseDouble(req.param("amount", "")));
        } catch (NumberFormatException e) {
            return Reply.fail(200, "DS-400", "请输入提现金额");
        }
        if (p == null || p.get("clear").getAsBoolean()) {
            return Reply.fail(200, "DS-403", "您的推广权限已失效");
        }
        if (State.str(p, "cashAccount") == null || State.str(p, "cashAccount").isEmpty()) {
            return Reply.fail(200, "DS-ACCOUNT", "请先设置提现账户");
        }
        if (amount < rules.get("minWithdraw").getAsDouble() || amount > rules.get("maxWithdraw").getAsDouble()) {
            return Reply.fail(200, "DS-RANGE", "单笔提现须在 3 元到 10000 元之间");
        }
        if (amount > p.get("canApplyCashAmount").getAsDouble()) {
            return Reply.fail(200, "DS-BALANCE", "超出可提现金额");
        }
        p.addProperty("canApplyCashAmount", State.money(p.get("canApplyCashAmount").getAsDouble() - amount));
        p.addProperty("haveApplyCashAmount", State.money(p.get("haveApplyCashAmount").getAsDouble() + amount));
        JsonObject cash = new JsonObject();
        cash.addProperty("amount", amount);
        cash.add("account", p.get("cashAccount"));
        cash.addProperty("createdAt", System.currentTimeMillis());
        cash.addProperty("status", 1);
        State.list(p, "cashList").add(cash);
        return Reply.ok(new JsonObject());
    }

    /** The signed-in user's promoter record; null when not signed in or no promoter. */
    static JsonObject promoter(Request req, State state) {
        JsonObject user = req.user(state);
        return user == null ? null : promoter(state, user);
    }

    /** The answer to a promoter's request from someone who is none. */
    static Reply notPromoter(Request req, State state) {
        return req.user(state) == null ? Reply.notSignedIn() : Reply.fail(200, "DS-404", "您还不是推广员");
    }

    /**
     * CashListInfo: the promoter's withdrawals (cashList, those made through 提现 too) grouped by
     * month, newest first, ten months a page; only the month asked for when year and month are given.
     */
    static Reply cashList(Request req, State state) {
        JsonObject p = promoter(req, state);
        if (p == null) {
            return notPromoter(req, state);
        }
        String year = req.param("year", "").trim(), month = req.param("month", "").trim();
        java.util.TreeMap<String, JsonObject> months = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
        JsonArray cashes = State.list(p, "cashList");
        for (int i = cashes.size() - 1; i >= 0; i--) {
            JsonObject c = cashes.get(i).getAsJsonObject();
            java.time.LocalDate day = java.time.Instant.ofEpochMilli(c.get("createdAt").getAsLong())
                    .atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            if (!year.isEmpty() && !month.isEmpty() && (day.getYear() != Integer.parseInt(year)
                    || day.getMonthValue() != Integer.parseInt(month))) {
                continue;
            }
            JsonObject group = months.computeIfAbsent(String.format("%d-%02d", day.getYear(), day.getMonthValue()), k -> {
                JsonObject g = new JsonObject();
                g.addProperty("applyDateYear", String.valueOf(day.getYear()));
                g.addProperty("applyDateMonth", String.valueOf(day.getMonthValue()));
                g.add("cashApplyDayList", new JsonArray());
                return g;
            });
            JsonObject row = new JsonObject();
            row.add("createdAt", c.get("createdAt"));
            row.add("amount", c.get("amount"));
            row.addProperty("status", c.has("status") ? c.get("status").getAsInt() : 1);
            group.getAsJsonArray("cashApplyDayList").add(row);
        }
        JsonArray all = new JsonArray();
        months.values().forEach(all::add);
        JsonObject page = Reply.page(all, Integer.parseInt(req.path("page")), 10);
        page.addProperty("pageSize", 10);
        JsonObject data = new JsonObject();
        data.add("cashList", page);
        return Reply.ok(data);
    }

    /** The promoter's sales (seeded "sales") in the status, newest first. */
    static java.util.List<JsonObject> sales(JsonObject p, int status) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : State.list(p, "sales")) {
            if (e.getAsJsonObject().get("status").getAsInt() == status) {
                out.add(0, e.getAsJsonObject());
            }
        }
        return out;
    }

    /** CashbackSubsidiaryInfo: the settled commissions (sales of status 3), ten after lastId. */
    static Reply settledList(Request req, State state) {
        JsonObject p = promoter(req, state);
        if (p == null) {
            return notPromoter(req, state);
        }
        String lastId = req.param("lastId", "");
        JsonArray list = new JsonArray();
        for (JsonObject s : sales(p, 3)) {
            if (list.size() < 10 && (lastId.isEmpty() || s.get("id").getAsLong() < Long.parseLong(lastId))) {
                JsonObject goods = state.goods(State.str(s, "itemId"));
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "serialNumber", "itemId", "settledAt"}) {
                    row.add(k, s.get(k));
                }
                row.add("name", goods.get("name"));
                row.add("iconImageKey", goods.get("image"));
                row.add("realCommission", s.get("commission"));
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    /** PromotePageInfo: the sales in one status (1 paid, 2 received, 3 settled, 4 invalid), ten a page. */
    static Reply salesDetail(Request req, State state) {
        JsonObject p = promoter(req, state);
        if (p == null) {
            return notPromoter(req, state);
        }
        JsonArray all = new JsonArray();
        for (JsonObject s : sales(p, Integer.parseInt(req.param("status", "1")))) {
            JsonObject goods = state.goods(State.str(s, "itemId"));
            JsonObject row = new JsonObject();
            for (String k : new String[]{"itemId", "number", "serialNumber", "actualAmount", "commission"}) {
                row.add(k, s.get(k));
            }
            row.add("itemName", goods.get("name"));
            row.add("iconImageKey", goods.get("image"));
            all.add(row);
        }
        JsonObject page = Reply.page(all, Integer.parseInt(req.param("pageNum", "1")), 10);
        page.addProperty("pages", Math.max(1, (all.size() + 9) / 10));
        JsonObject data = new JsonObject();
        data.add("page", page);
        return Reply.ok(data);
    }

    /** A goods as the promoting beans show it, with the commission expected at the rate. */
    static JsonObject dsGoods(State state, JsonObject goods, double rate) {
        JsonObject card = state.itemCard(goods);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"itemId", "name", "iconImageKey", "lowPrice", "saleLowPrice"}) {
            o.add(k, card.get(k));
        }
        o.addProperty("lowExpectRebate", State.money(card.get("saleLowPrice").getAsDouble() * rate));
        o.addProperty("highExpectRebate", State.money(card.get("saleHighPrice").getAsDouble() * rate));
        return o;
    }

    /** A shop's plan (mallDistribution "plans") as PlanVoInfo, with the promoter's state in it. */
    static JsonObject planVo(State state, JsonObject p, JsonObject plan, boolean allGoods) {
        JsonObject applied = State.find(State.list(p, "plans"), "planId", State.str(plan, "planId"));
        int status = applied == null ? 1 : applied.get("status").getAsInt();
        boolean lapsed = lapsed(plan);
        JsonObject shop = state.shop(State.str(plan, "sellerAccountId"));
        JsonObject o = new JsonObject();
        o.add("planId", plan.get("planId"));
        o.add("name", plan.get("name"));
        o.add("sellerName", shop.get("name"));
        o.addProperty("logo", shop.has("logo") ? State.str(shop, "logo") : "");
        o.addProperty("status", status);
        o.addProperty("statusName", lapsed ? "已失效" : new String[]{"", "未申请", "审核失败", "审核中", "已通过"}[status]);
        JsonArray items = new JsonArray();
        JsonArray ids = plan.getAsJsonArray("itemIds");
        for (int i = 0; i < ids.size() && (allGoods || i < 3); i++) {
            JsonObject item = dsGoods(state, state.goods(ids.get(i).getAsString()), plan.get("rate").getAsDouble());
            item.add("planId", plan.get("planId"));
            items.add(item);
        }
        o.addProperty("more", !allGoods && ids.size() > 3);
        o.add("dsShopPlanItemVOList", items);
        return o;
    }

    static boolean lapsed(JsonObject plan) {
        return java.time.LocalDate.parse(State.str(plan, "endAt")).isBefore(java.time.LocalDate.now());
    }

    /**
     * MainExtendInfoInfo, JoinExtendInfo, InvalidGoodsInfo: the shops' running plans ("shop"), the
     * running ones the promoter applied to ("applied", with hasInvalid: whether some applied to
     * lapsed), or the lapsed ones applied to ("invalid"); ten after lastPlanId.
     */
    static Reply plans(Request req, State state, String which) {
        JsonObject p = promoter(req, state);
        if (p == null) {
            return notPromoter(req, state);
        }
        String last = req.param("lastPlanId", "");
        boolean passed = last.isEmpty(), hasInvalid = false;
        JsonArray list = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonObject("mallDistribution").getAsJsonArray("plans")) {
            JsonObject plan = e.getAsJsonObject();
            boolean applied = State.find(State.list(p, "plans"), "planId", State.str(plan, "planId")) != null;
            hasInvalid |= applied && lapsed(plan);
            boolean wanted = which.equals("shop") ? !lapsed(plan)
                    : which.equals("applied") ? applied && !lapsed(plan) : applied && lapsed(plan);
            if (wanted && passed && list.size() < 10) {
                list.add(planVo(state, p, plan, false));
            }
            passed |= State.str(plan, "planId").equals(last);
        }
        JsonObject data = new JsonObject();
        data.add("planVO", list);
        data.addProperty("pageSize", 10);
        data.addProperty("hasInvalid", hasInvalid);
        return Reply.ok(data);
    }

    static JsonObject plan(State state, String planId) {
        return State.find(state.seed.getAsJsonObject("mallDistribution").getAsJsonArray("plans"), "planId", planId);
    }

    /** PlanVoInfo with all the plan's goods. */
    static Reply planGoods(Request req, State state) {
        JsonObject p = promoter(req, state);
        if (p == null) {
            return notPromoter(req, state);
        }
        JsonObject plan = plan(state, req.param("planId", ""));
        return plan == null ? Reply.fail(200, "DS-PLAN", "推广计划不存在") : Reply.ok(planVo(state, p, plan, true));
    }

    /** Applying to a running plan: the application waits for the shop's review (status 3). */
    static Reply applyPlan(Request req, State state) {
        JsonObject p = promoter(req, state);
        if (p == null) {
            return notPromoter(req, state);
        }
        JsonObject plan = plan(state, req.param("planId", ""));
        if (plan == null || lapsed(plan)) {
            return Reply.fail(200, "DS-PLAN", "推广计划已失效");
        }
        if (State.find(State.list(p, "plans"), "planId", State.str(plan, "planId")) != null) {
            return Reply.fail(200, "DS-APPLIED", "已申请过该计划");
        }
        JsonObject application = new JsonObject();
        application.add("planId", plan.get("planId"));
        application.addProperty("status", 3);
        State.list(p, "plans").add(application);
        return Reply.ok(new JsonObject());
    }

    /**
     * CommonExtendALLGoodsInfo / CommonExtendMySelectGoodsInfo: the goods on sale the promoter has
     * not chosen, or those chosen; by price (sort "price", sortType asc or desc) or as listed.
     */
    static Reply dsGoods(Request req, State state, boolean chosen) {
        JsonObject p = promoter(req, state);
        if (p == null) {
            return notPromoter(req, state);
        }
        double rate = state.seed.getAsJsonObject("mallDistribution").get("commissionRate").getAsDouble();
        java.util.List<JsonObject> goods = new java.util.ArrayList<>();
        for (JsonElement e : state.array("goods")) {
            JsonObject g = e.getAsJsonObject();
            if ((!g.has("status") || g.get("status").getAsInt() == 1) && State.list(p, "chosenItems").contains(g.get("id")) == chosen) {
                goods.add(dsGoods(state, g, rate));
            }
        }
        if ("price".equals(req.param("sort", ""))) {
            java.util.Comparator<JsonObject> byPrice = java.util.Comparator.comparingDouble(o -> o.get("saleLowPrice").getAsDouble());
            goods.sort("desc".equals(req.param("sortType", "")) ? byPrice.reversed() : byPrice);
        }
        JsonArray all = new JsonArray();
        goods.forEach(all::add);
        JsonObject page = Reply.page(all, Integer.parseInt(req.param("pageNum", "1")), 10);
        page.addProperty("pageSize", 10);
        page.addProperty("size", page.getAsJsonArray("list").size());
        JsonObject data = new JsonObject();
        data.add("page", page);
        return Reply.ok(data);
    }

    /** Choosing a goods on sale into 我的选品. */
    static Reply chooseGoods(Request req, State state) {
        JsonObject p = promoter(req, state);
        if (p == null) {
            return notPromoter(req, state);
        }
        JsonObject goods = state.goods(req.param("itemId", ""));
        if (goods == null) {
            return Reply.fail(200, "DS-ITEM", "商品不存在");
        }
        if (!State.list(p, "chosenItems").contains(goods.get("id"))) {
            State.list(p, "chosenItems").add(goods.get("id"));
        }
        return Reply.ok(new JsonObject());
    }

    /** Texts a code to the mobile that is to become the withdraw account. */
    static Reply sendAccountCode(Request req, State state) {
        if (promoter(req, state) == null) {
            return notPromoter(req, state);
        }
        state.issueSmsCode(req.param("mobile", ""), "dsAccount");
        return Reply.ok(new JsonObject());
    }

    /** The account (name and mobile) set with the code texted to that mobile. */
    static Reply checkAccountCode(Request req, State state) {
        JsonObject p = promoter(req, state);
        if (p == null) {
            return notPromoter(req, state);
        }
        String error = state.checkSmsCode(req.param("account", ""), req.param("code", ""), true);
        if (error != null) {
            return Reply.fail(200, "DS-CODE", error);
        }
        p.addProperty("cashAccount", req.param("account"));
        p.addProperty("cashAccountName", req.param("trueName", ""));
        return Reply.ok(new JsonObject());
    }

    /** Texts a code to the present account, before it is changed. */
    static Reply sendUpdateCode(Request req, State state) {
        JsonObject p = promoter(req, state);
        if (p == null) {
            return notPromoter(req, state);
        }
        state.issueSmsCode(State.str(p, "cashAccount"), "dsAccountOld");
        return Reply.ok(new JsonObject());
    }

    /** The code texted to the present account: once right, the account may be changed. */
    static Reply checkUpdateCode(Request req, State state) {
        JsonObject p = promoter(req, state);
        if (p == null) {
            return notPromoter(req, state);
        }
        String error = state.checkSmsCode(State.str(p, "cashAccount"), req.param("code", ""), true);
        if (error != null) {
            return Reply.fail(200, "DS-CODE", error);
        }
        p.addProperty("updateChecked", true);
        return Reply.ok(new JsonObject());
    }

    /** The new account, with the code texted to it, after the present one was checked. */
    static Reply updateAccount(Request req, State state) {
        JsonObject p = promoter(req, state);
        if (p == null) {
            return notPromoter(req, state);
        }
        if (!p.has("updateChecked")) {
            return Reply.fail(200, "DS-CODE", "请先验证原提现账户");
        }
        String error = state.checkSmsCode(req.param("mobile", ""), req.param("code", ""), true);
        if (error != null) {
            return Reply.fail(200, "DS-CODE", error);
        }
        p.remove("updateChecked");
        p.addProperty("cashAccount", req.param("mobile"));
        return Reply.ok(new JsonObject());
    }

    /**
     * Invitations: a share token for the signed-in account (ResultDate {result, shareDescription}:
     * the registration link the invited friend opens).
     */
    static Reply shareToken(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null || !State.str(user, "id").equals(req.param("accountId"))) {
            return Reply.json(200, result(false));
        }
        String token = state.randomDigits(12);
        State.list(user, "shareTokens").add(token);
        JsonObject body = result(true);
        body.addProperty("shareDescription", req.baseUrl() + "recommend/register?token=" + token);
        return Reply.json(200, body);
    }

    /**
     * BrowseRecordInfo: the goods the user viewed (browseRecords {itemId, viewAt ms}), newest
     * first, twenty a page before the lastViewAt cursor (ms; blank for the first page).
     */
    static Reply browseRecords(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String cursor = req.param("lastViewAt", "");
        long before = cursor.isEmpty() ? Long.MAX_VALUE : Long.parseLong(cursor);
        java.util.List<JsonObject> seen = new java.util.ArrayList<>();
        for (JsonElement e : State.list(user, "browseRecords")) {
            if (e.getAsJsonObject().get("viewAt").getAsLong() < before) {
                seen.add(e.getAsJsonObject());
            }
        }
        seen.sort((a, b) -> Long.compare(b.get("viewAt").getAsLong(), a.get("viewAt").getAsLong()));
        JsonArray page = new JsonArray();
        for (JsonObject r : seen.subList(0, Math.min(20, seen.size()))) {
            JsonObject card = state.itemCard(state.goods(State.str(r, "itemId")));
            JsonObject o = new JsonObject();
            o.addProperty("id", r.get("itemId").getAsLong());
            o.add("itemId", r.get("itemId"));
            o.add("itemName", card.get("name"));
            o.add("itemSalePrice", card.get("saleLowPrice"));
            o.add("itemIconImageKey", card.get("iconImageKey"));
            o.add("viewAt", r.get("viewAt"));
            o.add("viewAtStamp", r.get("viewAt"));
            page.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("itemBrowseRecords", page);
        body.addProperty("pageSize", 20);
        body.addProperty("pageCount", page.size());
        return Reply.json(200, body);
    }

    /** Forgets the user's views of the goods itemIds (comma separated). */
    static Reply deleteBrowseRecords(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray records = State.list(user, "browseRecords");
        int removed = 0;
        for (String id : req.param("itemIds", "").split(",")) {
            JsonObject r = State.find(records, "itemId", id.trim());
            if (r != null) {
                records.remove(r);
                removed++;
            }
        }
        JsonObject body = result(removed > 0);
        if (removed == 0) {
            body.addProperty("error", "浏览记录不存在");
        }
        return Reply.json(200, body);
    }

    /** The user's point records (seed-i mallPointRecords). */
    static java.util.List<JsonObject> pointRecords(State state, JsonObject user) {
        return ofAccount(state, "mallPointRecords", user);
    }

    /** The user's points: the sum of the records. */
    static int pointsBalance(State state, JsonObject user) {
        return pointRecords(state, user).stream().mapToInt(r -> r.get("num").getAsInt()).sum();
    }

    /**
     * PointsResultInfo: the user's points (seed-i pointRecords) — the balance, and the records of
     * type 1 all, 2 earned, 3 spent, newest first, ten a page.
     */
    static Reply points(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String type = req.param("type", "1");
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonObject r : pointRecords(state, user)) {
            int num = r.get("num").getAsInt();
            if ("1".equals(type) || "2".equals(type) && num > 0 || "3".equals(type) && num < 0) {
                found.add(r);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("createdAt").getAsLong(), a.get("createdAt").getAsLong()));
        JsonArray all = new JsonArray();
        for (JsonObject r : found) {
            JsonObject row = r.deepCopy();
            for (String k : new String[]{"tradeNo", "disputeNo"}) {
                if (!row.has(k)) {
                    row.add(k, com.google.gson.JsonNull.INSTANCE);
                }
            }
            all.add(row);
        }
        int pageNum = Integer.parseInt(req.param("pageNum", "1"));
        JsonObject page = Reply.page(all, pageNum, 10);
        page.addProperty("pages", Math.max(1, (all.size() + 9) / 10));
        JsonObject account = new JsonObject();
        account.addProperty("enablePoints", String.valueOf(pointsBalance(state, user)));
        JsonObject body = new JsonObject();
        body.add("pointsAccount", account);
        body.add("page", page);
        return Reply.json(200, body);
    }

    // ---- coupons (seed-i mallCoupons) ----

    static boolean usable(JsonObject coupon) {
        return !coupon.get("used").getAsBoolean() && coupon.get("endTime").getAsLong() > System.currentTimeMillis();
    }

    static java.util.List<JsonObject> couponsOf(State state, JsonObject user) {
        return ofAccount(state, "mallCoupons", user);
    }

    /** The entries of the state's array that belong to the user (accountId). */
    static java.util.List<JsonObject> ofAccount(State state, String name, JsonObject user) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : state.array(name)) {
            if (e.getAsJsonObject().get("accountId").getAsLong() == user.get("id").getAsLong()) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /**
     * CouponsResultInfo: the user's coupons usable (status 1) or not (0), newest received first; a
     * coupon of no minimum answers its conditionFullAmount null, which the list reads as 无门槛.
     */
    static Reply coupons(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        boolean wanted = "1".equals(req.param("status", "1"));
        JsonArray list = new JsonArray();
        for (JsonObject c : couponsOf(state, user)) {
            if (usable(c) == wanted) {
                JsonObject coupon = c.deepCopy();
                if (Double.parseDouble(State.str(c, "conditionFullAmount")) == 0) {
                    coupon.add("conditionFullAmount", com.google.gson.JsonNull.INSTANCE);
                }
                list.add(coupon);
            }
        }
        JsonObject body = result(true);
        body.addProperty("now", System.currentTimeMillis());
        body.addProperty("total", list.size());
        body.addProperty("size", list.size());
        body.add("list", list);
        return Reply.json(200, body);
    }

    /** Deletes the user's coupons of the comma-joined ids. */
    static Reply deleteCoupons(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        java.util.List<String> ids = java.util.Arrays.asList(req.param("ids", "").split(","));
        boolean any = false;
        for (JsonObject c : couponsOf(state, user)) {
            if (ids.contains(State.str(c, "id"))) {
                any |= state.array("mallCoupons").remove(c);
            }
        }
        return Reply.json(200, result(any));
    }

    /** CouponGoodsResponse: the goods of the coupon batch, by sales or price as asked. */
    static Reply couponGoods(Request req, State state) {
        JsonObject coupon = State.find(state.array("mallCoupons"), "batchCode", req.param("couponBatchId", ""));
        if (coupon == null) {
            return noGoods("优惠券不存在");
        }
        java.util.List<JsonObject> goods = new java.util.ArrayList<>();
        for (JsonElement id : coupon.getAsJsonArray("itemIds")) {
            goods.add(state.goods(id.getAsString()));
        }
        return goodsPage(req, state, goods);
    }

    /**
     * The goods a red packet of the user's (redbagId) is good for, as couponGoods answers a
     * coupon's: usingRange 1 those under its categories, 2 its goods, 3 its shops' (usingRangeIds),
     * else all on sale.
     */
    static Reply redBagGoods(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject redBag = State.find(State.list(user, "redBags"), "id", req.param("redbagId", ""));
        if (redBag == null) {
            return noGoods("红包不存在");
        }
        int range = redBag.get("usingRange").getAsInt();
        java.util.List<String> ids = java.util.Arrays.asList(State.str(redBag, "usingRangeIds").split(","));
        java.util.List<JsonObject> goods = new java.util.ArrayList<>();
        for (JsonElement e : state.array("goods")) {
            JsonObject g = e.getAsJsonObject();
            boolean in = range == 1 ? ids.stream().anyMatch(c -> MallRoutes.under(state, State.str(g, "categoryId"), c))
                    : range == 2 ? ids.contains(State.str(g, "id")) : range != 3 || ids.contains(State.str(g, "shopId"));
            if (in && (!g.has("status") || g.get("status").getAsInt() == 1)) {
                goods.add(g);
            }
        }
        return goodsPage(req, state, goods);
    }

    static Reply noGoods(String errorText) {
        JsonObject body = new JsonObject();
        body.addProperty("isResult", false);
        body.addProperty("errorText", errorText);
        return Reply.json(200, body);
    }

    /** CouponGoodsResponse of the goods, by sales or price as asked, ten a page. */
    static Reply goodsPage(Request req, State state, java.util.List<JsonObject> found) {
        JsonObject body = new JsonObject();
        java.util.List<JsonObject> cards = new java.util.ArrayList<>();
        for (JsonObject goods : found) {
            JsonObject card = state.itemCard(goods);
            card.add("iconImageKey", goods.get("image"));
            card.add("soldNum", goods.get("soldNum"));
            cards.add(card);
        }
        String sort = req.param("sort", "default");
        java.util.Comparator<JsonObject> by = "price".equals(sort)
                ? java.util.Comparator.comparingDouble(c -> c.get("saleLowPrice").getAsDouble())
                : "soldNum".equals(sort) ? java.util.Comparator.comparingInt(c -> c.get("soldNum").getAsInt()) : null;
        if (by != null) {
            cards.sort("asc".equals(req.param("sortType", "desc")) ? by : by.reversed());
        }
        JsonArray list = new JsonArray();
        cards.forEach(list::add);
        JsonObject page = Reply.page(list, (int) CatalogueRoutes.number(req.param("pageNum"), 1), 10);
        page.addProperty("pageSize", 10);
        body.addProperty("isResult", true);
        body.addProperty("special", 0);
        body.add("itemPage", page);
        return Reply.json(200, body);
    }

    // ---- applying to become a promoter ----

    static Reply sendApplyMobile(Request req, State state) {
        if (req.user(state) == null) {
            return Reply.notSignedIn();
        }
        state.issueSmsCode(req.param("mobile", ""), "dsApply");
        return Reply.ok(new JsonObject());
    }

    /** A right code makes the user a promoter (dsUserStatus 1) with nothing earned yet. */
    static Reply validateApplyMobile(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String error = state.checkSmsCode(req.param("mobile", ""), req.param("code", ""), true);
        if (error != null) {
            return Reply.fail(200, "DS-CODE", error);
        }
        if (promoter(state, user) == null) {
            JsonObject p = new JsonObject();
            p.add("accountId", user.get("id"));
            p.addProperty("dsUserStatus", 1);
            for (String k : new String[]{"canApplyCashAmount", "haveApplyCashAmount", "todayForecast", "allForecast"}) {
                p.addProperty(k, 0.0);
            }
            p.addProperty("cashAccount", "");
            p.addProperty("cashAccountName", "");
            p.addProperty("clear", false);
            p.addProperty("outTime", false);
            p.addProperty("applyMobile", req.param("mobile", ""));
            state.array("mallPromoters").add(p);
        }
        return Reply.ok(new JsonObject());
    }
}
