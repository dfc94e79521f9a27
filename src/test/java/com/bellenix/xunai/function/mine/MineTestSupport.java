package com.bellenix.xunai.function.mine;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import account.AccountManager;
import stubserver.StubServerRule;

/** Logs a seeded user in (index 0: 100001 with points, 1: 200001 without) with a token the stub server knows. */
public final class MineTestSupport {
    private MineTestSupport() {
    }

    public static JsonObject login(StubServerRule server, int index) {
        JsonObject user;
        synchronized (server.state()) {
            user = server.state().getAsJsonArray("users").get(index).getAsJsonObject();
            user.addProperty("token", "tok-mine");
        }
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson(
                "{\"uid\":\"" + user.get("uid").getAsString() + "\",\"token\":\"tok-mine\",\"gender\":"
                        + user.get("gender").getAsInt() + "}", AccountInfo.class));
        return user;
    }

    public static String read(StubServerRule server, JsonObject object, String key) {
        synchronized (server.state()) {
            return object.has(key) ? object.get(key).getAsString() : null;
        }
    }
}
