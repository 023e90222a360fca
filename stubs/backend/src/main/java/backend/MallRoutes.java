package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The older mall. Its CMS pages (home, supermarket, beauty; seed-mall.json "cmsPages", whose
 * "items" id lists are filled from the goods), the app update notice, red packets of the home
 * page, the mall cart's count and add-by-item, the category tree, goods search with its search
 * terms, campaign lists (flash sale, fans group, pin specials, full-cut; "campaigns", "fullCuts"),
 * store pages with favourites and licence picture, and the bar-code lookup of the scanner
 * ("barCodes").
 */
public class MallRoutes {

    private static final int PAGE_SIZE = 10;

    public static void routes(Router router, State state) {
        router.register("GET", "fragments/mobile/android/versionUpdate.html", MallRoutes::versionUpdate);
        router.register("GET", "cms/index/page", MallRoutes::cmsPage);
        router.register("GET", "cms/index/path", MallRoutes::cmsPath);
        router.register("GET", "cms/index/sub/page/mall", MallRoutes::mallStoresPage);
        router.register("GET", "activity/activities/redbags/{uuid}/checkIsReceive", MallRoutes::redBagCheck);
        router.register("GET", "activity/activities/redbags/{uuid}/batch_receive", MallRoutes::redBagReceive);
        router.register("GET", "trade/cart/cart/counts", MallRoutes::cartCount);
        router.register("POST", "trade/cart/cart/add/{itemId}", MallRoutes::cartAdd);
        router.register("GET", "cms/fragments/mobile/index/new/classification.html", MallRoutes::classification);
        router.register("GET", "cms/fragments_status", MallRoutes::fragmentStatus);
        router.register("GET", "item/search", MallRoutes::search);
        router.register("GET", "item/search/condition", MallRoutes::condition);
        router.register("GET", "item/search/condition/category", MallRoutes::conditionCategory);
        router.register("GET", "item/search/term/list", MallRoutes::terms);
        router.register("GET", "item/search/term/clear", MallRoutes::clearTerms);
        router.register("GET", "item/search/term/fuzzy", MallRoutes::fuzzy);
        router.register("GET", "buyer/scan/barCode", MallRoutes::scan);
        router.register("GET", "mall/page/index/{shop}", MallRoutes::storeIndex);
        router.register("GET", "item/shop/{shop}/favorite", MallRoutes::favorite);
        router.register("GET", "item/shop/{shop}/favorite_cancel", MallRoutes::favoriteCancel);
        router.register("GET", "item/shop/{shop}/physical", MallRoutes::physical);
        router.register("GET", "item/shop/{shop}/category", MallRoutes::storeCategories);
        router.register("GET", "item/shop/{shop}", MallRoutes::storeGoods);
        router.register("GET", "img/license/{name}", MallRoutes::licenseImage);
        router.register("GET", "item/activities/{id}/full_cuts", MallRoutes::fullCut);
        for (String mall : new String[]{"", "mall/"}) {
            router.register("GET", "activity/" + mall + "shan/items", MallRoutes::flashSale);
            router.register("GET", "activity/" + mall + "pin/specials", MallRoutes::pinSpecials);
            router.register("GET", "activity/" + mall + "pin/items", MallRoutes::pinItems);
            router.register("GET", "activity/" + mall + "fen/items", MallRoutes::fansGroup);
        }
    }

    // ---- G1 home hub ------------------------------------------------------------------------

    /** VersionUpdateInfo from the newest Android release: versionCode, url, must, title, message. */
    static Reply versionUpdate(Request req, State state) {
        JsonObject newest = null;
        for (JsonElement e : state.array("releases")) {
            JsonObject r = e.getAsJsonObject();
            if ("0".equals(State.str(r, "platform"))
                    && (newest == null || r.get("code").getAsInt() > newest.get("code").getAsInt())) {
                newest = r;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("versionCode", newest == null ? 0 : newest.get("code").getAsInt());
        if (newest != null) {
            o.addProperty("url", req.baseUrl() + "download/" + State.str(newest, "editionNo") + ".apk");
            o.addProperty("must", newest.has("type") && newest.get("type").getAsInt() == 2);
            o.addProperty("title", "发现新版本 " + State.str(newest, "editionNo"));
            o.addProperty("message", State.str(newest, "remark"));
        }
        return Reply.json(200, o);
    }

    /** A CMS page of cms/index/page (JsonResult whose data is the page). */
    static Reply cmsPage(Request req, State state) {
        JsonElement page = page(state, req.param("path"));
        return page == null ? Reply.fail(404, "404", "页面不存在") : Reply.ok(fill(state, page));
    }

    /** A CMS page of cms/index/path (the page itself with success true). */
    static Reply cmsPath(Request req, State state) {
        JsonElement page = page(state, req.param("path"));
        if (page == null) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("msg", "页面不存在");
            return Reply.json(200, o);
        }
        JsonObject o = fill(state, page).getAsJsonObject();
        o.addProperty("success", true);
        return Reply.json(200, o);
    }

    /**
     * WelcomeMallChangeVersionInfo: the CMS page's carousel (data) and a page of its physical
     * stores (storePage, ten a page) from the page's store ids.
     */
    static Reply mallStoresPage(Request req, State state) {
        JsonElement page = page(state, req.param("path"));
        if (page == null) {
            return Reply.fail(404, "404", "页面不存在");
        }
        JsonArray stores = new JsonArray();
        for (JsonElement id : page.getAsJsonObject().getAsJsonArray("stores")) {
            JsonObject shop = State.find(state.array("shops"), "id", id.getAsString());
            JsonObject p = physicalShop(shop);
            p.add("sellerShopId", shop.get("id"));
            stores.add(p);
        }
        JsonObject data = new JsonObject();
        data.add("data", fill(state, page.getAsJsonObject().get("data")));
        data.add("storePage", Reply.page(stores, (int) CatalogueRoutes.number(req.param("pageNum"), 1), 10));
        return Reply.ok(data);
    }

    private static JsonElement page(State state, String path) {
        JsonElement pages = state.seed.get("cmsPages");
        return path == null || pages == null ? null : pages.getAsJsonObject().get(path);
    }

    /**
     * A copy of the CMS JSON where every "items" list of goods ids becomes "itemList" of goods
     * cards (those on sale, with their current name, picture and price).
     */
    static JsonElement fill(State state, JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(fill(state, x));
            }
            return out;
        }
        if (!e.isJsonObject()) {
            return e.deepCopy();
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
            if (f.getKey().equals("items") && f.getValue().isJsonArray()) {
                JsonArray list = new JsonArray();
                for (JsonElement id : f.getValue().getAsJsonArray()) {
                    JsonObject g = state.goods(id.getAsString());
                    if (g != null && (!g.has("status") || g.get("status").getAsInt() == 1)) {
                        list.add(card(state, g));
                    }
                }
                out.add("itemList", list);
            } else {
                out.add(f.getKey(), fill(state, f.getValue()));
            }
        }
        return out;
    }

    /** The goods in the mall list shapes (HorizontalItem, beauty items, search ItemList, ...). */
    static JsonObject card(State state, JsonObject goods) {
        JsonObject c = state.itemCard(goods);
        c.add("itemId", goods.get("id"));
        c.add("itemTitle", goods.get("name"));
        c.addProperty("pic", State.str(goods, "image"));
        c.addProperty("itemSubTitle", c.get("brief").getAsString());
        return c;
    }

    /** JudageRedBagInfo.isReceive: the batch exists and the user (if any) holds none of it yet. */
    static Reply redBagCheck(Request req, State state) {
        JsonObject batch = State.find(state.array("redBagBatches"), "batchCode", req.path("uuid"));
        if (batch == null) {
            return Reply.fail(200, "404", "红包活动不存在");
        }
        JsonObject user = req.user(state);
        JsonObject o = new JsonObject();
        o.addProperty("isReceive", user == null || State.find(State.list(user, "redBags"), "batchCode", req.path("uuid")) == null);
        o.add("redBags", new JsonArray());
        return Reply.ok(o);
    }

    /** Grants the signed-in user one red packet of the batch; refused when already held. */
    static Reply redBagReceive(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject batch = State.find(state.array("redBagBatches"), "batchCode", req.path("uuid"));
        if (batch == null) {
            return Reply.fail(200, "404", "红包活动不存在");
        }
        if (State.find(State.list(user, "redBags"), "batchCode", req.path("uuid")) != null) {
            return Reply.fail(200, "1", "您已领取过该红包");
        }
        JsonArray granted = new JsonArray();
        granted.add(state.grantRedBag(user, batch));
        JsonObject o = new JsonObject();
        o.addProperty("isReceive", true);
        o.add("redBags", granted);
        return Reply.ok(o);
    }

    /** The mall cart's lines {id, itemId, skuId, quantity}, kept on the user as "mallCart". */
    static JsonArray mallCart(JsonObject user) {
        return State.list(user, "mallCart");
    }

    /** CartCountResponse: the number of pieces in the signed-in user's mall cart. */
    static Reply cartCount(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        int n = 0;
        for (JsonElement l : mallCart(user)) {
            n += l.getAsJsonObject().get("quantity").getAsInt();
        }
        JsonObject o = new JsonObject();
        o.addProperty("number", n);
        return Reply.json(200, o);
    }

    /**
     * IndexAddToCartResponse: one piece of the goods' first SKU with stock goes into the mall
     * cart (a line of that SKU grows); refused for goods off sale or out of stock.
     */
    static Reply cartAdd(Request req, State state) {
        JsonObject user = req.user(state);
        if (user == null) {
            return Reply.notSignedIn();
        }
        JsonObject goods = state.goods(req.path("itemId"));
        JsonObject o = new JsonObject();
        if (goods == null || goods.has("status") && goods.get("status").getAsInt() != 1) {
            o.addProperty("success", false);
            o.addProperty("msg", "商品已下架");
            return Reply.json(200, o);
        }
        JsonArray cart = mallCart(user);
        for (JsonElement k : goods.getAsJsonArray("skus")) {
            JsonObject sku = k.getAsJsonObject();
            JsonObject line = State.find(cart, "skuId", State.str(sku, "id"));
            int have = line == null ? 0 : line.get("quantity").getAsInt();
            if (sku.get("stock").getAsInt() > have) {
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("id", state.newId());
                    line.add("itemId", goods.get("id"));
                    line.add("skuId", sku.get("id"));
                    cart.add(line);
                }
                line.addProperty("quantity", have + 1);
                o.addProperty("success", true);
                o.addProperty("msg", "");
                return Reply.json(200, o);
            }
        }
        o.addProperty("success", false);
        o.addProperty("msg", "库存不足");
        return Reply.json(200, o);
    }

    // ---- G3 category browse -----------------------------------------------------------------

    /** NewSortInfo: the top categories with their sub-categories, and the tree's update time. */
    static Reply classification(Request req, State state) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.array("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("parentId").getAsLong() != 0) {
                continue;
            }
            JsonObject top = new JsonObject();
            top.addProperty("categoryId", State.str(c, "id"));
            top.addProperty("categoryTitle", State.str(c, "name"));
            JsonArray subs = new JsonArray();
            for (JsonObject s : children(state, c.get("id").getAsLong())) {
                JsonObject sub = new JsonObject();
                sub.addProperty("subCatId", State.str(s, "id"));
                sub.addProperty("subCatTitle", State.str(s, "name"));
                sub.addProperty("subCatPic", s.has("icon") ? State.str(s, "icon") : "img/category" + State.str(s, "id") + ".png");
                subs.add(sub);
            }
            top.add("subCategories", subs);
            list.add(top);
        }
        JsonObject o = new JsonObject();
        o.addProperty("updateTime", categoryTime(state));
        o.add("categoryList", list);
        return Reply.json(200, o);
    }

    /** The category tree's version: its size and names, so any change gives another value. */
    private static String categoryTime(State state) {
        return String.valueOf(state.array("categories").toString().hashCode());
    }

    /** ResultDate: whether the page changed since the client's updatedAt. */
    static Reply fragmentStatus(Request req, State state) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("update", !categoryTime(state).equals(req.param("updatedAt")));
        return Reply.json(200, o);
    }

    private static List<JsonObject> children(State state, long parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.array("categories")) {
            if (e.getAsJsonObject().get("parentId").getAsLong() == parent) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Whether the category is the given one or lies under it. */
    static boolean under(State state, String categoryId, String ancestor) {
        for (String id = categoryId; id != null && !id.equals("0"); ) {
            if (id.equals(ancestor)) {
                return true;
            }
            JsonObject c = State.find(state.array("categories"), "id", id);
            id = c == null ? null : State.str(c, "parentId");
        }
        return false;
    }

    /**
     * SearchResultInfo: the goods on sale matching keyword, category (with its sub-categories; 0
     * for all),
     * brand and price range, sorted (sort price/sales, sortType asc/desc), one page of 10. When no
     * goods has the whole keyword, the longest front part of it that finds some is used and
     * answered as term. A signed-in user's keyword is kept in his search terms.
     */
    static Reply search(Request req, State state) {
        String keyword = req.param("keyword", "").trim();
        List<JsonObject> found = find(state, req, keyword);
        String term = null;
        for (String part = keyword; found.isEmpty() && part.length() > 1; ) {
            part = part.substring(0, part.length() - 1);
            found = find(state, req, part);
            term = found.isEmpty() ? null : part;
        }
        sort(found, req.param("sort", ""), req.param("sortType", ""));
        JsonObject user = req.user(state);
        if (user != null && !keyword.isEmpty()) {
            JsonArray terms = State.list(user, "mallSearchTerms");
            JsonObject old = State.find(terms, "term", keyword);
            if (old != null) {
                terms.remove(old);
            }
            JsonObject t = new JsonObject();
            t.addProperty("term", keyword);
            terms.add(t);
        }
        int pageNum = (int) Math.max(1, number(req.param("pageNum")) == null ? 1 : number(req.param("pageNum")));
        JsonArray all = new JsonArray();
        found.forEach(all::add);
        JsonObject page = Reply.page(all, pageNum, PAGE_SIZE);
        page.addProperty("pageSize", PAGE_SIZE);
        page.addProperty("pages", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        JsonObject result = new JsonObject();
        result.addProperty("recommendResult", "");
        if (term != null) {
            result.addProperty("term", term);
        }
        result.add("itemPage", page);
        JsonObject o = new JsonObject();
        o.add("itemSearchResult", result);
        o.addProperty("keyword", keyword);
        o.addProperty("pageNum", pageNum);
        String categoryId = req.param("categoryId", ""), brandId = req.param("brandId", "");
        o.addProperty("categoryId", categoryId);
        JsonObject category = State.find(state.array("categories"), "id", categoryId);
        o.addProperty("categoryName", category == null ? "" : State.str(category, "name"));
        JsonObject brand = State.find(state.array("brands"), "id", brandId);
        o.addProperty("brandName", brand == null ? "" : State.str(brand, "name"));
        return Reply.json(200, o);
    }

    /** The goods cards on sale matching the keyword and the request's category, brand, shop and prices. */
    private static List<JsonObject> find(State state, Request req, String keyword) {
        String categoryId = req.param("categoryId", "");
        String brandId = req.param("brandId", "");
        String shopId = req.param("sellerShopId", "");
        Double low = number(req.param("lowPrice")), high = number(req.param("highPrice"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : state.array("goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject c = card(state, g);
            double price = c.get("saleLowPrice").getAsDouble();
            if (c.get("status").getAsInt() == 1
                    && (keyword.isEmpty() || State.str(g, "name").contains(keyword))
                    && (categoryId.isEmpty() || categoryId.equals("0") || under(state, State.str(g, "categoryId"), categoryId))
                    && (brandId.isEmpty() || brandId.equals(State.str(g, "brandId")))
                    && (shopId.isEmpty() || shopId.equals(State.str(g, "shopId")))
                    && (low == null || price >= low) && (high == null || price <= high)) {
                found.add(c);
            }
        }
        return found;
    }

    static void sort(List<JsonObject> list, String sort, String sortType) {
        Comparator<JsonObject> by;
        if (sort.startsWith("price")) {
            by = Comparator.comparingDouble(c -> c.get("saleLowPrice").getAsDouble());
        } else if (sort.startsWith("sale") || sort.startsWith("sold")) {
            by = Comparator.comparingInt(c -> c.get("soldNum").getAsInt());
        } else {
            return;
        }
        list.sort("desc".equalsIgnoreCase(sortType) ? by.reversed() : by);
    }

    private static Double number(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * ItemCategoryInfo: the category asked for (itemCategory), its sub-categories
     * (itemCategoryList) and the brands of the goods under it.
     */
    static Reply condition(Request req, State state) {
        String id = req.param("categoryId", "0");
        JsonObject o = new JsonObject();
        JsonObject c = State.find(state.array("categories"), "id", id);
        if (c != null) {
            o.add("itemCategory", category(c));
        }
        JsonArray subs = new JsonArray();
        for (JsonObject s : children(state, id.isEmpty() ? 0 : Long.parseLong(id))) {
            subs.add(category(s));
        }
        o.add("itemCategoryList", subs);
        JsonArray brands = new JsonArray();
        for (JsonElement e : state.array("brands")) {
            JsonObject b = e.getAsJsonObject();
            boolean used = false;
            for (JsonElement g : state.array("goods")) {
                JsonObject goods = g.getAsJsonObject();
                used |= State.str(b, "id").equals(State.str(goods, "brandId"))
                        && (id.isEmpty() || id.equals("0") || under(state, State.str(goods, "categoryId"), id));
            }
            if (used) {
                JsonObject brand = new JsonObject();
                brand.add("id", b.get("id"));
                brand.add("cName", b.get("name"));
                brands.add(brand);
            }
        }
        o.add("brandList", brands);
        return Reply.json(200, o);
    }

    /**
     * The category filter's tree (ChooseSearchSortPopupWindow): itemCategory, the category asked for
     * (the root when none; all top categories under 全部分类 when neither) with its children and
     * theirs. A category without children answers its parent, where it is one of the choices.
     */
    static Reply conditionCategory(Request req, State state) {
        String id = req.param("categoryId", "");
        JsonObject c = State.find(state.array("categories"), "id", id.isEmpty() || id.equals("0") ? req.param("rootCategoryId", "0") : id);
        if (c != null && children(state, c.get("id").getAsLong()).isEmpty() && c.get("parentId").getAsLong() != 0) {
            c = State.find(state.array("categories"), "id", State.str(c, "parentId"));
        }
        JsonObject root = c != null ? category(c) : new JsonObject();
        if (c == null) {
            root.addProperty("id", "0");
            root.addProperty("name", "全部分类");
        }
        JsonObject o = new JsonObject();
        o.add("itemCategory", tree(state, root));
        return Reply.json(200, o);
    }

    /** The category with its sub-categories under "children", down to the leaves. */
    private static JsonObject tree(State state, JsonObject c) {
        JsonArray kids = new JsonArray();
        for (JsonObject s : children(state, Long.parseLong(State.str(c, "id")))) {
            kids.add(tree(state, category(s)));
        }
        c.add("children", kids);
        return c;
    }

    private static JsonObject category(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", State.str(c, "id"));
        o.add("name", c.get("name"));
        o.add("parentId", c.get("parentId"));
        o.addProperty("isLeaves", 1);
        o.addProperty("status", 1);
        return o;
    }

    // ---- G4 search terms --------------------------------------------------------------------

    /** SearchTermResultInfo: the hot terms and the signed-in user's own, newest first. */
    static Reply terms(Request req, State state) {
        JsonArray hot = new JsonArray();
        for (JsonElement t : state.array("hotTerms")) {
            JsonObject o = new JsonObject();
            o.addProperty("term", t.getAsString());
            hot.add(o);
        }
        JsonArray mine = new JsonArray();
        JsonObject user = req.user(state);
        if (user != null) {
            JsonArray terms = State.list(user, "mallSearchTerms");
            for (int i = terms.size() - 1; i >= 0; i--) {
                mine.add(terms.get(i));
            }
        }
        JsonObject o = new JsonObject();
        o.add("searchTermLists", hot);
        o.add("searchUserTermLists", mine);
        return Reply.json(200, o);
    }

    /** ResultDate: the signed-in user's search terms are cleared. */
    static Reply clearTerms(Request req, State state) {
        JsonObject user = req.user(state);
        JsonObject o = new JsonObject();
        o.addProperty("success", user != null);
        if (user != null) {
            user.add("mallSearchTerms", new JsonArray());
        }
        return Reply.json(200, o);
    }

    /** SearchTermResultInfo: the names of goods on sale containing the term. */
    static Reply fuzzy(Request req, State state) {
        String keyword = req.param("term", "").trim();
        JsonArray list = new JsonArray();
        for (JsonElement e : state.array("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!keyword.isEmpty() && State.str(g, "name").contains(keyword)
                    && (!g.has("status") || g.get("status").getAsInt() == 1)) {
                JsonObject t = new JsonObject();
                t.add("term", g.get("name"));
                list.add(t);
            }
        }
        JsonObject o = new JsonObject();
        o.add("searchTermLists", list);
        o.add("searchUserTermLists", new JsonArray());
        return Reply.json(200, o);
    }

    // ---- G7 scan ----------------------------------------------------------------------------

    /** ScanResultGoodList: the goods on sale that carry the bar code (seed-mall.json "barCodes"). */
    static Reply scan(Request req, State state) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.array("barCodes")) {
            JsonObject code = e.getAsJsonObject();
            JsonObject g = State.str(code, "barCode").equals(req.param("barCode")) ? state.goods(State.str(code, "itemId")) : null;
            if (g != null && (!g.has("status") || g.get("status").getAsInt() == 1)) {
                list.add(card(state, g));
            }
        }
        JsonObject o = new JsonObject();
        o.add("itemList", list);
        return Reply.json(200, o);
    }

    // ---- G6 store pages ---------------------------------------------------------------------

    /** The shop by the path's id (shop id or seller account id); null when none. */
    private static JsonObject shop(Request req, State state) {
        return state.shop(req.path("shop"));
    }

    /**
     * ShoppingStoreResponse: the shop's overview (ProductShopVo), whether the user keeps it as a
     * favourite, and its home page: its goods on sale as a goods block (prototype 7). An
     * unknown shop answers E002.
     */
    static Reply storeIndex(Request req, State state) {
        JsonObject shop = shop(req, state);
        JsonObject o = new JsonObject();
        if (shop == null) {
            o.addProperty("success", false);
            o.addProperty("code", "E002");
            o.addProperty("msg", "店铺不存在");
            return Reply.json(200, o);
        }
        JsonObject user = req.user(state);
        o.addProperty("success", true);
        o.addProperty("code", "0");
        o.addProperty("hasOpened", !shop.has("closed") || !shop.get("closed").getAsBoolean());
        o.addProperty("favorite", user != null && State.list(user, "favoriteShops").contains(shop.get("id")));
        o.addProperty("hasPromotion", false);
        o.addProperty("logoSrc", "img/shop" + State.str(shop, "id") + "_back.png");
        JsonObject vo = new JsonObject();
        vo.addProperty("shopId", State.str(shop, "id"));
        vo.add("shopName", shop.get("name"));
        vo.addProperty("shopLogo", "img/shop" + State.str(shop, "id") + ".png");
        vo.addProperty("companyCity", State.str(shop, "city") + State.str(shop, "area"));
        vo.addProperty("licImg", "img/license/" + State.str(shop, "id") + ".png");
        MallTradeRoutes.shopScores(state, shop, vo);
        o.add("shopOverviewVo", vo);
        JsonArray goods = new JsonArray();
        List<String> goodsIds = new ArrayList<>();
        for (JsonElement g : state.goodsOfShop(shop)) {
            goods.add(card(state, g.getAsJsonObject()));
            goodsIds.add(State.str(g.getAsJsonObject(), "id"));
        }
        JsonObject block = new JsonObject();
        block.addProperty("title", "店铺推荐");
        block.add("goods", goods);
        JsonObject layout = new JsonObject();
        layout.addProperty("appWidgetPrototypeId", 7);
        layout.add("shopGoods", block);
        layout.add("coupons", new JsonArray());
        // The shop's coupons to claim (seed-mall-service.json mallCouponBatches), above its goods.
        JsonObject coupons = new JsonObject();
        coupons.addProperty("appWidgetPrototypeId", 5);
        coupons.add("coupons", MallTradeRoutes.couponBatches(state, user, State.str(shop, "sellerAccountId"), goodsIds));
        JsonArray page = new JsonArray();
        page.add(coupons);
        page.add(layout);
        o.add("appPage", page);
        return Reply.json(200, o);
    }

    /** StoreFavoriteResponse: the shop joins the signed-in user's favourite shops. */
    static Reply favorite(Request req, State state) {
        return favour(req, state, true);
    }

    static Reply favoriteCancel(Request req, State state) {
        return favour(req, state, false);
    }

    private static Reply favour(Request req, State state, boolean add) {
        JsonObject user = req.user(state);
        JsonObject shop = shop(req, state);
        if (user == null || shop == null) {
            return Reply.result(false, user == null ? "请先登录" : "店铺不存在");
        }
        JsonArray favourites = State.list(user, "favoriteShops");
        if (add == favourites.contains(shop.get("id"))) {
            return Reply.result(false, add ? "已收藏该店铺" : "未收藏该店铺");
        }
        if (add) {
            favourites.add(shop.get("id"));
        } else {
            favourites.remove(shop.get("id"));
        }
        return Reply.result(true, null);
    }

    /** SellerShopInfo: the shop's physical store (name, address, contact); none for an unknown shop. */
    static Reply physical(Request req, State state) {
        JsonObject shop = shop(req, state);
        JsonObject info = new JsonObject();
        if (shop != null) {
            info.add("sellerPhysicalShop", physicalShop(shop));
        }
        return withResult(info);
    }

    /** The shop as a physical store: name, address, contact, summary, pictures. */
    private static JsonObject physicalShop(JsonObject shop) {
        JsonObject p = new JsonObject();
        p.add("name", shop.get("name"));
        p.addProperty("address", State.str(shop, "province") + State.str(shop, "city") + State.str(shop, "area") + State.str(shop, "address"));
        p.add("contactsMobile", shop.get("phone"));
        p.addProperty("contactsName", State.str(shop, "name"));
        p.addProperty("summary", "配送范围 " + State.str(shop, "rangeKm") + " 公里");
        p.addProperty("images", "img/shop" + State.str(shop, "id") + ".png");
        return p;
    }

    /** The body as it stands, and again as the JsonResult data (the managers read either shape). */
    private static Reply withResult(JsonObject body) {
        JsonObject o = body.deepCopy();
        o.addProperty("success", "TRUE");
        o.addProperty("code", "0");
        o.addProperty("message", "");
        o.add("data", body);
        return Reply.json(200, o);
    }

    /** StoreSearchResponse: the categories of the shop's goods, under their parents. */
    static Reply storeCategories(Request req, State state) {
        JsonObject shop = shop(req, state);
        JsonArray parents = new JsonArray();
        for (JsonElement g : shop == null ? new JsonArray() : state.goodsOfShop(shop)) {
            JsonObject c = State.find(state.array("categories"), "id", State.str(g.getAsJsonObject(), "categoryId"));
            JsonObject parent = State.find(state.array("categories"), "id", State.str(c, "parentId"));
            JsonObject top = parent == null ? c : parent;
            JsonObject entry = State.find(parents, "id", State.str(top, "id"));
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("id", State.str(top, "id"));
                entry.add("name", top.get("name"));
                entry.add("itemCategoryList", new JsonArray());
                parents.add(entry);
            }
            if (parent != null && State.find(entry.getAsJsonArray("itemCategoryList"), "id", State.str(c, "id")) == null) {
                JsonObject child = new JsonObject();
                child.addProperty("id", State.str(c, "id"));
                child.add("name", c.get("name"));
                entry.getAsJsonArray("itemCategoryList").add(child);
            }
        }
        JsonObject o = new JsonObject();
        o.add("itemCategoryList", parents);
        return Reply.json(200, o);
    }

    /**
     * StoreListInfo / StoreGoodsResponse / SellerShopGoodsListInfo: one page of the shop's goods
     * on sale by keyword and category, sorted; type 1 (store promotion) keeps the goods on
     * promotion (none here).
     */
    static Reply storeGoods(Request req, State state) {
        JsonObject shop = shop(req, state);
        if (shop == null) {
            return Reply.fail(200, "E002", "店铺不存在");
        }
        String keyword = req.param("keyword", "").trim(), categoryId = req.param("categoryId", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : state.goodsOfShop(shop)) {
            JsonObject g = e.getAsJsonObject();
            if ((keyword.isEmpty() || State.str(g, "name").contains(keyword))
                    && (categoryId.isEmpty() || under(state, State.str(g, "categoryId"), categoryId))
                    && !"1".equals(req.param("type"))) {
                found.add(card(state, g));
            }
        }
        sort(found, req.param("sort", ""), req.param("sortType", ""));
        JsonArray all = new JsonArray();
        found.forEach(all::add);
        Double n = number(req.param("pageNum"));
        int pageNum = n == null ? 1 : Math.max(1, n.intValue());
        JsonObject page = Reply.page(all, pageNum, PAGE_SIZE);
        page.addProperty("pageSize", PAGE_SIZE);
        page.addProperty("pages", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        JsonObject o = new JsonObject();
        o.add("itemPageInfo", page);
        o.addProperty("sellerShopId", State.str(shop, "id"));
        o.add("sellerShopName", shop.get("name"));
        o.addProperty("keyword", keyword);
        o.addProperty("categoryId", categoryId);
        o.addProperty("pageNum", pageNum);
        return withResult(o);
    }

    /** The shop's licence picture: a plain PNG naming nothing, the size of a licence scan. */
    static Reply licenseImage(Request req, State state) throws Exception {
        if (state.shop(req.path("name").replace(".png", "")) == null) {
            return Reply.fail(404, "404", "图片不存在");
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, x < 8 || y < 8 || x >= 292 || y >= 192 ? 0xC0392B : 0xFDF2E9);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    // ---- G5 campaign lists ------------------------------------------------------------------

    /** Campaign status: 4 selling, 3 announced, 0 ended. */
    static final int SELLING = 4, NOTICE = 3, ENDED = 0;

    /** The campaigns of the kind (seed-mall.json "campaigns": shan, pin, fen) with their times of today. */
    static List<JsonObject> campaigns(State state, String kind) {
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 0);
        midnight.set(java.util.Calendar.SECOND, 0);
        midnight.set(java.util.Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.array("campaigns")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (!kind.equals(State.str(c, "kind"))) {
                continue;
            }
            long start = midnight.getTimeInMillis() + c.get("startHour").getAsLong() * 3600000L;
            long end = midnight.getTimeInMillis() + c.get("endHour").getAsLong() * 3600000L;
            c.addProperty("startTime", start);
            c.addProperty("endTime", end);
            c.addProperty("status", now < start ? NOTICE : now < end ? SELLING : ENDED);
            out.add(c);
        }
        return out;
    }

    private static List<JsonObject> withStatus(List<JsonObject> campaigns, int status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : campaigns) {
            if (c.get("status").getAsInt() == status) {
                out.add(c);
            }
        }
        return out;
    }

    /** A campaign's goods on sale, in the list shapes of its screens. */
    static JsonArray campaignItems(State state, JsonObject campaign) {
        JsonArray list = new JsonArray();
        for (JsonElement e : campaign.getAsJsonArray("items")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject g = state.goods(State.str(entry, "itemId"));
            if (g == null || g.has("status") && g.get("status").getAsInt() != 1) {
                continue;
            }
            JsonObject c = card(state, g);
            double price = entry.get("activityPrice").getAsDouble();
            double itemPrice = c.get("saleLowPrice").getAsDouble();
            c.addProperty("scheduleId", State.str(campaign, "id"));
            c.addProperty("title", State.str(g, "name"));
            c.addProperty("itemName", State.str(g, "name"));
            c.addProperty("imageKey", State.str(g, "image"));
            c.addProperty("imageKeyApp", State.str(g, "image"));
            c.addProperty("itemPrice", itemPrice);
            c.addProperty("activityPrice", price);
            c.addProperty("activityLowPrice", price);
            c.addProperty("activityHighPrice", price);
            c.add("lowPrice", c.get("saleLowPrice"));
            c.add("highPrice", c.get("saleHighPrice"));
            c.addProperty("salePercent", 0);
            c.add("status", campaign.get("status"));
            c.add("startTime", campaign.get("startTime"));
            c.add("endTime", campaign.get("endTime"));
            list.add(c);
        }
        return list;
    }

    private static JsonObject schedule(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("name", c.get("name"));
        o.add("banner", c.get("banner"));
        o.add("startTime", c.get("startTime"));
        o.add("endTime", c.get("endTime"));
        o.add("status", c.get("status"));
        return o;
    }

    private static int pageNum(Request req) {
        Double n = number(req.param("pageNum"));
        return n == null ? 1 : Math.max(1, n.intValue());
    }

    /** A page of the list with the size fields the campaign beans read. */
    private static JsonObject listPage(JsonArray all, int pageNum) {
        JsonObject page = Reply.page(all, pageNum, PAGE_SIZE);
        page.addProperty("pageSize", PAGE_SIZE);
        page.addProperty("size", page.getAsJsonArray("list").size());
        page.addProperty("pages", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return page;
    }

    /**
     * YsgProductList: the flash sales selling now and announced, the one asked for (scheduleId,
     * else the first selling, else the first announced) and a page of its goods.
     */
    static Reply flashSale(Request req, State state) {
        List<JsonObject> all = campaigns(state, "shan");
        JsonArray selling = new JsonArray(), notice = new JsonArray();
        withStatus(all, SELLING).forEach(c -> selling.add(schedule(c)));
        withStatus(all, NOTICE).forEach(c -> notice.add(schedule(c)));
        JsonObject chosen = null;
        for (JsonObject c : all) {
            if (c.get("status").getAsInt() != ENDED && (State.str(c, "id").equals(req.param("scheduleId"))
                    || chosen == null && req.param("scheduleId") == null)) {
                chosen = c;
            }
        }
        JsonObject o = new JsonObject();
        o.add("sellingSchedule", selling);
        o.add("inTheNoticeSchedule", notice);
        o.addProperty("now", System.currentTimeMillis());
        if (chosen != null) {
            o.add("selectSchedule", schedule(chosen));
            o.add("scheduleId", chosen.get("id"));
            o.add("page", listPage(campaignItems(state, chosen), pageNum(req)));
        }
        return Reply.ok(o);
    }

    /** SpecialsInfo: the pin-group specials of the status (4 selling, 3 announced) and what exists. */
    static Reply pinSpecials(Request req, State state) {
        List<JsonObject> all = campaigns(state, "pin");
        JsonArray list = new JsonArray(), schedules = new JsonArray();
        for (JsonObject c : all) {
            String status = req.param("status", "");
            if (c.get("status").getAsInt() != ENDED && (status.isEmpty() || status.equals(State.str(c, "status")))) {
                JsonObject special = new JsonObject();
                special.add("id", c.get("id"));
                special.add("name", c.get("name"));
                special.add("minDiscount", c.get("minDiscount"));
                special.add("appEntryImgUrl", c.get("banner"));
                special.add("activityScheduleId", c.get("id"));
                list.add(special);
                schedules.add(schedule(c));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("haveSellingSchedule", !withStatus(all, SELLING).isEmpty());
        o.addProperty("haveInTheNoticeSchedule", !withStatus(all, NOTICE).isEmpty());
        o.addProperty("now", System.currentTimeMillis());
        o.add("page", listPage(list, pageNum(req)));
        o.add("schedule", schedules);
        return Reply.ok(o);
    }

    /** WelcomeBrandInfluxInnerData: one pin special's banner, times and a page of its goods. */
    static Reply pinItems(Request req, State state) {
        for (JsonObject c : campaigns(state, "pin")) {
            if (State.str(c, "id").equals(req.param("pinSpecialId")) && c.get("status").getAsInt() != ENDED) {
                JsonObject special = new JsonObject();
                special.add("name", c.get("name"));
                special.add("appBannerImgUrl", c.get("banner"));
                JsonObject o = new JsonObject();
                o.add("pinSpecial", special);
                o.add("schedule", schedule(c));
                o.addProperty("now", System.currentTimeMillis());
                o.add("page", listPage(campaignItems(state, c), pageNum(req)));
                return Reply.ok(o);
            }
        }
        return Reply.fail(200, "404", "活动已结束");
    }

    /**
     * WelcomeFansGroupInfo: the fans groups selling now (fenBlocks), whether any is announced,
     * and a page of goods: of the block asked for (status 6), of the announced groups (status 5),
     * else of all selling groups.
     */
    static Reply fansGroup(Request req, State state) {
        List<JsonObject> all = campaigns(state, "fen");
        JsonArray blocks = new JsonArray(), items = new JsonArray();
        String status = req.param("status", ""), block = req.param("fenBlockId", "");
        for (JsonObject c : all) {
            int s = c.get("status").getAsInt();
            if (s == SELLING) {
                blocks.add(schedule(c));
            }
            if ("5".equals(status) ? s == NOTICE : s == SELLING && (block.isEmpty() || block.equals(State.str(c, "id")))) {
                items.addAll(campaignItems(state, c));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("haveSellingSchedule", blocks.size() > 0);
        o.addProperty("haveInTheNoticeSchedule", !withStatus(all, NOTICE).isEmpty());
        o.add("fenBlocks", blocks);
        o.add("page", listPage(items, pageNum(req)));
        return Reply.ok(o);
    }

    /**
     * YhResultInfo: a page of the goods on sale of a full-cut campaign (seed-mall.json "fullCuts"),
     * in the order asked for ("sold_num desc", "sale_price asc|desc"); an unknown one has none.
     */
    static Reply fullCut(Request req, State state) {
        JsonObject cut = State.find(state.array("fullCuts"), "id", req.path("id"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : cut == null ? new JsonArray() : cut.getAsJsonArray("items")) {
            JsonObject g = state.goods(id.getAsString());
            if (g != null && (!g.has("status") || g.get("status").getAsInt() == 1)) {
                JsonObject c = card(state, g);
                c.add("salePrice", c.get("saleLowPrice"));
                c.add("marketPrice", c.get("marketLowPrice"));
                found.add(c);
            }
        }
        String[] order = req.param("order", "").split(" ");
        sort(found, order[0].replace("sale_price", "price").replace("sold_num", "sold"), order.length > 1 ? order[1] : "");
        JsonArray all = new JsonArray();
        found.forEach(all::add);
        JsonObject page = listPage(all, pageNum(req));
        JsonObject o = new JsonObject();
        o.add("itemList", page.get("list"));
        o.add("totalPage", page.get("pages"));
        return Reply.json(200, o);
    }
}
