package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part I: the older mall's after-sales, evaluations, assets (coupons, points, lucky money,
 * collections, browse record), address book, messages, help and feedback, distribution and
 * invitations. The mall's beans read the whole body, so most answers are the bare object.
 */
public class PartI {

    public static void routes(Router router, State state) {
        router.register("GET", "buyer/addresses", PartI::addresses);
        router.register("POST", "buyer/addresses/{id}/default", PartI::defaultAddress);
        router.register("DELETE", "buyer/addresses/{id}", PartI::deleteAddress);
        router.register("GET", "buyer/favorite/items", PartI::favoriteItems);
        router.register("DELETE", "buyer/favorite/items", PartI::deleteFavoriteItems);
        router.register("GET", "buyer/messages/counts", PartI::messageCounts);
        router.register("GET", "buyer/messages/types/{type}", PartI::messagesOfType);
        router.register("GET", "buyer/messages/{id}", PartI::message);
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
     * ItemCollectionInfo: the user's favourite goods (item cards), newest first, ten a page after
     * the lastUpdatedAt cursor ("yyyy-MM-dd HH:mm:ss"; blank for the first page).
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
            if (cursor.isEmpty() || State.str(f, "updatedAt").compareTo(cursor) < 0) {
                JsonObject goods = state.goods(State.str(f, "itemId"));
                JsonObject card = state.itemCard(goods);
                card.addProperty("salePrice", card.get("saleLowPrice").getAsDouble());
                card.add("sellerShopName", state.shop(State.str(card, "sellerAccountId")).get("name"));
                card.add("updatedAt", f.get("updatedAt"));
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
     * The user's messages (seed-i "messages": {id, type 1 notice, 2 delivery, 3 sale, 4 assets,
     * accountId, title, summary, content, publishDate}) with their read marks kept on the user.
     */
    static JsonArray messagesOf(State state, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.array("messages")) {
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
}
