/*
 * Holds the application context and a single BaseImService, an ImSdkService, exposed through
 * several IM interfaces. initialize stores the context and initializes that service; getAppContext
 * throws if called before then, since the context is a lateinit.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import app.im.api.ImDelegate
import app.im.api.ImRepository
import app.im.api.ImRepositoryDelegate
import app.im.api.ImRepositoryProxy
import app.im.api.ImSettingDelegate
import app.im.sdk.ImSdkService

@SuppressLint("StaticFieldLeak")
private lateinit var appContext: Context

class AppContextHolder {

    companion object {
        private var delegate: BaseImService = ImSdkService()

        @JvmStatic
        val instance: BaseImService by lazy { delegate }

        fun getAppContext(): Context {
            return appContext
        }

        fun getDelegate(): ImDelegate = instance

        fun getRepository(): ImRepository = instance

        val chatContext: ChatContext
            get() = instance.chatContext

        /**
         * Keeps the application context rather than the given one, so no Activity is held in a
         * static field.
         */
        fun initialize(context: Context, sourceInitMode: Int) {
            appContext = context.applicationContext
            delegate.init(getAppContext(), sourceInitMode)
        }

        /**
         * These are read when the companion object initializes, so instance is resolved then,
         * before initialize runs.
         */
        val defaultDelegate: ImDelegate = instance

        // Resolved eagerly from the shared service instance
        private val imRepository: ImRepository = instance

        private val imRepositoryProxy: ImRepositoryProxy = instance

        private val imRepositoryDelegate: ImRepositoryDelegate = instance

        private val imSettingDelegate: ImSettingDelegate = instance
    }
}
