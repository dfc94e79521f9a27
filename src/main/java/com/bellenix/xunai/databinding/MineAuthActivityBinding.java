/*
 * Drives the verification screen, with four verification buttons, a description and a reward line.
 * Each typed setter stores its value and writes it straight to the views, and the generic
 * data-binding hooks are left as no-ops. The voice button depends on two values, isVoiceAuth and
 * hasVoiceSendReward, so its final look depends on which setter runs last.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bellenix.xunai.function.mine.bean.TaskReward;
import com.njct.tcthl.R;

/**
 * 我的认证 mine_auth_activity, with the variables isPersonAuth, isNameAuth, isVoiceAuth, wechatAuth
 * (0 none, 1 verified, 2 sent and under review), hasVoiceSendReward and reward: a done verification shows
 * "已认证" and can't be tapped.
 */
public class MineAuthActivityBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnRealPersonAuth;

    @NonNull
    public final TextView btnRealNameAuth;

    @NonNull
    public final TextView btnRealVoiceAuth;

    @NonNull
    public final TextView btnRealWechatAuth;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvReward;

    private boolean isPersonAuth;
    private boolean isNameAuth;
    private boolean isVoiceAuth;
    private int wechatAuth;
    private boolean hasVoiceSendReward;
    @Nullable
    private TaskReward reward;

    public MineAuthActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.btnRealPersonAuth = root.findViewById(R.id.btn_real_person_auth);
        this.btnRealNameAuth = root.findViewById(R.id.btn_real_name_auth);
        this.btnRealVoiceAuth = root.findViewById(R.id.btn_real_voice_auth);
        this.btnRealWechatAuth = root.findViewById(R.id.btn_real_wechat_auth);
        this.tvDesc = root.findViewById(R.id.tv_desc);
        this.tvReward = root.findViewById(R.id.tv_reward);
    }

    /**
     * A done state shows mine_auth_done and disables the button. A pending state shows
     * mine_auth_go and leaves it enabled, so a finished verification can't be tapped again.
     */
    private static void bindState(TextView button, boolean done) {
        button.setText(done ? R.string.mine_auth_done : R.string.mine_auth_go);
        button.setEnabled(!done);
    }

    public boolean getIsPersonAuth() {
        return isPersonAuth;
    }

    public void setIsPersonAuth(boolean isPersonAuth) {
        this.isPersonAuth = isPersonAuth;
        bindState(btnRealPersonAuth, isPersonAuth);
    }

    public boolean getIsNameAuth() {
        return isNameAuth;
    }

    public void setIsNameAuth(boolean isNameAuth) {
        this.isNameAuth = isNameAuth;
        bindState(btnRealNameAuth, isNameAuth);
    }

    public boolean getIsVoiceAuth() {
        return isVoiceAuth;
    }

    public void setIsVoiceAuth(boolean isVoiceAuth) {
        this.isVoiceAuth = isVoiceAuth;
        // The OR treats a sent voice as done. With isVoiceAuth false and hasVoiceSendReward true,
        // a call here shows mine_auth_done even if setHasVoiceSendReward had already shown
        // checking.
        bindState(btnRealVoiceAuth, isVoiceAuth || hasVoiceSendReward);
    }

    public int getWechatAuth() {
        return wechatAuth;
    }

    public void setWechatAuth(int wechatAuth) {
        this.wechatAuth = wechatAuth;
        // 2 shows checking and disables the button. 1 goes to bindState as done. 0 or any other
        // value goes to bindState as pending, which means mine_auth_go, enabled.
        if (wechatAuth == 2) {
            btnRealWechatAuth.setText(R.string.checking);
            btnRealWechatAuth.setEnabled(false);
        } else {
            bindState(btnRealWechatAuth, wechatAuth == 1);
        }
    }

    public boolean getHasVoiceSendReward() {
        return hasVoiceSendReward;
    }

    /** A voice was sent: it is under review, so the voice entry waits. */
    public void setHasVoiceSendReward(boolean hasVoiceSendReward) {
        this.hasVoiceSendReward = hasVoiceSendReward;
        // Only a true value on an unverified voice changes the button. Passing false stores the
        // flag but leaves whatever text and enabled state the button already has.
        if (hasVoiceSendReward && !isVoiceAuth) {
            btnRealVoiceAuth.setText(R.string.checking);
            btnRealVoiceAuth.setEnabled(false);
        }
    }

    @Nullable
    public TaskReward getReward() {
        return reward;
    }

    public void setReward(@Nullable TaskReward reward) {
        this.reward = reward;
        // A null reward clears tvReward's text. Otherwise the text comes from getAuthReward.
        tvReward.setText(reward == null ? null : reward.getAuthReward());
    }

    /**
     * Every id is rejected, so callers must use the typed setters above to reach the views.
     */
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
