/*
 * Caches the logged-in user's MySpace profile in memory and, per uid, as Gson JSON in the
 * "user_account" preferences. requestMySpace and requestTaskReward load from the server through
 * the Task runner; each updates its cache first, then tells the caller and then a single static
 * listener. The web-page lookups send a WebUrlRequest with a page name. Real-person verification
 * delivers its answer through a static callback that can be swapped. onCouponChanged writes a
 * pushed free video count into the cached profile and saves it.
 */
package account;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellenix.xunai.application.MyApplication;
import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.common.bean.Coupon;
import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.bellenix.xunai.function.mine.bean.MySpace;
import com.bellenix.xunai.function.mine.bean.TaskReward;
import com.bellenix.xunai.function.mine.request.MySpaceRequest;
import com.bellenix.xunai.function.mine.request.TaskRewardRequest;
import com.bellenix.xunai.function.mine.request.WebUrlRequest;
import com.google.gson.Gson;
import com.whodm.devkit.httplibrary.util.HttpCallBack;
import com.whodm.devkit.schedule.Task;

import org.greenrobot.eventbus.EventBus;

import event.CouponEvent;

/**
 * The logged-in user's own profile (MySpace) and task rewards: cached on the device, refreshed
 * from the server, and the web pages of the account (service, real-name and real-person checks,
 * recommendation).
 */
public class UserAccountManager {
    private static final String PREFS = "user_account";
    private static final String KEY_SPACE = "my_space_";
    /**
     * The cached profile, tied to one uid; getMySpace reloads it when the logged-in uid differs.
     */
    private static MySpace mySpace;
    /**
     * Kept only in memory, so it is null after a process restart until a load succeeds.
     */
    private static TaskReward taskReward;
    /**
     * Each listener field holds one listener, and setting a new one replaces the old.
     */
    private static HttpCallBack<MySpace> spaceListener;
    private static HttpCallBack<TaskReward> rewardListener;
    /**
     * Written by both startRealAuth and setRealAuthCallback; whichever was set last when the
     * answer arrives receives it.
     */
    private static HttpCallBack<String> realAuthCallback;
    private static final Router router = new Router();

    private UserAccountManager() {
    }

    /** Opens the app's main screens. */
    public static class Router {
        public void goHome(Context context) {
            MainActivity.start(context);
        }
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The cached profile of the logged-in account; before any is loaded, one made from the login answer. */
    public static synchronized MySpace getMySpace() {
        // Lookup order: the memory copy if its uid matches, else the JSON saved for that uid, else
        // a new profile seeded from the login answer.
        String uid = AccountManager.getUid();
        if (mySpace != null && uid != null && uid.equals(mySpace.getUid())) {
            return mySpace;
        }
        String json = uid == null ? null : prefs().getString(KEY_SPACE + uid, null);
        if (json != null) {
            mySpace = new Gson().fromJson(json, MySpace.class);
        } else {
            // Example: the first launch after a login, with nothing saved. The profile carries
            // only uid, nickname, avatar and gender until requestMySpace saves a full one; this
            // seeded object is not written to disk.
            mySpace = new MySpace();
            AccountInfo info = AccountManager.getAccountInfo();
            if (info != null) {
                mySpace.setUid(info.getUid());
                mySpace.setNickName(info.getNickname());
                mySpace.setAvatarSrc(info.getAvatarSrc());
                mySpace.setGender(info.getGender());
            }
        }
        return mySpace;
    }

    /**
     * getUser, getUserConfig and callSetting all return the same cached profile as getMySpace.
     */
    public static MySpace getUser() {
        return getMySpace();
    }

    public static MySpace getUserConfig() {
        return getMySpace();
    }

    public static MySpace callSetting() {
        return getMySpace();
    }

    public static String getUid() {
        return AccountManager.getUid();
    }

    /**
     * Decided from the cached profile, which may be the seeded one, while AccountManager.isMale
     * reads the login answer.
     */
    public static boolean isMale() {
        return getMySpace().isMale();
    }

    /** The verification entries are offered. */
    public static boolean isAuthEnabled() {
        return AccountManager.isLogin();
    }

    /** Keeps the profile as the cached one of its account. */
    public static synchronized void saveSpace(MySpace space) {
        // A null profile is ignored. A profile without a uid is kept in memory only, and the next
        // getMySpace replaces it because the uids no longer match.
        if (space == null) {
            return;
        }
        mySpace = space;
        if (space.getUid() != null) {
            prefs().edit().putString(KEY_SPACE + space.getUid(), new Gson().toJson(space)).apply();
        }
    }

    /** Told of every profile load (until replaced). */
    public static void setSpaceListener(HttpCallBack<MySpace> listener) {
        spaceListener = listener;
    }

    /** Told of every task reward load (until replaced). */
    public static void setRewardListener(HttpCallBack<TaskReward> listener) {
        rewardListener = listener;
    }

    /** Loads the profile from the server; a loaded one replaces the cached one. */
    public static void requestMySpace(HttpCallBack<MySpace> callBack) {
        // The cache is updated before either callback runs, so a callback that reads getMySpace
        // sees the new profile. A failure leaves the cache unchanged. The caller's callback always
        // runs before the static listener.
        Task.create(UserAccountManager.class).with(new MySpaceRequest((success, space, code) -> {
            if (success && space != null) {
                saveSpace(space);
            }
            if (callBack != null) {
                callBack.callback(success, space, code);
            }
            if (spaceListener != null) {
                spaceListener.callback(success, space, code);
            }
        })).execute();
    }

    public static TaskReward getTaskReward() {
        return taskReward;
    }

    /** The loaded task reward, or loads it when none is. */
    public static void getTaskReward(HttpCallBack<TaskReward> callBack) {
        // callBack is called directly here, so it must be non-null. A cached answer is passed with
        // a null code.
        if (taskReward != null) {
            callBack.callback(true, taskReward, null);
        } else {
            requestTaskReward(callBack);
        }
    }

    public static void loadTaskReward(HttpCallBack<TaskReward> callBack) {
        requestTaskReward(callBack);
    }

    public static void requestTaskReward(HttpCallBack<TaskReward> callBack) {
        Task.create(UserAccountManager.class).with(new TaskRewardRequest((success, reward, code) -> {
            // A failed load keeps the old reward. A successful load stores whatever came back,
            // even null.
            if (success) {
                taskReward = reward;
            }
            if (callBack != null) {
                callBack.callback(success, reward, code);
            }
            if (rewardListener != null) {
                rewardListener.callback(success, reward, code);
            }
        })).execute();
    }

    /** The customer service page. */
    public static void requestServiceLink(HttpCallBack<String> callBack) {
        // The page name picks which URL the server returns; the answer goes straight to the
        // callback and nothing is cached.
        Task.create(UserAccountManager.class).with(new WebUrlRequest("service", callBack)).execute();
    }

    /** The real-name verification page. */
    public static void fetchWebUrl(HttpCallBack<String> callBack) {
        Task.create(UserAccountManager.class).with(new WebUrlRequest("realName", callBack)).execute();
    }

    public static void requestRecommendUrl(HttpCallBack<String> callBack) {
        Task.create(UserAccountManager.class).with(new WebUrlRequest("recommend", callBack)).execute();
    }

    /** Asks for the real-person verification page; the answer goes to the callback set last. */
    public static void startRealAuth(HttpCallBack<String> callBack) {
        // The callback is stored before the request runs. A later setRealAuthCallback(null)
        // therefore silences the answer, and a second startRealAuth sends both answers to the
        // newer callback.
        realAuthCallback = callBack;
        Task.create(UserAccountManager.class).with(new WebUrlRequest("realAuth", (success, url, code) -> {
            if (realAuthCallback != null) {
                realAuthCallback.callback(success, url, code);
            }
        })).execute();
    }

    public static void setRealAuthCallback(HttpCallBack<String> callBack) {
        realAuthCallback = callBack;
    }

    /** The free video coupon changed (pushed by the server): keeps the count left and tells the screens. */
    public static void onCouponChanged(int type, int change, int remain) {
        // Works on the cached profile, seeded if none was loaded, and saves it, so the count
        // survives a restart when the profile has a uid. Example: remain 0 posts an event with a
        // null coupon, and remain 3 posts one with Coupon(3).
        MySpace space = getMySpace();
        space.setFreeVideoCount(remain);
        saveSpace(space);
        EventBus.getDefault().post(new CouponEvent(remain > 0 ? new Coupon(remain) : null));
    }

    public static Router getRouter() {
        return router;
    }
}
