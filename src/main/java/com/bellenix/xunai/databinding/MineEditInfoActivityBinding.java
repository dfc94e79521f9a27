/*
 * Fills the edit-profile screen's rows from a MySpace user. Each row is one TextView whose text is
 * built by row from a Chinese label and an optional value. setUser fills ten rows in a single
 * pass, and uploadAvatar and completeInfo each touch a single view. The generic data-binding hooks
 * do nothing.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bellenix.xunai.function.mine.bean.MySpace;
import com.bellenix.xunai.view.VoiceSignView;
import com.njct.tcthl.R;

/**
 * 编辑资料 mine_edit_info_activity, with the variables user (each row shows its label and value),
 * uploadAvatar and completeInfo (the rewards shown by the avatar and the voice rows).
 */
public class MineEditInfoActivityBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final VoiceSignView voiceSignView;

    @NonNull
    public final TextView tvVoiceStatus;

    @NonNull
    public final View itemAddPhoto;

    @NonNull
    public final ViewGroup layoutPhotos;

    @NonNull
    public final TextView itemVoiceRecord;

    @NonNull
    public final TextView itemNickname;

    @NonNull
    public final TextView itemLocation;

    @NonNull
    public final TextView itemEdu;

    @NonNull
    public final TextView itemHeight;

    @NonNull
    public final TextView itemWeight;

    @NonNull
    public final TextView itemIncome;

    @NonNull
    public final TextView itemJob;

    @NonNull
    public final TextView itemEmoExp;

    @NonNull
    public final TextView itemSignature;

    @NonNull
    public final TextView itemBirthday;

    @Nullable
    private MySpace user;

    public MineEditInfoActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.ivAvatar = root.findViewById(R.id.iv_avatar);
        this.voiceSignView = root.findViewById(R.id.voice_sign_view);
        this.tvVoiceStatus = root.findViewById(R.id.tv_voice_status);
        this.itemAddPhoto = root.findViewById(R.id.item_add_photo);
        this.layoutPhotos = root.findViewById(R.id.layout_photos);
        this.itemVoiceRecord = root.findViewById(R.id.item_voice_record);
        this.itemNickname = root.findViewById(R.id.item_nickname);
        this.itemLocation = root.findViewById(R.id.item_location);
        this.itemEdu = root.findViewById(R.id.item_edu);
        this.itemHeight = root.findViewById(R.id.item_height);
        this.itemWeight = root.findViewById(R.id.item_weight);
        this.itemIncome = root.findViewById(R.id.item_income);
        this.itemJob = root.findViewById(R.id.item_job);
        this.itemEmoExp = root.findViewById(R.id.item_emo_exp);
        this.itemSignature = root.findViewById(R.id.item_signature);
        this.itemBirthday = root.findViewById(R.id.item_birthday);
    }

    /**
     * Both parts null gives null, so the row shows only its label. A single null part becomes an
     * empty string, so province "A" with a null city gives "A " with a trailing space, and a null
     * province gives " B".
     */
    private static String join(String a, String b) {
        return a == null && b == null ? null : (a == null ? "" : a) + " " + (b == null ? "" : b);
    }

    /**
     * A null value leaves the label alone. Otherwise two spaces separate label and value, so a
     * height of 170 gives "身高  170cm".
     */
    private static void row(TextView view, String label, Object value) {
        view.setText(value == null ? label : label + "  " + value);
    }

    @Nullable
    public MySpace getUser() {
        return user;
    }

    public void setUser(@Nullable MySpace user) {
        this.user = user;
        // A null user is stored but leaves every row's current text untouched, so a screen cleared
        // this way still shows the previous values.
        if (user == null) {
            return;
        }
        row(itemNickname, "昵称", user.getNickName());
        row(itemLocation, "所在地", join(user.getProvince(), user.getCity()));
        row(itemEdu, "学历", user.getEdu());
        // A height or weight of 0 or less becomes null, so the row shows just its label rather
        // than "0cm".
        row(itemHeight, "身高", user.getHeight() > 0 ? user.getHeight() + "cm" : null);
        row(itemWeight, "体重", user.getWeight() > 0 ? user.getWeight() + "kg" : null);
        row(itemIncome, "收入", user.getIncome());
        row(itemJob, "职业", user.getJob());
        row(itemEmoExp, "情感状况", user.getEmoExp());
        row(itemSignature, "个性签名", user.getSignature());
        row(itemBirthday, "生日", user.getBirthday());
    }

    /**
     * uploadAvatar only sets the avatar's content description and never loads an image.
     */
    public void setUploadAvatar(@Nullable String uploadAvatar) {
        ivAvatar.setContentDescription(uploadAvatar);
    }

    /**
     * completeInfo goes to the voice-record row through row, so a null value shows just the label.
     */
    public void setCompleteInfo(@Nullable String completeInfo) {
        row(itemVoiceRecord, "语音签名", completeInfo);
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
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }
}
