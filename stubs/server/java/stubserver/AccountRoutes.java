// Part of the app-server stand-in: login by SMS code (send, check, log in) and the ShuMei account-safety report.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

final class AccountRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("account/sendVcode", AccountRoutes::sendVcode);
        routes.put("account/checkVcode", AccountRoutes::checkVcode);
        routes.put("account/vcodeLogin", AccountRoutes::vcodeLogin);
        routes.put("account/smAccountSafety", AccountRoutes::smAccountSafety);
        routes.put("account/cancelApply", AccountRoutes::cancelApply);
    }

    static JsonObject userOfToken(JsonObject state, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (JsonElement user : state.getAsJsonArray("users")) {
            JsonElement own = user.getAsJsonObject().get("token");
            if (own != null && token.equals(own.getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static String phone(StubServer.Call call) throws StubServer.ApiError {
        String phone = call.param("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new StubServer.ApiError(10001, "手机号有误");
        }
        return phone;
    }

    /** Sends (here: records and prints) a new 6-digit code for the phone. */
    private static JsonElement sendVcode(StubServer.Call call) throws StubServer.ApiError {
        String phone = phone(call);
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        call.state.getAsJsonObject("vcodes").addProperty(phone, code);
        System.out.println("stub-server SMS to " + phone + ": " + code);
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("countdown", 120);
        return data;
    }

    private static void requireCode(StubServer.Call call, String phone) throws StubServer.ApiError {
        JsonElement sent = call.state.getAsJsonObject("vcodes").get(phone);
        if (sent == null || !sent.getAsString().equals(call.param("vcode"))) {
            throw new StubServer.ApiError(10002, "验证码错误");
        }
    }

    private static JsonElement checkVcode(StubServer.Call call) throws StubServer.ApiError {
        requireCode(call, phone(call));
        return null;
    }

    /** Logs in with the phone's code: a phone not seen before gets a new account (status 1: profile to complete). */
    private static JsonElement vcodeLogin(StubServer.Call call) throws StubServer.ApiError {
        String phone = phone(call);
        requireCode(call, phone);
        call.state.getAsJsonObject("vcodes").remove(phone);
        JsonObject user = null;
        for (JsonElement each : call.state.getAsJsonArray("users")) {
            if (phone.equals(each.getAsJsonObject().get("phone").getAsString())) {
                user = each.getAsJsonObject();
            }
        }
        if (user == null) {
            int uid = call.state.get("nextUid").getAsInt();
            call.state.addProperty("nextUid", uid + 1);
            user = new JsonObject();
            user.addProperty("uid", String.valueOf(uid));
            user.addProperty("phone", phone);
            user.addProperty("nickname", "");
            user.addProperty("gender", 0);
            user.addProperty("status", 1);
            user.addProperty("isSm", false);
            call.state.getAsJsonArray("users").add(user);
        }
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("imToken", imSig(user.get("uid").getAsString()));
        JsonObject info = user.deepCopy();
        info.addProperty("serverTs", System.currentTimeMillis());
        return info;
    }

    /** The IM sign-in (UserSig) the IM service takes: it names the account and how long it holds (7 days). */
    private static String imSig(String uid) {
        // A real UserSig also carries a TLS.sig HMAC and is zlib-compressed before a URL-safe
        // Base64; this one is the bare JSON in plain Base64.
        JsonObject sig = new JsonObject();
        sig.addProperty("TLS.ver", "2.0");
        sig.addProperty("TLS.identifier", uid);
        sig.addProperty("TLS.sdkappid", 1400000000);
        sig.addProperty("TLS.expire", 7 * 24 * 3600L);
        sig.addProperty("TLS.time", System.currentTimeMillis() / 1000);
        return java.util.Base64.getEncoder().encodeToString(sig.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static JsonElement smAccountSafety(StubServer.Call call) throws StubServer.ApiError {
        JsonObject report = new JsonObject();
        report.addProperty("uid", call.requireUser().get("uid").getAsString());
        report.addProperty("deviceId", call.param("deviceId"));
        report.addProperty("event", call.param("event"));
        report.addProperty("loginType", call.param("loginType"));
        call.state.getAsJsonArray("smReports").add(report);
        return null;
    }

    /** Withdraws the caller's account-deletion application (type 0); one must be pending. */
    private static JsonElement cancelApply(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        if (!"0".equals(call.param("type"))) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        if (!user.has("clearApplied") || !user.get("clearApplied").getAsBoolean()) {
            throw new StubServer.ApiError(10003, "没有待审核的注销申请");
        }
        user.addProperty("clearApplied", false);
        return null;
    }
}
