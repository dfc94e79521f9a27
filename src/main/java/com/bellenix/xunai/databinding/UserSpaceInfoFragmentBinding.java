/*
 * Finds the views of the user-space profile screen by id when the binding is built, then applies
 * the layout's expressions through three typed setters that write the views at once. setUserSpace
 * fills the signature, setIsSelf shows or hides the owner-only auth and photo-wall sections, and
 * setPhotoAlbum only stores its value. Because setVariable accepts nothing and executeBindings
 * does no work, a value reaches the views only through these setters, each time one is called.
 * Base-info text views and the photo container are public, so other code fills them itself.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bellenix.xunai.function.space.model.UserSpace;
import com.njct.tcthl.R;

/**
 * 用户空间资料 user_space_info_fragment. The layout's expressions: the signature from userSpace; on
 * one's own space (isSelf) the auth entries and the photo wall editor; photoAlbum shows the photo
 * wall's reward hint.
 */
public class UserSpaceInfoFragmentBinding extends ViewDataBinding {
    @NonNull public final ImageView ivAddPhoto;
    @NonNull public final LinearLayout authLayout;
    @NonNull public final LinearLayout realPersonAuthLayout;
    @NonNull public final LinearLayout realNameAuthLayout;
    @NonNull public final LinearLayout rlBaseInfo;
    @NonNull public final LinearLayout signatureLayout;
    @NonNull public final LinearLayout photoWallLayout;
    @NonNull public final TextView tvEmoExp;
    @NonNull public final TextView tvHeight;
    @NonNull public final TextView tvWeight;
    @NonNull public final TextView tvHometown;
    @NonNull public final TextView tvJob;
    @NonNull public final TextView tvConstellation;
    @NonNull public final TextView tvEdu;
    @NonNull public final TextView tvIncome;
    @NonNull public final LinearLayout baseInfoContainer;
    @NonNull public final android.view.ViewGroup photoContainer;
    /**
     * Private: the signature text is written only through setUserSpace.
     */
    @NonNull private final TextView tvSignature;

    /**
     * Last values handed to the setters; the views are updated in the setters, not from these
     * fields.
     */
    @Nullable private UserSpace mUserSpace;
    @Nullable private Boolean mIsSelf;
    @Nullable private String mPhotoAlbum;

    public UserSpaceInfoFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        ivAddPhoto = root.findViewById(R.id.iv_add_photo);
        authLayout = root.findViewById(R.id.auth_layout);
        realPersonAuthLayout = root.findViewById(R.id.real_person_auth_layout);
        realNameAuthLayout = root.findViewById(R.id.real_name_auth_layout);
        rlBaseInfo = root.findViewById(R.id.rl_base_info);
        signatureLayout = root.findViewById(R.id.signature_layout);
        photoWallLayout = root.findViewById(R.id.photo_wall_layout);
        tvEmoExp = root.findViewById(R.id.tv_emo_exp);
        tvHeight = root.findViewById(R.id.tv_height);
        tvWeight = root.findViewById(R.id.tv_weight);
        tvHometown = root.findViewById(R.id.tv_hometown);
        tvJob = root.findViewById(R.id.tv_job);
        tvConstellation = root.findViewById(R.id.tv_constellation);
        tvEdu = root.findViewById(R.id.tv_edu);
        tvIncome = root.findViewById(R.id.tv_income);
        baseInfoContainer = root.findViewById(R.id.base_info_container);
        photoContainer = root.findViewById(R.id.photo_container);
        tvSignature = root.findViewById(R.id.tv_signature);
        setRootTag(root);
    }

    public void setUserSpace(@Nullable UserSpace userSpace) {
        mUserSpace = userSpace;
        // A null userSpace clears the signature rather than keeping the old text.
        tvSignature.setText(userSpace == null ? null : userSpace.getSignature());
    }

    public void setIsSelf(@Nullable Boolean isSelf) {
        mIsSelf = isSelf;
        // Only Boolean.TRUE shows the owner sections; FALSE and null both give GONE, which also
        // frees their space in the layout.
        int own = Boolean.TRUE.equals(isSelf) ? View.VISIBLE : View.GONE;
        // The four sections always share one visibility, so they switch together.
        authLayout.setVisibility(own);
        realPersonAuthLayout.setVisibility(own);
        realNameAuthLayout.setVisibility(own);
        photoWallLayout.setVisibility(own);
    }

    public void setPhotoAlbum(@Nullable String photoAlbum) {
        // Only stored; no view changes when the album value is set.
        mPhotoAlbum = photoAlbum;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
