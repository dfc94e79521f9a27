/*
 * Helpers shared by the home tests. They log the seeded user in on both the stub server and the
 * app's account, find the list of whichever home page is resumed, and host activities or pages for
 * tests that don't need MainActivity.
 */
package com.bellenix.xunai.function.home;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.google.gson.Gson;
import com.njct.tcthl.R;

import org.robolectric.Robolectric;

import account.AccountManager;
import stubserver.StubServerRule;

/** Logs the seeded user 100001 in and hosts a page in a plain activity. */
public final class HomeTestSupport {
    private HomeTestSupport() {
    }

    public static void login(StubServerRule server) {
        // The same token is written to the first seeded user and to the account, so the server
        // accepts the app's requests as that user.
        synchronized (server.state()) {
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "tok-home");
        }
        AccountManager.getInstance().setAccountInfo(
                new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"tok-home\"}", AccountInfo.class));
    }

    /** The users list of the home's page in front, or null before it is shown. */
    public static RecyclerView shownList(Fragment home) {
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            // Only a resumed page with a view counts, so pages created but not in front are
            // skipped.
            if (page instanceof HomeUsersFragment && page.isResumed() && page.getView() != null) {
                return page.requireView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    public static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    public static AppCompatActivity host(Fragment page) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the page synchronously, so its view exists when the method returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return activity;
    }
}
