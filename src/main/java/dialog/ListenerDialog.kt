/*
 * Wraps each cancel, dismiss and show listener in a weak adapter before passing it to Dialog, and
 * also keeps the listener in its own field. Each adapter forwards events and quietly drops them
 * once its target has been collected. Subclasses get this behavior through the usual setters.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnCancelListener
import android.content.DialogInterface.OnDismissListener
import android.content.DialogInterface.OnShowListener
import java.lang.ref.WeakReference

open class ListenerDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * These strong references keep the listeners reachable while the dialog is. Without them, a
     * listener held nowhere else could be collected and its events lost.
     */
    private var onCancelListener: OnCancelListener? = null
    private var onDismissListener: OnDismissListener? = null
    private var onShowListener: OnShowListener? = null

    override fun setOnCancelListener(listener: OnCancelListener?) {
        onCancelListener = listener
        // A null listener still gets a wrapper, which then forwards nothing.
        super.setOnCancelListener(WeakCancelListener(listener))
    }

    override fun setOnDismissListener(listener: OnDismissListener?) {
        onDismissListener = listener
        super.setOnDismissListener(WeakDismissListener(listener))
    }

    override fun setOnShowListener(listener: OnShowListener?) {
        onShowListener = listener
        super.setOnShowListener(WeakShowListener(listener))
    }

    class WeakCancelListener(listener: OnCancelListener?) : OnCancelListener {
        private val listenerRef = WeakReference<OnCancelListener?>(listener)
        override fun onCancel(dialog: DialogInterface?) {
            listenerRef.get()?.onCancel(dialog)
        }
    }

    class WeakDismissListener(listener: OnDismissListener?) : OnDismissListener {
        private val listenerRef = WeakReference<OnDismissListener?>(listener)
        override fun onDismiss(dialog: DialogInterface?) {
            listenerRef.get()?.onDismiss(dialog)
        }
    }

    class WeakShowListener(listener: OnShowListener?) : OnShowListener {
        private val listenerRef = WeakReference<OnShowListener?>(listener)
        override fun onShow(dialog: DialogInterface?) {
            listenerRef.get()?.onShow(dialog)
        }
    }
}
