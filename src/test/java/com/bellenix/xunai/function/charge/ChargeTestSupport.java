/*
 * Gives the first seeded user token t1 under the server state lock, and sets the client account to
 * uid 100001 with that token, so the client's requests carry the token the server holds.
 */
package com.bellenix.xunai.function.charge;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.google.gson.Gson;

import account.AccountManager;
import stubserver.StubServerRule;

/** Logs the seeded user 100001 in against the stub server. */
public final class ChargeTestSupport {
    private ChargeTestSupport() {
    }

    public static void login(StubServerRule server) {
        synchronized (server.state()) {
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "t1");
        }
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t1\"}", AccountInfo.class));
    }
}
