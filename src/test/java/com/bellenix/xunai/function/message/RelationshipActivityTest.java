/*
 * Exercises RelationshipActivity on the follow list and on the fans list, with the stub server as
 * backend. Both tests log in through HomeTestSupport and start the activity with a "type" extra
 * taken from Relationship. They wait for the list to load, then check both the screen and the
 * server's relation records, which are keyed by two uids joined with ">" and hold a "followed"
 * flag. Robolectric does not lay out a RecyclerView on its own, so rows are reached only after
 * measuring and laying the list out at 1080 by 1920, either inline or through attendButton.
 */
package com.bellenix.xunai.function.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.common.Relationship;
import com.bellenix.xunai.function.home.HomeTestSupport;
import com.bellenix.xunai.function.space.UserSpaceActivity;
import com.bellenix.xunai.view.ActionMenu;
import com.google.gson.JsonObject;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class RelationshipActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theFollowListShowsFollowedUsersOpensTheirSpaceAndUnfollowsOnLongPress() throws Exception {
        // The follow list is expected to hold one user, 200001 named 阿杰. Unfollowing him later
        // shows up in the server record keyed 100001>200001.
        HomeTestSupport.login(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelationshipActivity.class)
                .putExtra("type", Relationship.FOLLOW.getValue());
        RelationshipActivity activity = Robolectric.buildActivity(RelationshipActivity.class, intent).setup().get();
        assertEquals("我的关注", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        StubServerRule.await(() -> list.getAdapter().getItemCount() == 1);
        // Row views exist only after layout. Without these two calls getChildAt(0) would return
        // null even though the adapter already reports one item.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("阿杰", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        // On the follow list the follow-back button must be hidden.
        assertEquals(View.GONE, row.findViewById(R.id.btn_attend).getVisibility());

        // A plain tap opens UserSpaceActivity with the row's uid. getNextStartedActivity also
        // takes that intent off the queue, so it doesn't get in the way of later checks.
        row.performClick();
        Intent space = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("200001", space.getStringExtra("uid"));

        // performLongClick returns true only when a listener consumed the press. The looper is
        // then idled so a pending fragment transaction for the menu has run before the search.
        assertTrue(row.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is found by type among the fragments. If none is shown, menu stays null and
        // requireView fails the test.
        ActionMenu menu = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActionMenu) menu = (ActionMenu) f;
        }
        ViewGroup items = (ViewGroup) menu.requireView();
        // The menu's first item is 取消关注. Tapping it must empty the list and set followed to 0 in
        // the server record.
        assertEquals("取消关注", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        StubServerRule.await(() -> list.getAdapter().getItemCount() == 0);
        JsonObject relation = server.state().getAsJsonObject("space").getAsJsonObject("relations").getAsJsonObject("100001>200001");
        assertEquals(0, relation.get("followed").getAsInt());
    }

    @Test
    public void followingBackAFanHidesTheFollowBackButton() throws Exception {
        HomeTestSupport.login(server);
        // Seeds the reverse case. 100001 no longer follows 200001, while the new record
        // "200001>100001" with followed 1 makes 200001 a fan, so the fans list shows 200001 with
        // the follow-back button visible.
        synchronized (server.state()) {
            JsonObject relations = server.state().getAsJsonObject("space").getAsJsonObject("relations");
            relations.getAsJsonObject("100001>200001").addProperty("followed", 0);
            JsonObject fan = new JsonObject();
            fan.addProperty("followed", 1);
            relations.add("200001>100001", fan);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelationshipActivity.class)
                .putExtra("type", Relationship.FANS.getValue());
        RelationshipActivity activity = Robolectric.buildActivity(RelationshipActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // attendButton runs on every poll, because each call lays the list out again and returns
        // null until the first row is bound.
        StubServerRule.await(() -> attendButton(list) != null && attendButton(list).getVisibility() == View.VISIBLE);
        attendButton(list).performClick();
        // After the tap the button must hide, and the record 100001>200001 must show followed 1
        // again.
        StubServerRule.await(() -> attendButton(list).getVisibility() == View.GONE);
        assertEquals(1, server.state().getAsJsonObject("space").getAsJsonObject("relations")
                .getAsJsonObject("100001>200001").get("followed").getAsInt());
    }

    /** The follow-back button of the first row, laid out anew. */
    private static View attendButton(RecyclerView list) {
        // Lays out on every call so rows bound since the last call get their views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Asks by adapter position, which yields null while position 0 has no view holder; the
        // caller treats that as not ready yet.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView.findViewById(R.id.btn_attend);
    }
}
