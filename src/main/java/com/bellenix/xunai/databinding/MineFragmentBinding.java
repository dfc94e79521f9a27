/*
 * Binds the Mine tab, a header, stat entries, charge and service entries, a task view, an ad
 * banner and an ability list. All are looked up once by id in the constructor. Each typed setter
 * writes its value to one view right away, and only mySpace and marquee are kept for their
 * getters. The generic data-binding hooks do nothing, so values reach the views only through these
 * setters.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.function.ad.AdBanner;
import com.bellenix.xunai.function.mine.bean.MySpace;
import com.bellenix.xunai.function.mine.view.MineTaskView;
import com.njct.tcthl.R;

/**
 * 我的 mine_fragment, with the variables mySpace (nickname, id), isMale, isAuditMode, showBadge,
 * chargeText, moreReward, authReward, inviteNotice and marquee, each bound to its view.
 */
public class MineFragmentBinding extends ViewDataBinding {

    @NonNull
    public final View mineHeader;

    @NonNull
    public final ImageView mineAvatar;

    @NonNull
    public final TextView mineNickname;

    @NonNull
    public final ImageView mineIvVip;

    @NonNull
    public final TextView mineGender;

    @NonNull
    public final ImageView mineIvWealth;

    @NonNull
    public final ImageView mineIvCharm;

    @NonNull
    public final ImageView mineIvLevel;

    @NonNull
    public final View mineEditInfo;

    @NonNull
    public final View mineFriends;

    @NonNull
    public final View mineFollow;

    @NonNull
    public final View mineFans;

    @NonNull
    public final View mineIncome;

    @NonNull
    public final View mineEarnings;

    @NonNull
    public final View mineGold;

    @NonNull
    public final TextView mineCharge;

    @NonNull
    public final View mineService;

    @NonNull
    public final TextView mineInviteNotice;

    @NonNull
    public final TextView mineMarquee;

    @NonNull
    public final MineTaskView mineTaskView;

    @NonNull
    public final AdBanner mineBanner;

    @NonNull
    public final RecyclerView mineAbilityList;

    /**
     * Stored only for getMySpace. The header shows nothing from it except the nickname.
     */
    @Nullable
    private MySpace mySpace;
    @Nullable
    private String marquee;

    public MineFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mineHeader = root.findViewById(R.id.mine_header);
        this.mineAvatar = root.findViewById(R.id.mine_avatar);
        this.mineNickname = root.findViewById(R.id.mine_nickname);
        this.mineIvVip = root.findViewById(R.id.mine_iv_vip);
        this.mineGender = root.findViewById(R.id.mine_gender);
        this.mineIvWealth = root.findViewById(R.id.mine_iv_wealth);
        this.mineIvCharm = root.findViewById(R.id.mine_iv_charm);
        this.mineIvLevel = root.findViewById(R.id.mine_iv_level);
        this.mineEditInfo = root.findViewById(R.id.mine_edit_info);
        this.mineFriends = root.findViewById(R.id.mine_friends);
        this.mineFollow = root.findViewById(R.id.mine_follow);
        this.mineFans = root.findViewById(R.id.mine_fans);
        this.mineIncome = root.findViewById(R.id.mine_income);
        this.mineEarnings = root.findViewById(R.id.mine_earnings);
        this.mineGold = root.findViewById(R.id.mine_gold);
        this.mineCharge = root.findViewById(R.id.mine_charge);
        this.mineService = root.findViewById(R.id.mine_service);
        this.mineInviteNotice = root.findViewById(R.id.mine_invite_notice);
        this.mineMarquee = root.findViewById(R.id.mine_marquee);
        this.mineTaskView = root.findViewById(R.id.mine_task_view);
        this.mineBanner = root.findViewById(R.id.mine_banner);
        this.mineAbilityList = root.findViewById(R.id.mine_ability_list);
    }

    @Nullable
    public MySpace getMySpace() {
        return mySpace;
    }

    public void setMySpace(@Nullable MySpace mySpace) {
        this.mySpace = mySpace;
        // Only the nickname is shown. A null mySpace clears it.
        mineNickname.setText(mySpace == null ? null : mySpace.getNickName());
    }

    public void setIsMale(boolean isMale) {
        // The income entry is hidden for male users and visible otherwise.
        mineIncome.setVisibility(isMale ? View.GONE : View.VISIBLE);
    }

    public void setIsAuditMode(boolean isAuditMode) {
        // Audit mode hides the banner. Passing false keeps the banner's current visibility, so it
        // does not show a banner that audit mode hid earlier.
        mineBanner.setVisibility(isAuditMode ? View.GONE : mineBanner.getVisibility());
    }

    public void setShowBadge(boolean showBadge) {
        // showBadge controls the level icon's visibility, VISIBLE when true and GONE when false.
        mineIvLevel.setVisibility(showBadge ? View.VISIBLE : View.GONE);
    }

    public void setChargeText(@Nullable String chargeText) {
        // Any null is passed on to setText, which clears the view.
        mineCharge.setText(chargeText);
    }

    public void setMoreReward(@Nullable String moreReward) {
        // The more-tasks reward text is handed to mineTaskView's setText.
        mineTaskView.setText(moreReward);
    }

    public void setAuthReward(@Nullable String authReward) {
        // authReward becomes only the edit-info entry's content description and shows no visible
        // text.
        mineEditInfo.setContentDescription(authReward);
    }

    public void setInviteNotice(@Nullable String inviteNotice) {
        // Any null is passed on to setText, which clears the notice.
        mineInviteNotice.setText(inviteNotice);
    }

    @Nullable
    public String getMarquee() {
        return marquee;
    }

    /**
     * The text is stored for getMarquee and shown in mineMarquee. A null clears the view.
     */
    public void setMarquee(@Nullable String marquee) {
        this.marquee = marquee;
        mineMarquee.setText(marquee);
    }

    /**
     * Every variable id is rejected, so the named setters are the only way to change the views.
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
