/*
 * Shows FloatingPermissionDialog on a plain activity, ticks its don't-show-again box and taps the
 * open-settings button. It then checks that the dialog closed, the callback received the box's
 * state, and the app's notification settings screen was started.
 */
package com.bellenix.xunai.function.im.conv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class FloatingPermissionDialogTest {
    @Rule
    public CleanStart clean = new CleanStart();

    @Test
    public void openingTheSettingsReportsTheDontShowAgainChoice() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Stays null unless the callback runs, so the TRUE check proves it ran with the ticked
        // value.
        Boolean[] result = {null};
        FloatingPermissionDialog dialog = new FloatingPermissionDialog(activity, true, "开启通知", checked -> {
            result[0] = checked;
            // The Kotlin function type needs a Unit return from the Java lambda.
            return kotlin.Unit.INSTANCE;
        });
        dialog.show();
        ((CheckBox) dialog.findViewById(R.id.cb_dont_show_again)).setChecked(true);
        dialog.findViewById(R.id.btn_open_settings).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(Boolean.TRUE, result[0]);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }
}
