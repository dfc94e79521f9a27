/*
 * Tests RealNameTipsDialog. newInstance takes a code that selects the tip text. showFromActivity
 * is given no activity and shows the dialog on the activity currently on top. The auth button
 * starts MineAuthActivity. The second test checks that the tip and its text come back after the
 * activity is recreated.
 */
package com.bellenix.xunai.function.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bellenix.xunai.function.mine.activity.MineAuthActivity;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class RealNameTipsDialogTest {
    @Rule
    public CleanStart clean = new CleanStart();

    @Test
    public void showsTheTipOfItsCallerOnTheTopActivityAndOpensAuth() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // No activity is passed in; the dialog appears on the activity set up just above.
        RealNameTipsDialog.newInstance(2).showFromActivity();
        // The show is posted, so the looper is idled before the dialog is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips);
        // The text shown depends on the argument passed to newInstance.
        assertEquals("未通过实名认证，无法发布广场动态", tips.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_auth).performClick();
        assertEquals(MineAuthActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTipComesBackWhenItsActivityIsRecreated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        RealNameTipsDialog.newInstance(5).showFromActivity();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After recreation the dialog is found by its tag. The argument from newInstance survives,
        // so the text still matches it.
        RealNameTipsDialog restored = (RealNameTipsDialog) screen.get().getSupportFragmentManager().findFragmentByTag("RealPersonTipsDialog");
        TextView tips = restored.getDialog().findViewById(R.id.tv_tips);
        assertEquals("未通过实名认证，无法关注对方", tips.getText().toString());
    }
}
