// Part of the app-server stand-in: the gift panel (categories, count choices), each user's bag, and sending
// gifts paid in gold (from the sender's wallet, see ChargeRoutes) or from the bag; and a user's public info.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class GiftRoutes {
    private GiftRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("gift/list", GiftRoutes::list);
        routes.put("gift/bag", GiftRoutes::bag);
        routes.put("gift/send", GiftRoutes::send);
        routes.put("user/info", GiftRoutes::userInfo);
    }

    private static JsonObject gift(StubServer.Call call) {
        return call.state.getAsJsonObject("gift");
    }

    private static JsonElement list(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        JsonObject page = new JsonObject();
        page.add("list", gift(call).get("categories"));
        page.add("giftSendNumList", gift(call).get("counts"));
        return page;
    }

    private static JsonObject giftById(StubServer.Call call, int id) {
        for (JsonElement category : gift(call).getAsJsonArray("categories")) {
            for (JsonElement g : category.getAsJsonObject().getAsJsonArray("gifts")) {
                if (g.getAsJsonObject().get("id").getAsInt() == id) {
                    return g.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user's bag: gift id -> count, made empty on first use. */
    private static JsonObject bagOf(StubServer.Call call, String uid) {
        JsonObject bags = gift(call).getAsJsonObject("bags");
        if (!bags.has(uid)) {
            bags.add(uid, new JsonObject());
        }
        return bags.getAsJsonObject(uid);
    }

    private static JsonElement bag(StubServer.Call call) throws StubServer.ApiError {
        JsonObject bag = bagOf(call, call.requireUser().get("uid").getAsString());
        JsonArray gifts = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : bag.entrySet()) {
            JsonObject g = giftById(call, Integer.parseInt(entry.getKey()));
            if (g != null && entry.getValue().getAsInt() > 0) {
                JsonObject item = g.deepCopy();
                item.add("num", entry.getValue());
                gifts.add(item);
            }
        }
        return gifts;
    }

    private static JsonElement send(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        String uid = user.get("uid").getAsString();
        JsonObject g;
        int num;
        try {
            g = giftById(call, Integer.parseInt(call.param("giftId")));
            num = Integer.parseInt(call.param("num"));
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        String[] targets = call.param("uids").isEmpty() ? new String[0] : call.param("uids").split(",");
        if (g == null || num <= 0 || targets.length == 0) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        for (String target : targets) {
            if (target.equals(uid)) {
                throw new StubServer.ApiError(10003, "不能送给自己");
            }
            for (JsonElement remind : gift(call).getAsJsonArray("remindUids")) {
                if (remind.getAsString().equals(target)) {
                    throw new StubServer.ApiError(10022, "对方暂不接收该礼物，请先阅读送礼须知");
                }
            }
        }
        int total = num * targets.length;
        JsonObject wallet = ChargeRoutes.wallet(call, uid);
        if ("1".equals(call.param("isBag"))) {
            JsonObject bag = bagOf(call, uid);
            String key = g.get("id").getAsString();
            int left = bag.has(key) ? bag.get(key).getAsInt() : 0;
            if (left < total) {
                throw new StubServer.ApiError(10003, "礼物数量不足");
            }
            bag.addProperty(key, left - total);
        } else {
            double cost = g.get("gold").getAsDouble() * total;
            double gold = wallet.get("gold").getAsDouble();
            if (gold < cost) {
                throw new StubServer.ApiError(10011, "金币不足");
            }
            wallet.addProperty("gold", gold - cost);
            ChargeRoutes.record(call, uid, "赠送" + g.get("name").getAsString(), -cost);
        }
        JsonObject result = new JsonObject();
        result.add("gold", wallet.get("gold"));
        return result;
    }

    private static JsonElement userInfo(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        for (JsonElement each : call.state.getAsJsonArray("users")) {
            JsonObject u = each.getAsJsonObject();
            if (u.get("uid").getAsString().equals(call.param("uid"))) {
                JsonObject info = new JsonObject();
                info.add("uid", u.get("uid"));
                info.add("nickName", u.get("nickname"));
                info.add("avatarSrc", u.get("avatarSrc"));
                info.add("gender", u.get("gender"));
                return info;
            }
        }
        throw new StubServer.ApiError(10003, "用户不存在");
    }
}
