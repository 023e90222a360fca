/*
 * Registers the catalogue, search, group-buy, topic, share and cart-add paths and answers each
 * from the shared State, mostly as Reply.ok around a JSON object built from the seeded goods,
 * shops, topics, seckills and combinations. Most handlers first look up the shop by seller account
 * id and answer noShop, with status 200 and an error code, when it is absent. Some handlers change
 * State: search counts keywords in hotTerms and the user's searchTerms, clearTerms empties those
 * terms, addItemToCart adds or raises a cart line, and receiveRedBag grants a batch. Seckill times
 * are today's midnight plus beginHour or endHour, given in seconds, and lists are paged ten at a
 * time.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * The home feed of a shop (built from its goods, categories, topics, notices and seckill),
 * notices, seckill, guess-you-like, the home dialog, categories, search and search terms, goods
 * detail, group buy, topics and the live-room list.
 */
public class CatalogueRoutes {

    private static final int PAGE_SIZE = 10;

    public static void routes(Router router, State state) {
        router.register("GET", "ylf/store/index/{seller}", CatalogueRoutes::index);
        router.register("GET", "ylf/buyer/notice/list", CatalogueRoutes::notices);
        router.register("GET", "ylf/buyer/notice/{id}", CatalogueRoutes::notice);
        router.register("GET", "ylf/buyer/seckill/index", CatalogueRoutes::seckillIndex);
        router.register("GET", "ylf/buyer/seckill/time", CatalogueRoutes::seckillTime);
        router.register("GET", "ylf/buyer/seckill/list", CatalogueRoutes::seckillList);
        router.register("GET", "ylf/search/guess", CatalogueRoutes::guess);
        router.register("GET", "ylf/store/dialog/{seller}", CatalogueRoutes::dialog);
        router.register("GET", "ylf/item/classification/list", CatalogueRoutes::categories);
        router.register("GET", "ylf/search/search", CatalogueRoutes::search);
        router.register("GET", "ylf/search/search/terms", CatalogueRoutes::terms);
        router.register("POST", "ylf/search/search/terms/prefix", CatalogueRoutes::termsPrefix);
        router.register("POST", "ylf/search/search/terms/clear", CatalogueRoutes::clearTerms);
        router.register("GET", "ylf/item/item/{seller}/{item}", CatalogueRoutes::detail);
        router.register("GET", "ylf/buyer/combination/index", CatalogueRoutes::groupBuy);
        router.register("GET", "ylf/item/topic/{shop}/{id}", CatalogueRoutes::topic);
        router.register("GET", "ylf/item/topic/{shop}/{id}/tag", CatalogueRoutes::topicTags);
        router.register("GET", "ylf/buyer/liveStream/room/list", CatalogueRoutes::liveRooms);
        router.register("POST", "ylf/trade/cart/item", CatalogueRoutes::addItemToCart);
        router.register("GET", "ylf/trade/imageCombiner/generate", CatalogueRoutes::goodsShare);
        router.register("GET", "ylf/trade/imageCombiner/combination", CatalogueRoutes::groupShare);
        router.register("GET", "ylf/trade/toCombination", CatalogueRoutes::toCombination);
        router.register("GET", "activity/activities/redbags/{tag}/receive", CatalogueRoutes::receiveRedBag);
    }

    /**
     * InLifeIndexData: the shop and its widgets (appWidgetPrototypeId, convertParameters as a JSON
     * string whose lists are JSON strings again): 3 carousel of topics and goods, 10 categories,
     * 11 notices, 13 seckill, 6 two cards, 7 today's goods, 12 topics. The shop's home cards
     * (seed-catalogue.json "homeCards": group buy, web page, live shows) join widget 6 or 12 as they name.
     */
    static Reply index(Request req, State state) {
        JsonObject shop = state.shop(req.path("seller"));
        if (shop == null) {
            return noShop();
        }
        JsonArray goods = state.goodsOfShop(shop);
        JsonArray posters = new JsonArray();
        JsonArray topics = new JsonArray();
        for (JsonObject t : ofShop(state.array("topics"), shop)) {
            posters.add(link("4", State.str(t, "image"), State.str(t, "id")));
            JsonObject topic = link("4", State.str(t, "image"), State.str(t, "id"));
            topic.add("topicId", t.get("id"));
            topics.add(topic);
        }
        JsonArray today = new JsonArray();
        for (JsonElement g : goods) {
            JsonObject o = g.getAsJsonObject();
            JsonObject poster = link("3", State.str(o, "image"), State.str(o, "id"));
            poster.add("itemId", o.get("id"));
            posters.add(poster);
            today.add(state.itemCard(o));
        }
        JsonArray categories = new JsonArray();
        for (JsonElement c : state.array("categories")) {
            JsonObject o = c.getAsJsonObject();
            if (o.get("parentId").getAsLong() == 0) {
                JsonObject item = link("2", State.str(o, "icon"), State.str(o, "id"));
                item.add("categoryId", o.get("id"));
                item.add("name", o.get("name"));
                item.addProperty("categoryIds", State.str(o, "id"));
                categories.add(item);
            }
        }
        JsonArray cards = new JsonArray();
        for (JsonObject c : ofShop(state.array("homeCards"), shop)) {
            JsonObject card = c.deepCopy();
            if (card.has("url") && !State.str(card, "url").startsWith("http")) {
                card.addProperty("url", req.baseUrl() + State.str(card, "url"));
            }
            (State.str(c, "widget").equals("6") ? cards : topics).add(card);
        }
        JsonArray pages = new JsonArray();
        widget(pages, "3", "poster", posters);
        widget(pages, "10", "categories", categories);
        if (!ofShop(state.array("notices"), shop).isEmpty()) {
            widget(pages, "11", "sellerAccountId", shop.get("sellerAccountId"));
        }
        if (!ofShop(state.array("seckills"), shop).isEmpty()) {
            widget(pages, "13", "sellerAccountId", shop.get("sellerAccountId"));
        }
        if (cards.size() > 0) {
            widget(pages, "6", "recommendation", cards);
        }
        widget(pages, "7", "item", today).addProperty("title", "今日推荐");
        widget(pages, "12", "recommendation", topics);
        for (JsonElement w : pages) {
            JsonObject widget = w.getAsJsonObject();
            widget.addProperty("convertParameters", widget.remove("params").toString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("hasOpened", true);
        data.addProperty("hasPromotion", !ofShop(state.array("seckills"), shop).isEmpty()
                || !ofShop(state.array("combinations"), shop).isEmpty());
        JsonObject sellerShop = new JsonObject();
        sellerShop.addProperty("accountId", State.str(shop, "sellerAccountId"));
        sellerShop.add("name", shop.get("name"));
        data.add("sellerShop", sellerShop);
        data.add("appPage", pages);
        return Reply.ok(data);
    }

    static Reply notices(Request req, State state) {
        JsonObject shop = state.shop(req.param("sellerAccountId"));
        if (shop == null) {
            return noShop();
        }
        JsonArray list = new JsonArray();
        for (JsonObject n : ofShop(state.array("notices"), shop)) {
            JsonObject item = new JsonObject();
            item.add("id", n.get("id"));
            item.add("title", n.get("title"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    /** NoticeDetailBean: {notice: {id, title, createdAt, scope, sellerAccountId, noticeDesc}}. */
    static Reply notice(Request req, State state) {
        JsonObject n = State.find(state.array("notices"), "id", req.path("id"));
        if (n == null) {
            return Reply.fail(200, "NOTICE-404", "公告不存在");
        }
        JsonObject desc = new JsonObject();
        desc.add("id", n.get("id"));
        desc.add("noticeId", n.get("id"));
        desc.addProperty("description", webDescs(State.str(n, "description")));
        JsonObject notice = new JsonObject();
        for (String k : new String[]{"id", "title", "createdAt", "sellerAccountId"}) {
            notice.add(k, n.get(k));
        }
        notice.addProperty("scope", 1);
        notice.add("noticeDesc", desc);
        JsonObject data = new JsonObject();
        data.add("notice", notice);
        return Reply.ok(data);
    }

    /** The shop's seckill that runs now, else the next one of the day (IndexSeckillBean.dataVo). */
    static Reply seckillIndex(Request req, State state) {
        JsonObject shop = state.shop(req.param("sellerAccountId"));
        if (shop == null) {
            return noShop();
        }
        JsonObject current = null;
        for (JsonObject s : ofShop(state.array("seckills"), shop)) {
            JsonObject t = seckillTime(s);
            if (t.get("status").getAsInt() != 2 && (current == null || t.get("begin").getAsLong() < current.get("begin").getAsLong())) {
                current = t;
            }
        }
        JsonObject data = new JsonObject();
        if (current != null) {
            current.add("stop", current.get("end"));
            data.add("dataVo", current);
        }
        return Reply.ok(data);
    }

    static Reply seckillTime(Request req, State state) {
        JsonObject shop = state.shop(req.param("sellerAccountId"));
        if (shop == null) {
            return noShop();
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : ofShop(state.array("seckills"), shop)) {
            list.add(seckillTime(s));
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return Reply.ok(data);
    }

    /** The goods of one seckill with their seckill price and the stock left for it. */
    static Reply seckillList(Request req, State state) {
        JsonObject s = State.find(state.array("seckills"), "seckillId", req.param("seckillId"));
        if (s == null) {
            return Reply.fail(200, "SECKILL-404", "秒杀活动不存在");
        }
        JsonObject time = seckillTime(s);
        String st = State.str(time, "state");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject goods = state.goods(State.str(i, "itemId"));
            JsonObject sku = state.sku(State.str(i, "skuId"));
            JsonObject d = new JsonObject();
            d.add("itemId", goods.get("id"));
            d.add("title", goods.get("name"));
            d.add("img", goods.get("image"));
            d.add("price", sku.get("price"));
            d.add("seckillPrice", i.get("seckillPrice"));
            d.add("seckillStock", i.get("seckillStock"));
            d.add("limitNumber", i.get("limitNumber"));
            d.add("stockNum", sku.get("stock"));
            d.addProperty("buyerNum", i.has("sold") ? i.get("sold").getAsInt() : 0);
            d.add("sellerAccountId", s.get("sellerAccountId"));
            d.addProperty("state", st);
            d.add("seckillStatus", time.get("status"));
            d.addProperty("itemStatus", goods.has("status") ? goods.get("status").getAsInt() : 1);
            list.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return Reply.ok(data);
    }

    /** The shop's goods by sales (or as sort asks), less the goods being viewed. */
    static Reply guess(Request req, State state) {
        JsonObject shop = state.shop(req.param("sellerAccountId"));
        if (shop == null) {
            return noShop();
        }
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement g : state.goodsOfShop(shop)) {
            if (!State.str(g.getAsJsonObject(), "id").equals(req.param("itemId"))) {
                cards.add(state.itemCard(g.getAsJsonObject()));
            }
        }
        sort(cards, req.param("sort", "soldNum"), "desc");
        JsonObject page = Reply.page(toArray(cards), pageNum(req), PAGE_SIZE);
        page.addProperty("orderBy", req.param("sort", "soldNum"));
        JsonObject data = new JsonObject();
        data.add("page", page);
        return Reply.ok(data);
    }

    /** The shop's home dialogs; a red-packet dialog shows while the user hasn't its packet. */
    static Reply dialog(Request req, State state) {
        JsonObject shop = state.shop(req.path("seller"));
        if (shop == null) {
            return noShop();
        }
        JsonObject user = req.user(state);
        JsonArray list = new JsonArray();
        for (JsonObject d : ofShop(state.array("dialogs"), shop)) {
            JsonObject o = d.deepCopy();
            o.addProperty("isShow", user == null
                    || State.find(State.list(user, "redBags"), "batchCode", State.str(d, "refId")) == null);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("dialog", list);
        return Reply.ok(data);
    }

    /** CategoryResponse: {list} of categories under classificationId ("0": the top), each with its subList. */
    static Reply categories(Request req, State state) {
        if (state.shop(req.param("accountId")) == null) {
            return noShop();
        }
        JsonObject data = new JsonObject();
        data.add("list", categoryTree(state, req.param("classificationId", "0")));
        return Reply.ok(data);
    }

    /**
     * The shop's goods matching keyword, category (or a sub-category of it) and price range,
     * sorted by price or soldNum, a page at a time. When the whole keyword matches nothing, the
     * longest start of it that matches is searched and answered as term. A signed-in user's keyword goes to the user's
     * search terms; every keyword counts toward the hot terms.
     */
    static Reply search(Request req, State state) {
        JsonObject shop = state.shop(req.param("sellerAccountId"));
        if (shop == null) {
            return noShop();
        }
        String keyword = req.param("keyword", "").trim();
        String categoryId = req.param("categoryId", "");
        double low = number(req.param("lowPrice"), 0);
        double high = number(req.param("highPrice"), Double.MAX_VALUE);
        List<JsonObject> cards = new ArrayList<>();
        String term = null;
        for (int n = keyword.length(); n > 0 && cards.isEmpty() || n == keyword.length(); n--) {
            String part = keyword.substring(0, n);
            for (JsonElement g : state.goodsOfShop(shop)) {
                JsonObject o = g.getAsJsonObject();
                JsonObject card = state.itemCard(o);
                double price = card.get("saleLowPrice").getAsDouble();
                if (State.str(o, "name").contains(part) && price >= low && price <= high
                        && (categoryId.isEmpty() || inCategory(state, State.str(o, "categoryId"), categoryId))) {
                    cards.add(card);
                }
            }
            term = n < keyword.length() && !cards.isEmpty() ? part : null;
        }
        String sort = req.param("sort", "");
        String sortType = req.param("sortType", "");
        if (sort.equals("asc") || sort.equals("desc") || sort.isEmpty() && !sortType.isEmpty()) {
            String t = sort;
            sort = sortType;
            sortType = t;
        }
        if (!sort.isEmpty()) {
            sort(cards, sort, sortType);
        }
        if (!keyword.isEmpty()) {
            countTerm(state.part("hotTerms", JsonArray::new), keyword);
            JsonObject user = req.user(state);
            if (user != null) {
                countTerm(State.list(user, "searchTerms"), keyword);
            }
        }
        JsonObject result = new JsonObject();
        result.add("itemPage", Reply.page(toArray(cards), pageNum(req), PAGE_SIZE));
        result.getAsJsonObject("itemPage").addProperty("pageSize", PAGE_SIZE);
        result.addProperty("term", term);
        JsonObject data = new JsonObject();
        data.add("itemSearchResult", result);
        return Reply.ok(data);
    }

    /** SearchTermsData: hot terms (seed's, then by count) and the signed-in user's own. */
    static Reply terms(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject data = new JsonObject();
        data.add("searchTermList", hotTerms(state, ""));
        data.add("searchUserTermList", user == null ? new JsonArray() : State.list(user, "searchTerms"));
        return Reply.ok(data);
    }

    /** Hot terms and goods names that start with the term, the term marked in highlightTerm. */
    static Reply termsPrefix(Request req, State state) {
        String term = req.param("term", "");
        JsonArray list = hotTerms(state, term);
        for (JsonElement g : state.array("goods")) {
            String name = State.str(g.getAsJsonObject(), "name");
            if (!term.isEmpty() && name.startsWith(term) && State.find(list, "term", name) == null) {
                list.add(term(name, term, 0));
            }
        }
        JsonObject data = new JsonObject();
        data.add("searchTermList", list);
        return Reply.ok(data);
    }

    static Reply clearTerms(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        user.add("searchTerms", new JsonArray());
        return Reply.ok(new JsonObject());
    }

    /**
     * GoodDetailData: the goods with its images, one SKU property (the SKU names) whose value ids
     * are the SKU ids, the SKU map keyed by those ids, and the group buy it is in (itemType 3;
     * status 0 with the group when the user leads an open one of it).
     */
    static Reply detail(Request req, State state) {
        JsonObject shop = state.shop(req.path("seller"));
        JsonObject goods = state.goods(req.path("item"));
        if (shop == null || goods == null || goods.get("shopId").getAsLong() != shop.get("id").getAsLong()) {
            return Reply.fail(200, "ITEM-404", "商品不存在或已下架");
        }
        JsonObject item = sellerItem(state, goods);
        JsonArray images = new JsonArray();
        JsonObject image = new JsonObject();
        image.add("imageKey", goods.get("image"));
        image.addProperty("itemId", State.str(goods, "id"));
        images.add(image);
        JsonObject skuMap = new JsonObject();
        JsonArray values = new JsonArray();
        int seq = 0;
        for (JsonElement e : goods.getAsJsonArray("skus")) {
            JsonObject k = e.getAsJsonObject();
            JsonObject m = new JsonObject();
            m.addProperty("id", State.str(k, "id"));
            m.addProperty("itemSkuId", State.str(k, "id"));
            m.add("skuDesc", k.get("name"));
            m.add("salePrice", k.get("price"));
            m.add("marketPrice", k.has("marketPrice") ? k.get("marketPrice") : k.get("price"));
            m.add("stockNum", k.get("stock"));
            skuMap.add(State.str(k, "id"), m);
            JsonObject v = new JsonObject();
            v.addProperty("id", State.str(k, "id"));
            v.add("value", k.get("name"));
            v.addProperty("skuMetaPropertyName", "规格");
            v.addProperty("sequence", seq++);
            v.addProperty("status", 1);
            values.add(v);
        }
        JsonObject property = new JsonObject();
        property.addProperty("skuMetaPropertyId", "1");
        property.addProperty("skuMetaPropertyName", "规格");
        property.add("skuPropertyList", values);
        JsonArray properties = new JsonArray();
        properties.add(property);
        JsonObject combination = State.find(state.array("combinations"), "itemId", State.str(goods, "id"));
        JsonObject other = new JsonObject();
        other.addProperty("itemType", combination != null ? 3 : 0);
        other.addProperty("currentTime", System.currentTimeMillis());
        other.addProperty("selfMention", 0);
        other.add("soldNum", item.get("soldNum"));
        JsonObject desc = new JsonObject();
        desc.addProperty("itemId", State.str(goods, "id"));
        JsonArray webDescs = new JsonArray();
        JsonObject text = new JsonObject();
        text.addProperty("descType", 1);
        text.addProperty("desc", goods.has("brief") ? State.str(goods, "brief") : State.str(goods, "name"));
        webDescs.add(text);
        desc.addProperty("desc", webDescs.toString());
        JsonObject detail = new JsonObject();
        detail.add("sellerItem", item);
        detail.add("itemImageList", images);
        detail.add("itemPropertyList", new JsonArray());
        detail.add("itemDesc", desc);
        detail.add("sellerItemSkuMap", skuMap);
        detail.add("skuPropertyVOList", properties);
        detail.add("itemOtherPropertyVo", other);
        JsonObject data = new JsonObject();
        data.add("itemDetail", detail);
        data.addProperty("distributionTime", "");
        JsonObject user = req.user(state);
        data.addProperty("isNewUser", user != null && CheckoutRoutes.ordersOf(user, state).isEmpty() ? 1 : 0);
        if (combination != null) {
            JsonObject vo = combinationVo(combination);
            JsonObject group = user == null ? null : openGroup(state, combination, user);
            if (group != null) {
                vo.addProperty("itemCombinationStatus", 0);
                vo.addProperty("groupId", State.str(group, "orderNo"));
            }
            data.add("combinationVo", vo);
        }
        return Reply.ok(data);
    }

    /** GroupBuyBean: the shop's group buys a page at a time (type filters when given). */
    static Reply groupBuy(Request req, State state) {
        JsonObject shop = state.shop(req.param("sellerAccountId"));
        if (shop == null) {
            return noShop();
        }
        JsonObject user = req.user(state);
        JsonArray list = new JsonArray();
        JsonObject top = null;
        for (JsonObject c : ofShop(state.array("combinations"), shop)) {
            if (req.param("type", "0").equals("0") || req.param("type").equals(State.str(c, "type"))) {
                JsonObject goods = state.goods(State.str(c, "itemId"));
                JsonObject group = user == null ? null : openGroup(state, c, user);
                JsonObject i = new JsonObject();
                i.add("combinationPrice", c.get("combinationPrice"));
                // what the row's button does: 0 share the user's own open group, 1 buy, 2 sold out
                i.addProperty("combinationType", group != null ? 0
                        : state.sku(State.str(c, "skuId")).get("stock").getAsInt() > 0 ? 1 : 2);
                i.add("type", c.get("type"));
                i.add("img", goods.get("image"));
                i.addProperty("groupId", group == null ? "" : State.str(group, "orderNo"));
                i.add("itemId", c.get("itemId"));
                i.add("peopleNumber", c.get("peopleNumber"));
                i.add("price", state.sku(State.str(c, "skuId")).get("price"));
                i.add("sellerAccountId", c.get("sellerAccountId"));
                i.add("title", goods.get("name"));
                list.add(i);
                if (top == null) {
                    top = combinationVo(c);
                    top.add("mark", goods.get("name"));
                }
            }
        }
        JsonObject data = new JsonObject();
        if (top != null) {
            data.add("combinationVo", top);
        }
        data.add("page", Reply.page(list, pageNum(req), PAGE_SIZE));
        return Reply.ok(data);
    }

    /** SpecialBean: the topic, its goods (of the tag when one is asked) and the red packets it hands out. */
    static Reply topic(Request req, State state) {
        JsonObject t = State.find(state.array("topics"), "id", req.path("id"));
        if (t == null || state.shop(req.path("shop")) == null) {
            return Reply.fail(200, "TOPIC-404", "专题不存在");
        }
        String tag = req.param("tag", "");
        JsonArray items = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("items")) {
            if (tag.isEmpty() || tag.equals(State.str(e.getAsJsonObject(), "tag"))) {
                JsonObject goods = state.goods(State.str(e.getAsJsonObject(), "itemId"));
                JsonObject item = new JsonObject();
                item.add("sellerItem", sellerItem(state, goods));
                items.add(item);
            }
        }
        JsonObject topic = new JsonObject();
        for (String k : new String[]{"id", "title", "colour", "image", "createdAt", "sellerAccountId"}) {
            topic.add(k, t.get(k));
        }
        topic.add("updatedAt", t.get("createdAt"));
        JsonObject data = new JsonObject();
        data.add("topic", topic);
        data.add("items", items);
        data.add("redBagBatches", topicRedBags(req.user(state), state));
        return Reply.ok(data);
    }

    static Reply topicTags(Request req, State state) {
        JsonObject t = State.find(state.array("topics"), "id", req.path("id"));
        if (t == null) {
            return Reply.fail(200, "TOPIC-404", "专题不存在");
        }
        JsonArray tags = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("items")) {
            if (!tags.contains(e.getAsJsonObject().get("tag"))) {
                tags.add(e.getAsJsonObject().get("tag"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("tags", tags);
        return Reply.ok(data);
    }

    static Reply liveRooms(Request req, State state) {
        JsonObject data = new JsonObject();
        data.add("page", Reply.page(state.array("liveRooms"), pageNum(req), PAGE_SIZE));
        return Reply.ok(data);
    }

    /**
     * Adds one of a goods shown in a list (its first SKU the stock still covers: the default spec)
     * to the signed-in user's cart; the shop (seller account id) must sell the goods.
     */
    static Reply addItemToCart(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject goods = state.goods(req.param("seller_item_id"));
        JsonObject shop = state.shop(req.param("shop_id"));
        if (goods == null || shop == null || goods.get("shopId").getAsLong() != shop.get("id").getAsLong()
                || goods.has("status") && goods.get("status").getAsInt() != 1) {
            return Reply.fail(200, "CART-404", "商品不存在或已下架");
        }
        JsonArray cart = State.list(user, "cart");
        for (JsonElement e : goods.getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject();
            JsonObject line = State.find(cart, "skuId", State.str(sku, "id"));
            int number = 1 + (line == null ? 0 : line.get("number").getAsInt());
            if (number <= sku.get("stock").getAsInt()) {
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("id", state.newId());
                    line.addProperty("skuId", State.str(sku, "id"));
                    line.addProperty("isCheck", 1);
                    cart.add(line);
                }
                line.addProperty("number", number);
                int size = 0;
                for (JsonElement l : cart) {
                    JsonObject g = state.goodsOfSku(State.str(l.getAsJsonObject(), "skuId"));
                    size += g.get("shopId").equals(shop.get("id")) ? l.getAsJsonObject().get("number").getAsInt() : 0;
                }
                JsonObject data = new JsonObject();
                data.add("id", line.get("id"));
                data.addProperty("size", size);
                return Reply.ok(data);
            }
        }
        return Reply.fail(200, "CART-STOCK", "库存不足");
    }

    /** ShareBean of a goods: its image and a title with its price and name. */
    static Reply goodsShare(Request req, State state) {
        JsonObject goods = state.goods(req.param("sellerItemId"));
        if (goods == null) {
            return Reply.fail(200, "ITEM-404", "商品不存在或已下架");
        }
        JsonObject card = state.itemCard(goods);
        JsonObject data = new JsonObject();
        data.add("shareUrl", goods.get("image"));
        data.addProperty("shareTitle", String.format("¥%.2f %s", card.get("saleLowPrice").getAsDouble(), State.str(goods, "name")));
        return Reply.ok(data);
    }

    /** ShareBean of an open group (the leader's paid group-buy order): the people it still needs. */
    static Reply groupShare(Request req, State state) {
        JsonObject order = state.orders.get(req.param("groupId", ""));
        JsonObject c = order == null || !order.has("combinationId") ? null
                : State.find(state.array("combinations"), "combinationId", State.str(order, "combinationId"));
        if (c == null || !order.has("paidAt")) {
            return Reply.fail(200, "GROUP-404", "该团不存在或已结束");
        }
        JsonObject goods = state.goods(State.str(c, "itemId"));
        JsonObject data = new JsonObject();
        data.add("shareUrl", c.get("img"));
        data.addProperty("shareTitle", String.format("¥%.2f 拼%s，还差%d人成团", c.get("combinationPrice").getAsDouble(),
                State.str(goods, "name"), c.get("peopleNumber").getAsInt() - 1));
        return Reply.ok(data);
    }

    /**
     * ToCombinationBean: flag 1 when the user may open a group (no groupId) or join the group of
     * another user; refused when the group buy, its stock or the group is gone.
     */
    static Reply toCombination(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject c = State.find(state.array("combinations"), "combinationId", req.param("combinationId"));
        if (c == null || !State.str(c, "itemId").equals(req.param("itemId"))) {
            return Reply.fail(200, "GROUP-404", "拼团活动不存在");
        }
        if (state.sku(State.str(c, "skuId")).get("stock").getAsInt() < 1) {
            return Reply.fail(200, "GROUP-STOCK", "已抢光");
        }
        String groupId = req.param("groupId", "");
        if (!groupId.isEmpty()) {
            JsonObject order = state.orders.get(groupId);
            if (order == null || !State.str(c, "combinationId").equals(State.str(order, "combinationId"))
                    || !order.has("paidAt")) {
                return Reply.fail(200, "GROUP-404", "该团不存在或已结束");
            }
            if (order.get("accountId").equals(user.get("id"))) {
                return Reply.fail(200, "GROUP-OWN", "不能参加自己发起的团");
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("flag", 1);
        return Reply.ok(data);
    }

    /**
     * A web page's red packet (HomeRedBagInfo, the whole body): the batch of the tag granted to the
     * signed-in user as the cart's receive path grants it; refused when unknown or already held.
     */
    static Reply receiveRedBag(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = new JsonObject();
        JsonArray granted = new JsonArray();
        if (State.find(CheckoutRoutes.batches(user, state), "batchCode", req.path("tag")) != null) {
            granted.add(state.grantRedBag(user, State.find(state.array("redBagBatches"), "batchCode", req.path("tag"))));
        } else {
            o.addProperty("errorMessage", State.find(state.array("redBagBatches"), "batchCode", req.path("tag")) == null
                    ? "红包不存在" : "已领取过该红包");
        }
        o.addProperty("isSuccess", granted.size() > 0);
        o.addProperty("receive", granted.size() > 0);
        o.add("redBags", granted);
        return Reply.json(200, o);
    }

    /**
     * The red packets a topic hands out (SpecialBean.RedBagBatches: the batches not kept for new
     * users), each with isReceive when the user already has one.
     */
    private static JsonArray topicRedBags(JsonObject user, State state) {
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : state.array("redBagBatches")) {
            JsonObject b = e.getAsJsonObject();
            if (!b.has("newUser") || !b.get("newUser").getAsBoolean()) {
                JsonObject o = b.deepCopy();
                o.addProperty("provideDate", now);
                o.addProperty("provideEndDate", now + b.get("validDays").getAsLong() * 86400000L);
                o.addProperty("usingRange", 0);
                o.addProperty("isReceive", user != null
                        && State.find(State.list(user, "redBags"), "batchCode", State.str(b, "batchCode")) != null);
                out.add(o);
            }
        }
        return out;
    }

    /** The user's paid group-buy order of the combination (the group he leads), or null. */
    private static JsonObject openGroup(State state, JsonObject c, JsonObject user) {
        for (JsonObject o : CheckoutRoutes.ordersOf(user, state)) {
            if (State.str(c, "combinationId").equals(State.str(o, "combinationId")) && o.has("paidAt")) {
                return o;
            }
        }
        return null;
    }

    /** A notice's text as the list of descriptions (WebDesc, descType 1: text) the app shows. */
    private static String webDescs(String text) {
        JsonArray list = new JsonArray();
        for (String paragraph : text.split("\n")) {
            JsonObject d = new JsonObject();
            d.addProperty("descType", 1);
            d.addProperty("desc", paragraph);
            list.add(d);
        }
        return list.toString();
    }

    /** The goods in SellerItem's shape (detail, topics). */
    private static JsonObject sellerItem(State state, JsonObject goods) {
        JsonObject item = state.itemCard(goods);
        item.addProperty("itemId", State.str(goods, "id"));
        item.addProperty("id", State.str(goods, "id"));
        item.addProperty("num", "");
        item.addProperty("activitySubtitle", "");
        JsonObject shop = State.find(state.array("shops"), "id", State.str(goods, "shopId"));
        item.add("sellerShopName", shop.get("name"));
        item.add("sellerName", shop.get("name"));
        return item;
    }

    static JsonObject combinationVo(JsonObject c) {
        JsonObject vo = new JsonObject();
        vo.addProperty("carriage", 0.0);
        vo.add("combinationId", c.get("combinationId"));
        vo.addProperty("currentTime", System.currentTimeMillis());
        vo.add("img", c.get("img"));
        vo.addProperty("groupId", "");
        vo.addProperty("itemCombinationStatus", 1);
        vo.add("itemId", c.get("itemId"));
        vo.add("logVoList", new JsonArray());
        vo.addProperty("mark", "");
        vo.addProperty("stopTime", System.currentTimeMillis() + 86400000L);
        vo.add("type", c.get("type"));
        vo.add("peopleNumber", c.get("peopleNumber"));
        return vo;
    }

    /**
     * A seckill's times today in seconds (the app counts down in seconds): begin, end, currentTime,
     * state text and status (0 soon, 1 on, 2 over).
     */
    private static JsonObject seckillTime(JsonObject s) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long begin = day.getTimeInMillis() + s.get("beginHour").getAsLong() * 3600000L;
        long end = day.getTimeInMillis() + s.get("endHour").getAsLong() * 3600000L;
        long now = System.currentTimeMillis();
        int status = now < begin ? 0 : now < end ? 1 : 2;
        JsonObject t = new JsonObject();
        t.add("seckillId", s.get("seckillId"));
        t.addProperty("begin", begin / 1000);
        t.addProperty("end", end / 1000);
        t.addProperty("currentTime", now / 1000);
        t.add("img", s.get("img"));
        t.addProperty("status", status);
        t.addProperty("state", new String[]{"即将开始", "抢购中", "已结束"}[status]);
        return t;
    }

    private static JsonArray categoryTree(State state, String parentId) {
        JsonArray list = new JsonArray();
        for (JsonElement c : state.array("categories")) {
            JsonObject o = c.getAsJsonObject();
            if (State.str(o, "parentId").equals(parentId)) {
                JsonObject info = new JsonObject();
                info.add("id", o.get("id"));
                info.add("name", o.get("name"));
                info.addProperty("icon", o.has("icon") ? State.str(o, "icon") : "");
                info.add("parentId", o.get("parentId"));
                info.add("subList", categoryTree(state, State.str(o, "id")));
                list.add(info);
            }
        }
        return list;
    }

    private static boolean inCategory(State state, String categoryId, String wanted) {
        for (String id = categoryId; id != null && !id.equals("0"); ) {
            if (id.equals(wanted)) {
                return true;
            }
            JsonObject c = State.find(state.array("categories"), "id", id);
            id = c == null ? null : State.str(c, "parentId");
        }
        return false;
    }

    private static void sort(List<JsonObject> cards, String field, String direction) {
        String key = field.equals("price") ? "saleLowPrice" : "soldNum";
        Comparator<JsonObject> by = Comparator.comparingDouble(c -> c.get(key).getAsDouble());
        cards.sort(direction.equals("asc") ? by : by.reversed());
    }

    private static void countTerm(JsonArray terms, String keyword) {
        JsonObject t = State.find(terms, "term", keyword);
        if (t == null) {
            terms.add(term(keyword, keyword, 1));
        } else {
            t.addProperty("count", t.get("count").getAsInt() + 1);
        }
    }

    private static JsonArray hotTerms(State state, String prefix) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.array("hotTerms")) {
            list.add(term(e.getAsString(), prefix, 0));
        }
        for (JsonElement e : state.part("hotTerms", JsonArray::new)) {
            JsonObject counted = e.getAsJsonObject();
            JsonObject seeded = null;
            for (JsonObject t : list) {
                seeded = State.str(t, "term").equals(State.str(counted, "term")) ? t : seeded;
            }
            if (seeded == null) {
                list.add(term(State.str(counted, "term"), prefix, counted.get("count").getAsInt()));
            } else {
                seeded.add("count", counted.get("count"));
            }
        }
        list.removeIf(t -> !State.str(t, "term").startsWith(prefix));
        list.sort(Comparator.comparingInt((JsonObject t) -> t.get("count").getAsInt()).reversed());
        return toArray(list);
    }

    private static JsonObject term(String term, String highlight, int count) {
        JsonObject t = new JsonObject();
        t.addProperty("id", Integer.toHexString(term.hashCode()));
        t.addProperty("term", term);
        t.addProperty("highlightTerm", highlight.isEmpty() ? term
                : term.replaceFirst(java.util.regex.Pattern.quote(highlight), "<em>" + highlight + "</em>"));
        t.addProperty("count", count);
        return t;
    }

    private static List<JsonObject> ofShop(JsonArray all, JsonObject shop) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all) {
            if (State.str(e.getAsJsonObject(), "sellerAccountId").equals(State.str(shop, "sellerAccountId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /**
     * A home widget; answers its parameters, which index() turns into convertParameters, a JSON
     * string whose list entry is a JSON string again.
     */
    private static JsonObject widget(JsonArray pages, String prototype, String key, JsonElement value) {
        JsonObject params = new JsonObject();
        params.addProperty(key, value.isJsonPrimitive() ? value.getAsString() : value.toString());
        JsonObject w = new JsonObject();
        w.addProperty("appWidgetPrototypeId", prototype);
        w.addProperty("name", key);
        w.add("params", params);
        pages.add(w);
        return params;
    }

    /** A link of the home page: type 2 goods list, 3 goods, 4 topic; url is the id it opens. */
    private static JsonObject link(String type, String src, String url) {
        JsonObject l = new JsonObject();
        l.addProperty("type", type);
        l.addProperty("src", src == null ? "" : src);
        l.addProperty("url", url);
        return l;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static int pageNum(Request req) {
        return Math.max(1, (int) number(req.param("pageNum"), 1));
    }

    /** A number parameter; absent, empty or not a number: the default. */
    static double number(String value, double absent) {
        try {
            return value == null || value.trim().isEmpty() ? absent : Double.parseDouble(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return absent;
        }
    }

    static Reply noShop() {
        return Reply.fail(200, "Y197001-00404", "门店不存在");
    }
}
