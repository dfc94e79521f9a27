// Part of the app-server stand-in: IM side requests (the first reply to a user by quick reply).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class ImRoutes {
    private ImRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("im/msg/tm", ImRoutes::tm);
    }

    /** Records that the caller answered targetUid with a quick reply (type 1); the users answered so are kept per caller. */
    private static JsonElement tm(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        String target = call.param("targetUid");
        if (target == null || target.isEmpty() || !"1".equals(call.param("type"))) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        if (!user.has("quickReplied")) {
            user.add("quickReplied", new JsonArray());
        }
        user.getAsJsonArray("quickReplied").add(target);
        return null;
    }
}
