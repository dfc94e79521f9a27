/*
 * Tests InviteCodeDialog as a fragment dialog. Finish with an empty field shows a toast and keeps
 * the dialog open. Finish with a code hands the code to the listener and removes the dialog. After
 * the activity is recreated, the dialog is restored under the same tag. The main looper is idled
 * after each show or dismiss because fragment transactions are posted and not run on the spot.
 */
package com.bellenix.xunai.function.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeDialogTest {
    @Rule
    public CleanStart clean = new CleanStart();

    @Test
    public void finishAsksForACodeThenPassesItOn() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A one-element array lets the anonymous listener store the value while the variable stays
        // effectively final.
        String[] submitted = new String[1];
        InviteCodeDialog dialog = InviteCodeDialog.newInstance();
        dialog.setListener(new InviteCodeDialog.InviteCodeListener() {
            @Override
            public void onSubmit(String inviteCode) {
                submitted[0] = inviteCode;
            }

            @Override
            public void onGiveUp() {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "invite");
        // Idling commits the show transaction; before that, getDialog would still be null.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getDialog().findViewById(R.id.btnFinish).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        // The empty attempt reaches no listener, and the dialog stays open.
        assertNull(submitted[0]);
        assertTrue(dialog.getDialog().isShowing());

        ((EditText) dialog.getDialog().findViewById(R.id.etInviteCode)).setText("AB12");
        dialog.getDialog().findViewById(R.id.btnFinish).performClick();
        // Lets the posted removal run before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AB12", submitted[0]);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theShownDialogComesBackWhenItsActivityIsRecreated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // No listener is set; this test checks only that the dialog is restored.
        InviteCodeDialog.newInstance().show(screen.get().getSupportFragmentManager(), "invite");
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found again by the "invite" tag given to show.
        InviteCodeDialog restored = (InviteCodeDialog) screen.get().getSupportFragmentManager().findFragmentByTag("invite");
        assertTrue(restored.getDialog().isShowing());
    }
}
