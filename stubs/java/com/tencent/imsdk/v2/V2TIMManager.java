// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): sign-in and connection of this process's
// account. It is a plain sign-in stand-in: it accepts the UserSig that imclient.UserSigGenerator makes.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();

    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private boolean initialized;
    private String loginUser;

    /** Callbacks and listeners are called on the main thread, after the call returns, as the SDK does. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    /**
     * The context, app ID and config are ignored in this stub and the call always returns true,
     * unlike the SDK, which initialises itself for that app ID and can fail.
     */
    public synchronized boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        initialized = true;
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (!sdkListeners.contains(listener)) sdkListeners.add(listener);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    /**
     * This stub never reports V2TIM_STATUS_LOGINING, unlike the SDK, which gives it while a login
     * is still under way.
     */
    public synchronized int getLoginStatus() {
        return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    /**
     * The UserSig is decoded and checked on this device alone, with no server, unlike the SDK,
     * whose login is verified by the IM service.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            V2TIMManager.post(() -> callback.onError(6013, "sdk not init"));
            return;
        }
        String identifier;
        long expiresAt;
        try {
            JSONObject sig = new JSONObject(new String(Base64.decode(userSig, Base64.NO_WRAP), "UTF-8"));
            identifier = sig.getString("TLS.identifier");
            expiresAt = sig.getLong("TLS.time") + sig.getLong("TLS.expire");
        } catch (Exception e) {
            V2TIMManager.post(() -> callback.onError(70003, "userSig invalid"));
            return;
        }
        if (userID == null || !userID.equals(identifier)) {
            V2TIMManager.post(() -> callback.onError(70013, "identifier mismatch"));
            return;
        }
        if (expiresAt < System.currentTimeMillis() / 1000) {
            for (V2TIMSDKListener l : sdkListeners) V2TIMManager.post(() -> l.onUserSigExpired());
            V2TIMManager.post(() -> callback.onError(70001, "userSig expired"));
            return;
        }
        for (V2TIMSDKListener l : sdkListeners) V2TIMManager.post(() -> l.onConnecting());
        synchronized (this) {
            loginUser = userID;
        }
        for (V2TIMSDKListener l : sdkListeners) V2TIMManager.post(() -> l.onConnectSuccess());
        V2TIMManager.post(() -> callback.onSuccess());
    }

    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            loginUser = null;
        }
        if (callback != null) V2TIMManager.post(() -> callback.onSuccess());
    }

    /** The account signed in elsewhere: if it is the one signed in here, it is signed out and told so. */
    void kickOffline(String user) {
        synchronized (this) {
            if (loginUser == null || !loginUser.equals(user)) return;
            loginUser = null;
        }
        for (V2TIMSDKListener l : sdkListeners) V2TIMManager.post(() -> l.onKickedOffline());
    }

    /** A message stored in the cloud: the account logged in here hears of it. */
    void onCloudMessage(LocalImCloud.Record record) {
        String user = getLoginUser();
        if (user == null) return;
        if (user.equals(record.to) && !user.equals(record.from)) {
            MESSAGE_MANAGER.dispatch(new V2TIMMessage(record, user));
        }
        if (user.equals(record.to) || user.equals(record.from)) {
            String peer = user.equals(record.from) ? record.to : record.from;
            CONVERSATION_MANAGER.dispatchChanged(user, peer, true);
        }
    }
}
