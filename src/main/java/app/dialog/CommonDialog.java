/*
 * A general message dialog built on a fixed layout. It offers an optional title, an icon or top
 * banner, scrollable text content, embedded custom views, an extra checkbox, tips text and up to
 * two action buttons. Callers set it up through the show and set methods before calling show(),
 * which hides the content text when it is empty. The title, cancel button and checkbox start
 * hidden and appear only when their setters run. Both buttons go through onClick, which dismisses
 * the dialog and then calls the listener stored for that button.
 */
package app.dialog;

import util.DensityUtil;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.njct.tcthl.R;

import widget.StyledDialog;

import image.ImageLoader;

public class CommonDialog extends StyledDialog
    implements View.OnClickListener
{
    private final LinearLayout rootLayout;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView okButton;
    private final TextView cancelButton;
    private final View divider;
    private final ImageView iconView;
    private final CheckBox extraCheckBox;
    private final TextView topActionView;
    private final FrameLayout topContainer;
    private final TextView tipsView;
    /**
     * Holds custom views added through setContentView(View).
     */
    private FrameLayout contentContainer;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialogStyle);

        fullScreen = false;

        // Inflates the layout through the resource-id overload; the View overload below is
        // overridden to add into the container instead.
        setContentView(R.layout.dialog_common);

        rootLayout = findViewById(R.id.llRoot);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        // Caps the text at half the screen height; with the scrolling movement method, longer text
        // scrolls inside the view.
        contentView.setMaxHeight(DensityUtil.screenHeight/2);

        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
        divider = findViewById(R.id.view_diver);
        iconView = findViewById(R.id.iv_icon);
        extraCheckBox = findViewById(R.id.cb_extra);
        topActionView = findViewById(R.id.tv_top_action);

        extraCheckBox.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        tipsView = findViewById(R.id.tv_tips);
        topContainer = findViewById(R.id.fl_top);

        contentContainer = findViewById(R.id.fl_content_container);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    public void showTips(CharSequence tips) {
        if (tipsView != null) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(tips);
        }
    }

    public void showTitleRes(int titleRes, int textSize) {
        showTitle(getContext().getString(titleRes), textSize);
    }

    public void showTitle(CharSequence title, int textSize) {
        titleView.setText(title);
        // A textSize of 0 keeps the size from the layout; other values go through
        // setTextSize(float), which uses scaled pixels.
        if (textSize != 0) {
            titleView.setTextSize(textSize);
        }
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        // An empty or null title hides the view, so showTitle(null, 0) removes a title that was
        // shown earlier.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTopAction(@StringRes final int stringRes, final View.OnClickListener listener) {
        topActionView.setVisibility(View.VISIBLE);
        topActionView.setText(stringRes);
        topActionView.setOnClickListener(listener);

        // Removes the title's top margin once the top action is shown; this applies only when the
        // title uses margin layout params.
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = 0;
            titleView.setLayoutParams(layoutParams);
        }
    }

    public boolean isExtraChecked() {
        // A hidden checkbox counts as unchecked even if its checked state was set earlier.
        return extraCheckBox.getVisibility() == View.VISIBLE && extraCheckBox.isChecked();
    }

    public TextView getContentView() {
        return contentView;
    }

    public void showExtraText(String label) {
        extraCheckBox.setText(label);
        extraCheckBox.setVisibility(View.VISIBLE);
    }

    public void showIcon(String url) {

        // An empty or null url leaves the icon as it was, but the top container below is still
        // made visible.
        if (!TextUtils.isEmpty(url)) {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(url, iconView);

            // The divider is hidden only when an icon is actually loaded.
            divider.setVisibility(View.GONE);
        }

        if (topContainer != null) {
            topContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setTopBackground(int resId) {
        if (topContainer != null) {
            topContainer.setBackgroundResource(resId);
            topContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setContentRes(int contentRes) {
        contentView.setText(contentRes);
        contentView.setVisibility(View.VISIBLE);
    }

    public void showContentRes(int contentRes, int clrId) {
        showContent(getContext().getString(contentRes), clrId);
    }

    public void setContentText(CharSequence content) {
        contentView.setText(content);
    }

    public void showContent(CharSequence content, int clrId) {
        showContentColored(content, clrId, 0);
    }

    public void showContentColored(CharSequence content, int clrId, int textSize) {
        showStyledContent(content, clrId, textSize,null);
    }

    public void showStyledContent(CharSequence content, int clrId, int textSize, Typeface typeface) {
        contentView.setText(content);
        // clrId is a colour resource id, not a colour value; it is resolved through the context's
        // resources.
        contentView.setTextColor(getContext().getResources().getColor(clrId));

        if (typeface != null) {
            contentView.setTypeface(typeface);
        }

        // 0 keeps the current text size, just as a null typeface above keeps the current typeface.
        if (textSize != 0) {
            contentView.setTextSize(textSize);
        }

        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike Dialog.setContentView(View), this adds the view into the content container next to
     * any earlier ones and leaves the dialog layout in place; it does nothing if the layout has no
     * container.
     */
    @Override
    public void setContentView(View viewContent) {
        if (contentContainer != null) {
            contentContainer.addView(viewContent);
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int titleRes) {
        showTitleRes(titleRes, 0);
    }

    @Override
    public void show() {

        // Visibility is decided from the text at show time, so setContentText needs no visibility
        // call, and empty text hides the view even after setContentRes made it visible.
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

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    /**
     * Swaps in link movement so links in the content respond to taps; LinkMovementMethod still
     * scrolls.
     */
    public void enableLinkMovement() {
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setCancelActionRes(int actionRes, View.OnClickListener onClickListener) {
        // A later call replaces the earlier listener; with a null listener the button stays
        // visible and only dismisses.
        cancelListener = onClickListener;
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(actionRes);
    }

    public void setCancelAction(CharSequence actionLabel, View.OnClickListener onClickListener) {
        cancelListener = onClickListener;
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(actionLabel);
    }

    public void setOkActionRes(int actionRes, View.OnClickListener onClickListener) {
        okListener = onClickListener;
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(actionRes);
    }

    public void setOkAction(CharSequence actionLabel, View.OnClickListener onClickListener) {
        okListener = onClickListener;
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(actionLabel);
    }

    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;

    @Override
    public void onClick(View view) {

            // Every press dismisses first, whether or not a listener is set, and the listener runs
            // afterwards.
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

}
