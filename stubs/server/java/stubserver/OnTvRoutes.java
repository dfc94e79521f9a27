// Part of the app-server stand-in: the On TV setting (rules text and each user's status: 0 off, 1 on, 2 anonymous).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class OnTvRoutes {
    private OnTvRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("ontv/settingInfo", OnTvRoutes::settingInfo);
        routes.put("ontv/onSetting", OnTvRoutes::onSetting);
    }

    private static JsonElement settingInfo(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        JsonObject data = new JsonObject();
        data.add("rules", call.state.getAsJsonObject("ontv").get("rules"));
        data.addProperty("status", user.has("ontvStatus") ? user.get("ontvStatus").getAsInt() : 0);
        return data;
    }

    private static JsonElement onSetting(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        String status = call.param("status");
        if (!status.matches("[012]")) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        user.addProperty("ontvStatus", Integer.parseInt(status));
        return null;
    }
}
