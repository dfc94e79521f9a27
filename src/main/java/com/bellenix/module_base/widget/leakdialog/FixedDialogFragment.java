/*
 * Changes show only in the case where the manager has already saved its state. In every other case
 * it defers to DialogFragment.show.
 */
package com.bellenix.module_base.widget.leakdialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * DialogFragment that can be shown after the activity saved its state (a late network answer):
 * the show is then committed allowing state loss instead of throwing.
 */
public class FixedDialogFragment extends DialogFragment {
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (manager.isStateSaved()) {
            // The dialog is added without the state check. If the activity is later re-created
            // from the saved state, this add may be lost.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            return;
        }
        super.show(manager, tag);
    }
}
