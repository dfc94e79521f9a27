/*
 * Checks MomentPopupMenu's two entry points on a bare Activity, recording each MenuActionListener
 * callback into a list so that both order and count can be asserted. showMenu with these flags
 * shows the set-good row and routes delete through a confirmation dialog. show with a smaller
 * first argument hides that row and fires report straight away. Both calls use one menu instance,
 * so the content view fetched after the first call still holds the second call's views.
 */
package com.bellenix.xunai.function.square;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bellenix.xunai.function.square.view.MomentPopupMenu;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class MomentPopupMenuTest {
    @Rule
    public CleanStart clean = new CleanStart();

    @Test
    public void ownerMenuDeletesOnlyAfterConfirmAndGoodShowsItsState() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> actions = new ArrayList<>();
        MomentPopupMenu menu = new MomentPopupMenu(activity);
        MomentPopupMenu.MenuActionListener listener = new MomentPopupMenu.MenuActionListener() {
            @Override
            public void onGood() {
                actions.add("good");
            }

            @Override
            public void onDelete() {
                actions.add("delete");
            }

            @Override
            public void onReport() {
                actions.add("report");
            }
        };
        View root = activity.findViewById(android.R.id.content);

        // With these arguments the set-good row is visible and its label carries the cancel
        // wording.
        menu.showMenu(root, 3, true, true, listener);
        View content = menu.getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.ll_set_good).getVisibility());
        assertEquals("取消神评", ((TextView) content.findViewById(R.id.tv_good)).getText().toString());
        // Tapping delete alone records nothing; the callback runs only once the confirm button of
        // the dialog it opens is clicked.
        content.findViewById(R.id.ll_delete).performClick();
        assertEquals(0, actions.size());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("[delete]", actions.toString());

        // The same content view is checked again, so show reuses the popup's views; report needs
        // no confirmation, and the list shows it was recorded after the earlier delete.
        menu.show(root, 2, listener);
        assertEquals(View.GONE, content.findViewById(R.id.ll_set_good).getVisibility());
        content.findViewById(R.id.ll_report).performClick();
        assertEquals("[delete, report]", actions.toString());
    }
}
