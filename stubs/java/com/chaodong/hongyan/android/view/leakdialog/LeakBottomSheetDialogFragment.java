// Stands in for com.chaodong.hongyan.android.view.leakdialog.LeakBottomSheetDialogFragment: a BottomSheetDialogFragment whose dialog drops its listeners when destroyed.
package com.chaodong.hongyan.android.view.leakdialog;

import android.app.Dialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The dialog's show/cancel/dismiss messages hold the fragment through its listeners; clearing them
 * when the fragment's view goes keeps a finished sheet from being held after it is gone.
 */
public class LeakBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnShowListener(null);
            dialog.setOnCancelListener(null);
        }
        // DialogFragment clears the dismiss listener itself before it dismisses the dialog.
        super.onDestroyView();
    }
}
