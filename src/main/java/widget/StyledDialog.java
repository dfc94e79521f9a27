/*
 * Removes the default title bar on construction and resizes the window after every show.
 * fullScreen starts true and is protected, so a subclass turns it off to get 85% width with
 * wrap-content height.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.njct.tcthl.R;

import util.DensityUtil;

/**
 * A dialog on one of the app's dialog styles. A full-screen dialog fills the window; any other is
 * 85% of the screen wide. The title row (R.id.tv_title in the content) is shown or hidden by
 * setShowTitle.
 */
public class StyledDialog extends Dialog {
    protected boolean fullScreen = true;

    public StyledDialog(Context context, int themeResId) {
        super(context, themeResId);
        // requestWindowFeature must run before content is added, which is why it is in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setShowTitle(boolean showTitle) {
        // Looks in the dialog's content, so before setContentView nothing is found and nothing
        // changes.
        View title = findViewById(R.id.tv_title);
        if (title != null) {
            title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: a 1080 px screen gives (int) (1080 × 0.85) = 918 px wide.
            lp.width = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (DensityUtil.screenWidth * 0.85f);
            lp.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
