// Part of the app-server stand-in: the home lists (recommended, nearby, new, high quality, with an ad row),
// the perfect-info tips, the video-match show and the video shows, from the "home" state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("home/users", HomeRoutes::users);
        routes.put("home/perfectInfoTips", HomeRoutes::perfectInfoTips);
        routes.put("match/index", HomeRoutes::matchIndex);
        routes.put("videoShow/page", HomeRoutes::videoPage);
        routes.put("videoShow/detail", HomeRoutes::videoDetail);
        routes.put("videoShow/info", HomeRoutes::videoInfo);
    }

    private static JsonObject home(StubServer.Call call) {
        return call.state.getAsJsonObject("home");
    }

    /** The profiles others see: everyone but the caller. */
    private static List<JsonObject> others(StubServer.Call call) {
        String self = call.user == null ? null : call.user.get("uid").getAsString();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement p : home(call).getAsJsonArray("profiles")) {
            if (!p.getAsJsonObject().get("uid").getAsString().equals(self)) {
                list.add(p.getAsJsonObject());
            }
        }
        return list;
    }

    private static int offset(String cursor) throws StubServer.ApiError {
        try {
            return cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
    }

    /** One page of rows from the cursor (an offset): {list, isLastPage, nextPage}. */
    private static JsonObject page(List<JsonObject> rows, String cursor, int size) throws StubServer.ApiError {
        int from = Math.min(offset(cursor), rows.size());
        int to = Math.min(from + size, rows.size());
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(from, to)) {
            list.add(row.deepCopy());
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("isLastPage", to >= rows.size());
        page.addProperty("nextPage", String.valueOf(to));
        return page;
    }

    private static double distance(JsonObject p, double lat, double lng) {
        double dLat = p.get("lat").getAsDouble() - lat;
        double dLng = p.get("lng").getAsDouble() - lng;
        return dLat * dLat + dLng * dLng;
    }

    private static JsonElement users(StubServer.Call call) throws StubServer.ApiError {
        int type = offset(call.param("type"));
        List<JsonObject> rows = others(call);
        switch (type) {
            case 1:
                if (call.param("lat").isEmpty() || call.param("lng").isEmpty()) {
                    throw new StubServer.ApiError(10040, "请开启定位后查看附近的人");
                }
                double lat = Double.parseDouble(call.param("lat"));
                double lng = Double.parseDouble(call.param("lng"));
                rows.sort(Comparator.comparingDouble(p -> distance(p, lat, lng)));
                break;
            case 2:
                rows.sort(Comparator.comparing((JsonObject p) -> p.get("regAt").getAsString()).reversed());
                break;
            case 3:
                rows.removeIf(p -> !p.get("isPersonAuth").getAsBoolean());
                break;
            default:
                JsonArray ads = home(call).getAsJsonArray("ads");
                if (ads.size() > 0 && rows.size() > 2) {
                    JsonObject adRow = new JsonObject();
                    adRow.addProperty("type", 1);
                    adRow.add("ads", ads);
                    rows.add(2, adRow);
                }
        }
        return page(rows, call.param("nextPage"), home(call).get("pageSize").getAsInt());
    }

    /** Real-person authentication first, then quick replies; nothing once both are done. */
    private static JsonElement perfectInfoTips(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        JsonObject tips = new JsonObject();
        boolean personAuth = user.has("isPersonAuth") && user.get("isPersonAuth").getAsBoolean();
        boolean hasReplies = false;
        JsonObject quickReply = call.state.getAsJsonObject("quickReply");
        if (quickReply != null) {
            for (JsonElement g : quickReply.getAsJsonArray("groups")) {
                hasReplies |= g.getAsJsonObject().get("uid").getAsString().equals(user.get("uid").getAsString());
            }
        }
        if (!personAuth) {
            tips.addProperty("tipsType", 1);
            tips.addProperty("tips", "完成[真人认证]，让更多人看到你");
        } else if (!hasReplies) {
            tips.addProperty("tipsType", 2);
            tips.addProperty("tips", "设置[快捷回复]，聊天更轻松");
        } else {
            tips.addProperty("tipsType", 0);
        }
        return tips;
    }

    /** Pairs of the avatars of users matched by video just now. */
    private static JsonElement matchIndex(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        List<JsonObject> rows = others(call);
        JsonArray pairs = new JsonArray();
        for (int i = 0; i + 1 < rows.size(); i += 2) {
            JsonObject pair = new JsonObject();
            pair.add("avatarL", rows.get(i).get("avatarSrc"));
            pair.add("avatarR", rows.get(i + 1).get("avatarSrc"));
            pairs.add(pair);
        }
        JsonObject data = new JsonObject();
        data.addProperty("tip", rows.size() + "人正在视频速配");
        data.add("list", pairs);
        return data;
    }

    private static JsonObject videoItem(JsonObject profile, JsonObject show) {
        JsonObject item = new JsonObject();
        item.add("uid", profile.get("uid"));
        item.add("nickName", profile.get("nickName"));
        item.addProperty("isOnline", profile.get("status").getAsInt() == 1);
        JsonObject videoShow = new JsonObject();
        videoShow.add("callSrc", show.get("src"));
        videoShow.add("callImgSrc", show.get("cover"));
        item.add("videoShow", videoShow);
        return item;
    }

    private static JsonElement videoPage(StubServer.Call call) throws StubServer.ApiError {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : others(call)) {
            if (p.has("videoShows")) {
                items.add(videoItem(p, p.getAsJsonArray("videoShows").get(0).getAsJsonObject()));
            }
        }
        return page(items, call.param("page"), home(call).get("pageSize").getAsInt());
    }

    private static JsonElement videoDetail(StubServer.Call call) throws StubServer.ApiError {
        int index = offset(call.param("index"));
        for (JsonElement p : home(call).getAsJsonArray("profiles")) {
            JsonObject profile = p.getAsJsonObject();
            if (profile.get("uid").getAsString().equals(call.param("uid")) && profile.has("videoShows")
                    && index < profile.getAsJsonArray("videoShows").size()) {
                return videoItem(profile, profile.getAsJsonArray("videoShows").get(index).getAsJsonObject());
            }
        }
        throw new StubServer.ApiError(10004, "视频不存在");
    }

    /** The caller's own video show; status 0 when none was posted. */
    private static JsonElement videoInfo(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        JsonObject info = new JsonObject();
        JsonElement own = home(call).getAsJsonObject("myVideoShows").get(user.get("uid").getAsString());
        if (own != null) {
            return own;
        }
        info.add("coverSrc", null);
        info.add("videoSrc", null);
        info.addProperty("status", 0);
        return info;
    }
}
