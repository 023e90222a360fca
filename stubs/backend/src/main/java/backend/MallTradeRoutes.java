package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The older mall's trade paths. The product page (the shared goods with their SKUs, also
 * asked for a chosen region, the fee to a region, favourites, sale reminders), combos of goods (seed-mall-trade.json mallCombos), the mall
 * cart (lines per user under "mallCart", {id, skuId, quantity} as MallRoutes adds them too: one SKU
 * or one combo each, valid while on sale and in stock), the order confirmation (priced from cart lines, a direct buy, a combo or a group buy,
 * with the user's addresses and usable red packets), submitting it (one order per shop: stock
 * taken, lines removed, red packet locked, unpaid), the payment request (no payment service runs
 * here: an order stays unpaid unless State.markPaid records it), the order list and detail,
 * cancelling, deleting, confirming receipt and the parcel's track, and group buys (seed-mall-trade.json
 * mallCollectives) with their orders.
 */
public class MallTradeRoutes {

    /** Orders on one page of the order list. */
    static final int PAGE_SIZE = 10;

    public static void routes(Router router, State state) {
        seedOrders(state);
        router.register("GET", "item/items/{id}", MallTradeRoutes::productDetail);
        router.register("GET", "item/items/{id}/skus", MallTradeRoutes::productDetail);
        router.register("GET", "item/items/{id}/favorite", (req, st) -> favorite(req, st, true));
        router.register("GET", "item/items/{id}/favorite_cancel", (req, st) -> favorite(req, st, false));
        router.register("GET", "item/items/{id}/is_favorite", MallTradeRoutes::isFavorite);
        router.register("GET", "item/items/{id}/activities/{activity}/remind", (req, st) -> remind(req, st, true));
        router.register("GET", "item/items/{id}/activities/{activity}/cancel", (req, st) -> remind(req, st, false));
        router.register("GET", "item/items/{id}/activities/{activity}/is_remind", MallTradeRoutes::isRemind);
        router.register("GET", "activity/activities/coupons/{batchCode}/receive", MallTradeRoutes::receiveCoupon);
        router.register("GET", "item/items/{id}/regions/{region}/fees", MallTradeRoutes::fees);
        router.register("GET", "item/items/sale_regions/{template}", MallTradeRoutes::saleRegions);
        // After the paths above, whose last segment is fixed.
        router.register("GET", "item/items/{id}/{region}", MallTradeRoutes::multiHouseSkus);
        router.register("GET", "item/no_default_comments", (req, st) -> comments(req, st, true));
        router.register("GET", "item/default_comments", (req, st) -> comments(req, st, false));
        router.register("GET", "item/promotion/combo", MallTradeRoutes::combos);
        router.register("GET", "item/promotion/combo/{comboId}/{itemId}", MallTradeRoutes::comboSku);
        router.register("GET", "trade/cart/cart/list", MallTradeRoutes::cart);
        router.register("PUT", "trade/cart/cart/{sku}/{number}", MallTradeRoutes::addToCart);
        router.register("POST", "trade/cart/cart/combo", MallTradeRoutes::addComboToCart);
        router.register("PATCH", "trade/cart/cart/{line}/{number}", MallTradeRoutes::modifyLine);
        router.register("DELETE", "trade/cart/cart/{line}", MallTradeRoutes::deleteLine);
        router.register("PUT", "trade/cart/sku/{line}/{sku}", MallTradeRoutes::changeSku);
        router.register("POST", "trade/cart/cart/discount", MallTradeRoutes::chooseMoneyOff);
        router.register("GET", "trade/order/confirm", MallTradeRoutes::confirmFromCart);
        router.register("GET", "trade/order/directly", MallTradeRoutes::confirmDirectly);
        router.register("GET", "trade/order/combo", MallTradeRoutes::confirmCombo);
        router.register("GET", "trade/order/confirm/activity/{collective}", MallTradeRoutes::confirmCollective);
        router.register("POST", "trade/order/reconfirm", MallTradeRoutes::reconfirm);
        router.register("GET", "trade/order/points", MallTradeRoutes::points);
        router.register("GET", "trade/order/invoice/information", MallTradeRoutes::invoiceInformation);
        router.register("POST", "trade/order/invoice/cache", MallTradeRoutes::keepInvoice);
        router.register("POST", "trade/order/submit_order", MallTradeRoutes::submitOrder);
        router.register("GET", "trade/order/pay/{ids}", MallTradeRoutes::prepareForPay);
        router.register("POST", "trade/order/pay", MallTradeRoutes::payForOrder);
        router.register("GET", "trade/order/pay/check/{sn}", MallTradeRoutes::payCheck);
        router.register("GET", "trade/order/order/orders", MallTradeRoutes::orders);
        router.register("GET", "trade/order/order/counts", MallTradeRoutes::orderCounts);
        router.register("GET", "trade/order/order/reasons", MallTradeRoutes::cancelReasons);
        router.register("PUT", "trade/order/order/{id}", MallTradeRoutes::cancelOrder);
        router.register("DELETE", "trade/order/order/{sn}", MallTradeRoutes::deleteOrder);
        router.register("GET", "trade/order/order/{id}", MallTradeRoutes::orderDetail);
        router.register("GET", "trade/order/order/order_confirm/{sn}", MallTradeRoutes::receiptItems);
        router.register("POST", "trade/order/order/confirm", MallTradeRoutes::confirmReceipt);
        router.register("GET", "trade/order/delivery/{sn}", MallTradeRoutes::logistics);
        router.register("GET", "item/collective/collective-items", MallTradeRoutes::collectives);
        router.register("GET", "trade/order/collective/order", MallTradeRoutes::collectiveOrders);
        router.register("GET", "item/collective/collective-item", MallTradeRoutes::collectiveDetail);
        router.register("GET", "item/collective/collective-members", MallTradeRoutes::collectiveMembers);
        router.register("GET", "item/collective/collective-remain", MallTradeRoutes::collectiveRemain);
        router.register("GET", "delivery/{code}/children/{depth}", MallTradeRoutes::regionChildren);
        router.register("POST", "buyer/addresses", MallTradeRoutes::saveAddress);
    }

    // ---- addresses (the checkout's address editor) ----

    /** RegionInfo: the children of the region with the code (seed-personal.json regions), [] when it has none. */
    static Reply regionChildren(Request req, State state) {
        JsonObject region = region(state.array("regions"), req.path("code"));
        if (region == null) {
            return Reply.fail(404, "404", "地区不存在");
        }
        JsonObject r = new JsonObject();
        r.add("region", region.has("regionVOList") ? region.get("regionVOList") : new JsonArray());
        return Reply.json(200, r);
    }

    static JsonObject region(JsonArray regions, String code) {
        for (JsonElement e : regions) {
            JsonObject r = e.getAsJsonObject();
            JsonObject found = code.equals(State.str(r, "code")) ? r
                    : r.has("regionVOList") ? region(r.getAsJsonArray("regionVOList"), code) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** ResultAddress: the address (AddressInfo's JSON) saved as the user's, new ones given an id. */
    static Reply saveAddress(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject a = req.json().getAsJsonObject();
        String mobile = State.str(a, "mobile");
        if (State.str(a, "consignee") == null || mobile == null || !mobile.matches("1\\d{10}")
                || State.str(a, "areaCode") == null || State.str(a, "address") == null) {
            return Reply.result(false, "请填写收货人、正确的手机号和地址");
        }
        CheckoutRoutes.keepAddress(state, user, a);
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("address", a);
        return Reply.json(200, o);
    }

    // ---- goods ----

    static boolean onSale(JsonObject goods) {
        return goods != null && (!goods.has("status") || goods.get("status").getAsInt() == 1);
    }

    static JsonObject shopOf(State state, JsonObject goods) {
        return State.find(state.array("shops"), "id", State.str(goods, "shopId"));
    }

    static JsonObject seller(State state, JsonObject shop) {
        JsonObject s = new JsonObject();
        s.addProperty("sellerId", State.str(shop, "sellerAccountId"));
        s.addProperty("sellerAccountId", State.str(shop, "sellerAccountId"));
        s.addProperty("sellerShopId", State.str(shop, "id"));
        s.add("sellerName", shop.get("name"));
        s.add("sellerNickName", shop.get("name"));
        s.addProperty("sellerType", 1);
        return s;
    }

    static JsonObject sku(JsonObject k, int stock) {
        JsonObject s = new JsonObject();
        s.add("id", k.get("id"));
        s.addProperty("skuCode", "SKU" + State.str(k, "id"));
        s.addProperty("stockNum", stock);
        s.add("salePrice", k.get("price"));
        s.add("marketPrice", k.has("marketPrice") ? k.get("marketPrice") : k.get("price"));
        s.add("propertyNames", k.get("name"));
        s.add("description", k.get("name"));
        return s;
    }

    /**
     * ProductDetail: the goods with its price range, stock, shop, shipping fee and, for more than
     * one SKU, one spec whose values are the SKUs (skuMap keys "1:{skuId};"); a group buy's price
     * and members when collectiveItemId names one; the first combo holding the goods.
     */
    static Reply productDetail(Request req, State state) {
        JsonObject goods = state.goods(req.path("id"));
        if (goods == null) {
            return Reply.fail(404, "404", "商品不存在");
        }
        JsonObject d = new JsonObject();
        if (!onSale(goods)) {
            d.addProperty("itemOff", true);
            return Reply.json(200, d);
        }
        JsonObject card = state.itemCard(goods);
        JsonObject shop = shopOf(state, goods);
        JsonObject limit = mallItem(state, State.str(goods, "id"));
        JsonObject item = new JsonObject();
        item.add("id", goods.get("id"));
        item.add("name", goods.get("name"));
        item.add("sellerAccountId", shop.get("sellerAccountId"));
        item.add("categoryId", goods.get("categoryId"));
        item.add("salePrice", card.get("saleLowPrice"));
        item.add("marketPrice", card.get("marketHighPrice"));
        item.add("lowPrice", card.get("saleLowPrice"));
        item.add("highPrice", card.get("saleHighPrice"));
        item.addProperty("stockNum", State.stock(goods));
        item.addProperty("soldNum", goods.has("soldNum") ? goods.get("soldNum").getAsInt() : 0);
        item.addProperty("saleMaxNum", limit == null ? 0 : limit.get("saleMaxNum").getAsInt());
        item.addProperty("brief", goods.has("brief") ? State.str(goods, "brief") : "");
        item.add("iconImageKey", goods.get("image"));
        item.addProperty("status", 1);
        // On sale (goods off sale were answered above): the page reads 11 as "on sale".
        item.addProperty("activityStatus", 11);
        item.addProperty("weight", 0.5);
        d.add("item", item);
        // The shop's seller type (seed: 1 when not named); the page shows the shop row and the
        // first evaluation for types 2 and 3.
        d.addProperty("sellerType", shop.has("sellerType") ? shop.get("sellerType").getAsInt() : 1);
        JsonArray evaluations = evaluations(state, State.str(goods, "id"));
        d.addProperty("count", evaluations.size());
        int withPictures = 0;
        for (JsonElement e : evaluations) {
            withPictures += withPictures(e) ? 1 : 0;
        }
        d.addProperty("imageCount", withPictures);
        d.addProperty("matchScore", matchScore(state, State.str(goods, "id")));
        if (evaluations.size() > 0) {
            d.add("comment", evaluations.get(0));
        }
        d.addProperty("now", System.currentTimeMillis());
        d.add("saleMinPrice", card.get("saleLowPrice"));
        d.add("saleMaxPrice", card.get("saleHighPrice"));
        // No member or discount price: the page reads a null flag as "show saleMinPrice".
        d.add("lessPriceFlag", JsonNull.INSTANCE);
        d.add("skuMetaPropertyList", skus(goods, d));
        JsonObject shippingFee = state.seed.getAsJsonObject("shippingFee");
        JsonObject shipping = new JsonObject();
        shipping.addProperty("shippingTemplateId", State.str(shop, "id"));
        shipping.add("amount", shippingFee.get("freeFrom"));
        shipping.add("price", shippingFee.get("fee"));
        shipping.addProperty("buy", 1);
        shipping.add("city", shop.get("city"));
        shipping.add("cityCode", shop.get("cityCode"));
        shipping.add("itemProvince", shop.get("province"));
        shipping.add("itemCity", shop.get("city"));
        shipping.addProperty("shippingFlag", 1);
        shipping.add("addressList", productAddresses(state, req.user(state), shop));
        d.add("shippingVo", shipping);
        List<String> goodsIds = new ArrayList<>();
        goodsIds.add(State.str(goods, "id"));
        d.add("couponBatchList", couponBatches(state, req.user(state), State.str(shop, "sellerAccountId"), goodsIds));
        JsonObject shopVo = new JsonObject();
        shopVo.addProperty("shopId", State.str(shop, "id"));
        shopVo.add("shopName", shop.get("name"));
        shopVo.addProperty("shopLogo", "");
        shopScores(state, shop, shopVo);
        d.add("shopOverviewVo", shopVo);
        JsonObject desc = new JsonObject();
        desc.addProperty("desc", goods.has("brief") ? State.str(goods, "brief") : "");
        d.add("itemDesc", desc);
        d.add("itemImageList", new JsonArray());
        d.add("collectivePage", new JsonArray());
        JsonObject collective = State.find(state.array("mallCollectives"), "id", req.param("collectiveItemId"));
        if (collective != null) {
            d.add("collectiveItem", collectiveItem(state, collective));
            d.addProperty("collectiveActivityStatus", 1);
            // A group buy is sold by the seller type its seed-mall-trade.json entry names (the page offers
            // group buys for types 2 and 3 only).
            d.add("sellerType", collective.get("sellerType"));
        }
        for (JsonElement c : state.array("mallCombos")) {
            if (comboHolds(c.getAsJsonObject(), State.str(goods, "id"))) {
                JsonObject combo = comboOfItem(state, c.getAsJsonObject());
                JsonObject info = new JsonObject();
                info.add("id", combo.get("id"));
                info.add("listInfos", combo.get("listInfos"));
                d.add("combo", info);
                break;
            }
        }
        return Reply.json(200, d);
    }

    /**
     * Puts the goods' SKUs with their stock in d: one SKU under sku, more under skuMap (keys
     * "1:{skuId};", skuMap empty for one SKU); answers the spec list whose one spec's values are
     * those SKUs (empty for one SKU).
     */
    static JsonArray skus(JsonObject goods, JsonObject d) {
        JsonArray skus = goods.getAsJsonArray("skus");
        JsonArray metas = new JsonArray();
        JsonObject skuMap = new JsonObject();
        if (skus.size() == 1) {
            JsonObject k = skus.get(0).getAsJsonObject();
            d.add("sku", sku(k, k.get("stock").getAsInt()));
        } else {
            JsonObject meta = new JsonObject();
            meta.addProperty("id", 1);
            meta.addProperty("name", "规格");
            JsonArray values = new JsonArray();
            for (JsonElement e : skus) {
                JsonObject k = e.getAsJsonObject();
                JsonObject v = new JsonObject();
                v.add("id", k.get("id"));
                v.addProperty("skuMetaPropertyId", 1);
                v.add("itemSkuId", k.get("id"));
                v.add("description", k.get("name"));
                v.add("value", k.get("name"));
                values.add(v);
                skuMap.add("1:" + State.str(k, "id") + ";", sku(k, k.get("stock").getAsInt()));
            }
            meta.add("skuPropertyList", values);
            metas.add(meta);
        }
        d.add("skuMap", skuMap);
        return metas;
    }

    /**
     * MultiHouseSkuInfo: the goods' SKUs with their stock for the region the product page has
     * stored (item/items/{id}/{region}), as the product detail sends them.
     */
    static Reply multiHouseSkus(Request req, State state) {
        JsonObject goods = state.goods(req.path("id"));
        if (!onSale(goods)) {
            return Reply.fail(404, "404", "商品不存在");
        }
        JsonObject d = new JsonObject();
        skus(goods, d);
        return Reply.json(200, d);
    }

    /** The seed-mall-trade.json mallItems entry of the goods (its purchase limit); null when none. */
    static JsonObject mallItem(State state, String goodsId) {
        return State.find(state.array("mallItems"), "itemId", goodsId);
    }

    /** Favourite goods, kept on the user as {itemId, updatedAt} (the favourites list shows them). */
    static Reply favorite(Request req, State state, boolean add) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray list = State.list(user, "favoriteItems");
        JsonObject had = State.find(list, "itemId", req.path("id"));
        if (add && had == null) {
            JsonObject f = new JsonObject();
            f.addProperty("itemId", req.path("id"));
            f.addProperty("updatedAt", System.currentTimeMillis());
            list.add(f);
        } else if (!add && had != null) {
            list.remove(had);
        }
        return result(add == (had == null), add == (had == null) ? "" : add ? "已收藏" : "未收藏");
    }

    static Reply isFavorite(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        return result(State.find(State.list(user, "favoriteItems"), "itemId", req.path("id")) != null, "");
    }

    /** Sale reminders, kept on the user as "itemId:activityId". */
    static Reply remind(Request req, State state, boolean set) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray list = State.list(user, "mallReminders");
        String key = req.path("id") + ":" + req.path("activity");
        boolean had = contains(list, key);
        if (set && !had) {
            list.add(key);
        } else if (!set && had) {
            remove(list, key);
        }
        return result(set != had, "");
    }

    static Reply isRemind(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        return result(contains(State.list(user, "mallReminders"), req.path("id") + ":" + req.path("activity")), "");
    }

    /**
     * ProductAddressInfo of the signed-in user's addresses: the city code the page asks the fee by
     * (the code of a shop in that city, else the seed-personal.json region's), buy 1 in the city of the
     * goods' shop (where it sells); none for a visitor.
     */
    static JsonArray productAddresses(State state, JsonObject user, JsonObject shop) {
        JsonArray out = new JsonArray();
        if (user == null) {
            return out;
        }
        for (JsonElement e : State.list(user, "addresses")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject province = State.find(state.array("regions"), "name", State.str(a, "province"));
            JsonObject city = province == null ? null : State.find(province.getAsJsonArray("regionVOList"), "name", State.str(a, "city"));
            JsonObject cityShop = State.find(state.array("shops"), "city", State.str(a, "city"));
            JsonObject o = new JsonObject();
            o.add("id", a.get("id"));
            o.add("province", a.get("province"));
            o.add("city", a.get("city"));
            o.addProperty("cityCode", cityShop != null ? State.str(cityShop, "cityCode") : city != null ? State.str(city, "code") : "");
            o.addProperty("provinceCode", province != null ? State.str(province, "code") : "");
            o.addProperty("defaultFlag", State.str(a, "id").equals(State.str(user, "defaultAddressId")) ? 1 : 0);
            o.addProperty("buy", State.str(a, "city").equals(State.str(shop, "city")) ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    // ---- shop coupons (seed-mall-service.json mallCouponBatches; one claimed is the user's, in mallCoupons) ----

    static boolean running(JsonObject batch) {
        long now = System.currentTimeMillis();
        return batch.get("startTime").getAsLong() <= now && now < batch.get("endTime").getAsLong();
    }

    /** How many coupons of the batch the user holds. */
    static int held(State state, JsonObject user, String batchCode) {
        int n = 0;
        for (JsonObject c : MallServiceRoutes.couponsOf(state, user)) {
            if (batchCode.equals(State.str(c, "batchCode"))) {
                n++;
            }
        }
        return n;
    }

    /** Whether the coupon batch holds one of the goods. */
    static boolean holdsAny(JsonObject batch, List<String> goodsIds) {
        boolean holds = false;
        for (String id : goodsIds) {
            holds |= contains(batch.getAsJsonArray("itemIds"), id);
        }
        return holds;
    }

    /**
     * CouponsListInfo of the seller's running batches that hold one of the goods; whetherReceive
     * once the signed-in user holds as many as a user may.
     */
    static JsonArray couponBatches(State state, JsonObject user, String sellerAccountId, List<String> goodsIds) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.array("mallCouponBatches")) {
            JsonObject b = e.getAsJsonObject();
            if (holdsAny(b, goodsIds) && running(b) && sellerAccountId.equals(State.str(b, "sellerAccountId"))) {
                JsonObject c = b.deepCopy();
                c.addProperty("whetherReceive", user != null && held(state, user, State.str(b, "batchCode")) >= b.get("perUser").getAsInt());
                out.add(c);
            }
        }
        return out;
    }

    /**
     * Claims a coupon of the batch for the user: {success, msg}, or errorCode 100501 (no such
     * batch running), 100503 (none left), 100504 (the user holds as many as a user may).
     */
    static Reply receiveCoupon(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject batch = State.find(state.array("mallCouponBatches"), "batchCode", req.path("batchCode"));
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        if (batch == null || !running(batch)) {
            o.addProperty("errorCode", 100501);
            o.addProperty("msg", "优惠券活动已结束");
        } else if (batch.get("left").getAsInt() < 1) {
            o.addProperty("errorCode", 100503);
            o.addProperty("msg", "优惠券已领完");
        } else if (held(state, user, State.str(batch, "batchCode")) >= batch.get("perUser").getAsInt()) {
            o.addProperty("errorCode", 100504);
            o.addProperty("msg", "您已领取过该优惠券");
        } else {
            batch.addProperty("left", batch.get("left").getAsInt() - 1);
            JsonObject c = new JsonObject();
            c.addProperty("id", state.newId());
            c.add("accountId", user.get("id"));
            for (String k : new String[]{"batchCode", "name", "creatorNickName", "denomination", "conditionFullAmount", "startTime", "endTime", "itemIds"}) {
                c.add(k, batch.get(k));
            }
            c.addProperty("receiveTime", System.currentTimeMillis());
            c.addProperty("used", false);
            state.array("mallCoupons").add(c);
            o.addProperty("success", true);
            o.addProperty("place", false);
            o.addProperty("msg", "领取成功");
        }
        return Reply.json(200, o);
    }

    /** ProductFeesInfo: the shop's fee, the amount from which it ships free, buy where it delivers (its city code). */
    static Reply fees(Request req, State state) {
        JsonObject goods = state.goods(req.path("id"));
        if (goods == null) {
            return Reply.fail(404, "404", "商品不存在");
        }
        JsonObject shop = shopOf(state, goods);
        boolean delivers = req.path("region").equals(State.str(shop, "cityCode"));
        JsonObject f = new JsonObject();
        f.addProperty("success", true);
        f.addProperty("buy", delivers);
        f.add("amount", state.seed.getAsJsonObject("shippingFee").get("freeFrom"));
        f.add("price", state.seed.getAsJsonObject("shippingFee").get("fee"));
        return Reply.json(200, f);
    }

    /** ProductRegionInfo: the regions the shop sells to, its city under its province. */
    static Reply saleRegions(Request req, State state) {
        JsonObject shop = State.find(state.array("shops"), "id", req.path("template"));
        JsonArray saleRegions = new JsonArray();
        if (shop != null) {
            JsonObject r = new JsonObject();
            r.add("code", shop.get("cityCode"));
            r.add("name", shop.get("city"));
            JsonArray cities = new JsonArray();
            cities.add(r);
            JsonObject province = new JsonObject();
            province.add("name", shop.get("province"));
            province.add("regions", cities);
            saleRegions.add(province);
        }
        JsonObject o = new JsonObject();
        o.add("saleRegions", saleRegions);
        return Reply.json(200, o);
    }

    /**
     * ProductEvaluateInfo: the users' evaluations of the goods (real; with pictures only when
     * isImage is 1), or its default ones (seed-mall-trade.json mallDefaultComments), ten a page.
     */
    static Reply comments(Request req, State state, boolean real) {
        JsonArray all = new JsonArray();
        for (JsonElement e : real ? evaluations(state, req.param("itemId", "")) : defaultEvaluations(state, req.param("itemId", ""))) {
            if (!"1".equals(req.param("isImage")) || withPictures(e)) {
                all.add(e);
            }
        }
        JsonObject page = Reply.page(all, Integer.parseInt(req.param("pageNum", "1")), 10);
        page.addProperty("isLastPage", !page.get("hasNextPage").getAsBoolean());
        JsonObject o = new JsonObject();
        o.add("comments", page);
        return Reply.json(200, o);
    }

    /** Whether the evaluation is one of 有图: it holds a picture. */
    static boolean withPictures(JsonElement e) {
        return e.getAsJsonObject().getAsJsonArray("pictures").size() > 0;
    }

    /** The goods' evaluations (the users' mallEvaluations of MallServiceRoutes) as ProductEvaluatItem, newest first. */
    static JsonArray evaluations(State state, String itemId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : state.users.values()) {
            for (JsonElement e : user.has("mallEvaluations") ? user.getAsJsonArray("mallEvaluations") : new JsonArray()) {
                JsonObject ev = e.getAsJsonObject();
                if (itemId.equals(State.str(ev, "itemId"))) {
                    JsonObject c = new JsonObject();
                    c.add("nickName", user.get("nickName"));
                    c.add("headImg", user.get("headImg"));
                    for (String k : new String[]{"content", "skuDesc", "pictures", "createdAt"}) {
                        c.add(k, ev.get(k));
                    }
                    c.add("publishTime", ev.get("createdAt"));
                    found.add(c);
                }
            }
        }
        return newestFirst(found);
    }

    /**
     * Puts the shop's scores on its overview (ProductShopVo, the product page's and the store
     * page's): each of deliveryLevel, matchLevel and serviceLevel over the evaluations of the
     * shop's goods.
     */
    static void shopScores(State state, JsonObject shop, JsonObject vo) {
        for (String k : new String[]{"deliveryLevel", "matchLevel", "serviceLevel"}) {
            vo.addProperty(k, meanScore(state, k, ev -> {
                JsonObject goods = state.goods(State.str(ev, "itemId"));
                return goods != null && State.str(goods, "shopId").equals(State.str(shop, "id"));
            }));
        }
    }

    /** The evaluations, newest (createdAt) first. */
    static JsonArray newestFirst(List<JsonObject> found) {
        found.sort((a, b) -> Long.compare(b.get("createdAt").getAsLong(), a.get("createdAt").getAsLong()));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    /** The goods' default evaluations (seed-mall-trade.json mallDefaultComments) as ProductEvaluatItem, newest first. */
    static JsonArray defaultEvaluations(State state, String itemId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : state.array("mallDefaultComments")) {
            if (itemId.equals(State.str(e.getAsJsonObject(), "itemId"))) {
                found.add(e.getAsJsonObject());
            }
        }
        return newestFirst(found);
    }

    /** 描述相符 of the goods: the mean matchLevel of the users' evaluations of it. */
    static double matchScore(State state, String itemId) {
        return meanScore(state, "matchLevel", ev -> itemId.equals(State.str(ev, "itemId")));
    }

    /**
     * The mean, to one decimal, of the score k over the users' evaluations that pass; 0 where none
     * gave it (a score of 0 is one not asked for, as the serviceLevel of an order not rated).
     */
    static double meanScore(State state, String k, java.util.function.Predicate<JsonObject> of) {
        int sum = 0;
        int n = 0;
        for (JsonObject user : state.users.values()) {
            for (JsonElement e : user.has("mallEvaluations") ? user.getAsJsonArray("mallEvaluations") : new JsonArray()) {
                JsonObject ev = e.getAsJsonObject();
                int score = ev.has(k) ? ev.get(k).getAsInt() : 0;
                if (of.test(ev) && score > 0) {
                    sum += score;
                    n++;
                }
            }
        }
        return n == 0 ? 0 : Math.round(sum * 10.0 / n) / 10.0;
    }

    // ---- combos ----

    static boolean comboHolds(JsonObject combo, String goodsId) {
        for (JsonElement e : combo.getAsJsonArray("items")) {
            if (goodsId.equals(State.str(e.getAsJsonObject(), "itemId"))) {
                return true;
            }
        }
        return false;
    }

    /** ComboListInfo: the combo with each goods' combo price (min/max) and normal price (low/high). */
    static JsonObject comboOfItem(State state, JsonObject combo) {
        JsonObject c = new JsonObject();
        c.add("id", combo.get("id"));
        c.add("name", combo.get("name"));
        c.add("type", combo.get("type"));
        c.add("status", combo.get("status"));
        c.add("sellerAccountId", combo.get("sellerAccountId"));
        JsonArray items = new JsonArray();
        for (JsonElement e : combo.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject goods = state.goods(State.str(i, "itemId"));
            JsonObject k = state.sku(State.str(i, "skuId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", State.str(goods, "id"));
            o.addProperty("comboId", State.str(combo, "id"));
            o.add("skuId", k.get("id"));
            o.addProperty("itemSkuId", State.str(k, "id"));
            o.add("itemName", goods.get("name"));
            o.add("iconImageKey", goods.get("image"));
            o.add("minPrice", i.get("comboPrice"));
            o.add("maxPrice", i.get("comboPrice"));
            o.add("lowPrice", k.get("price"));
            o.add("highPrice", k.get("price"));
            o.add("comboPrice", i.get("comboPrice"));
            o.add("skuMetaPropertyNames", i.has("skuMetaPropertyNames") ? i.get("skuMetaPropertyNames") : new JsonArray());
            items.add(o);
        }
        c.add("listInfos", items);
        return c;
    }

    /** ComboListResultInfo: the combos holding the goods (itemId), the asked one (comboId) first. */
    static Reply combos(Request req, State state) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.array("mallCombos")) {
            JsonObject combo = e.getAsJsonObject();
            if (comboHolds(combo, req.param("itemId", ""))) {
                JsonObject c = comboOfItem(state, combo);
                if (State.str(combo, "id").equals(req.param("comboId"))) {
                    JsonArray first = new JsonArray();
                    first.add(c);
                    first.addAll(list);
                    list = first;
                } else {
                    list.add(c);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("listInfos", list);
        return Reply.json(200, o);
    }

    /**
     * ComboSkuResultInfo: the goods of the combo entry and its SKUs (skuMap), the combo's own SKU at
     * the combo's price, the others at their price.
     */
    static Reply comboSku(Request req, State state) {
        JsonObject goods = state.goods(req.path("itemId"));
        if (goods == null) {
            return Reply.fail(404, "404", "商品不存在");
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", State.str(goods, "id"));
        item.add("itemName", goods.get("name"));
        item.add("iconImageKey", goods.get("image"));
        JsonObject combo = State.find(state.array("mallCombos"), "id", req.path("comboId"));
        JsonObject skuMap = new JsonObject();
        for (JsonElement e : goods.getAsJsonArray("skus")) {
            JsonObject k = e.getAsJsonObject(), sku = new JsonObject();
            JsonObject inCombo = combo == null ? null : State.find(combo.getAsJsonArray("items"), "skuId", State.str(k, "id"));
            sku.add("id", k.get("id"));
            sku.add("propertyNames", k.get("name"));
            sku.add("salePrice", inCombo != null ? inCombo.get("comboPrice") : k.get("price"));
            sku.add("marketPrice", k.get("price"));
            skuMap.add(State.str(k, "id"), sku);
        }
        item.add("skuMap", skuMap);
        JsonObject o = new JsonObject();
        o.add("comboItem", item);
        return Reply.json(200, o);
    }

    // ---- cart ----

    static JsonArray cartOf(JsonObject user) {
        return State.list(user, "mallCart");
    }

    /** Quantity of goods in the user's mall cart. */
    static int cartSize(JsonObject user) {
        int n = 0;
        for (JsonElement e : cartOf(user)) {
            n += e.getAsJsonObject().get("quantity").getAsInt();
        }
        return n;
    }

    /** Whether the line can be bought now: every SKU on sale with stock for the line's number. */
    static boolean valid(State state, JsonObject line) {
        for (JsonObject part : parts(line)) {
            JsonObject k = state.sku(State.str(part, "skuId"));
            if (k == null || !onSale(state.goodsOfSku(State.str(part, "skuId")))
                    || k.get("stock").getAsInt() < line.get("quantity").getAsInt()) {
                return false;
            }
        }
        return true;
    }

    /** The SKUs of a line with their unit prices: the SKU alone, or each combo entry. */
    static List<JsonObject> parts(JsonObject line) {
        List<JsonObject> parts = new ArrayList<>();
        if (line.has("combo")) {
            for (JsonElement e : line.getAsJsonArray("combo")) {
                parts.add(e.getAsJsonObject());
            }
        } else {
            parts.add(line);
        }
        return parts;
    }

    /** One goods of a cart line in CartListInfo's shape. */
    static JsonObject cartGoods(State state, JsonObject line, JsonObject part) {
        String skuId = State.str(part, "skuId");
        JsonObject k = state.sku(skuId);
        JsonObject goods = state.goodsOfSku(skuId);
        JsonObject c = new JsonObject();
        c.add("id", line.get("id"));
        c.add("cartLineId", line.get("id"));
        c.add("itemId", goods.get("id"));
        c.addProperty("itemSkuId", skuId);
        c.add("number", line.get("quantity"));
        c.add("itemName", goods.get("name"));
        c.add("itemImageKey", goods.get("image"));
        c.add("propertyNames", k.get("name"));
        c.add("price", part.has("comboPrice") ? part.get("comboPrice") : k.get("price"));
        c.add("marketPrice", k.has("marketPrice") ? k.get("marketPrice") : k.get("price"));
        c.add("stockNum", k.get("stock"));
        JsonObject limit = mallItem(state, State.str(goods, "id"));
        // How many the buyer may have: the purchase limit, or the stock where there is none.
        c.add("limitingNumber", limit == null ? k.get("stock") : limit.get("saleMaxNum"));
        c.addProperty("type", 0);
        return c;
    }

    /** CartListInfo of the line: a plain one, or a combo (type 1) with its goods in comboVOList. */
    static JsonObject cartLine(State state, JsonObject line) {
        List<JsonObject> parts = parts(line);
        if (!line.has("combo")) {
            JsonObject c = cartGoods(state, line, line);
            c.addProperty("invalid", !valid(state, line));
            return c;
        }
        JsonObject c = cartGoods(state, line, parts.get(0));
        c.addProperty("type", 1);
        c.add("comboId", line.get("comboId"));
        c.addProperty("invalid", !valid(state, line));
        int stock = Integer.MAX_VALUE;
        JsonArray goods = new JsonArray();
        for (JsonObject part : parts) {
            goods.add(cartGoods(state, line, part));
            stock = Math.min(stock, state.sku(State.str(part, "skuId")).get("stock").getAsInt());
        }
        c.addProperty("stockNum", stock);
        c.add("comboVOList", goods);
        return c;
    }

    /**
     * MoneyOffListInfo of the full-cut campaigns (seed-mall.json fullCuts) that hold one of the
     * line's goods.
     */
    static JsonArray moneyOffs(State state, JsonObject line) {
        JsonArray offs = new JsonArray();
        for (JsonElement e : state.array("fullCuts")) {
            JsonObject cut = e.getAsJsonObject();
            for (JsonObject part : parts(line)) {
                if (contains(cut.getAsJsonArray("items"), State.str(state.goodsOfSku(State.str(part, "skuId")), "id"))) {
                    JsonObject off = new JsonObject();
                    off.addProperty("activeId", cut.get("id").getAsLong());
                    off.add("activeName", cut.get("name"));
                    offs.add(off);
                    break;
                }
            }
        }
        return offs;
    }

    /**
     * ShoppingCartDataInfo: the valid lines grouped by shop, and in the shop by money-off
     * activity (the line's chosen one, else a plain line's first campaign, else none: 0), each
     * line with the campaigns it may join (moneyOffList) and each shop with the coupons of its
     * lines' goods (couponsList); then the lines that cannot be bought.
     */
    static Reply cart(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonArray valid = new JsonArray();
        JsonArray invalid = new JsonArray();
        for (JsonElement e : cartOf(user)) {
            JsonObject line = e.getAsJsonObject();
            JsonObject c = cartLine(state, line);
            if (c.get("invalid").getAsBoolean()) {
                invalid.add(c);
                continue;
            }
            JsonArray offs = moneyOffs(state, line);
            c.add("moneyOffList", offs);
            long active = line.has("activeId") ? line.get("activeId").getAsLong()
                    : !line.has("combo") && offs.size() > 0 ? offs.get(0).getAsJsonObject().get("activeId").getAsLong() : 0;
            JsonObject shop = shopOf(state, state.goodsOfSku(State.str(parts(line).get(0), "skuId")));
            JsonObject group = null;
            for (JsonElement g : valid) {
                if (State.str(shop, "sellerAccountId").equals(State.str(g.getAsJsonObject().getAsJsonObject("sellerVO"), "sellerId"))) {
                    group = g.getAsJsonObject();
                }
            }
            if (group == null) {
                group = new JsonObject();
                group.add("sellerVO", seller(state, shop));
                group.add("moneyOffVOList", new JsonArray());
                group.add("goodsIds", new JsonArray());
                valid.add(group);
            }
            JsonObject off = State.find(group.getAsJsonArray("moneyOffVOList"), "activeId", String.valueOf(active));
            if (off == null) {
                JsonObject campaign = State.find(offs, "activeId", String.valueOf(active));
                off = new JsonObject();
                off.addProperty("activeId", active);
                off.addProperty("activeName", campaign == null ? "" : State.str(campaign, "activeName"));
                off.add("cartLineVOList", new JsonArray());
                group.getAsJsonArray("moneyOffVOList").add(off);
            }
            off.getAsJsonArray("cartLineVOList").add(c);
            for (JsonObject part : parts(line)) {
                group.getAsJsonArray("goodsIds").add(State.str(state.goodsOfSku(State.str(part, "skuId")), "id"));
            }
        }
        for (JsonElement g : valid) {
            JsonObject seller = g.getAsJsonObject().getAsJsonObject("sellerVO");
            List<String> goodsIds = new ArrayList<>();
            g.getAsJsonObject().remove("goodsIds").getAsJsonArray().forEach(id -> goodsIds.add(id.getAsString()));
            seller.add("couponsList", couponBatches(state, user, State.str(seller, "sellerId"), goodsIds));
        }
        JsonObject o = new JsonObject();
        o.add("accountId", user.get("id"));
        o.add("nickName", user.get("nickName"));
        o.add("validList", valid);
        o.add("invalidList", invalid);
        return Reply.json(200, o);
    }

    /** ResultDate for the add-to-cart paths: success with the cart's new size, or the refusal. */
    static Reply added(boolean ok, String msg, JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        o.addProperty("msg", msg);
        o.addProperty("number", cartSize(user));
        return Reply.json(200, o);
    }

    /** Adds number of the SKU (one line per SKU), within its stock and the goods' purchase limit. */
    static Reply addToCart(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String skuId = req.path("sku");
        JsonObject k = state.sku(skuId);
        int number = Integer.parseInt(req.path("number"));
        if (k == null || !onSale(state.goodsOfSku(skuId))) {
            return added(false, "商品已下架", user);
        }
        JsonObject line = null;
        for (JsonElement e : cartOf(user)) {
            if (!e.getAsJsonObject().has("combo") && skuId.equals(State.str(e.getAsJsonObject(), "skuId"))) {
                line = e.getAsJsonObject();
            }
        }
        int total = number + (line == null ? 0 : line.get("quantity").getAsInt());
        JsonObject limit = mallItem(state, State.str(state.goodsOfSku(skuId), "id"));
        if (number < 1 || total > k.get("stock").getAsInt()) {
            return added(false, number < 1 ? "数量有误" : "库存不足", user);
        }
        if (limit != null && total > limit.get("saleMaxNum").getAsInt()) {
            return added(false, "每人限购" + limit.get("saleMaxNum").getAsInt() + "件", user);
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("id", state.newId());
            line.addProperty("skuId", skuId);
            cartOf(user).add(line);
        }
        line.addProperty("quantity", total);
        return added(true, "", user);
    }

    /** Adds a combo (ComboAddCarInfo) as one line of its SKUs at the combo's prices. */
    static Reply addComboToCart(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject body = req.json().getAsJsonObject();
        JsonArray chosen = body.getAsJsonArray("cartCombos");
        if (chosen == null || chosen.size() == 0) {
            return added(false, "请选择套餐商品", user);
        }
        JsonObject combo = State.find(state.array("mallCombos"), "id", State.str(chosen.get(0).getAsJsonObject(), "comboId"));
        if (combo == null || combo.get("status").getAsInt() == 33) {
            return added(false, "套餐已结束", user);
        }
        JsonArray parts = new JsonArray();
        for (JsonElement e : chosen) {
            JsonObject entry = State.find(combo.getAsJsonArray("items"), "skuId", State.str(e.getAsJsonObject(), "itemSkuId"));
            if (entry == null) {
                return added(false, "套餐商品有变化", user);
            }
            JsonObject part = new JsonObject();
            part.add("skuId", entry.get("skuId"));
            part.add("comboPrice", entry.get("comboPrice"));
            parts.add(part);
        }
        JsonObject line = new JsonObject();
        line.addProperty("id", state.newId());
        line.add("comboId", combo.get("id"));
        line.add("combo", parts);
        line.addProperty("quantity", Integer.parseInt(State.str(body, "number")));
        if (!valid(state, line)) {
            return added(false, "库存不足", user);
        }
        cartOf(user).add(line);
        return added(true, "", user);
    }

    static JsonObject lineOf(JsonObject user, String id) {
        return State.find(cartOf(user), "id", id);
    }

    static Reply done(boolean ok, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok ? "true" : "false");
        o.addProperty("msg", msg);
        return Reply.json(ok ? 200 : 400, o);
    }

    /** A new number for the line, from 1 to the stock. */
    static Reply modifyLine(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject line = lineOf(user, req.path("line"));
        if (line == null) {
            return done(false, "购物车中没有该商品");
        }
        int number = Integer.parseInt(req.path("number"));
        JsonObject copy = line.deepCopy();
        copy.addProperty("quantity", number);
        if (number < 1 || !valid(state, copy)) {
            return done(false, number < 1 ? "数量有误" : "库存不足");
        }
        line.addProperty("quantity", number);
        return done(true, "");
    }

    static Reply deleteLine(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject line = lineOf(user, req.path("line"));
        if (line == null) {
            return done(false, "购物车中没有该商品");
        }
        cartOf(user).remove(line);
        return done(true, "");
    }

    /** Puts another SKU of the same goods on the line, with the amount asked, within its stock. */
    static Reply changeSku(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject line = lineOf(user, req.path("line"));
        String skuId = req.path("sku");
        JsonObject k = state.sku(skuId);
        if (line == null || line.has("combo") || k == null
                || state.goodsOfSku(skuId) != state.goodsOfSku(State.str(line, "skuId"))) {
            return done(false, "规格有误");
        }
        int number = Integer.parseInt(req.param("amount", State.str(line, "quantity")));
        if (number < 1 || number > k.get("stock").getAsInt()) {
            return done(false, "库存不足");
        }
        line.addProperty("skuId", skuId);
        line.addProperty("quantity", number);
        return done(true, "");
    }

    /** Records the money-off activity the line takes part in ({cartLineId, activeId}). */
    static Reply chooseMoneyOff(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject body = req.json().getAsJsonObject();
        JsonObject line = lineOf(user, State.str(body, "cartLineId"));
        if (line == null) {
            return done(false, "购物车中没有该商品");
        }
        line.add("activeId", body.get("activeId"));
        return done(true, "");
    }

    // ---- order confirmation ----

    /** A goods to buy: its SKU, number, unit price, the cart line and combo it comes from. */
    static JsonObject wanted(String skuId, int number, JsonElement price, long cartLineId, long comboId) {
        JsonObject w = new JsonObject();
        w.addProperty("skuId", skuId);
        w.addProperty("number", number);
        w.add("price", price);
        w.addProperty("cartLineId", cartLineId);
        w.addProperty("comboId", comboId);
        return w;
    }

    /** Delivery fee of a shop's goods amount: free from the seed's freeFrom. */
    static double fee(State state, double amount) {
        JsonObject f = state.seed.getAsJsonObject("shippingFee");
        return amount >= f.get("freeFrom").getAsDouble() ? 0 : f.get("fee").getAsDouble();
    }

    /**
     * The user's addresses in AddressInfo's shape; the one chosen is marked default, else the
     * user's default one, else the first.
     */
    static JsonArray addresses(JsonObject user, String chosen) {
        JsonArray list = State.list(user, "addresses");
        if ((chosen == null || chosen.isEmpty() || "null".equals(chosen)) && list.size() > 0) {
            chosen = user.has("defaultAddressId") ? State.str(user, "defaultAddressId")
                    : State.str(list.get(0).getAsJsonObject(), "id");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", a.get("id"));
            o.add("userName", a.get("consignee"));
            o.add("consignee", a.get("consignee"));
            o.add("telPhone", a.get("mobile"));
            o.add("mobile", a.get("mobile"));
            o.add("province", a.get("province"));
            o.add("city", a.get("city"));
            o.add("area", a.get("area"));
            o.add("address", a.get("address"));
            o.addProperty("isDefault", State.str(a, "id").equals(chosen));
            out.add(o);
        }
        return out;
    }

    static boolean usable(JsonObject redBag, double amount) {
        return redBag.get("useStatus").getAsInt() == 0
                && redBag.get("efficientEndDate").getAsLong() > System.currentTimeMillis()
                && redBag.get("useCondition").getAsDouble() <= amount;
    }

    /**
     * The user's coupons usable on a shop's goods (goodsIds) of the amount: unused, unexpired, of a
     * batch of the shop's (seed-i mallCouponBatches) that holds one of the goods, whose minimum
     * (conditionFullAmount) the amount reaches.
     */
    static List<JsonObject> shopCoupons(State state, JsonObject user, String sellerId, List<String> goodsIds, double amount) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : MallServiceRoutes.couponsOf(state, user)) {
            JsonObject batch = State.find(state.array("mallCouponBatches"), "batchCode", State.str(c, "batchCode"));
            if (MallServiceRoutes.usable(c) && batch != null && sellerId.equals(State.str(batch, "sellerAccountId")) && holdsAny(batch, goodsIds)
                    && c.get("conditionFullAmount").getAsDouble() <= amount) {
                found.add(c);
            }
        }
        return found;
    }

    /**
     * OrderShowInfo of the goods wanted: one group per shop (goods, amount, its delivery fee, the
     * user's coupons usable there in couponVOS; the one chosen in couponIds, by sellerId, is the
     * group's couponId and defaultCouponVO and taken off its amount), the goods that cannot be
     * bought apart, the addresses, the usable red packets (the largest offered by default).
     */
    static Reply orderShow(String addressId, State state, JsonObject user, List<JsonObject> wanted, int type, JsonObject couponIds) {
        JsonArray groups = new JsonArray();
        JsonArray invalid = new JsonArray();
        double total = 0;
        for (JsonObject w : wanted) {
            String skuId = State.str(w, "skuId");
            JsonObject k = state.sku(skuId);
            JsonObject goods = state.goodsOfSku(skuId);
            JsonObject item = new JsonObject();
            item.add("itemId", goods.get("id"));
            item.addProperty("itemSkuId", skuId);
            item.add("number", w.get("number"));
            item.add("price", w.get("price"));
            item.add("marketPrice", k.has("marketPrice") ? k.get("marketPrice") : k.get("price"));
            item.add("itemName", goods.get("name"));
            item.add("itemImageKey", goods.get("image"));
            item.add("propertyNames", k.get("name"));
            item.add("cartLineId", w.get("cartLineId"));
            item.add("comboId", w.get("comboId"));
            JsonObject shop = shopOf(state, goods);
            if (!onSale(goods) || k.get("stock").getAsInt() < w.get("number").getAsInt()) {
                item.addProperty("invalidMsg", onSale(goods) ? "库存不足" : "商品已下架");
                JsonObject group = new JsonObject();
                group.add("sellerMap", seller(state, shop));
                JsonArray items = new JsonArray();
                items.add(item);
                group.add("itemData", items);
                invalid.add(group);
                continue;
            }
            JsonObject group = null;
            for (JsonElement g : groups) {
                if (State.str(shop, "sellerAccountId").equals(State.str(g.getAsJsonObject().getAsJsonObject("sellerMap"), "sellerId"))) {
                    group = g.getAsJsonObject();
                }
            }
            if (group == null) {
                group = new JsonObject();
                group.add("sellerMap", seller(state, shop));
                group.add("itemData", new JsonArray());
                group.addProperty("totalAmount", 0.0);
                group.add("couponVOS", new JsonArray());
                groups.add(group);
            }
            group.getAsJsonArray("itemData").add(item);
            double amount = State.money(group.get("totalAmount").getAsDouble()
                    + w.get("price").getAsDouble() * w.get("number").getAsInt());
            group.addProperty("totalAmount", amount);
            total += w.get("price").getAsDouble() * w.get("number").getAsInt();
        }
        for (JsonElement g : groups) {
            JsonObject delivery = new JsonObject();
            delivery.addProperty("delivery", "快递");
            delivery.addProperty("deliveryType", 1);
            delivery.addProperty("value", fee(state, g.getAsJsonObject().get("totalAmount").getAsDouble()));
            JsonArray deliveries = new JsonArray();
            deliveries.add(delivery);
            g.getAsJsonObject().add("deliveryMap", deliveries);
            JsonObject group = g.getAsJsonObject();
            String sellerId = State.str(group.getAsJsonObject("sellerMap"), "sellerId");
            JsonElement chosen = couponIds == null ? null : couponIds.get(sellerId);
            List<String> goodsIds = new ArrayList<>();
            for (JsonElement i : group.getAsJsonArray("itemData")) {
                goodsIds.add(State.str(i.getAsJsonObject(), "itemId"));
            }
            for (JsonObject c : shopCoupons(state, user, sellerId, goodsIds, group.get("totalAmount").getAsDouble())) {
                group.getAsJsonArray("couponVOS").add(c);
                if (chosen != null && !chosen.isJsonNull() && chosen.getAsLong() == c.get("id").getAsLong()) {
                    group.add("couponId", c.get("id"));
                    group.add("defaultCouponVO", c);
                    group.addProperty("totalAmount", State.money(Math.max(0, group.get("totalAmount").getAsDouble()
                            - c.get("denomination").getAsDouble())));
                }
            }
        }
        JsonArray redBags = new JsonArray();
        JsonObject best = null;
        for (JsonElement r : State.list(user, "redBags")) {
            if (usable(r.getAsJsonObject(), total)) {
                redBags.add(r);
                if (best == null || r.getAsJsonObject().get("denomination").getAsDouble() > best.get("denomination").getAsDouble()) {
                    best = r.getAsJsonObject();
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("type", type);
        o.add("userAddressMap", addresses(user, addressId));
        o.add("itemDataMap", groups);
        o.add("invalidateItemDataMapList", invalid);
        o.add("redbagList", redBags);
        if (best != null) {
            o.add("defaultRedBag", best);
        }
        JsonObject point = new JsonObject();
        point.addProperty("success", false);
        o.add("pointVO", point);
        return Reply.json(200, o);
    }

    static Reply noGoods(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        return Reply.json(200, o);
    }

    /** The confirmation of the cart lines named by cartLineId (comma separated). */
    static Reply confirmFromCart(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        List<JsonObject> wanted = new ArrayList<>();
        for (String id : req.param("cartLineId", "").split(",")) {
            JsonObject line = lineOf(user, id.trim());
            if (line == null) {
                continue;
            }
            for (JsonObject part : parts(line)) {
                JsonObject k = state.sku(State.str(part, "skuId"));
                wanted.add(wanted(State.str(part, "skuId"), line.get("quantity").getAsInt(),
                        part.has("comboPrice") ? part.get("comboPrice") : k.get("price"),
                        line.get("id").getAsLong(), line.has("comboId") ? line.get("comboId").getAsLong() : 0));
            }
        }
        if (wanted.isEmpty()) {
            return noGoods("购物车中没有所选商品");
        }
        return orderShow(req.param("addressId"), state, user, wanted, 0, null);
    }

    /** The confirmation of numberWants of one SKU bought at once. */
    static Reply confirmDirectly(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject k = state.sku(req.param("itemSkuId"));
        if (k == null) {
            return noGoods("商品不存在");
        }
        List<JsonObject> wanted = new ArrayList<>();
        wanted.add(wanted(req.param("itemSkuId"), Integer.parseInt(req.param("numberWants", "1")), k.get("price"), 0, 0));
        return orderShow(req.param("addressId"), state, user, wanted, 1, null);
    }

    /** The confirmation of a combo's chosen SKUs (item_sku_ids) at the combo's prices. */
    static Reply confirmCombo(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject combo = State.find(state.array("mallCombos"), "id", req.param("combo_id"));
        if (combo == null || combo.get("status").getAsInt() == 33) {
            return noGoods("套餐已结束");
        }
        List<JsonObject> wanted = new ArrayList<>();
        for (String skuId : req.param("item_sku_ids", "").split(",")) {
            JsonObject entry = State.find(combo.getAsJsonArray("items"), "skuId", skuId.trim());
            if (entry == null) {
                return noGoods("套餐商品有变化");
            }
            wanted.add(wanted(skuId.trim(), Integer.parseInt(req.param("number", "1")), entry.get("comboPrice"),
                    0, combo.get("id").getAsLong()));
        }
        return orderShow(req.param("addressId"), state, user, wanted, 2, null);
    }

    /** The confirmation of a group buy: its SKU at the group price, within its purchase limit. */
    static Reply confirmCollective(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject collective = State.find(state.array("mallCollectives"), "id", req.path("collective"));
        if (collective == null) {
            return noGoods("拼团活动不存在");
        }
        int number = Integer.parseInt(req.param("numberWants", "1"));
        if (number > collective.get("limitPurchase").getAsInt()) {
            return noGoods("超过限购数,每人限购" + collective.get("limitPurchase").getAsInt() + "件");
        }
        List<JsonObject> wanted = new ArrayList<>();
        wanted.add(wanted(State.str(collective, "skuId"), number, collective.get("activityPrice"), 0, 0));
        return orderShow(req.param("addressId"), state, user, wanted, 5, null);
    }

    /**
     * The confirmation again (CouponsSubmitInfo) after the address or a choice changed: of the
     * cart lines (cartLineIds), the combo's SKUs (comboId, itemSkuIds), or one SKU (itemSkuId,
     * numberWants, at the group price when collectiveItemId names a group buy).
     */
    static Reply reconfirm(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject body = req.json().getAsJsonObject();
        String addressId = State.str(body, "addressId");
        List<JsonObject> wanted = new ArrayList<>();
        JsonObject combo = State.find(state.array("mallCombos"), "id", State.str(body, "comboId"));
        JsonObject collective = State.find(state.array("mallCollectives"), "id", State.str(body, "collectiveItemId"));
        int number = body.has("numberWants") ? Integer.parseInt(State.str(body, "numberWants")) : 1;
        if (combo != null) {
            for (JsonElement e : body.getAsJsonArray("itemSkuIds")) {
                JsonObject entry = State.find(combo.getAsJsonArray("items"), "skuId", e.getAsString());
                if (entry != null) {
                    wanted.add(wanted(e.getAsString(), number, entry.get("comboPrice"), 0, combo.get("id").getAsLong()));
                }
            }
            return orderShow(addressId, state, user, wanted, 2, body.getAsJsonObject("couponIds"));
        }
        JsonObject k = body.has("itemSkuId") ? state.sku(State.str(body, "itemSkuId")) : null;
        if (k != null) {
            wanted.add(wanted(State.str(k, "id"), number, collective != null ? collective.get("activityPrice") : k.get("price"), 0, 0));
            return orderShow(addressId, state, user, wanted, collective != null ? 5 : 1, body.getAsJsonObject("couponIds"));
        }
        for (JsonElement e : body.getAsJsonArray("cartLineIds")) {
            JsonObject line = lineOf(user, e.getAsString());
            if (line == null) {
                continue;
            }
            for (JsonObject part : parts(line)) {
                wanted.add(wanted(State.str(part, "skuId"), line.get("quantity").getAsInt(),
                        part.has("comboPrice") ? part.get("comboPrice") : state.sku(State.str(part, "skuId")).get("price"),
                        line.get("id").getAsLong(), line.has("comboId") ? line.get("comboId").getAsLong() : 0));
            }
        }
        return orderShow(addressId, state, user, wanted, 0, body.getAsJsonObject("couponIds"));
    }

    /** PointVoInfo: no points are kept here. */
    static Reply points(Request req, State state) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("points", 0);
        o.addProperty("thisEnable", 0);
        return Reply.json(200, o);
    }

    /**
     * InvoiceDataInfo for the seller's order: the media the seller offers (its shop's
     * invoiceSupporter: 1 paper only, 2 electronic only, absent both), the medium and type to
     * start with (those of the user's last kept header the seller takes, else electronic and
     * personal where offered), the user's mobile and the user's kept headers (invoiceCaches).
     */
    static Reply invoiceInformation(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject shop = state.shop(req.param("sellerAccountId"));
        if (shop == null) {
            return Reply.fail(404, "404", "商家不存在");
        }
        int seller = shop.has("invoiceSupporter") ? shop.get("invoiceSupporter").getAsInt() : 0;
        JsonArray kept = State.list(user, "invoiceCaches");
        JsonObject last = kept.size() == 0 ? null : kept.get(kept.size() - 1).getAsJsonObject();
        int fill = last != null && (seller == 0 || seller == last.get("invoiceSupporter").getAsInt())
                ? last.get("invoiceSupporter").getAsInt() : seller == 1 ? 1 : 2;
        JsonObject o = new JsonObject();
        o.addProperty("sellerInvoiceSupporter", seller);
        o.addProperty("fillInvoiceSupporter", fill);
        o.addProperty("fillInvoiceType", last != null && fill == last.get("invoiceSupporter").getAsInt()
                ? State.str(last, "invoiceType") : "1");
        o.add("defaultMobile", user.get("mobile"));
        o.add("invoiceCaches", kept);
        return Reply.ok(o);
    }

    /**
     * Keeps the header the user confirmed (InvoiceInfo's fields, as a form) in place of the kept
     * one of the same medium and type, last; a company header needs its title and a tax code.
     */
    static Reply keepInvoice(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String supporter = req.param("invoiceSupporter", "");
        String type = req.param("invoiceType", "");
        if (!supporter.matches("[12]") || !type.matches("[12]") || "2".equals(type)
                && (req.param("invoice", "").isEmpty() || req.param("taxCode", "").isEmpty())) {
            return Reply.fail(200, "400", "请填写发票抬头和纳税人识别号");
        }
        JsonObject h = new JsonObject();
        h.addProperty("invoiceSupporter", Integer.parseInt(supporter));
        h.addProperty("invoiceType", type);
        h.add("accountId", user.get("id"));
        for (String field : new String[]{"invoice", "taxCode", "telephone", "companyAddress", "receiverMobile", "receiverEmail"}) {
            h.addProperty(field, req.param(field, ""));
        }
        h.addProperty("name", req.param("invoice", ""));
        JsonArray kept = State.list(user, "invoiceCaches");
        for (int i = kept.size() - 1; i >= 0; i--) {
            JsonObject k = kept.get(i).getAsJsonObject();
            if (type.equals(State.str(k, "invoiceType")) && supporter.equals(State.str(k, "invoiceSupporter"))) {
                kept.remove(i);
            }
        }
        kept.add(h);
        return Reply.ok(h);
    }

    static Reply refused(String success, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("msg", msg);
        return Reply.json(200, o);
    }

    /**
     * Submits an OrderSubmitInfo: one unpaid order per seller, priced here (the stand-in's
     * prices, combo prices, group price), with its delivery fee and the red packet taken off the
     * first, each seller's coupon (couponId, one of shopCoupons) off its order and marked used,
     * the invoice header chosen for it (invoice, isNeedInvoice) kept on it; stock is taken and the
     * cart lines removed. Refusals: address_invalid, error_refreshorder_new (gone or out of
     * stock), delivery_invalid (fee changed), invalid_coupon (the coupon not usable), false (red
     * packet not usable).
     */
    static Reply submitOrder(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject body = req.json().getAsJsonObject();
        JsonObject address = State.find(State.list(user, "addresses"), "id", State.str(body, "id"));
        if (address == null) {
            return refused("address_invalid", "无效地址");
        }
        JsonObject collective = State.find(state.array("mallCollectives"), "id", State.str(body, "collectiveItemId"));
        List<JsonObject> orders = new ArrayList<>();
        double total = 0;
        for (JsonElement s : body.getAsJsonArray("sellers")) {
            JsonObject seller = s.getAsJsonObject().getAsJsonObject("seller");
            JsonArray items = new JsonArray();
            List<String> goodsIds = new ArrayList<>();
            double amount = 0;
            for (JsonElement e : seller.getAsJsonArray("items")) {
                JsonObject i = e.getAsJsonObject();
                String skuId = State.str(i, "itemskuid");
                JsonObject k = state.sku(skuId);
                JsonObject goods = state.goodsOfSku(skuId);
                int number = i.get("value").getAsInt();
                if (k == null || !onSale(goods) || k.get("stock").getAsInt() < number) {
                    return refused("error_refreshorder_new", "有商品不可购买");
                }
                double price = k.get("price").getAsDouble();
                long comboId = i.has("comboId") ? i.get("comboId").getAsLong() : 0;
                JsonObject combo = State.find(state.array("mallCombos"), "id", String.valueOf(comboId));
                if (combo != null) {
                    price = State.find(combo.getAsJsonArray("items"), "skuId", skuId).get("comboPrice").getAsDouble();
                } else if (collective != null && skuId.equals(State.str(collective, "skuId"))) {
                    price = collective.get("activityPrice").getAsDouble();
                }
                JsonObject item = new JsonObject();
                item.addProperty("orderItemId", state.newId());
                item.add("itemId", goods.get("id"));
                item.addProperty("skuId", skuId);
                item.add("name", goods.get("name"));
                item.add("skuName", k.get("name"));
                item.add("image", goods.get("image"));
                item.addProperty("price", price);
                item.add("marketPrice", k.has("marketPrice") ? k.get("marketPrice") : k.get("price"));
                item.addProperty("number", number);
                item.addProperty("comboId", comboId);
                item.add("cartLineId", i.get("cartLineId"));
                item.addProperty("received", false);
                items.add(item);
                goodsIds.add(State.str(goods, "id"));
                amount += price * number;
            }
            double fee = fee(state, State.money(amount));
            if (Math.abs(fee - seller.get("deliveryFee").getAsDouble()) > 0.001) {
                return refused("delivery_invalid", "运费信息有变化");
            }
            JsonObject shop = state.shop(State.str(seller, "sellerId"));
            long couponId = seller.has("couponId") ? seller.get("couponId").getAsLong() : 0;
            JsonObject coupon = shopCoupons(state, user, State.str(seller, "sellerId"), goodsIds, State.money(amount)).stream()
                    .filter(c -> c.get("id").getAsLong() == couponId).findFirst().orElse(null);
            if (couponId != 0 && coupon == null) {
                return refused("invalid_coupon", "优惠券不可使用");
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", state.newId());
            order.addProperty("orderNo", "M" + state.newId());
            order.add("accountId", user.get("id"));
            order.add("shopId", shop.get("id"));
            order.add("sellerAccountId", shop.get("sellerAccountId"));
            order.add("sellerName", shop.get("name"));
            order.add("items", items);
            order.addProperty("orderAmount", State.money(amount));
            order.addProperty("shippingFee", fee);
            order.addProperty("redbagId", 0);
            order.addProperty("redBagAmount", 0.0);
            order.addProperty("couponId", couponId);
            order.addProperty("couponAmount", coupon == null ? 0.0 : Math.min(coupon.get("denomination").getAsDouble(), State.money(amount)));
            order.add("remark", seller.get("remark"));
            JsonObject invoice = seller.getAsJsonObject("invoice");
            if (invoice != null && invoice.has("isNeedInvoice") && invoice.get("isNeedInvoice").getAsBoolean()) {
                order.add("invoice", invoice.deepCopy());
            }
            order.add("address", address.deepCopy());
            order.addProperty("status", 1);
            order.addProperty("mall", "old");
            order.addProperty("createdAt", System.currentTimeMillis());
            if (collective != null) {
                order.add("collectiveItemId", collective.get("id"));
                String group = State.str(body, "collectiveId");
                order.addProperty("collectiveId", group == null || group.isEmpty() ? State.str(order, "orderId") : group);
            }
            orders.add(order);
            total += amount;
        }
        if (orders.isEmpty()) {
            return refused("error_refreshorder_new", "有商品不可购买");
        }
        long redBagId = body.has("RPid") ? body.get("RPid").getAsLong() : 0;
        JsonObject redBag = State.find(State.list(user, "redBags"), "id", String.valueOf(redBagId));
        if (redBagId != 0 && (redBag == null || !usable(redBag, State.money(total)))) {
            return refused("false", "红包不可使用");
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject order : orders) {
            double pay = order.get("orderAmount").getAsDouble() + order.get("shippingFee").getAsDouble()
                    - order.get("couponAmount").getAsDouble();
            JsonObject coupon = State.find(state.array("mallCoupons"), "id", State.str(order, "couponId"));
            if (coupon != null) {
                coupon.addProperty("used", true);
                coupon.addProperty("useTime", System.currentTimeMillis());
            }
            if (redBag != null && ids.isEmpty()) {
                double off = Math.min(redBag.get("denomination").getAsDouble(),
                        order.get("orderAmount").getAsDouble() - order.get("couponAmount").getAsDouble());
                order.addProperty("redbagId", redBagId);
                order.addProperty("redBagAmount", off);
                pay -= off;
                redBag.addProperty("useStatus", 2);
            }
            order.addProperty("payAmount", State.money(pay));
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject i = e.getAsJsonObject();
                JsonObject k = state.sku(State.str(i, "skuId"));
                k.addProperty("stock", k.get("stock").getAsInt() - i.get("number").getAsInt());
                JsonObject line = lineOf(user, State.str(i, "cartLineId"));
                if (line != null) {
                    cartOf(user).remove(line);
                }
            }
            state.orders.put(State.str(order, "orderNo"), order);
            ids.add(State.str(order, "orderId"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", "true");
        o.addProperty("purchaseOrderIds", String.join(",", ids));
        return Reply.json(200, o);
    }

    // ---- payment ----

    /** Whether the order is one of the user's mall orders, not deleted. */
    static boolean mallOrderOf(JsonObject o, JsonObject user) {
        return "old".equals(State.str(o, "mall")) && !o.has("deleted")
                && o.get("accountId").getAsLong() == user.get("id").getAsLong();
    }

    /** The user's mall order by its numeric id; null when none (or deleted). */
    static JsonObject orderById(State state, JsonObject user, String orderId) {
        for (JsonObject o : state.orders.values()) {
            if (mallOrderOf(o, user) && String.valueOf(orderId).equals(State.str(o, "orderId"))) {
                return o;
            }
        }
        return null;
    }

    /** Puts the seed's mall orders (mallOrders) in the order store, as when the stand-in starts. */
    public static void seedOrders(State state) {
        for (JsonElement o : state.array("mallOrders")) {
            state.orders.put(State.str(o.getAsJsonObject(), "orderNo"), o.getAsJsonObject().deepCopy());
        }
    }

    static JsonObject orderBySn(State state, JsonObject user, String sn) {
        JsonObject o = state.orders.get(sn);
        return o != null && mallOrderOf(o, user) ? o : null;
    }

    /** The orders named by ids (comma separated); null when one is not the user's. */
    static List<JsonObject> ordersOf(State state, JsonObject user, String ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject o = orderById(state, user, id.trim());
            if (o == null) {
                return null;
            }
            list.add(o);
        }
        return list;
    }

    /** What is to pay for the orders: their amount, or why they cannot be paid (paid, closed). */
    static Reply prepareForPay(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        List<JsonObject> orders = ordersOf(state, user, req.path("ids"));
        if (orders == null) {
            return refused("false", "订单不存在");
        }
        double amount = 0;
        for (JsonObject o : orders) {
            if (o.get("status").getAsInt() != 1) {
                JsonObject r = refused("error_refreshorder_checked",
                        o.get("status").getAsInt() == 0 ? "订单已取消" : "订单已支付").body.getAsJsonObject();
                r.addProperty("isPaid", String.valueOf(o.get("status").getAsInt() >= 2));
                return Reply.json(200, r);
            }
            amount += o.get("payAmount").getAsDouble();
        }
        JsonObject r = new JsonObject();
        r.addProperty("success", "true");
        r.addProperty("amount", State.money(amount));
        r.add("createAt", orders.get(0).get("createdAt"));
        r.addProperty("ids", req.path("ids"));
        return Reply.json(200, r);
    }

    /**
     * A payment request for the orders (ids) by payType (1 Alipay, 3 WeChat): a payment record,
     * unpaid, and the order string the payment app would take. Type 5 answers a group buy.
     */
    static Reply payForOrder(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        List<JsonObject> orders = ordersOf(state, user, req.param("ids", ""));
        if (orders == null) {
            return refused("false", "订单不存在");
        }
        double amount = 0;
        List<String> numbers = new ArrayList<>();
        for (JsonObject o : orders) {
            if (o.get("status").getAsInt() != 1) {
                return refused("error_refreshorder_checked", "订单状态已改变");
            }
            amount += o.get("payAmount").getAsDouble();
            numbers.add(State.str(o, "orderNo"));
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("paymentSn", "P" + state.newId());
        payment.addProperty("orderNo", numbers.get(0));
        payment.addProperty("orderNos", String.join(",", numbers));
        payment.addProperty("payType", req.param("payType"));
        payment.addProperty("amount", State.money(amount));
        payment.addProperty("paid", false);
        state.payments.put(State.str(payment, "paymentSn"), payment);
        JsonObject r = new JsonObject();
        r.addProperty("success", "true");
        r.addProperty("orderNos", String.join(",", numbers));
        r.addProperty("amount", State.money(amount));
        r.add("orderPaymentSn", payment.get("paymentSn"));
        r.addProperty("unifiedOrderStr", "out_trade_no=" + State.str(payment, "paymentSn") + "&total_fee=" + State.money(amount));
        r.addProperty("type", orders.get(0).has("collectiveItemId") ? 5 : 0);
        return Reply.json(200, r);
    }

    static Reply payCheck(Request req, State state) {
        JsonObject payment = state.payments.get(req.path("sn"));
        if (payment == null) {
            return refused("false", "支付记录不存在");
        }
        boolean paid = payment.get("paid").getAsBoolean();
        return refused(paid ? "true" : "false", paid ? "" : "订单未支付");
    }

    // ---- orders ----

    static final String[] STATUS_NAMES = {"已关闭", "待付款", "待发货", "待收货", "已完成"};

    /** MyOrderItem of an order. */
    static JsonObject listItem(JsonObject o) {
        JsonObject i = new JsonObject();
        i.add("orderId", o.get("orderId"));
        i.add("serialNumber", o.get("orderNo"));
        int status = o.get("status").getAsInt();
        i.addProperty("status", status);
        i.addProperty("status23", status);
        i.addProperty("statusName", STATUS_NAMES[status]);
        i.add("createdAt", o.get("createdAt"));
        i.add("orderAmount", o.get("payAmount"));
        i.add("sellerNickName", o.get("sellerName"));
        i.add("sellerShopId", o.get("shopId"));
        i.add("sellerAccountId", o.get("sellerAccountId"));
        i.add("userAccountId", o.get("accountId"));
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject p = new JsonObject();
            p.add("itemId", it.get("itemId"));
            p.add("itemName", it.get("name"));
            p.add("itemImageKey", it.get("image"));
            p.add("itemUnitPrice", it.get("price"));
            p.add("itemOriginalPrice", it.get("marketPrice"));
            p.add("number", it.get("number"));
            p.add("comboId", it.get("comboId"));
            items.add(p);
        }
        i.add("orderItems", items);
        return i;
    }

    /**
     * MyOrderListInfo: the user's mall orders, newest first, of order_status (1 unpaid, 2 to
     * ship, 3 to receive) or comment_status 0 (received, goods not all evaluated), after order_id.
     */
    static Reply orders(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String status = req.param("order_status", "");
        boolean toEvaluate = "0".equals(req.param("comment_status"));
        String after = req.param("order_id", "");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : state.orders.values()) {
            if (!mallOrderOf(o, user)
                    || !status.isEmpty() && !status.equals(State.str(o, "status"))
                    || toEvaluate && !MallServiceRoutes.goodsToEvaluate(user, o)) {
                continue;
            }
            mine.add(0, o);
        }
        JsonArray page = new JsonArray();
        boolean started = after.isEmpty();
        for (JsonObject o : mine) {
            if (started && page.size() < PAGE_SIZE) {
                JsonObject row = listItem(o);
                MallServiceRoutes.commentFlags(user, o, row);
                page.add(row);
            }
            started |= after.equals(State.str(o, "orderId"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("pageSize", PAGE_SIZE);
        r.add("orderList", page);
        return Reply.json(200, r);
    }

    /**
     * MyOrderCountsInfo: the user's mall orders by status (orderStatus_0 closed … orderStatus_4
     * completed), open refunds, orders with goods to evaluate, usable red packets, points, usable
     * coupons.
     */
    static Reply orderCounts(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        int[] byStatus = new int[STATUS_NAMES.length];
        int toEvaluate = 0;
        for (JsonObject o : state.orders.values()) {
            if (mallOrderOf(o, user)) {
                byStatus[o.get("status").getAsInt()]++;
                toEvaluate += MallServiceRoutes.goodsToEvaluate(user, o) ? 1 : 0;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        for (int i = 0; i < byStatus.length; i++) {
            r.addProperty("orderStatus_" + i, byStatus[i]);
        }
        int refunds = 0;
        for (JsonElement d : State.list(user, "mallDisputes")) {
            refunds += d.getAsJsonObject().get("status").getAsInt() == 1 ? 1 : 0;
        }
        r.addProperty("refundCount", refunds);
        r.addProperty("commentStatusNo", toEvaluate);
        int redBags = 0;
        for (JsonElement e : State.list(user, "redBags")) {
            redBags += usable(e.getAsJsonObject(), Double.MAX_VALUE) ? 1 : 0;
        }
        r.addProperty("redBagCount", redBags);
        r.addProperty("pointsCount", MallServiceRoutes.pointsBalance(state, user));
        r.addProperty("couponCount", MallServiceRoutes.couponsOf(state, user).stream().filter(MallServiceRoutes::usable).count());
        return Reply.json(200, r);
    }

    static Reply cancelReasons(Request req, State state) {
        JsonObject r = new JsonObject();
        r.add("cancelReasons", state.array("mallCancelReasons"));
        return Reply.json(200, r);
    }

    /** Cancels an unpaid order (cancelReason: the reason's number from 1): stock, red packet and coupon back. */
    static Reply cancelOrder(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderById(state, user, req.path("id"));
        if (o == null) {
            return refused("false", "订单不存在");
        }
        if (o.get("status").getAsInt() != 1) {
            return refused("false", "订单状态已改变,不能取消");
        }
        int reason = Integer.parseInt(req.param("cancelReason", "0"));
        JsonArray reasons = state.array("mallCancelReasons");
        o.addProperty("status", 0);
        o.addProperty("cancelReason", reason >= 1 && reason <= reasons.size() ? reasons.get(reason - 1).getAsString() : "");
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject k = state.sku(State.str(e.getAsJsonObject(), "skuId"));
            k.addProperty("stock", k.get("stock").getAsInt() + e.getAsJsonObject().get("number").getAsInt());
        }
        JsonObject redBag = State.find(State.list(user, "redBags"), "id", State.str(o, "redbagId"));
        if (redBag != null) {
            redBag.addProperty("useStatus", 0);
        }
        JsonObject coupon = State.find(state.array("mallCoupons"), "id", State.str(o, "couponId"));
        if (coupon != null) {
            coupon.addProperty("used", false);
            coupon.remove("useTime");
        }
        return refused("true", "");
    }

    /** Deletes a closed or completed order by its serial number. */
    static Reply deleteOrder(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderBySn(state, user, req.path("sn"));
        JsonObject r = new JsonObject();
        boolean ok = o != null && (o.get("status").getAsInt() == 0 || o.get("status").getAsInt() == 4);
        if (ok) {
            o.addProperty("deleted", true);
        }
        r.addProperty("success", ok);
        r.addProperty("msg", ok ? "" : "订单不可删除");
        return Reply.json(200, r);
    }

    /** OrderDetailInfo of the order, with its invoice header (isNeedInvoice "1") where it has one. */
    static Reply orderDetail(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderById(state, user, req.path("id"));
        if (o == null) {
            return Reply.fail(404, "404", "订单不存在");
        }
        JsonObject d = new JsonObject();
        d.add("orderId", o.get("orderId"));
        d.add("serialNumber", o.get("orderNo"));
        d.add("status", o.get("status"));
        d.add("status23", o.get("status"));
        d.add("createdAt", o.get("createdAt"));
        d.add("orderAmount", o.get("payAmount"));
        d.add("orderTotalShouldBe", o.get("orderAmount"));
        d.add("deliveryFee", o.get("shippingFee"));
        d.add("redBagDeductibleAmt", o.get("redBagAmount"));
        d.addProperty("isUserRedBag", o.get("redBagAmount").getAsDouble() > 0);
        d.addProperty("discountAmount", 0.0);
        d.addProperty("bigDiscountAmount", 0.0);
        d.addProperty("couponUseDenomination", o.has("couponAmount") ? o.get("couponAmount").getAsDouble() : 0.0);
        d.add("remark", o.get("remark"));
        JsonObject invoice = o.getAsJsonObject("invoice");
        d.addProperty("isNeedInvoice", invoice == null ? "0" : "1");
        if (invoice != null) {
            for (String k : new String[]{"invoice", "invoiceType", "invoiceSupporter", "taxCode", "telephone", "companyAddress", "receiverMobile", "receiverEmail"}) {
                if (invoice.has(k)) {
                    d.add(k, invoice.get(k));
                }
            }
        }
        JsonObject a = o.getAsJsonObject("address");
        d.add("consignee", a.get("consignee"));
        d.add("telPhone", a.get("mobile"));
        d.addProperty("address", State.str(a, "province") + State.str(a, "city") + State.str(a, "area") + State.str(a, "address"));
        d.addProperty("cancelReason", o.has("cancelReason") ? State.str(o, "cancelReason") : "");
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject p = new JsonObject();
            p.add("id", it.get("orderItemId"));
            p.add("itemId", it.get("itemId"));
            p.add("itemName", it.get("name"));
            p.add("itemSkuName", it.get("skuName"));
            p.add("itemImageKey", it.get("image"));
            p.add("unitPrice", it.get("price"));
            p.add("singleUnitPrice", it.get("price"));
            p.add("originalPrice", it.get("marketPrice"));
            p.add("number", it.get("number"));
            p.add("comboId", it.get("comboId"));
            MallServiceRoutes.disputeFlags(state, user, State.str(it, "orderItemId"), p);
            items.add(p);
        }
        d.add("orderItems", items);
        MallServiceRoutes.commentFlags(user, o, d);
        JsonObject shop = state.shop(State.str(o, "shopId"));
        JsonObject brand = seller(state, shop);
        brand.add("name", o.get("sellerName"));
        brand.add("serviceMobileForBuyer", shop.get("phone"));
        d.add("sellerBrand", brand);
        return Reply.json(200, d);
    }

    /** ConfirmOrderInfo: the shipped order's goods not yet received, one parcel. */
    static Reply receiptItems(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderBySn(state, user, req.path("sn"));
        JsonObject r = new JsonObject();
        JsonArray parcels = new JsonArray();
        if (o != null && o.get("status").getAsInt() == 3) {
            JsonArray items = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                if (it.get("received").getAsBoolean()) {
                    continue;
                }
                JsonObject p = new JsonObject();
                p.add("id", it.get("orderItemId"));
                p.add("orderItemId", it.get("orderItemId"));
                p.add("itemId", it.get("itemId"));
                p.add("itemName", it.get("name"));
                p.add("itemSku", it.get("skuName"));
                p.add("itemNum", it.get("number"));
                p.add("itemKey", it.get("image"));
                items.add(p);
            }
            JsonObject parcel = new JsonObject();
            parcel.addProperty("parcelNumber", "SF" + State.str(o, "orderId"));
            parcel.add("parcel", items);
            parcels.add(parcel);
        }
        r.addProperty("success", o != null && o.get("status").getAsInt() == 3);
        r.addProperty("msg", o == null ? "订单不存在" : o.get("status").getAsInt() == 3 ? "" : "订单不是待收货状态");
        r.addProperty("serialNumber", req.path("sn"));
        r.add("parcels", parcels);
        r.add("invalid", new JsonArray());
        return Reply.json(200, r);
    }

    /** Receives the goods ({orderId: serial number, orderItemIds}); all received completes it. */
    static Reply confirmReceipt(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject body = req.json().getAsJsonObject();
        JsonObject o = orderBySn(state, user, State.str(body, "orderId"));
        JsonObject r = new JsonObject();
        if (o == null || o.get("status").getAsInt() != 3) {
            r.addProperty("success", false);
            return Reply.json(200, r);
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (String id : State.str(body, "orderItemIds").split(",")) {
            JsonObject it = State.find(o.getAsJsonArray("items"), "orderItemId", id.trim());
            if (it == null || it.get("received").getAsBoolean()) {
                r.addProperty("success", false);
                return Reply.json(200, r);
            }
            chosen.add(it);
        }
        boolean all = true;
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            if (chosen.contains(it)) {
                it.addProperty("received", true);
            }
            all &= it.get("received").getAsBoolean();
        }
        if (all) {
            o.addProperty("status", 4);
        }
        r.addProperty("success", true);
        return Reply.json(200, r);
    }

    /**
     * ParcelLogisticsInfo: the order's one parcel (its goods, carrier, number) with its track
     * once the order is shipped: state 0 on the way, 3 signed for once completed.
     */
    static Reply logistics(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = orderBySn(state, user, req.path("sn"));
        JsonObject r = new JsonObject();
        r.addProperty("success", o != null);
        r.addProperty("isSingleParcel", true);
        JsonArray parcels = new JsonArray();
        if (o != null && o.get("status").getAsInt() >= 3) {
            JsonArray goods = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject g = new JsonObject();
                g.addProperty("itemId", State.str(it, "itemId"));
                g.add("itemKey", it.get("image"));
                g.add("itemName", it.get("name"));
                g.add("itemSku", it.get("skuName"));
                g.add("itemNum", it.get("number"));
                goods.add(g);
            }
            JsonArray track = new JsonArray();
            JsonObject step = new JsonObject();
            step.addProperty("context", "包裹已从" + State.str(o, "sellerName") + "发出");
            step.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new java.util.Date(o.get("createdAt").getAsLong())));
            track.add(step);
            JsonObject result = new JsonObject();
            result.addProperty("state", o.get("status").getAsInt() == 4 ? 3 : 0);
            result.addProperty("nu", "SF" + State.str(o, "orderId"));
            result.add("data", track);
            JsonObject parcel = new JsonObject();
            parcel.add("result", result);
            parcel.addProperty("supplierName", "顺丰速运");
            parcel.addProperty("labelNum", "SF" + State.str(o, "orderId"));
            parcel.add("orderNo", o.get("orderNo"));
            parcel.add("parcelItems", goods);
            parcels.add(parcel);
        }
        r.add("parcels", parcels);
        return Reply.json(200, r);
    }

    // ---- group buys ----

    /** CollectiveItem of a group buy: its price, group size, stock and purchase limit. */
    static JsonObject collectiveItem(State state, JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("itemId", c.get("itemId"));
        o.add("activityPrice", c.get("activityPrice"));
        o.add("collectiveNum", c.get("collectiveNum"));
        o.add("limitPurchase", c.get("limitPurchase"));
        o.add("stock", state.sku(State.str(c, "skuId")).get("stock"));
        return o;
    }

    /** The paid orders of a group (collectiveId), its leader's first. */
    static List<JsonObject> members(State state, String groupId) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject o : state.orders.values()) {
            if (groupId.equals(State.str(o, "collectiveId")) && o.get("status").getAsInt() >= 2) {
                members.add(o);
            }
        }
        return members;
    }

    /** A group (Collective of CollectiveItemData and GoGroupInfo): state, places left, end. */
    static JsonObject group(State state, JsonObject order) {
        JsonObject c = State.find(state.array("mallCollectives"), "id", State.str(order, "collectiveItemId"));
        JsonObject g = new JsonObject();
        g.addProperty("id", Long.parseLong(State.str(order, "collectiveId")));
        g.addProperty("status", groupStatus(state, order));
        g.addProperty("remain", Math.max(0, c.get("collectiveNum").getAsInt() - members(state, State.str(order, "collectiveId")).size()));
        g.addProperty("collectiveEndDate", order.get("createdAt").getAsLong() + 86400000L);
        return g;
    }

    static JsonArray accounts(State state, String groupId) {
        JsonArray accounts = new JsonArray();
        for (JsonObject o : members(state, groupId)) {
            JsonObject member = state.users.get(o.get("accountId").getAsLong());
            JsonObject a = new JsonObject();
            a.add("nickName", member.get("nickName"));
            a.add("headImg", member.get("headImg"));
            accounts.add(a);
        }
        return accounts;
    }

    /** CollectiveItemData: the group buy, and the group of the user's order (orderNo) with its members. */
    static Reply collectiveDetail(Request req, State state) {
        JsonObject c = State.find(state.array("mallCollectives"), "id", req.param("collectiveItemId"));
        if (c == null) {
            return Reply.fail(200, "404", "拼团活动不存在");
        }
        JsonObject goods = state.goods(State.str(c, "itemId"));
        JsonObject item = new JsonObject();
        item.addProperty("id", State.str(c, "id"));
        item.addProperty("itemId", State.str(goods, "id"));
        item.add("itemName", goods.get("name"));
        item.add("img", goods.get("image"));
        item.add("activityPrice", c.get("activityPrice"));
        item.add("marketPrice", state.sku(State.str(c, "skuId")).get("price"));
        item.add("collectiveNum", c.get("collectiveNum"));
        JsonObject data = new JsonObject();
        data.add("collectiveItem", item);
        JsonObject order = state.orders.get(req.param("orderNo", ""));
        if (order != null && State.str(c, "id").equals(State.str(order, "collectiveItemId"))) {
            data.add("collective", group(state, order));
            data.add("accounts", accounts(state, State.str(order, "collectiveId")));
        }
        data.addProperty("now", System.currentTimeMillis());
        return Reply.ok(data);
    }

    /** GoGroupInfo: a group (collectiveId) with its members, to join it. */
    static Reply collectiveMembers(Request req, State state) {
        JsonObject leader = null;
        for (JsonObject o : state.orders.values()) {
            if (State.str(o, "orderId").equals(req.param("collectiveId"))) {
                leader = o;
            }
        }
        if (leader == null) {
            return Reply.fail(200, "404", "拼团不存在");
        }
        JsonObject data = new JsonObject();
        JsonObject g = group(state, leader);
        g.addProperty("remain", String.valueOf(g.get("remain").getAsInt()));
        data.add("collective", g);
        data.add("accounts", accounts(state, State.str(leader, "collectiveId")));
        data.addProperty("now", System.currentTimeMillis());
        return Reply.ok(data);
    }

    /**
     * OpenGroupVerifyInfo: how many more groups of the group buy the user may open (openLimit
     * at a time, counting the groups he leads that are not yet full).
     */
    static Reply collectiveRemain(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject c = State.find(state.array("mallCollectives"), "id", req.param("collectiveItemId"));
        if (c == null) {
            return Reply.fail(200, "404", "拼团活动不存在");
        }
        int open = 0;
        for (JsonObject o : state.orders.values()) {
            if (State.str(c, "id").equals(State.str(o, "collectiveItemId")) && State.str(o, "orderId").equals(State.str(o, "collectiveId"))
                    && o.get("accountId").getAsLong() == user.get("id").getAsLong() && groupStatus(state, o) >= 2) {
                open++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("collectiveRemain", Math.max(0, c.get("openLimit").getAsInt() - open));
        return Reply.ok(data);
    }

    /** CollageGoodsData in the JsonResult envelope: a page of the group buys. */
    static Reply collectives(Request req, State state) {
        JsonArray all = new JsonArray();
        for (JsonElement e : state.array("mallCollectives")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject goods = state.goods(State.str(c, "itemId"));
            JsonObject k = state.sku(State.str(c, "skuId"));
            JsonObject g = new JsonObject();
            g.addProperty("id", State.str(c, "id"));
            g.addProperty("itemId", State.str(goods, "id"));
            g.add("itemName", goods.get("name"));
            g.add("img", goods.get("image"));
            g.add("activityPrice", c.get("activityPrice"));
            g.add("marketPrice", k.get("price"));
            g.add("collectiveNum", c.get("collectiveNum"));
            int sold = 0;
            for (JsonObject o : state.orders.values()) {
                if (State.str(c, "id").equals(State.str(o, "collectiveItemId")) && o.get("status").getAsInt() >= 2) {
                    sold += o.getAsJsonArray("items").get(0).getAsJsonObject().get("number").getAsInt();
                }
            }
            g.addProperty("saleNum", sold);
            all.add(g);
        }
        int pageNum = Integer.parseInt(req.param("pageNum", "1"));
        JsonObject page = Reply.page(all, pageNum, PAGE_SIZE);
        page.addProperty("pageSize", PAGE_SIZE);
        page.addProperty("pages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonObject data = new JsonObject();
        data.add("page", page);
        return Reply.ok(data);
    }

    /**
     * A group-buy order's state as the group lists show it: 3 unpaid, 2 paid and the group not yet
     * full, 1 the group full (collectiveNum paid orders of the group), 0 closed.
     */
    static int groupStatus(State state, JsonObject order) {
        int status = order.get("status").getAsInt();
        if (status == 0 || status == 1) {
            return status == 0 ? 0 : 3;
        }
        JsonObject c = State.find(state.array("mallCollectives"), "id", State.str(order, "collectiveItemId"));
        int members = 0;
        for (JsonObject o : state.orders.values()) {
            if (State.str(order, "collectiveId").equals(State.str(o, "collectiveId")) && o.get("status").getAsInt() >= 2) {
                members++;
            }
        }
        return members >= c.get("collectiveNum").getAsInt() ? 1 : 2;
    }

    /** CollageOrderData in the JsonResult envelope: the user's group-buy orders of a state. */
    static Reply collectiveOrders(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        String status = req.param("status", "");
        List<JsonObject> newestFirst = new ArrayList<>();
        for (JsonObject o : state.orders.values()) {
            if (!o.has("collectiveItemId") || o.has("deleted") || o.get("accountId").getAsLong() != user.get("id").getAsLong()
                    || !status.isEmpty() && Integer.parseInt(status) != groupStatus(state, o)) {
                continue;
            }
            JsonObject it = o.getAsJsonArray("items").get(0).getAsJsonObject();
            JsonObject c = new JsonObject();
            c.add("id", o.get("orderId"));
            c.add("collectiveItemId", o.get("collectiveItemId"));
            c.add("orderNo", o.get("orderNo"));
            c.add("createdAt", o.get("createdAt"));
            c.addProperty("status", groupStatus(state, o));
            c.add("orderStatus", o.get("status"));
            c.add("itemImg", it.get("image"));
            c.add("sellerAccountName", o.get("sellerName"));
            c.add("itemName", it.get("name"));
            c.add("itemSkuName", it.get("skuName"));
            c.add("itemPrice", it.get("price"));
            c.add("num", it.get("number"));
            c.add("orderAmount", o.get("payAmount"));
            newestFirst.add(0, c);
        }
        JsonArray list = new JsonArray();
        newestFirst.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("orderList", list);
        return Reply.ok(data);
    }

    // ---- helpers ----

    static Reply result(boolean ok, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok);
        o.addProperty("success", ok);
        o.addProperty("msg", msg);
        return Reply.json(200, o);
    }

    static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static void remove(JsonArray list, String value) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAsString().equals(value)) {
                list.remove(i);
            }
        }
    }
}
