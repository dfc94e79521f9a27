/*
 * Shared setup for the quick-reply tests. login writes the token tok-quick into users[0] under the
 * state lock and installs the same uid and token in AccountManager, so it must precede any
 * request. host starts a bare themed activity to show sheets on. lastGroup reads the newest group
 * the server saved.
 */
package com.bellenix.xunai.function.quickreply;

import androidx.appcompat.app.AppCompatActivity;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.njct.tcthl.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import account.AccountManager;
import stubserver.StubServerRule;

/** Logs the seeded user 100001 in (a token the stub server knows) and opens a plain host activity. */
final class QuickReplyTestSupport {
    private QuickReplyTestSupport() {
    }

    static void login(StubServerRule server) {
        synchronized (server.state()) {
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "tok-quick");
        }
        AccountManager.getInstance().setAccountInfo(
                new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"tok-quick\"}", AccountInfo.class));
    }

    static AppCompatActivity host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the not yet created activity before setup, because AppCompat and
        // Material views need an AppCompat theme when they inflate.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    static JsonObject lastGroup(StubServerRule server) {
        // Reads under the state lock. The last element of groups is the one most recently
        // appended, and an empty array would throw.
        synchronized (server.state()) {
            com.google.gson.JsonArray groups = server.state().getAsJsonObject("quickReply").getAsJsonArray("groups");
            return groups.get(groups.size() - 1).getAsJsonObject();
        }
    }
}
