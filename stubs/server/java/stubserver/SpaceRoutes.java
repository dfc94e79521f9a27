// Part of the app-server stand-in: user spaces and moments. A space is a user's profile (space.profiles) with
// their photo wall (space.photos); moments (space.moments) carry their comments, favors (uids) and likes, and
// are shown to the caller with the caller's own favor/like flags. Pages hold 10, newest first; a page is the
// index of its first item ("0" first).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SpaceRoutes {
    private static final int PAGE_SIZE = 10;
    /** Comments shown with a moment in a list. */
    private static final int SHOWN_COMMENTS = 3;

    private SpaceRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("space/user", SpaceRoutes::user);
        routes.put("space/photos", call -> photos(call, call.param("uid")));
        routes.put("space/photo/delete", SpaceRoutes::deletePhoto);
        routes.put("moment/list", call -> momentsPage(call, "uid", call.param("uid")));
        routes.put("moment/topic", call -> momentsPage(call, "tagName", call.param("topic")));
        routes.put("moment/detail", SpaceRoutes::detail);
        routes.put("moment/comments", SpaceRoutes::comments);
        routes.put("moment/comment/post", SpaceRoutes::postComment);
        routes.put("moment/remove", SpaceRoutes::removeMoment);
        routes.put("moment/comment/remove", SpaceRoutes::removeComment);
        routes.put("moment/comment/good", SpaceRoutes::goodComment);
        routes.put("moment/favor", SpaceRoutes::favor);
        routes.put("moment/comment/like", SpaceRoutes::likeComment);
        routes.put("share/info", SpaceRoutes::share);
        routes.put("user/follow", call -> relate(call, "followed", call.param("uid")));
        routes.put("user/relationList", SpaceRoutes::relationList);
        routes.put("user/block", call -> relate(call, "blocked", call.param("uid")));
        routes.put("accost/send", SpaceRoutes::accost);
    }

    /** The caller's relation to uid (space.relations "me>uid"), made when first needed. */
    private static JsonObject relation(StubServer.Call call, String uid) throws StubServer.ApiError {
        profile(call, uid);
        JsonObject relations = space(call).getAsJsonObject("relations");
        String key = me(call) + ">" + uid;
        if (!relations.has(key)) {
            JsonObject r = new JsonObject();
            r.addProperty("accosted", 0);
            r.addProperty("blocked", 0);
            r.addProperty("followed", 0);
            relations.add(key, r);
        }
        return relations.getAsJsonObject(key);
    }

    /** Follow or block: type 0 sets the flag, type 1 clears it; the answer names the type done. */
    private static JsonElement relate(StubServer.Call call, String flag, String uid) throws StubServer.ApiError {
        relation(call, uid).addProperty(flag, "0".equals(call.param("type")) ? 1 : 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("type", "0".equals(call.param("type")) ? 0 : 1);
        return answer;
    }

    /**
     * An accost sends the sender's accost messages (quick-reply groups of type 1; none: code 10021) and marks each
     * of the uids (comma-separated) accosted; one already accosted answers code 3.
     */
    private static JsonElement accost(StubServer.Call call) throws StubServer.ApiError {
        boolean hasMessages = false;
        for (JsonElement g : call.state.getAsJsonObject("quickReply").getAsJsonArray("groups")) {
            hasMessages |= g.getAsJsonObject().get("uid").getAsString().equals(me(call))
                    && "1".equals(g.getAsJsonObject().get("type").getAsString());
        }
        if (!hasMessages) {
            throw new StubServer.ApiError(10021, "请先设置搭讪消息");
        }
        boolean again = false;
        for (String uid : call.param("uids").split(",")) {
            JsonObject r = relation(call, uid);
            again |= r.has("accosted") && r.get("accosted").getAsInt() == 1;
            r.addProperty("accosted", 1);
        }
        if (again) {
            throw new StubServer.ApiError(3, "已经搭讪过了");
        }
        call.msg = "搭讪成功";
        return null;
    }

    private static JsonObject space(StubServer.Call call) {
        return call.state.getAsJsonObject("space");
    }

    private static String me(StubServer.Call call) throws StubServer.ApiError {
        return call.requireUser().get("uid").getAsString();
    }

    private static JsonObject profile(StubServer.Call call, String uid) throws StubServer.ApiError {
        JsonObject profiles = space(call).getAsJsonObject("profiles");
        if (!profiles.has(uid)) {
            throw new StubServer.ApiError(10025, "该用户不存在");
        }
        return profiles.getAsJsonObject(uid);
    }

    /** A user as moments and comments show them. */
    private static JsonObject userInfo(StubServer.Call call, String uid) throws StubServer.ApiError {
        JsonObject p = profile(call, uid);
        JsonObject info = new JsonObject();
        for (String key : new String[]{"uid", "nickName", "avatarSrc", "gender", "vip"}) {
            if (p.has(key)) {
                info.add(key, p.get(key));
            }
        }
        return info;
    }

    /** from's flag on to in space.relations "from>to" (0 when unset); the chat reads follow and block here too. */
    static int flag(StubServer.Call call, String from, String to, String flag) {
        JsonObject r = space(call).getAsJsonObject("relations").getAsJsonObject(from + ">" + to);
        return r != null && r.has(flag) && !r.get(flag).isJsonNull() ? r.get(flag).getAsInt() : 0;
    }

    /** The caller's follows (type 1), fans (2) or friends, who follow each other (3). */
    private static JsonElement relationList(StubServer.Call call) throws StubServer.ApiError {
        String me = me(call);
        String type = call.param("type");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : space(call).getAsJsonObject("profiles").entrySet()) {
            String uid = e.getKey();
            boolean mine = flag(call, me, uid, "followed") == 1;
            boolean theirs = flag(call, uid, me, "followed") == 1;
            if (uid.equals(me) || !("1".equals(type) ? mine : "2".equals(type) ? theirs : "3".equals(type) && mine && theirs)) {
                continue;
            }
            JsonObject p = e.getValue().getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("uid", p.get("uid"));
            row.add("nickName", p.get("nickName"));
            row.add("avatarSrc", p.get("avatarSrc"));
            row.addProperty("honeyNum", p.get("honeyNum").getAsString());
            row.addProperty("isSamePerson", p.get("personAuth").getAsInt() == 1);
            row.addProperty("isMyFollowing", mine);
            list.add(row);
        }
        return list;
    }

    private static JsonElement user(StubServer.Call call) throws StubServer.ApiError {
        String me = me(call);
        String uid = call.param("uid");
        JsonObject view = profile(call, uid).deepCopy();
        JsonObject relations = space(call).getAsJsonObject("relations");
        JsonObject relation = relations.has(me + ">" + uid) ? relations.getAsJsonObject(me + ">" + uid).deepCopy() : new JsonObject();
        view.add("relationship", relation);
        int count = 0;
        for (JsonElement m : space(call).getAsJsonArray("moments")) {
            if (m.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                count++;
            }
        }
        view.addProperty("momentCount", count);
        return view;
    }

    private static JsonElement photos(StubServer.Call call, String uid) throws StubServer.ApiError {
        me(call);
        JsonObject photos = space(call).getAsJsonObject("photos");
        return photos.has(uid) ? photos.get(uid) : new JsonArray();
    }

    private static JsonElement deletePhoto(StubServer.Call call) throws StubServer.ApiError {
        JsonArray photos = space(call).getAsJsonObject("photos").getAsJsonArray(me(call));
        for (int i = 0; photos != null && i < photos.size(); i++) {
            if (photos.get(i).getAsJsonObject().get("photo_url").getAsString().equals(call.param("url"))) {
                photos.remove(i);
                return null;
            }
        }
        throw new StubServer.ApiError(404, "照片不存在");
    }

    private static JsonObject moment(StubServer.Call call, String momentId) throws StubServer.ApiError {
        for (JsonElement m : space(call).getAsJsonArray("moments")) {
            if (m.getAsJsonObject().get("momentId").getAsString().equals(momentId)) {
                return m.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(404, "动态已删除");
    }

    private static JsonObject comment(JsonObject moment, String commentId) throws StubServer.ApiError {
        for (JsonElement c : moment.getAsJsonArray("comments")) {
            if (c.getAsJsonObject().get("commentId").getAsString().equals(commentId)) {
                return c.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(404, "评论已删除");
    }

    private static boolean contains(JsonArray uids, String uid) {
        return uids.contains(new JsonPrimitive(uid));
    }

    private static JsonObject commentView(StubServer.Call call, JsonObject moment, JsonObject c) throws StubServer.ApiError {
        String me = me(call);
        JsonObject view = new JsonObject();
        view.add("momentId", moment.get("momentId"));
        view.add("commentId", c.get("commentId"));
        view.add("fromUserInfo", userInfo(call, c.get("uid").getAsString()));
        if (c.has("toUid")) {
            view.add("toUserInfo", userInfo(call, c.get("toUid").getAsString()));
        }
        JsonObject info = new JsonObject();
        info.add("voiceText", c.get("text"));
        info.add("voiceSrc", c.get("voiceSrc"));
        info.add("voiceDuration", c.get("voiceDuration"));
        view.add("commentInfo", info);
        view.add("humanTime", c.get("humanTime"));
        view.add("commentType", c.get("type"));
        view.addProperty("likeCount", c.getAsJsonArray("likes").size());
        view.addProperty("like", contains(c.getAsJsonArray("likes"), me));
        view.add("god", c.get("god"));
        return view;
    }

    /** Comments newest first from index start, at most size of them. */
    private static JsonObject commentsPage(StubServer.Call call, JsonObject moment, int start, int size) throws StubServer.ApiError {
        JsonArray all = moment.getAsJsonArray("comments");
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1 - start; i >= 0 && list.size() < size; i--) {
            list.add(commentView(call, moment, all.get(i).getAsJsonObject()));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("lastPage", start + size >= all.size());
        page.addProperty("nextPage", String.valueOf(start + size));
        return page;
    }

    private static JsonObject momentView(StubServer.Call call, JsonObject m) throws StubServer.ApiError {
        String me = me(call);
        JsonObject view = new JsonObject();
        for (String key : new String[]{"momentId", "momentInfo", "humanTime", "city", "momentType", "shareCount", "tagType", "tagName"}) {
            if (m.has(key)) {
                view.add(key, m.get(key));
            }
        }
        // An author whose account is gone is sent without author info.
        if (space(call).getAsJsonObject("profiles").has(m.get("uid").getAsString())) {
            view.add("fromUserInfo", userInfo(call, m.get("uid").getAsString()));
        }
        view.addProperty("commentCount", m.getAsJsonArray("comments").size());
        view.addProperty("favor", contains(m.getAsJsonArray("favors"), me));
        view.addProperty("favorCount", m.getAsJsonArray("favors").size());
        view.add("commentsPage", commentsPage(call, m, 0, SHOWN_COMMENTS));
        return view;
    }

    private static JsonElement momentsPage(StubServer.Call call, String key, String value) throws StubServer.ApiError {
        List<JsonObject> matching = new ArrayList<>();
        JsonArray moments = space(call).getAsJsonArray("moments");
        for (int i = moments.size() - 1; i >= 0; i--) {
            JsonObject m = moments.get(i).getAsJsonObject();
            if (m.has(key) && m.get(key).getAsString().equals(value)) {
                matching.add(m);
            }
        }
        int start = call.param("page").matches("[0-9]+") ? Integer.parseInt(call.param("page")) : 0;
        JsonArray list = new JsonArray();
        for (int i = start; i < matching.size() && i < start + PAGE_SIZE; i++) {
            list.add(momentView(call, matching.get(i)));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("lastPage", start + PAGE_SIZE >= matching.size());
        page.addProperty("nextPage", String.valueOf(start + PAGE_SIZE));
        JsonObject data = new JsonObject();
        data.add("momentsPage", page);
        return data;
    }

    private static JsonElement detail(StubServer.Call call) throws StubServer.ApiError {
        JsonObject m = moment(call, call.param("momentId"));
        JsonObject data = new JsonObject();
        data.add("moment", momentView(call, m));
        JsonArray gods = new JsonArray();
        for (JsonElement c : m.getAsJsonArray("comments")) {
            if (c.getAsJsonObject().get("god").getAsBoolean()) {
                gods.add(commentView(call, m, c.getAsJsonObject()));
            }
        }
        data.add("godComments", gods);
        return data;
    }

    private static JsonElement comments(StubServer.Call call) throws StubServer.ApiError {
        JsonObject m = moment(call, call.param("momentId"));
        int start = call.param("page").matches("[0-9]+") ? Integer.parseInt(call.param("page")) : 0;
        JsonObject data = new JsonObject();
        data.add("commentsPage", commentsPage(call, m, start, PAGE_SIZE));
        return data;
    }

    private static JsonElement postComment(StubServer.Call call) throws StubServer.ApiError {
        String me = me(call);
        JsonObject m = moment(call, call.param("momentId"));
        JsonObject user = call.requireUser();
        if (user.has("realNameRequired") && user.get("realNameRequired").getAsBoolean()) {
            throw new StubServer.ApiError(10015, "请先完成实名认证");
        }
        profile(call, me); // a poster whose profile is gone: 10025
        boolean voice = "2".equals(call.param("type"));
        if (!voice && call.param("content").trim().isEmpty()) {
            throw new StubServer.ApiError(400, "内容不能为空");
        }
        JsonObject c = new JsonObject();
        int id = space(call).get("nextCommentId").getAsInt();
        space(call).addProperty("nextCommentId", id + 1);
        c.addProperty("commentId", "c" + id);
        c.addProperty("uid", me);
        if (!call.param("replyId").isEmpty()) {
            c.add("toUid", comment(m, call.param("replyId")).get("uid"));
        }
        c.addProperty("type", voice ? 2 : 1);
        c.addProperty("text", voice ? "" : call.param("content"));
        c.addProperty("voiceSrc", call.param("voiceSrc"));
        c.addProperty("voiceDuration", call.param("voiceDuration").matches("[0-9]+") ? Integer.parseInt(call.param("voiceDuration")) : 0);
        c.addProperty("humanTime", "刚刚");
        c.add("likes", new JsonArray());
        c.addProperty("god", false);
        m.getAsJsonArray("comments").add(c);
        JsonObject data = new JsonObject();
        data.add("comment", commentView(call, m, c));
        return data;
    }

    private static JsonElement removeMoment(StubServer.Call call) throws StubServer.ApiError {
        JsonObject m = moment(call, call.param("momentId"));
        if (!m.get("uid").getAsString().equals(me(call))) {
            throw new StubServer.ApiError(403, "只能删除自己的动态");
        }
        space(call).getAsJsonArray("moments").remove(m);
        return new JsonObject();
    }

    private static JsonElement removeComment(StubServer.Call call) throws StubServer.ApiError {
        String me = me(call);
        JsonObject m = moment(call, call.param("momentId"));
        JsonObject c = comment(m, call.param("commentId"));
        if (!c.get("uid").getAsString().equals(me) && !m.get("uid").getAsString().equals(me)) {
            throw new StubServer.ApiError(403, "无权删除该评论");
        }
        m.getAsJsonArray("comments").remove(c);
        return null;
    }

    private static JsonElement goodComment(StubServer.Call call) throws StubServer.ApiError {
        JsonObject m = moment(call, call.param("momentId"));
        if (!m.get("uid").getAsString().equals(me(call))) {
            throw new StubServer.ApiError(403, "只有动态作者可以设置神评");
        }
        JsonObject c = comment(m, call.param("commentId"));
        c.addProperty("god", !c.get("god").getAsBoolean());
        JsonObject data = new JsonObject();
        data.add("god", c.get("god"));
        return data;
    }

    /** Adds the caller to uids, or takes them out when already there; true when now in. */
    private static boolean toggle(JsonArray uids, String me) {
        if (uids.remove(new JsonPrimitive(me))) {
            return false;
        }
        uids.add(me);
        return true;
    }

    private static JsonElement favor(StubServer.Call call) throws StubServer.ApiError {
        JsonObject m = moment(call, call.param("momentId"));
        JsonObject data = new JsonObject();
        data.addProperty("favor", toggle(m.getAsJsonArray("favors"), me(call)));
        data.add("momentId", m.get("momentId"));
        return data;
    }

    private static JsonElement likeComment(StubServer.Call call) throws StubServer.ApiError {
        JsonObject m = moment(call, call.param("momentId"));
        JsonObject c = comment(m, call.param("commentId"));
        JsonObject data = new JsonObject();
        data.addProperty("like", toggle(c.getAsJsonArray("likes"), me(call)));
        data.add("momentId", m.get("momentId"));
        data.add("commentId", c.get("commentId"));
        return data;
    }

    private static JsonElement share(StubServer.Call call) throws StubServer.ApiError {
        JsonObject m = moment(call, call.param("id"));
        m.addProperty("shareCount", (m.has("shareCount") ? m.get("shareCount").getAsInt() : 0) + 1);
        JsonObject data = new JsonObject();
        data.addProperty("shareId", "s" + m.get("momentId").getAsString() + "_" + call.param("channel"));
        data.addProperty("imgSrc", "share/moment.png");
        data.addProperty("title", userInfo(call, m.get("uid").getAsString()).get("nickName").getAsString() + "的动态");
        data.addProperty("url", "share/moment?id=" + m.get("momentId").getAsString());
        return data;
    }
}
