// Part of the app-server stand-in: audio/video calls. An invite checks the caller (own answer switches, real name,
// gold for the target's price) and opens a call; the payer is charged the price each minute (call/pay); the call
// log and the recommendations are read from the same state. Each user's gold is their wallet's (ChargeRoutes.wallet).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

final class CallRoutes {
    static final int AUDIO = 0;
    static final int PAGE_SIZE = 20;

    private CallRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("call/invite", CallRoutes::invite);
        routes.put("call/callNow", CallRoutes::callNow);
        routes.put("call/pay", CallRoutes::pay);
        routes.put("call/state", CallRoutes::state);
        routes.put("call/detectionReport", CallRoutes::detectionReport);
        routes.put("call/recommend", CallRoutes::recommend);
        routes.put("call/records", CallRoutes::records);
    }

    private static JsonObject calls(JsonObject state) {
        if (!state.has("calls")) {
            JsonObject calls = new JsonObject();
            calls.addProperty("nextId", 1);
            calls.add("list", new JsonArray());
            state.add("calls", calls);
        }
        return state.getAsJsonObject("calls");
    }

    private static JsonObject user(JsonObject state, String uid) {
        for (JsonElement user : state.getAsJsonArray("users")) {
            if (uid.equals(user.getAsJsonObject().get("uid").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static int intOf(JsonObject o, String key, int defValue) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : defValue;
    }

    private static String textOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int callType(StubServer.Call call) throws StubServer.ApiError {
        String type = call.param("callType");
        if (!type.matches("[01]")) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        return Integer.parseInt(type);
    }

    /** The target's price per minute for the call type. */
    private static int price(JsonObject target, int type) {
        return type == AUDIO ? intOf(target, "audioPrice", 30) : intOf(target, "videoPrice", 50);
    }

    private static JsonElement invite(StubServer.Call call) throws StubServer.ApiError {
        JsonObject caller = call.requireUser();
        int type = callType(call);
        JsonObject target = user(call.state, call.param("targetUid"));
        if (target == null || target == caller) {
            throw new StubServer.ApiError(10004, "用户不存在");
        }
        return open(call, caller, target, type);
    }

    /** A call with no target named: the first other user who answers this type of call. */
    private static JsonElement callNow(StubServer.Call call) throws StubServer.ApiError {
        JsonObject caller = call.requireUser();
        int type = callType(call);
        for (JsonElement user : call.state.getAsJsonArray("users")) {
            JsonObject target = user.getAsJsonObject();
            if (target != caller && answers(target, type)) {
                return open(call, caller, target, type);
            }
        }
        throw new StubServer.ApiError(10030, "暂时没有可以接听的用户，请稍后再试");
    }

    private static boolean answers(JsonObject user, int type) {
        JsonElement on = user.get(type == AUDIO ? "audioEnabled" : "videoEnabled");
        return on == null || on.getAsBoolean();
    }

    private static JsonElement open(StubServer.Call call, JsonObject caller, JsonObject target, int type) throws StubServer.ApiError {
        if (!answers(caller, type)) {
            throw new StubServer.ApiError(type == AUDIO ? 10019 : 10020, type == AUDIO ? "请先开启语音接听" : "请先开启视频接听");
        }
        if (caller.has("realNameRequired") && caller.get("realNameRequired").getAsBoolean()) {
            throw new StubServer.ApiError(10015, "请先完成实名认证");
        }
        if (intOf(ChargeRoutes.wallet(call, caller.get("uid").getAsString()), "gold", 0) < price(target, type)) {
            throw new StubServer.ApiError(10011, "金币不足，请先充值");
        }
        JsonObject calls = calls(call.state);
        int id = calls.get("nextId").getAsInt();
        calls.addProperty("nextId", id + 1);
        JsonObject record = new JsonObject();
        record.addProperty("callId", String.valueOf(id));
        record.addProperty("caller", caller.get("uid").getAsString());
        record.addProperty("target", target.get("uid").getAsString());
        record.addProperty("callType", type);
        record.addProperty("payUid", caller.get("uid").getAsString());
        record.addProperty("price", price(target, type));
        record.addProperty("startAt", System.currentTimeMillis() / 1000);
        record.addProperty("endAt", 0);
        record.addProperty("state", 1);
        record.addProperty("minutesPaid", 0);
        calls.getAsJsonArray("list").add(record);
        JsonObject data = new JsonObject();
        data.addProperty("callId", String.valueOf(id));
        data.addProperty("targetUid", target.get("uid").getAsString());
        data.addProperty("callType", type);
        data.addProperty("payUid", caller.get("uid").getAsString());
        return data;
    }

    private static JsonObject callOf(StubServer.Call call) throws StubServer.ApiError {
        for (JsonElement record : calls(call.state).getAsJsonArray("list")) {
            if (call.param("callId").equals(record.getAsJsonObject().get("callId").getAsString())) {
                return record.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(10004, "通话不存在");
    }

    /** Charges one minute: payResult 0 paid, 1 paid and gold left is under one more minute, 2 not enough gold (call ended). */
    private static JsonElement pay(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        JsonObject record = callOf(call);
        if (!user.get("uid").getAsString().equals(record.get("payUid").getAsString())) {
            throw new StubServer.ApiError(10003, "不是付费方");
        }
        if (record.get("endAt").getAsLong() != 0) {
            throw new StubServer.ApiError(10031, "通话已结束");
        }
        int price = record.get("price").getAsInt();
        JsonObject wallet = ChargeRoutes.wallet(call, user.get("uid").getAsString());
        int gold = intOf(wallet, "gold", 0);
        JsonObject data = new JsonObject();
        if (gold < price) {
            record.addProperty("endAt", System.currentTimeMillis() / 1000);
            record.addProperty("state", 2);
            data.addProperty("payResult", 2);
            data.addProperty("payTips", "金币不足，通话已结束");
        } else {
            gold -= price;
            wallet.addProperty("gold", gold);
            record.addProperty("minutesPaid", record.get("minutesPaid").getAsInt() + 1);
            boolean low = gold < price;
            data.addProperty("payResult", low ? 1 : 0);
            data.addProperty("payTips", low ? "金币不足1分钟，请及时充值" : "");
        }
        data.addProperty("gold", gold);
        return data;
    }

    private static JsonElement state(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        JsonObject record = callOf(call);
        JsonObject data = new JsonObject();
        data.addProperty("endAt", record.get("endAt").getAsLong());
        data.addProperty("state", record.get("state").getAsInt());
        return data;
    }

    private static JsonElement detectionReport(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        JsonObject record = callOf(call);
        record.addProperty("detectionTimes", Integer.parseInt(call.param("detectionTimes")));
        record.addProperty("notAppearanceTimes", Integer.parseInt(call.param("notAppearanceTimes")));
        return null;
    }

    /** Up to 4 other users who answer video calls, leaving out excludeUid. */
    private static JsonElement recommend(StubServer.Call call) {
        JsonArray users = new JsonArray();
        String self = call.user == null ? "" : call.user.get("uid").getAsString();
        for (JsonElement element : call.state.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            String uid = user.get("uid").getAsString();
            if (users.size() < 4 && !uid.equals(self) && !uid.equals(call.param("excludeUid")) && answers(user, 1)) {
                users.add(brief(user));
            }
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        return data;
    }

    private static JsonObject brief(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", user.get("uid").getAsString());
        o.addProperty("avatar", textOf(user, "avatarSrc"));
        o.addProperty("nickname", textOf(user, "nickname") == null ? "" : textOf(user, "nickname"));
        return o;
    }

    /** The user's calls, newest first, a page of PAGE_SIZE. */
    private static JsonElement records(StubServer.Call call) throws StubServer.ApiError {
        String self = call.requireUser().get("uid").getAsString();
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        JsonArray mine = new JsonArray();
        JsonArray all = calls(call.state).getAsJsonArray("list");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject record = all.get(i).getAsJsonObject();
            boolean outgoing = self.equals(record.get("caller").getAsString());
            if (!outgoing && !self.equals(record.get("target").getAsString())) {
                continue;
            }
            JsonObject other = user(call.state, record.get(outgoing ? "target" : "caller").getAsString());
            JsonObject row = brief(other);
            int minutes = record.get("minutesPaid").getAsInt();
            row.addProperty("callAt", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                    .format(new Date(record.get("startAt").getAsLong() * 1000)));
            row.addProperty("callDesc", minutes > 0 ? "通话" + minutes + "分钟" : outgoing ? "未接通" : "未接来电");
            row.addProperty("highlight", !outgoing && minutes == 0);
            row.addProperty("callType", record.get("callType").getAsInt());
            mine.add(row);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            list.add(mine.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("isLastPage", page * PAGE_SIZE >= mine.size());
        return data;
    }
}
