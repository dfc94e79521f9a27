/*
 * Gathers static entry points in one place. Prefs hands every read and write to the AppPreferences
 * of the application context. The register and unregister wrappers check the EventBus default bus
 * before acting, while unregisterEventBus calls the bus directly. getInstance and getContext
 * return what MyApplication holds, so they work only after that application's onCreate has run.
 */
package com.bellenix.module_base;

import android.content.Context;

import com.bellenix.xunai.application.MyApplication;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus entry points (EventBus default bus). */
public final class BaseApplication {
    private BaseApplication() {
    }

    /** The app's key-value settings (app.manager.AppPreferences), under the names its callers use. */
    public static final Prefs preferences = new Prefs();
    /**
     * prefs and sharePreferences point at the same object as preferences, so all three reach one
     * store.
     */
    public static final Prefs prefs = preferences;
    public static final Prefs sharePreferences = preferences;

    /** Puts wait in one editor until apply() or commit(). */
    public static final class Prefs {
        /**
         * Looked up again on every call through MyApplication.getContext, which returns the static
         * instance set in MyApplication.onCreate.
         */
        private static app.manager.AppPreferences store() {
            return app.manager.AppPreferences.getInstance(MyApplication.getContext());
        }

        public boolean getBoolean(String key, boolean defValue) {
            return store().getBoolean(key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            store().putBoolean(key, value);
        }

        public String getString(String key, String defValue) {
            return store().getString(key, defValue);
        }

        public void putString(String key, String value) {
            store().putString(key, value);
        }

        public void apply() {
            store().apply();
        }

        public void commit() {
            store().commit();
        }
    }

    public static void register(Object subscriber) {
        registerEventBus(subscriber);
    }

    public static void unregister(Object subscriber) {
        // Checked first, so a subscriber that never registered, or has already left, is skipped
        // quietly.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** Registering twice is skipped, so a subscriber may call this on every show. */
    public static void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        // Unlike unregister, this calls the bus without first checking whether the subscriber is
        // registered.
        EventBus.getDefault().unregister(subscriber);
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /**
     * Returns MyApplication's static instance, which is null until that application's onCreate has
     * assigned it.
     */
    public static android.app.Application getInstance() {
        return com.bellenix.xunai.application.MyApplication.getInstance();
    }

    /** The application context. */
    public static Context getContext() {
        return com.bellenix.xunai.application.MyApplication.getContext();
    }

    /** Posts an event. */
    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /** Posts a sticky event, for a subscriber that registers after the post. */
    public static void postStickyEvent(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
