/*
 * Binds the user space screen, with its title bar, photo and tab pagers, profile fields and action
 * buttons. The constructor looks up each view by id and tags the root with this binding. The typed
 * setters store their value and, for user, followed, ownSpace and freeVideo, update the views
 * right away. loading, showVoice and hasSignature are only stored. The generic data-binding hooks
 * do nothing.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bellenix.xunai.function.space.model.UserSpace;
import com.bellenix.xunai.view.VoiceSignView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.njct.tcthl.R;

/**
 * 用户空间 user_space_activity. The layout's expressions: the name from user; the follow button's
 * label from followed; on one's own space the edit button instead of follow, chat, call and gift;
 * the call button's label from freeVideo.
 */
public class UserSpaceActivityBinding extends ViewDataBinding {
    @NonNull public final FrameLayout titleBar;
    @NonNull public final LinearLayout userInfoLayout;
    @NonNull public final TextView tvTitleName;
    @NonNull public final ViewPager2 photoPager;
    @NonNull public final RecyclerView photoIndicator;
    @NonNull public final ViewPager2 tabPager;
    @NonNull public final TabLayout tabLayout;
    @NonNull public final TextView tvPhotoCount;
    @NonNull public final TextView tvNickname;
    @NonNull public final ImageView ivVip;
    @NonNull public final ImageView spaceIvWealth;
    @NonNull public final TextView tvGender;
    @NonNull public final TextView tvLocation;
    @NonNull public final TextView tvFollow;
    @NonNull public final VoiceSignView voiceSignView;
    @NonNull public final ImageView ivBack;
    @NonNull public final ImageView ivMore;
    @NonNull public final TextView btnFollow;
    @NonNull public final TextView btnChat;
    @NonNull public final TextView btnCall;
    @NonNull public final TextView btnEditInfo;
    @NonNull public final TextView btnGift;
    @NonNull public final LinearLayout titleLayout;
    @NonNull public final ViewGroup dynamicAnchor;
    @NonNull public final AppBarLayout appBarLayout;

    /**
     * The flags are boxed, so null is a legal value. Each setter that reads one uses
     * Boolean.TRUE.equals, so null acts like false.
     */
    @Nullable private UserSpace mUser;
    @Nullable private Boolean mLoading;
    @Nullable private Boolean mShowVoice;
    @Nullable private Boolean mFollowed;
    @Nullable private Boolean mHasSignature;
    @Nullable private Boolean mOwnSpace;
    @Nullable private Boolean mFreeVideo;

    public UserSpaceActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        titleBar = root.findViewById(R.id.title_bar);
        userInfoLayout = root.findViewById(R.id.user_info_layout);
        tvTitleName = root.findViewById(R.id.tv_title_name);
        photoPager = root.findViewById(R.id.photo_pager);
        photoIndicator = root.findViewById(R.id.photo_indicator);
        tabPager = root.findViewById(R.id.tab_pager);
        tabLayout = root.findViewById(R.id.tab_layout);
        tvPhotoCount = root.findViewById(R.id.tv_photo_count);
        tvNickname = root.findViewById(R.id.tv_nickname);
        ivVip = root.findViewById(R.id.iv_vip);
        spaceIvWealth = root.findViewById(R.id.space_iv_wealth);
        tvGender = root.findViewById(R.id.tv_gender);
        tvLocation = root.findViewById(R.id.tv_location);
        tvFollow = root.findViewById(R.id.tv_follow);
        voiceSignView = root.findViewById(R.id.voice_sign_view);
        ivBack = root.findViewById(R.id.iv_back);
        ivMore = root.findViewById(R.id.iv_more);
        btnFollow = root.findViewById(R.id.btn_follow);
        btnChat = root.findViewById(R.id.btn_chat);
        btnCall = root.findViewById(R.id.btn_call);
        btnEditInfo = root.findViewById(R.id.btn_edit_info);
        btnGift = root.findViewById(R.id.btn_gift);
        titleLayout = root.findViewById(R.id.title_layout);
        dynamicAnchor = root.findViewById(R.id.dynamic_anchor);
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        // setRootTag records this binding on the root view, so the binding can later be found from
        // that view.
        setRootTag(root);
    }

    public void setUser(@Nullable UserSpace user) {
        mUser = user;
        // Nickname and title bar share one name. A null user clears both.
        String name = user == null ? null : user.getNickName();
        tvNickname.setText(name);
        tvTitleName.setText(name);
    }

    @Nullable
    public UserSpace getUser() {
        return mUser;
    }

    public void setLoading(@Nullable Boolean loading) {
        // Only stored and returned by getLoading. No view reads it.
        mLoading = loading;
    }

    @Nullable
    public Boolean getLoading() {
        return mLoading;
    }

    public void setShowVoice(@Nullable Boolean showVoice) {
        // Only stored. No view or getter reads showVoice.
        mShowVoice = showVoice;
    }

    public void setFollowed(@Nullable Boolean followed) {
        mFollowed = followed;
        // A null followed counts as not followed, so the button is unselected and shows "关注".
        boolean on = Boolean.TRUE.equals(followed);
        btnFollow.setSelected(on);
        btnFollow.setText(on ? "已关注" : "关注");
    }

    @NonNull
    public Boolean getFollowed() {
        // This never returns null. A stored null, or a value that was never set, reads as false.
        return Boolean.TRUE.equals(mFollowed);
    }

    public void setHasSignature(@Nullable Boolean hasSignature) {
        // Only stored. No view or getter reads hasSignature.
        mHasSignature = hasSignature;
    }

    public void setOwnSpace(@Nullable Boolean ownSpace) {
        mOwnSpace = ownSpace;
        boolean own = Boolean.TRUE.equals(ownSpace);
        // On one's own space, follow, chat, call, gift and more are hidden and the edit button
        // shows. Null or false does the reverse.
        int others = own ? View.GONE : View.VISIBLE;
        btnFollow.setVisibility(others);
        btnChat.setVisibility(others);
        btnCall.setVisibility(others);
        btnGift.setVisibility(others);
        ivMore.setVisibility(others);
        btnEditInfo.setVisibility(own ? View.VISIBLE : View.GONE);
    }

    public void setFreeVideo(@Nullable Boolean freeVideo) {
        mFreeVideo = freeVideo;
        // Only TRUE gives "免费视频". Null or false gives "视频通话".
        btnCall.setText(Boolean.TRUE.equals(freeVideo) ? "免费视频" : "视频通话");
    }

    /**
     * Every id is rejected, so values reach the views only through the typed setters.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
