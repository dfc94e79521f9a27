/*
 * Shows a confirm dialog before a user is blacklisted; only the positive button calls the
 * listener, and cancel just closes the dialog.
 */
package com.bellenix.xunai.function.space.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.njct.tcthl.R
import listener.ConfirmListener

/** Asks before a user is put on the blacklist; confirming tells the listener. */
class AddBlacklistDialogFragment : DialogFragment() {
    /**
     * A plain field, not saved state, so after the fragment is recreated it stays null until set
     * again, and confirming then does nothing.
     */
    private var listener: ConfirmListener? = null

    fun setListener(listener: ConfirmListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.add_blacklist_tips)
            .setNegativeButton(R.string.str_cancel, null)
            .setPositiveButton(R.string.str_confirm) { _, _ -> listener?.onConfirm() }
            .create()
}
