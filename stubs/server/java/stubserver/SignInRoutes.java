// Part of the app-server stand-in: the daily sign-in (state "signIn": the last day each user signed in, and the
// reward text) and the red-packet center's page.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Map;

final class SignInRoutes {
    private SignInRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("signin", SignInRoutes::signIn);
        routes.put("hongbao/centerUrl", call -> {
            call.requireUser();
            return new JsonPrimitive(call.baseUrl + "h5/hongbao.html");
        });
    }

    private static JsonElement signIn(StubServer.Call call) throws StubServer.ApiError {
        String me = call.requireUser().get("uid").getAsString();
        JsonObject signIn = call.state.getAsJsonObject("signIn");
        String today = LocalDate.now().toString();
        JsonObject days = signIn.getAsJsonObject("days");
        if (days.has(me) && days.get(me).getAsString().equals(today)) {
            throw new StubServer.ApiError(1, "今天已经签到过了");
        }
        days.addProperty(me, today);
        return signIn.get("reward");
    }
}
