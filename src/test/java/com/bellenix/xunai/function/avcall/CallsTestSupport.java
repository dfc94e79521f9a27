/*
 * Seeds server state for the call tests. login gives the first seeded user token t1, sets 100001's
 * wallet gold and sets the client account to uid 100001 with the same token, so the client's
 * requests carry the token the server holds. openCall appends a running call record that billing
 * and call handling then read.
 */
package com.bellenix.xunai.function.avcall;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import account.AccountManager;
import stubserver.StubServerRule;

/** Logs user 100001 in (token t1) with the gold given, and opens a video call from them to 200001 on the server. */
final class CallsTestSupport {
    private CallsTestSupport() {
    }

    static JsonObject login(StubServerRule server, int gold) {
        JsonObject user;
        // Taken under the state lock because background requests read the same JSON.
        synchronized (server.state()) {
            user = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
            user.addProperty("token", "t1");
            server.wallet("100001").addProperty("gold", gold);
        }
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t1\"}", AccountInfo.class));
        return user;
    }

    /** A running call 9 (price 50 a minute, paid by 100001). */
    static JsonObject openCall(StubServerRule server) {
        // The returned object is the one stored in the list, so tests can change it or read
        // minutesPaid as the server updates it.
        JsonObject call = new Gson().fromJson("{\"callId\":\"9\",\"caller\":\"100001\",\"target\":\"200001\",\"callType\":1,"
                + "\"payUid\":\"100001\",\"price\":50,\"startAt\":1765800000,\"endAt\":0,\"state\":1,\"minutesPaid\":0}", JsonObject.class);
        synchronized (server.state()) {
            server.state().getAsJsonObject("calls").getAsJsonArray("list").add(call);
        }
        return call;
    }
}
