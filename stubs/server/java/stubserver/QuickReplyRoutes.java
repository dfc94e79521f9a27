// Part of the app-server stand-in: each user's quick-reply groups (list, add, delete, the add limit) and the
// reference texts offered for recording an audio reply.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class QuickReplyRoutes {
    private QuickReplyRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("quickReply/groups", QuickReplyRoutes::groups);
        routes.put("quickReply/checkAdd", QuickReplyRoutes::checkAdd);
        routes.put("quickReply/save", QuickReplyRoutes::save);
        routes.put("quickReply/delete", QuickReplyRoutes::delete);
        routes.put("quickReply/audioReferences", QuickReplyRoutes::audioReferences);
    }

    private static JsonObject store(StubServer.Call call) {
        return call.state.getAsJsonObject("quickReply");
    }

    /** The caller's groups of the requested type, in the order they were added. */
    private static JsonArray ownGroups(StubServer.Call call, JsonObject user) {
        JsonArray own = new JsonArray();
        for (JsonElement group : store(call).getAsJsonArray("groups")) {
            JsonObject g = group.getAsJsonObject();
            if (g.get("uid").getAsString().equals(user.get("uid").getAsString())
                    && g.get("type").getAsString().equals(call.param("type"))) {
                own.add(g);
            }
        }
        return own;
    }

    private static JsonElement groups(StubServer.Call call) throws StubServer.ApiError {
        JsonObject data = new JsonObject();
        data.add("groups", ownGroups(call, call.requireUser()));
        return data;
    }

    private static JsonElement checkAdd(StubServer.Call call) throws StubServer.ApiError {
        int max = store(call).get("maxGroups").getAsInt();
        boolean restricted = ownGroups(call, call.requireUser()).size() >= max;
        JsonObject data = new JsonObject();
        data.addProperty("isRestricted", restricted);
        data.addProperty("tips", restricted ? "最多只能添加" + max + "组快捷回复" : "");
        return data;
    }

    /** A new group starts in review (statusCode 0) and not high quality. */
    private static JsonElement save(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        String name = call.param("name").trim();
        JsonArray items;
        try {
            items = JsonParser.parseString(call.param("items")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        if (name.isEmpty() || items.size() == 0) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        if (ownGroups(call, user).size() >= store(call).get("maxGroups").getAsInt()) {
            throw new StubServer.ApiError(10030, "最多只能添加" + store(call).get("maxGroups").getAsInt() + "组快捷回复");
        }
        int id = store(call).get("nextId").getAsInt();
        store(call).addProperty("nextId", id + 1);
        JsonObject group = new JsonObject();
        group.addProperty("id", String.valueOf(id));
        group.addProperty("uid", user.get("uid").getAsString());
        group.addProperty("type", call.param("type"));
        group.addProperty("groupName", name);
        group.addProperty("statusCode", 0);
        group.addProperty("statusMsg", "审核中，请耐心等待");
        group.addProperty("isHighQuality", 0);
        group.add("items", items);
        store(call).getAsJsonArray("groups").add(group);
        return null;
    }

    private static JsonElement delete(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        JsonArray groups = store(call).getAsJsonArray("groups");
        for (int i = 0; i < groups.size(); i++) {
            JsonObject g = groups.get(i).getAsJsonObject();
            if (g.get("id").getAsString().equals(call.param("id"))
                    && g.get("uid").getAsString().equals(user.get("uid").getAsString())) {
                groups.remove(i);
                return null;
            }
        }
        throw new StubServer.ApiError(10004, "分组不存在");
    }

    /** Each call answers the next reference text, round the list. */
    private static JsonElement audioReferences(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        JsonArray texts = store(call).getAsJsonArray("references");
        int next = store(call).get("referenceIndex").getAsInt();
        store(call).addProperty("referenceIndex", (next + 1) % texts.size());
        JsonObject data = new JsonObject();
        data.addProperty("content", texts.get(next).getAsString());
        return data;
    }
}
