/*
 * Checks the beauty settings screen. BeautySetting.start launches it, the beauty icon shows the
 * FaceUnityView panel, and a moved slider makes back show a tips dialog instead of finishing. Save
 * then finishes the screen and stores the value in the face_beauty shared preferences. The camera
 * permission is granted first.
 */
package com.bellenix.xunai.function.avcall.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.faceunity.nama.ui.FaceUnityView;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class BeautySettingTest {
    @Rule
    public CleanStart clean = new CleanStart();

    @Test
    public void changedBeautyAsksBeforeLeavingAndSaveKeepsIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BeautySetting.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BeautySetting.class.getName(), intent.getComponent().getClassName());

        // The captured launch intent is reused, so the activity sees the same extras start gave
        // it.
        BeautySetting activity = Robolectric.buildActivity(BeautySetting.class, intent).setup().get();
        FaceUnityView panel = activity.findViewById(R.id.beauty_panel);
        activity.findViewById(R.id.iv_beauty).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Progress 40 is expected to be stored as 0.4 under PARAM_BLUR, that is, progress divided
        // by 100.
        panel.getSeekBar().setProgress(40);

        // Back with an unsaved change shows the tips dialog and leaves the activity running.
        activity.onBackPressed();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.title_tips_beauty_setting), text.getText().toString());
        assertFalse(activity.isFinishing());

        // Save sits on the activity's own layout and is tapped while the dialog is up.
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals(app.getString(R.string.title_tips_save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(0.4f, app.getSharedPreferences("face_beauty", 0).getFloat(FaceUnityView.PARAM_BLUR, 0f), 0.001f);
    }
}
