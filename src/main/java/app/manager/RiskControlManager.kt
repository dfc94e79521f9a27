package app.manager

/**
 * 风控入口：登录后的风控上报（数美在登录页按账号上报；AT 风控引擎的 token 上报由 ATRiskControlEngineManager 负责，尚未接入）
 */
class RiskControlManager private constructor() {

    fun onLoggedIn() {
    }

    companion object {
        @JvmField
        val instance = RiskControlManager()
    }
}
