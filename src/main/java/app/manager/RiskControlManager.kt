/*
 * A single shared instance whose onLoggedIn only starts ATRiskControlEngineManager's upload task.
 */
package app.manager

/**
 * 风控入口：登录后的风控上报（数美在登录页按账号上报；登录后由 ATRiskControlEngineManager 上报 AT 风控引擎的 token）
 */
class RiskControlManager private constructor() {

    fun onLoggedIn() {
        ATRiskControlEngineManager.startUploadTask()
    }

    companion object {
        @JvmField
        val instance = RiskControlManager()
    }
}
