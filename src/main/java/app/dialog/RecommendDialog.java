/*
 * Shows a dialog that lists recommended users, one inflated row per user with avatar, nickname and
 * a call button. Tapping the button closes the dialog and sends a video call invite. The model
 * must be set through setRecommendModel before the dialog is created, because onCreate reads it
 * once to build the rows, and later changes do not update them.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellenix.xunai.function.avcall.model.CallRecommendListModel;
import com.bellenix.xunai.function.avcall.model.RecommendModel;
import com.njct.tcthl.R;
import com.tencent.liteav.trtccalling.model.TUICalling;

import calling.CallInviteManager;
import image.ImageLoader;

/**
 * 推荐通话弹窗: the recommended users, each with a video call button (scene 34); tapping one
 * invites that user and closes the dialog.
 */
public class RecommendDialog extends BaseDialog {
    private CallRecommendListModel recommendModel;

    public RecommendDialog(Context context) {
        super(context);
    }

    public void setRecommendModel(CallRecommendListModel recommendModel) {
        this.recommendModel = recommendModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_recommend);
        // Wired before the null check, so the close button works even when no model was set and
        // the list stays empty.
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        LinearLayout users = findViewById(R.id.ll_users);
        if (recommendModel == null) {
            return;
        }
        for (RecommendModel user : recommendModel.getUsers()) {
            // Inflated against the list for its layout parameters but not attached, because
            // addView below attaches it.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_call_recommend, users, false);
            ImageLoader.getInstance().load(user.getAvatar(), (ImageView) row.findViewById(R.id.iv_avatar));
            ((TextView) row.findViewById(R.id.tv_nickname)).setText(user.getNickname());
            row.findViewById(R.id.btn_call).setOnClickListener(v -> {
                dismiss();
                // The call type and the source are passed as the ordinals of the TUICalling enums,
                // not as the enum values.
                CallInviteManager.INSTANCE.invite(user.getUid(), TUICalling.Type.VIDEO.ordinal(),
                        TUICalling.Source.NORMAL.ordinal(), 34, null);
            });
            users.addView(row);
        }
    }
}
