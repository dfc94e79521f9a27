// Part of the app-server stand-in: the chat screen's server side. The partner's info as this chat sees it
// (relation, locks, intimacy "honey" of the pair), the profile card, the call permission, the gate every
// message passes before it is sent (gold price, blocks; each message sent warms the pair by 0.1), and the
// quick replies offered in the chat (a VIP user's approved groups, plain texts for the others).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

final class ImChatRoutes {
    private ImChatRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("im/userInfo", ImChatRoutes::userInfo);
        routes.put("im/userInfoCard", ImChatRoutes::userInfoCard);
        routes.put("im/callConfig", ImChatRoutes::callConfig);
        routes.put("im/sendMessage", ImChatRoutes::sendMessage);
        routes.put("im/quickReply/groups", ImChatRoutes::quickReplyGroups);
        routes.put("im/quickReply/items", ImChatRoutes::quickReplyItems);
        routes.put("im/quickReply/texts", ImChatRoutes::quickReplyTexts);
        routes.put("im/remark", ImChatRoutes::remark);
    }

    private static JsonObject store(StubServer.Call call) {
        return call.state.getAsJsonObject("imChat");
    }

    private static JsonObject target(StubServer.Call call) throws StubServer.ApiError {
        String uid = call.param("targetId");
        for (JsonElement u : call.state.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return u.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(10004, "用户不存在");
    }

    private static String uid(JsonObject user) {
        return user.get("uid").getAsString();
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static String strOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** What from set on to: pin, mute (0/1), remark. */
    private static JsonObject relation(StubServer.Call call, String from, String to) {
        JsonObject relations = store(call).getAsJsonObject("relations");
        JsonObject r = relations.getAsJsonObject(from + "|" + to);
        return r == null ? new JsonObject() : r;
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private static double honey(StubServer.Call call, String a, String b) {
        JsonElement h = store(call).getAsJsonObject("honey").get(pair(a, b));
        return h == null ? 0 : h.getAsDouble();
    }

    private static String honeyText(double honey) {
        return String.format(Locale.ROOT, "%.1f", honey);
    }

    private static JsonElement userInfo(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = call.requireUser();
        JsonObject target = target(call);
        String interval = call.param("honeyInterval");
        double honey = honey(call, uid(me), uid(target));
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid(me));
        data.addProperty("targetUid", uid(target));
        data.addProperty("honeyNum", honeyText(honey));
        data.addProperty("honeyInterval", interval.isEmpty() ? intOf(store(call), "honeyInterval") : Integer.parseInt(interval));
        if ("1".equals(call.param("partial"))) {
            // A poll asks only for the intimacy.
            return data;
        }
        JsonObject mine = relation(call, uid(me), uid(target));
        data.addProperty("targetNickName", strOf(target, "nickname"));
        data.addProperty("remarkname", strOf(mine, "remark"));
        data.addProperty("avatarSrc", strOf(me, "avatarSrc"));
        data.addProperty("targetAvatarSrc", strOf(target, "avatarSrc"));
        data.addProperty("targetGender", intOf(target, "gender"));
        data.addProperty("isFollowing", SpaceRoutes.flag(call, uid(me), uid(target), "followed"));
        data.addProperty("isPinned", intOf(mine, "pin"));
        data.addProperty("isMuted", intOf(mine, "mute"));
        data.addProperty("isBlocking", SpaceRoutes.flag(call, uid(me), uid(target), "blocked"));
        data.addProperty("isBlocked", SpaceRoutes.flag(call, uid(target), uid(me), "blocked"));
        // account status: 1 locked, 2 cancelled
        data.addProperty("isAccountLocked", intOf(me, "status") == 1 ? 1 : 0);
        data.addProperty("isTargetAccountLocked", intOf(target, "status") == 1 ? 1 : 0);
        data.addProperty("isCancelled", intOf(me, "status") == 2 ? 1 : 0);
        data.addProperty("isTargetCancelled", intOf(target, "status") == 2 ? 1 : 0);
        data.addProperty("isChatLocked", intOf(me, "chatLocked"));
        data.addProperty("isTargetChatLocked", intOf(target, "chatLocked"));
        data.addProperty("targetWechat", strOf(target, "wechat"));
        data.addProperty("wxiconDisplayStatus", intOf(store(call), "wxiconDisplayStatus"));
        data.addProperty("targetVideoShowSrc", strOf(target, "videoShowSrc"));
        int unlock = intOf(store(call), "loveHouseUnlock");
        data.addProperty("targetNumForUnlockloveRoom", unlock);
        data.addProperty("loveHouseStatus", honey >= unlock ? 1 : 0);
        data.addProperty("picStatus", honey >= store(call).get("picHoney").getAsDouble() ? 1 : 0);
        return data;
    }

    private static JsonElement userInfoCard(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        JsonObject target = target(call);
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid(target));
        data.addProperty("avatarSrc", strOf(target, "avatarSrc"));
        data.addProperty("signature", strOf(target, "signature"));
        data.add("photos", target.has("photos") ? target.get("photos") : new JsonArray());
        if (target.has("age")) data.addProperty("age", intOf(target, "age"));
        data.addProperty("height", strOf(target, "height"));
        data.addProperty("job", strOf(target, "job"));
        JsonObject auth = new JsonObject();
        auth.addProperty("isSamePerson", intOf(target, "realPerson") == 1);
        auth.addProperty("isRealName", intOf(target, "realName") == 1);
        data.add("authInfo", auth);
        return data;
    }

    /** Calls need no block either way and the pair's intimacy at callHoney or more. */
    private static JsonElement callConfig(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = call.requireUser();
        JsonObject target = target(call);
        String tips = null;
        if (SpaceRoutes.flag(call, uid(target), uid(me), "blocked") == 1 || SpaceRoutes.flag(call, uid(me), uid(target), "blocked") == 1) {
            tips = "你们之间存在拉黑关系，无法通话";
        } else if (honey(call, uid(me), uid(target)) < store(call).get("callHoney").getAsDouble()) {
            tips = "亲密度达到" + store(call).get("callHoney").getAsString() + "℃才能通话，送个礼物提升亲密度吧";
        }
        JsonObject data = new JsonObject();
        for (String kind : new String[]{"voiceCall", "videoCall"}) {
            JsonObject c = new JsonObject();
            c.addProperty("isAllowCall", tips == null);
            c.addProperty("tips", tips);
            data.add(kind, c);
        }
        return data;
    }

    /**
     * reason 0: the message may go out (its price in gold is taken, the pair warms by 0.1 and the first
     * message of the pair is marked a greeting); 1: not enough gold; 2: a block stands between them.
     */
    private static JsonElement sendMessage(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = call.requireUser();
        JsonObject target = target(call);
        JsonObject data = new JsonObject();
        if (SpaceRoutes.flag(call, uid(target), uid(me), "blocked") == 1) {
            data.addProperty("reason", 2);
            data.addProperty("tips", "对方已将你拉黑，消息发送失败");
            return data;
        }
        if (SpaceRoutes.flag(call, uid(me), uid(target), "blocked") == 1) {
            data.addProperty("reason", 2);
            data.addProperty("tips", "你已将对方拉黑，消息发送失败");
            return data;
        }
        int price = intOf(store(call), "messagePrice");
        boolean pays = intOf(me, "gender") == 1 && !(me.has("vip") && intOf(me.getAsJsonObject("vip"), "isVip") == 1);
        JsonObject wallet = ChargeRoutes.wallet(call, uid(me));
        if (pays && intOf(wallet, "gold") < price) {
            data.addProperty("reason", 1);
            data.addProperty("tips", "金币不足，充值后继续聊天");
            return data;
        }
        if (pays) wallet.addProperty("gold", intOf(wallet, "gold") - price);
        JsonObject honeys = store(call).getAsJsonObject("honey");
        String pair = pair(uid(me), uid(target));
        boolean first = !honeys.has(pair);
        honeys.addProperty(pair, Math.round((honey(call, uid(me), uid(target)) + 0.1) * 10) / 10.0);
        JsonObject common = new JsonObject();
        common.addProperty("greeting", first ? 1 : 0);
        JsonObject param = new JsonObject();
        param.add("commonData", common);
        JsonArray trans = new JsonArray();
        trans.add(param);
        data.addProperty("reason", 0);
        data.add("transParams", trans);
        return data;
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** The caller's approved groups (statusCode 1) of recorded replies. */
    private static JsonElement quickReplyGroups(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = call.requireUser();
        JsonArray list = new JsonArray();
        for (JsonElement g : call.state.getAsJsonObject("quickReply").getAsJsonArray("groups")) {
            JsonObject group = g.getAsJsonObject();
            if (group.get("uid").getAsString().equals(uid(me)) && intOf(group, "statusCode") == 1) {
                JsonObject item = new JsonObject();
                item.addProperty("groupId", group.get("id").getAsInt());
                item.addProperty("groupName", strOf(group, "groupName"));
                list.add(item);
            }
        }
        return listOf(list);
    }

    /** The replies of one of the caller's groups: 0 voice, 1 text, 2 picture. */
    private static JsonElement quickReplyItems(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = call.requireUser();
        for (JsonElement g : call.state.getAsJsonObject("quickReply").getAsJsonArray("groups")) {
            JsonObject group = g.getAsJsonObject();
            if (group.get("id").getAsString().equals(call.param("groupId")) && group.get("uid").getAsString().equals(uid(me))) {
                JsonArray list = new JsonArray();
                for (JsonElement i : group.getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    JsonObject reply = new JsonObject();
                    int type = intOf(item, "type");
                    reply.addProperty("messageType", type);
                    if (type == 1) reply.addProperty("content", strOf(item, "content"));
                    if (type == 0) {
                        reply.addProperty("voiceSrc", strOf(item, "remoteUrl"));
                        reply.addProperty("voiceDuration", intOf(item, "length") * 1000L);
                    }
                    if (type == 2) reply.addProperty("imgSrc", strOf(item, "uuid"));
                    list.add(reply);
                }
                return listOf(list);
            }
        }
        throw new StubServer.ApiError(10003, "参数错误");
    }

    private static JsonElement quickReplyTexts(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        return listOf(store(call).getAsJsonArray("quickReplyTexts"));
    }

    /** The remark name the caller gives the target; blank clears it. */
    private static JsonElement remark(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = call.requireUser();
        JsonObject target = target(call);
        JsonObject relations = store(call).getAsJsonObject("relations");
        String key = uid(me) + "|" + uid(target);
        JsonObject r = relations.getAsJsonObject(key);
        if (r == null) {
            r = new JsonObject();
            relations.add(key, r);
        }
        String name = call.param("remarkName").trim();
        if (name.isEmpty()) {
            r.remove("remark");
        } else {
            r.addProperty("remark", name);
        }
        return new JsonObject();
    }
}
