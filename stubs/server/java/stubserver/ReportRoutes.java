// Part of the app-server stand-in: reports. A report is made by uid against target_uid; the list of scope 1 holds
// the caller's own reports, scope 2 those about the caller, 10 a page, newest first. reviewStatus: 0 reviewing,
// 1 processed, 2 revoked by its maker.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ReportRoutes {
    private static final int PAGE_SIZE = 10;

    private ReportRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("report/list", ReportRoutes::list);
        routes.put("report/detail", ReportRoutes::detail);
        routes.put("report/nolle", ReportRoutes::nolle);
        routes.put("report/tips", call -> call.state.getAsJsonObject("report").get("tips").getAsJsonObject());
        routes.put("report/submit", ReportRoutes::submit);
    }

    private static JsonArray reports(StubServer.Call call) {
        return call.state.getAsJsonObject("report").getAsJsonArray("reports");
    }

    private static String nickname(StubServer.Call call, String uid) {
        for (JsonElement user : call.state.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (u.get("uid").getAsString().equals(uid) && u.has("nickname")) {
                return u.get("nickname").getAsString();
            }
        }
        return uid;
    }

    /** The report as the app reads it: with the names of both users. */
    private static JsonObject view(StubServer.Call call, JsonObject report) {
        JsonObject copy = report.deepCopy();
        copy.addProperty("fromUser", nickname(call, report.get("uid").getAsString()));
        copy.addProperty("toUser", nickname(call, report.get("target_uid").getAsString()));
        return copy;
    }

    private static JsonElement list(StubServer.Call call) throws StubServer.ApiError {
        String me = call.requireUser().get("uid").getAsString();
        String side = "2".equals(call.param("scope")) ? "target_uid" : "uid";
        int page = call.param("page").matches("[1-9][0-9]*") ? Integer.parseInt(call.param("page")) : 1;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement report : reports(call)) {
            if (report.getAsJsonObject().get(side).getAsString().equals(me)) {
                mine.add(report.getAsJsonObject());
            }
        }
        Collections.reverse(mine);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            rows.add(view(call, mine.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("list", rows);
        data.addProperty("hasMore", mine.size() > page * PAGE_SIZE);
        return data;
    }

    private static JsonObject find(StubServer.Call call, String me) throws StubServer.ApiError {
        for (JsonElement report : reports(call)) {
            JsonObject r = report.getAsJsonObject();
            if (r.get("id").getAsString().equals(call.param("id"))
                    && (r.get("uid").getAsString().equals(me) || r.get("target_uid").getAsString().equals(me))) {
                return r;
            }
        }
        throw new StubServer.ApiError(10004, "举报不存在");
    }

    private static JsonElement detail(StubServer.Call call) throws StubServer.ApiError {
        JsonObject report = find(call, call.requireUser().get("uid").getAsString());
        JsonObject data = new JsonObject();
        data.add("detail", view(call, report));
        return data;
    }

    private static JsonElement nolle(StubServer.Call call) throws StubServer.ApiError {
        String me = call.requireUser().get("uid").getAsString();
        JsonObject report = find(call, me);
        if (!report.get("uid").getAsString().equals(me) || report.get("reviewStatus").getAsInt() != 0) {
            throw new StubServer.ApiError(10003, "该举报不能撤销");
        }
        report.addProperty("reviewStatus", 2);
        report.addProperty("processingResult", "举报人已撤销该举报");
        JsonObject data = new JsonObject();
        data.add("processingResult", report.get("processingResult"));
        return data;
    }

    private static JsonElement submit(StubServer.Call call) throws StubServer.ApiError {
        String me = call.requireUser().get("uid").getAsString();
        String target = call.param("uid");
        if (target.isEmpty() || call.param("details").isBlank()) {
            throw new StubServer.ApiError(10003, "举报信息不完整");
        }
        if (target.equals(me)) {
            throw new StubServer.ApiError(10003, "不能举报自己");
        }
        JsonObject state = call.state.getAsJsonObject("report");
        int id = state.get("nextId").getAsInt();
        state.addProperty("nextId", id + 1);
        JsonObject report = new JsonObject();
        report.addProperty("id", String.valueOf(id));
        report.addProperty("uid", me);
        report.addProperty("target_uid", target);
        report.addProperty("reportAt", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        report.addProperty("details", call.param("details"));
        report.addProperty("reportType", call.param("reason").matches("[1-8]") ? Integer.parseInt(call.param("reason")) : 7);
        report.addProperty("reviewStatus", 0);
        report.addProperty("processingResult", "");
        report.addProperty("isUntenable", 0);
        report.addProperty("chatCount", call.param("chatCount").matches("[0-9]+") ? Integer.parseInt(call.param("chatCount")) : 0);
        report.addProperty("chatContent", call.param("chatContent"));
        JsonArray imgs = new JsonArray();
        for (String img : call.param("imgs").split(",")) {
            if (!img.isEmpty()) {
                imgs.add(img);
            }
        }
        report.add("imgs", imgs);
        reports(call).add(report);
        JsonObject data = new JsonObject();
        data.addProperty("msg", "举报成功，我们会尽快核实处理");
        return data;
    }
}
