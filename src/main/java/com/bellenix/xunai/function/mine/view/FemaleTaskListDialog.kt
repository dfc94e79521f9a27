/*
 * Builds a plain list dialog from the task rewards UserAccountManager has already loaded. It makes
 * no request of its own, so it shows whatever was cached when it opens; rows are display-only.
 */
package com.bellenix.xunai.function.mine.view

import account.UserAccountManager
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.njct.tcthl.R

/**
 * 女神任务: the tasks a female user can earn by (the loaded task rewards), shown over the mine tab.
 */
class FemaleTaskListDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val reward = UserAccountManager.getTaskReward()
        // Only the rewards that are present become rows, in this order. A null reward leaves the
        // list empty, and the dialog then shows just its title and button.
        val tasks = listOfNotNull(
            reward?.uploadAvatar?.let { getString(R.string.mine_task_avatar, it) },
            reward?.completeInfo?.let { getString(R.string.mine_task_info, it) },
            reward?.authReward?.let { getString(R.string.mine_task_auth, it) }
        )
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.mine_task_title)
            .setItems(tasks.toTypedArray(), null)
            .setPositiveButton(R.string.confirm, null)
            .create()
    }

    companion object {
        private const val TAG = "FemaleTaskListDialog"

        /** Shows it unless it is already shown or waiting to be. */
        @JvmStatic
        fun show(manager: FragmentManager) {
            // Committing the dialog after the state is saved would throw, so the call is dropped
            // instead.
            if (manager.isStateSaved || manager.findFragmentByTag(TAG) != null) return
            FemaleTaskListDialog().show(manager, TAG)
        }
    }
}
