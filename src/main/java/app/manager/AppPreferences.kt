/*
 * Wraps one private SharedPreferences file behind a single shared instance. Getters read the
 * stored values, while puts gather in one lazily created editor that apply or commit flushes and
 * then discards.
 */
package app.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value settings: reads are direct, puts wait in one editor until commit().
 */
class AppPreferences private constructor(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    private var editor: SharedPreferences.Editor? = null

    /**
     * Reuses the pending editor so that successive puts land in one batch. The first put after a
     * flush starts a new editor.
     */
    private fun editor(): SharedPreferences.Editor = editor ?: prefs.edit().also { editor = it }

    /**
     * Reads do not see puts still waiting in the editor until apply or commit runs.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        editor().putBoolean(key, value)
    }

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun putString(key: String, value: String?) {
        editor().putString(key, value)
    }

    /** As commit, written in the background. */
    fun apply() {
        editor?.apply()
        editor = null
    }

    fun commit() {
        editor?.commit()
        editor = null
    }

    companion object {
        private var instance: AppPreferences? = null

        @JvmStatic
        fun getInstance(context: Context): AppPreferences =
            instance ?: AppPreferences(context.applicationContext).also { instance = it }
    }
}
