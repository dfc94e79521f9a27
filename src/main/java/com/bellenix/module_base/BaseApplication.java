package com.bellenix.module_base;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellenix.xunai.application.MyApplication;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus entry points (EventBus default bus). */
public final class BaseApplication {
    private BaseApplication() {
    }

    /** The app's general preferences: puts wait until commit(). */
    public static final Preferences preferences = new Preferences();

    public static final class Preferences {
        private SharedPreferences.Editor editor;

        private SharedPreferences prefs() {
            return MyApplication.getContext().getSharedPreferences("base", Context.MODE_PRIVATE);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return prefs().getBoolean(key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            if (editor == null) {
                editor = prefs().edit();
            }
            editor.putBoolean(key, value);
        }

        public void commit() {
            if (editor != null) {
                editor.commit();
                editor = null;
            }
        }
    }

    public static void register(Object subscriber) {
        registerEventBus(subscriber);
    }

    public static void unregister(Object subscriber) {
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
        EventBus.getDefault().unregister(subscriber);
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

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

    /** Posts an event. */
    public static void e(Object event) {
        EventBus.getDefault().post(event);
    }

    /** Posts a sticky event, for a subscriber that registers after the post. */
    public static void f(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /** The app's key-value settings (app.manager.AppPreferences). */
    public static final AppPrefs prefs = new AppPrefs();

    public static final class AppPrefs {
        private static app.manager.AppPreferences preferences() {
            return app.manager.AppPreferences.getInstance(com.bellenix.xunai.application.MyApplication.getContext());
        }

        public boolean getBoolean(String key, boolean defValue) {
            return preferences().getBoolean(key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            preferences().putBoolean(key, value);
        }

        public void apply() {
            preferences().apply();
        }
    }

    /** The app's own small settings; a put is kept once apply() is called. */
    public static final Prefs sharePreferences = new Prefs();

    public static final class Prefs {
        private SharedPreferences.Editor editor;

        private SharedPreferences prefs() {
            return MyApplication.getContext().getSharedPreferences("base", Context.MODE_PRIVATE);
        }

        public String getString(String key, String defValue) {
            return prefs().getString(key, defValue);
        }

        public void putString(String key, String value) {
            if (editor == null) {
                editor = prefs().edit();
            }
            editor.putString(key, value);
        }

        public void apply() {
            if (editor != null) {
                editor.apply();
                editor = null;
            }
        }
    }
}
