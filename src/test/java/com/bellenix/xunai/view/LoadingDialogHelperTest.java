/*
 * Checks that the LoadingDialogHelper singleton keeps only one loading dialog at a time.
 * ShadowDialog.getLatestDialog captures each dialog right after its showLoading call, so both can
 * be checked once dismissLoading has run.
 */
package com.bellenix.xunai.view;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogHelperTest {
    @Rule
    public CleanStart clean = new CleanStart();

    @Test
    public void aSecondShowReplacesTheFirstAndDismissClosesIt() {
        Activity activity = Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class);
        LoadingDialogHelper.getInstance().showLoading(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        LoadingDialogHelper.getInstance().showLoading(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        LoadingDialogHelper.getInstance().dismissLoading();
        // dismissLoading ran only once, yet the first dialog is closed too, so the second
        // showLoading replaced the first instead of stacking another dialog on top.
        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
    }
}
