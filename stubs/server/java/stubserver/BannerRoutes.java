// Part of the app-server stand-in: ad places and the conversation list's banner. State "ads": the ads of each place
// (by position number); "imBanner": the banner type the conversation list shows (1 ads, 2 take-more-calls, -1 none).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class BannerRoutes {
    private BannerRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("ad/list", call -> {
            JsonObject places = call.state.getAsJsonObject("ads");
            JsonObject data = new JsonObject();
            data.add("list", places.has(call.param("position")) ? places.get(call.param("position")) : new JsonArray());
            return data;
        });
        routes.put("im/bannerType", call -> call.state.get("imBanner"));
    }
}
