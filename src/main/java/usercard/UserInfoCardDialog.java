/*
 * Builds a dialog from a card model. onCreate inflates the layout, loads the avatar, sets the
 * signature and wires the two buttons. The confirm listener is read only when the button is
 * tapped, so it may be set after show. Confirm dismisses first and then calls the listener with
 * the button view; the other button only dismisses.
 */
package usercard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellenix.xunai.function.im.model.IMUserInfoCardModel;
import com.njct.tcthl.R;

import image.ImageLoader;

/**
 * The chat partner's card shown before leaving the charge sheet: avatar and signature, "confirm" leaves
 * (the confirm listener), the other button stays.
 */
public class UserInfoCardDialog extends Dialog {
    private final IMUserInfoCardModel card;
    private View.OnClickListener onConfirmListener;

    public UserInfoCardDialog(Context context, IMUserInfoCardModel card) {
        // Uses the common dialog style for the window's look.
        super(context, R.style.CommonDialogStyle);
        this.card = card;
    }

    public void setOnConfirmListener(View.OnClickListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_info_card_exit);
        ImageLoader.getInstance().load(card.getAvatarSrc(), (ImageView) findViewById(R.id.ivCardAvatar));
        ((TextView) findViewById(R.id.tvCardSignature)).setText(card.getSignature());
        findViewById(R.id.btnCardConfirm).setOnClickListener(v -> {
            dismiss();
            // With no listener set, confirm behaves like the stay button.
            if (onConfirmListener != null) {
                onConfirmListener.onClick(v);
            }
        });
        findViewById(R.id.btnCardStay).setOnClickListener(v -> dismiss());
    }
}
