// Part of the app-server stand-in: spending points. State "score": each user's points, the rewards ("exchange") and
// cash amounts ("withdraw") on offer, and the orders placed; an order takes its points from the user's balance.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

final class ScoreRoutes {
    private ScoreRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        for (String kind : new String[]{"exchange", "withdraw"}) {
            routes.put(kind + "/items", call -> score(call).get(kind));
            routes.put(kind + "/redeem", call -> redeem(call, kind));
        }
    }

    private static JsonObject score(StubServer.Call call) {
        return call.state.getAsJsonObject("score");
    }

    private static JsonElement redeem(StubServer.Call call, String kind) throws StubServer.ApiError {
        String me = call.requireUser().get("uid").getAsString();
        for (JsonElement e : score(call).getAsJsonArray(kind)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("id").getAsString().equals(call.param("id"))) {
                JsonObject points = score(call).getAsJsonObject("points");
                double left = (points.has(me) ? points.get(me).getAsDouble() : 0) - item.get("score").getAsDouble();
                if (left < 0) {
                    throw new StubServer.ApiError(1, "积分不足");
                }
                points.addProperty(me, left);
                JsonObject order = item.deepCopy();
                order.addProperty("uid", me);
                order.addProperty("kind", kind);
                score(call).getAsJsonArray("orders").add(order);
                return new JsonPrimitive("withdraw".equals(kind) ? "提现申请已提交" : "兑换成功");
            }
        }
        throw new StubServer.ApiError(1, "该商品不存在");
    }
}
