// Part of the app-server stand-in: the user's own profile (read and edited), task rewards, job list, invite reward and account web pages.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

final class MineRoutes {
    /** The profile fields the app may post (UserUpdateRequest's keys). */
    private static final String[] EDITABLE = {"job", "nickname", "signature", "avatarSrc", "avatarUuid", "edu", "height", "weight", "income",
            "province", "city", "emoExp", "birthday", "audioEnabled", "videoEnabled"};

    private MineRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("user/mySpace", MineRoutes::mySpace);
        routes.put("user/update", MineRoutes::update);
        routes.put("user/taskReward", call -> mine(call).get("taskReward"));
        routes.put("user/jobs", call -> mine(call).get("jobs"));
        routes.put("user/inviteReward", call -> mine(call).get("inviteReward"));
        routes.put("user/webUrl", MineRoutes::webUrl);
        routes.put("file/upload", MineRoutes::upload);
        routes.put("auth/isRealPerson", MineRoutes::isRealPerson);
        routes.put("auth/realPerson", call -> {
            authInfo(call.requireUser()).addProperty("samePerson", 1);
            return null;
        });
        routes.put("auth/realName", MineRoutes::realName);
        routes.put("account/unregisterTips", call -> mine(call).get("unregisterTips"));
        routes.put("account/unregister", MineRoutes::unregister);
        routes.put("auth/wechat", MineRoutes::wechat);
        routes.put("user/myProfit", MineRoutes::myProfit);
        routes.put("user/todayProfit", call -> mine(call).get("today"));
        routes.put("user/myScore", MineRoutes::myScore);
    }

    private static JsonObject mine(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        return call.state.getAsJsonObject("mine");
    }

    private static JsonElement mySpace(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        JsonObject space = user.has("space") ? user.getAsJsonObject("space").deepCopy() : new JsonObject();
        space.addProperty("uid", user.get("uid").getAsString());
        space.add("nickName", user.get("nickname"));
        space.add("gender", user.get("gender"));
        // The seed's page paths, as full addresses of this server's pages; the credit link is the app's route to its page.
        for (String key : new String[]{"inviteUrl", "taskUrl"}) {
            if (space.has(key)) {
                space.addProperty(key, call.baseUrl + space.get(key).getAsString());
            }
        }
        if (space.has("credit")) {
            JsonObject credit = space.getAsJsonObject("credit");
            credit.addProperty("url", "petard://web?url=" + URLEncoder.encode(call.baseUrl + credit.get("url").getAsString(), StandardCharsets.UTF_8));
        }
        for (String key : EDITABLE) {
            if (user.has(key)) {
                space.add(key, user.get(key));
            }
        }
        return space;
    }

    private static JsonElement update(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        boolean any = false;
        for (String key : EDITABLE) {
            if (call.params.containsKey(key)) {
                String value = call.param(key);
                if ((key.equals("height") || key.equals("weight")) && !value.matches("\\d{1,3}")) {
                    throw new StubServer.ApiError(10003, "参数错误");
                }
                user.addProperty(key, value);
                any = true;
            }
        }
        if (!any) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        return null;
    }

    static JsonObject space(JsonObject user) {
        if (!user.has("space")) {
            user.add("space", new JsonObject());
        }
        return user.getAsJsonObject("space");
    }

    static JsonObject authInfo(JsonObject user) {
        JsonObject space = space(user);
        if (!space.has("authInfo")) {
            space.add("authInfo", new JsonObject());
        }
        return space.getAsJsonObject("authInfo");
    }

    private static boolean isSet(JsonObject auth, String key) {
        return auth.has(key) && auth.get(key).getAsInt() == 1;
    }

    private static JsonElement isRealPerson(StubServer.Call call) throws StubServer.ApiError {
        if (!isSet(authInfo(call.requireUser()), "samePerson")) {
            throw new StubServer.ApiError(10020, "未真人认证");
        }
        return null;
    }

    private static JsonElement realName(StubServer.Call call) throws StubServer.ApiError {
        JsonObject auth = authInfo(call.requireUser());
        if (!isSet(auth, "samePerson")) {
            throw new StubServer.ApiError(10020, "请先真人认证");
        }
        if (call.param("name").isEmpty() || !call.param("idCard").matches("\\d{17}[\\dXx]")) {
            throw new StubServer.ApiError(10003, "姓名或身份证号码有误");
        }
        auth.addProperty("realName", 1);
        return null;
    }

    /**
     * An account holding points (score) is left for review, told by the msg; any other is deleted at
     * once (its token no longer works), told by an empty msg.
     */
    private static JsonElement unregister(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        if (!"1".equals(call.param("type"))) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        if (user.has("clearApplied") && user.get("clearApplied").getAsBoolean()) {
            throw new StubServer.ApiError(10004, "注销申请审核中");
        }
        JsonObject space = space(user);
        if (space.has("score") && space.get("score").getAsDouble() > 0) {
            user.addProperty("clearApplied", true);
            call.msg = "你的账号还有积分，已提交注销申请，请等待后台审核";
        } else {
            user.addProperty("cleared", true);
            user.remove("token");
            call.msg = "";
        }
        return null;
    }

    /** A WeChat id with three uploaded screenshots goes to review (wechatVerify 2). */
    private static JsonElement wechat(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        String[] uuids = call.param("uuids").split(",");
        JsonObject files = call.state.has("files") ? call.state.getAsJsonObject("files") : new JsonObject();
        if (call.param("account").isEmpty() || uuids.length != 3) {
            throw new StubServer.ApiError(10003, "请填写微信号并上传3张截图");
        }
        for (String uuid : uuids) {
            if (!files.has(uuid)) {
                throw new StubServer.ApiError(10003, "截图未上传");
            }
        }
        authInfo(user).addProperty("wechatVerify", 2);
        authInfo(user).addProperty("wechatAccount", call.param("account"));
        call.msg = "已提交，请等待审核";
        return null;
    }

    /** The profit level and its pages, as full addresses of this server's pages. */
    private static JsonElement myProfit(StubServer.Call call) throws StubServer.ApiError {
        JsonObject profit = mine(call).getAsJsonObject("profit").deepCopy();
        for (String key : new String[]{"upgradeRuleUrl", "weekRewardUrl"}) {
            profit.addProperty(key, call.baseUrl + profit.get(key).getAsString());
        }
        return profit;
    }

    /** The user's points: all of them withdrawable except the frozen part of the seed. */
    private static JsonElement myScore(StubServer.Call call) throws StubServer.ApiError {
        JsonObject space = space(call.requireUser());
        JsonObject score = mine(call).getAsJsonObject("score").deepCopy();
        double total = space.has("score") ? space.get("score").getAsDouble() : 0;
        double frozen = Math.min(total, score.get("frozenScore").getAsDouble());
        score.addProperty("totalScore", String.valueOf((long) total));
        score.addProperty("frozenScore", String.valueOf((long) frozen));
        score.addProperty("withdrawScore", String.valueOf((long) (total - frozen)));
        return score;
    }

    /** Keeps an uploaded file (base64 in the form) under a new uuid in state "files". */
    private static JsonElement upload(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(call.param("data"));
        } catch (IllegalArgumentException e) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        if (bytes.length == 0) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        String uuid = UUID.randomUUID().toString();
        if (!call.state.has("files")) {
            call.state.add("files", new JsonObject());
        }
        JsonObject file = new JsonObject();
        file.addProperty("name", call.param("name"));
        file.addProperty("size", bytes.length);
        call.state.getAsJsonObject("files").add(uuid, file);
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        data.addProperty("url", call.baseUrl + "files/" + uuid);
        return data;
    }

    private static JsonElement webUrl(StubServer.Call call) throws StubServer.ApiError {
        JsonElement path = mine(call).getAsJsonObject("webUrls").get(call.param("type"));
        if (path == null) {
            throw new StubServer.ApiError(10003, "参数错误");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", call.baseUrl + path.getAsString());
        return data;
    }
}
