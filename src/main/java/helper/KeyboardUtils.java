/*
 * Static helpers that work through the input's InputMethodManager.
 */
package helper;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Shows and hides the soft keyboard for an input. */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void showKeyboard(EditText input) {
        // Focus comes first, since the input method is shown for the focused view.
        input.requestFocus();
        InputMethodManager manager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // decline to show the keyboard.
        manager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(EditText input) {
        InputMethodManager manager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token, which is null while the input is not attached to a
        // window; nothing is hidden then.
        manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
