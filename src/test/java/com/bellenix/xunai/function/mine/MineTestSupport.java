/*
 * Helpers for Robolectric tests of the mine screen. login gives a seeded user of the stub server
 * the token tok-mine and installs matching AccountInfo in AccountManager, so it must run before
 * any screen that sends requests is opened. openMineTab and tapGrid then drive MainActivity.
 * Shared server JSON is touched only while holding a lock on server.state(), which is why read
 * needs the server as well as the object.
 */
package com.bellenix.xunai.function.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.njct.tcthl.R;

import org.robolectric.Robolectric;

import account.AccountManager;
import stubserver.StubServerRule;

/** Logs a seeded user in (index 0: 100001 with points, 1: 200001 without) with a token the stub server knows. */
public final class MineTestSupport {
    private MineTestSupport() {
    }

    public static JsonObject login(StubServerRule server, int index) {
        JsonObject user;
        synchronized (server.state()) {
            // The token is written into the live user object under the lock; an index past the
            // users array throws.
            user = server.state().getAsJsonArray("users").get(index).getAsJsonObject();
            user.addProperty("token", "tok-mine");
        }
        // Gson builds AccountInfo from a JSON literal with the user's uid, the same token and
        // gender read as an int.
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

    /** Starts the main screen and selects its mine tab. */
    public static MainActivity openMineTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        return main;
    }

    /** Taps the mine grid's entry of that title. */
    public static void tapGrid(MainActivity main, String title) {
        RecyclerView grid = main.findViewById(R.id.mine_ability_list);
        // RecyclerView attaches child views only after measure and layout, so a fixed 1080 by 2000
        // pixel box is applied first. Only entries inside that box exist as children and can be
        // tapped.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every child whose text equals title is clicked, not only the first, and each child
            // is cast to TextView.
            if (title.contentEquals(((TextView) grid.getChildAt(i)).getText())) grid.getChildAt(i).performClick();
        }
    }
}
