/*
 * Both buttons share click, so the dialog always closes before onClick runs, and the callback
 * tells the buttons apart by the view it is given.
 */
package dialog

import android.content.Context
import android.view.View
import app.dialog.BaseDialog
import com.njct.tcthl.R

/** Asks the user to confirm; either button closes it and goes to onClick (the sure one has id suer_btn). */
class ConfirmDialog(context: Context, private val onClick: (View) -> Unit) : BaseDialog(context) {
    init {
        setContentView(R.layout.dialog_confirm)
        requireViewById<View>(R.id.suer_btn).setOnClickListener { click(it) }
        requireViewById<View>(R.id.cancel_btn).setOnClickListener { click(it) }
    }

    /**
     * Dismissing first lets onClick open another dialog without this one still showing.
     */
    private fun click(view: View) {
        dismiss()
        onClick(view)
    }
}
