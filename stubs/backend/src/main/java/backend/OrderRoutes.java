package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The user's orders after confirmation (CheckoutRoutes creates them in State.orders): the list by
 * state, the detail, cancelling an unpaid order, confirming receipt, buying again, the delivery
 * (a rider's way to the address, or a courier's traces), and after-sales: the reasons, the goods
 * and amount a claim may cover, the claim itself (cancel a paid order, refund, return and
 * refund), its list and detail, changes, withdrawal, messages with proof images, and the return
 * shipment (sent by the buyer through a courier, or picked up at an address).
 * <p>
 * Order states kept in the order's "status" (CheckoutRoutes sets 1 unpaid and 2 paid): 3 on its way,
 * 4 received, 0 cancelled, 5 closed by a refund. The app sees them as 10, 20, 30, 51, 50, 52.
 * No seller runs here: test code moves an order on with dispatch/ship and a claim with review.
 */
public class OrderRoutes {

    private static final int UNPAID = 1, PAID = 2, SHIPPING = 3, RECEIVED = 4, CANCELLED = 0, REFUNDED = 5;
    /** Claim states as the app reads them. */
    public static final int CLAIM_CLOSED = 0, CLAIM_PENDING = 1, CLAIM_DONE = 2, CLAIM_AWAIT_RETURN = 4,
            CLAIM_PICKUP = 5, CLAIM_RETURNING = 6;

    public static void routes(Router router, State state) {
        router.register("GET", "ylf/trade/order", OrderRoutes::orders);
        router.register("PATCH", "ylf/trade/order", OrderRoutes::cancelOrder);
        router.register("GET", "ylf/trade/order/{orderNo}", OrderRoutes::orderDetail);
        router.register("PUT", "ylf/trade/order/{orderNo}", OrderRoutes::confirmReceipt);
        router.register("POST", "ylf/trade/cart/again", OrderRoutes::buyAgain);
        router.register("GET", "ylf/trade/distribution/{orderNo}", OrderRoutes::distribution);
        router.register("GET", "ylf/trade/delivery_order/{orderNo}/deliver", OrderRoutes::orderTraces);
        router.register("GET", "ylf/buyer/buyer/disputes", OrderRoutes::claims);
        router.register("GET", "ylf/buyer/buyer/disputes/reasons", OrderRoutes::reasons);
        router.register("GET", "ylf/buyer/buyer/disputes/operation/skip", OrderRoutes::skip);
        router.register("GET", "ylf/buyer/buyer/disputes/item", OrderRoutes::claimableGoods);
        router.register("GET", "ylf/buyer/buyer/disputes/amount", OrderRoutes::claimAmount);
        router.register("POST", "ylf/buyer/buyer/disputes/application", OrderRoutes::apply);
        router.register("GET", "ylf/buyer/buyer/disputes/application/{code}", OrderRoutes::claimToChange);
        router.register("PUT", "ylf/buyer/buyer/disputes/application/{code}", OrderRoutes::changeClaim);
        router.register("POST", "ylf/buyer/buyer/disputes/application/reason/proof", OrderRoutes::uploadProof);
        router.register("GET", "ylf/buyer/buyer/disputes/delivery/{code}", OrderRoutes::returnTraces);
        router.register("GET", "ylf/buyer/buyer/disputes/{code}", OrderRoutes::claimDetail);
        router.register("PUT", "ylf/buyer/buyer/disputes/{code}/cancel", OrderRoutes::withdraw);
        router.register("POST", "ylf/buyer/buyer/disputes/{code}/message", OrderRoutes::message);
        router.register("GET", "ylf/buyer/buyer/delivery/deliverySupplier", OrderRoutes::suppliers);
        router.register("GET", "ylf/buyer/buyer/delivery/send", OrderRoutes::sendBack);
        router.register("GET", "ylf/buyer/buyer/delivery/freight", OrderRoutes::pickupFee);
        router.register("GET", "ylf/buyer/buyer/delivery/pickup", OrderRoutes::bookPickup);
        router.register("GET", "ylf/buyer/buyer/delivery/cancel", OrderRoutes::cancelPickup);
    }

    // ---- orders ----

    /** InlifeOrderListInfo: the user's orders in the app's state (all when none), newest first, 10 after the cursor id. */
    static Reply orders(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String status = req.param("status");
        long cursor = (long) CatalogueRoutes.number(req.param("order_id"), 0);
        List<JsonObject> mine = CheckoutRoutes.ordersOf(user, state);
        JsonArray list = new JsonArray();
        for (int i = mine.size() - 1; i >= 0 && list.size() < 10; i--) {
            JsonObject o = mine.get(i);
            boolean inState = status == null || status.isEmpty() || status.equals("null")
                    || status.equals(String.valueOf(appStatus(o)));
            if (inState && (cursor == 0 || o.get("purchaseOrderId").getAsLong() < cursor)) {
                list.add(orderView(state, o));
            }
        }
        JsonObject data = new JsonObject();
        data.add("orders", list);
        return Reply.ok(data);
    }

    static Reply orderDetail(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderOf(user, state, req.path("orderNo"));
        return o == null ? Reply.fail(200, "ORDER-404", "订单不存在") : Reply.ok(detail(state, o));
    }

    /** Cancels an unpaid order with the reason: its stock comes back and its red packet is free again. */
    static Reply cancelOrder(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderOf(user, state, req.param("order_no"));
        if (o == null) {
            return Reply.fail(200, "ORDER-404", "订单不存在");
        }
        if (status(o) != UNPAID) {
            return Reply.fail(200, "ORDER-STATE", "订单已支付，请申请售后");
        }
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject sku = state.sku(State.str(i, "itemSkuId"));
            sku.addProperty("stock", sku.get("stock").getAsInt() + i.get("number").getAsInt());
        }
        for (JsonElement r : State.list(user, "redBags")) {
            if (r.getAsJsonObject().get("id").getAsLong() == o.get("redbagId").getAsLong()) {
                r.getAsJsonObject().addProperty("useStatus", 0);
            }
        }
        o.addProperty("status", CANCELLED);
        o.addProperty("cancelReason", req.param("cancel_reason", ""));
        touch(o);
        return Reply.ok(detail(state, o));
    }

    /** Confirms receipt of an order on its way. */
    static Reply confirmReceipt(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderOf(user, state, req.path("orderNo"));
        if (o == null) {
            return Reply.fail(200, "ORDER-404", "订单不存在");
        }
        if (status(o) != SHIPPING) {
            return Reply.fail(200, "ORDER-STATE", "订单当前状态不能确认收货");
        }
        o.addProperty("status", RECEIVED);
        o.addProperty("receivedAt", System.currentTimeMillis());
        if (o.has("distribution")) {
            o.getAsJsonObject("distribution").addProperty("distributionStatus", 4);
        }
        touch(o);
        return Reply.ok(new JsonObject());
    }

    /** Puts the order's goods in the cart again, as many as the stock still has. */
    static Reply buyAgain(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderOf(user, state, req.param("orderNo"));
        if (o == null) {
            return Reply.fail(200, "ORDER-404", "订单不存在");
        }
        JsonArray cart = State.list(user, "cart");
        int added = 0;
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            String skuId = State.str(i, "itemSkuId");
            JsonObject sku = state.sku(skuId);
            JsonObject goods = state.goodsOfSku(skuId);
            JsonObject line = State.find(cart, "skuId", skuId);
            int inCart = line == null ? 0 : line.get("number").getAsInt();
            int n = Math.min(i.get("number").getAsInt(), sku.get("stock").getAsInt() - inCart);
            if (n <= 0 || goods.has("status") && goods.get("status").getAsInt() != 1) {
                continue;
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("id", state.newId());
                line.addProperty("skuId", skuId);
                line.addProperty("isCheck", 1);
                cart.add(line);
            }
            line.addProperty("number", inCart + n);
            added += n;
        }
        if (added == 0) {
            return Reply.fail(200, "CART-STOCK", "商品已售罄或下架");
        }
        JsonObject data = new JsonObject();
        data.addProperty("added", added);
        return Reply.ok(data);
    }

    /** The rider's delivery of an order on its way; each look moves the rider a quarter of the way on. */
    static Reply distribution(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderOf(user, state, req.path("orderNo"));
        if (o == null || !o.has("distribution")) {
            return Reply.fail(200, "DELIVERY-404", "暂无配送信息");
        }
        JsonObject d = o.getAsJsonObject("distribution");
        if (status(o) == SHIPPING && d.get("distributionStatus").getAsInt() == 3) {
            double lat = d.get("deliverymanLat").getAsDouble(), lng = d.get("deliverymanLng").getAsDouble();
            double toLat = d.get("destinationLat").getAsDouble(), toLng = d.get("destinationLng").getAsDouble();
            d.addProperty("deliverymanLat", String.valueOf(lat + (toLat - lat) / 4));
            d.addProperty("deliverymanLng", String.valueOf(lng + (toLng - lng) / 4));
        }
        return Reply.ok(detail(state, o));
    }

    /** LogisticsBean of an order sent by courier: the courier, the number and its traces, newest first. */
    static Reply orderTraces(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderOf(user, state, req.path("orderNo"));
        if (o == null || !o.has("courier")) {
            return Reply.fail(200, "DELIVERY-404", "暂无物流信息");
        }
        return Reply.ok(traces(o.getAsJsonObject("courier"), status(o) == RECEIVED ? "已签收" : "运输中"));
    }

    // ---- after-sales ----

    /** The reasons for a claim of the type (0 cancel, 1 refund, 2 return); cancel reasons without a type. */
    static Reply reasons(Request req, State state) {
        String type = req.param("type", "0");
        JsonArray list = new JsonArray();
        for (JsonElement e : state.array("disputeReasons")) {
            if (State.str(e.getAsJsonObject(), "type").equals(type)) {
                JsonObject r = new JsonObject();
                r.add("id", e.getAsJsonObject().get("id"));
                r.add("reason", e.getAsJsonObject().get("reason"));
                list.add(r);
            }
        }
        JsonObject data = new JsonObject();
        data.add("reasonList", list);
        return Reply.ok(data);
    }

    /** OpSkipeInfo: an open claim's detail, else cancel (paid, not sent) or a claim (sent or received). */
    static Reply skip(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderOf(user, state, req.param("orderNo"));
        if (o == null) {
            return Reply.fail(200, "ORDER-404", "订单不存在");
        }
        JsonObject open = openClaim(state, o);
        JsonObject data = new JsonObject();
        if (open != null) {
            data.addProperty("skipType", "detail");
            data.add("code", open.get("code"));
        } else if (status(o) == PAID) {
            data.addProperty("skipType", "cancel");
        } else if (status(o) == SHIPPING || status(o) == RECEIVED) {
            if (claimable(state, o).isEmpty()) {
                return Reply.fail(200, "DISPUTE-NONE", "订单商品已全部申请售后");
            }
            data.addProperty("skipType", "dispute");
        } else {
            return Reply.fail(200, "DISPUTE-STATE", "该订单不能申请售后");
        }
        return Reply.ok(data);
    }

    /** SelectProductInfo: the goods with a count left to claim, and those claimed in full. */
    static Reply claimableGoods(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderOf(user, state, req.param("orderNo"));
        if (o == null) {
            return Reply.fail(200, "ORDER-404", "订单不存在");
        }
        Map<String, Integer> left = claimable(state, o);
        JsonArray valid = new JsonArray();
        JsonArray invalid = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            Integer n = left.get(State.str(i, "itemSkuId"));
            if (n != null) {
                JsonObject g = claimItem(i, n);
                g.addProperty("skuMarketPrice", i.get("originalPrice").getAsDouble());
                g.addProperty("skuSalePrice", i.get("salePrice").getAsDouble());
                g.addProperty("returnCount", n);
                g.addProperty("actualReturnsCount", n);
                g.add("itemSkuId", i.get("itemSkuId"));
                g.addProperty("number", n);
                valid.add(g);
            } else {
                JsonObject g = new JsonObject();
                g.add("iconImageKey", i.get("iconImageKey"));
                g.add("itemName", i.get("name"));
                g.addProperty("invalidText", "已申请售后");
                invalid.add(g);
            }
        }
        JsonObject data = new JsonObject();
        data.add("orderItemList", valid);
        data.add("invalidOrderItemList", invalid);
        return Reply.ok(data);
    }

    /** ReturnPriceInfo: the most the goods ("orderItemId_count,…") may refund, and the fee in it. */
    static Reply claimAmount(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderOf(user, state, req.param("orderNo"));
        if (o == null) {
            return Reply.fail(200, "ORDER-404", "订单不存在");
        }
        Object max = maxRefund(state, o, status(o) == PAID ? null : req.param("disputeItemArgs", ""), null);
        if (max instanceof String) {
            return Reply.fail(200, "DISPUTE-ITEMS", (String) max);
        }
        JsonObject data = new JsonObject();
        data.addProperty("maxRefundAmount", ((double[]) max)[0]);
        data.addProperty("shippingFee", ((double[]) max)[1]);
        return Reply.ok(data);
    }

    /** Files a claim (SubmitSuccessInfo): cancel a paid order (type 0), refund (1), return and refund (2). */
    static Reply apply(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderOf(user, state, req.param("orderNo"));
        if (o == null) {
            return Reply.fail(200, "ORDER-404", "订单不存在");
        }
        int type = (int) CatalogueRoutes.number(req.param("type"), -1);
        if (openClaim(state, o) != null) {
            return Reply.fail(200, "DISPUTE-OPEN", "该订单已有售后申请在处理中");
        }
        if (type == 0 ? status(o) != PAID : type < 0 || type > 2 || status(o) != SHIPPING && status(o) != RECEIVED) {
            return Reply.fail(200, "DISPUTE-STATE", type == 0 ? "订单已发货，不能取消，请申请售后" : "该订单不能申请售后");
        }
        JsonObject claim = new JsonObject();
        claim.addProperty("code", state.newId());
        claim.addProperty("orderNo", State.str(o, "orderNo"));
        claim.add("accountId", user.get("id"));
        claim.addProperty("type", type);
        claim.addProperty("createdAt", System.currentTimeMillis());
        claim.add("history", new JsonArray());
        String error = fill(state, o, claim, req, null);
        if (error != null) {
            return Reply.fail(200, "DISPUTE-INVALID", error);
        }
        claim.addProperty("status", CLAIM_PENDING);
        claims(state).put(State.str(claim, "code"), claim);
        log(claim, "买家发起" + typeName(type) + "申请", req.param("remarks", ""), req.param("imageProofs", ""));
        JsonObject data = new JsonObject();
        data.add("disputeJournalCode", claim.get("code"));
        return Reply.ok(data);
    }

    /** ModificationInfo: the pending claim as filed, to change it. */
    static Reply claimToChange(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject c = user == null ? null : claimOf(user, state, req.path("code"));
        if (c == null) {
            return user == null ? Reply.notSignedIn() : Reply.fail(200, "DISPUTE-404", "售后单不存在");
        }
        JsonObject o = state.orders.get(State.str(c, "orderNo"));
        JsonObject d = new JsonObject();
        d.add("orderNo", c.get("orderNo"));
        d.add("amount", c.get("amount"));
        d.add("type", c.get("type"));
        d.add("updatedAt", c.get("updatedAt"));
        JsonObject order = new JsonObject();
        order.add("distributionAmount", o.get("shippingFee"));
        d.add("disputeJournalOrder", order);
        JsonObject reason = new JsonObject();
        reason.add("applyReasonTemplateId", c.get("reasonId"));
        reason.add("reason", c.get("reason"));
        reason.add("remarks", c.get("remarks"));
        d.add("disputeJournalApplyReason", reason);
        JsonArray items = new JsonArray();
        Map<String, Integer> left = claimable(state, o);
        for (JsonElement e : c.getAsJsonArray("items")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            int n = g.get("itemCount").getAsInt() + left.getOrDefault(State.str(g, "orderItemId"), 0);
            g.addProperty("returnCount", g.get("itemCount").getAsInt());
            g.addProperty("actualReturnsCount", n);
            items.add(g);
        }
        d.add("disputeJournalItemList", items);
        JsonObject data = new JsonObject();
        data.add("disputeJournalDetail", d);
        return Reply.ok(data);
    }

    /** Changes a pending claim, when the app's copy (tStamp) is the latest. */
    static Reply changeClaim(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject c = user == null ? null : claimOf(user, state, req.path("code"));
        if (c == null) {
            return user == null ? Reply.notSignedIn() : Reply.fail(200, "DISPUTE-404", "售后单不存在");
        }
        String stale = stale(c, req.param("tStamp"), CLAIM_PENDING);
        if (stale != null) {
            return Reply.fail(200, "DISPUTE-STATE", stale);
        }
        int type = (int) CatalogueRoutes.number(req.param("type"), c.get("type").getAsInt());
        if (type != c.get("type").getAsInt() && (type == 0 || c.get("type").getAsInt() == 0)) {
            return Reply.fail(200, "DISPUTE-INVALID", "售后类型不能修改");
        }
        JsonObject changed = c.deepCopy();
        changed.addProperty("type", type);
        String error = fill(state, state.orders.get(State.str(c, "orderNo")), changed, req, c);
        if (error != null) {
            return Reply.fail(200, "DISPUTE-INVALID", error);
        }
        for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
            c.add(e.getKey(), e.getValue());
        }
        log(c, "买家修改了申请", req.param("remarks", ""), req.param("imageProofs", ""));
        return Reply.ok(new JsonObject());
    }

    /** UpLoadImageInfo: the path of the stored proof image (base64 of a PNG or JPEG). */
    static Reply uploadProof(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(req.param("image", "").replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        boolean png = image.length > 4 && (image[0] & 0xff) == 0x89 && image[1] == 'P';
        boolean jpeg = image.length > 3 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
        if (!png && !jpeg) {
            return Reply.fail(200, "IMAGE-INVALID", "图片格式有误");
        }
        if (state.part("refuseNextProof", AtomicBoolean::new).getAndSet(false)) {
            return Reply.fail(200, "IMAGE-REFUSED", "图片上传失败");
        }
        String path = "dispute/" + state.newId() + (png ? ".png" : ".jpg");
        state.<Map<String, byte[]>>part("proofImages", LinkedHashMap::new).put(path, image);
        JsonObject data = new JsonObject();
        data.addProperty("imagePath", path);
        return Reply.ok(data);
    }

    /** Test code: the next proof image uploaded is refused with a failure reply. */
    public static void refuseNextProof(State state) {
        state.part("refuseNextProof", AtomicBoolean::new).set(true);
    }

    /** InLifeSaleFinishListInfo: the user's claims, newest first, 10 a page. */
    static Reply claims(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : claims(state).values()) {
            if (c.get("accountId").getAsLong() == user.get("id").getAsLong()) {
                mine.add(0, c);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : mine) {
            JsonObject i = new JsonObject();
            i.add("code", c.get("code"));
            i.add("status", c.get("status"));
            i.add("amount", c.get("amount"));
            JsonArray goods = new JsonArray();
            for (JsonElement g : c.getAsJsonArray("items")) {
                JsonObject image = new JsonObject();
                image.add("itemIconImageKey", g.getAsJsonObject().get("itemIconImageKey"));
                goods.add(image);
            }
            i.add("disputeJournalItemList", goods);
            list.add(i);
        }
        JsonObject data = new JsonObject();
        data.add("disputeJournalPage", Reply.page(list, (int) CatalogueRoutes.number(req.param("pageNum"), 1), 10));
        return Reply.ok(data);
    }

    /** RefundDetailData of a claim: its state in words, goods, amount, history and return shipment. */
    static Reply claimDetail(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject c = user == null ? null : claimOf(user, state, req.path("code"));
        if (c == null) {
            return user == null ? Reply.notSignedIn() : Reply.fail(200, "DISPUTE-404", "售后单不存在");
        }
        JsonObject o = state.orders.get(State.str(c, "orderNo"));
        JsonObject shop = State.find(state.array("shops"), "id", State.str(o, "shopId"));
        int status = c.get("status").getAsInt();
        JsonObject s = new JsonObject();
        s.add("amount", c.get("amount"));
        s.add("disputeApplyReason", c.get("reason"));
        s.addProperty("disputeJournalId", State.str(c, "code"));
        s.addProperty("disputeJournalCode", State.str(c, "code"));
        s.add("updatedAt", c.get("updatedAt"));
        JsonArray items = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("items")) {
            JsonObject i = new JsonObject();
            i.addProperty("itemId", State.str(e.getAsJsonObject(), "itemId"));
            i.add("itemName", e.getAsJsonObject().get("itemName"));
            i.add("itemIconImageKey", e.getAsJsonObject().get("itemIconImageKey"));
            i.add("itemCount", e.getAsJsonObject().get("itemCount"));
            items.add(i);
        }
        s.add("disputeJournalItems", items);
        String[] title = {"等待商家处理\n商家同意后将为您办理" + typeName(c.get("type").getAsInt()),
                "退款成功\n#amount#元已退回原支付账户", "售后已关闭", "请寄回商品\n请在7天内寄回或预约上门取件",
                "已预约上门取件\n快递员将按预约时间上门", "商品寄回中\n商家收货后将为您退款"};
        int t = status == CLAIM_PENDING ? 0 : status == CLAIM_DONE ? 1 : status == CLAIM_CLOSED ? 2
                : status == CLAIM_AWAIT_RETURN ? 3 : status == CLAIM_PICKUP ? 4 : 5;
        s.addProperty("operateTitle", title[t]);
        if (status == CLAIM_DONE) {
            s.addProperty("operateTitleArgsType", "amount");
            s.addProperty("operateTitleArgsText", State.str(c, "amount"));
        }
        JsonArray history = reversed(c.getAsJsonArray("history"));
        s.add("dynamicChangeSummaryList", history);
        s.addProperty("disputeStatus", status);
        s.addProperty("refundDeliveryType", c.get("type").getAsInt() == 2 ? 2 : 0);
        s.add("orderNo", c.get("orderNo"));
        s.addProperty("freightCarrier", 0);
        s.add("disputeType", c.get("type"));
        JsonObject data = new JsonObject();
        data.add("disputeJournalSummary", s);
        data.add("updatedAt", c.get("updatedAt"));
        JsonObject back = new JsonObject();
        back.add("contacts", shop.get("name"));
        back.add("contactsNumber", shop.get("phone"));
        back.addProperty("shippingAddress", State.str(shop, "province") + State.str(shop, "area") + State.str(shop, "address"));
        data.add("receivingAddress", back);
        if (c.has("pickup")) {
            JsonObject p = c.getAsJsonObject("pickup");
            data.add("pickupDate", p.get("date"));
            data.add("pickupAddress", p.get("address"));
        }
        if (c.has("courier")) {
            JsonArray tr = c.getAsJsonObject("courier").getAsJsonArray("traces");
            data.add("lastDelivery", tr.get(tr.size() - 1));
        }
        return Reply.ok(data);
    }

    /** Withdraws a claim still pending or awaiting the goods; the order goes on as before. */
    static Reply withdraw(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject c = user == null ? null : claimOf(user, state, req.path("code"));
        if (c == null) {
            return user == null ? Reply.notSignedIn() : Reply.fail(200, "DISPUTE-404", "售后单不存在");
        }
        String stale = stale(c, req.param("tStamp"), CLAIM_PENDING, CLAIM_AWAIT_RETURN);
        if (stale != null) {
            return Reply.fail(200, "DISPUTE-STATE", stale);
        }
        c.addProperty("status", CLAIM_CLOSED);
        log(c, "买家撤销了申请", "", "");
        return Reply.ok(new JsonObject());
    }

    /** Adds the buyer's message (and proof images) to an open claim. */
    static Reply message(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject c = user == null ? null : claimOf(user, state, req.path("code"));
        if (c == null) {
            return user == null ? Reply.notSignedIn() : Reply.fail(200, "DISPUTE-404", "售后单不存在");
        }
        String stale = stale(c, req.param("tStamp"), CLAIM_PENDING, CLAIM_AWAIT_RETURN, CLAIM_PICKUP, CLAIM_RETURNING);
        if (stale != null || req.param("describe", "").trim().isEmpty()) {
            return Reply.fail(200, "DISPUTE-STATE", stale != null ? stale : "请添加留言");
        }
        String images = req.param("images", "");
        for (String path : images.isEmpty() ? new String[0] : images.split(",")) {
            if (!state.<Map<String, byte[]>>part("proofImages", LinkedHashMap::new).containsKey(path)) {
                return Reply.fail(200, "IMAGE-404", "图片不存在，请重新上传");
            }
        }
        log(c, "买家留言", req.param("describe"), images);
        return Reply.ok(new JsonObject());
    }

    // ---- return shipment ----

    static Reply suppliers(Request req, State state) {
        JsonObject data = new JsonObject();
        data.add("deliverySupplier", state.array("deliverySuppliers"));
        return Reply.ok(data);
    }

    /** The buyer sent the goods back by a courier: the claim waits for them to arrive. */
    static Reply sendBack(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject c = user == null ? null : claimOf(user, state, req.param("code"));
        if (c == null) {
            return user == null ? Reply.notSignedIn() : Reply.fail(200, "DISPUTE-404", "售后单不存在");
        }
        JsonObject supplier = State.find(state.array("deliverySuppliers"), "id", req.param("deliverySupplierId"));
        String error = c.get("status").getAsInt() != CLAIM_AWAIT_RETURN ? "当前售后状态不能填写物流"
                : supplier == null ? "请选择快递" : req.param("expressNo", "").trim().isEmpty() ? "请填写快递订单号"
                : !req.param("mobile", "").matches("1\\d{10}") ? "请填写正确的手机号" : null;
        if (error != null) {
            return Reply.fail(200, "DELIVERY-INVALID", error);
        }
        JsonObject courier = courier(supplier, req.param("expressNo").trim(), "买家已寄出，快递已揽收");
        courier.addProperty("mobile", req.param("mobile"));
        c.add("courier", courier);
        c.addProperty("status", CLAIM_RETURNING);
        log(c, "买家已寄回商品", State.str(supplier, "supplierName") + " " + req.param("expressNo").trim()
                + (req.param("remark", "").isEmpty() ? "" : "\n" + req.param("remark")), req.param("images", ""));
        JsonObject data = new JsonObject();
        data.addProperty("price", 0);
        return Reply.ok(data);
    }

    /** AfterSalesBean: the pickup fee for the claim's goods from one of the user's addresses. */
    static Reply pickupFee(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject c = user == null ? null : claimOf(user, state, req.param("code"));
        if (c == null) {
            return user == null ? Reply.notSignedIn() : Reply.fail(200, "DISPUTE-404", "售后单不存在");
        }
        if (State.find(State.list(user, "addresses"), "id", req.param("addressId")) == null) {
            return Reply.fail(200, "ADDRESS-404", "请选择地址");
        }
        JsonObject data = new JsonObject();
        data.addProperty("price", pickupFee(state, c));
        return Reply.ok(data);
    }

    /** Books a courier to pick the goods up at the address in the time chosen. */
    static Reply bookPickup(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject c = user == null ? null : claimOf(user, state, req.param("code"));
        if (c == null) {
            return user == null ? Reply.notSignedIn() : Reply.fail(200, "DISPUTE-404", "售后单不存在");
        }
        JsonObject a = State.find(State.list(user, "addresses"), "id", req.param("addressId"));
        String error = c.get("status").getAsInt() != CLAIM_AWAIT_RETURN ? "当前售后状态不能预约取件"
                : a == null ? "请选择地址" : req.param("startTime", "").isEmpty() ? "请选择时间" : null;
        if (error != null) {
            return Reply.fail(200, "DELIVERY-INVALID", error);
        }
        JsonObject address = new JsonObject();
        for (String k : new String[]{"consignee", "mobile", "province", "city", "area"}) {
            address.addProperty(k.equals("mobile") ? "phone" : k, State.str(a, k) == null ? "" : State.str(a, k));
        }
        address.addProperty("address", (State.str(a, "poiName") == null ? "" : State.str(a, "poiName"))
                + (State.str(a, "doorNumber") == null ? "" : State.str(a, "doorNumber")));
        JsonObject p = new JsonObject();
        p.addProperty("date", req.param("dayType", "") + " " + req.param("startTime") + "-" + req.param("endTime", ""));
        p.add("address", address);
        p.addProperty("fee", pickupFee(state, c));
        c.add("pickup", p);
        c.addProperty("status", CLAIM_PICKUP);
        log(c, "买家预约上门取件", State.str(p, "date"), "");
        JsonObject data = new JsonObject();
        data.add("price", p.get("fee"));
        return Reply.ok(data);
    }

    static Reply cancelPickup(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject c = user == null ? null : claimOf(user, state, req.param("code"));
        if (c == null) {
            return user == null ? Reply.notSignedIn() : Reply.fail(200, "DISPUTE-404", "售后单不存在");
        }
        if (c.get("status").getAsInt() != CLAIM_PICKUP) {
            return Reply.fail(200, "DELIVERY-STATE", "没有可取消的取件预约");
        }
        c.remove("pickup");
        c.addProperty("status", CLAIM_AWAIT_RETURN);
        log(c, "买家取消了上门取件", "", "");
        JsonObject data = new JsonObject();
        data.addProperty("price", 0);
        return Reply.ok(data);
    }

    /** LogisticsBean of the goods sent back. */
    static Reply returnTraces(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject c = user == null ? null : claimOf(user, state, req.path("code"));
        if (c == null || !c.has("courier")) {
            return user == null ? Reply.notSignedIn() : Reply.fail(200, "DELIVERY-404", "暂无物流信息");
        }
        return Reply.ok(traces(c.getAsJsonObject("courier"), c.get("status").getAsInt() == CLAIM_RETURNING ? "运输中" : "已签收"));
    }

    // ---- the seller's side, for test code ----

    /** Test code: the shop hands the order to a rider (way 1) who sets out from the shop. */
    public static void dispatch(State state, String orderNo, String rider) {
        JsonObject o = state.orders.get(orderNo);
        JsonObject shop = State.find(state.array("shops"), "id", State.str(o, "shopId"));
        JsonObject a = o.getAsJsonObject("address");
        JsonObject d = new JsonObject();
        d.addProperty("id", state.newId());
        d.addProperty("distributionNo", "D" + orderNo);
        d.addProperty("distributionWay", 1);
        d.addProperty("distributionStatus", 3);
        d.addProperty("deliverymanName", rider);
        d.addProperty("deliverymanTel", "13900000000");
        d.addProperty("deliverymanLat", State.str(shop, "latitude"));
        d.addProperty("deliverymanLng", State.str(shop, "longitude"));
        d.addProperty("destinationLat", a.has("latitude") ? State.str(a, "latitude") : State.str(shop, "latitude"));
        d.addProperty("destinationLng", a.has("longitude") ? State.str(a, "longitude") : State.str(shop, "longitude"));
        d.addProperty("createdAt", System.currentTimeMillis());
        o.add("distribution", d);
        o.addProperty("status", SHIPPING);
        touch(o);
    }

    /** Test code: the shop sends the order by courier (fetch 2) with its first trace. */
    public static void ship(State state, String orderNo, String supplierId, String expressNo) {
        JsonObject o = state.orders.get(orderNo);
        o.add("courier", courier(State.find(state.array("deliverySuppliers"), "id", supplierId), expressNo, "商家已发货"));
        o.addProperty("fetch", 2);
        o.addProperty("status", SHIPPING);
        touch(o);
    }

    /** Test code: a courier trace of the order or of a claim's goods sent back. */
    public static void trace(JsonObject orderOrClaim, String context) {
        addTrace(orderOrClaim.getAsJsonObject("courier"), context);
    }

    private static void addTrace(JsonObject courier, String context) {
        JsonObject t = new JsonObject();
        t.addProperty("context", context);
        t.addProperty("ftime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        courier.getAsJsonArray("traces").add(t);
    }

    /**
     * Test code: the shop agrees to a pending claim (a return then waits for the goods; a cancel or
     * refund is paid back, and the order closes when all it paid is back) or refuses it.
     */
    public static void review(State state, String code, boolean agree) {
        JsonObject c = claims(state).get(code);
        if (!agree) {
            c.addProperty("status", CLAIM_CLOSED);
            log(c, "商家拒绝了申请", "", "");
        } else if (c.get("type").getAsInt() == 2 && c.get("status").getAsInt() == CLAIM_PENDING) {
            c.addProperty("status", CLAIM_AWAIT_RETURN);
            log(c, "商家同意退货，请寄回商品", "", "");
        } else {
            c.addProperty("status", CLAIM_DONE);
            log(c, "商家已退款", State.str(c, "amount") + "元", "");
            JsonObject o = state.orders.get(State.str(c, "orderNo"));
            o.addProperty("refunded", State.money(refunded(state, o)));
            if (c.get("type").getAsInt() == 0 || refunded(state, o) >= o.get("payAmount").getAsDouble() - 0.005) {
                o.addProperty("status", REFUNDED);
                o.addProperty("cancelReason", State.str(c, "reason"));
            }
            touch(o);
        }
    }

    /** The claims by code. */
    public static Map<String, JsonObject> claims(State state) {
        return state.part("claims", LinkedHashMap::new);
    }

    // ---- shapes and rules ----

    private static int status(JsonObject o) {
        return o.get("status").getAsInt();
    }

    /** The order's state as the app's screens read it. */
    static int appStatus(JsonObject o) {
        switch (status(o)) {
            case UNPAID: return 10;
            case PAID: return 20;
            case SHIPPING: return 30;
            case RECEIVED: return 51;
            case CANCELLED: return 50;
            default: return 52;
        }
    }

    private static String statusName(JsonObject o) {
        switch (status(o)) {
            case UNPAID: return "待付款";
            case PAID: return "待发货";
            case SHIPPING: return "待收货";
            case RECEIVED: return "已完成";
            default: return "已关闭";
        }
    }

    /** An order in OrderDetailInfo's shape. */
    private static JsonObject orderView(State state, JsonObject o) {
        JsonObject v = new JsonObject();
        double amount = o.get("orderAmount").getAsDouble();
        double redBag = o.get("redBagAmount").getAsDouble();
        double reduce = reduction(o);
        v.add("id", o.get("purchaseOrderId"));
        v.add("serialNumber", o.get("orderNo"));
        v.add("userAccountId", o.get("accountId"));
        v.add("shopName", o.get("sellerShopName"));
        v.add("shippingFee", o.get("shippingFee"));
        v.addProperty("deductionAmount", 0.0);
        v.addProperty("orderAmount", State.money(amount - redBag));
        v.addProperty("totalAmountByItems", State.money(amount + reduce));
        v.addProperty("reduceAmount", reduce);
        v.add("totalAmount", o.get("payAmount"));
        v.addProperty("status", appStatus(o));
        v.addProperty("statusName", statusName(o));
        v.addProperty("cancelReason", o.has("cancelReason") ? State.str(o, "cancelReason") : "");
        v.add("comment", o.get("comment"));
        v.add("createdAt", o.get("createdAt"));
        v.add("updatedAt", o.has("updatedAt") ? o.get("updatedAt") : o.get("createdAt"));
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject().deepCopy();
            i.add("purchaseOrderId", o.get("purchaseOrderId"));
            items.add(i);
        }
        v.add("orderItemList", items);
        JsonObject a = o.getAsJsonObject("address");
        JsonObject address = new JsonObject();
        String[][] keys = {{"provinceName", "province"}, {"cityName", "city"}, {"areaName", "area"}, {"poiName", "poiName"},
                {"doorNumber", "doorNumber"}, {"address", "address"}, {"consignee", "consignee"}, {"phone", "mobile"},
                {"mobile", "mobile"}, {"receiverLat", "latitude"}, {"receiverLng", "longitude"}};
        for (String[] k : keys) {
            address.addProperty(k[0], State.str(a, k[1]) == null ? "" : State.str(a, k[1]));
        }
        v.add("orderAddress", address);
        JsonObject payment = state.payments.get(State.str(o, "paymentSn"));
        if (payment != null && payment.get("paid").getAsBoolean()) {
            JsonObject p = new JsonObject();
            p.add("paymentSn", payment.get("paymentSn"));
            p.add("payAmount", payment.get("payAmount"));
            p.addProperty("paymentType", (int) CatalogueRoutes.number(State.str(payment, "paymentType"), 2));
            p.addProperty("status", 1);
            v.add("orderPayment", p);
        }
        JsonArray discounts = new JsonArray();
        if (redBag > 0) {
            JsonObject d = new JsonObject();
            d.addProperty("discountType", 1);
            d.addProperty("amount", redBag);
            discounts.add(d);
        }
        if (reduce > 0) {
            JsonObject d = new JsonObject();
            d.addProperty("discountType", 2);
            d.addProperty("amount", reduce);
            discounts.add(d);
        }
        v.add("orderDiscountList", discounts);
        v.add("fetch", o.get("fetch"));
        JsonObject shop = State.find(state.array("shops"), "id", State.str(o, "shopId"));
        v.add("fetchAddress", shop.get("address"));
        v.add("fetchMobile", shop.get("phone"));
        v.addProperty("fetchOrderNo", "F" + State.str(o, "orderNo").substring(State.str(o, "orderNo").length() - 6));
        v.add("mobile", shop.get("phone"));
        if (o.has("courier")) {
            JsonArray tr = o.getAsJsonObject("courier").getAsJsonArray("traces");
            v.add("resultItem", tr.get(tr.size() - 1));
        }
        return v;
    }

    /** InLifeOrderDetailInfo: the order, its open claim and the goods under claims, its delivery. */
    private static JsonObject detail(State state, JsonObject o) {
        JsonObject data = new JsonObject();
        data.add("order", orderView(state, o));
        JsonObject open = openClaim(state, o);
        data.addProperty("disputeCode", open == null ? 0 : open.get("code").getAsLong());
        data.addProperty("disputeStatus", open == null ? 0 : open.get("status").getAsInt());
        data.addProperty("showType", status(o) == RECEIVED ? "dispute" : "");
        List<String> splice = new ArrayList<>();
        for (JsonObject c : claims(state).values()) {
            if (State.str(c, "orderNo").equals(State.str(o, "orderNo")) && c.get("status").getAsInt() != CLAIM_CLOSED) {
                for (JsonElement i : c.getAsJsonArray("items")) {
                    splice.add(State.str(i.getAsJsonObject(), "orderItemId") + ":" + State.str(c, "code") + ":" + State.str(c, "status"));
                }
            }
        }
        data.addProperty("spliceResult", String.join(",", splice));
        if (o.has("distribution")) {
            JsonObject d = o.getAsJsonObject("distribution").deepCopy();
            double km = km(d.get("deliverymanLat").getAsDouble(), d.get("deliverymanLng").getAsDouble(),
                    d.get("destinationLat").getAsDouble(), d.get("destinationLng").getAsDouble());
            d.addProperty("distributionDistance", Math.round(km * 1000));
            data.add("distributionOrderDetail", d);
        }
        return data;
    }

    private static JsonObject orderOf(JsonObject user, State state, String orderNo) {
        JsonObject o = orderNo == null ? null : state.orders.get(orderNo);
        return o != null && o.get("accountId").getAsLong() == user.get("id").getAsLong() ? o : null;
    }

    private static JsonObject claimOf(JsonObject user, State state, String code) {
        JsonObject c = code == null ? null : claims(state).get(code);
        return c != null && c.get("accountId").getAsLong() == user.get("id").getAsLong() ? c : null;
    }

    /** The order's claim still being handled; null when none. */
    private static JsonObject openClaim(State state, JsonObject o) {
        for (JsonObject c : claims(state).values()) {
            int s = c.get("status").getAsInt();
            if (State.str(c, "orderNo").equals(State.str(o, "orderNo")) && s != CLAIM_CLOSED && s != CLAIM_DONE) {
                return c;
            }
        }
        return null;
    }

    /** For each order line (by SKU id) with some left, the count not yet under a claim. */
    private static Map<String, Integer> claimable(State state, JsonObject o) {
        Map<String, Integer> left = new LinkedHashMap<>();
        for (JsonElement e : o.getAsJsonArray("items")) {
            left.put(State.str(e.getAsJsonObject(), "itemSkuId"), e.getAsJsonObject().get("number").getAsInt());
        }
        for (JsonObject c : claims(state).values()) {
            if (State.str(c, "orderNo").equals(State.str(o, "orderNo")) && c.get("status").getAsInt() != CLAIM_CLOSED) {
                for (JsonElement i : c.getAsJsonArray("items")) {
                    left.computeIfPresent(State.str(i.getAsJsonObject(), "orderItemId"),
                            (k, n) -> n - i.getAsJsonObject().get("itemCount").getAsInt());
                }
            }
        }
        left.values().removeIf(n -> n <= 0);
        return left;
    }

    /** What has been paid back on the order so far. */
    private static double refunded(State state, JsonObject o) {
        double sum = 0;
        for (JsonObject c : claims(state).values()) {
            if (State.str(c, "orderNo").equals(State.str(o, "orderNo")) && c.get("status").getAsInt() == CLAIM_DONE) {
                sum += c.get("amount").getAsDouble();
            }
        }
        return sum;
    }

    /**
     * The most the goods of args ("skuId_count,…"; null for the whole order) may refund, and the
     * shipping fee in it: the goods' share (by sale price) of what was paid for goods after the
     * full-reduction and red packet, the fee only when the claim
     * takes all that is left. A String when args name goods or counts the order has not left.
     * The claim being changed (when given) does not count against what is left.
     */
    private static Object maxRefund(State state, JsonObject o, String args, JsonObject changing) {
        double goodsPaid = o.get("orderAmount").getAsDouble() - o.get("redBagAmount").getAsDouble();
        double fee = o.get("shippingFee").getAsDouble();
        double left = o.get("payAmount").getAsDouble() - refunded(state, o);
        if (args == null) {
            return new double[]{State.money(left), fee};
        }
        Map<String, Integer> claimable = claimable(state, o);
        if (changing != null) {
            for (JsonElement i : changing.getAsJsonArray("items")) {
                claimable.merge(State.str(i.getAsJsonObject(), "orderItemId"), i.getAsJsonObject().get("itemCount").getAsInt(), Integer::sum);
            }
        }
        double value = 0;
        Map<String, Integer> asked = new LinkedHashMap<>();
        for (String pair : args.split(",")) {
            String[] p = pair.trim().split("_");
            int n = p.length == 2 ? (int) CatalogueRoutes.number(p[1], 0) : 0;
            JsonObject line = p.length == 2 ? State.find(o.getAsJsonArray("items"), "itemSkuId", p[0]) : null;
            if (line == null || n < 1 || n > claimable.getOrDefault(p[0], 0) - asked.getOrDefault(p[0], 0)) {
                return line == null || n < 1 ? "请选择退款商品" : "退款数量超过可退数量";
            }
            asked.merge(p[0], n, Integer::sum);
            value += line.get("salePrice").getAsDouble() * n;
        }
        double share = State.money(value * goodsPaid / (o.get("orderAmount").getAsDouble() + reduction(o)));
        boolean all = asked.equals(claimable);
        return new double[]{State.money(Math.min(left, share + (all ? fee : 0))), all ? fee : 0};
    }

    /** Fills the claim from the form (items, amount, reason, remarks, proofs); the error the app shows, or null. */
    private static String fill(State state, JsonObject o, JsonObject claim, Request req, JsonObject changing) {
        int type = claim.get("type").getAsInt();
        JsonObject reason = State.find(state.array("disputeReasons"), "id", req.param("applyReasonTemplateId"));
        if (reason == null || reason.get("type").getAsInt() != type) {
            return "请选择退款原因";
        }
        if (req.param("remarks", "").trim().isEmpty()) {
            return "请填写说明";
        }
        Object max = maxRefund(state, o, type == 0 ? null : req.param("disputeItemArgs", ""), changing);
        if (max instanceof String) {
            return (String) max;
        }
        double amount = CatalogueRoutes.number(req.param("amount"), 0);
        if (amount <= 0 || amount > ((double[]) max)[0] + 0.001) {
            return "退款金额须大于0且不超过" + String.format("%.2f", ((double[]) max)[0]) + "元";
        }
        JsonArray items = new JsonArray();
        if (type == 0) {
            for (JsonElement e : o.getAsJsonArray("items")) {
                items.add(claimItem(e.getAsJsonObject(), e.getAsJsonObject().get("number").getAsInt()));
            }
        } else {
            for (String pair : req.param("disputeItemArgs").split(",")) {
                String[] p = pair.trim().split("_");
                items.add(claimItem(State.find(o.getAsJsonArray("items"), "itemSkuId", p[0]), Integer.parseInt(p[1])));
            }
        }
        claim.add("items", items);
        claim.addProperty("amount", State.money(amount));
        claim.add("reasonId", reason.get("id"));
        claim.add("reason", reason.get("reason"));
        claim.addProperty("remarks", req.param("remarks").trim());
        claim.addProperty("imageProofs", req.param("imageProofs", ""));
        return null;
    }

    /** A claimed line in DisputeJournalItemListEntity's shape. */
    private static JsonObject claimItem(JsonObject line, int count) {
        JsonObject g = new JsonObject();
        g.add("orderItemId", line.get("itemSkuId"));
        g.add("itemId", line.get("itemId"));
        g.add("itemName", line.get("name"));
        g.add("itemIconImageKey", line.get("iconImageKey"));
        g.add("iconImageKey", line.get("iconImageKey"));
        g.add("skuId", line.get("itemSkuId"));
        g.add("skuPropertyNames", line.get("skuDesc"));
        g.add("skuDesc", line.get("skuDesc"));
        g.addProperty("itemCount", count);
        return g;
    }

    /** Null when the app's copy of the claim (tStamp) is the latest and its state one of those given. */
    private static String stale(JsonObject c, String tStamp, int... states) {
        if (!State.str(c, "updatedAt").equals(tStamp)) {
            return "售后单已更新，请刷新后重试";
        }
        for (int s : states) {
            if (c.get("status").getAsInt() == s) {
                return null;
            }
        }
        return "当前售后状态不能进行此操作";
    }

    /** Adds a step to the claim's history (DynamicChangeSummary) and stamps it. */
    private static void log(JsonObject claim, String title, String text, String images) {
        JsonObject h = new JsonObject();
        h.addProperty("title", title);
        long now = Math.max(System.currentTimeMillis(), claim.has("updatedAt") ? claim.get("updatedAt").getAsLong() + 1 : 0);
        h.addProperty("dynamicTime", now);
        h.addProperty("operatorLogo", "");
        JsonArray labels = new JsonArray();
        if (!text.isEmpty()) {
            JsonObject l = new JsonObject();
            l.addProperty("key", "说明");
            l.addProperty("content", text);
            labels.add(l);
        }
        h.add("labelShowList", labels);
        JsonArray urls = new JsonArray();
        for (String path : images.isEmpty() ? new String[0] : images.split(",")) {
            urls.add(path);
        }
        h.add("imageProofUrlList", urls);
        claim.getAsJsonArray("history").add(h);
        claim.addProperty("updatedAt", now);
    }

    /** The full-reduction (满减) taken off the order's goods; orderAmount is after it. */
    private static double reduction(JsonObject o) {
        return o.has("reduceAmount") && !o.get("reduceAmount").isJsonNull() ? o.get("reduceAmount").getAsDouble() : 0;
    }

    private static void touch(JsonObject o) {
        o.addProperty("updatedAt", System.currentTimeMillis());
    }

    private static String typeName(int type) {
        return type == 0 ? "取消订单" : type == 1 ? "仅退款" : "退货退款";
    }

    private static double pickupFee(State state, JsonObject claim) {
        JsonObject f = state.seed.getAsJsonObject("pickupFee");
        int n = 0;
        for (JsonElement i : claim.getAsJsonArray("items")) {
            n += i.getAsJsonObject().get("itemCount").getAsInt();
        }
        return State.money(f.get("base").getAsDouble() + f.get("perItem").getAsDouble() * Math.max(0, n - 1));
    }

    private static JsonObject courier(JsonObject supplier, String expressNo, String first) {
        JsonObject c = new JsonObject();
        c.add("supplierId", supplier.get("id"));
        c.add("supplierName", supplier.get("supplierName"));
        c.addProperty("expressNo", expressNo);
        c.add("traces", new JsonArray());
        addTrace(c, first);
        return c;
    }

    /** LogisticsBean: the courier and its traces, newest first. */
    private static JsonObject traces(JsonObject courier, String stateName) {
        JsonArray list = reversed(courier.getAsJsonArray("traces"));
        JsonObject last = new JsonObject();
        last.add("nu", courier.get("expressNo"));
        last.addProperty("ischeck", stateName.equals("已签收") ? "1" : "0");
        last.add("data", list);
        JsonObject info = new JsonObject();
        info.add("expressNo", courier.get("expressNo"));
        info.add("supplierName", courier.get("supplierName"));
        info.addProperty("stateName", stateName);
        JsonObject data = new JsonObject();
        data.add("lastResult", last);
        data.add("deliveryInfo", info);
        return data;
    }

    private static JsonArray reversed(JsonArray in) {
        JsonArray out = new JsonArray();
        for (int i = in.size() - 1; i >= 0; i--) {
            out.add(in.get(i));
        }
        return out;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }
}
