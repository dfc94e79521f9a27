/*
 * Shows PrivacyDialog on a bare activity and clicks its two buttons in turn, recording each
 * listener call in a two-slot array: slot 0 for the positive listener, slot 1 for the negative
 * one. Disagree runs its listener but leaves the dialog open and the stored choice unset. Agree
 * runs its listener, closes the dialog and makes PrivacyPreference report agreement.
 */
package com.bellenix.xunai.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import privacy.PrivacyPreference;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {
    @Rule
    public CleanStart clean = new CleanStart();

    @Test
    public void disagreeKeepsItOpenAndAgreeStoresTheChoice() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        boolean[] answered = new boolean[2];
        PrivacyDialog dialog = PrivacyDialog.create(activity, (d, v) -> answered[0] = true, (d, v) -> answered[1] = true);
        dialog.show();

        dialog.negativeView.performClick();
        assertTrue(answered[1]);
        assertTrue(dialog.isShowing());
        assertFalse(PrivacyPreference.isAgreed());

        dialog.positiveView.performClick();
        assertTrue(answered[0]);
        assertFalse(dialog.isShowing());
        assertTrue(PrivacyPreference.isAgreed());
    }
}
