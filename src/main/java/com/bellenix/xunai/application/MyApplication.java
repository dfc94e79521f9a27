package com.bellenix.xunai.application;

import android.app.Application;
import android.content.Context;

import com.whodm.devkit.httplibrary.HttpConfig;

import java.util.Collections;

import account.AccountManager;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Requests carry the logged-in account's token, by which the server knows the user.
        HttpConfig.setHeaderProvider(() -> AccountManager.isLogin()
                ? Collections.singletonMap("token", AccountManager.getAccountInfo().getToken())
                : Collections.emptyMap());
    }
}
