/*
 * Hands the context of the SDK held by SdkHost to AppContextHolder, so SdkHost must be set up
 * before init runs.
 */
package imsdk

import app.core.AppContextHolder
import sdkhost.SdkHost

/**
 * Starts the app's IM service over the SDK that SdkHost has started.
 */
object ImSdk {
    fun init() {
        AppContextHolder.initialize(SdkHost.get().context(), 0)
    }
}
