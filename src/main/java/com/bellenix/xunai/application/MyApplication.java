/*
 * Stores itself in a static field during onCreate, and getInstance, getContext and getAppContext
 * read that field. onCreate then, in order, initialises blankj utilcode, registers
 * ActivityStackManager, installs the token header provider, starts the risk upload for a kept
 * login, and registers the push hooks. Last, it registers a callback that counts started
 * activities and posts EnterForegroundEvent or EnterBackgroundEvent on the bus. Sp wraps the
 * private "app" preferences: reads go straight to the file, while puts wait in one editor until
 * apply.
 */
package com.bellenix.xunai.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.whodm.devkit.httplibrary.HttpConfig;

import java.util.Collections;

import account.AccountManager;

public class MyApplication extends Application {
    /**
     * Set at the start of onCreate. Before then getContext returns null and getAppContext throws.
     */
    private static MyApplication instance;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The number of started activities, changed only by the callbacks registered in onCreate. A
     * value of 0 means the app is in the background.
     */
    private int startedActivities;
    private Sp sp;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Runs at once when already on the main looper, so the runnable may finish before this
     * returns. From any other thread it is queued.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public Sp getSp() {
        // Created on first use and kept, so every caller shares one Sp and its pending editor.
        if (sp == null) {
            sp = new Sp(getSharedPreferences("app", MODE_PRIVATE));
        }
        return sp;
    }

    /** No activity of the app is started (visible). */
    public boolean isBackground() {
        return startedActivities == 0;
    }

    public boolean isInBackground() {
        return isBackground();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before everything else, so anything below that reads getContext or getInstance
        // gets this application.
        instance = this;
        // blankj utilcode (permissions, screen, toasts) works on this application.
        com.blankj.utilcode.util.Utils.init(this);
        // Registered before any activity exists, so the stack sees every create and resume.
        registerActivityLifecycleCallbacks(com.bellenix.module_base.view.ActivityStackManager.getInstance());
        // Requests carry the logged-in account's token, by which the server knows the user.
        HttpConfig.setHeaderProvider(() -> AccountManager.isLogin()
                ? Collections.singletonMap("token", AccountManager.getAccountInfo().getToken())
                : Collections.emptyMap());
        // A login kept from an earlier run makes the start-up call (app/init) and its risk upload, as a login does.
        if (AccountManager.isLogin()) app.manager.RiskControlManager.instance.onLoggedIn();
        // A tapped push notification and the app's passes to background and foreground reach the IM layer.
        app.push.PushNotificationHelper.INSTANCE.registerPushListener();
        new app.push.AppLifecycleObserver().register();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment fires only on the step from 0 to 1. A second activity
                // starting while one is already visible posts nothing.
                if (startedActivities++ == 0) com.bellenix.module_base.BaseApplication.postEvent(new event.EnterForegroundEvent());
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Fires when the last started activity stops. When one activity opens another,
                // Android starts the new one before stopping the old, so the count stays above 0
                // and no event is posted.
                if (--startedActivities == 0) com.bellenix.module_base.BaseApplication.postEvent(new event.EnterBackgroundEvent());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The app's preferences: reads are direct, puts wait in one editor until apply(). */
    public static class Sp {
        private final SharedPreferences prefs;
        /**
         * Null while no puts are pending. apply clears it, so the next put opens a fresh editor.
         */
        private SharedPreferences.Editor editor;

        Sp(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        private SharedPreferences.Editor editor() {
            if (editor == null) {
                editor = prefs.edit();
            }
            return editor;
        }

        public long getLong(String key, long defValue) {
            // Reads go to prefs, not to the editor, so a value that was put but not yet applied
            // still reads as the old value or defValue.
            return prefs.getLong(key, defValue);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }

        public void putLong(String key, long value) {
            editor().putLong(key, value);
        }

        public void putBoolean(String key, boolean value) {
            editor().putBoolean(key, value);
        }

        public void apply() {
            // Does nothing when no put has happened since the last apply.
            if (editor != null) {
                editor.apply();
                editor = null;
            }
        }
    }
}
