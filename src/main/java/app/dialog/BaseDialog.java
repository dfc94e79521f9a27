/*
 * A dialog base class that keeps the context it was created with and stops show and dismiss while
 * the Activity is finishing. Showing it widens its window to ninety percent of the display.
 * applyWindowStyle instead stretches the window over the whole screen with a translucent dark
 * background.
 */
package app.dialog;

import util.DensityUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.njct.tcthl.R;

import log.Logger;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        // Uses the CallVoiceAndVideoStyle theme; the two-argument constructor already stores the
        // context.
        this(context, R.style.CallVoiceAndVideoStyle);
        this.context = context;
    }

    protected void applyWindowStyle() {
        // Skipped when the context is an Activity that is already destroyed; a context that is not
        // an Activity passes this check.
        if (!(context instanceof Activity && ((Activity)context).isDestroyed())) {
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = DensityUtil.screenWidth;
            lp.height = DensityUtil.screenHeight;
            lp.gravity = Gravity.FILL;
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawableResource(R.color.transparent_black_forty_percent);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;
    }

    @Override
    public void show() {
        // The context is cast to Activity, so it must be one; nothing is shown while that Activity
        // is finishing.
        if (context != null && !((Activity) context).isFinishing())
        {
            super.show();
            adjustDialogWidth((Activity)context);
        }
    }

    @Override
    public void dismiss() {

        // Dismissal is skipped while the Activity is finishing; the context must be an Activity
        // here as well.
        if (!((Activity) context).isFinishing())
        {
            super.dismiss();
        }

    }

    protected void adjustDialogWidth(Activity activity) {
        Logger.debug(tag, "----------------- setDialogWidthAndHeight ------------------");
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // Ninety percent of the display width, truncated: a 1080-pixel display gives 972.
        layoutParams.width  = (int)(d.getWidth() * 0.9);
        this.getWindow().setAttributes(layoutParams);
    }

    public Context context;

    private static final String tag = BaseDialog.class.getSimpleName();
}
