/*
 * A tips dialog with a title, an optional right-hand action next to it, an icon, plain, styled or
 * HTML content and up to two bottom buttons. Setters fill in and reveal each part before show(),
 * which hides the content text when it is empty. All three buttons share onClick, which dismisses
 * the dialog and then calls the listener stored for the pressed button. It inherits the Activity
 * checks of BaseDialog, so it must be created with an Activity context.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.njct.tcthl.R;

public class TipsDialog extends BaseDialog
    implements View.OnClickListener
{
    private final LinearLayout rootLayout;
    private final TextView titleView;
    private final TextView rightButton;
    private final TextView contentView;
    private final TextView okButton;
    private final TextView cancelButton;
    private final View divider;
    private final ImageView iconView;
    private final TextView tipsView;

    public TipsDialog(Context context) {
        super(context);


        setContentView(R.layout.dialog_tips);

        rootLayout = findViewById(R.id.llRoot);
        titleView = findViewById(R.id.tv_title);
        rightButton = findViewById(R.id.tvRightBtn);
        contentView = findViewById(R.id.tv_content);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
        divider = findViewById(R.id.view_diver);
        iconView = findViewById(R.id.iv_icon);

        // The title and cancel button start hidden; the right button keeps whatever visibility the
        // layout gives it.
        titleView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        tipsView = findViewById(R.id.tv_tips);

        rightButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    /**
     * backgroundRes is a drawable or colour resource applied to the root layout.
     */
    public void setBackgroundRes(int backgroundRes) {
        rootLayout.setBackgroundResource(backgroundRes);
    }

    public void setContentRes(int contentRes) {
        contentView.setText(contentRes);
        contentView.setVisibility(View.VISIBLE);
    }

    public void setContentText(CharSequence content) {
        // Leaves visibility to show(), which hides the view if this text is empty.
        contentView.setText(content);
    }


    public void setContentStyled(CharSequence content, int clrId, int textSize, Typeface typeface) {
        contentView.setText(content);
        // clrId is a colour resource id resolved through the resources; a textSize of 0 and a null
        // typeface leave the current values.
        contentView.setTextColor(getContext().getResources().getColor(clrId));

        if (typeface != null) {
            contentView.setTypeface(typeface);
        }

        if (textSize != 0) {
            contentView.setTextSize(textSize);
        }

        contentView.setVisibility(View.VISIBLE);
    }

    public void showIconRes(int resId) {

        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(resId);

        // The divider is hidden whenever an icon is shown.
        divider.setVisibility(View.GONE);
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

    private View.OnClickListener rightListener;
    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;

    @Override
    public void onClick(View view) {

        // Every press dismisses first; the pressed view's id then picks the listener, and a null
        // listener leaves only the dismissal.
        dismiss();
        if (view.getId() == R.id.tvRightBtn) {
            if (rightListener != null) {
                rightListener.onClick(view);
            }
        } else if (view.getId() == R.id.btn_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(view);
            }
        } else if (view.getId() == R.id.btn_ok) {
            if (okListener != null) {
                okListener.onClick(view);
            }
        }

    }

    public void setContentHtml(String contentHtml)
    {
        // The string is parsed as HTML, so tags format the text and literal angle brackets must be
        // escaped.
        contentView.setText(Html.fromHtml(contentHtml));
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleRes) {
        showTitleRes(titleRes, 0);
    }

    public void showTitleRes(int titleRes, int textSize) {
        showTitle(getContext().getString(titleRes), textSize);
    }

    public void showTitle(CharSequence title, int textSize) {
        titleView.setText(title);
        // 0 keeps the layout's size; an empty title hides the view.
        if (textSize != 0) {
            titleView.setTextSize(textSize);
        }
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setRightAction(CharSequence actionLabel, View.OnClickListener onClickListener) {
        // Reveals the right button; its listener is called from onClick after the dialog is
        // dismissed.
        rightListener = onClickListener;
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(actionLabel);
    }

    @Override
    public void show() {

        // Decided at show time, so content set through setContentText appears without a separate
        // visibility call.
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
