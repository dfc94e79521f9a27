// Part of the app-server stand-in: invites and friend profit. State "invite": the dashboard (profit), the friends'
// ranked profits by list type (0 charge, 1 invite, 2 active) and period tab, the complaints and punishments of the
// user's invitees (by day "yyyy-MM-dd"), and the binds and assisted authentications the app posts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class InviteRoutes {
    private static final int PAGE_SIZE = 10;

    private InviteRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("invite/profit", call -> {
            call.requireUser();
            return invite(call).get("profit");
        });
        routes.put("invite/friendProfit", InviteRoutes::friendProfit);
        routes.put("invite/complaints", call -> records(call, "complaints", InviteRoutes::complaintSummary));
        routes.put("invite/punishments", call -> records(call, "punishments", InviteRoutes::punishSummary));
        routes.put("invite/bind", InviteRoutes::bind);
        routes.put("invite/assistAuth", InviteRoutes::assistAuth);
    }

    interface Summary {
        JsonObject of(List<JsonObject> records);
    }

    private static JsonObject invite(StubServer.Call call) {
        return call.state.getAsJsonObject("invite");
    }

    private static int page(StubServer.Call call) {
        return call.param("page").matches("[1-9][0-9]*") ? Integer.parseInt(call.param("page")) : 1;
    }

    private static JsonElement friendProfit(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : invite(call).getAsJsonArray("friends")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("type").getAsString().equals(call.param("type")) && f.get("tab").getAsString().equals(call.param("tab"))) {
                rows.add(f);
            }
        }
        int page = page(call);
        boolean all = "1".equals(call.param("all"));
        int from = all ? 0 : (page - 1) * PAGE_SIZE;
        int to = all ? rows.size() : Math.min(rows.size(), page * PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("friendNum", rows.size());
        data.add("list", list);
        data.addProperty("isLastPage", to >= rows.size());
        data.addProperty("nextPage", page + 1);
        return data;
    }

    /** The records of the month ("yyyy-M") by day, a page of PAGE_SIZE records, with the month's summary. */
    private static JsonElement records(StubServer.Call call, String kind, Summary summary) throws StubServer.ApiError {
        call.requireUser();
        String[] month = call.param("month").split("-");
        String prefix = month.length == 2 ? String.format("%s-%02d-", month[0], Integer.parseInt(month[1])) : "";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : invite(call).getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("day").getAsString().startsWith(prefix)) {
                rows.add(e.getAsJsonObject());
            }
        }
        int page = page(call);
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            days.computeIfAbsent(rows.get(i).get("day").getAsString(), d -> new JsonArray()).add(rows.get(i));
        }
        JsonArray list = new JsonArray();
        days.forEach((day, records) -> {
            JsonObject section = new JsonObject();
            section.addProperty("day", day);
            section.add("records", records);
            list.add(section);
        });
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("nextPage", page + 1);
        data.addProperty("isLastPage", page * PAGE_SIZE >= rows.size());
        data.add("summary", summary.of(rows));
        return data;
    }

    private static JsonObject complaintSummary(List<JsonObject> records) {
        JsonObject s = new JsonObject();
        s.addProperty("sum", records.size());
        s.addProperty("established", count(records, "status", "成立"));
        s.addProperty("notEstablished", count(records, "status", "不成立"));
        s.addProperty("underReview", count(records, "status", "审核中"));
        s.addProperty("revoked", count(records, "status", "已撤销"));
        return s;
    }

    private static JsonObject punishSummary(List<JsonObject> records) {
        JsonObject s = new JsonObject();
        s.addProperty("banned", count(records, "kind", "banned"));
        s.addProperty("silenced", count(records, "kind", "silenced"));
        s.addProperty("forbiddenCall", count(records, "kind", "forbiddenCall"));
        return s;
    }

    private static int count(List<JsonObject> records, String key, String value) {
        int n = 0;
        for (JsonObject r : records) {
            if (r.has(key) && r.get(key).getAsString().equals(value)) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject user(StubServer.Call call, String uid) throws StubServer.ApiError {
        for (JsonElement e : call.state.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(1, "用户不存在");
    }

    /** Mode 1 checks that the inviter exists, isn't the caller and the caller has none yet; mode 2 records it. */
    private static JsonElement bind(StubServer.Call call) throws StubServer.ApiError {
        String me = call.requireUser().get("uid").getAsString();
        String target = call.param("targetUid");
        if (target.equals(me)) {
            throw new StubServer.ApiError(1, "不能绑定自己");
        }
        user(call, target);
        JsonArray binds = invite(call).getAsJsonArray("binds");
        for (JsonElement e : binds) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(me)) {
                throw new StubServer.ApiError(1, "已提交过绑定申请");
            }
        }
        if ("2".equals(call.param("mode"))) {
            JsonObject bind = new JsonObject();
            bind.addProperty("uid", me);
            bind.addProperty("targetUid", target);
            bind.addProperty("des", call.param("des"));
            bind.addProperty("pics", call.param("pics"));
            binds.add(bind);
        }
        return null;
    }

    private static JsonElement assistAuth(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        user(call, call.param("targetUid"));
        invite(call).getAsJsonArray("assists").add(call.param("targetUid"));
        return null;
    }
}
