/*
 * Checks FriendOnlineFloatingView on its own inside a bare FragmentActivity. A positive count must
 * show the view with its formatted text, and a count of zero must hide it. The CleanStart rule is
 * used here instead of the stub server.
 */
package com.bellenix.xunai.function.messagev2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class FriendOnlineFloatingViewTest {
    @Rule
    public CleanStart clean = new CleanStart();

    @Test
    public void showsTheOnlineCountAndHidesAtZero() {
        androidx.fragment.app.FragmentActivity activity = org.robolectric.Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class);
        // Built with a null attribute set, so it relies on its own defaults alone.
        FriendOnlineFloatingView view = new FriendOnlineFloatingView(activity, null);
        activity.setContentView(view);
        view.setOnlineFriendCount(3);
        // Visibility is checked only after running main-looper tasks due within the next 100 ms,
        // which leaves room for a posted or slightly delayed show. A count of 3 must render as
        // 3位好友在线.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("3位好友在线", ((TextView) view.findViewById(R.id.tv_online_count)).getText().toString());

        // Hiding at zero is asserted with no idling, so it has to take effect at once.
        view.setOnlineFriendCount(0);
        assertEquals(View.GONE, view.getVisibility());
    }
}
