/*
 * Sets up SdkHost once per process at startup, with the app's private files directory as its
 * storage directory.
 */
package com.bellenix.xunai.imui

import android.app.Application
import sdkconfig.SdkConfig
import sdkconfig.SdkInitParams
import sdkhost.SdkHost

class TestApplication: Application() {

    override fun onCreate() {
        super.onCreate()
        SdkHost.get().init(this, SdkInitParams(SdkConfig().apply {
            storageDir = filesDir.path
        }))
    }
}
