/*
 * A full-width popup window, as tall as its content, inflated from the share layout, whose cancel
 * button dismisses it.
 */
package popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.njct.tcthl.R;

/** The bottom share panel: its channel buttons are bound by ShareManager; cancel closes it. */
public class SharePopup extends PopupWindow {
    public SharePopup(Activity activity) {
        super(activity);
        // Inflated with a null parent, so the root's layout size is not applied; width and height
        // are set below instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_share, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so while shown the popup takes key events such as back.
        setFocusable(true);
        // A transparent background drawable, so only the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
