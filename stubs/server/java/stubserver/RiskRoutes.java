// Part of the app-server stand-in: the start-up call (the app's remote config) and the risk-control token each user's device reports.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class RiskRoutes {
    private RiskRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("app/init", RiskRoutes::init);
        routes.put("risk/ntt", RiskRoutes::ntt);
    }

    /** The app's remote config (state "appConfig"), its pages as full addresses of this server's pages. */
    private static JsonElement init(StubServer.Call call) {
        JsonObject config = call.state.getAsJsonObject("appConfig").deepCopy();
        for (String key : new String[]{"serviceUrl", "helpUrl"}) {
            config.addProperty(key, call.baseUrl + config.get(key).getAsString());
        }
        return config;
    }

    private static JsonElement ntt(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        if (call.param("token").isEmpty()) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        JsonObject risk = new JsonObject();
        risk.addProperty("token", call.param("token"));
        risk.addProperty("scene", call.param("scene"));
        risk.addProperty("ip", call.param("ip"));
        user.add("riskToken", risk);
        return null;
    }
}
