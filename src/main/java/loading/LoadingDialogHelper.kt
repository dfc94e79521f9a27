/*
 * Keeps at most one spinner DialogFragment per tag in a fragment manager and finds it again by
 * that tag, so repeated calls to show or hide change nothing once the wanted state is reached.
 */
package loading

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Shows or hides a loading spinner as a dialog fragment in the given fragment manager, one per tag.
 */
object LoadingDialogHelper {

    class LoadingDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Neither the back key nor a touch outside closes the spinner; only setVisible(false)
            // removes it.
            isCancelable = false
            return Dialog(requireContext()).apply {
                setContentView(ProgressBar(context))
                // The transparent window background leaves only the progress bar visible.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    @JvmStatic
    fun setVisible(fragmentManager: FragmentManager, visible: Boolean, tag: String) {
        // For example, tag "upload" gives the fragment tag "loading_dialogupload".
        val name = "loading_dialog$tag"
        val shown = fragmentManager.findFragmentByTag(name) as LoadingDialogFragment?
        if (visible) {
            // After the state is saved showNow would throw, so the request is dropped then.
            // showNow commits at once, so a second call finds the fragment and adds no duplicate.
            if (shown == null && !fragmentManager.isStateSaved) {
                LoadingDialogFragment().showNow(fragmentManager, name)
            }
        } else if (shown != null) {
            // Dismissing while allowing state loss works even after the state is saved.
            shown.dismissAllowingStateLoss()
        }
    }
}
