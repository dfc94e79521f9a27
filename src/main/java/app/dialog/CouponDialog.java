/*
 * A coupon prompt dialog that closes itself when a coupon event reports no coupon or none
 * remaining. It subscribes to the application event bus each time show() runs and unsubscribes in
 * its dismiss listener, so events are handled only while it is on screen. Its ok and cancel
 * buttons dismiss the dialog and then call the listener stored for that button, if there is one.
 * The content text is hidden at show time when it is empty.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.njct.tcthl.R;
import com.bellenix.module_base.BaseApplication;
import com.bellenix.xunai.common.bean.Coupon;

import org.greenrobot.eventbus.ThreadMode;

import event.CouponEvent;

import org.greenrobot.eventbus.Subscribe;

public class CouponDialog extends BaseDialog
    implements View.OnClickListener
{
    private final LinearLayout rootLayout;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView okButton;
    private final TextView cancelButton;
    private final View divider;
    private final TextView tipsView;

    public CouponDialog(Context context) {
        super(context);

        // Set before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.dialog_gain_coupon_video);

        rootLayout = findViewById(R.id.llRoot);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
        divider = findViewById(R.id.view_diver);

        // The title stays hidden until showTitle receives non-empty text.
        titleView.setVisibility(View.GONE);

        tipsView = findViewById(R.id.tv_tips);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Stop receiving coupon events once the dialog is gone
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseApplication.unregisterEventBus(CouponDialog.this);
            }
        });
    }

    public void setContentText(CharSequence content) {
        contentView.setText(content);
    }


    /**
     * Makes the ok button visible and stores the listener that onClick calls after dismissing.
     */
    public void setOkAction(CharSequence actionLabel, View.OnClickListener onClickListener) {
        okListener = onClickListener;
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(actionLabel);
    }

    public void showTitleRes(int titleRes, int textSize) {
        showTitle(getContext().getString(titleRes), textSize);
    }

    public void showTitle(CharSequence title, int textSize) {
        titleView.setText(title);
        // 0 keeps the layout's text size.
        if (textSize != 0) {
            titleView.setTextSize(textSize);
        }
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;

    @Override
    public void onClick(View view) {

            // Each press closes the dialog before the button's listener is called; a null listener
            // means the press only closes it.
            dismiss();

            if (view.getId() == R.id.btn_cancel) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            } else if (view.getId() == R.id.btn_ok) {
                if (okListener != null) {
                    okListener.onClick(view);
                }
            }


    }

    /**
     * Delivered on the main thread, so dismiss() touches the window from the UI thread. A null
     * coupon or a remaining count of 0 closes the dialog; any other count keeps it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CouponEvent event) {

        Coupon coupon = event.getCoupon();

        if(coupon == null || coupon.getRemain() == 0) {
            dismiss();
        }
    }

    @Override
    public void setTitle(int titleRes) {
        showTitleRes(titleRes, 0);
    }

    @Override
    public void show() {

        // Listen for coupon events while the dialog is shown
        BaseApplication.registerEventBus(this);

        // Hides empty content so a dialog with no text shows only its title and buttons.
        if (TextUtils.isEmpty(contentView.getText().toString())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    @Override
    public void setTitle(CharSequence title) {
        showTitle(title, 0);
    }

}
