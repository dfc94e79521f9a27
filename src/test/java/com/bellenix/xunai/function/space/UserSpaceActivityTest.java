/*
 * Drives the user space screen under Robolectric against the stub server, logged in as 100001 and
 * viewing 200001. The test opens the screen, waits for the asynchronous loads, and then checks the
 * header, the photo counter and the profile texts. It then rebuilds the info page's view and taps
 * follow, checking both the button label and the server's relation record. The settle helper is
 * public and static so the other space tests can reuse it.
 */
package com.bellenix.xunai.function.space;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.njct.tcthl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bellenix.xunai.function.home.HomeTestSupport;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class UserSpaceActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Waits for the screen to settle; the assertions after it say what it shows. */
    public static void settle(java.util.function.BooleanSupplier condition) throws InterruptedException {
        try {
            // StubServerRule.await reports a timeout as an AssertionError. Swallowing it here lets
            // the caller's next assertEquals fail with the expected and actual texts instead of a
            // bare timeout.
            StubServerRule.await(condition);
        } catch (AssertionError timedOut) {
            // the next assertion reports the screen's state
        }
    }

    /** Logs in as 100001 (小花), who follows 200001 (阿杰). */
    @Before
    public void login() {
        HomeTestSupport.login(server);
    }

    /** A home row opens 阿杰's space: header, photo counter (cover + 1 photo), profile fields; follow turns into unfollow. */
    @Test
    public void anotherUsersSpaceShowsHeaderAndUnfollows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class).putExtra("uid", "200001");
        UserSpaceActivity activity = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();
        TextView follow = activity.findViewById(R.id.tv_follow);
        TextView count = activity.findViewById(R.id.tv_photo_count);
        // The follow label and the counter are awaited together because they come from loads that
        // may finish in either order.
        settle(() -> "已关注".equals(follow.getText().toString()) && "1/2".equals(count.getText().toString()));
        assertEquals("阿杰", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("已关注", follow.getText().toString());
        assertEquals("1/2", count.getText().toString());
        settle(() -> "职业：工程师".equals(((TextView) activity.findViewById(R.id.tv_job)).getText().toString()));
        assertEquals("职业：工程师", ((TextView) activity.findViewById(R.id.tv_job)).getText().toString());
        assertEquals("感情状况：暂无", ((TextView) activity.findViewById(R.id.tv_emo_exp)).getText().toString());

        // The info page's view is made again (as when it comes back from the back stack) and shows the user again.
        for (androidx.fragment.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof UserSpaceInfoFragment) {
                // Detaching and attaching with commitNow runs at once and destroys and recreates
                // only the fragment's view, so the fragment instance stays the same. requireView
                // is read inside the lambda each time so it finds the new view.
                activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
                activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
                settle(() -> "职业：工程师".equals(((TextView) page.requireView().findViewById(R.id.tv_job)).getText().toString()));
                assertEquals("职业：工程师", ((TextView) page.requireView().findViewById(R.id.tv_job)).getText().toString());
            }
        }

        // The click only starts the unfollow request; the label changes when the reply arrives,
        // which is why settle follows.
        follow.performClick();
        settle(() -> "关注TA".equals(follow.getText().toString()));
        assertEquals("关注TA", follow.getText().toString());
        // Every read or write of the stub server's JSON state in these tests holds this object's
        // monitor.
        synchronized (server.state()) {
            assertEquals(0, server.state().getAsJsonObject("space").getAsJsonObject("relations")
                    .getAsJsonObject("100001>200001").get("followed").getAsInt());
        }
    }
}
