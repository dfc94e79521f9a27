// Part of the app-server stand-in: what the conversation list shows of each peer (remark, online
// state, intimacy, wealth level, interaction, VIP), from the state's "conv" entries.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class ConvRoutes {
    private ConvRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("im/conv/infos", ConvRoutes::infos);
        routes.put("im/conv/interactedList", ConvRoutes::interactedList);
    }

    /** One entry per requested uid; the online state is as of now. */
    private static JsonElement infos(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        JsonObject known = call.state.has("conv") ? call.state.getAsJsonObject("conv").getAsJsonObject("infos") : new JsonObject();
        JsonArray list = new JsonArray();
        for (String uid : call.param("uids").split(",")) {
            if (uid.isEmpty()) {
                continue;
            }
            JsonObject info = known.has(uid) ? known.getAsJsonObject(uid).deepCopy() : new JsonObject();
            info.addProperty("targetUid", uid);
            JsonObject online = info.has("onlineAndIntimacy") ? info.getAsJsonObject("onlineAndIntimacy") : new JsonObject();
            online.addProperty("updateTimestamp", System.currentTimeMillis());
            info.add("onlineAndIntimacy", online);
            list.add(info);
        }
        return list;
    }

    /**
     * The ids of the users the caller has interacted with: one page of conv.interactedPageSize
     * (20 unless set) from the nextPage offset.
     */
    private static JsonElement interactedList(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        JsonObject conv = call.state.getAsJsonObject("conv");
        JsonObject interacted = conv.getAsJsonObject("interacted");
        String uid = user.get("uid").getAsString();
        JsonArray all = interacted.has(uid) ? interacted.getAsJsonArray(uid) : new JsonArray();
        int size = conv.has("interactedPageSize") ? conv.get("interactedPageSize").getAsInt() : 20;
        int from = Math.min(call.param("nextPage").isEmpty() ? 0 : Integer.parseInt(call.param("nextPage")), all.size());
        int to = Math.min(from + size, all.size());
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            list.add(all.get(i).deepCopy());
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("isLastPage", to >= all.size());
        page.addProperty("nextPage", String.valueOf(to));
        return page;
    }
}
