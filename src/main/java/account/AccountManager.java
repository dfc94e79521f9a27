/*
 * Keeps the logged-in account as one Gson JSON entry in the private "account" preferences, and
 * answers every login question by reading that entry again. setAccountInfo writes the entry and
 * logout removes it. The static getters (getAccountInfo, isLogin, getUid, getCurrentUser and the
 * flag checks) each parse it anew, so they see a change as soon as it is written. getUser keeps
 * one UserInfo in a static field and replaces it only when the stored uid differs from its own.
 * Settings scopes per-account flags by adding the uid to each key.
 */
package account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bellenix.xunai.application.MyApplication;
import com.bellenix.xunai.common.bean.BaseUser;
import com.bellenix.xunai.function.account.activity.VcodeLoginActivity;
import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.bellenix.xunai.function.account.bean.UserInfo;
import com.google.gson.Gson;

/**
 * 当前登录账号：登录后保存在本地，退出登录时清除
 */
public class AccountManager {
    private static final String PREFS = "account";
    /**
     * The whole AccountInfo is stored as JSON under this one key, and removing it is what logging
     * out means to every getter.
     */
    private static final String KEY_INFO = "account_info";
    /**
     * Built lazily by getInstance; all the state lives in the preferences or the static user
     * field, so the instance holds none of its own.
     */
    private static AccountManager instance;
    /**
     * Kept across calls by getUser and rebuilt whenever the stored uid no longer matches this
     * object's uid.
     */
    private static UserInfo user;

    private AccountManager() {
    }

    /**
     * Synchronized so that two threads calling for the first time at once still create only one
     * instance.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Looked up on every call; Android returns the same SharedPreferences object for one name
     * within a process, so this costs no file read after the first call.
     */
    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a getAccountInfo
     * right after this already sees the new value.
     */
    public void setAccountInfo(AccountInfo info) {
        prefs().edit().putString(KEY_INFO, new Gson().toJson(info)).apply();
    }

    /**
     * Returns null when nothing is stored, as before a login or after logout. Each call parses a
     * new object, so changing it has no effect until it is passed to setAccountInfo, as
     * updateNickName does.
     */
    public static AccountInfo getAccountInfo() {
        String json = prefs().getString(KEY_INFO, null);
        return json == null ? null : new Gson().fromJson(json, AccountInfo.class);
    }

    /**
     * A stored account whose token is null or empty counts as logged out.
     */
    public static boolean isLogin() {
        AccountInfo info = getAccountInfo();
        return info != null && info.getToken() != null && !info.getToken().isEmpty();
    }

    /**
     * Built fresh from the stored fields on every call, and null when no account is stored.
     */
    public static BaseUser getCurrentUser() {
        AccountInfo info = getAccountInfo();
        return info == null ? null : new BaseUser(info.getUid(), info.getNickname(), info.getAvatarSrc(), info.getGender());
    }

    /** The logged-in user's uid, or "" when no one is logged in (callers compare it as a String). */
    public static String getUid() {
        AccountInfo info = getAccountInfo();
        return info == null ? "" : info.getUid();
    }

    /** Whether VIP users' names are drawn in the VIP style (for a logged-in viewer). */
    public static boolean isVipStyleEnabled() {
        return isLogin();
    }

    /**
     * False when no account is stored.
     */
    public static boolean isGoddess() {
        AccountInfo info = getAccountInfo();
        return info != null && info.isGoddess();
    }

    /** The account may use the app's paid features: logged in and the app not under review. */
    public boolean isFeatureEnabled() {
        // The && stops at isLogin, so RemoteConfig is consulted only when someone is logged in;
        // when logged out the answer is false whatever the config says.
        return isLogin() && !config.RemoteConfig.get().isAuditMode();
    }

    public boolean isVoiceEnabled() {
        AccountInfo info = getAccountInfo();
        return info != null && info.isVoiceEnabled();
    }

    /**
     * Goes through getCurrentUser, so it is false when logged out.
     */
    public static boolean isMale() {
        BaseUser user = getCurrentUser();
        return user != null && user.isMale();
    }

    /** The nickname was changed: the stored account shows the new one. */
    public static void updateNickName(String nickname) {
        // When no account is stored the new name is dropped; otherwise the whole entry is
        // rewritten through the singleton's setAccountInfo.
        AccountInfo info = getAccountInfo();
        if (info != null) {
            info.setNickname(nickname);
            getInstance().setAccountInfo(info);
        }
    }

    /** Earnings (level, week reward, today's figures) are a female user's: hidden from male ones. */
    public static boolean shouldHideProfit() {
        return isMale();
    }

    /**
     * Forgets the account and opens the login screen over a fresh task.
     *
     * @param reason why (2 logged in elsewhere, 4 account cancelled, 5 token expired)
     */
    public void logout(Context context, int reason) {
        // The entry is removed before the event is posted, so any handler of the event that calls
        // isLogin gets false.
        prefs().edit().remove(KEY_INFO).apply();
        com.bellenix.module_base.BaseApplication.postEvent(new event.AccountLogoutEvent());
        Intent intent = new Intent(context, VcodeLoginActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK empties the task
        // so Back cannot return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The logged-in user as one kept object (its gold is updated in place by the screens that read it),
     * made from the login answer; a new one when the account changes.
     */
    public static synchronized UserInfo getUser() {
        AccountInfo info = getAccountInfo();
        String uid = info == null ? null : info.getUid();
        // Example: the kept object belongs to uid A; after logout and a login as B the uids
        // differ, so a new object is built from B's answer. With no account the uid is null, and a
        // kept object whose uid is also null is reused.
        if (user == null || !android.text.TextUtils.equals(uid, user.getUid())) {
            user = new UserInfo();
            // With no stored account the new object is left unfilled.
            if (info != null) {
                user.setUid(info.getUid());
                user.setNickName(info.getNickname());
                user.setAvatarSrc(info.getAvatarSrc());
                user.setGender(info.getGender());
            }
        }
        return user;
    }

    /** The account the risk-control engine reports for: the logged-in uid. */
    public static String getUserAccount() {
        return getUid();
    }

    /** The accost intro tip is skipped for this account (it chose not to see it again). */
    public static boolean isAccostTipSkipped() {
        return getSettings().isAccostTipSkipped();
    }

    /** This account's own settings on the device. */
    public static Settings getSettings() {
        // A new Settings is made on each call and bound to the uid at that moment, so one held
        // across a login change keeps using the old account's keys.
        return new Settings(getUid());
    }

    /**
     * Per-account flags in the same "account" preferences file, told apart by the uid suffix in
     * each key; for example, uid 42 reads accost_tip_shown_42.
     */
    public static class Settings {
        private final String uid;

        Settings(String uid) {
            this.uid = uid;
        }

        /**
         * False until setAccostTipShown(true) has run for this uid.
         */
        public boolean isAccostTipShown() {
            return prefs().getBoolean("accost_tip_shown_" + uid, false);
        }

        public void setAccostTipShown(boolean shown) {
            prefs().edit().putBoolean("accost_tip_shown_" + uid, shown).apply();
        }

        /**
         * False when this key was never written for this uid.
         */
        public boolean isAccostTipSkipped() {
            return prefs().getBoolean("accost_tip_skipped_" + uid, false);
        }
    }
}
