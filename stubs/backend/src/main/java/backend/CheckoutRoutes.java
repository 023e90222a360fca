/*
 * Routes the app's checkout requests to handlers that read and change the in-memory State: each
 * user's cart, red packets, addresses and invoice headers are lists on the user object, while
 * orders, payments and pending purchases sit in State's maps. A purchase call prices the chosen
 * lines, subtracts the best full-reduction rule, picks the largest usable red packet and stores a
 * snapshot under a new token. confirmOrder must follow it: it uses that token once, and only then
 * takes the stock, removes the cart lines and locks the red packet. paySuccess needs the payment's
 * paid flag set, and the invoice routes need the order's status at 2 or above; no handler here
 * sets either.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The cart (lines per user, checked or not, valid while the SKU has the stock), shipping
 * fee, red packets to receive and to use, the purchase (priced from the cart lines or a group buy
 * or live goods, with the usable red packets; it hands out a one-use token), the order it
 * confirms (stock taken, lines removed, red packet locked, a payment created), the payment
 * request (no payment service runs here: an order stays unpaid unless State.markPaid records
 * it), delivery addresses and the shop serving them, and invoice headers and invoices.
 */
public class CheckoutRoutes {

    public static void routes(Router router, State state) {
        router.register("GET", "ylf/trade/cart", CheckoutRoutes::cart);
        router.register("POST", "ylf/trade/cart", CheckoutRoutes::addToCart);
        router.register("PATCH", "ylf/trade/cart/{id}/{number}", CheckoutRoutes::modifyCart);
        router.register("DELETE", "ylf/trade/cart/{id}", CheckoutRoutes::deleteCart);
        router.register("POST", "ylf/trade/cart/updateIsCheck", CheckoutRoutes::updateIsCheck);
        router.register("GET", "ylf/trade/cart/shippingfee", CheckoutRoutes::shippingFee);
        router.register("GET", "ylf/trade/cart/size", CheckoutRoutes::cartSize);
        router.register("GET", "ylf/buyer/buyer/redbag/list", CheckoutRoutes::redBagBatches);
        router.register("GET", "ylf/buyer/buyer/redbag/receive", CheckoutRoutes::receiveRedBag);
        router.register("POST", "ylf/buyer/buyer/redbag/receiveAll", CheckoutRoutes::receiveAllRedBags);
        router.register("GET", "ylf/buyer/buyer/redbag/findPageUsableRedBag", (req, st) -> redBagPage(req, st, true));
        router.register("GET", "ylf/buyer/buyer/redbag/findPageDisabledRedBag", (req, st) -> redBagPage(req, st, false));
        router.register("GET", "ylf/buyer/buyer/redbag/count", CheckoutRoutes::redBagCount);
        router.register("POST", "ylf/trade/purchase", CheckoutRoutes::purchaseFromCart);
        router.register("POST", "ylf/trade/purchaseCombination", CheckoutRoutes::purchaseCombination);
        router.register("POST", "ylf/trade/purchaseActivity", CheckoutRoutes::purchaseActivity);
        router.register("POST", "ylf/trade/order", CheckoutRoutes::confirmOrder);
        router.register("GET", "ylf/trade/pay", CheckoutRoutes::pay);
        router.register("GET", "ylf/trade/pay/{orderNo}", CheckoutRoutes::againPay);
        router.register("GET", "ylf/trade/paySuccess", CheckoutRoutes::paySuccess);
        router.register("GET", "ylf/buyer/buyer/address/list", CheckoutRoutes::addresses);
        router.register("POST", "ylf/buyer/buyer/address/save", CheckoutRoutes::saveAddress);
        router.register("POST", "ylf/buyer/buyer/address/delete", CheckoutRoutes::deleteAddress);
        router.register("GET", "ylf/buyer/buyer/address/check", CheckoutRoutes::checkAddress);
        router.register("GET", "ylf/buyer/buyer/address/sellershop/list", CheckoutRoutes::cityShops);
        router.register("POST", "ylf/buyer/invoice/header", CheckoutRoutes::saveHeader);
        router.register("PUT", "ylf/buyer/invoice/header", CheckoutRoutes::saveHeader);
        router.register("GET", "ylf/buyer/invoice/header/list", CheckoutRoutes::headers);
        router.register("DELETE", "ylf/buyer/invoice/header/{id}", CheckoutRoutes::deleteHeader);
        router.register("GET", "ylf/buyer/invoice/list", CheckoutRoutes::invoices);
        router.register("GET", "ylf/buyer/invoice/{orderNo}", CheckoutRoutes::invoiceDetails);
        router.register("POST", "ylf/trade/invoice/open", CheckoutRoutes::applyInvoice);
        router.register("POST", "ylf/buyer/buyer/reduce/list", CheckoutRoutes::reduceList);
    }

    /**
     * InLifeCartInfo of the shop: valid lines, the lines of goods in a running full reduction
     * (grouped under it, with its rules), and disabled ones (sold out, off sale).
     */
    static Reply cart(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject shop = state.shop(req.param("shop_id"));
        JsonArray valid = new JsonArray();
        JsonArray disabled = new JsonArray();
        JsonArray reduces = new JsonArray();
        double total = 0;
        for (JsonElement e : State.list(user, "cart")) {
            JsonObject line = cartLine(state, e.getAsJsonObject());
            if (shop == null || line.get("shopId").getAsLong() == shop.get("id").getAsLong()) {
                JsonObject reduce = reduceOf(state, State.str(line, "itemId"));
                if (line.get("disabled").getAsBoolean()) {
                    disabled.add(line);
                } else if (reduce != null) {
                    JsonObject group = State.find(reduces, "id", State.str(reduce, "id"));
                    if (group == null) {
                        group = reduceInfo(reduce);
                        group.add("cartLineVOList", new JsonArray());
                        reduces.add(group);
                    }
                    group.getAsJsonArray("cartLineVOList").add(line);
                } else {
                    valid.add(line);
                }
                if (!line.get("disabled").getAsBoolean() && line.get("isCheck").getAsInt() == 1) {
                    total += line.get("salePrice").getAsDouble() * line.get("number").getAsInt();
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("valid", valid);
        data.add("disabled", disabled);
        data.add("reduces", reduces);
        data.addProperty("totalPrice", State.money(total));
        data.addProperty("shippingFee", fee(state, total));
        return Reply.ok(data);
    }

    /** Adds number of the SKU to the user's cart (one line per SKU), within its stock. */
    static Reply addToCart(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String skuId = req.param("seller_item_sku_id");
        JsonObject sku = state.sku(skuId);
        int number = Integer.parseInt(req.param("number", "1"));
        if (sku == null || !onSale(state.goodsOfSku(skuId))) {
            return Reply.fail(200, "CART-404", "商品不存在或已下架");
        }
        JsonArray cart = State.list(user, "cart");
        JsonObject line = State.find(cart, "skuId", skuId);
        int total = number + (line == null ? 0 : line.get("number").getAsInt());
        if (number < 1 || total > sku.get("stock").getAsInt()) {
            return Reply.fail(200, "CART-STOCK", number < 1 ? "数量有误" : "库存不足");
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("id", state.newId());
            line.addProperty("skuId", skuId);
            line.addProperty("isCheck", 1);
            cart.add(line);
        }
        line.addProperty("number", total);
        JsonObject data = new JsonObject();
        data.add("id", line.get("id"));
        data.addProperty("size", cartSize(state, user, null));
        return Reply.ok(data);
    }

    static Reply modifyCart(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject line = State.find(State.list(user, "cart"), "id", req.path("id"));
        if (line == null) {
            return Reply.fail(200, "CART-404", "购物车中没有该商品");
        }
        int number = Integer.parseInt(req.path("number"));
        JsonObject sku = state.sku(State.str(line, "skuId"));
        if (number < 1 || number > sku.get("stock").getAsInt()) {
            return Reply.fail(200, "CART-STOCK", number < 1 ? "数量有误" : "库存不足");
        }
        line.addProperty("number", number);
        return Reply.ok(cartLine(state, line));
    }

    /** Removes the lines (ids comma-separated). */
    static Reply deleteCart(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        int removed = removeLines(State.list(user, "cart"), req.path("id").split(","));
        if (removed == 0) {
            return Reply.fail(200, "CART-404", "购物车中没有该商品");
        }
        JsonObject data = new JsonObject();
        data.addProperty("size", cartSize(state, user, null));
        return Reply.ok(data);
    }

    /** Checks (isCheck 1) or unchecks the lines (ids comma-separated). */
    static Reply updateIsCheck(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        int isCheck = "1".equals(req.param("isCheck")) ? 1 : 0;
        for (String id : req.param("ids", "").split(",")) {
            JsonObject line = State.find(State.list(user, "cart"), "id", id.trim());
            if (line != null) {
                line.addProperty("isCheck", isCheck);
            }
        }
        return Reply.ok(new JsonObject());
    }

    /** The fee for goods of the amount: free from the seed's freeFrom on. */
    static Reply shippingFee(Request req, State state) {
        double amount = CatalogueRoutes.number(req.param("amount"), 0);
        JsonObject data = new JsonObject();
        data.addProperty("shippingFee", String.format("%.2f", fee(state, amount)));
        data.add("freeFrom", state.seed.getAsJsonObject("shippingFee").get("freeFrom"));
        return Reply.ok(data);
    }

    static Reply cartSize(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject data = new JsonObject();
        data.addProperty("size", cartSize(state, user, state.shop(req.param("shop_id"))));
        return Reply.ok(data);
    }

    /** RedPacketAutoReceiveData: the batches the user can still receive. */
    static Reply redBagBatches(Request req, State state) {
        if (req.user(state) == null) {
            // a guest gets the "notLogin" code the home screen answers with its advert dialog
            JsonObject guest = new JsonObject();
            guest.addProperty("code", "notLogin");
            guest.addProperty("success", "TRUE");
            guest.addProperty("message", "请先登录");
            return Reply.json(200, guest);
        }
        JsonObject data = new JsonObject();
        data.add("redBagBatches", batches(req.user(state), state));
        return Reply.ok(data);
    }

    static Reply receiveRedBag(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String error = receive(user, state, req.param("batchCode"));
        if (error != null) {
            return Reply.fail(200, "REDBAG", error);
        }
        return redBagBatches(req, state);
    }

    /** Receives each batch of the posted JSON array of batch codes that the user can receive. */
    static Reply receiveAllRedBags(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonElement codes = req.json();
        int received = 0;
        for (JsonElement c : codes != null && codes.isJsonArray() ? codes.getAsJsonArray() : new JsonArray()) {
            received += receive(user, state, c.getAsString()) == null ? 1 : 0;
        }
        if (received == 0) {
            return Reply.fail(200, "REDBAG", "没有可领取的红包");
        }
        return redBagBatches(req, state);
    }

    /** The user's usable red packets, or the used, locked and expired ones: {redBagPage}. */
    static Reply redBagPage(Request req, State state, boolean usable) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : State.list(user, "redBags")) {
            if (usable(e.getAsJsonObject()) == usable) {
                withRemarks(e.getAsJsonObject());
                list.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.add("redBagPage", Reply.page(list, (int) CatalogueRoutes.number(req.param("pageNumber"), 1), 10));
        data.addProperty("now", System.currentTimeMillis());
        return Reply.ok(data);
    }

    static Reply redBagCount(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        int canUse = 0, used = 0, lost = 0, locked = 0;
        for (JsonElement e : State.list(user, "redBags")) {
            int s = e.getAsJsonObject().get("useStatus").getAsInt();
            if (usable(e.getAsJsonObject())) {
                canUse++;
            } else if (s == 1) {
                used++;
            } else if (s == 3) {
                locked++;
            } else {
                lost++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("canUseCount", canUse);
        data.addProperty("useCount", used);
        data.addProperty("loseCount", lost);
        data.addProperty("invalidCount", lost + locked);
        return Reply.ok(data);
    }

    /** Prices the checked-out cart lines ({addressId, cartLineIds, shopId, fetch}). */
    static Reply purchaseFromCart(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject body = req.json().getAsJsonObject();
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement id : body.has("cartLineIds") ? body.getAsJsonArray("cartLineIds") : new JsonArray()) {
            JsonObject line = State.find(State.list(user, "cart"), "id", id.getAsString().trim());
            if (line != null) {
                JsonObject sku = state.sku(State.str(line, "skuId"));
                lines.add(orderLine(state, State.str(line, "skuId"), line.get("number").getAsInt(),
                        sku.get("price").getAsDouble(), State.str(line, "id")));
            }
        }
        return purchase(user, state, body, lines, null);
    }

    /** Prices one goods of a group buy at its group price ({shopId, groupId, combinationId, itemId}). */
    static Reply purchaseCombination(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject body = req.json().getAsJsonObject();
        JsonObject c = State.find(state.array("combinations"), "combinationId", State.str(body, "combinationId"));
        if (c == null) {
            return Reply.fail(200, "GROUP-404", "拼团活动不存在");
        }
        List<JsonObject> lines = new ArrayList<>();
        lines.add(orderLine(state, State.str(c, "skuId"), 1, c.get("combinationPrice").getAsDouble(), null));
        return purchase(user, state, body, lines, c);
    }

    /** Prices one goods shown in a live room ({shopId, activityId, itemId}) at its SKU price. */
    static Reply purchaseActivity(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject body = req.json().getAsJsonObject();
        JsonObject goods = state.goods(State.str(body, "itemId"));
        if (goods == null) {
            return Reply.fail(200, "ITEM-404", "商品不存在或已下架");
        }
        JsonObject sku = goods.getAsJsonArray("skus").get(0).getAsJsonObject();
        List<JsonObject> lines = new ArrayList<>();
        lines.add(orderLine(state, State.str(sku, "id"), 1, sku.get("price").getAsDouble(), null));
        return purchase(user, state, body, lines, null);
    }

    /**
     * Confirms the purchase of the token (OrderConfirmRequest): takes the stock, removes the cart
     * lines, locks the red packet, creates the order (unpaid) and its payment; answers
     * InlifePayMentInfo.
     */
    static Reply confirmOrder(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject body = req.json().getAsJsonObject();
        Map<String, JsonObject> purchases = state.part("purchases", java.util.HashMap::new);
        JsonObject p = purchases.get(State.str(body, "tokenId"));
        if (p == null || p.get("accountId").getAsLong() != user.get("id").getAsLong()) {
            return Reply.fail(200, "ORDER-TOKEN", "订单已提交或已失效，请重新结算");
        }
        int fetch = body.has("fetch") ? body.get("fetch").getAsInt() : 0;
        JsonObject address = State.find(State.list(user, "addresses"), "id", State.str(body, "addressId"));
        if (fetch != 1 && address == null) {
            return Reply.fail(200, "ORDER-ADDRESS", "请选择收货地址");
        }
        for (JsonElement e : p.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            if (state.sku(State.str(i, "itemSkuId")).get("stock").getAsInt() < i.get("number").getAsInt()) {
                return Reply.fail(200, "ORDER-STOCK", i.get("name").getAsString() + " 库存不足");
            }
        }
        double amount = p.get("orderAmount").getAsDouble();
        String redbagId = State.str(body, "redbagId");
        JsonObject redBag = redbagId == null || redbagId.equals("0") ? null
                : State.find(State.list(user, "redBags"), "id", redbagId);
        if (redBag != null && (!usable(redBag) || redBag.get("useCondition").getAsDouble() > amount)) {
            return Reply.fail(200, "ORDER-REDBAG", "该红包不可用");
        }
        purchases.remove(State.str(body, "tokenId"));
        List<String> lineIds = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject sku = state.sku(State.str(i, "itemSkuId"));
            sku.addProperty("stock", sku.get("stock").getAsInt() - i.get("number").getAsInt());
            JsonObject goods = state.goodsOfSku(State.str(i, "itemSkuId"));
            goods.addProperty("soldNum", (goods.has("soldNum") ? goods.get("soldNum").getAsInt() : 0) + i.get("number").getAsInt());
            if (i.has("cartLineId")) {
                lineIds.add(State.str(i, "cartLineId"));
            }
        }
        removeLines(State.list(user, "cart"), lineIds.toArray(new String[0]));
        double shipping = fetch == 1 ? 0 : fee(state, amount);
        double discount = redBag == null ? 0 : Math.min(amount, redBag.get("denomination").getAsDouble());
        if (redBag != null) {
            redBag.addProperty("useStatus", 3);
        }
        JsonObject shop = State.find(state.array("shops"), "id", State.str(p, "shopId"));
        JsonObject order = new JsonObject();
        String orderNo = new SimpleDateFormat("yyyyMMdd").format(new Date()) + state.randomDigits(8);
        order.addProperty("orderNo", orderNo);
        order.addProperty("purchaseOrderId", state.newId());
        order.add("accountId", user.get("id"));
        order.add("shopId", shop.get("id"));
        order.add("sellerAccountId", shop.get("sellerAccountId"));
        order.add("sellerShopName", shop.get("name"));
        order.add("items", p.get("items"));
        order.addProperty("orderAmount", amount);
        order.addProperty("shippingFee", shipping);
        order.addProperty("redbagId", redBag == null ? 0 : redBag.get("id").getAsLong());
        order.addProperty("redBagAmount", discount);
        order.add("reduceAmount", p.get("reduceAmount"));
        order.addProperty("startTime", State.str(body, "startTime") == null ? "" : State.str(body, "startTime"));
        order.addProperty("endTime", State.str(body, "endTime") == null ? "" : State.str(body, "endTime"));
        order.addProperty("payAmount", State.money(amount + shipping - discount));
        order.addProperty("status", 1);
        order.add("address", address == null ? new JsonObject() : address.deepCopy());
        order.addProperty("comment", State.str(body, "comment") == null ? "" : State.str(body, "comment"));
        order.addProperty("fetch", fetch);
        order.addProperty("createdAt", System.currentTimeMillis());
        if (p.has("combinationId")) {
            order.add("combinationId", p.get("combinationId"));
        }
        if (body.has("invoiceHeaderId") && !body.get("invoiceHeaderId").isJsonNull()) {
            order.add("invoiceHeaderId", body.get("invoiceHeaderId"));
        }
        state.orders.put(orderNo, order);
        JsonObject payment = new JsonObject();
        payment.addProperty("id", state.newId());
        payment.add("purchaseOrderId", order.get("purchaseOrderId"));
        payment.addProperty("orderNo", orderNo);
        payment.addProperty("paymentSn", "P" + state.randomDigits(14));
        payment.addProperty("paymentType", "");
        payment.add("payAmount", order.get("payAmount"));
        payment.addProperty("status", 0);
        payment.addProperty("paid", false);
        payment.addProperty("createAt", String.valueOf(System.currentTimeMillis()));
        state.payments.put(State.str(payment, "paymentSn"), payment);
        order.add("paymentSn", payment.get("paymentSn"));
        return Reply.ok(paymentInfo(payment));
    }

    /**
     * The payment request of an unpaid order (orderNo or payment number) for a pay type (1 Alipay,
     * else WeChat): the order string and the prepay fields the payment SDK takes. Nothing pays it.
     */
    static Reply pay(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject payment = paymentOf(user, state, req.param("orderNo"));
        if (payment == null) {
            return Reply.fail(200, "PAY-404", "订单不存在");
        }
        if (payment.get("paid").getAsBoolean()) {
            return Reply.fail(200, "PAY-PAID", "订单已支付");
        }
        String type = req.param("payType", "2");
        payment.addProperty("paymentType", type);
        payment.addProperty("payType", type);
        String sn = State.str(payment, "paymentSn");
        JsonObject map = new JsonObject();
        // The WeChat map has an empty appid, partnerid and sign, and its prepayid is built from
        // the payment number. The Alipay string below carries only the trade number and amount.
        // Both SDKs need fields signed on the merchant's side, so neither request can start a real
        // payment.
        map.addProperty("appid", "");
        map.addProperty("partnerid", "");
        map.addProperty("prepayid", "prepay-" + sn);
        map.addProperty("package", "Sign=WXPay");
        map.addProperty("noncestr", state.randomDigits(16));
        map.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        map.addProperty("sign", "");
        JsonObject data = new JsonObject();
        data.addProperty("unifiedOrderStr", "out_trade_no=" + sn + "&total_amount="
                + String.format("%.2f", payment.get("payAmount").getAsDouble()));
        data.add("unifiedOrderMap", map);
        data.addProperty("paymentSn", sn);
        return Reply.ok(data);
    }

    /** InlifePayMentInfo of an unpaid order, to pay it again. */
    static Reply againPay(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject payment = paymentOf(user, state, req.path("orderNo"));
        if (payment == null) {
            return Reply.fail(200, "PAY-404", "订单不存在");
        }
        if (payment.get("paid").getAsBoolean()) {
            return Reply.fail(200, "PAY-PAID", "订单已支付");
        }
        return Reply.ok(paymentInfo(payment));
    }

    /** GoupInfoBean of a paid order: its amount, and its group when it is a group buy. */
    static Reply paySuccess(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject payment = user == null ? null : paymentOf(user, state, req.param("orderNo"));
        if (payment == null) {
            return user == null ? Reply.notSignedIn() : Reply.fail(200, "PAY-404", "订单不存在");
        }
        if (!payment.get("paid").getAsBoolean()) {
            return Reply.fail(200, "PAY-UNPAID", "未支付");
        }
        JsonObject order = state.orders.get(State.str(payment, "orderNo"));
        JsonObject data = new JsonObject();
        data.addProperty("type", order.has("combinationId") ? 1 : 0);
        data.add("orderAmount", order.get("payAmount"));
        if (order.has("combinationId")) {
            JsonObject c = State.find(state.array("combinations"), "combinationId", State.str(order, "combinationId"));
            JsonObject vo = CatalogueRoutes.combinationVo(c);
            vo.addProperty("groupId", State.str(order, "orderNo"));
            vo.addProperty("nowTime", System.currentTimeMillis());
            vo.addProperty("peopleNum", 1);
            vo.addProperty("status", 0);
            vo.add("detailList", new JsonArray());
            data.add("orderCombinationVo", vo);
        }
        return Reply.ok(data);
    }

    static Reply addresses(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject data = new JsonObject();
        data.add("addressList", State.list(user, "addresses"));
        return Reply.ok(data);
    }

    /**
     * Saves the posted address (AddressListModel; with an id of the user's, in its place). A
     * located address gets the shop that delivers there, and must have one.
     */
    static Reply saveAddress(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject a = req.json().getAsJsonObject();
        String mobile = State.str(a, "mobile");
        if (isBlank(State.str(a, "consignee")) || mobile == null || !mobile.matches("1\\d{10}")
                || isBlank(State.str(a, "address")) && isBlank(State.str(a, "poiName"))) {
            return Reply.fail(200, "ADDRESS-INVALID", "请填写收货人、正确的手机号和地址");
        }
        if (!isBlank(State.str(a, "latitude")) && !isBlank(State.str(a, "longitude"))) {
            JsonObject shop = servingShop(state, a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble());
            if (shop == null) {
                return Reply.fail(200, "ADDRESS-RANGE", "该地址不在配送范围内");
            }
            a.addProperty("sellerAccountId", State.str(shop, "sellerAccountId"));
            a.addProperty("accountId", State.str(shop, "sellerAccountId"));
        }
        JsonArray list = keepAddress(state, user, a);
        JsonObject data = new JsonObject();
        data.add("address", a);
        data.add("addressList", list);
        return Reply.ok(data);
    }

    /** Keeps the address among the user's: in place of his one with its id, else new with a new id. */
    static JsonArray keepAddress(State state, JsonObject user, JsonObject a) {
        JsonArray list = State.list(user, "addresses");
        JsonObject old = State.find(list, "id", State.str(a, "id"));
        if (old == null) {
            a.addProperty("id", String.valueOf(state.newId()));
            list.add(a);
        } else {
            list.set(indexOf(list, old), a);
        }
        return list;
    }

    static Reply deleteAddress(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        if (removeLines(State.list(user, "addresses"), new String[]{req.param("id", "")}) == 0) {
            return Reply.fail(200, "ADDRESS-404", "地址不存在");
        }
        return Reply.ok(new JsonObject());
    }

    /** VerifyAddressInfo: whether a shop delivers to the point, and which. */
    static Reply checkAddress(Request req, State state) {
        JsonObject shop = servingShop(state, Double.parseDouble(req.param("latitude", "0")),
                Double.parseDouble(req.param("longitude", "0")));
        JsonObject data = new JsonObject();
        data.addProperty("isCreateAddress", shop != null);
        if (shop != null) {
            data.addProperty("sellerAccountId", State.str(shop, "sellerAccountId"));
            data.add("sellerName", shop.get("name"));
        }
        return Reply.ok(data);
    }

    /** InLifeMapNearStoreInfo: the cities that have shops, and the shops of the city asked. */
    static Reply cityShops(Request req, State state) {
        JsonArray cities = new JsonArray();
        JsonArray shops = new JsonArray();
        for (JsonElement e : state.array("shops")) {
            JsonObject s = e.getAsJsonObject();
            if (State.find(cities, "cityCode", State.str(s, "cityCode")) == null) {
                JsonObject city = new JsonObject();
                city.add("name", s.get("city"));
                city.add("cityCode", s.get("cityCode"));
                cities.add(city);
            }
            if (State.str(s, "cityCode").equals(req.param("cityCode"))) {
                JsonObject n = new JsonObject();
                n.addProperty("sellerAccountId", State.str(s, "sellerAccountId"));
                n.addProperty("latitude", State.str(s, "latitude"));
                n.addProperty("longitude", State.str(s, "longitude"));
                n.addProperty("areas", area(s));
                n.addProperty("calculateLineDistance", 0f);
                shops.add(n);
            }
        }
        JsonObject data = new JsonObject();
        data.add("regionList", cities);
        data.add("distributionScopeList", shops);
        return Reply.ok(data);
    }

    /** Adds (POST) or changes (PUT, with its id) an invoice header; a company one needs a tax code. */
    static Reply saveHeader(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject h = req.json().getAsJsonObject();
        if (isBlank(State.str(h, "invoiceTitle")) || "1".equals(State.str(h, "headerType")) && isBlank(State.str(h, "taxCode"))) {
            return Reply.fail(200, "INVOICE-INVALID", "请填写发票抬头和纳税人识别号");
        }
        JsonArray list = State.list(user, "invoiceHeaders");
        JsonObject old = State.find(list, "id", State.str(h, "id"));
        if (req.method.equals("PUT") && old == null) {
            return Reply.fail(200, "INVOICE-404", "发票抬头不存在");
        }
        h.addProperty("id", old == null ? state.newId() : old.get("id").getAsLong());
        h.addProperty("createdAt", old == null ? System.currentTimeMillis() : old.get("createdAt").getAsLong());
        if (old == null) {
            list.add(h);
        } else {
            list.set(indexOf(list, old), h);
        }
        JsonObject data = new JsonObject();
        data.add("id", h.get("id"));
        data.add("invoiceHeader", h);
        return Reply.ok(data);
    }

    static Reply deleteHeader(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        if (removeLines(State.list(user, "invoiceHeaders"), new String[]{req.path("id")}) == 0) {
            return Reply.fail(200, "INVOICE-404", "发票抬头不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", Long.parseLong(req.path("id")));
        return Reply.ok(data);
    }

    /** InvoiceHeadListBean: the user's headers, company (headerType 1) and individual. */
    static Reply headers(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray companies = new JsonArray();
        JsonArray individuals = new JsonArray();
        for (JsonElement h : State.list(user, "invoiceHeaders")) {
            ("1".equals(State.str(h.getAsJsonObject(), "headerType")) ? companies : individuals).add(h);
        }
        JsonObject data = new JsonObject();
        data.add("companyList", companies);
        data.add("individualList", individuals);
        return Reply.ok(data);
    }

    /** InvoiceListBean: the user's paid orders — all (type 0), without invoice (1), invoiced (2). */
    static Reply invoices(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String type = req.param("type", "0");
        JsonArray list = new JsonArray();
        for (JsonObject o : ordersOf(user, state)) {
            boolean applied = o.has("invoice");
            if (o.get("status").getAsInt() >= 2 && (type.equals("0") || type.equals("1") != applied)) {
                JsonObject h = header(user, o);
                JsonObject i = new JsonObject();
                i.addProperty("invoiceContext", "商品明细");
                i.addProperty("invoiceTitle", h == null ? "" : State.str(h, "invoiceTitle"));
                i.addProperty("invoiceType", invoiceState(o));
                i.add("orderItemList", invoiceItems(o));
                i.add("orderNo", o.get("orderNo"));
                i.addProperty("payAmount", String.format("%.2f", o.get("payAmount").getAsDouble()));
                i.add("sellerName", o.get("sellerShopName"));
                list.add(i);
            }
        }
        JsonObject data = new JsonObject();
        data.add("page", Reply.page(list, CatalogueRoutes.pageNum(req), 10));
        return Reply.ok(data);
    }

    /** InvoiceDetailsBean of an order: its header and the invoice's state (1 applied). */
    static Reply invoiceDetails(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = state.orders.get(req.path("orderNo"));
        if (o == null || o.get("accountId").getAsLong() != user.get("id").getAsLong()) {
            return Reply.fail(200, "ORDER-404", "订单不存在");
        }
        JsonObject h = header(user, o);
        JsonObject result = new JsonObject();
        result.add("createdAt", o.get("createdAt"));
        result.add("invoice", o.has("invoice") ? o.get("invoice") : new JsonObject());
        result.addProperty("invoiceContext", "商品明细");
        result.add("invoiceHeader", h == null ? new JsonObject() : h);
        result.addProperty("invoiceType", invoiceState(o));
        result.add("orderItemList", invoiceItems(o));
        result.add("orderNo", o.get("orderNo"));
        result.addProperty("payAmount", String.format("%.2f", o.get("payAmount").getAsDouble()));
        result.add("sellerName", o.get("sellerShopName"));
        result.addProperty("hasInvoiceHeader", State.list(user, "invoiceHeaders").size() > 0);
        result.addProperty("status", o.get("status").getAsInt() * 10);
        JsonObject data = new JsonObject();
        data.add("result", result);
        data.addProperty("itemType", o.has("invoice"));
        return Reply.ok(data);
    }

    /** Applies for the invoice of a paid order with one of the user's headers. */
    static Reply applyInvoice(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = state.orders.get(req.param("orderNo", ""));
        JsonObject h = State.find(State.list(user, "invoiceHeaders"), "id", req.param("invoiceHeaderId"));
        String error = o == null || o.get("accountId").getAsLong() != user.get("id").getAsLong() ? "订单不存在"
                : o.get("status").getAsInt() < 2 ? "订单未支付，不能开票"
                : o.has("invoice") ? "该订单已申请发票"
                : h == null ? "发票抬头不存在" : null;
        if (error != null) {
            return Reply.fail(200, "INVOICE", error);
        }
        JsonObject invoice = new JsonObject();
        invoice.addProperty("pdfUrl", "");
        invoice.addProperty("createdAt", System.currentTimeMillis());
        invoice.addProperty("invoiceAt", 0);
        o.add("invoice", invoice);
        o.add("invoiceHeaderId", h.get("id"));
        JsonObject data = new JsonObject();
        data.add("id", h.get("id"));
        return Reply.ok(data);
    }

    /** ReduceDetailInfo: the full reduction and a page of its goods on sale in the shop. */
    static Reply reduceList(Request req, State state) {
        JsonObject reduce = State.find(state.array("reduces"), "id", req.param("reduceId"));
        if (reduce == null || !State.str(reduce, "sellerAccountId").equals(req.param("sellerAccountId"))) {
            return Reply.fail(200, "REDUCE-404", "活动不存在或已结束");
        }
        JsonArray goods = new JsonArray();
        for (JsonElement id : reduce.getAsJsonArray("itemIds")) {
            JsonObject g = state.goods(id.getAsString());
            if (onSale(g)) {
                JsonObject card = state.itemCard(g);
                // GoodsItem reads the sale price range as lowPrice/highPrice.
                card.add("lowPrice", card.get("saleLowPrice"));
                card.add("highPrice", card.get("saleHighPrice"));
                card.addProperty("num", "");
                goods.add(card);
            }
        }
        JsonObject data = new JsonObject();
        data.add("reduce", reduceInfo(reduce));
        data.add("page", Reply.page(goods, (int) CatalogueRoutes.number(req.param("pageNumber"), 1), 10));
        return Reply.ok(data);
    }

    /** The state of an order's invoice as the invoice screens read it: 1 can apply, 2 applied, 4 not yet paid. */
    private static int invoiceState(JsonObject order) {
        return order.has("invoice") ? 2 : order.get("status").getAsInt() >= 2 ? 1 : 4;
    }

    /** The running full reduction of the shop's goods; null when none. */
    private static JsonObject reduceOf(State state, String itemId) {
        long now = System.currentTimeMillis();
        for (JsonElement e : state.array("reduces")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("status").getAsInt() == 1 && r.get("startTime").getAsLong() <= now && r.get("endTime").getAsLong() > now) {
                for (JsonElement id : r.getAsJsonArray("itemIds")) {
                    if (id.getAsString().equals(itemId)) {
                        return r;
                    }
                }
            }
        }
        return null;
    }

    /** A full reduction in InLifeReducesItem's shape, its rules by rising limit. */
    private static JsonObject reduceInfo(JsonObject reduce) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "sellerAccountId", "name", "mark", "startTime", "endTime", "status"}) {
            o.add(k, reduce.get(k));
        }
        JsonArray rules = new JsonArray();
        for (JsonElement e : reduce.getAsJsonArray("rules")) {
            JsonObject rule = e.getAsJsonObject().deepCopy();
            rule.add("reduceId", reduce.get("id"));
            rules.add(rule);
        }
        o.add("reduceRuleList", rules);
        return o;
    }

    /** What the full reductions take off the order lines: per reduction, the highest rule its goods reach. */
    private static double reduction(State state, JsonArray items) {
        Map<String, Double> sums = new java.util.HashMap<>();
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject();
            JsonObject r = reduceOf(state, State.str(i, "itemId"));
            if (r != null) {
                sums.merge(State.str(r, "id"), i.get("salePrice").getAsDouble() * i.get("number").getAsInt(), Double::sum);
            }
        }
        double off = 0;
        for (Map.Entry<String, Double> sum : sums.entrySet()) {
            double best = 0;
            for (JsonElement rule : State.find(state.array("reduces"), "id", sum.getKey()).getAsJsonArray("rules")) {
                if (sum.getValue() >= rule.getAsJsonObject().get("limitAmount").getAsDouble()) {
                    best = Math.max(best, rule.getAsJsonObject().get("reduceAmount").getAsDouble());
                }
            }
            off += best;
        }
        return State.money(off);
    }

    /**
     * The delivery or pick-up slots of today (day 0) or tomorrow (day 1) within the seed's hours
     * (FetchBean's shape): a slot of today that has begun is full (status 1).
     */
    private static JsonArray slots(State state, int day) {
        JsonObject hours = state.seed.getAsJsonObject("deliveryHours");
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, day);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        int nowHour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        JsonArray out = new JsonArray();
        int step = hours.get("slotHours").getAsInt();
        for (int h = hours.get("open").getAsInt(); h + step <= hours.get("close").getAsInt(); h += step) {
            JsonObject s = new JsonObject();
            s.addProperty("dateTime", date);
            s.addProperty("startTime", String.format("%02d:00", h));
            s.addProperty("endTime", String.format("%02d:00", h + step));
            s.addProperty("status", day == 0 && h <= nowHour ? 1 : 0);
            s.addProperty("isCheck", false);
            out.add(s);
        }
        return out;
    }

    /** The shop's delivery area as the map draws it: "longitude latitude" corners, comma-separated. */
    private static String area(JsonObject shop) {
        double lat = shop.get("latitude").getAsDouble();
        double lng = shop.get("longitude").getAsDouble();
        double dLat = shop.get("rangeKm").getAsDouble() / 111.0;
        double dLng = dLat / Math.cos(Math.toRadians(lat));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            double a = Math.PI * 2 * i / 8;
            b.append(i == 0 ? "" : ",").append(String.format("%.6f %.6f", lng + dLng * Math.cos(a), lat + dLat * Math.sin(a)));
        }
        return b.toString();
    }

    /** The user's orders (not the older mall's), oldest first. */
    static List<JsonObject> ordersOf(JsonObject user, State state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : state.orders.values()) {
            if (o.get("accountId").getAsLong() == user.get("id").getAsLong() && !o.has("mall")) {
                out.add(o);
            }
        }
        return out;
    }

    /** A red packet's remarks, which the app's lists show and need: empty when the batch has none. */
    private static void withRemarks(JsonObject redBag) {
        if (!redBag.has("remarks")) {
            redBag.addProperty("remarks", "");
        }
    }

    /** The red-packet batches the user (or anyone, when null) can receive, as LuckyMoneyInfo. */
    static JsonArray batches(JsonObject user, State state) {
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : state.array("redBagBatches")) {
            JsonObject b = e.getAsJsonObject();
            boolean newUser = b.has("newUser") && b.get("newUser").getAsBoolean();
            if (!newUser && (user == null || State.find(State.list(user, "redBags"), "batchCode", State.str(b, "batchCode")) == null)) {
                JsonObject o = b.deepCopy();
                o.addProperty("efficientDate", now);
                o.addProperty("efficientEndDate", now + b.get("validDays").getAsLong() * 86400000L);
                o.add("validDate", b.get("validDays"));
                o.addProperty("received", false);
                o.addProperty("closeTime", true);
                withRemarks(o);
                out.add(o);
            }
        }
        return out;
    }

    private static String receive(JsonObject user, State state, String batchCode) {
        JsonObject batch = State.find(batches(user, state), "batchCode", batchCode);
        if (batch == null) {
            return State.find(state.array("redBagBatches"), "batchCode", batchCode) == null ? "红包不存在" : "已领取过该红包";
        }
        state.grantRedBag(user, State.find(state.array("redBagBatches"), "batchCode", batchCode));
        return null;
    }

    /**
     * OrderPurchaseInfo for the lines: the ones the stock covers and the ones it doesn't (with a
     * warning), amounts, the usable red packets (the largest by default) and a one-use token.
     */
    private static Reply purchase(JsonObject user, State state, JsonObject body, List<JsonObject> lines, JsonObject combination) {
        JsonObject shop = state.shop(State.str(body, "shopId"));
        if (lines.isEmpty() || shop == null) {
            return Reply.fail(200, "PURCHASE-EMPTY", "请选择要结算的商品");
        }
        JsonArray items = new JsonArray();
        JsonArray warnings = new JsonArray();
        double amount = 0;
        for (JsonObject line : lines) {
            JsonObject sku = state.sku(State.str(line, "itemSkuId"));
            if (sku.get("stock").getAsInt() < line.get("number").getAsInt() || !onSale(state.goodsOfSku(State.str(sku, "id")))) {
                line.addProperty("warnMessage", "库存不足");
                warnings.add(line);
            } else {
                items.add(line);
                amount += line.get("salePrice").getAsDouble() * line.get("number").getAsInt();
            }
        }
        if (items.size() == 0) {
            return Reply.fail(200, "PURCHASE-STOCK", "所选商品库存不足");
        }
        double reduceAmount = reduction(state, items);
        amount = State.money(amount - reduceAmount);
        JsonArray usable = new JsonArray();
        JsonArray disabled = new JsonArray();
        JsonObject best = null;
        for (JsonElement e : State.list(user, "redBags")) {
            JsonObject r = e.getAsJsonObject();
            withRemarks(r);
            if (usable(r) && r.get("useCondition").getAsDouble() <= amount) {
                usable.add(r);
                best = best == null || r.get("denomination").getAsDouble() > best.get("denomination").getAsDouble() ? r : best;
            } else if (usable(r)) {
                disabled.add(r);
            }
        }
        int fetch = body.has("fetch") ? body.get("fetch").getAsInt() : 0;
        double shipping = fetch == 1 ? 0 : fee(state, amount);
        double discount = best == null ? 0 : Math.min(amount, best.get("denomination").getAsDouble());
        JsonObject address = State.find(State.list(user, "addresses"), "id", State.str(body, "addressId"));
        if (address == null && State.list(user, "addresses").size() > 0) {
            address = State.list(user, "addresses").get(0).getAsJsonObject();
        }
        long token = state.newId();
        JsonObject snapshot = new JsonObject();
        snapshot.add("accountId", user.get("id"));
        snapshot.add("shopId", shop.get("id"));
        snapshot.add("items", items);
        snapshot.addProperty("orderAmount", amount);
        snapshot.addProperty("reduceAmount", reduceAmount);
        if (combination != null) {
            snapshot.add("combinationId", combination.get("combinationId"));
        }
        state.<Map<String, JsonObject>>part("purchases", java.util.HashMap::new).put(String.valueOf(token), snapshot);
        JsonObject redBagMap = new JsonObject();
        redBagMap.add("usable", usable);
        redBagMap.add("disabled", disabled);
        redBagMap.add("defaultRedBag", best == null ? new JsonObject() : best);
        JsonObject p = new JsonObject();
        p.add("sellerShopName", shop.get("name"));
        p.add("purchaseItemList", items);
        p.add("purchaseItemWarnList", warnings);
        p.addProperty("orderAmount", amount);
        p.add("redBagMap", redBagMap);
        p.addProperty("shippingFee", shipping);
        p.addProperty("basicsFees", shipping);
        p.add("fetchAddress", shop.get("address"));
        p.addProperty("hasInvoiceHeader", State.list(user, "invoiceHeaders").size() > 0);
        p.addProperty("peopleNumber", combination == null ? 0 : combination.get("peopleNumber").getAsInt());
        p.addProperty("totalAmount", State.money(amount + shipping - discount));
        p.addProperty("tokenId", token);
        p.add("address", address == null ? com.google.gson.JsonNull.INSTANCE : address);
        p.addProperty("distributionDate", "");
        p.addProperty("reduceAmount", reduceAmount);
        p.add("todayTime", slots(state, 0));
        p.add("tomorrowTime", slots(state, 1));
        p.add("today", slots(state, 0));
        p.add("tomorrow", slots(state, 1));
        p.add("shopId", shop.get("id"));
        JsonObject data = new JsonObject();
        data.add("purchase", p);
        data.addProperty("redbagId", best == null ? 0 : best.get("id").getAsLong());
        data.addProperty("addressId", address == null ? "" : State.str(address, "id"));
        data.add("radbagAllList", usable);
        data.addProperty("fetch", fetch);
        return Reply.ok(data);
    }

    /** One line of a purchase or order (PurchaseItem's shape). */
    private static JsonObject orderLine(State state, String skuId, int number, double price, String cartLineId) {
        JsonObject goods = state.goodsOfSku(skuId);
        JsonObject sku = state.sku(skuId);
        JsonObject i = new JsonObject();
        i.add("itemId", goods.get("id"));
        i.addProperty("itemSkuId", Long.parseLong(skuId));
        i.addProperty("number", number);
        i.addProperty("salePrice", price);
        i.addProperty("unitPrice", price);
        i.add("originalPrice", sku.has("marketPrice") ? sku.get("marketPrice") : sku.get("price"));
        i.add("name", goods.get("name"));
        i.add("itemName", goods.get("name"));
        i.add("iconImageKey", goods.get("image"));
        i.add("skuDesc", sku.get("name"));
        i.add("itemSkuName", sku.get("name"));
        i.addProperty("warnMessage", "");
        if (cartLineId != null) {
            i.addProperty("cartLineId", cartLineId);
        }
        return i;
    }

    /** A cart line in InLifeCartItem's shape, disabled when its goods is off sale or sold out. */
    private static JsonObject cartLine(State state, JsonObject line) {
        String skuId = State.str(line, "skuId");
        JsonObject goods = state.goodsOfSku(skuId);
        JsonObject sku = state.sku(skuId);
        int stock = sku.get("stock").getAsInt();
        JsonObject c = orderLine(state, skuId, line.get("number").getAsInt(), sku.get("price").getAsDouble(), null);
        c.add("id", line.get("id"));
        c.addProperty("sellerItemSkuId", Long.parseLong(skuId));
        c.add("marketPrice", c.get("originalPrice"));
        c.addProperty("stockNum", stock);
        c.addProperty("saleMaxNum", stock);
        c.add("isCheck", line.get("isCheck"));
        c.add("shopId", goods.get("shopId"));
        boolean disabled = !onSale(goods) || stock == 0;
        c.addProperty("disabled", disabled);
        c.addProperty("warnMessage", disabled ? "商品已售罄或下架" : stock < line.get("number").getAsInt() ? "库存不足" : "");
        return c;
    }

    private static JsonObject paymentInfo(JsonObject payment) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"id", "purchaseOrderId", "orderNo", "paymentType", "paymentSn", "payAmount", "status", "createAt"}) {
            p.add(k, payment.get(k));
        }
        JsonObject data = new JsonObject();
        data.add("payment", p);
        data.add("orderPaymentHistory", p);
        return data;
    }

    /** The payment of the user's order, by order number or payment number; null when none. */
    private static JsonObject paymentOf(JsonObject user, State state, String no) {
        JsonObject order = state.orders.get(no);
        JsonObject payment = order != null ? state.payments.get(State.str(order, "paymentSn")) : state.payments.get(no);
        order = payment == null ? null : state.orders.get(State.str(payment, "orderNo"));
        return order != null && order.get("accountId").getAsLong() == user.get("id").getAsLong() ? payment : null;
    }

    private static JsonObject header(JsonObject user, JsonObject order) {
        return State.find(State.list(user, "invoiceHeaders"), "id", State.str(order, "invoiceHeaderId"));
    }

    private static JsonArray invoiceItems(JsonObject order) {
        JsonArray out = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject i = new JsonObject();
            i.add("iconImageKey", e.getAsJsonObject().get("iconImageKey"));
            i.add("itemName", e.getAsJsonObject().get("name"));
            out.add(i);
        }
        return out;
    }

    /** The nearest shop whose delivery range (rangeKm) holds the point; null when none. */
    private static JsonObject servingShop(State state, double lat, double lng) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : state.array("shops")) {
            JsonObject s = e.getAsJsonObject();
            double dLat = Math.toRadians(lat - s.get("latitude").getAsDouble());
            double dLng = Math.toRadians(lng - s.get("longitude").getAsDouble());
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(s.get("latitude").getAsDouble())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            double km = 12742 * Math.asin(Math.sqrt(h));
            if (km <= s.get("rangeKm").getAsDouble() && km < bestKm) {
                best = s;
                bestKm = km;
            }
        }
        return best;
    }

    private static boolean usable(JsonObject redBag) {
        return redBag.get("useStatus").getAsInt() == 0 && redBag.get("efficientEndDate").getAsLong() >= System.currentTimeMillis();
    }

    private static boolean onSale(JsonObject goods) {
        return goods != null && (!goods.has("status") || goods.get("status").getAsInt() == 1);
    }

    private static double fee(State state, double amount) {
        JsonObject f = state.seed.getAsJsonObject("shippingFee");
        return amount <= 0 || amount >= f.get("freeFrom").getAsDouble() ? 0 : f.get("fee").getAsDouble();
    }

    /** The number of goods in the user's cart, of the shop when one is given. */
    private static int cartSize(State state, JsonObject user, JsonObject shop) {
        int n = 0;
        for (JsonElement e : State.list(user, "cart")) {
            JsonObject line = e.getAsJsonObject();
            if (shop == null || state.goodsOfSku(State.str(line, "skuId")).get("shopId").getAsLong() == shop.get("id").getAsLong()) {
                n += line.get("number").getAsInt();
            }
        }
        return n;
    }

    /** Removes the entries with the ids; answers how many went. */
    private static int removeLines(JsonArray list, String[] ids) {
        int removed = 0;
        for (String id : ids) {
            JsonObject o = State.find(list, "id", id.trim());
            if (o != null) {
                list.remove(o);
                removed++;
            }
        }
        return removed;
    }

    private static int indexOf(JsonArray list, JsonObject o) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == o) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
